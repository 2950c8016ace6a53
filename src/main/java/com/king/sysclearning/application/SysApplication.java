/*
 * Application singleton that, in onCreate, stores itself for getInstance, initializes xUtils and
 * Fresco, and tracks live activities through lifecycle callbacks. Activities are kept in creation
 * order in a list that every access locks. popOneActivity and exitNotLogin collect their matches
 * and remove them from the list under the lock, then call finish outside it. The class also gives
 * the heartbeat service its preference settings and holds state that is shared across the dubbing
 * screens.
 */
package com.king.sysclearning.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.peldevia.paypkg.service.HeartIntentEntity;
import com.peldevia.paypkg.service.HeartIntentInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

public class SysApplication extends Application implements HeartIntentInterface {

	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static SysApplication instance;

	/** 打开的Activity */
	private final List<Activity> activityList = new LinkedList<Activity>();

	/** 配音：服务器地址 */
	private String server_head;
	/** 配音：资源目录 */
	private String headSource;
	/** 配音：是否是万圣节活动 1是 0否 */
	private int halloween;
	/** 配音：万圣节资源目录 */
	private String halloweenHead;
	/** 配音：当前选中的视频下标 */
	private int position;
	/** 配音：视频列表 */
	private ArrayList<VoiceItemBean> liBeans;

	public static SysApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any initialization, so code running from the calls below can already use
		// getInstance.
		instance = this;
		// xUtils
		x.Ext.init(this);
		// Fresco
		Fresco.initialize(this);
		// 记录所有打开的Activity，关闭时移除
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				addActivity(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Locks the same list as addActivity and the other methods, because finish and
				// destroy callbacks can interleave with those calls.
				synchronized (activityList) {
					activityList.remove(activity);
				}
			}
		});
	}

	/**
	 * 初始化并返回Universal-Image-Loader
	 *
	 * @param type 缓存方式，1：内存+磁盘缓存
	 */
	public static ImageLoader initImageLoader(Context context, int type) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Only the first call builds the configuration. Later calls return the same loader and
		// ignore their context and type.
		if (!imageLoader.isInited()) {
			// Any type of 1 or more turns on both memory and disk caching; 0 or a negative value
			// turns both off.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(type >= 1).cacheOnDisk(type >= 1)
					.build();
			// NORM_PRIORITY - 2 is priority 3. LIFO makes the most recent display request load
			// first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
					.defaultDisplayImageOptions(options).build();
			imageLoader.init(config);
		}
		return imageLoader;
	}

	/**
	 * 心跳服务的配置：用户信息保存在Utils的SharedPreferences中
	 */
	@Override
	public HeartIntentEntity getHeartIntentEntity() {
		HeartIntentEntity entity = new HeartIntentEntity();
		// These are the preference file name and key names, not the values themselves; urlState
		// ends with the query prefix "?Token=".
		entity.sharedPreferencesName = Utils.SHARE_PRE_NAME;
		entity.userid = "UserID";
		entity.usernum = "UserNum";
		entity.urlState = Configure.AppCheckUserState + "?Token=";
		return entity;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		synchronized (activityList) {
			// Null and duplicates are ignored. Activities are added once in onActivityCreated, and
			// a direct call for one already tracked changes nothing.
			if (activity != null && !activityList.contains(activity)) {
				activityList.add(activity);
			}
		}
	}

	/**
	 * 关闭并移除指定类型的Activity
	 */
	public void popOneActivity(Class<?> cls) {
		List<Activity> toFinish = new ArrayList<Activity>();
		synchronized (activityList) {
			for (Activity activity : activityList) {
				// Matches the exact class only, so subclasses of cls are not closed.
				if (activity.getClass().equals(cls)) {
					toFinish.add(activity);
				}
			}
			activityList.removeAll(toFinish);
		}
		// finish runs outside the lock. The later onActivityDestroyed removal finds nothing, so
		// that removal has no effect.
		for (Activity activity : toFinish) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 当前（最后打开的）Activity，没有返回null
	 */
	public Activity currentActivity() {
		synchronized (activityList) {
			// Scans from the newest activity and skips any that are already finishing, so a page
			// that is closing is never returned.
			for (int i = activityList.size() - 1; i >= 0; i--) {
				Activity activity = activityList.get(i);
				if (!activity.isFinishing()) {
					return activity;
				}
			}
		}
		return null;
	}

	/**
	 * 关闭除登录页以外的所有Activity（重复登录后回到登录页）
	 */
	public void exitNotLogin() {
		List<Activity> toFinish = new ArrayList<Activity>();
		synchronized (activityList) {
			for (Activity activity : activityList) {
				// Compares the simple class name, so every tracked activity whose class is named
				// LoginActivity stays open.
				if (!"LoginActivity".equals(activity.getClass().getSimpleName())) {
					toFinish.add(activity);
				}
			}
			activityList.removeAll(toFinish);
		}
		for (Activity activity : toFinish) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void setServer_head(String server_head) {
		this.server_head = server_head;
	}

	public String getHeadSource() {
		return headSource;
	}

	public void setHeadSource(String headSource) {
		this.headSource = headSource;
	}

	public int getHalloween() {
		return halloween;
	}

	public void setHalloween(int halloween) {
		this.halloween = halloween;
	}

	public String getHalloweenHead() {
		return halloweenHead;
	}

	public void setHalloweenHead(String halloweenHead) {
		this.halloweenHead = halloweenHead;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setLiBeans(ArrayList<VoiceItemBean> liBeans) {
		this.liBeans = liBeans;
	}
}
