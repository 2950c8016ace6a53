/*
 * Feeds a list of ActionBean items into rows that show an avatar, nickname, title, time, play
 * count and likes. setDate replaces the list and refreshes. getView builds or reuses a row, then
 * copies each field from the bean at its position into the cached views. Avatars load through the
 * image loader from SysApplication with a default placeholder.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.ActionBean;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.weight.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;

/**
 * Lists videos with their author, title, time, play count and likes.
 */
public class TheNewAdp extends KingSoftAdp {
	private Context context;
	private ArrayList<ActionBean> beans;
	private LayoutInflater listContainer;
	private ImageLoader imageLoader;
	/**
	 * These placeholder settings use kingsoft_defalt while loading, for an empty address and on
	 * failure, and cache images in memory and on disk.
	 */
	private DisplayImageOptions options;

	public TheNewAdp(Context tcontext) {
		context = tcontext;
		listContainer = LayoutInflater.from(context);
		imageLoader= SysApplication.initImageLoader(context,1);
		options= new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.kingsoft_defalt)
		.showImageForEmptyUri(R.drawable.kingsoft_defalt)
		.showImageOnFail(R.drawable.kingsoft_defalt)
		.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * A null list is ignored, leaving the previous list shown.
	 */
	public void setDate(ArrayList<ActionBean> tbean) {
		if (tbean != null) {
			beans = tbean;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return beans != null ? beans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return beans != null ? beans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		KingSoftInfo kingSoftInfo = null;
		// New rows are inflated once and their six views are cached in the holder set as the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			kingSoftInfo = new KingSoftInfo();
			convertView = listContainer.inflate(R.layout.the_new_adp, null);
			kingSoftInfo.img_photo = (RoundImageView) convertView
					.findViewById(R.id.img_photo);
			kingSoftInfo.tv_dub_play_intro = (TextView) convertView
					.findViewById(R.id.tv_dub_play_intro);
			kingSoftInfo.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			kingSoftInfo.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			kingSoftInfo.tv_tile = (TextView) convertView
					.findViewById(R.id.tv_tile);
			kingSoftInfo.tv_zan= (TextView) convertView
					.findViewById(R.id.tv_zan);
			convertView.setTag(kingSoftInfo);
		} else {
			kingSoftInfo = (KingSoftInfo) convertView.getTag();
		}
		ActionBean bean = beans.get(position);
		if (bean != null) {
			// The avatar address is HttpLoc.IMG_HEAD followed by the bean's user image value.
			imageLoader.displayImage(HttpLoc.IMG_HEAD+bean.getUserImage(), kingSoftInfo.img_photo, options);
			// Appending "" turns each value into text, so a null field shows as "null" and numbers
			// print in decimal.
			kingSoftInfo.tv_dub_play_intro.setText(bean.getNickName()+"");
			kingSoftInfo.tv_tile.setText(bean.getVideoTitle()+"");
			kingSoftInfo.tv_time.setText(bean.getCreateTime()+"");
			kingSoftInfo.tv_num.setText(bean.getPlayTimes()+"");
			kingSoftInfo.tv_zan.setText(bean.getNumberOfOraise()+"");
		}
		return convertView;
	}

	/**
	 * Each holder instance belongs to one inflated row view, reached through its tag.
	 */
	public final class KingSoftInfo {
		private RoundImageView img_photo;
		private TextView tv_dub_play_intro;
		private TextView tv_time;
		private TextView tv_num;
		private TextView tv_tile;
		private TextView tv_zan;
	}
}
