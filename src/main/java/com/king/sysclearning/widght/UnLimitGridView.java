/*
 * Adds no behaviour of its own: it gets full-height measuring from KingSunGridView and has only
 * the constructor used for XML inflation.
 */
package com.king.sysclearning.widght;

import android.content.Context;
import android.util.AttributeSet;

import com.kingsun.sunnytask.myview.KingSunGridView;

/**
 * 不滚动、高度随内容全部展开的GridView（可放在ScrollView中）
 */
public class UnLimitGridView extends KingSunGridView {

	public UnLimitGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
