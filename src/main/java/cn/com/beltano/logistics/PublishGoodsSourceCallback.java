/*
 * Handles the reply to a goods-source save from PublishGoodsSourceActivity. onStart logs the
 * request URL, and onFailure dismisses the loading dialog and shows a toast. onSuccess stores the
 * reply's message, state and code on activity fields. A state of "1" shows a toast chosen by
 * editMode and action and then finishes the activity; any other state shows the server's message
 * or a fallback.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import cn.com.beltano.util.DebugLog;

import org.json.JSONObject;

class PublishGoodsSourceCallback extends RequestCallBack {
	
	final PublishGoodsSourceActivity activity;
	/**
	 * Kept only so onStart can log the query string.
	 */
	private final RequestParams params;

	PublishGoodsSourceCallback(PublishGoodsSourceActivity activity, RequestParams params) {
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
    		DebugLog.debug("url= "+activity.getString(R.string.server_url)+"api/wlpt/goods/saveGoodsSource?"+urlSB);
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
				// getString throws when a key is missing, which ends in the catch block's
				// request-failed toast.
				activity.spareTextV = myjson.getString("message");
				activity.spareTextW = myjson.getString("state");
				activity.spareTextU = myjson.getString("code");
				DebugLog.debug("callBackMessage= "+activity.spareTextV+"\ncallBackState= "+activity.spareTextW+"\ncallBackCode= "+activity.spareTextU);
				if(activity.spareTextW.equals("1")){
					myjson.optJSONObject("data");
					// When editing, only the action "Repost" gets the repost text; any other
					// action, null included, shows the modified text.
					if(activity.editMode){
						if("Repost".equals(activity.action)){
							Toast.makeText(activity.context, "重新发布货源成功！", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(activity.context, activity.getString(R.string.modified_successed), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(activity.context, activity.getString(R.string.release_successed), Toast.LENGTH_SHORT).show();
					}
					
					// Every state "1" reply closes the screen after its toast.
					activity.finish();
				}else{
					// An empty server message falls back to the generic failure text.
					if(activity.spareTextV.isEmpty()){
						Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(activity.context, activity.spareTextV, Toast.LENGTH_SHORT).show();
					}        							
				}
			}						
		}catch(Exception e){
			Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();			
		}

	}
}
