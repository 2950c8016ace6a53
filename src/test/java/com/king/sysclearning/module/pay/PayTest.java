/*
 * Drives the pay module end to end under Robolectric. Each test resets StubServer and the
 * preferences, opens the pay screen through PayActionDo, and taps packages and pay methods. It
 * then checks the dialogs shown, the order and grant state read back over HTTP, and the
 * PayAuthorityMsg or IngorePayMsg events caught on the default EventBus. Activities are built
 * through start, which records every controller so tearDown can close them. Most steps are
 * asynchronous, so the helpers poll with until and return the first matching dialog, fragment or
 * started intent.
 */
package com.king.sysclearning.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.sysclearning.activity.DianDuActivity;
import com.king.sysclearning.activity.LoginActivity;
import com.king.sysclearning.activity.LoginAutoDo;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.PurchaseInfo;
import com.king.sysclearning.bean.ReadingEventMsg;
import com.king.sysclearning.dao.PurchaseInfoDao;
import com.king.sysclearning.fragment.MainFragment;
import com.king.sysclearning.module.pay.entity.IngorePayMsg;
import com.king.sysclearning.module.pay.entity.OrderListEntity;
import com.king.sysclearning.module.pay.net.PayActionDo;
import com.king.sysclearning.support.AppTest;
import com.king.sysclearning.utils.Utils;
import com.peldevia.paypkg.PayAuthorityMsg;
import com.peldevia.paypkg.service.HeartIntentService;
import com.zenmerio.syslearning.R;
import com.zenmerio.syslearning.wxapi.WXPayEntryActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.StubServer;

/** Pay: packages, pay dialog, the payment stand-ins, orders, coupon, single login. */
public class PayTest extends AppTest {
	/**
	 * Course ID written to CurrentCourseID in setUp and passed to PayActionDo; the grant tests
	 * look for it in the stored purchases and in PayAuthorityMsg.authority.
	 */
	private static final String BOOK = "2365142";
	/**
	 * Filled by start and drained by tearDown; holds every controller this test created, including
	 * those whose activity has already finished.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();
	/**
	 * Collects every PayAuthorityMsg and IngorePayMsg delivered to this instance, in arrival
	 * order; assertions read index 0 as the first event.
	 */
	private final List<Object> events = new ArrayList<>();

	@Before
	public void setUp() {
		// Every test starts from StubServer's reset state, so lastOrderId is null until this test
		// makes an order; refusedOrderEndsInFailureDialog relies on that.
		StubServer.reset();
		// The default bus is process-wide, so sticky events posted by another test would otherwise
		// still be held in this one.
		EventBus.getDefault().removeAllStickyEvents();
		EventBus.getDefault().register(this);
		// Robolectric's shadow player needs media info for each data source; this gives any source
		// a 1000 ms duration and no preparation delay, so the pay screen's sound can start.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context c = RuntimeEnvironment.getApplication();
		// The pay screen and PayActionDo read the user and current course from these keys; the
		// edition and course names make up the edition-course heading the tests check.
		Utils.sharePreSave(c, "UserID", "10001");
		Utils.sharePreSave(c, "CurrentCourseID", BOOK);
		Utils.sharePreSave(c, "CurrentCourseName", "三年级英语上册");
		Utils.sharePreSave(c, "CurrentEditionName", "人教版");
		// Turns on the skip button (R.id.ingroe); skipClosesPayScreen removes the key to show the
		// button hidden.
		Utils.sharePreSave(c, "ingroeUIPay", "true");
		Utils.sharePreSave(c, "notificationMessageID", "301");
	}

	@After
	public void tearDown() {
		// Unregistering first means events posted while the screens are torn down no longer reach
		// this instance.
		EventBus.getDefault().unregister(this);
		// A RuntimeException from one controller is swallowed so the remaining ones are still
		// paused, stopped and destroyed.
		for (ActivityController<?> c : opened) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		EventBus.getDefault().removeAllStickyEvents();
	}

	/**
	 * With the default posting mode, EventBus calls this on the thread that posted; the grant
	 * tests read reqParams and authority from the message.
	 */
	@Subscribe
	public void onEvent(PayAuthorityMsg m) {
		events.add(m);
	}

	@Subscribe
	public void onEvent(IngorePayMsg m) {
		events.add(m);
	}

	// ---- the packages open the pay screen, its sound plays ----

	@Test
	public void packagesOpenPayScreen() {
		PayFragmentActivity pay = openPayScreen();
		assertEquals("开通学习", text(pay, R.id.tv_account_manager_title));
		assertEquals("人教版-三年级英语上册", text(pay, R.id.nianji));
		GridView grid = (GridView) pay.findViewById(R.id.options);
		// the promo package (ComboType 1) is not in the grid but in the share banner
		assertEquals(2, grid.getAdapter().getCount());
		// Each grid item is rendered through the adapter with no recycled view, and texts gives
		// its visible strings in order, so the discounted package shows its original price as a
		// second string.
		assertEquals(Arrays.asList("6个月30元"), texts(grid.getAdapter().getView(0, null, grid)));
		assertEquals(Arrays.asList("12个月45元", "(原价￥58元)"), texts(grid.getAdapter().getView(1, null, grid)));
		// isShown needs the view and all its ancestors visible, so this proves the promo banner
		// and skip button are really displayed, not just inflated.
		assertTrue(pay.findViewById(R.id.yh).isShown());
		assertTrue(pay.findViewById(R.id.ingroe).isShown());
		// the screen's sound plays while it is shown, and pauses with it
		PayFragment f = fragment(pay, PayFragment.class);
		// The fragment is found by its simple class name as tag; its player is checked through
		// Robolectric's shadow state, not by listening for audio.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(f.mediaPlayer).getState());
		// Called directly, as the fragment manager would when the pay fragment is hidden.
		f.onHiddenChanged(true);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(f.mediaPlayer).getState());
		// the back key is swallowed on the pay screen
		back(pay);
		assertFalse(pay.isFinishing());
	}

	// ---- choosing a package opens the pay dialog with WeChat and Alipay ----

	@Test
	public void choosingPackageOpensPayDialog() {
		PayFragmentActivity pay = openPayScreen();
		// Position 1 is the 12-month package, so the dialog repeats its price and term; the last
		// two strings are the method rows in the order method(d, 0) and method(d, 1) address them.
		DialogFragment d = choose(pay, 1);
		assertEquals(Arrays.asList("确认订单", "×", "人教版-三年级英语上册", "￥45", "（12个月）", "选择支付方式", "微信支付", "支付宝支付"),
				texts(d.getView()));
	}

	// ---- Alipay answers cancelled: the app's failure dialog, no purchase ----

	@Test
	public void alipayEndsUnpaid() throws Exception {
		PayFragmentActivity pay = openPayScreen();
		DialogFragment d = choose(pay, 0);
		// Row 1 is Alipay, whose answer here is a user cancel.
		method(d, 1).performClick();
		AlertDialog fail = purchaseDialog(pay, "失败原因：用户取消购买");
		// The order was still made on the server; only its payment is absent.
		assertNotNull(StubServer.lastOrderId());
		fail.findViewById(R.id.btn_dial_ok).performClick();
		assertFalse(fail.isShowing());
		// Read straight from StubServer over HTTP: an empty data array means no package was
		// granted to the user.
		assertTrue(get("http://api.learning.example/api/Account/QueryUserCombo?UserID=10001").contains("\"data\":[]"));
		assertTrue(events.isEmpty());
	}

	// ---- WeChat is asked to pay; its answer (not paid) comes back through WXPayEntryActivity ----

	@Test
	public void wechatEndsUnpaid() {
		PayFragmentActivity pay = openPayScreen();
		DialogFragment d = choose(pay, 0);
		method(d, 0).performClick();
		// Without the errcode 0 that paidOrderGrantsEbook adds, the callback built from this
		// intent reports the payment as not made.
		Intent wx = waitStarted(pay);
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		// the host: the WeChat app opens the app's callback screen with its answer
		Activity callback = start(WXPayEntryActivity.class, wx);
		// The callback activity finishes itself once it has passed the answer back to the pay
		// screen.
		assertTrue(callback.isFinishing());
		purchaseDialog(pay, "支付结果失败");
		assertTrue(events.isEmpty());
	}

	// ---- an order the test has paid is confirmed; the grant reaches MainFragment and the e-book opens ----

	@Test
	public void paidOrderGrantsEbook() {
		MainActivity home = (MainActivity) start(MainActivity.class, null);
		MainFragment main = fragment(home, MainFragment.class);
		// With no purchase stored for BOOK, opening the e-book starts the pay screen instead; that
		// captured intent then builds PayFragmentActivity.
		ModularInfor info = new ModularInfor(BOOK, "11", "111");
		main.startEbookActivity(info, new ReadingEventMsg());
		Intent i = waitStarted(home);
		PayFragmentActivity pay = (PayFragmentActivity) start(PayFragmentActivity.class, i);
		DialogFragment d = choose(pay, 0);
		method(d, 0).performClick();
		Intent wx = waitStarted(pay);
		// the test pays the order (as the payment notice would), then WeChat reports success
		StubServer.payOrder(StubServer.lastOrderId());
		// 0 is the WeChat SDK's success code in a payment response.
		wx.putExtra("_wxapi_baseresp_errcode", 0);
		start(WXPayEntryActivity.class, wx);
		AlertDialog ok = purchaseDialog(pay, "恭喜你已完成支付！");
		ok.findViewById(R.id.btn_dial_ok).performClick();
		// The grant arrives after the success dialog is dismissed; reqParams echoes the requester
		// name the pay screen was opened with.
		until(() -> !events.isEmpty());
		PayAuthorityMsg m = (PayAuthorityMsg) events.get(0);
		assertEquals("Main", m.reqParams);
		assertTrue(pay.isFinishing());
		// The purchase is also stored locally through PurchaseInfoDao.
		assertTrue(new PurchaseInfoDao().getList().contains(new PurchaseInfo(BOOK)));
		// MainFragment receives the grant and goes on to the e-book it first asked for.
		assertEquals(DianDuActivity.class.getName(), waitStarted(home).getComponent().getClassName());
	}

	@Test
	public void unpaidOrderIsNotConfirmed() {
		PayFragmentActivity pay = openPayScreen();
		DialogFragment d = choose(pay, 0);
		method(d, 0).performClick();
		Intent wx = waitStarted(pay);
		// WeChat reports success, but no payment reached the server: ten tries, then the retry dialog
		wx.putExtra("_wxapi_baseresp_errcode", 0);
		start(WXPayEntryActivity.class, wx);
		// A condition of its own instead of until: each check advances 250 ms so the confirmation
		// retries run quickly, within a 40000 limit.
		waitFor(() -> {
			runFor(250);
			return shownDialogWith("确认支付结果失败，保证网络通畅后重试") != null;
		}, 40000);
		// A success report from WeChat alone is not enough: no grant is posted and the pay screen
		// stays open for a retry.
		assertTrue(events.isEmpty());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void refusedOrderEndsInFailureDialog() {
		// For course 999 no order is made (lastOrderId stays null), and the pay dialog ends in the
		// network failure message.
		PayFragmentActivity pay = openPayScreen("999");
		method(choose(pay, 0), 1).performClick();
		purchaseDialog(pay, "失败原因：网络异常，请稍后再试");
		assertNull(StubServer.lastOrderId());
	}

	// ---- cancel offers continue (the dialog again) or refuse (closed) ----

	@Test
	public void cancelOffersContinueOrRefuse() {
		PayFragmentActivity pay = openPayScreen();
		DialogFragment d = choose(pay, 0);
		// Cancelling the pay dialog shows the cancel dialog, found by its fragment tag.
		d.getView().findViewById(R.id.cancel).performClick();
		DialogFragment cancel = shownFragment(pay, "CancelFrament");
		assertTrue(texts(cancel.getView()).containsAll(Arrays.asList("继续支付", "残忍拒绝")));
		cancel.getView().findViewById(R.id.continuepay).performClick();
		DialogFragment again = shownFragment(pay, "PayDialogFragment");
		// Continue builds a new pay dialog rather than showing the old instance again.
		assertTrue(again != d);
		again.getView().findViewById(R.id.cancel).performClick();
		shownFragment(pay, "CancelFrament").getView().findViewById(R.id.refuse).performClick();
		// Lets the fragment removals run before checking that both tags are gone.
		runFor(100);
		assertNull(pay.getSupportFragmentManager().findFragmentByTag("CancelFrament"));
		assertNull(pay.getSupportFragmentManager().findFragmentByTag("PayDialogFragment"));
		assertFalse(pay.isFinishing());
	}

	// ---- the order list shows the user's paid orders, by year ----

	@Test
	public void orderListShowsPaidOrders() throws Exception {
		// Sends what the pay dialog would send for a 30.0 WeChat order, with the method name
		// URL-encoded as UTF-8.
		String q = "?PayWayID=1&PayWay=" + URLEncoder.encode("微信支付", "UTF-8") + "&CourseID=" + BOOK
				+ "&FeeComboID=101&UserID=10001&TotalMoney=30.0";
		get("http://learn.example/api/Pay/GetOrderID" + q);
		StubServer.payOrder(StubServer.lastOrderId());
		get("http://learn.example/api/Pay/GetOrderID" + q); // made but not paid: not listed
		// A bare Activity serves as host; the order list is then read from the intent it is asked
		// to start.
		Activity center = start(Activity.class, null);
		new PayActionDo(center).doGetOrderList();
		Intent i = waitStarted(center);
		// index 2 selects the order-list page of PayFragmentActivity, as 1 selects the pay screen
		// and 3 the coupon page.
		assertEquals(2, i.getIntExtra("index", 0));
		PayFragmentActivity orders = (PayFragmentActivity) start(PayFragmentActivity.class, i);
		assertEquals("订单记录", text(orders, R.id.tv_account_manager_title));
		ExpandableListAdapter a = ((android.widget.ExpandableListView) orders.findViewById(R.id.elv_listview)).getExpandableListAdapter();
		// One year group holding one row: the second order, never paid, is left out.
		assertEquals(1, a.getGroupCount());
		assertEquals(1, a.getChildrenCount(0));
		List<String> row = texts(a.getChildView(0, 0, true, null, null));
		assertTrue(row.toString(), row.containsAll(Arrays.asList("人教版三年级英语上册", "30.00¥", "6个月")));
		// on the order list the back key closes as usual
		back(orders);
		assertTrue(orders.isFinishing());
	}

	@Test
	public void ordersAreGroupedByYearNewestFirst() {
		ArrayList<OrderListEntity> list = new ArrayList<>();
		// Worked example: three orders, two in the earlier year and one in the later. Groups come
		// out newest year first, so group 0 is the later year with one child. Group 1 is the
		// earlier year, whose children also run newest first: 11月20 at child 0 and 5月1 at child 1.
		for (String d : new String[] { "2016-05-01T10:00:00", "2017-03-02T10:00:00", "2016-11-20T10:00:00" }) {
			OrderListEntity o = new OrderListEntity();
			o.StartDate = d;
			o.EndDate = d;
			o.CourseName = "三年级英语上册";
			o.TotalMoney = "30.00";
			o.Months = "6";
			list.add(o);
		}
		// Passing the list in the intent skips the server, so only the page's grouping and sorting
		// are exercised.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PayFragmentActivity.class).putExtra("index", 2)
				.putExtra("OrderListEntity", list);
		Activity orders = start(PayFragmentActivity.class, i);
		ExpandableListAdapter a = ((android.widget.ExpandableListView) orders.findViewById(R.id.elv_listview)).getExpandableListAdapter();
		assertEquals(Arrays.asList("2017年"), texts(a.getGroupView(0, true, null, null)));
		assertEquals(Arrays.asList("2016年"), texts(a.getGroupView(1, true, null, null)));
		assertEquals(1, a.getChildrenCount(0));
		assertEquals("11月20", texts(a.getChildView(1, 0, false, null, null)).get(0));
		assertEquals("5月1", texts(a.getChildView(1, 1, true, null, null)).get(0));
	}

	// ---- skipping posts IngorePayMsg and closes; without ingroeUIPay there is no skip ----

	@Test
	public void skipClosesPayScreen() {
		PayFragmentActivity pay = openPayScreen();
		// Skipping is reported as an IngorePayMsg whose model names the e-book, and the pay screen
		// finishes without a purchase.
		pay.findViewById(R.id.ingroe).performClick();
		assertEquals("ebook", ((IngorePayMsg) events.get(0)).model);
		assertTrue(pay.isFinishing());
		// Once the key is removed, a new pay screen keeps the skip button hidden.
		Utils.sharePreRemo(RuntimeEnvironment.getApplication(), "ingroeUIPay");
		assertFalse(openPayScreen().findViewById(R.id.ingroe).isShown());
	}

	// ---- the 0-yuan promo shares; the share stand-in completes none, so no coupon ----

	@Test
	public void promoShareWithoutCompletionGetsNoCoupon() {
		PayFragmentActivity pay = openPayScreen();
		// Tapping the promo banner shares instead of paying; the share here does not complete, so
		// the failure toast follows.
		pay.findViewById(R.id.yhImage).performClick();
		until(() -> "分享失败".equals(lastToast()));
		// ShareNum is stored even though the share failed.
		assertEquals("2", Utils.sharePreGet(pay, "ShareNum"));
		runFor(500);
		// Half a second later nothing has been started: without a completed share, no coupon page
		// opens.
		assertNull(nextStarted(pay));
	}

	// ---- a coupon the test gave is used; the grant is posted and the screens close ----

	@Test
	public void couponIsUsed() {
		// Gives user 10001 a coupon on StubServer with the value "1"; usedOrMissingCouponIsRefused
		// switches it to "0" and "2" to get the refusals.
		StubServer.addCoupon("10001", "1");
		PayFragmentActivity pay = openPayScreen();
		// as a completed share does
		fragment(pay, PayFragment.class).dogetCom();
		// dogetCom leads to the coupon page, index 3 of PayFragmentActivity.
		Intent i = waitStarted(pay);
		assertEquals(3, i.getIntExtra("index", 0));
		PayFragmentActivity use = (PayFragmentActivity) start(PayFragmentActivity.class, i);
		use.findViewById(R.id.useImage).performClick();
		until(() -> !events.isEmpty());
		PayAuthorityMsg m = (PayAuthorityMsg) events.get(0);
		assertEquals("Main", m.reqParams);
		// The grant's authority lists the course, and both the coupon page and the pay screen
		// beneath it finish.
		assertTrue(m.authority.contains(BOOK));
		assertTrue(use.isFinishing());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void usedOrMissingCouponIsRefused() {
		StubServer.addCoupon("10001", "1");
		PayFragmentActivity pay = openPayScreen();
		fragment(pay, PayFragment.class).dogetCom();
		Intent i = waitStarted(pay);
		// The coupon changes after the page has opened, so the refusal comes from the server's
		// answer when the coupon is used.
		StubServer.addCoupon("10001", "0");
		PayFragmentActivity use = (PayFragmentActivity) start(PayFragmentActivity.class, i);
		use.findViewById(R.id.useImage).performClick();
		until(() -> shownDialogWith("用户未拥有优惠卷") != null);
		StubServer.addCoupon("10001", "2");
		// Calls runFor(1000) and then sleeps a real second before tapping again.
		runFor(1000);
		sleep(1000);
		use.findViewById(R.id.useImage).performClick();
		until(() -> shownDialogWith("进入电子书") != null);
		// Confirming goes on to the e-book without a grant, posting the same IngorePayMsg that
		// skipping does.
		shownDialogWith("进入电子书").findViewById(R.id.btn_dialog_confirm).performClick();
		assertEquals("ebook", ((IngorePayMsg) events.get(0)).model);
		assertTrue(use.isFinishing());
	}

	// ---- a second login elsewhere: the heartbeat sends relogin; the dialog leads to LoginActivity ----

	@Test
	public void secondLoginElsewhereLogsOut() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Logs in first, so preferences hold UserNum and the stored password that the relogin must
		// clear.
		new LoginAutoDo(app, "13800000000", "123456").doAutoLogin();
		until(() -> Utils.sharePreGet(app, "UserNum") != null);
		MainActivity home = (MainActivity) start(MainActivity.class, null);
		// Opening MainActivity starts HeartIntentService; Robolectric only records the start, so
		// the service is built from the same intent below.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(HeartIntentService.class.getName(), service.getComponent().getClassName());
		// another device logs in with the same account
		post("http://login.example/api/Account/AppLogin", "{\"UserName\":\"13800000000\",\"PassWord\":\"123456\"}");
		// Only create is called on the controller; the test then waits for the relogin dialog
		// rather than triggering it.
		ServiceController<HeartIntentService> heart = Robolectric.buildService(HeartIntentService.class, service).create();
		try {
			String text = "系统检测到您当前的账号在其它设备上登录，您当前的设备已下线。如果这不是您本人操作，请尽快修改密码";
			until(() -> shownDialogWith(text) != null);
			AlertDialog d = (AlertDialog) shownDialogWith(text);
			// The stored password is already cleared while the dialog is up, before the user
			// answers.
			assertNull(Utils.sharePreGet(app, "PassWord"));
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent login = waitStarted(home);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertTrue(home.isFinishing());
			// Going to login also stops the heartbeat service.
			assertEquals(HeartIntentService.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		} finally {
			// Destroyed in finally, so a failed assertion does not leave the service controller
			// alive.
			heart.destroy();
		}
	}

	// ---- helpers ----

	private PayFragmentActivity openPayScreen() {
		return openPayScreen(BOOK);
	}

	/**
	 * Opens the pay screen the way the app does: PayActionDo asks to start PayFragmentActivity
	 * with index 1 and reqParams "Main", and that captured intent is built into a real activity.
	 */
	private PayFragmentActivity openPayScreen(String book) {
		Activity home = start(Activity.class, null);
		new PayActionDo(home, new ModularInfor(book, "11", "111")).doPayOptionResult("Main");
		Intent i = waitStarted(home);
		assertEquals(1, i.getIntExtra("index", 0));
		assertEquals("Main", i.getStringExtra("reqParams"));
		return (PayFragmentActivity) start(PayFragmentActivity.class, i);
	}

	/** Taps a package and waits for the pay dialog. */
	private DialogFragment choose(PayFragmentActivity pay, int position) {
		GridView grid = (GridView) pay.findViewById(R.id.options);
		// The clicked view is freshly rendered from the adapter, and the id passed equals the
		// position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shownFragment(pay, "PayDialogFragment");
	}

	/** The clickable row of the pay dialog's n-th method. */
	private static View method(DialogFragment d, int n) {
		LinearLayout rows = (LinearLayout) d.getView().findViewById(R.id.methods);
		// Every method row has a child with id wxLayout, WeChat or not; that child takes the
		// click.
		return rows.getChildAt(n).findViewById(R.id.wxLayout);
	}

	private static DialogFragment shownFragment(FragmentActivity a, String tag) {
		// A one-element array carries the result out of the lambda, which may capture only
		// effectively final locals.
		DialogFragment[] got = new DialogFragment[1];
		until(() -> {
			Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
			Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
			// An added fragment is not enough: its dialog must exist and be showing, so a
			// dismissed or not yet shown dialog keeps the wait going.
			got[0] = d != null && d.isShowing() ? (DialogFragment) f : null;
			return got[0] != null;
		});
		return got[0];
	}

	/** The pay dialog's purchase (sure/success/fail) dialog showing this text. */
	private static AlertDialog purchaseDialog(Activity a, String cause) {
		until(() -> shownDialogWith(cause) != null);
		return (AlertDialog) shownDialogWith(cause);
	}

	private static Dialog shownDialogWith(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ShadowDialog lists every dialog that has been shown, dismissed ones included, hence
			// the isShowing and window checks; the first dialog whose visible strings include the
			// exact text is returned.
			if (d.isShowing() && d.getWindow() != null && texts(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		// null when no showing dialog has the text, which until treats as a reason to keep
		// waiting.
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
		// Fragments are found by their class's simple name as tag, so this works only for
		// fragments added under that tag.
		until(() -> a.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()) != null);
		return (T) a.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
	}

	private Activity start(Class<? extends Activity> cls, Intent intent) {
		// setup() takes the activity through create, start, postCreate, resume and visible; the
		// controller is kept for tearDown.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	private static void back(Activity a) {
		// Sends both halves of a real key press; the pay screen swallows them, while the order
		// list finishes on them.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void until(java.util.concurrent.Callable<Boolean> condition) {
		waitFor(() -> {
			// Each poll first calls runFor(20), then checks the condition.
			runFor(20);
			return condition.call();
		});
	}

	private static Intent waitStarted(Activity a) {
		Intent[] got = new Intent[1];
		// The assignment inside the condition keeps the intent returned by the poll that
		// succeeded.
		until(() -> (got[0] = nextStarted(a)) != null);
		return got[0];
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Wrapped so callers need not declare InterruptedException.
			throw new RuntimeException(e);
		}
	}

	private static String get(String url) throws Exception {
		// Plain GET whose body is returned decoded as UTF-8.
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	private static String post(String url, String data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Needed before getOutputStream; with a body and no method set, HttpURLConnection sends a
		// POST.
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			// The JSON goes as one form field named Data, URL-encoded in UTF-8; try-with-resources
			// closes the stream before the reply is read.
			o.write(("Data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
		}
		return read(c);
	}

	private static String read(HttpURLConnection c) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try (java.io.InputStream in = c.getInputStream()) {
			byte[] b = new byte[4096];
			// read returns -1 at end of stream, which ends the loop; an HTTP error status makes
			// getInputStream throw, which fails the test.
			for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		}
		return out.toString("UTF-8");
	}
}
