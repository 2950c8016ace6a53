/*
 * Shows one row per VoicePraiseBean with the user's avatar loaded over HTTP, a score badge, the
 * nickname, the trimmed creation time and a count. Data arrives through setDate, and getView
 * reuses inflated rows through the KingSoftInfo holder kept in each view's tag.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.VoicePraiseBean;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.weight.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;

public class VoiceListAdp extends KingSoftAdp {
    private Context context;
    private ArrayList<VoicePraiseBean> beans;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LayoutInflater listContainer;
    public VoiceListAdp(Context tcontext) {
        this.context = tcontext;
        this.listContainer = LayoutInflater.from(this.context);
        imageLoader = SysApplication.initImageLoader(context,1);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.kingsoft_defalt)
                .showImageForEmptyUri(R.drawable.kingsoft_defalt)
                .showImageOnFail(R.drawable.kingsoft_defalt).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    /**
     * A null list is ignored and the earlier data stays on screen. The list is kept by reference,
     * not copied.
     */
    public void setDate(ArrayList<VoicePraiseBean> tbean) {
        if (tbean != null) {
            this.beans = tbean;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Returning 0 until data arrives keeps getView, which reads beans directly, from running.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        KingSoftInfo info;
        // Inflate and look up the views only for a new row; a recycled row brings its holder in
        // the tag.
        if (convertView == null) {
            info = new KingSoftInfo();
            convertView = listContainer.inflate(R.layout.voice_list_adp, null);
            info.img_photo = (RoundImageView) convertView.findViewById(R.id.img_photo);
            info.img_notilc = (ImageView)convertView.findViewById(R.id.img_notilc);
            info.tv_dub_play_intro = (TextView) convertView.findViewById(R.id.tv_dub_play_intro);
            info.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            info.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(info);
        } else {
            info = (KingSoftInfo) convertView.getTag();
        }

        VoicePraiseBean bean = beans.get(position);
        if (bean != null) {
            imageLoader.displayImage(HttpLoc.IMG_HEAD+bean.getUserImage(), info.img_photo, options);
            int id = R.drawable.good1;
            // Highest threshold first: 92 gives good4, 75 gives good2, and anything below 60 keeps
            // good1.
            if(bean.getTotalScore()>=90){id = R.drawable.good4;}
            else if (bean.getTotalScore()>=80){id = R.drawable.good3;}
            else if (bean.getTotalScore()>=60){id = R.drawable.good2;}
            else {id = R.drawable.good1;}
            info.img_notilc.setBackgroundResource(id);
            info.tv_dub_play_intro.setText(""+bean.getNickName());
            String time = "";
            // Cuts the time at its last colon, so "12:30:45" becomes "12:30" and the seconds are
            // dropped. A null time leaves the field empty.
            if(bean.getCreateTime()!=null){time = bean.getCreateTime().substring(0, bean.getCreateTime().lastIndexOf(":"));}
            info.tv_time.setText(""+time);
            // The "" prefix makes setText take a String, so the count is shown as text rather than
            // treated as a resource id.
            info.tv_num.setText(""+bean.getNumberOfOraise());
        }
        return convertView;
    }


    public final class KingSoftInfo {
        private RoundImageView img_photo;
        private ImageView img_notilc;
        private TextView tv_dub_play_intro;
        private TextView tv_time;
        private TextView tv_num;
    }

}
