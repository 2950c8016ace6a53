/*
 * Supplies rows of action-guide entries (ActionBean) to a list view. setDate stores the list and
 * asks for a redraw, and getCount and getItem read that list. getView inflates a row once and
 * recycles it afterwards, keeping its child views in a KingSoftInfo holder set as the view tag.
 * Each row loads the entry's image through a shared loader, shows its title and content, and
 * switches icon, background and text colours on the bean's state flag, while view1 is shown only
 * on the first row.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.ActionBean;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.weight.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;

/*******
 * 类说明:动作指引数据adp
 */
public class ActionListAdp extends KingSoftAdp {
    private Context context;
    /**
     * Null until setDate receives a non-null list; until then getCount reports 0 and getItem
     * returns null.
     */
    private ArrayList<ActionBean> beans;
    private LayoutInflater listContainer; // 视图容器
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ActionListAdp(Context tcontext) {
       this.context=tcontext;
        listContainer = LayoutInflater.from(context);
        // The loader and the display options below are built once per adapter and reused by every
        // getView call; the same default drawable covers loading, an empty URI and a failed load.
        imageLoader = SysApplication.initImageLoader(context, 1);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.kingsoft_defalt) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.kingsoft_defalt) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.kingsoft_defalt) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build();
    }

    /**
     * A null argument is ignored and the previous data stays; otherwise the caller's list object
     * itself is stored, not a copy.
     */
    public void setDate(ArrayList<ActionBean> tbean) {
        if (tbean != null) {
            this.beans = tbean;
            this.notifyDataSetChanged();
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
        // The id is the position itself, so an entry's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KingSoftInfo info;
        // Child views are looked up only for a freshly inflated row; a recycled row gets them back
        // from its tag, which works only because setTag runs right after inflation.
        if (convertView == null) {
             info = new KingSoftInfo();
            convertView = listContainer.inflate(R.layout.action_list_item, null);
            info.view1 = convertView.findViewById(R.id.view1);
            info.img_photo = (RoundImageView) convertView.findViewById(R.id.img_bg2);
            info.img_connect = (ImageView) convertView.findViewById(R.id.img_connect);
            info.title_layout = (PercentRelativeLayout) convertView.findViewById(R.id.title_layout);
            info.tv_dub_play_intro = (TextView) convertView.findViewById(R.id.tv_title);
            info.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(info);
        } else {
             info = (KingSoftInfo) convertView.getTag();
        }
        ActionBean bean = beans.get(position);

        // Both branches set visibility because rows are recycled: a view first drawn at position 0
        // can later show position 5, and the reverse.
        if (position != 0){
            info.view1.setVisibility(View.GONE);
        }else {
            info.view1.setVisibility(View.VISIBLE);
        }
        if (bean != null) {
            // The image address is HttpLoc.IMG_HEAD followed by the bean's image name, loaded with
            // the shared options.
            imageLoader.displayImage(HttpLoc.IMG_HEAD + bean.getImage(), info.img_photo, options);
            info.tv_dub_play_intro.setText(bean.getTitle() + "");
            info.tv_content.setText(bean.getContent() + "");
            // Every style attribute is set in both branches so a recycled row never keeps the
            // other state's look; INVISIBLE rather than GONE keeps the icon's space, so the row
            // layout does not shift between states.
            if (bean.isState()) {
                info.img_connect.setVisibility(View.VISIBLE);
                info.title_layout.setBackgroundResource(R.drawable.connect_action_bg);
                info.tv_dub_play_intro.setTextColor(context.getResources().getColor(zty.composeaudio.R.color.white));
                info.tv_content.setTextColor(context.getResources().getColor(zty.composeaudio.R.color.white));
            } else {
                info.img_connect.setVisibility(View.INVISIBLE);
                info.title_layout.setBackgroundResource(R.drawable.no_connect_action_bg);
                info.tv_dub_play_intro.setTextColor(context.getResources().getColor(R.color.blue_voice));
                info.tv_content.setTextColor(context.getResources().getColor(R.color.black1));
            }
        }
        return convertView;
    }

    /**
     * Holds the child views of one inflated row, stored as that row's tag and fetched again when
     * the row is recycled.
     */
    public final class KingSoftInfo {
        private View view1;
        private RoundImageView img_photo;
        private ImageView img_connect;
        private TextView tv_dub_play_intro;
        private TextView tv_content;
        private PercentRelativeLayout title_layout;
    }
}
