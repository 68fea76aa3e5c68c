/*
 * Turns a line-search response into list rows for the owning fragment. onSuccess and onFailure
 * first close the loading dialog and the pull-to-refresh spinner. onSuccess then parses the state,
 * paging counts and LIST array into the fragment's shared fields and appends one map per row to
 * lines. When refreshFromFirstPage is set, clearLines runs before parsing. LinesLoadMoreListener
 * reads the hasData and currentPage values written here to decide whether to fetch another page.
 */
package cn.com.beltano.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.logistics.R;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找线路返回data
 *
 */
class FindLinesCallBack extends RequestCallBack {

	/**
	 * 接口参数
	 */
	private final RequestParams params;
	final FindLinesFragment fragment;


	FindLinesCallBack(FindLinesFragment fragment,RequestParams params) {
		this.fragment = fragment;
		this.params = params;
	}


	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		// These are closed before the try block, so the dialog and spinner end even if parsing
		// throws.
		if(fragment.loadingDialog.isShowing()){
			fragment.loadingDialog.dismiss();
		}
		if(fragment.listView.isRefreshing()){
			fragment.listView.onRefreshComplete();
		}
		// Clearing comes before the body is checked, so on a first-page refresh even a failed
		// response leaves lines as clearLines left it.
		if (fragment.refreshFromFirstPage) {
			fragment.clearLines();
		}

		try {
			// An empty body means the server could not be reached. isAdded guards each toast
			// because getString throws once the fragment is detached.
			if (TextUtils.isEmpty((String) responseInfo.result)) {
				if (fragment.isAdded()) {
					Toast.makeText(fragment.context,
							fragment.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
				}
			} else {
				JSONObject object = new JSONObject(
						(String) responseInfo.result);

				// 查看返回结果
				DebugLog.debug("responseInfo= " + (String) responseInfo.result);

				// 获取返回的message，state,code
				fragment.responseMessage = object.getString("message");
				// A missing message, state or code key throws JSONException, which the catch block
				// reports as request_failed.
				fragment.responseState = object.getString("state");
				fragment.responseCode = object.getString("code");

				DebugLog.debug("callBackMessage= " + fragment.responseMessage + "\n" + "callBackState= "
						+ fragment.responseState + "\n" + "callBackCode= " + fragment.responseCode);

				// 判断state是错误信息还是成功后返回的数据
				if (fragment.responseState.equals("1")) {
					// jo 中包含TOTALCOUNT,PAGECOUNT,LIST
					JSONObject jo = object.optJSONObject("data");

					// 本次信息一共有多少项
					fragment.totalCount = jo.getInt("TOTALCOUNT");
					// 本次信息共有多少页
					fragment.pageCount = jo.getInt("PAGECOUNT");
					// 存放线路信息的jsonArray
					fragment.jsonResult = jo.getJSONArray("LIST");

					// 获取到一页的数据
					if (fragment.jsonResult.length() > 0) {
						// hasData true lets LinesLoadMoreListener request further pages. Rows are
						// appended to lines; nothing in this callback clears it.
						fragment.hasData = true;
						// 开始向列表中添加相应元素
						for (int i = 0; i < fragment.jsonResult.length(); i++) {

							// 存放信息的map
							Map<String, Object> map = new HashMap<String, Object>();
							// 存放json数组的索引数据
							JSONObject infoIndex = fragment.jsonResult
									.getJSONObject(i);

							// 公司名称
							map.put("EnterpriseName", CommonUtils.optString(
									infoIndex, "company_COMPANYNAME", ""));
							// 若企业名称为""，则加入联系人
							if (CommonUtils.optString(infoIndex,
									"company_COMPANYNAME", "").equals("")) {
								// Rows without a company name show the contact person instead. For
								// example, an empty company_COMPANYNAME with LINKMAN set to X
								// gives EnterpriseName X.
								map.put("EnterpriseName", CommonUtils
										.optString(infoIndex, "LINKMAN", ""));
							}
							// The third argument to each CommonUtils.optString call is its
							// fallback: "0" for times and prices, 天 for the time unit, 元/吨 and
							// 元/立方 for the price units, and empty for text.
							map.put("TransportTimeMin", CommonUtils.optString(
									infoIndex, "TRANSPORTTIMEMIN", "0"));
							map.put("TransportTimeMax", CommonUtils.optString(
									infoIndex, "TRANSPORTTIMEMAX", "0"));
							map.put("TransportTimeUnit", CommonUtils.optString(
									infoIndex, "TRANSPORTTIMEUNIT", "天"));
							// After this status field, FromArea and ToArea join province, city and
							// district with no separator between them.
							map.put("AuthenticationStatus", CommonUtils
									.optString(infoIndex, "USER_STATUS", "0"));

							// 拼接出发地
							map.put("FromArea", CommonUtils.optString(
									infoIndex, "FROMPROVINCE", "")
									+ CommonUtils.optString(infoIndex,
									"FROMCITY", "")
									+ CommonUtils.optString(infoIndex,
									"FROMDISTRICT", ""));

							// 拼接目的地
							map.put("ToArea", CommonUtils.optString(
									infoIndex, "TOPROVINCE", "")
									+ CommonUtils.optString(infoIndex,
									"TOCITY", "")
									+ CommonUtils.optString(infoIndex,
									"TODISTRICT", ""));

							map.put("HeavyGoodsPrise", CommonUtils.optString(
									infoIndex, "HEAVYPRICE", "0"));
							map.put("HeavyGoodsPriseUnit", CommonUtils
									.optString(infoIndex, "HEAVYPRICEUNIT",
											"元/吨"));
							map.put("LightGoodsPrise", CommonUtils.optString(
									infoIndex, "LIGHTPRICE", "0"));
							map.put("LightGoodsPriseUnit", CommonUtils
									.optString(infoIndex, "LIGHTPRICEUNIT",
											"元/立方"));

							map.put("LinkMan", CommonUtils.optString(
									infoIndex, "LINKMAN", ""));
							// The phone number is read from the LINKMOBLIE key, and the row ID
							// from LINEID, which is stored as SourceId.
							map.put("LinkPhone", CommonUtils.optString(
									infoIndex, "LINKMOBLIE", ""));

							map.put("SourceId", CommonUtils.optString(
									infoIndex, "LINEID", ""));

							// 将map存入列表中
							fragment.lines.add(map);
						}

						// 更新adapter
						fragment.listAdapter.setData(fragment.lines, true);
						// setData receives the whole lines list, earlier pages included.
						// currentPage moves on only after a non-empty page, so an empty or failed
						// response leaves it unchanged.
						fragment.listAdapter.notifyDataSetChanged();
						fragment.currentPage++;
					} else {
						// An empty LIST on a first-page refresh means there are no lines at all
						// and sets hasData false, which stops LinesLoadMoreListener. On a later
						// page it only reports already_no_data.
						if (fragment.refreshFromFirstPage) {
							if (fragment.isAdded()) {
								Toast.makeText(fragment.context,
										fragment.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
							}
							fragment.hasData = false;
						} else {
							if (fragment.isAdded()) {
								Toast.makeText(fragment.context,
										fragment.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
							}
						}
					}

				} else {
					// Any state other than "1" shows the server's message, or search_failed when
					// that message is empty. The duration 0 is Toast.LENGTH_SHORT.
					if (fragment.responseMessage.isEmpty()) {
						if (fragment.isAdded()) {
							Toast.makeText(fragment.context,
									fragment.getString(R.string.search_failed), 0)
									.show();
						}
					} else {
						if (fragment.isAdded()) {
							Toast.makeText(fragment.context,
									fragment.responseMessage, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} catch (Exception e) {
			// Also reached when data is absent: optJSONObject then returns null, and the getInt
			// call on it throws.
			if (fragment.isAdded()) {
				Toast.makeText(fragment.context,
						fragment.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * On a network failure this clears the dialog and spinner and reports request_failed.
	 * lines, hasData and currentPage are left untouched.
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
		if(fragment.loadingDialog.isShowing()){
			fragment.loadingDialog.dismiss();
		}
		if(fragment.listView.isRefreshing()){
			fragment.listView.onRefreshComplete();
		}
		if (fragment.isAdded()) {
			Toast.makeText(fragment.context, fragment.getString(R.string.request_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onStart() {
		// 拼接url
		StringBuffer sb = new StringBuffer();
		// Logs server_url plus the findLineInfo path plus the query parameters joined by "&",
		// using each parameter's string form. For example, parameters p and q give
		// "...findLineInfo?p&q". Nothing is logged without parameters.
		if (params.getQueryStringParams().size() > 0) {
			for (int j = 0; j < params.getQueryStringParams().size(); j++) {
				sb.append(params.getQueryStringParams().get(j));
				if (j + 1 < params.getQueryStringParams().size()) {
					sb.append("&");
				}
			}
			DebugLog.debug("url= " + fragment.getString(R.string.server_url)
					+ "api/wlpt/line/findLineInfo?" + sb.toString());
		}
	}
}
