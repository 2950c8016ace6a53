/*
 * A FrameLayout subclass that adds no behavior of its own: each constructor passes its arguments
 * straight to the matching FrameLayout constructor, so children are laid out exactly as in a plain
 * FrameLayout.
 */
package com.king.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 百分比布局，这里按普通的FrameLayout布局
 */
public class PercentFrameLayout extends FrameLayout {

	public PercentFrameLayout(Context context) {
		super(context);
	}

	public PercentFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
