/*
 * Draws a copy of the current group's header row fixed at the top of an ExpandableListView. The
 * header view comes from the adapter in setAdapter and is measured and laid out with the list.
 * refreshHeader updates it on every layout and scroll, and dispatchDraw paints it over the rows.
 * refreshHeader reads the first visible group, refills the header, and pushes it up as the next
 * group's row reaches it. Each constructor registers the list as its own scroll listener, which
 * keeps the header in step while scrolling.
 */
package com.king.sysclearning.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 顶部固定当前分组标题的可展开列表：滚动时当前一级目录的标题停在列表顶部，
 * 被下一个分组标题推上去。标题视图由适配器（PinnedHeaderAdapter）提供和填充。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/** 提供顶部固定标题的适配器 */
	public interface PinnedHeaderAdapter {
		/** 生成固定标题视图 */
		View createPinnedHeader(PinnedHeaderExpandableListView parent);

		/** 用第groupPosition组的内容填充固定标题 */
		void configurePinnedHeader(View header, int groupPosition);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;
	/**
	 * The group the header was last measured for; -1 forces a remeasure on the next refresh.
	 */
	private int mHeaderGroup = -1;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Reset so the new adapter's header is measured again for its first group.
		mHeaderGroup = -1;
		if (adapter instanceof PinnedHeaderAdapter) {
			mHeaderView = ((PinnedHeaderAdapter) adapter).createPinnedHeader(this);
			if (mHeaderView != null && mHeaderView.getLayoutParams() == null) {
				// Gives the header layout params if it has none, so measureChild has a width and
				// height to work from.
				mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		} else {
			mHeaderView = null;
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			refreshHeader();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible && mHeaderView != null) {
			// Drawn after the rows so the header covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/** 按第一个可见项所在的分组刷新固定标题，并在下一个分组标题到达时把它推上去 */
	private void refreshHeader() {
		if (mHeaderView == null || getExpandableListAdapter() == null) {
			mHeaderVisible = false;
			return;
		}
		int first = getFirstVisiblePosition();
		long packed = getExpandableListPosition(first);
		int group = getPackedPositionGroup(packed);
		// A negative group means the first visible position belongs to no group, and the pinned
		// header is then hidden.
		if (group < 0 || getChildCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		// 每次刷新都重新填充，数据变化（如正在播放的标记）也能显示在固定标题上
		((PinnedHeaderAdapter) getExpandableListAdapter()).configurePinnedHeader(mHeaderView, group);
		if (group != mHeaderGroup) {
			mHeaderGroup = group;
			// Remeasured only when the group changes, using the list's exact width and at most its
			// height.
			measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
		int y = 0;
		// If the next group's row is on screen and its top is above the header's bottom, the
		// header moves up by the overlap. For example, header height 60 and next row top 40 give y
		// -20, so the header spans -20 to 40.
		int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
		int nextIndex = nextGroupFlat - first;
		// The push is skipped when the next group's row is not among the visible children.
		if (nextGroupFlat >= 0 && nextIndex >= 0 && nextIndex < getChildCount()) {
			int top = getChildAt(nextIndex).getTop();
			if (top < mHeaderHeight) {
				y = top - mHeaderHeight;
			}
		}
		mHeaderView.layout(0, y, getWidth(), y + mHeaderHeight);
		mHeaderVisible = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		refreshHeader();
		// invalidate redraws the list so dispatchDraw paints the header at its new position.
		invalidate();
	}
}
