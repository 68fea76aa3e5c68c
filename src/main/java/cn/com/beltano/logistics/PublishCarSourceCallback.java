package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PublishCarSourceCallback extends RequestCallBack {
	
	final PublishCarSourceActivity activity;
	/**
	 * Kept only so onStart can log the query string.
	 */
	private final RequestParams params;

	PublishCarSourceCallback(PublishCarSourceActivity activity, RequestParams params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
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
		// Query entries are joined with "&" between them. fromCarSelect decides which endpoint
		// path appears in the log, so the flag must already be set when the request starts.
		StringBuffer  urlSB = new StringBuffer ();
    	//将每个参数取出来拼成url的形式，以便于调试查看
    	if(params.getQueryStringParams().size()>0){
    		for(int i = 0; i< params.getQueryStringParams().size(); i++){
    			urlSB.append(params.getQueryStringParams().get(i));
    			if(i+1 < params.getQueryStringParams().size()){
    				urlSB.append("&");
    			}
    		} 
    		if(activity.fromCarSelect){
    			DebugLog.debug("url= "+activity.getString(R.string.server_url)+"api/wlpt/car/getCar?"+urlSB);
    		}else {
				
    			DebugLog.debug("url= "+activity.getString(R.string.server_url)+"api/wlpt/carsource/saveCarSource?"+urlSB);
			}
    		    										    		
    	}
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ResponseInfo arg0) {
		//隐藏进度提示框
		if(activity.loadingDialog.isShowing()==true) activity.loadingDialog.dismiss();
		// Both lists are replaced with empty ones on every success, on both paths and before
		// parsing, so a previous car list is dropped even by a save reply or an empty body.
		activity.chosenCarList=new ArrayList<Map<String,String>>();
		activity.spareList=new ArrayList<String>();
		try{			
			if(TextUtils.isEmpty((String)arg0.result)){
				Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
			}else{		 				
				JSONObject myjson = new  JSONObject((String)arg0.result);
				DebugLog.debug("responseInfo= "+(String)arg0.result);
				activity.spareText2 = myjson.getString("message");
				activity.spareText3 = myjson.getString("state");
				activity.spareText1 = myjson.getString("code");
				DebugLog.debug("callBackMessage= "+activity.spareText2+"\ncallBackState= "+activity.spareText3+"\ncallBackCode= "+activity.spareText1);
				// The flag is read again when the reply arrives, so it must not change between
				// sending the request and getting the reply.
				if (activity.fromCarSelect){  								
					if(activity.spareText3.equals("1")){
						activity.carJsonArray = myjson.getJSONArray("data");
						if(activity.carJsonArray.length()>0){
							for(int i=0;i<activity.carJsonArray.length();i++){
								JSONObject carJsonObject = activity.carJsonArray.getJSONObject(i);
								Map<String,String> carMap=new HashMap<String,String>();
								// CARNUMBER and CARTYPE default to "", and CARLENGTH and
								// LOADWEIGHT default to "0".
								carMap.put("CARNUMBER", CommonUtils.optString(carJsonObject,"CARNUMBER",""));//车牌号码
								carMap.put("CARTYPE", CommonUtils.optString(carJsonObject,"CARTYPE", ""));//车型（如面包车、平板等）
								carMap.put("CARLENGTH", CommonUtils.optString(carJsonObject,"CARLENGTH", "0"));//车长
								carMap.put("LOADWEIGHT", CommonUtils.optString(carJsonObject,"LOADWEIGHT", "0"));//载重
								activity.chosenCarList.add(carMap);
								// Unlike the map above, getString throws when CARNUMBER is
								// missing, which leaves the loop for the catch block before the
								// chooser opens.
								activity.spareList.add(carJsonObject.getString("CARNUMBER"));
							}						
							// Each loop pass adds one number or throws, so here the size equals
							// the array length; three cars give a three-element carNumbers in
							// server order.
							if(activity.spareList.size()>0){
								activity.carNumbers=new String[activity.spareList.size()];
								activity.spareList.toArray(activity.carNumbers);
								activity.openChooseCondition(10011);
								DebugLog.debug("carNumber= "+activity.carNumbers);
							}											    		
						}else{
							// An empty car array asks the user to type the plate number; the
							// chooser is not opened.
							Toast.makeText(activity.context, "您没有已登记的车辆，请手动填写车牌号码！", Toast.LENGTH_SHORT).show();
						}				    										    					    					    	    							    																								        																    			
					}else{
						// For any state other than "1", the server's message is shown, or the
						// generic failure text if that message is empty.
						if(activity.spareText2.isEmpty()){
							Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();	
						}else{
							Toast.makeText(activity.context, activity.spareText2, Toast.LENGTH_SHORT).show();	
						}									    			    	    				    										
					}
				}else{  					
					if(activity.spareText3.equals("1")){
						myjson.optJSONObject("data");
						if(activity.editingSource){
							if("Repost".equals(activity.toDo)){
								Toast.makeText(activity.context, "重新发布车源成功！", Toast.LENGTH_SHORT).show();
							}else if("Edit".equals(activity.toDo)){
								Toast.makeText(activity.context, activity.getString(R.string.modified_successed), Toast.LENGTH_SHORT).show();
							}else if("BackTrip".equals(activity.toDo)){
								Toast.makeText(activity.context, "发布返程车源成功！", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(activity.context, activity.getString(R.string.release_successed), Toast.LENGTH_SHORT).show();
						}
						
						// Every state "1" save reply closes the screen, whichever toast was shown.
						activity.finish();
					}else{
						if(activity.spareText2.isEmpty()){
							Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();	
						}else{
							Toast.makeText(activity.context, activity.spareText2, Toast.LENGTH_SHORT).show();	
						}									    			    	    												
					}
				}															        														
			}																        										    			
		}catch(Exception e){
			Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();			
		}
	}
}
