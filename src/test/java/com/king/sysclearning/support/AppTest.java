package com.king.sysclearning.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.king.sysclearning.controler.ModularDownloadManager;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.StubServer;

/** Base of the app's tests: the server stand-in runs, and the main looper is driven while waiting. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	/** Each test is a fresh start of the app: the event bus and the download manager go with the old process. */
	@Before
	public void freshProcess() throws Exception {
		for (Field f : new Field[] { EventBus.class.getDeclaredField("defaultInstance"),
				ModularDownloadManager.class.getDeclaredField("instance") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Runs the main looper, its clock moving on with real time, until the condition holds, or fails after the timeout. */
	public static void waitFor(Callable<Boolean> condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
				if (Boolean.TRUE.equals(condition.call())) return;
				if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void waitFor(Callable<Boolean> condition) {
		waitFor(condition, 15000);
	}

	/** Runs the main looper, with its delayed messages, for the given time of the app's clock. */
	public static void runFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** What the microphone would give: a WAV of a spoken-level tone, or of silence. */
	public static void speak(String path, int ms, boolean loud) throws Exception {
		int n = 44100 * ms / 1000;
		ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * n);
		for (int i = 0; i < n; i++) b.putShort((short) (loud ? 8000 * Math.sin(i * 2 * Math.PI * 220 / 44100) : 0));
		try (OutputStream o = new FileOutputStream(path)) { o.write(b.array()); }
	}

	/** The activity that the given one started last, or null. */
	public static Intent nextStarted(Activity a) {
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The visible texts under a view, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
