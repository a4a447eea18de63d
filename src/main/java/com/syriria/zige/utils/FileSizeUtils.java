/*
 * Adds up file lengths recursively under a path and prints the total with two decimals in B, KB,
 * MB or GB.
 */
package com.syriria.zige.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtils {

	/**
	 * 文件或文件夹（含子目录）的大小，按 B、KB、MB、GB 自动换算
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		return formatFileSize(getFileSizes(new File(filePath)));
	}

	private static long getFileSizes(File file) {
		// A missing path counts as 0 and formats as "0B".
		if (!file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for an unreadable directory, which then adds nothing.
		if (files != null) {
			for (File child : files) {
				size += getFileSizes(child);
			}
		}
		return size;
	}

	private static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size == 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			// Units step by 1024: 1536 bytes gives 1.50KB and 1048576 gives 1.00MB.
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		} else {
			return df.format((double) size / 1073741824) + "GB";
		}
	}
}
