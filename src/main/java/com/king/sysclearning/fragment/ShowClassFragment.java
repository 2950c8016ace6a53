/*
 * Shows the school and class a user has joined. The data is a JSON string passed in through
 * setInfo before the view is built. initView parses that string into a ClassInfo and writes both
 * names into the two labels. The data callbacks from BaseFragment are left empty.
 */
package com.king.sysclearning.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.bean.ClassInfo;
import com.zenmerio.syslearning.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowClassFragment extends BaseFragment {

    private TextView joinedSchool;
    private TextView joinedClass;

    private String info;

    /**
     * Must be called before initView runs. A later call changes the field but does not refresh the
     * labels.
     */
    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show_class;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        joinedSchool = (TextView) view.findViewById(R.id.tv_show_school);
        joinedClass = (TextView) view.findViewById(R.id.tv_show_class);

        // A null or empty info skips parsing, so both labels keep the text from the layout.
        if (info != null && !info.equals("")) {
            try {
                // Parsing with JSONObject first sends malformed JSON into the JSONException
                // branch, which leaves the labels untouched. The object is then turned back into
                // text for Gson to map onto ClassInfo.
                JSONObject data = new JSONObject(info);
                Gson gson = new Gson();
                ClassInfo classInfo = gson.fromJson(data.toString(), new TypeToken<ClassInfo>() {
                }.getType());

                joinedSchool.setText("学校：" + classInfo.getSchoolName());
                joinedClass.setText("班级：" + classInfo.getClassName());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void getDataSuccess(Message msg) {

    }

    @Override
    protected void getDatafailed(Message msg) {

    }
}
