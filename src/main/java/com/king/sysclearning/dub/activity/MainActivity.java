/*
 * Shows a swipeable gallery of dubbing items fetched from the server and opens other screens from
 * taps, plus an event entry that downloads, unpacks and opens a zip of resources. onCreate reads
 * the intent extras, initView wires the views and the HTTP manager, and initData posts the list
 * request tagged with state 1. onComplete branches on that state: state 1 fills liBeans, the dots
 * and the adapter, while state 2 (sent by getDownLoadUrl) either opens HalloweenAty on an existing
 * folder or calls downLoadFile. Download progress, completion and errors reach the UI thread as
 * Messages on handler. On completion a Check_UnZip thread is started, and it posts its result back
 * to handler, which then opens the screen.
 */
package com.king.sysclearning.dub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.activity.ClassInfoAty;
import com.king.sysclearning.activity.JoinClassAty;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.adpter.GalleryImageAdp;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.utils.JSONUtil;
import com.king.sysclearning.dub.utils.KingSoftHttpManager;
import com.king.sysclearning.dub.utils.KingSoftParasJson;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.dub.weight.MyGallery;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.MediaPlayerUtil;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.ExtGifImageView;
import com.zenmerio.syslearning.R;
import com.peldevia.paypkg.FileOperate;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles its own clicks through onClick; the gallery and gif listeners are anonymous classes that
 * read the liBeans field at call time, so they see whatever list the latest state 1 response
 * stored.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "MainActivity";
	private PercentRelativeLayout boxLayout;
	private TextView tv_notic, tv_gc, tv_mine;
	private ImageButton img_mine;
	private ImageView img_back;
	private TextView tv_voice, tv_title;
	private LinearLayout linearDot;
	private PercentRelativeLayout back_layout;
	private GalleryImageAdp aImageAdp;
	private MyGallery gallery;
	/**
	 * Backs the gallery, the dots and the position lookups; it is replaced on each successful
	 * state 1 response and passed on to SysApplication and MyVoiceAty.
	 */
	private ArrayList<VoiceItemBean> liBeans = new ArrayList<VoiceItemBean>();
	private String BookID, FirstTitleID, SecondTitleID, ModularID, SourcePath;
	private String IsActive;

	/**
	 * Click counter whose parity chooses between ClassInfoAty and JoinClassAty.
	 */
	private int types = 0;

	private ProgressBar progress;
	private ImageButton img_item1, img_gc;
	private ExtGifImageView gifView;
	/**
	 * Handle of the running download, kept so the failure messages in handler can cancel it; it is
	 * set to null after cancelling.
	 */
	private Callback.Cancelable cancelable;

	// 异步请求数据
	private KingSoftHttpManager mHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_voice);

		SysApplication.getInstance().setServer_head(HttpLoc.HTTP_HEAD);
		Intent intent = getIntent();
		BookID = intent.getStringExtra("BookID");
		FirstTitleID = intent.getStringExtra("FirstTitleID");
		SecondTitleID = intent.getStringExtra("SecondTitleID");
		ModularID = intent.getStringExtra("ModularID");
		SourcePath = intent.getStringExtra("SourcePath");
		SysApplication.getInstance().setHeadSource(SourcePath);
		IsActive = intent.getStringExtra("IsActive");
		// isNull is tested first so equals is never called on null; any value other than "1",
		// including a missing extra, sets the flag to 0.
		if (!isNull(IsActive) && IsActive.equals("1")){
			SysApplication.getInstance().setHalloween(1);
		} else {
			SysApplication.getInstance().setHalloween(0);
		}

		// initView must run first because initData uses mHttpClient, which is created there.
		initView();
		initData();

		// The gif entry and its notice become visible only when the flag stored above is 1.
		if (SysApplication.getInstance().getHalloween() == 1){
			gifView.setVisibility(View.VISIBLE);
			tv_notic.setVisibility(View.VISIBLE);
		}
		saveImg();
	}

	public void initView() {
		mHttpClient = new KingSoftHttpManager(this);
		// One listener receives the results of both the list request (state 1) and the
		// download-address request (state 2).
		mHttpClient.setOnQueueCompleteListener(onComplete);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_notic = (TextView) findViewById(R.id.tv_notic);

		img_gc = (ImageButton) findViewById(R.id.img_gc);
		img_gc.setOnClickListener(this);
		tv_gc = (TextView) findViewById(R.id.tv_gc);
		tv_mine = (TextView) findViewById(R.id.tv_mine);
		img_mine = (ImageButton) findViewById(R.id.img_mine);
		img_mine.setOnClickListener(this);

		gallery = (MyGallery) findViewById(R.id.gallery);

		aImageAdp = new GalleryImageAdp(this);
		gallery.setAdapter(aImageAdp);

		// 选中监听
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The title box colour cycles with the position modulo 3, e.g. position 4 gives 4
				// % 3 = 1 and the red box.
				int draw = R.drawable.box_blue;
				if (position % 3 == 0) {
					draw = R.drawable.box_blue;
				} else if (position % 3 == 1) {
					draw = R.drawable.box_red;
				} else if (position % 3 == 2) {
					draw = R.drawable.box_yellow;
				}
				tv_title.setBackgroundResource(draw);

				if (liBeans != null && liBeans.get(position) != null) {
					VoiceItemBean bean = liBeans.get(position);
					tv_title.setText("" + bean.getVideoTitle());
				}
			}

		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sends the tapped bean, the whole list, its id and BookID, and stores the
				// position in the application as well as in the intent.
				Intent intent = new Intent(MainActivity.this, MyVoiceAty.class);
				Bundle bundle = new Bundle();
				if (liBeans != null && liBeans.get(position) != null) {
					VoiceItemBean bean = liBeans.get(position);
					bundle.putSerializable("Bean", bean);
					bundle.putSerializable("Beans", liBeans);
					bundle.putString("id", bean.getID());
					bundle.putString("BookID", BookID);
					intent.putExtras(bundle);
				}
				intent.putExtra("position", position);
				SysApplication.getInstance().setPosition(position);
				startActivity(intent);
			}
		});

		linearDot = (LinearLayout) findViewById(R.id.dot);

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		tv_voice = (TextView) findViewById(R.id.tv_voice);
		tv_voice.setOnClickListener(this);

		boxLayout = (PercentRelativeLayout) findViewById(R.id.box_layout);
		boxLayout.setOnClickListener(this);

		back_layout = (PercentRelativeLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);

		img_item1 = (ImageButton) findViewById(R.id.img_item1);
		progress = (ProgressBar) findViewById(R.id.pgs_item_grid_module);

		gifView = (ExtGifImageView) findViewById(R.id.my_gifview);
		int defaultDrawable = R.drawable.icon_pumpkin_default;
		int pressedDrawable = R.drawable.icon_pumpkin_pressed;
		gifView.setBackground(null);
		gifView.setGifs(defaultDrawable, pressedDrawable);
		gifView.setGifClickListener(new ExtGifImageView.GifClickListener() {

			@Override
			public void onGifClick(View v) {
				// Disables the gif so it can't be tapped again while the request runs; handler
				// messages, the request callbacks and onResume enable it again, and the end of its
				// animation starts getDownLoadUrl.
				MediaPlayerUtil.play(MainActivity.this, "soundEffect/bundled.mp3");
				gifView.setEnabled(false);
			}
		});

		gifView.setGifAnimationCompletedListener(new ExtGifImageView.GifAnimationCompletedListener() {

			@Override
			public void onGifAnimationCompleted() {
				getDownLoadUrl();
			}
		});
	}

	private void initData() {
		// The dialog is dismissed in onCompleteSu or onCompleteFail.
		S_DialogUtil.showProgressDialog(this);
		Map<String, String> mapPost = new HashMap<String, String>();
		final Map<String, String> mapPost1 = new HashMap<String, String>();
		// "" + null yields the text "null", so a missing extra is sent as that string rather than
		// left out.
		mapPost.put("BookID", "" + BookID);
		mapPost.put("FirstTitleID", "" + FirstTitleID);
		mapPost.put("SecondTitleID", "" + SecondTitleID);
		mapPost.put("FirstModularID", "" + ModularID);
		// The four IDs are packed into one JSON string and posted as the single "Data" field.
		String jsoString = JSONUtil.convertObjectToJSONData(mapPost);
		System.out.println("jsoString =>" + jsoString);
		mapPost1.put("Data", jsoString);
		String url = HttpLoc.HTTP_HEAD + HttpLoc.MODEL_LIST;
		mHttpClient.startQueuePost(url, mapPost1, 1);

	}

	/**
	 * Adds one 18x18 dot per bean, with a 30 px left margin on every dot after the first.
	 */
	private void initDots() {
		if (liBeans != null) {
			for (int i = 0; i < liBeans.size(); i++) {
				View view = new View(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
				if (i != 0) {
					params.leftMargin = 30;
				}
				view.setLayoutParams(params);
				view.setBackgroundResource(R.drawable.selecter_dot);
				linearDot.addView(view);
			}
		}
	}

	/**
	 * Enables only the dot at page, e.g. page 2 of 5 enables just the third child.
	 */
	private void updateDot(int page) {
		for (int i = 0; i < linearDot.getChildCount(); i++) {
			linearDot.getChildAt(i).setEnabled(i == page);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_title:
			// The first click makes types 1, which is odd and opens JoinClassAty; the second makes
			// it 2 and opens ClassInfoAty.
			types++;
			if (types % 2 == 0) {
				startActivity(new Intent(this, ClassInfoAty.class));
			} else {
				startActivity(new Intent(this, JoinClassAty.class));
			}
			CheckActivityIn();
			break;
		case R.id.back_layout:
		case R.id.img_back:
			finish();
			CheckActivityOut();
			break;
		case R.id.box_layout:
		case R.id.tv_voice:
		case R.id.img_mine:
			MobclickAgent.onEvent(MainActivity.this, "btn_dub_box");
			startActivity(new Intent(this, VoiceBoxAty.class));
			CheckActivityIn();
			break;
		// The entry stays disabled until a handler message or onResume enables it again.
		case R.id.img_item1:
			MobclickAgent.onEvent(MainActivity.this, "click_halloween_entrance");
			getDownLoadUrl();
			img_item1.setEnabled(false);
			break;
		case R.id.img_gc:
			// 更多
			startActivity(new Intent(MainActivity.this, ActionListActivity.class));
			CheckActivityIn();
			break;
		default:
			break;
		}

	}

	/**
	 * Message codes shared by the download callbacks, the unzip thread and handler; arg1 of this
	 * one carries a percentage.
	 */
	public static final int DOWNLOAD_START_PROGRESS = 1048729;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD_START_PROGRESS:
				int pro = msg.arg1;
				System.out.println("pro ==> " + pro);
				// Values above 100 are clamped, and reaching 100 also shows the unpacking toast.
				if (pro >= 100) {
					pro = 100;
					ShowToast(MainActivity.this, "正在解压，请稍候....");
				}
				progress.setProgress(pro);
				break;

			// 空间不足 / 下载失败
			case 1048600:
			// Both codes cancel a download that is still running, enable both entries again and
			// show the text carried in obj.
			case 1048601:
				if (cancelable != null && !cancelable.isCancelled()) {
					cancelable.cancel();
					cancelable = null;
				}
				gifView.setEnabled(true);
				img_item1.setEnabled(true);
				ShowToast(MainActivity.this, (String) msg.obj);
				break;

			// 下载完成，开始解压
			case 1048597:
				String zipFile = (String) msg.obj;
				// Derives the target folder name from the saved path, e.g. "/d/res.zip" gives
				// "res.zip" and then "res/"; replace drops every ".zip" in the name, not only the
				// suffix.
				String fileName = zipFile.substring(zipFile.lastIndexOf("/") + 1);
				fileName = fileName.replace(".zip", "") + "/";
				try {
					Check_UnZip zipfile = new Check_UnZip(zipFile, fileName);
					zipfile.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both entries are enabled again as soon as the thread starts, before unpacking
				// ends.
				img_item1.setEnabled(true);
				gifView.setEnabled(true);
				break;

			// 解压结果，arg1 == 1 表示成功
			case 1048598:
				gifView.setEnabled(true);
				img_item1.setEnabled(true);
				// arg1 1 means success with obj holding the unpacked root folder; otherwise obj
				// holds the error text to show.
				if (msg.arg1 == 1) {
					ShowToast(MainActivity.this, "成功解压");
					progress.setVisibility(View.GONE);
					String url = (String) msg.obj;
					System.out.println("fileName ==> " + url);
					SysApplication.getInstance().setHalloweenHead(url);
					Intent intent = new Intent(MainActivity.this, HalloweenAty.class);
					intent.putExtra("url", url);
					startActivity(intent);
					CheckActivityIn();
				} else {
					ShowToast(MainActivity.this, (String) msg.obj);
				}

				break;
			}
		};
	};

	// 下载
	private void downLoadFile(String info) {
		progress.setVisibility(View.VISIBLE);
		// 创建文件夹
		Utils.createFileDirectory(Configure.folder_Active);

		String targetName = Configure.folder_Active + info.substring(info.lastIndexOf("/") + 1);
		Log.d("download", "targetName: " + targetName);
		Log.d("download", "URL: " + info);

		RequestParams params = new RequestParams(info);

		params.setAutoResume(true); // 设置是断点续传
		// Auto-rename is off so the file lands at exactly targetName, which onSuccess passes on
		// instead of the result path.
		params.setAutoRename(false);

		params.setSaveFilePath(targetName);
		// Lets the cancel() call in handler stop the request quickly.
		params.setCancelFast(true);

		cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {

			@Override
			public void onSuccess(File result) {
				Log.d("onSuccess", "onSuccess---->" + result.getAbsolutePath());
				// 下载成功后解压
				Log.d("download", "下载完成开始解压");
				// Callbacks post Messages instead of touching views, so handler updates the UI.
				Message message = new Message();
				message.what = 1048597;
				message.obj = targetName;
				handler.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.d("onError", "onError---->" + ex.getMessage());
				Message message = new Message();
				message.what = 1048601;
				message.obj = "网络异常,请检查您的网络";
				handler.sendMessage(message);
				img_item1.setEnabled(true);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Log.d("onCancelled", "onCancelled---->");
			}

			@Override
			public void onFinished() {
				Log.d("onFinished", "onFinished");
			}

			@Override
			public void onWaiting() {
				Log.d("onWaiting", "onWaiting");
			}

			@Override
			public void onStarted() {
				Log.d("onStarted", "onStarted");
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// E.g. 512 of 2048 bytes gives 0.25 and then 25; with a total of 0 the float
				// division gives Infinity or NaN, which cast to Integer.MAX_VALUE or 0, and
				// handler clamps the first to 100.
				float progress = current / ((float) total);
				Log.d("onLoading", "inProgress" + (int) (progress * 100));
				Message msg = new Message();
				msg.what = DOWNLOAD_START_PROGRESS;
				msg.arg1 = (int) (progress * 100);
				handler.sendMessage(msg);
			}

		});
	}

	// 检查解压缩
	public class Check_UnZip extends Thread {

		private String unzipTo, fileUrl;

		public Check_UnZip(String file, String unzipTo) throws IOException {
			this.unzipTo = unzipTo;
			fileUrl = file;
		}

		/**
		 * Canonical paths resolve ".." and links; the separator on the prefix keeps a sibling such
		 * as "/a/bc/x" from matching base "/a/b".
		 */
		private boolean isInsideFolder(String path) throws IOException {
			String base = new File(Configure.folder_Active).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		}

		@Override
		public void run() {
			Message msg = new Message();
			File file = new File(fileUrl);
			@SuppressWarnings("resource")
			ZipFile zf = null;
			try {
				String filePath = null;
				// Requires free space of at least three times the zip size, e.g. a 10 MB zip needs
				// 30 MB; otherwise the low-space message is posted.
				if ((file.length() * 3) <= getAvaliableBytes()) {

					// Entry names are decoded as GBK.
					zf = new ZipFile(file, "GBK");// 防止中文乱码

					int i = 0;// 记录zip包条目个数
					String unZipFileName = null;
					for (Enumeration<?> entries = zf.getEntries(); entries.hasMoreElements();) {
						ZipEntry entry = ((ZipEntry) entries.nextElement());
						String entryName = entry.getName();

						// The top-level segment of the first entry is taken as the archive root,
						// e.g. "pack/intro.png" gives "pack/"; every entry then has that root
						// replaced by unzipTo.
						if (++i == 1) {// 第一次为目录
							unZipFileName = entryName.split("/")[0] + File.separator;
						}

						filePath = Configure.folder_Active + entryName.replace(unZipFileName, unzipTo);
						Ilog(TAG, "filePath => " + filePath);
						// Checked before any directory or file is created; the exception reaches
						// the catch below, which reports failure and deletes the zip.
						if (!isInsideFolder(filePath)) {
							throw new IOException("Entry outside target folder: " + entryName);
						}

						if (entry.isDirectory()) {
							File decompressDirFile = new File(filePath);
							if (!decompressDirFile.exists()) {
								decompressDirFile.mkdirs();
							}
							continue;
						}

						// The parent directory is cut at the last "/" and created before the entry
						// is copied into it.
						String fileDir = filePath.substring(0, filePath.lastIndexOf("/"));
						File fileDirFile = new File(fileDir);
						if (!fileDirFile.exists()) {
							fileDirFile.mkdirs();
						}

						if (!FileOperate.copyStream(zf.getInputStream(entry), new File(filePath))) {
							throw new IOException("Can't write " + filePath);
						}
					}
					zf.close();

					Log.e("解压", "unZipFileName: " + filePath);
					// msg.obj is the extracted root folder, the same path the state 2 response
					// checks for.
					msg.what = 1048598;
					// Posts success before the zip is deleted; obj is the same folder path a later
					// state 2 response tests for.
					msg.obj = Configure.folder_Active + unzipTo;
					msg.arg1 = 1;
					handler.sendMessage(msg);
					deletZipFile(file);
				} else {
					msg.what = 1048600;
					msg.obj = "手机可用空间不足";
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception closes the archive, reports arg1 -1 and deletes the zip, so the
				// next attempt downloads it again.
				ZipFile.closeQuietly(zf);
				msg.what = 1048598;
				msg.arg1 = -1;
				msg.obj = "解压失败";
				handler.sendMessage(msg);
				deletZipFile(file);
			}

		}

	}

	// 异步请求回调事件
	KingSoftHttpManager.OnQueueComplete onComplete = new KingSoftHttpManager.OnQueueComplete() {

		@Override
		public void onCompleteSu(KingSoftResultBean result, int state) {
			// The gif is enabled on every successful reply, even when the body reports failure.
			S_DialogUtil.dismissDialog();
			gifView.setEnabled(true);
			if (result != null) {
				if (result.Success) {
					switch (state) {
					case 1:
						if (liBeans != null) {
							liBeans.clear();
						}
						// The old list is cleared, then the field takes the newly parsed list,
						// which goes to the application, the dots and the adapter.
						liBeans = KingSoftParasJson.getListByJson(result.data, VoiceItemBean.class);
						SysApplication.getInstance().setLiBeans(liBeans);
						initDots();
						aImageAdp.setDate(liBeans);

						tv_title.setVisibility(View.VISIBLE);

						img_gc.setVisibility(View.VISIBLE);
						tv_gc.setVisibility(View.VISIBLE);
						tv_mine.setVisibility(View.VISIBLE);
						img_mine.setVisibility(View.VISIBLE);

						break;

					case 2:
						// Builds the folder path the same way handler does for a downloaded zip,
						// e.g. ".../res.zip" gives folder_Active + "res/"; an existing folder
						// opens HalloweenAty directly, otherwise the zip is downloaded. A null
						// bean or empty address does nothing further.
						VoiceItemBean bean = (VoiceItemBean) KingSoftParasJson.getObjectByJson(result.data, VoiceItemBean.class);
						if (bean != null) {
							String url = bean.getModuleAddress();
							if (!isNull(url)) {
								String urls = url.substring(url.lastIndexOf("/") + 1);
								urls = urls.replace(".zip", "") + "/";
								String filePath = Configure.folder_Active + urls;
								SysApplication.getInstance().setHalloweenHead(filePath);
								File file = new File(filePath);
								if (file.exists()) {
									gifView.setEnabled(true);
									Intent intent = new Intent(MainActivity.this, HalloweenAty.class);
									intent.putExtra("url", filePath);
									startActivity(intent);
									CheckActivityIn();
									img_item1.setEnabled(true);
								} else {
									downLoadFile(url);
								}
							}
						}
						break;

					default:
						break;
					}
				} else {
					ShowToast(MainActivity.this, result.Message + "");
				}

			} else {
				ShowToast(MainActivity.this, getResources().getString(R.string.getdata_error));
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int state) {
			gifView.setEnabled(true);
			S_DialogUtil.dismissDialog();
			// A toast is shown only when no network response arrived at all; an error that carries
			// a response shows nothing.
			if (volleryError.networkResponse == null) {
				ShowToast(MainActivity.this, getResources().getString(R.string.network_error));
			}
		}

		@Override
		public void onQueueStart(int state) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Both entries are enabled on every return to this screen, which also resets them after
		// HalloweenAty closes.
		gifView.setEnabled(true);
		img_item1.setEnabled(true);
	}

	// 获取下载地址
	public void getDownLoadUrl() {
		// Tagged with state 2 so onComplete takes the download branch; BookID is sent empty.
		S_DialogUtil.showProgressDialog(this);
		Map<String, String> mapPost = new HashMap<String, String>();
		mapPost.put("BookID", "");
		String url = HttpLoc.HTTP_HEAD + HttpLoc.DOWNLOAD;
		mHttpClient.startQueuePost(url, mapPost, 2);
	}
}
