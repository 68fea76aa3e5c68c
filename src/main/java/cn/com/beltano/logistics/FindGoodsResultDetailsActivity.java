/*
 * Shows one goods-source record, requested by the "sourceId" extra, which is sent as GOODSID. init
 * injects views, opens the user-info preferences, creates the progress dialog, disables both
 * action buttons and calls loadDetails. loadDetails posts the stored credentials to the
 * goods-detail endpoint and hands the reply to FindGoodsDetailsCallBack. The call button branches
 * on the login flag and the saved "status" value. The get-goods button opens SendCarActivity with
 * the goods record, unless its owner is the current user. Signed-out users are sent to
 * LoginActivity.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.entity.MyGoods;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DeleteConfirmPopup;
import cn.com.beltano.views.CustomProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 找货详情
 */
@SuppressLint("NewApi")
public class FindGoodsResultDetailsActivity extends Activity {
	@ViewInject(R.id.btnLeft)
	private Button backButton;
	@ViewInject(R.id.tvTitle)
	private TextView titleView;

	@ViewInject(R.id.tvFromArea)
	TextView fromAreaView;
	@ViewInject(R.id.tvToArea)
	TextView toAreaView;
	@ViewInject(R.id.tvSendGoodsTime)
	TextView sendTimeView;
	@ViewInject(R.id.tvGoodsName)
	TextView goodsNameView;
	@ViewInject(R.id.tvGoodsType)
	TextView goodsTypeView;
	@ViewInject(R.id.tvCarTypeRequire)
	TextView carTypeRequireView;
	@ViewInject(R.id.tvCarLengthRequire)
	TextView carLengthRequireView;
	@ViewInject(R.id.tvGoodsWorth)
	TextView goodsWorthView;
	@ViewInject(R.id.tvGoodsWeight)
	TextView goodsWeightView;
	@ViewInject(R.id.tvTransportWay)
	TextView transportWayView;

	@ViewInject(R.id.tvEffectiveTime)
	TextView effectiveTimeView;
	@ViewInject(R.id.tvGuaranteeValue)
	TextView guaranteeValueView;
	@ViewInject(R.id.tvLinkMan)
	TextView linkManView;
	@ViewInject(R.id.tvRemark)
	TextView remarkView;

	@ViewInject(R.id.btnMakeCall)
	private Button makeCallButton;
	@ViewInject(R.id.btnGetGoods)
	Button getGoodsButton;

	@ViewInject(R.id.tvAuthenticationStatus)
	TextView authStatusView;
	@ViewInject(R.id.tvLinkPhone)
	TextView linkPhoneView;

	@ViewInject(R.id.tvStartAddress)
	TextView startAddressView;
	@ViewInject(R.id.tvEndAddress)
	TextView endAddressView;
	

	DeleteConfirmPopup authPopup;
	SharedPreferences preferences;
	/**
	 * Holds whatever showProgressDialog returns, stored under the CustomProgressDialog type;
	 * loadDetails shows it before every request.
	 */
	CustomProgressDialog progressDialog;	
	Context context = this;
	private CommonUtils dialogUtils = new CommonUtils(context);
	List unusedList = null;
	String extraTextA = "";
	String extraTextB = "";
	String extraTextC = "";
	/**
	 * Starts null; the call branch checks it first, and the get-goods branch adds it to the extras
	 * only when it is non-null.
	 */
	MyGoods goods = null;
	private String sourceId = "";

	public void init() {
		ViewUtils.inject(this);
		preferences = getSharedPreferences(DataManager.PREFERENCE_USER_INFO,
				Context.MODE_PRIVATE);
		titleView.setText(getString(R.string.goods_source_details));
		backButton.setVisibility(View.VISIBLE);
		progressDialog = dialogUtils.showProgressDialog(context,
				getString(R.string.loading));

		// Both action buttons start unclickable; the public enableButtons method makes them
		// clickable again.
		disableButtons();
		Intent intent = getIntent();
		// TextUtils.isEmpty treats a missing extra and an empty one alike, so sourceId stays "" in
		// both cases.
		if (!TextUtils.isEmpty(intent.getStringExtra("sourceId"))) {
			sourceId = intent.getStringExtra("sourceId");
		}
		// Must come after preferences and progressDialog are set, because loadDetails reads both
		// immediately.
		loadDetails();
	}	

	public void enableButtons() {
		makeCallButton.setClickable(true);
		getGoodsButton.setClickable(true);
	}

	public void disableButtons() {
		makeCallButton.setClickable(false);
		getGoodsButton.setClickable(false);
	}

	public void loadDetails() {
		progressDialog.show();
		String username = preferences.getString("phone", "");
		String pwd = preferences.getString("password", "");
		RequestParams requestParams = new RequestParams();
		String url = getString(R.string.server_url)
				+ "api/wlpt/goods/findGoodsSourceDetails?";
		requestParams.addQueryStringParameter("USERNAME", username);
		// PASSWORD goes in the request body, while the other three values go in the query string.
		requestParams.addBodyParameter("PASSWORD", pwd);
		requestParams.addQueryStringParameter("SCANTYPE",
				getString(R.string.SCANTYPE));
		requestParams.addQueryStringParameter("GOODSID", sourceId);

		HttpUtils http = new HttpUtils();
		// 1000 * 10 = 10000 ms cache expiry for this HttpUtils instance.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new FindGoodsDetailsCallBack(this, requestParams));
	}

	@OnClick({ R.id.btnLeft, R.id.btnMakeCall, R.id.btnGetGoods })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.btnLeft: {
			finish();
			break;
		}
		case R.id.btnMakeCall: {
			if (preferences.getBoolean("is_login", false)) {
				if (goods != null) {
					// "status" defaults to "0". A value of "2" opens the call dialog, "1" only
					// shows a toast, and anything else builds the prompt popup below.
					if (preferences.getString("status", "0").equals("2")) {
						dialogUtils.displayCallDialog(goods.getLinkPhone(),
								goods.getLinkMan());
					} else if (preferences.getString("status", "0").equals("1")) {
						Toast.makeText(context, R.string.rz_toast,
								Toast.LENGTH_LONG).show();
					} else {
						String textTip = context.getResources().getString(
								R.string.rz_isORnot);
						String btnOk = context.getResources().getString(
								R.string.rz_is);
						FindGoodsAuthClickListener authPopupListener = new FindGoodsAuthClickListener(
								this);
						authPopup = new DeleteConfirmPopup((Activity) context,
								authPopupListener, textTip, btnOk);
						authPopup
								.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						// 81 equals Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, which places the
						// popup at the bottom centre of the llGoods view's window.
						authPopup.showAtLocation((View) findViewById(R.id.llGoods), 81,
								0, 0);
					}
				}
			} else {
				Intent toSignIn = new Intent(context, LoginActivity.class);
				// Only starts LoginActivity; no go-login flag is set here, and nothing in this
				// class reloads the details after sign-in.
				startActivity(toSignIn);

			}
			break;
		}
		case R.id.btnGetGoods: {
			if (preferences.getBoolean("is_login", false)) {
				String myUserid = preferences.getString("user_id", "");
				// The saved "user_id" (default "") is compared with the goods owner; only a
				// mismatch opens SendCarActivity.
				if (!myUserid.equals(goods.getUserId())) {
					Intent sendCar = new Intent();
					Bundle extras = new Bundle();
					if (goods != null) {
						// Without goods, SendCarActivity starts with no "myGoods" extra at all.
						extras.putSerializable("myGoods", goods);
						sendCar.putExtras(extras);
					}
					sendCar.setClass(context, SendCarActivity.class);
					startActivity(sendCar);
				} else {
					Toast.makeText(context, getString(R.string.can_not_deal),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent toSignIn = new Intent(context, LoginActivity.class);
				startActivity(toSignIn);

			}
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because ViewUtils.inject looks the widgets up in it.
		setContentView(R.layout.activity_find_goods_result_details);
		init();		
	}	
}
