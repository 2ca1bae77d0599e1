/*
 * Robolectric tests of behaviour every screen shares: the disable broadcasts and their notices,
 * the disable tip after a long offline gap, refusing buttons while a remote peer has control, and
 * fast-click detection. Screens are started, clicked and pressed through HomeActionsTest helpers,
 * and services are registered before each test.
 */
package com.yx.uilib.app;

import static com.yx.yds.c81.HomeActionsTest.click;
import static com.yx.yds.c81.HomeActionsTest.idle;
import static com.yx.yds.c81.HomeActionsTest.message;
import static com.yx.yds.c81.HomeActionsTest.press;
import static com.yx.yds.c81.HomeActionsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.yx.corelib.common.ClickUtils;
import com.yx.corelib.common.SpUtils;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.uilib.R;
import com.yx.uilib.remotedia.util.RemoteDiaUtils;
import com.yx.yds.c81.ATSMainActivity;
import com.yx.yds.c81.ATSMainNewActivity;
import com.yx.yds.c81.HomeActionsTest;
import com.yx.yds.c81.TestSupport;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the frame every screen shares (notices, remote control, fast clicks). */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.registerServices(RuntimeEnvironment.getApplication());
	}

	@Test
	public void disableAppBlocksThenFinishesEveryActivity() {
		ATSMainActivity home = start(ATSMainActivity.class);
		TitledScreenActivity front = start(TitledScreenActivity.class);
		// The tip broadcast only shows a notice; the activities keep running.
		app.sendBroadcast(new Intent("android.intent.action.DISABLE_TIP_APP"));
		idle();
		assertEquals(app.getString(R.string.frame_disable_tip), message(ShadowDialog.getLatestDialog()));

		app.sendBroadcast(new Intent("android.intent.action.DISABLE_APP"));
		idle();
		// The disable notice cannot be cancelled, and only its positive button finishes both open
		// activities, the one in front and the one behind it.
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.frame_disable_app), message(notice));
		assertFalse(shadowOf(notice).isCancelable());
		assertFalse(home.isFinishing());
		press(notice, DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		assertTrue(front.isFinishing());
	}

	@Test
	public void offlinePastTipTimeAtStartSendsDisableTip() {
		// A start with no stored exit time sends no tip.
		start(ATSMainNewActivity.class);
		assertFalse(sentDisableTip());
		// The exit time is stored in the "yyyy-MM-dd HH:mm:ss" form. Ten days back alone still
		// sends no tip; the tip appears only once the device is also offline.
		String tenDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 10L * 86400000));
		SpUtils.putString(app, SpUtils.KEY_EXIT_TIME, tenDaysAgo);
		start(ATSMainNewActivity.class);
		assertFalse(sentDisableTip());
		HomeActionsTest.offline();
		start(ATSMainNewActivity.class);
		assertTrue(sentDisableTip());
		assertEquals(app.getString(R.string.frame_disable_tip), message(ShadowDialog.getLatestDialog()));
	}

	/**
	 * Scans every broadcast sent so far in the test, so once the tip has been sent it keeps being
	 * found.
	 */
	private boolean sentDisableTip() {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("android.intent.action.DISABLE_TIP_APP".equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void underRemoteControlButtonsAreRefused() throws Exception {
		try (ServerSocket relay = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			ATSMainActivity grid = start(ATSMainActivity.class);
			ATSMainNewActivity tiles = start(ATSMainNewActivity.class);
			// RemoteMessage connects to this loopback listener, and the test then writes the
			// peer's first line through the accepted socket.
			RemoteMessage.connect("127.0.0.1", relay.getLocalPort(), null);
			// the peer joins: any line from it (0 is no command)
			relay.accept().getOutputStream().write("0 0\n".getBytes());
			// Polls up to 200 times at 10 ms (about 2 s) until the line read from the peer sets
			// the control flag.
			for (int i = 0; i < 200 && !RemoteMessage.isControl(); i++) {
				Thread.sleep(10);
			}
			assertTrue(RemoteMessage.isControl());
			// Four buttons on each home screen are clicked. Each click starts nothing and shows
			// one toast, which makes eight toasts in all.
			int[][] buttons = { { R.id.leftmenu_system, R.id.leftmenu_set, R.id.user_info, R.id.main_dial_text },
					{ R.id.ll_settings, R.id.rl_ats_item7, R.id.rl_ats_item9, R.id.ll_help } };
			for (int id : buttons[0]) {
				assertNull(click(grid, id));
			}
			for (int id : buttons[1]) {
				assertNull(click(tiles, id));
			}
			assertEquals(8, ShadowToast.shownToastCount());
			assertEquals(app.getString(R.string.this_option_is_not_support), ShadowToast.getTextOfLatestToast());
		} finally {
			// Disconnecting in finally keeps a live remote link from carrying into later tests.
			RemoteDiaUtils.disconnect();
		}
	}

	@Test
	public void sameViewAgainWithin500msIsAFastClick() {
		// The first click on an ID is never fast, and a repeat 499 ms later is. A different ID is
		// not fast, and ID 2 again 500 ms after its previous call is no longer fast.
		assertFalse(ClickUtils.isFastClick(1));
		ShadowSystemClock.advanceBy(Duration.ofMillis(499));
		assertTrue(ClickUtils.isFastClick(1));
		assertFalse(ClickUtils.isFastClick(2));
		ShadowSystemClock.advanceBy(Duration.ofMillis(500));
		assertFalse(ClickUtils.isFastClick(2));
	}
}
