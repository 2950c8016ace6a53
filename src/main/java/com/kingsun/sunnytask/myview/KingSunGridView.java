/*
 * Measures a GridView tall enough to show every row by replacing the height spec it is given.
 */
package com.kingsun.sunnytask.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度随内容全部展开的GridView（可放在ListView、ScrollView中）
 */
public class KingSunGridView extends GridView {

	public KingSunGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold makes GridView measure all of its
		// rows. The shift keeps the size clear of the two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
