/*
 * Loads a URL into an ImageView through one Volley queue and ImageLoader, both built on the first
 * call and shared by all later calls, with a small in-memory cache in front.
 */
package com.syriria.zige.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 用 Volley 加载网络图片，内存中缓存最近的图片
 */
public class VolleyImageUtils {
	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;

	public static void displayImage(String url, ImageView imageView, Context context) {
		// Empty URLs, including the text "null", leave the ImageView untouched.
		if (StringUtils.isEmpty(url)) {
			return;
		}
		if (imageLoader == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
			imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
				// Because sizeOf is not overridden, this LruCache counts entries, not bytes, and
				// so holds the 20 most recent bitmaps.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

				@Override
				public Bitmap getBitmap(String key) {
					return cache.get(key);
				}

				@Override
				public void putBitmap(String key, Bitmap bitmap) {
					cache.put(key, bitmap);
				}
			});
		}
		imageLoader.get(url, ImageLoader.getImageListener(imageView, 0, 0));
	}
}
