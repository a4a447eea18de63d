package com.blueware.agent.android.instrumentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Replacement of the OneAPM (blueware) agent's BitmapFactory wrapper (not served by any registry
 * here): each call makes the platform call it wraps, without measuring it.
 */
public class BitmapFactoryInstrumentation {

    public static Bitmap decodeStream(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }
}
