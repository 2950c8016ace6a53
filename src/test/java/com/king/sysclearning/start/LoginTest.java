/*
 * Tests the login screens against StubServer: SMS-code login, password login, registration,
 * password recovery and the silent re-login driven by broadcasts. codeSent and submitWithCode read
 * back the code StubServer issued for the phone and type it into the form, so no code is fixed in
 * the tests. A success is checked through the next started intent and the saved UserID, UserName
 * and PassWord preferences.
 */
package com.king.sysclearning.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.king.sysclearning.activity.GetbackPswActivity;
import com.king.sysclearning.activity.LoginActivity;
import com.king.sysclearning.activity.LoginPhoneActivity;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.activity.RegisterActivity;
import com.king.sysclearning.fragment.MainFragment;
import com.zenmerio.syslearning.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.StubServer;

/** The code, password, register and get-back logins, and the silent re-login. */
public class LoginTest extends StartTestBase {
	/**
	 * The phone that logs in as user 10001 in these tests.
	 */
	static final String PHONE = "13800000000";

	/** The code button needs a valid phone; a sent code starts the countdown. */
	private LoginPhoneActivity codeSent() throws Exception {
		final LoginPhoneActivity a = open(LoginPhoneActivity.class, null);
		final Button timer = (Button) a.findViewById(R.id.tv_timer);
		// Seven digits is too short, so the code button stays disabled.
		type(a, R.id.et_username, "1380000");
		assertFalse(timer.isEnabled());
		type(a, R.id.et_username, PHONE);
		assertTrue(timer.isEnabled());
		timer.performClick();
		await(() -> "获取验证码成功".equals(lastToast()));
		// The button text becomes a countdown ending in " S".
		assertTrue(timer.getText().toString().endsWith(" S"));
		assertNotNull(StubServer.smsCode(PHONE));
		return a;
	}

	@Test
	public void rightCodeOpensMainPage() throws Exception {
		LoginPhoneActivity a = codeSent();
		String code = StubServer.smsCode(PHONE);
		// The code StubServer issued, read back from it.
		type(a, R.id.et_verifyCode, code);
		click(a, R.id.btn_login);
		Intent next = started(a);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MainFragment.class.getSimpleName(), next.getStringExtra("FragmentPage"));
		assertEquals("10001", pref("UserID"));
		// Code login saves the code as PassWord.
		assertEquals(code, pref("PassWord"));
		// Saved before opening home so MainActivity shows MainFragment rather than the course
		// picker.
		pref("CurrentCourseID", "2365142");
		MainActivity main = open(next);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("MainFragment").isAdded());
	}

	@Test
	public void wrongCodeShowsServerMessage() throws Exception {
		LoginPhoneActivity a = codeSent();
		// Any code but the issued one: 111111 when the issued code happens to be 000000.
		type(a, R.id.et_verifyCode, "000000".equals(StubServer.smsCode(PHONE)) ? "111111" : "000000");
		click(a, R.id.btn_login);
		await(() -> "验证码错误或已过期".equals(lastToast()));
		// A rejected code starts nothing.
		assertEquals(null, nextStarted(a));
	}

	@Test
	public void passwordLogin() throws Exception {
		LoginActivity a = open(LoginActivity.class, null);
		// This phone logs in as user 10002 with 654321; 000000 is tried first and rejected.
		type(a, R.id.et_username, "13900000000");
		type(a, R.id.et_psw, "000000");
		click(a, R.id.btn_login);
		await(() -> "用户名或密码错误".equals(lastToast()));
		type(a, R.id.et_psw, "654321");
		click(a, R.id.btn_login);
		assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
		assertEquals("10002", pref("UserID"));
		assertEquals("13900000000", pref("UserName"));
	}

	/** Register, then log in with the new password; get a new password with an SMS code. */
	@Test
	public void registerAndGetBackPassword() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.tv_register);
		// The register link starts RegisterActivity; open resolves the class from the intent.
		RegisterActivity reg = open(started(login));
		String phone = "13700000001";
		submitWithCode(reg, phone, "abc123");
		Intent back = started(reg);
		// Registration returns to login with the phone in the username extra.
		assertEquals(phone, back.getStringExtra("username"));
		LoginActivity again = open(back);
		type(again, R.id.et_psw, "abc123");
		click(again, R.id.btn_login);
		assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());

		click(again, R.id.tv_getBack_psw);
		Intent getBack = started(again);
		assertEquals(GetbackPswActivity.class.getName(), getBack.getComponent().getClassName());
		assertEquals(phone, getBack.getStringExtra("username"));
		GetbackPswActivity reset = open(getBack);
		// submitWithCode takes a RegisterActivity, so GetbackPswActivity is one and shares the
		// register form's views.
		submitWithCode(reset, phone, "xyz789");
		assertEquals(LoginActivity.class.getName(), started(reset).getComponent().getClassName());
		// The new password is stored in StubServer's record for the phone.
		assertEquals("xyz789", StubServer.user(phone).get("PassWord").getAsString());
	}

	private void submitWithCode(RegisterActivity a, String phone, String psw) throws Exception {
		// The earlier code for this phone, so the wait below ends only when a new one has been
		// issued; registration and get-back send to the same phone.
		String old = StubServer.smsCode(phone);
		type(a, R.id.et_register_phone, phone);
		click(a, R.id.btn_register_timer);
		await(() -> StubServer.smsCode(phone) != null && !StubServer.smsCode(phone).equals(old));
		type(a, R.id.et_register_code, StubServer.smsCode(phone));
		type(a, R.id.et_register_psw, psw);
		type(a, R.id.et_register_psw_confirm, psw);
		click(a, R.id.btn_register_confirm);
	}

	/** The silent re-login, asked for by broadcast and taken by the receiver that home registers. */
	@Test
	public void autoLoginSavesUserOrAsksToLogInAgain() throws Exception {
		pref("UserName", PHONE);
		pref("PassWord", "123456");
		MainActivity main = open(MainActivity.class, null);
		// Sent with home open, whose receiver takes it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.peldevia.paypkg.service.reLoginAuto"));
		await(() -> "10001".equals(pref("UserID")));
		assertEquals("123456", pref("PassWord"));

		// A wrong password makes the re-login fail, seen as a broadcast with the relogin action.
		pref("PassWord", "wrong");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.peldevia.paypkg.service.reLoginAuto"));
		await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.peldevia.paypkg.service..relogin".equals(i.getAction())));

		// with no live activity to ask, the receiver opens the login by itself
		main.finish();
		// The same relogin action, now with home finishing, so the receiver starts LoginActivity
		// from the application.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.peldevia.paypkg.service..relogin"));
		await(() -> {
			Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}
}
