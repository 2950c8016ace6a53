/*
 * Receives row taps and long presses from BaseViewAdapter, plus an indexed child tap.
 */
package com.king.sysclearning.module.personal.adapter;

/**
 * BaseViewAdapter 行的点击
 */
public interface OnItemListener {
    void onItemClick(Object object);

    void onItemLongClick(Object object);

    void onItemClick(Object object, int childIndex);
}
