package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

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

@SuppressLint("NewApi")
public class MyCarsDetailsActivity extends Activity {

	@ViewInject(R.id.btnLeft)
	private Button leftButton;
	@ViewInject(R.id.btnRight)
	private Button rightButton;
	@ViewInject(R.id.tvTitle)
	private TextView titleText;
	@ViewInject(R.id.tvFromArea)
	TextView fromArea;
	@ViewInject(R.id.tvToArea)
	TextView toArea;
	@ViewInject(R.id.tvReleaseTime)
	TextView releaseTime;
	@ViewInject(R.id.tvLicenseNumber)
	TextView licenseNumber;
	@ViewInject(R.id.tvCarType)
	TextView carType;
	@ViewInject(R.id.tvCarLength)
	TextView carLength;
	@ViewInject(R.id.tvCarLoad)
	TextView carLoad;
	@ViewInject(R.id.tvEffectiveTime)
	TextView effectiveTime;
	@ViewInject(R.id.tvGuaranteeValue)
	TextView guaranteeValue;
	@ViewInject(R.id.tvLinkMan)
	TextView linkMan;
	@ViewInject(R.id.tvRemark)
	TextView remark;
	@ViewInject(R.id.tvAuthenticationStatus)
	TextView authenticationStatus;
	@ViewInject(R.id.tvLinkPhone)
	TextView linkPhone;
	@ViewInject(R.id.tvStartAddress)
	TextView startAddress;
	@ViewInject(R.id.tvEndAddress)
	TextView endAddress;

	Dialog loadingDialog;
	DeleteConfirmPopup deleteDialog;
	private SharedPreferences userPrefs;
	private CommonUtils dialogHelper;
	Context context = this;
	List cars = null;
	String callbackMessage = "";
	String callbackState = "";
	String callbackCode = "";
	private String sourceId = "";
	boolean isDelete = false;
	String fromAreaStr = "";
	String toAreaStr = "";
	String releaseTimeStr = "";
	String licenseNumberStr = "";
	String carTypeStr = "";
	String carLengthStr = "";
	String carLoadStr = "";
	String effectiveTimeStr = "";
	String guaranteeValueStr = "";
	String linkManStr = "";
	String remarkStr = "";
	String authenticationStatusStr = "";
	String linkPhoneStr = "";
	String startAddressStr = "";
	String endAddressStr = "";
	MyCar car = null;

	/**
	 * Field initializers run before this body, so context already refers to this activity when
	 * CommonUtils receives it.
	 */
	public MyCarsDetailsActivity() {
		dialogHelper = new CommonUtils(context);
	}

	/**
	 * The popup is anchored to the bottom centre of the R.id.llCarsDet view, and
	 * ConfirmDeleteListener receives this activity so that it can act on the user's choice.
	 */
	private void showDeleteConfirm() {
		ConfirmDeleteListener deleteListener = new ConfirmDeleteListener(this);
		deleteDialog = new DeleteConfirmPopup(MyCarsDetailsActivity.this,
				deleteListener, "是否确认删除该车源？", "删除");
		deleteDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		deleteDialog.showAtLocation((View) findViewById(R.id.llCarsDet),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		// This must run before any injected field is used, or titleText and the buttons below are
		// still null.
		ViewUtils.inject(this);
		titleText.setText(getString(R.string.car_source_details));

		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("编辑车源");

		// userPrefs must be set here because loadDetails reads "phone" and "password" from it;
		// onCreate runs before onResume, which keeps that order.
		userPrefs = getSharedPreferences(DataManager.PREFERENCE_USER_INFO,
				Activity.MODE_PRIVATE);
		// The dialog is created once here; loadDetails is what shows it.
		loadingDialog = dialogHelper
				.showProgressDialog(context,
						getString(R.string.loading));

		// When the extra is missing or empty, sourceId stays "" and loadDetails sends an empty
		// carSourceId.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("sourceId"))) {
			sourceId = getIntent().getStringExtra("sourceId");
		}
	}

	/**
	 * 载入车源详情，或删除车源
	 */
	public void loadDetails() {
		loadingDialog.show();

		String userName = userPrefs.getString("phone", "");
		String password = userPrefs.getString("password", "");

		RequestParams params = new RequestParams();
		// The user name goes in the query string, while the password goes in the POST body.
		params.addQueryStringParameter("USERNAME", userName);
		params.addBodyParameter("PASSWORD", password);
		params.addQueryStringParameter("carSourceId", sourceId);
		// 如果是删除车源，则用另一个接口
		String URL = "";
		// isDelete chooses the endpoint; only the details request adds SCANTYPE.
		if (isDelete) {
			URL = getString(R.string.server_url)
					+ "api/wlpt/carsource/deleteCarSource?";
		} else {
			URL = getString(R.string.server_url)
					+ "api/wlpt/carsource/myCarSourceDetails?";
			params.addQueryStringParameter("SCANTYPE",
					getString(R.string.SCANTYPE));
		}
		HttpUtils http = new HttpUtils();
		// This sets a 10000 ms cache expiry on this HttpUtils instance only.
		http.configCurrentHttpCacheExpiry(10000);

		// The callback receives both this activity and the request params.
		http.send(HttpRequest.HttpMethod.POST, URL, params,
				new MyCarsDetailsCallback(this,params));
	}

	/**
	 * 点击事件处理
	 * 
	 * @param v
	 */
	@OnClick({ R.id.btnLeft, R.id.btnReleaseBack, R.id.btnRepost,
			R.id.btnDelete, R.id.btnRight })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnReleaseBack:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			if (car != null) {
				bundle.putSerializable("myCar", car);
				bundle.putString("ToDo", "BackTrip");
				intent.putExtras(bundle);
			}
			intent.setClass(context, PublishCarSourceActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btnRepost:
			intent = new Intent(context, PublishCarSourceActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("myCar", car);
			bundle.putString("ToDo", "Repost");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btnRight:
			// 编辑车源
			intent = new Intent();
			bundle = new Bundle();
			bundle.putSerializable("myCar", car);
			bundle.putString("ToDo", "Edit");
			intent.putExtras(bundle);
			intent.setClass(context, PublishCarSourceActivity.class);
			startActivity(intent);
			break;
		case R.id.btnDelete:
			showDeleteConfirm();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cars_details);
		initView();
	}

	@Override
	protected void onResume() {
		// Resetting the flag on every resume means returning to this screen reloads the details
		// instead of repeating a delete.
		isDelete = false;
		loadDetails();

		super.onResume();
	}

}
