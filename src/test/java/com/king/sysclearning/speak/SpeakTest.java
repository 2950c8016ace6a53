/*
 * Exercises the speak module from the home tile onward, using ModuleTiles for setup and
 * navigation. The helpers build on each other: openSpeak opens the sub-module list and keeps it in
 * modules, openSentences clicks a row there and starts the sentence screen, read records one
 * sentence, and readAndSubmit reads the chosen rows, submits and returns the report intent. read
 * fills the row's recordPath with AppTest.speak between two clicks of the record button, so that
 * stopping the recording finds audio already written. Each test gets a new ModuleTiles in setUp,
 * with every sound lasting 1000 ms, and closes its activities in tearDown.
 */
package com.king.sysclearning.speak;

import static com.king.sysclearning.speak.ModuleTiles.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.king.sysclearning.module.speak.SpeakMainActivity;
import com.king.sysclearning.module.speak.SpeakReportActivity;
import com.king.sysclearning.module.speak.TestNetActivity;
import com.king.sysclearning.module.speak.entity.GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules;
import com.king.sysclearning.module.speak.entity.GetListenSpeakListEntity.GetListenSpeakListEntityDataList;
import com.king.sysclearning.support.AppTest;
import com.zenmerio.syslearning.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/** Speak: sub-modules and scores, sentences, recording, submitting, the report, and the network test screen. */
public class SpeakTest extends AppTest {
	private ModuleTiles tiles;
	/**
	 * Sub-module screen from the latest openSpeak; later tests resume it and read the intents it
	 * starts.
	 */
	private SpeakMainActivity modules;

	@Before
	public void setUp() throws Exception {
		// 1000 ms per sound; the runFor(1000 + 1300) in fullScoreReportShowsTheShark relies on
		// this length.
		tiles = new ModuleTiles(1000);
	}

	@After
	public void tearDown() {
		tiles.close();
	}

	/** Home → 说说看 tile (downloaded first) → the sub-module screen. */
	private SpeakMainActivity openSpeak() {
		// openModule clicks a second time if the first click only downloaded the package.
		Intent i = tiles.openModule("说说看");
		assertEquals(SpeakMainActivity.class.getName(), i.getComponent().getClassName());
		// index 1 makes SpeakMainActivity show its sub-module list; openSentences expects 2 for
		// the sentence list.
		assertEquals(1, i.getIntExtra("index", 0));
		modules = tiles.start(SpeakMainActivity.class, i);
		return modules;
	}

	/** Opens the sentences of the sub-module in the given row. */
	private SpeakMainActivity openSentences(int row) {
		ListView lv = (ListView) openSpeak().findViewById(R.id.lv_speak_modules);
		// Two rows, the sentence and word sub-modules checked in
		// speakTileShowsSubModulesAndScores.
		until(() -> lv.getChildCount() == 2);
		// Position and id are both passed as row.
		lv.performItemClick(lv.getChildAt(row), row, row);
		Intent[] got = new Intent[1];
		until(() -> (got[0] = nextStarted(modules)) != null);
		assertEquals(2, got[0].getIntExtra("index", 0));
		return tiles.start(SpeakMainActivity.class, got[0]);
	}

	/** Reads the sentence in the row aloud (silent for a negative row): record, the host writes the audio, stop, the upload completes. */
	private void read(ListView lv, int given) throws Exception {
		// The sign only chooses loud or silent, so row 0 can only be read aloud, since -0 is 0.
		int row = Math.abs(given);
		until(() -> lv.getChildCount() > row);
		lv.getChildAt(row).findViewById(R.id.btn_speak_record).performClick();
		// Writes 1000 ms of audio to the row item's recordPath while recording is on, loud only
		// for a non-negative given.
		speak(((GetListenSpeakListEntityDataList) lv.getAdapter().getItem(row)).recordPath, 1000, given >= 0);
		lv.getChildAt(row).findViewById(R.id.btn_speak_record).performClick();
		// Waiting for the 已跟读 label before returning keeps the next read from starting while this
		// one is still in progress.
		until(() -> texts(lv.getChildAt(row)).contains("已跟读"));
	}

	/** Reads the given rows of the first sub-module, submits and returns the report that opens. */
	private Intent readAndSubmit(int... rows) throws Exception {
		// Always the first sub-module, row 0 of the list.
		SpeakMainActivity sentences = openSentences(0);
		ListView lv = (ListView) sentences.findViewById(R.id.lv_speak_sentences);
		for (int row : rows) read(lv, row);
		sentences.findViewById(R.id.btn_speak_submit).performClick();
		Intent[] got = new Intent[1];
		until(() -> (got[0] = nextStarted(sentences)) != null);
		// Submitting finishes the sentence screen as it starts the report.
		assertTrue(sentences.isFinishing());
		assertEquals(SpeakReportActivity.class.getName(), got[0].getComponent().getClassName());
		return got[0];
	}

	@Test
	public void speakTileShowsSubModulesAndScores() {
		ListView lv = (ListView) openSpeak().findViewById(R.id.lv_speak_modules);
		until(() -> lv.getChildCount() == 2);
		List<String> t = texts(lv);
		// Texts come in view order, three labels per row: name, completion count, practice state.
		assertEquals("[句子跟读, 已完成0次, 未练习, 单词跟读, 已完成0次, 未练习]", t.toString());
	}

	@Test
	public void subModuleOpensItsSentences() {
		SpeakMainActivity sentences = openSentences(0);
		ListView lv = (ListView) sentences.findViewById(R.id.lv_speak_sentences);
		// The first sub-module has four sentence rows.
		until(() -> lv.getChildCount() == 4);
		assertTrue(texts(sentences.getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("句子跟读", "Hello! I'm Miss White.", "Hi! I'm Sarah.", "Goodbye!")));
	}

	@Test
	public void submittedScoresReachTheAchievementAndTheReport() throws Exception {
		// Row 0 read aloud, row 1 recorded in silence, rows 2 and 3 never recorded.
		Intent report = readAndSubmit(0, -1);
		GetListenSpeakAchievementEntityDataSubModules sub = (GetListenSpeakAchievementEntityDataSubModules) report
				.getSerializableExtra(GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName());
		// read aloud, recorded in silence, two not read: 100, 0, 0, 0
		assertEquals(25f, sub.AverageScore, 0.01);
		java.util.ArrayList<?> beans = (java.util.ArrayList<?>) report.getSerializableExtra("Bean");
		// Bean carries one ReadBean per sentence in row order; the loud first row has type 5 and
		// the silent second row type 1.
		assertEquals(5, ((com.king.sysclearning.dub.Bean.ReadBean) beans.get(0)).getType());
		assertEquals(1, ((com.king.sysclearning.dub.Bean.ReadBean) beans.get(1)).getType());
		// back on the sub-modules, the scores come from the server again
		tiles.controller(modules).pause().resume();
		ListView lv = (ListView) modules.findViewById(R.id.lv_speak_modules);
		// The refresh is asynchronous; the count of 1 shows the new achievement has arrived before
		// the average is checked.
		until(() -> texts(lv).contains("已完成1次"));
		assertTrue(texts(lv).contains("平均分：25"));
		// The report is started from the submit intent itself, carrying the sub-module and the
		// beans.
		SpeakReportActivity r = tiles.start(SpeakReportActivity.class, report);
		assertTrue(((pl.droidsonroids.gif.GifImageView) r.findViewById(R.id.img_start)).getDrawable() instanceof GifDrawable);
		// With an average of 25, img2's background is the yu2 drawable.
		assertEquals(R.drawable.yu2, shadowOf(r.findViewById(R.id.img2).getBackground()).getCreatedFromResId());
		ListView read = (ListView) r.findViewById(R.id.my_list2);
		// The report lists all four sentences, recorded or not.
		until(() -> read.getChildCount() == 4);
		assertTrue(texts(read).contains("Hello! I'm Miss White."));
	}

	@Test
	public void fullScoreReportShowsTheShark() throws Exception {
		// All four rows read aloud, so each scores 100.
		Intent report = readAndSubmit(0, 1, 2, 3);
		SpeakReportActivity r = tiles.start(SpeakReportActivity.class, report);
		View shark = r.findViewById(R.id.fuction_speak_action_sea_result_prefect_layout);
		// Called by hand, since no window gains focus in the test.
		r.onWindowFocusChanged(true);
		assertEquals(View.VISIBLE, shark.getVisibility());
		// the sea sound completes, then the shark slides away and the four stars stay
		runFor(1000 + 1300);
		// By now the 1000 ms sea sound and the 1300 ms after it have both passed on the looper
		// clock.
		assertEquals(View.INVISIBLE, shark.getVisibility());
	}

	@Test
	public void reportWithoutModuleDataTakesFocus() {
		// An intent with neither the sub-module extra nor Bean.
		SpeakReportActivity r = tiles.start(SpeakReportActivity.class, new Intent(RuntimeEnvironment.getApplication(), SpeakReportActivity.class));
		r.onWindowFocusChanged(true);
		// With no data the report still stays open after taking focus.
		assertFalse(r.isFinishing());
	}

	@Test
	public void reportAgainGoesToTheNextSubModule() throws Exception {
		// Only row 1, read in silence.
		SpeakReportActivity r = tiles.start(SpeakReportActivity.class, readAndSubmit(1));
		android.widget.TextView again = (android.widget.TextView) r.findViewById(R.id.tv_again);
		// After the sentence sub-module, the again button names the word one.
		assertEquals("单词跟读", again.getText().toString());
		again.performClick();
		assertTrue(r.isFinishing());
		Intent[] got = new Intent[1];
		// The new intent is picked up from modules, the sub-module screen, not from the report.
		until(() -> (got[0] = nextStarted(modules)) != null);
		GetListenSpeakAchievementEntityDataSubModules sub = (GetListenSpeakAchievementEntityDataSubModules) got[0]
				.getSerializableExtra(GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName());
		assertEquals("单词跟读", sub.SecondModuleName);
	}

	@Test
	public void networkTestListsCallsAndShowsAResult() {
		// IDs saved before the network test screen starts.
		com.king.sysclearning.utils.Utils.sharePreSave(ModuleTiles.app(), "CurrStairID", "11");
		com.king.sysclearning.utils.Utils.sharePreSave(ModuleTiles.app(), "CurrSecondaryID", "111");
		// index 1 lists the calls; clicking one starts the same activity with index 2 for its
		// result.
		Activity list = tiles.start(TestNetActivity.class, new Intent().putExtra("index", 1));
		ListView lv = (ListView) list.findViewById(R.id.lv_test_net);
		until(() -> lv.getChildCount() == 2);
		assertTrue(texts(lv).contains("用户在二级模块的得分情况/历史记录"));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent[] got = new Intent[1];
		until(() -> (got[0] = nextStarted(list)) != null);
		assertEquals(2, got[0].getIntExtra("index", 0));
		Activity result = tiles.start(TestNetActivity.class, got[0]);
		// The result screen shows 请求成功 once its call has answered.
		until(() -> texts(result.getWindow().getDecorView()).contains("请求成功"));
		result.findViewById(R.id.ib_account_manager_back).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void aRecordingThatFailsToUploadShowsAsANetworkError() {
		SpeakMainActivity sentences = openSentences(0);
		ListView lv = (ListView) sentences.findViewById(R.id.lv_speak_sentences);
		until(() -> lv.getChildCount() == 4);
		// the host's microphone gives no audio: nothing to upload
		lv.getChildAt(0).findViewById(R.id.btn_speak_record).performClick();
		lv.getChildAt(0).findViewById(R.id.btn_speak_record).performClick();
		// With no WAV written at recordPath, the row ends up marked 上传失败.
		until(() -> texts(lv.getChildAt(0)).contains("上传失败"));
		sentences.findViewById(R.id.btn_speak_submit).performClick();
		Intent[] got = new Intent[1];
		until(() -> (got[0] = nextStarted(sentences)) != null);
		java.util.ArrayList<?> beans = (java.util.ArrayList<?>) got[0].getSerializableExtra("Bean");
		// The failed row goes to the report as type -1, the untouched second row as type 1.
		assertEquals(-1, ((com.king.sysclearning.dub.Bean.ReadBean) beans.get(0)).getType());
		assertEquals(1, ((com.king.sysclearning.dub.Bean.ReadBean) beans.get(1)).getType());
	}
}
