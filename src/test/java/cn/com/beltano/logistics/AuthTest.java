package cn.com.beltano.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;
import cn.com.beltano.util.ImagePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

	/** The gallery's media provider: answers the picked image's file path. */
	public static class Gallery extends ContentProvider {
		static String path;
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
		public String getType(Uri u) { return "image/png"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	String me;

	@Before
	public void reset() {
		AppRun.server();
		ImagePicker.croppedPath2 = null;
	}

	/** Makes a PNG and hands it back to the screen's gallery request, as the gallery would. */
	static void pick(Activity a) throws IOException {
		File f = new File(a.getCacheDir(), "p" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = f.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	/** Picks through the screen's pick dialog (item 1: from the phone). */
	static void pickByDialog(Activity a, int button) throws IOException {
		a.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pick(a);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String apply(Activity a) {
		a.findViewById(R.id.btnApplyAuth).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	JSONObject authen() throws Exception {
		return new JSONObject(AppRun.post("api/wlpt/user/getAuthen", "USERNAME", me, "PASSWORD", "abc12345")).getJSONObject("data");
	}

	/** Logs a new user in and lets the home screen load the user's state, as the app does after login. */
	Activity login(String role) {
		me = AppRun.user(role);
		Activity home = Robolectric.buildActivity(IndexFragmentActivity.class).setup().get();
		AppRun.until(() -> pref("status") != null);
		return home;
	}

	static String pref(String key) {
		return AppRun.userInfo().getString(key, null);
	}

	@Test
	public void combinedScreenFromFindGoodsSubmitsThenLocks() throws Exception {
		String owner = AppRun.phone();
		AppRun.post("api/wlpt/sms/sendRegVerCode", "PHONE", owner);
		AppRun.post("api/wlpt/user/reg", "PHONE", owner, "PASSWORD", "abc12345", "CONFIRMPASSWORD", "abc12345",
				"VALIDCODE", AppRun.server().smsCode(owner), "REGISTERTYPE", RoleType.GOODS_OWNER);
		AppRun.post("api/wlpt/goods/saveGoodsSource", "USERNAME", owner, "PASSWORD", "abc12345", "GOODSNAME", "钢材",
				"LINKMAN", "张三", "LINKMOBILE", owner, "LOADWEIGHT", "10");
		Activity home = login(RoleType.CARS_OWNER);
		home.findViewById(R.id.rlFindGoods).performClick();
		AppRun.until(() -> home.findViewById(R.id.btnCall) != null && home.findViewById(R.id.btnCall).isShown());
		home.findViewById(R.id.btnCall).performClick();
		popup().getContentView().findViewById(R.id.tvDelete).performClick();
		AuthActivity auth = AppRun.next(home, AuthActivity.class);
		assertTrue(AppRun.screen(auth.findViewById(R.id.llAuth)).contains("个人认证\n真实姓名"));
		auth.findViewById(R.id.cbAgreeAgreement).performClick();
		set(auth, R.id.etRealName, "李四");
		set(auth, R.id.etIDCardNum, "11010519491231002X");
		auth.findViewById(R.id.llChooseIDCard).performClick();
		popup().getContentView().findViewById(R.id.tvPhoneChoose).performClick();
		pick(auth);
		apply(auth);
		AppRun.until(auth::isFinishing);
		assertEquals("提交认证信息成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", pref("status"));
		assertEquals("2", authen().getString("STATUS"));
		assertEquals(pref("idcard_img"), authen().getString("SLOCALPHOTO"));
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
		assertEquals("请勾选同意协议", apply(auth));
		auth.findViewById(R.id.cbAgreeAgreement).performClick();
		assertEquals("真实姓名不能为空！", apply(auth));
		set(auth, R.id.etRealName, "Li Si");
		assertEquals("真实姓名只能为汉字！", apply(auth));
		set(auth, R.id.etRealName, "李四");
		set(auth, R.id.etIDCardNum, "1101051949123100");
		assertEquals("身份证号码输入有误！", apply(auth));
		set(auth, R.id.etIDCardNum, "110105194912310");
		assertEquals("请选择图片！", apply(auth));
		assertFalse(auth.isFinishing());
	}

	@Test
	public void combinedScreenShowsEnterpriseFormAndSubmitsLicence() throws Exception {
		login(RoleType.LOGISTICS_ENTERPRISE);
		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
		assertTrue(AppRun.screen(auth.findViewById(R.id.llAuth)).contains("企业认证\n企业名称"));
		assertFalse(auth.findViewById(R.id.etRealName).isShown());
		auth.findViewById(R.id.cbAgreeAgreement).performClick();
		set(auth, R.id.etCompanyName, "远达物流有限公司");
		set(auth, R.id.etCompanyAddress, "南京市建邺区江东中路1号");
		set(auth, R.id.etContactPerson, "王五");
		set(auth, R.id.etContactNumber, "1380013");
		assertEquals("输入正确的联系电话", apply(auth));
		set(auth, R.id.etContactNumber, "13800138000");
		set(auth, R.id.etBusinessLicenceNum, "320100000012345");
		assertEquals("选择营业执照照片", apply(auth));
		auth.findViewById(R.id.llChooseBusinessLic).performClick();
		popup().getContentView().findViewById(R.id.tvPhoneChoose).performClick();
		pick(auth);
		apply(auth);
		AppRun.until(auth::isFinishing);
		assertEquals("远达物流有限公司", pref("company_name"));
		assertEquals("2", authen().getString("STATUS"));
		assertEquals(pref("business_licence_img"), authen().getString("BUSINESSLICENCENUMIMG"));
	}

	@Test
	public void realNameEntryOpensTheScreenOfTheRole() {
		Activity home = login(RoleType.GOODS_OWNER);
		home.findViewById(R.id.rlMine).performClick();
		home.findViewById(R.id.tvRealNameAuth).performClick();
		Activity entry = AppRun.next(home, RealNameAuthActivity.class);
		String shown = AppRun.screen(entry.getWindow().getDecorView());
		assertTrue(shown.contains("个人实名认证") && !shown.contains("企业实名认证"));
		entry.findViewById(R.id.llPersonalAuth).performClick();
		AppRun.next(entry, PersonalAuthActivity.class);
		login(RoleType.LOGISTICS_ENTERPRISE);
		entry = Robolectric.buildActivity(RealNameAuthActivity.class).setup().get();
		shown = AppRun.screen(entry.getWindow().getDecorView());
		assertTrue(shown.contains("企业实名认证") && !shown.contains("个人实名认证"));
		entry.findViewById(R.id.llEnterpriseAuth).performClick();
		AppRun.next(entry, EnterpriseAuthActivity.class);
	}

	@Test
	public void personalAuthSubmitsAndANewPhotoReplacesTheStoredOne() throws Exception {
		login(RoleType.GOODS_OWNER);
		PersonalAuthActivity p = Robolectric.buildActivity(PersonalAuthActivity.class).setup().get();
		p.findViewById(R.id.cbAgreeAgreement).performClick();
		set(p, R.id.etIDCardNum, "110105194912310021");
		assertEquals("真实姓名不能为空！", apply(p));
		set(p, R.id.etRealName, "赵六");
		set(p, R.id.etIDCardNum, "11010519491231002Y");
		assertEquals("身份证号码输入有误！", apply(p));
		set(p, R.id.etIDCardNum, "110105194912310021");
		assertEquals("请选择图片！", apply(p));
		pickByDialog(p, R.id.tvIDCardUpload);
		apply(p);
		AppRun.until(p::isFinishing);
		assertEquals("1", pref("status"));
		String first = authen().getString("SLOCALPHOTO");
		assertEquals("赵六", authen().getString("NAME"));
		assertEquals(first, pref("idcard_img"));
		PersonalAuthActivity again = Robolectric.buildActivity(PersonalAuthActivity.class).setup().get();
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
		set(e, R.id.etCompanyName, "顺安物流有限公司");
		set(e, R.id.etCompanyAddress, "杭州市西湖区文三路2号");
		set(e, R.id.etContactPerson, "Tom");
		set(e, R.id.etContactNumber, "13900139000");
		set(e, R.id.etBusinessLicenceNum, "330100000054321");
		assertEquals("公司联系人只能是汉字", apply(e));
		set(e, R.id.etContactPerson, "钱七");
		assertEquals("选择营业执照照片", apply(e));
		pickByDialog(e, R.id.tvBusinessLicenceUpload);
		apply(e);
		AppRun.until(e::isFinishing);
		String first = authen().getString("BUSINESSLICENCENUMIMG");
		assertEquals("330100000054321", authen().getString("BUSINESSLICENCENUM"));
		assertEquals("钱七", pref("legal_person"));
		EnterpriseAuthActivity again = Robolectric.buildActivity(EnterpriseAuthActivity.class).setup().get();
		AppRun.until(() -> again.findViewById(R.id.ivBusinessLicence).isShown());
		assertTrue(AppRun.screen(again.getWindow().getDecorView()).contains("顺安物流有限公司"));
		again.findViewById(R.id.cbAgreeAgreement).performClick();
		pickByDialog(again, R.id.tvBusinessLicenceUpload);
		apply(again);
		AppRun.until(again::isFinishing);
		assertNotEquals(first, authen().getString("BUSINESSLICENCENUMIMG"));
		assertEquals(authen().getString("BUSINESSLICENCENUMIMG"), pref("business_licence_img"));
	}
}
