/*
 * Feeds a list of sentences held in ReadBean items, using a layout chosen by the type fixed in the
 * constructor. setDate swaps the list and refreshes, and getView then fills each row from the bean
 * at its position. In type 2 rows, the bean's own type picks a score or error image, and its play
 * flag starts or stops a frame animation. In other types the score images are hidden and the play
 * flag only highlights the text background.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.dub.Bean.ReadBean;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;

/**
 * Lists the sentences to read; type 2 also shows the score and a play animation.
 */
public class ReadAdp extends KingSoftAdp {
	private Context context;
	private LayoutInflater listContainer;
	private ArrayList<ReadBean> beans;
	private int type;

	public ReadAdp(Context tcontext, int type) {
		context = tcontext;
		this.type = type;
		listContainer = LayoutInflater.from(context);
	}

	/**
	 * A null list keeps the current one but still refreshes the rows.
	 */
	public void setDate(ArrayList<ReadBean> tbean) {
		if (tbean != null) {
			beans = tbean;
			notifyDataSetChanged();
		} else {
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
		if (convertView == null) {
			kingSoftInfo = new KingSoftInfo();
			// Type is fixed, so every recycled view comes from the same layout a new one would,
			// and its holder matches; the same view ids are looked up in both layouts.
			if (type == 2) {
				convertView = listContainer.inflate(R.layout.read_listen_item,
						null);
			} else {
				convertView = listContainer.inflate(R.layout.read_listen_item2,
						null);
			}
			kingSoftInfo.img = (ImageView) convertView.findViewById(R.id.img);
			kingSoftInfo.img2 = (ImageView) convertView.findViewById(R.id.img2);
			kingSoftInfo.img1 = (ImageView) convertView.findViewById(R.id.img1);
			kingSoftInfo.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			kingSoftInfo.layout = (PercentRelativeLayout) convertView
					.findViewById(R.id.prant_layout);
			convertView.setTag(kingSoftInfo);
		} else {
			kingSoftInfo = (KingSoftInfo) convertView.getTag();
		}

		ReadBean bean = beans.get(position);
			if (bean != null) {
				kingSoftInfo.tvContent.setText(bean.getContent() + "");
				if (type == 2) {
					// a negative type marks a network error
					if (bean.getType() < 0) {
						kingSoftInfo.img1
								.setBackgroundResource(R.drawable.net_err);
						// Error rows hide the score image and show the error image in img1.
						kingSoftInfo.img2.setVisibility(View.INVISIBLE);
						kingSoftInfo.img1.setVisibility(View.VISIBLE);
					} else {
						// Scores 1 to 5 pick the matching yu drawable, while 0 or anything above 5
						// falls back to yu1, so a bean of type 7 looks the same as type 1.
						int yu = R.drawable.yu1;
						if (bean.getType() == 5) {
							yu = R.drawable.yu5;
						} else if (bean.getType() == 4) {
							yu = R.drawable.yu4;
						} else if (bean.getType() == 3) {
							yu = R.drawable.yu3;
						} else if (bean.getType() == 2) {
							yu = R.drawable.yu2;
						} else if (bean.getType() == 1) {
							yu = R.drawable.yu1;
						}
						kingSoftInfo.img2.setBackgroundResource(yu);
						// Score rows remove img1 from the layout (GONE) and show img2.
						kingSoftInfo.img1.setVisibility(View.GONE);
						kingSoftInfo.img2.setVisibility(View.VISIBLE);
					}
					// A playing row gets the frame drawable as its background, and the animation
					// is started only when that background really is an AnimationDrawable.
					if (bean.isPlay()) {
						kingSoftInfo.img.setBackgroundResource(R.drawable.frame);
						AnimationDrawable myAni = null;
						Drawable drawable = kingSoftInfo.img.getBackground();
						if (drawable instanceof AnimationDrawable) {
							myAni = (AnimationDrawable) drawable;
						} else {
							myAni = null;
						}
						if (myAni != null) {
							myAni.start();
						}
					} else {
						// Before switching to the still ting3 image, any running animation on the
						// reused view is stopped, so a row that stopped playing no longer
						// animates.
						Drawable drawable = kingSoftInfo.img.getBackground();
						AnimationDrawable myAni = null;
						if (drawable instanceof AnimationDrawable) {
							myAni = (AnimationDrawable) drawable;
						} else {
							myAni = null;
						}
						if (myAni != null) {
							myAni.stop();
						}
						kingSoftInfo.img
						.setBackgroundResource(R.drawable.ting3);
					}
				} else {
					kingSoftInfo.img1.setVisibility(View.GONE);
					kingSoftInfo.img2.setVisibility(View.GONE);
					// Rows outside type 2 mark the sentence being played with a white background
					// from the zty.composeaudio resources and clear it otherwise, which also
					// resets reused views.
					if (bean.isPlay()) {
						kingSoftInfo.tvContent.setBackgroundColor(context
								.getResources().getColor(zty.composeaudio.R.color.white));
					} else {
						kingSoftInfo.tvContent.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}

		return convertView;
	}

	public class KingSoftInfo {
		private PercentRelativeLayout layout;
		private ImageView img;
		private ImageView img2;
		private ImageView img1;
		private TextView tvContent;

	}
}
