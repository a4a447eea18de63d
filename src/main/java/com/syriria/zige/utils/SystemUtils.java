/*
 * Reads the device identity and the manifest versionName; a failed package lookup is logged and
 * yields "".
 */
package com.syriria.zige.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备及版本信息
 */
public class SystemUtils {

	/**
	 * 设备标识：ANDROID_ID，取不到时用首次生成并保存的随机串
	 */
	public static String getDeviceKey(Context context) {
		String key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(key)) {
			// The stored fallback is read first, so a new key is generated only when none was
			// stored before.
			key = (String) SharedPreferencesUtils.getValue(context, "device_key", "");
			if (TextUtils.isEmpty(key)) {
				// Removing the four dashes leaves 32 hex characters.
				key = UUID.randomUUID().toString().replace("-", "");
				SharedPreferencesUtils.saveValue(context, "device_key", key);
			}
		}
		return key;
	}

	/**
	 * 清单中的 versionName
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(e);
			return "";
		}
	}
}
