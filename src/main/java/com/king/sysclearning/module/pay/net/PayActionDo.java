/*
 * Sends the pay-module HTTP requests and routes their replies. Each do* method builds a
 * TestNetEntity with query parameters and a Gson target type, then runs a TestNetRecevier that
 * reports back to this object. onSuccess and onFailed either hand everything to the listener from
 * setListener or dispatch on a substring of the request URL. Combo and order-list replies open
 * PayFragmentActivity. The permission reply goes to a per-call callback. Other replies take effect
 * only through a listener.
 */
package com.king.sysclearning.module.pay.net;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.PurchaseInfo;
import com.king.sysclearning.module.pay.PayFragmentActivity;
import com.king.sysclearning.module.pay.entity.OrderListEntity;
import com.king.sysclearning.module.pay.entity.PayCouponEntity;
import com.king.sysclearning.module.pay.entity.PayOptionEntity;
import com.king.sysclearning.module.speak.net.DialogLoading;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.Utils;
import com.peldevia.paypkg.PayMethodEntity;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.util.ArrayList;

public class PayActionDo  implements NetSuccessFailedListener {
    /**
     * When non-null, this gets every success and failure instead of the built-in handling. It is
     * read when a reply is handled, not when the request starts.
     */
    NetSuccessFailedListener listener;
    Activity rootActivity;
    /**
     * Set only by the two-argument constructor. doUseCoupon and goToPayFragmentActivity read it.
     */
    ModularInfor infor;
    public PayActionDo(Activity rootActivity,ModularInfor infor) {
        this.rootActivity = rootActivity;
        this.infor=infor;
    }
    public PayActionDo(Activity rootActivity) {
        this.rootActivity = rootActivity;
    }
    /**
     * Returns this so a request call can follow directly, as in setListener(l).doGetPayList().
     */
    public PayActionDo setListener(NetSuccessFailedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * req travels with the receiver through setObj. When non-null it reaches PayFragmentActivity
     * as reqParams.
     */
    public void doPayOptionResult(String req) {
        TestNetEntity netEntity = new TestNetEntity(
                "获取支付列表套餐", "http://api.learning.example/api/Pay/GetCombo", "get");
        JsonObject data = new JsonObject();
        data.addProperty("AppID", "YOUR_APP_ID");
        data.addProperty("SyetemID", "1");
        netEntity.setData(data);
        // The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson can
        // build an ArrayList of PayOptionEntity in onSuccess.
        netEntity.setType(new TypeToken<ArrayList<PayOptionEntity>>() {
        }
                .getType());
        new TestNetRecevier(rootActivity, netEntity) {
            @Override
            protected void getDataNothing(String hintText) {
                PayActionDo.this.onSuccess(this, getUrl(), "[]");
            }
        }.setMonitor(false, "pay/PayOptionResult.json").setShowDialog(true)
                .setObj(req)
                .setLoadingDialog(new DialogLoading()).setListener(this).run();
    }



    /**
     * onSuccess has no URL branch for this reply, so without a listener a successful result has no
     * effect.
     */
    public void doGetPayList() {
        TestNetEntity netEntity = new TestNetEntity(
                "获取获取支付方式", "http://api.learning.example/api/Pay/GetPayList", "get");
        JsonObject data = new JsonObject();
        data.addProperty("AppID", "YOUR_APP_ID");
        netEntity.setData(data);
        netEntity.setType(new TypeToken<ArrayList<PayMethodEntity>>() {
        }
                .getType());
        new TestNetRecevier(rootActivity, netEntity) {
            @Override
            protected void getDataNothing(String hintText) {
                PayActionDo.this.onSuccess(this, getUrl(), "[]");
            }
        }.setMonitor(false, "pay/GetPayList.json").setShowDialog(true)
                .setLoadingDialog(new DialogLoading())
                .setListener(this).run();
    }

    public void doGetOrderList() {
        String userID = Utils.sharePreGet(rootActivity, "UserID");
        // With no stored UserID nothing is sent, and no callback of any kind fires.
        if (userID != null) {
            TestNetEntity netEntity = new TestNetEntity(
                    "获取订单列表信息", "http://api.learning.example/api/Pay/GetOrderList", "get");
            JsonObject data = new JsonObject();
            data.addProperty("UserID", userID);
            data.addProperty("AppID", "YOUR_APP_ID");
            netEntity.setData(data);
            netEntity.setType(new TypeToken<ArrayList<OrderListEntity>>() {
            }
                    .getType());
            new TestNetRecevier(rootActivity, netEntity) {
                @Override
                protected void getDataNothing(String hintText) {
                    PayActionDo.this.onSuccess(this, getUrl(), "[]");
                }
            }.setMonitor(false, "pay/GetOrderList.json").setShowDialog(true)
                    .setLoadingDialog(new DialogLoading())
                    .setListener(this).run();
        }
    }
    /**
     * Runs without a loading dialog. Like doGetPayList, its result is handled only by a listener.
     */
    public void doGetCoupon() {
        String userID = Utils.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
            TestNetEntity netEntity = new TestNetEntity("获取优惠卷",
                    "http://api.learning.example/api/Activity/GetCoupon", "get");
            JsonObject data = new JsonObject();
            data.addProperty("UserID", userID);
            netEntity.setData(data);
            netEntity.setType(new TypeToken<PayCouponEntity>() {
            }
                    .getType());
            new TestNetRecevier(rootActivity, netEntity)
                    .setShowDialog(false)
                    .setListener(this).run();
        }
    }

    /**
     * The callback rides on its own receiver through setObj, so each call reaches its own
     * callback. It gets either the parsed PurchaseInfo list or onNetFailed.
     */
    public void doQueryUserCombo(final OnAuthorityInterface authoruty) {
        String userID = Utils.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
            TestNetEntity netEntity = new TestNetEntity(
                    "获取用户权限信息", "http://api.learning.example/api/Account/QueryUserCombo", "get");
            JsonObject data = new JsonObject();
            data.addProperty("UserID", userID);
            netEntity.setData(data);
            netEntity.setType(new TypeToken<ArrayList<PurchaseInfo>>() {
            }
                    .getType());
            new TestNetRecevier(rootActivity, netEntity)
                    .setMonitor(false, "pay/QueryUserCombo.json")
                    .setShowDialog(false).setListener(this).setObj(authoruty).run();
        }
    }
    /**
     * The request label describes status 0 as no coupon, 1 as owned but unused, and 2 as used. The
     * reply is parsed as a single PayCouponEntity, not a list.
     */
    public void doGetCouponStatus() {
        String userID = Utils.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
            TestNetEntity netEntity = new TestNetEntity(
                    "查询用户优惠卷状态(0:未拥有优惠卷 1:有优惠卷未使用 2:已经使用优惠卷)", "http://api.learning.example/api/Activity/GetCouponStatus", "get");
            JsonObject data = new JsonObject();
            data.addProperty("UserID", userID);
            netEntity.setData(data);
            netEntity.setType(PayCouponEntity.class);
            new TestNetRecevier(rootActivity, netEntity)
                    .setShowDialog(true)
                    .setLoadingDialog(new DialogLoading())
                    .setListener(this).run();
        }
    }

    public void doUseCoupon(PayCouponEntity payCouponEntity) {
        String userID = Utils.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
            TestNetEntity netEntity = new TestNetEntity("使用优惠劵",
                    "http://api.learning.example/api/Activity/UseCoupon", "get");
            JsonObject data = new JsonObject();
            data.addProperty("UserID", userID);
            // Requires an instance built with a ModularInfor; the course sent is its book ID.
            data.addProperty("CourseID", infor.getBookID());
            data.addProperty("CouponKey", payCouponEntity.CouponKey);

            netEntity.setData(data);
            netEntity.setType(String.class);
            new TestNetRecevier(rootActivity, netEntity)
                    .setShowDialog(true)
                    .setLoadingDialog(new DialogLoading())
                    .setListener(this).run();
        }
    }
    @Override
    public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String contentAsString) {
        // A set listener takes over completely, and the URL dispatch below never runs.
        if (listener != null) {
            listener.onSuccess(abstractNetRecevier, url, contentAsString);
            return;
        }
        // The cast holds for the requests in this class, because each one runs through a
        // TestNetRecevier.
        TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try {
            // Dispatch matches URL substrings. Pay-list, coupon and coupon-status replies match no
            // branch and do nothing here.
            if (url.indexOf("/api/Pay/GetCombo") != -1) {
                goToPayFragmentActivity(gson, contentAsString, recevier, url);
            } else if (url.indexOf("/api/Pay/GetOrderList") != -1) {
                ArrayList<OrderListEntity> object = gson.fromJson(
                        contentAsString, recevier.getEntity().type);
                Intent intent = new Intent(rootActivity, PayFragmentActivity.class);
                intent.putExtra("OrderListEntity", object);
                // The order list is sent with index 2, while goToPayFragmentActivity uses 1 for
                // pay options.
                intent.putExtra("index", 2);
                rootActivity.startActivity(intent);
            }  else if (url.indexOf("/api/Account/QueryUserCombo") != -1) {
                ArrayList<PurchaseInfo> object = gson.fromJson(contentAsString, recevier.getEntity().type);
                OnAuthorityInterface authoruty= (OnAuthorityInterface) recevier.getObj();
                if(authoruty!=null)
                    authoruty.onNetSuccess(object);
            }
        } catch (Exception e) {
            // Parse and cast errors are reported through onFailed with the exception message
            // instead of escaping the callback.
            onFailed(abstractNetRecevier,url,e.getMessage());
        }
    }

    /**
     * Expects the receiver's entity type to be the pay-option list type set in doPayOptionResult,
     * and its obj, if present, to be the String req.
     */
    public void goToPayFragmentActivity(Gson gson,String contentAsString,TestNetRecevier recevier,String url) {
        ArrayList<PayOptionEntity> object = gson
                .fromJson(contentAsString, recevier.getEntity().type);
        Intent intent = new Intent(rootActivity, PayFragmentActivity.class);
        intent.putExtra("index", 1);
        intent.putExtra("PayOptionEntitys", object);
        intent.putExtra("ModularInfor",infor);
        if (recevier.getObj()!=null)
            intent.putExtra("reqParams", (String) recevier.getObj());

        rootActivity.startActivity(intent);
    }

    @Override
    public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
        // Mirrors onSuccess: a set listener gets the failure and the default handling is skipped.
        if (listener != null) {
            listener.onFailed(abstractNetRecevier, url, msg);
            return;
        }
        // An exception raised while handling the failure is ignored here.
        try {
            TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
            // The permission request reports failure to its own callback. Every other request
            // shows the shared failure dialog.
            if (url.indexOf("/api/Account/QueryUserCombo") != -1) {
                OnAuthorityInterface authoruty= (OnAuthorityInterface) recevier.getObj();
                if(authoruty!=null)
                    authoruty.onNetFailed();
            }else {
                DialogUtil.createFailedDialog(rootActivity);
            }
        } catch (Exception e) {

        }
    }
}
