package com.ta.util.bitmap;

import android.content.Context;

import com.ta.util.cache.TAFileCache;

/**
 * Replacement of ThinkAndroid's bitmap loader (ThinkAndroid is not served by any registry here):
 * holds the handlers and the file cache it is configured with.
 */
public class TABitmapCacheWork {
    final Context context;
    TADownloadBitmapHandler processDataHandler;
    TABitmapCallBackHanlder callBackHandler;
    TAFileCache fileCache;

    public TABitmapCacheWork(Context context) {
        this.context = context;
    }

    public void setProcessDataHandler(TADownloadBitmapHandler processDataHandler) {
        this.processDataHandler = processDataHandler;
    }

    public void setCallBackHandler(TABitmapCallBackHanlder callBackHandler) {
        this.callBackHandler = callBackHandler;
    }

    public void setFileCache(TAFileCache fileCache) {
        this.fileCache = fileCache;
    }
}
