/*
 * Shows an order summary with a list of payment options, starts an Alipay or WeChat payment for
 * the chosen one, then asks the server to confirm the order and reports the outcome. Arguments are
 * read in onCreateView and the rows are built in onViewCreated, so the entity and the method list
 * exist before any view uses them. A tap on a row fetches payment parameters from payUrl, hands
 * them to the matching SDK and records orderId. Alipay's callback, or a PayReportMsg arriving over
 * EventBus, then starts confirmation against surePayUrl with up to ten tries. Success, failure and
 * retry prompts are separate AlertDialogs, and the final result is posted on EventBus as a
 * PayAuthorityMsg.
 */
package com.peldevia.paypkg.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peldevia.paypkg.DefaultDialogLoading;
import com.peldevia.paypkg.PayAuthorityMsg;
import com.peldevia.paypkg.PayDescEntity;
import com.peldevia.paypkg.PayMethodEntity;
import com.peldevia.paypkg.PayReportMsg;
import com.peldevia.paypkg.PayResultInterface;
import com.peldevia.paypkg.R;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.ali.AliOrderInfo;
import com.peldevia.paypkg.ali.AliPayUtil;
import com.peldevia.paypkg.ali.PayResult;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择对话框
 * 展示订单信息和支付方式，发起支付宝或微信支付，并向服务端确认支付结果
 * 在 onAttach 中注册 EventBus，在 onDetach 中注销
 */
public class PayDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Row container; initView adds one inflated item per entry of the sorted payMethods.
     */
    LinearLayout methods;
    /**
     * Created on the first WeChat payment in doPayAction and reused after that, so later payments
     * keep the AppId given on first creation.
     */
    private IWXAPI api;

    TextView orderName;
    TextView orderPrice;
    TextView orderDesc;
    ImageView cancel;

    DefaultDialogLoading defaultDialog;

    ArrayList<PayMethodEntity> payMethods = null;
    PayDescEntity payDescEntity;
    /**
     * Set by doWx or dozfb before the SDK is opened; while it is still null, dpPaySuccess stops at
     * once with failure code -4.
     */
    String orderId;
    /**
     * Confirmation attempts left: dpPaySuccess decrements it on each call, and it is set back to
     * 10 only after the tries run out.
     */
    int countTime = 10;
    /**
     * True between sending a WeChat request and the next onResume or confirmation; onResume uses
     * it to drop the loading dialog after returning from WeChat.
     */
    boolean isInWxZhiFu = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach. Because onMessageEvent is sticky, a PayReportMsg
        // posted before attachment is delivered as soon as this runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogRTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes both the down and up events, so Back cannot
        // close the dialog; in this class it closes through the cancel icon or the success path.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ret = true;
                }
                return ret;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.layout_order_dialog, container, false);
        // Must run before onViewCreated, because initView reads payDescEntity and payMethods
        // without null checks.
        initArgs();
        return rootview;
    }

    private void initArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            payDescEntity = (PayDescEntity) bundle.getSerializable("PayDescEntity");
        }
        if (bundle != null) {
            payMethods = (ArrayList<PayMethodEntity>) bundle.getSerializable("PayMethodEntitys");
        }
        // Missing arguments fall back to an empty entity and an empty list, so the dialog still
        // opens, with no payment rows.
        if (payDescEntity == null) {
            payDescEntity = new PayDescEntity();
        }
        if (payMethods == null) {
            payMethods = new ArrayList<PayMethodEntity>();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderName = (TextView) view.findViewById(R.id.orderName);
        orderPrice = (TextView) view.findViewById(R.id.orderPrice);
        orderDesc = (TextView) view.findViewById(R.id.orderDesc);
        cancel = (ImageView) view.findViewById(R.id.cancel);
        methods = (LinearLayout) view.findViewById(R.id.methods);
        initView();
    }

    private void initView() {
        defaultDialog = new DefaultDialogLoading(getActivity());
        cancel.setOnClickListener(this);
        orderName.setText(payDescEntity.payName + "");
        orderPrice.setText(payDescEntity.payFee + "");
        orderDesc.setText(payDescEntity.payDesc + "");
        // Sorting replaces payMethods before the loop, so rows appear in sorted order and each
        // click handler captures its entry from that list.
        sortPayMethods();
        for (int i = 0; i < payMethods.size(); i++) {
            final PayMethodEntity meth = payMethods.get(i);
            ViewGroup views = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.layout_order_dialog_item, null);
            methods.addView(views, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            View wxLayout = views.findViewById(R.id.wxLayout);
            ImageView fuction_speak_action_code = (ImageView) views.findViewById(R.id.fuction_speak_action_code);
            TextView payName1 = (TextView) views.findViewById(R.id.payName1);
            // A name with both keywords counts as Alipay because that test comes first; names with
            // neither keep the item layout's default icon and label.
            if (meth.PayWayName.contains("支付宝")) {
                fuction_speak_action_code.setImageResource(R.drawable.zfbogo);
                payName1.setText("支付宝支付");
            } else if (meth.PayWayName.contains("微信")) {
                fuction_speak_action_code.setImageResource(R.drawable.wxogo);
                payName1.setText("微信支付");
            }
            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Disabling the row for 1000 ms blocks a double tap from starting two payment
                    // requests.
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 1000);

                    defaultDialog.showDialog(PayDialogFragment.this.getActivity(), "请稍后...");
                    // Tells other subscribers which method was chosen before the parameter request
                    // starts.
                    EventBus.getDefault().post(meth);
                    doCommomMethod(meth);
                }
            });
        }


    }

    /**
     * Keeps at most one WeChat and one Alipay entry, the last of each, and puts them first with
     * the rest in their original order. Example: [A 支付宝, B 微信, C other, D 微信] gives [D, A, C].
     * PayWayName must be non-null for every entry.
     */
    private void sortPayMethods() {
        //排序 微信支付在支付宝之前
        ArrayList<PayMethodEntity> payMethodsTemp = new ArrayList<>();
        PayMethodEntity wx = null;
        PayMethodEntity zfb = null;
        ArrayList<PayMethodEntity> Others = new ArrayList<>();

        for (int i = 0; i < payMethods.size(); i++) {
            PayMethodEntity meth = payMethods.get(i);
            if (meth.PayWayName.contains("支付宝")) {
                zfb = meth;
            } else if (meth.PayWayName.contains("微信")) {
                wx = meth;
            } else {
                Others.add(meth);
            }
        }

        if (wx != null) {
            payMethodsTemp.add(wx);
        }

        if (zfb != null) {
            payMethodsTemp.add(zfb);
        }
        payMethodsTemp.addAll(Others);
        payMethods = payMethodsTemp;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            //通知取消支付事件
            PayMethodEntity cancel = new PayMethodEntity();
            // PayWayID -1 with name "cancel" marks the posted entity as a cancellation rather than
            // a real payment method.
            cancel.PayWayID = -1;
            cancel.PayWayName = "cancel";
            cancel.Description = "取消支付事件";
            EventBus.getDefault().post(cancel);
            if (payUiCllickListener != null) {
                payUiCllickListener.onCancel();
            }
            dismissAllowingStateLoss();
        }
    }

    PayUiCllickListener payUiCllickListener;

    public void setPayUiCllickListener(PayUiCllickListener payUiCllickListener) {
        this.payUiCllickListener = payUiCllickListener;
    }

    @Override
    public void onDestroy() {
        if (defaultDialog != null) {
            defaultDialog.dismissDialog();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the WeChat app resumes the fragment; the loading dialog is hidden here
        // and the actual result arrives later as a PayReportMsg.
        if (isInWxZhiFu) {
            if (defaultDialog != null) {
                defaultDialog.dismissDialog();
            }
            resetInWxZhi();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 普通支付方式  先获取支付参数 再调用接口支付
     *
     * @param meth
     */
    private void doCommomMethod(final PayMethodEntity meth) {
        // Sends the chosen method, course, fee combo, user and realFee to payUrl; the raw response
        // string becomes the SDK parameters.
        TestNetEntity netEntity = new TestNetEntity("发起支付,获取支付所需参数", payDescEntity.payUrl, "get");
        JsonObject data = new JsonObject();
        data.addProperty("PayWayID", meth.PayWayID + "");
        data.addProperty("PayWay", meth.PayWayName + "");
        data.addProperty("CourseID", payDescEntity.CourseID + "");
        data.addProperty("FeeComboID", payDescEntity.FeeComboID + "");
        data.addProperty("UserID", payDescEntity.UserID + "");
        data.addProperty("TotalMoney", payDescEntity.realFee + "");
        netEntity.setData(data);
        netEntity.setType(String.class);
        // The receiver's own dialog is turned off since defaultDialog is already showing, and
        // onFailed hides it before showing failure code -3.
        new TestNetRecevier(getActivity(), netEntity).setShowDialog(false).setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(final AbstractNetRecevier abstractNetRecevier, final String url, final String msg) {
                defaultDialog.setText("正在发起支付，请确认后返回");
                // Posting through the cancel view runs doPayAction on the main thread 800 ms after
                // the loading text changes.
                cancel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from parsing or from starting the SDK, such as a missing
                        // key in doWx, is routed to onFailed, which shows failure code -3.
                        try {
                            doPayAction(meth, msg);
                        } catch (Exception e) {
                            onFailed(abstractNetRecevier, url, "数据解析异常");
                        }
                    }
                }, 800);

            }

            @Override
            public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                defaultDialog.hideDialog();
                showPurchaseFailedDia(getActivity(), -3);
            }
        }).run();
    }

    /**
     * 普通的接口支付
     *
     * @param meth
     * @param sign
     * @throws JSONException
     */
    private void doPayAction(PayMethodEntity meth, String sign) throws JSONException {
        if (meth.PayWayName.contains("支付宝")) {
            dozfb(sign);
        } else if (meth.PayWayName.contains("微信")) {
            JSONObject data = new JSONObject(sign);
            if (api == null) {
                // The WeChat API is registered with payDescEntity.AppId, while doWx later
                // registers the appid returned by the server.
                api = WXAPIFactory.createWXAPI(getActivity(), payDescEntity.AppId);
            }
            int wxSdkVersion = api.getWXAppSupportAPI();
            // 微信支付所需的最低版本
            if (wxSdkVersion < 570425345) {
                Toast.makeText(getActivity(), "请确保已安装具有支付功能的微信版本", Toast.LENGTH_SHORT).show();
                defaultDialog.hideDialog();
            } else {
                doWx(data);
            }
        } else {
            // An unrecognised method name just hides the loading dialog and shows nothing.
            defaultDialog.hideDialog();
        }
    }


    /**
     * 支付完成后向服务端确认订单结果，失败时重试
     */
    protected void dpPaySuccess() {
        // Reached when no SDK call stored an order id, such as a confirmation retried before any
        // payment began.
        if (orderId == null) {
            defaultDialog.hideDialog();
            showPurchaseFailedDia(getActivity(), -4);
            return;
        }
        defaultDialog.setText("正在获取支付状态，请不要离开");
        // Example trace: the first call drops 10 to 9; each failure retries while the value is
        // above zero, so the tenth call drops it to 0 and its failure shows the -5 prompt, after
        // nine one-second waits.
        countTime--;
        TestNetEntity netEntity = new TestNetEntity("获取订单结果", payDescEntity.surePayUrl, "get");
        JsonObject data = new JsonObject();
        data.addProperty("OrderID", orderId);
        netEntity.setData(data);
        netEntity.setType(String.class);
        new TestNetRecevier(getActivity(), netEntity).setShowDialog(false).setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, final String msg) {
                defaultDialog.setText("请稍后...");
                // Clears the WeChat flag so a later onResume does not touch the loading dialog.
                resetInWxZhi();
                showSuccessDia(getActivity(), msg);
            }

            @Override
            public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                // Retries run through the cancel view's handler, so they stop being useful once
                // the fragment's views are gone.
                if (countTime > 0) {
                    cancel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dpPaySuccess();
                        }
                    }, 1000);
                } else {
                    cancel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Restoring 10 lets the retry button in showPurchaseDia start a full
                            // new round of ten attempts.
                            countTime=10;
                            showPurchaseDia(getActivity(),-5);
                        }

                    }, 200);
                }
            }
        }).run();
    }

    /**
     * 成功支付执行步骤(此时用于关闭loading以及通过EventBus发送支付结果)
     *
     * @param msg
     */
    protected void doSuccessPayResult(String msg) {
        // Failures while hiding or dismissing are ignored so that the result event below is still
        // posted.
        try {
            defaultDialog.hideDialog();
            dismissAllowingStateLoss();
        } catch (Exception e) {
        }
        // Code 0 with reqParams and the server's confirmation text is what subscribers receive as
        // the successful outcome.
        EventBus.getDefault().post(new PayAuthorityMsg("PayDialogFragment", 0, payDescEntity.reqParams, msg, "支付权限描述字符串"));
    }

    //重置微信支付中标志
    void resetInWxZhi() {
        isInWxZhiFu = false;
    }

    /**
     * 发起微信支付申请
     *
     * @param data
     * @throws JSONException
     */
    protected void doWx(JSONObject data) throws JSONException {
        // orderId must be stored before the WeChat app opens, because dpPaySuccess sends it for
        // confirmation. Every key read here must be present. Otherwise getString throws
        // JSONException, and the caller in doCommomMethod turns that into failure dialog -3.
        orderId = data.getString("orderid");
        PayReq payReq = new PayReq();
        payReq.appId = data.getString("appid");
        payReq.partnerId = data.getString("partnerid");
        payReq.prepayId = data.getString("prepayid");
        payReq.nonceStr = data.getString("noncestr");
        payReq.timeStamp = data.getString("timestamp");
        payReq.packageValue = data.getString("package");
        payReq.sign = data.getString("sign");
        api.registerApp(payReq.appId);
        api.sendReq(payReq);
        isInWxZhiFu = true;
    }

    /**
     * 发起阿里支付申请
     *
     * @param msg
     */
    protected void dozfb(String msg) {
        // The server response must be JSON matching AliOrderInfo; a parse failure propagates to
        // the catch in doCommomMethod.
        final AliOrderInfo aliOrderInfo = new Gson().fromJson(msg, AliOrderInfo.class);
        orderId = aliOrderInfo.getOrderid();
        AliPayUtil payUtil = new AliPayUtil(getActivity());
        payUtil.setPayResultInterface(new PayResultInterface() {
            @Override
            public void onResult(String msg) {
                Activity activity = getActivity();
                PayResult payResult = new PayResult(msg);
                String resultStatus = payResult.getResultStatus();
                // Only "9000" leads to server confirmation; the other listed statuses hide the
                // loading dialog, and a status not listed here hides it with no message.
                if (TextUtils.equals(resultStatus, "9000")) {
                    dpPaySuccess();
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果还在等待确认
                    defaultDialog.hideDialog();
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        // Statuses 4000, 6001 and 6002 map to failure codes -1, -2 and -3, which
                        // showPurchaseFailedDia turns into text.
                        showPurchaseFailedDia(activity, -1);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showPurchaseFailedDia(activity, -2);
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        showPurchaseFailedDia(activity, -3);
                    }
                }
            }
        });
        payUtil.pay(aliOrderInfo);
    }


    /**
     * Runs on the main thread; errCode 0 starts confirmation, and any other value shows failure
     * code -1.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayReportMsg event) {
        resetInWxZhi();
        Activity activity = getActivity();
        if (event.errCode == 0) {
            dpPaySuccess();
        } else {
            defaultDialog.hideDialog();
            showPurchaseFailedDia(activity, -1);
        }
    }

    /**
     * 确认结果及购买成功弹出框
     */
    private AlertDialog suredialog;

    protected void showPurchaseDia(FragmentActivity activity, int code) {
        // suredialog is shared with showSuccessDia, so an open prompt of either kind is closed
        // before the new one replaces it.
        if (suredialog != null && suredialog.isShowing()) {
            suredialog.cancel();
            suredialog.dismiss();
            suredialog = null;
        }

        suredialog = new AlertDialog.Builder(activity, R.style.CustomDialog).create();
        suredialog.setCancelable(false);
        // show() comes before setContentView so the custom layout replaces the AlertDialog's own
        // layout, which is installed when the dialog is first shown.
        suredialog.show();
        View layout1;

        layout1 = LayoutInflater.from(activity).inflate(R.layout.fragment_dial_purchase_sure, null);
        Button btn_ok = (Button) layout1.findViewById(R.id.btn_dial_ok);
        TextView tv_cause = (TextView) layout1.findViewById(R.id.tv_fail_cause);
        // Code -5 comes from exhausted confirmation retries in dpPaySuccess; other codes get the
        // generic busy text.
        if (code==-5){
            tv_cause.setText("确认支付结果失败，保证网络通畅后重试");//失败原因
        }else{
            tv_cause.setText("失败原因：系统繁忙，请稍后再试");//失败原因
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suredialog.dismiss();
                // The button retries confirmation with the same orderId rather than starting a new
                // payment.
                dpPaySuccess();
            }
        });

        suredialog.setContentView(layout1);

    }

    /**
     * 购买成功弹出框
     */
    protected void showSuccessDia(FragmentActivity activity, final String msg) {
        if (suredialog != null && suredialog.isShowing()) {
            suredialog.cancel();
            suredialog.dismiss();
            suredialog = null;
        }

        suredialog = new AlertDialog.Builder(activity, R.style.CustomDialog).create();
        suredialog.setCancelable(false);
        suredialog.show();
        View layout1;

        layout1 = LayoutInflater.from(activity).inflate(R.layout.fragment_dial_purchase_success, null);
        Button btn_ok = (Button) layout1.findViewById(R.id.btn_dial_ok);
        TextView tv_cause = (TextView) layout1.findViewById(R.id.tv_fail_cause);
        btn_ok.setText("确认");
        tv_cause.setText("恭喜你已完成支付！");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suredialog.dismiss();
                // The 600 ms wait runs after the success prompt closes, and doSuccessPayResult
                // then dismisses this fragment and posts the result.
                cancel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doSuccessPayResult(msg);
                    }
                }, 600);

            }
        });

        suredialog.setContentView(layout1);

    }


    /**
     * 购买失败弹出框
     */
    private AlertDialog dialog;

    /**
     * Failure codes: -1 WeChat error or Alipay 4000; -2 Alipay 6001; -3 request or parse failure,
     * or Alipay 6002; -4 no order id; -5 confirmation gave up. Any other code shows the busy text.
     */
    public void showPurchaseFailedDia(final Activity activity, int code) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }

        dialog = new AlertDialog.Builder(activity, R.style.CustomDialog).create();
        dialog.setCancelable(false);
        dialog.show();
        View layout1;

        layout1 = LayoutInflater.from(activity).inflate(R.layout.fragment_dial_purchase_fail, null);
        Button btn_cancel = (Button) layout1.findViewById(R.id.btn_dial_cancel);
        Button btn_ok = (Button) layout1.findViewById(R.id.btn_dial_ok);
        TextView tv_cause = (TextView) layout1.findViewById(R.id.tv_fail_cause);
        ImageView iv_close = (ImageView) layout1.findViewById(R.id.iv_close);
        if (code == -1) {
            tv_cause.setText("支付结果失败");
        } else if (code == -2) {
            tv_cause.setText("失败原因：用户取消购买");//失败原因
        } else if (code == -3) {
            tv_cause.setText("失败原因：网络异常，请稍后再试");//失败原因
        } else if (code == -4) {
            tv_cause.setText("失败原因：无法获取订单号");//失败原因
        } else if (code == -5) {
            tv_cause.setText("确认支付结果失败，请稍后再试");//失败原因
        } else {
            tv_cause.setText("失败原因：系统繁忙，请稍后再试");//失败原因
        }
        // All three controls only close this prompt; the payment dialog stays open so another
        // method can be tried.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout1);
    }


    @Override
    public void onDetach() {
        // Matches the register in onAttach, so no events reach a detached fragment whose
        // getActivity() would be null.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }
}
