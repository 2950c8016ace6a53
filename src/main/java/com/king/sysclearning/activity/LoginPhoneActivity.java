/*
 * Logs a user in with a phone number and an SMS code. Typing in either field runs setBtnState,
 * which checks the number (type 0) or the code (type 3) and enables the code button and the login
 * button. Tapping the code button stores the number in beforeNum and posts it to the code service;
 * the reply on verCodeHandler starts a 60-second countdown on that button. Login posts the number
 * and code only while the number still matches beforeNum, and the reply on handler saves the user
 * data to shared preferences and opens MainActivity on its main page.
 */
package com.king.sysclearning.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.king.sysclearning.bean.UserInfor;
import com.king.sysclearning.dao.PurchaseInfoDao;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.fragment.MainFragment;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.MyCountDownTimer;
import com.king.sysclearning.utils.Statistics;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import org.json.JSONObject;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener, InputFilter {
    private String TAG = LoginPhoneActivity.class.getSimpleName();
    private EditText et_username;
    private EditText et_psw;
    private Button btn_login, tv_timer;
    private TextView tv_getBack_psw;
    private TextView tv_register;
    private SimpleDraweeView topImg;

    /**
     * Both flags start false, so the login button stays disabled until each field has passed
     * Utils.checkFormatting at least once.
     */
    private boolean isFormatRight_username = false;
    private boolean isFormatRight_verifyCode = false;
    private boolean isCounting;

    /**
     * Number that the last code request was sent for; login is refused when the number field no
     * longer equals it.
     */
    private String beforeNum = "";

    private MyCountDownTimer timer;

    @Override
    protected int getContentViewId() {
        return R.layout.login_phone;
    }

    /**
     * 创建Handler.Callback 并重写handlerMessage()
     */
    @Override
    protected void createHandler() {
        // Messages with what 1048577 carry the login reply as JSON in obj; any other what has its
        // obj shown as a toast. Returning false lets the Handler also run its own handleMessage.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1048577) {
                    try {
                        JSONObject data = new JSONObject(msg.obj + "");
                        // Gson maps the reply onto UserInfor. A parse error in either step lands
                        // in the catch and shows a failure toast, and a null result leaves the
                        // user on this screen.
                        UserInfor userInfor = new Gson().fromJson(data.toString(), UserInfor.class);
                        Log.i(TAG, data.toString());
                        Intent intent = new Intent();
                        if (userInfor != null) {
                            Log.i("LoginActivity--handler", "userInfor: " + userInfor.toString());
                            new PurchaseInfoDao().cover(userInfor.getComboInfo());
                            Utils.sharePreSave(getApplicationContext(), "ClassNum", userInfor.getClassNum());
                            // UserName and PassWord come from the two input fields, not from the
                            // reply; initView reads UserName back to prefill the number next time.
                            Utils.sharePreSave(getApplicationContext(), "UserName", et_username.getText().toString());
                            Utils.sharePreSave(getApplicationContext(), "PassWord", et_psw.getText().toString());
                            Utils.sharePreSave(getApplicationContext(), "UserID", userInfor.getUserID());
                            Utils.sharePreSave(getApplicationContext(), "TelePhone", userInfor.getTelePhone());
                            Utils.sharePreSave(getApplicationContext(), "NickName",userInfor.getNickName());
                            Utils.sharePreSave(getApplicationContext(), "UserImage", userInfor.getUserImage());
                            Utils.sharePreSave(getApplicationContext(), "UserNum", userInfor.getUserNum());
                            intent.setClass(LoginPhoneActivity.this, MainActivity.class);
                            Bundle bundle = new Bundle();
                            // MainActivity.onNewIntent compares FragmentPage with MainFragment's
                            // simple name to refresh and show that page.
                            bundle.putString("FragmentPage", MainFragment.class.getSimpleName());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // finish removes the login screen, so pressing back on the main page
                            // does not return here.
                            finish();
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.createNomedia(Configure.folder_Root);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending message and Runnable on handler, including the countdown that
        // AgainSendCode keeps reposting, so it cannot touch tv_timer after the screen is gone.
        handler.removeCallbacksAndMessages(null);// 停止验证码倒计时
    }

    @Override
    protected void onKeyCaccel() {
        exitApplication();
    }

    @Override
    protected void initView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_psw = (EditText) findViewById(R.id.et_verifyCode);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_getBack_psw = (TextView) findViewById(R.id.tv_getBack_psw);
        tv_getBack_psw.setOnClickListener(this);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        tv_timer = (Button) findViewById(R.id.tv_timer);
        tv_timer.setOnClickListener(this);
        topImg = (SimpleDraweeView) findViewById(R.id.iv_login_img);

        // The top image depends on which app ID string resource matches; if neither matches, the
        // default image is used.
        if("YOUR_APP_ID".equals(getResources().getString(R.string.appid_gz))){
            topImg.setImageURI(Uri.parse("res://drawable/" + R.drawable.ic_biw_img_gz_main));
        }else if("YOUR_APP_ID".equals(getResources().getString(R.string.appid_bj))){
            topImg.setImageURI(Uri.parse("res://drawable/" + R.drawable.ic_biw_img_bj_main));
        }else{
            topImg.setImageURI(Uri.parse("res://drawable/" + R.drawable.ic_biw_img_main));
        }

        // The watchers are attached before the text is restored below, so each setText there runs
        // setBtnState and the buttons reflect the restored values.
        et_username.addTextChangedListener(watcher_username);
        et_psw.addTextChangedListener(watcher_psw);
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, a number that has not passed the format check gets a warning
                // toast.
                if (!hasFocus) {
                    if (et_username.getText() != null) {
                        if (!isFormatRight_username) {
                            Toast.makeText(getApplicationContext(), R.string.wrong_username, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.null_username, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // A number saved by a previous login is put back and the field is focused.
        String userName = Utils.sharePreGet(mContext, "UserName");
        if (userName != null) {
            et_username.setText(userName);
            et_username.requestFocus();
        }
        btn_login.setOnClickListener(this);
        tv_getBack_psw.setOnClickListener(this);
        // Without a username extra, values under the lower-case keys username and psw are restored
        // and overwrite the UserName value set above when present. With the extra, only the number
        // is replaced by it.
        if (getIntent().getStringExtra("username") == null) {
            String username = Utils.sharePreGet(getApplicationContext(), "username");
            String psw = Utils.sharePreGet(getApplicationContext(), "psw");
            if (username != null) {
                et_username.setText(username);
            }
            if (psw != null) {
                et_psw.setText(psw);
            }
        } else {
            et_username.setText(getIntent().getStringExtra("username"));
        }
    }

    /**
     * 参数为监听的文本，flag 标记
     */
    private void setBtnState(Editable s, int flag) {

        // flag selects which field changed: 0 rechecks the number and the code button, 3 rechecks
        // the code, and any other value only recomputes the login button.
        switch (flag) {
        case 0:// 用户名
            // A new timer of 60 seconds with 1-second ticks is built on each number edit;
            // timerHandler is passed to it and treats what 0 as the end of the countdown.
            timer = new MyCountDownTimer(tv_timer, 60 * 1000, 1000, timerHandler);
            if (timer == null) {
                isCounting = false;
            }

            // 检查用户名格式
            isFormatRight_username = Utils.checkFormatting(s.toString(), flag);

            // While a countdown runs, the code button is left as it is; otherwise it is enabled
            // only for a well-formatted number.
            if (!isCounting) {
                if (!isFormatRight_username) {
                    tv_timer.setEnabled(false);
                } else {
                    tv_timer.setEnabled(true);
                }
            }

            break;
        case 3:// 手机验证码
            // 检查验证码格式
            isFormatRight_verifyCode = Utils.checkFormatting(s.toString(), flag);
            break;
        default:
            break;
        }

        // Login is enabled only when both flags are true. For example, a valid number with a badly
        // formatted code leaves it disabled, and fixing the code then enables it.
        if (isFormatRight_username && isFormatRight_verifyCode) {
            btn_login.setEnabled(true);
        } else {
            btn_login.setEnabled(false);
        }

    }

    /**
     * 监听用户名EditText
     */
    TextWatcher watcher_username = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit of the number, including the setText calls in initView, rechecks with
            // type 0.
            setBtnState(s, 0);
        }
    };

    /**
     * 监听验证码EditText
     */
    TextWatcher watcher_psw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit of the code rechecks with type 3.
            setBtnState(s, 3);
        }
    };

    /**
     * 过滤空格、换行，并限制长度
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning null keeps the typed text and returning an empty string drops it. Input that
        // is exactly a space or a newline is dropped. So is any edit whose replaced range ends
        // after index 17, which stops single-character typing once 18 characters are present.
        if (!source.equals(" ") && !source.toString().contentEquals("\n") && dend <= 17) {
            return null; /* keep original */
        } else {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            case R.id.btn_login:

                Statistics.onEvent(LoginPhoneActivity.this, "btn_login");

                // The code was sent to beforeNum, so login goes ahead only if the field still
                // holds exactly that number.
                if (et_username.getText().toString().equals(beforeNum)) {
                    JsonObject data = new JsonObject();
                    // 使用验证码登录
                    String url = HttpLoc.CODELOGIN;
                    data.addProperty("Phone", et_username.getText().toString());
                    data.addProperty("MessageCode", et_psw.getText().toString());

                    // The reply arrives on handler, whose 1048577 branch finishes the login.
                    new HttpPostRequest(LoginPhoneActivity.this, url, data, handler, true);
                } else {
                    Toast.makeText(LoginPhoneActivity.this, "请输入刚才获取验证码的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_getBack_psw:
                // Both links open LoginActivity and pass the number as the username extra only if
                // it passes the type 0 check.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                if (Utils.checkFormatting(et_username.getText().toString(), 0)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("username", et_username.getText().toString());
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                break;
            case R.id.tv_register:
                Intent intent_2 = new Intent(getApplicationContext(), LoginActivity.class);
                if (Utils.checkFormatting(et_username.getText().toString(), 0)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("username", et_username.getText().toString());
                    intent_2.putExtras(bundle);
                }
                startActivity(intent_2);
                break;
            case R.id.tv_timer:
                Statistics.onEvent(LoginPhoneActivity.this, "btn_login_get_code");

                // beforeNum is set before the request is sent, so the login check compares against
                // the number the code was requested for, even if the request later fails.
                if (isFormatRight_username) {
                    beforeNum = et_username.getText().toString();
                    try {
                        JsonObject data = new JsonObject();
                        data.addProperty("TelePhone", beforeNum);

                        String url = HttpLoc.GETCODE;
                        // The reply goes to verCodeHandler, which starts the countdown when what
                        // is 1048577.
                        new HttpPostRequest(LoginPhoneActivity.this, url, data, verCodeHandler, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(LoginPhoneActivity.this, R.string.wrong_username, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送短信验证码的 Handler.Callback 对象
     */
    Handler verCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what 1048577 starts the countdown on the code button through AgainSendCode; any
            // other what shows obj as a toast.
            if (msg.what == 1048577) {
                Toast.makeText(LoginPhoneActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                AgainSendCode();
            } else {
                // 获取验证码失败
                Toast.makeText(LoginPhoneActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
            }

            return false;
        }
    });

    /**
     * 检查短信验证码的 Handler.Callback 对象
     */
    Handler checkVerCodeHandler = new Handler(new Handler.Callback() {

        // Whatever the reply, the login button ends up enabled; a reply with any other what than
        // 1048577 also shows obj as a toast.
        @Override
        public boolean handleMessage(Message msg) {

            Bundle data = new Bundle();
            if (msg.what == 1048577) {
                data.putString("username", et_username.getText().toString());
                data.putString("verifyCode", et_psw.getText().toString());

            } else {

                // 验证失败
                Toast.makeText(LoginPhoneActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
            }
            btn_login.setEnabled(true);// 恢复按钮状态
            return false;
        }
    });

    /**
     * MyCountDownimer 的handler 监听60秒倒计时结束
     */
    Handler timerHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // what 0 marks the end of the countdown. Clearing isCounting and rechecking the
            // current number lets setBtnState set the code button state again.
            if (msg.what == 0) {
                isCounting = false;
                setBtnState(et_username.getText(), 0);// 重新标记按钮状态
            }
            return false;
        }
    });
    private Handler handler = new Handler();
    /**
     * Seconds left in the code-button countdown; it is reset to 60 only when a countdown reaches
     * its end.
     */
    private int time = 60;

    private void AgainSendCode() {

        // The Runnable reposts itself every second, showing time and then decrementing it.
        // Starting from 60 it shows 60 S down to 0 S over 61 ticks; on the next run time is -1, so
        // the button becomes clickable again with its normal label.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (time >= 0) {

                    // Making the button unfocusable and unclickable keeps further code requests
                    // out while the countdown shows.
                    tv_timer.setFocusable(false);
                    tv_timer.setFocusableInTouchMode(false);
                    tv_timer.setClickable(false);
                    tv_timer.setText(time + " S");

                    handler.postDelayed(this, 1000);
                    --time;

                } else {
                    tv_timer.setFocusable(true);
                    tv_timer.setFocusableInTouchMode(true);
                    tv_timer.setClickable(true);
                    tv_timer.setText(R.string.str_getCode_imm);
                    time = 60;
                }
            }
        });
    }

}
