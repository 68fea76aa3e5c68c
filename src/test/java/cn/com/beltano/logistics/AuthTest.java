/*
 * Exercises the real-name authentication screens: the role-aware AuthActivity,
 * PersonalAuthActivity, EnterpriseAuthActivity and the RealNameAuthActivity entry. A test logs in
 * through login(), which waits until the home screen has stored the user's status pref. It then
 * fills the form with AppRun.type, answers the gallery request with a generated picture and
 * submits. Results are checked three ways: the toast, the prefs the screen stores, and the backend
 * record read back by authen(). A screen built again after a submission shows the stored state,
 * and on the personal and enterprise screens a new photo replaces the stored one.
 */
package cn.com.beltano.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;
import cn.com.beltano.util.ImagePicker;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

	/**
	 * Phone of the user that login() logged in, used to read the backend record as that user.
	 */
	String me;

	/**
	 * Runs before each test: AppRun.server sets up the backend, and the static
	 * ImagePicker.croppedPath2 is cleared so no cropped picture carries over from an earlier test.
	 */
	@Before
	public void reset() {
		AppRun.server();
		ImagePicker.croppedPath2 = null;
	}

	/** Makes a PNG and hands it back to the screen's gallery request, as the gallery would. */
	static void pick(Activity a) throws IOException {
		// The gallery intent is the activity's next start for result, so this call must follow the
		// tap that started it; the picture is 300 by 200 and is made in the cache directory.
		AppRun.pick(a, shadowOf(a).getNextStartedActivityForResult().intent, a.getCacheDir(), 300, 200);
	}

	/** Picks through the screen's pick dialog (item 1: from the phone). */
	static void pickByDialog(Activity a, int button) throws IOException {
		a.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pick(a);
	}

	static String apply(Activity a) {
		// Taps submit and returns the latest toast, which is the validation message when the form
		// is refused.
		a.findViewById(R.id.btnApplyAuth).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	JSONObject authen() throws Exception {
		// Reads the data object of the getAuthen reply for the logged-in user; JSONObject throws
		// if the reply has no such object.
		return new JSONObject(AppRun.as(me, "user/getAuthen")).getJSONObject("data");
	}

	/** Logs a new user in and lets the home screen load the user's state, as the app does after login. */
	Activity login(String role) {
		me = AppRun.user(role);
		Activity home = HomeTest.home();
		// Waits for the home screen to write the status pref, since later checks compare it before
		// and after a submission.
		AppRun.until(() -> pref("status") != null);
		return home;
	}

	static String pref(String key) {
		// A key missing from the user info prefs reads as null.
		return AppRun.userInfo().getString(key, null);
	}

	@Test
	public void combinedScreenFromFindGoodsSubmitsThenLocks() throws Exception {
		String owner = AppRun.register(RoleType.GOODS_OWNER);
		// A goods source is posted so that the find-goods list has a row whose call button can be
		// tapped.
		AppRun.as(owner, "goods/saveGoodsSource", "GOODSNAME", "钢材",
				"LINKMAN", "张三", "LINKMOBILE", owner, "LOADWEIGHT", "10");
		Activity home = login(RoleType.CARS_OWNER);
		home.findViewById(R.id.rlFindGoods).performClick();
		// The call button belongs to a list row, so it may not exist until the list loads; the
		// null check keeps the wait from failing before then.
		AppRun.until(() -> home.findViewById(R.id.btnCall) != null && home.findViewById(R.id.btnCall).isShown());
		home.findViewById(R.id.btnCall).performClick();
		// Tapping call as a newly logged-in car owner raises a popup, and its tvDelete action
		// leads to AuthActivity.
		AppRun.popup(R.id.tvDelete);
		AuthActivity auth = AppRun.next(home, AuthActivity.class);
		assertTrue(AppRun.screen(auth.findViewById(R.id.llAuth)).contains("个人认证\n真实姓名"));
		auth.findViewById(R.id.cbAgreeAgreement).performClick();
		AppRun.type(auth, R.id.etRealName, "李四");
		AppRun.type(auth, R.id.etIDCardNum, "11010519491231002X");
		// The ID-card slot opens a popup whose phone-choose item starts the gallery request that
		// pick answers.
		auth.findViewById(R.id.llChooseIDCard).performClick();
		AppRun.popup(R.id.tvPhoneChoose);
		pick(auth);
		apply(auth);
		AppRun.until(auth::isFinishing);
		assertEquals("提交认证信息成功！", ShadowToast.getTextOfLatestToast());
		// Right after submission the local status pref is 1 while the backend record already
		// reports 2.
		assertEquals("1", pref("status"));
		assertEquals("2", authen().getString("STATUS"));
		assertEquals(pref("idcard_img"), authen().getString("SLOCALPHOTO"));
		// A freshly built screen loads the backend state, moves the pref to 2 and locks the form:
		// the name field is disabled and the submit area is gone.
		AuthActivity again = Robolectric.buildActivity(AuthActivity.class).setup().get();
		AppRun.until(() -> again.findViewById(R.id.ivAuthImageShow).isShown());
		assertEquals("2", pref("status"));
		assertFalse(again.findViewById(R.id.etRealName).isEnabled());
		assertEquals(View.GONE, again.findViewById(R.id.llPostAuth).getVisibility());
	}

	@Test
	public void combinedScreenRefusesMistakes() {
		login(RoleType.GOODS_OWNER);
		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
		// Each submit shows the first check that fails, so fixing one field reveals the next:
		// agreement, empty name, non-Chinese name, ID number, then photo.
		assertEquals("请勾选同意协议", apply(auth));
		auth.findViewById(R.id.cbAgreeAgreement).performClick();
		assertEquals("真实姓名不能为空！", apply(auth));
		AppRun.type(auth, R.id.etRealName, "Li Si");
		assertEquals("真实姓名只能为汉字！", apply(auth));
		AppRun.type(auth, R.id.etRealName, "李四");
		// Sixteen digits are refused, while fifteen digits pass on to the photo check, as does the
		// 18-character number ending in X in the test above.
		AppRun.type(auth, R.id.etIDCardNum, "1101051949123100");
		assertEquals("身份证号码输入有误！", apply(auth));
		AppRun.type(auth, R.id.etIDCardNum, "110105194912310");
		assertEquals("请选择图片！", apply(auth));
		assertFalse(auth.isFinishing());
	}

	@Test
	public void combinedScreenShowsEnterpriseFormAndSubmitsLicence() throws Exception {
		login(RoleType.LOGISTICS_ENTERPRISE);
		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
		// For an enterprise user the same screen shows the company form and hides the personal
		// fields.
		assertTrue(AppRun.screen(auth.findViewById(R.id.llAuth)).contains("企业认证\n企业名称"));
		assertFalse(auth.findViewById(R.id.etRealName).isShown());
		auth.findViewById(R.id.cbAgreeAgreement).performClick();
		AppRun.type(auth, R.id.etCompanyName, "远达物流有限公司");
		AppRun.type(auth, R.id.etCompanyAddress, "南京市建邺区江东中路1号");
		AppRun.type(auth, R.id.etContactPerson, "王五");
		// A seven-digit contact number is refused; an eleven-digit one passes.
		AppRun.type(auth, R.id.etContactNumber, "1380013");
		assertEquals("输入正确的联系电话", apply(auth));
		AppRun.type(auth, R.id.etContactNumber, "13800138000");
		AppRun.type(auth, R.id.etBusinessLicenceNum, "320100000012345");
		assertEquals("选择营业执照照片", apply(auth));
		auth.findViewById(R.id.llChooseBusinessLic).performClick();
		AppRun.popup(R.id.tvPhoneChoose);
		pick(auth);
		apply(auth);
		AppRun.until(auth::isFinishing);
		assertEquals("远达物流有限公司", pref("company_name"));
		assertEquals("2", authen().getString("STATUS"));
		// The licence picture name stored in the prefs matches the one the backend keeps.
		assertEquals(pref("business_licence_img"), authen().getString("BUSINESSLICENCENUMIMG"));
	}

	@Test
	public void realNameEntryOpensTheScreenOfTheRole() {
		Activity home = login(RoleType.GOODS_OWNER);
		home.findViewById(R.id.rlMine).performClick();
		home.findViewById(R.id.tvRealNameAuth).performClick();
		Activity entry = AppRun.next(home, RealNameAuthActivity.class);
		String shown = AppRun.screen(entry);
		// The entry screen offers only the option for the role: personal for a goods owner,
		// enterprise for a logistics enterprise.
		assertTrue(shown.contains("个人实名认证") && !shown.contains("企业实名认证"));
		entry.findViewById(R.id.llPersonalAuth).performClick();
		AppRun.next(entry, PersonalAuthActivity.class);
		// Logging in again replaces the current user, so the entry built below sees the enterprise
		// role.
		login(RoleType.LOGISTICS_ENTERPRISE);
		entry = Robolectric.buildActivity(RealNameAuthActivity.class).setup().get();
		shown = AppRun.screen(entry);
		assertTrue(shown.contains("企业实名认证") && !shown.contains("个人实名认证"));
		entry.findViewById(R.id.llEnterpriseAuth).performClick();
		AppRun.next(entry, EnterpriseAuthActivity.class);
	}

	@Test
	public void personalAuthSubmitsAndANewPhotoReplacesTheStoredOne() throws Exception {
		login(RoleType.GOODS_OWNER);
		PersonalAuthActivity p = Robolectric.buildActivity(PersonalAuthActivity.class).setup().get();
		p.findViewById(R.id.cbAgreeAgreement).performClick();
		AppRun.type(p, R.id.etIDCardNum, "110105194912310021");
		assertEquals("真实姓名不能为空！", apply(p));
		AppRun.type(p, R.id.etRealName, "赵六");
		// A Y in the last place is refused, where an X passes in the combined screen's test.
		AppRun.type(p, R.id.etIDCardNum, "11010519491231002Y");
		assertEquals("身份证号码输入有误！", apply(p));
		AppRun.type(p, R.id.etIDCardNum, "110105194912310021");
		assertEquals("请选择图片！", apply(p));
		pickByDialog(p, R.id.tvIDCardUpload);
		apply(p);
		AppRun.until(p::isFinishing);
		assertEquals("1", pref("status"));
		String first = authen().getString("SLOCALPHOTO");
		assertEquals("赵六", authen().getString("NAME"));
		assertEquals(first, pref("idcard_img"));
		PersonalAuthActivity again = Robolectric.buildActivity(PersonalAuthActivity.class).setup().get();
		// The screen built after submission shows the stored ID photo once it has loaded; a new
		// pick and submit must then change SLOCALPHOTO both on the backend and in the prefs.
		AppRun.until(() -> again.findViewById(R.id.ivIDCardShow).isShown());
		again.findViewById(R.id.cbAgreeAgreement).performClick();
		pickByDialog(again, R.id.tvIDCardUpload);
		apply(again);
		AppRun.until(again::isFinishing);
		assertNotEquals(first, authen().getString("SLOCALPHOTO"));
		assertEquals(authen().getString("SLOCALPHOTO"), pref("idcard_img"));
	}

	@Test
	public void enterpriseAuthSubmitsAndANewLicenceReplacesTheStoredOne() throws Exception {
		login(RoleType.LOGISTICS_ENTERPRISE);
		EnterpriseAuthActivity e = Robolectric.buildActivity(EnterpriseAuthActivity.class).setup().get();
		e.findViewById(R.id.cbAgreeAgreement).performClick();
		AppRun.type(e, R.id.etCompanyName, "顺安物流有限公司");
		AppRun.type(e, R.id.etCompanyAddress, "杭州市西湖区文三路2号");
		// A contact name in Latin letters is refused with its own message, ahead of the licence
		// photo check.
		AppRun.type(e, R.id.etContactPerson, "Tom");
		AppRun.type(e, R.id.etContactNumber, "13900139000");
		AppRun.type(e, R.id.etBusinessLicenceNum, "330100000054321");
		assertEquals("公司联系人只能是汉字", apply(e));
		AppRun.type(e, R.id.etContactPerson, "钱七");
		assertEquals("选择营业执照照片", apply(e));
		pickByDialog(e, R.id.tvBusinessLicenceUpload);
		apply(e);
		AppRun.until(e::isFinishing);
		String first = authen().getString("BUSINESSLICENCENUMIMG");
		assertEquals("330100000054321", authen().getString("BUSINESSLICENCENUM"));
		assertEquals("钱七", pref("legal_person"));
		EnterpriseAuthActivity again = Robolectric.buildActivity(EnterpriseAuthActivity.class).setup().get();
		AppRun.until(() -> again.findViewById(R.id.ivBusinessLicence).isShown());
		// The second screen refills the company name from the stored record.
		assertTrue(AppRun.screen(again).contains("顺安物流有限公司"));
		again.findViewById(R.id.cbAgreeAgreement).performClick();
		pickByDialog(again, R.id.tvBusinessLicenceUpload);
		apply(again);
		AppRun.until(again::isFinishing);
		assertNotEquals(first, authen().getString("BUSINESSLICENCENUMIMG"));
		assertEquals(authen().getString("BUSINESSLICENCENUMIMG"), pref("business_licence_img"));
	}
}
