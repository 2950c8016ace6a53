/*
 * Builds the common setup for the listen-and-speak tests and walks from the home screen to a
 * module. The constructor resets StubServer and seeds disk stats, a connected Wi-Fi network, media
 * durations and the saved user and course. Activities are launched through start, which records
 * each controller in opened, so close can tear them all down and controller can find one again.
 * openModule starts MainActivity through start, clicks a tile in its grid and returns the intent
 * that the tile starts. until moves the main looper 20 ms before each check of its condition.
 */
package com.king.sysclearning.speak;

import static com.king.sysclearning.support.AppTest.runFor;
import static com.king.sysclearning.support.AppTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.adapter.FunctionModuleHolder;
import com.king.sysclearning.controler.ModularDownloadManager;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.StubServer;

/** Listen and speak tests: a signed-in user on the home screen opens a module from its tile. */
class ModuleTiles {
	/**
	 * Course ID that the constructor saves as CurrentCourseID.
	 */
	static final String BOOK = "2365142";
	/**
	 * Every controller built by start, in launch order; close walks it, controller searches it,
	 * and openModule takes its last entry as home.
	 */
	final List<ActivityController<?>> opened = new ArrayList<>();

	/** A fresh start: user 10001 (in a class) with the course chosen, Wi-Fi, a roomy disk, and players that know every sound. */
	ModuleTiles(long soundMs) throws Exception {
		StubServer.reset();
		// Registers 1 << 20 = 1,048,576 blocks for each of total, free and available on "/".
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Every data source reports soundMs, cast to int, as its duration; SpeakTest passes 1000.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo((int) soundMs, 0));
		Utils.sharePreSave(app(), "UserID", "10001");
		Utils.sharePreSave(app(), "CurrentCourseID", BOOK);
		Utils.sharePreSave(app(), "notificationMessageID", "301");
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	void close() {
		for (ActivityController<?> c : opened) {
			try {
				// Teardown may throw for an activity already finished or torn down; the error is
				// swallowed so the remaining controllers still close.
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		// Sticky events posted during the test are dropped here.
		EventBus.getDefault().removeAllStickyEvents();
	}

	/**
	 * Like waitFor, but each poll first runs the looper another 20 ms, so the app's delayed
	 * messages fire while waiting; waitFor's 15000 ms timeout still applies.
	 */
	static void until(Callable<Boolean> condition) {
		waitFor(() -> {
			runFor(20);
			return condition.call();
		});
	}

	<T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start, post-create, resume and visible before
		// it is returned.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	ActivityController<?> controller(Activity a) {
		// Matches by identity; an activity not launched through start gives null.
		for (ActivityController<?> c : opened) if (c.get() == a) return c;
		return null;
	}

	/** Opens home, taps the named tile (downloading its package first when it needs one) and returns the screen it starts. */
	Intent openModule(String tile) {
		MainActivity home = start(MainActivity.class, null);
		// start has just appended home, so the last entry is its controller.
		ActivityController<?> homeController = opened.get(opened.size() - 1);
		GridView grid = (GridView) home.findViewById(R.id.gv_main_modules);
		// The grid fills asynchronously; four tiles is the count these tests expect for the seeded
		// course.
		until(() -> grid.getChildCount() == 4);
		FunctionModuleHolder holder = null;
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			// Keeps the tile whose label equals the name; if none matches, holder stays null and
			// the lookup below throws NullPointerException.
			if (tile.equals(((TextView) v.findViewById(R.id.tv_item_grid_module)).getText().toString())) {
				holder = (FunctionModuleHolder) v.getTag();
			}
		}
		View icon = holder.getRootView().findViewById(R.id.sdv_item_grid_module);
		FunctionModuleHolder h = holder;
		// One-element array so the lambda can store the intent it polls out.
		Intent[] got = new Intent[1];
		icon.performClick();
		// The first click either starts the module at once or, when its package is missing, only
		// downloads and unzips it.
		until(() -> (got[0] = shadowOf(home).getNextStartedActivity()) != null
				|| h.getData().getDownloadingState() == ModularDownloadManager.STATE_UNZIPED);
		// Only the download case leaves got empty; the second click then opens the unzipped
		// module.
		if (got[0] == null) {
			icon.performClick();
			until(() -> (got[0] = shadowOf(home).getNextStartedActivity()) != null);
		}
		// the started screen covers home, as the system does
		homeController.pause().stop();
		// Callers check this intent's component and extras and start it themselves.
		return got[0];
	}
}
