/*
 * Lets the user set up location tracking for one waybill: an interval and a duration, each with a
 * selectable unit, a fee worked out from them, and a choice of paying by red packet or by account
 * balance. Each onResume sends a check request (requestType 0), and the commit button sends the
 * open request (requestType 1) only after local checks pass; both go through requestOpenLocation
 * to OpenLocationRequestCallback. Unit choices come back from ChooseConditionActivity through
 * onActivityResult, which updates the conversion factors and recalculates the fee. Status fields
 * such as locationEnabled, balance and redPacketAmount are package-visible, and submitOpenLocation
 * reads them as they stand when the user commits.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

public class OpenLocationServiceActivity extends Activity {
	/**
	 * Static, so its value is shared by every instance of this screen; it selects which endpoint
	 * requestOpenLocation calls, 0 for the check and 1 for opening.
	 */
	static int requestType = 0;

	@ViewInject(R.id.tvTitle)
	private TextView titleText;
	@ViewInject(R.id.tvWayBillNum)
	private TextView wayBillNumText;
	@ViewInject(R.id.tvLocateTips)
	TextView locateTipsText;
	@ViewInject(R.id.tvOpenLocation)
	TextView openLocationText;
	@ViewInject(R.id.tvStartAddress)
	private TextView startAddressText;
	@ViewInject(R.id.tvEndAddress)
	private TextView endAddressText;

	@ViewInject(R.id.etFrequency)
	EditText frequencyEdit;
	@ViewInject(R.id.tvFquencyUnit)
	TextView frequencyUnitText;
	@ViewInject(R.id.tvFrequencyTips)
	TextView frequencyTipsText;

	@ViewInject(R.id.etLocationPeriod)
	EditText periodEdit;
	@ViewInject(R.id.tvPeriodUnit)
	TextView periodUnitText;
	@ViewInject(R.id.tvPeriodTips)
	TextView periodTipsText;

	@ViewInject(R.id.tvFeeCount)
	private TextView feeText;

	@ViewInject(R.id.rbRedPacketPay)
	private RadioButton redPacketRadio;
	@ViewInject(R.id.rbBalancePay)
	private RadioButton balanceRadio;
	@ViewInject(R.id.tvPayWithRedPacket)
	TextView payWithRedPacketText;
	@ViewInject(R.id.tvPayWithBalance)
	TextView payWithBalanceText;

	Dialog loadingDialog;
	private SharedPreferences userPrefs;

	Context context = this;
	private CommonUtils dialogHelper = new CommonUtils(this);

	String phone = "", password = "", apiPath = "";

	/**
	 * Unit choices returned by ChooseConditionActivity; index 0 is sent as type 1 and any other
	 * index as type 2.
	 */
	private int frequencyUnitIndex = 0, periodUnitIndex = 0;
	private String wayBillNum = "";

	// 选择条件时的所用因子
	private int frequencyUnitFactor = 1; // 频率单位的换算因子；
	/**
	 * Set from periodUnitIndex: 60 for index 0 and 60 × 24 = 1440 for index 1; with the interval's
	 * index 0 at factor 1, both values are scaled to the same unit before calculateFee compares
	 * them.
	 */
	private int periodUnitFactor = 60; // 时长单位的换算因子；

	/**
	 * Passed to WayBillTrackActivity as whiteListIsReply, starting as N.
	 */
	String whiteListReply = "N";

	// 定位是否有效
	boolean locationEnabled = false;
	// 运单承运车来定位手机号是否存在
	boolean locationMobileExist = false;

	// 所选条件的中文名称
	String chosenLabel = "";

	// 开通定位费用
	private double fee = 0;

	// 账户余额
	double balance = 0;
	// 红包余额
	double redPacketAmount = 0;

	// 初始化控件及变量
	public void initViews() {
		ViewUtils.inject(this);
		titleText.setText(getString(R.string.title_way_bill_location));
		userPrefs = context.getSharedPreferences(
				DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		loadingDialog = dialogHelper.showProgressDialog(context,
				getString(R.string.loading));
		locateTipsText
				.setText("检测到运单承运车辆定位手机号未授权定位功能，请通知司机短信回复Y授权定位。");

		// Both balances show 0 at first; the balance option is checked by default, so a request
		// sends PAYWAY webbalance unless the user picks red packet.
		payWithRedPacketText.setText("使用红包支付(当前红包：" + 0 + "元)");
		payWithBalanceText.setText("使用账户余额(当前余额：" + 0 + "元)");
		balanceRadio.setChecked(true);

		// The watcher fields are initialized when the object is constructed, before onCreate, so
		// they are non-null here even though they are declared later in the class.
		frequencyEdit.addTextChangedListener(frequencyWatcher);
		periodEdit.addTextChangedListener(periodWatcher);

		// Without extras, wayBillNum stays empty and is sent as an empty ORDERNO.
		if (getIntent().getExtras() != null) {
			wayBillNum = getIntent().getExtras().getString("wayBillNum");

			wayBillNumText.setText(wayBillNum);
			startAddressText.setText(getIntent().getExtras().getString(
					"fromArea"));
			endAddressText.setText(getIntent().getExtras().getString("toArea"));
		}
	}

	// 频率的文本监听器
	TextWatcher frequencyWatcher = new LocationIntervalWatcher(this);

	// 定位时长的文本监听器
	TextWatcher periodWatcher = new LocationDurationWatcher(this);

	// 有选择时的跳转
	public void chooseCondition(int chooseType) {
		Intent intent = new Intent();
		intent.putExtra("chooseType", chooseType);
		intent.setClass(this, ChooseConditionActivity.class);
		// The chooseType doubles as the request code, so onActivityResult can tell 10017 (interval
		// unit) apart from 10018 (duration unit).
		startActivityForResult(intent, chooseType);
	}

	// 提交开通定位
	public void submitOpenLocation() {
		// The checks run in this order and stop at the first failure: authorisation, empty
		// interval, empty duration, then funds in whichever payment option is selected; only when
		// all pass is requestType switched to 1 and the order sent.
		if (locationEnabled) {
			if (frequencyEdit.getText().toString().trim().equals("")) {
				Toast.makeText(context, "请填写定位频率！", Toast.LENGTH_SHORT).show();
			} else if (periodEdit.getText().toString().trim().equals("")) {
				Toast.makeText(context, "请填写定位时长！", Toast.LENGTH_SHORT).show();
			} else if (redPacketRadio.isChecked() && fee > redPacketAmount) {
				Toast.makeText(context, "您的红包余额不足，请充值后开通定位！",
						Toast.LENGTH_SHORT).show();
			} else if (balanceRadio.isChecked() && fee > balance) {
				Toast.makeText(context, "您的账户余额不足，请充值后开通定位！",
						Toast.LENGTH_SHORT).show();
			} else {
				requestType = 1;
				requestOpenLocation();
			}

		} else {
			Toast.makeText(context,
					"检测到运单承运车辆定位手机号未授权定位功能，请通知司机短信回复Y授权定位。",
					Toast.LENGTH_LONG).show();
		}
	}

	// 在线程中检测手机号是否在白名单内或是否要求车主授权定位，然后进行定位操作
	public void requestOpenLocation() {
		loadingDialog.show();

		String savedPhone = userPrefs.getString("phone", "");
		String savedPassword = userPrefs.getString("password", "");

		String path = "";
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", savedPhone);
		params.addBodyParameter("PASSWORD", savedPassword);

		// requestType 0 sends only the credentials and ORDERNO to orderLbs; requestType 1 also
		// adds the payment way and both values with their unit types.
		if (requestType == 0) {// 检测是否在白名单或是否要求车主授权
			path = "api/wlpt/order/orderLbs?";
		} else if (requestType == 1) {// 提交开通定位
			params.addQueryStringParameter("PAYWAY",
					balanceRadio.isChecked() ? "webbalance" : "redpacket");
			params.addQueryStringParameter("LOCATIONRATE", frequencyEdit
					.getText().toString());
			params.addQueryStringParameter("LOCATIONRATETYPE",
					frequencyUnitIndex == 0 ? "1" : "2");
			params.addQueryStringParameter("LOCATIONTIMESECTION", periodEdit
					.getText().toString());
			params.addQueryStringParameter("LOCATIONTIMESECTIONTYPE",
					periodUnitIndex == 0 ? "1" : "2");

			path = "api/wlpt/order/openLocation?";
		}

		params.addQueryStringParameter("ORDERNO", wayBillNum);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		// Asynchronous; OpenLocationRequestCallback gets this activity and the params once the
		// server answers.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				getString(R.string.server_url) + path, params,
				new OpenLocationRequestCallback(this, params));
	}

	// 计算订单金额
	public void calculateFee() {
		// An empty field counts as 0, and any other text is parsed as a double.
		double frequency = frequencyEdit.getText().toString().equals("") ? 0
				: Double.parseDouble(frequencyEdit.getText().toString());
		double period = periodEdit.getText().toString().equals("") ? 0
				: Double.parseDouble(periodEdit.getText().toString());

		// A duration shorter than one interval is charged a single 0.15.
		if (period * periodUnitFactor < frequency * frequencyUnitFactor) {
			feeText.setText(0.15 + "元");
			fee = 0.15;
		} else {
			// Number of whole intervals in the duration; for example, interval 5 with factor 1 and
			// duration 2 with factor 60 gives 120 / 5 = 24, so the fee is 24 × 0.15 = 3.6.
			int number = (int) (period
					* periodUnitFactor / (frequency * frequencyUnitFactor));
			// Formatting to two decimals and parsing back trims the floating-point product before
			// it is shown.
			fee = Double.parseDouble(new DecimalFormat("###.00")
					.format(number * 0.15));
			// A partial interval is charged in full: interval 7 against duration 60 gives 8 whole
			// intervals (1.2) with remainder 4, so one more 0.15 is added.
			if (period * periodUnitFactor % (frequency * frequencyUnitFactor) > 0) {
				fee = fee + 0.15;
			}
			feeText.setText(fee + "元");
		}
	}

	// 从选择页面返回时触发
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10017: // 选择频率单位的返回码
			// Acts only when the chooser reports a choice; a cancel or missing data leaves the
			// unit, factor and fee unchanged.
			if (data != null && data.getBooleanExtra("isChosen", false) == true) {
				frequencyUnitText.setText(data.getStringExtra("chosenItem"));
				frequencyUnitIndex = data.getIntExtra("itemIndex", 0);
				// An index other than 0 or 1 keeps the previous factor, but the label and index
				// are still updated.
				if (frequencyUnitIndex == 0) {
					frequencyUnitFactor = 1;
				} else if (frequencyUnitIndex == 1) {
					frequencyUnitFactor = 60;
				}
				// The fee and hint are refreshed at once because the factor changed; an empty
				// interval shows as 0 in the hint.
				calculateFee();
				String frequencyValue = frequencyEdit.getText().toString();
				if (frequencyValue.equals("")) {
					frequencyTipsText.setText("即每隔0"
							+ frequencyUnitText.getText().toString() + "系统自动定位一次");
				} else {
					frequencyTipsText.setText("即每隔" + frequencyValue
							+ frequencyUnitText.getText().toString()
							+ "系统自动定位一次");
				}
			}
			break;

		case 10018: // 选择定位时长单位的返回码
			if (data != null && data.getBooleanExtra("isChosen", false) == true) {
				periodUnitText.setText(data.getStringExtra("chosenItem"));
				periodUnitIndex = data.getIntExtra("itemIndex", 0);
				if (periodUnitIndex == 0) {
					periodUnitFactor = 60;
				} else if (periodUnitIndex == 1) {
					periodUnitFactor = 60 * 24;
				}
				calculateFee();
				String periodValue = periodEdit.getText().toString();
				if (periodValue.equals("")) {
					periodTipsText.setText("定位开通后，0"
							+ periodUnitText.getText().toString()
							+ "内，系统按定位频率进行定位");
				} else {
					periodTipsText.setText("定位开通后，" + periodValue
							+ periodUnitText.getText().toString()
							+ "内，系统按定位频率进行定位");
				}
			}
			break;
		}
	}

	@OnClick({ R.id.tvOpenLocation, R.id.btnCommit, R.id.llFquencyUnit,
			R.id.llLocationPeriod, R.id.btnLeft })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.llFquencyUnit:
			chooseCondition(10017);
			break;
		case R.id.llLocationPeriod:
			chooseCondition(10018);
			break;
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnCommit:// 提交
			submitOpenLocation();
			break;
		// Opens the tracking screen with the current whitelist reply, both addresses, the waybill
		// number and the authorisation-phone flag, with isFromOpen set to true.
		case R.id.tvOpenLocation:// 开通定位
			Intent intent = new Intent();
			intent.setClass(context, WayBillTrackActivity.class);
			intent.putExtra("whiteListIsReply", whiteListReply);
			intent.putExtra("fromAddress", startAddressText.getText()
					.toString());
			intent.putExtra("toAddress", endAddressText.getText().toString());
			intent.putExtra("wayBillNum", wayBillNum);
			intent.putExtra("isFromOpen", true);
			intent.putExtra("locationMobileExist", locationMobileExist);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_location_service);
		initViews();
	}

	// 刷新页面时判断是否在白名单内
	@Override
	protected void onResume() {
		// Reset to 0 so every return to this screen checks authorisation again through orderLbs,
		// even after an open request set it to 1.
		requestType = 0;
		requestOpenLocation();
		super.onResume();
	}
}
