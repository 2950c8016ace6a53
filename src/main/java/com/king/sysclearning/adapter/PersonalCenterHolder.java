/*
 * View holder kept in a row's tag, so that adapters can rebind the icon, arrow, title and data
 * views without looking them up again.
 */
package com.king.sysclearning.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 个人中心、账号管理列表项的控件
 */
public class PersonalCenterHolder {
	public ImageView icon;
	public ImageView arrows;
	public TextView title;
	public TextView data;
}
