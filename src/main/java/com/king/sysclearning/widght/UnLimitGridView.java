package com.king.sysclearning.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、高度随内容全部展开的GridView（可放在ScrollView中）
 */
public class UnLimitGridView extends GridView {

	public UnLimitGridView(Context context) {
		super(context);
	}

	public UnLimitGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnLimitGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
