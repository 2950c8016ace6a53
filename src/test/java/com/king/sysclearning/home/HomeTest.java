/*
 * Drives the home screen and the screens it opens, end to end, under Robolectric: each test starts
 * MainActivity against StubServer and acts as a user would, by tapping tiles, confirming dialogs,
 * and starting the next activity from the intent home asked for. It checks the results through
 * toasts, shown dialogs, started intents, shared preferences and files on disk. setUp gives every
 * test the same host (disk space, Wi-Fi, a media player whose sounds last one second, a signed-in
 * user and course). The helpers poll with until, which runs the app's clock between checks. That
 * lets the downloads, installs and delayed server replies started by a tap finish before anything
 * is asserted. Every activity started through start is kept in opened so tearDown can shut it
 * down.
 */
package com.king.sysclearning.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.king.sysclearning.activity.ActivityInfoActivity;
import com.king.sysclearning.activity.DianDuActivity;
import com.king.sysclearning.activity.JoinClassActivity;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.adapter.FunctionModuleHolder;
import com.king.sysclearning.bean.LargeModularInfo;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.ModuleDownInfo;
import com.king.sysclearning.bean.PurchaseInfo;
import com.king.sysclearning.controler.ModularDownloadManager;
import com.king.sysclearning.dao.PurchaseInfoDao;
import com.king.sysclearning.module.pay.PayFragmentActivity;
import com.king.sysclearning.support.AppTest;
import com.king.sysclearning.utils.CheckUnZipLarge;
import com.king.sysclearning.utils.Check_UnZip;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.PageViewGroup;
import com.king.sysclearning.widght.PageWidget;
import com.peldevia.paypkg.PayMethodEntity;
import com.zenmerio.syslearning.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;
import stub.StubServer;

/** The home page: MainActivity, MainFragment, the tiles, the download manager and the e-book. */
public class HomeTest extends AppTest {
	/**
	 * Course ID used as the current course, in request bodies, and as the first folder under
	 * Configure.folder_Res in install-path assertions.
	 */
	private static final String BOOK = "2365142";
	/**
	 * Controllers of every activity this test started, in start order; tearDown closes each one,
	 * and opened.get(0) is the first home when a test began with openHome.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();
	/**
	 * The most recent MainActivity started; grid, tile and tileNames all read from it.
	 */
	private MainActivity home;

	@Before
	public void setUp() throws Exception {
		// Clears StubServer state (purchases, refusals, held downloads, users) so no test sees
		// another's changes.
		StubServer.reset();
		// the host: a roomy disk, Wi-Fi, and players that know every sound
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		network(ConnectivityManager.TYPE_WIFI);
		// Every media source reports a duration of 1000 ms and no preparation delay, so
		// runFor(1500) in the reader test outlasts a sentence.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context c = RuntimeEnvironment.getApplication();
		// UserID 10001 is the user the stub knows with a class; speakWithoutClassJoinsClassFirst
		// switches to 10002.
		Utils.sharePreSave(c, "UserID", "10001");
		Utils.sharePreSave(c, "CurrentCourseID", BOOK);
		Utils.sharePreSave(c, "CurrentCourseName", "三年级英语上册");
		// the push notice is seen once (pushNoticeOpensItsPage tests it)
		Utils.sharePreSave(c, "notificationMessageID", "301");
	}

	/**
	 * Runs after every test, pass or fail, so activities and EventBus sticky events never leak
	 * into the next test.
	 */
	@After
	public void tearDown() {
		for (ActivityController<?> c : opened) {
			try {
				// Walks each controller through the rest of its lifecycle; activities that already
				// finished or were destroyed may throw, and that is ignored so the remaining ones
				// still close.
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		// listenTileOpensListening leaves a sticky JSONObject on the default bus; without this a
		// later test could read a stale one.
		EventBus.getDefault().removeAllStickyEvents();
	}

	// ---- catalogue and tiles ----

	@Test
	public void homeShowsCatalogueAndTiles() {
		openHome();
		ExpandableListView elv = (ExpandableListView) home.findViewById(R.id.elv_main_catalogue);
		// The catalogue must have two groups with both expanded, and the first section (ID 111)
		// must be picked by default.
		assertEquals(2, elv.getExpandableListAdapter().getGroupCount());
		assertTrue(elv.isGroupExpanded(0) && elv.isGroupExpanded(1));
		assertEquals(Arrays.asList("E-Book", "趣配音", "说说看", "随身听"), tileNames());
		assertEquals("111", Utils.sharePreGet(home, "CurrSecondaryID"));
	}

	/** Without the module list, the tiles come from the database (the downloaded modules). */
	@Test
	public void failedModuleListShowsTheStoredTiles() {
		openHome();
		FunctionModuleHolder dub = tile("趣配音");
		// Downloads and installs the dub module first, so the database holds one downloaded module
		// before the module-list request is made to fail.
		tap(dub);
		until(() -> dub.getData().getDownloadingState() == ModularDownloadManager.STATE_UNZIPED);
		// Later calls to this endpoint fail, so the second home must build its tiles from stored
		// data, which yields only the installed dub tile.
		StubServer.refuse("GetModuleConfigurationByFirstIDSecondID");
		home = (MainActivity) start(MainActivity.class, null);
		// Waits for any tile rather than four, because the stored list is expected to be shorter.
		until(() -> grid().getChildCount() > 0);
		assertEquals(Arrays.asList("趣配音"), tileNames());
	}

	/** A course whose catalogue is still empty shows no tiles, and its loading dialog closes. */
	@Test
	public void emptyCatalogueClosesTheLoadingDialog() {
		// Course 2366002 is one the stub serves with an empty catalogue.
		Utils.sharePreSave(RuntimeEnvironment.getApplication(), "CurrentCourseID", "2366002");
		home = (MainActivity) start(MainActivity.class, null);
		// Passes once no ProgressDialog in the shown list is still showing, which proves the
		// loading dialog was closed and not left spinning.
		until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		assertEquals(0, grid().getChildCount());
	}

	@Test
	public void unknownCourseOffersRetry() {
		// Course 999 is unknown to the stub, so the catalogue request fails and a retry dialog
		// appears.
		Utils.sharePreSave(RuntimeEnvironment.getApplication(), "CurrentCourseID", "999");
		home = (MainActivity) start(MainActivity.class, null);
		Dialog retry = dialog(R.string.str_dialog_retry);
		retry.findViewById(R.id.btn_dialog_confirm).performClick();
		// the retry asks again for the same (unknown) course's catalogue, and is offered again
		until(() -> dialog(R.string.str_dialog_retry) != retry);
		assertEquals(0, grid().getChildCount());
	}

	/**
	 * NATIVE graphics make drawables really paint pixels, so art() can compare colours.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tileArtShowsPurchaseAndActiveDub() throws Exception {
		// the e-book art of a course not bought; the pumpkin art of an active dub module
		openHome();
		// Each expected colour comes from decoding the placeholder GIF itself, so the test
		// compares what the tile draws with the asset, not with a fixed colour value.
		assertEquals(art(R.drawable.bg_module_diandu_default), art("E-Book"));
		assertEquals(art(R.drawable.icon_pumpkin_default), art("趣配音"));
		// another course, bought, whose dub module is not active, picked as the course list does
		StubServer.addPurchase("10001", "2365143");
		new PurchaseInfoDao().cover(Arrays.asList(new PurchaseInfo("2365143")));
		Utils.sharePreSave(home, "CurrentCourseID", "2365143");
		// Kept so the wait below can tell that a new adapter replaced the old one.
		Object before = grid().getAdapter();
		// Delivers the course-switch intent to the first home through its controller
		// (onNewIntent), with FragmentPage and CurrCouseId extras.
		opened.get(0).newIntent(new Intent(home, MainActivity.class).putExtra("FragmentPage", "MainFragment").putExtra("CurrCouseId", "2365143"));
		until(() -> grid().getAdapter() != before && grid().getChildCount() == 4);
		assertEquals(art(R.drawable.bg_module_diandu_vip_default), art("E-Book"));
		assertEquals(art(R.drawable.bg_module_dub_default), art("趣配音"));
	}

	// ---- catalogue panel and picking a section ----

	@Test
	public void panelOpensAndPickingASectionReloadsTiles() throws Exception {
		openHome();
		View drop = home.findViewById(R.id.prl_drop_down);
		drop.performClick();
		// The drop-down view's tag tracks whether the panel is open: true after the first click,
		// false once a section is picked.
		assertEquals(true, drop.getTag());
		Object before = grid().getAdapter();
		ExpandableListView elv = (ExpandableListView) home.findViewById(R.id.elv_main_catalogue);
		// Group 1, child 1 is the second section of the second unit; the packed position is turned
		// into a flat list position for performItemClick.
		long pos = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
		elv.performItemClick(elv, (int) pos, 0);
		assertEquals(false, drop.getTag());
		// Picking that section stores its ID 122 and unit index 1, which later starts reuse.
		assertEquals("122", Utils.sharePreGet(home, "CurrSecondaryID"));
		assertEquals(1, Utils.sharePreGetInteger(home, "currStairIndex"));
		until(() -> grid().getAdapter() != before && grid().getChildCount() == 4);
		assertTrue(((TextView) home.findViewById(R.id.iv_main_title)).getText().toString().contains("Part B"));
		// only the shown tiles follow the downloads
		Field observers = ModularDownloadManager.class.getDeclaredField("observers");
		observers.setAccessible(true);
		assertEquals(Arrays.asList(grid().getAdapter()), observers.get(ModularDownloadManager.getInstance(home)));
	}

	// ---- background music ----

	@Test
	public void backgroundMusicPausesWhenHomeIsLeft() {
		List<android.media.MediaPlayer> players = new ArrayList<>();
		// Records every MediaPlayer the app creates, so the looping one can be picked out as
		// background music.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		openHome();
		android.media.MediaPlayer bg = null;
		for (android.media.MediaPlayer p : players) {
			// If more than one player loops, the last one created is taken.
			if (p.isLooping()) bg = p;
		}
		assertNotNull(bg);
		assertTrue(bg.isPlaying());
		// The head view opens a screen on top of home; the music must pause within 100 ms of app
		// time.
		home.findViewById(R.id.iv_main_head).performClick();
		runFor(100);
		assertFalse(bg.isPlaying());
		// leaving the app and coming back doesn't start it behind the personal center
		opened.get(0).pause().resume();
		assertFalse(bg.isPlaying());
		// Back is sent straight to home.onKeyDown, after which the music must play again.
		home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		runFor(100);
		assertTrue(bg.isPlaying());
	}

	// ---- push notice ----

	@Test
	public void pushNoticeOpensItsPage() {
		// Forgets the notice ID that setUp marked as seen, so notice 301 counts as new and its
		// dialog appears.
		Utils.sharePreRemo(RuntimeEnvironment.getApplication(), "notificationMessageID");
		openHome();
		dialog(R.string.str_dialog_push_view).findViewById(R.id.btn_dialog_confirm).performClick();
		Intent i = waitStarted(home);
		assertEquals(ActivityInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://app.example/activity/301.html", i.getStringExtra("ACTIVITY_URL"));
		// Starts the info page with the intent home produced and checks that its WebView loaded
		// that URL.
		Activity page = start(ActivityInfoActivity.class, i);
		assertEquals("http://app.example/activity/301.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_activity_info)).getLastLoadedUrl());
		// the next start doesn't show the same notice again
		openHome();
		runFor(1000);
		// Counts every dialog shown so far that contains the notice's button text; exactly one
		// means the second start did not show it again.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> texts(d.getWindow().getDecorView()).contains("去看看")).count());
	}

	// ---- dub: download, install, open ----

	@Test
	public void moduleDownloadsInstallsAndOpens() {
		openHome();
		FunctionModuleHolder dub = tile("趣配音");
		tap(dub);
		until(() -> dub.getData().getDownloadingState() == ModularDownloadManager.STATE_UNZIPED);
		assertEquals("安装成功", lastToast());
		File unzipped = new File(dub.getData().getUnzipFileName());
		// The install folder is laid out as folder_Res, then book, first-title 11, second-title
		// 111 and module 2, matching the IDs in the version request.
		assertTrue(unzipped.getPath().startsWith(Configure.folder_Res + BOOK + "/11/111/2/"));
		// 01/cover.jpg is a file expected inside the installed dub package.
		assertTrue(new File(unzipped, "01/cover.jpg").exists());
		// A second tap on an installed module opens it instead of downloading.
		tap(dub);
		Intent i = waitStarted(home);
		assertEquals(com.king.sysclearning.dub.activity.MainActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(dub.getData().getUnzipFileName(), i.getStringExtra("SourcePath"));
		// IsActive "1" is expected because dub is an active module in this course.
		assertEquals("1", i.getStringExtra("IsActive"));
	}

	@Test
	public void installedModuleUpdatesBeforeOpening() {
		openHome();
		FunctionModuleHolder dub = tile("趣配音");
		tap(dub);
		until(() -> dub.getData().getDownloadingState() == ModularDownloadManager.STATE_UNZIPED);
		String version = dub.getData().getModuleVersion();
		// After this the server reports version 2 for the book, so the next tap on the installed
		// tile updates it.
		StubServer.publishUpdate(BOOK, "2");
		tap(dub);
		until(() -> "模块资源有更新，正在下载，请稍后...".equals(lastToast()));
		until(() -> "安装成功".equals(lastToast()));
		assertFalse(version.equals(dub.getData().getModuleVersion()));
		// nextStarted returning null shows the tap that triggered the update started no activity.
		assertNull(nextStarted(home));
	}

	@Test
	public void damagedDownloadFailsToInstall() throws Exception {
		openHome();
		FunctionModuleHolder dub = tile("趣配音");
		// Asks for the same package information the app requests, so the test knows the package's
		// address and MD5.
		JsonObject pack = post("http://api.example/Api/DataHand/GetModularLatestVersion",
				"{\"ModuleID\":\"2\",\"BookID\":\"" + BOOK + "\",\"FirstTitleID\":\"11\",\"SecondTitleID\":\"111\"}");
		// Byte 40 is damaged in the partial file, which the app is expected to resume from.
		leaveDamagedPart(pack, 40);
		tap(dub);
		until(() -> "安装失败，请重新下载".equals(lastToast()));
		// After a failed install the tile goes back to STATE_NONE and keeps no unzip folder.
		assertEquals(ModularDownloadManager.STATE_NONE, dub.getData().getDownloadingState());
		assertNull(dub.getData().getUnzipFileName());
	}

	@Test
	public void damagedEbookDownloadFailsToInstall() throws Exception {
		openHome();
		// The e-book's package information is the data object of the course query reply.
		JsonObject pack = new JsonParser().parse(new String(get("http://api.example/api/Course/QueryCourse?CourseID=" + BOOK), "UTF-8"))
				.getAsJsonObject().getAsJsonObject("data");
		leaveDamagedPart(pack, 10); // the first entry's time, which unpacking doesn't read
		tap(tile("E-Book"));
		until(() -> "安装失败，请重新下载".equals(lastToast()));
	}

	/** The host: a partial download of this package left on the disk, one byte damaged. */
	private static void leaveDamagedPart(JsonObject pack, int at) throws Exception {
		// Fetches the whole package and keeps all but its last 600 bytes, so the file is shorter
		// than the package and counts as partial.
		byte[] zip = get(pack.get("ModuleAddress").getAsString());
		byte[] part = Arrays.copyOf(zip, zip.length - 600);
		// XOR with a nonzero constant always changes the byte at that offset.
		part[at] ^= 0x5A;
		new File(Configure.folder_Temp).mkdirs();
		// The file name is the package's MD5 plus .zip.tmp, the name the app is expected to give
		// its partial download.
		try (OutputStream o = new FileOutputStream(Configure.folder_Temp + pack.get("MD5").getAsString() + ".zip.tmp")) {
			o.write(part);
		}
	}

	/** Unpacking into a given folder reports that folder; an empty package is not installed. */
	@Test
	public void unzipReportsTheFolderItFilled() throws Exception {
		// A one-element array lets the anonymous handler pass back the message it received.
		Message[] got = new Message[1];
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				// Keeps a copy, because Android recycles a Message once handleMessage returns.
				got[0] = Message.obtain(m);
			}
		};
		ModularInfor module = new ModularInfor();
		pack(module, "m.zip", "top/a.txt");
		// run() is called directly on the test thread, and runFor(0) then delivers the handler
		// message it posted.
		new Check_UnZip(module, h, "given/").run();
		runFor(0);
		// arg1 1 means the install succeeded; the empty package below gets -1.
		assertEquals(1, got[0].arg1);
		// top/a.txt must be found as a.txt directly inside the reported folder.
		assertTrue(new File(module.getUnzipFileName(), "a.txt").exists());
		LargeModularInfo book = new LargeModularInfo("1", BOOK);
		pack(book, "b.zip", "top/b.txt");
		new CheckUnZipLarge(book, h, "given2/").run();
		runFor(0);
		assertTrue(new File(book.getUnzipFileName(), "b.txt").exists());
		pack(module, "e.zip");
		// The empty package is given a null folder, unlike the two above.
		new Check_UnZip(module, h, null).run();
		runFor(0);
		assertEquals(-1, got[0].arg1);
	}

	/** A package with these entries (an empty one without), as the download leaves it. */
	private static void pack(ModuleDownInfo info, String name, String... entries) throws Exception {
		// Packages are written under Configure.folder_Temp.
		File f = new File(Configure.folder_Temp, name);
		f.getParentFile().mkdirs();
		if (entries.length == 0) {
			// With no entries, this fixed byte table is written as the package as is.
			Files.write(f.toPath(), new byte[] { 0x50, 0x4b, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		} else {
			try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
				for (String e : entries) {
					z.putNextEntry(new ZipEntry(e));
					// Each entry's content is its own name, so every file is non-empty.
					z.write(e.getBytes());
				}
			}
		}
		info.setZipPath(f.getPath());
		// The MD5 is taken from the bytes just written, so the unpacker's check matches.
		info.setMD5(Utils.getFileMD5String(f));
	}

	@Test
	public void mobileNetworkDownloadNeedsConsent() throws Exception {
		// Mobile data is the active network, so a download first asks for consent.
		network(ConnectivityManager.TYPE_MOBILE);
		openHome();
		FunctionModuleHolder dub = tile("趣配音");
		tap(dub);
		Dialog consent = dialog(R.string.str_dialog_download);
		// the stopped attempt settles (a small package may finish first) and lets go of its file
		until(() -> dub.getData().getDownloadingState() == ModularDownloadManager.STATE_PAUSED
				|| dub.getData().getDownloadingState() == ModularDownloadManager.STATE_UNZIPED);
		// Real time, not app time, so the stopped request's background thread can release the file
		// before it is downloaded again.
		Thread.sleep(1000);
		// Only a toast shown after this count can prove the consented download installed.
		int toasts = ShadowToast.shownToastCount();
		consent.findViewById(R.id.btn_dialog_confirm).performClick();
		until(() -> ShadowToast.shownToastCount() > toasts && "安装成功".equals(lastToast()));
		// the consent holds for later downloads: no second question
		FunctionModuleHolder speak = tile("说说看");
		tap(speak);
		until(() -> speak.getData().getDownloadingState() == ModularDownloadManager.STATE_UNZIPED);
		// Passes if the latest dialog is still the consent one or is not showing, so speak raised
		// no second question.
		assertFalse(consent != ShadowDialog.getLatestDialog() && ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- a tap pauses a running download; a tap resumes it, when online ----

	@Test
	public void tapPausesAndResumesDownload() throws Exception {
		// The server holds downloads open, so the tile stays in STATE_DOWNLOADING long enough to
		// be tapped.
		StubServer.holdDownloads(true);
		openHome();
		FunctionModuleHolder dub = tile("趣配音");
		tap(dub);
		until(() -> dub.getData().getDownloadingState() == ModularDownloadManager.STATE_DOWNLOADING);
		tap(dub);
		// The pause takes effect synchronously within tap's 100 ms of app time.
		assertEquals(ModularDownloadManager.STATE_PAUSED, dub.getData().getDownloadingState());
		StubServer.holdDownloads(false);
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so a tap to resume must refuse and leave the state PAUSED.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(dub);
		assertEquals("网络不可用，请检查网络", lastToast());
		assertEquals(ModularDownloadManager.STATE_PAUSED, dub.getData().getDownloadingState());
		network(ConnectivityManager.TYPE_WIFI);
		Thread.sleep(1000); // the paused request frees its file
		tap(dub);
		until(() -> dub.getData().getDownloadingState() == ModularDownloadManager.STATE_UNZIPED);
		assertEquals("安装成功", lastToast());
	}

	// ---- a downloaded package that could not be installed is installed on a tap ----

	@Test
	public void downloadedPackageInstallsOnTap() throws Exception {
		openHome();
		FunctionModuleHolder dub = tile("趣配音");
		JsonObject pack = post("http://api.example/Api/DataHand/GetModularLatestVersion",
				"{\"ModuleID\":\"2\",\"BookID\":\"" + BOOK + "\",\"FirstTitleID\":\"11\",\"SecondTitleID\":\"111\"}");
		// The package's real size in bytes is used to size the disk below.
		int size = get(pack.get("ModuleAddress").getAsString()).length;
		// the host: free space is enough to download (twice the size) but not to unzip (three times)
		int blocks = (int) (size * 2.5 / 4096) + 1;
		// The reset clears the roomy figures setUp registered before the small ones are set.
		ShadowStatFs.reset();
		ShadowStatFs.registerStats("/", blocks, blocks, blocks);
		tap(dub);
		until(() -> "剩余空间不足，安装失败".equals(lastToast()));
		// The package stays downloaded (STATE_DOWNLOADED), so with space back the next tap only
		// installs it.
		assertEquals(ModularDownloadManager.STATE_DOWNLOADED, dub.getData().getDownloadingState());
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		tap(dub);
		until(() -> dub.getData().getDownloadingState() == ModularDownloadManager.STATE_UNZIPED);
		assertEquals("安装成功", lastToast());
	}

	// ---- the e-book without a purchase goes to the pay screen ----

	@Test
	public void ebookWithoutPurchaseOpensPay() {
		openHome();
		installEbook();
		tap(tile("E-Book"));
		Intent i = waitStarted(home);
		assertEquals(PayFragmentActivity.class.getName(), i.getComponent().getClassName());
		// The pay screen is asked for with reqParams "Main", and home stores ingroeUIPay as "true"
		// before going there.
		assertEquals("Main", i.getStringExtra("reqParams"));
		assertEquals("true", Utils.sharePreGet(home, "ingroeUIPay"));
	}

	// ---- with a purchase the e-book opens on the section's pages ----

	@Test
	public void ebookWithPurchaseOpensReader() {
		// The purchase is on the server and in the local PurchaseInfoDao, so the e-book opens the
		// reader instead of the pay screen.
		StubServer.addPurchase("10001", BOOK);
		new PurchaseInfoDao().cover(Arrays.asList(new PurchaseInfo(BOOK)));
		openHome();
		installEbook();
		tap(tile("E-Book"));
		Intent i = waitStarted(home);
		assertEquals(DianDuActivity.class.getName(), i.getComponent().getClassName());
		Activity reader = start(DianDuActivity.class, i);
		PageWidget pages = (PageWidget) reader.findViewById(R.id.pw_diandu_pages);
		// The section's e-book has 8 pages, and the reader starts on the first.
		assertEquals(8, pages.getPageCount());
		assertEquals("第1页", ((TextView) reader.findViewById(R.id.tv_diandu_page)).getText().toString());
		// a hotspot reads its sentence
		PageViewGroup page = pages.getCurrentPageView();
		// The first page has two hotspots; the second one reads the sentence checked below.
		assertEquals(2, page.getChildCount());
		page.getChildAt(1).performClick();
		assertTrue(page.isPlaying());
		assertEquals("Hello! I'm Wu Yifan.", ((TextView) reader.findViewById(R.id.tv_diandu_tips)).getText().toString());
		// Runs past the 1000 ms every sound lasts (setUp), so playback ends.
		runFor(1500);
		assertFalse(page.isPlaying());
		// the catalogue and the page thumbnails lead to their pages
		reader.findViewById(R.id.btn_diandu_catalogue).performClick();
		ExpandableListView elv = (ExpandableListView) reader.findViewById(R.id.elv_diandu_catalogue);
		assertEquals(View.VISIBLE, elv.getVisibility());
		long pos = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
		// Group 1, child 1 of the reader's catalogue starts on page 7.
		elv.performItemClick(elv, (int) pos, 0);
		assertEquals("第7页", ((TextView) reader.findViewById(R.id.tv_diandu_page)).getText().toString());
		pages.getCurrentPageView().getChildAt(0).performClick();
		assertTrue(pages.getCurrentPageView().isPlaying());
		reader.findViewById(R.id.btn_diandu_thumbs).performClick();
		GridView thumbs = (GridView) reader.findViewById(R.id.gv_diandu_thumbs);
		assertEquals(8, thumbs.getAdapter().getCount());
		// Thumbnail position 3 is zero-based, so it shows page 4.
		thumbs.performItemClick(null, 3, 3);
		assertEquals("第4页", ((TextView) reader.findViewById(R.id.tv_diandu_page)).getText().toString());
	}

	// ---- skipping the payment opens the e-book to try: pages past the first unit stay locked ----

	@Test
	public void skippedPaymentOpensTrialReader() {
		openHome();
		installEbook();
		tap(tile("E-Book"));
		Intent pay = waitStarted(home);
		Activity payScreen = start(PayFragmentActivity.class, pay);
		// The skip button may be found before it is shown, so the wait requires both.
		until(() -> payScreen.findViewById(R.id.ingroe) != null && payScreen.findViewById(R.id.ingroe).isShown());
		// Skipping payment sends the flow back to home, which then opens the reader in trial mode.
		payScreen.findViewById(R.id.ingroe).performClick();
		Intent i = waitStarted(home);
		assertEquals(DianDuActivity.class.getName(), i.getComponent().getClassName());
		Activity reader = start(DianDuActivity.class, i);
		PageWidget pages = (PageWidget) reader.findViewById(R.id.pw_diandu_pages);
		pages.getCurrentPageView().getChildAt(0).performClick();
		assertTrue(pages.getCurrentPageView().isPlaying());
		// Index 4 is a page past the first unit, so its hotspot must stay silent and show the
		// purchase toast.
		pages.setCurrentPage(4);
		pages.getCurrentPageView().getChildAt(0).performClick();
		assertFalse(pages.getCurrentPageView().isPlaying());
		assertEquals("购买本课程后才能点读本页", lastToast());
	}

	// ---- speak without a class: join a class, then speak opens ----

	@Test
	public void speakWithoutClassJoinsClassFirst() {
		// User 10002 has no class, so opening speak first asks them to join one.
		Utils.sharePreSave(RuntimeEnvironment.getApplication(), "UserID", "10002");
		openHome();
		FunctionModuleHolder speak = tile("说说看");
		tap(speak);
		until(() -> speak.getData().getDownloadingState() == ModularDownloadManager.STATE_UNZIPED);
		tap(speak);
		dialog(R.string.str_dialog_join_now).findViewById(R.id.btn_dialog_confirm).performClick();
		ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
		until(() -> {
			// The join screen is started for a result; the assignment records the request.
			return (asked[0] = shadowOf(home).getNextStartedActivityForResult()) != null;
		});
		// Request code 4 is what home passes when it asks to join a class.
		assertEquals(4, asked[0].requestCode);
		Intent join = nextStarted(home);
		assertEquals(JoinClassActivity.class.getName(), join.getComponent().getClassName());
		Activity joinScreen = start(JoinClassActivity.class, join);
		TextView code = (TextView) joinScreen.findViewById(R.id.et_join_class_code);
		// 20269999 is a class code the stub does not know; 20260002 is one it knows.
		code.setText("20269999");
		joinScreen.findViewById(R.id.btn_join_class_confirm).performClick();
		TextView tips = (TextView) joinScreen.findViewById(R.id.tv_join_class_tips);
		until(() -> tips.isShown());
		assertEquals("班级不存在，请确认班级码", tips.getText().toString());
		code.setText("20260002");
		joinScreen.findViewById(R.id.btn_join_class_confirm).performClick();
		// The join screen finishes on success with RESULT_OK, carrying the module to open (ID 3)
		// in its result.
		until(joinScreen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(joinScreen).getResultCode());
		Intent result = shadowOf(joinScreen).getResultIntent();
		assertEquals("3", ((ModularInfor) result.getSerializableExtra("moduleInfo")).getModuleID());
		assertEquals("20260002", StubServer.user("10002").get("ClassNum").getAsString());
		// Feeds the join screen's result back to home, which toasts success and then opens speak.
		shadowOf(home).receiveResult(join, Activity.RESULT_OK, result);
		assertEquals("加入成功", lastToast());
		assertEquals(com.king.sysclearning.module.speak.SpeakMainActivity.class.getName(), waitStarted(home).getComponent().getClassName());
	}

	// ---- the pay method picked (or the cancel) is counted ----

	@Test
	public void payMethodIsCounted() {
		openHome();
		// Four pay-method events are posted; only the first three are expected to log an event.
		for (String way : new String[] { "微信支付", "支付宝", "cancel", "银联" }) {
			PayMethodEntity m = new PayMethodEntity();
			m.PayWayName = way;
			EventBus.getDefault().post(m);
		}
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MobclickAgent")) {
			// substring(8) drops the 8-character prefix "onEvent ", so "onEvent btn_zhifu_weixin"
			// becomes "btn_zhifu_weixin".
			if (l.msg.startsWith("onEvent btn_zhifu")) events.add(l.msg.substring(8));
		}
		assertEquals(Arrays.asList("btn_zhifu_weixin", "btn_zhifu_zhifubao", "btn_zhifu_cancel"), events);
	}

	// ---- listen: the listen tile needs no download and opens the listening screen ----

	@Test
	public void listenTileOpensListening() {
		openHome();
		tap(tile("随身听"));
		Intent i = waitStarted(home);
		assertEquals(com.king.sysclearning.activity.ListenEverActivity.class.getName(), i.getComponent().getClassName());
		// The listening screen's request is handed over as a sticky event, so it can be read after
		// the intent was sent.
		org.json.JSONObject posted = EventBus.getDefault().getStickyEvent(org.json.JSONObject.class);
		assertNotNull(posted);
		assertTrue(posted.optString("url").endsWith("/listen/" + BOOK));
	}

	// ---- helpers ----

	/** Waits for the condition while the app's clock runs (replies held behind a loading dialog come later). */
	private static void until(java.util.concurrent.Callable<Boolean> condition) {
		// Each poll first runs the app for 20 ms via runFor, so posted work and held server
		// replies can complete before the condition is checked again.
		waitFor(() -> {
			runFor(20);
			return condition.call();
		});
	}

	private void openHome() {
		home = (MainActivity) start(MainActivity.class, null);
		// Home counts as ready once all four tiles of the default section are laid out.
		until(() -> grid().getChildCount() == 4);
	}

	private Activity start(Class<? extends Activity> cls, Intent intent) {
		// setup() takes the activity through create, start and resume; its controller is kept so
		// tearDown and opened.get can reach it.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** The showing dialog whose confirm button has this text. */
	private Dialog dialog(int confirmText) {
		String text = RuntimeEnvironment.getApplication().getString(confirmText);
		Dialog[] found = new Dialog[1];
		until(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Dialogs that are no longer showing are skipped, so a dismissed dialog with the
				// same text never matches.
				TextView b = d.isShowing() ? (TextView) d.findViewById(R.id.btn_dialog_confirm) : null;
				if (b != null && text.contentEquals(b.getText())) {
					// No break, so the last matching dialog in the shown list wins.
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private GridView grid() {
		return (GridView) home.findViewById(R.id.gv_main_modules);
	}

	private List<String> tileNames() {
		List<String> names = new ArrayList<>();
		// Only child views that exist in the grid are read, so names come from laid-out tiles, in
		// grid order.
		for (int i = 0; i < grid().getChildCount(); i++) {
			names.add(((TextView) grid().getChildAt(i).findViewById(R.id.tv_item_grid_module)).getText().toString());
		}
		return names;
	}

	private FunctionModuleHolder tile(String name) {
		for (int i = 0; i < grid().getChildCount(); i++) {
			View v = grid().getChildAt(i);
			if (name.equals(((TextView) v.findViewById(R.id.tv_item_grid_module)).getText().toString())) {
				// Each tile's view carries its FunctionModuleHolder as its tag, which gives access
				// to the module data and download state.
				return (FunctionModuleHolder) v.getTag();
			}
		}
		// Fails the test at once when no tile has that name, instead of returning null.
		throw new AssertionError("no tile " + name);
	}

	/** A tap on the tile, as a person does. */
	private void tap(FunctionModuleHolder holder) {
		// The click goes to the tile's image view, and runFor(100) lets the handler and any posted
		// work run.
		holder.getRootView().findViewById(R.id.sdv_item_grid_module).performClick();
		runFor(100);
	}

	/** The centre colour of the tile's art as drawn (placeholder arts differ in colour). */
	private int art(String tileName) {
		return art(tile(tileName).getRootView().findViewById(R.id.sdv_item_grid_module).getBackground());
	}

	private static int art(int gif) throws Exception {
		return art(new GifDrawable(RuntimeEnvironment.getApplication().getResources(), gif));
	}

	private static int art(Drawable d) {
		// The drawable is painted into a 9 by 9 bitmap and pixel (4, 4), the centre, is read.
		Bitmap b = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
		android.graphics.Rect bounds = d.copyBounds();
		d.setBounds(0, 0, 9, 9);
		d.draw(new Canvas(b));
		// The drawable's own bounds are put back so the tile's layout is not disturbed.
		d.setBounds(bounds);
		return b.getPixel(4, 4);
	}

	private void installEbook() {
		tap(tile("E-Book"));
		// The e-book downloads and installs on its first tap; the success toast marks the end of
		// that.
		until(() -> "安装成功".equals(lastToast()));
	}

	private Intent waitStarted(Activity a) {
		Intent[] got = new Intent[1];
		until(() -> {
			got[0] = nextStarted(a);
			return got[0] != null;
		});
		return got[0];
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets a connected network of the given type, with subtype 0 and available, as the active
		// one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** A request of the test's own to the stand-in (through the JVM proxy), as the app's clients send it. */
	private static JsonObject post(String url, String data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		// The body is a form field Data holding the URL-encoded JSON, sent as UTF-8.
		c.getOutputStream().write(("Data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
		JsonObject reply = new JsonParser().parse(new String(read(c.getInputStream()), "UTF-8")).getAsJsonObject();
		// Only the reply's data object is returned.
		return reply.getAsJsonObject("data");
	}

	private static byte[] get(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Reads 8 KB chunks until read reports no more bytes, then closes the stream.
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}
}
