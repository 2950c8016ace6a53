package com.king.sysclearning.utils;

import com.zenmerio.syslearning.R;

/**
 * 常量
 */
public class Constant {

	/**
	 * 功能模块名称（与服务端返回的ModuleName一致）：0 点读（电子书），1 配音，2 说说看，3 随身听
	 */
	public static final String[] MODULAR_NAME = { "点读", "趣配音", "说说看", "随身听" };

	/** 功能模块默认显示的gif，与MODULAR_NAME一一对应 */
	public static final int[] MODULAR_DEFAULT_GIF = { R.drawable.bg_module_diandu_default, R.drawable.bg_module_dub_default,
			R.drawable.bg_module_shuoshuokan_default, R.drawable.bg_module_suishenting_default };

	/** 功能模块点击时播放的gif，与MODULAR_NAME一一对应 */
	public static final int[] MODULAR_PRESSED_GIF = { R.drawable.bg_module_diandu_pressed, R.drawable.bg_module_dub_pressed,
			R.drawable.bg_module_shuoshuokan_pressed, R.drawable.bg_module_suishenting_pressed };

	/** 账号管理列表各行的名称 */
	public static final int[] ACCOUNT_MANAGER_LIST_STR = { R.string.str_account_username, R.string.str_account_nickname,
			R.string.str_account_telephone, R.string.str_account_classnum };
}
