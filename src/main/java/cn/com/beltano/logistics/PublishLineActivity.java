/*
 * Builds a form for publishing a transport line, or for editing one passed in as the "myLine"
 * extra, and posts it to the server. initView binds the views, fills the contact fields from the
 * user preferences, and gives each of the eleven extra-service spinners its own adapter. When
 * editing, it copies the line's values into the form. Area and option pickers return through
 * onActivityResult into the location fields and TextViews, and each spinner choice in
 * onItemSelected sets a per-service "chosen" flag and cost string. Tapping release runs
 * validateAndSubmit, which calls readServiceCosts, then checks the fields in order and calls
 * submitLine, whose POST result goes to PublishLineCallback.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.entity.MyLine;
import cn.com.beltano.util.CommonUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 发布线路
 */

public class PublishLineActivity extends Activity implements AdapterView.OnItemSelectedListener{
	
	/**
	 * Activity context used for toasts, preferences, adapters and the server URL string; it is
	 * simply this activity.
	 */
	Context context = this;
	/**
	 * Request codes for the start and end area pickers. onActivityResult matches the literals 100
	 * and 200, not these fields, so changing a value here without changing that switch would drop
	 * the picked area.
	 */
	private static int fromAreaRequestCode = 100;
	private static int toAreaRequestCode = 200;
	
	@ViewInject(R.id.tvTitle)
	private TextView titleText;
	@ViewInject(R.id.tvStartAddress)
	private TextView startAddressText;
	@ViewInject(R.id.tvEndAddress)
	private TextView endAddressText;
	@ViewInject(R.id.etLinkMan)
	private EditText linkManEdit;
	@ViewInject(R.id.etCellPhoneNumber)
	private EditText cellPhoneEdit;
	@ViewInject(R.id.tvMinEffectiveDay)
	private TextView minEffectiveDayText;
	@ViewInject(R.id.tvMaxEffectiveDay)
	private TextView maxEffectiveDayText;
	@ViewInject(R.id.tvTransportWay)
	private TextView transportWayText;
	@ViewInject(R.id.etHeavyPrice)
	private EditText heavyPriceEdit;
	@ViewInject(R.id.etLightPrice)
	private EditText lightPriceEdit;
	@ViewInject(R.id.etLeastOneShot)
	private EditText leastOneShotEdit;
	@ViewInject(R.id.etZoneNum)
	private EditText zoneNumEdit;
	@ViewInject(R.id.etLinkTel)
	private EditText linkTelEdit;
	@ViewInject(R.id.etServiceQQ)
	private EditText serviceQqEdit;
	@ViewInject(R.id.tvAdditional)
	private TextView additionalText;
	@ViewInject(R.id.imgArrow)
	private ImageView arrowImage;
	
	@ViewInject(R.id.serviceLine)
	private View serviceLineView;
	@ViewInject(R.id.llServices)
	private LinearLayout servicesLayout;
	
	/**
	 * Each extra service has three views: a spinner for the option, an edit box for a custom cost,
	 * and the layout holding that box. The layout is shown only when the custom option is picked.
	 */
	@ViewInject(R.id.sp_deliveryDoor)
	private Spinner deliveryDoorSpinner;
	@ViewInject(R.id.et_deliveryDoor)
	private EditText deliveryDoorEdit;
	@ViewInject(R.id.ll_deliveryDoor)
	private LinearLayout deliveryDoorLayout;
	
	@ViewInject(R.id.sp_doorReceive)
	private Spinner doorReceiveSpinner;
	@ViewInject(R.id.et_doorReceive)
	private EditText doorReceiveEdit;
	@ViewInject(R.id.ll_doorReceive)
	private LinearLayout doorReceiveLayout;
	
	@ViewInject(R.id.sp_collectionPay)
	private Spinner collectionPaySpinner;
	@ViewInject(R.id.et_collectionPay)
	private EditText collectionPayEdit;
	@ViewInject(R.id.ll_collectionPay)
	private LinearLayout collectionPayLayout;
	
	@ViewInject(R.id.sp_packageService)
	private Spinner packageServiceSpinner;
	@ViewInject(R.id.et_packageService)
	private EditText packageServiceEdit;
	@ViewInject(R.id.ll_packageService)
	private LinearLayout packageServiceLayout;
	
	@ViewInject(R.id.sp_fuelSurcharge)
	private Spinner fuelSurchargeSpinner;
	@ViewInject(R.id.et_fuelSurcharge)
	private EditText fuelSurchargeEdit;
	@ViewInject(R.id.ll_fuelSurcharge)
	private LinearLayout fuelSurchargeLayout;
	
	@ViewInject(R.id.sp_returnReceipt)
	private Spinner returnReceiptSpinner;
	@ViewInject(R.id.et_returnReceipt)
	private EditText returnReceiptEdit;
	@ViewInject(R.id.ll_returnReceipt)
	private LinearLayout returnReceiptLayout;
	
	@ViewInject(R.id.sp_smsNotification)
	private Spinner smsNotificationSpinner;
	@ViewInject(R.id.et_smsNotification)
	private EditText smsNotificationEdit;
	@ViewInject(R.id.ll_smsNotification)
	private LinearLayout smsNotificationLayout;
	
	@ViewInject(R.id.sp_valueInsured)
	private Spinner valueInsuredSpinner;
	@ViewInject(R.id.et_valueInsured)
	private EditText valueInsuredEdit;
	@ViewInject(R.id.ll_valueInsured)
	private LinearLayout valueInsuredLayout;
	
	@ViewInject(R.id.sp_productionFee)
	private Spinner productionFeeSpinner;
	@ViewInject(R.id.et_productionFee)
	private EditText productionFeeEdit;
	@ViewInject(R.id.ll_productionFee)
	private LinearLayout productionFeeLayout;
	
	@ViewInject(R.id.sp_notificationShip)
	private Spinner notificationShipSpinner;
	@ViewInject(R.id.et_notificationShip)
	private EditText notificationShipEdit;
	@ViewInject(R.id.ll_notificationShip)
	private LinearLayout notificationShipLayout;
	
	@ViewInject(R.id.sp_unpackingGoods)
	private Spinner unpackingGoodsSpinner;
	@ViewInject(R.id.et_unpackingGoods)
	private EditText unpackingGoodsEdit;
	@ViewInject(R.id.ll_unpackingGoods)
	private LinearLayout unpackingGoodsLayout;
	
	/**
	 * Cost sent for each service. null means the service is not offered, "0" and "-1" come from
	 * the two fixed spinner options, and any other value is copied from the edit box by
	 * readServiceCosts when the custom option is active.
	 */
	private String deliveryDoorCost;
	private String doorReceiveCost;
	private String collectionPayCost;
	private String packageServiceCost;
	private String fuelSurchargeCost;
	private String returnReceiptCost;
	private String smsNotificationCost;
	private String valueInsuredCost;
	private String productionFeeCost;
	private String notificationShipCost;
	private String unpackingGoodsCost;
	
	/**
	 * Spinner positions within R.array.incrementServiceOption. onItemSelected and the edit-mode
	 * restore in initView both rely on this order: none, zero, negative, custom.
	 */
	private final int optionNone = 0;
	private final int optionZero = 1;
	private final int optionNegative = 2;
	private final int optionCustom = 3;
	
	/**
	 * Location parts sent to the server. They start empty and are set either by the area picker
	 * results or from the line being edited.
	 */
	private String fromProvince = "";
	private String toProvince = "";
	private String fromCity = "";
	private String toCity = "";
	private String fromDistrict = "";
	private String toDistrict = "";
	/**
	 * Only onActivityResult writes these three fields; submitLine and validateAndSubmit read the
	 * TextViews instead.
	 */
	private String minEffectiveDay = "";
	private String maxEffectiveDay = "";
	private String transportWay = "";
	/**
	 * Created when the field is initialised, passing this activity, before onCreate runs; initView
	 * uses it to build the loading dialog.
	 */
	private CommonUtils commonUtils = new CommonUtils(this);
	/**
	 * Built once in initView and shown by submitLine just before the request is sent.
	 */
	Dialog loadingDialog;
	String unusedText1 = "";
	String unusedText2 = "";
	String unusedText3 = "";
	
	/**
	 * User-info preferences. They supply name and phone for the form and phone, password and
	 * company_id for the request.
	 */
	private SharedPreferences userPrefs;
	
	/**
	 * True only while a service's spinner sits on the custom option, so validateAndSubmit checks
	 * the typed cost and readServiceCosts copies it only for these services.
	 */
	private boolean deliveryDoorChosen = false;
	private boolean doorReceiveChosen = false;
	private boolean collectionPayChosen = false;
	private boolean packageServiceChosen = false;
	private boolean fuelSurchargeChosen = false;
	private boolean returnReceiptChosen = false;
	private boolean smsNotificationChosen = false;
	private boolean valueInsuredChosen = false;
	private boolean productionFeeChosen = false;
	private boolean notificationShipChosen = false;
	private boolean unpackingGoodsChosen = false;
	
	/**
	 * One string array shared by all eleven adapters, so every service spinner offers the same
	 * options at the same positions.
	 */
	private String[] incrementServiceOptions;
	
	/**
	 * Set only when the starting intent has extras. isEditingLine makes submitLine add LINEID with
	 * editLineId, the line's source id.
	 */
	private MyLine currentLine = null;
	boolean isEditingLine = false;
	private String editLineId = "";
	/**
	 * Tracks whether the extra-services panel is open; the llAdditional click flips it.
	 */
	private boolean additionalExpanded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must follow setContentView, because view injection looks up the ids in the
		// inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_line);
		initView();
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so the cost boxes keep their space and the rows do not
	 * shift when one is revealed.
	 */
	private void hideServiceLayouts() {
		collectionPayLayout.setVisibility(View.INVISIBLE);
		deliveryDoorLayout.setVisibility(View.INVISIBLE);
		doorReceiveLayout.setVisibility(View.INVISIBLE);
		fuelSurchargeLayout.setVisibility(View.INVISIBLE);
		notificationShipLayout.setVisibility(View.INVISIBLE);
		packageServiceLayout.setVisibility(View.INVISIBLE);
		productionFeeLayout.setVisibility(View.INVISIBLE);
		returnReceiptLayout.setVisibility(View.INVISIBLE);
		smsNotificationLayout.setVisibility(View.INVISIBLE);
		unpackingGoodsLayout.setVisibility(View.INVISIBLE);
		valueInsuredLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * <p>初始化各个控件</p>
	 */
	public void initView(){
		// Binds the @ViewInject fields and the @OnClick handler; every view access below depends
		// on this running first.
		ViewUtils.inject(this);
		titleText.setText(R.string.title_release_lines);
		userPrefs = context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Activity.MODE_PRIVATE);
		// Pre-fills contact name and phone from the stored user info; empty when the keys are
		// absent. Edit mode later overwrites both with the line's own values.
		linkManEdit.setText(userPrefs.getString("name", ""));
		cellPhoneEdit.setText(userPrefs.getString("phone", ""));
		
		// The dialog is created here, before any request, so submitLine can show it.
		loadingDialog = commonUtils.showProgressDialog(context, getString(R.string.loading));
		
		incrementServiceOptions = getResources().getStringArray(R.array.incrementServiceOption);
		ArrayAdapter<String> deliveryDoorAdapter = new ArrayAdapter<String>(context, 
				R.layout.spinner_item_publishline, incrementServiceOptions);
		deliveryDoorSpinner.setAdapter(deliveryDoorAdapter);
		// Each spinner starts at position 0 (no service) and reports changes to onItemSelected,
		// which tells the spinners apart by view id.
		deliveryDoorSpinner.setSelection(0);
		deliveryDoorSpinner.setOnItemSelectedListener(this);
		
		ArrayAdapter<String> doorReceiveAdapter = new ArrayAdapter<String>(context, 
				R.layout.spinner_item_publishline, incrementServiceOptions);
		doorReceiveSpinner.setAdapter(doorReceiveAdapter);
		doorReceiveSpinner.setSelection(0);
		doorReceiveSpinner.setOnItemSelectedListener(this);
		
		ArrayAdapter<String> collectionPayAdapter = new ArrayAdapter<String>(context, 
				R.layout.spinner_item_publishline, incrementServiceOptions);
		collectionPaySpinner.setAdapter(collectionPayAdapter);
		collectionPaySpinner.setSelection(0);
		collectionPaySpinner.setOnItemSelectedListener(this);
		
		ArrayAdapter<String> packageServiceAdapter = new ArrayAdapter<String>(context, 
				R.layout.spinner_item_publishline, incrementServiceOptions);
		packageServiceSpinner.setAdapter(packageServiceAdapter);
		packageServiceSpinner.setSelection(0);
		packageServiceSpinner.setOnItemSelectedListener(this);
		
		ArrayAdapter<String> fuelSurchargeAdapter = new ArrayAdapter<String>(context, 
				R.layout.spinner_item_publishline, incrementServiceOptions);
		fuelSurchargeSpinner.setAdapter(fuelSurchargeAdapter);
		fuelSurchargeSpinner.setSelection(0);
		fuelSurchargeSpinner.setOnItemSelectedListener(this);
		
		ArrayAdapter<String> returnReceiptAdapter = new ArrayAdapter<String>(context, 
				R.layout.spinner_item_publishline, incrementServiceOptions);
		returnReceiptSpinner.setAdapter(returnReceiptAdapter);
		returnReceiptSpinner.setSelection(0);
		returnReceiptSpinner.setOnItemSelectedListener(this);
		
		ArrayAdapter<String> smsNotificationAdapter = new ArrayAdapter<String>(context, 
				R.layout.spinner_item_publishline, incrementServiceOptions);
		smsNotificationSpinner.setAdapter(smsNotificationAdapter);
		smsNotificationSpinner.setSelection(0);
		smsNotificationSpinner.setOnItemSelectedListener(this);
		
		ArrayAdapter<String> valueInsuredAdapter = new ArrayAdapter<String>(context, 
				R.layout.spinner_item_publishline, incrementServiceOptions);
		valueInsuredSpinner.setAdapter(valueInsuredAdapter);
		valueInsuredSpinner.setSelection(0);
		valueInsuredSpinner.setOnItemSelectedListener(this);
		
		ArrayAdapter<String> productionFeeAdapter = new ArrayAdapter<String>(context, 
				R.layout.spinner_item_publishline, incrementServiceOptions);
		productionFeeSpinner.setAdapter(productionFeeAdapter);
		productionFeeSpinner.setSelection(0);
		productionFeeSpinner.setOnItemSelectedListener(this);
		
		ArrayAdapter<String> notificationShipAdapter = new ArrayAdapter<String>(context, 
				R.layout.spinner_item_publishline, incrementServiceOptions);
		notificationShipSpinner.setAdapter(notificationShipAdapter);
		notificationShipSpinner.setSelection(0);
		notificationShipSpinner.setOnItemSelectedListener(this);
		
		ArrayAdapter<String> unpackingGoodsAdapter = new ArrayAdapter<String>(context,
				R.layout.spinner_item_publishline, incrementServiceOptions);
		unpackingGoodsSpinner.setAdapter(unpackingGoodsAdapter);
		unpackingGoodsSpinner.setSelection(0);
		unpackingGoodsSpinner.setOnItemSelectedListener(this);
		
		// Hides every custom-cost box after the spinners are set up; edit mode below re-shows only
		// the services restored with a custom cost.
		hideServiceLayouts();
		
		// Any extras at all put the screen into edit mode. The "myLine" entry is then read as a
		// MyLine and used right away, so callers with extras must supply it.
		if (getIntent().getExtras() != null) {
			currentLine = (MyLine) (getIntent().getExtras()
					.getSerializable("myLine"));
			isEditingLine = true;
			editLineId = currentLine.getSourceId();
			
			fromProvince = currentLine.getFromProvince();
			fromCity = currentLine.getFromCity();
			fromDistrict = currentLine.getFromDistrict();
			toProvince = currentLine.getToProvince();
			toCity = currentLine.getToCity();
			toDistrict = currentLine.getToDistrict();
			
			// The labels join the three parts with no separator, e.g. province "A", city "B",
			// district "C" shows "ABC".
			startAddressText.setText(fromProvince + fromCity + fromDistrict);
			endAddressText.setText(toProvince + toCity + toDistrict);
			transportWayText.setText(currentLine.getTransportWay());
			minEffectiveDayText.setText(currentLine.getTransportTimeMin());
			maxEffectiveDayText.setText(currentLine.getTransportTimeMax());
			heavyPriceEdit.setText(currentLine.getHeavyPrice());
			lightPriceEdit.setText(currentLine.getLightPrice());
			leastOneShotEdit.setText(currentLine.getLowestPrice());
			linkManEdit.setText(currentLine.getLinkMan());
			cellPhoneEdit.setText(currentLine.getLinkPhone());
			
			// A stored landline like "020-88888888" splits on "-" into area code "020" and number
			// "88888888", which go to the two boxes. An empty value leaves both boxes empty.
			if (currentLine.getLinkTel().length() > 0) {
				String[] linkTelParts = currentLine.getLinkTel().split("-");
				zoneNumEdit.setText(linkTelParts[0]);
				linkTelEdit.setText(linkTelParts[1]);
			}
			
			serviceQqEdit.setText(currentLine.getLinkQQ());
			
			// Restores a service only when its flag is "1". An empty or "0" cost maps to the zero
			// option, "-1" to the negative option, and any other value to custom, with the box
			// shown and filled. A flag other than "1" leaves the spinner at none.
			if (currentLine.getDeliveryDoor().equals("1")) {
				if (currentLine.getDeliveryDoorCost().equals("") || currentLine.getDeliveryDoorCost().equals("0")) {
					deliveryDoorSpinner.setSelection(optionZero);
				} else if (currentLine.getDeliveryDoorCost().equals("-1")) {
					deliveryDoorSpinner.setSelection(optionNegative);
				} else {
					deliveryDoorSpinner.setSelection(optionCustom);
					deliveryDoorLayout.setVisibility(View.VISIBLE);
					deliveryDoorEdit.setText(currentLine.getDeliveryDoorCost());
				}
			}
			
			// Same restore rule for door pickup; e.g. a cost of "15" selects custom and puts "15"
			// in the box.
			if (currentLine.getDoorReceive().equals("1")) {
				if (currentLine.getDoorReceiveCost().equals("") || currentLine.getDoorReceiveCost().equals("0")) {
					doorReceiveSpinner.setSelection(optionZero);
				} else if (currentLine.getDoorReceiveCost().equals("-1")) {
					doorReceiveSpinner.setSelection(optionNegative);
				} else {
					doorReceiveSpinner.setSelection(optionCustom);
					doorReceiveLayout.setVisibility(View.VISIBLE);
					doorReceiveEdit.setText(currentLine.getDoorReceiveCost());
				}
			}
			
			// Same restore rule for collection-on-delivery cost.
			if (currentLine.getCollectionPay().equals("1")) {
				if (currentLine.getCollectionPayCost().equals("") || currentLine.getCollectionPayCost().equals("0")) {
					collectionPaySpinner.setSelection(optionZero);
				} else if (currentLine.getCollectionPayCost().equals("-1")) {
					collectionPaySpinner.setSelection(optionNegative);
				} else {
					collectionPaySpinner.setSelection(optionCustom);
					collectionPayLayout.setVisibility(View.VISIBLE);
					collectionPayEdit.setText(currentLine.getCollectionPayCost());
				}
			}
			
			// Same restore rule for packaging cost.
			if (currentLine.getPackageService().equals("1")) {
				if (currentLine.getPackageServiceCost().equals("") || currentLine.getPackageServiceCost().equals("0")) {
					packageServiceSpinner.setSelection(optionZero);
				} else if (currentLine.getPackageServiceCost().equals("-1")) {
					packageServiceSpinner.setSelection(optionNegative);
				} else {
					packageServiceSpinner.setSelection(optionCustom);
					packageServiceLayout.setVisibility(View.VISIBLE);
					packageServiceEdit.setText(currentLine.getPackageServiceCost());
				}
			}
			
			// Same restore rule for fuel surcharge.
			if (currentLine.getFuelSurcharge().equals("1")) {
				if (currentLine.getFuelSurchargeCost().equals("") || currentLine.getFuelSurchargeCost().equals("0")) {
					fuelSurchargeSpinner.setSelection(optionZero);
				} else if (currentLine.getFuelSurchargeCost().equals("-1")) {
					fuelSurchargeSpinner.setSelection(optionNegative);
				} else {
					fuelSurchargeSpinner.setSelection(optionCustom);
					fuelSurchargeLayout.setVisibility(View.VISIBLE);
					fuelSurchargeEdit.setText(currentLine.getFuelSurchargeCost());
				}
			}
			
			// Same restore rule for return receipt.
			if (currentLine.getReturnReceipt().equals("1")) {
				if (currentLine.getReturnReceiptCost().equals("") || currentLine.getReturnReceiptCost().equals("0")) {
					returnReceiptSpinner.setSelection(optionZero);
				} else if (currentLine.getReturnReceiptCost().equals("-1")) {
					returnReceiptSpinner.setSelection(optionNegative);
				} else {
					returnReceiptSpinner.setSelection(optionCustom);
					returnReceiptLayout.setVisibility(View.VISIBLE);
					returnReceiptEdit.setText(currentLine.getReturnReceiptCost());
				}
			}
			
			// Same restore rule for SMS notification.
			if (currentLine.getSmsNotification().equals("1")) {
				if (currentLine.getSmsNotificationCost().equals("") || currentLine.getSmsNotificationCost().equals("0")) {
					smsNotificationSpinner.setSelection(optionZero);
				} else if (currentLine.getSmsNotificationCost().equals("-1")) {
					smsNotificationSpinner.setSelection(optionNegative);
				} else {
					smsNotificationSpinner.setSelection(optionCustom);
					smsNotificationLayout.setVisibility(View.VISIBLE);
					smsNotificationEdit.setText(currentLine.getSmsNotificationCost());
				}
			}
			
			// Same restore rule for insured value.
			if (currentLine.getValueInsured().equals("1")) {
				if (currentLine.getValueInsuredCost().equals("") || currentLine.getValueInsuredCost().equals("0")) {
					valueInsuredSpinner.setSelection(optionZero);
				} else if (currentLine.getValueInsuredCost().equals("-1")) {
					valueInsuredSpinner.setSelection(optionNegative);
				} else {
					valueInsuredSpinner.setSelection(optionCustom);
					valueInsuredLayout.setVisibility(View.VISIBLE);
					valueInsuredEdit.setText(currentLine.getValueInsuredCost());
				}
			}
			
			// Same restore rule for production fee.
			if (currentLine.getProductionFee().equals("1")) {
				if (currentLine.getProductionFeeCost().equals("") || currentLine.getProductionFeeCost().equals("0")) {
					productionFeeSpinner.setSelection(optionZero);
				} else if (currentLine.getProductionFeeCost().equals("-1")) {
					productionFeeSpinner.setSelection(optionNegative);
				} else {
					productionFeeSpinner.setSelection(optionCustom);
					productionFeeLayout.setVisibility(View.VISIBLE);
					productionFeeEdit.setText(currentLine.getProductionFeeCost());
				}
			}
			
			// Same restore rule for ship-on-notice.
			if (currentLine.getNotificationShip().equals("1")) {
				if (currentLine.getNotificationShipCost().equals("") || currentLine.getNotificationShipCost().equals("0")) {
					notificationShipSpinner.setSelection(optionZero);
				} else if (currentLine.getNotificationShipCost().equals("-1")) {
					notificationShipSpinner.setSelection(optionNegative);
				} else {
					notificationShipSpinner.setSelection(optionCustom);
					notificationShipLayout.setVisibility(View.VISIBLE);
					notificationShipEdit.setText(currentLine.getNotificationShipCost());
				}
			}
			
			// Same restore rule for unpacking inspection; it is the last of the eleven services
			// handled here.
			if (currentLine.getUnpackingGoods().equals("1")) {
				if (currentLine.getUnpackingGoodsCost().equals("") || currentLine.getUnpackingGoodsCost().equals("0")) {
					unpackingGoodsSpinner.setSelection(optionZero);
				} else if (currentLine.getUnpackingGoodsCost().equals("-1")) {
					unpackingGoodsSpinner.setSelection(optionNegative);
				} else {
					unpackingGoodsSpinner.setSelection(optionCustom);
					unpackingGoodsLayout.setVisibility(View.VISIBLE);
					unpackingGoodsEdit.setText(currentLine.getUnpackingGoodsCost());
				}
			}
			
		}
	}
	
	/**
	 * <p>打开区域选择页面</p>
	 */	
	public void openAreaChooser(boolean isRelease, int type){
		// Starts ChooseAreaActivity with the isRelease flag. The type argument is used as the
		// request code, so callers pass 100 or 200 to pick which address onActivityResult fills.
		Intent chooseIntent = new Intent();
		chooseIntent.putExtra("isRelease", isRelease);
		chooseIntent.setClass(this, ChooseAreaActivity.class);		
		startActivityForResult(chooseIntent, type);
	}
	
	/**
	 * <p>打开选项选择页面</p>
	 * @param type 选项选择页面的类型
	 */
	public void openConditionChooser(int type){
		// The same number goes out as the chooseType extra and as the request code.
		// onActivityResult then uses it to route the picked item to the transport-way,
		// minimum-time or maximum-time label.
		Intent chooseIntent = new Intent();
		chooseIntent.putExtra("chooseType", type);
		chooseIntent.setClass(this, ChooseConditionActivity.class);		
		startActivityForResult(chooseIntent, type);
	}
	
	/**
	 * <p>校验输入框的内容是否合法</p>
	 */
	public void validateAndSubmit(){
		// Prefixing "0" lets an unset label parse as 0: "" gives "0", which is 0.0, and "3" gives
		// "03", which is 3.0. With both labels unset, the time check passes.
		float minTime = Float.valueOf("0" + minEffectiveDayText.getText().toString().trim());
		float maxTime = Float.valueOf("0" + maxEffectiveDayText.getText().toString().trim());
		boolean telValid = true;
		
		// The landline is checked only when the area code or the number box has text. It is then
		// validated as "area-number", so "020" plus "88888888" is tested as "020-88888888".
		if(zoneNumEdit.getText().toString().trim().length() > 0 || linkTelEdit.getText().toString().trim().length() > 0)	
			telValid = CommonUtils.isFixedPhoneNumber(zoneNumEdit.getText().toString().trim() + "-" + linkTelEdit.getText().toString().trim());
		
		// Must run before the cost checks below, because a custom cost lives only in its edit box
		// until this copies it into the cost field.
		readServiceCosts();
		
		// Checks run in this order, and only the first failure shows a toast; nothing is submitted
		// unless every check passes.
		if(startAddressText.getText().toString().trim().equals("")){
			Toast.makeText(context, "请选择始发地！", Toast.LENGTH_SHORT).show();
		}else if(endAddressText.getText().toString().trim().equals("")){
			Toast.makeText(context, "请选择目的地！", Toast.LENGTH_SHORT).show();
		}else if(minTime > maxTime){
			Toast.makeText(context, "最小时效不能大于最大时效！", Toast.LENGTH_SHORT).show();
		}else if(heavyPriceEdit.getText().toString().trim().equals("")){
			Toast.makeText(context, "请填写重货单价！", Toast.LENGTH_SHORT).show();
		}else if(lightPriceEdit.getText().toString().trim().equals("")){
			Toast.makeText(context, "请填写轻货单价！", Toast.LENGTH_SHORT).show();
		}else if(leastOneShotEdit.getText().toString().trim().equals("")){
			Toast.makeText(context, "请填最低一票价格！", Toast.LENGTH_SHORT).show();
		}else if(linkManEdit.getText().toString().trim().equals("")){
			Toast.makeText(context, "请填写联系人！", Toast.LENGTH_SHORT).show();
		}else if(cellPhoneEdit.getText().toString().trim().equals("")){
			Toast.makeText(context, "请填写手机号码！", Toast.LENGTH_SHORT).show();
		}else if(cellPhoneEdit.getText().toString().replaceAll(" ", "").length() != 11){
			Toast.makeText(context, "手机号码必须为11为数字！", Toast.LENGTH_SHORT).show();
		}else if(!CommonUtils.isMobileNumber(cellPhoneEdit.getText().toString().trim())){
			Toast.makeText(context, "手机号码有误！", Toast.LENGTH_SHORT).show();
		}else if(serviceQqEdit.getText().toString().trim().length() > 0 && serviceQqEdit.getText().toString().trim().length() < 5){
			Toast.makeText(context, "请填正确填写QQ号码！", Toast.LENGTH_SHORT).show();
		}else if(!telValid){
			Toast.makeText(context, "请正确填写座机号码！如：020-88888888", Toast.LENGTH_SHORT).show();
		}else if (deliveryDoorChosen && (TextUtils.isEmpty(deliveryDoorCost) || Float.valueOf(deliveryDoorCost) <= 0)) {
			Toast.makeText(context, "请正确填写送货上门费用！", Toast.LENGTH_SHORT).show();
		}else if (doorReceiveChosen && (TextUtils.isEmpty(doorReceiveCost) || Float.valueOf(doorReceiveCost) <= 0)) {
			Toast.makeText(context, "请正确填写上门接货费用！", Toast.LENGTH_SHORT).show();
		}else if (collectionPayChosen && (TextUtils.isEmpty(collectionPayCost) || Float.valueOf(collectionPayCost) <= 0)) {
			Toast.makeText(context, "请正确填写代收货款费用！", Toast.LENGTH_SHORT).show();
		}else if (packageServiceChosen&& (TextUtils.isEmpty(packageServiceCost) || Float.valueOf(packageServiceCost) <= 0)) {
			Toast.makeText(context, "请正确填写包装服务费用！", Toast.LENGTH_SHORT).show();
		}else if (fuelSurchargeChosen && (TextUtils.isEmpty(fuelSurchargeCost) || Float.valueOf(fuelSurchargeCost) <= 0)) {
			Toast.makeText(context, "请正确填写燃油附加费费用！", Toast.LENGTH_SHORT).show();
		}else if (returnReceiptChosen && (TextUtils.isEmpty(returnReceiptCost) || Float.valueOf(returnReceiptCost) <= 0)) {
			Toast.makeText(context, "请正确填写签收回单费用！", Toast.LENGTH_SHORT).show();
		}else if (smsNotificationChosen && (TextUtils.isEmpty(smsNotificationCost) || Float.valueOf(smsNotificationCost) <= 0)) {
			Toast.makeText(context, "请正确填写短信通知费用！", Toast.LENGTH_SHORT).show();
		}else if (valueInsuredChosen && (TextUtils.isEmpty(valueInsuredCost) || Float.valueOf(valueInsuredCost) <= 0)) {
			Toast.makeText(context, "请正确填写货物保价费用！", Toast.LENGTH_SHORT).show();
		}else if (productionFeeChosen && (TextUtils.isEmpty(productionFeeCost) || Float.valueOf(productionFeeCost) <= 0)) {
			Toast.makeText(context, "请正确填写工本费费用！", Toast.LENGTH_SHORT).show();
		}else if (notificationShipChosen && (TextUtils.isEmpty(notificationShipCost) || Float.valueOf(notificationShipCost) <= 0)) {
			Toast.makeText(context, "请正确填写等通知放货费用！", Toast.LENGTH_SHORT).show();
		} else if (unpackingGoodsChosen && (TextUtils.isEmpty(unpackingGoodsCost) || Float.valueOf(unpackingGoodsCost) <= 0)) {
			Toast.makeText(context, "请正确填写开箱验货费用！", Toast.LENGTH_SHORT).show();
		} else{ 
			// Reached only after every check above has passed.
			submitLine();
		}
	}
	
	/**
	 * <p>提交运输线路</p>
	 */
	public void submitLine(){
		// Shown before the request starts; closing it is left to the code that handles the reply.
		loadingDialog.show();
		
		// Stored login phone, password and company id sent with each request; empty strings when
		// absent.
		String phone = userPrefs.getString("phone", "");
		String password = userPrefs.getString("password", "");
		String companyId = userPrefs.getString("company_id", "");
		
		RequestParams params = new RequestParams();
		// Credentials go in the POST body, while every line field below is added as a query-string
		// parameter.
		params.addBodyParameter("USERNAME", phone);
		params.addBodyParameter("PASSWORD", password);
		params.addQueryStringParameter("FROMPROVINCE", fromProvince);
		params.addQueryStringParameter("FROMCITY", fromCity);
		params.addQueryStringParameter("FROMDISTRICT", fromDistrict);
		// The detailed address parameters are always sent as null; only province, city and
		// district carry location data.
		params.addQueryStringParameter("FROMADDRESS", null);
		params.addQueryStringParameter("TOPROVINCE", toProvince);
		params.addQueryStringParameter("TOCITY", toCity);
		params.addQueryStringParameter("TODISTRICT", toDistrict);
		params.addQueryStringParameter("TOADDRESS", null);
		params.addQueryStringParameter("TRANSPORTTYPE", transportWayText.getText().toString().trim());
		params.addQueryStringParameter("TRANSPORTTIMEMIN", minEffectiveDayText.getText().toString().trim());
		params.addQueryStringParameter("TRANSPORTTIMEMAX", maxEffectiveDayText.getText().toString().trim());
		params.addQueryStringParameter("LIGHTPRICE", lightPriceEdit.getText().toString().trim());
		params.addQueryStringParameter("HEAVYPRICE", heavyPriceEdit.getText().toString().trim());
		params.addQueryStringParameter("LOWESTPRICE", leastOneShotEdit.getText().toString().trim());
		params.addQueryStringParameter("LINKMAN", linkManEdit.getText().toString().trim());
		params.addQueryStringParameter("LINKMOBLIE", cellPhoneEdit.getText().toString().trim());
		// SCANTYPE comes from a string resource, not from user input.
		params.addQueryStringParameter("SCANTYPE", getString(R.string.SCANTYPE));
		params.addQueryStringParameter("CompanId", companyId);
		// Sends "area-number" when either landline box has text, otherwise an empty string,
		// matching the telValid check in validateAndSubmit.
		if(zoneNumEdit.getText().toString().trim().length() > 0 || linkTelEdit.getText().toString().trim().length() > 0)	
			params.addQueryStringParameter("LINKTELEPHONE", zoneNumEdit.getText().toString().trim() + "-" + linkTelEdit.getText().toString().trim());
		else
			params.addQueryStringParameter("LINKTELEPHONE", "");
		params.addQueryStringParameter("LINKQQ", serviceQqEdit.getText().toString().trim());
		// LINEID is added only in edit mode; for a new line the parameter is left out.
		if (isEditingLine) {
			params.addQueryStringParameter("LINEID", editLineId);
		}
		// Each IS flag is "1" whenever the matching cost is non-null, so the zero and negative
		// options count as offered too. Only the none option sends "".
		params.addQueryStringParameter("ISDELIVERYDOOR", deliveryDoorCost != null ? "1" : "");
		// Costs are normalised through Float: "5" is sent as "5.0", "0" as "0.0", "-1" as "-1.0".
		// A null cost is sent as null.
		params.addQueryStringParameter("DELIVERYDOORCOST", deliveryDoorCost == null ? null : Float.valueOf(deliveryDoorCost).toString());
		params.addQueryStringParameter("ISDOORRECEIVE",doorReceiveCost != null ? "1" : "");
		params.addQueryStringParameter("DOORRECEIVECOST", doorReceiveCost == null ? null : Float.valueOf(doorReceiveCost).toString());
		params.addQueryStringParameter("ISCOLLECTIONPAY", collectionPayCost != null ? "1" : "");
		params.addQueryStringParameter("COLLECTIONPAYCOST", collectionPayCost == null ? null : Float.valueOf(collectionPayCost).toString());
		params.addQueryStringParameter("ISPACKAGESERVICE", packageServiceCost != null ? "1" : "");
		params.addQueryStringParameter("PACKAGESERVICECOST", packageServiceCost == null ? null : Float.valueOf(packageServiceCost).toString());
		params.addQueryStringParameter("ISFUELSURCHARGE", fuelSurchargeCost != null ? "1" : "");
		params.addQueryStringParameter("FUELSURCHARGECOST", fuelSurchargeCost == null ? null : Float.valueOf(fuelSurchargeCost).toString());
		params.addQueryStringParameter("ISRETURNRECEIPT", returnReceiptCost != null ? "1" : "");
		params.addQueryStringParameter("RETURNRECEIPTCOST", returnReceiptCost == null ? null : Float.valueOf(returnReceiptCost).toString());
		params.addQueryStringParameter("ISSMSNOTIFICATION", smsNotificationCost != null ? "1" : "");
		params.addQueryStringParameter("SMSNOTIFICATIONCOST", smsNotificationCost == null ? null : Float.valueOf(smsNotificationCost).toString());
		params.addQueryStringParameter("ISVALUEINSURED", valueInsuredCost != null ? "1" : "");
		params.addQueryStringParameter("VALUEINSUREDCOST", valueInsuredCost == null ? null : Float.valueOf(valueInsuredCost).toString());
		params.addQueryStringParameter("ISPRODUCTIONFEE", productionFeeCost != null ? "1" : "");
		params.addQueryStringParameter("PRODUCTIONFEECOST", productionFeeCost == null ? null : Float.valueOf(productionFeeCost).toString());
		params.addQueryStringParameter("ISNOTIFICATIONSHIP", notificationShipCost != null? "1" : "");
		params.addQueryStringParameter("NOTIFICATIONSHIPCOST", notificationShipCost == null ? null : Float.valueOf(notificationShipCost).toString());
		params.addQueryStringParameter("ISUNPACKINGGOODS", unpackingGoodsCost != null ? "1" : "");
		// Same flag-and-cost pair for unpacking inspection, written with the condition the other
		// way round but giving the same result.
		params.addQueryStringParameter("UNPACKINGGOODSCOST", unpackingGoodsCost != null ? Float.valueOf(unpackingGoodsCost).toString() : null);
	
		HttpUtils http = new HttpUtils();
		// Cache expiry for this HttpUtils instance is 10 * 1000 milliseconds, which is 10 seconds.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		
		// POSTs to the configured server URL plus the save path. The reply is handled by
		// PublishLineCallback, which gets this activity and the same params.
		http.send(HttpRequest.HttpMethod.POST, 
				context.getString(R.string.server_url) + "api/wlpt/line/saveLineInfo?",
				params,
				new PublishLineCallback(this, params));
	}
	
	/**
	 * Copies the trimmed edit-box text into the cost field only for services on the custom option.
	 * Costs for the other options stay as onItemSelected set them (null, "0" or "-1").
	 */
	public void readServiceCosts() {
		if (deliveryDoorChosen)
			deliveryDoorCost = deliveryDoorEdit.getText().toString().trim();
		
		if (doorReceiveChosen)
			doorReceiveCost = doorReceiveEdit.getText().toString().trim();
		
		if (collectionPayChosen)
			collectionPayCost = collectionPayEdit.getText().toString().trim();
		
		if (packageServiceChosen)
			packageServiceCost = packageServiceEdit.getText().toString().trim();
		
		if (fuelSurchargeChosen)
			fuelSurchargeCost = fuelSurchargeEdit.getText().toString().trim();
		
		if (returnReceiptChosen)
			returnReceiptCost = returnReceiptEdit.getText().toString().trim();
		
		if (smsNotificationChosen)
			smsNotificationCost = smsNotificationEdit.getText().toString().trim();
		
		if (valueInsuredChosen)
			valueInsuredCost = valueInsuredEdit.getText().toString().trim();
		
		if (productionFeeChosen)
			productionFeeCost = productionFeeEdit.getText().toString().trim();
		
		if (notificationShipChosen)
			notificationShipCost = notificationShipEdit.getText().toString().trim();
		
		if (unpackingGoodsChosen)
			unpackingGoodsCost = unpackingGoodsEdit.getText().toString().trim();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 100: //选择始发地
				if(data != null && data.getBooleanExtra("isChosen",false))
				{
					fromProvince = "";
					// When the picked province equals the all_area string, fromProvince stays
					// empty so no province is sent, but the label still shows the text as picked.
					if(!data.getStringExtra("provinceName").equals(getString(R.string.all_area)))
						fromProvince = data.getStringExtra("provinceName");

					fromCity = data.getStringExtra("cityName");
					fromDistrict = data.getStringExtra("districtName");
					// The label joins province, city and district exactly as returned, with no
					// separator.
					startAddressText.setText(data.getStringExtra("provinceName") + data.getStringExtra("cityName") + data.getStringExtra("districtName"));
				}
				break;
			case 200:
				if(data != null && data.getBooleanExtra("isChosen",false))
				{ //选择目的地
					toProvince = "";
					// Same all-area rule for the destination province.
					if(!data.getStringExtra("provinceName").equals(getString(R.string.all_area)))
						toProvince = data.getStringExtra("provinceName");

					toCity = data.getStringExtra("cityName");
					toDistrict = data.getStringExtra("districtName");
					endAddressText.setText(data.getStringExtra("provinceName") + data.getStringExtra("cityName") + data.getStringExtra("districtName"));
				}
				break;
			// Request code 1009 comes from the llTrransportWay click; its chosenItem becomes the
			// transport-way label, which submitLine sends as TRANSPORTTYPE.
			case 1009: // 运输方式 
				if (data != null && data.getBooleanExtra("isChosen",false))
				{
					transportWay = "";
					transportWay = data.getStringExtra("chosenItem");
					transportWayText.setText(transportWay);
				}
				break;
			// Request code 10012 fills the minimum-time label, which validateAndSubmit parses and
			// compares against the maximum.
			case 10012: //最小时效
				if(data != null && data.getBooleanExtra("isChosen",false))
				{
					minEffectiveDay = "";
					minEffectiveDay = data.getStringExtra("chosenItem");
					minEffectiveDayText.setText(minEffectiveDay);
				}
				break;
			// Request code 10013 fills the maximum-time label; validateAndSubmit rejects the form
			// if the minimum is larger.
			case 10013: // 最大时效
				if(data != null && data.getBooleanExtra("isChosen",false))
				{
					maxEffectiveDay = "";
					maxEffectiveDay = data.getStringExtra("chosenItem");
					maxEffectiveDayText.setText(maxEffectiveDay);
				}
				break;
			default:
		}
	}
	
	/**
	 * One handler for the back button, the two address rows, the release button, the three picker
	 * rows and the extra-services toggle.
	 */
	@OnClick({R.id.btnLeft,R.id.llStartAddress, R.id.llEndAddress,R.id.btnRelease,R.id.llTrransportWay,R.id.llMinEffectiveDay, R.id.llMaxEffectiveDay,R.id.llAdditional})
	public void onClicked(View view) {
		switch(view.getId())
		{
			case R.id.llStartAddress:
				// Both address rows pass true for isRelease and differ only in the request code,
				// which decides the start or end address.
				openAreaChooser(true, fromAreaRequestCode);
				break;
			case R.id.llEndAddress:
				openAreaChooser(true, toAreaRequestCode);
				break;
			case R.id.btnRelease:
				validateAndSubmit();
				break;
			case R.id.llTrransportWay:
				openConditionChooser(1009);
				break;
			case R.id.llMinEffectiveDay:
				openConditionChooser(10012);
				break;
			case R.id.llMaxEffectiveDay:
				openConditionChooser(10013);
				break;
			// Toggles the extra-services panel and its divider between GONE and VISIBLE, and
			// switches the label text and arrow image to match.
			case R.id.llAdditional:
				if (additionalExpanded) {
					additionalExpanded = false;
					servicesLayout.setVisibility(View.GONE);
					serviceLineView.setVisibility(View.GONE);
					additionalText.setText("附加服务");
					arrowImage.setImageResource(R.drawable.img_down_arrow_2);
				} else {
					additionalExpanded = true;
					servicesLayout.setVisibility(View.VISIBLE);
					serviceLineView.setVisibility(View.VISIBLE);
					additionalText.setText("收起");
					arrowImage.setImageResource(R.drawable.img_up_arrow_2);
				}
				break;
			case R.id.btnLeft:
				// Closes the screen without saving.
				finish();
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Spinners are told apart by view id, since all eleven share this listener.
		switch (parent.getId()) {
		case R.id.sp_deliveryDoor:
			if (position == optionNone) {
				deliveryDoorChosen = false;
				deliveryDoorLayout.setVisibility(View.INVISIBLE);
				deliveryDoorCost = null;
			} else if (position == optionZero) {
				deliveryDoorChosen = false;
				deliveryDoorLayout.setVisibility(View.INVISIBLE);
				deliveryDoorCost = "0";
			} else if (position == optionNegative) {
				deliveryDoorChosen = false;
				deliveryDoorLayout.setVisibility(View.INVISIBLE);
				deliveryDoorCost = "-1";
			} else {
				deliveryDoorChosen = true;
				deliveryDoorLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		
		// Door pickup follows the same mapping, e.g. position 2 sets doorReceiveCost to "-1" and
		// hides its box.
		case R.id.sp_doorReceive: 
			if (position == optionNone) {
				doorReceiveChosen = false;
				doorReceiveLayout.setVisibility(View.INVISIBLE);
				doorReceiveCost = null;
			} else if (position == optionZero) {
				doorReceiveChosen = false;
				doorReceiveLayout.setVisibility(View.INVISIBLE);
				doorReceiveCost = "0";
			} else if (position == optionNegative) {
				doorReceiveChosen = false;
				doorReceiveLayout.setVisibility(View.INVISIBLE);
				doorReceiveCost = "-1";
			} else {
				doorReceiveChosen = true;
				doorReceiveLayout.setVisibility(View.VISIBLE);
			}
			
			break;
			
		// Collection-on-delivery follows the same four-way mapping.
		case R.id.sp_collectionPay: 
			if (position == optionNone) {
				collectionPayChosen = false;
				collectionPayLayout.setVisibility(View.INVISIBLE);
				collectionPayCost = null;
			} else if (position == optionZero) {
				collectionPayChosen = false;
				collectionPayLayout.setVisibility(View.INVISIBLE);
				collectionPayCost = "0";
			} else if (position == optionNegative) {
				collectionPayChosen = false;
				collectionPayLayout.setVisibility(View.INVISIBLE);
				collectionPayCost = "-1";
			} else {
				collectionPayChosen = true;
				collectionPayLayout.setVisibility(View.VISIBLE);
			}
			
			break;

		// Packaging service follows the same mapping.
		case R.id.sp_packageService: 
			if (position == optionNone) {
				packageServiceChosen = false;
				packageServiceLayout.setVisibility(View.INVISIBLE);
				packageServiceCost = null;
			} else if (position == optionZero) {
				packageServiceChosen = false;
				packageServiceLayout.setVisibility(View.INVISIBLE);
				packageServiceCost = "0";
			} else if (position == optionNegative) {
				packageServiceChosen = false;
				packageServiceLayout.setVisibility(View.INVISIBLE);
				packageServiceCost = "-1";
			} else {
				packageServiceChosen = true;
				packageServiceLayout.setVisibility(View.VISIBLE);
			}
			
			break;
	
			
		// Fuel surcharge follows the same mapping; position 1 sends "0", which submitLine sends as
		// "0.0".
		case R.id.sp_fuelSurcharge:
			if (position == optionNone) {
				fuelSurchargeChosen = false;
				fuelSurchargeLayout.setVisibility(View.INVISIBLE);
				fuelSurchargeCost = null;
			} else if (position == optionZero) {
				fuelSurchargeChosen = false;
				fuelSurchargeLayout.setVisibility(View.INVISIBLE);
				fuelSurchargeCost = "0";
			} else if (position == optionNegative) {
				fuelSurchargeChosen = false;
				fuelSurchargeLayout.setVisibility(View.INVISIBLE);
				fuelSurchargeCost = "-1";
			} else {
				fuelSurchargeChosen = true;
				fuelSurchargeLayout.setVisibility(View.VISIBLE);
			}
			
			break;
			
		// Return receipt follows the same mapping.
		case R.id.sp_returnReceipt:
			if (position == optionNone) {
				returnReceiptChosen = false;
				returnReceiptLayout.setVisibility(View.INVISIBLE);
				returnReceiptCost = null;
			} else if (position == optionZero) {
				returnReceiptChosen = false;
				returnReceiptLayout.setVisibility(View.INVISIBLE);
				returnReceiptCost = "0";
			} else if (position == optionNegative) {
				returnReceiptChosen = false;
				returnReceiptLayout.setVisibility(View.INVISIBLE);
				returnReceiptCost = "-1";
			} else {
				returnReceiptChosen = true;
				returnReceiptLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		
		// SMS notification follows the same mapping.
		case R.id.sp_smsNotification: 
			if (position == optionNone) {
				smsNotificationChosen = false;
				smsNotificationLayout.setVisibility(View.INVISIBLE);
				smsNotificationCost = null;
			} else if (position == optionZero) {
				smsNotificationChosen = false;
				smsNotificationLayout.setVisibility(View.INVISIBLE);
				smsNotificationCost = "0";
			} else if (position == optionNegative) {
				smsNotificationChosen = false;
				smsNotificationLayout.setVisibility(View.INVISIBLE);
				smsNotificationCost = "-1";
			} else {
				smsNotificationChosen = true;
				smsNotificationLayout.setVisibility(View.VISIBLE);
			}
			
			break;
			
		// Insured value follows the same mapping.
		case R.id.sp_valueInsured: 
			if (position == optionNone) {
				valueInsuredChosen = false;
				valueInsuredLayout.setVisibility(View.INVISIBLE);
				valueInsuredCost = null;
			} else if (position == optionZero) {
				valueInsuredChosen = false;
				valueInsuredLayout.setVisibility(View.INVISIBLE);
				valueInsuredCost = "0";
			} else if (position == optionNegative) {
				valueInsuredChosen = false;
				valueInsuredLayout.setVisibility(View.INVISIBLE);
				valueInsuredCost = "-1";
			} else {
				valueInsuredChosen = true;
				valueInsuredLayout.setVisibility(View.VISIBLE);
			}
			
			break;
	
		// Production fee follows the same mapping.
		case R.id.sp_productionFee: 
			if (position == optionNone) {
				productionFeeChosen = false;
				productionFeeLayout.setVisibility(View.INVISIBLE);
				productionFeeCost = null;
			} else if (position == optionZero) {
				productionFeeChosen = false;
				productionFeeLayout.setVisibility(View.INVISIBLE);
				productionFeeCost = "0";
			} else if (position == optionNegative) {
				productionFeeChosen = false;
				productionFeeLayout.setVisibility(View.INVISIBLE);
				productionFeeCost = "-1";
			} else {
				productionFeeChosen = true;
				productionFeeLayout.setVisibility(View.VISIBLE);
			}
			
			break;
			
		// Ship-on-notice follows the same mapping.
		case R.id.sp_notificationShip: 
			if (position == optionNone) {
				notificationShipChosen = false;
				notificationShipLayout.setVisibility(View.INVISIBLE);
				notificationShipCost = null;
			} else if (position == optionZero) {
				notificationShipChosen = false;
				notificationShipLayout.setVisibility(View.INVISIBLE);
				notificationShipCost = "0";
			} else if (position == optionNegative) {
				notificationShipChosen = false;
				notificationShipLayout.setVisibility(View.INVISIBLE);
				notificationShipCost = "-1";
			} else {
				notificationShipChosen = true;
				notificationShipLayout.setVisibility(View.VISIBLE);
			}
			
			break;
			
		// Unpacking inspection follows the same mapping. Other spinner ids fall through the switch
		// unchanged.
		case R.id.sp_unpackingGoods:
			if (position == optionNone) {
				unpackingGoodsChosen = false;
				unpackingGoodsLayout.setVisibility(View.INVISIBLE);
				unpackingGoodsCost = null;
			} else if (position == optionZero) {
				unpackingGoodsChosen = false;
				unpackingGoodsLayout.setVisibility(View.INVISIBLE);
				unpackingGoodsCost = "0";
			} else if (position == optionNegative) {
				unpackingGoodsChosen = false;
				unpackingGoodsLayout.setVisibility(View.INVISIBLE);
				unpackingGoodsCost = "-1";
			} else {
				unpackingGoodsChosen = true;
				unpackingGoodsLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		}
	}
}
