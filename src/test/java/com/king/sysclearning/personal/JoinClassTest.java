/*
 * Walks user 10002, who has no class, through joining one by invite code. A wrong code only shows
 * a toast, and the right code leads to that teacher's class list. Picking a class saves it in
 * preferences and on the stub server, and the class info screen then shows its name and school.
 * The await helper defined here is also used by the other tests in this package.
 */
package com.king.sysclearning.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.king.sysclearning.activity.ClassInfoAty;
import com.king.sysclearning.activity.JoinClassAty;
import com.king.sysclearning.support.AppTest;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stub.StubServer;

/** 小红 (no class yet) joins a class through her teacher's invite code and sees it shown. */
public class JoinClassTest extends AppTest {

	/** Waits while the app's clock runs (the request classes hold their replies behind a delayed message). */
	static void await(Callable<Boolean> c) {
		// The clock is moved 200 ms before each check, so a reply posted with a shorter delay is
		// delivered by the first check.
		waitFor(() -> {
			runFor(200);
			// Exceptions from the condition propagate through waitFor's callable.
			return c.call();
		});
	}

	@Before
	public void signIn() {
		StubServer.reset();
		Context ctx = RuntimeEnvironment.getApplication();
		Utils.sharePreSave(ctx, "UserID", "10002");
		Utils.sharePreSave(ctx, "TelePhone", "13900000000");
		// An empty ClassNum is how the app sees a user with no class.
		Utils.sharePreSave(ctx, "ClassNum", "");
	}

	@Test
	public void joinClassByInviteCodeAndSeeIt() {
		Activity search = Robolectric.setupActivity(JoinClassAty.class);
		EditText code = (EditText) search.findViewById(R.id.et_search_class_input);
		code.setText("12345678");
		search.findViewById(R.id.btn_search_class_confirm).performClick();
		// An unknown code shows 邀请码不存在 and starts no screen.
		await(() -> "邀请码不存在".equals(lastToast()));
		assertNull(nextStarted(search));

		code.setText("88886666");
		search.findViewById(R.id.btn_search_class_confirm).performClick();
		await(() -> search.isFinishing());
		Intent next = nextStarted(search);
		// The found code goes on in the id extra, and the class list screen is built from this
		// same intent.
		assertEquals("88886666", next.getStringExtra("id"));

		Activity join = Robolectric.buildActivity(JoinClassAty.class, next).setup().get();
		assertTrue(texts(join.getWindow().getDecorView()).toString().contains("王芳"));
		ListView classes = (ListView) join.findViewById(R.id.lv_join_class);
		// The teacher has two classes; position 1 picks the second one, whose number both
		// preferences and the server must then hold.
		assertEquals(2, classes.getAdapter().getCount());
		classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
		await(() -> join.isFinishing());
		assertEquals("20260002", Utils.sharePreGet(join, "ClassNum"));
		assertEquals("20260002", StubServer.user("10002").get("ClassNum").getAsString());
		assertEquals(ClassInfoAty.class.getName(), nextStarted(join).getComponent().getClassName());

		// Started afresh, the class info screen loads the joined class and shows its class and
		// school lines.
		Activity info = Robolectric.setupActivity(ClassInfoAty.class);
		await(() -> texts(info.getWindow().getDecorView()).contains("班级：三年级(2)班"));
		assertTrue(texts(info.getWindow().getDecorView()).contains("学校：阳光小学"));
	}
}
