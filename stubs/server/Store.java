// Working replacement of the app's backend (it can't be had here): what the server keeps, its helpers,
// and the calls for users, SMS codes, authentication, uploads, content, money, messages and points.
package server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import server.BackendServer.Req;

class Store {
	static final String COMPANY_ROLE = "4e42ec1f537f4644a3bfc820eddeb5f5";
	final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> shortUrls = new HashMap<>();
	final List<Map<String, Object>> messages = new ArrayList<>(), points = new ArrayList<>(), feedback = new ArrayList<>(),
			consumes = new ArrayList<>();
	final Map<String, Map<String, Object>> subLines = new HashMap<>();
	final Random rnd = new Random();
	Integer version;
	final Trade trade = new Trade(this);

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String s(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		return v == null ? "" : v.toString();
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	static String id() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static Map<String, Object> ok(String key) {
		return m(key, "1", "code", "1", "message", "");
	}

	static Map<String, Object> ok(String key, Object data) {
		Map<String, Object> m = ok(key);
		m.put("data", data);
		return m;
	}

	static Map<String, Object> fail(String key, String message) {
		return m(key, "0", "code", "0", "message", message);
	}

	static final Map<String, Object> DENIED = fail("state", "用户名或密码错误");

	/** The user named by USERNAME and PASSWORD, or null when they don't match. */
	Map<String, Object> user(Req r) {
		Map<String, Object> u = users.get(r.p("USERNAME"));
		return u != null && (s(u, "pw").equals(r.p("PASSWORD")) || asLoginSends(s(u, "pw")).equals(r.p("PASSWORD"))) ? u : null;
	}

	/** The app's login sends the typed password through DecodeUtils (a lenient Base64 decode, read as UTF-8). */
	static String asLoginSends(String typed) {
		String t = typed.replace('-', '+').replace('_', '/').replaceAll("=.*", "").replaceAll("[^A-Za-z0-9+/]", "");
		return new String(java.util.Base64.getDecoder().decode(t.substring(0, t.length() - (t.length() % 4 == 1 ? 1 : 0))),
				java.nio.charset.StandardCharsets.UTF_8);
	}

	/** A guest (no USERNAME) or a user whose password matches. */
	boolean guestOk(Req r) {
		return r.p("USERNAME").isEmpty() || user(r) != null;
	}

	Map<String, Object> byUid(String uid) {
		for (Map<String, Object> u : users.values())
			if (s(u, "Uid").equals(uid))
				return u;
		return null;
	}

	/** One page of rows by SHOWCOUNT and CURRENTPAGE: {TOTALCOUNT, PAGECOUNT, LIST}. */
	static Map<String, Object> page(List<Map<String, Object>> rows, Req r) {
		int show = (int) num(r.p("SHOWCOUNT")), cur = (int) num(r.p("CURRENTPAGE"));
		show = show > 0 ? show : 10;
		cur = cur > 0 ? cur : 1;
		int from = Math.min(rows.size(), (cur - 1) * show);
		return m("TOTALCOUNT", rows.size(), "PAGECOUNT", (rows.size() + show - 1) / show, "LIST",
				new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + show))));
	}

	void message(String uid, int type, String title, String content) {
		messages.add(0, m("USERMESSAGE_ID", id(), "USERID", uid, "TITLE", title, "SUMMARY", content, "CONTENT", content,
				"CONTENTTYPE", String.valueOf(type), "CREATETIME", now(), "STATUS", "0"));
	}

	/** Awards points: LEVELTYPE 0 ordinary points, 1 star points; writes the points record. */
	void award(Map<String, Object> u, int levelType, int value, String name) {
		String k = levelType == 0 ? "OrdinaryPoint" : "Point";
		int after = (int) num(s(u, k)) + value;
		u.put(k, String.valueOf(after));
		u.put(k + "Level", String.valueOf(Math.min(5, after / (levelType == 0 ? 100 : 20))));
		points.add(0, m("USERID", s(u, "Uid"), "UPDATETIME", now(), "POINTVALUE", String.valueOf(value), "POINTAFTER",
				String.valueOf(after), "OPERATIONNAME", name, "LEVELTYPE", String.valueOf(levelType), "OPERATETYPE",
				value < 0 ? "-1" : "1"));
	}

	/** The user as the login, getSimpleUserInfo and editUserInfo replies read it, under each spelling. */
	static Map<String, Object> userData(Map<String, Object> u) {
		Map<String, Object> d = new LinkedHashMap<>(u);
		d.remove("pw");
		d.remove("auth");
		d.put("CreateTime", u.get("CreatTime"));
		d.put("Telephone", u.get("TelePhone"));
		d.put("username", u.get("UserName"));
		return d;
	}

	static byte[] dataFile(String name) {
		try {
			File f = new File(System.getProperty("user.dir"), "stubs/server/data/" + name);
			if (f.isFile())
				return Files.readAllBytes(f.toPath());
			InputStream in = Store.class.getResourceAsStream("data/" + name);
			return in == null ? null : BackendServer.read(in);
		} catch (IOException e) {
			return null;
		}
	}

	static boolean isIdCard(String s) {
		return s.matches("^\\d{15}|^\\d{17}([0-9]|X|x)$");
	}

	Object handle(String path, Req r) {
		if (path.equals("/short_url/shorten.json")) {
			String code = Integer.toString(shortUrls.size() + 1, 36);
			shortUrls.put(code, r.p("url_long"));
			return List.of(m("url_short", "http://" + r.host + "/s/" + code, "url_long", r.p("url_long"), "type", 0));
		}
		if (path.equals("/ClientUserLogin.api")) {
			r.p.put("USERNAME", r.p("UserName"));
			r.p.put("PASSWORD", r.p("Password"));
			return login(r);
		}
		if (path.equals("/test/addLocation"))
			return trade.addLocation(r.p("ORDERNO"), r.p("LAT"), r.p("LNG"), r.p("ADDRESS"), r.p("LOCATIONTIME")) ? ok("state")
					: fail("state", "订单不存在");
		if (path.equals("/api/common/upload"))
			return upload(r);
		if (!path.startsWith("/api/wlpt/"))
			return null;
		String a = path.substring(10);
		switch (a) {
		case "sms/sendRegVerCode":
		case "sms/sendUpdatePwdVerCode":
			return smsCode(r, a.endsWith("RegVerCode"));
		case "user/reg":
			return reg(r);
		case "user/login":
			return login(r);
		case "user/updatePassWord":
		case "user/resetPassWord":
			return password(r, a.startsWith("user/update"));
		case "aboutusapi/getAboutUs":
			return content("about.html");
		case "agreement/getAgreement":
			return content(r.p("CODE") + ".html");
		case "version/versionUpdate":
			return version(r);
		case "pay/wxOrderSign":
		case "pay/wxPaySign":
			return fail("state", "微信支付不可用");
		case "pay/alipayNotify":
		case "pay/wxPayNotify":
			return fail("state", "未支付");
		}
		Map<String, Object> u = user(r);
		switch (a) {
		case "user/getSimpleUserInfo":
			return u == null ? DENIED : ok("state", userData(u));
		case "user/editUserInfo":
			return editUser(u, r);
		case "user/personalAuthen":
		case "user/companyAuthen":
			return authen(u, r, a.endsWith("companyAuthen"));
		case "user/getAuthen":
			if (u == null)
				return DENIED;
			Map<String, Object> auth = new LinkedHashMap<>(m("STATUS", u.get("Status")));
			if (u.get("auth") != null)
				auth.putAll((Map<String, Object>) u.get("auth"));
			return ok("state", auth);
		case "user/saveSubLine":
		case "user/getSubLine":
			return subLine(u, r, a.endsWith("saveSubLine"));
		case "feedback/saveFeedBack":
			if (u == null)
				return DENIED;
			feedback.add(m("USERID", u.get("Uid"), "CONTENT", r.p("CONTENT"), "CREATETIME", now()));
			return ok("state");
		case "pay/payOrder":
			return pay(u, r);
		case "message/myMessage":
		case "message/myMessageDetails":
		case "message/deleteMessage":
			return message(u, r, a);
		case "point/getPointsList": {
			if (u == null)
				return DENIED;
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> p : points)
				if (s(p, "USERID").equals(u.get("Uid")) && (r.p("LEVELTYPE").isEmpty() || r.p("LEVELTYPE").equals(p.get("LEVELTYPE")))
						&& (r.p("OPERATETYPE").isEmpty() || r.p("OPERATETYPE").equals(p.get("OPERATETYPE"))))
					rows.add(p);
			return ok("state", page(rows, r));
		}
		}
		return trade.handle(a, r, u);
	}

	Object smsCode(Req r, boolean reg) {
		String phone = r.p("PHONE");
		if (!phone.matches("1\\d{10}"))
			return fail("state", "手机号码不正确");
		if (!reg && !users.containsKey(phone))
			return fail("state", "该手机号未注册");
		String code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(phone, code);
		System.err.println("SMS code for " + phone + ": " + code);
		return ok("state");
	}

	Object reg(Req r) {
		String phone = r.p("PHONE");
		if (users.containsKey(phone))
			return fail("status", "该手机号已注册");
		if (!r.p("VALIDCODE").equals(codes.get(phone)))
			return fail("status", "验证码错误");
		if (r.p("PASSWORD").isEmpty() || !r.p("PASSWORD").equals(r.p("CONFIRMPASSWORD")))
			return fail("status", "两次密码输入不一致");
		codes.remove(phone);
		String role = r.p("REGISTERTYPE");
		users.put(phone, m("Uid", id(), "Role_ID", role, "Phone", phone, "Name", "", "UserName", "", "CreatTime", now(), "WebBalance",
				money(0), "GuaranteeMoney", money(0), "RedPacket", money(0), "HeadPhotoUrl", "", "Point", "0", "PointLevel", "0",
				"OrdinaryPoint", "0", "OrdinaryPointLevel", "0", "Sex", "", "TelePhone", "", "Email", "", "QQ", "", "CompanyId",
				COMPANY_ROLE.equals(role) ? id() : "", "CompanyName", "", "Status", "0", "pw", r.p("PASSWORD")));
		return ok("status");
	}

	Object login(Req r) {
		Map<String, Object> u = user(r);
		return u == null ? fail("status", "用户名或密码错误") : ok("status", userData(u));
	}

	Object password(Req r, boolean update) {
		Map<String, Object> u = users.get(r.p("PHONE"));
		String pw = r.p(r.p.containsKey("NEWPASSWORD") ? "NEWPASSWORD" : "PASSWORD");
		String confirm = r.p(r.p.containsKey("CONFIRMNEWPASSWORD") ? "CONFIRMNEWPASSWORD" : "CONFIRMPASSWORD");
		if (u == null)
			return fail("status", "该手机号未注册");
		if (!r.p("VALIDCODE").equals(codes.get(r.p("PHONE"))))
			return fail("status", "验证码错误");
		if (update && !s(u, "pw").equals(r.p("PASSWORD")) && !asLoginSends(s(u, "pw")).equals(r.p("PASSWORD")))
			return fail("status", "原密码错误");
		if (pw.isEmpty() || !pw.equals(confirm))
			return fail("status", "两次密码输入不一致");
		codes.remove(r.p("PHONE"));
		u.put("pw", pw);
		return ok("status");
	}

	Object editUser(Map<String, Object> u, Req r) {
		if (u == null)
			return fail("status", "用户名或密码错误");
		String[][] f = { { "REALUSERNAME", "UserName" }, { "SEX", "Sex" }, { "COMPANYNAME", "CompanyName" }, { "TELEPHONE", "TelePhone" },
				{ "EMAIL", "Email" }, { "QQ", "QQ" }, { "HEADPHOTOURL", "HeadPhotoUrl" } };
		for (String[] k : f)
			if (r.p.containsKey(k[0]))
				u.put(k[1], r.p(k[0]));
		return ok("status", userData(u));
	}

	Object authen(Map<String, Object> u, Req r, boolean company) {
		if (u == null)
			return fail("status", "用户名或密码错误");
		String[] keys = company ? new String[] { "COMPANYNAME", "COMPANYADDRESS", "LEGALPERSON", "HEADERMOBILE", "BUSINESSLICENCENUM",
				"BUSINESSLICENCENUMIMG" } : new String[] { "NAME", "PHONE", "IDENTITYCARD", "SLOCALPHOTO" };
		Map<String, Object> auth = new LinkedHashMap<>();
		boolean passed = true;
		for (String k : keys) {
			auth.put(k.equals("IDENTITYCARD") ? "IdentityCard" : k, r.p(k));
			passed &= !r.p(k).isEmpty();
		}
		passed &= files.containsKey(r.p(company ? "BUSINESSLICENCENUMIMG" : "SLOCALPHOTO"));
		if (!company)
			passed &= isIdCard(r.p("IDENTITYCARD"));
		if (company)
			u.put("CompanyName", r.p("COMPANYNAME"));
		else
			u.put("Name", r.p("NAME"));
		u.put("auth", auth);
		u.put("Status", passed ? "2" : "3");
		message(s(u, "Uid"), 3, passed ? "认证通过" : "认证未通过",
				passed ? "您提交的认证信息已通过审核。" : "您提交的认证信息不完整或有误，请重新提交。");
		return ok("status");
	}

	Object upload(Req r) {
		if (r.files.isEmpty())
			return fail("status", "没有上传的文件");
		List<Object> out = new ArrayList<>();
		for (Object[] f : r.files) {
			String raw = (String) f[1], name = id() + (raw.lastIndexOf('.') >= 0 ? raw.substring(raw.lastIndexOf('.')) : "");
			files.put(name, (byte[]) f[2]);
			out.add(m("FILENAME", name, "RAWNAME", raw));
		}
		return ok("status", out);
	}

	Object content(String file) {
		byte[] b = file.contains("/") ? null : dataFile(file);
		return b == null ? fail("state", "内容不存在") : ok("state", m("CONTENT", new String(b, StandardCharsets.UTF_8)));
	}

	Object version(Req r) {
		Properties p = new Properties();
		try {
			p.load(new StringReader(new String(dataFile("version.properties"), StandardCharsets.UTF_8)));
		} catch (IOException | RuntimeException e) {
			return fail("state", "没有版本信息");
		}
		return ok("state", m("VERSION", version != null ? version : Integer.valueOf(p.getProperty("VERSION")), "NAME", p.getProperty("NAME"), "DESCRIPTION",
				p.getProperty("DESCRIPTION"), "LINK", "http://" + r.host + "/" + p.getProperty("LINK")));
	}

	Object subLine(Map<String, Object> u, Req r, boolean save) {
		if (u == null)
			return DENIED;
		if (!save) {
			Map<String, Object> d = subLines.get(s(u, "Uid"));
			return d == null ? fail("state", "暂无订阅路线") : ok("state", d);
		}
		Map<String, Object> d = m("SUBSCRIPTIONLINE", r.p("SUBSCRIPTIONLINE"), "MINWEIGHT", r.p("MINWEIGHT"), "MAXWEIGHT",
				r.p("MAXWEIGHT"), "ISACCURATELOCATION", r.p("ISACCURATELOCATION"), "ISFUZZYLOCATION", r.p("ISFUZZYLOCATION"));
		String[] lines = r.p("SUBSCRIPTIONLINE").split(",", -1);
		for (int i = 0; i < 3; i++) {
			String l = i < lines.length ? lines[i] : "";
			int dash = l.indexOf('-');
			d.put("fromAddress" + (i + 1), dash < 0 ? l : l.substring(0, dash));
			d.put("toAddress" + (i + 1), dash < 0 ? "" : l.substring(dash + 1));
		}
		subLines.put(s(u, "Uid"), d);
		return ok("state");
	}

	Object pay(Map<String, Object> u, Req r) {
		if (u == null)
			return DENIED;
		double amount = num(r.p("PAYAMOUNT"));
		if (!(amount > 0))
			return fail("state", "金额不正确");
		String code = id();
		if (!r.p("PAYMETHOD").equals("5")) {
			consumes.add(m("CONSUMECODE", code, "USERID", u.get("Uid"), "AMOUNTCONSUMED", money(amount), "CONSUMETYPE",
					r.p("CONSUMETYPE"), "PAYMETHOD", r.p("PAYMETHOD"), "PAID", "0", "CREATETIME", now()));
			return ok("state", m("CONSUMECODE", code, "AMOUNTCONSUMED", money(amount)));
		}
		if (!r.p("CONSUMETYPE").equals("3"))
			return fail("state", "账户余额只能用于充值担保金");
		double balance = num(s(u, "WebBalance"));
		if (balance < amount)
			return fail("state", "账户余额不足");
		u.put("WebBalance", money(balance - amount));
		u.put("GuaranteeMoney", money(num(s(u, "GuaranteeMoney")) + amount));
		consumes.add(m("CONSUMECODE", code, "USERID", u.get("Uid"), "AMOUNTCONSUMED", money(amount), "CONSUMETYPE", "3", "PAYMETHOD",
				"5", "PAID", "1", "CREATETIME", now()));
		return ok("state");
	}

	Object message(Map<String, Object> u, Req r, String a) {
		if (u == null)
			return DENIED;
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> msg : messages)
			if (s(msg, "USERID").equals(u.get("Uid")))
				mine.add(msg);
		if (a.endsWith("myMessage"))
			return ok("state", page(mine, r));
		for (Map<String, Object> msg : mine)
			if (s(msg, "USERMESSAGE_ID").equals(r.p("USERMESSAGE_ID"))) {
				if (a.endsWith("deleteMessage")) {
					messages.remove(msg);
					return ok("state");
				}
				msg.put("STATUS", "1");
				return ok("state", msg);
			}
		return fail("state", "消息不存在");
	}
}
