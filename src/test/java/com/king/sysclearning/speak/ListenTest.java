/*
 * Covers the listening screen reached from home's 随身听 tile, which plays a section's sounds through
 * its bound player service. open builds the tiles with a fixed sound length and records every
 * MediaPlayer created from then on. It binds the service to the shadow application by hand and
 * starts the screen with the tile's intent. The recorded players are cleared after the tile opens,
 * and current() is the last one created. Tests check the ticked section, play and pause, the sleep
 * timer, single and cycle mode, the playing marker, back and failing or offline playback.
 */
package com.king.sysclearning.speak;

import static com.king.sysclearning.speak.ModuleTiles.app;
import static com.king.sysclearning.speak.ModuleTiles.until;
import static com.king.sysclearning.support.AppTest.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.king.sysclearning.activity.ListenEverActivity;
import com.king.sysclearning.service.ListenEverService;
import com.king.sysclearning.support.AppTest;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Listen: the listening screen opened from its tile, with its bound player service. */
public class ListenTest extends AppTest {
	/**
	 * Created in open and closed in tearDown, so every test calls open before anything else.
	 */
	private ModuleTiles tiles;
	private ListenEverActivity listen;
	/**
	 * Filled by the create listener in creation order.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	@After
	public void tearDown() {
		tiles.close();
	}

	/** Home → 随身听 tile → the listening screen, bound (as the system binds it) to its service; sounds last soundMs. */
	private void open(long soundMs) throws Exception {
		tiles = new ModuleTiles(soundMs);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ListenEverService service = Robolectric.setupService(ListenEverService.class);
		// The shadow hands this service's binder to any bindService for that component, as the
		// system would.
		shadowOf((Application) app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ListenEverService.class),
				service.onBind(null));
		android.content.Intent intent = tiles.openModule("随身听");
		// Drops players created while home was open, such as its background music.
		players.clear();
		listen = tiles.start(ListenEverActivity.class, intent);
		until(() -> list().getCount() > 0);
	}

	private ListView list() {
		return (ListView) listen.findViewById(R.id.pelv_content);
	}

	private View play() {
		return listen.findViewById(R.id.ib_listen_play);
	}

	private MediaPlayer current() {
		// Fails while no player exists, so tests first wait for a non-empty list.
		return players.get(players.size() - 1);
	}

	private ShadowMediaPlayer.State state() {
		return shadowOf(current()).getState();
	}

	@Test
	public void opensCatalogueWithTheCurrentSectionChosen() throws Exception {
		open(1000);
		List<String> t = texts(list());
		assertTrue(t.toString(), t.contains("Unit 1 Hello!") && t.contains("Part A") && t.contains("Unit 2 Colours"));
		// the section open on home (first unit, first part) is the one ticked
		assertTrue(list().getChildAt(1).findViewById(R.id.iv_listenever_secondary_check).isSelected());
		assertFalse(list().getChildAt(2).findViewById(R.id.iv_listenever_secondary_check).isSelected());
	}

	@Test
	public void playsTheChosenSectionsSoundsAndPauses() throws Exception {
		open(1000);
		play().performClick();
		until(() -> !players.isEmpty() && state() == ShadowMediaPlayer.State.STARTED);
		assertTrue(play().isSelected());
		// Running past the 1000 ms sound lets its completion start the section's next sound in a
		// new player.
		runFor(1100);
		// the next sound of the section follows when one completes
		until(() -> players.size() == 2 && state() == ShadowMediaPlayer.State.STARTED);
		assertFalse(shadowOf(players.get(0)).getDataSource().equals(shadowOf(current()).getDataSource()));
		play().performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, state());
		assertFalse(play().isSelected());
		play().performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, state());
		// Resuming reuses the paused player instead of creating another.
		assertEquals(2, players.size());
	}

	@Test
	public void sleepTimerStopsPlayback() throws Exception {
		// Long sounds keep a player running while the timer counts down.
		open(60000);
		play().performClick();
		until(() -> !players.isEmpty() && state() == ShadowMediaPlayer.State.STARTED);
		listen.findViewById(R.id.ib_listen_timing).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView items = (ListView) d.findViewById(R.id.lv_dialog_list);
		// Item 1 is the 10-minute choice; the click passes no view, only its position.
		assertEquals("10分钟后", items.getAdapter().getItem(1));
		items.performItemClick(null, 1, 1);
		runFor(1500);
		TextView timing = (TextView) listen.findViewById(R.id.tv_timing);
		// After 1.5 s the label shows the countdown as 09:5x.
		assertTrue(timing.getText().toString(), timing.getText().toString().matches("09:5\\d"));
		runFor(10 * 60 * 1000);
		// When ten more minutes have run, the label goes back to 定时 and the player is released.
		assertEquals("定时", timing.getText().toString());
		assertFalse(play().isSelected());
		assertEquals(ShadowMediaPlayer.State.END, state());
	}

	@Test
	public void singleModeStopsAfterTheListAndCycleModeStartsAgain() throws Exception {
		open(1000);
		View model = listen.findViewById(R.id.ib_listen_model);
		TextView modelText = (TextView) listen.findViewById(R.id.tv_listen_model);
		assertEquals("循环播放", modelText.getText().toString());
		model.performClick();
		assertEquals("单次播放", modelText.getText().toString());
		// Single mode is stored as true under listeneverModel.
		assertTrue(Utils.sharePreGetBoolean(listen, "listeneverModel"));
		play().performClick();
		// Part A has four sentences: after the fourth, single mode stops and the play button resets
		runFor(4 * 1000 + 500);
		assertEquals(4, players.size());
		assertFalse(play().isSelected());
		model.performClick();
		assertEquals("循环播放", modelText.getText().toString());
		play().performClick();
		runFor(4 * 1000 + 500);
		// Cycle mode starts the section over: 4.5 s of playing creates five players, at 0, 1, 2, 3
		// and 4 s, on top of the earlier four.
		assertEquals(9, players.size());
		assertTrue(play().isSelected());
	}

	@Test
	public void markerFollowsThePlayingSectionAndBackStops() throws Exception {
		open(1000);
		View partB = list().getChildAt(2);
		// Tapping Part B ticks it; tapping the already ticked Part A then unticks it, leaving only
		// B.
		partB.performClick();
		runFor(100);
		list().getChildAt(1).performClick();
		runFor(100);
		assertTrue(list().getChildAt(2).findViewById(R.id.iv_listenever_secondary_check).isSelected());
		assertFalse(list().getChildAt(1).findViewById(R.id.iv_listenever_secondary_check).isSelected());
		play().performClick();
		until(() -> !players.isEmpty() && state() == ShadowMediaPlayer.State.STARTED);
		// The trumpet marks the section whose sounds are playing, not the first one.
		assertEquals(View.VISIBLE, list().getChildAt(2).findViewById(R.id.iv_listenever_secondary_trumpet).getVisibility());
		assertEquals(View.INVISIBLE, list().getChildAt(1).findViewById(R.id.iv_listenever_secondary_trumpet).getVisibility());
		// Back finishes the screen and releases the current player.
		listen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(listen.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, state());
	}

	@Test
	public void unplayableSoundsResetThePlayButton() throws Exception {
		open(1000);
		// the host's player knows none of the sounds: each fails, and when all have, the button resets
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		play().performClick();
		assertTrue(play().isSelected());
		runFor(100);
		assertFalse(play().isSelected());
		// One player per sound of Part A, each failing in turn before the button resets.
		assertEquals(4, players.size());
	}

	@Test
	public void playNeedsTheNetwork() throws Exception {
		open(1000);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With no active network, play only shows a toast and creates no player.
		shadowOf(cm).setActiveNetworkInfo(null);
		play().performClick();
		assertEquals("网络不可用，请检查网络", lastToast());
		assertFalse(play().isSelected());
		assertTrue(players.isEmpty());
	}
}
