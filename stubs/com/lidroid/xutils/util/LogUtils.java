// Working replacement of xUtils 2's LogUtils, written from the app's calls: switchable forwarding to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static boolean allowD = true, allowE = true, allowI = true, allowV = true, allowW = true, allowWtf = true;

	public static void i(String content) {
		if (allowI)
			Log.i("LogUtils", content);
	}

	public static void e(String content) {
		if (allowE)
			Log.e("LogUtils", content);
	}
}
