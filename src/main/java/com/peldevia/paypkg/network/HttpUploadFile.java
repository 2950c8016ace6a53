/*
 * Uploads one file as a multipart POST part named file through xUtils, starting from the
 * constructor, and reports the outcome to the caller's Handler. Both constructors store the URL,
 * file and handler, warn with a toast when FileOperate reports no network, optionally show a
 * loader, then call startUpload. The callback dismisses the loader and maps a transport failure,
 * the response's Success, Data and ErrorMsg fields, or an unreadable body to the labelled what
 * codes, each with a text or value in obj.
 */
package com.peldevia.paypkg.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.peldevia.paypkg.FileOperate;
import com.peldevia.paypkg.LoadingInterface;
import com.peldevia.paypkg.NothingLoading;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUploadFile {

    private final String TAG = "HttpUploadFile";

    /**
     * The first constructor uses this default; the second replaces it with its argument before
     * anything is shown.
     */
    LoadingInterface loading = new NothingLoading();

    private Handler handler;
    private String url;
    private File file;//上传的文件

    /**
     * The context is used only during construction and is not stored.
     */
    public HttpUploadFile(Context context, String url, File file, Handler handler, boolean showDialog) {
        this.url = url;
        this.file = file;
        this.handler = handler;

        Log.e(TAG, "url: " + url);
        if (!FileOperate.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        }
        if (showDialog)
            loading.showDialog(context, "请稍后...");

        startUpload();
    }

    public HttpUploadFile(Context context, String url, File file, Handler handler, boolean showDialog, LoadingInterface ProgressDialogLoading) {
        this.url = url;
        this.file = file;
        this.handler = handler;
        loading = ProgressDialogLoading;

        Log.e(TAG, "url: " + url);
        if (!FileOperate.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        }
        if (showDialog)
            ProgressDialogLoading.showDialog(context, "请稍后...");

        startUpload();
    }

    /**
     * 设置自定义加载器
     *
     * @param progressDialogLoading
     * @return
     */
    public HttpUploadFile setProgressDialogLoading(LoadingInterface progressDialogLoading) {
        // Only swaps the reference: the callbacks dismiss whichever loader is set when they run.
        this.loading = progressDialogLoading;
        return this;
    }

    private void startUpload() {
        RequestParams params = new RequestParams(url);
        // 使用multipart表单上传文件
        params.setMultipart(true);
        // The File object itself is added, so xUtils sends it as a file part named file in the
        // multipart body.
        params.addBodyParameter("file", file);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                Log.e(TAG, "" + arg0);
                Log.d(TAG, "连接失败！");
                // dismissDialog runs on every outcome, whether or not showDialog was true.
                loading.dismissDialog();

                Message message = new Message();
                message.what = 1048579;//连接失败
                message.obj = "连接失败！";
                handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.e(TAG, arg0 + "-----" + arg1);
                Log.d(TAG, "连接失败！");
                loading.dismissDialog();

                Message message = new Message();
                message.what = 1048579;//连接失败
                message.obj = "连接失败！";
                handler.sendMessage(message);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                loading.dismissDialog();

                try {
                    // A null body dismisses the loader but sends no message.
                    if (result != null) {
                        Log.d(TAG, "result: " + result);

                        JSONObject jsonObject = new JSONObject(result);

                        Message message = new Message();
                        // This response uses the keys Data and ErrorMsg, unlike the data and
                        // Message read by HttpPostRequest. For example,
                        // {"Success":true,"Data":"u"} gives the success code with obj "u", and a
                        // missing key falls into the parse-error branch.
                        if (jsonObject.getBoolean("Success")) {
                            message.what = 1048577;//请求成功
                            message.obj = jsonObject.getString("Data");

                        } else {
                            message.what = 1048578;//请求失败
                            message.obj = jsonObject.getString("ErrorMsg");
                        }

                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 1048580;//解析出错
                    message.obj = "解析出错！";
                    handler.sendMessage(message);
                }

            }
        });
    }
}
