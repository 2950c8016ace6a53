/*
 * Caches the two views of one reader page, the hot-zone layer and the page image, so
 * DianduPageAdapter can reuse them.
 */
package com.king.sysclearning.adapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sysclearning.widght.PageViewGroup;

/**
 * DianduPageAdapter 的页面视图缓存：热区层和页面图片
 */
class DianduPageHolder {

	PageViewGroup page;

	SimpleDraweeView bg;
}
