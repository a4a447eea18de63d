/*
 * Static helpers that set a view's system UI flags either to an immersive set, which hides
 * navigation and the status bar, or back to none.
 */
package com.syriria.zige.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class Utils {
    /**
     * This must be assigned before the no-argument setImmersion is called, because that method
     * uses it.
     */
    public static View mDecorView;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setImmersion(){
        mDecorView.setSystemUiVisibility(Immersionstate);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setImmersion(View v){
        v.setSystemUiVisibility(Immersionstate);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setUnImmersion(View v){
        v.setSystemUiVisibility(UnImmersionstate);
    }

    public static final int WithActionBar = 0;
    public static final int Immersionstate = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE
            | View.SYSTEM_UI_FLAG_FULLSCREEN;
    /**
     * Zero clears every system UI flag, so the bars show again.
     */
    public static final int UnImmersionstate = 0;
}
