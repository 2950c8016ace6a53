/*
 * Builds and runs one grid tile for a learning module: it inflates the tile view, picks its
 * animated images and shows the download state of the ModularInfor. For the module whose name
 * equals MODULAR_NAME[0], it shows the state of the LargeModularInfo instead. A tap on the image
 * switches on the current download state and starts, cancels, resumes or unpacks a download
 * through ModularDownloadManager. Once a module is unpacked, the tap instead waits for the tap
 * animation to end and then checks for an update. Before each network call the endpoint is stored
 * in the shared function field, and the one Handler reads that field to decide what a reply means.
 * Update checks that fail, or a lack of network, end in changeMoudlar, which opens the module's
 * screen or sends one more request.
 */
package com.king.sysclearning.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.king.sysclearning.activity.DianDuActivity;
import com.king.sysclearning.activity.JoinClassActivity;
import com.king.sysclearning.activity.ListenEverActivity;
import com.king.sysclearning.bean.LargeModularInfo;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.PurchaseInfo;
import com.king.sysclearning.bean.ReadingEventMsg;
import com.king.sysclearning.controler.ModularDownloadManager;
import com.king.sysclearning.controler.StartActivityListener;
import com.king.sysclearning.dao.PurchaseInfoDao;
import com.king.sysclearning.dub.activity.MainActivity;
import com.king.sysclearning.module.speak.net.ActionDo;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.FileOperate;
import com.king.sysclearning.utils.HttpGetRequest;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.SharedPreferencesUtils;
import com.king.sysclearning.utils.SoundEffectUtil;
import com.king.sysclearning.utils.Statistics;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.ExtGifImageView;
import com.king.sysclearning.widght.Toast_Util;
import com.zenmerio.syslearning.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FunctionModuleHolder {

	private final String TAG = "FunctionModuleHolder";

	/**
	 * Per-module record for this tile; server replies overwrite its address, version, MD5 and
	 * download state before it is handed to ModularDownloadManager.
	 */
	private ModularInfor infor;
	/**
	 * Download record read in place of infor whenever the module name equals MODULAR_NAME[0]; the
	 * other modules never use it for state or progress.
	 */
	private LargeModularInfo largeInfo;
	/**
	 * Kept as an Activity rather than a plain Context because the join-class branch calls
	 * startActivityForResult.
	 */
	private Activity context;
	private Handler handler;
	private View rootView;
	private ExtGifImageView img;
	private TextView name;
	private ProgressBar progress;
	private ImageButton download;
	/**
	 * Endpoint of the latest request; the Handler compares it with each endpoint string to route a
	 * reply, so it must be set before that reply arrives. It starts empty, which matches no
	 * branch.
	 */
	private String function = "";
	/**
	 * Set only when a tap finds the module unpacked; the animation-completed callback acts only
	 * while it is true, and each new tap clears it first.
	 */
	private boolean gifCompleteFlag = false;
	/**
	 * Reading position and catalogue, passed on to the e-book screen and to the listening screen.
	 */
	private ReadingEventMsg eventMsg;
	/**
	 * May be null; changeMoudlar then skips opening the e-book.
	 */
	private StartActivityListener listener;

	/**
	 * The steps run in order: the MODULAR_NAME[3] state fix-up runs on infor first, the Handler is
	 * created before any click can pass it to a request or dialog, and setDisplayContent fills the
	 * views that initView created.
	 */
	public FunctionModuleHolder(LargeModularInfo largeInfo,
			ModularInfor infor, Activity context, ReadingEventMsg eventMsg,
			StartActivityListener listener) {
		this.infor = infor;
		this.largeInfo = largeInfo;
		this.context = context;
		this.eventMsg = eventMsg;
		this.listener = listener;
		specialDisposeDownloadState();
		createHandler();
		if (infor != null && context != null) {
			initView();
		}
		setDisplayContent();
	}

	/**
	 * Inflates the tile layout with no parent so the caller can place it through getRootView, then
	 * wires the click listeners onto the new views.
	 */
	public void initView() {
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = factory.inflate(R.layout.item_grid_modules, null);
		img = (ExtGifImageView) rootView
				.findViewById(R.id.sdv_item_grid_module);
		name = (TextView) rootView.findViewById(R.id.tv_item_grid_module);
		progress = (ProgressBar) rootView
				.findViewById(R.id.pgs_item_grid_module);
		download = (ImageButton) rootView
				.findViewById(R.id.ib_item_grid_module);
		setOnClick();

	}

	/**
	 * Marks the MODULAR_NAME[3] module as already unpacked, so its tile hides the download button.
	 * A tap then goes to the update check, or, with no network, straight to changeMoudlar.
	 */
	private void specialDisposeDownloadState() {
		if (Constant.MODULAR_NAME[3].equals(infor.getModuleName().trim())) {
			infor.setDownloadingState(ModularDownloadManager.STATE_UNZIPED);
		}

	}

	/**
	 * The same Handler is passed to every HTTP request and dialog here; each case first switches
	 * on msg.what and then on function, so a reply is read according to the request started most
	 * recently.
	 */
	@SuppressWarnings("deprecation")
	private void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Parses msg.obj as a JSON object. The version replies copy ModuleAddress,
				// ModuleVersion and MD5 into the record and start a download; the class and
				// resource replies move on to the next step. Any missing key throws JSONException,
				// which the catch below handles.
				case 1048577: {
					try {
						JSONObject resData = new JSONObject(msg.obj + "");
						if ("http://api.example/Api/DataHand/GetModularLatestVersion".equals(function)) {
							setDownloadStatistics();
							infor.setModuleAddress(resData
									.getString("ModuleAddress"));
							infor.setModuleVersion(resData
									.getString("ModuleVersion"));
							infor.setMD5(resData.getString("MD5"));
							ModularDownloadManager.getInstance(context)
									.download(infor);
						} else if ("http://api.example/Api/DataHand/GetModularUpdate"
								.equals(function)) {
							// Update reply: the Fresco cache is cleared, and the state is reset to
							// NONE with progress 0 before the download starts, so the new package
							// is fetched from the start.
							FileOperate.clearFrescoCache();
							Toast_Util.ToastStringLong(context, "模块资源有更新，正在下载，请稍后...");
							infor.setModuleAddress(resData
									.getString("ModuleAddress"));
							infor.setModuleVersion(resData
									.getString("ModuleVersion"));
							infor.setMD5(resData.getString("MD5"));
							infor.setDownloadingState(ModularDownloadManager.STATE_NONE);
							infor.setProgress(0);
							ModularDownloadManager.getInstance(context)
									.download(infor);

						} else if ("http://api.example/api/ClassInfo/GetUserSchoolAndClass"
								.equals(function)) {
							// The reply body is not read here; reaching this branch for the class
							// lookup is enough to go on and fetch the speaking data for this
							// module.
							new ActionDo(context, infor).doNetGetSpeakInfo();
						} else if ("http://api.example/api/HearResources/GetBookResources"
								.equals(function)) {
							// Builds a JSON payload from the stair and secondary indexes, the
							// catalogue array and the ResourceUrl. It is posted sticky so
							// ListenEverActivity, which is started after the post, can still
							// receive it.
							JSONObject jsonObject = new JSONObject();
							String url = resData.getString("ResourceUrl");
							try {
								jsonObject.put("currStairIndex",
										eventMsg.getStairIndex());
								jsonObject.put("currSecondaryIndex",
										eventMsg.getSecondaryIndex());
								jsonObject.put("data",
										eventMsg.getCatalogueArray());
								jsonObject.put("url", url);
								EventBus.getDefault().postSticky(jsonObject);
								Intent intent = new Intent(context,
										ListenEverActivity.class);
								context.startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if ("http://api.example/api/Course/QueryCourse"
								.equals(function)) {
							// Large-course version of the latest-version branch; it uses
							// downloadLarge. Note that the statistics event is still chosen by
							// infor's module name.
							setDownloadStatistics();
							largeInfo.setModuleAddress(resData
									.getString("ModuleAddress"));
							largeInfo.setModuleVersion(resData
									.getString("ModuleVersion"));
							largeInfo.setMD5(resData.getString("MD5"));
							ModularDownloadManager
									.getInstance(context)
									.downloadLarge(largeInfo);
						} else if ("http://api.example/api/Course/CheckCourseUpdate"
								.equals(function)) {
							FileOperate.clearFrescoCache();
							Toast_Util.ToastStringLong(context, "模块资源有更新，正在下载，请稍后...");
							largeInfo.setModuleAddress(resData
									.getString("ModuleAddress"));
							largeInfo.setModuleVersion(resData
									.getString("ModuleVersion"));
							largeInfo.setMD5(resData.getString("MD5"));
							largeInfo
									.setDownloadingState(ModularDownloadManager.STATE_NONE);
							largeInfo.setProgress(0);
							ModularDownloadManager
									.getInstance(context)
									.downloadLarge(largeInfo);
						}
					} catch (JSONException e) {
						// A reply that is not JSON or lacks a key ends here; re-enabling the image
						// lets the user tap again.
						e.printStackTrace();
						img.setEnabled(true);
					}
				}
					break;
				// First-time fetches and the resource lookup show a loading-failed dialog that is
				// given this Handler. A failed update check does not block the user: changeMoudlar
				// opens the module with the files already unpacked.
				case 1048579: {
					img.setEnabled(true);
					if ("http://api.example/api/Course/QueryCourse".equals(function)
							|| "http://api.example/Api/DataHand/GetModularLatestVersion".equals(function)
							|| "http://api.example/api/HearResources/GetBookResources".equals(function)) {
						DialogUtil
								.createLoadingFailedDialog(context, handler);
					} else if ("http://api.example/api/Course/CheckCourseUpdate".equals(function)
							|| "http://api.example/Api/DataHand/GetModularUpdate".equals(function)) {
						changeMoudlar();
					} else if ("http://api.example/api/ClassInfo/GetUserSchoolAndClass".equals(function)) {
						DialogUtil.createLoadingFailedDialog(context, handler);
					}
				}
					break;
				// Same routing as the case above, with different dialogs. The class lookup shows
				// the join-class tip, which is also given this Handler.
				case 1048578:
				case 1048580: {
					img.setEnabled(true);
					if ("http://api.example/api/Course/QueryCourse".equals(function)
							|| "http://api.example/Api/DataHand/GetModularLatestVersion".equals(function)
							|| "http://api.example/api/HearResources/GetBookResources".equals(function)) {
						DialogUtil.createExpectDialog(context);
					} else if ("http://api.example/api/Course/CheckCourseUpdate".equals(function)
							|| "http://api.example/Api/DataHand/GetModularUpdate".equals(function)) {
						changeMoudlar();
					} else if ("http://api.example/api/ClassInfo/GetUserSchoolAndClass".equals(function)) {
						DialogUtil
								.createJoinClassTipPressShuoshuokanDialog(
										context, handler);
					}
				}

					break;
				// Sends the request named by function again, through the same method that first
				// sent it. getModularInfo and getModularUpdate do not set function themselves, so
				// its current value carries over.
				case 1048615: {
					if ("http://api.example/api/Course/QueryCourse".equals(function)) {
						getLargeModularInfo();
					} else if ("http://api.example/api/Course/CheckCourseUpdate"
							.equals(function)) {
						getLargeModularUpdate();
					} else if ("http://api.example/Api/DataHand/GetModularLatestVersion".equals(function)) {
						getModularInfo();
					} else if ("http://api.example/Api/DataHand/GetModularUpdate".equals(function)) {
						getModularUpdate();
					} else if ("http://api.example/api/ClassInfo/GetUserSchoolAndClass".equals(function)) {
						bundleSchoolAndClassOrNot();
					} else if ("http://api.example/api/HearResources/GetBookResources"
							.equals(function)) {
						getSuishentingResUrl();
					}
					break;
				}
				// Opens JoinClassActivity with the module record, using request code 4 so the
				// owning Activity's onActivityResult can tell this result apart.
				case 1048630: {
					Statistics.onEvent(context, "btn_shuoshuokan_join_now");
					Intent intent = new Intent(context,
							JoinClassActivity.class);
					intent.putExtra("moduleName", infor);
					context.startActivityForResult(intent, 4);
					break;
				}
				}
			}
		};
	}

	/**
	 * Logs a download statistic chosen by infor's name; names other than the first four
	 * MODULAR_NAME entries log nothing.
	 */
	private void setDownloadStatistics() {
		if (infor.getModuleName().equals(Constant.MODULAR_NAME[0])) {
			Statistics.onEvent(context,
					"download_module_diandu");
		} else if (infor.getModuleName().equals(Constant.MODULAR_NAME[1])) {
			Statistics.onEvent(context,
					"download_module_dub");
		} else if (infor.getModuleName().equals(Constant.MODULAR_NAME[2])) {
			Statistics.onEvent(context, "download_module_shuoshuokan");
		} else if (infor.getModuleName().equals(Constant.MODULAR_NAME[3])) {
			Statistics.onEvent(context,
					"download_module_suishenting");
		}
	}

	/**
	 * A tap disables the image until the outcome is known. Each path that stops short, and every
	 * setProgress call, re-enables it; the unpacked path re-enables it only when the animation
	 * ends.
	 */
	private void setOnClick() {
		img.setGifClickListener(new ExtGifImageView.GifClickListener() {

			@Override
			public void onGifClick(View v) {
				// Disabled at once so a second tap cannot start a second request while the first
				// is still running.
				v.setEnabled(false);
				SoundEffectUtil.setModularSound(context,
						infor.getModuleName());
				// Cleared so that a true value left from an earlier tap cannot trigger the
				// animation callback.
				gifCompleteFlag = false;
				if (Constant.MODULAR_NAME[0].equals(infor.getModuleName())) {
					setLargeModularClickState(v);
				} else {
					setModularClickState(v);
				}
			}
		});
		img.setGifAnimationCompletedListener(new ExtGifImageView.GifAnimationCompletedListener() {
			@Override
			public void onGifAnimationCompleted() {
				// Only an unpacked module acts here, so opening the module or checking for updates
				// happens after the tap animation has finished.
				if (gifCompleteFlag) {
					if (Constant.MODULAR_NAME[0].equals(infor.getModuleName())) {
						switch (largeInfo.getDownloadingState()) {
						case ModularDownloadManager.STATE_UNZIPED:
							if (Utils.isNetworkAvailable(context)) {
								// getLargeModularUpdate sets function itself, unlike
								// getModularUpdate, which is why the other branch assigns it
								// first.
								getLargeModularUpdate();
							} else {
								changeMoudlar();
							}
							break;
						default:
							break;
						}
					} else {
						switch (infor.getDownloadingState()) {
						case ModularDownloadManager.STATE_UNZIPED:
							if (Utils.isNetworkAvailable(context)) {
								function = "http://api.example/Api/DataHand/GetModularUpdate";
								getModularUpdate();
							} else {
								changeMoudlar();
							}
							break;
						default:
							break;
						}
					}
					img.setEnabled(true);
				}
			}
		});

		// Forwards a press on the download button as a click on the image.
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.performClick();
			}
		});
	}

	/**
	 * Download state machine for ordinary modules. NONE fetches the latest version, WAITING or
	 * DOWNLOADING cancels, PAUSED or ERROR resumes, DOWNLOADED or START_UNZIP asks the manager to
	 * unpack, and UNZIPED waits for the animation.
	 */
	private void setModularClickState(View v) {
		Message message;
		switch (infor.getDownloadingState()) {
		case ModularDownloadManager.STATE_NONE: {
			Log.d(TAG, "onClick--->0");
			// Only the four known module names can be downloaded; any other name shows the expect
			// dialog and gives the image back.
			if (infor.getModuleName().equals(Constant.MODULAR_NAME[0])
					|| infor.getModuleName().equals(Constant.MODULAR_NAME[1])
					|| infor.getModuleName().equals(Constant.MODULAR_NAME[2])
					|| infor.getModuleName().equals(Constant.MODULAR_NAME[3])) {
				if (Utils.isNetworkAvailable(context)) {
					function = "http://api.example/Api/DataHand/GetModularLatestVersion";
					getModularInfo();
				} else {
					v.setEnabled(true);
					DialogUtil.createLoadingFailedDialog(context, handler);
				}
			} else {
				DialogUtil.createExpectDialog(context);
				v.setEnabled(true);
			}

		}
			break;
		// Cancelling a queued download goes back to PAUSED if there is some progress, otherwise to
		// NONE. For example, progress 0.0 gives NONE, and the tile shows the plain download icon
		// again.
		case ModularDownloadManager.STATE_WAITING: {
			Log.d(TAG, "onClick--->1");
			ModularDownloadManager.getInstance(context).cancelDownload(infor);
			if (infor.getProgress() > 0) {
				infor.setDownloadingState(ModularDownloadManager.STATE_PAUSED);
			} else {
				infor.setDownloadingState(ModularDownloadManager.STATE_NONE);
			}
			setProgress();
		}
			break;
		// The progress value is kept, so the PAUSED tile shows the bar at progress times 100.
		case ModularDownloadManager.STATE_DOWNLOADING: {
			Log.d(TAG, "onClick--->2");
			ModularDownloadManager.getInstance(context).cancelDownload(infor);
			infor.setDownloadingState(ModularDownloadManager.STATE_PAUSED);
			setProgress();
			break;
		}
		// PAUSED and ERROR both resume through download(infor); without a network the image is
		// re-enabled and a toast is shown.
		case ModularDownloadManager.STATE_PAUSED:
		case ModularDownloadManager.STATE_ERROR: {
			Log.d(TAG, "onClick--->5");
			// 下载暂停启动下载前判断网络连接，若连接可用则启动下载；否则提示网络不可用
			if (Utils.isNetworkAvailable(context)) {
				ModularDownloadManager.getInstance(context).download(infor);
			} else {
				v.setEnabled(true);
				Toast.makeText(context, R.string.str_network_inavailable,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// There is no break here, so DOWNLOADED is handled exactly like START_UNZIP.
		case ModularDownloadManager.STATE_DOWNLOADED:
			Log.d(TAG, "onClick--->4");
		case ModularDownloadManager.STATE_START_UNZIP: {

			// Sends message 1048597 with the record to the manager's handler, then marks it
			// START_UNZIP. Neither progress method has a case for START_UNZIP, so the tile keeps
			// its look while the image is re-enabled.
			message = new Message();
			message.what = 1048597;
			message.obj = infor;
			ModularDownloadManager.getInstance(context).getHandler().sendMessage(message);
			infor.setDownloadingState(ModularDownloadManager.STATE_START_UNZIP);
			setProgress();
			break;
		}
		// Only sets the flag; the image stays disabled until the animation-completed callback
		// runs.
		case ModularDownloadManager.STATE_UNZIPED:
			gifCompleteFlag = true;
			break;
		}
	}

	/**
	 * Same state machine as setModularClickState, but on largeInfo and the manager's Large
	 * methods. NONE skips the module-name check because only the MODULAR_NAME[0] tile calls this,
	 * and getLargeModularInfo sets function itself.
	 */
	private void setLargeModularClickState(View v) {
		Message message;
		switch (largeInfo.getDownloadingState()) {
		case ModularDownloadManager.STATE_NONE: {
			Log.d(TAG, "onClick--->0");
			if (Utils.isNetworkAvailable(context)) {
				getLargeModularInfo();
			} else {
				v.setEnabled(true);
				DialogUtil.createLoadingFailedDialog(context, handler);
			}
		}
			break;
		case ModularDownloadManager.STATE_WAITING: {
			Log.d(TAG, "onClick--->1");
			ModularDownloadManager.getInstance(context).cancelLargeDownload(
					largeInfo);
			if (largeInfo.getProgress() > 0) {
				largeInfo.setDownloadingState(ModularDownloadManager.STATE_PAUSED);
			} else {
				largeInfo.setDownloadingState(ModularDownloadManager.STATE_NONE);
			}
			setProgress();
		}
			break;
		case ModularDownloadManager.STATE_DOWNLOADING: {
			Log.d(TAG, "onClick--->2");
			ModularDownloadManager.getInstance(context).cancelLargeDownload(
					largeInfo);
			largeInfo.setDownloadingState(ModularDownloadManager.STATE_PAUSED);
			setProgress();
			break;
		}
		case ModularDownloadManager.STATE_PAUSED:
		case ModularDownloadManager.STATE_ERROR: {
			Log.d(TAG, "onClick--->5");
			if (Utils.isNetworkAvailable(context)) {
				// 下载暂停启动下载前判断网络连接，若连接可用则启动下载；
				// 否则提示网络不可用
				ModularDownloadManager.getInstance(context).downloadLarge(
						largeInfo);
			} else {
				v.setEnabled(true);
				Toast.makeText(context, R.string.str_network_inavailable,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case ModularDownloadManager.STATE_DOWNLOADED:
			Log.d(TAG, "onClick--->4");
		case ModularDownloadManager.STATE_START_UNZIP: {
			message = new Message();
			message.what = 1048597;
			message.obj = largeInfo;
			ModularDownloadManager.getInstance(context).getHandler().sendMessage(message);
			largeInfo.setDownloadingState(ModularDownloadManager.STATE_START_UNZIP);
			setProgress();
			break;
		}
		case ModularDownloadManager.STATE_UNZIPED:
			gifCompleteFlag = true;
			break;
		}
	}

	/**
	 * Posts the module, book and title IDs. It does not set function, so the caller must assign
	 * the matching endpoint first; any exception while building or sending shows the network
	 * toast.
	 */
	private void getModularInfo() {
		try {
			JsonObject data = new JsonObject();
			data.addProperty("ModuleID", infor.getModuleID());
			data.addProperty("BookID", infor.getBookID());
			data.addProperty("SecondTitleID", infor.getSecondTitleID());
			data.addProperty("FirstTitleID", infor.getFirstTitleID());
			new HttpPostRequest(context, "http://api.example/Api/DataHand/GetModularLatestVersion", data, handler,
					true);
		} catch (Exception e) {
			Toast.makeText(context, R.string.str_network_inavailable,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Same body as getModularInfo plus the installed ModuleVersion. function must already name the
	 * update endpoint.
	 */
	private void getModularUpdate() {
		try {
			JsonObject data = new JsonObject();
			data.addProperty("ModuleID", infor.getModuleID());
			data.addProperty("BookID", infor.getBookID());
			data.addProperty("SecondTitleID", infor.getSecondTitleID());
			data.addProperty("FirstTitleID", infor.getFirstTitleID());
			data.addProperty("ModuleVersion", infor.getModuleVersion());
			new HttpPostRequest(context, "http://api.example/Api/DataHand/GetModularUpdate", data, handler,
					false);
		} catch (Exception e) {
			Toast.makeText(context, R.string.str_network_inavailable,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Sets function, then sends a GET with largeInfo's BookID as the CourseID query value; for
	 * example, a BookID of 12 gives CourseID=12.
	 */
	private void getLargeModularInfo() {
		function = "http://api.example/api/Course/QueryCourse";
		try {
			String url = "http://api.example/api/Course/QueryCourse" + "?CourseID="
					+ largeInfo.getBookID();
			new HttpGetRequest(context, url, handler, true);
		} catch (Exception e) {
			Toast.makeText(context, R.string.str_network_inavailable,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Sends both the course and the installed version; for example, BookID 12 and version 3 give
	 * CourseID=12&Version=3.
	 */
	private void getLargeModularUpdate() {
		function = "http://api.example/api/Course/CheckCourseUpdate";
		try {
			String url = "http://api.example/api/Course/CheckCourseUpdate" + "?"
					+ "CourseID=" + largeInfo.getBookID() + "&Version="
					+ largeInfo.getModuleVersion();
			new HttpGetRequest(context, url, handler, true);
		} catch (Exception e) {
			Toast.makeText(context, R.string.str_network_inavailable,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Sets function itself because it is reached both from changeMoudlar and from a resend. The
	 * UserID comes from shared preferences, not from infor.
	 */
	private void bundleSchoolAndClassOrNot() {
		function = "http://api.example/api/ClassInfo/GetUserSchoolAndClass";
		JsonObject data = new JsonObject();
		data.addProperty("UserID", Utils.sharePreGet(
				context, "UserID"));
		new HttpPostRequest(context, function, data, handler,
				false);
	}

	/**
	 * The BookID sent here is the CurrentCourseID preference, not infor's own BookID.
	 */
	private void getSuishentingResUrl() {
		function = "http://api.example/api/HearResources/GetBookResources";
		JsonObject data = new JsonObject();
		data.addProperty("BookID", Utils.sharePreGet(
				context, "CurrentCourseID"));
		new HttpPostRequest(context, function, data, handler, false);
	}

	/**
	 * Posts eventMsg sticky before starting DianDuActivity, so the new screen can still read it
	 * after it starts.
	 */
	private void getInEbook() {
		Statistics.onEvent(context, "click_module_diandu");
		EventBus.getDefault().postSticky(eventMsg);
		Intent intent = new Intent(context, DianDuActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens a module whose files are local, chosen by its trimmed name. MODULAR_NAME[0] goes
	 * through the listener, [1] starts MainActivity with IDs and the source path, and [2] and [3]
	 * send one more request that the Handler completes.
	 */
	private void changeMoudlar() {
		if (infor.getModuleName().trim().equals(Constant.MODULAR_NAME[0])) {
			if (listener != null) {
				// Reads the first and second entries of the returned array as the start and end
				// pages of the unpacked book.
				int[] pageRange = Utils.getReadingPageRange(largeInfo
						.getUnzipFileName());
				eventMsg.setsPage(pageRange[0]);
				eventMsg.setePage(pageRange[1]);
				eventMsg.setModularInfor(infor);
				eventMsg.setLargeModularInfo(largeInfo);
				listener.startEbookActivity(infor, eventMsg);
			}
		} else if (infor.getModuleName().trim()
				.equals(Constant.MODULAR_NAME[1])) {
			Statistics.onEvent(context, "btn_module_dub");
			Intent intent = new Intent();
			intent.setClass(context, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("BookID", infor.getBookID());
			bundle.putString("FirstTitleID", infor.getFirstTitleID());
			bundle.putString("SecondTitleID", infor.getSecondTitleID());
			bundle.putString("ModularID", infor.getModuleID());
			bundle.putString("SourcePath", infor.getUnzipFileName());
			bundle.putString("IsActive", infor.getIsActive());
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (infor.getModuleName().trim()
				.equals(Constant.MODULAR_NAME[2])) {
			Statistics.onEvent(context, "click_module_shuoshuokan");
			bundleSchoolAndClassOrNot();
		} else if (infor.getModuleName().trim()
				.equals(Constant.MODULAR_NAME[3])) {
			Statistics
					.onEvent(context, "click_module_suishenting");
			getSuishentingResUrl();
		}
	}

	/**
	 * Picks the GIF pair whose MODULAR_NAME index matches the trimmed name; with no match, both
	 * stay 0. combo uses List.contains, so PurchaseInfo.equals decides whether a record built only
	 * from the current course ID counts as bought.
	 */
	public void setDisplayContent() {
		int defaultGif = 0, pressedGif = 0;
		boolean combo = false;
		List<PurchaseInfo> purchaseInfos = new PurchaseInfoDao().getList();
		String courseID = SharedPreferencesUtils.sharePreGet(
				context, "CurrentCourseID");
		if (purchaseInfos != null) {
			combo = purchaseInfos.contains(new PurchaseInfo(courseID));
		}
		for (int i = 0; i < Constant.MODULAR_DEFAULT_GIF.length; i++) {
			if (infor.getModuleName() != null
					&& infor.getModuleName().trim()
							.equals(Constant.MODULAR_NAME[i])) {
				defaultGif = Constant.MODULAR_DEFAULT_GIF[i];
				pressedGif = Constant.MODULAR_PRESSED_GIF[i];
				// Override images: MODULAR_NAME[0] uses the VIP pair when the course is bought,
				// and [1] uses the pumpkin pair when IsActive is "1".
				if (infor.getModuleName().trim()
						.equals(Constant.MODULAR_NAME[0]) && combo) {
					defaultGif = R.drawable.bg_module_diandu_vip_default;
					pressedGif = R.drawable.bg_module_diandu_vip_pressed;
				}
				if (infor.getModuleName().trim()
						.equals(Constant.MODULAR_NAME[1])
						&& infor.getIsActive() != null
						&& infor.getIsActive().equals("1")) {
					defaultGif = R.drawable.icon_pumpkin_default;
					pressedGif = R.drawable.icon_pumpkin_pressed;
				}
				// Stops at the first matching name so later entries cannot overwrite the chosen
				// images.
				break;
			}
		}
		img.setBackground(null);
		img.setGifs(defaultGif, pressedGif);
		name.setText(infor.getModuleName().trim());
		// The MODULAR_NAME[0] tile is always labelled "E-Book" instead of its stored name.
		if (Constant.MODULAR_NAME[0].equals(infor.getModuleName().trim())) {
			name.setText("E-Book");
		}
		setProgress();
	}

	/**
	 * Chooses the large or ordinary display by module name, then re-enables the image. It is the
	 * shared end point of most click paths.
	 */
	public void setProgress() {
		if (Constant.MODULAR_NAME[0].equals(infor.getModuleName())) {
			setLargeProgress();
		} else {
			setTinyProgress();
		}
		img.setEnabled(true);
	}

	/**
	 * Maps infor's state to the label, bar and button visibility. The bar value is the fraction
	 * times 100, truncated; for example, progress 0.375 shows 37.
	 */
	public void setTinyProgress() {
		switch (infor.getDownloadingState()) {
		case ModularDownloadManager.STATE_NONE:
			progress.setVisibility(View.INVISIBLE);
			download.setVisibility(View.VISIBLE);
			// A NONE module with no address hides both the name and the button, so only the image
			// remains.
			if (infor.getModuleAddress() == null
					|| infor.getModuleAddress().equals("")) {
				name.setVisibility(View.INVISIBLE);
				download.setVisibility(View.INVISIBLE);
			} else {
				name.setVisibility(View.VISIBLE);
				download.setVisibility(View.VISIBLE);
			}
			download.setBackgroundResource(R.drawable.icon_module_download_normal);
			break;
		case ModularDownloadManager.STATE_WAITING:
			name.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			download.setVisibility(View.VISIBLE);
			download.setBackgroundResource(R.drawable.icon_module_downloading);
			break;
		case ModularDownloadManager.STATE_DOWNLOADING:
			name.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			download.setVisibility(View.VISIBLE);
			progress.setProgress((int) (infor.getProgress() * 100));
			download.setBackgroundResource(R.drawable.icon_module_downloading);
			break;
		// ERROR changes only the button, leaving the name and bar as the previous state left them.
		case ModularDownloadManager.STATE_ERROR:
			download.setVisibility(View.VISIBLE);
			download.setBackgroundResource(R.drawable.icon_module_download_normal);
			break;
		case ModularDownloadManager.STATE_PAUSED:
			download.setVisibility(View.VISIBLE);
			if (infor.getProgress() > 0) {
				name.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
				progress.setProgress((int) (infor.getProgress() * 100));
			} else {
				name.setVisibility(View.VISIBLE);
				progress.setVisibility(View.INVISIBLE);
			}
			download.setBackgroundResource(R.drawable.icon_module_download_normal);
			break;

		// DOWNLOADED and START_UNZIP have no case, so the views keep whatever the previous state
		// set.
		case ModularDownloadManager.STATE_UNZIPED:
			name.setVisibility(View.VISIBLE);
			progress.setVisibility(View.INVISIBLE);
			download.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Same mapping as setTinyProgress, applied to largeInfo, except that NONE always shows the
	 * name whatever the address is.
	 */
	public void setLargeProgress() {
		switch (largeInfo.getDownloadingState()) {
		case ModularDownloadManager.STATE_NONE:
			progress.setVisibility(View.INVISIBLE);
			download.setVisibility(View.VISIBLE);
			name.setVisibility(View.VISIBLE);
			download.setVisibility(View.VISIBLE);
			download.setBackgroundResource(R.drawable.icon_module_download_normal);
			break;
		case ModularDownloadManager.STATE_WAITING:
			name.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			download.setVisibility(View.VISIBLE);
			download.setBackgroundResource(R.drawable.icon_module_downloading);
			break;
		case ModularDownloadManager.STATE_DOWNLOADING:
			name.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			download.setVisibility(View.VISIBLE);
			progress.setProgress((int) (largeInfo.getProgress() * 100));
			download.setBackgroundResource(R.drawable.icon_module_downloading);
			break;
		case ModularDownloadManager.STATE_ERROR:
			download.setVisibility(View.VISIBLE);
			download.setBackgroundResource(R.drawable.icon_module_download_normal);
			break;
		case ModularDownloadManager.STATE_PAUSED:
			download.setVisibility(View.VISIBLE);
			if (largeInfo.getProgress() > 0) {
				name.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
				progress.setProgress((int) (largeInfo.getProgress() * 100));
			} else {
				name.setVisibility(View.VISIBLE);
				progress.setVisibility(View.INVISIBLE);
			}
			download.setBackgroundResource(R.drawable.icon_module_download_normal);
			break;

		case ModularDownloadManager.STATE_UNZIPED:
			name.setVisibility(View.VISIBLE);
			progress.setVisibility(View.INVISIBLE);
			download.setVisibility(View.INVISIBLE);
			break;
		}
		img.setEnabled(true);
	}

	/**
	 * Rebinds a reused holder to new data. When infor is null, all three old records are kept and
	 * the display is refreshed from them; otherwise largeInfo and eventMsg are replaced even if
	 * they are null.
	 */
	public void setData(LargeModularInfo largeInfo, ModularInfor infor,
			ReadingEventMsg eventMsg) {
		if (infor != null) {
			this.largeInfo = largeInfo;
			this.infor = infor;
			this.eventMsg = eventMsg;
		}
		setDisplayContent();
	}

	public ModularInfor getData() {
		return infor;
	}

	public View getRootView() {
		return rootView;
	}
}
