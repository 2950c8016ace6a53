/*
 * Inflates the shared row layout for BaseViewAdapter and keeps its title text and right-hand icon.
 * Subclasses read their bean in bindData and call setRow. The public ViewGroup constructor is
 * required because the adapter creates holders reflectively through it.
 */
package com.king.sysclearning.module.personal.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.sysclearning.module.personal.bean.PersonalBase;
import com.sz.syslearning.R;

/**
 * BaseViewAdapter 的行：item_personal_address 布局（左边名称，右边箭头），子类按数据设置
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected ImageView icon;
    protected TextView title;

    public BaseViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_address, parent, false));
        // The icon id comes from another library's R class, so the inflated layout must contain
        // that id.
        icon = (ImageView) itemView.findViewById(xl.kings.gif.R.id.right_icon);
        title = (TextView) itemView.findViewById(R.id.left_name);
    }

    public abstract void bindData(PersonalBase bean);

    protected void setRow(String name, boolean hasNext) {
        title.setText(name);
        // GONE rather than INVISIBLE, so rows without a next level give up the arrow's space.
        icon.setVisibility(hasNext ? View.VISIBLE : View.GONE);
    }
}
