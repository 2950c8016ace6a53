/*
 * Supplies one level of the region picker from a bundled JSON asset that is parsed once and cached
 * for the process. getDataList keeps the entries whose parent matches the level's parent code and
 * hands them to the view. Levels 0 and 1 pass the parsed AddressBean objects; level 2 and above
 * wraps each entry as AddressBackBean so the view treats it as final.
 */
package com.king.sysclearning.module.personal.impl;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.module.personal.bean.AddressBackBean;
import com.king.sysclearning.module.personal.bean.AddressBean;
import com.king.sysclearning.module.personal.bean.PersonalBase;
import com.king.sysclearning.module.personal.contract.PersonalAddressContract;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区数据随应用发布：assets/personal/address.json，每项 {ID, CodeName, ParentID}，省的 ParentID 为 "0"。
 * 省、地市给出 AddressBean（可进入下一级），区县给出 AddressBackBean（最后一级）
 */
public class PersonalAddressImpl implements PersonalAddressContract.Presenter {

    public static final String ADDRESS_ASSET = "personal/address.json";
    private static final String PROVINCE_PARENT = "0";
    /**
     * Static, so the parsed list is shared by every instance; it stays null until a read succeeds.
     */
    private static List<AddressBean> addresses;

    private PersonalAddressContract.View view;

    public PersonalAddressImpl(PersonalAddressContract.View view) {
        this.view = view;
    }

    @Override
    public void getDataList(int type, String id) {
        // Requires the view to be a Fragment attached to an activity; otherwise the cast fails.
        List<AddressBean> all = getAddresses(((Fragment) view).getActivity());
        // Level 0 ignores id and uses the province parent code; for example, getDataList(1, X)
        // lists the entries whose ParentID equals X.
        String parent = type == 0 ? PROVINCE_PARENT : id;
        List<PersonalBase> list = new ArrayList<>();
        for (AddressBean bean : all) {
            if (bean.getParentID().equals(parent)) {
                if (type >= 2) {
                    list.add(new AddressBackBean(bean.getID(), bean.getCodeName(), bean.getParentID()));
                } else {
                    list.add(bean);
                }
            }
        }
        view.setList(list);
    }

    /**
     * Synchronized so concurrent first calls parse the asset once. A failed read returns an empty
     * list without caching it, so the next call tries again.
     */
    private static synchronized List<AddressBean> getAddresses(Context context) {
        if (addresses == null) {
            try {
                Reader reader = new InputStreamReader(context.getAssets().open(ADDRESS_ASSET), "UTF-8");
                addresses = new Gson().fromJson(reader, new TypeToken<List<AddressBean>>() {
                }.getType());
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
        return addresses;
    }
}
