/*
 * Collects a new waybill (goods, route, date, weight, vehicle requirement and contact) and posts
 * it to the server's carOrderTrade endpoint. onCreate inflates the layout and calls initView,
 * which binds views and click handlers, fills the contact fields from saved user preferences and,
 * when a MyCar extra is passed, shows that vehicle and locks the route and vehicle fields.
 * Selection rows open picker activities for a result, and onActivityResult sends each reply back
 * to its view by the request code that started it. The submit button runs validateAndSubmit, which
 * stops at the first failing check with a toast and otherwise calls sendOrder.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.entity.MyCar;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DateUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;

/**
 * 填写新运单
 * 
 */
public class SendGoodsActivity extends Activity {
	@ViewInject(R.id.tvTitle)
	private TextView titleView;// 标题

	// 车源信息
	@ViewInject(R.id.tvCarNumber)
	private TextView carNumberView;
	@ViewInject(R.id.tvCarStartAddress)
	private TextView carStartAddressView;
	@ViewInject(R.id.tvCarStartDetailAddress)
	private TextView carStartDetailAddressView;
	@ViewInject(R.id.tvCarEndAddress)
	private TextView carEndAddressView;
	@ViewInject(R.id.tvCarEndDetailAddress)
	private TextView carEndDetailAddressView;
	@ViewInject(R.id.tvCarType)
	private TextView carTypeView;
	@ViewInject(R.id.tvCarLength)
	private TextView carLengthView;
	@ViewInject(R.id.tvCarLoad)
	private TextView carLoadView;
	@ViewInject(R.id.tvCarRemainLoad)
	private TextView carRemainLoadView;
	@ViewInject(R.id.tvSendCarDate)
	private TextView carDepartureDateView;
	@ViewInject(R.id.tvCarEffectiveDay)
	private TextView carEffectiveDayView;
	@ViewInject(R.id.tvCarRemark)
	private TextView carRemarkView;
	@ViewInject(R.id.tvCarLinkMan)
	private TextView carLinkManView;
	@ViewInject(R.id.tvCarLinkPhone)
	private TextView carLinkPhoneView;

	@ViewInject(R.id.etGoodsName)
	private EditText goodsNameInput; // 货物名称

	@ViewInject(R.id.llStartAddress)
	private LinearLayout startAddressLayout;
	@ViewInject(R.id.tvStartAddress)
	private TextView startAddressView; // 出发地
	@ViewInject(R.id.etStartDetailAddress)
	private EditText startDetailAddressInput; // 出发地详细地址
	@ViewInject(R.id.llEndAddress)
	private LinearLayout endAddressLayout;
	@ViewInject(R.id.tvEndAddress)
	private TextView endAddressView; // 目的地
	@ViewInject(R.id.etEndDetailAddress)
	private EditText endDetailAddressInput; // 目的地详细地址

	@ViewInject(R.id.llSendGoodsTime)
	private LinearLayout sendGoodsTimeLayout; // 时间所在的layout
	@ViewInject(R.id.tvSendGoodsDate)
	TextView sendGoodsDateView; // 日期
	@ViewInject(R.id.tvSendGoodsTime)
	TextView sendGoodsTimeView; // 时间

	@ViewInject(R.id.etEffectiveDay)
	private EditText effectiveDayInput; // 有效天数
	@ViewInject(R.id.tvGoodsType)
	private TextView goodsTypeView; // 货物类型
	@ViewInject(R.id.etGoodsWeight)
	private EditText goodsWeightInput; // 货物重量
	@ViewInject(R.id.tvTransportWay)
	private TextView transportWayView; // 发货方式

	@ViewInject(R.id.llCarTypeRequire)
	private LinearLayout carTypeRequireLayout; // 车型需求所在的layout
	@ViewInject(R.id.tvCarTypeRequire)
	private TextView carTypeRequireView; // 车型需求
	@ViewInject(R.id.etCarLengthRequire)
	private EditText carLengthRequireInput; // 车长需求
	@ViewInject(R.id.etRemark)
	private EditText remarkInput; // 备注

	@ViewInject(R.id.etLinkMan)
	private EditText linkManInput; // 联系人
	@ViewInject(R.id.etContactNumber)
	private EditText contactNumberInput; // 联系电话

	@ViewInject(R.id.etGoodsWorth)
	private EditText goodsWorthInput; // 货物价值

	/**
	 * Alias of the activity itself, used wherever a Context is needed for toasts, preferences and
	 * dialogs.
	 */
	Context context = this;

	// 时间选择器
	private Calendar calendar;
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	/**
	 * initView seeds these from the current clock.
	 */
	int selectedYear; // 选中的时间
	int selectedMonth;
	int selectedDay;
	int selectedHour;
	int selectedMinute;

	private SharedPreferences userPreferences; // 存储用户信息

	// 选择器
	private static int START_ADDRESS_REQUEST_CODE = 100; // 发货地
	private static int END_ADDRESS_REQUEST_CODE = 200;// 收货地
	/**
	 * Empty until initView copies them from the car source or onActivityResult copies a picked
	 * area.
	 */
	private String fromProvince = "";
	private String toProvince = "";
	private String fromCity = "";
	private String toCity = "";
	private String fromDistrict = "";
	private String toDistrict = "";
	private String fromDetailAddress = ""; // 出发地详细地址
	private String toDetailAddress = ""; // 目的地详细地址
	private String carTypeRequire = ""; // 车型需求
	private String transportWay = ""; // 发货方式
	private String goodsType = ""; // 货物类型

	Dialog loadingDialog;
	private CommonUtils commonUtils = new CommonUtils(this);

	String callBackMessage = "";
	String callBackState = "";
	String callBackCode = "";

	private MyCar myCar = null; // 传递过来的车源信息
	/**
	 * Stays empty for a waybill not tied to a car source; sendOrder sends it as CARSOURCEID either
	 * way.
	 */
	private String carSourceId = ""; // 车源的ID

	/**
	 * 「初始化」
	 */
	public void initView() {
		// Fills the @ViewInject fields and binds the @OnClick handler; it needs the layout already
		// set, and every field access below depends on it having run.
		ViewUtils.inject(this);

		// With the time row hidden only the date is entered, so SENDTIME carries the date text
		// alone.
		sendGoodsTimeLayout.setVisibility(View.GONE); // “发货时间”所在的布局不可见

		titleView.setText(getString(R.string.title_fill_way_bill)); // 设置标题

		// 获取用户信息（用户名手机号）
		userPreferences = context.getSharedPreferences(
				DataManager.PREFERENCE_USER_INFO, 0);
		linkManInput.setText(userPreferences.getString("name", "")); // 联系人姓名
		contactNumberInput.setText(userPreferences.getString("phone", "")); // 联系人手机号

		// 进度条弹窗的初始化
		loadingDialog = commonUtils.showProgressDialog(context,
				getString(R.string.loading));

		// 时间选择器
		calendar = Calendar.getInstance();
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH);
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
		selectedMinute = calendar.get(Calendar.MINUTE);

		// Extras mean the screen was opened for a given car source; the cast assumes the bundle
		// holds a "myCar" entry.
		if (getIntent().getExtras() != null) {
			// 传递过来的车源信息
			myCar = (MyCar) getIntent().getExtras()
					.getSerializable("myCar");

			carSourceId = myCar.getSourceId(); // 保存“车源ID”信息

			// 保存“出发地”信息
			fromProvince = myCar.getFromProvince();
			fromCity = myCar.getFromCity();
			fromDistrict = myCar.getFromDistrict();
			fromDetailAddress = myCar.getFromDetailsAddress();

			// 保存“目的地”信息
			toProvince = myCar.getToProvince();
			toCity = myCar.getToCity();
			toDistrict = myCar.getToDistrict();
			toDetailAddress = myCar.getToDetailsAddress();

			carNumberView.setText(myCar.getCarNumber()); // 车牌号

			// “出发地”信息
			carStartAddressView.setText(fromProvince + fromCity + fromDistrict);

			// “目的地”信息
			carEndAddressView.setText(toProvince + toCity + toDistrict);

			carTypeView.setText(myCar.getCarType()); // 车型
			carLengthView.setText(myCar.getCarLength()
					+ getString(R.string.unit_meter)); // 车长
			carLoadView.setText(myCar.getCarLoad()
					+ getString(R.string.unit_ton)); // 载重
			carRemainLoadView.setText(myCar.getRemainLoad()
					+ getString(R.string.unit_ton)); // 剩余载重
			// Keeps only the first ten characters, the form the date check later parses as
			// yyyy-MM-dd; a non-empty value shorter than ten characters makes substring throw.
			carDepartureDateView
					.setText(TextUtils.isEmpty(myCar.getDepartureTime()) ? ""
							: myCar.getDepartureTime().substring(0, 10)); // 出发时间
			carEffectiveDayView.setText(myCar.getEffectiveDay()
					+ getString(R.string.unit_day)); // 有效天数
			carRemarkView.setText(myCar.getRemarks()); // 备注
			carLinkManView.setText(myCar.getLinkMan()); // 联系人
			carLinkPhoneView.setText(myCar.getLinkPhone()); // 联系电话

			// 保存“出发地”信息，并设置“发货地”
			startAddressView.setText(fromProvince + fromCity + fromDistrict);
			// 保存“目的地”信息，并设置“收货地”
			endAddressView.setText(toProvince + toCity + toDistrict);
			carStartDetailAddressView.setText(fromDetailAddress); // 详细出发地
			carEndDetailAddressView.setText(toDetailAddress); // 详细目的地
			// Pre-filled with the same date, so submission can pass the date check without opening
			// the picker.
			sendGoodsDateView
					.setText(TextUtils.isEmpty(myCar.getDepartureTime()) ? ""
							: myCar.getDepartureTime().substring(0, 10)); // 发货日期

			// “车型需求”
			carLengthRequireInput.setText(myCar.getCarLength()); // 车长
			carTypeRequireView.setText(myCar.getCarType()); // 车型

			// 让“发货地”、“收货地”、“车型需求”、“车长需求”不可选，即不能修改
			startAddressLayout.setEnabled(false);
			endAddressLayout.setEnabled(false);
			carTypeRequireLayout.setEnabled(false);
			carLengthRequireInput.setEnabled(false);
		}
	}

	/**
	 * 「跳转到【选择条件】页面」
	 * 
	 * @param requestCode
	 */
	public void openChooseCondition(int requestCode) {
		// The request code also goes in as the chooseType extra, so the page receives the same
		// number that later selects the onActivityResult branch.
		Intent intent = new Intent();
		intent.putExtra("chooseType", requestCode);
		intent.setClass(this, ChooseConditionActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 「选择日期」
	 */
	public void showDatePicker(DatePickerDialog.OnDateSetListener mListener,
			int year, int monthOfYear, int dayOfMonth) {
		// A new dialog replaces the field on each call; updateDate repeats the values given to the
		// constructor.
		datePickerDialog = new DatePickerDialog(SendGoodsActivity.this,
				mListener, year, monthOfYear, dayOfMonth);
		datePickerDialog.updateDate(year, monthOfYear, dayOfMonth);
		datePickerDialog.show();
	}

	/**
	 * 「选择时间」
	 * 
	 * @param mListener
	 * @param hourOfDay
	 * @param minute
	 */
	public void showTimePicker(TimePickerDialog.OnTimeSetListener mListener,
			int hourOfDay, int minute, boolean is24HourView) {
		// A new dialog replaces the field on each call; updateTime repeats the constructor values.
		timePickerDialog = new TimePickerDialog(context, mListener, hourOfDay,
				minute, is24HourView);
		timePickerDialog.updateTime(hourOfDay, minute);
		timePickerDialog.show();
	}

	/**
	 * 「跳转到【选择地区】页面」
	 * 
	 * @param isRelease
	 * @param requestCode
	 */
	public void openChooseArea(boolean isRelease, int requestCode) {
		Intent intent = new Intent();
		// Both address rows on this screen pass true here.
		intent.putExtra("isRelease", isRelease);
		intent.setClass(this, ChooseAreaActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 「发货日期赋值」
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new SendGoodsDateSetListener(
			this);

	/**
	 * 「发货时间赋值」
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new SendGoodsTimeSetListener(
			this);

	/**
	 * 「验证并提交数据」
	 */
	public void validateAndSubmit() {
		// Checked first because the next statement compares this text as a date.
		if (sendGoodsDateView.getText().toString().trim().equals("")) {
			Toast.makeText(context, "请选择始发货日期！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 始发货时间是否不早于当前时间
		boolean validateTime = DateUtils.isBeforeOrEqual(
				DateUtils.formatCurrentDate("yyyy-MM-dd"), sendGoodsDateView
						.getText().toString(), "yyyy-MM-dd");

		// 货物名称
		if (goodsNameInput.getText().toString().trim().equals("")) {
			Toast.makeText(context, "请填写货物名称！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 验证发货地
		if (startAddressView.getText().toString().trim().equals("")) {
			Toast.makeText(context, "请选择始发地！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 验证目的地
		if (endAddressView.getText().toString().trim().equals("")) {
			Toast.makeText(context, "请选择目的地！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 发货时间是否不早于当前时间
		if (!validateTime) {
			Toast.makeText(context, "发货时间不能小于当前时间！", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 验证有效天数
		if (effectiveDayInput.getText().toString().trim().equals("")) {
			Toast.makeText(context, "请填写有效天数！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 货物重量
		if (goodsWeightInput.getText().toString().trim().equals("")) {
			Toast.makeText(context, "请填写货物重量！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 车型需求
		if (carTypeRequireView.getText().toString().trim().equals("")
				|| carTypeRequireView.getText().toString().trim()
						.equals(getString(R.string.all_car_type))) {
			Toast.makeText(context, "请选择车型！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 验证车长
		if (carLengthRequireInput.getText().toString().trim().equals("")) {
			Toast.makeText(context, "请填写车辆长度！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 验证车长是否过大
		if (!CommonUtils.isValidHourValue(carLengthRequireInput.getText()
				.toString().trim())) {
			Toast.makeText(context, "车长过大，车辆长度不能超过23米！", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 验证姓名
		if (linkManInput.getText().toString().trim().equals("")) {
			Toast.makeText(context, "请填写联系人！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 验证姓名只能是汉字
		if (!CommonUtils.isAllChinese(linkManInput.getText().toString().trim())) {
			Toast.makeText(context, "联系人只能是汉字！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 验证联系电话
		if (contactNumberInput.getText().toString().trim().equals("")) {
			Toast.makeText(context, "请填写联系电话！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 验证号码长度
		if (contactNumberInput.getText().toString().replaceAll(" ", "")
				.length() != 11) {
			Toast.makeText(context, "手机号码必须为11为数字！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 验证手机号码
		if (!CommonUtils.isMobileNumber(contactNumberInput.getText().toString()
				.trim())) {
			Toast.makeText(context, "联系电话有误！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Reached only after every check above has passed.
		sendOrder();
	}

	/**
	 * 「发送运单」
	 */
	public void sendOrder() {
		// Shown before the request starts; nothing in this method hides it again.
		loadingDialog.show();

		// The account name is the stored phone, not the contact-number field; both values are
		// empty if nothing was saved.
		String username = userPreferences.getString("phone", "");
		String password = userPreferences.getString("password", "");
		String worth = goodsWorthInput.getText().toString().trim();

		// 参数
		HttpUtils httpUtils;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("USERNAME", username);
		// The password goes as a body parameter while every other field goes in the query string.
		params.addBodyParameter("PASSWORD", password);
		params.addQueryStringParameter("TRANSPORTWAY", transportWayView
				.getText().toString().trim());
		params.addQueryStringParameter("GOODSTYPE", goodsTypeView.getText()
				.toString().trim());
		params.addQueryStringParameter("GOODSNAME", goodsNameInput.getText()
				.toString().trim());
		params.addQueryStringParameter("FROMADDRESS", startDetailAddressInput
				.getText().toString().trim());
		params.addQueryStringParameter("TOADDRESS", endDetailAddressInput
				.getText().toString().trim());
		params.addQueryStringParameter("SENDTIME", sendGoodsDateView.getText()
				.toString().trim());
		params.addQueryStringParameter("EFFECTDAYS", effectiveDayInput
				.getText().toString().trim());
		// Worth is optional; an empty entry is sent as "0".
		params.addQueryStringParameter("WORTH", worth.equals("") ? "0" : worth);
		params.addQueryStringParameter("LOADWEIGHT", goodsWeightInput.getText()
				.toString().trim());
		// Weight is always sent with the ton label from resources as its unit.
		params.addQueryStringParameter("WEIGHTUNIT",
				getString(R.string.unit_ton));
		params.addQueryStringParameter("REMARKS", remarkInput.getText()
				.toString().trim());
		params.addQueryStringParameter("LINKMAN", linkManInput.getText()
				.toString().trim());
		params.addQueryStringParameter("LINKMOBILE", contactNumberInput
				.getText().toString().trim());
		params.addQueryStringParameter("SCANTYPE",
				getString(R.string.SCANTYPE));
		params.addQueryStringParameter("CARSOURCEID", carSourceId);

		// XutilsHttp请求客户端
		httpUtils = new HttpUtils();
		// Sets the response cache expiry of this client to 10000 ms.
		httpUtils.configCurrentHttpCacheExpiry(10000);

		// The URL ends with "?" so the query parameters follow it; the callback receives this
		// activity and the same params.
		httpUtils.send(HttpMethod.POST,
				getString(R.string.server_url) + "api/wlpt/order/carOrderTrade?",
				params, new SendGoodsRequestCallback(this, params));
	}

	/**
	 * 「返回数据」
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// These codes must match those passed from onClicked and the address request-code fields.
		switch (requestCode) {

		case 10010:
			// “货物类型”页返回所选中的选项文字
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				goodsType = "";
				goodsType = data.getStringExtra("chosenItem");
				goodsTypeView.setText(goodsType);
			}
			break;

		case 1009: 
			// “发货方式”页返回所选中的选项文字
			
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				transportWay = "";
				transportWay = data.getStringExtra("chosenItem");
				transportWayView.setText(transportWay);
			}
			
			break;

		case 1001:
			// “车型需求”页返回所选中的车型
			// 保存车型需求
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				carTypeRequire = "";
				carTypeRequire = data.getStringExtra("chosenItem");
				carTypeRequireView.setText(carTypeRequire);
			}
			break;

		case 100:
			// 返回的省市县（区）数据
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				// Picking the all-areas option leaves fromProvince empty, while startAddressView
				// still shows that label followed by the city and district text.
				fromProvince = "";
				if (!data.getStringExtra("provinceName").equals(
						getString(R.string.all_area))) {
					fromProvince = data.getStringExtra("provinceName");
				}

				fromCity = data.getStringExtra("cityName");
				fromDistrict = data.getStringExtra("districtName");
				startAddressView.setText(data.getStringExtra("provinceName")
						+ data.getStringExtra("cityName")
						+ data.getStringExtra("districtName"));
			}
			break;

		case 200:
			// 返回的省市县（区）数据
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				// Same rule as the start address: the all-areas label is kept out of toProvince
				// but still shown in endAddressView.
				toProvince = "";
				if (!data.getStringExtra("provinceName").equals(
						getString(R.string.all_area))) {
					toProvince = data.getStringExtra("provinceName");
				}

				toCity = data.getStringExtra("cityName");
				toDistrict = data.getStringExtra("districtName");
				endAddressView.setText(data.getStringExtra("provinceName")
						+ data.getStringExtra("cityName")
						+ data.getStringExtra("districtName"));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Each id listed here is bound through ViewUtils.inject; a row left out of this list never
	 * reaches onClicked.
	 */
	@OnClick({ R.id.llGoodsType, R.id.btnLeft, R.id.btnCommit,
			R.id.llTrransportWay, R.id.llSendGoodsTime, R.id.llSendGoodsDate,
			R.id.llCarTypeRequire, R.id.llStartAddress, R.id.llEndAddress })
	public void onClicked(View v) {
		switch (v.getId()) {
		// “返回”按钮
		case R.id.btnLeft:
			finish();
			break;

		// “提交”按钮
		case R.id.btnCommit:
			validateAndSubmit();
			break;

		// “货物类型”控件
		case R.id.llGoodsType:
			openChooseCondition(10010);
			break;

		// “发货方式”控件
		case R.id.llTrransportWay:
			openChooseCondition(1009);
			break;

		// “发货日期”
		case R.id.llSendGoodsDate:
			// Opens at the date stored in calendar when the screen was created, not at the last
			// date picked.
			showDatePicker(dateSetListener, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
			break;

		// “发货时间”
		case R.id.llSendGoodsTime:
			// Its row is hidden in initView, so this runs only if sendGoodsTimeLayout is made
			// visible; the picker uses 24-hour mode.
			showTimePicker(timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
			break;

		// “车型需求”控件
		case R.id.llCarTypeRequire:
			openChooseCondition(1001);
			break;

		// “发货地”控件
		case R.id.llStartAddress:
			openChooseArea(true, START_ADDRESS_REQUEST_CODE);
			break;

		// “收货地”控件
		case R.id.llEndAddress:
			openChooseArea(true, END_ADDRESS_REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because injection looks the views up in it.
		setContentView(R.layout.activity_send_goods);
		initView();
	}
}
