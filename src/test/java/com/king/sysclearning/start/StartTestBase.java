package com.king.sysclearning.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.king.sysclearning.support.AppTest;
import com.king.sysclearning.utils.Utils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.Callable;

import stub.StubServer;

/** Helpers of the start and login tests. */
public abstract class StartTestBase extends AppTest {

	@Before
	public void resetServer() {
		StubServer.reset();
		// the host's part: every sound the app plays lasts a second
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Like waitFor, but the app's clock moves on too (replies shown with a loading dialog are held 1.5 s). */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			runFor(100);
			Thread.sleep(20);
		}
	}

	/** Waits for the activity to start another one and returns its intent. */
	static Intent started(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = nextStarted(a)) != null);
		return next[0];
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static <T extends Activity> T open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return open(c, intent);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void pref(String key, String value) {
		Utils.sharePreSave(RuntimeEnvironment.getApplication(), key, value);
	}

	static String pref(String key) {
		return Utils.sharePreGet(RuntimeEnvironment.getApplication(), key);
	}
}
