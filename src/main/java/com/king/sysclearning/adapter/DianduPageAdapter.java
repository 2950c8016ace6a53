/*
 * Supplies the pages of a point-reading book, one row for each page from startPage to endPage. For
 * each row it finds the page's folder under sourcePath, loads the folder's .jpg as the background
 * and parses its .xml into button configs. It then hands those configs to the row's PageViewGroup.
 * Callbacks from each PageViewGroup are forwarded to the one listener set by
 * setPageOperateListener, which has to be set before any page raises a callback.
 */
package com.king.sysclearning.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sysclearning.bean.DialogButtonConfig;
import com.king.sysclearning.utils.FileOperate;
import com.king.sysclearning.utils.XmlOperate;
import com.king.sysclearning.widght.PageViewGroup;
import com.king.sysclearning.widght.PageWidget;
import com.zenmerio.syslearning.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DianduPageAdapter extends BaseAdapter {

	private final String TAG = "DianduPageAdapter";
	
	private Context context;

	private LayoutInflater inflater;

	private String sourcePath;

	private PageWidget pageWidget;

	private PageViewGroup.PageOperateListener pageOperateListener;

	private List<DialogButtonConfig> configs = new ArrayList<DialogButtonConfig>();

	/**
	 * First page number shown; together with endPage it sets an inclusive range.
	 */
	private int startPage = 0;

	private int endPage = 0;
	
	/**
	 * Passed through to each page together with startPage and the row position.
	 */
	private int freeEndPage;

	private String pageFolder;

	private String imgPath;

	private String configPath;

	public DianduPageAdapter(Context context, PageWidget pageWidget, int startPage, int endPage, int freeEndPage, String sourcePath) {
		this.context = context;
		this.pageWidget = pageWidget;
		this.startPage = startPage;
		this.endPage = endPage;
		this.freeEndPage = freeEndPage;
		this.sourcePath = sourcePath;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Both ends are included: startPage 5 and endPage 12 give 8 rows.
		return this.endPage - this.startPage + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DianduPageHolder holder = null;
		if (convertView == null) {
			holder = new DianduPageHolder();
			convertView = inflater.inflate(R.layout.item_diandu_page, parent, false);

			holder.page = (PageViewGroup) convertView.findViewById(R.id.pvg_item_reading_page);
			holder.bg = (SimpleDraweeView) convertView.findViewById(R.id.sdv_item_reading_page);

			convertView.setTag(holder);
		} else {
			holder = (DianduPageHolder) convertView.getTag();
		}

		// Page numbers are zero-padded to three digits, so with startPage 5, position 2 gives
		// sourcePath + "page007". The name is appended directly, so sourcePath needs its trailing
		// separator.
		this.pageFolder = this.sourcePath + "page" + String.format("%03d", this.startPage + position);

		this.imgPath = FileOperate.getFilePathBySuffix(this.pageFolder, ".jpg");
		this.configPath = FileOperate.getFilePathBySuffix(this.pageFolder, ".xml");

		Log.e(TAG, "configPath: " + this.configPath);
		// The adapter's single configs list is reused for every row: it is emptied and then
		// refilled with this page's buttons. If parsing throws an IOException, the list stays
		// empty.
		try {
			//解析XML文件
			if (configs != null && configs.size() > 0){
				configs.clear();
			}
			configs.addAll(XmlOperate.getDialogButtonConfigs(this.context, this.configPath));
		} catch (IOException e) {
			e.printStackTrace();
		}

		//加载页面
		Uri imageUri = Uri.parse("file://" + imgPath);
		holder.bg.setImageURI(imageUri);

		holder.page.setConfigs(this.configs, sourcePath, startPage, freeEndPage, position);
		// A new forwarding listener is attached on every bind, and each of its methods passes its
		// arguments straight to pageOperateListener.
		holder.page.setPageOperateListener(new PageViewGroup.PageOperateListener() {

			@Override
			public void onInterrupt() {
				pageOperateListener.onInterrupt();
			}
			
			@Override
			public void TurnPage() {
				pageOperateListener.TurnPage();
			}

			@Override
			public void changePlayBtnState(boolean isPlaying) {
				pageOperateListener.changePlayBtnState(isPlaying);
			}

			@Override
			public void changePlayBtnVisiable(int visiable) {
				pageOperateListener.changePlayBtnVisiable(visiable);
			}

			@Override
			public void setPageTouchable(boolean touchable) {
				pageOperateListener.setPageTouchable(touchable);
			}

			@Override
			public void displayTranslate(int type) {
				pageOperateListener.displayTranslate(type);
			}

			@Override
			public void setFuduTips(String text, int type) {
				pageOperateListener.setFuduTips(text, type);
			}

			@Override
			public void setPurchaseTips() {
				pageOperateListener.setPurchaseTips();
			}

		});
		return convertView;
	}

	public void setPageOperateListener(PageViewGroup.PageOperateListener pageOperateListener) {
		this.pageOperateListener = pageOperateListener;
	}

}
