/*
 * Processes the paged reply for the user's line list and appends its rows to the activity's
 * adapter. onStart logs the request URL built from the query parameters. onSuccess stops the
 * loading dialog and the pull-to-refresh state, and clears the existing rows on a refresh. It then
 * turns each LIST entry into a string map for the adapter and advances currentPage. totalCount,
 * pageCount and hasData are written here for the activity and its LoadMoreListener to read.
 */
package cn.com.beltano.logistics;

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

class MyLinesCallBack extends RequestCallBack{
	final MyLinesActivity activity;
	/**
	 * Used only to rebuild the logged query string.
	 */
	private final RequestParams params;
	
	MyLinesCallBack(MyLinesActivity activity, RequestParams params){
		this.activity=activity;
		this.params=params;
	}
	
	@Override
	public void onFailure(HttpException exception, String msg) {
		// Both the modal dialog and the pull-to-refresh spinner are stopped on failure, so the
		// list is not left stuck in its refreshing state.
		if(activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		if(activity.listView.isRefreshing())
			activity.listView.onRefreshComplete();
		Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}
	
	@Override
	public void onStart() {
		// Parameters are joined with '&', so three give p1&p2&p3; nothing is logged when there are
		// none.
		StringBuffer sb = new StringBuffer();
		int size = params.getQueryStringParams().size();
		if(size>0){
			for (int i = 0; i < size; i++) {
				sb.append(params.getQueryStringParams().get(i));
				if (i + 1 < size) {
					sb.append("&");
				}
			}
			DebugLog.debug("url= "+activity.getString(R.string.server_url)+"api/wlpt/line/myLineInfo"+"?"+sb);
		}
	}
	
	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		if(activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		if(activity.listView.isRefreshing())
			activity.listView.onRefreshComplete();
		// Rows are cleared before the body is checked, so on a refresh an empty, unparseable or
		// unsuccessful reply leaves the list empty.
		if(activity.isRefresh)
			activity.clearLines();
		try{
			if(TextUtils.isEmpty((String)responseInfo.result)){
				Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject json=new JSONObject((String)responseInfo.result);
			DebugLog.debug("responseInfo= "+(String)responseInfo.result);
			activity.callBackMessage=json.getString("message");
			activity.callBackState=json.getString("state");
			activity.callBackCode=json.getString("code");
			DebugLog.debug("callBackMessage= "+activity.callBackMessage+"\ncallBackState= "+activity.callBackState+"\ncallBackCode= "+activity.callBackCode);
			if(activity.callBackState.equals("1")){
				JSONObject jsonData=json.optJSONObject("data");
				// getInt and getJSONArray throw when TOTALCOUNT, PAGECOUNT or LIST is missing,
				// which goes to the catch and shows the request-failed toast.
				activity.totalCount=jsonData.getInt("TOTALCOUNT");
				activity.pageCount=jsonData.getInt("PAGECOUNT");
				activity.jsonLines=jsonData.getJSONArray("LIST");
				if(activity.jsonLines.length()>0){
					activity.hasData=true;
					for(int i=0;i<activity.jsonLines.length();i++){
						// Each row is a flat map keyed by the names the adapter reads. Origin and
						// destination areas are pre-joined from province, city and district, and
						// missing values default to empty, "0" or the stated units.
						Map<String,String> map=new HashMap<String,String>();
						JSONObject jsonLine=activity.jsonLines.getJSONObject(i);
						map.put("EnterpriseName", CommonUtils.optString(jsonLine, "company_COMPANYNAME", ""));
						map.put("TransportTimeMin", CommonUtils.optString(jsonLine, "TRANSPORTTIMEMIN", "0"));
						map.put("TransportTimeMax", CommonUtils.optString(jsonLine, "TRANSPORTTIMEMAX", "0"));
						map.put("TransportTimeUnit", CommonUtils.optString(jsonLine, "TRANSPORTTIMEUNIT", "天"));
						map.put("Time", CommonUtils.optString(jsonLine, "UPDATETIME", "0"));
						map.put("AuthenticationStatus", CommonUtils.optString(jsonLine, "USER_STATUS", "0"));
						map.put("FromArea", CommonUtils.optString(jsonLine, "FROMPROVINCE", "")
								+CommonUtils.optString(jsonLine, "FROMCITY", "")
								+CommonUtils.optString(jsonLine, "FROMDISTRICT", ""));
						map.put("ToArea", CommonUtils.optString(jsonLine, "TOPROVINCE", "")
								+CommonUtils.optString(jsonLine, "TOCITY", "")
								+CommonUtils.optString(jsonLine, "TODISTRICT", ""));
						map.put("HeavyGoodsPrise", CommonUtils.optString(jsonLine, "HEAVYPRICE", "0"));
						map.put("HeavyGoodsPriseUnit", CommonUtils.optString(jsonLine, "HEAVYPRICEUNIT", "元/吨"));
						map.put("LightGoodsPrise", CommonUtils.optString(jsonLine, "LIGHTPRICE", "0"));
						map.put("LightGoodsPriseUnit", CommonUtils.optString(jsonLine, "LIGHTPRICEUNIT", "元/立方"));
						map.put("LinkMan", CommonUtils.optString(jsonLine, "LINKMAN", ""));
						map.put("LinkPhone", CommonUtils.optString(jsonLine, "LINKMOBLIE", ""));
						map.put("SourceId", CommonUtils.optString(jsonLine, "LINEID", ""));
						activity.lines.add(map);
					}
					// The adapter gets the whole accumulated list each time, and currentPage moves
					// on by one only when this page brought rows.
					activity.lineAdapter.setData(activity.lines, false);
					activity.lineAdapter.notifyDataSetChanged();
					activity.currentPage++;
				}else{
					// An empty page on a refresh means there are no lines at all, so hasData is
					// cleared and LoadMoreListener stops reacting. An empty later page only says
					// there is no more data.
					if(activity.isRefresh){
						Toast.makeText(activity.context, activity.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
						activity.hasData=false;
					}else
						Toast.makeText(activity.context, activity.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
				}
			}else{
				if(activity.callBackMessage.isEmpty())
					Toast.makeText(activity.context, activity.getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(activity.context, activity.callBackMessage, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
		}
	}
}
