/*
 * Row that shows a province or city with the next-level arrow, or a school without it. Any other
 * bean leaves the row unchanged. PersonalSchoolActivity maps every SchoolBean to this holder.
 */
package com.king.sysclearning.module.personal.holder;

import android.view.ViewGroup;

import com.king.sysclearning.module.personal.bean.AddressBean;
import com.king.sysclearning.module.personal.bean.PersonalBase;
import com.king.sysclearning.module.personal.bean.SchoolBean;

/**
 * 可继续选择的一行：省、地市（带箭头），或学校
 */
public class SchoolViewHolder extends BaseViewHolder {

    public SchoolViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void bindData(PersonalBase bean) {
        if (bean instanceof AddressBean) {
            setRow(((AddressBean) bean).getCodeName(), true);
        } else if (bean instanceof SchoolBean) {
            setRow(((SchoolBean) bean).getSchoolName(), false);
        }
    }
}
