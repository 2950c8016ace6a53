/*
 * Turns a list of SchoolBean into rows, reusing the address row layout and PersonalAddressHolder,
 * with the school name in the left text view. Row inflation, holder caching and recycling work the
 * same way as in the address adapter. Each row's bean is stored on its title view for click
 * handling.
 */
package com.king.sysclearning.module.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.sysclearning.module.personal.bean.SchoolBean;
import com.king.sysclearning.module.personal.holder.PersonalAddressHolder;
import com.sz.syslearning.R;

import java.util.List;

public class PersonalSchoolAdapter extends android.widget.BaseAdapter {
   
    private Activity context;
    private List<SchoolBean> mDatas;
    private LayoutInflater inflater;

    public PersonalSchoolAdapter(Activity context, List<SchoolBean> the_lists) {
        this.context = context;
        mDatas = the_lists;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	PersonalAddressHolder holder = null;
    	SchoolBean bean = null;
        if (convertView == null) {
            holder=new PersonalAddressHolder();
            convertView = inflater.inflate(R.layout.item_personal_address, null);
            // The icon is looked up and cached but not changed per row; only the title text and
            // tag are refilled.
            holder.icon = (ImageView) convertView.findViewById(xl.kings.gif.R.id.right_icon);
            holder.title = (TextView) convertView.findViewById(R.id.left_name);
            convertView.setTag(holder);
        } else {
        	holder = (PersonalAddressHolder) convertView.getTag();
        }
        bean = mDatas.get(position);
        holder.title.setText(bean.getSchoolName());
        // Stores the SchoolBean on the title view so a handler can map the view back to its
        // school.
        holder.title.setTag(bean);
        return convertView;
    }
}
