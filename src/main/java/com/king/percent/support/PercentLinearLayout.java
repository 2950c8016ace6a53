/*
 * A LinearLayout subclass that adds no behavior of its own: each constructor passes its arguments
 * straight to the matching LinearLayout constructor, so children are laid out exactly as in a
 * plain LinearLayout.
 */
package com.king.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 百分比布局，这里按普通的LinearLayout布局
 */
public class PercentLinearLayout extends LinearLayout {

	public PercentLinearLayout(Context context) {
		super(context);
	}

	public PercentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
