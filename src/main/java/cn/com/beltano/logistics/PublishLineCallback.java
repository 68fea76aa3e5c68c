/*
 * Handles the reply to a line save from PublishLineActivity. onStart logs the request URL, and
 * onFailure dismisses the loading dialog and shows a toast. onSuccess stores the reply's message,
 * state and code on activity fields. A state of "1" shows a modified or published toast, chosen by
 * isEditingLine, and then finishes the activity; any other state shows the server's message or a
 * fallback.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class PublishLineCallback extends RequestCallBack{
	
	final PublishLineActivity activity;
	/**
	 * Kept only so onStart can log the query string.
	 */
	private final RequestParams params;

	PublishLineCallback(PublishLineActivity activity, RequestParams params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		//隐藏进度提示框
        if(activity.loadingDialog.isShowing()==true){
        	activity.loadingDialog.dismiss();
        }    									    									    									    										    					
		Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();	
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onStart() {
		StringBuffer urlSB = new StringBuffer();
    	//将每个参数取出来拼成url的形式，以便于调试查看
    	if(params.getQueryStringParams().size()>0){
    		for(int i = 0; i< params.getQueryStringParams().size(); i++){
    			urlSB.append(params.getQueryStringParams().get(i));
    			if(i+1 < params.getQueryStringParams().size()){
    				urlSB.append("&");
    			}
    		} 
    		DebugLog.debug("url= "+activity.getString(R.string.server_url)+"api/wlpt/line/saveLineInfo?"+urlSB);	    										    		
    	}
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		//隐藏进度提示框
        if(activity.loadingDialog.isShowing()==true){
        	activity.loadingDialog.dismiss();
        }  
		try{			
			// A null or empty body skips parsing and shows the connection-failed text.
			if(TextUtils.isEmpty((String)responseInfo.result)){
				Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
			}else{  		
				JSONObject myjson = new  JSONObject((String)responseInfo.result);
				DebugLog.debug("responseInfo= "+(String)responseInfo.result);
				// getString throws when message, state or code is missing, which ends in the catch
				// block's toast.
				activity.unusedText2 = myjson.getString("message");		
				activity.unusedText3 = myjson.getString("state");
				activity.unusedText1 = myjson.getString("code");
				DebugLog.debug("callBackMessage= "+activity.unusedText2+"\ncallBackState= "+activity.unusedText3+"\ncallBackCode= "+activity.unusedText1);
				if(activity.unusedText3.equals("1")){
					myjson.optJSONObject("data");	
					// isEditingLine decides only the toast text; both cases finish the activity.
					if(activity.isEditingLine){
						Toast.makeText(activity.context, activity.getString(R.string.modified_successed), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(activity.context, activity.getString(R.string.release_successed), Toast.LENGTH_SHORT).show();
					}
					activity.finish();
				}else{
					// An empty server message falls back to the generic failure text.
					if(activity.unusedText2.isEmpty()){
						Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();	
					}else{
						Toast.makeText(activity.context, activity.unusedText2, Toast.LENGTH_SHORT).show();	
					}									    			    	    				    										
				}																		
			}
		}catch(Exception e){
			Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();			
		}

	}
}
