/*
 * First screen of the app; it decides by version code whether to show the guide pages. If the
 * stored version_code matches the installed one, it opens StartPageActivity and finishes.
 * Otherwise it saves the new version and builds a three-image ViewPager with a sliding indicator
 * dot. The helper listener, thread and runnable classes each receive this activity, and moveDot
 * reads the shared dotWidth and currentPage fields. The push library is told about every pause and
 * resume.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import cn.com.beltano.adapter.WelcomePagerAdapter;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.views.MyViewPager;
import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class WelcomePageActivity extends Activity {
	
	@ViewInject(R.id.viewPager) MyViewPager viewPager;
	@ViewInject(R.id.curDot) ImageView dotView;
	@ViewInject(R.id.llLoading) LinearLayout loadingLayout;

	/**
	 * One guide page is built for each entry, in this order.
	 */
	int[] guideImages = {R.drawable.img_welcome1, R.drawable.img_welcome2, R.drawable.img_welcome3};
	/**
	 * dotWidth starts at 0, so moveDot moves by zero pixels until a width is stored.
	 */
	int dotWidth;
	
	private Context context = this;
	private final int pageCount = 3;
	private List pageViews = new ArrayList();
	int currentPage = 0;
	private boolean isFirstUse = true;
	/**
	 * The default of -1 makes the first launch always differ from the installed version.
	 */
	private int savedVersionCode = -1;
	private int versionCode;
	private SharedPreferences settingsPrefs;
	
	/**
	 * Slides the dot from its position for currentPage to its position for page. For example, with
	 * dotWidth 20 and a move from page 0 to page 2, it travels from 0 to 40 px over 300 ms.
	 * setFillAfter keeps it at the end point. currentPage itself is not changed here.
	 */
	final void moveDot(int page) {
		TranslateAnimation sourceAnim = new TranslateAnimation(dotWidth * currentPage, dotWidth * page, 0, 0);
		sourceAnim.setDuration(300);
		sourceAnim.setFillAfter(true);
		dotView.startAnimation(sourceAnim);
	}
	
	/**
	 * 初始化ViewPager
	 */
	public void initViewPager() {
		
		// Must run after setContentView, which onCreate calls before this method.
		ViewUtils.inject(this);
		
		
		for (int i = 0; i < guideImages.length; i ++) {
			ImageView image = new ImageView(WelcomePageActivity.this);
			image.setImageResource(guideImages[i]);
			image.setLayoutParams(new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			image.setScaleType(ScaleType.FIT_XY);
			pageViews.add(image);
		}
		
		
		// Registered as a pre-draw listener so it runs after layout, when the dot's size is known.
		dotView.getViewTreeObserver().addOnPreDrawListener(new WelcomeLayoutListener(this));

		WelcomePagerAdapter pageAdapter = new WelcomePagerAdapter(pageViews);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new WelcomePageChangeListener(WelcomePageActivity.this));
	}
	
	public void startCountdown() {
		new WelcomeInitThread(this).start();
		
		final Handler handler = new Handler();
		// Waits 3000 ms. The Handler is created on the calling thread, so the runnable runs there.
		handler.postDelayed(new WelcomeJumpRunnable(this), 3000);
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		settingsPrefs = getSharedPreferences(DataManager.PREFERENCE_SETTING, MODE_PRIVATE);
		isFirstUse = settingsPrefs.getBoolean("is_first_use", true);
		savedVersionCode = settingsPrefs.getInt("version_code", -1);
		
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// If the package lookup fails, versionCode stays 0. That differs from the -1 default,
			// so the guide is shown.
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			// 版本号为空
			e.printStackTrace();
		}
		
		// For example, a stored 5 and an installed 5 skip the guide, while an installed 6 shows
		// the guide and stores 6.
		if (savedVersionCode == versionCode) { // 不是第一次使用
			//进入开始页面
			startActivity(new Intent(WelcomePageActivity.this, StartPageActivity.class));
			finish();
		} else { // 第一次使用
			//更新版本号
			Editor editor = settingsPrefs.edit();
			editor.putBoolean("is_first_use", false);
			editor.putInt("version_code", versionCode);
			// The new version is saved before the guide is shown, so the guide appears once per
			// version change.
			editor.commit();
			//第一次使用，跳到欢迎界面
			setContentView(R.layout.activity_welcome_page);
			initViewPager();
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The push library is notified on every pause and on every matching resume.
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
}
