/*
 * Loads one page of point records into PointRecordActivity's list. onStart logs the request URL,
 * onSuccess parses the reply and appends rows, and onFailure closes the loading UI and shows a
 * toast. The callback reads and writes activity fields directly: loadingDialog, listView,
 * isRefreshing, recordList, adapter, currentPage, hasMore and the page totals. isRefreshing
 * decides whether existing rows are cleared and how an empty page is reported. Each record becomes
 * a string map keyed Time, ChangedPoint, TotalPoint, ChangeType, LevelType and OperateType for the
 * adapter.
 */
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PointListCallback extends RequestCallBack {
	
	final PointRecordActivity activity;
	/**
	 * Kept only so onStart can log the query string.
	 */
	private final RequestParams params;

	PointListCallback(PointRecordActivity activity, RequestParams params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		//隐藏进度提示框
		if(activity.loadingDialog.isShowing()==true){
			activity.loadingDialog.dismiss();
		}   	
		//隐藏刷新
		if(activity.listView.isRefreshing() == true) activity.listView.onRefreshComplete();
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
    		DebugLog.debug("url= "+activity.getString(R.string.server_url)+"api/wlpt/point/getPointsList?"+urlSB);
    	}
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		//隐藏进度提示框
		if(activity.loadingDialog.isShowing()==true){
			activity.loadingDialog.dismiss();
		}   
		//隐藏刷新
		if(activity.listView.isRefreshing() == true) activity.listView.onRefreshComplete();
		// The old rows are cleared as soon as any reply arrives, before it is parsed, so a refresh
		// empties the list even when the reply then turns out empty or invalid.
		if(activity.isRefreshing){
			activity.clearRecords();
		}
		try{	        	        				
			// A null or empty body skips parsing and shows the connection-failed text.
			if(TextUtils.isEmpty((String)responseInfo.result)){
				Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
			}else{
				JSONObject myjson = new  JSONObject((String)responseInfo.result);
				DebugLog.debug("responseInfo= "+(String)responseInfo.result);
				// getString throws when message, state or code is missing, which sends control to
				// the catch block and its request-failed toast.
				activity.unusedText2 = myjson.getString("message");
				activity.unusedText3 = myjson.getString("state");
				activity.unusedText1 = myjson.getString("code");
				DebugLog.debug("callBackMessage= "+activity.unusedText2+"\ncallBackState= "+activity.unusedText3+"\ncallBackCode= "+activity.unusedText1);
				if(activity.unusedText3.equals("1")){
					// optJSONObject gives null when data is absent, so the next getInt throws and
					// ends in the same catch block.
					JSONObject dataObject = myjson.optJSONObject("data");
					activity.totalCount = dataObject.getInt("TOTALCOUNT");
					activity.totalPages = dataObject.getInt("PAGECOUNT");
					activity.jsonRecords = dataObject.getJSONArray("LIST");
					//判断是否有值				
					if(activity.jsonRecords.length()>0 ){
						activity.hasMore=true;
						for(int i=0;i<activity.jsonRecords.length();i++){
							Map<String, String> pointRecord = new HashMap<String, String>();
							JSONObject item=activity.jsonRecords.getJSONObject(i);
							//所需变量
							pointRecord.put("Time", CommonUtils.optString(item,"UPDATETIME", "0"));
							pointRecord.put("ChangedPoint", CommonUtils.optString(item,"POINTVALUE", "0"));
							pointRecord.put("TotalPoint", CommonUtils.optString(item,"POINTAFTER", "0"));
							pointRecord.put("ChangeType", CommonUtils.optString(item,"OPERATIONNAME", ""));
							pointRecord.put("LevelType", CommonUtils.optString(item,"LEVELTYPE", ""));
							pointRecord.put("OperateType", CommonUtils.optString(item,"OPERATETYPE", ""));
							activity.recordList.add(pointRecord);
						}
						activity.adapter.setData(activity.recordList);
						activity.adapter.notifyDataSetChanged();
						activity.currentPage++;								
					}else{
						// An empty page during a refresh reports no data and sets hasMore to
						// false. An empty page while loading more only shows the "already no data"
						// toast and leaves hasMore as it was.
						if(activity.isRefreshing){
							Toast.makeText(activity.context, activity.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
							activity.hasMore=false;
						}else{
							Toast.makeText(activity.context, activity.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
						}						
					}
				}else{
					// For any state other than "1", the server's message is shown, or the
					// search-failed text if that message is empty.
					if(activity.unusedText2.isEmpty()){
						Toast.makeText(activity.context, activity.getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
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
