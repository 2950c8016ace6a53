/*
 * Shows one page view from a BaseAdapter at a time and turns pages on horizontal swipes.
 * setCurrentPage is the only place the page changes: it passes the single page view back as
 * convertView, replaces the child and notifies the listener. nextPage and prevPage call it with
 * the neighbouring index. onInterceptTouchEvent and onTouchEvent share downX, and setTouchable can
 * block page turns.
 */
package com.king.sysclearning.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.zenmerio.syslearning.R;

/**
 * 点读翻页控件：一次显示适配器的一页，左右滑动翻页。
 * 页面视图在翻页时复用（作为 convertView 交回适配器）。
 */
public class PageWidget extends FrameLayout {

	private BaseAdapter adapter;

	private View pageView;

	private int currentPage = -1;

	private boolean touchable = true;

	private float downX;

	private int touchSlop;

	private OnPageChangeListener pageChangeListener;

	public PageWidget(Context context) {
		this(context, null);
	}

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// Dropping the old page view keeps a view made by another adapter from being passed back
		// as convertView.
		this.pageView = null;
		this.currentPage = -1;
		removeAllViews();
	}

	public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	public int getPageCount() {
		return adapter != null ? adapter.getCount() : 0;
	}

	/**
	 * 当前显示的页面热区层
	 */
	public PageViewGroup getCurrentPageView() {
		// Expects the adapter's page layout to contain a PageViewGroup with this id.
		return pageView != null ? (PageViewGroup) pageView.findViewById(R.id.pvg_item_reading_page) : null;
	}

	/**
	 * 显示第 position 页（从0开始）；超出范围时不动
	 */
	public boolean setCurrentPage(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return false;
		}
		// The old view is removed before getView, so the reused view has no parent when it is
		// added again.
		removeAllViews();
		pageView = adapter.getView(position, pageView, this);
		addView(pageView);
		currentPage = position;
		if (pageChangeListener != null) {
			pageChangeListener.onPageChanged(position);
		}
		return true;
	}

	public boolean nextPage() {
		// At the last page the index is out of range and false is returned; prevPage behaves the
		// same at the first page.
		return setCurrentPage(currentPage + 1);
	}

	public boolean prevPage() {
		return setCurrentPage(currentPage - 1);
	}

	/**
	 * 连读时禁止滑动翻页
	 */
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes the gesture away from the child views once the finger has moved sideways more
			// than the touch slop, so plain taps still reach the hotspots.
			return touchable && Math.abs(ev.getX() - downX) > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on down keeps the rest of a gesture that no child consumed coming
			// here. For an intercepted gesture, downX was already set in onInterceptTouchEvent.
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			// Swiping left moves forward: with a slop of 16, moving from x 300 to x 200 gives dx
			// -100 and calls nextPage.
			float dx = event.getX() - downX;
			if (touchable && dx < -touchSlop) {
				nextPage();
			} else if (touchable && dx > touchSlop) {
				prevPage();
			}
			return true;
		}
		return true;
	}

	public interface OnPageChangeListener {
		void onPageChanged(int position);
	}
}
