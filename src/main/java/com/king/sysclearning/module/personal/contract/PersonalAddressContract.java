package com.king.sysclearning.module.personal.contract;

import com.king.sysclearning.module.personal.adapter.BaseViewAdapter;
import com.king.sysclearning.module.personal.bean.PersonalBase;

import java.util.List;

/**
 * 地区选择：View 显示一级地区，Presenter 取出这一级的数据
 */
public interface PersonalAddressContract {

    interface View {
        void setList(List<PersonalBase> list);

        Presenter getPresenter();

        BaseViewAdapter getAdapter(List<PersonalBase> list);
    }

    interface Presenter {
        /**
         * @param type 0 省，1 地市，2 区县
         * @param id   上一级的编码（省一级为 null）
         */
        void getDataList(int type, String id);
    }
}
