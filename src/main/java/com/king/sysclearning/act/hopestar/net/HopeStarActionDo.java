/*
 * Sends the reading-task requests for the signed-in user and handles their replies. Each request
 * method reads UserID from shared preferences, builds a TestNetEntity with a JSON body or a file
 * and a response type, and runs a TestNetRecevier with this object as its listener. Replies come
 * back through onSuccess and onFailed. When a listener was set with setListener, every reply is
 * handed to it unchanged. Otherwise this class handles two replies itself: each opens
 * ChoiceToReadActivity with index 2 or 3 and the parsed entity. Errors show the failure dialog.
 */
package com.king.sysclearning.act.hopestar.net;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.act.hopestar.ChoiceToReadActivity;
import com.king.sysclearning.act.hopestar.entity.EssayBean;
import com.king.sysclearning.act.hopestar.entity.EssayDetailEntity;
import com.king.sysclearning.act.hopestar.entity.EssayResultEntity;
import com.king.sysclearning.act.hopestar.entity.TaskIdEntity;
import com.king.sysclearning.module.speak.net.DialogLoading;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.Utils;
import com.peldevia.paypkg.DefaultDialogLoading;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.OssResultEntity;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class HopeStarActionDo implements NetSuccessFailedListener {
    /**
     * When non-null, this listener takes over all result handling, and the local branches in
     * onSuccess and onFailed are skipped.
     */
    NetSuccessFailedListener listener;
    /**
     * Serves as the preference source, the context for receivers and intents, and the activity
     * that is finished after navigation.
     */
    Activity rootActivity;

    public HopeStarActionDo(Activity rootActivity) {
        this.rootActivity = rootActivity;
    }

    /**
     * Returns this for chaining. The field is read when a reply arrives, not when the request
     * starts.
     */
    public HopeStarActionDo setListener(NetSuccessFailedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Passes false, so the calling activity stays open after the article screen starts.
     */
    public void GetArticleById(String SubjectId) {
        GetArticleById(SubjectId, false);
    }

    /**
     * shouldFinish travels with the receiver through setObj and is read back in onSuccess. A null
     * Boolean behaves like false there.
     */
    public void GetArticleById(String SubjectId, Boolean shouldFinish) {
        String userID = Utils.sharePreGet(rootActivity, "UserID");
        // With no stored UserID, nothing is sent and no callback fires. The same guard appears in
        // every request method.
        if (userID != null) {
            TestNetEntity newEntity = new TestNetEntity("获取选择的题目信息", "http://learning.example/api/api/HopeChina/GetArticleById", "post");
            JsonObject data = new JsonObject();
            data.addProperty("userid", userID);
            data.addProperty("Articleid", SubjectId);
            newEntity.setType(EssayDetailEntity.class);
            newEntity.setData(data);

            TestNetRecevier recevier = new TestNetRecevier(rootActivity, newEntity);
            recevier.setMonitor(false, "act/hopestar/GetArticleById.json");
            recevier.setShowDialog(true);
            recevier.setLoadingDialog(new DialogLoading());
            recevier.setListener(this);
            // Attached so that the GetArticleById branch of onSuccess can decide whether to finish
            // rootActivity.
            recevier.setObj(shouldFinish);
            recevier.run();
        }
    }

    public void doSetScoreByUserId(String SubjectId, String TaskId, String Score, String RecordUrl) {
        String userID = Utils.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
            TestNetEntity newEntity = new TestNetEntity("上传每一遍的结果", "http://learning.example/api/api/HopeChina/SetScoreByUserId", "post");
            JsonObject data = new JsonObject();
            data.addProperty("Userid", userID);
            // String concatenation turns a null SubjectId into the text "null" rather than
            // omitting the field.
            data.addProperty("Articleid", "" + SubjectId);
            // ID, Score and Filepath are sent only with a non-empty TaskId. With TaskId "" the
            // body holds just Userid and Articleid.
            if (TaskId != null && !"".equals(TaskId)){
                data.addProperty("ID", TaskId);
                data.addProperty("Score", Score);
                data.addProperty("Filepath",RecordUrl);
            }
            newEntity.setType(TaskIdEntity.class);
            newEntity.setData(data);

            TestNetRecevier recevier = new TestNetRecevier(rootActivity, newEntity);
            recevier.setMonitor(false, "act/hopestar/SetScoreByUserId.json");
            recevier.setShowDialog(false);
            recevier.setLoadingDialog(new DialogLoading());
            recevier.setListener(this);
            recevier.run();
        }
    }


    /**
     * Uploads the file itself with the "ossUpload" method and no JSON body. The response is typed
     * as OssResultEntity, and no dialog is shown. onSuccess has no branch for this URL, so a
     * listener is needed to use the result.
     */
    public void doUploadAudioFile(File cacheFile){
        String userID = Utils.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
            TestNetEntity newEntity = new TestNetEntity("上传文件到阿里云服务器", "http://learning.example/api/api/HopeChina/doUploadAudioFile", "ossUpload");
            newEntity.setFile(cacheFile);
            newEntity.setType(OssResultEntity.class);
            TestNetRecevier recevier = new TestNetRecevier(rootActivity, newEntity);
            recevier.setMonitor(false, "act/hopestar/GetFinishResult.json");
            recevier.setShowDialog(false);
            recevier.setLoadingDialog(new DefaultDialogLoading());
            recevier.setListener(this);
            recevier.run();
        }
    }

    /**
     * The body carries only UserId, and the reply is kept as a plain String. As with the score
     * upload, onSuccess has no local branch for it.
     */
    public void doCommitHopeStar(String SubjectId) {
        String userID = Utils.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
            TestNetEntity newEntity = new TestNetEntity("交卷", "http://learning.example/api/api/HopeChina/SetFinishByUserId", "post");
            JsonObject data = new JsonObject();
            data.addProperty("UserId", userID);
            newEntity.setType(String.class);
            newEntity.setData(data);

            TestNetRecevier recevier = new TestNetRecevier(rootActivity, newEntity);
            recevier.setMonitor(false, "act/hopestar/SetFinishByUserId.json");
            recevier.setShowDialog(true);
            recevier.setLoadingDialog(new DefaultDialogLoading());
            recevier.setListener(this);
            recevier.run();
        }

    }

    public void doGetFinishResult() {
        String userID = Utils.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
            TestNetEntity newEntity = new TestNetEntity("获取完成后的结果", "http://learning.example/api/api/HopeChina/GetScoreUserId", "post");
            JsonObject data = new JsonObject();
            data.addProperty("UserId", userID);

            newEntity.setData(data);
            // The TypeToken keeps the generic list type, so Gson in onSuccess can turn a JSON
            // array into ArrayList<EssayResultEntity>.
            Type dataListType = new TypeToken<ArrayList<EssayResultEntity>>() {
            }.getType();
            newEntity.setType(dataListType);

            // Only this request overrides getDataNothing. An empty-data reply still reaches the
            // result screen through the outer getDataNothing instead of being dropped.
            TestNetRecevier recevier = new TestNetRecevier(rootActivity, newEntity) {
                @Override
                protected void getDataNothing(String msg) {
                    HopeStarActionDo.this.getDataNothing(this, this.getUrl(), msg);
                }
            };
            recevier.setMonitor(false, "act/hopestar/GetFinishResult.json");
            recevier.setShowDialog(true);
            recevier.setLoadingDialog(new DefaultDialogLoading());
            recevier.setListener(this);
            recevier.run();
        }

    }

    public void getQuetionList() {
        String userID = Utils.sharePreGet(rootActivity, "UserID");
        if (userID != null) {
            TestNetEntity netEntity = new TestNetEntity("获取参赛组别内的题目列表", "http://learning.example/api/api/HopeChina/GetArticleListByUserId", "post");
            JsonObject data = new JsonObject();
            data.addProperty("Userid", userID);

            netEntity.setData(data);
            Type reType = new TypeToken<ArrayList<EssayBean>>() {
            }.getType();
            netEntity.setType(reType);
            TestNetRecevier recevier = new TestNetRecevier(rootActivity, netEntity);
            // The setters chain because each returns the receiver. Unlike the other requests there
            // is no setMonitor call, and onSuccess has no local branch for this URL.
            recevier.setShowDialog(true).setLoadingDialog(new DialogLoading()).setListener(this).run();
        }
    }


    /**
     * Acts only for the GetScoreUserId URL. It opens the result screen at index 2 without a result
     * extra and then closes rootActivity. Other URLs are ignored.
     */
    public void getDataNothing(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
        if (url.indexOf("/api/api/HopeChina/GetScoreUserId") != -1) {
            Intent intent = new Intent(rootActivity, ChoiceToReadActivity.class);
            intent.putExtra("index", 2);
            rootActivity.startActivity(intent);
            rootActivity.finish();
        }
    }

    @Override
    public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
        if (listener != null)
            listener.onSuccess(abstractNetRecevier, url, msg);
        else {
            // The cast holds for every request started here, since each one is built as a
            // TestNetRecevier or an anonymous subclass of it.
            TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            try {
                if (url.indexOf("/api/api/HopeChina/GetScoreUserId") != -1) {
                    ArrayList<EssayResultEntity> object = new ArrayList<>();
                    // An empty body keeps the empty list, so the result screen still receives a
                    // non-null list extra.
                    if (!"".equals(msg)){
                        object = gson.fromJson(msg, recevier.getEntity().type);
                    }
                    Intent intent = new Intent(rootActivity, ChoiceToReadActivity.class);
                    intent.putExtra("index", 2);
                    intent.putExtra(EssayResultEntity.class.getCanonicalName(), object);
                    rootActivity.startActivity(intent);
                    rootActivity.finish();
                } else if (url.indexOf("/api/api/HopeChina/GetArticleById") != -1) {
                    // This is the shouldFinish flag from setObj. It is compared through its text
                    // form, so Boolean.TRUE finishes the activity while null or false keep it.
                    Object obj = abstractNetRecevier.getObj();
                    EssayDetailEntity object = gson.fromJson(msg, recevier.getEntity().type);
                    Intent intent = new Intent(rootActivity, ChoiceToReadActivity.class);
                    intent.putExtra("index", 3);
                    intent.putExtra(EssayDetailEntity.class.getCanonicalName(), object);
                    rootActivity.startActivity(intent);
                    if (obj != null && (obj + "").equals("true"))
                        rootActivity.finish();
                }
            } catch (Exception e) {
                // Parse or navigation errors are routed to onFailed. Because listener is null in
                // this branch, that shows the failure dialog.
                onFailed(abstractNetRecevier, url, e.getMessage());
            }
        }
    }

    @Override
    public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
        if (listener != null)
            listener.onFailed(abstractNetRecevier, url, msg);
        else {
            // Any exception from building the dialog is swallowed, so a failed request never
            // throws out of the callback.
            try {
                DialogUtil.createFailedDialog(rootActivity);
            } catch (Exception e) {
            }
        }

    }
}
