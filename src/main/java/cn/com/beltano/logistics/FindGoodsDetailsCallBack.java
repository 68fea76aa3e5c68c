/*
 * Handles the reply to the goods-source details request for FindGoodsResultDetailsActivity. On
 * start it logs the outgoing query. On success it parses the JSON reply into a new MyGoods, stores
 * it on the activity and copies it into the activity's views. It writes straight into the
 * activity's fields (progressDialog, goods, the three reply strings and many text views), so it
 * must only run while those views exist. An HTTP failure, an empty body, a state other than "1" or
 * any exception while parsing each end in a short toast instead of filled views.
 */
package cn.com.beltano.logistics;

import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.entity.MyGoods;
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
 * Keeps the request parameters only so onStart can print the full request URL; no other method
 * reads them.
 */
class FindGoodsDetailsCallBack extends RequestCallBack
{
	private final RequestParams params;
	final FindGoodsResultDetailsActivity activity;

	FindGoodsDetailsCallBack(FindGoodsResultDetailsActivity activity,RequestParams params)
	{
		this.activity = activity;
		this.params = params;
	}

	/**
	 * Closes the progress dialog only if it is still showing, then reports a generic request
	 * failure. The activity's goods and views are left as they were.
	 */
	@Override
	public void onFailure(HttpException error, String msg)
	{
		if(activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();

		Toast.makeText(activity.context,activity.getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart()
	{
		// Joins the string form of each query pair with "&", so n pairs give n-1 separators. With
		// no query parameters, nothing is logged at all.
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

			DebugLog.debug("url= "+activity.getString(R.string.server_url)+"api/wlpt/goods/findGoodsSourceDetails"+"?"+sb);
		}
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo)
	{
		// The dialog is closed before anything else, so it also goes away when the body is empty
		// or parsing throws.
		if(activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();

		try
		{
			// A null or empty body is reported as a connection problem and is not parsed.
			if(TextUtils.isEmpty((CharSequence)responseInfo.result))
			{
				Toast.makeText(activity.context,activity.getString(R.string.server_connected_failed),Toast.LENGTH_SHORT).show();
			}else
			{
				String info = (String)responseInfo.result;
				JSONObject json = new JSONObject(info);
				DebugLog.debug("responseInfo= "+responseInfo.result);

				// getString throws when message, state or code is missing, which jumps to the
				// catch block and its generic failure toast.
				activity.extraTextB = json.getString("message");
				activity.extraTextC = json.getString("state");
				activity.extraTextA = json.getString("code");

				DebugLog.debug("callBackMessage= "+activity.extraTextB+"\ncallBackState= "+activity.extraTextC+"\ncallBackCode= "+activity.extraTextA);

				// Only state "1" fills the screen. Any other state shows the server's message, or
				// a stock search-failed text when that message is empty.
				if(activity.extraTextC.equals("1"))//onSuccess
				{
					// Buttons are enabled before the data is read, so they stay enabled even if a
					// later step throws.
					activity.enableButtons();

					// Each successful reply replaces any earlier MyGoods on the activity with a
					// fresh one.
					activity.goods = new MyGoods();

					// optJSONObject gives null when "data" is absent or not an object. At the
					// latest, the DEALSTATUS lookup then throws, ending in the catch block with
					// the fields set so far left in place.
					JSONObject data = json.optJSONObject("data");

					activity.goods.setUserId(CommonUtils.optString(data,"USERID",""));
					activity.goods.setSourceId(CommonUtils.optString(data,"GOODSID",""));

					activity.goods.setFromProvince(CommonUtils.optString(data,"FROMPROVINCE",""));
					activity.goods.setFromCity(CommonUtils.optString(data,"FROMCITY",""));
					activity.goods.setFromDistrict(CommonUtils.optString(data,"FROMDISTRICT",""));
					activity.goods.setFromDetailAddress(CommonUtils.optString(data,"FROMADDRESS",""));

					activity.goods.setToProvince(CommonUtils.optString(data,"TOPROVINCE",""));
					activity.goods.setToCity(CommonUtils.optString(data,"TOCITY",""));
					activity.goods.setToDistrict(CommonUtils.optString(data,"TODISTRICT",""));
					activity.goods.setToDetailAddress(CommonUtils.optString(data,"TOADDRESS",""));

					// The third argument is the fallback passed for each key. Numeric fields use
					// "0" and the units use a fixed text, so labels still read as a number plus a
					// unit.
					activity.goods.setSendTime(CommonUtils.optString(data,"SENDTIME","0"));
					activity.goods.setGoodsName(CommonUtils.optString(data,"GOODSNAME",""));
					activity.goods.setGoodsType(CommonUtils.optString(data,"GOODSTYPE",""));
					activity.goods.setGoodsWeight(CommonUtils.optString(data,"LOADWEIGHT",""));
					activity.goods.setWeightUnit(CommonUtils.optString(data,"WEIGHTUNIT","吨"));
					activity.goods.setTransportWay(CommonUtils.optString(data,"TRANSPORTWAY",""));
					activity.goods.setCarType(CommonUtils.optString(data,"CARTYPE",""));
					activity.goods.setCarLength(CommonUtils.optString(data,"CARLENGTH","0"));
					activity.goods.setLengthUnit(CommonUtils.optString(data,"LENGTHUNIT","米"));
					activity.goods.setWorth(CommonUtils.optString(data,"WORTH","0"));
					activity.goods.setEffectiveDay(CommonUtils.optString(data,"EFFECTDAYS","0"));
					activity.goods.setLinkMan(CommonUtils.optString(data,"LINKMAN",""));
					activity.goods.setRemarks(CommonUtils.optString(data,"REMARKS",""));
					activity.goods.setAuth(CommonUtils.optString(data,"USER_STATUS","0"));

					activity.goods.setGuaranteeMoney(CommonUtils.optString(data,"TGuaranteeMoney",""));
					activity.goods.setGuaranteeMoneyState(CommonUtils.optString(data,"TGuaranteeMoneyState","0"));

					// Only a stored status of "2" sees the full number. Everyone else gets
					// characters 4 to 7 masked, e.g. "12345678901" becomes "123****8901". A number
					// shorter than three characters is shown as it is.
					if(activity.preferences.getString("status","0").equals("2"))
					{
						activity.goods.setLinkPhone(CommonUtils.optString(data,"LINKMOBILE",""));
					}else
					{
						String MOBILE = CommonUtils.optString(data,"LINKMOBILE","");
						StringBuilder tel = new StringBuilder(MOBILE);
						if(tel.length()>=3)
							tel.replace(3,7,"****");
						String TEL = tel.toString();
						activity.goods.setLinkPhone(TEL);
					}

					// Only "2" counts as verified. "0", "1" or any other value gets the unverified
					// text and badge.
					if(activity.goods.getAuth().equals("2"))
					{
						activity.authStatusView.setText(activity.context.getString(R.string.authed));
						activity.authStatusView.setBackground(activity.getResources().getDrawable(R.drawable.img_label_renzheng));
					}else
					{
						activity.authStatusView.setText(activity.context.getString(R.string.unauth));
						activity.authStatusView.setBackground(activity.getResources().getDrawable(R.drawable.img_label_weirenzheng));
					}

					// The guarantee amount is written only when its state is "1". Otherwise the
					// view keeps whatever text it already had.
					if(activity.goods.getGuaranteeMoneyState().equals("1"))
					{
						activity.guaranteeValueView.setText(activity.goods.getGuaranteeMoney()+"元");
					}

					// getString throws if DEALSTATUS is missing, so the remaining views below are
					// not filled. "0" and "2" leave the get-goods button active; any other value
					// shows a fixed ordered label and makes the button unclickable.
					String dealStatus = data.getString("DEALSTATUS");
					if(dealStatus.equals("0")||dealStatus.equals("2"))
					{
						activity.getGoodsButton.setText(activity.getString(R.string.get_goods));
						activity.getGoodsButton.setClickable(true);
					}else
					{
						activity.getGoodsButton.setText("已下单");
						activity.getGoodsButton.setClickable(false);
					}

					activity.linkPhoneView.setText(activity.goods.getLinkPhone());
					// Areas are joined with no separator, e.g. province "A", city "B" and district
					// "C" show as "ABC".
					activity.fromAreaView.setText(activity.goods.getFromProvince()+activity.goods.getFromCity()+activity.goods.getFromDistrict());
					activity.toAreaView.setText(activity.goods.getToProvince()+activity.goods.getToCity()+activity.goods.getToDistrict());
					// This keeps the first ten characters of the send time. A shorter value, such
					// as "0", is shown whole.
					activity.sendTimeView.setText(TextUtils.isEmpty(activity.goods.getSendTime())?"":activity.goods.getSendTime().substring(0,Math.min(10,activity.goods.getSendTime().length())));

					activity.goodsNameView.setText(activity.goods.getGoodsName());
					activity.goodsTypeView.setText(activity.goods.getGoodsType());
					activity.carTypeRequireView.setText(activity.goods.getCarType());
					// Length, weight, worth and validity days each join the value and its unit
					// with no space, e.g. "0" followed by the day unit.
					activity.carLengthRequireView.setText(activity.goods.getCarLength()+activity.goods.getLengthUnit());
					activity.goodsWorthView.setText(activity.goods.getWorth()+""+activity.getString(R.string.unit_yuan));
					activity.goodsWorthView.setText(activity.goods.getWorth()+""+activity.getString(R.string.unit_yuan));
					activity.goodsWeightView.setText(activity.goods.getGoodsWeight()+""+activity.goods.getWeightUnit());
					activity.transportWayView.setText(activity.goods.getTransportWay());
					activity.effectiveTimeView.setText(activity.goods.getEffectiveDay()+""+activity.getString(R.string.unit_day));
					activity.linkManView.setText(activity.goods.getLinkMan());
					activity.remarkView.setText(activity.goods.getRemarks());
					activity.startAddressView.setText(activity.goods.getFromDetailAddress());
					activity.endAddressView.setText(activity.goods.getToDetailAddress());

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
