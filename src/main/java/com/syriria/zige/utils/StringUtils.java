/*
 * The "null" check is exact, so "NULL" and " " count as non-empty.
 */
package com.syriria.zige.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null、空串以及服务器返回的 "null" 都算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}
}
