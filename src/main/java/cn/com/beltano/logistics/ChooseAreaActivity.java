/*
 * Lets the user pick a province and city, and in release mode a district, from one GridView, then
 * returns the choice to the caller. There are two modes, selected by popularMode: a popular-city
 * list, and the full hierarchy that starts from provinces. Grid clicks, the left button and the
 * back key each use the state counter of the current mode (popularLevel or level). Each drill-down
 * calls areaDao.getAreasByParent with the clicked row's ID and swaps the adapter data. The screen
 * either goes one level deeper or finishes with a result Intent holding provinceName, cityName,
 * districtName and isChosen.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.beltano.adapter.ChoiceGridAdapter;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.AreaDatabaseHelper;
import cn.com.beltano.util.DbHelperFactory;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择地区页面
 */
public class ChooseAreaActivity extends Activity implements
		AdapterView.OnItemClickListener {
	// 配置
	private SharedPreferences settings;
	// 布局类
	@ViewInject(R.id.tvClear)
	private TextView clearView;
	/**
	 * Search box; its hint follows the current level and it is emptied by the clear control.
	 */
	@ViewInject(R.id.actSearch)
	AutoCompleteTextView searchView;
	@ViewInject(R.id.btnLeft)
	private Button leftButton;
	@ViewInject(R.id.btnRight)
	private Button rightButton;
	@ViewInject(R.id.btnNews)
	private Button newsButton;
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.tvPopularCity)
	private TextView popularCityView;
	@ViewInject(R.id.tvProvinces)
	private TextView provincesView;
	@ViewInject(R.id.gvArea)
	private GridView areaGrid;
	// 适配器
	ChoiceGridAdapter areaAdapter;
	// 数据操作
	AreaDatabaseHelper areaDao;
	// 数据信息
	List provinces = new ArrayList<>();
	/**
	 * Rows of the current province's children, loaded when a province is clicked and reused when
	 * stepping back from districts.
	 */
	List cities = new ArrayList<>();
	List districts = new ArrayList<>();
	/**
	 * Maps from areaDao with at least the keys "ID", "Name" and "ParentName"; onItemClick reads
	 * these by position.
	 */
	private List popularCities = new ArrayList();
	private List popularDistricts = new ArrayList();
	/**
	 * Names that go into the result Intent for the full-hierarchy mode; each is reset to "" when
	 * the user steps back above its level.
	 */
	private String selectedProvince = "";
	String provinceId = "";
	private String selectedCity = "";
	String cityId = "";
	private String selectedDistrict = "";
	String districtId = "";
	/**
	 * Separate name set for popular mode, so switching modes does not overwrite the other mode's
	 * choice.
	 */
	private String popularProvinceName = "";
	private String popularCityName = "";
	private String popularCityId = "";
	private String popularDistrictName = "";
	// 省市区列表当前级别
	private int level = 1;
	/**
	 * 是否为发布调用，为真时可继续选择区县
	 */
	private boolean releaseMode = false;
	/**
	 * 提示城市级别
	 */
	int hintLevel = 0;

	/**
	 * Resolved in initView before choosePopularCities runs; until then they are 0, and the tab
	 * labels would be given that colour.
	 */
	private int deepOrangeColor = 0;
	private int lightGrayColor = 0;
	// 热门城市模式
	private boolean popularMode = true;
	/**
	 * 1 shows popular cities, 2 shows the districts of the clicked popular city.
	 */
	private int popularLevel = 1;
	/**
	 * Clicked positions kept so that stepping back can highlight the row the user came from.
	 */
	private int provinceIndex = 0;
	private int cityIndex = 0;
	private int popularIndex = 0;
	/**
	 * 按钮响应事件
	 * 
	 * @param v
	 */
	@OnClick({ R.id.llProvinces, R.id.llPopularCity, R.id.tvClear,
			R.id.btnLeft, R.id.btnRight })
	public void onClicked(View v) {
		// One Intent variable shared by the branches that finish with a result.
		Intent intent;
		switch (v.getId()) {
		case R.id.tvClear:
			// Clears the search text; the grid is not reloaded here.
			if (searchView.getText().toString() != null) {
				searchView.setText("");
			}
			break;
		// Switching to the popular tab restarts that mode at its top level with a fresh hot-city
		// query.
		case R.id.llPopularCity:
			choosePopularCities();
			popularLevel = 1;
			popularCities = areaDao.getHotCities(areaDao,
					getString(R.string.area_table_name));
			areaAdapter.setData(popularCities);
			areaAdapter.notifyDataSetChanged();
			break;
		case R.id.llProvinces:
			chooseProvinces();
			level = 1;
			// Rows whose parent is "0" are loaded as the province list.
			provinces = areaDao.getAreasByParent(areaDao,
					getString(R.string.area_table_name), "0");
			areaAdapter.setData(provinces);
			areaAdapter.notifyDataSetChanged();
			break;
		// Left button mirrors onKeyDown's back handling: at the top level it finishes with
		// isChosen false, otherwise it steps up one level.
		case R.id.btnLeft:
			if (popularMode) {
				switch (popularLevel) {
				case 1:
					intent = new Intent();
					intent.putExtra("provinceName", popularProvinceName);
					intent.putExtra("cityName", popularCityName);
					intent.putExtra("isChosen", false);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				// Back from districts to popular cities: the city name is cleared, but
				// popularProvinceName is kept in the title.
				case 2:
					rightButton.setVisibility(View.INVISIBLE);
					areaAdapter.setData(popularCities);
					areaAdapter.setSelectedPosition(popularIndex);
					areaAdapter.notifyDataSetChanged();
					popularLevel = 1;
					popularCityName = "";
					titleView.setText(popularProvinceName + popularCityName);
					break;
				default:
					break;
				}
			} else {
				switch (level) {
				case 1:
					intent = new Intent();
					intent.putExtra("provinceName", selectedProvince);
					intent.putExtra("cityName", selectedCity);
					intent.putExtra("isChosen", false);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				// Back from cities to provinces re-highlights the province at provinceIndex and
				// restores the province hint.
				case 2:
					rightButton.setVisibility(View.INVISIBLE);
					areaAdapter.setData(provinces);
					areaAdapter.setSelectedPosition(provinceIndex);
					areaAdapter.notifyDataSetChanged();
					level = 1;
					hintLevel = 0;
					selectedProvince = "";
					titleView.setText(selectedProvince + selectedCity);
					searchView.setHint(R.string.search_province);
					break;
				// Back from districts to cities keeps selectedProvince and clears only
				// selectedCity.
				case 3:
					rightButton.setVisibility(View.INVISIBLE);
					areaAdapter.setData(cities);
					areaAdapter.setSelectedPosition(cityIndex);
					areaAdapter.notifyDataSetChanged();
					level = 2;
					hintLevel = 1;
					selectedCity = "";
					titleView.setText(selectedProvince + selectedCity);
					searchView.setHint(R.string.search_city);
					break;
				default:
					break;
				}
			}
			break;
		// Shown only after a drill-down, so the user can accept the current level without picking
		// a district; districtName may still be "".
		case R.id.btnRight:
			intent = new Intent();
			if (popularMode) {
				intent.putExtra("provinceName", popularProvinceName);
				intent.putExtra("cityName", popularCityName);
				intent.putExtra("districtName", popularDistrictName);
			} else {
				intent.putExtra("provinceName", selectedProvince);
				intent.putExtra("cityName", selectedCity);
				intent.putExtra("districtName", selectedDistrict);
			}
			intent.putExtra("isChosen", true);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	public void initView() {
		ViewUtils.inject(this);
		// 获得传入参数
		releaseMode = this.getIntent().getBooleanExtra("isRelease", false);
		// 获得配置信息
		settings = getSharedPreferences(DataManager.PREFERENCE_SETTING, MODE_PRIVATE);
		// 初始化数据
		areaDao = DbHelperFactory.createDbHelper(this,
				settings.getString("data_base_url", ""));
		// The first screen is the popular list, matching popularMode's initial value of true.
		popularCities = areaDao.getHotCities(areaDao,
				getString(R.string.area_table_name));
		areaAdapter = new ChoiceGridAdapter(getApplicationContext(),
				popularCities);
		areaGrid.setAdapter(areaAdapter);
		areaGrid.setOnItemClickListener(this);
		// 初始化显示效果
		titleView.setText("选择地区");
		// The watcher is the field initialised with this activity at construction, so it exists
		// before initView runs.
		searchView.addTextChangedListener(searchWatcher);
		leftButton.setVisibility(View.VISIBLE);
		newsButton.setVisibility(View.INVISIBLE);
		// Colours must be read before choosePopularCities below, which applies them to the tab
		// labels.
		this.deepOrangeColor = getResources().getColor(
				R.color.text_color_deep_orange);
		this.lightGrayColor = getResources().getColor(
				R.color.text_color_light_gray);
		choosePopularCities();
	}

	/**
	 * Replaces the grid rows with the given list and shows the clear control. The hint is set only
	 * for hintLevel 1 or 2; at 0 it is left unchanged.
	 */
	public void showList(List list) {
		areaAdapter.setData(list);
		areaAdapter.notifyDataSetChanged();
		clearView.setVisibility(View.VISIBLE);
		if (this.hintLevel == 1)
			searchView.setHint(R.string.search_city);
		else if (this.hintLevel == 2)
			searchView.setHint(R.string.search_district);
	}

	/**
	 * 选择热门城市
	 */
	public void choosePopularCities() {
		// Only the mode flag and the tab colours change; the caller reloads the grid and resets
		// the level.
		popularMode = true;
		popularCityView.setTextColor(deepOrangeColor);
		provincesView.setTextColor(lightGrayColor);
	}

	/**
	 * 选择省份列表
	 */
	public void chooseProvinces() {
		// Counterpart of choosePopularCities: the province tab is highlighted and clicks follow
		// level instead of popularLevel.
		popularMode = false;
		popularCityView.setTextColor(lightGrayColor);
		provincesView.setTextColor(deepOrangeColor);
	}

	/**
	 * hintLevel (0 province, 1 city, 2 district) is the value showList reads to pick the hint.
	 */
	TextWatcher searchWatcher = new AreaSearchTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_area_grid_view);
		initView();
	}

	/**
	 * arg2 is the clicked position, used as an index into the list that the current level put into
	 * the adapter.
	 */
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		Intent intent;
		if (popularMode) {
			switch (popularLevel) {
			case 1:
				// A popular-city row carries its province in "ParentName", so a single click fills
				// both the province and the city.
				popularProvinceName = ((Map) popularCities.get(arg2))
						.get("ParentName").toString();
				popularCityName = ((Map) popularCities.get(arg2)).get("Name")
						.toString();
				popularCityId = ((Map) popularCities.get(arg2)).get("ID")
						.toString();
				areaAdapter.setSelectedPosition(arg2);
				areaAdapter.notifyDataSetChanged();
				titleView.setText(popularProvinceName + popularCityName);
				popularIndex = arg2;
				popularDistricts = areaDao.getAreasByParent(areaDao,
						getString(R.string.area_table_name), popularCityId);
				// Without release mode, or when the city has no districts, the screen finishes at
				// once. For example, with isRelease false and 12 districts it still returns that
				// city with districtName "".
				if ((popularDistricts.size() == 0) || (!this.releaseMode)) {
					intent = new Intent();
					intent.putExtra("provinceName", popularProvinceName);
					intent.putExtra("cityName", popularCityName);
					intent.putExtra("districtName", "");
					intent.putExtra("isChosen", true);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					areaAdapter.setData(popularDistricts);
					// Position -1 leaves no district highlighted on the new list.
					areaAdapter.setSelectedPosition(-1);
					areaAdapter.notifyDataSetChanged();
					rightButton.setVisibility(View.VISIBLE);
					popularLevel = 2;
					searchView.setHint(R.string.search_district);
				}
				break;
			// Picking a district ends the flow with all three names set.
			case 2:
				popularDistrictName = ((Map) popularDistricts.get(arg2))
						.get("Name").toString();
				areaAdapter.setSelectedPosition(arg2);
				areaAdapter.notifyDataSetChanged();
				intent = new Intent();
				intent.putExtra("provinceName", popularProvinceName);
				intent.putExtra("cityName", popularCityName);
				intent.putExtra("districtName", popularDistrictName);
				intent.putExtra("isChosen", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		} else {
			switch (level) {
			case 1:
				// Province click: its ID is the parent key for the city query below.
				selectedProvince = ((Map) provinces.get(arg2)).get("Name")
						.toString();
				provinceId = ((Map) provinces.get(arg2)).get("ID").toString();
				titleView.setText(selectedProvince);
				areaAdapter.setSelectedPosition(arg2);
				areaAdapter.notifyDataSetChanged();
				provinceIndex = arg2;
				cities = areaDao.getAreasByParent(areaDao,
						getString(R.string.area_table_name), provinceId);
				// A province without cities finishes immediately, carrying the current, normally
				// empty, city and district names.
				if (cities.size() == 0) {
					intent = new Intent();
					intent.putExtra("provinceName", selectedProvince);
					intent.putExtra("cityName", selectedCity);
					intent.putExtra("districtName", selectedDistrict);
					intent.putExtra("isChosen", true);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					areaAdapter.setData(cities);
					areaAdapter.setSelectedPosition(-1);
					areaAdapter.notifyDataSetChanged();
					rightButton.setVisibility(View.VISIBLE);
					// hintLevel moves together with level, so the search hint matches the list
					// shown.
					level = 2;
					hintLevel = 1;
					searchView.setHint(R.string.search_city);
				}
				break;
			// City click mirrors the popular-city case: districts are offered only in release mode
			// and only when some exist.
			case 2:
				selectedCity = ((Map) cities.get(arg2)).get("Name").toString();
				cityId = ((Map) cities.get(arg2)).get("ID").toString();
				titleView.setText(selectedProvince + selectedCity);
				areaAdapter.setSelectedPosition(arg2);
				areaAdapter.notifyDataSetChanged();
				cityIndex = arg2;
				districts = areaDao.getAreasByParent(areaDao,
						getString(R.string.area_table_name), cityId);
				if ((districts.size() == 0) || (!this.releaseMode)) {
					intent = new Intent();
					intent.putExtra("provinceName", selectedProvince);
					intent.putExtra("cityName", selectedCity);
					intent.putExtra("districtName", selectedDistrict);
					intent.putExtra("isChosen", true);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					areaAdapter.setData(districts);
					areaAdapter.setSelectedPosition(-1);
					areaAdapter.notifyDataSetChanged();
					rightButton.setVisibility(View.VISIBLE);
					level = 3;
					hintLevel = 2;
					searchView.setHint(R.string.search_district);
				}
				break;
			// Last level: the district name completes the selection and the activity returns.
			case 3:
				areaAdapter.setSelectedPosition(arg2);
				areaAdapter.notifyDataSetChanged();
				selectedDistrict = ((Map) districts.get(arg2)).get("Name")
						.toString();
				intent = new Intent();
				intent.putExtra("provinceName", selectedProvince);
				intent.putExtra("cityName", selectedCity);
				intent.putExtra("districtName", selectedDistrict);
				intent.putExtra("isChosen", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The back key is consumed here (returns true), so the platform's default finish without a
	 * result Intent never runs for it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popularMode) {
				switch (popularLevel) {
				case 1:
					Intent intent = new Intent();
					intent.putExtra("provinceName", popularProvinceName);
					intent.putExtra("cityName", popularCityName);
					intent.putExtra("isChosen", false);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				case 2:
					rightButton.setVisibility(View.INVISIBLE);
					areaAdapter.setData(popularCities);
					areaAdapter.setSelectedPosition(popularIndex);
					areaAdapter.notifyDataSetChanged();
					popularLevel = 1;
					popularCityName = "";
					titleView.setText(popularProvinceName + popularCityName);
					break;
				default:
					break;
				}
			} else {
				switch (level) {
				case 1:
					Intent intent = new Intent();
					intent.putExtra("provinceName", selectedProvince);
					intent.putExtra("cityName", selectedCity);
					intent.putExtra("isChosen", false);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				case 2:
					rightButton.setVisibility(View.INVISIBLE);
					areaAdapter.setData(provinces);
					areaAdapter.setSelectedPosition(provinceIndex);
					areaAdapter.notifyDataSetChanged();
					level = 1;
					hintLevel = 0;
					selectedProvince = "";
					titleView.setText(selectedProvince + selectedCity);
					searchView.setHint(R.string.search_province);
					break;
				case 3:
					rightButton.setVisibility(View.INVISIBLE);
					areaAdapter.setData(cities);
					areaAdapter.setSelectedPosition(cityIndex);
					areaAdapter.notifyDataSetChanged();
					level = 2;
					hintLevel = 1;
					selectedCity = "";
					titleView.setText(selectedProvince + selectedCity);
					searchView.setHint(R.string.search_city);
					break;
				default:
					break;
				}
			}
			return true;
		}
		// Any other key goes to the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
}
