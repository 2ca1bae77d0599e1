/*
 * Drives both home activities, ATSMainActivity and ATSMainNewActivity, by clicking views, pressing
 * back and answering dialogs. After each action it checks which intent was started, which dialog
 * or toast appeared, and which static or stored state changed. The static helpers at the top are
 * shared by the tests: start builds a fully set-up activity, click returns the next started
 * intent, and press answers a dialog and then drains the main looper. The activities read static
 * AppConst fields, so each test sets what it needs, and reset clears the login user and the
 * recording flag afterwards.
 */
package com.yx.yds.c81;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.SpUtils;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.app.TitledScreenActivity;
import com.yx.uilib.app.TwoDimensionCodeActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.login.LoginActivity;
import com.yx.uilib.upgrade.UpgradeVehicleActivity;
import com.yx.uilib.utils.SoundPlayUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the buttons, dialogs and texts of both home screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Robolectric does not run services: register the bound ones as a device would. */
	@Before
	public void setUp() {
		TestSupport.registerServices(app());
	}

	/**
	 * AppConst fields are static and outlive one activity, so a login or a recording flag left by
	 * one test would change the branches the next test takes.
	 */
	@After
	public void reset() {
		AppConst.loginUser = null;
		AppConst.isRecording = false;
	}

	/**
	 * setup() runs create, start, post-create and resume and makes the window visible. The
	 * returned activity has therefore bound its views and listeners, and any dialog it shows on
	 * start is already the latest dialog.
	 */
	public static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/**
	 * Returns the next intent on the application's started-activity queue, or null when the click
	 * started nothing. The queue is consumed, so an intent left unread by an earlier step would be
	 * returned here instead.
	 */
	public static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(app()).getNextStartedActivity();
	}

	/**
	 * Runs the tasks already posted to the main looper, such as broadcast deliveries and work a
	 * dialog button posts.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Works only for AlertDialog; the cast throws ClassCastException on any other dialog.
	 */
	public static String message(Dialog d) {
		return shadowOf((AlertDialog) d).getMessage().toString();
	}

	public static void press(Dialog d, int button) {
		((AlertDialog) d).getButton(button).performClick();
		// Idling lets the click's posted follow-up, such as the next dialog, run before the caller
		// inspects state.
		idle();
	}

	/**
	 * TitledScreenActivity hosts many screens, so the class name alone does not identify one and
	 * the title id extra does. A missing extra reads as 0 and fails the comparison.
	 */
	private static void assertTitled(int title, Intent i) {
		assertEquals(TitledScreenActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(title, i.getIntExtra(TitledScreenActivity.EXTRA_TITLE_ID, 0));
	}

	private static void assertOpens(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	@Test
	public void gridButtonsOpenTheirScreens() {
		ATSMainActivity a = start(ATSMainActivity.class);
		// Each pair is a view id and the title id the titled screen must receive. For example,
		// leftmenu_set must open TitledScreenActivity with frame_title_settings.
		int[][] cases = { { R.id.leftmenu_system, R.string.frame_title_recent },
				{ R.id.leftmenu_historydata, R.string.frame_title_data_manager },
				{ R.id.leftmenu_query, R.string.frame_title_web_query },
				{ R.id.online_upgrade, R.string.frame_title_software_upgrade },
				{ R.id.leftmenu_set, R.string.frame_title_settings },
				{ R.id.leftmenu_user, R.string.frame_title_user_info },
				{ R.id.leftmenu_help, R.string.frame_title_help } };
		for (int[] c : cases) {
			assertTitled(c[1], click(a, c[0]));
		}
		// With no logged-in user, the user button leads to login with type 3 instead of the
		// user-info screen.
		Intent login = click(a, R.id.user_info);
		assertOpens(LoginActivity.class, login);
		assertEquals(3, login.getIntExtra("type", 0));
		// Any non-null loginUser counts as logged in here; reset clears it after the test.
		AppConst.loginUser = new UserInfo();
		assertTitled(R.string.frame_title_user_info, click(a, R.id.user_info));
		// The call URI is exactly the connect_number string parsed as it is, with nothing added.
		Intent dial = click(a, R.id.main_dial_text);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals(Uri.parse(a.getString(R.string.connect_number)), dial.getData());

		offline();
		// Offline, the web query starts nothing and shows not_connected_net_work as a toast
		// instead.
		assertNull(click(a, R.id.leftmenu_query));
		assertEquals(a.getString(R.string.not_connected_net_work), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tileButtonsOpenTheirScreens() throws Exception {
		ATSMainNewActivity a = start(ATSMainNewActivity.class);
		// The bottom tiles open the same titled screens as the grid's left menu, one title id per
		// tile.
		assertTitled(R.string.frame_title_data_manager, click(a, R.id.ll_datamanager));
		assertTitled(R.string.frame_title_rescue, click(a, R.id.ll_rescue));
		assertTitled(R.string.frame_title_settings, click(a, R.id.ll_settings));
		assertTitled(R.string.frame_title_user_info, click(a, R.id.ll_userinfo));
		assertTitled(R.string.frame_title_help, click(a, R.id.ll_help));
		// no Menu.xml: the menu tiles open nothing
		assertNull(click(a, R.id.rl_ats_item2));
		// This screen dials online_tel, not the grid's connect_number.
		Intent dial = click(a, R.id.main_dial_text);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals(Uri.parse(a.getString(R.string.online_tel)), dial.getData());

		// 最近诊断系统 opens from a worker thread
		a.findViewById(R.id.rl_ats_item8).performClick();
		// The click returns before the activity starts, so the queue is polled every 10 ms for up
		// to 200 tries, about two seconds. If it is still null after the loop, assertTitled
		// throws.
		Intent recent = null;
		for (int i = 0; i < 200 && recent == null; i++) {
			Thread.sleep(10);
			recent = shadowOf(app()).getNextStartedActivity();
		}
		assertTitled(R.string.frame_title_recent, recent);

		// the first banner page opens the two-dimension code with its explanation
		ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.view_pager_content)).getChildAt(0);
		// The ViewPager is the first child of view_pager_content, and its first child is taken as
		// the first banner page without scrolling.
		pager.getChildAt(0).performClick();
		Intent code = shadowOf(app()).getNextStartedActivity();
		assertOpens(TwoDimensionCodeActivity.class, code);
		// Building the code screen from the captured intent checks that the intent carries the
		// explanation through to frame_qr_explain.
		TwoDimensionCodeActivity shown = Robolectric.buildActivity(TwoDimensionCodeActivity.class, code).setup().get();
		assertEquals(a.getString(R.string.yx_main_upgrade_diagnose_explain),
				((TextView) shown.findViewById(R.id.frame_qr_explain)).getText().toString());
	}

	@Test
	public void oneKeyUpgradeAndCjOnlineCheckNetworkLoginAndVdi() {
		ATSMainNewActivity a = start(ATSMainNewActivity.class);
		// Without login, one-key upgrade goes to login with type 2, unlike the user button's 3.
		Intent login = click(a, R.id.rl_ats_item7);
		assertOpens(LoginActivity.class, login);
		assertEquals(2, login.getIntExtra("type", 0));
		AppConst.loginUser = new UserInfo();
		// Once logged in, the same tile opens the vehicle upgrade activity and marks the source
		// with clickupgrade=fromUpgradeOnline.
		Intent upgrade = click(a, R.id.rl_ats_item7);
		assertOpens(UpgradeVehicleActivity.class, upgrade);
		assertEquals("fromUpgradeOnline", upgrade.getStringExtra("clickupgrade"));

		// Without a bound VDI, the cj-online tile starts nothing and asks the user to bind first
		// in an alert dialog.
		assertNull(click(a, R.id.rl_ats_item9));
		assertEquals(a.getString(R.string.bindvdi_first), message(ShadowDialog.getLatestDialog()));
		// isVdiBound is read at click time, so setting it is enough for the next click to pass.
		AppConst.isVdiBound = true;
		assertTitled(R.string.frame_title_cj_online, click(a, R.id.rl_ats_item9));

		offline();
		// Offline, both tiles start nothing even though the user is logged in and a VDI is bound.
		// Each shows one network_fail toast, which is why the toast count for the whole test is 2.
		assertNull(click(a, R.id.rl_ats_item9));
		assertNull(click(a, R.id.rl_ats_item7));
		assertEquals(a.getString(R.string.network_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void backOnGridAsksToExitAndCancelCloses() {
		ATSMainActivity a = start(ATSMainActivity.class);
		// onKeyDown returns true because the back key is consumed and turned into the exit
		// question rather than a finish.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.remote_logout), message(exit));
		// Cancelling closes only the dialog; the activity is not finishing.
		press(exit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void backOnTilesPlaysSoundThenTipThenExitQuestion() throws Exception {
		ATSMainNewActivity a = start(ATSMainNewActivity.class);
		// init creates the static soundPool, so reading the private field gives the pool the
		// activity plays on. clearPlayed drops earlier plays so only this back press counts.
		SoundPlayUtils.init(app());
		Field f = SoundPlayUtils.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		shadowOf((SoundPool) f.get(null)).clearPlayed();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// Back on the tiles plays frame_exit_tip first and shows dlg_exit_tip. The exit question
		// comes only after that tip is confirmed.
		assertTrue(shadowOf((SoundPool) f.get(null)).wasResourcePlayed(R.raw.frame_exit_tip));
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.dlg_exit_tip), message(tip));
		press(tip, DialogInterface.BUTTON_POSITIVE);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(2131624349), message(exit));
		press(exit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());

		// While recording, back shows plese_stop_recorder instead, and confirming it turns
		// recording off.
		AppConst.isRecording = true;
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Dialog recorder = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.plese_stop_recorder), message(recorder));
		press(recorder, DialogInterface.BUTTON_POSITIVE);
		assertFalse(AppConst.isRecording);
	}

	/** Confirms the exit question; System.exit, the last step, is refused so the test can look at the rest. */
	private static void confirmExit(Dialog exit) {
		((YxApplication) app()).setmConnectStatus(1);
		// The previous manager is kept so that finally can put it back even if the press fails.
		SecurityManager none = System.getSecurityManager();
		// checkExit turns System.exit into a SecurityException thrown out of performClick, so the
		// test JVM keeps running. checkPermission is empty so every other check passes, including
		// the restore below.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			public void checkPermission(Permission p) {
			}
		});
		try {
			press(exit, DialogInterface.BUTTON_POSITIVE);
			// fail throws AssertionError, which the catch below does not take, so a confirm that
			// never reaches System.exit fails the test.
			fail("System.exit not reached");
		} catch (SecurityException reachedExit) {
		} finally {
			System.setSecurityManager(none);
		}
		// After the posted work runs, the connect status set to 1 above must read 0, which shows
		// the exit dropped the link.
		idle();
		assertEquals(0, ((YxApplication) app()).getmConnectStatus());
	}

	@Test
	public void confirmedExitLogsDropsLinkStoresExitTimeAndFinishes() throws Exception {
		ATSMainActivity grid = start(ATSMainActivity.class);
		// popupExitWindow opens the exit question directly, without a key event.
		grid.popupExitWindow();
		confirmExit(ShadowDialog.getLatestDialog());
		assertTrue(grid.isFinishing());
		// The exit's log entry with event 1001 appears asynchronously, so the pending log is
		// polled until it shows up.
		TestSupport.await(() -> DiagnosisLogger.readPending(app()).contains("\"event\":1001"));

		// the tile page's exit stops its menu manager, which a parsed Menu.xml creates
		new File(AppConst.getResPath()).mkdirs();
		Files.copy(new File("stubs/data/Menu.xml").toPath(), new File(AppConst.getResPath(), "Menu.xml").toPath());
		// KEY_EXIT_TIME holds text in the yyyy-MM-dd HH:mm:ss form, the same form used for the
		// current time below.
		String longAgo = "2000-01-01 00:00:00";
		SpUtils.putString(app(), SpUtils.KEY_EXIT_TIME, longAgo);
		ATSMainNewActivity tiles = start(ATSMainNewActivity.class);
		tiles.popupExitWindow();
		confirmExit(ShadowDialog.getLatestDialog());
		assertTrue(tiles.isFinishing());
		// past the legal time the stored exit time is kept, so the expiry stays
		assertEquals(longAgo, SpUtils.getString(app(), SpUtils.KEY_EXIT_TIME, null));
		SpUtils.putString(app(), SpUtils.KEY_EXIT_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// Drops what readPending returned, so the await below has to find a 1001 entry from this
		// third exit.
		DiagnosisLogger.dropSent(app(), DiagnosisLogger.readPending(app()));
		tiles = start(ATSMainNewActivity.class);
		// A second open activity shows that a confirmed exit finishes every activity, not only the
		// home screen.
		Activity other = start(TitledScreenActivity.class);
		tiles.popupExitWindow();
		confirmExit(ShadowDialog.getLatestDialog());
		assertTrue(tiles.isFinishing() && other.isFinishing());
		TestSupport.await(() -> DiagnosisLogger.readPending(app()).contains("\"event\":1001"));
		// With a recent exit time, the exit writes a new one, so the stored value no longer equals
		// the old one.
		assertFalse(longAgo.equals(SpUtils.getString(app(), SpUtils.KEY_EXIT_TIME, null)));
	}

	@Test
	public void bluetoothQuestionOnlyWhenLoggedInWithoutDevice() {
		// The latest dialog is captured first. assertSame then passes only when no dialog was
		// shown since, which is how the test checks for no new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		start(ATSMainNewActivity.class);
		assertSame(before, ShadowDialog.getLatestDialog());
		// Logged in with connect status 1, no dialog appears; logged in with status 0, the
		// configuration question appears.
		AppConst.loginUser = new UserInfo();
		YxApplication.getInstance().setmConnectStatus(1);
		start(ATSMainActivity.class);
		assertSame(before, ShadowDialog.getLatestDialog());

		YxApplication.getInstance().setmConnectStatus(0);
		ATSMainActivity a = start(ATSMainActivity.class);
		Dialog config = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.service_config), message(config));
		// Confirming the question opens the bluetooth titled screen.
		press(config, DialogInterface.BUTTON_POSITIVE);
		Intent bt = shadowOf(app()).getNextStartedActivity();
		assertTitled(R.string.frame_title_bluetooth, bt);
		assertEquals(10003, bt.getIntExtra("main_type", 0));

		ATSMainNewActivity b = start(ATSMainNewActivity.class);
		config = ShadowDialog.getLatestDialog();
		assertEquals(b.getString(R.string.no_blue_config_tip), message(config));
		// A USB connection plus the connect-state broadcast counts as a device, so the tip is
		// dismissed once idle delivers the broadcast.
		YxApplication.getInstance().setUsbConn(true);
		app().sendBroadcast(new Intent(AppConst.ACTION_CONNECT_STATE));
		idle();
		assertFalse(config.isShowing());
	}

	@Test
	public void userNameFollowsStoredUser() {
		ATSMainActivity a = start(ATSMainActivity.class);
		TextView name = a.findViewById(R.id.test_user);
		// With no stored user, the label keeps the test_user string.
		assertEquals(a.getString(R.string.test_user), name.getText().toString());
		UserInfo u = new UserInfo();
		u.setTELPHONE("13800000000");
		new UserInfoImpl(a).save(u);
		// The changeUserInfo broadcast makes the screen reload the stored user. With only a phone
		// number set, the phone number is shown.
		a.sendBroadcast(new Intent("com.jpt.changeUserInfo"));
		idle();
		assertEquals("13800000000", name.getText().toString());
		// Once a nickname is set, it is shown in place of the phone number.
		u.setNICKNAME("Li");
		new UserInfoImpl(a).save(u);
		a.sendBroadcast(new Intent("com.jpt.changeUserInfo"));
		idle();
		assertEquals("Li", name.getText().toString());
	}

	@Test
	public void updateTimeVersionAndLowStorage() {
		ATSMainNewActivity a = start(ATSMainNewActivity.class);
		TextView time = a.findViewById(R.id.atsmian_update_time);
		// No update time is stored yet, so the time label is hidden while the version label shows
		// 1.0.0.
		assertEquals(View.GONE, time.getVisibility());
		assertEquals("1.0.0", ((TextView) a.findViewById(R.id.atsmian_update_version)).getText().toString());
		SpUtils.putString(a, SpUtils.KEY_UPDATE_TIME, "2024-05-06 07:08:09");
		// The changeupdatetime broadcast re-reads KEY_UPDATE_TIME and shows the stored text
		// unchanged.
		a.sendBroadcast(new Intent("com.jpt.changeupdatetime"));
		idle();
		assertEquals(View.VISIBLE, time.getVisibility());
		assertEquals("2024-05-06 07:08:09", time.getText().toString());
		// With storage on the default root there is no dialog, or none still showing.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		// a storage folder that is not there has no free space
		AppConst.setRootPath(new File("target/no-storage").getAbsolutePath());
		// The storage check runs on start, so a new activity is built after the root path changes.
		a = start(ATSMainNewActivity.class);
		assertEquals(a.getString(R.string.frame_low_storage), message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void legalAreaTipFollowsBoundVdis() {
		// With no bound rows there is no tip and isVdiBound stays false. A single row binds a VDI
		// and shows its area.
		assertNull(legalTip());
		assertFalse(AppConst.isVdiBound);
		assertEquals(area("Beijing"), legalTip("Beijing"));
		assertTrue(AppConst.isVdiBound);
		assertEquals(area("A"), legalTip("A", "", "A"));
		// Two different areas, A and B, hide the tip.
		assertNull(legalTip("A", "B"));

		ATSMainNewActivity a = start(ATSMainNewActivity.class);
		TextView tip = a.findViewById(R.id.legal_areas_tip);
		BindVDIInfo vdi = new BindVDIInfo();
		vdi.setLEGALAREA("C");
		// onVdiConnected replaces the tip with the connected VDI's area, and null hides the tip.
		a.onVdiConnected(vdi);
		assertEquals(area("C"), tip.getText().toString());
		a.onVdiConnected(null);
		assertEquals(View.GONE, tip.getVisibility());
	}

	private static String area(String area) {
		// The tip string carries the literal placeholder LEGALAREA; for example, area("C") is that
		// string with C in its place.
		return app().getString(R.string.illegal_areas_tip).replace("LEGALAREA", area);
	}

	private static String legalTip(String... areas) {
		// Deleting the database first means each call sees only its own rows. The rows are written
		// and the dao closed before the activity starts and reads them.
		app().deleteDatabase("bindvdi.db");
		VDIDaoImpl dao = new VDIDaoImpl(app());
		for (int i = 0; i < areas.length; i++) {
			dao.getWritableDatabase().execSQL("INSERT INTO bindvdi (serial, legalarea) VALUES (?, ?)", new Object[] {"S" + i, areas[i]});
		}
		dao.closeDB();
		TextView tip = start(ATSMainNewActivity.class).findViewById(R.id.legal_areas_tip);
		// A hidden tip reads as null, so callers compare against null for "no tip".
		return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : null;
	}
}
