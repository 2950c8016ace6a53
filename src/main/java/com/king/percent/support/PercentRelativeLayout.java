/*
 * A RelativeLayout subclass that adds no behavior of its own: each constructor passes its
 * arguments straight to the matching RelativeLayout constructor, so children are laid out exactly
 * as in a plain RelativeLayout.
 */
package com.king.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 百分比布局，这里按普通的RelativeLayout布局
 */
public class PercentRelativeLayout extends RelativeLayout {

	public PercentRelativeLayout(Context context) {
		super(context);
	}

	public PercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
