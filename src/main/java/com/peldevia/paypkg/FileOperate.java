/*
 * Static helpers for network checks, SharedPreferences strings, MD5 hex digests, and copying or
 * reading streams. copyfile opens the source and hands it to copyStream, which owns the stream
 * from then on and closes it. readFileToString hands an asset stream to readStream the same way.
 * The I/O helpers catch IOException, print it, and return false or null instead of throwing.
 */
package com.peldevia.paypkg;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileOperate {

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or an active network that is not connected, counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 读取指定SharedPreferences文件中的值，不存在返回null
	 */
	public static String sharePreGet(String prefsName, Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A missing key returns null rather than a default string.
		return sp.getString(key, null);
	}

	/**
	 * 保存到指定SharedPreferences文件
	 */
	public static void sharePreSave(String prefsName, Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is saved by the time this returns.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 字符串的MD5值（32位小写）
	 */
	public static String getStringMD5(String text) throws IOException {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// A runtime without MD5 is reported as IOException, the only checked exception callers
			// see. The UTF-8 encoding call can also throw it.
			throw new IOException(e);
		}
	}

	/**
	 * 字节转为小写十六进制字符串
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff stops sign extension so each byte gives exactly two hex digits;
			// for example, byte -1 becomes ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 拷贝文件，成功返回true
	 */
	public static boolean copyfile(File fromFile, File toFile) {
		// A source that is missing, not a regular file, or unreadable returns false before
		// anything is created.
		if (fromFile == null || !fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
			return false;
		}
		try {
			return copyStream(new FileInputStream(fromFile), toFile);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 把输入流写入文件（目录不存在则创建，写完关闭输入流），成功返回true
	 */
	public static boolean copyStream(InputStream in, File toFile) {
		File parent = toFile.getParentFile();
		if (parent != null && !parent.exists()) {
			// Creates missing parent directories. If creation fails, FileOutputStream throws, and
			// the method returns false.
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(toFile);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB blocks until read reports the end of the stream.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// Both streams are closed whether or not the copy succeeded. An existing target
				// file has already been overwritten by this point.
				in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取assets中的文本文件，失败返回null
	 */
	public static String readFileToString(Context context, String assetPath) {
		try {
			return readStream(context.getAssets().open(assetPath));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按UTF-8读出输入流中的文本（读完关闭），失败返回null
	 */
	public static String readStream(InputStream in) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			// Decodes all the buffered bytes at once, so multi-byte UTF-8 characters split across
			// reads stay whole.
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
