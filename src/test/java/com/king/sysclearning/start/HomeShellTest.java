/*
 * Checks how MainActivity picks and switches its fragments. The tests cover the course picker when
 * no course is saved, the home page once one is, personal center reached by a handler message, the
 * return to home through onNewIntent, and the back key closing pages and panels before warning and
 * finishing. shown tests a fragment by tag, firstUnit reads the first catalogue group, and back
 * sends one back key. Server replies are awaited with StartTestBase.await, which moves the looper
 * clock while polling.
 */
package com.king.sysclearning.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.bean.CatalogueInfor;
import com.zenmerio.syslearning.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home shell picks its page, comes back to it on a new intent, and handles back. */
public class HomeShellTest extends StartTestBase {

	/**
	 * A page counts as shown only when found by tag, added and not hidden.
	 */
	static boolean shown(MainActivity a, String tag) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isAdded() && !f.isHidden();
	}

	static String firstUnit(MainActivity a) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.elv_main_catalogue);
		// Null until the catalogue view, its adapter and at least one group exist, so await can
		// poll it before data arrives.
		if (list == null || list.getExpandableListAdapter() == null || list.getExpandableListAdapter().getGroupCount() == 0) return null;
		return ((CatalogueInfor) list.getExpandableListAdapter().getGroup(0)).getFirstTitle();
	}

	static void back(MainActivity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Gives the key's effects 100 ms of looper time.
		runFor(100);
	}

	/** With no course the course picker comes first; picking one saves it and shows the home page. */
	@Test
	public void noCourseAsksForOneThenShowsHome() throws Exception {
		MainActivity a = open(MainActivity.class, null);
		// No CurrentCourseID is saved, so the picker comes first.
		assertTrue(shown(a, "AddCourseFragment"));
		final ListView editions = (ListView) a.findViewById(R.id.lv_add_course_edition);
		// Two editions; clicking the first lists its courses next.
		await(() -> editions.getAdapter() != null && editions.getAdapter().getCount() == 2);
		editions.performItemClick(editions.getChildAt(0), 0, 0);
		final ListView courses = (ListView) a.findViewById(R.id.lv_add_course_course);
		await(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 2);
		// Clicking the second course saves its ID, course name and edition name at once.
		courses.performItemClick(courses.getChildAt(1), 1, 1);
		assertEquals("2365143", pref("CurrentCourseID"));
		assertEquals("三年级英语下册", pref("CurrentCourseName"));
		assertEquals("人教版", pref("CurrentEditionName"));
		runFor(100);
		assertTrue(shown(a, "MainFragment"));
		assertFalse(shown(a, "AddCourseFragment"));
		// The catalogue of course 2365143 starts with this unit.
		await(() -> "Unit 1 Welcome back".equals(firstUnit(a)));
	}

	/** Personal center, back to home on a new intent with another course, then back keys. */
	@Test
	public void newIntentReturnsHomeAndBackKeys() throws Exception {
		// Course 2365142 starts with a different first unit from 2365143, so the later course
		// switch shows in firstUnit.
		pref("CurrentCourseID", "2365142");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity a = c.get();
		await(() -> "Unit 1 Hello!".equals(firstUnit(a)));
		// Sending message 1048595 to the home handler is followed by PersonalCenterFragment being
		// shown.
		a.getHandler().sendEmptyMessage(1048595);
		runFor(100);
		assertTrue(shown(a, "PersonalCenterFragment"));

		// FragmentPage names the page to show and CurrCouseId the course to load.
		Intent home = new Intent(a, MainActivity.class).putExtra("FragmentPage", "MainFragment").putExtra("CurrCouseId", "2365143");
		c.newIntent(home);
		runFor(100);
		assertTrue(shown(a, "MainFragment"));
		await(() -> "Unit 1 Welcome back".equals(firstUnit(a)));

		// Personal center again, so the next back has a page to leave.
		a.getHandler().sendEmptyMessage(1048595);
		runFor(100);
		back(a); // personal center → home
		assertTrue(shown(a, "MainFragment"));

		// The click sets the drop-down's tag to true; the back key below resets it to false.
		a.findViewById(R.id.prl_drop_down).performClick();
		assertEquals(true, a.findViewById(R.id.prl_drop_down).getTag());
		back(a); // closes the catalogue panel
		assertEquals(false, a.findViewById(R.id.prl_drop_down).getTag());
		assertFalse(a.isFinishing());
		// The first back on plain home only shows the exit toast; the second finishes the
		// activity.
		back(a);
		assertEquals("再按一次退出程序", lastToast());
		back(a);
		assertTrue(a.isFinishing());
	}
}
