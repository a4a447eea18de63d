/*
 * Turns a comma-separated string into its trimmed, non-blank, distinct items joined again by
 * commas; null gives an empty string.
 */
package com.syriria.zige.utils;

import java.util.LinkedHashSet;

/**
 * 去掉逗号分隔串中的重复项，保持原有顺序
 */
public class DeleteRepeated {

	public static String delet(String str) {
		if (str == null) {
			return "";
		}
		// Insertion order keeps first occurrences, so " b,a, b,,a" becomes "b,a".
		LinkedHashSet<String> set = new LinkedHashSet<String>();
		for (String item : str.split(",")) {
			if (item.trim().length() > 0) {
				set.add(item.trim());
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String item : set) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(item);
		}
		return sb.toString();
	}
}
