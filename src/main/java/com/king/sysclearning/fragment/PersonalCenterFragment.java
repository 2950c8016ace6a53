/*
 * Drives the personal-center screen: menu rows that open other activities, a nickname and avatar
 * header, and a class state fetched on every resume. Replies to the class request go to mHandler,
 * which switches the adapter's add mode. Changing the avatar runs through onActivityResult: an
 * album pick or camera photo is cropped in place, the file is uploaded, and the returned file ID
 * is sent in an account update. The function field records which of these two requests is pending,
 * so getDataSuccess knows how to read the reply.
 */
package com.king.sysclearning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.king.sysclearning.activity.AccountManagerActivity;
import com.king.sysclearning.activity.BaseFragmentActivity;
import com.king.sysclearning.activity.ClassInfoAty;
import com.king.sysclearning.activity.FeedBackActivity;
import com.king.sysclearning.activity.HelpActivity;
import com.king.sysclearning.activity.JoinClassActivity;
import com.king.sysclearning.activity.SelectCourseActivity;
import com.king.sysclearning.activity.SystemSettingActivity;
import com.king.sysclearning.adapter.PercentCenterAdapter;
import com.king.sysclearning.bean.ReadingEventMsg;
import com.king.sysclearning.dub.activity.ActionListActivity;
import com.king.sysclearning.module.pay.net.PayActionDo;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.HttpUploadFile;
import com.king.sysclearning.utils.Statistics;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.Toast_Util;
import com.zenmerio.syslearning.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalCenterFragment extends BaseFragment implements
        android.widget.AdapterView.OnItemClickListener,
        android.view.View.OnClickListener, BaseFragmentActivity.RefreshFragmentData {

    private ImageButton back;
    private SimpleDraweeView head;
    private TextView nickName;
    private ListView content;
    private PercentCenterAdapter adapter;
    /**
     * File being cropped and later uploaded. It is set by startCuttingImg and read by
     * setPicAfterCutting.
     */
    private File headImage;
    /**
     * Endpoint of the avatar request in flight. getDataSuccess compares it to tell the upload
     * reply from the account-update reply.
     */
    private String function;
    /**
     * Raw class data from the last reply with code 0x100001.
     */
    private String classInfo;

    /**
     * Handles replies to the class request made in initDate. Only 0x100001 carries data, and it
     * turns add mode on; the other three listed codes turn it off. Each case checks for a null
     * adapter before using it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x100001:
                    classInfo = (String) msg.obj;
                    if (adapter != null) {
                        adapter.setAdd(true);
                    }
                    break;

                case 0x100002:
                    if (adapter != null) {
                        adapter.setAdd(false);
                    }
                    break;

                case 0x100003:
                case 0x100004:
                    if (adapter != null) {
                        adapter.setAdd(false);
                    }
                    break;
            }
        }

        ;
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows are mapped to screens by index alone, so these cases must stay in step with the
        // order of rows PercentCenterAdapter shows.
        switch (position) {
            case 0:
                activity.startActivity(new Intent(activity,
                        AccountManagerActivity.class));
                break;
            case 1:
                activity.startActivity(new Intent(activity,
                        SelectCourseActivity.class));
                break;
            case 2:
                activity.startActivity(new Intent(activity,
                        FeedBackActivity.class));
                break;
            case 3:
                activity.startActivity(new Intent(activity,
                        SystemSettingActivity.class));
                break;
            case 4: {
                PayActionDo actionDo = new PayActionDo(activity);
                actionDo.doGetOrderList();
            }
            break;
            case 5: {
                Statistics.onEvent(activity, "item_personal_center_join_class");
                // A missing or empty ClassNum preference means no class has been joined. In that
                // case a sticky event with null modular info is posted before the join screen
                // starts, and the Flag extra names this fragment as the caller. Otherwise the
                // class details screen opens.
                if (Utils.sharePreGet(activity, "ClassNum") == null
                        || Utils.sharePreGet(activity, "ClassNum").equals("")) {
                    ReadingEventMsg eventMsg = new ReadingEventMsg();
                    eventMsg.setModularInfor(null);
                    EventBus.getDefault().postSticky(eventMsg);
                    Intent intent = new Intent(activity, JoinClassActivity.class);
                    intent.putExtra("Flag", PersonalCenterFragment.class.getSimpleName());
                    activity.startActivity(intent);
                } else {
                    /**
                     * @des:跳转到班级信息Activity
                     */
                    Intent intent = new Intent(activity, ClassInfoAty.class);
                    startActivity(intent);
                }
            }
            break;
            case 6: {
                Intent intent = new Intent(activity, ActionListActivity.class);
                intent.putExtra("comeType", 1);
                activity.startActivity(intent);
            }
            break;
            case 7: {
                Intent intent = new Intent(activity, HelpActivity.class);
                intent.putExtra("COME", HelpActivity.COME_PERSONAL_CENTER);
                activity.startActivity(intent);
            }
            break;
        }
    };

    ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照、裁剪把图片写到指定的输出文件，返回的 data 可以为 null
        if (resultCode == Activity.RESULT_OK && (null != data || requestCode != 1)) {

            if (requestCode == 2) { // 裁剪后的结果
                setPicAfterCutting(data);

            } else if (requestCode == 3) {// 拍照结束
                // The camera result is read from the fixed temp path under Configure.folder_Temp,
                // not from the returned intent.
                startCuttingImg(Configure.folder_Temp + "portrait.jpg");

            } else if (requestCode == 1) {// 相册选取
                Uri uri = data.getData();
                // A URI with an authority is resolved to a file path through the MediaStore DATA
                // column. A URI without one is used as a plain file path.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    // 查询选择图片
                    Cursor cursor = activity.getContentResolver().query(uri,
                            new String[]{MediaStore.Images.Media.DATA}, null,
                            null, null);
                    // 返回 没找到选择图片
                    if (null == cursor) {
                        // No cursor means the pick is dropped without cropping.
                        return;
                    }
                    // 光标移动至开头 获取图片路径
                    cursor.moveToFirst();
                    String pathImage = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                    startCuttingImg(pathImage);

                } else {
                    startCuttingImg(uri.getPath());
                }
            }
        }
    }

    /**
     * 开始裁剪照片
     */
    private void startCuttingImg(String path) {
        // Stored even when the file does not exist, in which case no crop starts.
        headImage = new File(path);
        try {
            if (headImage.exists()) {
                Uri uri = Uri.fromFile(headImage);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("scale", true);
                // 直接保存到输出路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Request code 2 brings the crop result back into the first branch of
                // onActivityResult.
                startActivityForResult(intent, 2);// 2：标识
            }
        } catch (Exception e) {
            // Failures such as no activity handling the crop action are caught here, which leaves
            // the avatar unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 设置图片
     */
    private void setPicAfterCutting(Intent data) {
        if (headImage != null && headImage.exists()) {
            // Set before the upload so getDataSuccess reads the reply as the upload step.
            function = "http://files.example/UploadHandler.ashx";
            DialogLoading.showDialog(activity, "");
            new HttpUploadFile(activity, "http://files.example/UploadHandler.ashx", headImage,
                    handler, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_personal_center_back:
                activity.getHandler().sendEmptyMessage(1048594);
                break;
            case R.id.iv_personal_center_head:
                DialogUtil.createHeadPortraitDialog(this, null);
                break;
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        back = (ImageButton) view.findViewById(R.id.ib_personal_center_back);
        head = (SimpleDraweeView) view.findViewById(R.id.iv_personal_center_head);
        nickName = (TextView) view.findViewById(R.id.tv_personal_center_name);
        content = (ListView) view
                .findViewById(R.id.lv_personal_center_content);

        adapter = new PercentCenterAdapter(activity);
        content.setAdapter(adapter);
        content.setOnItemClickListener(this);
        back.setOnClickListener(this);
        head.setOnClickListener(this);
        nickName.setText(Utils.sharePreGet(activity, "NickName"));
        Utils.setUserImage(activity, head);

    }

    private void initDate() {
        JsonObject data = new JsonObject();
        data.addProperty("UserID", Utils.sharePreGet(getActivity(), "UserID"));
        // Reports to mHandler instead of the inherited handler, so class replies are handled by
        // mHandler's switch rather than by the avatar flow.
        new HttpPostRequest(getActivity(),
                "http://app.example/api/ClassInfo/GetUserSchoolAndClass", data, mHandler, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_center;
    }

    @Override
    protected void getDataSuccess(Message msg) {
        // Step one turns the upload reply's ID into UserImage for the account update. function is
        // switched before sending, so the next reply takes the second branch. A reply that is not
        // valid JSON is reported as a failure.
        if (function.equals("http://files.example/UploadHandler.ashx")) {
            Log.i(getTag(), "头像文件上传至文件服务器成功");
            try {
                JSONObject recieve = new JSONObject((String) msg.obj);
                JsonObject data = new JsonObject();
                data.addProperty("UserID",
                        Utils.sharePreGet(activity, "UserID"));
                data.addProperty("UserImage", recieve.get("ID").toString());
                data.addProperty("TelePhone",
                        Utils.sharePreGet(activity, "TelePhone"));
                function = "http://app.example/api/Account/UpdateUsers";
                new HttpPostRequest(activity, "http://app.example/api/Account/UpdateUsers",
                        data, handler, false);
            } catch (JSONException e) {
                e.printStackTrace();
                getDatafailed(msg);
            }
        } else if (function.equals("http://app.example/api/Account/UpdateUsers")) {
            // Step two saves the returned UserImage to preferences and uses it as the file ID in
            // the header image URI. The loading dialog closes even if parsing fails.
            Log.i(getTag(), "头像设置成功");
            try {
                JSONObject recieve = new JSONObject((String) msg.obj);
                Utils.sharePreSave(activity, "UserImage", recieve.get(
                        "UserImage").toString());
                Toast_Util.ToastString(activity, "头像设置成功");
                Uri uri = Uri.parse("http://files.example/GetFiles.ashx?FileID="
                        + recieve.get("UserImage"));
                head.setImageURI(uri);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            DialogLoading.dismissDialog();
        }
    }

    @Override
    protected void getDatafailed(Message msg) {
        // A failure in either avatar step closes the loading dialog and shows the same failure
        // toast.
        DialogLoading.dismissDialog();
        Toast_Util.ToastString(activity, "头像设置失败，请重试~");

    }

    @Override
    public void refresh(String id) {
        // Called through BaseFragmentActivity.RefreshFragmentData. It re-reads nickname and avatar
        // from shared preferences and redraws the list.
        nickName.setText(Utils.sharePreGet(activity, "NickName"));
        Utils.setUserImage(activity, head);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting class info on every resume keeps the list's add mode current after returning
        // from the join or class screens.
        initDate();
    }

}
