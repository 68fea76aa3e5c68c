/*
 * Presents a waybill form for shipping goods along one transport line, which arrives as a
 * serialized MyLine extra, and submits the form as an order over HTTP. onCreate sets the layout
 * and calls initView. initView injects the annotated views, loads the user preferences, builds the
 * loading dialog and fills in the line's route, prices, contacts and optional service rows. Taps
 * reach onClicked, which opens the date and time pickers or the area and condition chooser
 * activities (their results return through onActivityResult into the form), or toggles a service
 * and adds or removes its positive cost from a running totalCost. The commit button runs
 * validateInput, which stops at the first failing check with a toast and otherwise calls
 * submitOrder to POST the form with SendGoodsToLineRequestCallback handling the reply.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.entity.MyLine;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DateUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;

public class SendGoodsToLineActivity extends Activity {

	@ViewInject(R.id.tvStartAddress)
	private TextView startAddressText;

	@ViewInject(R.id.tvEndAddress)
	private TextView endAddressText;

	@ViewInject(R.id.tvEffectivePeriod)
	private TextView effectivePeriodText;

	@ViewInject(R.id.tvTransportWay)
	private TextView transportWayText;

	@ViewInject(R.id.tvHeavyPrice)
	private TextView heavyPriceText;

	@ViewInject(R.id.tvLightPrice)
	private TextView lightPriceText;

	@ViewInject(R.id.tvLeastOneShot)
	private TextView leastOneShotText;

	@ViewInject(R.id.tvLineLinkMan)
	private TextView lineLinkManText;

	@ViewInject(R.id.tvLineLinkPhone)
	private TextView lineLinkPhoneText;

	@ViewInject(R.id.tvLineTransportWay)
	private TextView lineTransportWayText;

	@ViewInject(R.id.etGoodsName)
	private EditText goodsName;

	@ViewInject(R.id.tvSendGoodsDate)
	TextView sendDateText;

	@ViewInject(R.id.llSendGoodsTime)
	private LinearLayout sendTimeLayout;

	@ViewInject(R.id.tvSendGoodsTime)
	TextView sendTimeText;

	@ViewInject(R.id.etEffectiveDay)
	private EditText effectiveDays;

	@ViewInject(R.id.tvGoodsType)
	private TextView goodsTypeText;

	@ViewInject(R.id.etGoodsWorth)
	private EditText goodsWorth;

	@ViewInject(R.id.etGoodsWeight)
	private EditText goodsWeight;

	@ViewInject(R.id.tvCarTypeRequire)
	private TextView carTypeRequireText;

	@ViewInject(R.id.etCarLengthRequire)
	private EditText carLengthRequire;

	@ViewInject(R.id.etRemark)
	private EditText remark;

	@ViewInject(R.id.etSendLinkMan)
	private EditText sendLinkMan;

	@ViewInject(R.id.etSendCellPhoneNumber)
	private EditText sendCellPhoneNumber;

	@ViewInject(R.id.etSendZoneNum)
	private EditText sendZoneNum;

	@ViewInject(R.id.etSendLinkTel)
	private EditText sendLinkTel;

	@ViewInject(R.id.etSendCompanyName)
	private EditText sendCompanyName;

	@ViewInject(R.id.etReceiveLinkMan)
	private EditText receiveLinkMan;

	@ViewInject(R.id.etReceiveCellPhoneNumber)
	private EditText receiveCellPhoneNumber;

	@ViewInject(R.id.etReceiveZoneNum)
	private EditText receiveZoneNum;

	@ViewInject(R.id.tvSendAddress)
	private TextView sendAddressText;

	@ViewInject(R.id.etSendDetailAddress)
	private EditText sendDetailAddress;

	@ViewInject(R.id.tvReceiveAddress)
	private TextView receiveAddressText;

	@ViewInject(R.id.etReceiveDetailAddress)
	private EditText receiveDetailAddress;

	@ViewInject(R.id.etReceiveLinkTel)
	private EditText receiveLinkTel;

	@ViewInject(R.id.etReceiveCompanyName)
	private EditText receiveCompanyName;

	@ViewInject(R.id.rbSenderPay)
	private RadioButton senderPayRadio;

	@ViewInject(R.id.tvTotalMoney)
	private TextView totalMoneyText;

	@ViewInject(R.id.llDeliveryDoor)
	private LinearLayout deliveryDoorLayout;

	@ViewInject(R.id.cb_deliveryDoor)
	private ImageButton deliveryDoorButton;

	@ViewInject(R.id.tvDeliveryDoorCost)
	private TextView deliveryDoorCostText;

	@ViewInject(R.id.llDoorReceive)
	private LinearLayout doorReceiveLayout;

	@ViewInject(R.id.cb_doorReceive)
	private ImageButton doorReceiveButton;

	@ViewInject(R.id.tvDoorReceiveCost)
	private TextView doorReceiveCostText;

	@ViewInject(R.id.llCollectionPay)
	private LinearLayout collectionPayLayout;

	@ViewInject(R.id.cb_collectionPay)
	private ImageButton collectionPayButton;

	@ViewInject(R.id.tvCollectionPayCost)
	private TextView collectionPayCostText;

	@ViewInject(R.id.llPackageService)
	private LinearLayout packageServiceLayout;

	@ViewInject(R.id.cb_packageService)
	private ImageButton packageServiceButton;

	@ViewInject(R.id.tvPackageServiceCost)
	private TextView packageServiceCostText;

	@ViewInject(R.id.llFuelSurcharge)
	private LinearLayout fuelSurchargeLayout;

	/**
	 * Built once in initView and shown by submitOrder just before the order request is sent.
	 */
	Dialog loadingDialog;

	/* 当前年、月、日、时、分 */
	int currentYear, currentMonth, currentDay, currentHour, currentMinute;

	@ViewInject(R.id.cb_fuelSurcharge)
	private ImageButton fuelSurchargeButton;

	@ViewInject(R.id.tvFuelSurchargeCost)
	private TextView fuelSurchargeCostText;

	@ViewInject(R.id.llReturnReceipt)
	private LinearLayout returnReceiptLayout;

	@ViewInject(R.id.cb_returnReceipt)
	private ImageButton returnReceiptButton;

	@ViewInject(R.id.tvReturnReceiptCost)
	private TextView returnReceiptCostText;

	@ViewInject(R.id.llSmsNotification)
	private LinearLayout smsNotificationLayout;

	@ViewInject(R.id.cb_smsNotification)
	private ImageButton smsNotificationButton;

	@ViewInject(R.id.tvSmsNotificationCost)
	private TextView smsNotificationCostText;

	@ViewInject(R.id.llValueInsured)
	private LinearLayout valueInsuredLayout;

	@ViewInject(R.id.cb_valueInsured)
	private ImageButton valueInsuredButton;

	@ViewInject(R.id.tvValueInsuredCost)
	private TextView valueInsuredCostText;

	@ViewInject(R.id.llProductionFee)
	private LinearLayout productionFeeLayout;

	@ViewInject(R.id.cb_productionFee)
	private ImageButton productionFeeButton;

	@ViewInject(R.id.tvProductionFeeCost)
	private TextView productionFeeCostText;

	@ViewInject(R.id.llNotificationShip)
	private LinearLayout notificationShipLayout;

	@ViewInject(R.id.cb_notificationShip)
	private ImageButton notificationShipButton;

	@ViewInject(R.id.tvNotificationShipCost)
	private TextView notificationShipCostText;

	@ViewInject(R.id.llUnpackingGoods)
	private LinearLayout unpackingGoodsLayout;

	@ViewInject(R.id.cb_unpackingGoods)
	private ImageButton unpackingGoodsButton;

	@ViewInject(R.id.tvUnpackingGoodsCost)
	private TextView unpackingGoodsCostText;

	@ViewInject(R.id.tvTitle)
	private TextView titleText;

	/* 传入的线路信息 */
	private MyLine line = null;
	/**
	 * Source id of the passed line; it stays empty when the activity starts without extras, and
	 * submitOrder sends it as LINEID.
	 */
	private String lineId = "";

	/* 服务条件 */
	private float totalCost = 0;
	/**
	 * One flag per optional service. onClicked flips a flag and uses its old value to choose
	 * between adding and subtracting that service's cost, so each flag must match whether its cost
	 * is currently counted in totalCost.
	 */
	private boolean deliveryDoorChecked = false, doorReceiveChecked = false,
			collectionPayChecked = false, packageServiceChecked = false,
			fuelSurchargeChecked = false, returnReceiptChecked = false,
			smsNotificationChecked = false, valueInsuredChecked = false,
			productionFeeChecked = false, notificationShipChecked = false,
			unpackingGoodsChecked = false;

	/**
	 * Fills the form from the passed line and prepares the shared state that later methods rely
	 * on: preferences, loadingDialog and the calendar snapshot.
	 */
	public void initView() {
		// Must come first: it binds every annotated view field and the @OnClick handler, and the
		// calls below dereference those fields.
		ViewUtils.inject(this);

		// The time row is hidden, so only a date is picked and sent as SENDTIME.
		sendTimeLayout.setVisibility(View.GONE);

		titleText.setText(R.string.title_fill_way_bill);

		// Assigned here rather than at declaration, and submitOrder reads the stored phone and
		// password from it, so submitOrder depends on initView having run.
		preferences = context.getSharedPreferences(
				DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);

		senderPayRadio.setChecked(true);
		// Starts the displayed total at 0.0 to match totalCost; onClicked rewrites it after every
		// tap.
		totalMoneyText.setText("0.0");

		// Created now but not shown; submitOrder shows it when a request starts.
		loadingDialog = formUtils.showProgressDialog(context,
				getString(R.string.loading));

		// Snapshot of the moment the screen opened. The pickers opened from onClicked use it as
		// their initial date and time, so they do not follow the clock while the screen stays
		// open.
		calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = calendar.get(Calendar.MINUTE);

		// Without extras, line stays null: the service rows keep their layout text and stay
		// visible, and the line != null guards in onClicked keep totalCost at 0.
		if (getIntent().getExtras() != null) {
			// The extras must carry a MyLine under the key myLine; its getters supply every value
			// shown below.
			line = (MyLine) getIntent().getExtras().getSerializable("myLine");
			lineId = line.getSourceId();
			fromProvince = line.getFromProvince();
			fromCity = line.getFromCity();
			fromDistrict = line.getFromDistrict();
			toProvince = line.getToProvince();
			toCity = line.getToCity();
			toDistrict = line.getToDistrict();
			// The route text joins province, city and district with no separator between them.
			startAddressText.setText(fromProvince + fromCity + fromDistrict);
			endAddressText.setText(toProvince + toCity + toDistrict);
			lineTransportWayText.setText(line.getTransportWay());
			// Shows the minimum and maximum separated by a dash, then the day unit; for example 2
			// and 4 give 2-4 followed by unit_day.
			effectivePeriodText.setText(line.getTransportTimeMin() + "-"
					+ line.getTransportTimeMax()
					+ getString(R.string.unit_day));
			// Prices are shown as the raw strings from the line with the unit resource appended.
			heavyPriceText.setText(line.getHeavyPrice()
					+ getString(R.string.unit_yuan_per_ton));
			lightPriceText.setText(line.getLightPrice()
					+ getString(R.string.unit_yuan_per_stere));
			leastOneShotText.setText(line.getLowestPrice()
					+ getString(R.string.unit_yuan));
			lineLinkManText.setText(line.getLinkMan());
			lineLinkPhoneText.setText(line.getLinkPhone());

			// Each service block follows one rule. A flag of "1" keeps the row visible and the
			// cost string picks the label: "" or "0" shows free, "-1" shows face_talk, and
			// anything else (for example "15") shows the amount followed by unit_yuan. Any other
			// flag hides the whole row, including its toggle button.
			if (line.getDeliveryDoor().equals("1")) {
				if (line.getDeliveryDoorCost().equals("")
						|| line.getDeliveryDoorCost().equals("0"))
					deliveryDoorCostText.setText(getString(R.string.free));
				else if (line.getDeliveryDoorCost().equals("-1"))
					deliveryDoorCostText.setText(getString(R.string.face_talk));
				else
					deliveryDoorCostText
							.setText(line.getDeliveryDoorCost()
									+ getString(R.string.unit_yuan));
			} else
				deliveryDoorLayout.setVisibility(View.GONE);

			if (line.getDoorReceive().equals("1")) {
				if (line.getDoorReceiveCost().equals("")
						|| line.getDoorReceiveCost().equals("0"))
					doorReceiveCostText.setText(getString(R.string.free));
				else if (line.getDoorReceiveCost().equals("-1"))
					doorReceiveCostText.setText(getString(R.string.face_talk));
				else
					doorReceiveCostText
							.setText(line.getDoorReceiveCost()
									+ getString(R.string.unit_yuan));
			} else
				doorReceiveLayout.setVisibility(View.GONE);

			if (line.getCollectionPay().equals("1")) {
				if (line.getCollectionPayCost().equals("")
						|| line.getCollectionPayCost().equals("0"))
					collectionPayCostText.setText(getString(R.string.free));
				else if (line.getCollectionPayCost().equals("-1"))
					collectionPayCostText.setText(getString(R.string.face_talk));
				else
					collectionPayCostText
							.setText(line.getCollectionPayCost()
									+ getString(R.string.unit_yuan));
			} else
				collectionPayLayout.setVisibility(View.GONE);

			if (line.getPackageService().equals("1")) {
				if (line.getPackageServiceCost().equals("")
						|| line.getPackageServiceCost().equals("0"))
					packageServiceCostText.setText(getString(R.string.free));
				else if (line.getPackageServiceCost().equals("-1"))
					packageServiceCostText
							.setText(getString(R.string.face_talk));
				else
					packageServiceCostText
							.setText(line.getPackageServiceCost()
									+ getString(R.string.unit_yuan));
			} else
				packageServiceLayout.setVisibility(View.GONE);

			if (line.getFuelSurcharge().equals("1")) {
				if (line.getFuelSurchargeCost().equals("")
						|| line.getFuelSurchargeCost().equals("0"))
					fuelSurchargeCostText.setText(getString(R.string.free));
				else if (line.getFuelSurchargeCost().equals("-1"))
					fuelSurchargeCostText.setText(getString(R.string.face_talk));
				else
					fuelSurchargeCostText.setText(line.getFuelSurchargeCost()
							+ getString(R.string.unit_yuan));
			} else
				fuelSurchargeLayout.setVisibility(View.GONE);

			if (line.getReturnReceipt().equals("1")) {
				if (line.getReturnReceiptCost().equals("")
						|| line.getReturnReceiptCost().equals("0"))
					returnReceiptCostText.setText(getString(R.string.free));
				else if (line.getReturnReceiptCost().equals("-1"))
					returnReceiptCostText
							.setText(getString(R.string.face_talk));
				else
					returnReceiptCostText.setText(line.getReturnReceiptCost()
							+ getString(R.string.unit_yuan));
			} else
				returnReceiptLayout.setVisibility(View.GONE);

			if (line.getSmsNotification().equals("1")) {
				if (line.getSmsNotificationCost().equals("")
						|| line.getSmsNotificationCost().equals("0"))
					smsNotificationCostText.setText(getString(R.string.free));
				else if (line.getSmsNotificationCost().equals("-1"))
					smsNotificationCostText
							.setText(getString(R.string.face_talk));
				else
					smsNotificationCostText.setText(line
							.getSmsNotificationCost()
							+ getString(R.string.unit_yuan));
			} else
				smsNotificationLayout.setVisibility(View.GONE);

			if (line.getValueInsured().equals("1")) {
				if (line.getValueInsuredCost().equals("")
						|| line.getValueInsuredCost().equals("0"))
					valueInsuredCostText.setText(getString(R.string.free));
				else if (line.getValueInsuredCost().equals("-1"))
					valueInsuredCostText.setText(getString(R.string.face_talk));
				else
					valueInsuredCostText.setText(line.getValueInsuredCost()
							+ getString(R.string.unit_yuan));
			} else
				valueInsuredLayout.setVisibility(View.GONE);

			if (line.getProductionFee().equals("1")) {
				if (line.getProductionFeeCost().equals("")
						|| line.getProductionFeeCost().equals("0"))
					productionFeeCostText.setText(getString(R.string.free));
				else if (line.getProductionFeeCost().equals("-1"))
					productionFeeCostText
							.setText(getString(R.string.face_talk));
				else
					productionFeeCostText.setText(line.getProductionFeeCost()
							+ getString(R.string.unit_yuan));
			} else
				productionFeeLayout.setVisibility(View.GONE);

			if (line.getNotificationShip().equals("1")) {
				if (line.getNotificationShipCost().equals("")
						|| line.getNotificationShipCost().equals("0"))
					notificationShipCostText.setText(getString(R.string.free));
				else if (line.getNotificationShipCost().equals("-1"))
					notificationShipCostText
							.setText(getString(R.string.face_talk));
				else
					notificationShipCostText.setText(line
							.getNotificationShipCost()
							+ getString(R.string.unit_yuan));
			} else
				notificationShipLayout.setVisibility(View.GONE);

			// The last of the eleven service blocks; like the others, a hidden row takes its
			// toggle button with it, so that service's cost can never enter the total.
			if (line.getUnpackingGoods().equals("1")) {
				if (line.getUnpackingGoodsCost().equals("")
						|| line.getUnpackingGoodsCost().equals("0"))
					unpackingGoodsCostText.setText(getString(R.string.free));
				else if (line.getUnpackingGoodsCost().equals("-1"))
					unpackingGoodsCostText
							.setText(getString(R.string.face_talk));
				else
					unpackingGoodsCostText.setText(line.getUnpackingGoodsCost()
							+ getString(R.string.unit_yuan));
			} else
				unpackingGoodsLayout.setVisibility(View.GONE);

		}

	}

	/**
	 * A field initializer runs at construction, so context is this activity before onCreate;
	 * toasts, the loading dialog and the time picker use it.
	 */
	Context context = this;

	/**
	 * 常量
	 */
	private static int sendAddressRequestCode = 100, receiveAddressRequestCode = 200;

	/**
	 * 用户信息、所选地区及条件
	 */
	private SharedPreferences preferences;
	/**
	 * The from/to area parts are seeded from the line in initView and overwritten by area picks in
	 * onActivityResult; the Choice strings hold the last condition picks.
	 */
	private String fromProvince = "", toProvince = "", fromCity = "",
			toCity = "", fromDistrict = "", toDistrict = "",
			transportWayChoice = "", goodsTypeChoice = "", carTypeChoice = "";

	/**
	 * Created with the activity at construction; initView uses this instance to build the loading
	 * dialog, while the checks in validateInput are static calls on CommonUtils.
	 */
	private CommonUtils formUtils = new CommonUtils(this);

	Calendar calendar;
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	String callBackMessage = "", callBackState = "",
			callBackCode = "";

	/**
	 * Each of these is reset to empty when its service is switched on in onClicked.
	 */
	private String deliveryDoorChoice = "", doorReceiveChoice = "",
			collectionPayChoice = "", packageServiceChoice = "",
			fuelSurchargeChoice = "", returnReceiptChoice = "",
			smsNotificationChoice = "", valueInsuredChoice = "",
			productionFeeChoice = "", notificationShipChoice = "",
			unpackingGoodsChoice = "";

	/**
	 * Opens ChooseConditionActivity for a result and also passes the request code as chooseType,
	 * so one chooser serves codes 10010, 1009 and 1001 from onClicked; onActivityResult matches
	 * the same codes.
	 */
	public void startChooseCondition(int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("chooseType", requestCode);
		intent.setClass(this, ChooseConditionActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The month is zero-based as read from Calendar, matching DatePickerDialog; the chosen date
	 * goes to dateSetListener.
	 */
	public void showDatePicker(
			DatePickerDialog.OnDateSetListener dateSetListener, int year,
			int month, int day) {
		datePickerDialog = new DatePickerDialog(this, dateSetListener, year,
				month, day);
		datePickerDialog.updateDate(year, month, day);
		datePickerDialog.show();
	}

	/**
	 * onClicked passes true for is24Hour; the chosen time goes to timeSetListener.
	 */
	public void showTimePicker(
			TimePickerDialog.OnTimeSetListener timeSetListener, int hour,
			int minute, boolean is24Hour) {
		timePickerDialog = new TimePickerDialog(context, timeSetListener, hour,
				minute, is24Hour);
		timePickerDialog.updateTime(hour, minute);
		timePickerDialog.show();
	}

	/**
	 * Opens ChooseAreaActivity for a result. Both callers pass true for isRelease and tell send
	 * from receive only by requestCode 100 or 200.
	 */
	public void startChooseArea(boolean isRelease, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("isRelease", isRelease);
		intent.setClass(this, ChooseAreaActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 发布前检验
	 */
	public void validateInput() {
		// Checked first, with an early return, because the date comparison below needs a date
		// string.
		if (sendDateText.getText().toString().trim().equals("")) {
			Toast.makeText(context, "请选择始发货日期！", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Compares today's date and the picked date, both in yyyy-MM-dd form; a false result is
		// reported further down as the send time being earlier than now.
		boolean sendTimeValid = DateUtils.isBeforeOrEqual(
				DateUtils.formatCurrentDate("yyyy-MM-dd"),
				sendDateText.getText().toString(), "yyyy-MM-dd");

		// Both landline checks default to valid, so the landline fields are optional.
		boolean phoneValid = true, receivePhoneValid = true;

		// Runs only when either part is filled. The parts are joined as zone-number, so 020 and
		// 88888888 become 020-88888888, and filling only the zone yields 020- and is checked in
		// that form.
		if (sendZoneNum.getText().toString().trim().length() > 0
				|| sendLinkTel.getText().toString().trim().length() > 0) {
			phoneValid = CommonUtils.isFixedPhoneNumber(sendZoneNum.getText()
					.toString().trim()
					+ "-"
					+ sendLinkTel.getText().toString().trim());
		}

		// Same joining rule as above, applied to the receiver's landline.
		if (receiveZoneNum.getText().toString().trim().length() > 0
				|| receiveLinkTel.getText().toString().trim().length() > 0) {
			receivePhoneValid = CommonUtils
					.isFixedPhoneNumber(receiveZoneNum.getText().toString()
							.trim()
							+ "-"
							+ receiveLinkTel.getText().toString().trim());
		}

		// The chain reports only the first failing check, in this order: goods name and weight,
		// car type and length, both addresses, date, sender, receiver, then the landlines. A car
		// type still equal to all_car_type counts as unchosen, and the mobile-length checks count
		// digits after removing spaces.
		if (goodsName.getText().toString().trim().equals(""))
			Toast.makeText(context, "请填写货物名称！", Toast.LENGTH_SHORT).show();
		else if (goodsWeight.getText().toString().trim().equals(""))
			Toast.makeText(context, "请填写货物重量！", Toast.LENGTH_SHORT).show();
		else if (carTypeRequireText.getText().toString().trim().equals("")
				|| carTypeRequireText.getText().toString().trim()
						.equals(getString(R.string.all_car_type)))
			Toast.makeText(context, "请选择车型！", Toast.LENGTH_SHORT).show();
		else if (carLengthRequire.getText().toString().trim().equals(""))
			Toast.makeText(context, "请填写车辆长度！", Toast.LENGTH_SHORT).show();

		else if (!CommonUtils.isValidHourValue(carLengthRequire.getText()
				.toString().trim()))
			Toast.makeText(context, "车长过大，车辆长度不能超过23米！", Toast.LENGTH_SHORT)
					.show();
		else if (sendAddressText.getText().toString().trim().equals(""))
			Toast.makeText(context, "请选择始发地！", Toast.LENGTH_SHORT).show();
		else if (receiveAddressText.getText().toString().trim().equals(""))
			Toast.makeText(context, "请选择目的地！", Toast.LENGTH_SHORT).show();

		else if (!sendTimeValid)
			Toast.makeText(context, "发货时间不能小于当前时间！", Toast.LENGTH_SHORT)
					.show();
		else if (sendLinkMan.getText().toString().trim().equals(""))
			Toast.makeText(context, "请填写发货联系人！", Toast.LENGTH_SHORT).show();

		else if (!CommonUtils.isAllChinese(sendLinkMan.getText().toString()
				.trim()))
			Toast.makeText(context, "联系人只能是汉字！", Toast.LENGTH_SHORT).show();

		else if (sendCellPhoneNumber.getText().toString().trim().equals(""))
			Toast.makeText(context, "请填写发货手机号码！", Toast.LENGTH_SHORT).show();
		else if (sendCellPhoneNumber.getText().toString().replaceAll(" ", "")
				.length() != 11)
			Toast.makeText(context, "发货手机号码必须为11为数字！", Toast.LENGTH_SHORT)
					.show();
		else if (!CommonUtils.isMobileNumber(sendCellPhoneNumber.getText()
				.toString().trim()))
			Toast.makeText(context, "发货手机号码有误！", Toast.LENGTH_SHORT).show();

		else if (receiveLinkMan.getText().toString().trim().equals(""))
			Toast.makeText(context, "请填写收货联系人！", Toast.LENGTH_SHORT).show();

		else if (!CommonUtils.isAllChinese(receiveLinkMan.getText().toString()
				.trim()))
			Toast.makeText(context, "联系人只能是汉字！", Toast.LENGTH_SHORT).show();

		else if (receiveCellPhoneNumber.getText().toString().trim().equals(""))
			Toast.makeText(context, "请填写收货手机号码！", Toast.LENGTH_SHORT).show();
		else if (receiveCellPhoneNumber.getText().toString().replaceAll(" ", "")
				.length() != 11)
			Toast.makeText(context, "收货手机号码必须为11为数字！", Toast.LENGTH_SHORT)
					.show();
		else if (!CommonUtils.isMobileNumber(receiveCellPhoneNumber.getText()
				.toString().trim()))
			Toast.makeText(context, "收货手机号码有误！", Toast.LENGTH_SHORT).show();
		else if (!phoneValid)
			Toast.makeText(context, "请正确填写发货方座机号码！如：020-88888888",
					Toast.LENGTH_SHORT).show();
		else if (!receivePhoneValid)
			Toast.makeText(context, "请正确填写收货方座机号码！如：020-88888888",
					Toast.LENGTH_SHORT).show();
		else {
			// Reached only when every check above has passed.
			submitOrder();
		}
	}

	/**
	 * 发送请求
	 */
	public void submitOrder() {
		// Shown before the request is built; loadingDialog comes from initView, so submitOrder
		// must not run before it.
		loadingDialog.show();

		// Credentials come from the user preference file opened in initView; a missing key sends
		// an empty string.
		String phone = preferences.getString("phone", "");
		String password = preferences.getString("password", "");

		String worth = goodsWorth.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("USERNAME", phone);
		// The password is added as a body parameter while every other field goes in the query
		// string.
		params.addBodyParameter("PASSWORD", password);

		params.addQueryStringParameter("GOODSNAME", goodsName.getText()
				.toString());
		params.addQueryStringParameter("GOODSTYPE", goodsTypeText.getText()
				.toString());
		params.addQueryStringParameter("SENDTIME", sendDateText.getText()
				.toString());
		params.addQueryStringParameter("EFFECTDAYS", effectiveDays.getText()
				.toString().trim());
		// A blank worth is sent as 0, so an empty field gives WORTH=0.
		params.addQueryStringParameter("WORTH", worth.equals("") ? "0" : worth);
		params.addQueryStringParameter("LOADWEIGHT", goodsWeight.getText()
				.toString().trim());
		// The weight and length units are fixed resource strings, not user input.
		params.addQueryStringParameter("WEIGHTUNIT",
				getString(R.string.unit_ton));
		params.addQueryStringParameter("CARLENGTH", carLengthRequire.getText()
				.toString().trim());
		params.addQueryStringParameter("LENGTHUNIT",
				getString(R.string.unit_meter));
		params.addQueryStringParameter("CARTYPE", carTypeRequireText.getText()
				.toString());
		params.addQueryStringParameter("SHIPPERNAME", sendLinkMan.getText()
				.toString());
		params.addQueryStringParameter("SHIPPERMOBILE", sendCellPhoneNumber
				.getText().toString());
		// Same joining rule as validateInput, so when both parts are blank SHIPPERTELEPHONE is
		// sent empty rather than as a lone dash.
		if (sendZoneNum.getText().toString().trim().length() > 0
				|| sendLinkTel.getText().toString().trim().length() > 0)
			params.addQueryStringParameter("SHIPPERTELEPHONE", sendZoneNum
					.getText().toString().trim()
					+ "-"
					+ sendLinkTel.getText().toString().trim());
		else
			params.addQueryStringParameter("SHIPPERTELEPHONE", "");
		params.addQueryStringParameter("SHIPPERCOMPANY", sendCompanyName
				.getText().toString());
		params.addQueryStringParameter("CONSIGNEENAME", receiveLinkMan
				.getText().toString());
		params.addQueryStringParameter("CONSIGNEEMOBILE", receiveCellPhoneNumber
				.getText().toString());
		if (receiveZoneNum.getText().toString().trim().length() > 0
				|| receiveLinkTel.getText().toString().trim().length() > 0)
			params.addQueryStringParameter("CONSIGNEETELEPHONE",
					receiveZoneNum.getText().toString().trim() + "-"
							+ receiveLinkTel.getText().toString().trim());
		else
			params.addQueryStringParameter("CONSIGNEETELEPHONE", "");

		params.addQueryStringParameter("CONSIGNEECOMPANY", receiveCompanyName
				.getText().toString());
		// Empty when the screen opened without a line.
		params.addQueryStringParameter("LINEID", lineId);

		params.addQueryStringParameter("SHIPPERADDRESS", sendDetailAddress
				.getText().toString());
		params.addQueryStringParameter("CONSIGNEEADDRESS", receiveDetailAddress
				.getText().toString());

		// The transport way comes from the condition chooser result, not from the line's own
		// transport way shown at the top of the form.
		params.addQueryStringParameter("TRANSPORTWAY", transportWayText
				.getText().toString().trim());
		params.addQueryStringParameter("SCANTYPE",
				getString(R.string.SCANTYPE));
		params.addQueryStringParameter("REMARKS", remark.getText().toString());

		// Sent as a float string such as 15.0, taken from the running total that onClicked
		// maintains.
		params.addQueryStringParameter("TOTALCOST", totalCost + "");
		// Sends 0 when the sender-pays radio is checked, its default from initView, and 1
		// otherwise.
		params.addQueryStringParameter("PAYMETHOD", senderPayRadio.isChecked() ? "0"
				: "1");

		HttpUtils http = new HttpUtils();
		// The cache expiry of 10000 is set on this fresh HttpUtils instance only.
		http.configCurrentHttpCacheExpiry(10000);
		// POSTs to server_url plus the order path; SendGoodsToLineRequestCallback receives this
		// activity and the params to handle the reply.
		http.send(
				HttpRequest.HttpMethod.POST,
				getString(R.string.server_url)
						+ "api/wlpt/order/lineOrderTrade?", params,
				new SendGoodsToLineRequestCallback(this, params));
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Send area. A province equal to all_area is stored as an empty fromProvince, yet the
		// label still shows the raw province name joined with city and district.
		case 100:
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				fromProvince = "";
				if (!data.getStringExtra("provinceName").equals(
						getString(R.string.all_area)))
					fromProvince = data.getStringExtra("provinceName");
				fromCity = data.getStringExtra("cityName");
				fromDistrict = data.getStringExtra("districtName");
				sendAddressText.setText(data.getStringExtra("provinceName")
						+ data.getStringExtra("cityName")
						+ data.getStringExtra("districtName"));
			}
			break;
		// Receive area, following the same all_area rule as the send area.
		case 200:
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				toProvince = "";
				if (!data.getStringExtra("provinceName").equals(
						getString(R.string.all_area)))
					toProvince = data.getStringExtra("provinceName");
				toCity = data.getStringExtra("cityName");
				toDistrict = data.getStringExtra("districtName");
				receiveAddressText.setText(data.getStringExtra("provinceName")
						+ data.getStringExtra("cityName")
						+ data.getStringExtra("districtName"));
			}
			break;
		// Condition picks copy chosenItem into both the choice field and its label; validateInput
		// and submitOrder read the label text.
		case 1009:
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				transportWayChoice = "";
				transportWayChoice = data.getStringExtra("chosenItem");
				transportWayText.setText(transportWayChoice);
			}
			break;
		case 10010:
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				goodsTypeChoice = "";
				goodsTypeChoice = data.getStringExtra("chosenItem");
				goodsTypeText.setText(goodsTypeChoice);
			}
			break;
		case 1001:
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				carTypeChoice = "";
				carTypeChoice = data.getStringExtra("chosenItem");
				carTypeRequireText.setText(carTypeChoice);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * ViewUtils.inject in initView wires each id listed here to this handler; an id not in the
	 * list never reaches the switch.
	 */
	@OnClick({ R.id.llSendGoodsDate, R.id.llSendGoodsTime, R.id.llGoodsType,
			R.id.llTransportWay, R.id.llCarTypeRequire, R.id.llSendAddress,
			R.id.llReceiveAddress, R.id.btnCommit, R.id.cb_deliveryDoor,
			R.id.cb_doorReceive, R.id.cb_collectionPay,
			R.id.cb_packageService, R.id.cb_fuelSurcharge,
			R.id.cb_returnReceipt, R.id.cb_smsNotification,
			R.id.cb_valueInsured, R.id.cb_productionFee,
			R.id.cb_notificationShip, R.id.cb_unpackingGoods, R.id.btnLeft })
	public void onClicked(View v) {
		// After every branch, including those that only open pickers or choosers, the total label
		// is rewritten from totalCost.
		switch (v.getId()) {
		// The pickers start from the calendar snapshot taken in initView.
		case R.id.llSendGoodsDate:
			showDatePicker(dateSetListener, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case R.id.llSendGoodsTime:
			showTimePicker(timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
			break;
		case R.id.llGoodsType:
			startChooseCondition(10010);
			break;
		case R.id.llTransportWay:
			startChooseCondition(1009);
			break;
		case R.id.llCarTypeRequire:
			startChooseCondition(1001);
			break;
		case R.id.llSendAddress:
			startChooseArea(true, sendAddressRequestCode);
			break;
		case R.id.llReceiveAddress:
			startChooseArea(true, receiveAddressRequestCode);
			break;
		case R.id.btnCommit:
			validateInput();
			break;
		// Toggle pattern shared by all eleven services: the old flag decides the direction, the
		// button background swaps between the open and close drawables, and the line's cost moves
		// totalCost.
		case R.id.cb_deliveryDoor:
			if (deliveryDoorChecked) {
				deliveryDoorChecked = false;
				deliveryDoorButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_close));
				// Float.valueOf parses the line's cost string, and only positive values move the
				// total, so "0" and "-1" add nothing. For example, with a cost of "15", switching
				// on gives 15.0 and switching off again gives 0.0.
				if (line != null)
					totalCost -= Float.valueOf(line.getDeliveryDoorCost()) > 0 ? Float
							.valueOf(line.getDeliveryDoorCost()) : 0;
			} else {
				deliveryDoorChecked = true;
				deliveryDoorButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_open));
				deliveryDoorChoice = "";
				if (line != null)
					totalCost += Float.valueOf(line.getDeliveryDoorCost()) > 0 ? Float
							.valueOf(line.getDeliveryDoorCost()) : 0;
			}
			break;
		case R.id.cb_doorReceive:
			if (doorReceiveChecked) {
				doorReceiveChecked = false;
				doorReceiveButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_close));
				if (line != null)
					totalCost -= Float.valueOf(line.getDoorReceiveCost()) > 0 ? Float
							.valueOf(line.getDoorReceiveCost()) : 0;
			} else {
				doorReceiveChecked = true;
				doorReceiveButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_open));
				doorReceiveChoice = "";
				if (line != null)
					totalCost += Float.valueOf(line.getDoorReceiveCost()) > 0 ? Float
							.valueOf(line.getDoorReceiveCost()) : 0;
			}
			break;
		case R.id.cb_collectionPay:
			if (collectionPayChecked) {
				collectionPayChecked = false;
				collectionPayButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_close));
				if (line != null)
					totalCost -= Float.valueOf(line.getCollectionPayCost()) > 0 ? Float
							.valueOf(line.getCollectionPayCost()) : 0;
			} else {
				collectionPayChecked = true;
				collectionPayButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_open));
				collectionPayChoice = "";
				if (line != null)
					totalCost += Float.valueOf(line.getCollectionPayCost()) > 0 ? Float
							.valueOf(line.getCollectionPayCost()) : 0;
			}
			break;
		case R.id.cb_packageService:
			if (packageServiceChecked) {
				packageServiceChecked = false;
				packageServiceButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_close));
				if (line != null)
					totalCost -= Float.valueOf(line.getPackageServiceCost()) > 0 ? Float
							.valueOf(line.getPackageServiceCost()) : 0;
			} else {
				packageServiceChecked = true;
				packageServiceButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_open));
				packageServiceChoice = "";
				if (line != null)
					totalCost += Float.valueOf(line.getPackageServiceCost()) > 0 ? Float
							.valueOf(line.getPackageServiceCost()) : 0;

			}
			break;
		case R.id.cb_fuelSurcharge:
			if (fuelSurchargeChecked) {
				fuelSurchargeChecked = false;
				fuelSurchargeButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_close));
				if (line != null)
					totalCost -= Float.valueOf(line.getFuelSurchargeCost()) > 0 ? Float
							.valueOf(line.getFuelSurchargeCost()) : 0;
			} else {
				fuelSurchargeChecked = true;
				fuelSurchargeButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_open));
				fuelSurchargeChoice = "";
				if (line != null)
					totalCost += Float.valueOf(line.getFuelSurchargeCost()) > 0 ? Float
							.valueOf(line.getFuelSurchargeCost()) : 0;
			}
			break;
		case R.id.cb_returnReceipt:
			if (returnReceiptChecked) {
				returnReceiptChecked = false;
				returnReceiptButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_close));
				if (line != null)
					totalCost -= Float.valueOf(line.getReturnReceiptCost()) > 0 ? Float
							.valueOf(line.getReturnReceiptCost()) : 0;
			} else {
				returnReceiptChecked = true;
				returnReceiptButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_open));
				returnReceiptChoice = "";
				if (line != null)
					totalCost += Float.valueOf(line.getReturnReceiptCost()) > 0 ? Float
							.valueOf(line.getReturnReceiptCost()) : 0;
			}
			break;
		case R.id.cb_smsNotification:
			if (smsNotificationChecked) {
				smsNotificationChecked = false;
				smsNotificationButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_close));
				if (line != null)
					totalCost -= Float.valueOf(line.getSmsNotificationCost()) > 0 ? Float
							.valueOf(line.getSmsNotificationCost()) : 0;
			} else {
				smsNotificationChecked = true;
				smsNotificationButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_open));
				smsNotificationChoice = "";
				if (line != null)
					totalCost += Float.valueOf(line.getSmsNotificationCost()) > 0 ? Float
							.valueOf(line.getSmsNotificationCost()) : 0;
			}
			break;
		case R.id.cb_valueInsured:
			if (valueInsuredChecked) {
				valueInsuredChecked = false;
				valueInsuredButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_close));
				if (line != null)
					totalCost -= Float.valueOf(line.getValueInsuredCost()) > 0 ? Float
							.valueOf(line.getValueInsuredCost()) : 0;
			} else {
				valueInsuredChecked = true;
				valueInsuredButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_open));
				valueInsuredChoice = "";
				if (line != null)
					totalCost += Float.valueOf(line.getValueInsuredCost()) > 0 ? Float
							.valueOf(line.getValueInsuredCost()) : 0;
			}
			break;
		case R.id.cb_productionFee:
			if (productionFeeChecked) {
				productionFeeChecked = false;
				productionFeeButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_close));
				if (line != null)
					totalCost -= Float.valueOf(line.getProductionFeeCost()) > 0 ? Float
							.valueOf(line.getProductionFeeCost()) : 0;
			} else {
				productionFeeChecked = true;
				productionFeeButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_open));
				productionFeeChoice = "";
				if (line != null)
					totalCost += Float.valueOf(line.getProductionFeeCost()) > 0 ? Float
							.valueOf(line.getProductionFeeCost()) : 0;
			}
			break;
		case R.id.cb_notificationShip:
			if (notificationShipChecked) {
				notificationShipChecked = false;
				notificationShipButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_close));
				if (line != null)
					totalCost -= Float.valueOf(line.getNotificationShipCost()) > 0 ? Float
							.valueOf(line.getNotificationShipCost()) : 0;
			} else {
				notificationShipChecked = true;
				notificationShipButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_open));
				notificationShipChoice = "";
				if (line != null)
					totalCost += Float.valueOf(line.getNotificationShipCost()) > 0 ? Float
							.valueOf(line.getNotificationShipCost()) : 0;
			}
			break;
		case R.id.cb_unpackingGoods:
			if (unpackingGoodsChecked) {
				unpackingGoodsChecked = false;
				unpackingGoodsButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_close));
				if (line != null)
					totalCost -= Float.valueOf(line.getUnpackingGoodsCost()) > 0 ? Float
							.valueOf(line.getUnpackingGoodsCost()) : 0;
			} else {
				unpackingGoodsChecked = true;
				unpackingGoodsButton.setBackground(getResources().getDrawable(
						R.drawable.img_setting_location_open));
				unpackingGoodsChoice = "";
				if (line != null)
					totalCost += Float.valueOf(line.getUnpackingGoodsCost()) > 0 ? Float
							.valueOf(line.getUnpackingGoodsCost()) : 0;
			}
			break;
		// The back button closes the form without submitting.
		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}

		// Shows the float as text; for example, services costing 15 and 8.5 switched on show 23.5.
		totalMoneyText.setText(totalCost + "");
	}

	/**
	 * Built at construction and given this activity. sendDateText and sendTimeText are
	 * package-private, unlike most view fields, so classes in this package such as these listeners
	 * can reach them.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new SendGoodsToLineDateSetListener(
			this);

	private TimePickerDialog.OnTimeSetListener timeSetListener = new SendGoodsToLineTimeSetListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_goods_to_line);
		initView();
	}

}
