/*
 * Builds a new UploadManager on each call, passing the UrlUtils.getServer() address as both
 * ServiceAddress arguments of the Zone, so the server is read again every time.
 */
package com.syriria.zige.utils;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

/**
 * 七牛上传：上传地址取服务器设置（UrlUtils.getServer()）。
 */
public class QiniuUtils {

	public static UploadManager getUploadManager() {
		ServiceAddress address = new ServiceAddress(UrlUtils.getServer());
		Configuration config = new Configuration.Builder().zone(new Zone(address, address)).build();
		return new UploadManager(config);
	}
}
