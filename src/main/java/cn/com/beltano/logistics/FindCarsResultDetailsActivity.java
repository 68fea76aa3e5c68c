/*
 * Shows one car-source record, chosen by the "sourceId" intent extra. init injects views, opens
 * the user-info preferences, disables both action buttons and calls loadDetails. loadDetails posts
 * the stored phone, password and source id, and hands the reply to CarDetailsCallback. The call
 * button branches on the login flag and the saved "status" value. The send button opens
 * SendGoodsActivity with car, unless the car's owner is the current user. When the user comes back
 * from the login screen opened here, onResume reloads the details once.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import cn.com.beltano.entity.MyCar;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DeleteConfirmPopup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 车源详情
 */
@SuppressLint("NewApi")
public class FindCarsResultDetailsActivity extends Activity {
	@ViewInject(R.id.btnLeft)
	private Button backButton;
	@ViewInject(R.id.tvTitle)
	private TextView titleView;

	@ViewInject(R.id.tvFromArea)
	TextView fromAreaView;
	@ViewInject(R.id.tvToArea)
	TextView toAreaView;
	@ViewInject(R.id.tvReleaseTime)
	TextView releaseTimeView;
	@ViewInject(R.id.tvLicenseNumber)
	TextView licenseNumberView;
	@ViewInject(R.id.tvCarType)
	TextView carTypeView;
	@ViewInject(R.id.tvCarLength)
	TextView carLengthView;
	@ViewInject(R.id.tvCarLoad)
	TextView carLoadView;
	@ViewInject(R.id.tvEffectiveTime)
	TextView effectiveTimeView;
	@ViewInject(R.id.tvGuaranteeValue)
	TextView guaranteeValueView;
	@ViewInject(R.id.tvLinkMan)
	TextView linkManView;
	@ViewInject(R.id.tvLinkPhone)
	TextView linkPhoneView;
	@ViewInject(R.id.tvRemark)
	TextView remarkView;

	@ViewInject(R.id.btnMakeCall)
	private Button makeCallButton;
	@ViewInject(R.id.btnSendCar)
	private Button sendCarButton;

	@ViewInject(R.id.tvAuthenticationStatus)
	TextView authStatusView;

	@ViewInject(R.id.tvStartAddress)
	TextView startAddressView;
	@ViewInject(R.id.tvEndAddress)
	TextView endAddressView;

	DeleteConfirmPopup authPopup;
	SharedPreferences preferences;
	Dialog progressDialog;
	Context context = this;
	private CommonUtils dialogUtils = new CommonUtils(context);
	List unusedList = null;
	String callBackMessage = "";
	String callBackState = "";
	String callBackCode = "";
	/**
	 * Starts null; the call branch checks it before use, and it is the object passed on as the
	 * "myCar" extra.
	 */
	MyCar car = null;
	/**
	 * Stays "" when the intent has no usable "sourceId"; in that case an empty carSourceId is
	 * sent.
	 */
	private String sourceId = "";

	public void init() {
		ViewUtils.inject(this);
		preferences = getSharedPreferences(DataManager.PREFERENCE_USER_INFO,
				Context.MODE_PRIVATE);
		titleView.setText(getString(R.string.car_source_details));
		backButton.setVisibility(View.VISIBLE);
		// Both action buttons start unclickable; the public enableButtons method reverses this.
		disableButtons();

		progressDialog = dialogUtils.showProgressDialog(context,
				getString(R.string.loading));
		Intent intent = getIntent();
		// TextUtils.isEmpty covers both a missing extra (null) and an empty one, so sourceId keeps
		// its "" default in either case.
		if (!TextUtils.isEmpty(intent.getStringExtra("sourceId"))) {
			sourceId = intent.getStringExtra("sourceId");
		}
		// Needs preferences and progressDialog, which are set above; calling it any earlier would
		// throw a NullPointerException.
		loadDetails();
	}

	public void enableButtons() {
		makeCallButton.setClickable(true);
		sendCarButton.setClickable(true);
	}

	public void disableButtons() {
		makeCallButton.setClickable(false);
		sendCarButton.setClickable(false);
	}

	public void loadDetails() {
		progressDialog.show();
		String username = preferences.getString("phone", "");
		String pwd = preferences.getString("password", "");
		RequestParams requestParams = new RequestParams();
		String url = getString(R.string.server_url)
				+ "api/wlpt/carsource/findCarSourceDetails?";
		requestParams.addQueryStringParameter("USERNAME", username);
		// Only PASSWORD goes in the body; USERNAME, carSourceId and SCANTYPE travel in the query
		// string.
		requestParams.addBodyParameter("PASSWORD", pwd);
		requestParams.addQueryStringParameter("carSourceId", sourceId);
		requestParams.addQueryStringParameter("SCANTYPE",
				getString(R.string.SCANTYPE));

		HttpUtils http = new HttpUtils();
		// 1000 * 10 = 10000 ms cache expiry for this HttpUtils instance.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new CarDetailsCallback(this, requestParams));
	}

	@OnClick({ R.id.btnLeft, R.id.btnMakeCall, R.id.btnSendCar })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.btnLeft: {
			finish();
			break;
		}
		case R.id.btnMakeCall: {
			if (preferences.getBoolean("is_login", false)) {
				if (car != null) {
					// "status" defaults to "0". A value of "2" opens the call dialog with the
					// car's phone and contact, "1" only shows a toast, and any other value shows
					// the prompt popup built below.
					if (preferences.getString("status", "0").equals("2")) {
						dialogUtils.displayCallDialog(car.getLinkPhone(),
								car.getLinkMan());
					} else if (preferences.getString("status", "0").equals("1")) {
						Toast.makeText(context, R.string.rz_toast,
								Toast.LENGTH_LONG).show();
					} else {
						String textTip = context.getResources().getString(
								R.string.rz_isORnot);
						String btnOk = context.getResources().getString(
								R.string.rz_is);
						AuthPromptClickListener authPopupListener = new AuthPromptClickListener(
								this);
						authPopup = new DeleteConfirmPopup(
								(Activity) context, authPopupListener, textTip,
								btnOk);
						authPopup
								.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						// 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL (80 | 1), so the popup
						// sits at the bottom centre of the llCars view's window with no offset.
						authPopup.showAtLocation(
								(View) findViewById(R.id.llCars), 81,
								0, 0);
					}
				}
			} else {
				Intent toSignIn = new Intent(context, LoginActivity.class);
				startActivity(toSignIn);
				// Records in CommonUtils that the login screen was opened from here; onResume
				// reads and clears this flag.
				dialogUtils.setGoLogin(context, true);
			}
			break;
		}
		case R.id.btnSendCar: {
			if (preferences.getBoolean("is_login", false)) {
				String myUserid = preferences.getString("user_id", "");
				// Compares the saved "user_id" (default "") with the car's owner id; on a match a
				// toast appears instead of the next screen.
				if (myUserid.equals(car.getUserId())) {
					Toast.makeText(context, getString(R.string.can_not_deal),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent send = new Intent();
					Bundle extras = new Bundle();
					// MyCar travels through the Bundle as a Serializable under the "myCar" key.
					extras.putSerializable("myCar", car);
					send.putExtras(extras);
					send.setClass(context, SendGoodsActivity.class);
					startActivity(send);
				}
			} else {
				Intent toSignIn = new Intent(context, LoginActivity.class);
				startActivity(toSignIn);
				dialogUtils.setGoLogin(context, true);
			}
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_cars_result_details);
		init();
	}

	@Override
	protected void onResume() {
		// Reloads only when the user is now signed in and the go-login flag is set. The flag is
		// cleared first, so later resumes do not reload. Example: the user signs in after tapping
		// call and comes back, so is_login and the flag are both true and one reload runs. On the
		// next resume the flag is false and nothing reloads.
		if (preferences.getBoolean("is_login", false)
				&& dialogUtils.isGoLogin(context)) {
			dialogUtils.setGoLogin(context, false);
			loadDetails();
		}
		super.onResume();
	}
}
