/*
 * Caches child views per row. findViewById keeps a SparseArray from view ID to child in the row's
 * tag under R.id.tag_view_holder, so a recycled row looks each found child up only once. The
 * result is cast unchecked to the caller's type, and a mismatched type fails with
 * ClassCastException at the caller.
 */
package com.king.sysclearning.module.speak;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项视图缓存：子视图保存在convertView的tag中，复用时不再重复查找
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag(com.zenmerio.syslearning.R.id.tag_view_holder);
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(com.zenmerio.syslearning.R.id.tag_view_holder, viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
