/*
 * Formats the current time or a millisecond timestamp with a caller-supplied pattern, and compares
 * two date strings parsed with one pattern.
 */
package cn.com.beltano.util;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 时间工具类
 */
public class DateUtils {
	/**
	 * 格式化当前时间
	 * 
	 * @param pattern
	 * @return
	 */
	public static String formatCurrentDate(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// java.sql.Date is a java.util.Date subclass holding the full millisecond value, so any
		// time fields in the pattern are still filled.
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sdf.format(curDate);
		return str;
	}

	/**
	 * 判断时间1是否小于或者等于时间2
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isBeforeOrEqual(String date1, String date2, String pattern) {
		java.util.Date b = null;
		SimpleDateFormat sdf1 = new SimpleDateFormat(pattern);
		java.util.Date a = null;
		try {
			a = sdf1.parse(date1);
			b = sdf1.parse(date2);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// A negative or zero difference means date1 is not later: with HH:mm, 08:00 against 09:30
		// gives -5400000 ms and true.
		long time = a.getTime() - b.getTime();
		DebugLog.debug("time= " + time);
		if (time <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 时间戳转化时间
	 * 
	 * @param pattern
	 *            模式
	 * @param dateStr
	 *            时间戳
	 * @return 时间
	 */
	public String formatTimestamp(String dateStr, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// dateStr must be a count of milliseconds since the epoch; non-digit text throws
		// NumberFormatException.
		long lcc = Long.valueOf(dateStr);
		String dateTime = sdf.format(new Date(lcc));
		return dateTime;
	}

}
