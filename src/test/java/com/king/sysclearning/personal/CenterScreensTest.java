/*
 * Drives four screens reached from the personal center through Robolectric. Before each test, a
 * signed-in user is put in shared preferences and the stub server is reset. Each test starts its
 * screen directly and acts through its views. It then waits with the shared await helper until the
 * screen finishes, and checks the started intent, the saved preferences or what the stub server
 * recorded.
 */
package com.king.sysclearning.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.king.sysclearning.activity.FeedBackActivity;
import com.king.sysclearning.activity.HelpActivity;
import com.king.sysclearning.activity.LoginActivity;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.activity.SelectCourseActivity;
import com.king.sysclearning.activity.SystemSettingActivity;
import com.king.sysclearning.support.AppTest;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The screens the personal center's rows open: choose a course, feedback, settings, help. */
public class CenterScreensTest extends AppTest {

	@Before
	public void signIn() {
		// Reset first so feedback or online flags recorded by an earlier test cannot satisfy this
		// test's assertions.
		StubServer.reset();
		Context c = RuntimeEnvironment.getApplication();
		Utils.sharePreSave(c, "UserID", "10001");
		// The logout test later expects this saved password to be removed.
		Utils.sharePreSave(c, "PassWord", "123456");
	}

	/**
	 * Lists fill in from delayed stub replies, so the tap waits until the adapter holds more than
	 * row items. For row 0 that means at least one. Both position and id are passed as row.
	 */
	static void tap(ListView list, int row) {
		JoinClassTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void selectCourseReturnsHomeWithIt() {
		Activity a = Robolectric.setupActivity(SelectCourseActivity.class);
		// Tapping the first edition fills the second list with its courses.
		tap((ListView) a.findViewById(R.id.lv_add_course_edition), 0);
		ListView courses = (ListView) a.findViewById(R.id.lv_add_course_course);
		// Waits for the named course before taking its index, because indexOf would give -1 while
		// the list is still empty.
		JoinClassTest.await(() -> texts(courses).contains("三年级英语下册"));
		tap(courses, texts(courses).indexOf("三年级英语下册"));
		// Choosing a course finishes the screen, and only then is the home intent read.
		JoinClassTest.await(() -> a.isFinishing());
		Intent home = nextStarted(a);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("MainFragment", home.getStringExtra("FragmentPage"));
		// The home intent must carry the chosen course's id under CurrCouseId, and its name must
		// be saved under CurrentCourseName.
		assertEquals("2365143", home.getStringExtra("CurrCouseId"));
		assertEquals("三年级英语下册", Utils.sharePreGet(a, "CurrentCourseName"));
	}

	@Test
	public void feedbackIsSent() {
		Activity a = Robolectric.setupActivity(FeedBackActivity.class);
		// Submitting with no text must only show the empty-content toast.
		a.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals("反馈内容不能为空", lastToast());
		((EditText) a.findViewById(R.id.et_feedback_content)).setText("希望增加更多课文");
		a.findViewById(R.id.btn_feedback_submit).performClick();
		JoinClassTest.await(() -> a.isFinishing());
		// Only entry 0 is checked; the reset in signIn makes this submission the first one
		// recorded.
		assertEquals("希望增加更多课文", StubServer.feedback().get(0).getAsJsonObject().get("Content").getAsString());
	}

	@Test
	public void settingsMusicAndLogOut() {
		Activity a = Robolectric.setupActivity(SystemSettingActivity.class);
		CheckBox music = (CheckBox) a.findViewById(R.id.cb_setting_bg_music);
		// Music starts checked; one click must store false under isBgMusic. A default of true
		// means a missing key would fail too.
		assertTrue(music.isChecked());
		music.performClick();
		assertFalse(Utils.sharePreGetBoolean(a, "isBgMusic", true));
		a.findViewById(R.id.btn_setting_login_out).performClick();
		JoinClassTest.await(() -> a.isFinishing());
		assertNull(Utils.sharePreGet(a, "PassWord"));
		// Logging out must also mark user 10001 offline on the stub server before the login screen
		// opens.
		assertEquals("false", StubServer.user("10001").get("Online").getAsString());
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void helpShowsTheHelpPageOrTheGivenLink() {
		Activity help = Robolectric.setupActivity(HelpActivity.class);
		// With no extras, the web view loads the HELP_URL constant and the title shows 使用帮助.
		assertEquals(HelpActivity.HELP_URL, shadowOf((WebView) help.findViewById(R.id.wv_help_content)).getLastLoadedUrl());
		assertTrue(texts(help.getWindow().getDecorView()).contains("使用帮助"));
		// COME 1, together with URL and Title extras, makes the same screen load the given link
		// and show the given title.
		Intent link = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("COME", 1)
				.putExtra("URL", "http://api.example/act/1.html").putExtra("Title", "暑期配音大赛");
		Activity act = Robolectric.buildActivity(HelpActivity.class, link).setup().get();
		assertEquals("http://api.example/act/1.html", shadowOf((WebView) act.findViewById(R.id.wv_help_content)).getLastLoadedUrl());
		assertTrue(texts(act.getWindow().getDecorView()).contains("暑期配音大赛"));
	}
}
