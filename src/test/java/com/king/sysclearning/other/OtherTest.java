/*
 * Covers several smaller features against StubServer: the reading-contest requests of
 * HopeStarActionDo and the ChoiceToReadActivity pages they open, the web bridge of
 * PersonalStereoActivity, CopyOfLoginActivity, ShareSdkUtil's log output, and the content Cipher's
 * fallback and clean-up. Server replies reach the test through the reply field, which the listener
 * from listening sets and call waits for. Screen changes are checked through the intents the host
 * activity starts.
 */
package com.king.sysclearning.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.king.sysclearning.act.hopestar.ChoiceToReadActivity;
import com.king.sysclearning.act.hopestar.entity.EssayDetailEntity;
import com.king.sysclearning.act.hopestar.net.HopeStarActionDo;
import com.brinetec.util.ShareSdkUtil;
import com.king.sysclearning.activity.CopyOfLoginActivity;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.activity.PersonalStereoActivity;
import com.king.sysclearning.support.AppTest;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.ExtWVJBWebViewClient;
import com.peldevia.paypkg.cipher.Cipher;
import com.peldevia.paypkg.cipher.DESEncry;
import com.peldevia.paypkg.cipher.FragmentEncry;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.zenmerio.syslearning.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import javax.crypto.spec.IvParameterSpec;

import stub.StubServer;

/** The reading contest, the web bridge page, the old login copy, the share util, the content cipher's fallback and clean-up. */
public class OtherTest extends AppTest {
	/**
	 * A plain activity built fresh for each test; it serves as context and as the starter whose
	 * next intent is inspected.
	 */
	private Activity host;
	/**
	 * Last body or "failed:" message from the listener; call resets it to null so a reply left
	 * from an earlier request cannot end the wait.
	 */
	private String reply;

	@Before
	public void setUp() {
		StubServer.reset();
		host = Robolectric.setupActivity(Activity.class);
		Utils.sharePreSave(host, "UserID", "10001");
	}

	private String call(Runnable request) {
		reply = null;
		request.run();
		waitFor(() -> reply != null);
		return reply;
	}

	private HopeStarActionDo listening() {
		return new HopeStarActionDo(host).setListener(new NetSuccessFailedListener() {
			public void onSuccess(AbstractNetRecevier r, String url, String msg) { reply = msg; }
			// Failures come back prefixed, so a test expecting JSON or a fixed message fails on
			// them instead of passing.
			public void onFailed(AbstractNetRecevier r, String url, String msg) { reply = "failed:" + msg; }
		});
	}

	@Test
	public void articleOpensChoiceToReadWithIndex3() {
		// With true, the article opens ChoiceToReadActivity at index 3 and the host finishes.
		new HopeStarActionDo(host).GetArticleById("401", true);
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent i = nextStarted(host);
		assertEquals(3, i.getIntExtra("index", 0));
		// The essay travels as a Serializable extra keyed by EssayDetailEntity's canonical class
		// name.
		assertEquals("My Family", ((EssayDetailEntity) i.getSerializableExtra(EssayDetailEntity.class.getCanonicalName())).Title);
		assertTrue(host.isFinishing());
		Activity page = Robolectric.buildActivity(ChoiceToReadActivity.class, i).setup().get();
		assertTrue(((TextView) page.findViewById(R.id.tv_content)).getText().toString().startsWith("This is my family."));
	}

	@Test
	public void readScoreUploadAndCommitShowTheResults() throws Exception {
		HopeStarActionDo action = listening();
		// Worked sequence: the first call, with an empty task ID and no score or file, creates a
		// task whose ID is read from the JSON reply. The 3-byte upload returns a file ID, and the
		// second call attaches score 95 and that file to the task. Committing then answers with
		// the success text.
		String task = JsonParser.parseString(call(() -> action.doSetScoreByUserId("401", "", null, null))).getAsJsonObject().get("ID").getAsString();
		File record = new File(host.getCacheDir(), "read.mp3");
		try (FileOutputStream out = new FileOutputStream(record)) { out.write(new byte[] { 1, 2, 3 }); }
		String fileId = JsonParser.parseString(call(() -> action.doUploadAudioFile(record))).getAsJsonObject().get("ID").getAsString();
		assertNotNull(fileId);
		call(() -> action.doSetScoreByUserId("401", task, "95", fileId));
		assertEquals("交卷成功", call(() -> action.doCommitHopeStar("401")));

		// A new action without a listener opens the result page at index 2, which lists the essay
		// title with its score.
		new HopeStarActionDo(host).doGetFinishResult();
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent i = nextStarted(host);
		assertEquals(2, i.getIntExtra("index", 0));
		Activity page = Robolectric.buildActivity(ChoiceToReadActivity.class, i).setup().get();
		assertEquals("My Family：95分", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void webPageGetsTheInfoAndClosesThroughTheBridge() throws Exception {
		// Posted as sticky so the page, created after this post, still receives it; getInfo hands
		// the same JSON back to the web side.
		EventBus.getDefault().postSticky(new JSONObject().put("UserID", "10001"));
		PersonalStereoActivity page = Robolectric.setupActivity(PersonalStereoActivity.class);
		WebView web = page.findViewById(R.id.wv_content);
		assertEquals("http://203.0.113.10:8000/", shadowOf(web).getLastLoadedUrl());
		// The page installs the bridge client; calling its handlers directly does what a
		// JavaScript call would.
		ExtWVJBWebViewClient bridge = (ExtWVJBWebViewClient) shadowOf(web).getWebViewClient();
		assertEquals("{\"UserID\":\"10001\"}", bridge.callHandler("getInfo", null));
		bridge.callHandler("close", null);
		runFor(10);
		assertTrue(page.isFinishing());
		// Cleared so the sticky info does not reach pages opened by later tests.
		EventBus.getDefault().removeAllStickyEvents();
	}

	@Test
	public void passwordLoginCopyOpensHomeAndSavesTheUser() {
		// Removed first, so a saved UserID afterwards can only come from this login.
		Utils.sharePreRemo(host, "UserID");
		CopyOfLoginActivity login = Robolectric.setupActivity(CopyOfLoginActivity.class);
		((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_psw)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals("10001", Utils.sharePreGet(login, "UserID"));
	}

	@Test
	public void dubVideoShareCarriesItsLink() {
		ShareSdkUtil.showShare(host, "/sdcard/a.png", "http://video.example/1.mp4", "t");
		boolean shared = false;
		// Looks through all OnekeyShare log lines; the share counts if one line carries both the
		// video link and the app's share title.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare"))
			shared |= item.msg.contains("http://video.example/1.mp4") && item.msg.contains("晨光同步学趣配音");
		assertTrue(shared);
	}

	@Test
	public void cipherFallsBackWithoutItsKeyFile() throws Exception {
		File page = new File(host.getFilesDir(), "page001.jpg");
		// Only the renamed content file exists, with no .acf key file beside it, so decryptedPath
		// returns the fallback argument.
		new FileOutputStream(new File(host.getFilesDir(), new FragmentEncry().proguradName(page.getName(), "加密"))).close();
		assertEquals("fallback.jpg", Cipher.decryptedPath(host, "DianDu", page.getAbsolutePath(), "fallback.jpg"));
	}

	@Test
	public void cipherClearDeletesTheDecryptedCopy() throws Exception {
		File page = new File(host.getFilesDir(), "page002.jpg");
		File stored = new File(host.getFilesDir(), new FragmentEncry().proguradName(page.getName(), "加密"));
		new FileOutputStream(stored).close();
		// the key file: the page's head, enciphered as the package's tool does
		DESEncry des = new DESEncry();
		javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(des.getAlgorithm());
		c.init(javax.crypto.Cipher.ENCRYPT_MODE, des.getKey(), new IvParameterSpec(des.getIvParameterSpec().getBytes()));
		// The key file sits beside the renamed file with an .acf suffix and holds "head" encrypted
		// with DESEncry's algorithm, key and IV.
		try (FileOutputStream out = new FileOutputStream(stored.getPath() + ".acf")) { out.write(c.doFinal("head".getBytes())); }
		File copy = new File(Cipher.decryptedPath(host, "Reader", page.getAbsolutePath(), null));
		assertTrue(copy.isFile());
		// Clearing by the same module name, Reader, deletes the copy that decryptedPath produced.
		Cipher.clearDecryptedPath(host, "Reader");
		assertFalse(copy.exists());
	}
}
