package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the Umeng share/sign-in SDK's platform configuration (not served by any registry
 * here): it only keeps the keys the app hands it; no share or sign-in service is reached.
 */
public class PlatformConfig {
    private static final Map<String, String[]> configs = new HashMap<String, String[]>();

    public static void setSinaWeibo(String appKey, String appSecret) {
        configs.put("SINA", new String[]{appKey, appSecret});
    }

    public static void setWeixin(String appId, String appSecret) {
        configs.put("WEIXIN", new String[]{appId, appSecret});
    }
}
