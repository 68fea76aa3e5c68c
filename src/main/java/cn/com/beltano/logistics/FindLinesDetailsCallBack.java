/*
 * Handles the reply to the line details request for FindLinesResultDetailsActivity. On start it
 * logs the outgoing query. When the reply's state is "1", it parses the JSON data into a new
 * MyLine, stores it on the activity and shows it in the activity's views. Besides route, price and
 * contact fields, it reads eleven optional services, each an IS flag plus a cost, into pairs of
 * line fields. From the flags it builds the activity's unusedServices array, then joins the
 * matching incrementServices entries into one slash-separated label. An HTTP failure, an empty
 * body, another state or any exception each end in a toast.
 */
package cn.com.beltano.logistics;

import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.entity.MyLine;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.List;

/**
 * Keeps the request parameters only so onStart can print the full request URL.
 */
class FindLinesDetailsCallBack extends RequestCallBack
{
	private final RequestParams params;
	final FindLinesResultDetailsActivity activity;

	FindLinesDetailsCallBack(FindLinesResultDetailsActivity activity,RequestParams params)
	{
		this.activity = activity;
		this.params = params;
	}

	/**
	 * Closes the progress dialog only if it is showing, then shows the generic request-failed
	 * toast. The activity's line and views are left untouched.
	 */
	@Override
	public void onFailure(HttpException error,String msg)
	{
		if(activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();

		Toast.makeText(activity.context,activity.getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
	}

	/**
	 * Progress is ignored; the dialog stays up until onSuccess or onFailure closes it.
	 */
	@Override
	public void onLoading(long total,long current,boolean isUploading)
	{

	}

	@Override
	public void onStart()
	{
		// Joins the string form of each query pair with "&", so n pairs give n-1 separators. When
		// there are no query parameters, nothing is logged.
		StringBuffer sb = new StringBuffer();
		List<NameValuePair> queryStringParams = params.getQueryStringParams();
		if(queryStringParams.size()>0)
		{
			for(int i = 0;i<queryStringParams.size();i++)
			{
				sb.append(queryStringParams.get(i));
				if(i+1<queryStringParams.size())
					sb.append("&");
			}

			DebugLog.debug("url= "+activity.getString(R.string.server_url)+"api/wlpt/line/findLineInfoDetails"+"?"+sb);
		}
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo)
	{
		// The dialog is closed first, so it also disappears when the body is empty or parsing
		// throws.
		if(activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();

		try
		{
			// A null or empty body counts as a connection failure and is not parsed.
			if(TextUtils.isEmpty((CharSequence)responseInfo.result))
			{
				Toast.makeText(activity.context,activity.getString(R.string.server_connected_failed),Toast.LENGTH_SHORT).show();
			}else
			{
				String info = (String)responseInfo.result;
				JSONObject json = new JSONObject(info);
				DebugLog.debug("responseInfo= "+responseInfo.result);

				// A missing message, state or code makes getString throw, which goes to the catch
				// block and the generic failure toast.
				activity.extraTextB = json.getString("message");
				activity.extraTextC = json.getString("state");
				activity.extraTextA = json.getString("code");

				DebugLog.debug("callBackMessage= "+activity.extraTextB+"\ncallBackState= "+activity.extraTextC+"\ncallBackCode= "+activity.extraTextA);

				// Only state "1" is treated as success. Any other state shows the server's
				// message, or the stock search-failed text when that message is empty.
				if(activity.extraTextC.equals("1"))//onSuccess
				{
					// Buttons are enabled before any data is read, so they remain enabled even if
					// a later lookup throws.
					activity.enableButtons();

					// Each successful reply replaces the activity's line with a new MyLine, so
					// nothing from an earlier reply carries over.
					activity.line = new MyLine();

					// optJSONObject gives null when "data" is missing or not an object. The first
					// getString on an IS flag then throws and the catch block runs.
					JSONObject data = json.optJSONObject("data");

					activity.line.setUserId(CommonUtils.optString(data,"LINEINFO_USERID",""));
					activity.line.setSourceId(CommonUtils.optString(data,"LINEID",""));

					activity.line.setFromProvince(CommonUtils.optString(data,"FROMPROVINCE",""));
					activity.line.setFromCity(CommonUtils.optString(data,"FROMCITY",""));
					activity.line.setFromDistrict(CommonUtils.optString(data,"FROMDISTRICT",""));

					activity.line.setToProvince(CommonUtils.optString(data,"TOPROVINCE",""));
					activity.line.setToCity(CommonUtils.optString(data,"TOCITY",""));
					activity.line.setToDistrict(CommonUtils.optString(data,"TODISTRICT",""));

					activity.line.setTransportWay(CommonUtils.optString(data,"TRANSPORTTYPE",""));
					// The minimum and maximum are kept as text. The reference-time label below
					// compares them with equals, so "2" and "2.0" count as different and show as
					// "2-2.0".
					activity.line.setTransportTimeMin(CommonUtils.optString(data,"TRANSPORTTIMEMIN",""));
					activity.line.setTransportTimeMax(CommonUtils.optString(data,"TRANSPORTTIMEMAX",""));
					// Without a unit in the reply, the day unit from the resources is used.
					activity.line.setTransportTimeUnit(CommonUtils.optString(data,"TRANSPORTTIMEUNIT",activity.getString(R.string.unit_day)));

					// Prices default to "0" and to fixed per-volume and per-weight units, so the
					// price labels always have a unit after the number.
					activity.line.setLightPrice(CommonUtils.optString(data,"LIGHTPRICE","0"));
					activity.line.setLightPriceUnit(CommonUtils.optString(data,"LIGHTPRICEUNIT","元/立方"));

					activity.line.setHeavyPrice(CommonUtils.optString(data,"HEAVYPRICE","0"));
					activity.line.setHeavyPriceUnit(CommonUtils.optString(data,"HEAVYPRICEUNIT","元/吨"));

					activity.line.setLowestPrice(CommonUtils.optString(data,"LOWESTPRICE","0"));

					activity.line.setFromAddress(CommonUtils.optString(data,"FROMADDRESS","0"));
					activity.line.setToAddress(CommonUtils.optString(data,"TOADDRESS","0"));

					activity.line.setLinkMan(CommonUtils.optString(data,"LINKMAN",""));
					activity.line.setLinkTel(CommonUtils.optString(data,"LINKTELEPHONE",""));
					activity.line.setLinkQQ(CommonUtils.optString(data,"LINKQQ",""));

					activity.line.setAuth(CommonUtils.optString(data,"USER_STATUS","0"));

					// Only a stored status of "2" sees the full number. Others get characters 4 to
					// 7 masked, e.g. "12345678901" becomes "123****8901". Fewer than three
					// characters are shown unmasked.
					if(activity.preferences.getString("status","0").equals("2"))
					{
						// The key LINKMOBLIE must match the reply's spelling exactly for the
						// number to be found.
						activity.line.setLinkPhone(CommonUtils.optString(data,"LINKMOBLIE",""));
					}else
					{
						String MOBILE = CommonUtils.optString(data,"LINKMOBLIE","");
						StringBuilder tel = new StringBuilder(MOBILE);
						if(tel.length()>=3)
							tel.replace(3,7,"****");
						String TEL = tel.toString();
						activity.line.setLinkPhone(TEL);
					}

					// Only "2" gets the verified text and badge; "0", "1" or any other value is
					// shown as unverified.
					if(activity.line.getAuth().equals("2"))
					{
						activity.authStatusView.setText(activity.context.getString(R.string.authed));
						activity.authStatusView.setBackground(activity.getResources().getDrawable(R.drawable.img_label_renzheng));
					}else
					{
						activity.authStatusView.setText(activity.context.getString(R.string.unauth));
						activity.authStatusView.setBackground(activity.getResources().getDrawable(R.drawable.img_label_weirenzheng));
					}

					// Each IS flag is read with getString, so a missing flag throws and skips all
					// later views. Only "1" stores the flag and its cost. Any other value stores
					// empty strings for both, which keeps that service out of the label built
					// below.
					String ISDELIVERYDOOR = data.getString("ISDELIVERYDOOR");
					if(ISDELIVERYDOOR.equals("1"))
					{
						activity.line.setDeliveryDoor("1");

						// The sign test uses the double value. A positive cost is shown as a
						// double: 30 gives "30.0", 12.5 gives "12.5" and 0.5 gives "0.5". Zero
						// or less is shown as an int, so 0 gives "0".
						double DELIVERYDOORCOST = data.getDouble("DELIVERYDOORCOST");
						String cost = "";
						if(DELIVERYDOORCOST>0)
						{
							double cost1 = data.getDouble("DELIVERYDOORCOST");
							cost = cost1+"";
						}else
						{
							// getInt truncates a fractional cost toward zero, so -2.7 is shown as
							// "-2".
							int cost2 = data.getInt("DELIVERYDOORCOST");
							cost = cost2+"";
						}

						activity.line.setDeliveryDoorCost(cost);
					}else
					{
						activity.line.setDeliveryDoor("");
						activity.line.setDeliveryDoorCost("");
					}

					// Door pickup follows the same flag-and-cost rule as door delivery. A flag of
					// "1" with no DOORRECEIVECOST key throws and ends in the catch block.
					String ISDOORRECEIVE = data.getString("ISDOORRECEIVE");
					if(ISDOORRECEIVE.equals("1"))
					{
						activity.line.setDoorReceive("1");
						double DOORRECEIVECOST = data.getDouble("DOORRECEIVECOST");
						String cost = "";
						if(DOORRECEIVECOST>0)
						{
							double cost1 = data.getDouble("DOORRECEIVECOST");
							cost = cost1+"";
						}else
						{
							int cost2 = data.getInt("DOORRECEIVECOST");
							cost = cost2+"";
						}

						activity.line.setDoorReceiveCost(cost);
					}else
					{
						activity.line.setDoorReceive("");
						activity.line.setDoorReceiveCost("");
					}

					// Collection payment uses the same rule: a positive cost is shown as a double,
					// and zero or less is shown as an int.
					String ISCOLLECTIONPAY = data.getString("ISCOLLECTIONPAY");
					if(ISCOLLECTIONPAY.equals("1"))
					{
						activity.line.setCollectionPay("1");
						double COLLECTIONPAYCOST = data.getDouble("COLLECTIONPAYCOST");
						String cost = "";
						if(COLLECTIONPAYCOST>0)
						{
							double cost1 = data.getDouble("COLLECTIONPAYCOST");
							cost = cost1+"";
						}else
						{
							int cost2 = data.getInt("COLLECTIONPAYCOST");
							cost = cost2+"";
						}
						activity.line.setCollectionPayCost(cost);
					}else
					{
						activity.line.setCollectionPay("");
						activity.line.setCollectionPayCost("");
					}

					// These three costs are logged after their blocks have run, so each is either
					// a number as text or an empty string.
					DebugLog.debug("myLine.getDeliveryDoorCost()= "+activity.line.getDeliveryDoorCost());
					DebugLog.debug("myLine.getDoorReceiveCost()= "+activity.line.getDoorReceiveCost());
					DebugLog.debug("myLine.getCollectionPayCost()= "+activity.line.getCollectionPayCost());

					// The package, fuel, receipt, SMS, insurance, production, ship-notice and
					// unpacking blocks below repeat the same rule, each with its own flag and cost
					// keys.
					String ISPACKAGESERVICE = data.getString("ISPACKAGESERVICE");
					if(ISPACKAGESERVICE.equals("1"))
					{
						activity.line.setPackageService("1");

						double PACKAGESERVICECOST = data.getDouble("PACKAGESERVICECOST");
						String cost = "";
						if(PACKAGESERVICECOST>0)
						{
							double cost1 = data.getDouble("PACKAGESERVICECOST");
							cost = cost1+"";
						}else
						{
							int cost2 = data.getInt("PACKAGESERVICECOST");
							cost = cost2+"";
						}
						activity.line.setPackageServiceCost(cost);
					}else
					{
						activity.line.setPackageService("");
						activity.line.setPackageServiceCost("");
					}

					String ISFUELSURCHARGE = data.getString("ISFUELSURCHARGE");
					if(ISFUELSURCHARGE.equals("1"))
					{
						activity.line.setFuelSurcharge("1");

						double FUELSURCHARGECOST = data.getDouble("FUELSURCHARGECOST");
						String cost = "";
						if(FUELSURCHARGECOST>0)
						{
							double cost1 = data.getDouble("FUELSURCHARGECOST");
							cost = cost1+"";
						}else
						{
							int cost2 = data.getInt("FUELSURCHARGECOST");
							cost = cost2+"";
						}
						activity.line.setFuelSurchargeCost(cost);
					}else
					{
						activity.line.setFuelSurcharge("");
						activity.line.setFuelSurchargeCost("");
					}

					String ISRETURNRECEIPT = data.getString("ISRETURNRECEIPT");
					if(ISRETURNRECEIPT.equals("1"))
					{
						activity.line.setReturnReceipt("1");

						double RETURNRECEIPTCOST = data.getDouble("RETURNRECEIPTCOST");
						String cost = "";
						if(RETURNRECEIPTCOST>0)
						{
							double cost1 = data.getDouble("RETURNRECEIPTCOST");
							cost = cost1+"";
						}else
						{
							int cost2 = data.getInt("RETURNRECEIPTCOST");
							cost = cost2+"";
						}
						activity.line.setReturnReceiptCost(cost);
					}else
					{
						activity.line.setReturnReceipt("");
						activity.line.setReturnReceiptCost("");
					}

					String ISSMSNOTIFICATION = data.getString("ISSMSNOTIFICATION");
					if(ISSMSNOTIFICATION.equals("1"))
					{
						activity.line.setSmsNotification("1");

						double SMSNOTIFICATIONCOST = data.getDouble("SMSNOTIFICATIONCOST");
						String cost = "";
						if(SMSNOTIFICATIONCOST>0)
						{
							double cost1 = data.getDouble("SMSNOTIFICATIONCOST");
							cost = cost1+"";
						}else
						{
							int cost2 = data.getInt("SMSNOTIFICATIONCOST");
							cost = cost2+"";
						}
						activity.line.setSmsNotificationCost(cost);
					}else
					{
						activity.line.setSmsNotification("");
						activity.line.setSmsNotificationCost("");
					}

					String ISVALUEINSURED = data.getString("ISVALUEINSURED");
					if(ISVALUEINSURED.equals("1"))
					{
						activity.line.setValueInsured("1");

						double VALUEINSUREDCOST = data.getDouble("VALUEINSUREDCOST");
						String cost = "";
						if(VALUEINSUREDCOST>0)
						{
							double cost1 = data.getDouble("VALUEINSUREDCOST");
							cost = cost1+"";
						}else
						{
							int cost2 = data.getInt("VALUEINSUREDCOST");
							cost = cost2+"";
						}
						activity.line.setValueInsuredCost(cost);
					}else
					{
						activity.line.setValueInsured("");
						activity.line.setValueInsuredCost("");
					}

					// As with the other services, a cost of 12.5 is kept as "12.5" and 0 is kept
					// as "0".
					String ISPRODUCTIONFEE = data.getString("ISPRODUCTIONFEE");
					if(ISPRODUCTIONFEE.equals("1"))
					{
						activity.line.setProductionFee("1");

						double PRODUCTIONFEECOST = data.getDouble("PRODUCTIONFEECOST");
						String cost = "";
						if(PRODUCTIONFEECOST>0)
						{
							double cost1 = data.getDouble("PRODUCTIONFEECOST");
							cost = cost1+"";
						}else
						{
							int cost2 = data.getInt("PRODUCTIONFEECOST");
							cost = cost2+"";
						}
						activity.line.setProductionFeeCost(cost);
					}else
					{
						activity.line.setProductionFee("");
						activity.line.setProductionFeeCost("");
					}

					String ISNOTIFICATIONSHIP = data.getString("ISNOTIFICATIONSHIP");
					if(ISNOTIFICATIONSHIP.equals("1"))
					{
						activity.line.setNotificationShip("1");
						double NOTIFICATIONSHIPCOST = data.getDouble("NOTIFICATIONSHIPCOST");
						String cost = "";
						if(NOTIFICATIONSHIPCOST>0)
						{
							double cost1 = data.getDouble("NOTIFICATIONSHIPCOST");
							cost = cost1+"";
						}else
						{
							int cost2 = data.getInt("NOTIFICATIONSHIPCOST");
							cost = cost2+"";
						}
						activity.line.setNotificationShipCost(cost);
					}else
					{
						activity.line.setNotificationShip("");
						activity.line.setNotificationShipCost("");
					}

					String ISUNPACKINGGOODS = data.getString("ISUNPACKINGGOODS");
					if(ISUNPACKINGGOODS.equals("1"))
					{
						activity.line.setUnpackingGoods("1");

						double UNPACKINGGOODSCOST = data.getDouble("UNPACKINGGOODSCOST");
						String cost = "";
						if(UNPACKINGGOODSCOST>0)
						{
							double cost1 = data.getDouble("UNPACKINGGOODSCOST");
							cost = cost1+"";
						}else
						{
							int cost2 = data.getInt("UNPACKINGGOODSCOST");
							cost = cost2+"";
						}
						activity.line.setUnpackingGoodsCost(cost);
					}else
					{
						activity.line.setUnpackingGoods("");
						activity.line.setUnpackingGoodsCost("");
					}

					// Views are only filled after all eleven service blocks have parsed, so a
					// throw in any of them leaves every view below unchanged.
					activity.linkPhoneView.setText(activity.line.getLinkPhone());
					activity.linkManView.setText(activity.line.getLinkMan());
					// Areas are joined with no separator, e.g. "A", "B" and "C" show as "ABC".
					activity.fromAreaView.setText(activity.line.getFromProvince()+activity.line.getFromCity()+activity.line.getFromDistrict());
					activity.toAreaView.setText(activity.line.getToProvince()+activity.line.getToCity()+activity.line.getToDistrict());

					activity.transportWayView.setText(activity.line.getTransportWay());
					// When the minimum equals the maximum, only that number is shown with the
					// unit. Otherwise the text reads like "2-3" plus the unit.
					if(activity.line.getTransportTimeMin().equals(activity.line.getTransportTimeMax()))
					{
						activity.referenceTimeView.setText(activity.line.getTransportTimeMax()+activity.line.getTransportTimeUnit());
					}else
					{
						activity.referenceTimeView.setText(activity.line.getTransportTimeMin()+"-"+activity.line.getTransportTimeMax()+activity.line.getTransportTimeUnit());
					}
					// Each price joins value and unit with no space, e.g. "0" followed by the
					// default per-weight unit for heavy goods.
					activity.lightGoodsView.setText(activity.line.getLightPrice()+activity.line.getLightPriceUnit());
					activity.heavyGoodsView.setText(activity.line.getHeavyPrice()+activity.line.getHeavyPriceUnit());
					activity.leastOneShotView.setText(activity.line.getLowestPrice()+""+activity.getString(R.string.unit_yuan));

					// The order here decides which incrementServices entry each flag selects:
					// index 0 is door delivery and index 10 is unpacking. The loop below reads
					// both arrays at the same index.
					activity.unusedServices = new String[] {activity.line.getDeliveryDoor(),activity.line.getDoorReceive(),activity.line.getCollectionPay(),
							activity.line.getPackageService(),activity.line.getFuelSurcharge(),activity.line.getReturnReceipt(),
							activity.line.getSmsNotification(),activity.line.getValueInsured(),activity.line.getProductionFee(),
							activity.line.getNotificationShip(),activity.line.getUnpackingGoods()};//所有的扩展服务

					StringBuilder services = new StringBuilder();
					// Each flag equal to "1" appends the incrementServices entry at the same
					// index, followed by "/". Empty flags are skipped.
					for(int i = 0;i<activity.unusedServices.length;i++)
					{
						if(activity.unusedServices[i].equals("1"))
						{
							services.append(activity.incrementServices[i]);
							services.append("/");
						}
					}

					// Removes the trailing slash, e.g. delivery and fuel flags give "A/B/" and
					// then "A/B". The length check stops substring from running on an empty
					// builder.
					if(services.length()>0&&services.substring(services.length()-1,services.length()).equals("/"))
						services.replace(services.length()-1,services.length(),"");

					// With no services the builder is empty, so the label is cleared rather than
					// left with old text.
					activity.incrementServiceView.setText(services);

				}else
				{
					if(activity.extraTextB.isEmpty())
					{
						Toast.makeText(activity.context,activity.getString(R.string.search_failed),Toast.LENGTH_SHORT).show();
					}else
					{
						Toast.makeText(activity.context,activity.extraTextB,Toast.LENGTH_SHORT).show();
					}
				}
			}
		}catch(Exception e)
		{
			Toast.makeText(activity.context,activity.getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
		}
	}
}
