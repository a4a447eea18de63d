/*
 * Public, editable crop settings that default to a 1:1 aspect and a 300x300 output; the
 * constructor chooses the output file.
 */
package com.syriria.zige.utils.interceptionicon;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 截取头像的参数：每次截图输出到缓存目录下按时间命名的新文件（文件名即七牛的 key）
 */
public class CropParams {
	public static final String CROP_FILE_NAME = "crop_head_icon";

	public Uri uri;
	/** 拍照或选图后是否进入截图 */
	public boolean enable = true;
	/** 截图后是否压缩 */
	public boolean compress = false;
	public int aspectX = 1;
	public int aspectY = 1;
	public int outputX = 300;
	public int outputY = 300;

	public CropParams(Context context) {
		// Uses the external cache directory, or internal cache when that is null; the millisecond
		// suffix gives each instance its own crop_head_icon_<millis>.jpg.
		uri = Uri.fromFile(new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir()
				: context.getCacheDir(), CROP_FILE_NAME + "_" + System.currentTimeMillis() + ".jpg"));
	}
}
