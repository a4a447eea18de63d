/*
 * CropHelper.handleResult reports each outcome through these callbacks, asks the implementer to
 * launch the crop step, and fetches the CropParams the flow writes to.
 */
package com.syriria.zige.utils.interceptionicon;

import android.content.Intent;
import android.net.Uri;

/**
 * 截取头像的结果回调，由发起拍照或选图的一方实现
 */
public interface CropHandler {

	void onPhotoCropped(Uri uri);

	void onCompressed(Uri uri);

	void onCancel();

	void onFailed(String message);

	/** 启动下一步（截图）的页面，结果仍交回 CropHelper.handleResult */
	void handleIntent(Intent intent, int requestCode);

	CropParams getCropParams();
}
