/*
 * Shows a create-class layout whose button opens PersonalActivity in create-class mode and then
 * closes the current activity; it loads no data.
 */
package com.king.sysclearning.module.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.king.sysclearning.fragment.BaseFragment;
import com.king.sysclearning.module.personal.activity.PersonalActivity;
import com.sz.syslearning.R;

public class PersonalCreateClassFragment extends BaseFragment {

    Unbinder unbinder;

    @Override
    protected void getDataSuccess(Message msg) {

    }

    @Override
    protected void getDatafailed(Message msg) {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Binding is needed for the @OnClick handler to be attached; the result is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_create_classl;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.persionl_creatcalss_btn)
    public void onViewClicked() {
        // Uses the activity field that BaseFragment provides, since none is declared here.
        Intent intent = new Intent(activity, PersonalActivity.class);
        intent.putExtra("intType", PersonalActivity.TYPE_CREATE_CLASS);
        activity.startActivity(intent);
        // Finishing after the launch means pressing back in PersonalActivity does not return to
        // this screen.
        getActivity().finish();
    }
}
