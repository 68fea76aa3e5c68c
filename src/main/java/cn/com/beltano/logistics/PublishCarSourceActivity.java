/*
 * Runs the screen where a user publishes a vehicle source, and where an existing source is
 * reposted, edited or published as a return trip. onCreate injects the views and reads the user's
 * saved contact details and guarantee balance. When the launching intent has extras, it also fills
 * the form from the passed MyCar. Clicks open chooser activities, and their results come back
 * through onActivityResult, keyed by request code, to fill the address, type and plate fields. The
 * release button runs release, which validates the form and then calls sendCarSourceRequest. The
 * select-car button calls sendCarSourceRequest directly, and the fromCarSelect flag set just
 * before each call decides which endpoint is posted to.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.entity.MyCar;
import cn.com.beltano.util.CommonUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 描述： 发布车源
 * @namespace cn.com.beltano.logistics.PublishCarSourceActivity
 * @extends Activity
 */
public class PublishCarSourceActivity extends Activity{
	/**
	 * Request code for the origin chooser; onActivityResult matches it with the literal case 100,
	 * so the two must change together.
	 */
	private static int startAreaRequestCode = 100;
	/**
	 * Request code for the destination chooser, matched by the literal case 200 in
	 * onActivityResult.
	 */
	private static int endAreaRequestCode = 200;
	@ViewInject(R.id.tvTitle)
	private TextView titleText;	//标题
	@ViewInject(R.id.etLicenseNumber)
	private EditText licenseNumber;		//车牌号码输入框
	@ViewInject(R.id.tvStartAddress)
	private TextView startAddress;		//始发地
	@ViewInject(R.id.etStartDetailAddress)
	private TextView startDetailAddress;		//始发地详细地址
	@ViewInject(R.id.tvEndAddress)
	private TextView endAddress;		//目的地
	@ViewInject(R.id.tvCarType)
	private TextView carType;		//车型
	
	@ViewInject(R.id.etLinkMan)
	private EditText linkMan;		//联系人
	@ViewInject(R.id.etRemark)
	private EditText remark;		//备注
	@ViewInject(R.id.btnRelease)
	private Button releaseButton;		//发布车源按钮
	
	@ViewInject(R.id.etEndDetailAddress)
	private EditText endDetailAddress;		//目的地详细地址
	@ViewInject(R.id.llCarType)
	private LinearLayout carTypeLayout;		//车型layout
	@ViewInject(R.id.etCarLength)
	private EditText carLength;		//车长
	@ViewInject(R.id.etCarLoad)
	private EditText carLoad;		//车载重
	@ViewInject(R.id.etRemainLoad)
	private EditText remainLoad;		//剩余载重
	@ViewInject(R.id.tvSendCarDate)
	TextView sendCarDate;		//发车日期
	@ViewInject(R.id.tvSendCarTime)
	TextView sendCarTime;		//发车时间
	@ViewInject(R.id.etLinkPhone)
	private EditText linkPhone;		//电话
	@ViewInject(R.id.etEffectiveDay)
	private EditText effectiveDay;		//有效天数
	@ViewInject(R.id.tvNumberHead)
	private TextView numberHead;	//车牌头
	@ViewInject(R.id.etGuarantee)
	private EditText guaranteeInput;  //保证金
	@ViewInject(R.id.ischeck)
	private ImageButton checkButton;  //保证金状态
	

	/**
	 * Holds the logged-in user's info: phone and password are sent with every request, and name,
	 * phone and guarantee_money prefill the form in onCreate.
	 */
	private SharedPreferences sharedPreferences;		//用于存储保存用户信息
	Context context = this;
	/**
	 * Stays empty when the area chooser returns the all-areas entry, so the request then sends an
	 * empty province even though the label shows the chooser's text.
	 */
	private String fromProvince = "";		//始发省
	private String toProvince = "";		//目的省
	private String fromCity = "";		//始发城市
	private String toCity = "";		//目的城市
	private String fromDistrict = "";		//始发地区
	private String toDistrict = "";		//目的地区
	/**
	 * Set only in onCreate from MyCar and used to fill the detail-address views; the request reads
	 * those views, not this field.
	 */
	private String fromDetailAddress = "";
	private String toDetailAddress = "";
	private String chosenCarType = "";
	/**
	 * Full plate returned by the car chooser, with the prefix as its first character; case 10014
	 * reads it to fill previousPlate.
	 */
	private String chosenPlate = "";
	private String chosenNumberHead = "";

	private CommonUtils dialogHelper = new CommonUtils(this);
	private Calendar calendar;		//日历对象，用于推出当前日期
	private DatePickerDialog datePickerDialog;		//日期选择对话框
	private TimePickerDialog timePickerDialog;		//时间选择对话框
	Dialog loadingDialog;		//加载进度条对话框
	JSONArray carJsonArray;		//所有车牌号
	String[] carNumbers;		//车牌号码数组
	List chosenCarList;		//从车辆管理界面传递过来的可发布的车源集合
	String toDo;		//要进行的操作
	int year, month, day, hour, minute;		//年月日，时分
	String spareText1 = "", spareText2 = "", spareText3 = "";
	List spareList;		//备用集合
	/**
	 * Picks the endpoint in sendCarSourceRequest; the select-car click sets it true and the
	 * release click sets it false before calling, so each path states its own mode.
	 */
	boolean fromCarSelect = false;
	private MyCar myCar = null;
	/**
	 * True only for Repost and Edit, which makes the request carry CARSOURCEID so it refers to the
	 * existing source.
	 */
	boolean editingSource = false;
	private String sourceId = "";
	/**
	 * Index of the chosen car in chosenCarList; it must be below the list size when case 10011
	 * reads the list.
	 */
	private int selectedIndex = 0;
	/**
	 * Plate body, without the prefix, of the car chosen before the user switched to picking a
	 * prefix by hand; release refuses a typed body equal to it.
	 */
	private String previousPlate = "";
	/**
	 * Toggled only between "0" and "1" by the ischeck click; onCreate may load another value from
	 * MyCar.
	 */
	private String guaranteeState = "0";   //保证金状态，0为不开启（默认），1为开启
	private String guaranteeMoney = "0";   //保证金金额
	/**
	 * Balance read from preferences in onCreate; release compares the entered guarantee against
	 * it.
	 */
	private String accountGuaranteeMoney = "0";   //个人账户保证金金额
	
	/**
	 * 描述： 发布车源
	 */
	public void release(){
		// Read once for the duplicate-plate check at the end of the chain; the other checks
		// re-read the views.
		String carNo = licenseNumber.getText().toString().trim();
		String sendCarDateTime = sendCarDate.getText().toString().trim();
		String load = carLoad.getText().toString().trim();
		String remainWeight = remainLoad.getText().toString().trim();
		// A blank remaining load counts as 0, so the Float comparison further down never parses an
		// empty string.
		if (TextUtils.isEmpty(remainWeight)) {
			remainWeight = "0";
		}
		// Refreshed from the input on every attempt, even when the guarantee is off; blank becomes
		// "0" for the balance comparison.
		guaranteeMoney = guaranteeInput.getText().toString().trim();
		if (TextUtils.isEmpty(guaranteeMoney)) {
			guaranteeMoney = "0";
		}

			// Else-if chain: only the first failing check shows a toast, and nothing is sent.
			// Order matters, because the empty-load check runs before the load comparison that
			// parses the load.
			if (licenseNumber.getText().toString().trim().equals("")) {
				Toast.makeText(context, "车牌号码不能为空！", Toast.LENGTH_SHORT).show();
			} else if(!CommonUtils.isCarPlateNumber(numberHead.getText().toString().trim()+licenseNumber.getText().toString().trim())){
				Toast.makeText(context, "车牌号码有误！", Toast.LENGTH_SHORT).show();
			}else if(startAddress.getText().toString().trim().equals("")){
		    	Toast.makeText(context, "请选择始发地！", Toast.LENGTH_SHORT).show();
		    } else if(endAddress.getText().toString().trim().equals("")){
		    	Toast.makeText(context, "请选择目的地！", Toast.LENGTH_SHORT).show();
		    } else if(sendCarDateTime.equals("")){
		    	Toast.makeText(context, "请选择始发车日期！", Toast.LENGTH_SHORT).show();
		    } else if(effectiveDay.getText().toString().trim().equals("")){
		    	Toast.makeText(context, "请填写有效天数！", Toast.LENGTH_SHORT).show();
		    } else if(!CommonUtils.isNotPastDate(sendCarDateTime)){
		    	Toast.makeText(context, "发车日期不能小于当前日期！", Toast.LENGTH_SHORT).show();
		    } else if(("Repost".equals(toDo) || "BackTrip".equals(toDo)) && !CommonUtils.isNotPastDate(sendCarDateTime)){
		    	Toast.makeText(context, "发车日期不能小于当前日期！", Toast.LENGTH_SHORT).show();
		    }
			else if(this.carType.getText().toString().trim().equals("")||this.carType.getText().toString().trim().equals(getString(R.string.all_car_type))){
		    	Toast.makeText(context, "请选择车型！", Toast.LENGTH_SHORT).show();
		    } else if(carLength.getText().toString().trim().equals("")){
		    	Toast.makeText(context, "请填写车辆长度！", Toast.LENGTH_SHORT).show();
		    } else if(!CommonUtils.isValidHourValue(carLength.getText().toString().trim())){
		    	Toast.makeText(context, "车长过大，车辆长度不能超过23米！", Toast.LENGTH_SHORT).show();
		    } else if(licenseNumber.getText().toString().trim().length() != 6){
		    	Toast.makeText(context, "请填写正确的车牌号码！", Toast.LENGTH_SHORT).show();
		    }  else if (carLoad.getText().toString().trim().equals("")) {
				Toast.makeText(context, "请填写车辆载重！", Toast.LENGTH_SHORT).show();
		    } else if(Float.valueOf(remainWeight) > Float.valueOf(load)) {
		    	Toast.makeText(context, "剩余载重不能大于车辆载重！", Toast.LENGTH_SHORT).show();
		    }else if (linkMan.getText().toString().trim().equals("")) {
				Toast.makeText(context, "请填写联系人！", Toast.LENGTH_SHORT).show();
			}else if(!CommonUtils.isAllChinese(linkMan.getText().toString().trim())){
				Toast.makeText(context, "联系人只能是汉字！", Toast.LENGTH_SHORT).show();
			}else if (linkPhone.getText().toString().trim().equals("")) {
				Toast.makeText(context, "请填写联系电话！", Toast.LENGTH_SHORT).show();
			}else if(linkPhone.getText().toString().replaceAll(" ", "").length()!= 11){
		    	Toast.makeText(context, "手机号码必须为11为数字！", Toast.LENGTH_SHORT).show();
		    }
			else if (!CommonUtils.isMobileNumber(linkPhone.getText().toString().trim())) {
				Toast.makeText(context, "联系电话有误！", Toast.LENGTH_SHORT).show();
			} else if (previousPlate.length() > 0 && carNo.length() > 0 && previousPlate.equals(carNo)) {

				Toast.makeText(context, "车辆已存在，请直接点击“选择车辆”进行选取！", Toast.LENGTH_SHORT).show();
			} else {
				
		    	// With the guarantee on, the amount must not exceed the balance: an amount of 500
		    	// against a balance of "300" is refused, and an equal amount is sent.
		    	if (guaranteeState.equals("1")) {
					if (Double.parseDouble(guaranteeMoney) > Double.parseDouble(accountGuaranteeMoney)) {
						Toast.makeText(context, "担保金不足，请充值！", Toast.LENGTH_SHORT).show();
					} else {
						sendCarSourceRequest();
					}
				}else{
					sendCarSourceRequest();
				}
		    	
		    	
		    }
	}
	
	/**
	 * 描述： 打开选择属性界面
	 * @param chooseType
	 * 
	 */
	public void openChooseCondition(int chooseType){
		// chooseType also serves as the request code, so the result arrives in onActivityResult
		// under the same number: 1001 for car type, 10014 for plate prefix.
		Intent intent = new Intent();
		intent.putExtra("chooseType", chooseType);
		// The plate list is attached only when it exists and is non-empty.
		if(carNumbers != null && carNumbers.length != 0){
			intent.putExtra("carNumber", carNumbers);			
		}
		intent.setClass(this, ChooseConditionActivity.class);
		startActivityForResult(intent, chooseType);
	}
	
	/**
	 * 描述： 打开日期选择框
	 * @param dateListener
	 * @param year
	 * @param month
	 * @param day
	 * 
	 */
	public void showDatePicker(OnDateSetListener dateListener, int year, int month, int day){
		datePickerDialog = new DatePickerDialog(this, dateListener, year, month, day);
		datePickerDialog.updateDate(year, month, day);
		datePickerDialog.show();
	}
	
	/**
	 * 描述： 打开时间选择框
	 * @param timeListener
	 * @param hour
	 * @param minute
	 * @param dateFormat
	 * 
	 */
	public void showTimePicker(OnTimeSetListener timeListener, int hour, int minute, boolean dateFormat){
		// The boolean is passed to TimePickerDialog as its 24-hour-view flag.
		timePickerDialog = new TimePickerDialog(context, timeListener, hour, minute, dateFormat);
		timePickerDialog.updateTime(hour, minute);
		timePickerDialog.show();
	}
	
	/**
	 * 描述： 启动选择地址界面
	 * @param isRelease
	 * @param requestCode
	 * 
	 */
	public void openChooseArea(boolean isRelease, int requestCode){
		// requestCode routes the chooser's result to case 100 or case 200 in onActivityResult.
		Intent intent = new Intent();
		intent.putExtra("isRelease", isRelease);
		intent.setClass(this, ChooseAreaActivity.class);
		startActivityForResult(intent, requestCode);
	}
	/**
	 * 描述： 发送发布车源请求
	 * 
	 */
	public void sendCarSourceRequest(){
		// Shown before the request is built; this method does not dismiss it.
		loadingDialog.show();
		String userName = sharedPreferences.getString("phone", "");
		String password = sharedPreferences.getString("password", "");
		RequestParams params = new RequestParams();		//post方式上传参数
		// The user name travels in the query string and the password in the body.
		params.addQueryStringParameter("USERNAME", userName);		//设置用户名
		params.addBodyParameter("PASSWORD", password);		//设置密码
		String url;
		// In car-select mode only the credentials go to the car endpoint, and none of the form
		// fields are added.
		if(fromCarSelect){
			url = getString(R.string.server_url) + "api/wlpt/car/getCar?";				
		}else{
			params.addQueryStringParameter("FROMPROVINCE", fromProvince);		//设置始发地省份
			params.addQueryStringParameter("FROMCITY", fromCity);		//设置始发地城市
			params.addQueryStringParameter("fromDistrict", fromDistrict);		//设置始发地地区
			params.addQueryStringParameter("TOPROVINCE", toProvince);		//设置目的地省份
			params.addQueryStringParameter("TOCITY", toCity);		//设置目的地城市
			params.addQueryStringParameter("TODISTRICT", toDistrict);		//设置目的地地区
			// Sent as prefix plus body, matching the plate validation in release.
			params.addQueryStringParameter("CARNUMBER", numberHead.getText().toString().trim() + licenseNumber.getText().toString().trim());		//设置车牌号码
			params.addQueryStringParameter("CARTYPE", carType.getText().toString().trim());		//设置车辆类型
			// Detail addresses come from the views, so any user edits after the onCreate prefill
			// are what gets sent.
			params.addQueryStringParameter("FROMADDRESS", startDetailAddress.getText().toString().trim());		//设置始发地
			params.addQueryStringParameter("TOADDRESS", endDetailAddress.getText().toString().trim());		//设置目的地
			params.addQueryStringParameter("DEPARTURETIME", sendCarDate.getText().toString().trim());		//设置始发时间
			params.addQueryStringParameter("EFFECTDAY", effectiveDay.getText().toString().trim());		//设置有效天数
			params.addQueryStringParameter("LOADWEIGHT", carLoad.getText().toString().trim());		//设置车载重
			params.addQueryStringParameter("WEIGHTUNIT", getString(R.string.unit_ton));		//设置载重单位
			params.addQueryStringParameter("REMAINWEIGHT", remainLoad.getText().toString().trim());		//设置剩余载重
			params.addQueryStringParameter("CARLENGTH",  carLength.getText().toString().trim());		//设置车长
			params.addQueryStringParameter("LENGTHUNIT", getString(R.string.unit_meter));		//设置车长单位
			params.addQueryStringParameter("REMARKS", remark.getText().toString().trim());		//设置备注
			params.addQueryStringParameter("CONTACTNAME", linkMan.getText().toString().trim());		//设置联系人
			params.addQueryStringParameter("CONTACTMOBILE",linkPhone.getText().toString().trim());		//联系电话
			params.addQueryStringParameter("SCANTYPE", getString(R.string.SCANTYPE));		//设置所属平台
			// The state is always sent, but the amount is added only when the state is "1".
			params.addQueryStringParameter("TGuaranteeMoneyState", guaranteeState);   //担保金状态
			if (guaranteeState.equals("1")) {
				params.addQueryStringParameter("TGuaranteeMoney", guaranteeInput.getText().toString().trim());   //担保金
			}
			
			if(editingSource){
				params.addQueryStringParameter("CARSOURCEID", sourceId);		//设置车源ID
			}
			// Both endpoints are formed by appending a path to the server_url string resource.
			url = getString(R.string.server_url) + "api/wlpt/carsource/saveCarSource?";			
		}
		HttpUtils httpUtils = new HttpUtils();		//创建httpUtils对象
		// 10 * 1000 ms, so cached responses for this HttpUtils instance expire after 10 seconds.
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);		//设置缓存时间
		// The callback receives this activity and the same params object that was sent.
		httpUtils.send(HttpMethod.POST, url, params,
				new PublishCarSourceCallback(this, params));		//发送网络请求
	}

	 
	/**
	 * 描述： 选择界面返回函数
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		// Every case below acts only when the intent is non-null and isChosen is true; otherwise
		// the fields stay as they were.
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode){
			case 100:		//选择始发地
				if(intent != null && intent.getBooleanExtra("isChosen", false)){
					fromProvince = "";
					
					// The label shows the raw province name even when the stored province is left
					// empty for the all-areas entry.
					if(!intent.getStringExtra("provinceName").equals(getString(R.string.all_area))){
						fromProvince = intent.getStringExtra("provinceName");		//获取选中省份
					}
					fromCity = intent.getStringExtra("cityName");		//获取选中城市
					fromDistrict = intent.getStringExtra("districtName");
					startAddress.setText(intent.getStringExtra("provinceName") + intent.getStringExtra("cityName") + intent.getStringExtra("districtName"));
				}
				break;
			case 200:		//选择目的地
				if (intent != null && intent.getBooleanExtra("isChosen", false)) {
					toProvince = "";
					
					if (!intent.getStringExtra("provinceName").equals(getString(R.string.all_area))) {
						toProvince = intent.getStringExtra("provinceName");		//获取选中省份
					}
					toCity = intent.getStringExtra("cityName");		//获取选中城市
					toDistrict = intent.getStringExtra("districtName");
					endAddress.setText(intent.getStringExtra("provinceName") + intent.getStringExtra("cityName") + intent.getStringExtra("districtName"));
				}
				break;
			case 1001:		//选择车辆类型
				if (intent != null && intent.getBooleanExtra("isChosen", false)) {
					chosenCarType = "";
					chosenCarType = intent.getStringExtra("chosenItem");		//获取选中的车辆类型
					carType.setText(chosenCarType);		//显示选中车辆类型
				}
				break;
			case 10011:		//选择车辆
				if (intent != null && intent.getBooleanExtra("isChosen", false)) {
					// Choosing an existing car locks type, length, load and plate body so they
					// stay as stored for that car.
					carTypeLayout.setClickable(false);
					carLength.setEnabled(false);
					carLoad.setEnabled(false);
					licenseNumber.setEnabled(false);
					previousPlate = "";
					chosenPlate = "";
					chosenPlate = intent.getStringExtra("chosenItem");		//获取选中的车辆车牌号
					// The first character becomes the prefix and the rest becomes the body; an
					// empty result falls back to a fixed default prefix and a blank body.
					if(chosenPlate.length() > 0){
						this.numberHead.setText(chosenPlate.substring(0, 1));
						this.licenseNumber.setText(chosenPlate.substring(1, chosenPlate.length()));
					}else{
						this.numberHead.setText("粤");
						this.licenseNumber.setText("");
					}
					// Defaults to 0 and picks which entry of chosenCarList fills type, load and
					// length.
					selectedIndex = intent.getIntExtra("itemIndex", 0);		//获取选中的车辆车牌号下标
					if (chosenCarList != null && chosenCarList.size() > 0) {
						carType.setText(((Map)chosenCarList.get(selectedIndex)).get("CARTYPE").toString());		//显示选中车辆类型
						carLoad.setText(((Map)chosenCarList.get(selectedIndex)).get("LOADWEIGHT").toString());		//显示选中车辆额载重
						carLength.setText(((Map)chosenCarList.get(selectedIndex)).get("CARLENGTH").toString());		//显示选中车辆长度
					}
				}
				break;
			case 10014:		//选择车牌头
				// Runs even when no prefix is picked; a chosen 7-character plate leaves its last 6
				// characters here, and chosenPlate itself is not cleared.
				previousPlate = chosenPlate.length() > 0 ? chosenPlate.substring(1) : "";
				if (intent != null && intent.getBooleanExtra("isChosen", false)) {
					// Picking a prefix unlocks the fields that case 10011 locked, so a new car can
					// be typed in.
					carTypeLayout.setClickable(true);
					carLength.setEnabled(true);
					carLoad.setEnabled(true);
					licenseNumber.setEnabled(true);
					chosenNumberHead = "";
					chosenNumberHead = intent.getStringExtra("chosenItem");		//获取选中的车牌头
					this.numberHead.setText(chosenNumberHead);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 描述： 点击事件处理函数
	 * @param view
	 */
	@OnClick({ R.id.llNumberHead, R.id.llCarType, R.id.btnSelectCar, R.id.llStartAddress, R.id.llEndAddress, 
		R.id.btnLeft, R.id.llSendCarDate, R.id.llSendCarTime, R.id.btnRelease, R.id.ischeck})
	public void onClick(View view){
		switch (view.getId()) {
			case R.id.llCarType:		//选择车辆类型
				openChooseCondition(1001);
				break;
			case R.id.llNumberHead:
				openChooseCondition(10014);
				break;
			// Goes straight to the request with no validation, posting only the credentials to the
			// car endpoint.
			case R.id.btnSelectCar:		//选择车辆
				fromCarSelect = true;
				sendCarSourceRequest();
				break;
			case R.id.llStartAddress:		//选择始发地
				openChooseArea(true, startAreaRequestCode);
				break;
			case R.id.llEndAddress:		//选择目的地
				openChooseArea(true, endAreaRequestCode);
				break;
			case R.id.llSendCarDate:	//选择车辆发车日期
				// Both pickers open at the calendar captured in onCreate, not at the last picked
				// value.
				showDatePicker(dateListener, calendar.get(Calendar.YEAR), 
						calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				break;
			case R.id.llSendCarTime:	//选择车辆发车时间
				showTimePicker(timeListener, calendar.get(Calendar.HOUR_OF_DAY), 
						calendar.get(Calendar.MINUTE), true);
				break;
			case R.id.ischeck:	//切换担保金状态
				// Flips between "0" and "1"; any other state, possibly loaded from MyCar, is left
				// unchanged by the click.
				if (guaranteeState.equals("0")) {
					guaranteeState = "1";
					checkButton.setBackground(getResources().getDrawable(R.drawable.img_setting_location_open));
				}else if (guaranteeState.equals("1")) {
					guaranteeState = "0";
					checkButton.setBackground(getResources().getDrawable(R.drawable.img_setting_location_close));
				}
				break;
			case R.id.btnRelease:	//发布车源
				// Cleared here so that a release after a select-car click posts to the save
				// endpoint again.
				fromCarSelect = false;
				release();
				break;
			case R.id.btnLeft:	//后退按钮
				finish();
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * 描述： 注册日期发生变化后调用的监听器
	 */
	private OnDateSetListener dateListener = new PublishCarSourceDateListener(this);
	/**
	 * Built once per activity instance and passed to every showTimePicker call.
	 */
	private OnTimeSetListener timeListener = new PublishCarSourceTimeListener(this);
	
	/**
	 * (non-Javadoc)
	 * @param savedInstanceState
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_car_source);
		// Fills the @ViewInject fields; every view field is null until this runs, so it must come
		// before the view calls below.
		ViewUtils.inject(this);		//初始化注解
		titleText.setText(R.string.title_publish_car_source);		//设置标题
		// Prefills the contact fields, which onCreate overwrites from MyCar when extras are
		// present.
		sharedPreferences = context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);		//获取用户信息
		linkMan.setText(sharedPreferences.getString("name", ""));		//显示联系人
		linkPhone.setText(sharedPreferences.getString("phone", ""));		//显示联系人电话
		accountGuaranteeMoney = sharedPreferences.getString("guarantee_money", "0");
		// Created once and reused by each sendCarSourceRequest call.
		loadingDialog = dialogHelper.showProgressDialog(context, getString(R.string.loading));		//创建加载对话框
		
		// A snapshot of the current date and time that seeds the pickers.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		if(getIntent().getExtras() != null){		//读取传入的车源数据
			myCar = (MyCar) getIntent().getExtras().getSerializable("myCar");		//获取车源实体类
			toDo = getIntent().getExtras().getString("ToDo");		//获取操作
			// A return trip swaps origin and destination. editingSource stays false, so no source
			// id is sent.
			if("BackTrip".equals(toDo)){
				titleText.setText("发布返程");
				releaseButton.setText("发布返程");
				fromProvince = myCar.getToProvince();
				fromCity = myCar.getToCity();
				fromDistrict = myCar.getToDistrict();
				fromDetailAddress = myCar.getToDetailsAddress();
				toProvince = myCar.getFromProvince();
				toCity = myCar.getFromCity();
				toDistrict = myCar.getFromDistrict();
				toDetailAddress = myCar.getFromDetailsAddress();
				guaranteeMoney = myCar.getGuaranteeMoney();   //车源保证金
				guaranteeState = myCar.getGuaranteeMoneyState(); //车源保证金状态
				
			} else if("Repost".equals(toDo) || "Edit".equals(toDo)){
				if("Repost".equals(toDo)){
					titleText.setText("重新发布车源");
					releaseButton.setText("重发车源");					
				} else if("Edit".equals(toDo)){
					titleText.setText("编辑车源");
					releaseButton.setText("保存编辑");
				}
				// Repost and Edit both carry the existing source id into the request.
				editingSource = true;
				this.sourceId = myCar.getSourceId();
				
				fromProvince = myCar.getFromProvince();
				fromCity = myCar.getFromCity();
				fromDistrict = myCar.getFromDistrict();
				fromDetailAddress = myCar.getFromDetailsAddress();
				toProvince = myCar.getToProvince();
				toCity = myCar.getToCity();
				toDistrict = myCar.getToDistrict();
				toDetailAddress = myCar.getToDetailsAddress();
				guaranteeMoney = myCar.getGuaranteeMoney();   //车源保证金
				guaranteeState = myCar.getGuaranteeMoneyState(); //车源保证金状态
				
			}
			// The guarantee input is prefilled only when the loaded state is "1"; otherwise the
			// input stays blank, and release turns a blank into "0".
			if (guaranteeState.equals("1")) {
				checkButton.setBackground(getResources().getDrawable(R.drawable.img_setting_location_open));
				guaranteeInput.setText(guaranteeMoney);
			}else {
				checkButton.setBackground(getResources().getDrawable(R.drawable.img_setting_location_close));
			}
			
			startAddress.setText(fromProvince + fromCity + fromDistrict);
			startDetailAddress.setText(fromDetailAddress);
			endAddress.setText(toProvince + toCity + toDistrict);
			endDetailAddress.setText(toDetailAddress);
			// The stored plate is split into a one-character prefix and the remaining body, as in
			// case 10011.
			numberHead.setText(myCar.getCarNumber().substring(0, 1));
			licenseNumber.setText(myCar.getCarNumber().substring(1, myCar.getCarNumber().length()));
			carType.setText(myCar.getCarType());				
			// Keeps the first 11 characters, so a value shaped like yyyy-MM-dd HH:mm:ss keeps its
			// date plus a trailing space, which trim() in release removes. A shorter string throws
			// StringIndexOutOfBoundsException.
			sendCarDate.setText(myCar.getDepartureTime().substring(0, 11));
			effectiveDay.setText(myCar.getEffectiveDay());
			carLoad.setText(myCar.getCarLoad());
			carLength.setText(myCar.getCarLength());
			remainLoad.setText(myCar.getRemainLoad());
			remark.setText(myCar.getRemarks());
			linkMan.setText(myCar.getLinkMan());
			linkPhone.setText(myCar.getLinkPhone());
			// Locks the car's fixed attributes as case 10011 does; picking a new prefix unlocks
			// them.
			carTypeLayout.setClickable(false);
			carLength.setEnabled(false);
			carLoad.setEnabled(false);
			licenseNumber.setEnabled(false);
		}
	}
}
