/*
 * Handles the my-message response for NewsActivity. On start it logs the query URL; on success it
 * parses the JSON page into maps, appends them to the activity's messages list and advances
 * pageIndex. It writes directly into the activity's fields, including the flags and counts that
 * LoadMoreListener2 reads to decide whether to fetch another page. A refresh clears the old
 * messages before the new page is added.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import cn.com.beltano.util.DebugLog;

class MessageListCallback extends RequestCallBack<String> {

	private final RequestParams params;

	final NewsActivity activity;

	MessageListCallback(NewsActivity news, RequestParams params) {
		this.activity = news;
		this.params = params;
	}

	/**
	 * Rebuilds the query string from the request parameters, joined by "&", only to log the full
	 * URL; nothing is logged when there are no parameters.
	 */
	@Override
	public void onStart() {
		StringBuffer sb = new StringBuffer();
		if (params.getQueryStringParams().size() > 0) {
			for (int i = 0; i < params.getQueryStringParams().size(); i++) {
				NameValuePair pair = params.getQueryStringParams().get(i);
				sb.append(pair);
				if (i + 1 < params.getQueryStringParams().size()) {
					sb.append("&");
				}
			}
			DebugLog.debug("url= " + activity.getString(R.string.server_url)
					+ "api/wlpt/message/myMessage" + "?" + sb);
		}	
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		if (activity.listView.isRefreshing())
			activity.listView.onRefreshComplete();
		// Clearing happens before parsing, so a refresh that fails or returns an empty body still
		// leaves the list empty.
		if (activity.isRefresh)
			activity.clearMessages();
		try {
			if (TextUtils.isEmpty(responseInfo.result)) {
				Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
			} else {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				DebugLog.debug("responseInfo= " + responseInfo.result);
				// The message, state and code values are stored in password, searchKeyword and
				// phone as they stand; getString throws if any is absent, and the catch turns that
				// into a request-failed toast.
				activity.password = jsonObject.getString("message");
				activity.searchKeyword = jsonObject.getString("state");
				activity.phone = jsonObject.getString("code");
				DebugLog.debug("callBackMessage= " + activity.password
						+ "\ncallBackState= " + activity.searchKeyword + "\ncallBackCode= "
						+ activity.phone);
				if (activity.searchKeyword.equals("1")) {
					JSONObject dataOjbect = jsonObject.optJSONObject("data");
					// TOTALCOUNT goes into firstIndex, which LoadMoreListener2 divides by pageSize
					// to bound paging.
					activity.firstIndex = dataOjbect.getInt("TOTALCOUNT");
					activity.lastIndex = dataOjbect.getInt("PAGECOUNT");
					activity.messageArray = dataOjbect.getJSONArray("LIST");
					if (activity.messageArray.length() > 0) {
						// isEmpty true means a page with items has arrived, and it lets
						// LoadMoreListener2 react to the last item.
						activity.isEmpty = true;
						for (int i = 0; i < activity.messageArray.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject first = activity.messageArray.getJSONObject(i);
							map.put("SendTime", first.getString("CREATETIME"));
							map.put("Status", first.getString("STATUS"));
							map.put("Summary", first.getString("SUMMARY"));
							map.put("UserMessageID", first.getString("USERMESSAGE_ID"));
							map.put("Title", first.getString("TITLE"));
							// CONTENTTYPE is 1-based: a value of 2 selects contentTypes[1], and
							// the literal text "null" maps to an empty string.
							if (first.getString("CONTENTTYPE").equals("null")) {
								map.put("ContentType", "");
							} else {
								map.put("ContentType", activity.contentTypes[first
										.getInt("CONTENTTYPE") - 1]);
							}
							activity.messages.add(map);
						}
						activity.adapter.setNewsList(activity.messages);
						activity.adapter.notifyDataSetChanged();
						// pageIndex advances only when items came back, so an empty page leaves it
						// unchanged.
						activity.pageIndex++;
					} else {
						if (activity.isRefresh) {
							Toast.makeText(activity.context, activity.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
							activity.isEmpty = false;
						} else {
							Toast.makeText(activity.context, activity.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// Any state other than "1" shows the server's message, or a generic
					// search-failed text if that message is empty.
					if (activity.password.isEmpty()) {
						Toast.makeText(activity.context, activity.getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity.context, activity.password, Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		if (activity.listView.isRefreshing())
			activity.listView.onRefreshComplete();
		Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

}
