/*
 * Shows one row per page in an inclusive range, labelled with its page number and showing a jpg
 * picked from that page's folder under sourcePath. The range is fixed in the constructor. getView
 * derives each row's page from the position, builds the folder path and hands a file URI to the
 * Fresco view.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sysclearning.utils.FileOperate;
import com.zenmerio.syslearning.R;

/**
 * Shows the pages from startPage to endPage with their image from sourcePath.
 */
public class MyAdp extends BaseAdapter {
	private Context context;
	private String pageFolder;
	private int startPage = 0;
	private int endPage = 0;
	private String sourcePath;
	private LayoutInflater listContainer;

	public MyAdp(Context tcontext, int mstartPage, int mendPage,
			String mSourcePath) {
		context = tcontext;
		listContainer = LayoutInflater.from(context);
		startPage = mstartPage;
		endPage = mendPage;
		sourcePath = mSourcePath;
	}

	@Override
	public int getCount() {
		// The range is inclusive, so pages 3 to 5 give 3 rows.
		return endPage - startPage + 1;
	}

	@Override
	public Object getItem(int position) {
		// Rows have no backing objects, so every item is null and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		KingSoftInfo kingSoftInfo = null;
		if (convertView == null) {
			kingSoftInfo = new KingSoftInfo();
			convertView = listContainer.inflate(R.layout.my_adp_item, null);
			kingSoftInfo.img_connect = (SimpleDraweeView) convertView
					.findViewById(R.id.img_view);
			kingSoftInfo.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);

			convertView.setTag(kingSoftInfo);
		} else {
			kingSoftInfo = (KingSoftInfo) convertView.getTag();
		}

		// The page is startPage plus position, so with startPage 3, position 1 shows "4".
		kingSoftInfo.tv_content.setText(startPage + position + "");
		// The page number is zero-padded to three digits, so page 4 maps to sourcePath +
		// "page004"; sourcePath needs its own trailing separator for this to name a folder inside
		// it.
		pageFolder = sourcePath + "page"
				+ String.format("%03d", startPage + position);
		String imgPath = FileOperate.getFilePathBySuffix(pageFolder, ".jpg");
		Uri imageUri = Uri.parse("file://" + imgPath);
		kingSoftInfo.img_connect.setImageURI(imageUri);

		return convertView;
	}

	public final class KingSoftInfo {
		private TextView tv_content;

		private SimpleDraweeView img_connect;
	}
}
