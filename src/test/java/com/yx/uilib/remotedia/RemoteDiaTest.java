/*
 * Drives a remote diagnosis session through a RemoteRelay, reading and writing the app's protocol
 * lines on the peer socket. Lines have the form "code arg": the app sends "0 0" and "1 0" for
 * RemoteMessage 0 and 1, "52 n" asks the other side to open menu entry n, and "58 n" reports that
 * entry n was opened. setUp writes an eight-entry Menu.xml with its vehicle data, starts the relay
 * on a free port and connects the peer before any test connects the app. RemoteDiaUtils,
 * RemoteMessage and AppConst hold session state statically, so tearDown disconnects the app and
 * restores the relay port.
 */
package com.yx.uilib.remotedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.communication.ServicesLogsTest;
import com.yx.uilib.remotedia.util.RemoteDiaUtils;
import com.yx.yds.c81.ATSMainActivity;
import com.yx.yds.c81.ATSMainNewActivity;
import com.yx.yds.c81.HomeActionsTest;
import com.yx.yds.c81.TestSupport;
import com.yx.yds.c81.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vendorserver.RemoteRelay;

/** Issue 8: the remote session through the relay stand-in; the test plays the peer on a plain socket. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDiaTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private RemoteRelay relay;
	private Socket peer;
	/**
	 * Reads the lines the app sends, as relayed to the peer.
	 */
	private BufferedReader fromApp;

	@Before
	public void setUp() throws Exception {
		TestSupport.registerServices(app);
		// Copies real vehicle files from stubs so that opening an entry has data to parse.
		File vehicle = new File(AppConst.getResPath(), "Vehicle/C81_Engine");
		vehicle.mkdirs();
		for (File f : new File("stubs/data/Vehicle/C81_Engine").listFiles()) {
			Files.copy(f.toPath(), new File(vehicle, f.getName()).toPath());
		}
		// Entries 0 to 6 are named m0 to m6, and entry 7 gets a special name; their captions are
		// E0 to E7, which openedCaption reads back, and all point at the copied vehicle folder.
		StringBuilder menu = new StringBuilder("<menu name=\"root\" caption=\"ROOT\">");
		for (int i = 0; i < 8; i++) {
			menu.append("<menu name=\"" + (i == 7 ? "技师手册" : "m" + i) + "\" caption=\"E" + i
					+ "\" bg_color=\"#102030\" icon=\"x.png\" path=\"Vehicle/C81_Engine\"/>");
		}
		Files.write(new File(AppConst.getResPath(), "Menu.xml").toPath(), (menu + "</menu>").getBytes(StandardCharsets.UTF_8));
		// A free port for each test; the app reads AppConst.relayPort when it connects.
		AppConst.relayPort = ServicesLogsTest.freePort();
		relay = RemoteRelay.start(AppConst.relayPort);
		// the peer joins first, so the relay knows it before the app sends
		peer = new Socket("127.0.0.1", AppConst.relayPort);
		// A missing line fails the test after 5 s instead of blocking readLine forever.
		peer.setSoTimeout(5000);
		fromApp = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
	}

	@After
	public void tearDown() throws Exception {
		// Disconnects the app before the peer and relay close; relayPort is static, so its fixed
		// value is put back for later tests.
		RemoteDiaUtils.disconnect();
		peer.close();
		relay.stop();
		AppConst.relayPort = 18091;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app connects, then the peer joins by asking for entry 2: the app opens it and answers 58. */
	private void join(Activity home) throws Exception {
		// The first relayed line must be "0 0", and control only begins after the peer's 52.
		RemoteDiaUtils.connect(home);
		new RemoteMessage(0).sendMsg();
		assertEquals("0 0", fromApp.readLine());
		assertFalse(RemoteMessage.isControl());
		peerSends("52 2");
		assertEquals("E2", openedCaption(home));
		assertEquals("58 2", fromApp.readLine());
		assertTrue(RemoteMessage.isControl());
	}

	private void peerSends(String line) throws Exception {
		peer.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** The diagnosis menu screen the home screen opened (the entry is parsed in the background). */
	private String openedCaption(Activity home) throws InterruptedException {
		// Polls up to 500 times, with a 10 ms real sleep and a looper idle each time, about 5 s in
		// all, because the screen starts only after background work posts back.
		Intent next = null;
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(10);
			idle();
			next = shadowOf(home).getNextStartedActivity();
		}
		return next.getStringExtra(AppConst.EXTRA_CAPTION);
	}

	private static void tap(GridView grid, int position) {
		// A throwaway cell whose id is position + 1; the row id passed in equals the position.
		View cell = new View(grid.getContext());
		cell.setId(position + 1);
		grid.performItemClick(cell, position, position);
	}

	/**
	 * The first click on the remote button turns remote diagnosis on; the second click, with a
	 * session running, shows the not-supported dialog.
	 */
	@Test
	public void remoteButtonConnectsAndFirstEntryIsOpenedOnBothSides() throws Exception {
		ATSMainNewActivity home = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
		home.findViewById(R.id.ll_remotediagn).performClick();
		assertTrue(AppConst.isRemoteDiagnosis);
		home.findViewById(R.id.ll_remotediagn).performClick();
		assertEquals(home.getString(R.string.this_option_is_not_support), HomeActionsTest.message(ShadowDialog.getLatestDialog()));
		home.findViewById(R.id.ll_ats_item1).performClick();
		// Tile 1 does not open locally: it sends "52 0" and waits in a dialog until the peer's "58
		// 0" opens E0 and closes the dialog.
		assertEquals("52 0", fromApp.readLine());
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		peerSends("58 0");
		assertEquals("E0", openedCaption(home));
		assertFalse(wait.isShowing());
		home.findViewById(R.id.ll_help).performClick();
		assertEquals(home.getString(R.string.this_option_is_not_support), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuHandshakeUnderControl() throws Exception {
		ATSMainActivity home = Robolectric.buildActivity(ATSMainActivity.class).setup().get();
		join(home);
		GridView grid = home.findViewById(R.id.main_gridview);
		// Entry 7 is refused with a toast and nothing is sent, which the next readLine proves by
		// reading "52 1".
		tap(grid, 7);
		assertEquals(home.getString(R.string.esc_cannot_use_ts), ShadowToast.getTextOfLatestToast());
		tap(grid, 1);
		assertEquals("52 1", fromApp.readLine());
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());

		peerSends("58 1");
		assertEquals("E1", openedCaption(home));
		assertFalse(wait.isShowing());
	}

	@Test
	public void menuCommandWithoutAParsedMenuOpensNothing() throws Exception {
		// Without Menu.xml the home screen has no entries, so the peer's "52 2" gives control but
		// opens nothing.
		new File(AppConst.getResPath(), "Menu.xml").delete();
		ATSMainActivity home = Robolectric.buildActivity(ATSMainActivity.class).setup().get();
		RemoteDiaUtils.connect(home);
		new RemoteMessage(0).sendMsg();
		assertEquals("0 0", fromApp.readLine());
		peerSends("52 2");
		TestSupport.await(RemoteMessage::isControl);
		// Idles for about 200 ms to give a wrongly started screen time to show up.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			idle();
		}
		assertNull(shadowOf(home).getNextStartedActivity());
		// Reading "1 0" next shows that no "58" reply went out in between.
		new RemoteMessage(1).sendMsg();
		assertEquals("1 0", fromApp.readLine());
	}

	@Test
	public void backUnderControlAsksToLeaveAndYesDisconnects() throws Exception {
		ATSMainActivity home = Robolectric.buildActivity(ATSMainActivity.class).setup().get();
		join(home);
		// Back under control asks before leaving; answering yes ends both control and remote
		// diagnosis.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(RemoteMessage.isControl() || AppConst.isRemoteDiagnosis);
		home.findViewById(R.id.leftmenu_help).performClick();
		// Help opens normally again once the session has ended.
		assertNotNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void failedConnectEndsTheSession() throws Exception {
		ATSMainActivity home = Robolectric.buildActivity(ATSMainActivity.class).setup().get();
		// The relay is stopped first, so the app's connection fails.
		relay.stop();
		RemoteDiaUtils.connect(home);
		for (int i = 0; i < 500 && AppConst.isRemoteDiagnosis; i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(AppConst.isRemoteDiagnosis || RemoteMessage.isControl());
		assertEquals(home.getString(R.string.network_fail), ShadowToast.getTextOfLatestToast());
	}
}
