/*
 * Tests the home screen's repeating user-state and VDI-location requests, what happens when no
 * server answers, and the exit-time expiry check. A local HttpServer or the VendorServer counts
 * the requests. Virtual time moves forward on the main looper, with short real sleeps so that
 * network threads can finish. AppConst.loginUser and AppConst.serverUrl are static and shared by
 * all tests, so setUp clears the user and each test points serverUrl at its own server before
 * building an activity.
 */
package com.yx.uilib.login;

import static com.yx.yds.c81.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.SpUtils;
import com.yx.uilib.engine.LoginEngine;
import com.yx.uilib.utils.CheckTimeUtil;
import com.yx.uilib.utils.CheckTimeUtil.CheckTimeType;
import com.yx.yds.c81.ATSMainNewActivity;
import com.yx.yds.c81.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

	/**
	 * One day in milliseconds, 86,400,000; it is long because multiples such as 31 * DAY =
	 * 2,678,400,000 exceed the int range.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Before
	public void setUp() {
		AppConst.loginUser = null;
		TestSupport.registerServices(RuntimeEnvironment.getApplication());
	}

	/**
	 * True if any broadcast sent by the application during this test had this action.
	 */
	private static boolean sent(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> action.equals(i.getAction()));
	}

	/**
	 * Steps whole simulated seconds only, so a 500 ms Duration runs no step; the 20 ms real sleep
	 * lets HTTP calls on other threads complete and post back before the next second.
	 */
	private static void runFor(Duration time) throws InterruptedException {
		for (long s = 0; s < time.getSeconds(); s++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(20);
		}
	}

	/**
	 * The declared body length of 1 matches the single byte '0' that is written.
	 */
	private static void answer(HttpExchange ex, int code, AtomicInteger hits) throws IOException {
		hits.incrementAndGet();
		ex.sendResponseHeaders(code, 1);
		ex.getResponseBody().write('0');
		ex.close();
	}

	@Test
	public void stateRequestsArePacedAndStopAfterDestroy() throws Exception {
		AtomicInteger state = new AtomicInteger(), vdi = new AtomicInteger();
		// Port 0 lets the system pick a free port, which is read back for serverUrl.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/userstate", ex -> answer(ex, 200, state));
		// A 403 refusal here must not lead to DISABLE_APP.
		http.createContext("/vdilocation", ex -> answer(ex, 403, vdi));
		http.start();
		AppConst.serverUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		ActivityController<ATSMainNewActivity> home = Robolectric.buildActivity(ATSMainNewActivity.class).setup();
		await(() -> state.get() == 1 && vdi.get() == 1);
		long start = SystemClock.uptimeMillis();
		// Runs for at most 90 simulated seconds and stops once both endpoints have had a second
		// request, so a missing request shows up in the timing assertion instead of an endless
		// loop.
		for (int i = 0; i < 90 && (state.get() < 2 || vdi.get() < 2); i++) {
			runFor(Duration.ofSeconds(1));
		}
		long waited = SystemClock.uptimeMillis() - start;
		// The second round must come 59 to 70 seconds after the first, which leaves slack for the
		// one-second stepping.
		assertTrue("waited " + waited, waited >= 59000 && waited <= 70000);
		runFor(Duration.ofSeconds(5));
		home.pause().stop().destroy();
		// Three simulated minutes after destroy would allow several more rounds if polling went
		// on, yet both counts must stay at 2.
		runFor(Duration.ofMinutes(3));
		assertEquals(2, state.get());
		assertEquals(2, vdi.get());
		assertFalse(sent("android.intent.action.DISABLE_APP"));
		http.stop(0);
	}

	@Test
	public void standInServerDisablesTheApp() throws Exception {
		VendorServer server = LoginTest.startServer();
		ATSMainNewActivity home = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
		await(() -> sent("android.intent.action.DISABLE_APP"));
		// Lets the dialog that follows the broadcast be posted before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		server.stop();
	}

	@Test
	public void withoutServerRepliesFailAndAppKeepsWorking() throws Exception {
		// freePort closes its probe socket, so nothing listens on this port and connections are
		// refused.
		AppConst.serverUrl = "http://127.0.0.1:" + LoginTest.freePort();
		List<Message> replies = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// The looper recycles msg after handleMessage returns, so a copy is kept.
				replies.add(Message.obtain(msg));
			}
		};
		new LoginEngine().getUserState(handler);
		new LoginEngine().getVDILocation(handler);
		await(() -> replies.size() == 2);
		assertEquals(LoginEngine.STATE_FAILED, replies.get(0).arg1);
		assertEquals(LoginEngine.STATE_FAILED, replies.get(1).arg1);
		ATSMainNewActivity home = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
		runFor(Duration.ofMinutes(2));
		assertFalse(sent("android.intent.action.DISABLE_APP"));
		assertFalse(home.isFinishing());
	}

	/**
	 * Stores an exit time sinceExit milliseconds in the past, in the format the check parses; a
	 * negative value puts it in the future.
	 */
	private static boolean beyondAfter(long sinceExit, CheckTimeType type) {
		SpUtils.putString(RuntimeEnvironment.getApplication(), SpUtils.KEY_EXIT_TIME,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - sinceExit)));
		return CheckTimeUtil.isBeyondLegalTimeNew(type);
	}

	@Test
	public void expiryCheckStaysInForce() {
		assertFalse(CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeType.LEGALTYPE));
		assertTrue(beyondAfter(-3600 * 1000L, CheckTimeType.TIPTYPE));
		assertFalse(beyondAfter(DAY, CheckTimeType.TIPTYPE));
		// Together these cases place the TIPTYPE limit between 1 and 8 days and the LEGALTYPE
		// limit between 8 and 31 days.
		assertTrue(beyondAfter(8 * DAY, CheckTimeType.TIPTYPE));
		assertFalse(beyondAfter(8 * DAY, CheckTimeType.LEGALTYPE));
		assertTrue(beyondAfter(31 * DAY, CheckTimeType.LEGALTYPE));
	}
}
