/*
 * Shows one line record, chosen by the "sourceId" extra, which is sent as LINEID. init injects
 * views, opens the user-info preferences, creates the progress dialog, disables both action
 * buttons and loads the incrementService string array. It then calls loadDetails, which posts the
 * stored credentials and hands the reply to FindLinesDetailsCallBack. The call button branches on
 * the login flag and the saved "status" value. The send-goods button opens SendGoodsToLineActivity
 * with line, unless its owner is the current user.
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
import cn.com.beltano.entity.MyLine;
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
 * 线路详情
 */
@SuppressLint("NewApi")
public class FindLinesResultDetailsActivity extends Activity {
	@ViewInject(R.id.btnLeft)
	private Button backButton;
	@ViewInject(R.id.tvTitle)
	private TextView titleView;

	@ViewInject(R.id.tvFromArea)
	TextView fromAreaView;
	@ViewInject(R.id.tvToArea)
	TextView toAreaView;
	@ViewInject(R.id.tvTransportWay)
	TextView transportWayView;
	@ViewInject(R.id.tvReferenceEffectiveTime)
	TextView referenceTimeView;

	@ViewInject(R.id.tvLightGoods)
	TextView lightGoodsView;
	@ViewInject(R.id.tvHeavyGoods)
	TextView heavyGoodsView;
	@ViewInject(R.id.tvLeastOneShot)
	TextView leastOneShotView;
	@ViewInject(R.id.tvIncrementService)
	TextView incrementServiceView;

	@ViewInject(R.id.tvLinkMan)
	TextView linkManView;

	@ViewInject(R.id.btnMakeCall)
	private Button makeCallButton;
	@ViewInject(R.id.btnSendGoods)
	private Button sendGoodsButton;

	@ViewInject(R.id.tvAuthenticationStatus)
	TextView authStatusView;

	@ViewInject(R.id.tvLinkPhone)
	TextView linkPhoneView;
	
	DeleteConfirmPopup authPopup;
	SharedPreferences preferences;
	Dialog progressDialog;
	Context context = this;
	private CommonUtils dialogUtils = new CommonUtils(context);
	List unusedList = null;
	String extraTextA = "";
	String extraTextB = "";
	String extraTextC = "";
	/**
	 * Filled in init from the incrementService array resource.
	 */
	String[] incrementServices;
	String[] unusedServices;
	/**
	 * Starts null; the call and send branches read its phone, contact and owner id.
	 */
	MyLine line = null;
	private String sourceId = "";

	public void init() {
		ViewUtils.inject(this);
		preferences = getSharedPreferences(DataManager.PREFERENCE_USER_INFO,
				Context.MODE_PRIVATE);
		titleView.setText(getString(R.string.lines_source_details));
		backButton.setVisibility(View.VISIBLE);

		progressDialog = dialogUtils.showProgressDialog(context,
				getString(R.string.loading));
		// Both action buttons start unclickable; the public enableButtons method reverses this.
		disableButtons();
		Intent intent = getIntent();
		// TextUtils.isEmpty treats a missing extra and an empty one alike, so sourceId keeps "" in
		// both cases.
		if (!TextUtils.isEmpty(intent.getStringExtra("sourceId"))) {
			sourceId = intent.getStringExtra("sourceId");
		}
		// Loaded before loadDetails is called, so the array is already set when any reply handler
		// runs afterwards on the main thread.
		incrementServices = getResources().getStringArray(
				R.array.incrementService);
		loadDetails();
	}

	public void enableButtons() {
		makeCallButton.setClickable(true);
		sendGoodsButton.setClickable(true);
	}

	public void disableButtons() {
		makeCallButton.setClickable(false);
		sendGoodsButton.setClickable(false);
	}

	/*
	 * api/wlpt/line/findLineInfoDetails [USERNAME PASSWORD LINEID SCANTYPE]
	 */
	public void loadDetails() {
		progressDialog.show();
		String username = preferences.getString("phone", "");
		String pwd = preferences.getString("password", "");
		RequestParams requestParams = new RequestParams();
		String url = getString(R.string.server_url)
				+ "api/wlpt/line/findLineInfoDetails?";
		requestParams.addQueryStringParameter("USERNAME", username);
		// PASSWORD goes in the request body, while USERNAME, LINEID and SCANTYPE go in the query
		// string.
		requestParams.addBodyParameter("PASSWORD", pwd);
		requestParams.addQueryStringParameter("LINEID", sourceId);
		requestParams.addQueryStringParameter("SCANTYPE",
				getString(R.string.SCANTYPE));

		HttpUtils http = new HttpUtils();
		// 1000 * 10 = 10000 ms cache expiry for this HttpUtils instance.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new FindLinesDetailsCallBack(this, requestParams));
	}

	@OnClick({ R.id.btnLeft, R.id.btnMakeCall, R.id.btnSendGoods })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.btnLeft: {
			finish();
			break;
		}
		case R.id.btnMakeCall: {
			if (preferences.getBoolean("is_login", false)) {
				// "status" defaults to "0". A value of "2" opens the call dialog with the line's
				// phone and contact, "1" shows a toast, and any other value shows the prompt
				// popup.
				if (preferences.getString("status", "0").equals("2")) {
					dialogUtils.displayCallDialog(line.getLinkPhone(),
							line.getLinkMan());
				} else if (preferences.getString("status", "0").equals("1")) {
					Toast.makeText(context, R.string.rz_toast,
							Toast.LENGTH_LONG).show();
				} else {
					String textTip = context.getResources().getString(
							R.string.rz_isORnot);
					String btnOk = context.getResources().getString(
							R.string.rz_is);
					FindLinesAuthClickListener authPopupListener = new FindLinesAuthClickListener(
							this);
					authPopup = new DeleteConfirmPopup((Activity) context,
							authPopupListener, textTip, btnOk);
					authPopup
							.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					// 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, so the popup appears at
					// the bottom centre of the llLines view's window.
					authPopup.showAtLocation((View) findViewById(R.id.llLines), 81, 0,
							0);
				}
			} else {
				Intent toSignIn = new Intent(context, LoginActivity.class);
				// Only opens LoginActivity; nothing in this class reloads the details once the
				// user signs in.
				startActivity(toSignIn);

			}
			break;
		}
		case R.id.btnSendGoods: {
			if (preferences.getBoolean("is_login", false)) {
				String myUserid = preferences.getString("user_id", "");
				// The saved "user_id" (default "") is compared with the line owner's id; only a
				// mismatch opens SendGoodsToLineActivity.
				if (!myUserid.equals(line.getUserId())) {
					Intent sendGoods = new Intent();
					Bundle extras = new Bundle();
					// MyLine travels through the Bundle as a Serializable under the "myLine" key.
					extras.putSerializable("myLine", line);
					sendGoods.putExtras(extras);
					sendGoods.setClass(context, SendGoodsToLineActivity.class);
					startActivity(sendGoods);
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
		// The layout must be set before init so that view injection and the popup anchor lookup
		// find their views.
		setContentView(R.layout.activity_find_lines_result_details);
		init();
	}
}
