/*
 * Lets a user search a paged server list of vehicle sources by origin, destination, vehicle type,
 * length and load, and open one result's details. Choices come back from picker activities through
 * onActivityResult, which stores them in the fragment's filter fields, updates the labels and then
 * reloads from page one. requestCarSources normalizes those fields with formatConditions and posts
 * them, along with the stored phone and password, to the findCarSource endpoint, handing the reply
 * to FindCarsRequestCallBack. initView must run before any request, because it creates the dialog,
 * list, adapter and preferences the other methods use, and it registers the broadcast receiver
 * that onDestroy removes.
 */
package cn.com.beltano.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.beltano.adapter.CarListAdapter2;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.logistics.ChooseAreaActivity;
import cn.com.beltano.logistics.ChooseConditionActivity;
import cn.com.beltano.logistics.FindCarsResultDetailsActivity;
import cn.com.beltano.logistics.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class FindCarsFragment extends Fragment implements
		OnItemClickListener, OnRefreshListener {
	private CommonUtils uiHelper = new CommonUtils(getActivity());
	private View rootView;
	private IntentFilter filter;
	Context context;
	private SharedPreferences preferences;
	JSONArray jsonArray;
	/**
	 * Holds one Map per row; initView and resetList replace it with a new list, and onItemClick
	 * reads the SourceId key from it.
	 */
	List dataList;
	private List cachedList;
	/**
	 * An empty province or city sends no filter for that end; onActivityResult fills these fields,
	 * and formatConditions clears the city whenever the province is empty or equals the all-area
	 * text.
	 */
	String fromProvince = "";
	String toProvince = "";
	String fromCity = "";
	String toCity = "";

	/**
	 * Raw picker texts; formatConditions turns placeholder or "all" texts into empty strings and
	 * splits length and load into the min and max fields below.
	 */
	private String carTypeCondition = "";
	private String carLengthCondition = "";
	private String carLoadCondition = "";
	private String carLengthMin = "";
	private String carLengthMax = "";
	private String loadWeightMin = "";
	private String loadWeightMax = "";
	String pageSize = "10";// 每页显示的数据条数
	int currentPage = 1;// 当前页
	boolean loadMoreEnabled = false;
	/**
	 * True for a first-page reload and false for loadNextPage; the value stays set until the next
	 * of those calls.
	 */
	boolean isRefresh = true;
	boolean hasData = false;

	Dialog loadingDialog;
	/**
	 * Parallel arrays of nine entries: the key at each index pairs with the sample value at the
	 * same index in defaultValues.
	 */
	String[] dataKeys = { "OwnerName", "AuthenticationStatus", "Time",
			"FromArea", "ToArea", "LicenseNumber", "CarLength", "CarType",
			"LinkPhone" };
	String[] defaultValues = { "张三", "已认证", "2015/07/22", "广东省广州市", "广东省珠海市香洲区",
			"浙A12345", "6.8米", "高栏车", "13800000000" };
	CarListAdapter2 adapter;
	@ViewInject(R.id.tvFromArea)
	TextView fromAreaView;

	@ViewInject(R.id.tvToArea)
	TextView toAreaView;

	// 展开条件按钮
	@ViewInject(R.id.btnCondition)
	private Button conditionButton;

	// 筛选条件布局
	@ViewInject(R.id.llCondition)
	private LinearLayout conditionLayout;

	// 筛选条件
	@ViewInject(R.id.tvConditionOne)
	private TextView conditionOneView;

	@ViewInject(R.id.tvConditionTwo)
	private TextView conditionTwoView;

	@ViewInject(R.id.tvConditionThree)
	private TextView conditionThreeView;

	// 信息显示列表
	@ViewInject(R.id.ptrListView)
	PullToRefreshListView listView;

	@ViewInject(R.id.llArea)
	private LinearLayout areaLayout;

	@ViewInject(R.id.rlNothing)
	private RelativeLayout nothingLayout;

	/**
	 * Measured on each condition-button click and summed into totalHeight for toggleLayout.
	 */
	int nothingHeight = 0;
	int areaHeight = 0;
	int conditionHeight = 0;
	int totalHeight = 0;
	String unusedText1 = "";
	String unusedText2 = "";
	String unusedText3 = "";
	int totalCount = 0;
	int unusedCount2 = 0;

	/**
	 * These request codes match cases 100 and 200 in onActivityResult; the condition pickers use
	 * their type, 1001 to 1003, as the request code instead.
	 */
	private static int fromAreaRequestCode = 100;
	private static int toAreaRequestCode = 200;

	private String selectedSourceId = "";

	private int highlightColor = 0;
	private int normalColor = 0;
	private boolean unusedFlag = false;

	/**
	 * Registered in initView and unregistered in onDestroy; receiverRegistered keeps those two
	 * calls paired.
	 */
	private BroadcastReceiver receiver = new FindCarsReceiver(this);

	private boolean receiverRegistered = false;
	public boolean initialLoad = true;

	public void initView() {
		ViewUtils.inject(this, rootView);
		context = getActivity();
		// Backs the login check in onResume and the credentials sent by requestCarSources.
		preferences = context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO,
				Activity.MODE_PRIVATE);
		pageSize = getString(R.string.default_show_count);

		conditionThreeView.setText(getString(R.string.condition_car_load));
		// The dialog created here is shown at the start of every request.
		loadingDialog = uiHelper.showProgressDialog(context,
				getString(R.string.loading));
		dataList = new ArrayList<Map>();
		cachedList = new ArrayList();
		// The adapter starts on the same list object as dataList; resetList later hands it a new
		// list through setData.
		adapter = new CarListAdapter2(getActivity(), dataList, true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(new FindCarsLastItemListener(this));
		highlightColor = getResources().getColor(
				R.color.text_color_deep_orange);
		normalColor = getResources().getColor(
				R.color.text_color_light_gray);

		// 注册广播接收器
		filter = new IntentFilter();
		filter.addAction("cn.com.beltano.findCars");
		filter.setPriority(Integer.MAX_VALUE);
		// initView runs on every onCreateView, so without this flag recreating the view would
		// register the same receiver a second time.
		if (!receiverRegistered) {
			context.registerReceiver(receiver, filter);
			receiverRegistered = true;
		}
	}
	/**
	 * The type doubles as the request code, so onActivityResult can tell which condition label to
	 * update.
	 */
	public void openConditionActivity(int type) {
		Intent intent = new Intent();
		intent.putExtra("chooseType", type);

		intent.setClass(getActivity(), ChooseConditionActivity.class);
		startActivityForResult(intent, type);
	}

	public void openAreaActivity(boolean releaseState, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("isRelease", releaseState);
		intent.setClass(getActivity(), ChooseAreaActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Swaps the stored filters and the label texts together, so what is shown matches what is
	 * sent; no reload is started, so the new order only takes effect on the next request.
	 */
	public void swapAreas() {
		String tmpProvince = fromProvince;
		String tmpCity = fromCity;
		fromProvince = toProvince;
		fromCity = toCity;
		toProvince = tmpProvince;
		toCity = tmpCity;
		String tmpStr = fromAreaView.getText().toString();
		fromAreaView.setText(toAreaView.getText().toString());
		toAreaView.setText(tmpStr);
	}

	public void formatConditions() {

		// A province equal to the all_area text ends with both province and city empty, so the
		// server gets no origin filter.
		if (fromProvince.equals("") || fromProvince.equals(getString(R.string.all_area))) {
			fromProvince = "";
			fromCity = "";
		}
		if (toProvince.equals("") || toProvince.equals(getString(R.string.all_area))) {
			toProvince = "";
			toCity = "";
		}
		if (carTypeCondition.equals(getString(R.string.condition_car_type))
				|| carTypeCondition.equals(getString(R.string.all_car_type))) {
			carTypeCondition = "";
		}

		if (carLengthCondition
				.equals(getString(R.string.condition_car_length))
				|| carLengthCondition
						.equals(getString(R.string.all_car_length))) {
			carLengthCondition = "";
		}

		if (carLoadCondition.equals(getString(R.string.condition_car_load))
				|| carLoadCondition.equals(getString(R.string.all_car_load))) {
			carLoadCondition = "";
		}
		
		// 得到定制条件中的车长范围
		List<String> lengthList = uiHelper.splitRange(carLengthCondition,
				getString(R.string.condition_car_length));

		// Element 0 of splitRange's result becomes the minimum and element 1 the maximum, so the
		// returned list must have at least two entries, including for a condition that was just
		// cleared to an empty string.
		carLengthMin = lengthList.get(0);
		carLengthMax = lengthList.get(1);

		// 得到定制条件中的载重范围
		List<String> weightList = uiHelper.splitRange(carLoadCondition,
				getString(R.string.condition_car_load));

		loadWeightMin = weightList.get(0);
		loadWeightMax = weightList.get(1);
		DebugLog.debug("fromProvince= " + fromProvince + "\n" + "toProvince= "
				+ toProvince + "\n" + "fromCity=" + fromCity + "\n"
				+ "toCity=" + toCity);

		DebugLog.debug("conditionOne= " + carTypeCondition + "\n"
				+ "conditionTwo= " + carLengthCondition + "\n"
				+ "conditionThree=" + carLoadCondition);

		DebugLog.debug("formatCondition= " + "车长：" + carLengthMin + "-"
				+ carLengthMax + "\n" + "载重：" + loadWeightMin + "-"
				+ loadWeightMax);
	}

	// 查找车源
	public void requestCarSources() {
		loadingDialog.show();
		// Rewrites the condition fields in place; a value cleared here stays empty until a picker
		// sets it again.
		formatConditions();
		String usernameString = preferences.getString("phone", "");
		String passwordString = preferences.getString("password", "");
		RequestParams params = new RequestParams();
		// Credentials go in the POST body, while every filter goes in the query string.
		params.addBodyParameter("USERNAME", usernameString);
		params.addBodyParameter("PASSWORD", passwordString);
		params.addQueryStringParameter("fromProvince", fromProvince);
		params.addQueryStringParameter("fromCity", fromCity);
		// District filters are always sent empty.
		params.addQueryStringParameter("fromDistrict", "");
		params.addQueryStringParameter("toProvince", toProvince);
		params.addQueryStringParameter("toCity", toCity);
		params.addQueryStringParameter("toDistrict", "");
		params.addQueryStringParameter("carType", carTypeCondition);
		params.addQueryStringParameter("carLengthMin", carLengthMin);
		params.addQueryStringParameter("carLengthMax", carLengthMax);
		params.addQueryStringParameter("loadWeightMin", loadWeightMin);
		params.addQueryStringParameter("loadWeightMax", loadWeightMax);
		params.addQueryStringParameter("SHOWCOUNT", pageSize);
		// Sent as the caller left it: reloadFirstPage sets 1, and loadNextPage keeps the current
		// value.
		params.addQueryStringParameter("CURRENTPAGE", String.valueOf(currentPage));
		HttpUtils httpUtils = new HttpUtils();
		 // Cached responses for this HttpUtils instance expire after 1000*10 = 10000 ms; a new
		 // instance is built for each request.
		 httpUtils.configCurrentHttpCacheExpiry(1000*10 );  
		httpUtils.send(HttpMethod.POST, getString(R.string.server_url)
				+ "api/wlpt/carsource/findCarSource?", params,
				new FindCarsRequestCallBack(this, params));
	}
	public void resetList() {
		// A new list object replaces the old one; the adapter is updated only once initView has
		// created it.
		dataList = new ArrayList();
		if (adapter != null) {
			adapter.setData(dataList, true);
			adapter.notifyDataSetChanged();
		}
	}

	public void reloadFirstPage() {
		isRefresh = true;
		currentPage = 1;
		requestCarSources();
	}

	/**
	 * currentPage is not changed here, so the request uses whatever page number is current.
	 */
	public void loadNextPage() {
		isRefresh = false;
		requestCarSources();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result ends in reloadFirstPage after the switch, including cancelled pickers and
		// request codes not listed.
		switch (requestCode) {
		case 100:
			// Only a result with isChosen set changes the filters; it must also carry
			// provinceName, because equals is called on it directly.
			if (data != null
					&& data.getBooleanExtra("isChosen", false) == true) {
				fromProvince = "";
				// For the all-area choice the province filter stays empty, yet the city extra is
				// still stored and the label shows both texts joined.
				if (!data.getStringExtra("provinceName").equals("全部地区")) {
					fromProvince = data.getStringExtra("provinceName");
				}
				fromCity = data.getStringExtra("cityName");
				fromAreaView.setText(data.getStringExtra("provinceName")
						+ data.getStringExtra("cityName"));
			}
			break;
		case 200:
			if (data != null
					&& data.getBooleanExtra("isChosen", false) == true) {

				toProvince = "";
				if (!data.getStringExtra("provinceName").equals("全部地区")) {
					toProvince = data.getStringExtra("provinceName");
				}
				toCity = data.getStringExtra("cityName");
				toAreaView.setText(data.getStringExtra("provinceName")
						+ data.getStringExtra("cityName"));
			}
			break;
		case 1001:
			if (data != null
					&& data.getBooleanExtra("isChosen", false) == true) {
				carTypeCondition = "";
				carTypeCondition = data.getStringExtra("chosenItem");
				conditionOneView.setText(carTypeCondition);
			}
			// The colour is recomputed even when nothing was chosen: the placeholder text gets
			// normalColor, any other text gets highlightColor, so an active filter stands out.
			if (conditionOneView.getText().equals(getString(R.string.condition_car_type))) {
				conditionOneView.setTextColor(normalColor);
			} else {
				conditionOneView.setTextColor(highlightColor);
			}
			break;
		case 1002:
			if (data != null
					&& data.getBooleanExtra("isChosen", false) == true) {
				carLengthCondition = "";
				carLengthCondition = data.getStringExtra("chosenItem");
				conditionTwoView.setText(carLengthCondition);
			}
			if (conditionTwoView.getText().equals(getString(R.string.condition_car_length))) {
				conditionTwoView.setTextColor(normalColor);
			} else {
				conditionTwoView.setTextColor(highlightColor);
			}
			break;

		case 1003:
			if (data != null
					&& data.getBooleanExtra("isChosen", false) == true) {
				carLoadCondition = "";
				carLoadCondition = data.getStringExtra("chosenItem");
				conditionThreeView.setText(carLoadCondition);
			}
			if (conditionThreeView.getText().equals(getString(R.string.condition_car_load))) {
				conditionThreeView.setTextColor(normalColor);
			} else {
				conditionThreeView.setTextColor(highlightColor);
			}
			break;
		}
		reloadFirstPage();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@OnClick({ 2131100201, 2131100156, 2131100158, 2131100159, 2131100157,
			2131100162, 2131100164, 2131100166 })
	public void onClicked(View view) {

		switch (view.getId()) {
		case R.id.rlFromArea:
			openAreaActivity(false, fromAreaRequestCode);
			break;
		case R.id.ivDoubleArrow:
			swapAreas();
			break;
		case R.id.rlToArea:
			openAreaActivity(false, toAreaRequestCode);
			break;
		case R.id.btnCondition:
			// For example, heights 0, 120 and 200 give totalHeight 320, which is passed to
			// toggleLayout with conditionHeight 200, the condition layout, the list and the
			// button.
			nothingHeight = nothingLayout.getHeight();
			areaHeight = areaLayout.getHeight();
			conditionHeight = conditionLayout.getHeight();
			totalHeight = nothingHeight + areaHeight + conditionHeight;
			uiHelper.toggleLayout(totalHeight, conditionHeight,
					conditionLayout, listView, conditionButton);
			break;
		case R.id.rlConditionOne:
			openConditionActivity(1001);
			break;
		case R.id.rlConditionTwo:
			openConditionActivity(1002);
			break;
		case R.id.rlConditionThree:
			openConditionActivity(1003);
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_find_cars, container,
				false);
		initView();
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in initView and clears the flag.
		if (receiverRegistered) {
			context.unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (dataList != null) {
			// The position is offset by one, so the row at position 1 reads dataList index 0; if
			// dataList is null, the previously selected id is sent instead.
			selectedSourceId = ((Map) dataList.get(position - 1)).get(
					"SourceId").toString();
		}
		this.context.startActivity(new Intent(getActivity(),
				FindCarsResultDetailsActivity.class).putExtra("sourceId",
				selectedSourceId));
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		reloadFirstPage();
	}

	@Override
	public void onResume() {
		// Reloads only for a logged-in user whose go-login flag is set; the flag is cleared first,
		// so later resumes do not reload again.
		if (preferences.getBoolean("is_login", false)) {
			if (uiHelper.isGoLogin(context)) {
				uiHelper.setGoLogin(context, false);
				reloadFirstPage();
			}
		}
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
