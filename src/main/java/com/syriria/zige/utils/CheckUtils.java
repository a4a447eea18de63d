/*
 * Anchored regex check: "13" matches but "12345" does not, and a null string makes matcher throw
 * NullPointerException.
 */
package com.syriria.zige.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class CheckUtils {

	/**
	 * 手机号：1 开头、第二位 3-9 的数字串；位数另行校验
	 */
	public static boolean isMobile(String mobile) {
		Pattern p = Pattern.compile("^1[3-9]\\d*$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}
}
