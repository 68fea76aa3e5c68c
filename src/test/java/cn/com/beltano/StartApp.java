package cn.com.beltano;

import android.app.Activity;

import cn.com.beltano.logistics.IndexFragmentActivity;
import cn.com.beltano.logistics.WelcomePageActivity;
import cn.com.beltano.views.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): stubs/server on 127.0.0.1:8099, then the launcher from the manifest, under
 * Robolectric. A first run pages through the guide as a person swipes; the home screen is printed.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		AppRun.server();
		Activity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
		MyViewPager pager = welcome.findViewById(cn.com.beltano.logistics.R.id.viewPager);
		System.out.println("== " + welcome.getClass().getSimpleName() + "\n" + AppRun.screen(welcome));
		for (int page = 1; page < 3; page++) {
			pager.setCurrentItem(page);
			AppRun.idle(500);
		}
		AppRun.idle(3500);
		Activity home = AppRun.next(welcome, IndexFragmentActivity.class);
		AppRun.idle(2000);
		System.out.println("== " + home.getClass().getSimpleName() + "\n" + AppRun.screen(home));
	}
}
