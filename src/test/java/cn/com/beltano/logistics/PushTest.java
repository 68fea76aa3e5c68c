/*
 * Robolectric tests of push handling. Logging in as a car owner must register the user id as the
 * JPush alias and the role as the only tag, and logging out through the confirm popup must clear
 * both and return to login. The notification helper builds an activity from the kind of intent a
 * tapped notification carries, with or without title and alert extras, so the second test can
 * check how the custom push screen and the news details screen render them.
 */
package cn.com.beltano.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;
import cn.com.beltano.logistics.JPush.JPushCustomActivity;
import cn.jpush.android.api.JPushInterface;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * setup() runs the full create-start-resume cycle, so assertions see the screen as displayed;
	 * with extras false the intent names only its target class.
	 */
	static <T extends Activity> T notification(Class<T> type, boolean extras) {
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras)
			tap.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "运单提醒").putExtra(JPushInterface.EXTRA_ALERT, "您的货物已发车");
		return Robolectric.buildActivity(type, tap).setup().get();
	}

	@Test
	public void loginSetsTheAliasAndRoleTagAndLogoutClearsThem() {
		AppRun.user(RoleType.CARS_OWNER);
		assertEquals(AppRun.userInfo().getString("user_id", ""), JPushInterface.getAlias());
		// Guards against both sides being empty, which would let the equality above pass
		// trivially.
		assertFalse(JPushInterface.getAlias().isEmpty());
		assertEquals(Collections.singleton(RoleType.CARS_OWNER), JPushInterface.getTags());
		IndexFragmentActivity home = HomeTest.home();
		home.findViewById(R.id.btnLogout).performClick();
		AppRun.popup(R.id.tvDelete);
		assertEquals("", JPushInterface.getAlias());
		assertTrue(JPushInterface.getTags().isEmpty());
		assertEquals(LoginActivity.class.getName(), HomeTest.started(home));
	}

	@Test
	public void aNotificationOpensWithItsTitleAndAlertWithoutARequest() {
		assertTrue(AppRun.screen(notification(JPushCustomActivity.class, true)).startsWith("Title : 运单提醒  Content : 您的货物已发车\n"));
		assertTrue(AppRun.screen(notification(JPushCustomActivity.class, false)).startsWith("用户自定义打开的Activity\n"));
		NewsDetailsActivity details = notification(NewsDetailsActivity.class, true);
		// Lets queued work run so the details screen has bound the extras; the closed loading
		// dialog below shows nothing was left loading.
		AppRun.idle(1000);
		assertEquals("运单提醒", AppRun.text(details, R.id.tvTitle));
		assertEquals("您的货物已发车", AppRun.text(details, R.id.tvNewsDetail));
		// A pushed item opened this way offers no delete button.
		assertEquals(View.INVISIBLE, details.findViewById(R.id.btnDelete).getVisibility());
		assertFalse(details.loadingDialog.isShowing());
	}
}
