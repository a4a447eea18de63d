package com.ta.util.cache;

import android.content.Context;

/**
 * Replacement of ThinkAndroid's file cache (ThinkAndroid is not served by any registry here):
 * keeps the cache's context and name. The app may build it before it has a context, so the
 * constructors touch no context.
 */
public class TAFileCache {
    private final TACacheParams cacheParams;

    public TAFileCache(TACacheParams cacheParams) {
        this.cacheParams = cacheParams;
    }

    public static class TACacheParams {
        final Context context;
        final String uniqueName;

        public TACacheParams(Context context, String uniqueName) {
            this.context = context;
            this.uniqueName = uniqueName;
        }
    }
}
