/*
 * Tests the assignment screen against StubServer. Each test resets the stub and saves a user and a
 * course, then builds AssignmentMainActivity from an intent. An index extra of 1 shows the paper
 * list, and the intent with index 2 that the list starts shows a report. The list test first posts
 * sentence scores so that one paper has a hand-in, then follows the started intent into the
 * report.
 */
package com.king.sysclearning.assignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.module.assignment.AssignmentMainActivity;
import com.king.sysclearning.support.AppTest;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;
import com.sz.syslearning.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import stub.StubServer;

/** Assignment: the test-paper list, a paper's report, back to home, and the hidden debug switch. */
public class AssignmentTest extends AppTest {

	@Before
	public void setUp() {
		// The reset comes first so each test sees the stub's initial data before the user and
		// course are saved.
		StubServer.reset();
		Utils.sharePreSave(RuntimeEnvironment.getApplication(), "UserID", "10001");
		Utils.sharePreSave(RuntimeEnvironment.getApplication(), "CurrentCourseID", "2365142");
	}

	@After
	public void tearDown() {
		// isEDebug is a static flag, so the switch test's change would otherwise carry into later
		// tests in the same run.
		Configure.isEDebug = false;
	}

	private AssignmentMainActivity open(Intent intent) {
		return Robolectric.buildActivity(AssignmentMainActivity.class, intent).setup().get();
	}

	/**
	 * Polls through waitFor, calling runFor(20) before each check of the condition.
	 */
	private static void until(java.util.concurrent.Callable<Boolean> c) {
		waitFor(() -> {
			runFor(20);
			return c.call();
		});
	}

	/** The pupil's own scores for Unit 1 Part A sentences (all read in full), sent as the speak screen sends them. */
	private static void handInPartA() throws Exception {
		// Four sentences under FirstTitleID 11 and SecondTitleID 111, each scored 100; the list
		// then counts one hand-in for Unit 1 and none for Unit 2.
		String data = "{\"UserID\":\"10001\",\"BookID\":\"2365142\",\"FirstTitleID\":\"11\",\"SecondTitleID\":\"111\",\"Achievement\":["
				+ "{\"SerialNumber\":\"1\",\"Score\":100},{\"SerialNumber\":\"2\",\"Score\":100},{\"SerialNumber\":\"3\",\"Score\":100},{\"SerialNumber\":\"4\",\"Score\":100}]}";
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.speak.example/api/HearResources/SummitOralMarks").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("Data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
		// A status other than 200 fails the test here, before any screen is built.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void listShowsPapersAndOpensAReport() throws Exception {
		handInPartA();
		AssignmentMainActivity list = open(new Intent().putExtra("index", 1));
		assertEquals("评测卷", ((TextView) list.findViewById(R.id.tv_account_manager_title)).getText().toString());
		ListView lv = (ListView) list.findViewById(R.id.lv_end_assignment);
		// Wait until both paper rows are laid out, then compare their title and hand-in texts in
		// order.
		until(() -> lv.getChildCount() == 2);
		assertEquals("[Unit 1 Hello!, 已交卷：1人, Unit 2 Colours, 已交卷：0人]", texts(lv).toString());
		lv.getChildAt(0).findViewById(R.id.clickLayout).performClick();
		Intent[] got = new Intent[1];
		until(() -> (got[0] = nextStarted(list)) != null);
		// The started intent carries index 2, and building the activity from it gives the report
		// view.
		assertEquals(2, got[0].getIntExtra("index", 0));

		AssignmentMainActivity report = open(got[0]);
		assertEquals(View.GONE, report.findViewById(R.id.prl_account_manager_top_bar).getVisibility());
		ListView rows = (ListView) report.findViewById(R.id.lv_end_report);
		until(() -> rows.getChildCount() == 2);
		assertTrue(texts(report.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Unit 1 Hello!", "总分：25", "1、句子跟读", "得分：50")));
		GridView grid = (GridView) rows.getChildAt(0).findViewById(R.id.gridview);
		until(() -> grid.getChildCount() == 2);
		TextView right = (TextView) grid.getChildAt(0), wrong = (TextView) grid.getChildAt(1);
		assertEquals("1.Part A", right.getText().toString());
		// Part A is plain text, while Part B carries one strikethrough span covering all eight
		// characters of "2.Part B".
		assertFalse(right.getText() instanceof Spanned);
		assertEquals("2.Part B", wrong.getText().toString());
		assertEquals(1, ((Spanned) wrong.getText()).getSpans(0, 8, StrikethroughSpan.class).length);
	}

	@Test
	public void backGoesToHome() {
		AssignmentMainActivity a = open(new Intent());
		// Back goes straight to onKeyDown; the activity is expected to start MainActivity on its
		// MainFragment page and finish itself.
		a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		Intent home = nextStarted(a);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("MainFragment", home.getStringExtra("FragmentPage"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void hiddenDebugSwitchFlipsTheFlag() {
		AssignmentMainActivity a = open(new Intent().putExtra("index", 1));
		TextView debug = (TextView) a.findViewById(R.id.edebug);
		assertEquals(View.INVISIBLE, debug.getVisibility());
		assertEquals("启动调试", debug.getText().toString());
		// performClick runs the listener even though the view is INVISIBLE, so the switch can be
		// flipped without being seen.
		debug.performClick();
		assertTrue(Configure.isEDebug);
		assertEquals("关闭调试", debug.getText().toString());
	}
}
