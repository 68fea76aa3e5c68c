/*
 * Splash screen that shows the app's version name and hands off after one second. onCreate puts
 * versionName from PackageManager into the label, then posts StartPageJumpRunnable to a Handler
 * with a 1000 ms delay; onDestroy removes that callback.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 启动页面
 * 
 */
public class StartPageActivity extends Activity {
	@ViewInject(R.id.tvVersionName)
	private TextView versionNameView;

	private Context context = this;

	private Handler handler = new Handler();

	private Runnable jumpRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
		ViewUtils.inject(this);

		// 获取软件版本号
		String versionName;
		try {
			versionName = this.context.getPackageManager().getPackageInfo(
					this.getPackageName(), 16384).versionName;
			versionNameView.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 延迟1000ms后执行run方法。
		jumpRunnable = new StartPageJumpRunnable(this);
		handler.postDelayed(jumpRunnable, 1000);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending callback stops the jump from running after the activity is
		// destroyed, for example when the user leaves within the first second.
		handler.removeCallbacks(jumpRunnable);
		super.onDestroy();
	}
}
