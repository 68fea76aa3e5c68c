/*
 * Runs the form for publishing a freight listing, and also for editing or reposting one when the
 * launching intent carries extras. onCreate injects the views and fills the contact fields from
 * stored user info; when extras are present it also fills every field from a MyGoods object and
 * sets editMode. Area and condition pickers start with startActivityForResult, and their replies
 * reach onActivityResult, which updates both the hidden location fields and the visible text. The
 * release button calls validateForm, which shows the first failing check as a toast or else calls
 * postGoodsSource to POST the stored credentials and the current form values. The guarantee toggle
 * switches guaranteeMoneyState between "0" and "1", and that value controls both a validation
 * branch and whether the guarantee amount is sent.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.entity.MyGoods;
import cn.com.beltano.util.CommonUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;

/**
 * <p>
 * <b>
 * 发布货源,编辑货源,重发货源
 * </b>
 */
public class PublishGoodsSourceActivity extends Activity {
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.etGoodsName)
	private TextView goodsNameView;
	@ViewInject(R.id.tvStartAddress)
	private TextView startAddressView;
	@ViewInject(R.id.etStartDetailAddress)
	private TextView startDetailAddressView;
	@ViewInject(R.id.etEndDetailAddress)
	private TextView endDetailAddressView;
	@ViewInject(R.id.tvEndAddress)
	private TextView endAddressView;
	/**
	 * 发送货物日期
	 */
	@ViewInject(R.id.tvSendGoodsDate)
	TextView sendDateView;
	/**
	 * 发送货物时间
	 */
	@ViewInject(R.id.tvSendGoodsTime)
	TextView sendTimeView;
	@ViewInject(R.id.tvGoodsType)
	private TextView goodsTypeView;
	@ViewInject(R.id.tvCarTypeRequire)
	private TextView carTypeRequireView;
	@ViewInject(R.id.tvTransportWay)
	private TextView transportWayView;
	@ViewInject(R.id.etLinkMan)
	private EditText linkManView;
	@ViewInject(R.id.etContactNumber)
	private EditText contactNumberView;
	@ViewInject(R.id.btnRelease)
	private Button releaseButton;
	@ViewInject(R.id.etEffectiveDay)
	private EditText effectiveDayView;
	@ViewInject(R.id.etGoodsWeight)
	private EditText goodsWeightView;
	@ViewInject(R.id.etGoodsWorth)
	private EditText goodsWorthView;
	@ViewInject(R.id.etCarLengthRequire)
	private EditText carLengthView;
	@ViewInject(R.id.etRemark)
	private EditText remarkView;
	@ViewInject(R.id.etGuarantee)
	private EditText guaranteeView;
	@ViewInject(R.id.ischeck)
	private ImageButton checkButton;
	Context context = this;
	/**
	 * These location parts are what postGoodsSource sends, not the visible address text.
	 * onActivityResult stores an empty province when the picked province equals the all-area
	 * label, but the label still appears in the text view.
	 */
	private String fromProvince = "";
	private String toProvince = "";
	private String fromCity = "";
	private String toCity = "";
	private String fromDistrict = "";
	private String toDistrict = "";
	private String fromDetailAddress = "";
	private String toDetailAddress = "";
	private String carType = "";
	private String transportWay = "";
	private String goodsType = "";
	private CommonUtils uiHelper = new CommonUtils(this);

	/**
	 * Created in onCreate and shown by postGoodsSource, so postGoodsSource must not run before
	 * onCreate.
	 */
	Dialog loadingDialog = null;

	private SharedPreferences preferences = null;
	/**
	 * onActivityResult switches on the literals 100 and 200, not on these fields. Changing a value
	 * here without changing the matching case would silently drop address replies.
	 */
	private static int startAddressRequestCode = 100;
	private static int endAddressRequestCode = 200;
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	private Calendar calendar;
	int year;
	int month;
	int day;
	int hour;
	int minute;
	String spareTextU = "";
	String spareTextV = "";
	String spareTextW = "";
	private MyGoods myGoods = null;
	/**
	 * Set to true whenever the intent has extras, for both "Edit" and "Repost", so both send
	 * GOODSID with the source id.
	 */
	boolean editMode = false;
	private String sourceId = "";

	String action;// 编辑还是重发
	private String guaranteeMoneyState = "0";// 0:未开通 1:开通
	private String guaranteeMoney = "0";// 担保金额
	/**
	 * Loaded from the "guarantee_money" preference in onCreate, defaulting to "0". validateForm
	 * parses it as a double, so with the default any positive guarantee amount fails the check.
	 */
	private String guaranteeMoneyLimit = "0";// 担保金额限制

	/**
	 * Passed to showDatePicker and showTimePicker from onClick; both are built with this activity
	 * instance.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new PublishGoodsSourceDateListener(
			PublishGoodsSourceActivity.this);
	private TimePickerDialog.OnTimeSetListener timeSetListener = new PublishGoodsSourceTimeListener(
			PublishGoodsSourceActivity.this);

	/**
	 * Runs the checks in a fixed order and stops at the first failure, which shows one toast; only
	 * when every check passes does it call postGoodsSource. guaranteeMoney is re-read from the
	 * view at the start, so the comparison uses the text as currently typed. Example: state "1",
	 * amount "500", limit "300" shows the insufficient-guarantee toast; amount "200" posts.
	 */
	public void validateForm() {
		String sendDate = sendDateView.getText().toString().trim();
		guaranteeMoney = guaranteeView.getText().toString().trim(); 

		// Text is trimmed before the empty test, so a field holding only spaces counts as empty.
		if (goodsNameView.getText().toString().trim().equals("")) { // 货物名称
			Toast.makeText(context, "请填写货物名称！", Toast.LENGTH_SHORT).show();
		} else if (startAddressView.getText().toString().trim().equals("")) { // 始发地
			Toast.makeText(context, "请选择始发地！", Toast.LENGTH_SHORT).show();
		} else if (endAddressView.getText().toString().trim().equals("")) { // 目的地
			Toast.makeText(context, "请选择目的地！", Toast.LENGTH_SHORT).show();
		} else if (sendDate.equals("")) { // 发货日期
			Toast.makeText(context, "请选择始发货日期！", Toast.LENGTH_SHORT).show();
		} else if (CommonUtils.isNotPastDate(sendDate) == false) {
			Toast.makeText(context, "发货日期不能小于当前日期！", Toast.LENGTH_SHORT).show();
		} else if ("Repost".equals(action)
				&& CommonUtils.isNotPastDate(sendDate) == false) {
			Toast.makeText(context, "发货日期不能小于当前日期！", Toast.LENGTH_SHORT).show();
		} else if (effectiveDayView.getText().toString().trim().equals("")) { // 有效天数
			Toast.makeText(context, "请填写有效天数！", Toast.LENGTH_SHORT).show();
		} else if (goodsWeightView.getText().toString().trim().equals("")) { // 货物重量
			Toast.makeText(context, "请填写货物重量！", Toast.LENGTH_SHORT).show();
		}
		else if (carTypeRequireView.getText().toString().trim().equals("")
				|| carTypeRequireView
						.getText()
						.toString()
						.trim()
						.equals(getString(R.string.all_car_type))) { // 车型
			Toast.makeText(context, "请选择车型！", Toast.LENGTH_SHORT).show();
		} else if (carLengthView.getText().toString().trim().equals("")) { // 车辆长度
			Toast.makeText(context, "请填写车辆长度！", Toast.LENGTH_SHORT).show();
		} else if(!CommonUtils.isValidHourValue(carLengthView.getText().toString().trim())){
			Toast.makeText(context, "车长过大，车辆长度不能超过23米！", Toast.LENGTH_SHORT).show();
		} else if (linkManView.getText().toString().trim().equals("")) { // 联系人
			Toast.makeText(context, "请填写联系人！", Toast.LENGTH_SHORT).show();
		} else if (contactNumberView.getText().toString().trim().equals("")) { // 联系人电话
			Toast.makeText(context, "请填写联系电话！", Toast.LENGTH_SHORT).show();
		} else if (contactNumberView.getText().toString().replaceAll(" ", "").length() != 11){
			Toast.makeText(context, "手机号码必须为11为数字！", Toast.LENGTH_SHORT).show();
		
		} else if (!CommonUtils.isMobileNumber(contactNumberView.getText().toString().trim())) { // 手机号码校验
			Toast.makeText(context, "联系电话有误！", Toast.LENGTH_SHORT).show();
		} else if (guaranteeMoneyState.equals("1") && guaranteeMoney.equals("")) { // 担保金额
			Toast.makeText(context, "请填写担保金额！", Toast.LENGTH_SHORT).show();
		} else if (guaranteeMoneyState.equals("1")) { // 开通担保金功能 判断担保金额够不够
			// Double.parseDouble throws NumberFormatException for text that is not a number, such
			// as "12a"; nothing in this method catches it.
			if (Double.parseDouble(guaranteeMoney) > Double
					.parseDouble(guaranteeMoneyLimit)) {
				Toast.makeText(context, "担保金不足，请充值！", Toast.LENGTH_SHORT).show();
			} else {

				postGoodsSource();
			}

		} else {
			postGoodsSource();
		}
	}

	/**
	 * 点击按钮开始选择车辆配置、运输方式
	 * 
	 * @param chooseType
	 *            选择类型 车辆配置：1001 运输方式：1009 货物类型：10010
	 */
	public void startChooseCondition(int chooseType) {
		// chooseType also serves as the request code. onActivityResult expects 1001 for car type,
		// 1009 for transport way and 10010 for goods type, so new choice types need a matching
		// case there.
		Intent intent = new Intent();
		intent.putExtra("chooseType", chooseType);
		intent.setClass(PublishGoodsSourceActivity.this,
				ChooseConditionActivity.class);
		startActivityForResult(intent, chooseType);
	}

	/**
	 * 选择日期
	 * 
	 * @param dateSetListener
	 *            日期设定监听
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 */
	public void showDatePicker(DatePickerDialog.OnDateSetListener dateSetListener,
			int year, int month, int day) {
		datePickerDialog = new DatePickerDialog(this, dateSetListener, year,
				month, day);
		// The dialog is built with the same date it is then updated to, so it opens on the values
		// passed in.
		datePickerDialog.updateDate(year, month, day);
		datePickerDialog.show();
	}

	/**
	 * 选择时间
	 * 
	 * @param timeSetListener
	 *            时间设定监听
	 * @param hour
	 *            时
	 * @param minute
	 *            分
	 * @param is24Hour
	 *            是否24小时制
	 */
	public void showTimePicker(TimePickerDialog.OnTimeSetListener timeSetListener,
			int hour, int minute, boolean is24Hour) {
		// Uses the activity as context; the caller passes true, so the picker shows 24-hour time.
		timePickerDialog = new TimePickerDialog(context, timeSetListener, hour,
				minute, is24Hour);
		timePickerDialog.updateTime(hour, minute);
		timePickerDialog.show();
	}

	/**
	 * 点击按钮开始选择发货地与目的地
	 * 
	 * @param isRelease
	 *            是否为发货货源
	 * @param addressRequestCode
	 *            请求码
	 */
	public void startChooseArea(boolean isRelease, int addressRequestCode) {
		// Both address rows pass isRelease true, so the request code alone tells onActivityResult
		// whether the start or the end address came back.
		Intent intent = new Intent();
		intent.putExtra("isRelease", isRelease);
		intent.setClass(PublishGoodsSourceActivity.this, ChooseAreaActivity.class);
		startActivityForResult(intent, addressRequestCode);
	}

	/**
	 * 发布货源
	 */
	public void postGoodsSource() {
		// Reads the credentials saved in the user-info preferences, defaulting to empty strings.
		// The username goes in the query string and the password goes in the body. Location parts
		// come from the fields; every other value is read from its view at send time.
		loadingDialog.show();
		String phone = preferences.getString("phone", "");
		String password = preferences.getString("password", "");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("USERNAME", phone); // 用户名
		params.addBodyParameter("PASSWORD", password); // 密码
		params.addQueryStringParameter("FROMPROVINCE", fromProvince); // 出发省份
		params.addQueryStringParameter("FROMCITY", fromCity); // 出发城市
		params.addQueryStringParameter("FROMDISTRICT", fromDistrict); // 出发区县
		params.addQueryStringParameter("TOPROVINCE", toProvince); // 到达省份
		params.addQueryStringParameter("TOCITY", toCity); // 到达城市
		params.addQueryStringParameter("TODISTRICT", toDistrict); // 到达区县
		// Sent from the view text rather than the carType field. In edit mode the view is filled
		// from MyGoods while the field stays empty.
		params.addQueryStringParameter("CARTYPE", carTypeRequireView.getText()
				.toString().trim()); // 车型
		params.addQueryStringParameter("TRANSPORTWAY", transportWayView.getText()
				.toString().trim()); // 运输方式
		params.addQueryStringParameter("GOODSTYPE", goodsTypeView.getText()
				.toString().trim()); // 货物类型
		params.addQueryStringParameter("GOODSNAME", goodsNameView.getText()
				.toString().trim()); // 货物名称
		params.addQueryStringParameter("FROMADDRESS", startDetailAddressView
				.getText().toString().trim()); // 始发详细地址
		params.addQueryStringParameter("TOADDRESS", endDetailAddressView
				.getText().toString().trim()); // 目的详细地址
		params.addQueryStringParameter("SENDTIME", sendDateView.getText()
				.toString().trim()); // 发货时间
		params.addQueryStringParameter("EFFECTDAYS", effectiveDayView.getText()
				.toString().trim()); // 有效天数
		params.addQueryStringParameter("WORTH", goodsWorthView.getText()
				.toString().trim()); // 货物价值
		params.addQueryStringParameter("LOADWEIGHT", goodsWeightView.getText()
				.toString().trim()); // 货物重量
		// The weight and length units are fixed resource strings, not user input.
		params.addQueryStringParameter("WEIGHTUNIT", getString(R.string.unit_ton));
		// 货物重量单位
		params.addQueryStringParameter("CARLENGTH", carLengthView.getText()
				.toString().trim()); // 车辆长度
		params.addQueryStringParameter("LENGTHUNIT", getString(R.string.unit_meter));
		// 车辆长度单位
		params.addQueryStringParameter("REMARKS", remarkView.getText()
				.toString().trim()); // 要求备注
		params.addQueryStringParameter("LINKMAN", linkManView.getText()
				.toString().trim()); // 联系人姓名
		params.addQueryStringParameter("LINKMOBILE", contactNumberView.getText()
				.toString().trim()); // 联系人电话
		params.addQueryStringParameter("SCANTYPE",
				getString(R.string.SCANTYPE)); // 查看类型

		params.addQueryStringParameter("TGuaranteeMoneyState",
				guaranteeMoneyState); // 担保金开通类型
		// The amount is sent only when the guarantee is on; the state itself is always sent.
		if (guaranteeMoneyState.equals("1"))
			params.addQueryStringParameter("TGuaranteeMoney",
					guaranteeView.getText().toString().trim()); // 担保金额度

		// For both edit and repost the request carries the existing id. A new publish omits
		// GOODSID.
		if (editMode)
			params.addQueryStringParameter("GOODSID", sourceId);

		HttpUtils http = new HttpUtils();
		// Sets the cache expiry to 10 * 1000 ms, which is 10 seconds.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		// The URL is the server_url resource plus a fixed path that ends in "?". The callback gets
		// this activity and the same params object.
		http.send(HttpMethod.POST, getString(R.string.server_url)
				+ "api/wlpt/goods/saveGoodsSource?", params,
				new PublishGoodsSourceCallback(PublishGoodsSourceActivity.this, params));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case acts only when data is non-null and carries isChosen true. A cancelled or
		// empty pick leaves the previous values and text unchanged.
		switch (requestCode) {
		case 100:
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				fromProvince = "";
				// A province equal to the all-area label is stored as empty, so it is not sent,
				// while the text view still shows the label together with the city and district.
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
			if (data != null && data.getBooleanExtra("isChosen", false)) {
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
		case 1001:
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				// The view text set here is what postGoodsSource sends as CARTYPE.
				carType = "";
				carType = data.getStringExtra("chosenItem");
				carTypeRequireView.setText(carType);
			}
			break;
		case 1009:
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				transportWay = "";
				transportWay = data.getStringExtra("chosenItem");
				transportWayView.setText(transportWay);
			}
			break;
		case 10010:
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				goodsType = "";
				goodsType = data.getStringExtra("chosenItem");
				goodsTypeView.setText(goodsType);
			}
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.btnLeft, R.id.llStartAddress, R.id.llEndAddress,
			R.id.llSendGoodsDate, R.id.llSendGoodsTime, R.id.llCarTypeRequire,
			R.id.btnRelease, R.id.llTrransportWay, R.id.llGoodsType, R.id.ischeck })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.llStartAddress: // 开始选择发货区域
			startChooseArea(true, startAddressRequestCode);
			break;
		case R.id.llEndAddress: // 开始选择目的区域
			startChooseArea(true, endAddressRequestCode);
			break;
		case R.id.llSendGoodsDate: // 选择发货日期
			// calendar is the instance captured in onCreate, so both pickers open at the
			// activity's creation time, not at the current time.
			showDatePicker(dateSetListener, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case R.id.llSendGoodsTime: // 选择发货时间
			showTimePicker(timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
			break;
		case R.id.llCarTypeRequire: // 车辆配置要求
			startChooseCondition(1001);
			break;
		case R.id.llGoodsType: // 货物类型
			startChooseCondition(10010);
			break;
		case R.id.llTrransportWay: // 运输方式
			startChooseCondition(1009);
			break;
		case R.id.btnRelease: // 发布货源
			validateForm();
			break;
		case R.id.ischeck:
			// Only "0" and "1" are handled. Any other state loaded from MyGoods stays unchanged
			// when tapped, and the button image is not updated.
			if (guaranteeMoneyState.equals("0")) {
				guaranteeMoneyState = "1";
				checkButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_open));
			} else if (guaranteeMoneyState.equals("1")) {
				guaranteeMoneyState = "0";
				checkButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_close));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before injection, and injection before any view access. The
		// preferences and loadingDialog set here are needed later by postGoodsSource and
		// validateForm.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_goods_source);
		com.lidroid.xutils.ViewUtils.inject(PublishGoodsSourceActivity.this);
		titleView.setText(R.string.title_publish_goods_source);

		preferences = context.getSharedPreferences(
				DataManager.PREFERENCE_USER_INFO, MODE_PRIVATE);
		// In edit or repost mode these prefilled contact values are overwritten below by the
		// values from MyGoods.
		linkManView.setText(preferences.getString("name", ""));
		contactNumberView.setText(preferences.getString("phone", ""));
		guaranteeMoneyLimit = preferences.getString("guarantee_money", "0");

		loadingDialog = uiHelper.showProgressDialog(context,
				getString(R.string.loading));
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);

		// Any extras at all switch to edit mode, and the "myGoods" serializable is expected to be
		// present; a missing one makes myGoods null and getSourceId throws.
		if (getIntent().getExtras() != null) {

			action = getIntent().getExtras().getString("ToDo");
			if ("Edit".equals(action)) {
				titleView.setText("编辑货源");
				releaseButton.setText("保存编辑");
			} else if ("Repost".equals(action)) {
				titleView.setText("重发货源");
				releaseButton.setText("重发货源");
			}
			myGoods = (MyGoods) getIntent().getExtras().getSerializable("myGoods");
			editMode = true;
			sourceId = myGoods.getSourceId();
			fromProvince = myGoods.getFromProvince();
			fromCity = myGoods.getFromCity();
			fromDistrict = myGoods.getFromDistrict();
			fromDetailAddress = myGoods.getFromDetailAddress();
			toProvince = myGoods.getToProvince();
			toCity = myGoods.getToCity();
			toDistrict = myGoods.getToDistrict();
			toDetailAddress = myGoods.getToDetailAddress();
			guaranteeMoney = myGoods.getGuaranteeMoney();
			guaranteeMoneyState = myGoods.getGuaranteeMoneyState();

			// Restores the toggle image and the amount so the screen matches the loaded guarantee
			// state.
			if (guaranteeMoneyState.equals("1")) {
				checkButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_open));
				guaranteeView.setText(guaranteeMoney);
			} else {
				checkButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_close));

			}

			// The address text is rebuilt by joining the stored province, city and district, so an
			// empty province shows only the city and district.
			startAddressView.setText(fromProvince + fromCity + fromDistrict);
			startDetailAddressView.setText(fromDetailAddress);
			endAddressView.setText(toProvince + toCity + toDistrict);
			endDetailAddressView.setText(toDetailAddress);
			goodsNameView.setText(myGoods.getGoodsName());
			// Keeps the first 11 characters of the stored send time. substring throws
			// StringIndexOutOfBoundsException if the string is shorter.
			sendDateView.setText(myGoods.getSendTime().substring(0, 11));
			effectiveDayView.setText(myGoods.getEffectiveDay());
			goodsTypeView.setText(myGoods.getGoodsType());
			transportWayView.setText(myGoods.getTransportWay());
			goodsWorthView.setText(myGoods.getWorth());
			goodsWeightView.setText(myGoods.getGoodsWeight());
			carTypeRequireView.setText(myGoods.getCarType());
			carLengthView.setText(myGoods.getCarLength());
			remarkView.setText(myGoods.getRemarks());
			linkManView.setText(myGoods.getLinkMan());
			contactNumberView.setText(myGoods.getLinkPhone());
		}

	}

}
