/*
 * Collects app helpers: static validators for mobile, landline, ID-card and plate numbers, hours
 * and Chinese text, all built on matchesPattern. It also covers network address lookup, JSON and
 * request-body strings, date checks and instance UI helpers. The call dialog and its layout use
 * the context given to the constructor, while the preference helpers use the context passed to
 * each call. The call dialog is kept in alertDialog so CallDialogDismissListener can close it.
 */
package cn.com.beltano.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.logistics.R;
import cn.com.beltano.views.CustomProgressDialog;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CommonUtils {
	Context context;
	private CustomProgressDialog progressDialog;
	private SharedPreferences preferences;

	AlertDialog alertDialog;

	public CommonUtils(Context context) {
		this.context = context;
	}

	/**
	 * 获取第一个非回环网络地址
	 */
	private static String getLocalIpAddress() {
		// Walks every interface and returns the first non-loopback address found, IPv4 or IPv6, in
		// enumeration order; returns null when there is none or when enumeration throws
		// SocketException.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			DebugLog.debug("WifiPreference IpAddress" + ex.toString());
		}
		return null;
	}

	/**
	 * ip地址从int转换成String
	 */
	public static String intToIp(int ip) {
		StringBuilder str = new StringBuilder();

		// The int holds the address low byte first, so each octet is shifted down and masked:
		// 0x0100A8C0 gives 192.168.0.1. Masking with 0xFF also drops the sign bits that >> copies
		// in for negative values.
		str.append(ip & 0xFF).append(".");
		str.append(ip >> 8 & 0xFF).append(".");
		str.append(ip >> 16 & 0xFF).append(".");
		str.append(ip >> 24 & 0xFF);
		return str.toString();
	}

	/**
	 * 获取当前wifi连接状态下的ip地址
	 */
	private static String getWifiIp(WifiManager wifimanage) {
		// The address int is passed through intToIp; an int of 0 gives 0.0.0.0.
		WifiInfo wifiinfo = wifimanage.getConnectionInfo();
		int ipAddress = wifiinfo.getIpAddress();

		String ip = intToIp(ipAddress);

		return ip;
	}

	public static String getResponseString(RequestParams params) {
		String responseInfo = null;
		try {
			// Reads the request entity back as UTF-8 text; any exception is logged and null is
			// returned.
			responseInfo = EntityUtils.toString(params.getEntity(),
					"UTF-8");
		} catch (Exception e) {
			LogUtils.i(e.toString());
		}
		return responseInfo;
	}

	public static String optString(JSONObject jo, String key, String defValue) {
		String result = defValue;

		try {
			// Falls back to defValue when the key is missing or its string form is "null", as for
			// a JSON null; a stored number 12 comes back as "12".
			if (jo.has(key) && !"null".equals(jo.getString(key))) {
				result = jo.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static boolean isMobileNumber(String mobileNumber) {
		if (TextUtils.isEmpty(mobileNumber)) {
			return false;
		} else {
			// Eleven digits: a 13x, 15x other than 154, 145, 147, 170, 176 or 18x prefix, then
			// eight digits. For example, 13812345678 passes and 15412345678 fails.
			return matchesPattern("^((13[0-9])|(15[^4,\\D])|(14[57])|(17[0,6])|(18[0,0-9]))\\d{8}$",
					mobileNumber);
		}
	}

	/**
	 * 获取本机IP地址
	 */
	public static String getIpAddress2(Context context) {
		String ip = null;
		// 获取网络连接服务
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when there is no active network or it is unavailable. Otherwise it uses the
		// Wi-Fi address if Wi-Fi is switched on, and else the first non-loopback interface
		// address.
		NetworkInfo wifiInfo = connectivityManager.getActiveNetworkInfo();
		if (wifiInfo != null && wifiInfo.isAvailable()) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled()) {
				// 判断wifi是否开启
				ip = getWifiIp(wifiManager);
			} else {
				ip = getLocalIpAddress();
			}
		}
		return ip;
	}

	/** 验证身份证 **/
	public static boolean isIdCard(String idCard) {
		// matches() needs the whole string, so this accepts exactly 15 digits, or 17 digits
		// followed by a digit, X or x.
		String pattern = "^\\d{15}|^\\d{17}([0-9]|X|x)$";
		if (TextUtils.isEmpty(idCard)) {
			return false;
		} else {
			return matchesPattern(pattern, idCard);
		}
	}

	/** 验证车牌号码 **/
	public static boolean isCarPlateNumber(String number) {
		// Seven characters: one CJK ideograph in U+4E00 to U+9FA5, one letter, then five letters
		// or digits.
		String pattern = "[\u4E00-\u9FA5]{1}[A-Za-z]{1}[A-Za-z0-9]{5}";
		if (TextUtils.isEmpty(number)) {
			return false;
		} else {
			return matchesPattern(pattern, number);
		}
	}

	/**
	 * 判断是否符合规则
	 * 
	 * @param pattern
	 *            规则
	 * @param str
	 *            需要判断的字符串
	 * @return true为符合，false为不符合
	 */
	public static boolean matchesPattern(String pattern, String str) {
		// Compiles the pattern on every call; matches() requires the entire string to match, not
		// just a substring.
		Pattern parrern = Pattern.compile(pattern);
		Matcher isNum = parrern.matcher(str);
		return isNum.matches();
	}

	/**
	 * 显示拨打电话对话框
	 */
	private void showCallDialog(final String phone, String yyMing) {
		// show() runs before setContentView, so the dialog's own layout is installed first and
		// then replaced by call_dialog_info.
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.call_dialog_info);
		TextView tvMandP = (TextView) window.findViewById(R.id.tvMandP);
		tvMandP.setText(yyMing + " " + phone);
		Button btnOk = (Button) window.findViewById(R.id.btnOk);
		Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
		// The OK listener receives this helper and the phone number; cancel only dismisses.
		btnOk.setOnClickListener(new CallDialogOkListener(this, phone));
		btnCancel.setOnClickListener(new CallDialogDismissListener(this));
	}

	/**
	 * 验证座机号码
	 */
	public static boolean isFixedPhoneNumber(String phone) {
		// A 0, then two or three more digits, a hyphen and seven or eight digits: 0755-1234567
		// passes and 0755 1234567 fails.
		String pattern = "^[0][0-9]{2,3}-[0-9]{7,8}$";
		if (TextUtils.isEmpty(phone)) {
			return false;
		} else {
			return matchesPattern(pattern, phone);
		}
	}

	/** 判断时间格式是否正确 **/
	public static boolean isValidHourValue(String time) {
		boolean flag = false;
		String[] temp = null;
		if (!TextUtils.isEmpty(time)) {
			// With a dot, both parts are checked: 9.30 gives hour 9 and fraction 30, so the result
			// is true, while 24.00, 9.300 and "9." give false. Parts must be digits, since
			// Integer.valueOf throws NumberFormatException otherwise.
			if (time.contains(".")) {
				temp = time.split("\\.");
				if (temp.length < 2
						|| Integer.valueOf(temp[0]) > 23
						|| temp[0].length() > 2
						|| Integer.valueOf(temp[1]) > 99
						|| temp[1].length() > 2) {
					flag = false;
					return flag;
				}
			} else {
				// Without a dot, the whole value is the hour and must be at most two digits and at
				// most 23.
				if (Integer.valueOf(time) > 23
						|| time.length() > 2) {
					flag = false;
					return flag;
				}
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断字符串是否全为中文
	 */
	public static boolean isAllChinese(String str) {
		boolean bool = false;
		// Every character must lie in U+4E00 to U+9FA5. The first other character returns false,
		// and an empty string also returns false because bool starts false.
		for (int i = 0; i < str.length(); i++) {
			String chinese = str.substring(i, i + 1);
			if (matchesPattern("[\u4E00-\u9FA5]", chinese)) {
				bool = true;
			} else {
				return false;
			}
		}
		return bool;
	}

	/**
	 * 判断是否过期
	 * 
	 * @param arrivePickTime
	 * @return 结果值
	 */
	public static boolean isNotPastDate(String arrivePickTime) {
		boolean result = false;
		try {
			// Both dates are reduced to yyyy-MM-dd, so the time of day is ignored and today counts
			// as not past. Unparseable input prints the error and returns false.
			DateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			String today = sdf1.format(Long.valueOf(System.currentTimeMillis()));
			Date date10 = sdf1.parse(arrivePickTime);
			Date date20 = sdf1.parse(today);
			Calendar d01 = Calendar.getInstance();
			Calendar d02 = Calendar.getInstance();
			d01.setTime(date10);
			d02.setTime(date20);
			int rs = d01.compareTo(d02);
			if (rs >= 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 显示自定义ProgressDialog
	 * 
	 * @param tarContext
	 *            目标对象上下文
	 * @return 进度对话框
	 */
	public CustomProgressDialog showProgressDialog(Context tarContext,
			String message) {
		// The dialog is created cancelable but not shown; the caller must call show() on the
		// returned instance.
		progressDialog = new CustomProgressDialog(tarContext, message);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	/**
	 * 根据载重量字符串分割成Xt-Yt
	 * 
	 * @param weightRange
	 *            载重量
	 * @param sou
	 *            默认值
	 * @return 返回分割后值
	 */
	public List splitRange(String weightRange, String sou) {
		String[] k = new String[2];
		List list = new ArrayList();
		// Each recognised form yields two entries. Empty or equal to sou gives ["", ""], 5吨以下
		// gives ["", "5"], 10米以上 gives ["10", ""], 8米 gives ["8", "8"] and 3-5吨 gives ["3", "5"].
		if (TextUtils.isEmpty(weightRange) || weightRange.equals(sou)) {
			// 载重为空的情况，给默认值
			list.add("");
			list.add("");
		} else {
			if (!weightRange.equals(sou)) {
				if (weightRange.contains("米以下")
						|| weightRange.contains("吨以下")) {
					String max = weightRange.replaceAll("米以下", "")
							.replaceAll("吨以下", "");
					list.add("");
					list.add(max);
				} else if (weightRange.contains("米以上")
						|| weightRange.contains("吨以上")) {
					String min = weightRange.replaceAll("米以上", "")
							.replaceAll("吨以上", "");
					list.add(min);
					list.add("");
				} else {
					weightRange = weightRange.replaceAll("米", "").replaceAll(
							"吨", "");
					if (!weightRange.contains("-")) {
						for (int i = 0; i < k.length; i++) {
							list.add(weightRange);
						}
					} else {
						// One entry is added per hyphen-separated part, so 3-5-7 yields three.
						k = weightRange.split("-");
						for (int i = 0; i < k.length; i++) {
							list.add(k[i]);
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * 弹出、收起动画
	 * 
	 * @param hight
	 *            高度
	 * @param num
	 *            收起时减去的高度
	 * @param included
	 *            需要显示或隐藏的布局
	 * @param click
	 *            需要调整位置的下方点击区域
	 * @param img
	 *            条目上面可点击图片
	 */
	public void toggleLayout(int hight, int num, LinearLayout included,
			View click, View img) {
		// Any visibility other than INVISIBLE, including GONE, takes the collapse branch.
		// Expanding sets click's top margin to hight + 1 and collapsing to hight - num + 1, so
		// hight 200 and num 120 give 201 and 81.
		if (included.getVisibility() == View.INVISIBLE) {
			// 显示布局
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			// 设置margin值
			ll.setMargins(0, hight + 1, 0, 0);
			// 设置下面点击区域
			click.setLayoutParams(ll);
			included.setVisibility(View.VISIBLE);
			img.setBackgroundResource(R.drawable.img_up_arrow);
		} else {
			included.setVisibility(View.INVISIBLE);
			// 设置margin值
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			// 设置值
			ll.setMargins(0, hight - num + 1, 0, 0);
			// 设置布局参数
			click.setLayoutParams(ll);
			img.setBackgroundResource(R.drawable.img_down_arrow);
		}
	}

	/**
	 * 设置用户点击未登录后点击订单界面是否跳转到登录界面
	 * 
	 * @param isGoLogin
	 *            页面判断值
	 */
	public void setGoLogin(Context context, boolean isGoLogin) {
		// Stored under is_go_login in the user-info preferences; commit() writes synchronously, so
		// isGoLogin sees the value at once.
		preferences = context.getSharedPreferences(
				DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor pEditor = preferences.edit();
		pEditor.putBoolean("is_go_login", isGoLogin);
		pEditor.commit();
	}

	/**
	 * 判断用户点击未登录后点击订单界面是否跳转到登录界面
	 */
	public boolean isGoLogin(Context context) {
		preferences = context.getSharedPreferences(
				DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		// Defaults to false when the flag was never set.
		return preferences.getBoolean("is_go_login", false);
	}

	/**
	 * 显示拨打电话对话框
	 */
	public void displayCallDialog(final String mandP, String yyMing) {
		// Each call replaces alertDialog with a new dialog.
		showCallDialog(mandP, yyMing);
	}

}
