/*
 * Checks where LaunchActivity sends the user and what it does on the way. A saved name and
 * password lead to MainActivity, otherwise to LoginPhoneActivity. The saved user's purchases are
 * stored through PurchaseInfoDao. A newer server version raises a dialog whose negative button
 * lets the launch continue, and without an active network no dialog is shown.
 */
package com.king.sysclearning.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.king.sysclearning.activity.LaunchActivity;
import com.king.sysclearning.activity.LoginPhoneActivity;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.bean.PurchaseInfo;
import com.king.sysclearning.dao.PurchaseInfoDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

/** The splash routes by the saved user, refreshes the purchases and checks for an update. */
public class LaunchTest extends StartTestBase {

	@Test
	public void savedUserGoesToMain() throws Exception {
		// Both name and password saved.
		pref("UserName", "13800000000");
		pref("PassWord", "123456");
		Intent next = started(open(LaunchActivity.class, null));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void purchasesAreRefreshedAtStart() throws Exception {
		// StubServer holds one purchase for user 10001; with only the user ID saved, the splash
		// still goes to phone login.
		StubServer.addPurchase("10001", "2365142");
		pref("UserID", "10001");
		Intent next = started(open(LaunchActivity.class, null));
		assertEquals(LoginPhoneActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(new PurchaseInfoDao().getList().contains(new PurchaseInfo("2365142")));
	}

	@Test
	public void newVersionIsOfferedAndLaterGoesOn() throws Exception {
		// A version reported as newer, so the update dialog appears.
		StubServer.setAppVersion("9.0");
		LaunchActivity a = open(LaunchActivity.class, null);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle()).contains("9.0"));
		// The negative button lets the launch go on to login.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginPhoneActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void noNetworkStillGoesOn() throws Exception {
		StubServer.setAppVersion("9.0");
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With no active network the launch skips the update dialog.
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		LaunchActivity a = open(LaunchActivity.class, null);
		assertEquals(LoginPhoneActivity.class.getName(), started(a).getComponent().getClassName());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
