/*
 * Gathers static helpers for the module pages: null-tolerant text setting, annotation-driven view
 * injection, a small file cache keyed by arbitrary strings, and mapping of 0 to 100 scores to star
 * and fish levels. Each cache key maps to one file under CACHE_FOLDER, named by the key's MD5 when
 * that can be computed.
 */
package com.king.sysclearning.module.util;

import android.view.View;
import android.widget.TextView;

import com.king.sysclearning.module.InV;
import com.king.sysclearning.utils.Configure;
import com.peldevia.paypkg.FileOperate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 模块通用工具：设置文本、注入视图、按唯一标识缓存数据、分数等级
 */
public class HelperUtil {

	/** 按唯一标识保存的数据文件目录 */
	private static final String CACHE_FOLDER = Configure.folder_Root + "Cache" + File.separator;

	/**
	 * 设置文本，null显示为空
	 */
	public static void initSetText(TextView textView, String text) {
		if (textView == null) {
			return;
		}
		textView.setText(text == null ? "" : text);
	}

	/**
	 * 给target中带@InV注解的字段注入root中对应id的视图；on=true时把target设为该视图的点击监听
	 *
	 * @param idClass R.id.class（id为-1时按字段名在其中查找）
	 */
	public static void injectView(Object target, View root, Class<?> idClass) {
		if (target == null || root == null) {
			return;
		}
		Class<?> cls = target.getClass();
		// Walks up the class chain to Object so fields declared in superclasses are injected too.
		while (cls != null && cls != Object.class) {
			for (Field field : cls.getDeclaredFields()) {
				InV inV = field.getAnnotation(InV.class);
				if (inV == null) {
					continue;
				}
				int id = inV.id();
				// With the default id of -1, the ID is read from idClass's static field that has
				// the same name as this field. A name with no such field skips the field.
				if (id == -1 && idClass != null) {
					try {
						id = idClass.getField(field.getName()).getInt(null);
					} catch (Exception e) {
						continue;
					}
				}
				View view = root.findViewById(id);
				// A field whose view is not under root is skipped and keeps its previous value.
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					continue;
				}
				// Click wiring needs both on = true and a target that implements
				// View.OnClickListener.
				if (inV.on() && target instanceof View.OnClickListener) {
					view.setOnClickListener((View.OnClickListener) target);
				}
			}
			cls = cls.getSuperclass();
		}
	}

	/**
	 * 按唯一标识保存数据（覆盖旧数据）
	 */
	public static void saveOnlyKeyFile(String key, String content) {
		if (key == null || content == null) {
			return;
		}
		try {
			// Writes the UTF-8 bytes of content to the key's file, replacing what was there.
			FileOperate.copyStream(new ByteArrayInputStream(content.getBytes("UTF-8")), getOnlyKeyFilePath(key));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取按唯一标识保存的数据，没有返回null
	 */
	public static String getOnlyKeyFile(String key) {
		if (key == null) {
			return null;
		}
		File file = getOnlyKeyFilePath(key);
		if (!file.isFile()) {
			return null;
		}
		try {
			return FileOperate.readStream(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Equal keys always map to the same file. If MD5 fails, every character outside letters,
	 * digits, underscore and hyphen becomes an underscore, e.g. "a/b c" becomes "a_b_c".
	 */
	private static File getOnlyKeyFilePath(String key) {
		String name;
		try {
			name = FileOperate.getStringMD5(key);
		} catch (Exception e) {
			name = key.replaceAll("[^A-Za-z0-9_-]", "_");
		}
		return new File(CACHE_FOLDER, name);
	}

	/**
	 * 平均分（0~100）对应的星级：1 一星（60分以下），2 二星（60分起），3 三星（80分起），4 满分
	 */
	public static int getScoreStartType(float averageScore) {
		// For example, 79.9 gives 2 and 80 gives 3, and any score of 100 or more gives 4.
		if (averageScore >= 100) {
			return 4;
		} else if (averageScore >= 80) {
			return 3;
		} else if (averageScore >= 60) {
			return 2;
		}
		return 1;
	}

	/**
	 * 平均分（0~100）对应的小鱼图：没有分数（小于0）返回-1，否则每20分一级，1~5
	 */
	public static int getScoreFishType(float averageScore) {
		// For example, 55 gives 3 and 0 gives 1; only negative input yields -1.
		if (averageScore < 0) {
			return -1;
		} else if (averageScore >= 80) {
			return 5;
		} else if (averageScore >= 60) {
			return 4;
		} else if (averageScore >= 40) {
			return 3;
		} else if (averageScore >= 20) {
			return 2;
		}
		return 1;
	}
}
