/*
 * Adapter base supplying isNull, which treats whitespace-only text as empty.
 */
package com.king.sysclearning.dub.adpter;

import android.widget.BaseAdapter;

/**
 * 配音模块适配器基类
 */
public abstract class KingSoftAdp extends BaseAdapter {

	protected boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}
}
