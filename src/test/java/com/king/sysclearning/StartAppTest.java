package com.king.sysclearning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;


import com.king.sysclearning.activity.LaunchActivity;
import com.king.sysclearning.activity.LoginPhoneActivity;
import com.king.sysclearning.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/**
 * The start command (mvn -B test -Dtest=StartAppTest): the app's launcher activity is started
 * through its Application with the server stand-in running; each activity the app starts next is
 * followed, its visible texts printed and a PNG of it saved under target/screens/. With no saved
 * user it shows the splash and then the phone login.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartAppTest extends AppTest {

	@Test
	public void start() throws Exception {
		StubServer.reset();
		// the host's part: every sound the app plays lasts a second
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		List<String> screens = new ArrayList<>();
		Intent next = launch;
		for (int i = 0; next != null && i < 5; i++) {
			final Activity a = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			imagesLoaded(a.getWindow().getDecorView());
			String name = a.getClass().getSimpleName();
			screens.add(name);
			System.out.println("== " + name + ": " + texts(a.getWindow().getDecorView()));
			save(a, String.format("%02d_%s.png", i, name));
			// the app goes on by itself (the splash after its delay); wait up to 5 s for it
			final Intent[] started = new Intent[1];
			try {
				waitFor(() -> (started[0] = nextStarted(a)) != null, 5000);
			} catch (AssertionError noMore) {
				break;
			}
			next = started[0];
		}
		assertEquals(LaunchActivity.class.getSimpleName(), screens.get(0));
		assertEquals(LoginPhoneActivity.class.getSimpleName(), screens.get(1));
		assertEquals(2, screens.size());
	}

	/** Fresco decodes on its own threads: wait until each image view that was given an image shows it, then let it fade in. */
	static void imagesLoaded(final View root) {
		try {
			waitFor(() -> images(root, false) == 0, 3000);
		} catch (AssertionError e) {
			System.out.println("   (" + images(root, false) + " image(s) not loaded)");
		}
		images(root, true); // a fade-in starts at the image view's first draw
		runFor(500);
	}

	/** Counts the image views still waiting for their image; with draw, draws each image view once. */
	private static int images(View v, boolean draw) {
		int n = 0;
		if (v instanceof SimpleDraweeView) {
			SimpleDraweeView d = (SimpleDraweeView) v;
			if (d.getController() != null && !d.getHierarchy().hasImage()) n++;
			if (draw && v.getWidth() > 0 && v.getHeight() > 0)
				v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += images(((ViewGroup) v).getChildAt(i), draw);
		return n;
	}

	static void save(Activity a, String file) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.WHITE);
		root.draw(c);
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved target/screens/" + file + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
	}
}
