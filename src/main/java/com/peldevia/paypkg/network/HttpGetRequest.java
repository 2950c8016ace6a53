/*
 * Sends a GET request to a URL through xUtils as soon as an instance is constructed, and reports
 * the outcome to the caller's Handler as a message. Each constructor stores the context, URL and
 * handler. It warns with a toast when FileOperate reports no network, optionally shows a loader,
 * then calls startRequest. The request callback dismisses the loader and turns the response's
 * Success and data fields, a transport failure or an unreadable body into one of the labelled what
 * codes.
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

import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpGetRequest {

    private final String TAG = "HttpGetRequest";

    /**
     * Kept so that startRequest can build the SSL context for https URLs.
     */
    Context context;

    /**
     * The caller's handler, which receives the outcome through sendEmptyMessage or sendMessage
     * from the callbacks.
     */
    private Handler handler;
    private String url;

    /**
     * Constructors that take a loader replace this default before showing it; the others show and
     * dismiss this default.
     */
    LoadingInterface loading = new NothingLoading();

    /**
     * 带loading的Get请求
     *
     * @param context
     * @param url
     * @param handler
     */
    public HttpGetRequest(Context context, String url, Handler handler) {
        this.context = context;
        this.url = url;
        this.handler = handler;

        Log.e(TAG, "url: " + url);
        // The toast is only a warning: startRequest still runs regardless of the result.
        if (!FileOperate.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        }
        loading.showDialog(context, "请稍后...");

        // The request starts inside the constructor, so the caller gets the object only after the
        // request is already under way.
        startRequest();
    }

    /**
     * 带自定义loading的Get请求
     *
     * @param context
     * @param url
     * @param handler
     * @param ProgressDialogLoading
     */
    public HttpGetRequest(Context context, String url, Handler handler, LoadingInterface ProgressDialogLoading) {
        this.context = context;
        this.url = url;
        this.handler = handler;
        // The custom loader is assigned before showDialog, so it is both the one shown here and
        // the one the callbacks dismiss.
        loading = ProgressDialogLoading;

        Log.e(TAG, "url: " + url);
        if (!FileOperate.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        }
        loading.showDialog(context, "请稍后...");

        startRequest();
    }

    /**
     * showDialog=true带loading的Get请求
     * showDialog=false不带loading的Get请求
     *
     * @param context
     * @param url
     * @param handler
     * @param showDialog
     */
    public HttpGetRequest(Context context, String url, Handler handler, boolean showDialog) {
        this.context = context;
        this.url = url;
        this.handler = handler;

        Log.e(TAG, "url: " + url);
        if (!FileOperate.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        }
        // With showDialog false nothing is shown here, but the callbacks still call dismissDialog
        // on the default loader.
        if (showDialog)
            loading.showDialog(context, "请稍后...");

        startRequest();
    }

    /**
     * showDialog=true带自定义loading的Get请求
     * showDialog=false不带loading的Get请求
     *
     * @param context
     * @param url
     * @param handler
     * @param showDialog
     * @param ProgressDialogLoading
     */
    public HttpGetRequest(Context context, String url, Handler handler, boolean showDialog, LoadingInterface ProgressDialogLoading) {
        this.context = context;
        this.url = url;
        this.handler = handler;
        loading = ProgressDialogLoading;

        Log.e(TAG, "url: " + url);
        if (!FileOperate.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        }
        if (showDialog)
            loading.showDialog(context, "请稍后...");

        startRequest();
    }

    /**
     * Only swaps the reference: the callbacks dismiss whichever loader is set when they run, and
     * nothing here dismisses a loader that is already shown.
     */
    public HttpGetRequest setProgressDialogLoading(LoadingInterface progressDialogLoading) {
        this.loading = progressDialogLoading;
        return this;
    }

    private void startRequest() {
        RequestParams params = new RequestParams(url);
        // Only URLs whose text begins with "https" get the custom socket factory; when
        // HttpsSSLContext returns null, the params are left unchanged.
        if (url.startsWith("https")) {//使用https请求
            SSLContext sslContext = HttpsSSLContext.getSSLContext(context);
            if (sslContext != null) {
                params.setSslSocketFactory(sslContext.getSocketFactory());
            }
        }

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                Log.e(TAG, "" + arg0);
                Log.d(TAG, "连接取消！");
                loading.dismissDialog();
                // Cancellation and errors send the same empty connection-failure code, so the
                // handler cannot tell them apart and gets no obj.
                handler.sendEmptyMessage(1048579);//连接失败
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.e(TAG, arg0 + "-----" + arg1);
                Log.d(TAG, "连接失败！");
                loading.dismissDialog();
                handler.sendEmptyMessage(1048579);//连接失败
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                loading.dismissDialog();

                try {
                    // A null body dismisses the loader but sends no message at all.
                    if (result != null) {
                        Log.d(TAG, "result: " + result);

                        JSONObject jsonObject = new JSONObject(result);

                        Message message = new Message();
                        // Example: {"Success":true,"data":"x"} gives the success code with obj
                        // "x", while {"Success":false} gives the failure code with obj left null.
                        // A body that is not JSON, or that lacks Success, or that lacks data when
                        // Success is true, throws and ends in the catch below.
                        if (jsonObject.getBoolean("Success")) {
                            message.what = 1048577;//请求成功
                            message.obj = jsonObject.getString("data");

                        } else {
                            message.what = 1048578;//请求失败
                        }
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1048580);//解析出错
                }
            }
        });
    }
}
