/*
 * Lets the user pick a school from a list shipped as a JSON asset, filtered by the saved region
 * and a search box. initView loads every school into memory once. After that, search rebuilds the
 * visible list and a fresh adapter on each text change. A row tap saves the school's id and name
 * to preferences and returns the name to the caller. The adapter maps SchoolBean rows to
 * SchoolViewHolder, and this activity receives their taps through OnItemListener.
 */
package com.king.sysclearning.module.personal.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.activity.BaseActivity;
import com.king.sysclearning.module.personal.adapter.BaseViewAdapter;
import com.king.sysclearning.module.personal.adapter.OnItemListener;
import com.king.sysclearning.module.personal.bean.PersonalBase;
import com.king.sysclearning.module.personal.bean.SchoolBean;
import com.king.sysclearning.module.personal.holder.SchoolViewHolder;
import com.king.sysclearning.module.personal.weigets.SearchEditText;
import com.king.sysclearning.utils.Utils;
import com.sz.syslearning.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择学校：列出所选地区（AddressID）的学校，可按名称搜索；学校数据随应用发布（assets/personal/schools.json）。
 * 选中后保存 SchoolID、SchoolName 并带回 school
 */
public class PersonalSchoolActivity extends BaseActivity implements OnItemListener {

    /**
     * Asset path read once in initView; the file must hold a JSON array of school objects.
     */
    public static final String SCHOOL_ASSET = "personal/schools.json";

    ImageButton ibPersonalCenterBack;
    TextView tvPersonalCenterName;
    PercentRelativeLayout topview;
    SearchEditText searchEdit;
    RecyclerView lvPersonalCenterContent;

    private List<SchoolBean> schools = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_personal_school;
    }

    @Override
    protected void createHandler() {
        handler = new Handler();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        tvPersonalCenterName.setText("选择学校");
        lvPersonalCenterContent.setLayoutManager(new LinearLayoutManager(this));
        // If the asset cannot be opened or parsed, the error is only printed and schools keeps its
        // empty initial list, so the screen shows no rows instead of failing.
        try {
            Reader reader = new InputStreamReader(getAssets().open(SCHOOL_ASSET), "UTF-8");
            schools = new Gson().fromJson(reader, new TypeToken<List<SchoolBean>>() {
            }.getType());
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
        // Runs once so the list is filled before any typing.
        search();
    }

    /**
     * 所选地区内名称含搜索词的学校；没有选过地区时在全部学校中查找
     */
    private void search() {
        // Read on every search, so a region saved elsewhere applies the next time search runs.
        String areaId = Utils.sharePreGet(this, "AddressID");
        String key = searchEdit.getText().toString().trim();
        List<PersonalBase> list = new ArrayList<>();
        for (SchoolBean bean : schools) {
            // A null region skips the area check. An empty trimmed key is contained in every name,
            // so an empty box lists every school in the area.
            if ((areaId == null || areaId.equals(bean.getAreaID())) && bean.getSchoolName().contains(key)) {
                list.add(bean);
            }
        }
        // Builds a new adapter on each call rather than updating the old one; the rule table sends
        // every SchoolBean to SchoolViewHolder.
        HashMap<Class, Class> rules = new HashMap<>();
        rules.put(SchoolBean.class, SchoolViewHolder.class);
        BaseViewAdapter adapter = new BaseViewAdapter(this, list, rules);
        adapter.setItemClickListener(this);
        lvPersonalCenterContent.setAdapter(adapter);
    }

    /**
     * The back button closes the screen, and the right-hand icon reruns search with the current
     * text.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_personal_center_back:
                onKeyCaccel();
                break;
            case R.id.icon_right:
                search();
                break;
        }
    }

    @Override
    public void onItemClick(Object object) {
        // Only school rows carry data to save; other objects are ignored.
        if (object instanceof SchoolBean) {
            SchoolBean bean = (SchoolBean) object;
            Utils.sharePreSave(this, "SchoolID", bean.getSchoolID());
            Utils.sharePreSave(this, "SchoolName", bean.getSchoolName());
            Intent data = new Intent();
            data.putExtra("school", bean.getSchoolName());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onItemLongClick(Object object) {
    }

    @Override
    public void onItemClick(Object object, int childIndex) {
    }

    @Override
    protected void onKeyCaccel() {
        finish();
    }
}
