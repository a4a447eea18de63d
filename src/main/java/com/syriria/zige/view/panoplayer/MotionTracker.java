package com.syriria.zige.view.panoplayer;

import android.content.Context;

// SKELETON: to be written (issue 7)
public class MotionTracker {
    public static MotionTracker createFromContext(Context context) {
        return new MotionTracker();
    }

    public void startTracking() {
    }

    public void stopTracking() {
    }

    public void getLastHeadView(float[] headView, int offset) {
    }
}
