/*
 * Runs the app's main tabbed screen: a swipeable pager of three or four fragments whose set and
 * order depend on a role read from the user preferences, with a bottom tab bar and a title bar
 * kept in step with the current page. onCreate injects the views and runs initialize, which reads
 * preferences, styles the title bar, starts a version check and starts the shared location client.
 * onResume builds the fragment list and adapter only while the "is_after_login" flag is true, then
 * clears that flag. Tab taps and page swipes both end in the select and deselect helpers, which
 * recolour the tabs, set the title and right button, and send a broadcast named after the tab.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.adapter.IndexFragmentAdapter;
import cn.com.beltano.application.MyApplication;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.fragment.FindCarsFragment;
import cn.com.beltano.fragment.FindGoodsFragment;
import cn.com.beltano.fragment.FindLinesFragment;
import cn.com.beltano.fragment.MineFragment;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.views.MyViewPager;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IndexFragmentActivity extends FragmentActivity implements OnPageChangeListener {

	/**
	 * Filled by ViewUtils.inject in onCreate, so none of these views can be used before
	 * setContentView and inject have run.
	 */
	@ViewInject(R.id.viewPagerIndex) private MyViewPager viewPager;
	@ViewInject(R.id.rlFindCars) private RelativeLayout findCarsLayout;
	@ViewInject(R.id.rlFindGoods) private RelativeLayout findGoodsLayout;
	@ViewInject(R.id.ivFindCars) private ImageView findCarsIcon;
	@ViewInject(R.id.tvFindCars) private TextView findCarsLabel;
	@ViewInject(R.id.ivFindGoods) private ImageView findGoodsIcon;
	@ViewInject(R.id.tvFindGoods) private TextView findGoodsLabel;
	@ViewInject(R.id.ivFindLines) private ImageView findLinesIcon;
	@ViewInject(R.id.tvFindLines) private TextView findLinesLabel;
	@ViewInject(R.id.ivMine) private ImageView mineIcon;
	@ViewInject(R.id.tvMine) private TextView mineLabel;
	
	@ViewInject(R.id.tvCurrentLocation) private TextView currentLocationView;
	@ViewInject(R.id.rlIncludeTitle) private RelativeLayout titleLayout;
	@ViewInject(R.id.btnLeft) private Button leftButton;
	@ViewInject(R.id.btnRight) private Button rightButton;
	@ViewInject(R.id.btnNews) private Button newsButton;
	@ViewInject(R.id.tvTitle) private TextView titleView;
	@ViewInject(R.id.btnLogo) private Button logoButton;
	@ViewInject(R.id.common_line) private TextView commonLine;
	
	private IndexFragmentAdapter pagerAdapter;
	/**
	 * Replaced by a new list on every onResume; it only reaches the adapter when the pager is
	 * rebuilt.
	 */
	private List fragmentList;
 	private Fragment findCarsFragment, findGoodsFragment, findLinesFragment, mineFragment;
 	Context context = this;
 	ProgressDialog progressDialog;
 	
 	private SharedPreferences userPreferences, settingPreferences;
	private Handler handler = new IndexHandler(this);
 	
 	/**
 	 * Role index 0 to 3, mapped from the "role_id" preference in onResume. It decides which pages
 	 * exist, so every page index used in onClicked and onPageSelected depends on it.
 	 */
 	int userRole = 0;
 	/**
 	 * Both stay 0 until onResume loads them, so a tab recoloured earlier would get colour 0.
 	 */
 	int selectedColor = 0, unselectedColor = 0;
 	private boolean isLoggedIn = false;
	
	private LocationClient locationClient;
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;// 定位模式
	private String coorType = "gcj02";
	private String cachedLocation = "";
	String cityName = "", userName = "", phoneNumber = "";
	private String spareText = "";
	int versionCode = 0,lastVersionCode = 0;
	String updateTitle = "", apkDownloadUrl = "", apkFileName = "",apkUrl = "";
	/**
	 * Each flag marks that its tab has been selected once. The first selection sends the tab's
	 * broadcast 1000 ms late, and later selections send it at once.
	 */
	private boolean findCarsInitialized = false, findGoodsInitialized = false;
	private CommonUtils dialogHelper = new CommonUtils(context);
	
	String latestVersionName = "", updateNotes = "";
	String adUrl;
	AlertDialog  updateDialog;
	
	/**
	 * Holds the text of one of three string resources, set by the select helpers. btnRight
	 * compares against it to pick a publish screen, and it stays empty if no helper has set it.
	 */
	private String rightButtonAction = "";

    /**
     * Static, so the value is shared by every instance of this activity and outlives a recreated
     * one.
     */
    static boolean exitPending = false;
         
    /*点击返回键退出程序*/
    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }
    
    /**
     * Receives the delayed message posted by handleBackPress.
     */
    Handler exitHandler = new IndexHandler(this);
	
	private void configureLocation(){
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setLocationMode(locationMode);
		locationClientOption.setCoorType(coorType); // 设置返回定位结果的坐标类型
		// The default interval is 10 minutes, or 600000 ms. The string resource gives seconds, so
		// "30" becomes 30000 ms. A value that is not a number throws and leaves the default in
		// place.
		int span = 10 * 60 * 1000;
		try {
			String time = context.getString(R.string.locate_time_interval);
			span = 1000 * Integer.valueOf(time);
		} catch (Exception e) {
		}
		locationClientOption.setScanSpan(span);
		locationClientOption.setIsNeedAddress(true); // 设置发起定位请求时，是否需要逆地理编码
		locationClientOption.setOpenGps(true); // 设置定位时是否需要打开GPS
		locationClientOption.setLocationNotify(true); // 设置GPS有效时是否输出GPS结果
		locationClientOption.setIgnoreKillProcess(true); // 设置是否忽略结束定位进程
		locationClientOption.setEnableSimulateGps(false); // 设置是否允许GPS仿真结果
		locationClientOption.setIsNeedLocationDescribe(true); // 设置是否需要地址位置描述
		locationClientOption.setIsNeedLocationPoiList(true); // 设置是否需要附近POI列表信息
		locationClient.setLocOption(locationClientOption);
	}

	/**
	 * Must run after ViewUtils.inject, because it styles the injected title views right away.
	 */
	public void initialize() {
		userPreferences = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		isLoggedIn = userPreferences.getBoolean("is_login", false);
		
 		// Setting this flag to true makes the onResume that follows onCreate build the pager and
 		// tab bar.
 		Editor editor = userPreferences.edit();
 		editor.putBoolean("is_after_login", true);
 		editor.commit();
 		
 		titleLayout.setBackgroundColor(getResources().getColor(R.color.btn_color_deep_orange_normal));
 		titleView.setTextColor(getResources().getColor(R.color.white));
 		commonLine.setVisibility(View.GONE);
 		rightButton.setText("");
 		leftButton.setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
		newsButton.setVisibility(View.INVISIBLE);
		logoButton.setVisibility(View.VISIBLE);
		
		// A horizontal progress dialog is prepared here but not shown yet; installApk dismisses
		// it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("示例平台");
		progressDialog.setMessage("下载中...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
		settingPreferences = getSharedPreferences(DataManager.PREFERENCE_SETTING, Context.MODE_PRIVATE);
		// The stored directory is used by downloadApk as the parent folder of the downloaded
		// package, and it is empty when the preference is missing.
		apkUrl = settingPreferences.getString("apk_url", "");
		try {
			// If the package lookup fails, versionCode stays 0 and checkVersion sends "0".
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The request is asynchronous, so the pager and location setup below go ahead without
		// waiting for the reply.
		checkVersion();
		
		viewPager.setScrollable(true);
		// With at most four pages, a limit of 3 keeps every page's fragment alive while the user
		// moves between them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
		
		MyApplication locationApplication = (MyApplication) getApplication();
        // The client is held statically by MyApplication. It is configured before start so the
        // first scan already uses these options.
        locationClient = MyApplication.locationClient;
        configureLocation();
        locationClient.start();
	}
	
	/**
	 * Dismisses the progress dialog, then asks the system to open the file at path as an Android
	 * package archive. FLAG_ACTIVITY_NEW_TASK starts that screen in a task of its own.
	 */
	public void installApk(String path) {
    	progressDialog.dismiss();
    	File apkfile = new File(path);
        Intent i = new Intent(Intent.ACTION_VIEW); 
        i.addCategory("android.intent.category.DEFAULT");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");  
        startActivity(i);  
    }
	
	/**
	 * When "current_city" is missing or equals the placeholder text, the label is left unchanged
	 * and handed to the application's districtView field. Otherwise the stored city is shown.
	 */
	public void showCurrentCity() {
		userPreferences = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		String currentCity = userPreferences.getString("current_city", "暂无数据");
		if (currentCity.equals("暂无数据")) {
			MyApplication myApplication = (MyApplication) getApplication();
			myApplication.districtView = currentLocationView;
		} else {
			currentLocationView.setText(currentCity);
		}
	}
	
	@OnClick({R.id.btnLogo, R.id.btnNews, R.id.rlCurrentLocation, R.id.rlFindCars, R.id.rlFindGoods, R.id.rlFindLines, R.id.rlMine, R.id.btnRight })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.btnLogo:
			// "is_first_login" counts as true when absent, so a user with no stored value is sent
			// to the login screen.
			if (userPreferences.getBoolean("is_first_login", true)) {				
				startActivity(new Intent(context, LoginActivity.class));
			}else{
				startActivity(new Intent(IndexFragmentActivity.this, NewsActivity.class));
			}
			break;
		case R.id.rlCurrentLocation:
			showCurrentCity();
			break;	
		case R.id.rlFindCars:
			// Role 1 has no find-cars page and its tab is hidden in onResume, so the tap is
			// ignored.
			if (userRole != 1) {
				viewPager.setCurrentItem(0);
			}
			
			break;	
		case R.id.rlFindGoods:
			if (userRole == 0 || userRole == 3) {
				viewPager.setCurrentItem(1);
			} else if (userRole == 1){
				viewPager.setCurrentItem(0);
			}
			
			break;	
		case R.id.rlFindLines:
			if (userRole == 0 || userRole == 3) {
				viewPager.setCurrentItem(2);
			} else if (userRole == 1 || userRole == 2) {
				viewPager.setCurrentItem(1);
			}
			
			break;	
		case R.id.rlMine:
			if (userRole == 0 || userRole == 3) {
				viewPager.setCurrentItem(3);
			} else if (userRole == 1 || userRole == 2) {
				viewPager.setCurrentItem(2);
			}
			break;
		case R.id.btnRight:
			// rightButtonAction was filled from these same resources by the select helpers, so the
			// comparison picks the publish screen matching the current tab.
			if (rightButtonAction.equals(getString(R.string.publish_car_source))) {
				startActivity(new Intent(IndexFragmentActivity.this, PublishCarSourceActivity.class));
			} else if (rightButtonAction.equals(getString(R.string.publish_goods_source))) {
				startActivity(new Intent(IndexFragmentActivity.this, PublishGoodsSourceActivity.class));
			} else if (rightButtonAction.equals(getString(R.string.add_line_source))) {
				startActivity(new Intent(IndexFragmentActivity.this, PublishLineActivity.class));
			}

			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before inject, and inject must run before initialize touches any
		// view.
		setContentView(R.layout.fragment_activity_index);
		
		ViewUtils.inject(this);
  		
  		initialize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back, super.onKeyDown is skipped, so the default back handling does not run and
		// leaving the screen goes only through handleBackPress.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onStop stops the client, so it is restarted on each return to the screen.
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
		showCurrentCity();
		
		// Fresh fragments are created on every resume, but they only reach a new adapter when the
		// flag below is true.
		fragmentList = new ArrayList();
		findCarsFragment = new FindCarsFragment();
		findGoodsFragment = new FindGoodsFragment();
		findLinesFragment = new FindLinesFragment();
		mineFragment = new MineFragment();
		
		// After rebuilding, the flag is set to false, so later resumes keep the existing adapter
		// until something sets "is_after_login" back to true.
		if (userPreferences.getBoolean("is_after_login", true)) {
			Editor editor = userPreferences.edit();
			editor.putBoolean("is_after_login", false);
			editor.commit();
			
			// "0", or a missing role_id, gives role 0. An id that matches none of the branches
			// leaves userRole at its previous value.
			if (userPreferences.getString("role_id", "0").equals("0")) {
				userRole = 0;
			} else if (userPreferences.getString("role_id", "0").equals("c15936986fe34dc18d64ff4aef92e201")){
				userRole = 1;
			} else if (userPreferences.getString("role_id", "0").equals("4a35c2f270cb4e4b909891be77d66403")){
				userRole = 2;
			} else if (userPreferences.getString("role_id", "0").equals("4e42ec1f537f4644a3bfc820eddeb5f5")){
				userRole = 3;
			}
			
			// Roles 0 and 3 get four pages: cars, goods, lines, mine. Role 1 gets goods, lines,
			// mine and hides the find-cars tab. Role 2 gets cars, lines, mine and hides the
			// find-goods tab.
			if (userRole == 0) {
				fragmentList.add(findCarsFragment);
				fragmentList.add(findGoodsFragment);
			} else if (userRole == 1) {
				findCarsLayout.setVisibility(View.GONE);
				fragmentList.add(findGoodsFragment);
			} else if (userRole == 2) {
				findGoodsLayout.setVisibility(View.GONE);
				fragmentList.add(findCarsFragment);
			} else if (userRole == 3) {
				fragmentList.add(findCarsFragment);
				fragmentList.add(findGoodsFragment);
			}
			fragmentList.add(findLinesFragment);
			fragmentList.add(mineFragment);
			
			pagerAdapter = new IndexFragmentAdapter(getSupportFragmentManager(), fragmentList);
			viewPager.setAdapter(pagerAdapter);
			
			selectedColor = getResources().getColor(R.color.text_color_deep_orange);
	 		unselectedColor = getResources().getColor(R.color.text_color_deep_gray);
	 		
			// The pager opens on the Mine page, which is the last index: 3 for four-page roles and
			// 2 for three-page roles. The other tabs present are drawn as not selected.
			if (userRole == 0) {
				deselectFindCarsTab();
				deselectFindGoodsTab();
				deselectFindLinesTab();
				selectMineTab();
				viewPager.setCurrentItem(3);
			} else if (userRole == 1) {
				deselectFindGoodsTab();
				deselectFindLinesTab();
				selectMineTab();
				viewPager.setCurrentItem(2);
			} else if (userRole == 2) {
				deselectFindCarsTab();
				deselectFindLinesTab();
				selectMineTab();
				viewPager.setCurrentItem(2);
			} else if (userRole == 3) {
				deselectFindCarsTab();
				deselectFindGoodsTab();
				deselectFindLinesTab();
				selectMineTab();
				viewPager.setCurrentItem(3);
			}		
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			if (userRole == 0) {
				selectFindCarsTab();
				deselectFindGoodsTab();
				deselectFindLinesTab();
				deselectMineTab();
			} else if (userRole == 1) {
				selectFindGoodsTab();
				deselectFindLinesTab();
				deselectMineTab();
			} else if (userRole == 2) {
				selectFindCarsTab();
				deselectFindLinesTab();
				deselectMineTab();
			} else if (userRole == 3) {
				selectFindCarsTab();
				deselectFindGoodsTab();
				deselectFindLinesTab();
				deselectMineTab();
			}
			break;
		case 1:
			if (userRole == 0) {
				deselectFindCarsTab();
				selectFindGoodsTab();
				deselectFindLinesTab();
				deselectMineTab();
			} else if (userRole == 1) {
				deselectFindGoodsTab();
				selectFindLinesTab();
				deselectMineTab();
			} else if (userRole == 2) {
				deselectFindCarsTab();
				selectFindLinesTab();
				deselectMineTab();
			} else if (userRole == 3) {
				deselectFindCarsTab();
				selectFindGoodsTab();
				deselectFindLinesTab();
				deselectMineTab();
			}
			break;
		case 2:
			if (userRole == 0) {
				deselectFindCarsTab();
				deselectFindGoodsTab();
				selectFindLinesTab();
				deselectMineTab();
			} else if (userRole == 1) {
				deselectFindGoodsTab();
				deselectFindLinesTab();
				selectMineTab();
			} else if (userRole == 2) {
				deselectFindCarsTab();
				deselectFindLinesTab();
				selectMineTab();
			} else if (userRole == 3) {
				deselectFindCarsTab();
				deselectFindGoodsTab();
				selectFindLinesTab();
				deselectMineTab();
			}
			break;
		case 3:
			if (userRole == 0) {
				deselectFindCarsTab();
				deselectFindGoodsTab();
				deselectFindLinesTab();
				selectMineTab();
			} else if (userRole == 1) {
				deselectFindGoodsTab();
				deselectFindLinesTab();
				selectMineTab();
			} else if (userRole == 2) {
				deselectFindCarsTab();
				deselectFindLinesTab();
				selectMineTab();
			} else if (userRole == 3) {
				deselectFindCarsTab();
				deselectFindGoodsTab();
				deselectFindLinesTab();
				selectMineTab();
			}
			break;
		}
	}
	
	/**
	 * Roles 2 and 3 get a visible right button that opens the goods-source publisher. The button
	 * is hidden first so other roles never keep a stale one.
	 */
	public void selectFindCarsTab() {
		findCarsLabel.setTextColor(selectedColor);
		findCarsIcon.setImageResource(R.drawable.img_find_cars_selected);
		titleView.setText(getString(R.string.title_find_cars));
 		leftButton.setVisibility(View.INVISIBLE);
		newsButton.setVisibility(View.INVISIBLE);
 		logoButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
		
		if (userRole == 2 || userRole == 3) {
			rightButton.setVisibility(View.VISIBLE);
			rightButtonAction = getResources().getString(R.string.publish_goods_source);
		}
		
		// For roles 0, 2 and 3, the first selection posts FindCarsBroadcast 1000 ms later on a new
		// Handler. Each later selection, and every selection for role 1, sends
		// "cn.com.beltano.findCars" at once.
		if (userRole == 0 || userRole == 2 || userRole == 3) {
			if (findCarsInitialized) {
				Intent intent = new Intent();
		        intent.setAction("cn.com.beltano.findCars");
		        context.sendBroadcast(intent);
			} else {
				findCarsInitialized = true;
				new Handler().postDelayed(new FindCarsBroadcast(this), 1000);
			}
		} else {
			Intent intent = new Intent();
	        intent.setAction("cn.com.beltano.findCars");
	        context.sendBroadcast(intent);
		}
	}
	
	public void deselectFindCarsTab() {
		findCarsLabel.setTextColor(unselectedColor);
		findCarsIcon.setImageResource(R.drawable.img_find_cars_disselected);
	}
	
	/**
	 * Roles 1 and 3 get a visible right button that opens the car-source publisher.
	 */
	public void selectFindGoodsTab() {
		findGoodsLabel.setTextColor(selectedColor);
		findGoodsIcon.setImageResource(R.drawable.img_find_goods_selected);
		titleView.setText(getString(R.string.title_find_goods));
		newsButton.setVisibility(View.INVISIBLE);
 		logoButton.setVisibility(View.VISIBLE);
 		rightButton.setVisibility(View.INVISIBLE);
 		
		if (userRole == 1 || userRole == 3) {
			rightButton.setVisibility(View.VISIBLE);
			rightButtonAction = getResources().getString(R.string.publish_car_source);
		}
		
		// Same timing rule as the find-cars tab: the first selection for roles 0, 1 and 3 goes
		// through FindGoodsBroadcast after 1000 ms, and role 2 always gets an immediate broadcast.
		if (userRole == 0 || userRole == 1 || userRole == 3) {
			if (findGoodsInitialized) {
				Intent intent = new Intent();
		        intent.setAction("cn.com.beltano.findGoods");
		        context.sendBroadcast(intent);
			} else {
				findGoodsInitialized = true;
				new Handler().postDelayed(new FindGoodsBroadcast(this), 1000);
			}
		} else {
			Intent intent = new Intent();
	        intent.setAction("cn.com.beltano.findGoods");
	        context.sendBroadcast(intent);
		}
	}
	
	public void deselectFindGoodsTab() {
		findGoodsLabel.setTextColor(unselectedColor);
		findGoodsIcon.setImageResource(R.drawable.img_find_goods_disselected);
	}
	
	/**
	 * Only role 3 gets the right button, which opens the line publisher. The lines broadcast is
	 * always sent at once, with no first-time delay.
	 */
	public void selectFindLinesTab() {
		findLinesLabel.setTextColor(selectedColor);
		findLinesIcon.setImageResource(R.drawable.img_find_lines_selected);
		titleView.setText(getString(R.string.title_find_lines));
		newsButton.setVisibility(View.INVISIBLE);
 		logoButton.setVisibility(View.VISIBLE);
 		rightButton.setVisibility(View.INVISIBLE);
 		
 		if (userRole == 3) {
			rightButton.setVisibility(View.VISIBLE);
			rightButtonAction = getResources().getString(R.string.add_line_source);
		}
 		
		Intent intent = new Intent();
        intent.setAction("cn.com.beltano.findLines");
        context.sendBroadcast(intent);
	}
	
	public void deselectFindLinesTab() {
		findLinesLabel.setTextColor(unselectedColor);
		findLinesIcon.setImageResource(R.drawable.img_find_lines_disselected);
	}
	
	/**
	 * The logo is hidden as well as the right button, so this page's title bar shows only the
	 * title.
	 */
	public void selectMineTab() {
		mineLabel.setTextColor(selectedColor);
		mineIcon.setImageResource(R.drawable.img_mine_selected);
		titleView.setText(getString(R.string.title_mine));
		newsButton.setVisibility(View.INVISIBLE);
 		logoButton.setVisibility(View.INVISIBLE);
 		rightButton.setVisibility(View.INVISIBLE);
				
		Intent intent = new Intent();
        intent.setAction("cn.com.beltano.mine");
        context.sendBroadcast(intent);
	}
	
	public void deselectMineTab() {
		mineLabel.setTextColor(unselectedColor);
		mineIcon.setImageResource(R.drawable.img_mine_disselected);
	}
	
	@SuppressLint("NewApi")
	public void checkVersion() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Version", String.valueOf(versionCode));
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		
		String url = getString(R.string.server_url) + "api/wlpt/version/versionUpdate?";
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new VersionCheckCallback(this, params));
	}
	
	public void downloadApk() {
		// The target is the stored directory joined with the file name. For example, apkUrl
		// "/sdcard/app" and apkFileName "a.apk" give "/sdcard/app/a.apk". The same path goes to
		// DownloadCallback.
		String filePath = apkUrl + "/" + apkFileName;
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(apkDownloadUrl, filePath, false, false, new DownloadCallback(this, filePath));
	}
	
	public void showUpdateDialog() {
		updateDialog = new AlertDialog.Builder(context).create();
		// show runs before setContentView on the window, and the findViewById calls below look up
		// views in the layout set there.
		updateDialog.show();

		Window window = updateDialog.getWindow();

		window.setContentView(R.layout.dialog_main_info);

		TextView tvTitle = (TextView) window.findViewById(R.id.tvDialogTitle);
		TextView tvVersionCode = (TextView) window.findViewById(R.id.tvDialogVersonCode);
		ImageView ivLoading = (ImageView) window.findViewById(R.id.ivLoading);

		// The loading icon spins a full turn around its own centre every 900 ms, with no end.
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(900);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		ivLoading.startAnimation(rotateAnimation);

		tvTitle.setText("版本更新");
		// The text reads "V" followed by latestVersionName, then the update notes after a blank
		// line.
		tvVersionCode.setText("V" + latestVersionName + "主要更新内容：" + "\n\n" + updateNotes + "\n");

		Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
		Button btnUpdate = (Button) window.findViewById(R.id.btnUpdate);

		// Update and cancel get listeners that hold this activity; the update listener also gets
		// the spinner and the button.
		btnUpdate.setOnClickListener(new LoadingClickListener(this, ivLoading, btnUpdate));
		btnCancel.setOnClickListener(new DismissClickListener(this));
	}

	@Override
	protected void onStop() {
		super.onStop();
 		// The shared client is stopped whenever the screen leaves view, and onResume starts it
 		// again.
 		if (locationClient.isStarted()) {
 			locationClient.stop();
 		}
	}
}
