/*
 * get lazily builds one process-wide instance for the ACache folder under the internal cache
 * directory and creates the folder if it is absent; since get is synchronized, concurrent first
 * calls share one instance, and the context of any later call is ignored.
 */
package com.syriria.zige.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的文件缓存目录（cache/ACache）
 */
public class ACache {
	private static ACache mInstance;
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public static synchronized ACache get(Context context) {
		if (mInstance == null) {
			mInstance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return mInstance;
	}
}
