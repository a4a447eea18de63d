/*
 * Stores and reads single values in one private preferences file, keyed by the string constants
 * below. getValue picks the typed getter from the runtime class of the default it is given, and
 * saveValue picks the typed putter from the runtime class of the value, so a key should be read
 * back with a default of the same type it was saved with. Both methods open the file by name
 * through the passed context on every call.
 */
package com.syriria.zige.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	/*
	 * Shared preference file name and mode
	 */
	private static final String sharedPreferenceName = "littlezebra_pref";
	/**
	 * Private mode limits the preferences file to the calling application.
	 */
	private static int mode = Context.MODE_PRIVATE;
	/*
	 * First Use
	 */
	public static final String first_enter = "first_enter";
	/*
	 * AppUpdatePrompt
	 */
	public static final String update_appprompt = "update_Appprompt";
	public static final String dayFirst = "dayFirst";
	/*
	 * User Local Avatar Address
	 */
	public static final String user_loaclheadimage = "user_loaclheadimage";
	/*
	 * Whether or not Voice Prompt
	 */
	public static final String isplayvoice = "isplayvoice";
	/*
	 * Music Buffer Prompt
	 */
	public static final String voice_loading = "voice_loading";
	
	/*
	 * Watch gesture
	 */
	public static final String gesture_toggle = "gesture_toggle";
	/*
	 *  Whether User Information has Been Completed
	 */
    public static final String user_complete_infomation = "user_complete_infomation";
    /*
     *  Whether User is Watching
     */
    public static final String user_isWatch = "user_isWatch";
    /*
     *  Remembers Whether User is Logged in the State
     */
    public static final String keep_login_state = "keep_login_state";
    /*
     *  Remembers Login Password
     */
    public static final String keep_login_password = "keep_login_password";
    /*
     *  Remembers Users Account Login
     */
    public static final String keep_login_userCount = "keep_login_userCount";
    /*
     *  Main page registration operation guide
     */
    public static final String main_registe_operate_guide = "main_registe_operate_guide";
    
    public static final String videodetails_operate_guide = "videodetails_operate_guide";
    /*
     *  Store User Security Password in Security Zone
     */
    public static final String user_safetyLockPassword = "user_safetyLockPassword";
	/*
	 * Qiniu Accesses Pictures of an External Link
	 */
	public static final String qiniu_imageUrl = "qiniu_imageUrl";
	
	/**
	 * The default's class chooses the getter: passing Boolean.FALSE for isplayvoice returns the
	 * stored Boolean, or false when the key is absent, boxed as Object for the caller to cast. A
	 * null default, or one of an unlisted type such as Double, matches no branch and the method
	 * returns null. A key stored under a different type makes the typed getter throw
	 * ClassCastException.
	 */
	public static Object getValue(Context context, String key, Object defValue) {
		Object result = null;

		SharedPreferences sp = context.getSharedPreferences(
				sharedPreferenceName, mode);
		if (defValue instanceof Boolean) {
			result = sp.getBoolean(key, ((Boolean) defValue).booleanValue());
		} else if (defValue instanceof Integer) {
			result = sp.getInt(key, ((Integer) defValue).intValue());
		} else if (defValue instanceof Float) {
			result = sp.getFloat(key, ((Float) defValue).floatValue());
		} else if (defValue instanceof Long) {
			result = sp.getLong(key, ((Long) defValue).longValue());
		} else if (defValue instanceof String) {
			result = sp.getString(key, (String) defValue);
		}

		return result;

	}

	/**
	 * Each branch puts one value on a fresh editor and commits it synchronously, returning
	 * commit's result, where true means the write reached storage. A null value, or one of an
	 * unsupported type such as Double, writes nothing and returns false.
	 */
	public static boolean saveValue(Context context, String key, Object value) {
		boolean success = false;
		SharedPreferences sp = context.getSharedPreferences(
				sharedPreferenceName, mode);
		SharedPreferences.Editor ed = sp.edit();
		if (value instanceof Boolean) {
			boolean success_son = false;
			success_son = ed.putBoolean(key, ((Boolean) value).booleanValue())
					.commit();
			success = success_son;
		} else if (value instanceof Integer) {
			boolean success_son = false;
			success_son = ed.putInt(key, ((Integer) value).intValue()).commit();
			success = success_son;
		} else if (value instanceof Float) {
			boolean success_son = false;
			success_son = ed.putFloat(key, ((Float) value).floatValue())
					.commit();
			success = success_son;
		} else if (value instanceof Long) {
			boolean success_son = false;
			success_son = ed.putLong(key, ((Long) value).longValue()).commit();
			success = success_son;
		} else if (value instanceof String) {
			boolean success_son = false;
			success_son = ed.putString(key, ((String) value)).commit();
			success = success_son;
		}
		return success;
	}
}
