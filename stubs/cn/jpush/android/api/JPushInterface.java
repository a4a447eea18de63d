package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in of the JPush push service's client (not served by any registry here). There is no
 * push server: the device never registers, so the registration id is the empty string, as the
 * real client gives before registration.
 */
public class JPushInterface {

    /**
     * Empty here, whereas JPush's own onResume feeds its usage statistics.
     */
    public static void onResume(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
