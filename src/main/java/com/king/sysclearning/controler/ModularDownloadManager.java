/*
 * Coordinates downloading and installing of small modules (ModularInfor) and large modules
 * (LargeModularInfo) through one shared singleton. download or downloadLarge starts an xUtils GET
 * into a temp zip named by the module's MD5. Its callbacks move the module through the STATE_
 * constants, and each change goes to every registered observer and then to the matching DAO. On
 * success a 1048597 message to the shared Handler starts an unzip checker that is handed the same
 * Handler, and results 1048598 and 1048600 come back to it. A non-WiFi connection cancels the
 * request; message 1048599 grants non-WiFi permission and restarts it.
 */
package com.king.sysclearning.controler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.king.sysclearning.bean.LargeModularInfo;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.dao.LargeModularInfoDao;
import com.king.sysclearning.dao.ModularInforDao;
import com.king.sysclearning.utils.CheckUnZipLarge;
import com.king.sysclearning.utils.Check_UnZip;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.FileOperate;
import com.king.sysclearning.utils.MediaPlayerUtil;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 扩展包下载管理器（单例），负责大小模块的下载、暂停、安装以及下载状态的通知 <br>
 * 下载基于xUtils3，需要在 Application 里初始化xUtils: <code> x.Ext.init(this); </code><br>
 * 使用 {@link #download(ModularInfor)} / {@link #downloadLarge(LargeModularInfo)} 下载，
 * {@link #cancelDownload(ModularInfor)} / {@link #cancelLargeDownload(LargeModularInfo)} 暂停下载 <br>
 * {@link #registerObserver(ModularDownloadObserver)}注册下载状态观察器,
 * {@link #unRegisterObserver(ModularDownloadObserver)}注销下载状态观察器 <br>
 */
public class ModularDownloadManager {
    /**
     * 当前下载状态 状态:未下载
     */
    public static final int STATE_NONE = 0;
    /**
     * 当前下载状态 状态:等待下载
     */
    public static final int STATE_WAITING = 1;
    /**
     * 当前下载状态 状态:下载中
     */
    public static final int STATE_DOWNLOADING = 2;
    /**
     * 当前下载状态 状态:已暂停
     */
    public static final int STATE_PAUSED = 3;
    /**
     * 当前下载状态 状态:已下载
     */
    public static final int STATE_DOWNLOADED = 4;
    /**
     * 当前下载状态 状态:下载出错
     */
    public static final int STATE_ERROR = 5;
    /**
     * 当前下载状态 状态:开始解压
     */
    public static final int STATE_START_UNZIP = 6;
    /**
     * 当前下载状态 状态:正在解压
     */
    public static final int STATE_UNZIPING = 7;
    /**
     * 当前下载状态 状态:已安装
     */
    public static final int STATE_UNZIPED = 8;

    /**
     * Created once by getInstance and kept for the process lifetime, so the first Context passed
     * in is the one used for toasts, sounds and connectivity checks.
     */
    private static ModularDownloadManager instance;
    private Context context;
    private Handler handler;
    /**
     * Set to the module last passed to download; the callbacks there use their captured parameter,
     * not this field.
     */
    private ModularInfor info;
    private ModularInforDao modularInforDao;
    private LargeModularInfoDao largeInfoDao;
    /**
     * Guarded by its own monitor in register, unregister and both notify methods, so callers on
     * different threads do not corrupt the list.
     */
    private List<ModularDownloadObserver> observers = new ArrayList<ModularDownloadObserver>();
    // 非WiFi网络下是否允许下载?意思是尽管当前是非WiFi环境，是否允许下载数据
    private boolean permissionNotWifi = false;

    /**
     * 单例模式,初始化Dao和handler
     *
     * @param appContext appContext
     */
    private ModularDownloadManager(Context appContext) {
        // Kept for Toasts, MediaPlayerUtil and getSystemService, which run long after this
        // constructor returns.
        context = appContext;
        modularInforDao = new ModularInforDao();
        largeInfoDao = new LargeModularInfoDao();
        // Built last so the DAOs exist before any message can reach notifyDownloadStateChanged.
        createHandler();
    }

    /**
     * 获取ModularDownloadManager实例，首次使用本类需要传递ApplicationContext实例，否则可在任意Context下调用本方法
     *
     * @param context Context
     * @return ModularDownloadManager实例
     */
    public static synchronized ModularDownloadManager getInstance(Context context) {

        // The method is static synchronized, so two threads cannot both see null and build two
        // managers; later calls ignore their context argument.
        if (instance == null) {
            instance = new ModularDownloadManager(context);
        }
        return instance;

    }

    /**
     * 初始化handler
     */
    private void createHandler() {
        // The no-arg Handler binds to the Looper of the thread that first calls getInstance, so
        // handleMessage and its Toasts run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // 网络切换切换通知事件
                    case 1048599:
                        // The flag is set before restarting, otherwise onLoading would see
                        // non-WiFi again and cancel the resumed download at once.
                        setPermissionNotWifi(true);
                        if (msg.obj instanceof ModularInfor) {
                            // download and downloadLarge share one temp path per MD5 with
                            // auto-resume on, so the restart continues the partial file instead of
                            // starting over.
                            download((ModularInfor) msg.obj);
                        } else if (msg.obj instanceof LargeModularInfo) {
                            downloadLarge((LargeModularInfo) msg.obj);
                        }

                        // msg.obj 就是模块，否则 就是大模块
                        break;
                    // 开始安装
                    case 1048597:
                        try {
                            if (msg.obj instanceof ModularInfor) {
                                // The checker receives this same Handler, which is how the 1048598
                                // and 1048600 results below come back here.
                                new Check_UnZip((ModularInfor) msg.obj, handler,null).start();
                            } else if (msg.obj instanceof LargeModularInfo) {
                                new CheckUnZipLarge((LargeModularInfo) msg.obj, handler,null).start();
                            }
                        } catch (Exception e) {
                            // An exception from building or starting the checker is only logged;
                            // the module stays in STATE_START_UNZIP.
                            e.printStackTrace();
                        }
                        break;
                    // 安装结束，arg1 == 1 表示安装成功
                    case 1048598:
                        if (msg.obj instanceof ModularInfor) {
                            ModularInfor temp = (ModularInfor) msg.obj;
                            // arg1 carries the checker's result: 1 means success, any other value
                            // is treated as failure.
                            if (msg.arg1 == 1) {
                                // The returned array holds the start page at index 0 and the end
                                // page at index 1; both are stored on the module before the state
                                // change persists it.
                                int[] index = Utils.getReadingPageRange(temp.getUnzipFileName());
                                temp.setStartPage(index[0]);
                                temp.setEndPage(index[1]);

                                // 模块成功下载/安装后，播放提示音
                                MediaPlayerUtil.play(context,"soundEffect/downloaded.mp3");
                                // The page range and state are set before notifying, so the DAO
                                // update inside notifyDownloadStateChanged saves them together.
                                temp.setDownloadingState(STATE_UNZIPED);
                                notifyDownloadStateChanged(temp);
                                Toast.makeText(context, "安装成功", Toast.LENGTH_SHORT).show();
                            } else {
                                // 否则，先删除这个数据
                                ModularInforDao modularInforDao = new ModularInforDao();
                                // Failure removes the stored record and clears download info so
                                // the module returns to STATE_NONE and must be downloaded again.
                                modularInforDao.deleteDownload(temp, false);
                                temp.clearDownInfo();
                                temp.setDownloadingState(STATE_NONE);
                                notifyDownloadStateChanged(temp);
                                Toast.makeText(context, "安装失败，请重新下载", Toast.LENGTH_SHORT).show();
                            }
                        } else if (msg.obj instanceof LargeModularInfo) {
                            // 大模块也安装完成功
                            LargeModularInfo temp = (LargeModularInfo) msg.obj;
                            // Same success test as the small-module branch: arg1 equal to 1.
                            if (msg.arg1 == 1) {
                                int[] index = Utils.getReadingPageRange(temp.getUnzipFileName());

                                temp.setStartPage(index[0]);
                                temp.setEndPage(index[1]);
                                // 模块成功下载/安装后，播放提示音
                                MediaPlayerUtil.play(context,"soundEffect/downloaded.mp3");
                                temp.setDownloadingState(STATE_UNZIPED);
                                notifyLargeDownloadStateChanged(temp);
                                Toast.makeText(context, "安装成功", Toast.LENGTH_SHORT).show();
                            } else {
                                // 否则，先删除这个数据
                                LargeModularInfoDao modularInforDao = new LargeModularInfoDao();
                                // A fresh DAO instance is used here; deleteDownload gets false, as
                                // in the small-module branch.
                                modularInforDao.deleteDownload(temp, false);
                                temp.clearDownInfo();
                                temp.setDownloadingState(STATE_NONE);
                                notifyLargeDownloadStateChanged(temp);
                                Toast.makeText(context, "安装失败，请重新下载", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // 剩余空间不足，无法安装
                    case 1048600:
                        if (msg.obj instanceof ModularInfor) {
                            ModularInfor tempInfo = (ModularInfor) msg.obj;
                            // The zip is already on disk, so the state goes back to
                            // STATE_DOWNLOADED rather than STATE_NONE, leaving the downloaded file
                            // for another install attempt.
                            tempInfo.setDownloadingState(STATE_DOWNLOADED);
                            notifyDownloadStateChanged(tempInfo);
                            Toast.makeText(context, "剩余空间不足，安装失败", Toast.LENGTH_SHORT).show();
                        } else if (msg.obj instanceof LargeModularInfo) {
                            LargeModularInfo tempInfo = (LargeModularInfo) msg.obj;
                            tempInfo.setDownloadingState(STATE_DOWNLOADED);
                            notifyLargeDownloadStateChanged(tempInfo);
                            Toast.makeText(context, "剩余空间不足，安装失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // 下载失败，提示网络异常
                    case 1048601:
                        // obj must be a String here; the download callbacks send the network-error
                        // text as obj with this code.
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    // 剩余空间不足，无法下载
                    case 1048644:
                        // Sent as an empty message by onLoading when the bytes still to fetch
                        // reach half of the free space.
                        Toast.makeText(context, "剩余空间不足，请清理手机再重新下载~", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * 为下载管理器注册一个观察器，这样在下载信息发生改变时，回调观察器提供的接口方法 {@link ModularInfor}
     *
     * @param observer
     *            observer ModularDownloadObserver
     */
    public void registerObserver(ModularDownloadObserver observer) {
        // contains check keeps each observer at most once, so a repeated register does not cause
        // duplicate callbacks.
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * 取消已经注册的观察器，在不需要监听下载时间变化时可以使用
     *
     * @param observer
     *            observer
     */
    public void unRegisterObserver(ModularDownloadObserver observer) {
        // Removing an observer that was never registered is a no-op.
        synchronized (observers) {
            if (observers.contains(observer)) {
                observers.remove(observer);
            }
        }
    }

    /**
     * 通知观察器更新下载状态
     *
     * @param info
     *            ModularInfor
     */
    public void notifyDownloadStateChanged(ModularInfor info) {
        // Iteration holds the list lock; an observer that registers or unregisters inside its
        // callback would change the ArrayList mid-iteration, which its iterator rejects with
        // ConcurrentModificationException.
        synchronized (observers) {
            for (ModularDownloadObserver observer : observers) {
                observer.onDownloadStateChanged(info);
            }
        }
        // Every state change, including each progress tick from onLoading, is also written through
        // the DAO, so stored state follows what observers see.
        modularInforDao.update(info);
    }

    /**
     * 通知观察器更新下载状态
     *
     * @param largeInfo largeInfo
     */
    public void notifyLargeDownloadStateChanged(LargeModularInfo largeInfo) {
        synchronized (observers) {
            for (ModularDownloadObserver observer : observers) {
                observer.onLargeDownloadStateChanged(largeInfo);
            }
        }
        // Same persist-after-notify order as notifyDownloadStateChanged, using the large-module
        // DAO.
        largeInfoDao.update(largeInfo);
    }

    /**
     * 下载一个模块，下载完成后自动开始安装
     *
     * @param info info
     */
    public synchronized void download(ModularInfor info) {

        // 可用空间的一半作为下载上限
        long avaliableBytes = FileOperate.getAvaliableBytes() / 2;


        // Marking STATE_WAITING and notifying before the request starts lets observers show the
        // module as queued immediately.
        this.info = info;
        info.setDownloadingState(STATE_WAITING);
        notifyDownloadStateChanged(info);

        // 创建临时目录
        Utils.createFileDirectory(Configure.folder_Temp);

        // The file name comes from the module's MD5, so retrying the same module reuses the same
        // partial file, which auto-resume then continues.
        String targetName = Configure.folder_Temp + info.getMD5() + ".zip";
        // 保存
        info.setZipPath(targetName);
        Log.d("download", "targetName: " + targetName);
        Log.d("download", "URL: " + info.getModuleAddress());

        RequestParams params = new RequestParams(info.getModuleAddress());
        params.setAutoResume(true);// 设置是否断点续传
        params.setAutoRename(false);// 设置是否根据头信息自动命名文件
        params.setSaveFilePath(targetName);
        // 取消时，是否立即停止网络请求
        params.setCancelFast(true);

        // 开始下载，保存返回的cancelable以便暂停下载
        Callback.Cancelable cancelable = x.http().get(params, new Callback.ProgressCallback<File>(){

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("onCancelled", "onCancelled---->");
                // Reached after cancelDownload; the partial file stays on disk and the module
                // shows as paused.
                info.setDownloadingState(STATE_PAUSED);
                notifyDownloadStateChanged(info);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("onError", "onError---->" + ex.getMessage());
                Message message = new Message();
                // Errors also leave the module paused, and the Handler shows the message text as a
                // Toast on its own thread.
                info.setDownloadingState(STATE_PAUSED);
                notifyDownloadStateChanged(info);
                message.what = 1048601;
                message.obj = "网络异常,请检查您的网络";
                handler.sendMessage(message);
            }

            @Override
            public void onFinished() {
                Log.d("onFinished", "onFinished");
            }

            @Override
            public void onSuccess(File result){
                Log.d("onSuccess", "onSuccess---->" + result.getAbsolutePath());
                Log.d("download", "下载完成开始解压");
                // State changes to STATE_START_UNZIP before the 1048597 message so observers see
                // the switch from download to install.
                info.setDownloadingState(STATE_START_UNZIP);
                notifyDownloadStateChanged(info);
                Message message = new Message();
                message.what = 1048597;
                message.obj = info;
                handler.sendMessage(message);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading){
                // Compares bytes still to fetch with half the free space measured when download
                // began; for example 1000 MB free gives a 500 MB limit, so 600 MB remaining
                // cancels and sends 1048644.
                if (total - current >= avaliableBytes) {
                    cancelDownload(info);
                    handler.sendEmptyMessage(1048644);
                } else {
                    // getNetworType returns -2 when there is no active network, which also differs
                    // from TYPE_WIFI, so no connection is handled like a mobile connection.
                    if (getNetworType() != ConnectivityManager.TYPE_WIFI && !permissionNotWifi) {
                        cancelDownload(info);
                        // Passes null for the large-module argument and this module as the small
                        // one, together with the Handler, after the request is already cancelled.
                        DialogUtil.createSwitchNetworkDialog(context, null,
                                info, context.getResources().getString(R.string.str_switch_network_tips), handler);
                    } else {
                        // The float cast avoids integer division; 25 of 100 bytes gives 0.25, and
                        // the log shows 25.
                        float progress = current / (float) total;
                        Log.d("inProgress", "inProgress" + (int) (progress * 100));
                        info.setDownloadingState(STATE_DOWNLOADING);
                        info.setProgress(progress);
                        notifyDownloadStateChanged(info);
                    }
                }
            }

            @Override
            public void onStarted() {
                Log.d("onStarted", "onStarted");
            }

            @Override
            public void onWaiting() {
                Log.d("onWaiting", "onWaiting");
                info.setDownloadingState(STATE_WAITING);
                notifyDownloadStateChanged(info);
            }



        });
        // Stored only after get returns, so a callback that runs before this line sees no
        // Cancelable, and cancelDownload does nothing then.
        info.setCancelable(cancelable);
    }

    /**
     * 下载一个大模块，下载完成后自动开始安装
     *
     * @param largeInfo largeInfo
     */
    public synchronized void downloadLarge(LargeModularInfo largeInfo) {
        // 可用空间的一半作为下载上限
        long avaliableBytes = FileOperate.getAvaliableBytes() / 2;

        // Same flow as download, with the large-module DAO, cancel method and notify method; it
        // does not set the info field.
        largeInfo.setDownloadingState(STATE_WAITING);
        notifyLargeDownloadStateChanged(largeInfo);

        // 创建临时目录
        Utils.createFileDirectory(Configure.folder_Temp);

        // Same MD5-named temp file as small modules, so resuming works the same way.
        String targetName = Configure.folder_Temp + largeInfo.getMD5() + ".zip";
        // 保存
        largeInfo.setZipPath(targetName);
        Log.d("download", "targetName: " + targetName);
        Log.d("download", "URL: " + largeInfo.getModuleAddress());

        RequestParams params = new RequestParams(largeInfo.getModuleAddress());
        params.setAutoResume(true);// 设置是否断点续传
        params.setAutoRename(false);// 设置是否根据头信息自动命名文件
        params.setSaveFilePath(targetName);
        // 取消时，是否立即停止网络请求
        params.setCancelFast(true);

        // 开始下载，保存返回的cancelable以便暂停下载
        Callback.Cancelable cancelable = x.http().get(params, new Callback.ProgressCallback<File>(){

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("onCancelled", "onCancelled---->");
                largeInfo.setDownloadingState(STATE_PAUSED);
                notifyLargeDownloadStateChanged(largeInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("onError", "onError---->" + ex.getMessage());
                Message message = new Message();
                largeInfo.setDownloadingState(STATE_PAUSED);
                notifyLargeDownloadStateChanged(largeInfo);
                message.what = 1048601;
                message.obj = "网络异常,请检查您的网络";
                handler.sendMessage(message);
            }

            @Override
            public void onFinished() {
                Log.d("onFinished", "onFinished");
            }

            @Override
            public void onSuccess(File result){
                Log.d("onSuccess", "onSuccess---->" + result.getAbsolutePath());
                Log.d("download", "下载完成开始解压");
                largeInfo.setDownloadingState(STATE_START_UNZIP);
                notifyLargeDownloadStateChanged(largeInfo);
                Message message = new Message();
                message.what = 1048597;
                message.obj = largeInfo;
                handler.sendMessage(message);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading){
                // Same free-space check as download: remaining bytes are compared with half the
                // free space measured at start.
                if (total - current >= avaliableBytes) {
                    cancelLargeDownload(largeInfo);
                    handler.sendEmptyMessage(1048644);
                } else {
                    if (getNetworType() != ConnectivityManager.TYPE_WIFI && !permissionNotWifi) {
                        cancelLargeDownload(largeInfo);
                        // Argument order is the mirror of the small-module call: this large module
                        // first and null for the small one.
                        DialogUtil.createSwitchNetworkDialog(context, largeInfo, null, context
                                .getResources().getString(R.string.str_switch_network_tips), handler);
                    } else {
                        // Same progress ratio as download; the float cast keeps the fraction.
                        float progress = current / (float) total;
                        Log.d("inProgress", "inProgress" + (int) (progress * 100));
                        largeInfo.setDownloadingState(STATE_DOWNLOADING);
                        largeInfo.setProgress(progress);
                        notifyLargeDownloadStateChanged(largeInfo);
                    }
                }
            }

            @Override
            public void onStarted() {
                Log.d("onStarted", "onStarted");
            }

            @Override
            public void onWaiting() {
                Log.d("onWaiting", "onWaiting");
                largeInfo.setDownloadingState(STATE_WAITING);
                notifyLargeDownloadStateChanged(largeInfo);
            }



        });
        // As in download, cancelLargeDownload has nothing to cancel until this assignment runs.
        largeInfo.setCancelable(cancelable);
    }



    /**
     * 下载管理器的handler，发送1048597（obj为已下载的模块）开始安装
     */
    public Handler getHandler() {
        // Messages sent through this Handler go to the switch in createHandler, so outside code
        // can start an install with 1048597 and the module as obj.
        return handler;
    }

    /**
     * 是否允许在非WIFI环境下下载扩展包，默认不允许
     *
     * @param permissionNotWifi permissionNotWifi
     */
    public void setPermissionNotWifi(boolean permissionNotWifi) {
        // Read by the onLoading callbacks on each progress tick, so changing it affects downloads
        // already in progress.
        this.permissionNotWifi = permissionNotWifi;
    }

    /**
     * 暂停指定的扩展包下载，如果当前扩展包正在下载中或处于等待下载状态<br>
     *
     * @param info info
     */
    public synchronized void cancelDownload(ModularInfor info) {

        if (info != null) {
            // isCancelled check avoids cancelling twice; nulling the Cancelable afterwards makes a
            // later call do nothing until a new download stores a fresh one.
            if (info.getCancelable() != null && !info.getCancelable().isCancelled()) {
                info.getCancelable().cancel();
                info.setCancelable(null);
            }
        }
    }

    /**
     * Same guard and clearing as cancelDownload, applied to a large module.
     */
    public synchronized void cancelLargeDownload(LargeModularInfo largeInfo) {
        if (largeInfo != null) {
            if (largeInfo.getCancelable() != null && !largeInfo.getCancelable().isCancelled()) {
                largeInfo.getCancelable().cancel();
                largeInfo.setCancelable(null);
            }
        }
    }

    private int getNetworType() {
        // -2 is returned when there is no active network; otherwise the ConnectivityManager type
        // constant is returned, which callers compare with TYPE_WIFI.
        int result = -2;
        ConnectivityManager connMana = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMana.getActiveNetworkInfo();
        if (info != null) {
            result = info.getType();
        }
        return result;
    }

    /**
     * 下载信息观察者
     */
    public interface ModularDownloadObserver {
        /**
         * Called for every small-module state and progress change, on whatever thread called
         * notifyDownloadStateChanged.
         */
        void onDownloadStateChanged(ModularInfor info);

        /**
         * Called for every large-module state and progress change, on the thread that called
         * notifyLargeDownloadStateChanged.
         */
        void onLargeDownloadStateChanged(LargeModularInfo largeInfo);
    }
}
