package com.syriria.zige.utils;

/**
 * 服务器地址：由 JVM 属性 littlezebra.server 指定（默认本机），各接口地址在其后接上路径。
 */
public class UrlUtils {

	public static String getServer() {
		// The property is read on every call, so a later change takes effect at once.
		return System.getProperty("littlezebra.server", "http://127.0.0.1:61");
	}
}
