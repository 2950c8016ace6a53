/*
 * Shows the personal profile screen: a three-row menu whose taps open the textbook, region and
 * school pickers, plus a create-class prompt fragment. initFragment reads intType, so initParams
 * must have run before it. A launch with the create-class type jumps straight to the school
 * picker. Otherwise, the prompt fragment appears only when no class number is saved. onResume
 * refreshes the list so changed values show on return.
 */
package com.king.sysclearning.module.personal.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.sysclearning.activity.BaseFragmentActivity;
import com.king.sysclearning.activity.SelectCourseActivity;
import com.king.sysclearning.module.personal.adapter.PersonalAdapter;
import com.king.sysclearning.module.personal.bean.PersonalBean;
import com.king.sysclearning.module.personal.fragment.PersonalCreateClassFragment;
import com.king.sysclearning.utils.Utils;
import com.sz.syslearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料：更换教材、所在地区、所在学校；还没有班级时下方提示创建班级。
 * intType 为 10087（从创建班级提示进入）时先去选择学校
 */
public class PersonalActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Launch value of intType meaning the screen was entered from the create-class prompt;
     * initFragment then opens the school picker instead of switching in the prompt fragment.
     */
    public static final int TYPE_CREATE_CLASS = 10087;

    private PersonalAdapter adapter;
    private List<PersonalBean> rows = new ArrayList<>();
    private PersonalCreateClassFragment createClassFragment;
    private int intType;

    @Override
    protected void initParams() {
        // Defaults to 0 when the extra is absent, which counts as a normal entry.
        intType = getIntent().getIntExtra("intType", 0);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_personal;
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.fl_personal_container;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_personal_center_name)).setText("个人资料");
        findViewById(R.id.ib_personal_center_back).setOnClickListener(this);
        // The third argument flags a gap above the row, so the first two rows get one and the
        // school row does not. onItemClick dispatches on the title resource id, so each title must
        // be unique in this list.
        rows.add(new PersonalBean(R.drawable.personal_icon_course, R.string.personal_change_book, true));
        rows.add(new PersonalBean(R.drawable.personal_icon_address, R.string.personal_address, true));
        rows.add(new PersonalBean(R.drawable.personal_icon_school, R.string.personal_school, false));
        ListView list = (ListView) findViewById(R.id.lv_personal_content);
        adapter = new PersonalAdapter(this, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void initFragment() {
        createClassFragment = new PersonalCreateClassFragment();
        // An absent or empty saved ClassNum means the user has no class yet.
        String classNum = Utils.sharePreGet(this, "ClassNum");
        // This branch wins even when no class number exists, and in that case the prompt fragment
        // is not shown.
        if (intType == TYPE_CREATE_CLASS) {
            startActivity(new Intent(this, PersonalSchoolActivity.class));
        } else if (classNum == null || classNum.equals("")) {
            switchFragment(createClassFragment);
        }
    }

    @Override
    protected void createHandler() {
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更换教材后显示新的教材名称
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Branches on the row's string resource id rather than its position, so reordering rows in
        // initView still opens the same screens. A title with no case does nothing.
        switch (rows.get(position).getTitle()) {
            case R.string.personal_change_book:
                startActivity(new Intent(this, SelectCourseActivity.class));
                break;
            case R.string.personal_address:
                startActivity(new Intent(this, PersonalAddressActivity.class));
                break;
            case R.string.personal_school:
                startActivity(new Intent(this, PersonalSchoolActivity.class));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener, so any click here closes the
        // screen.
        onKeyCaccel();
    }

    @Override
    protected void onKeyCaccel() {
        finish();
    }
}
