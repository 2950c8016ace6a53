/*
 * Looks up a class by an eight-character invitation code and leads the user into joining it. The
 * confirm button validates the code and posts it, with replies going to mHandler. On success
 * mHandler opens JoinClassAty with the parsed teacher info and the code, then closes the current
 * activity. getDataSuccess parses a ClassInfo reply and asks in a dialog whether to join that
 * school and class. getDatafailed shows the tips text.
 */
package com.king.sysclearning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.activity.JoinClassAty;
import com.king.sysclearning.bean.ClassInfo;
import com.king.sysclearning.dub.Bean.TeacherInfoBean;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.utils.KingSoftParasJson;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.widght.Toast_Util;
import com.zenmerio.syslearning.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchClassFragment extends BaseFragment implements View.OnClickListener {

    private TextView tips;
    private EditText input;
    private Button confirm;
    /**
     * Serves both as the input filter limit and as the minimum in the length check, so a sent code
     * is exactly 8 characters.
     */
    private final int Max_Char_Length = 8;
    /**
     * Raw JSON of the last class offered in the join dialog.
     */
    private String classInfoJson;
    private TeacherInfoBean infoBean;


    @Override
    protected void getDataSuccess(Message msg) {
        // Tips are hidden on success and shown on failure, so they reflect only the latest reply.
        tips.setVisibility(View.GONE);
        try {
            // A null or empty reply shows no dialog.
            if (msg.obj != null && !msg.obj.toString().equals("")) {
                JSONObject data = new JSONObject(msg.obj.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<ClassInfo>() {
                }.getType();
                ClassInfo classInfo = gson.fromJson(data.toString(), type);
                classInfoJson = msg.obj.toString();
                String tipsText = "是否加入" + classInfo.getSchoolName()
                        + classInfo.getClassName() + "?";
                // The dialog reports the user's choice through mHandler, the same handler that
                // receives the search replies.
                DialogUtil.createCommonDialog(
                        activity,
                        tipsText,
                        activity.getResources().getString(
                                R.string.str_not_join),
                        activity.getResources().getString(
                                R.string.str_confirm_join), mHandler);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void getDatafailed(Message msg) {
        tips.setVisibility(View.VISIBLE);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x100001: {
                    String str = (String) msg.obj;
                    // A reply that parses to null does nothing. Otherwise the teacher info and the
                    // typed code travel to JoinClassAty in one bundle, and the current activity is
                    // finished so back does not return to the search.
                    infoBean = (TeacherInfoBean) KingSoftParasJson.getObjectByJson(str, TeacherInfoBean.class);
                    if (infoBean != null) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(activity, JoinClassAty.class);
                        bundle.putSerializable("Bean", infoBean);
                        bundle.putString("id", input.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        activity.finish();
                    }
                }
                break;
                case 0x100002:
                case 0x100003:
                // These codes all toast the reply text. Appending "" makes a null text show as the
                // word null.
                case 0x100004: {
                    String sp = (String) msg.obj;
                    Toast_Util.ToastString(activity, sp + "");
                }
                break;
                case 0x100036: {
                    // Passes only the code, without teacher info, and leaves this screen open.
                    Intent intent = new Intent(activity, JoinClassAty.class);
                    intent.putExtra("id", input.getText().toString());
                    startActivity(intent);
                }
                break;
            }
        }
    };

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tips = (TextView) view.findViewById(R.id.tv_search_class_tips);
        input = (EditText) view.findViewById(R.id.et_search_class_input);
        confirm = (Button) view.findViewById(R.id.btn_search_class_confirm);

        tips.setVisibility(View.GONE);
        confirm.setOnClickListener(this);
        InputFilter lengthFilter = new InputFilter.LengthFilter(Max_Char_Length);
        input.setFilters(new InputFilter[]{lengthFilter});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_class_confirm:
                if (input.getText() == null
                        || input.getText().toString().trim().equals("")) {
                    Toast_Util.ToastString(activity, "邀请码不能为空");
                } else if (input.getText().length() < Max_Char_Length) {
                    Toast_Util.ToastString(activity, "邀请码码格式不正确");
                } else {
                    JsonObject data = new JsonObject();
                    // The invitation code is sent under the UserID key of the request body.
                    data.addProperty("UserID", input.getText().toString());
                    new HttpPostRequest(activity, HttpLoc.HTTP_HEAD
                            + HttpLoc.GETCLASSINFO, data, mHandler, true);
                }
                break;

            default:
                break;
        }
    }

}
