/*
 * Static local-file helpers with no shared state: find the first file with a given suffix in a
 * folder, delete a file or folder tree, clear Fresco's image caches, and measure free space under
 * the app's root folder.
 */
package com.king.sysclearning.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StatFs;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.util.Arrays;

/**
 * 文件操作
 */
public class FileOperate {

	/**
	 * 获取目录下第一个以指定后缀结尾的文件路径（按文件名排序），没有返回null
	 *
	 * @param dir    目录
	 * @param suffix 后缀，如 ".jpg"
	 */
	public static String getFilePathBySuffix(String dir, String suffix) {
		if (dir == null || suffix == null) {
			return null;
		}
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return null;
		}
		// listFiles gives no fixed order, so sorting by path makes the pick repeatable. The match
		// is case-insensitive, so a.JPG is chosen before b.jpg for ".jpg".
		Arrays.sort(files);
		for (File file : files) {
			if (file.isFile() && file.getName().toLowerCase().endsWith(suffix.toLowerCase())) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * 删除文件或目录（含其中所有文件），不存在返回false
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children are deleted first because File.delete fails on a non-empty
					// directory. If any child remains, the final delete returns false.
					deleteFile(f);
				}
			}
		}
		return file.delete();
	}

	/**
	 * 清除Fresco的图片缓存（内存和磁盘），模块资源更新后使用
	 */
	public static void clearFrescoCache() {
		try {
			Fresco.getImagePipeline().clearCaches();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得SD卡可用空间
	 *
	 * @return availableBytes
	 */
	@SuppressLint("NewApi")
	public static long getAvaliableBytes() {
		// Creates the root folder so that StatFs is given an existing path.
		File root = new File(Configure.ROOT_DIRECTORY);
		if (!root.exists()) {
			root.mkdirs();
		}
		StatFs sFs = new StatFs(root.getAbsolutePath());
		long availableBolocks;
		long blockSize;
		// The long getters exist only from API 18, so older devices use the int versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			availableBolocks = sFs.getAvailableBlocksLong();
			blockSize = sFs.getBlockSizeLong();
		} else {
			availableBolocks = sFs.getAvailableBlocks();
			blockSize = sFs.getBlockSize();
		}
		// The multiplication is done in long and does not overflow. For example, 1,000,000 blocks
		// of 4096 bytes give 4,096,000,000 bytes.
		return availableBolocks * blockSize;
	}
}
