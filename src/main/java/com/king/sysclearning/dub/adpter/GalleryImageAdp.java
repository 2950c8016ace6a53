/*
 * Supplies rows of audio resource items (VoiceItemBean). setDate stores a non-null list and
 * redraws, and getView inflates gallery_item once per row, keeping its child views in a
 * ListItemView set as the tag. Each row gets one of three background pictures, cycling by
 * position. When the item has both a video number and a cover name, its cover loads from a local
 * file path built from the application's head source, the video number and the cover name.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;

/**
 * 类说明: 音频资源列表
 */
public class GalleryImageAdp extends KingSoftAdp {

    private Context context;
    /**
     * Null until setDate receives a non-null list; getCount reports 0 meanwhile.
     */
    private ArrayList<VoiceItemBean> liBeans;

    public GalleryImageAdp(Context mcontext) {
        this.context = mcontext;
    }

    /**
     * A null argument is ignored; otherwise the caller's list object itself is stored and a redraw
     * requested.
     */
    public void setDate(ArrayList<VoiceItemBean> beans) {
        if (beans != null) {
            this.liBeans = beans;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return liBeans != null ? liBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return liBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView tItemView;
        if (convertView == null) {
            tItemView = new ListItemView();
            convertView = View.inflate(context, R.layout.gallery_item, null);
            tItemView.title = (TextView) convertView.findViewById(R.id.tv_title);
            tItemView.img3 = (SimpleDraweeView) convertView.findViewById(R.id.item_img3);
            tItemView.bg_img = (ImageView) convertView.findViewById(R.id.bg_img);
            tItemView.prantlayout = (PercentRelativeLayout) convertView.findViewById(R.id.prantlayout);
            tItemView.img_layout3 = (PercentRelativeLayout) convertView.findViewById(R.id.img_layout3);
            convertView.setTag(tItemView);
        } else {
            tItemView = (ListItemView) convertView.getTag();
        }
        final int slect = position;
        // Backgrounds cycle every three positions: 0, 3, 6 use bg1, 1, 4 use bg2 and 2, 5 use bg3.
        // Positions are never negative, so one branch always applies and a recycled row always
        // gets a fresh background.
        if (slect % 3 == 0) {
            tItemView.bg_img.setImageResource(R.drawable.grallery_bg1);
        } else if (slect % 3 == 1) {
            tItemView.bg_img.setImageResource(R.drawable.grallery_bg2);
        } else if (slect % 3 == 2) {
            tItemView.bg_img.setImageResource(R.drawable.grallery_bg3);
        }
        VoiceItemBean bean = liBeans.get(slect);
        if (bean != null && bean.getVideoNumber() != null && bean.getVideoCover() != null) {

            String imgUrl = SysApplication.getInstance().getHeadSource() + bean.getVideoNumber() + "/" + bean.getVideoCover();
            Uri imageUri = Uri.parse("file://" + imgUrl);
            if (imgUrl != null && !imgUrl.equals(""))
                tItemView.img3.setImageURI(imageUri);
        } else {
            // a recycled row drops the cover of the item it showed before
            tItemView.img3.setImageURI((Uri) null);
        }
        return convertView;
    }

    /**
     * Holds the child views of one inflated row; stored as its tag and reused when the row is
     * recycled.
     */
    public final class ListItemView { // 自定义控件集合
        public TextView title;
        public SimpleDraweeView img3;
        public ImageView bg_img;
        public PercentRelativeLayout prantlayout, img_layout3;
    }


    /**
     * Keeps a row's holder and position for a click handler; its onClick acts on no view id.
     */
    class Myclick implements View.OnClickListener {
        ListItemView listItemView;
        int slect;

        public Myclick(ListItemView listItem, int position) {
            this.listItemView = listItem;
            this.slect = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }
}
