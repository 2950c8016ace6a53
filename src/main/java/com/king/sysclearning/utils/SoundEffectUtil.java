/*
 * Maps a module name to its click sound by its position in Constant.MODULAR_NAME and plays that
 * sound once through MediaPlayerUtil.
 */
package com.king.sysclearning.utils;

import android.content.Context;

/**
 * 功能模块点击音效
 */
public class SoundEffectUtil {

	/** 各功能模块的点击音效，与Constant.MODULAR_NAME一一对应 */
	private static final String[] MODULAR_SOUND = { "soundEffect/module_diandu.mp3", "soundEffect/module_dub.mp3",
			"soundEffect/module_shuoshuokan.mp3", "soundEffect/module_suishenting.mp3" };

	/**
	 * 播放模块对应的点击音效，未知模块不播放
	 */
	public static void setModularSound(Context context, String moduleName) {
		if (moduleName == null) {
			return;
		}
		for (int i = 0; i < Constant.MODULAR_NAME.length; i++) {
			// The input is trimmed before exact matching. For example, " 说说看 " plays index 2, and
			// names not in the array play nothing.
			if (Constant.MODULAR_NAME[i].equals(moduleName.trim())) {
				MediaPlayerUtil.play(context, MODULAR_SOUND[i]);
				return;
			}
		}
	}
}
