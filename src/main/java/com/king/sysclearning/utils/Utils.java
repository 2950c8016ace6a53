/*
 * Static helpers shared across the app. Every preference read and write goes to one private
 * SharedPreferences file and is committed synchronously. The remaining methods are stateless:
 * regex input validation, folder creation, streaming MD5 of a file and case-insensitive MD5
 * comparison, page-range discovery in an unpacked reading folder, title joining, and loading the
 * user's avatar into a Fresco view. isNetworkAvailable defers to the paypkg FileOperate.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.peldevia.paypkg.FileOperate;
import com.zenmerio.syslearning.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类：SharedPreferences读写、格式校验、网络判断、文件及MD5等
 */
public class Utils {

	/** 应用保存数据的SharedPreferences文件名（SharedPreferencesUtils与心跳服务共用） */
	public static final String SHARE_PRE_NAME = "SyscLearning";

	/** 头像文件地址 */
	public static final String HEAD_IMG_URL = "http://files.example/GetFiles.ashx?FileID=";

	/** 没有头像时服务端返回的ID */
	public static final String EMPTY_FILE_ID = "00000000-0000-0000-0000-000000000000";

	/** 页文件夹名称：page + 三位页码 */
	private static final Pattern PAGE_FOLDER = Pattern.compile("^page(\\d+)$");

	/**
	 * Every accessor uses this one MODE_PRIVATE file, so keys are shared with
	 * SharedPreferencesUtils and anything else that opens SHARE_PRE_NAME.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(SHARE_PRE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存字符串，value为null时保存null（读取时返回null）
	 */
	public static void sharePreSave(Context context, String key, String value) {
		// commit writes synchronously before returning, so a read right after it sees the new
		// value.
		getSharedPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 读取字符串，不存在返回null
	 */
	public static String sharePreGet(Context context, String key) {
		return getSharedPreferences(context).getString(key, null);
	}

	/**
	 * A missing key reads as false. Use the overload to choose another default.
	 */
	public static boolean sharePreGetBoolean(Context context, String key) {
		return getSharedPreferences(context).getBoolean(key, false);
	}

	public static boolean sharePreGetBoolean(Context context, String key, boolean defValue) {
		return getSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void sharePreSaveBoolean(Context context, String key, boolean value) {
		getSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void sharePreSaveInteger(Context context, String key, int value) {
		getSharedPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * 读取整数，不存在返回0
	 */
	public static int sharePreGetInteger(Context context, String key) {
		// Reading a missing key returns 0, the same as a stored 0.
		return getSharedPreferences(context).getInt(key, 0);
	}

	/**
	 * 删除保存的值
	 */
	public static void sharePreRemo(Context context, String key) {
		getSharedPreferences(context).edit().remove(key).commit();
	}

	/**
	 * 检查输入格式
	 *
	 * @param str  输入内容
	 * @param flag 0：手机号码（用户名）；1：昵称；2：新密码（6~16位字母或数字）；3：短信验证码（4~6位数字）；
	 *             4：密码（6~16位，不含空白字符）；5：账号（字母开头，6~16位字母、数字或下划线）；6：邮箱
	 * @return 格式正确返回true
	 */
	public static boolean checkFormatting(String str, int flag) {
		// Null input fails before flag is even checked.
		if (str == null) {
			return false;
		}
		String regex;
		switch (flag) {
		case 0:
			// Requires exactly eleven digits, the first of which is 1.
			regex = "^1\\d{10}$";
			break;
		case 1:
			// Accepts any 1 to 16 characters that are not whitespace.
			regex = "^\\S{1,16}$";
			break;
		case 2:
			regex = "^[A-Za-z0-9]{6,16}$";
			break;
		case 3:
			regex = "^\\d{4,6}$";
			break;
		case 4:
			regex = "^\\S{6,16}$";
			break;
		case 5:
			// A letter followed by 5 to 15 more characters gives 6 to 16 in total. a12345 passes,
			// while 1abcde and abcde fail.
			regex = "^[A-Za-z][A-Za-z0-9_]{5,15}$";
			break;
		case 6:
			regex = "^[A-Za-z0-9_.-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$";
			break;
		// Unknown flags reject every input.
		default:
			return false;
		}
		// Pattern.matches compiles the regex on each call and must match the whole string.
		return Pattern.matches(regex, str);
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		return FileOperate.isNetworkAvailable(context);
	}

	/**
	 * 创建目录，并在其中放入.nomedia文件，使图库不扫描该目录
	 */
	public static void createNomedia(String path) {
		// The folder is created first because createNewFile needs an existing parent.
		createFileDirectory(path);
		File nomedia = new File(path, ".nomedia");
		// An existing .nomedia file is left alone, so repeated calls make no further changes.
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建目录（含多级）
	 */
	public static void createFileDirectory(String path) {
		File dir = new File(path);
		// The result of mkdirs is ignored, so this method returns the same way whether or not
		// creation succeeded.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 计算文件的MD5值（32位小写）
	 */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md;
		try {
			// The checked NoSuchAlgorithmException is rethrown as an IOException so callers handle
			// a single exception type.
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of file and never 0 for a non-empty buffer, so the loop stops
			// only at the end.
			while ((len = in.read(buffer)) > 0) {
				md.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return FileOperate.toHex(md.digest());
	}

	/**
	 * 比较两个MD5值（不区分大小写），任一为空返回false
	 */
	public static boolean checkMd5(String md5, String fileMd5) {
		if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(fileMd5)) {
			return false;
		}
		// Whitespace around either value is ignored, so " ABC " equals "abc".
		return md5.trim().equalsIgnoreCase(fileMd5.trim());
	}

	/**
	 * 获取解压目录中点读页的页码范围：目录下 page001、page002…… 文件夹的最小、最大页码
	 *
	 * @param unzipDir 解压后的目录
	 * @return {起始页, 结束页}，没有页文件夹时为 {0, 0}
	 */
	public static int[] getReadingPageRange(String unzipDir) {
		int[] range = new int[] { 0, 0 };
		if (unzipDir == null) {
			return range;
		}
		File[] files = new File(unzipDir).listFiles();
		if (files == null) {
			return range;
		}
		// If start is still MAX_VALUE after the loop, no page folder matched.
		int start = Integer.MAX_VALUE;
		int end = Integer.MIN_VALUE;
		for (File file : files) {
			// Plain files named like page001 are skipped.
			if (!file.isDirectory()) {
				continue;
			}
			Matcher matcher = PAGE_FOLDER.matcher(file.getName());
			if (matcher.matches()) {
				// The digits are parsed as decimal with leading zeros dropped. For example,
				// folders page3, page010 and page120 give {3, 120}.
				int page = Integer.parseInt(matcher.group(1));
				start = Math.min(start, page);
				end = Math.max(end, page);
			}
		}
		if (start != Integer.MAX_VALUE) {
			range[0] = start;
			range[1] = end;
		}
		return range;
	}

	/**
	 * 组织标题：一级目录 + 二级目录
	 */
	public static String organizeTitle2(String stairTitle, String secondaryTitle) {
		StringBuilder title = new StringBuilder();
		// Null or empty parts are skipped and the rest are trimmed. (" Unit 1 ", "Lesson 2") gives
		// "Unit 1 Lesson 2", (null, "Lesson 2") gives "Lesson 2", and two empty parts give "".
		if (!TextUtils.isEmpty(stairTitle)) {
			title.append(stairTitle.trim());
		}
		if (!TextUtils.isEmpty(secondaryTitle)) {
			// The space goes only between two parts and is never added at the start.
			if (title.length() > 0) {
				title.append(" ");
			}
			title.append(secondaryTitle.trim());
		}
		return title.toString();
	}

	/**
	 * 显示用户头像，没有头像时显示默认头像
	 */
	public static void setUserImage(Context context, SimpleDraweeView view) {
		if (view == null) {
			return;
		}
		// The avatar id is read from the "UserImage" preference key.
		String imageId = sharePreGet(context, "UserImage");
		if (TextUtils.isEmpty(imageId) || EMPTY_FILE_ID.equals(imageId)) {
			view.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.personal_head_default));
		} else {
			view.setImageURI(Uri.parse(HEAD_IMG_URL + imageId));
		}
	}
}
