/*
 * Vertical LinearLayout that wraps a list and turns a drag past the list's top or bottom edge into
 * a refresh or load-more callback. onInterceptTouchEvent watches moves and takes over the gesture
 * only when the list is already at the edge being pulled. onTouchEvent then measures the total
 * drag on release and fires one listener. mRefreshing blocks new pulls until the caller reports
 * completion through onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.king.sysclearning.dub.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器，内含一个列表
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Raw pixels, not density-scaled: the release point must be more than 60 px from the press
	 * point.
	 */
	private static final int PULL_DISTANCE = 60;
	private TextView mHeaderView, mFooterView;
	private float mLastY, mDownY;
	private boolean mRefreshing;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mHeaderView = makeLabel(context, "正在刷新...");
		mFooterView = makeLabel(context, "正在加载...");
	}

	private TextView makeLabel(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setVisibility(View.GONE);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The framework calls onFinishInflate only after XML inflation, so the labels are attached
		// only then. The header goes first and the footer after the inflated list.
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Returns the first AbsListView child, or null if there is none; isTop and isBottom treat null
	 * as being at the edge.
	 */
	private AbsListView getListView() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				return (AbsListView) getChildAt(i);
			}
		}
		return null;
	}

	private boolean isTop(AbsListView list) {
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		// The list is at the top only if the first item is shown and has not scrolled above the
		// top padding.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean isBottom(AbsListView list) {
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// The list is at the bottom only if the last adapter item is visible and its bottom fits
		// inside the bottom padding.
		return list.getLastVisiblePosition() == list.getCount() - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press point is saved here because when a child consumes the down event,
			// onTouchEvent never sees it.
			mDownY = mLastY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - mDownY;
			// Moves smaller than the touch slop stay with the list, so taps and short scrolls
			// still work.
			if (mRefreshing || Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				return false;
			}
			AbsListView list = getListView();
			// A downward drag takes the gesture only at the top, and an upward drag only at the
			// bottom. For example, dy = +30 with the list scrolled down leaves the gesture to the
			// list.
			return (dy > 0 && isTop(list)) || (dy < 0 && isBottom(list));
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = e.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			mLastY = e.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel is judged like a release. Example: pressed at y=100 and released at y=180
			// gives dy=80 > 60, so the header listener runs; released at y=30 gives dy=-70, so the
			// footer listener runs.
			float dy = e.getY() - mDownY;
			// A side with no listener set never refreshes.
			if (!mRefreshing && dy > PULL_DISTANCE && mOnHeaderRefreshListener != null) {
				mRefreshing = true;
				mHeaderView.setVisibility(View.VISIBLE);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (!mRefreshing && dy < -PULL_DISTANCE && mOnFooterRefreshListener != null) {
				mRefreshing = true;
				mFooterView.setVisibility(View.VISIBLE);
				mOnFooterRefreshListener.onFooterRefresh(this);
			}
			return true;
		default:
			break;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * Either complete method clears the shared flag, so only one refresh or load can be pending at
	 * a time.
	 */
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mFooterView.setVisibility(View.GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
