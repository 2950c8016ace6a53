/*
 * Opens home for user 10001, who is in class 20260001, and taps the avatar to show the personal
 * center fragment. openHome waits until that fragment is visible with its list inflated, so every
 * test can use rows() and tap() at once. Tests check the eight rows' target screens and the class
 * row switching between a class and joining one. They also change the avatar through camera and
 * crop intents answered by hand. A content provider registered under the media store authority
 * records the file path the app asks about, and the uploaded picture is then fetched back and
 * compared byte for byte.
 */
package com.king.sysclearning.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.king.sysclearning.activity.AccountManagerActivity;
import com.king.sysclearning.activity.ClassInfoAty;
import com.king.sysclearning.activity.FeedBackActivity;
import com.king.sysclearning.activity.HelpActivity;
import com.king.sysclearning.activity.JoinClassActivity;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.activity.SelectCourseActivity;
import com.king.sysclearning.activity.SystemSettingActivity;
import com.king.sysclearning.dub.activity.ActionListActivity;
import com.king.sysclearning.module.pay.PayFragmentActivity;
import com.king.sysclearning.support.AppTest;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stub.StubServer;

/** The personal center, opened from the home avatar by 小明 (in class 20260001). */
public class PersonalCenterTest extends AppTest {
	/**
	 * The home activity hosting both the main and the personal center fragments.
	 */
	MainActivity home;
	/**
	 * Kept so tests can pause and resume home, which makes the center reload the user's class.
	 */
	ActivityController<MainActivity> controller;

	static void await(Callable<Boolean> c) {
		JoinClassTest.await(c);
	}

	@Before
	public void openHome() {
		StubServer.reset();
		// the host's players know every sound (home plays its background music)
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context c = RuntimeEnvironment.getApplication();
		Utils.sharePreSave(c, "UserID", "10001");
		Utils.sharePreSave(c, "TelePhone", "13800000000");
		Utils.sharePreSave(c, "NickName", "小明");
		Utils.sharePreSave(c, "ClassNum", "20260001");
		Utils.sharePreSave(c, "CurrentCourseID", "2365142");
		Utils.sharePreSave(c, "notificationMessageID", "301");
		// setup runs create, start and resume, so home is showing before the avatar click.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		home = controller.get();
		home.findViewById(R.id.iv_main_head).performClick();
		// The fragment lookup, its visibility and its list are each checked, since any may still
		// be missing just after the click.
		await(() -> center() != null && center().isVisible() && center().getView().findViewById(R.id.lv_personal_center_content) != null);
	}

	Fragment center() {
		// Returns null until the fragment is added under this tag.
		return home.getSupportFragmentManager().findFragmentByTag("PersonalCenterFragment");
	}

	ListView rows() {
		return (ListView) center().getView().findViewById(R.id.lv_personal_center_content);
	}

	/** Taps the row and returns the intent of the screen it opened. */
	Intent tap(int row) {
		ListView list = rows();
		// Position and id are both passed as row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// A one-element array lets the lambda keep the intent it found, because a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		// The intent that satisfied the wait is the one returned.
		await(() -> (next[0] = nextStarted(home)) != null);
		return next[0];
	}

	@Test
	public void openFromHomeAvatarAndGoBack() {
		assertEquals("小明", ((TextView) center().getView().findViewById(R.id.tv_personal_center_name)).getText().toString());
		// the class row tells that 小明 is in a class (GetUserSchoolAndClass)
		await(() -> texts(rows()).contains("已加入"));
		// Eight rows, one for each entry of the screens array in the next test.
		assertEquals(8, rows().getAdapter().getCount());
		center().getView().findViewById(R.id.ib_personal_center_back).performClick();
		// Back hides the center and leaves MainFragment visible.
		await(() -> !center().isVisible());
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("MainFragment").isVisible());
	}

	@Test
	public void eachRowOpensItsScreen() {
		// Index i is the screen row i must open; row 5 opens ClassInfoAty here because the user is
		// in a class.
		Class<?>[] screens = { AccountManagerActivity.class, SelectCourseActivity.class, FeedBackActivity.class,
				SystemSettingActivity.class, PayFragmentActivity.class, ClassInfoAty.class, ActionListActivity.class, HelpActivity.class };
		for (int row = 0; row < screens.length; row++) {
			Intent next = tap(row);
			assertEquals("row " + row, screens[row].getName(), next.getComponent().getClassName());
			// Rows 4, 6 and 7 must also carry these extras; getIntExtra's default of 0 makes a
			// missing extra fail.
			if (row == 4) assertEquals(2, next.getIntExtra("index", 0));
			if (row == 6) assertEquals(1, next.getIntExtra("comeType", 0));
			if (row == 7) assertEquals(100, next.getIntExtra("COME", 0));
		}
		// without a class, the class row joins one by its code
		Utils.sharePreSave(home, "ClassNum", "");
		// With ClassNum now empty, the same row opens the join screen and names the fragment in
		// the Flag extra.
		Intent join = tap(5);
		assertEquals(JoinClassActivity.class.getName(), join.getComponent().getClassName());
		assertEquals("PersonalCenterFragment", join.getStringExtra("Flag"));
	}

	@Test
	public void joinFromTheClassRowAndSeeItAtOnce() {
		await(() -> texts(rows()).contains("已加入"));
		// 小红 has no class yet: shown again, the center asks for her class
		Utils.sharePreSave(home, "UserID", "10002");
		Utils.sharePreSave(home, "ClassNum", "");
		// Pausing and resuming makes the center ask for the new user's class, which shows 未加入.
		controller.pause().resume();
		await(() -> texts(rows()).contains("未加入"));
		// The join screen is built from the intent the class row started.
		Activity join = Robolectric.buildActivity(JoinClassActivity.class, tap(5)).setup().get();
		((EditText) join.findViewById(R.id.et_join_class_code)).setText("20260002");
		join.findViewById(R.id.btn_join_class_confirm).performClick();
		await(() -> join.isFinishing());
		// A second pause and resume makes the center reload and show the joined class.
		controller.pause().resume();
		await(() -> texts(rows()).contains("已加入"));
	}

	/** The host's media store: it scans the camera's output file into an entry of its own. */
	public static class HostMediaStore extends ContentProvider {
		/**
		 * Static so the test can read the path after the app's call; each call overwrites it.
		 */
		static File scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// arg is taken as the file path to scan. The fixed content URI returned under
			// EXTRA_STREAM is what the capture intent must then use as its output.
			scanned = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return out;
		}

		/**
		 * Only call does any work; the other operations return null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void changeAvatarWithTheCamera() throws Exception {
		// Registered before the avatar click so the app's media store call reaches this provider.
		Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
		center().getView().findViewById(R.id.iv_personal_center_head).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's camera option uses the btn_dialog_cancel id; its label is checked to make
		// sure it is the camera option.
		TextView camera = (TextView) dialog.findViewById(R.id.btn_dialog_cancel);
		assertEquals("拍照", camera.getText().toString());
		camera.performClick();

		// the camera app writes the photo where the request asked (the media store's entry of the file), and answers OK with no data
		Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertEquals("content://media/external/file/1", capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		File photo = HostMediaStore.scanned;
		// These bytes are later compared with the bytes the file endpoint serves for the new
		// avatar.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9 };
		Files.write(photo.toPath(), jpeg);
		// The result has no data, so the app must read the photo from the file it asked for.
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);

		// the system crop works on the same file and answers OK with no data
		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop targets the scanned file's file URI rather than the content URI.
		assertEquals(Uri.fromFile(photo), crop.getData());
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, null);

		await(() -> "头像设置成功".equals(lastToast()));
		// The id saved under UserImage must equal the one on the server and must serve the written
		// bytes.
		String id = Utils.sharePreGet(home, "UserImage");
		assertEquals(id, StubServer.user("10001").get("UserImage").getAsString());
		// the picture shown is the uploaded one
		assertArrayEquals(jpeg, get("http://files.example/GetFiles.ashx?FileID=" + id));
	}

	/**
	 * Reads a whole response body over a plain HTTP connection.
	 */
	static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// The loop ends when read returns -1 at end of stream; a read of 0 would also end it.
			for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
			return out.toByteArray();
		}
	}
}
