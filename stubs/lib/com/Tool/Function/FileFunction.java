/*
 * Stand-in for com.Tool.Function.FileFunction of the audio utility library (zty.composeaudio)
 * that no registry serves. Only the members AudioFunction calls.
 */
package com.Tool.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileFunction {

	/** The stream, or null when the file can't be opened. */
	public static FileInputStream GetFileInputStreamFromFile(String fileUrl) {
		try {
			return new FileInputStream(fileUrl);
		} catch (Exception e) {
			LogFunction.error("打开文件异常", e);
			return null;
		}
	}

	/** Creates the parent folders; the stream, or null when the file can't be created. */
	public static FileOutputStream GetFileOutputStreamFromFile(String fileUrl) {
		try {
			File file = new File(fileUrl);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			return new FileOutputStream(file);
		} catch (Exception e) {
			LogFunction.error("创建文件异常", e);
			return null;
		}
	}

	public static boolean DeleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
