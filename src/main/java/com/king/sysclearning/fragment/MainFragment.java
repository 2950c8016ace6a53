/*
 * Drives the main course screen: it loads the catalogue of the current course, lets the user pick
 * a first- or second-level entry from a drop-down panel, and fills a grid with the modules of that
 * entry. Startup restores the course and entry ids from shared preferences, then requests the
 * catalogue. A reply that has entries then triggers the modules request. Both replies are routed
 * by the URL held in function, so the branch taken depends on the most recently issued request.
 * Module lists are cached per course and entry so a failed request can fall back to them. The
 * fragment also plays background music tied to its visibility, shows a pushed notification once
 * per message ID, and puts the ebook module behind a purchase check whose outcome arrives as
 * sticky EventBus events.
 */
package com.king.sysclearning.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.activity.ActivityInfoActivity;
import com.king.sysclearning.activity.BaseFragmentActivity;
import com.king.sysclearning.activity.DianDuActivity;
import com.king.sysclearning.adapter.CatalogueAdapter;
import com.king.sysclearning.adapter.FunctionModuleAdapter;
import com.king.sysclearning.bean.CatalogueInfor;
import com.king.sysclearning.bean.CourseModulars;
import com.king.sysclearning.bean.LargeModularInfo;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.NotificationMessage;
import com.king.sysclearning.bean.PurchaseInfo;
import com.king.sysclearning.bean.ReadingEventMsg;
import com.king.sysclearning.controler.ModularDownloadManager;
import com.king.sysclearning.controler.StartActivityListener;
import com.king.sysclearning.dao.LargeModularInfoDao;
import com.king.sysclearning.dao.ModularInforDao;
import com.king.sysclearning.dao.PurchaseInfoDao;
import com.king.sysclearning.module.pay.entity.IngorePayMsg;
import com.king.sysclearning.module.pay.net.PayActionDo;
import com.king.sysclearning.utils.AnimationUtil;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.MediaPlayerUtil;
import com.king.sysclearning.utils.ResolutionUtil;
import com.king.sysclearning.utils.SharedPreferencesUtils;
import com.king.sysclearning.utils.Statistics;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;
import com.peldevia.paypkg.PayAuthorityMsg;
import com.peldevia.paypkg.PayMethodEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the catalogue's group and child listener, the click handler for the drop-down and
 * avatar, the activity's refresh callback and the module adapter's ebook launch callback, so each
 * of these entry points ends up changing the shared selection fields below.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, BaseFragmentActivity.RefreshFragmentData, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, StartActivityListener {
    private ResolutionUtil resolutionUtil;
    private SimpleDraweeView head;
    private GridView modules;
    private PercentRelativeLayout dropLayout;
    private PercentLinearLayout wavesView;
    private ExpandableListView catalogue;
    private ImageView dropDown;
    private TextView title;
    /**
     * 目录数据
     */
    private List<CatalogueInfor> catalogueInfors;
    /**
     * Raw JSON form of the last catalogue reply, kept alongside catalogueInfors and handed to the
     * reading screen inside each ReadingEventMsg; if parsing fails it keeps the value from the
     * previous reply.
     */
    private JSONArray catalogueArray;
    private CatalogueAdapter catalogueAdapter;
    /**
     * 缓存模块数据
     */
    private List<CourseModulars> courseModulars = new ArrayList<>();
    /**
     * 缓存大模块数据
     */
    private List<LargeModularInfo> largeModularInfos = new ArrayList<>();
    /**
     * Id of the course whose catalogue is shown; read from the CurrentCourseID preference in
     * initView and replaced by refresh when another course is chosen.
     */
    private String curentCourseId;
    /**
     * The selected first-level (stair) and second-level (secondary) entry, stored under the
     * CurrStairID, CurrStairTitle, CurrSecondaryID and CurrSecondaryTitle preferences together
     * with the two indices. When both ids are null, getModularList falls back to the first
     * catalogue group and its first child; a group without children leaves the secondary id and
     * title null.
     */
    private String currStairId;
    private String currStairTitle;
    private String currSecondaryId;
    private String currSecondaryTitle;
    /**
     * Positions of the selection in the catalogue list, forwarded to the reading screen through
     * ReadingEventMsg; both are reset to 0 whenever the selection falls back to the first entry.
     */
    private int currStairIndex = 0;
    private int currSecondaryIndex = 0;
    /**
     * URL of the most recent request sent with the inherited handler; getDataSuccess and
     * getDatafailed compare it to decide whether a reply is a catalogue or a module list.
     */
    private String function;

    private ModularInforDao modularInforDao;
    private LargeModularInfoDao largeModularInfoDao;
    /**
     * 课程播放背景音
     */
    private MediaPlayer player;

    /**
     * Handler given to the loading-failed dialog; on message 1048615 it requests the catalogue
     * again, which also re-runs the module request if the catalogue has entries.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1048615:
                    getCatalogueList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Module grid adapter, also registered as an observer of the ModularDownloadManager singleton,
     * so every replacement unregisters the old one first and onDestroy unregisters the last one.
     */
    private FunctionModuleAdapter moduleAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy; because the subscriptions are
        // sticky, they also receive the latest payment event of each type posted before
        // registration.
        EventBus.getDefault().register(this);//注册

    }

    /**
     * @param hidden 实现切换不同fragment时暂停和播放此fragment背景音乐
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pauseBgMusic();
        } else {
            startBgMusic();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Music pauses whenever the fragment leaves the foreground and resumes in onResume only if
        // the fragment is not hidden, so a hidden fragment stays silent when the activity comes
        // back.
        pauseBgMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            startBgMusic();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the adapter stops the download manager singleton from notifying it after
        // the fragment is destroyed; the player is released and nulled so no later start call
        // reuses it.
        EventBus.getDefault().unregister(this);//不要忘记取消注册事件的监听
        ModularDownloadManager.getInstance(activity).unRegisterObserver(moduleAdapter);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * 课程的目录
     */
    private void getCatalogueList() {
        // Refreshes the in-memory ebook entry from the database before the catalogue request; the
        // loading dialog shown below is closed by the reply handlers.
        getLargeModularDataFromDB();

        DialogLoading.showDialog(activity, "");
        JsonObject data = new JsonObject();
        data.addProperty("BookID", curentCourseId);
        // Storing the URL in function is what routes the reply to the catalogue branch of
        // getDataSuccess or getDatafailed.
        function = "http://api.learning.example/Api/DataHand/GetCatalogueLists";
        new HttpPostRequest(activity, function, data, handler, false);
    }

    /**
     * 获取目录对应的模块列表
     */
    private void getModularList() {
        JsonObject data = new JsonObject();
        // Both ids null means no selection survives, as after refresh switches course or a failed
        // module request with message 1048578 clears them; the first group and its first child are
        // then chosen and persisted. With an empty catalogue the ids stay null and those null
        // values are saved.
        if (currStairId == null && currSecondaryId == null) {
            currSecondaryIndex = 0;
            currStairIndex = 0;
            if (catalogueInfors != null && catalogueInfors.size() > 0) {
                currStairId = catalogueInfors.get(0).getFirstTitileID();
                currStairTitle = catalogueInfors.get(0).getFirstTitle();
                if (catalogueInfors.get(0).getConfiglist() != null && catalogueInfors.get(0).getConfiglist().size() > 0) {
                    currSecondaryId = catalogueInfors.get(0).getConfiglist().get(0).getSecondTitleID();
                    currSecondaryTitle = catalogueInfors.get(0).getConfiglist().get(0).getSecondTitle();
                }
            }
            Utils.sharePreSave(activity, "CurrStairID", currStairId);
            Utils.sharePreSaveInteger(activity, "currStairIndex", currStairIndex);
            Utils.sharePreSave(activity, "CurrStairTitle", currStairTitle);
            Utils.sharePreSave(activity, "CurrSecondaryID", currSecondaryId);
            Utils.sharePreSaveInteger(activity, "currSecondaryIndex", currSecondaryIndex);
            Utils.sharePreSave(activity, "CurrSecondaryTitle", currSecondaryTitle);
        }

        // The secondary title may be null here when the selected group has no children.
        title.setText(Utils.organizeTitle2(currStairTitle, currSecondaryTitle));
        data.addProperty("BookID", curentCourseId);
        data.addProperty("FirstTitleID", currStairId);
        data.addProperty("SecondTitleID", currSecondaryId);
        // The database copy of this entry is cached first, so getDatafailed can still show modules
        // if the request below fails.
        getDataFromDB();
        function = "http://api.learning.example/Api/DataHand/GetModuleConfigurationByFirstIDSecondID";
        new HttpPostRequest(activity, function, data, handler, false);
    }

    @SuppressLint("NewApi")
    public void verticalRun(final View view, float startY, float endY) {
        ValueAnimator animator = ValueAnimator.ofFloat(startY, endY);
        animator.setTarget(view);
        animator.setDuration(600).start();
        // 为动画添加事件监听器
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                view.setTranslationY(val);
                view.invalidate();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prl_drop_down:
                // Distance the catalogue panel travels: 70% of screen height plus 21% of screen
                // width, so a 1080 by 1920 portrait screen gives 1344 + 226.8 = 1570.8 px. The
                // boolean tag on the drop-down layout records whether the panel is open.
                float translationHeight = resolutionUtil.getDm().heightPixels * 0.7f + resolutionUtil.getDm().widthPixels * 0.21f;
                if (!(boolean) v.getTag()) {
                    // Closed to open: the panel drops from -translationHeight to 0 in shrinking
                    // steps while the arrow turns from 0 to 180 degrees.
                    AnimationUtil.setTranslationY(wavesView, -translationHeight, -translationHeight * 0.8f, -translationHeight * 0.6f, -translationHeight * 0.4f, -translationHeight * 0.2f, -translationHeight * 0.1f, 0);
                    AnimationUtil.setRotate(dropDown, 0, 180);
                    v.setTag(true);
                } else {
                    // Open to closed: the panel rises past its resting height to -1.2 times
                    // translationHeight, then swings between 0.95 and 1.05 times before stopping
                    // at -translationHeight, and the arrow turns back.
                    AnimationUtil.setTranslationY(wavesView, 0, -translationHeight * 0.2f, -translationHeight * 0.6f, -translationHeight, -translationHeight * 1.2f,
                            -translationHeight * 1.18f, -translationHeight * 1.16f, -translationHeight * 1.14f, -translationHeight * 1.12f, -translationHeight * 1.1f,
                            -translationHeight * 1.08f, -translationHeight * 1.06f, -translationHeight * 1.04f, -translationHeight * 1.02f, -translationHeight,
                            -translationHeight * 0.99f, -translationHeight * 0.98f, -translationHeight * 0.97f, -translationHeight * 0.96f, -translationHeight * 0.95f,
                            -translationHeight * 0.95f, -translationHeight * 0.96f, -translationHeight * 0.97f, -translationHeight * 0.98f, -translationHeight * 0.99f,
                            -translationHeight, -translationHeight * 1.01f, -translationHeight * 1.02f, -translationHeight * 1.03f, -translationHeight * 1.04f,
                            -translationHeight * 1.05f, -translationHeight * 1.05f, -translationHeight * 1.04f, -translationHeight * 1.03f, -translationHeight * 1.02f,
                            -translationHeight * 1.01f, -translationHeight);
                    v.setTag(false);
                    AnimationUtil.setRotate(dropDown, 180, 0);
                }

                break;
            case R.id.iv_main_head:
                // Avatar taps are passed on to the host activity's handler as message 1048595; the
                // fragment does nothing else with them.
                activity.getHandler().sendEmptyMessage(1048595);
                break;
        }

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Runs once the view is inflated; the preferences and DAOs must be set before
        // getCatalogueList, because its chain of replies reads them.
        resolutionUtil = new ResolutionUtil(getActivity());
        head = (SimpleDraweeView) view.findViewById(R.id.iv_main_head);
        dropDown = (ImageView) view.findViewById(R.id.iv_drop_down);
        title = (TextView) view.findViewById(R.id.iv_main_title);
        dropLayout = (PercentRelativeLayout) view.findViewById(R.id.prl_drop_down);
        modules = (GridView) view.findViewById(R.id.gv_main_modules);
        wavesView = (PercentLinearLayout) view.findViewById(R.id.include_catalogue_waves);
        catalogue = (ExpandableListView) view.findViewById(R.id.elv_main_catalogue);

        initBgMusic();

        // The panel starts closed: the tag is false and the waves view is moved up by the full
        // travel distance below, matching the closed state that onClick expects.
        dropLayout.setTag(false);

        Utils.setUserImage(activity, head);

        dropLayout.setOnClickListener(this);
        head.setOnClickListener(this);
        AnimationUtil.setTranslationY(wavesView, 0, -(resolutionUtil.getDm().heightPixels * 0.7f + resolutionUtil.getDm().widthPixels * 0.21f));
        AnimationUtil.setTranslationX(dropLayout);
        //全局变量curentCourseId从缓存中获取
        curentCourseId = Utils.sharePreGet(getActivity(), "CurrentCourseID");

        // Restoring the last selection lets the module request go straight to the entry chosen in
        // an earlier session; if these are null, getModularList picks the first entry.
        currStairId = Utils.sharePreGet(activity, "CurrStairID");
        currStairIndex = Utils.sharePreGetInteger(activity, "currStairIndex");
        currSecondaryId = Utils.sharePreGet(activity, "CurrSecondaryID");
        currSecondaryIndex = Utils.sharePreGetInteger(activity, "currSecondaryIndex");
        currStairTitle = Utils.sharePreGet(activity, "CurrStairTitle");
        currSecondaryTitle = Utils.sharePreGet(activity, "CurrSecondaryTitle");

        modularInforDao = new ModularInforDao();
        largeModularInfoDao = new LargeModularInfoDao();
        getNotificationMessage();
        getCatalogueList();
    }

    /**
     * 从DB中读取模块数据
     */
    private void getDataFromDB() {
        // A true clearCache preference drops every cached module list before reading; the flag
        // itself is not reset here.
        if (SharedPreferencesUtils.sharePreGetBoolean(activity, "clearCache", false)) {
            courseModulars.clear();
        }
        ModularInfor wModularInfor = new ModularInfor(curentCourseId, currStairId, currSecondaryId);
        // Rows are read for the current course, stair and secondary ids; a null or empty result
        // adds nothing, and an entry already in the cache is left unchanged, so only
        // addModularList replaces a cached list.
        List<ModularInfor> gets = modularInforDao.getList(wModularInfor);
        if (gets != null && gets.size() > 0) {
            if (courseModulars.indexOf(new CourseModulars(curentCourseId, currStairId, currSecondaryId, gets)) == -1) {
                courseModulars.add(new CourseModulars(curentCourseId, currStairId, currSecondaryId, gets));
            }
        }
    }

    private void getLargeModularDataFromDB() {
        if (SharedPreferencesUtils.sharePreGetBoolean(activity, "clearCache", false)) {
            largeModularInfos.clear();
        }
        // 大模块ID "1" 为电子书
        LargeModularInfo newEbook = new LargeModularInfo("1", curentCourseId);
        // The database row is used when present; otherwise a placeholder holding only the ebook id
        // and course id is cached. Either is added only if the list does not already contain it.
        LargeModularInfo get = largeModularInfoDao.get(newEbook);
        if (get != null) {
            if (largeModularInfos.indexOf(get) == -1) {
                largeModularInfos.add(get);
            }
        } else {
            if (largeModularInfos.indexOf(newEbook) == -1) {
                largeModularInfos.add(newEbook);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void getDataSuccess(Message msg) {
        // The last requested URL picks the reply type; the body in msg.obj is parsed twice, into
        // typed beans for the adapter and into a JSONArray for ReadingEventMsg.
        if (function.equals("http://api.learning.example/Api/DataHand/GetCatalogueLists")) {
            catalogueInfors = new Gson().fromJson((String) msg.obj, new TypeToken<List<CatalogueInfor>>() {
            }.getType());
            try {
                catalogueArray = new JSONArray((String) msg.obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The loading dialog opened in getCatalogueList stays up through the chained modular
            // request, whose branch of the success and failure handlers closes it; an empty
            // catalogue closes it here.
            if (catalogueInfors != null && catalogueInfors.size() > 0) {
                catalogueAdapter = new CatalogueAdapter(activity, catalogueInfors);
                catalogue.setAdapter(catalogueAdapter);
                // Every group is expanded, and onGroupClick consumes taps on groups with children,
                // so those groups are not collapsed by a tap.
                for (int i = 0; i < catalogueAdapter.getGroupCount(); i++) {
                    catalogue.expandGroup(i);
                }
                catalogue.setOnGroupClickListener(this);
                catalogue.setOnChildClickListener(this);
                // Only a non-empty catalogue leads to the module request from here, so the
                // fallback in getModularList has a first group to use.
                getModularList();
            } else {
                DialogLoading.dismissDialog();
            }
        } else if (function.equals("http://api.learning.example/Api/DataHand/GetModuleConfigurationByFirstIDSecondID")) {
            List<ModularInfor> requestInfos = new Gson().fromJson((String) msg.obj, new TypeToken<List<ModularInfor>>() {
            }.getType());
            if (requestInfos != null && requestInfos.size() > 0) {
                // The fresh list replaces or adds the cache entry for the current ids, and the
                // grid is built from the entry fetched with the same three ids; an empty reply
                // leaves the grid as it was.
                addModularList(requestInfos);
                List<ModularInfor> modularInfors = courseModulars.get(courseModulars.indexOf(new CourseModulars(curentCourseId, currStairId, currSecondaryId))).getModularInfors();
                ReadingEventMsg eventMsg = new ReadingEventMsg();
                eventMsg.setStairIndex(currStairIndex);
                eventMsg.setSecondaryIndex(currSecondaryIndex);
                eventMsg.setCatalogueArray(catalogueArray);
                eventMsg.setCourseModulars(courseModulars);
                // The ebook entry for this course is looked up by id "1" and course id; if absent,
                // an empty LargeModularInfo is passed so the adapter is given a non-null object.
                int position = largeModularInfos.indexOf(new LargeModularInfo("1", curentCourseId));
                LargeModularInfo largeModularInfo = new LargeModularInfo();
                if (position >= 0) {
                    largeModularInfo = largeModularInfos.get(position);
                }
                // Unregistering before and registering after the replacement keeps only the
                // current adapter registered by this fragment with the download manager.
                ModularDownloadManager.getInstance(activity).unRegisterObserver(moduleAdapter);
                moduleAdapter = new FunctionModuleAdapter(getActivity(), modularInfors, largeModularInfo, eventMsg, this);
                modules.setAdapter(moduleAdapter);
                ModularDownloadManager.getInstance(activity).registerObserver(moduleAdapter);
            }
            DialogLoading.dismissDialog();
        }

    }

    @Override
    protected void getDatafailed(Message msg) {
        if (function.equals("http://api.learning.example/Api/DataHand/GetCatalogueLists")) {
            // A failed catalogue request offers a retry through mHandler; no cached catalogue is
            // shown.
            DialogUtil.createLoadingFailedDialog(activity, mHandler);
            DialogLoading.dismissDialog();
        } else if (function.equals("http://api.learning.example/Api/DataHand/GetModuleConfigurationByFirstIDSecondID")) {
            // A failed module request falls back to the cached list for the current ids, filled
            // from the database or from an earlier reply; without one the grid keeps its previous
            // adapter.
            if (courseModulars != null && courseModulars.size() > 0) {
                int index = courseModulars.indexOf(new CourseModulars(curentCourseId, currStairId, currSecondaryId));
                if (index != -1) {
                    List<ModularInfor> modularInfors = courseModulars.get(index).getModularInfors();
                    ReadingEventMsg eventMsg = new ReadingEventMsg();
                    eventMsg.setStairIndex(currStairIndex);
                    eventMsg.setSecondaryIndex(currSecondaryIndex);
                    eventMsg.setCatalogueArray(catalogueArray);
                    eventMsg.setCourseModulars(courseModulars);
                    int position = largeModularInfos.indexOf(new LargeModularInfo("1", curentCourseId));
                    LargeModularInfo largeModularInfo = new LargeModularInfo();
                    if (position >= 0) {
                        largeModularInfo = largeModularInfos.get(position);
                    }
                    ModularDownloadManager.getInstance(activity).unRegisterObserver(moduleAdapter);
                    moduleAdapter = new FunctionModuleAdapter(getActivity(), modularInfors, largeModularInfo, eventMsg, this);
                    modules.setAdapter(moduleAdapter);
                    ModularDownloadManager.getInstance(activity).registerObserver(moduleAdapter);
                }
            }
            // On message 1048578 the selection ids are cleared, so the next getModularList picks
            // the first catalogue entry again; the stored preferences keep the old ids until then.
            if (msg.what == 1048578) {
                currStairId = null;
                currSecondaryId = null;
            }

            DialogUtil.createLoadingFailedDialog(activity, mHandler);
            DialogLoading.dismissDialog();
        }
    }

    /**
     * 刷新数据
     *
     * @param id 当前课程id
     */
    @Override
    public void refresh(String id) {
        // Only a change of course clears the selection; the same id or a null id reloads the
        // catalogue for the current course and keeps the chosen entry. The avatar is reloaded
        // either way.
        if (id != null && !id.equals(curentCourseId)) {
            curentCourseId = id;
            currStairId = null;
            currSecondaryId = null;
        }
        getCatalogueList();
        Utils.setUserImage(activity, head);
    }

    /**
     * A group without second-level entries can be selected by itself: it becomes the selection
     * with a null secondary id, its modules are requested, and the open panel is closed by
     * simulating a click on the drop-down. Returning true for groups with children consumes the
     * tap, so they neither collapse nor change the selection.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (catalogueInfors.get(groupPosition).getConfiglist() == null || catalogueInfors.get(groupPosition).getConfiglist().size() == 0) {
            currStairId = catalogueInfors.get(groupPosition).getFirstTitileID();
            currStairIndex = groupPosition;
            currStairTitle = catalogueInfors.get(groupPosition).getFirstTitle();
            currSecondaryId = null;
            currSecondaryIndex = 0;
            currSecondaryTitle = null;
            Utils.sharePreSave(activity, "CurrStairID", currStairId);
            Utils.sharePreSaveInteger(activity, "currStairIndex", currStairIndex);
            Utils.sharePreSave(activity, "CurrStairTitle", currStairTitle);
            Utils.sharePreSave(activity, "CurrSecondaryID", currSecondaryId);
            Utils.sharePreSaveInteger(activity, "currSecondaryIndex", currSecondaryIndex);
            Utils.sharePreSave(activity, "CurrSecondaryTitle", currSecondaryTitle);
            getModularList();
            dropLayout.performClick();
            return false;

        } else {
            return true;
        }
    }

    /**
     * Any child tap selects its group and child and saves all six values. It then shows the
     * loading dialog, which the module reply closes, requests the modules and closes the panel
     * through a simulated drop-down click.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        currStairId = catalogueInfors.get(groupPosition).getFirstTitileID();
        currStairIndex = groupPosition;
        currSecondaryIndex = childPosition;
        currStairTitle = catalogueInfors.get(groupPosition).getFirstTitle();
        currSecondaryId = catalogueInfors.get(groupPosition).getConfiglist().get(childPosition).getSecondTitleID();
        currSecondaryTitle = catalogueInfors.get(groupPosition).getConfiglist().get(childPosition).getSecondTitle();
        Utils.sharePreSave(activity, "CurrStairID", currStairId);
        Utils.sharePreSave(activity, "CurrStairTitle", currStairTitle);
        Utils.sharePreSave(activity, "CurrSecondaryID", currSecondaryId);
        Utils.sharePreSave(activity, "CurrSecondaryTitle", currSecondaryTitle);
        Utils.sharePreSaveInteger(activity, "currStairIndex", currStairIndex);
        Utils.sharePreSaveInteger(activity, "currSecondaryIndex", currSecondaryIndex);
        DialogLoading.showDialog(activity, "");
        getModularList();
        dropLayout.performClick();
        return false;
    }

    /**
     * 更新模块数据
     *
     * @param modularInfors
     */
    private void addModularList(List<ModularInfor> modularInfors) {
        // Replacing the list inside an existing entry, rather than adding a second one, keeps one
        // cache entry per course, stair and secondary id; this same list object is what
        // ReadingEventMsg carries through setCourseModulars.
        CourseModulars temp = new CourseModulars(curentCourseId, currStairId, currSecondaryId, modularInfors);
        if (courseModulars.contains(temp)) {
            CourseModulars oldModulars = courseModulars.get(courseModulars.indexOf(temp));
            oldModulars.setModularInfors(modularInfors);
        } else {
            courseModulars.add(temp);
        }
    }

    public PercentRelativeLayout getDropLayout() {
        return dropLayout;
    }

    /**
     * URL of the last notification request; notificationHandler checks it to tell a new-message
     * reply from an open-count reply, separately from function.
     */
    private String functionNotification;
    private NotificationMessage notificationMessage;
    /**
     * Receives replies for both notification requests and is also given to the notification
     * dialog; message 1048630 opens the stored message's jump link in ActivityInfoActivity,
     * relying on notificationMessage having been set by an earlier new-message reply.
     */
    private Handler notificationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1048577:
                    if ("http://api.learning.example/api/MessagePush/GetNewMessage".equals(functionNotification)) {
                        List<NotificationMessage> list = new Gson().fromJson((String) msg.obj, new TypeToken<List<NotificationMessage>>() {
                        }.getType());
                        if (list != null && list.size() > 0) {
                            // Only the first message is considered, and it is shown only when its
                            // ID differs from the one stored under notificationMessageID; a shown
                            // message's ID is stored there.
                            notificationMessage = list.get(0);
                            if (!notificationMessage.getID().equals(Utils.sharePreGet(activity, "notificationMessageID"))) {
                                DialogUtil.createPushNotoficationDialog(activity, notificationMessage, notificationHandler);
                                Utils.sharePreSave(activity, "notificationMessageID", notificationMessage.getID());
                                recordOpenMessageTimes(notificationMessage.getID());
                            }
                        }
                    } else if ("http://api.learning.example/api/MessagePush/AddOpenMessageNumber".equals(functionNotification)) {
                    }
                    break;
                case 1048630:
                    Intent intent = new Intent();
                    intent.setClass(activity, ActivityInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ACTIVITY_URL", notificationMessage.getJumpLink());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }
    };

    private void getNotificationMessage() {
        // Requests the newest pushed message for the stored user; the reply arrives on
        // notificationHandler.
        functionNotification = "http://api.learning.example/api/MessagePush/GetNewMessage";
        JsonObject data = new JsonObject();
        data.addProperty("ID", "YOUR_MESSAGE_APP_ID");
        data.addProperty("UserID", Utils.sharePreGet(activity, "UserID"));
        new HttpPostRequest(getActivity(), functionNotification, data, notificationHandler, false);
    }

    private void recordOpenMessageTimes(String messageID) {
        // Reports that the given message was shown; overwriting functionNotification routes the
        // reply to the open-count branch of the handler rather than the new-message one.
        functionNotification = "http://api.learning.example/api/MessagePush/AddOpenMessageNumber";
        JsonObject data = new JsonObject();
        data.addProperty("ID", messageID);
        new HttpPostRequest(getActivity(), functionNotification, data, notificationHandler, false);
    }

    private void initBgMusic() {
        // The isBgMusic preference defaults to true; when it is false no player is created, and
        // pauseBgMusic does nothing until music is enabled and startBgMusic creates one.
        boolean isBgMusic = Utils.sharePreGetBoolean(activity, "isBgMusic", true);
        if (isBgMusic) {
            player = new MediaPlayer();
            MediaPlayerUtil.play(activity, player, "soundEffect/bg.mp3");
        }
    }

    private void startBgMusic() {
        // Reads the preference on every call, so enabling music later creates the player lazily;
        // an existing paused player resumes from where it stopped.
        boolean isBgMusic = Utils.sharePreGetBoolean(activity, "isBgMusic", true);
        if (isBgMusic) {
            if (player == null) {
                player = new MediaPlayer();
                MediaPlayerUtil.play(activity, player, "soundEffect/bg.mp3");
            } else {
                if (!player.isPlaying()) {
                    player.start();
                }
            }
        }
    }

    private void pauseBgMusic() {
        // The null and isPlaying checks let this run in any lifecycle state, including after
        // onDestroy has nulled the player.
        if (player != null && player.isPlaying()) {
            player.pause();
        }

    }

    /**
     * Sticky subscription delivered on the main thread. Only replies tagged "Main", the tag
     * startEbookActivity passes to the pay flow, are handled: the authority JSON is parsed into
     * PurchaseInfo beans and written with PurchaseInfoDao.cover, and the ebook opens with the
     * ReadingEventMsg saved in eventMsg.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayAuthorityMsg event) {
        if (event != null) {
            String msg = "onEventMainThread收到了消息：" + event.fuctionDesc;
            Log.e("onEventMainThread", msg);
            if (event.reqParams != null && "Main".equals(event.reqParams)) {
                String data = event.authority;

                List<PurchaseInfo> purchaseInfos = new Gson().fromJson(data, new TypeToken<List<PurchaseInfo>>() {
                }.getType());
                PurchaseInfoDao purchaseInfoDao = new PurchaseInfoDao();
                purchaseInfoDao.cover(purchaseInfos);
                getInEbook(eventMsg);
            }
            // 支付
        }
    }

    /**
     * An IngorePayMsg whose model is "ebook" opens the ebook without a purchase record, using the
     * saved eventMsg.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IngorePayMsg event) {
        if ("ebook".equals(event.model)) {
            getInEbook(eventMsg);
        }

        // 忽略支付
    }

    /**
     * Each chosen payment way is counted as a statistics event, picked by which label its
     * PayWayName contains; a name matching none of them is not counted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayMethodEntity event) {
        if (event != null) {
            if (event.PayWayName.contains("微信")) {
                Statistics.onEvent(activity, "btn_zhifu_weixin");
            } else if (event.PayWayName.contains("支付宝")) {
                Statistics.onEvent(activity, "btn_zhifu_zhifubao");
            } else if (event.PayWayName.contains("cancel")) {
                Statistics.onEvent(activity, "btn_zhifu_cancel");
            }
            // 支付
        }
    }

    /**
     * Called by the module adapter for the ebook module. The message is saved first because the
     * payment events arrive later and reopen the ebook from it. A null purchase list, or one with
     * no entry for the CurrentCourseID preference, sets ingroeUIPay to "true" and starts the pay
     * flow tagged "Main"; otherwise the ebook opens at once.
     */
    @Override
    public void startEbookActivity(ModularInfor infor, ReadingEventMsg msg) {
        eventMsg = msg;
        PurchaseInfoDao purchaseInfoDao = new PurchaseInfoDao();
        List<PurchaseInfo> purchaseInfos = purchaseInfoDao.getList();
        if (purchaseInfos != null) {
            String courseId = Utils.sharePreGet(activity, "CurrentCourseID");

            if (!purchaseInfos.contains(new PurchaseInfo(courseId))) {
                SharedPreferencesUtils.sharePreSave(activity, "ingroeUIPay", "true");
                new PayActionDo(activity, infor).doPayOptionResult("Main");
                return;
            } else {
                getInEbook(msg);
            }
        } else {
            SharedPreferencesUtils.sharePreSave(activity, "ingroeUIPay", "true");
            new PayActionDo(activity, infor).doPayOptionResult("Main");
            return;
        }

    }

    /**
     * Last ReadingEventMsg given to startEbookActivity; it is null until then, and the payment
     * subscribers pass it to getInEbook.
     */
    private ReadingEventMsg eventMsg;

    /**
     * The parameter shadows the field. The message is posted sticky before DianDuActivity starts,
     * so a subscriber that registers after the post still receives it.
     */
    private void getInEbook(ReadingEventMsg eventMsg) {
        Statistics.onEvent(activity, "click_module_diandu");
        EventBus.getDefault().postSticky(eventMsg);// 可以给它发送个消息，然后工程中任何一个地方都可以监听到这个消息。取得感应之后就可以做自己想做的事情啦
        Intent intent = new Intent(activity, DianDuActivity.class);
        startActivity(intent);
    }


}
