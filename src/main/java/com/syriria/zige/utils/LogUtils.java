/*
 * Logs a throwable with its stack trace at error level; a null message prints as "null".
 */
package com.syriria.zige.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
	private static final String TAG = "LittleZebra";

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
