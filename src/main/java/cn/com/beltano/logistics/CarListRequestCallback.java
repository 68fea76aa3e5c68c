/*
 * Handles the HTTP response for one page of a CarManagementActivity's car list. onStart shows a
 * progress dialog, and onFailure or onSuccess dismisses it and ends any pull-to-refresh. On
 * success the JSON state field picks the path: "1" parses carList into Car objects appended to the
 * activity's list, refreshes the adapter and advances currentPage, while "0" and "-1" only show a
 * toast. It also sets itemCount and isLoading, which the load-more listener reads before asking
 * for another page.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import cn.com.beltano.entity.Car;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;
import cn.com.beltano.views.CustomProgressDialog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CarListRequestCallback extends RequestCallBack{

	final CarManagementActivity activity;
	/**
	 * Created in onStart. The dismiss calls in onFailure and onSuccess depend on onStart having
	 * run first.
	 */
	CustomProgressDialog progressDialog = null;
	
	CarListRequestCallback(CarManagementActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(HttpException exception, String msg) {
		progressDialog.dismiss();
		if(activity.listView.isRefreshing())
			activity.listView.onRefreshComplete();
		Toast.makeText(activity.context, "发送请求失败！", Toast.LENGTH_SHORT).show();
		DebugLog.debug(exception.toString());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		progressDialog = new CommonUtils(activity.context)
				.showProgressDialog(activity.context, "获取车辆中...");
		progressDialog.show();
	}

	@Override
	public void onSuccess(ResponseInfo response) {
		progressDialog.dismiss();
		if(activity.listView.isRefreshing())
			activity.listView.onRefreshComplete();
		try {
			// A body that is not a JSON object, or that lacks state or message, throws
			// JSONException. That exception is only printed, so no toast appears.
			JSONObject resultObject = new JSONObject((String) response.result);
			System.out.println("结果："+resultObject.toString());
			String state = resultObject.getString("state");
			String message = resultObject.getString("message");
			if("1".equals(state)) {
				// Stored as the page total. The load-more listener keeps requesting pages while
				// currentPage is at most this value.
				activity.itemCount = resultObject.getInt("PAGECOUNT");
				if(activity.listView.isRefreshing())
					activity.listView.onRefreshComplete();
				// A refresh empties the list first, so the new page replaces the rows instead of
				// being added to them.
				if(activity.isRefreshing)
					activity.clearCarList();
				JSONArray resultArray = resultObject.getJSONArray("carList");
				if(resultArray.length() > 0) {
					activity.isLoading = true;
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject t = resultArray.getJSONObject(i);
						Car car = new Car();
						// org.json returns the string "null" for a JSON null, so each such text
						// field becomes "". For example, a null CARID yields an empty id.
						car.setCarID("null".equals(t.getString("CARID").toString())==true?"":t.getString("CARID"));
						car.setCarType("null".equals(t.getString("CARTYPE").toString())==true?"":t.getString("CARTYPE"));
						car.setCompanyID("null".equals(t.getString("COMPANYID").toString())==true?"":t.getString("COMPANYID"));
						car.setCompanyName("null".equals(t.getString("COMPANYNAME").toString())==true?"":t.getString("COMPANYNAME"));
						car.setCarNumber("null".equals(t.getString("CARNUMBER").toString())==true?"":t.getString("CARNUMBER"));
						car.setCarSourceCount("null".equals(t.getString("CARSOURCECOUNT").toString())==true?"":t.getString("CARSOURCECOUNT"));
						// CARLENGTH and LOADWEIGHT are read as numbers with no "null" check. A
						// non-numeric value raises JSONException and ends the parse of this page.
						car.setCarLength(t.getDouble("CARLENGTH"));
						car.setCarSurfaceImg("null".equals(t.getString("CARSURFACEIMG").toString())==true?"":t.getString("CARSURFACEIMG"));
						car.setCreateTime("null".equals(t.getString("CREATETIME").toString())==true?"":t.getString("CREATETIME"));
						// Integer flags and counts fall back to 0 for "null", while the length and
						// weight units below fall back to metres and tonnes.
						car.setIsDelete("null".equals(t.getString("ISDELETE").toString())==true?0:t.getInt("ISDELETE"));
						car.setIsSocialCar("null".equals(t.getString("ISSOCIALCAR").toString())==true?0:t.getInt("ISSOCIALCAR"));
						car.setLengthUnit("null".equals(t.getString("LENGTHUNIT").toString())==true?"米":t.getString("LENGTHUNIT"));
						car.setLoadWeight(t.getDouble("LOADWEIGHT"));
						car.setLocationMobile("null".equals(t.getString("LOCATIONMOBILE").toString())==true?"":t.getString("LOCATIONMOBILE"));
						car.setMainRoad("null".equals(t.getString("MAINROAD").toString())==true?"":t.getString("MAINROAD"));
						car.setOftenParkedPostion("null".equals(t.getString("OFTENPARKEDPOSITION").toString())==true?"":t.getString("OFTENPARKEDPOSITION"));
						car.setOwnerName("null".equals(t.getString("OWNERNAME").toString())==true?"":t.getString("OWNERNAME"));
						car.setOwnerMobile("null".equals(t.getString("OWNERMOBILE").toString())==true?"":t.getString("OWNERMOBILE"));
						car.setStatus("null".equals(t.getString("STATUS").toString())==true?"":t.getString("STATUS"));
						car.setTradeCount("null".equals(t.getString("TRADECOUNT").toString())==true?0:t.getInt("TRADECOUNT"));
						car.setTravelLicImg("null".equals(t.getString("TRAVELLICIMG").toString())==true?"":t.getString("TRAVELLICIMG"));
						car.setUserID("null".equals(t.getString("USERID").toString())==true?"":t.getString("USERID"));
						car.setUpdateTime("null".equals(t.getString("UPDATETIME").toString())==true?"":t.getString("UPDATETIME"));
						car.setWeightUnit("null".equals(t.getString("WEIGHTUNIT").toString())==true?"吨":t.getString("WEIGHTUNIT"));
						activity.carList.add(car);
					}
					activity.adapter.setCars(activity.carList);
					DebugLog.debug("数据集："+activity.carList.size()+"\t"+activity.carList.toString());
					activity.adapter.notifyDataSetChanged();
					// Advances only when a page returned rows, so an empty page is never skipped
					// past.
					activity.currentPage = activity.currentPage + 1;
				} else {
					// An empty refresh means there is no data at all and turns off load-more. An
					// empty follow-up page only reports that nothing more is left.
					if(activity.isRefreshing) {
						
						activity.isLoading = false;
						Toast.makeText(activity.context, activity.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity.context, activity.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
					}
				}

			} else if("0".equals(state)) {
				// State "0" carries a server message that is shown as is. Unknown state values
				// produce no feedback.
				Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
			} else if("-1".equals(state)) {
				Toast.makeText(activity.context, "服务器异常！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
