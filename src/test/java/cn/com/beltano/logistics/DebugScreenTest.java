/*
 * Drives a debug screen whose buttons start the home screen, start login, and post a login
 * request. After the post it shows the raw JSON reply and a received/total byte count. Before the
 * phone is registered the post gets status 0 and a wrong-credentials message. After registration
 * through the SMS-code route, the same post returns status 1 with that phone.
 */
package cn.com.beltano.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.beltano.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {

	@Test
	public void getGoLoginAndPostWithTheRawReply() {
		AppRun.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnGet).performClick();
		assertEquals(IndexFragmentActivity.class.getName(), HomeTest.started(main));
		main.findViewById(R.id.btnGoLogin).performClick();
		assertEquals(LoginActivity.class.getName(), HomeTest.started(main));
		main.findViewById(R.id.btnPost).performClick();
		AppRun.until(() -> AppRun.text(main, R.id.textView).contains("用户名或密码错误"));
		assertTrue(AppRun.text(main, R.id.textView).startsWith("{\"status\":\"0\""));

		AppRun.post("api/wlpt/sms/sendRegVerCode", "PHONE", "13800000001");
		AppRun.post("api/wlpt/user/reg", "PHONE", "13800000001", "PASSWORD", "PASSWORD_PLACEHOLDER", "CONFIRMPASSWORD",
				"PASSWORD_PLACEHOLDER", "VALIDCODE", AppRun.server().smsCode("13800000001"), "REGISTERTYPE", "0");
		main.findViewById(R.id.btnPost).performClick();
		AppRun.until(() -> AppRun.text(main, R.id.textView).contains("\"Phone\":\"13800000001\""));
		assertTrue(AppRun.text(main, R.id.textView).startsWith("{\"status\":\"1\""));
		// The counter shows received/total bytes of the UTF-8 reply, so once loading completes
		// both numbers equal the reply's byte length.
		int length = AppRun.text(main, R.id.textView).getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
		assertEquals("reply: " + length + "/" + length, AppRun.text(main, R.id.tvPercent));
	}
}
