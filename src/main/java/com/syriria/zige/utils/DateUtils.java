/*
 * Converts both ways between millisecond timestamp strings and yyyy-MM-dd text, using a new
 * SimpleDateFormat per call in the device's default time zone.
 */
package com.syriria.zige.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与时间戳（毫秒）互转，格式 yyyy-MM-dd
 */
public class DateUtils {

	/**
	 * 时间戳转日期，如 "1420041600000" -> "2015-01-01"
	 */
	public static String timeStampToDated(String timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Surrounding spaces are trimmed first; non-numeric text makes Long.parseLong throw
		// NumberFormatException.
		return sdf.format(new Date(Long.parseLong(timeStamp.trim())));
	}

	/**
	 * 日期转时间戳，如 "2015-1-1" -> "1420041600000"；解析不了时原样返回
	 */
	public static String getTime(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return String.valueOf(sdf.parse(date).getTime());
		} catch (ParseException e) {
			LogUtils.e(e);
			return date;
		}
	}
}
