/*
 * Turns a short-URL service reply into a share. The body is read as a JSON array, and the
 * url_short of its first element is handed to the activity's shareLine. An empty array does
 * nothing, while a network failure or malformed JSON shows a short-link failure toast.
 */
package cn.com.beltano.logistics;

import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShortUrlCallBack extends RequestCallBack{
	final MyLinesDetailsActivity activity;
	
	ShortUrlCallBack(MyLinesDetailsActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onFailure(HttpException exception, String error) {
		Toast.makeText(activity.context, "生成短链接失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		try{
			JSONArray json=new JSONArray((String)responseInfo.result);
			if(json.length()>0){
				// Only the first element is used; any further entries in the array are ignored.
				JSONObject ob=json.getJSONObject(0);
				String content=ob.getString("url_short");
				content=TextUtils.isEmpty(content)?"":content;
				activity.shareLine(content);
			}
		}catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity.context, "生成短链接失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
