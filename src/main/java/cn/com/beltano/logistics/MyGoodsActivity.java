/*
 * Lists the user's own goods sources, filtered by route and by car type, car length and goods
 * weight. initView wires a pull-to-refresh list to a GoodsAdapter. onResume and pull-to-refresh
 * both reload page 0, and reaching the last item goes to MyGoodsLoadMoreListener. loadGoods first
 * normalizes the area and filter fields into query values, then posts them with the stored login,
 * page size and page number, and MyGoodsListCallback receives the response. Area and condition
 * pickers are started for a result; onActivityResult writes each choice into the fields and
 * labels, and the onResume that follows reloads with them.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.beltano.adapter.GoodsAdapter;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class MyGoodsActivity extends Activity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener {

	// 列表的占位数据
	private List placeholders;

	@ViewInject(R.id.btnLeft)
	private Button leftButton;
	@ViewInject(R.id.btnRight)
	private Button rightButton;
	@ViewInject(R.id.tvTitle)
	private TextView titleText;
	@ViewInject(R.id.tvFromArea)
	private TextView fromAreaText;
	@ViewInject(R.id.tvToArea)
	private TextView toAreaText;
	@ViewInject(R.id.btnCondition)
	private Button conditionButton;
	@ViewInject(R.id.llCondition)
	private LinearLayout conditionLayout;
	@ViewInject(R.id.tvConditionOne)
	private TextView conditionOneText;
	@ViewInject(R.id.tvConditionTwo)
	private TextView conditionTwoText;
	@ViewInject(R.id.tvConditionThree)
	private TextView conditionThreeText;
	@ViewInject(R.id.ptrListView)
	PullToRefreshListView goodsListView;
	@ViewInject(R.id.llArea)
	private LinearLayout areaLayout;
	@ViewInject(R.id.rlNothing)
	private RelativeLayout emptyLayout;

	private SharedPreferences userPrefs;
	private String fromProvince = "";
	private String toProvince = "";
	private String fromCity = "";
	private String toCity = "";

	private String carTypeFilter = "";
	private String carLengthFilter = "";
	private String goodsWeightFilter = "";

	/**
	 * These are derived from the length and weight filters in normalizeConditions and sent as
	 * range bounds.
	 */
	private String carLengthMin = "";
	private String carLengthMax = "";
	private String loadWeightMin = "";
	private String loadWeightMax = "";

	// 占位数据的key和value，每项为一个Map
	String[] dataKeys = { "OwnerName", "AuthenticationStatus", "Time",
			"FromArea", "ToArea", "GoodsName", "CarLength", "CarType",
			"LinkPhone", "GoodsWeight", "CarLengthUnit", "WeightUnit" };
	String[] dataValues = { "张三", "已认证", "1433476991000", "广东省广州市",
			"广东省珠海市香洲区", "香蕉", "6.8", "高栏车", "13800000000", "15", "米",
			"吨" };

	/**
	 * These heights are measured when the condition button is clicked and then passed to
	 * toggleLayout.
	 */
	int emptyHeight = 0;
	int areaHeight = 0;
	int conditionHeight = 0;
	int totalHeight = 0;

	private CommonUtils dialogHelper;
	JSONArray jsonList;
	Context context = this;

	List goodsList = new ArrayList();
	/**
	 * initView replaces this value with the default_show_count resource.
	 */
	String showCount = "10";
	/**
	 * reloadFirstPage resets this to 0; loadNextPage sends whatever value it holds at that moment.
	 */
	int currentPage = 0;
	boolean isLoadingMore = false;
	/**
	 * reloadFirstPage sets this to true and loadNextPage sets it to false before each load.
	 */
	boolean isRefresh = true;
	boolean isLoading = false;

	String conditionOneValue = "";
	String conditionTwoValue = "";
	String conditionThreeValue = "";

	int itemIndex = 0;
	int itemCount = 0;
	private String selectedSourceId = "";
	/**
	 * These request codes match cases 100 and 200 in onActivityResult. The condition codes 1001,
	 * 1002 and 1004 are used directly in onClicked.
	 */
	private static int requestFromArea = 100;
	private static int requestToArea = 200;

	GoodsAdapter goodsAdapter;
	Dialog loadingDialog;

	private int deepOrangeColor = 0;
	private int lightGrayColor = 0;

	/**
	 * Field initializers have already run here, so this is the activity passed to CommonUtils.
	 */
	public MyGoodsActivity() {
		dialogHelper = new CommonUtils(this);
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		ViewUtils.inject(this);
		titleText.setText(getString(R.string.title_my_goods));
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(getString(R.string.add_goods_source));

		// This label starts as condition_goods_weight, the same string that normalizeConditions
		// and onActivityResult treat as "no weight filter".
		conditionThreeText.setText(getString(R.string.condition_goods_weight));

		userPrefs = context.getSharedPreferences(
				DataManager.PREFERENCE_USER_INFO, Activity.MODE_PRIVATE);
		showCount = getString(R.string.default_show_count);

		loadingDialog = dialogHelper.showProgressDialog(context,
				getString(R.string.loading));

		// 初始化列表和适配器
		goodsList = new ArrayList();
		// 初始化占位列表
		placeholders = new ArrayList();
		// This builds ten identical placeholder maps, one map per row.
		for (int i = 0; i < 10; i++) {
			Map map = new HashMap();
			for (int j = 0; j < dataKeys.length; j++) {
				map.put(dataKeys[j], dataValues[j]);
			}
			placeholders.add(map);
		}

		// The adapter receives goodsList itself, so replacing goodsList later requires passing the
		// new list through setData, as clearGoods does.
		goodsAdapter = new GoodsAdapter(context, goodsList, false);
		goodsListView.setAdapter(goodsAdapter);

		goodsListView.setOnItemClickListener(this);
		goodsListView.setOnRefreshListener(this);
		goodsListView.setOnLastItemVisibleListener(new MyGoodsLoadMoreListener(
				this));

		// onActivityResult uses these colours: light gray while a condition label still shows its
		// default text, and deep orange once a value is chosen.
		deepOrangeColor = this.getResources().getColor(
				R.color.text_color_deep_orange);
		lightGrayColor = this.getResources().getColor(
				R.color.text_color_light_gray);
	}

	/**
	 * 选择筛选条件
	 * 
	 * @param requestCode
	 *            请求代码（同时作为条件类型传递）
	 */
	public void chooseCondition(int requestCode) {
		// The request code also travels as "chooseType", which tells the picker which condition to
		// offer; the same code routes the result back in onActivityResult.
		Intent intent = new Intent();
		intent.putExtra("chooseType", requestCode);
		intent.setClass(this, ChooseConditionActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 选择出发地或目的地
	 * 
	 * @param isRelease
	 *            是否为发布货源
	 * @param requestCode
	 *            请求代码（结果根据代码回调）
	 */
	public void chooseArea(boolean isRelease, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("isRelease", isRelease);
		intent.setClass(this, ChooseAreaActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 交换出发地和目的地
	 */
	public void swapAreas() {
		// This swaps the province and city fields and also the label texts, so the labels keep
		// matching the fields. For example, from "广东省广州市" and an empty destination becomes an
		// empty origin and "广东省广州市" as the destination. No reload is triggered.
		String tempProvince = fromProvince;
		String tempCity = fromCity;

		fromProvince = toProvince;
		fromCity = toCity;

		toProvince = tempProvince;
		toCity = tempCity;

		tempProvince = fromAreaText.getText().toString();
		fromAreaText.setText(toAreaText.getText().toString());
		toAreaText.setText(tempProvince);
	}

	/**
	 * 规整地区和条件的值，以符合查询要求
	 */
	public void normalizeConditions() {
		// 出发地和目的地的全部地区选项，转化为空字符串
		if (fromProvince.equals("")
				|| fromProvince.equals(getString(R.string.all_area))) {
			// An empty province or the all-area choice also clears the city, so a city is never
			// sent without its province.
			fromProvince = "";
			fromCity = "";
		}
		if (toProvince.equals("")
				|| toProvince.equals(getString(R.string.all_area))) {
			toProvince = "";
			toCity = "";
		}
		// 车型、车长和载重的默认值和“不限”选择，转化为空字符串
		if (carTypeFilter.equals(getString(R.string.condition_car_type))
				|| carTypeFilter.equals(getString(R.string.all_car_type))) {
			// A filter still equal to its default label, or to its "all" option, becomes "", which
			// means no filter.
			carTypeFilter = "";
		}
		if (carLengthFilter.equals(getString(R.string.condition_car_length))
				|| carLengthFilter
						.equals(getString(R.string.all_car_length))) {
			carLengthFilter = "";
		}
		if (goodsWeightFilter.equals(getString(R.string.condition_goods_weight))
				|| goodsWeightFilter
						.equals(getString(R.string.all_goods_weight))) {
			goodsWeightFilter = "";
		}

		// 车长
		List formatLength = dialogHelper
				.splitRange(carLengthFilter,
						getString(R.string.condition_car_length));
		// 载重
		List formatWeight = dialogHelper
				.splitRange(goodsWeightFilter,
						getString(R.string.condition_goods_weight));

		// Element 0 of each split list is sent as the minimum and element 1 as the maximum, so
		// splitRange must return at least two items.
		carLengthMin = (String) formatLength.get(0);
		carLengthMax = (String) formatLength.get(1);
		loadWeightMin = (String) formatWeight.get(0);
		loadWeightMax = (String) formatWeight.get(1);

		// These lines only log the normalized route and filters for debugging.
		DebugLog.debug("fromProvince= " + fromProvince + "\ntoProvince= "
				+ toProvince + "\nfromCity=" + fromCity + "\ntoCity=" + toCity);

		DebugLog.debug("conditionOne= " + carTypeFilter + "\nconditionTwo= "
				+ carLengthFilter + "\nconditionThree=" + goodsWeightFilter);

		DebugLog.debug("formatCondition= " + "车长：" + carLengthMin + "-"
				+ carLengthMax + "\n" + "载重：" + loadWeightMin + "-"
				+ loadWeightMax);
	}

	/**
	 * 载入货源列表
	 */
	public void loadGoods() {
		loadingDialog.show();

		// Normalizing must come before the params are built, since it rewrites every area and
		// filter field read below.
		normalizeConditions();

		String userName = userPrefs.getString("phone", "");
		String password = userPrefs.getString("password", "");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("USERNAME", userName);
		// The password goes in the POST body, while every other value goes in the query string.
		params.addBodyParameter("PASSWORD", password);
		params.addQueryStringParameter("fromProvince", fromProvince);
		params.addQueryStringParameter("fromCity", fromCity);
		// District filters are always sent empty, so the search works only at province and city
		// level.
		params.addQueryStringParameter("fromDistrict", "");
		params.addQueryStringParameter("toProvince", toProvince);
		params.addQueryStringParameter("toCity", toCity);
		params.addQueryStringParameter("toDistrict", "");
		params.addQueryStringParameter("carType", carTypeFilter);
		params.addQueryStringParameter("carLengthMin", carLengthMin);
		params.addQueryStringParameter("carLengthMax", carLengthMax);
		params.addQueryStringParameter("loadWeightMin", loadWeightMin);
		params.addQueryStringParameter("loadWeightMax", loadWeightMax);
		params.addQueryStringParameter("SHOWCOUNT", showCount);
		// The page number is sent as a string, starting at 0 after reloadFirstPage.
		params.addQueryStringParameter("CURRENTPAGE",
				String.valueOf(currentPage));

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.POST, getString(R.string.server_url)
				+ "api/wlpt/goods/myGoodsSource?", params,
				new MyGoodsListCallback(this, params));
	}

	/**
	 * 清空货源列表
	 */
	public void clearGoods() {
		// A new list is created rather than cleared, so the adapter must be given it through
		// setData before notifyDataSetChanged.
		goodsList = new ArrayList();

		if (goodsAdapter != null) {
			goodsAdapter.setData(goodsList, true);
			goodsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 重新载入第一页
	 */
	public void reloadFirstPage() {
		// This resets the page to 0 and marks the load as a refresh; onResume and pull-to-refresh
		// both come here.
		isRefresh = true;
		currentPage = 0;
		loadGoods();
	}

	/**
	 * 载入下一页
	 */

	public void loadNextPage() {
		// currentPage is left unchanged here, and isRefresh is set to false for the load.
		isRefresh = false;
		loadGoods();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 100:
			// Only a returned, confirmed choice changes anything. For "全部地区" the province field
			// stays empty, but the city is still copied and the label shows province plus city,
			// for example "广东省" + "广州市" becomes "广东省广州市".
			if (null != data && data.getBooleanExtra("isChosen", false)) {
				// 清空省份
				fromProvince = "";
				String temp = data.getStringExtra("provinceName");
				// 全部地区，省份改为空
				if (!temp.equals("全部地区")) {
					fromProvince = data.getStringExtra("provinceName");
				}
				fromCity = data.getStringExtra("cityName");
				// 全部地区也直接显示在出发地
				fromAreaText.setText(data.getStringExtra("provinceName")
						+ data.getStringExtra("cityName"));
			}
			break;
		case 200:
			if (null != data && data.getBooleanExtra("isChosen", false)) {
				// 清空省份
				toProvince = "";
				String temp = data.getStringExtra("provinceName");
				// 全部地区，省份改为空
				if (!temp.equals("全部地区")) {
					toProvince = data.getStringExtra("provinceName");
				}
				toCity = data.getStringExtra("cityName");
				// 全部地区也直接显示在目的地
				toAreaText.setText(data.getStringExtra("provinceName")
						+ data.getStringExtra("cityName"));
			}
			break;
		case 1001:
			// The chosen text becomes both the filter value and the label.
			if (null != data && data.getBooleanExtra("isChosen", false)) {
				carTypeFilter = "";
				carTypeFilter = (String) data.getStringExtra("chosenItem");
				conditionOneText.setText(carTypeFilter);
			}
			// The colour is recomputed even when the picker was cancelled: gray while the label
			// equals its default, orange otherwise.
			if (conditionOneText.getText().equals(
					getString(R.string.condition_car_type))) {
				conditionOneText.setTextColor(lightGrayColor);
			} else {
				conditionOneText.setTextColor(deepOrangeColor);
			}
			break;
		case 1002:
			if (null != data && data.getBooleanExtra("isChosen", false)) {
				carLengthFilter = "";
				carLengthFilter = (String) data.getStringExtra("chosenItem");
				conditionTwoText.setText(carLengthFilter);
			}
			if (conditionTwoText.getText().equals(
					getString(R.string.condition_car_length))) {
				conditionTwoText.setTextColor(lightGrayColor);
			} else {
				conditionTwoText.setTextColor(deepOrangeColor);
			}
			break;
		case 1004:
			if (null != data && data.getBooleanExtra("isChosen", false)) {
				goodsWeightFilter = "";
				goodsWeightFilter = (String) data.getStringExtra("chosenItem");
				conditionThreeText.setText(goodsWeightFilter);
			}
			if (conditionThreeText.getText().equals(
					getString(R.string.condition_goods_weight))) {
				conditionThreeText.setTextColor(lightGrayColor);
			} else {
				conditionThreeText.setTextColor(deepOrangeColor);
			}
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.btnLeft, R.id.btnRight, R.id.rlFromArea,
			R.id.rlToArea, R.id.ivDoubleArrow, R.id.btnCondition,
			R.id.rlConditionOne, R.id.rlConditionTwo, R.id.rlConditionThree })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnRight:
			Intent intent = new Intent(context,
					PublishGoodsSourceActivity.class);
			startActivity(intent);
			break;
		case R.id.rlFromArea:
			chooseArea(false, requestFromArea);
			break;
		case R.id.rlToArea:
			chooseArea(false, requestToArea);
			break;
		case R.id.ivDoubleArrow:
			swapAreas();
			break;
		case R.id.btnCondition:
			// The three heights are read when the button is clicked and summed; toggleLayout
			// receives the total and the condition panel's height.
			emptyHeight = emptyLayout.getHeight();
			areaHeight = areaLayout.getHeight();
			conditionHeight = conditionLayout.getHeight();
			totalHeight = emptyHeight + areaHeight + conditionHeight;
			dialogHelper.toggleLayout(totalHeight, conditionHeight,
					conditionLayout, goodsListView, conditionButton);
			break;
		case R.id.rlConditionOne:
			chooseCondition(1001);
			break;
		case R.id.rlConditionTwo:
			chooseCondition(1002);
			break;
		case R.id.rlConditionThree:
			chooseCondition(1004);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_goods);
		initView();
	}

	@Override
	protected void onResume() {
		// Android delivers onActivityResult before onResume, so a choice just made in a picker is
		// already in the fields when this reload runs.
		reloadFirstPage();
		super.onResume();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		reloadFirstPage();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position is offset by one, matching a header row at position 0 of the
		// pull-to-refresh list. If goodsList is null, the previous selectedSourceId is sent.
		if (null != goodsList) {
			selectedSourceId = ((Map) goodsList.get(position - 1)).get(
					"SourceId").toString();
		}
		startActivity(new Intent(context, MyGoodsDetailsActivity.class)
				.putExtra("sourceId", selectedSourceId));
	}
}
