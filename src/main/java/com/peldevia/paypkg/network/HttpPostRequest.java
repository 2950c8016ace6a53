/*
 * Posts a JSON payload as a body parameter named Data through xUtils and reports the outcome to
 * the caller's Handler, starting the request from the constructor. Every constructor funnels into
 * init, which serializes a Java object with Gson when one is given, records the start time in
 * exitTime, optionally shows a loader and calls startRequest. While the loader is shown, each
 * callback outcome is held back through mhandler until at least delayTime ms have passed since
 * init. The on*Operate methods then dismiss the loader and send the labelled message with a text
 * in obj.
 */
package com.peldevia.paypkg.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peldevia.paypkg.FileOperate;
import com.peldevia.paypkg.LoadingInterface;
import com.peldevia.paypkg.NothingLoading;

import java.io.Serializable;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 统一返回格式
 * Success：true/false
 * data：成功返回的数据
 * Message：失败返回的错误信息
 */
public class HttpPostRequest {
    private final String TAG = "HttpPostRequest";

    Context context;

    private Handler handler;
    private String url;
    /**
     * Gson JSON text of the Serializable argument; it is set only when that argument is non-null.
     */
    private String serializableData;
    /**
     * In startRequest this takes precedence over serializableData when both are set.
     */
    private JsonObject data;

    /**
     * Also decides whether outcomes are delayed through mhandler and whether the on*Operate
     * methods dismiss the loader.
     */
    private boolean showDialog = false;
    /**
     * Set in init just before the request starts, so the minimum display time is counted from the
     * send, not from the response.
     */
    private long exitTime = 0;//提交请求的时间
    /**
     * Minimum time in ms that a shown loader stays up before the outcome is delivered.
     */
    private long delayTime = 1500;

    /**
     * These what codes are used only between the callbacks and mhandler; they are never sent to
     * the caller's handler.
     */
    private final int CANCEL = -1;
    private final int ERROR = -2;
    private final int SUCCESS = 1;

    LoadingInterface loading = new NothingLoading();

    /**
     * 带loading的post请求，参数为json字符串
     *
     * @param context
     * @param url
     * @param data
     * @param handler
     */
    public HttpPostRequest(Context context, String url, JsonObject data, Handler handler, boolean showDialog) {
        init(context, url, data, null, handler, showDialog);
    }

    /**
     * 带自定义loading的post请求，参数为json字符串
     *
     * @param context
     * @param url
     * @param data
     * @param handler
     * @param ProgressDialogLoading
     */
    public HttpPostRequest(Context context, String url, JsonObject data, Handler handler, boolean showDialog, LoadingInterface ProgressDialogLoading) {
        // Assigned before init so that init shows this loader rather than the default.
        loading = ProgressDialogLoading;
        init(context, url, data, null, handler, showDialog);
    }

    /**
     * 带loading的post请求，参数为Java对象
     *
     * @param context
     * @param url
     * @param serializableData
     * @param handler
     */
    public HttpPostRequest(Context context, String url, Serializable serializableData, Handler handler, boolean showDialog) {
        init(context, url, null, serializableData, handler, showDialog);
    }

    /**
     * 带自定义loading的post请求，参数为Java对象
     *
     * @param context
     * @param url
     * @param serializableData
     * @param handler
     * @param ProgressDialogLoading
     */
    public HttpPostRequest(Context context, String url, Serializable serializableData, Handler handler, boolean showDialog, LoadingInterface ProgressDialogLoading) {
        loading = ProgressDialogLoading;
        init(context, url, null, serializableData, handler, showDialog);
    }

    /**
     * 设置自定义加载器
     *
     * @param progressDialogLoading
     * @return
     */
    public HttpPostRequest setProgressDialogLoading(LoadingInterface progressDialogLoading) {
        // The request is already under way: the new loader takes over the shown dialog.
        if (showDialog) {
            loading.dismissDialog();
            progressDialogLoading.showDialog(context, "请稍后...");
        }
        this.loading = progressDialogLoading;
        return this;
    }

    private void init(Context context, String url, JsonObject data, Serializable serializableData, Handler handler, boolean showDialog) {
        this.context = context;
        this.url = url;
        this.data = data;
        this.handler = handler;
        this.showDialog = showDialog;
        // When both payloads are null, startRequest adds no Data field and the POST goes out
        // without a payload.
        if (serializableData != null) {
            this.serializableData = new Gson().toJson(serializableData);
        }

        Log.e(TAG, "data: " + data);
        Log.e(TAG, "url: " + url);

        exitTime = System.currentTimeMillis();

        if (!FileOperate.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        }
        if (showDialog)
            loading.showDialog(context, "请稍后...");

        startRequest();
    }

    private void startRequest() {
        RequestParams params = new RequestParams(url);

        if (url.startsWith("https")) {//使用https请求
            SSLContext sslContext = HttpsSSLContext.getSSLContext(context);
            if (sslContext != null) {
                params.setSslSocketFactory(sslContext.getSocketFactory());
            }
        }

        if (data != null) {
            // The payload travels as the text of a single body parameter named Data, not as a raw
            // JSON body.
            params.addBodyParameter("Data", data.toString());
        } else if (serializableData != null) {
            params.addBodyParameter("Data", serializableData);
        }

        x.http().post(params, new Callback.CommonCallback<String>() {

            // Cancellation follows the same delay rule as onError and onSuccess, and ends in the
            // same connection-failure message.
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                Log.e(TAG, "" + arg0);
                Log.d(TAG, "连接失败！");

                //判断是否已过时间段
                if (judgePeriod() || !showDialog) {
                    //已过时间段或不显示loading时立即执行
                    onCancelOperate();
                } else {
                    //没过时间段就延时到时间段结束再执行
                    mhandler.sendEmptyMessageDelayed(CANCEL, delayTime - (System.currentTimeMillis() - exitTime));
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.e(TAG, arg0 + "-----" + arg1);
                Log.d(TAG, "连接失败！");

                //判断是否已过时间段
                if (judgePeriod() || !showDialog) {
                    //已过时间段或不显示loading时立即执行
                    onErrorOperate();
                } else {
                    //没过时间段就延时到时间段结束再执行
                    mhandler.sendEmptyMessageDelayed(ERROR, delayTime - (System.currentTimeMillis() - exitTime));
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                //判断是否已过时间段
                if (judgePeriod() || !showDialog) {
                    //已过时间段或不显示loading时立即执行
                    onSuccessOperate(result);
                } else {
                    //没过时间段就延时到时间段结束再执行
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    msg.obj = result;
                    // The remaining wait is delayTime minus the time already elapsed. For example,
                    // a response 400 ms after init waits 1500 - 400 = 1100 ms, so the loader has
                    // been up for 1500 ms when onSuccessOperate runs; Handler treats a negative
                    // delay as zero.
                    mhandler.sendMessageDelayed(msg, delayTime - (System.currentTimeMillis() - exitTime));
                }
            }
        });
    }

    /**
     * The field initializer runs before any constructor body, so this handler exists before init
     * starts the request. The no-argument Handler binds to the Looper of the constructing thread,
     * so delayed outcomes run on that thread.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case CANCEL:
                    onCancelOperate();
                    break;
                case ERROR:
                    onErrorOperate();
                    break;
                case SUCCESS:
                    String res = (String) msg.obj;
                    onSuccessOperate(res);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True once delayTime ms have passed since exitTime; for example, 1600 ms elapsed is at least
     * 1500, so it returns true.
     */
    private boolean judgePeriod() {
        long period = System.currentTimeMillis() - exitTime;
        if (period >= delayTime) {
            return true;
        }
        return false;
    }

    /**
     * onCancelOperate and onErrorOperate send the same code and text, so the caller cannot tell a
     * cancel from an error.
     */
    private void onCancelOperate() {
        if (showDialog)
            loading.dismissDialog();

        Message message = new Message();
        message.what = 1048579;//连接失败
        message.obj = "连接失败，请检查您的网络！";
        handler.sendMessage(message);
    }

    private void onErrorOperate() {
        if (showDialog)
            loading.dismissDialog();

        Message message = new Message();
        message.what = 1048579;//连接失败
        message.obj = "连接失败，请检查您的网络！";
        handler.sendMessage(message);
    }

    private void onSuccessOperate(String result) {
        if (showDialog)
            loading.dismissDialog();

        try {
            // A null body dismisses the loader but sends nothing to the caller.
            if (result != null) {
                Log.d(TAG, "result: " + result);

                JSONObject jsonObject = new JSONObject(result);

                Message message = new Message();
                // {"Success":false,"Message":"m"} gives the failure code with obj "m". A missing
                // Message or data key throws, and the caller gets the parse-error code instead.
                if (jsonObject.getBoolean("Success")) {
                    message.what = 1048577;//请求成功
                    message.obj = jsonObject.getString("data");

                } else {
                    message.what = 1048578;//请求失败
                    message.obj = jsonObject.getString("Message");
                }

                handler.sendMessage(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            // Unlike the success and failure cases, the parse-error message carries a fixed text
            // rather than anything from the response.
            message.what = 1048580;//解析出错
            message.obj = "解析出错！";
            handler.sendMessage(message);
        }
    }
}
