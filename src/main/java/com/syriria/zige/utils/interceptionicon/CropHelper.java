/*
 * Builds the camera, gallery and crop intents and maps each activity result to one CropHandler
 * callback. Camera and gallery results either go on to a crop intent that handler.handleIntent
 * starts with REQUEST_CROP, or finish at once in onPhotoCropped. A crop result finishes in
 * onCompressed or onPhotoCropped with params.uri.
 */
package com.syriria.zige.utils.interceptionicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照（128）、相册（127）取图，再交给系统截图（129），结果回调给 CropHandler
 */
public class CropHelper {
	public static final int REQUEST_GALLERY = 127;
	public static final int REQUEST_CAMERA = 128;
	public static final int REQUEST_CROP = 129;

	public static Intent buildCameraIntent(CropParams params) {
		// The camera writes the photo to params.uri, which is why the camera result reads that URI
		// rather than the returned data.
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	public static Intent buildGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}

	public static Intent buildCropIntent(Uri source, CropParams params) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", params.aspectX);
		intent.putExtra("aspectY", params.aspectY);
		intent.putExtra("outputX", params.outputX);
		intent.putExtra("outputY", params.outputY);
		intent.putExtra("scale", true);
		// With return-data false the cropper saves to EXTRA_OUTPUT instead of returning a bitmap,
		// so crop results are read from params.uri.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (handler == null) {
			return;
		}
		// Checked before the request code, so backing out of any step ends in onCancel.
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCancel();
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			handler.onFailed("resultCode " + resultCode);
			return;
		}
		// This must be the same instance that built the earlier intents: a new CropParams gets a
		// new timestamped file, so its uri would not match the saved image.
		CropParams params = handler.getCropParams();
		switch (requestCode) {
			case REQUEST_CAMERA:
				if (params.enable) {
					handler.handleIntent(buildCropIntent(params.uri, params), REQUEST_CROP);
				} else {
					handler.onPhotoCropped(params.uri);
				}
				break;
			case REQUEST_GALLERY:
				if (data == null || data.getData() == null) {
					handler.onFailed("没有选中图片");
				} else if (params.enable) {
					handler.handleIntent(buildCropIntent(data.getData(), params), REQUEST_CROP);
				} else {
					handler.onPhotoCropped(data.getData());
				}
				break;
			case REQUEST_CROP:
				if (params.compress) {
					handler.onCompressed(params.uri);
				} else {
					handler.onPhotoCropped(params.uri);
				}
				break;
			default:
				break;
		}
	}
}
