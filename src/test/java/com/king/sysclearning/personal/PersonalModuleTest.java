/*
 * Exercises the personal module's address picker, school search and personal menu. A RecyclerView
 * row is read by scrolling to its position and forcing a 1080 by 1920 measure and layout, so a
 * view holder exists for it. click then finds a row by its shown name before tapping it. The
 * address picker goes province, city and district, with back stepping up one level and the current
 * level kept across recreation. The last pick returns the joined address and stores the district's
 * code.
 */
package com.king.sysclearning.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.king.sysclearning.activity.SelectCourseActivity;
import com.king.sysclearning.module.personal.activity.PersonalActivity;
import com.king.sysclearning.module.personal.activity.PersonalAddressActivity;
import com.king.sysclearning.module.personal.activity.PersonalSchoolActivity;
import com.king.sysclearning.support.AppTest;
import com.king.sysclearning.utils.Utils;
import com.sz.syslearning.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The personal module: the address picker, the school search, the personal menu. */
public class PersonalModuleTest extends AppTest {

	/** The names of the rows the RecyclerView shows, after laying out each one. */
	static List<String> rows(RecyclerView rv) {
		// Each row is laid out in turn, so the list holds every name even when the rows do not fit
		// on screen together.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(((TextView) row(rv, i).findViewById(R.id.left_name)).getText().toString());
		return out;
	}

	static View row(RecyclerView rv, int i) {
		// Scrolling alone binds nothing; the forced measure and layout make the holder for
		// position i exist. Without them, findViewHolderForAdapterPosition returns null.
		rv.scrollToPosition(i);
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 1920);
		return rv.findViewHolderForAdapterPosition(i).itemView;
	}

	static void click(Activity a, String name) {
		RecyclerView rv = list(a);
		// The assertion message lists every shown name when the wanted one is missing.
		int i = rows(rv).indexOf(name);
		assertTrue(name + " in " + rows(rv), i >= 0);
		row(rv, i).performClick();
		waitFor(() -> true);
	}

	static RecyclerView list(Activity a) {
		// the shown level's list (the levels below it are detached from the window)
		return (RecyclerView) a.findViewById(R.id.lv_personal_center_content);
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_personal_center_name)).getText().toString();
	}

	@Test
	public void pickAddressLevelByLevel() {
		Activity a = Robolectric.setupActivity(PersonalAddressActivity.class);
		waitFor(() -> list(a) != null);
		// The stub data offers three provinces at the first level.
		assertEquals("选择省份", title(a));
		assertEquals(3, list(a).getAdapter().getItemCount());
		click(a, "广东省");
		assertEquals("选择地市", title(a));
		assertTrue(rows(list(a)).contains("深圳市"));
		// back goes up one level, and the province can be chosen again
		a.findViewById(R.id.ib_personal_center_back).performClick();
		waitFor(() -> "选择省份".equals(title(a)));
		// After going back up, the province must be selectable again and lead to the city level
		// once more.
		click(a, "广东省");
		click(a, "深圳市");
		assertEquals("选择区县", title(a));
		click(a, "南山区");
		// Choosing a district finishes the screen with RESULT_OK and the three names joined
		// without separators.
		assertTrue(a.isFinishing());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("广东省深圳市南山区", result.getStringExtra("address"));
		// The district's code is stored under AddressID, the key the school search reads.
		assertEquals("440305", Utils.sharePreGet(a, "AddressID"));
	}

	@Test
	public void addressLevelSurvivesRotation() {
		ActivityController<PersonalAddressActivity> c = Robolectric.buildActivity(PersonalAddressActivity.class).setup();
		waitFor(() -> list(c.get()) != null);
		click(c.get(), "广东省");
		// recreate rebuilds the activity as rotation would; the city level must come back, not the
		// province level.
		c.recreate();
		Activity a = c.get();
		// The restored level loads its list again, so the test waits for the adapter.
		waitFor(() -> list(a).getAdapter() != null);
		assertEquals("选择地市", title(a));
		assertTrue(rows(list(a)).contains("深圳市"));
		click(a, "深圳市");
		click(a, "南山区");
		assertEquals("广东省深圳市南山区", shadowOf(a).getResultIntent().getStringExtra("address"));
	}

	@Test
	public void searchSchoolInChosenArea() {
		// AddressID is set before the screen starts so its list is that area's schools, three in
		// the stub data.
		Utils.sharePreSave(RuntimeEnvironment.getApplication(), "AddressID", "110108");
		Activity a = Robolectric.setupActivity(PersonalSchoolActivity.class);
		assertEquals(3, list(a).getAdapter().getItemCount());
		((EditText) a.findViewById(R.id.search_edit)).setText("附属");
		a.findViewById(R.id.icon_right).performClick();
		// The search keeps only names containing 附属, in this order.
		assertEquals("[中国人民大学附属中学, 北京大学附属中学]", rows(list(a)).toString());
		click(a, "北京大学附属中学");
		assertTrue(a.isFinishing());
		// Picking a school finishes the screen and saves the name under SchoolName.
		assertEquals("北京大学附属中学", Utils.sharePreGet(a, "SchoolName"));
	}

	@Test
	public void personalMenuAndCreateClassPrompt() {
		Context ctx = RuntimeEnvironment.getApplication();
		// An empty ClassNum makes the create-class prompt show.
		Utils.sharePreSave(ctx, "ClassNum", "");
		Utils.sharePreSave(ctx, "CurrentCourseName", "三年级英语上册");
		Activity a = Robolectric.setupActivity(PersonalActivity.class);
		ListView menu = (ListView) a.findViewById(R.id.lv_personal_content);
		// the change-book row shows the current course
		assertTrue(texts(menu.getAdapter().getView(0, null, menu)).contains("三年级英语上册"));
		// Rows 0 to 2 open these screens in order.
		Class<?>[] screens = { SelectCourseActivity.class, PersonalAddressActivity.class, PersonalSchoolActivity.class };
		for (int i = 0; i < screens.length; i++) {
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			assertEquals(screens[i].getName(), nextStarted(a).getComponent().getClassName());
		}
		// without a class the create-class prompt shows; its button opens the personal page for a new class
		View create = a.findViewById(R.id.persionl_creatcalss_btn);
		assertTrue(create.isShown());
		create.performClick();
		assertTrue(a.isFinishing());
		Intent next = nextStarted(a);
		// The new page carries intType 10087, and a PersonalActivity started with it opens the
		// school search at once.
		assertEquals(10087, next.getIntExtra("intType", 0));
		Activity again = Robolectric.buildActivity(PersonalActivity.class, next).setup().get();
		assertEquals(PersonalSchoolActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}
}
