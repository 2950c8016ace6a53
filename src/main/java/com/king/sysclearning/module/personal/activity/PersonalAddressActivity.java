/*
 * Walks the user through a three-level region choice by putting one list fragment per level into a
 * single container. onCreate adds the province level only on a fresh start. openAddress records
 * the chosen parent's name and replaces the level, adding a back-stack entry. selectLocal joins
 * the two stored names with the final name, saves the result to preferences and returns it to the
 * caller. The names array survives recreation through the saved instance state.
 */
package com.king.sysclearning.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.king.sysclearning.activity.BaseFragmentActivity;
import com.king.sysclearning.module.personal.bean.AddressBackBean;
import com.king.sysclearning.module.personal.fragment.PersonalAddressFragment;
import com.king.sysclearning.utils.Utils;
import com.sz.syslearning.R;

/**
 * 选择地区：省、地市、区县逐级选择，每一级一个 PersonalAddressFragment，返回键回到上一级。
 * 选好区县后保存（AddressID、Address）并带回 address、addressId
 */
public class PersonalAddressActivity extends BaseFragmentActivity {

    /** 已选的省、地市名称 */
    private String[] names = new String[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the fragment manager restores the existing levels itself, so adding the
        // first level again would stack a duplicate; only the chosen names need restoring.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(getFragmentContentId(), PersonalAddressFragment.getInstance(0, null))
                    .commit();
        } else {
            names = savedInstanceState.getStringArray("names");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("names", names);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_personal_address;
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.fl_personal_address;
    }

    @Override
    protected void initFragment() {
    }

    @Override
    protected void createHandler() {
        handler = new Handler();
    }

    @Override
    protected void initView() {
    }

    /**
     * 打开下一级
     *
     * @param type 下一级：1 地市，2 区县
     * @param code 选中的上一级编码
     * @param name 选中的上一级名称
     */
    public void openAddress(int type, String code, String name) {
        // type is 1 or 2, so the province name lands in slot 0 and the city name in slot 1; for
        // example, opening the cities of a chosen province stores its name at names[0].
        names[type - 1] = name;
        getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContentId(), PersonalAddressFragment.getInstance(type, code))
                .addToBackStack(null)
                .commit();
    }

    /**
     * 选好了最后一级
     */
    public void selectLocal(AddressBackBean bean) {
        // Expects both earlier levels to have been chosen; for example, names A and B with
        // district C give the address "ABC".
        String address = names[0] + names[1] + bean.getCodeName();
        Utils.sharePreSave(this, "AddressID", bean.getID());
        Utils.sharePreSave(this, "Address", address);
        Intent data = new Intent();
        data.putExtra("address", address);
        data.putExtra("addressId", bean.getID());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onKeyCaccel() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // Each deeper level is one back-stack entry, so back steps up one level. At the province
        // level there is no entry, and the screen closes without a result.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }
}
