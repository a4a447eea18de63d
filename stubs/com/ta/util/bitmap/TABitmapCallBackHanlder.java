package com.ta.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Replacement of ThinkAndroid's bitmap callback handler (ThinkAndroid is not served by any
 * registry here): keeps the image shown while a bitmap loads.
 */
public class TABitmapCallBackHanlder {
    Bitmap loadingBitmap;

    public void setLoadingImage(Context context, int resId) {
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
