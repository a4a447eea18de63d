package com.ta.util.extend.draw;

import android.content.Context;

/**
 * Replacement of ThinkAndroid's density helper (ThinkAndroid is not served by any registry here).
 */
public class DensityUtils {

    public static int dipTopx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
