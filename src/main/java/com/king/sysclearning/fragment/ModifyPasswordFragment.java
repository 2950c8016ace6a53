/*
 * Lets a signed-in user change their password through three input fields and a confirm button. The
 * three fields share one input filter and one focus listener. Each field also has its own
 * TextWatcher, which rechecks the text with Utils.checkFormatting and stores the result in a flag.
 * setBtnState enables the button only while all three flags are true. Clicking confirm checks that
 * the two new passwords match, then posts the stored user ID and phone with the old and new
 * passwords. On success the saved password is removed and the user is sent to LoginActivity.
 */
package com.king.sysclearning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.king.sysclearning.activity.LoginActivity;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener, InputFilter, View.OnFocusChangeListener {

    private EditText oldPassword;
    private EditText newPassword;
    private EditText newConfirm;
    private Button confirm;
    /**
     * Validity flags written by the watchers and read by setBtnState and onFocusChange. They start
     * false, so the button begins disabled and leaving an untouched field shows its warning.
     */
    private boolean isFormatRight_oldpsw = false;
    private boolean isFormatRight_newpsw = false;
    private boolean isFormatRight_newConfirmPsw = false;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        oldPassword = (EditText) view.findViewById(R.id.et_modify_password_old);
        newPassword = (EditText) view.findViewById(R.id.et_modify_password_new);
        newConfirm = (EditText) view.findViewById(R.id.et_modify_password_new_confirm);
        confirm = (Button) view.findViewById(R.id.btn_modify_password_confirm);

        // The fragment itself is the filter for all three fields, so its filter method limits each
        // of them the same way.
        oldPassword.setFilters(new InputFilter[]{this});
        newPassword.setFilters(new InputFilter[]{this});
        newConfirm.setFilters(new InputFilter[]{this});
        oldPassword.addTextChangedListener(oldpswWatcher);
        newPassword.addTextChangedListener(newpswWatcher);
        newConfirm.addTextChangedListener(confirmpswWatcher);

        oldPassword.setOnFocusChangeListener(this);
        newPassword.setOnFocusChangeListener(this);
        newConfirm.setOnFocusChangeListener(this);

        confirm.setOnClickListener(this);
    }

    TextWatcher oldpswWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The old password is checked with format argument 4, while both new-password fields
            // use 2, so the old password is judged by a different rule.
            isFormatRight_oldpsw = Utils.checkFormatting(s.toString(), 4);
            setBtnState(s);
        }
    };
    TextWatcher newpswWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isFormatRight_newpsw = Utils.checkFormatting(s.toString(), 2);
            setBtnState(s);
        }
    };
    TextWatcher confirmpswWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isFormatRight_newConfirmPsw = Utils.checkFormatting(s.toString(), 2);
            setBtnState(s);
        }
    };

    private void setBtnState(Editable s) {
        // A single failing field keeps the button disabled. For example, a valid old and new
        // password with an invalid confirmation leaves it off.
        if (isFormatRight_oldpsw
                && isFormatRight_newpsw
                && isFormatRight_newConfirmPsw) {
            confirm.setEnabled(true);
        } else {
            confirm.setEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_password;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify_password_confirm:
                // Passing the format check does not prove the two new passwords agree, so they are
                // compared exactly here. On a mismatch no request is sent and a toast asks the
                // user to retype.
                if (newPassword.getText().toString().equals(newConfirm.getText().toString())) {
                    JsonObject data = new JsonObject();
                    data.addProperty("UserID", Utils.sharePreGet(getActivity(), "UserID"));
                    data.addProperty("TelePhone", Utils.sharePreGet(getActivity(), "TelePhone"));
                    data.addProperty("MachineCode", "1234455");
                    data.addProperty("OldPasswrod", oldPassword.getText().toString());
                    data.addProperty("PassWord", newPassword.getText().toString());
                    // The reply is delivered to the handler inherited from BaseFragment, not
                    // returned to this method.
                    new HttpPostRequest(getActivity(), "http://app.example/api/Account/AppModifyPassWord", data, handler, true);
                } else {
                    Toast.makeText(getActivity(), "两次输入的新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void getDataSuccess(Message msg) {
        // Drops the saved password from shared preferences before opening the login screen.
        // Finishing the activity removes this screen from the back stack.
        Utils.sharePreRemo(activity, "PassWord");
        Toast.makeText(activity, "密码修改成功", Toast.LENGTH_SHORT).show();
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    @Override
    protected void getDatafailed(Message msg) {
        Toast.makeText(activity, msg.obj + "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning "" discards the typed text and null accepts it unchanged. A lone space or
        // newline is refused, and so is any edit whose replaced range ends past index 17. For
        // example, typing at the end of an 18-character password gives dend 18, so a nineteenth
        // character is rejected.
        return source.equals(" ") || source.toString().contentEquals("\n") || dend > 17 ? "" : null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Warnings appear only when a field loses focus while the fragment is visible. The check
        // reuses the flag its watcher last computed rather than re-reading the text.
        if (!hasFocus && isVisible()) {
            switch (v.getId()) {
                case R.id.et_modify_password_old:
                    if (!isFormatRight_oldpsw) {
                        Toast.makeText(getActivity(), "旧密码格式不正确", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.et_modify_password_new:
                    if (!isFormatRight_newpsw) {
                        Toast.makeText(getActivity(), "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.et_modify_password_new_confirm:
                    if (!isFormatRight_newConfirmPsw) {
                        Toast.makeText(getActivity(), "请设置6-18位数字、字母密码", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

}
