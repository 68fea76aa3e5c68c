/*
 * Lets a carrier take on a cargo order, passed in through the launching intent, by entering a
 * vehicle, route, departure date and contact details and posting them to the server. onCreate
 * injects the views, fills the contact fields from the stored user preferences and fills the cargo
 * and route fields from the "myGoods" extra. Taps open chooser screens with
 * startActivityForResult, and onActivityResult writes each choice back into the shared route,
 * plate and car-type state. Commit runs validateForm, which calls sendRequest only when every rule
 * passes; the select-car button calls sendRequest directly in selectCarMode, which posts only the
 * credentials to a different endpoint. Responses go to SendCarRequestCallback, built with this
 * activity and the request parameters.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.entity.MyGoods;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DateUtils;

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

//发布车辆界面类
public class SendCarActivity extends Activity {

	//请求起始地的请求码
	private static int REQUEST_START_ADDRESS = 100;  

	//请求目的地的请求码
	private static int REQUEST_END_ADDRESS = 200;

	//标题文本视图
	@ViewInject(R.id.tvTitle)
	private TextView titleText;

	// 编辑车牌视图
	@ViewInject(R.id.etLicenseNumber)
	private EditText licenseNumberEdit;

	//起始地文本视图
	@ViewInject(R.id.tvCarStartAddress)
	private TextView carStartAddressText;

	//起始详细地址视图
	@ViewInject(R.id.etStartDetailAddress)
	private TextView startDetailAddressText;

	//目的地文本视图
	@ViewInject(R.id.tvCarEndAddress)
	private TextView carEndAddressText;

	//车辆类型文本视图
	@ViewInject(R.id.tvCarType)
	private TextView carTypeText;

	//联系人文本编辑视图
	@ViewInject(R.id.etLinkMan)
	private EditText linkManEdit;

	//备注编辑视图
	@ViewInject(R.id.etRemark)
	private EditText remarkEdit;

	//目的详细地址视图
	@ViewInject(R.id.etEndDetailAddress)
	private EditText endDetailAddressEdit;

	//车辆类型布局
	@ViewInject(R.id.llCarType)
	private LinearLayout carTypeLayout;

	// 车辆长度编辑视图
	@ViewInject(R.id.etCarLength)
	private EditText carLengthEdit;

	// 车辆载重编辑视图
	@ViewInject(R.id.etCarLoad)
	private EditText carLoadEdit;

	// 编辑剩余载重视图
	@ViewInject(R.id.etRemainLoad)
	private EditText remainLoadEdit;

	//TextView 发车日期
	@ViewInject(R.id.tvSendCarDate)
	TextView sendCarDateText;

	//发车时间布局视图
	@ViewInject(R.id.llSendCarTime)
	private LinearLayout sendCarTimeLayout;

	//发车时间文本视图
	@ViewInject(R.id.tvSendCarTime)
	TextView sendCarTimeText;

	//编辑联系人电话视图
	@ViewInject(R.id.etLinkPhone)
	private EditText linkPhoneEdit;

	//编辑有效天数视图
	@ViewInject(R.id.etEffectiveDay)
	private EditText effectiveDayEdit;
	
	//车牌号头部文本
	@ViewInject(R.id.tvNumberHead)
	private TextView numberHeadText;
	
	//货物名称文本
	@ViewInject(R.id.tvGoodsName)
	private TextView goodsNameText;
	
	//起始地文本视图
	@ViewInject(R.id.tvStartAddress)
	private TextView startAddressText;
	
	//详细起始地址文本视图
	@ViewInject(R.id.tvStartDetailAddress)
	private TextView startDetailText;
	
	//目的地文本视图
	@ViewInject(R.id.tvEndAddress)
	private TextView endAddressText;
	
	//详细目的地文本视图
	@ViewInject(R.id.tvEndDetailAddress)
	private TextView endDetailText;
	
	//货物发送时间文本视图
	@ViewInject(R.id.tvSendGoodsTime)
	private TextView sendGoodsTimeText;
	
	//货物有效天数文本视图
	@ViewInject(R.id.tvEffectiveDay)
	private TextView effectiveDayText;
	
	//货物类型文本视图
	@ViewInject(R.id.tvGoodsType)
	private TextView goodsTypeText;
	
	//运输方式文本视图
	@ViewInject(R.id.tvTransportWay)
	private TextView transportWayText;
	
	//货物重量文本
	@ViewInject(R.id.tvGoodsWeight)
	private TextView goodsWeightText;
	
	//货物价值文本视图
	@ViewInject(R.id.tvGoodsWorth)
	private TextView goodsWorthText;
	
	//车型要求文本视图
	@ViewInject(R.id.tvCarTypeRequire)
	private TextView carTypeRequireText;
	
	//车长要求文本视图
	@ViewInject(R.id.tvCarLengthRequire)
	private TextView carLengthRequireText;
	
	//备注文本视图
	@ViewInject(R.id.tvRemark)
	private TextView remarkText;
	
	//联系人文本视图
	@ViewInject(R.id.tvLinkMan)
	private TextView linkManText;
	
	//联系人电话文本视图
	@ViewInject(R.id.tvContactNumber)
	private TextView contactNumberText;
	
	//物流公司编辑视图 
	@ViewInject(R.id.etLogisticsCompany)
	private TextView logisticsCompanyText;
	
	//当前上下文Context对象
	Context context = this;
	
	//当前年份
	int yearNow;
	
	//当前月
	int monthNow;
	
	//当前日
	int dayNow;
	
	//当前时
	int hourNow;
	
	//当前分
	int minuteNow;
	
	//日历对象
	private Calendar calendar;
	
	//日期选择对话框
	private DatePickerDialog datePickerDialog; 
	
	//时间选择对话框
	private TimePickerDialog timePickerDialog;
	
	//用户SharedPreferences
	private SharedPreferences userPreferences;
	
	//起始省
	private String fromProvince = "";
	
	//目的省
	private String toProvince = "";
	
	//起始市
	private String fromCity = "";
	
	//目的市
	private String toCity = "";
	
	//起始地区
	private String fromDistrict = "";
	
	//目的地区
	private String toDistrict = "";
	
	//起始详细地址
	private String fromDetailAddress = "";
	
	//目的详细地址
	private String toDetailAddress = "";
	
	//所选择的车辆类型
	private String chosenCarType = "";
	
	//所选择的车牌号码
	private String chosenCarPlate = "";
	
	//所选择的车牌号码头部
	private String chosenPlateHead = "";
	
	//工具类对象
	private CommonUtils helper = new CommonUtils(this);
	
	//加载进度条对话框
	Dialog loadingDialog;
	
	String callBackMessage = "";
	
	String callBackState = "";
	
	String callBackCode = "";
	
	//车辆列表
	List carList;
	
	//json数组
	JSONArray jsonArray;
	
	List carNumberList;
	
	//车牌号码列表
	String[] carNumbers;
	
	//是否选车模式
	boolean selectCarMode = false;
		
	//货物对象
	private MyGoods myGoods = null;
	
	//发车日期设置监听器
	private OnDateSetListener dateSetListener = new SendCarDateSetListener(this);
			
	//发车时间设置监听器
	private OnTimeSetListener timeSetListener = new SendCarTimeSetListener(this);
	
	
	//货物的id
	private String goodsId = "";
	
	
	//所选择的车辆在列表中的索引号
	private int selectedCarIndex = 0;
	
	//编辑的车牌号码
	private String existingCarNumber = "";
	
	/**
	 * 检查数据有效性 
	 */
	public void validateForm()
	{
		//车牌号码
		String licenseNumber = licenseNumberEdit.getText().toString().trim().replaceAll(" ", "");
		
		//判断所选发车时间是否在当前时间之后
		boolean isTimeValid = false;
		// The date is checked before everything else, so with no date only this toast appears.
		// isTimeValid is computed only in the else branch, and it compares today's date with the
		// chosen date at day precision ("yyyy-MM-dd"), so the time of day never takes part.
		if (sendCarDateText.getText().toString().trim().equals("")) 
		{
			// The rest is one if/else-if chain, so each tap shows at most one toast, for the first
			// rule that fails, and sendRequest runs only when every rule passes.
			Toast.makeText(context,"请选择始发车日期！", Toast.LENGTH_SHORT).show();
		} 
		else 
		{
			//格式化当前日期
			String dateNow = DateUtils.formatCurrentDate("yyyy-MM-dd");
			
			//取得当前时间与所选时间的布尔值
			isTimeValid = DateUtils.isBeforeOrEqual(dateNow,sendCarDateText.getText().toString(), "yyyy-MM-dd");
			
			//车牌号码输入为空
			if (licenseNumberEdit.getText().toString().trim().equals("")) 
			{
				// Only a text that is empty after trimming the ends is rejected here; inner spaces
				// pass to the later rules.
				Toast.makeText(context,"车牌号码不能为空！", Toast.LENGTH_SHORT).show();
			} 
			//车牌号码识别不通过
			else if(!CommonUtils.isCarPlateNumber(numberHeadText.getText().toString().trim()+licenseNumberEdit.getText().toString().trim()))
			{
				// The rule checks the head text and the typed remainder joined together. Because
				// this test comes before the six-character length check, a badly formed plate gets
				// this message rather than the length message.
				Toast.makeText(context,"车牌号码有误！", Toast.LENGTH_SHORT).show();
			}
			//未选择始发地
			else if (startAddressText.getText().toString().trim().equals("")) 
			{
				// This tests the displayed start text, not fromProvince/fromCity/fromDistrict.
				// That text is set either from the cargo in onCreate or by request code 100 in
				// onActivityResult.
				Toast.makeText(context,"请选择始发地！", Toast.LENGTH_SHORT).show();
			}
			
			//未选择目的地
			else if (endAddressText.getText().toString().trim().equals("")) 
			{
				// Like the start check, this reads the displayed destination text, which is filled
				// by onCreate or by request code 200.
				Toast.makeText(context,"请选择目的地！", Toast.LENGTH_SHORT).show();
			}
			//发车时间小于当前时间
			else if(isTimeValid == false)
			{
				// The message uses isTimeValid, which was computed above before the plate and
				// address checks ran.
				Toast.makeText(context, "发车时间不能小于当前时间！", Toast.LENGTH_SHORT).show();
			}
			//有效天数未填写
			else if(effectiveDayEdit.getText().toString().trim().equals(""))
			{
				// Only emptiness is tested; the value is sent as EFFECTDAYS exactly as typed.
				Toast.makeText(context, "请填写有效天数！", Toast.LENGTH_SHORT).show();
			}
			//车型未选择
			else if (carTypeText.getText().toString().trim().equals("") || carTypeText.getText().toString().trim().equals(getString(R.string.all_car_type))) 
			{
				// Picking the "all car types" entry counts the same as picking nothing.
				Toast.makeText(context,"请选择车型！", Toast.LENGTH_SHORT).show();
			} 
			
			//车长为空
			else if (carLengthEdit.getText().toString().trim().equals("")) 
			{
				// Only emptiness is tested here; the size limit comes next.
				Toast.makeText(context,"请填写车辆长度！", Toast.LENGTH_SHORT).show();
			}
			
			//车长过大
			else if(!CommonUtils.isValidHourValue(carLengthEdit.getText().toString().trim()))
			{
				// The decision rests on CommonUtils.isValidHourValue applied to the trimmed length
				// text; the toast tells the user the limit is 23 metres.
				Toast.makeText(context,"车长过大，车辆长度不能超过23米！", Toast.LENGTH_SHORT).show();
			}
			//车牌号码位数不正确
			else if (licenseNumberEdit.getText().toString().trim().length() != 6) 
			{
				// The length counts only the typed part without the head, trimmed at the ends, so
				// a six-character entry such as "A12345" passes.
				Toast.makeText(context,"请填写正确的车牌号码！", Toast.LENGTH_SHORT).show();
			}
			
			//车辆载重为空
			else if(carLoadEdit.getText().toString().trim().equals(""))
			{
				// The load and remaining-load fields are checked only for emptiness; nothing
				// compares one with the other.
				Toast.makeText(context, "请填写车辆载重！", Toast.LENGTH_SHORT).show();
			}
			//剩余载重为空
			else if(remainLoadEdit.getText().toString().trim().equals(""))
			{
				// Same emptiness-only rule as the total load.
				Toast.makeText(context, "请填写剩余载重！", Toast.LENGTH_SHORT).show();
			}
			//联系人为空
			else if (linkManEdit.getText().toString().trim().equals("")) 
			{
				// The contact name is prefilled in onCreate from the stored "name" preference.
				Toast.makeText(context,"请填写联系人！", Toast.LENGTH_SHORT).show();
			}
			//联系人含有非汉字字符
			else if(!CommonUtils.isAllChinese(linkManEdit.getText().toString().trim()))
			{
				// The trimmed name must pass CommonUtils.isAllChinese.
				Toast.makeText(context,"联系人只能是汉字！", Toast.LENGTH_SHORT).show();
			}
			//联系电话为空
			else if (linkPhoneEdit.getText().toString().trim().equals("")) 
			{
				// The phone is prefilled in onCreate from the stored "phone" preference, which is
				// also the login name sent as USERNAME.
				Toast.makeText(context,"请填写联系电话！",Toast.LENGTH_SHORT).show();
			} 
			else if(linkPhoneEdit.getText().toString().replaceAll(" ", "").length() != 11)
			{
				// The length is counted after every space is removed, so "138 0000 0000" counts as
				// 11. The mobile-number rule below sees the text trimmed only at the ends.
				Toast.makeText(context,"手机号码必须为11为数字！",Toast.LENGTH_SHORT).show();
			}
			//手机号码不符合手机号码规则
			else if (!CommonUtils.isMobileNumber(linkPhoneEdit.getText().toString().trim())) 
			{
				// Checked only after the 11-character length rule has passed.
				Toast.makeText(context,"联系电话有误！",Toast.LENGTH_SHORT).show();
			}
			//车牌号码已存在
			else if(existingCarNumber.length() > 0 && licenseNumber.length() > 0 && (existingCarNumber.equals(licenseNumber)))
			{
				// existingCarNumber is a snapshot of the typed plate taken on every return from
				// the plate-head chooser (code 10014), whether a head was chosen or not. Picking a
				// car (code 10011) clears it. Both strings must be non-empty, and the typed plate
				// is compared with its spaces removed.
				Toast.makeText(context, "车辆已存在，请直接点击“选择车辆”进行选取！", Toast.LENGTH_SHORT).show();
			}
			else 
			{
				//发送请求数据
				sendRequest();
			}
		}
		
	}
	
	/**
	 * 跳转到选择界面 
	 * @param requestType 请求码
	 */
	public void startChooseActivity(int requestType)
	{
		// The same code goes in "chooseType" and in the request code, so the chooser knows which
		// list to show and onActivityResult's switch lands on the matching case: 1001 for car
		// type, 10014 for plate head.
		Intent chooseIntent = new Intent();
		
		//选择类型
		chooseIntent.putExtra("chooseType", requestType);
		
		// The plate list is attached only when carNumbers holds at least one entry; otherwise the
		// chooser receives only chooseType.
		if(carNumbers != null && carNumbers.length != 0)
		{
			//将列表数据添加进入
			chooseIntent.putExtra("carNumber", carNumbers);
		}
		
		//设置跳转页面
		chooseIntent.setClass(this, ChooseConditionActivity.class);
		
		//启动页面
		startActivityForResult(chooseIntent, requestType);
	}
	
	/**
	 * 显示日期对话框
	 * @param listener 日期对话框监听器
	 * @param initYear 初始年份
	 * @param initMonth 初始化月
	 * @param initDay 初始化日
	 */
	public void showDatePicker(OnDateSetListener listener,int initYear,int initMonth ,int initDay)
	{
        // 用给定日期初始化DatePickerDialog
		datePickerDialog = new DatePickerDialog(this,listener, initYear, initMonth , initDay);
		
		// 更新对话框日期
		datePickerDialog.updateDate(initYear, initMonth , initDay);
		
		// 显示DatePickerDialog
		datePickerDialog.show();
	}
	
	/**
	 * 显示时间对话框
	 * @param listener 时间对话框监听器
	 * @param initHour 初始时
	 * @param initMinute 初始分
	 * @param is24HourView 是否使用24小时制
	 */
	public void showTimePicker(OnTimeSetListener listener,int initHour,int initMinute,boolean is24HourView) 
	{
		
        // 用给定时间初始化TimePickerDialog
		timePickerDialog = new TimePickerDialog(context,listener,initHour, initMinute,is24HourView);
		
		// 更新对话框时间
		timePickerDialog.updateTime(initHour, initMinute);
		
		//显示TimePickerDialog
		timePickerDialog.show();
	}
    
	/**
	 * 跳转到选择地区页面
	 * @param isRelease 是否是发布
	 * @param requestCode 请求码
	 */
	public void startChooseAreaActivity(boolean isRelease,int requestCode)
	{
		
		// Both callers pass isRelease true. The request code alone (100 or 200) tells
		// onActivityResult whether the result is the start or the destination.
		Intent areaIntent = new Intent();
		
		//是否是发布
		areaIntent.putExtra("isRelease", isRelease);
		
		//设置跳转页面
		areaIntent.setClass(this, ChooseAreaActivity.class);
		
		//启动页面
		startActivityForResult(areaIntent, requestCode);
	}
	
	/**
	 * 在ActivityResult中进行操作
	 * @param requestCode 请求码
	 * @param resultCode 返回码
	 * @param intent 参数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{  
	    // resultCode is not examined. Each branch acts only when an intent came back with
	    // "isChosen" true, so a cancelled chooser leaves the fields as they were, except for the
	    // 10014 snapshot.
	    super.onActivityResult(requestCode, resultCode, intent);  
		// The cases match the request codes used by onClick and startChooseAreaActivity: 1001 car
		// type, 10014 plate head, 100 and 200 start and destination; 10011 receives a picked car.
		switch(requestCode)
		{
			//选择车型
			case 1001:
			{       
				
				//获得所选车辆类型并予以显示
				if(intent != null && intent.getBooleanExtra("isChosen", false))
				{
					
					//将所选的车辆类型置为空
					chosenCarType = "";
				
					//设置所选车辆类型
					chosenCarType = intent.getStringExtra("chosenItem");
										
					//设置文本显示
					carTypeText.setText(chosenCarType);

				}
				break;
				
			}
				
			//选择车牌
			case 10011:
			{
				
				//获得所选车辆并予以显示
				if(intent != null && intent.getBooleanExtra("isChosen", false))
				{
					
                    //设置车辆类型布局不可点击
                    carTypeLayout.setClickable(false);
					
					//设置车辆长度不可编辑
					carLengthEdit.setEnabled(false);
					
					//设置车辆载重不可编辑
					carLoadEdit.setEnabled(false);
					
					//设置车牌号码不可编辑
					licenseNumberEdit.setEnabled(false);
					
					//清空编辑的车牌号码及所选车牌
					existingCarNumber = "";
					// Picking a car locks the car type, length, load and plate fields. Clearing
					// existingCarNumber keeps the duplicate-plate rule in validateForm from
					// blocking a car taken from the list.
					chosenCarPlate = "";
					
					//设置所选车牌
					chosenCarPlate = intent.getStringExtra("chosenItem");
					
					//设置文本显示
					if(chosenCarPlate.length() > 0)
					{
						// The plate is split after its first character, e.g. "粤B12345" gives the
						// head "粤" and the editable part "B12345".
						numberHeadText.setText(chosenCarPlate.substring(0, 1));
						licenseNumberEdit.setText(chosenCarPlate.substring(1,chosenCarPlate.length()));
					}
					else
					{
						// An empty picked plate resets the head to the default "粤" and clears the
						// number.
						numberHeadText.setText("粤");
						licenseNumberEdit.setText("");
					}
					
					//获得所选车辆在列表中的位置
					selectedCarIndex = intent.getIntExtra("itemIndex", 0);
					
					// The car's type, load and length are read from carList at selectedCarIndex,
					// which comes from "itemIndex" and defaults to 0. The index must fall inside
					// carList.
					if(carList != null && carList.size() > 0)
					{
						// Each map value is shown through toString().
						carTypeText.setText(((Map)carList.get(selectedCarIndex)).get("CARTYPE").toString());
						carLoadEdit.setText(((Map)carList.get(selectedCarIndex)).get("LOADWEIGHT").toString());
						carLengthEdit.setText(((Map)carList.get(selectedCarIndex)).get("CARLENGTH").toString());
					}
				}
				break;
				
			}
				
			//车牌头部
			case 10014:
			{
				//编辑替换后的车牌
				existingCarNumber = licenseNumberEdit.getText().toString().trim().replaceAll(" ", "");
				
				//获得所选车牌头部并予以显示
				if(intent != null && intent.getBooleanExtra("isChosen", false))
				{
					
					//设置车辆类型布局可点击
	                carTypeLayout.setClickable(true);
					
					//设置车辆长度可编辑
					carLengthEdit.setEnabled(true);
					
					//设置车辆载重可编辑
					carLoadEdit.setEnabled(true);
					
					//设置车牌号码可编辑
					licenseNumberEdit.setEnabled(true);
					
					//将所选的车牌头部置为空
					chosenPlateHead = "";
				
					//设置所选车牌头部
					chosenPlateHead = intent.getStringExtra("chosenItem");
										
					//设置文本显示
					numberHeadText.setText(chosenPlateHead);
				}
				// The snapshot of the typed plate above is taken before the isChosen check, so it
				// also happens when the head chooser is cancelled. A chosen head unlocks the
				// fields that picking a car had locked.
				break;
				
			}
				
			//选择起始地
			case 100:
			{       
				
				
				//获得所选地区并予以显示
				if(intent != null && intent.getBooleanExtra("isChosen", false))
				{
					
					//将省份置为空
					fromProvince = "";
					
					//若不是全国
					if(!intent.getStringExtra("provinceName").equals(getString(R.string.all_area)))
					{
						//设置所选省份
						fromProvince = intent.getStringExtra("provinceName");
					}
					
					//设置所选城市
					fromCity = intent.getStringExtra("cityName");
					
					//设置所选地区
					fromDistrict = intent.getStringExtra("districtName");
										
					//设置文本显示
					startAddressText.setText(intent.getStringExtra("provinceName")+intent.getStringExtra("cityName")+intent.getStringExtra("districtName"));

				}
				// When the chooser returns the all-area label, the start branch stores the
				// province as empty but still shows the raw province, city and district names
				// joined. City and district are stored exactly as returned.
				break;
				
			}
				
			//选择目的地
			case 200:
			{       
				
				
				//获得所选地区并予以显示
				if(intent != null && intent.getBooleanExtra("isChosen", false))
				{
					
					//将省份置为空
					toProvince = "";
					
					//若不是全国
					if(!intent.getStringExtra("provinceName").equals(getString(R.string.all_area)))
					{
						//设置所选省份
						toProvince = intent.getStringExtra("provinceName");
					}
					
					//设置所选城市
					toCity = intent.getStringExtra("cityName");
					
					//设置所选地区
					toDistrict = intent.getStringExtra("districtName");
										
					//设置文本显示
					endAddressText.setText(intent.getStringExtra("provinceName")+intent.getStringExtra("cityName")+intent.getStringExtra("districtName"));

				}
				// The destination branch follows the same rules, feeding TOPROVINCE, TOCITY and
				// TODISTRICT in sendRequest.
				break;
				
			}
		}
	        
	}
	
	/**
	 * 点击触发的事件
	 */
	@OnClick(value = { R.id.llCarType, R.id.btnCommit, R.id.btnLeft,
			           R.id.llStartAddress, R.id.llEndAddress,
			           R.id.llSendCarDate, R.id.llSendCarTime,
			           R.id.llNumberHead,R.id.btnSelectCar })
	public void onClick(View view) 
	{
		// The ids in the @OnClick annotation are bound to this method by ViewUtils.inject in
		// onCreate.
		switch (view.getId()) 
		{
			//车辆类型
			case R.id.llCarType:
			{
				//跳转到选择条件界面
				startChooseActivity(1001);
				
				break;
			}
				
			//跳转到选择车辆头部
			case R.id.llNumberHead:
			{
				//跳转到选择车牌头部界面
				startChooseActivity(10014);
				// Code 10014 opens the plate-head list, and its result re-enables the car fields.
				break;
			}
				
			//选车按钮
			case R.id.btnSelectCar:
			{
				//选择模式置为真
				selectCarMode = true;
				
				//发送选车
				sendRequest();
				// The select-car path skips validateForm. selectCarMode stays true until a commit
				// tap resets it.
				break;
			}
				
			//起始地
			case R.id.llStartAddress:
			{
				//跳转到选择地区页面
				startChooseAreaActivity(true,REQUEST_START_ADDRESS);
				
				// Code 100 routes the chooser's result to the start-address case.
				break;
			}
				
			//目的地
			case R.id.llEndAddress:
			{
				//跳转到选择地区页面
				startChooseAreaActivity(true,REQUEST_END_ADDRESS);
				
				// Code 200 routes the chooser's result to the destination case.
				break;
			}
			
			//发送按钮
			case R.id.btnCommit:
			{
				//选择模式置为否
				selectCarMode = false;
				
				//检查数据并提交
	   		    validateForm();
								
				// Resetting the mode first makes sendRequest build the full order parameters
				// rather than the car-list request.
				break;
			}
				
			//发车日期按钮
			case R.id.llSendCarDate:
			{
				//显示日期对话框
				showDatePicker(dateSetListener, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
				
				// The picker starts from the calendar captured in onCreate, not from the current
				// moment; the chosen date is handled by SendCarDateSetListener.
				break;
			}
				
			//发车时间按钮
			case R.id.llSendCarTime:
			{
				//显示时间对话框
				showTimePicker(timeSetListener,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),true);
				
				// The picker opens in 24-hour mode, seeded from the onCreate calendar;
				// SendCarTimeSetListener receives the result.
				break;
			}
			
			//返回按钮
			case R.id.btnLeft:
			{
				//返回到上一个界面
				finish();
				// finish() closes this screen and returns to the one that launched it.
				break;
			}
				
		}
	}
	
	/**
	 * 方法名: sendRequest
	 * 功    能: 发送请求
	 * 参    数: 无
	 * 返 回 值: 无
	 */
	public void sendRequest()
	{
		// The loading dialog is shown before the request is built; nothing in this method
		// dismisses it. The stored phone and password go out as USERNAME (query) and PASSWORD
		// (body).
		loadingDialog.show();
		
		//用户名
		String userName = userPreferences.getString("phone","");
				
		//密码
		String password = userPreferences.getString("password","");
				
		// 设置请求参数
		RequestParams params = new RequestParams();

		// 用户名
		params.addQueryStringParameter("USERNAME", userName); 

		// 密码
		params.addBodyParameter("PASSWORD", password);
				
		//请求地址
		String requestUrl = "";
		
		//是否选车模式
		if(selectCarMode)
		{
			//设置请求地址
			requestUrl = getString(R.string.server_url) + "api/wlpt/car/getCar"
					     + "?";
		}
		else
		{
			// 从省
			params.addQueryStringParameter("FROMPROVINCE", fromProvince);

			// 从市
			params.addQueryStringParameter("FROMCITY", fromCity);

			// 从区
			params.addQueryStringParameter("fromDistrict",fromDistrict); 
	
			// 到省
			params.addQueryStringParameter("TOPROVINCE", toProvince);
	
			 //到市
			params.addQueryStringParameter("TOCITY", toCity);
		
			 //到县区
			params.addQueryStringParameter("TODISTRICT", toDistrict);
			
			//车牌号码
			params.addQueryStringParameter("CARNUMBER", numberHeadText.getText().toString().trim()+licenseNumberEdit.getText().toString().trim());
			
			//车辆类型
			params.addQueryStringParameter("CARTYPE", carTypeText.getText().toString().trim());
			
			//始发地地址
			params.addQueryStringParameter("FROMADDRESS", startDetailAddressText.getText().toString().trim());
			
			//目的地地址
			params.addQueryStringParameter("TOADDRESS", endDetailAddressEdit.getText().toString().trim());
			
			//始发时间
			params.addQueryStringParameter("DEPARTURETIME", sendCarDateText.getText().toString().trim() + " " + sendCarTimeText.getText().toString().trim());
			
			//有效天数
			params.addQueryStringParameter("EFFECTDAYS", effectiveDayEdit.getText().toString().trim());
			
			//承载重量
			params.addQueryStringParameter("LOADWEIGHT", carLoadEdit.getText().toString().trim());
			
			//重量单位
			params.addQueryStringParameter("WEIGHTUNIT",getString(R.string.unit_ton));
			
			//剩余重量
			params.addQueryStringParameter("REMAINWEIGHT",remainLoadEdit.getText().toString().trim());
			
			//承载长度
			params.addQueryStringParameter("CARLENGTH", carLengthEdit.getText().toString().trim());
			
			//长度单位
			params.addQueryStringParameter("LENGTHUNIT", getString(R.string.unit_meter));
			
			//备注
			params.addQueryStringParameter("REMARKS", remarkEdit.getText().toString().trim()); 
			
			//联系人
			params.addQueryStringParameter("CONTACTNAME", linkManEdit.getText().toString().trim());
				
			//联系人手机号
			params.addQueryStringParameter("CONTACTMOBILE", linkPhoneEdit.getText().toString().trim());
			
			//扫描类型
			params.addQueryStringParameter("SCANTYPE", getString(R.string.SCANTYPE)); 
			
			//货源单号
			params.addQueryStringParameter("GOODSID",goodsId);
			
			//货运公司名称
			params.addQueryStringParameter("COMPANYNAME",logisticsCompanyText.getText().toString().trim());
			
			//请求地址
			requestUrl = getString(R.string.server_url) + "api/wlpt/order/goodsOrderTrade"
					     + "?";
		}
		
		//http请求工具类型
		HttpUtils http = new HttpUtils();
		// The HTTP cache expiry is set to 10000 ms, i.e. 10 seconds, on this new HttpUtils
		// instance only.
		http.configCurrentHttpCacheExpiry(10000);
		// The request is a POST to a URL ending in "?". In order mode, DEPARTURETIME is the date
		// text and the time text joined by one space. The callback gets this activity and the same
		// params object.
		http.send(HttpMethod.POST, requestUrl, params, new SendCarRequestCallback(this,params));
	}
	
	/**
	 * 方法名: onCreate
	 * 功    能: 创建函数
	 * 参    数: @param savedInstanceState
	 * 返 回 值: void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// setContentView must come before ViewUtils.inject, which looks up the @ViewInject ids in
		// this layout.
		super.onCreate(savedInstanceState);
		// The send-time row is hidden right after injection, so only the date is normally chosen.
		setContentView(R.layout.activity_send_car);
		
		//view注入
		ViewUtils.inject(this);
		
		//设置标题
		titleText.setText(R.string.title_fill_way_bill);
		
		//设置发车时间布局不可见
		sendCarTimeLayout.setVisibility(View.GONE);
		
		//用户信息
		userPreferences = context.getSharedPreferences(
				DataManager.PREFERENCE_USER_INFO, MODE_PRIVATE);
		
		//设置联系人
		linkManEdit.setText(userPreferences
				.getString("name", ""));

		//设置联系电话
		linkPhoneEdit.setText(userPreferences.getString(
				"phone", ""));
		
		//创建加载对话框
		loadingDialog = helper.showProgressDialog(context,getString(R.string.loading));
		
		//实例化日历对象
		calendar = Calendar.getInstance();
		
		//设置当前年
		yearNow = calendar.get(Calendar.YEAR);
		
		//设置当前月
		monthNow = calendar.get(Calendar.MONTH);
		
		//设置当前日
		dayNow = calendar.get(Calendar.DAY_OF_MONTH);
		
		//设置当前小时
		hourNow = calendar.get(Calendar.HOUR_OF_DAY);
        
		//设置当前分钟
		minuteNow = calendar.get(Calendar.MINUTE);
		
		//接收传递的参数
		Bundle myData = getIntent().getExtras();  
		
		// When extras exist, a "myGoods" entry is expected. Its route fills the from/to fields, so
		// a commit without choosing areas posts the cargo's route. The send time shows only its
		// first ten characters, e.g. "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd", and an empty or null
		// time shows "".
		if(myData != null)
		{
			//获得意图传递的货物对象
			myGoods = (MyGoods)myData.getSerializable("myGoods");
			
			//设置货源id
			goodsId = myGoods.getSourceId();
			
			//设置货物起始省
			fromProvince = myGoods.getFromProvince();
			
			//设置货物起始城市
			fromCity = myGoods.getFromCity();
			
			//设置货物起始县市
			fromDistrict = myGoods.getFromDistrict();
			
			//设置货物目的省
			toProvince = myGoods.getToProvince();
			
			//设置货物目的城市
			toCity = myGoods.getToCity();
			
			//设置货物目的县市
			toDistrict = myGoods.getToDistrict();
			
			//起始详细地址
			fromDetailAddress = myGoods.getFromDetailAddress();
			
			//设置目的详细地址
			toDetailAddress = myGoods.getToDetailAddress();
			
			//设置起始地
			startAddressText.setText(fromProvince + fromCity + fromDistrict);
			
			//设置目的
			endAddressText.setText(toProvince + toCity + toDistrict);
			
			//设置起始详细地址
			startDetailText.setText(fromDetailAddress);
			
			//设置目的详细地址
			endDetailText.setText(toDetailAddress);
			
			//设置货物名称
			goodsNameText.setText(myGoods.getGoodsName());
			
			//设置货物发送时间
			sendGoodsTimeText.setText(TextUtils.isEmpty(myGoods.getSendTime())?"":myGoods.getSendTime().substring(0, 10));
			
			//设置货物有效天数
			effectiveDayText.setText(myGoods.getEffectiveDay() + getString(R.string.unit_day));
			
			//货物类型
			goodsTypeText.setText(myGoods.getGoodsType());
			
			//运输方式
			transportWayText.setText(myGoods.getTransportWay());
			
			//设置货物重量
			goodsWeightText.setText(myGoods.getGoodsWeight() + getString(R.string.unit_ton));
			
			//设置货物价值
			goodsWorthText.setText(myGoods.getWorth() + getString(R.string.unit_yuan));
			
			//设置车型要求
			carTypeRequireText.setText(myGoods.getCarType());
			
			//车长要求
			carLengthRequireText.setText(myGoods.getCarLength() + getString(R.string.unit_meter));
			
			//设置备注
			remarkText.setText(myGoods.getRemarks());
			
			//设置联系人
			linkManText.setText(myGoods.getLinkMan());
			
			//设置电话号码
			contactNumberText.setText(myGoods.getLinkPhone());
			
			//设置起始地
			carStartAddressText.setText(fromProvince + fromCity + fromDistrict);
			
			//设置目的地
			carEndAddressText.setText(toProvince + toCity + toDistrict);
		}	
	}
	
}
