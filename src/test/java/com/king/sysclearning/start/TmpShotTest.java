package com.king.sysclearning.start;

import android.app.Activity;
import android.content.Intent;

import com.king.sysclearning.StartAppTest;
import com.king.sysclearning.activity.*;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TmpShotTest extends StartTestBase {
	void shot(Activity a, String n) throws Exception {
		runFor(2000);
		java.lang.reflect.Method m = StartAppTest.class.getDeclaredMethod("imagesLoaded", android.view.View.class);
		m.setAccessible(true);
		m.invoke(null, a.getWindow().getDecorView());
		java.lang.reflect.Method s = StartAppTest.class.getDeclaredMethod("save", Activity.class, String.class);
		s.setAccessible(true);
		s.invoke(null, a, n);
		System.out.println(n + " " + texts(a.getWindow().getDecorView()));
	}
	@Test
	public void shots() throws Exception {
		shot(open(LoginActivity.class, null), "t_login.png");
		shot(open(RegisterActivity.class, null), "t_register.png");
		shot(open(MainActivity.class, null), "t_addcourse.png");
		pref("CurrentCourseID", "2365142");
		shot(open(MainActivity.class, null), "t_main.png");
	}
}
