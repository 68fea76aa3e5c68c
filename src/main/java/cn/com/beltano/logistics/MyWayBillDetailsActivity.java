/*
 * Shows one way bill's details. onCreate reads the wayBillNum extra, and loadDetails posts it with
 * the stored phone and password to orderDetails, where WayBillDetailsCallback handles the reply.
 * Clicks open the follow, evaluation and track screens with order fields held in this activity, or
 * a call dialog for the shipper, line or driver using the phone and name shown on screen. When an
 * activity started for a result returns RESULT_OK, the details are fetched again.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 运单详情
 */
public class MyWayBillDetailsActivity extends Activity {
	@ViewInject(R.id.tvTitle) private TextView titleView;
	@ViewInject(R.id.llLineInfo) View llLineInfo;
	@ViewInject(R.id.llCarInfo) View llCarInfo;
	@ViewInject(R.id.llEvaluate) LinearLayout llEvaluate;
	@ViewInject(R.id.llTrack) LinearLayout llTrack;
	@ViewInject(R.id.btnCallShipper) Button btnCallShipper;
	@ViewInject(R.id.btnCallLine) Button btnCallLine;
	@ViewInject(R.id.btnCallDriver) Button btnCallDriver;
	@ViewInject(R.id.tvEvaluate) TextView tvEvaluate;
	// 专线
	@ViewInject(R.id.tvLineStartDetailsAddress) TextView tvLineStartDetailsAddress;
	@ViewInject(R.id.tvLineEndDetailsAddress) TextView tvLineEndDetailsAddress;
	@ViewInject(R.id.tvLineTransportWay) TextView tvLineTransportWay;
	@ViewInject(R.id.tvHeavyPrice) TextView tvHeavyPrice;
	@ViewInject(R.id.tvLightPrice) TextView tvLightPrice;
	@ViewInject(R.id.tvLeastOneShot) TextView tvLeastOneShot;
	@ViewInject(R.id.tvTotalFee) TextView tvTotalFee;
	@ViewInject(R.id.tvLineLinkMan) TextView tvLineLinkMan;
	@ViewInject(R.id.tvLineLinkPhone) TextView tvLineLinkPhone;
	// 车源
	@ViewInject(R.id.tvLicenseNumber) TextView tvLicenseNumber;
	@ViewInject(R.id.tvCarStartDetailsAddress) TextView tvCarStartDetailsAddress;
	@ViewInject(R.id.tvCarEndDetailsAddress) TextView tvCarEndDetailsAddress;
	@ViewInject(R.id.tvCarType) TextView tvCarType;
	@ViewInject(R.id.tvCarLength) TextView tvCarLength;
	@ViewInject(R.id.tvCarLoad) TextView tvCarLoad;
	@ViewInject(R.id.tvSendCarDate) TextView tvSendCarDate;
	@ViewInject(R.id.tvCarLinkMan) TextView tvCarLinkMan;
	@ViewInject(R.id.tvCarLinkPhone) TextView tvCarLinkPhone;
	// 货源
	@ViewInject(R.id.tvGoodsName) TextView tvGoodsName;
	@ViewInject(R.id.tvSendGoodsTime) TextView tvSendGoodsTime;
	@ViewInject(R.id.tvLinkMan) TextView tvLinkMan;
	@ViewInject(R.id.tvLinkPhone) TextView tvLinkPhone;
	@ViewInject(R.id.tvGoodsStartDetailsAddress) TextView tvGoodsStartDetailsAddress;
	@ViewInject(R.id.tvGoodsEndDetailsAddress) TextView tvGoodsEndDetailsAddress;
	@ViewInject(R.id.tvGoodsWeight) TextView tvGoodsWeight;
	@ViewInject(R.id.tvGoodsType) TextView tvGoodsType;
	@ViewInject(R.id.tvTransportWay) TextView tvTransportWay;
	@ViewInject(R.id.tvGoodsWorth) TextView tvGoodsWorth;
	@ViewInject(R.id.tvEffectiveDays) TextView tvEffectiveDays;

	Context context = this;
	SharedPreferences userPrefs;
	Dialog loadingDialog;
	/**
	 * Created at field initialisation with this activity as its context. It both builds the
	 * loading dialog and shows the call dialogs.
	 */
	private CommonUtils dialogHelper = new CommonUtils(context);
	private String wayBillNum = "";
	String lastStatus = "", lastRemark = "", lastTrackTime = "";// message, state, code
	/**
	 * These order fields start empty. The follow, evaluation and track screens receive whatever
	 * values they hold at click time, so a tap before any update passes empty strings.
	 */
	String locationMobile = "", whiteListIsReply = "";
	boolean locationMobileExist = false;
	String buyerOrderTime = "", dealTime = "", sellerAcceptTime = "";
	String sellerId = "", supplierId = "", buyerIsComment = "", orderStatus = "";
	String serviceAttitudePoint = "", transportationCostPoint = "", transportLimitationPoint = "",
			goodsSafetyPoint = "", sellerCommentResultType = "", commentContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_way_bill_details);
		ViewUtils.inject(this);
		titleView.setText("运单详情");
		userPrefs = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		loadingDialog = dialogHelper.showProgressDialog(context, getString(R.string.loading));
		// getStringExtra returns null when the extra is absent, replacing the empty default; that
		// null is then sent as ORDERNO.
		wayBillNum = getIntent().getStringExtra("wayBillNum");
		loadDetails();
	}

	/**
	 * 获取运单详情
	 */
	public void loadDetails() {
		// Shown before every fetch, including the refetch after a successful evaluation.
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("USERNAME", userPrefs.getString("phone", ""));
		params.addBodyParameter("PASSWORD", userPrefs.getString("password", ""));
		// The way-bill number is the only order-specific parameter; the other two come from the
		// stored login.
		params.addQueryStringParameter("ORDERNO", wayBillNum);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.server_url) + "api/wlpt/order/orderDetails",
				params, new WayBillDetailsCallback(this, params));
	}

	@OnClick({ R.id.btnLeft, R.id.llFollow, R.id.llEvaluate, R.id.llTrack, R.id.btnCallShipper, R.id.btnCallLine,
			R.id.btnCallDriver })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.llFollow:
			// Passes the seller id, order status and three order timestamps as held at click time.
			startActivity(new Intent(context, WayBillFollowActivity.class).putExtra("sellerId", sellerId)
					.putExtra("orderStatus", orderStatus).putExtra("buyerOrderTime", buyerOrderTime)
					.putExtra("dealTime", dealTime).putExtra("sellerAcceptTime", sellerAcceptTime));
			break;
		case R.id.llEvaluate:
			// Started with request code 1, the only activity here started for a result, so its
			// RESULT_OK is what triggers a refetch.
			startActivityForResult(new Intent(context, WayBillEvaluateActivity.class).putExtra("OrderNum", wayBillNum)
					.putExtra("SupplierID", supplierId).putExtra("BuyerIsComment", buyerIsComment)
					.putExtra("SellerCommentResultType", sellerCommentResultType)
					.putExtra("ServiceAttitudePoint", serviceAttitudePoint)
					.putExtra("TransportationCostPoint", transportationCostPoint)
					.putExtra("TransportLimitationPoint", transportLimitationPoint)
					.putExtra("GoodsSafetyPoint", goodsSafetyPoint).putExtra("CommentContent", commentContent), 1);
			break;
		case R.id.llTrack:
			// The from and to addresses are read from the goods address views, so they carry
			// whatever text those views show at click time.
			startActivity(new Intent(context, WayBillTrackActivity.class).putExtra("wayBillNum", wayBillNum)
					.putExtra("whiteListIsReply", whiteListIsReply).putExtra("locationMobileExist", locationMobileExist)
					.putExtra("LOCATIONMOBILE", locationMobile)
					.putExtra("fromAddress", tvGoodsStartDetailsAddress.getText().toString())
					.putExtra("toAddress", tvGoodsEndDetailsAddress.getText().toString()));
			break;
		case R.id.btnCallShipper:
			// Each call button passes the phone and contact name currently shown in its section's
			// views to the shared dialog helper.
			dialogHelper.displayCallDialog(tvLinkPhone.getText().toString(), tvLinkMan.getText().toString());
			break;
		case R.id.btnCallLine:
			dialogHelper.displayCallDialog(tvLineLinkPhone.getText().toString(), tvLineLinkMan.getText().toString());
			break;
		case R.id.btnCallDriver:
			dialogHelper.displayCallDialog(tvCarLinkPhone.getText().toString(), tvCarLinkMan.getText().toString());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any RESULT_OK reply reloads the details.
		if (resultCode == RESULT_OK) {
			loadDetails();
		}
	}
}
