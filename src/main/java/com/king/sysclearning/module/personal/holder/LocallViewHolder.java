/*
 * Row for final-level districts: it shows the name without an arrow because no further level
 * exists, and it binds only AddressBackBean values.
 */
package com.king.sysclearning.module.personal.holder;

import android.view.ViewGroup;

import com.king.sysclearning.module.personal.bean.AddressBackBean;
import com.king.sysclearning.module.personal.bean.PersonalBase;

/**
 * 最后一级地区（区县）的一行
 */
public class LocallViewHolder extends BaseViewHolder {

    /**
     * Required for BaseViewAdapter's reflective creation.
     */
    public LocallViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void bindData(PersonalBase bean) {
        if (bean instanceof AddressBackBean) {
            setRow(((AddressBackBean) bean).getCodeName(), false);
        }
    }
}
