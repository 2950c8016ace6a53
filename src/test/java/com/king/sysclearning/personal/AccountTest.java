/*
 * Exercises AccountManagerActivity for a signed-in user set up in preferences. A row tap opens a
 * page inside the activity's fragment container; the tests type into its fields, tap confirm, and
 * wait for the toast that StubServer's answer produces. The phone and password changes are
 * followed through to the stored preferences and to a later LoginActivity login, so the tests
 * check both the server's state and what the app saved.
 */
package com.king.sysclearning.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.king.sysclearning.activity.AccountManagerActivity;
import com.king.sysclearning.activity.LoginActivity;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.support.AppTest;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The account pages of 小明 (password 123456). */
public class AccountTest extends AppTest {
	/**
	 * Built before every test, after the preferences are written, so it shows this user.
	 */
	Activity account;

	@Before
	public void open() {
		StubServer.reset();
		Context c = RuntimeEnvironment.getApplication();
		// These keys describe the signed-in user the account rows display; the tests also watch
		// PassWord and TelePhone change after the edits.
		Utils.sharePreSave(c, "UserID", "10001");
		Utils.sharePreSave(c, "UserName", "13800000000");
		Utils.sharePreSave(c, "PassWord", "123456");
		Utils.sharePreSave(c, "TelePhone", "13800000000");
		Utils.sharePreSave(c, "NickName", "小明");
		Utils.sharePreSave(c, "ClassNum", "20260001");
		account = Robolectric.setupActivity(AccountManagerActivity.class);
	}

	/**
	 * Row 0 opens the password page and row 2 the phone page; the wait ends once the fragment
	 * container holding the page is visible.
	 */
	void tap(int row) {
		ListView list = (ListView) account.findViewById(R.id.lv_account_manager);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		waitFor(() -> account.findViewById(R.id.prl_account_manager_fragment).getVisibility() == View.VISIBLE);
	}

	void type(int id, String text) {
		((EditText) account.findViewById(id)).setText(text);
	}

	@Test
	public void accountRowsShowTheUser() {
		ListView list = (ListView) account.findViewById(R.id.lv_account_manager);
		// Four rows; the joined texts of the list must include the nickname and the class number.
		assertEquals(4, list.getAdapter().getCount());
		String rows = texts(list).toString();
		assertTrue(rows, rows.contains("小明") && rows.contains("20260001"));
		// the phone row opens the change-phone page, back returns to the rows
		tap(2);
		assertTrue(account.findViewById(R.id.et_modify_phone_number).isShown());
		account.findViewById(R.id.ib_account_manager_back).performClick();
		assertFalse(account.findViewById(R.id.prl_account_manager_fragment).isShown());
		assertFalse(account.isFinishing());
	}

	@Test
	public void changePhoneWithACode() {
		tap(2);
		// The timer view also works as the get-code button; once a code is sent, its text becomes
		// the countdown.
		View getCode = account.findViewById(R.id.tv_modify_phone_timer), confirm = account.findViewById(R.id.et_modify_phone_confirm);
		type(R.id.et_modify_phone_number, "1380000");
		getCode.performClick();
		// A too-short number is refused at once with a toast, checked without waiting.
		assertEquals("请输入正确的手机号码", lastToast());
		type(R.id.et_modify_phone_number, "13900000000");
		getCode.performClick();
		JoinClassTest.await(() -> "该手机号已被使用".equals(lastToast()));
		type(R.id.et_modify_phone_number, "13700000000");
		getCode.performClick();
		JoinClassTest.await(() -> "获取验证码成功".equals(lastToast()));
		assertEquals("60 S", ((android.widget.TextView) getCode).getText().toString());
		// The real code with a digit appended is wrong, so it is refused.
		type(R.id.et_modify_phone_code, StubServer.smsCode("13700000000") + "0");
		confirm.performClick();
		JoinClassTest.await(() -> "验证码错误或已过期".equals(lastToast()));
		type(R.id.et_modify_phone_code, StubServer.smsCode("13700000000"));
		confirm.performClick();
		JoinClassTest.await(() -> "手机号修改成功".equals(lastToast()));
		assertEquals("13700000000", Utils.sharePreGet(account, "TelePhone"));
		// A freshly built account screen shows the new number, read back from preferences.
		Activity again = Robolectric.setupActivity(AccountManagerActivity.class);
		assertTrue(texts(again.findViewById(R.id.lv_account_manager)).contains("13700000000"));
		// a later login
		Activity a = Robolectric.setupActivity(LoginActivity.class);
		((EditText) a.findViewById(R.id.et_username)).setText("13700000000");
		((EditText) a.findViewById(R.id.et_psw)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		JoinClassTest.await(() -> nextStarted(a) != null);
		// Logging in with the new number stores it again as TelePhone.
		assertEquals("13700000000", Utils.sharePreGet(a, "TelePhone"));
	}

	@Test
	public void changePasswordThenLogInWithIt() {
		tap(0);
		View confirm = account.findViewById(R.id.btn_modify_password_confirm);
		type(R.id.et_modify_password_old, "000000");
		type(R.id.et_modify_password_new, "abc12345");
		// Confirm stays disabled until the confirmation field is filled; here it matches the new
		// password.
		assertFalse(confirm.isEnabled());
		type(R.id.et_modify_password_new_confirm, "abc12345");
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		JoinClassTest.await(() -> "原密码错误".equals(lastToast()));
		assertFalse(account.isFinishing());

		// A wrong old password left the screen open; the right one finishes it, clears the stored
		// password and starts LoginActivity.
		type(R.id.et_modify_password_old, "123456");
		confirm.performClick();
		JoinClassTest.await(() -> account.isFinishing());
		assertEquals("密码修改成功", lastToast());
		assertNull(Utils.sharePreGet(account, "PassWord"));
		Intent login = nextStarted(account);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// the old password is refused, the new one logs in
		Activity a = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) a.findViewById(R.id.et_username)).setText("13800000000");
		((EditText) a.findViewById(R.id.et_psw)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		// The old password is now refused.
		JoinClassTest.await(() -> "用户名或密码错误".equals(lastToast()));
		((EditText) a.findViewById(R.id.et_psw)).setText("abc12345");
		a.findViewById(R.id.btn_login).performClick();
		Intent[] main = new Intent[1];
		JoinClassTest.await(() -> (main[0] = nextStarted(a)) != null);
		assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
		// A successful login stores the password that was typed.
		assertEquals("abc12345", Utils.sharePreGet(a, "PassWord"));
	}
}
