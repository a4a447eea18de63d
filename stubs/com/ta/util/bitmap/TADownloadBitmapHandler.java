package com.ta.util.bitmap;

import android.content.Context;

/**
 * Replacement of ThinkAndroid's bitmap download handler (ThinkAndroid is not served by any
 * registry here): keeps the size downloaded bitmaps are scaled to.
 */
public class TADownloadBitmapHandler {
    final Context context;
    final int imageWidth;
    final int imageHeight;

    public TADownloadBitmapHandler(Context context, int imageWidth, int imageHeight) {
        this.context = context;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }
}
