/*
 * Drives the dub module end to end under Robolectric against StubServer. setUp saves a signed-in
 * user in preferences, then downloads and unpacks the module's zip, and the tests build activities
 * from the intents each screen starts. The helpers chain in a fixed order: home waits for the
 * gallery, and openDubbing walks from home to the video page to the dubbing screen. dubHello then
 * records both lines and composes before returning the result screen's intent. Files left under
 * Configure.folder_Root by a previous test are deleted before each install.
 */
package com.king.sysclearning.dub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.activity.ActionListActivity;
import com.king.sysclearning.dub.activity.HalloweenAty;
import com.king.sysclearning.dub.activity.MainActivity;
import com.king.sysclearning.dub.activity.MyVoiceAty;
import com.king.sysclearning.dub.activity.RankingListInfoAty;
import com.king.sysclearning.dub.activity.ReultVoiceAty;
import com.king.sysclearning.dub.activity.StartAty;
import com.king.sysclearning.dub.activity.VoiceBoxAty;
import com.king.sysclearning.dub.adpter.DubItemStartdubAdapter;
import com.king.sysclearning.dub.utils.MediaTools;
import com.king.sysclearning.support.AppTest;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stub.StubServer;

/** The dub module, as a signed-in user (小明) with the dub module of Unit 1 Part A installed. */
public class DubTest extends AppTest {
	/**
	 * Book ID used both in the module request and in the install path.
	 */
	static final String BOOK = "2365142";
	Context ctx;
	/**
	 * Path of the unpacked module's top folder with a trailing slash; passed to the home screen as
	 * SourcePath and used to build video paths such as source + "01/video.mp4".
	 */
	String source;

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		// Wiping the root first removes drafts, recordings and packages written by earlier tests,
		// so counts such as "one draft" start from nothing.
		delete(new File(Configure.folder_Root));
		ctx = RuntimeEnvironment.getApplication();
		Utils.sharePreSave(ctx, "UserID", "10001");
		Utils.sharePreSave(ctx, "NickName", "小明");
		Utils.sharePreSave(ctx, "UserImage", "00000000-0000-0000-0000-000000000000");
		source = installDubModule();
	}

	/** What the home tile does before opening the dub home: fetch the module's zip and unpack it. */
	String installDubModule() throws Exception {
		// Asks for module 2 of the book's Unit 1 Part A (titles 11 and 111), matching the folder
		// the zip is unpacked into below.
		String data = "{\"ModuleID\":\"2\",\"BookID\":\"" + BOOK + "\",\"FirstTitleID\":\"11\",\"SecondTitleID\":\"111\"}";
		String reply = new String(http("http://api.example/Api/DataHand/GetModularLatestVersion", "Data=" + URLEncoder.encode(data, "UTF-8")), "UTF-8");
		String zip = reply.replaceAll(".*\"ModuleAddress\":\"([^\"]+)\".*", "$1");
		// The install folder follows book, first title, second title and module: folder_Res +
		// "2365142/11/111/2/".
		File dir = new File(Configure.folder_Res + BOOK + "/11/111/2/");
		String top = null;
		try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(http(zip, null)))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				// The first entry's leading path segment is taken as the package's top folder; for
				// a first entry "a/01/video.mp4" that is "a".
				if (top == null) top = e.getName().split("/")[0];
				File f = new File(dir, e.getName());
				if (e.isDirectory()) { f.mkdirs(); continue; }
				// Parents are created for every file because a file entry may come before the
				// entry of its directory.
				f.getParentFile().mkdirs();
				// read stops at the end of the current entry, since ZipInputStream.read returns -1
				// there rather than reading into the next entry.
				Files.write(f.toPath(), read(in));
			}
		}
		return dir.getPath() + "/" + top + "/";
	}

	/**
	 * Depth-first removal: listFiles is null for plain files and missing paths, which ends the
	 * recursion, and deleting a missing path just returns false.
	 */
	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	/**
	 * With a null form this is a GET. Otherwise setDoOutput turns it into a form-encoded POST. An
	 * error status makes getInputStream throw, so failures surface as exceptions.
	 */
	static byte[] http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream o = c.getOutputStream()) { o.write(form.getBytes("UTF-8")); }
		}
		try (InputStream in = c.getInputStream()) { return read(in); }
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// The loop stops on -1; a read into a non-empty buffer returns at least one byte or -1, so
		// it cannot stop early on 0.
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		return b.toByteArray();
	}

	<T extends Activity> T start(Class<T> c, Intent i) {
		// Given an intent, setClass changes that same intent to point at the class; setup runs it
		// through create, start, resume and visible.
		return Robolectric.buildActivity(c, i == null ? new Intent(ctx, c) : i.setClass(ctx, c)).setup().get();
	}

	MainActivity home(String isActive) {
		// IsActive is null for an ordinary module and "1" in the Halloween test, where it shows
		// the pumpkin entrance.
		Intent i = new Intent().putExtra("BookID", BOOK).putExtra("FirstTitleID", "11").putExtra("SecondTitleID", "111")
				.putExtra("ModularID", "2").putExtra("SourcePath", source).putExtra("IsActive", isActive);
		final MainActivity a = start(MainActivity.class, i);
		// The gallery's two entries are the module's two videos; waiting for both ensures clicks
		// below hit loaded items.
		waitFor(() -> ((AdapterView<?>) a.findViewById(R.id.gallery)).getCount() == 2);
		return a;
	}

	static void click(Activity a, int id) {
		// performClick returns true only when a click listener is attached, so a view without one
		// fails the test here.
		assertTrue(a.findViewById(id).performClick());
	}

	static void clickRow(AdapterView<?> list, int pos) {
		// Calls the item-click listener directly with a null view and the position as id, so the
		// listener must not depend on the row view.
		list.performItemClick(null, pos, pos);
	}

	/** The gallery of the unit's videos; a video opens its page with others' dubs; "开始配音" there or on a dub opens the dubbing. */
	@Test
	public void galleryOpensVideoPageAndDubbing() {
		MainActivity home = home(null);
		AdapterView<?> gallery = home.findViewById(R.id.gallery);
		assertEquals("Hello!", ((VoiceItemBean) gallery.getAdapter().getItem(0)).getVideoTitle());
		assertEquals(View.VISIBLE, home.findViewById(R.id.img_gc).getVisibility());
		clickRow(gallery, 0);
		Intent open = nextStarted(home);
		assertEquals(MyVoiceAty.class.getName(), open.getComponent().getClassName());
		// The first video's id, "801", is also the folder name of its composed files in
		// dubComposeAndResult.
		assertEquals("801", open.getStringExtra("id"));
		final MyVoiceAty page = start(MyVoiceAty.class, open);
		final ListView ranking = page.findViewById(R.id.ltview);
		waitFor(() -> ranking.getAdapter().getCount() == 1);
		assertTrue(texts(ranking.getAdapter().getView(0, null, ranking)).contains("小红"));
		// layout1 on the video page opens dubbing; the same id on a work's page, clicked below,
		// does the same.
		click(page, R.id.layout1);
		Intent dub = nextStarted(page);
		assertEquals(StartAty.class.getName(), dub.getComponent().getClassName());
		clickRow(ranking, 0);
		Intent work = nextStarted(page);
		assertEquals(RankingListInfoAty.class.getName(), work.getComponent().getClassName());
		assertEquals("7001", work.getStringExtra("id"));
		RankingListInfoAty info = start(RankingListInfoAty.class, work);
		click(info, R.id.layout1);
		assertEquals(StartAty.class.getName(), nextStarted(info).getComponent().getClassName());
	}

	/** The box; a new user has no works and no drafts. */
	@Test
	public void boxOpensEmpty() {
		MainActivity home = home(null);
		click(home, R.id.box_layout);
		final VoiceBoxAty box = start(VoiceBoxAty.class, nextStarted(home));
		// runFor(500) lets the box's first loading step run before the empty hint is polled.
		runFor(500);
		waitFor(() -> box.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		// Switching to the drafts tab reuses the same list, which must then hold nothing.
		click(box, R.id.tv_drafts);
		assertEquals(0, ((ListView) box.findViewById(R.id.ltview)).getAdapter().getCount());
	}

	/** The square, a work's detail, praise and un-praise, share, full screen, and the count handed back. */
	@Test
	public void squareDetailAndPraise() {
		MainActivity home = home(null);
		click(home, R.id.img_gc);
		final ActionListActivity square = start(ActionListActivity.class, nextStarted(home));
		final ListView list = square.findViewById(R.id.ltview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(java.util.Arrays.asList("小红", "Hello!")));
		clickRow(list, 0);
		Intent detail = nextStarted(square);
		// open=1 marks a detail opened from the square; in that mode layout1 stays INVISIBLE, as
		// asserted below.
		assertEquals(1, detail.getIntExtra("open", 0));
		final RankingListInfoAty info = start(RankingListInfoAty.class, detail);
		final TextView num = info.findViewById(R.id.tv_num);
		waitFor(() -> info.findViewById(R.id.date_layout).getVisibility() == View.VISIBLE);
		assertEquals("0", num.getText().toString());
		assertEquals("1", ((TextView) info.findViewById(R.id.tv1)).getText().toString());
		assertEquals("1", ((TextView) info.findViewById(R.id.tv2)).getText().toString());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.layout1).getVisibility());
		// Each click toggles the praise, so the count goes 0, 1, 0, 1, and the last state is what
		// gets handed back.
		click(info, R.id.tv_num);
		waitFor(() -> num.getText().toString().equals("1"));
		click(info, R.id.tv_num);
		waitFor(() -> num.getText().toString().equals("0"));
		click(info, R.id.tv_num);
		waitFor(() -> num.getText().toString().equals("1"));
		click(info, R.id.share_layout);
		// Sharing writes ShareNum to preferences; "5" is the value read back right after the
		// click.
		assertEquals("5", Utils.sharePreGet(ctx, "ShareNum"));
		click(info, R.id.mediacontroller_full);
		Intent full = nextStarted(info);
		assertTrue(full.getStringExtra("path").endsWith("/2026/12/01/f7001.mp4"));
		click(info, R.id.iv_go_back);
		// Going back sets a result intent whose Num carries the praise count, here "1".
		Intent back = org.robolectric.Shadows.shadowOf(info).getResultIntent();
		assertEquals("1", back.getStringExtra("Num"));
		// Delivering that result to the square updates its row, which then shows "4".
		org.robolectric.Shadows.shadowOf(square).receiveResult(detail, Activity.RESULT_OK, back);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("4"));
	}

	/** The work's video, left for the background at 20 s, goes on from 20 s on return. */
	@Test
	public void videoGoesOnWhereItWasLeft() {
		ActivityController<RankingListInfoAty> page = Robolectric.buildActivity(RankingListInfoAty.class,
				new Intent(ctx, RankingListInfoAty.class).putExtra("id", "7001")).setup();
		final RankingListInfoAty info = page.get();
		waitFor(() -> info.findViewById(R.id.date_layout).getVisibility() == View.VISIBLE);
		VideoView video = info.findViewById(R.id.vv_dub_play);
		// The video needs a duration and a prepared callback before seekTo takes effect in the
		// shadow, so both are supplied by hand.
		shadowOf(video).setDuration(60000);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		video.seekTo(20000);
		// Runs the full background and return sequence; the position must still be 20000 ms after
		// resume.
		page.pause().stop().restart().start().resume();
		assertEquals(20000, video.getCurrentPosition());
	}

	/** Pulling up at the end of the square asks for the next page; there is none. */
	@Test
	public void loadMoreAtEndSaysNoMore() {
		final ActionListActivity square = start(ActionListActivity.class, null);
		final ListView list = square.findViewById(R.id.ltview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View pull = square.findViewById(R.id.pullrefresh_lv);
		// A drag from y=400 to y=200 over 20 ms pulls the list up, which asks for the next page.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 250, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200, 0));
		waitFor(() -> "没有更多了".equals(lastToast()));
		// The reply adds nothing, so the single row stays.
		assertEquals(1, list.getAdapter().getCount());
	}

	/** The activity records; an open activity opens its page. */
	@Test
	public void activityRecords() {
		final ActionListActivity records = start(ActionListActivity.class, new Intent().putExtra("comeType", 1));
		final ListView list = records.findViewById(R.id.ltview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("配音大赛"));
		clickRow(list, 1);
		// The second record starts nothing, while the first opens its page with the URL and
		// COME=1.
		assertNull(nextStarted(records));
		clickRow(list, 0);
		Intent help = nextStarted(records);
		assertEquals("http://app.example/activity/901.html", help.getStringExtra("URL"));
		assertEquals(1, help.getIntExtra("COME", 0));
	}

	/** Dubs "Hello!" line by line, composes the soundtrack and the video, and returns the result screen's intent. */
	Intent dubHello() throws Exception {
		final StartAty dub = openDubbing();
		final AdapterView<?> lines = dub.findViewById(R.id.gallery);
		assertEquals(2, lines.getCount());
		for (int i = 0; i < 2; i++) {
			final VoiceItemBean.TlackBean line = (VoiceItemBean.TlackBean) lines.getAdapter().getItem(i);
			click(dub, R.id.img_record);
			// The third argument is true only for the first line, giving one voiced and one silent
			// recording; the two-second length is passed through unchanged.
			speak(line.getRecordUrl(), 2000, i == 0);
			click(dub, R.id.img_record);
			// A line is marked checked once its recording has been accepted; waiting on it ensures
			// the next click starts a new recording.
			waitFor(line::isCheck);
		}
		View row = lines.getAdapter().getView(0, null, lines);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout2).getVisibility());
		// the fish and the word colours follow each recording: a voiced line, a silent one
		View silent = lines.getAdapter().getView(1, null, lines);
		for (View r : new View[] { row, silent }) {
			// The voiced row is expected to show fish_5 with black words, and the silent row
			// fish_1 with text_color_good.
			assertEquals(r == row ? R.drawable.fuction_speak_action_fish_5 : R.drawable.fuction_speak_action_fish_1,
					shadowOf(r.findViewById(R.id.result_img).getBackground()).getCreatedFromResId());
			android.text.Spanned text = (android.text.Spanned) ((TextView) r.findViewById(R.id.tv_dub_startdub_content)).getText();
			assertEquals(ctx.getColor(r == row ? zty.composeaudio.R.color.black : R.color.text_color_good),
					text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class)[0].getForegroundColor());
		}
		assertEquals("2/2", ((TextView) dub.findViewById(R.id.tv_progress)).getText().toString());
		click(dub, R.id.tv_finish);
		// Composing can take long, so up to 60 s is allowed. peek leaves the intent queued, so
		// nextStarted still returns it.
		waitFor(() -> nextStartedPeek(dub) != null, 60000);
		Intent result = nextStarted(dub);
		assertEquals(ReultVoiceAty.class.getName(), result.getComponent().getClassName());
		return result;
	}

	/**
	 * Walks gallery item 0 through its video page into the dubbing screen, building each activity
	 * from the intent the previous one started.
	 */
	StartAty openDubbing() {
		MainActivity home = home(null);
		clickRow((AdapterView<?>) home.findViewById(R.id.gallery), 0);
		MyVoiceAty page = start(MyVoiceAty.class, nextStarted(home));
		click(page, R.id.layout1);
		return start(StartAty.class, nextStarted(page));
	}

	/** A recording that can't be decoded leaves the line to record again, and composing waits for every line. */
	@Test
	public void undecodableRecordingIsRecordedAgain() throws Exception {
		StartAty dub = openDubbing();
		VoiceItemBean.TlackBean line = (VoiceItemBean.TlackBean) ((AdapterView<?>) dub.findViewById(R.id.gallery)).getAdapter().getItem(0);
		click(dub, R.id.img_record);
		// Only the 6-byte AMR header, with no frames, is written between the two clicks,
		// overwriting the recording.
		Files.write(new File(line.getRecordUrl()).toPath(), "#!AMR\n".getBytes());
		click(dub, R.id.img_record);
		waitFor(() -> "录音失败，请重录".equals(lastToast()));
		assertFalse(line.isCheck());
		// With the line unchecked, finish stays disabled and progress stays at 0/2.
		assertFalse(dub.findViewById(R.id.tv_finish).isEnabled());
		assertEquals("0/2", ((TextView) dub.findViewById(R.id.tv_progress)).getText().toString());
	}

	/** The play button of a line row reused for another line plays that other line. */
	@Test
	public void reusedRowPlaysItsOwnLine() {
		AdapterView<?> lines = openDubbing().findViewById(R.id.gallery);
		DubItemStartdubAdapter adapter = (DubItemStartdubAdapter) lines.getAdapter();
		final int[] played = { -1 };
		adapter.setOnPlayRecorderListener(position -> played[0] = position);
		// Row 0 is passed as convertView for position 1; the play button must then report position
		// 1, not the position the row was first bound to.
		View row = adapter.getView(1, adapter.getView(0, null, lines), lines);
		assertTrue(row.findViewById(R.id.img_paly).performClick());
		assertEquals(1, played[0]);
	}

	/** Joining AMR recordings keeps every frame; joining a missing soundtrack to the video fails. */
	@Test
	public void joiningRecordingsAndVideo() throws Exception {
		byte[] amr = new byte[6 + 64];
		System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
		// The 64 body bytes are two 32-byte blocks, each starting with 0x3c at offsets 0 and 32;
		// every other byte holds its index.
		for (int i = 0; i < 64; i++) amr[6 + i] = (byte) (i % 32 == 0 ? 0x3c : i);
		File a = new File(Configure.folder_Temp + "a.amr"), b = new File(Configure.folder_Temp + "b.amr"), out = new File(Configure.folder_Temp + "ab.amr");
		a.getParentFile().mkdirs();
		Files.write(a.toPath(), amr);
		Files.write(b.toPath(), amr);
		assertTrue(new MediaTools().mergeAMRVoices(out.getPath(), new File[] { a, b }));
		ByteArrayOutputStream both = new ByteArrayOutputStream();
		both.write(amr);
		both.write(amr, 6, 64);
		// The expected output is the whole first file plus the second without its 6-byte header: 6
		// + 64 + 64 = 134 bytes.
		assertArrayEquals(both.toByteArray(), Files.readAllBytes(out.toPath()));
		// Merging fails when the soundtrack file does not exist, and the method returns false
		// instead of throwing.
		assertFalse(new MediaTools().mergenVideoAndvoice(source + "01/video.mp4", new String[] { Configure.folder_Temp + "none.m4a" },
				Configure.folder_Temp + "none.mp4"));
	}

	static Intent nextStartedPeek(Activity a) {
		return org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity();
	}

	/** The lines are scored from the recordings; the result is a real MP3 joined to the video; the result screen shows the bands. */
	@Test
	public void dubComposeAndResult() throws Exception {
		Intent result = dubHello();
		VoiceItemBean bean = (VoiceItemBean) result.getSerializableExtra("Bean");
		assertEquals(100, bean.getChildren().get(0).getScore());
		// The silent line scores 0 and the voiced one 100; the total of 50 equals their mean.
		assertEquals(0, bean.getChildren().get(1).getScore());
		assertEquals(50, bean.getTotalScore());
		byte[] mp3 = Files.readAllBytes(new File(Configure.folder_Temp + "dub/801/compose.mp3").toPath());
		// 0xFF followed by a byte with its top three bits set is the MPEG audio frame sync, so the
		// file starts with a real MP3 frame.
		assertTrue(mp3.length > 1000 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
		// Two tracks in the composed file: the video and the joined soundtrack.
		assertEquals(2, MovieCreator.build(bean.getPlayURL()).getTracks().size());
		ReultVoiceAty end = start(ReultVoiceAty.class, result);
		assertEquals("1", ((TextView) end.findViewById(R.id.tv1)).getText().toString());
		assertEquals("1", ((TextView) end.findViewById(R.id.tv4)).getText().toString());
	}

	/** The work saved as a draft (twice: still one draft) is in the box; its "发布" opens it again to publish. */
	@Test
	public void saveDraftAndFindItInTheBox() throws Exception {
		ReultVoiceAty end = start(ReultVoiceAty.class, dubHello());
		click(end, R.id.save_layout);
		waitFor(() -> nextStartedPeek(end) != null);
		Intent boxIntent = nextStarted(end);
		// Saving starts the box on position 1, the drafts tab.
		assertEquals(1, boxIntent.getIntExtra("position", 0));
		// Saving the same work again must not add a second draft; the box below still lists one.
		click(end, R.id.save_layout);
		waitFor(() -> nextStartedPeek(end) != null);
		nextStarted(end);
		VoiceBoxAty box = start(VoiceBoxAty.class, boxIntent);
		ListView list = box.findViewById(R.id.ltview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains("Hello!"));
		assertTrue(row.findViewById(R.id.tv_send).performClick());
		Intent again = nextStarted(box);
		assertEquals(ReultVoiceAty.class.getName(), again.getComponent().getClassName());
		// The draft's "发布" reopens the result screen with type 3.
		assertEquals(3, again.getIntExtra("type", 0));
	}

	/** Publishing uploads the video and cover and inserts the work; it is then first in the square and in the box's works, where its share goes out. */
	@Test
	public void publishAndFindItInTheSquare() throws Exception {
		final ReultVoiceAty end = start(ReultVoiceAty.class, dubHello());
		click(end, R.id.send_layout);
		// Publishing uploads and inserts over several requests, so up to 30 s is allowed for the
		// success toast.
		waitFor(() -> "发布成功".equals(lastToast()), 30000);
		final ActionListActivity square = start(ActionListActivity.class, null);
		final ListView list = square.findViewById(R.id.ltview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The new work comes first in the square, ahead of the one already there, and shows the
		// user's nickname.
		assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(java.util.Arrays.asList("小明", "Hello!")));
		final VoiceBoxAty box = start(VoiceBoxAty.class, null);
		final ListView works = box.findViewById(R.id.ltview);
		waitFor(() -> works.getAdapter().getCount() == 1);
		View row = works.getAdapter().getView(0, null, works);
		assertTrue(texts(row).contains("Hello!"));
		assertTrue(row.findViewById(R.id.tv_share).performClick());
		assertEquals("5", Utils.sharePreGet(ctx, "ShareNum"));
	}

	/** A work whose bean holds no lines publishes too. */
	@Test
	public void publishWorkWithoutLines() throws Exception {
		VoiceItemBean bean = (VoiceItemBean) ((AdapterView<?>) home(null).findViewById(R.id.gallery)).getAdapter().getItem(0);
		// With no lines and playURL pointing at the unit's own video, publishing runs without any
		// composing step.
		bean.setChildren(null);
		bean.setPlayURL(source + bean.getVideoNumber() + "/video.mp4");
		ReultVoiceAty end = start(ReultVoiceAty.class, new Intent().putExtra("Bean", bean).putExtra("id", bean.getID()));
		click(end, R.id.send_layout);
		waitFor(() -> "发布成功".equals(lastToast()), 30000);
	}

	/** The dismiss broadcast takes the user back to the video page to dub again. */
	@Test
	public void redoBroadcastReopensVideoPage() throws Exception {
		ReultVoiceAty end = start(ReultVoiceAty.class, dubHello());
		end.sendBroadcast(new Intent("com.kingsun.dismiss"));
		// runFor(100) lets the broadcast receiver run before the started intent is read.
		runFor(100);
		Intent again = nextStarted(end);
		assertEquals(MyVoiceAty.class.getName(), again.getComponent().getClassName());
		assertNotNull(again.getSerializableExtra("Bean"));
		assertTrue(end.isFinishing());
	}

	/** The pumpkin of an active module fetches and unpacks the Halloween package, then opens its videos. */
	@Test
	public void halloweenEntrance() {
		// Registers 100000 total, free and available blocks for external storage, so StatFs
		// queries on it report space.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		final MainActivity home = home("1");
		View gif = home.findViewById(R.id.my_gifview);
		assertEquals(View.VISIBLE, gif.getVisibility());
		gif.performClick();
		// Downloading and unpacking the package may take up to 30 s before HalloweenAty is
		// started.
		waitFor(() -> nextStartedPeek(home) != null, 30000);
		Intent open = nextStarted(home);
		assertEquals(HalloweenAty.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("url").endsWith("Active/halloween/"));
		final HalloweenAty halloween = start(HalloweenAty.class, open);
		final ListView list = halloween.findViewById(R.id.ltview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		clickRow(list, 0);
		Intent video = nextStarted(halloween);
		assertEquals(1, video.getIntExtra("Type", 0));
		// script.json under url + "11/" shows the package was unpacked into the folder the intent
		// points at.
		assertTrue(new File(open.getStringExtra("url") + "11/script.json").exists());
	}
}
