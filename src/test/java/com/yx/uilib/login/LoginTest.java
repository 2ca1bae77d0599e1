/*
 * Drives login through LoginActivity against a VendorServer that lists one user, and drives the
 * home screen's chat entry. It checks toasts, the static AppConst.loginUser, the stored user and
 * which screen opens next. Each test gets a new server in setUp, and startServer also points
 * AppConst.serverUrl at that server. LoginStateTest reuses startServer and freePort. The login
 * type extra decides where a successful login leads: 3 to the user-info screen, 1 to the chat
 * MainActivity and 2 to UpgradeVehicleActivity.
 */
package com.yx.uilib.login;

import static com.yx.yds.c81.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.uilib.R;
import com.yx.uilib.app.TitledScreenActivity;
import com.yx.uilib.chat.applib.controller.HXSDKHelper;
import com.yx.uilib.chat.chatui.activity.MainActivity;
import com.yx.uilib.upgrade.UpgradeVehicleActivity;
import com.yx.yds.c81.ATSMainActivity;
import com.yx.yds.c81.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private VendorServer server;

	/** Vendor server stand-in on free ports, with one listed user */
	static VendorServer startServer() throws IOException {
		// Each call makes a new temp directory, so servers never share a users file.
		File dir = Files.createTempDirectory("vs").toFile();
		// As the tests use them, the fields are user id 7, password secret, a display name, a
		// phone number that also logs in, chat id chat7 and chat password chatpw.
		Files.write(new File(dir, "users.txt").toPath(), "7,secret,张三,13800000000,chat7,chatpw\n".getBytes("UTF-8"));
		int port = freePort();
		// serverUrl takes the first port; the server's second argument gets another free port.
		AppConst.serverUrl = "http://127.0.0.1:" + port;
		return VendorServer.start(port, freePort(), dir);
	}

	/**
	 * Binds port 0 so the system picks a free port, then closes the socket and returns the number,
	 * which leaves nothing listening there.
	 */
	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}


	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Before
	public void setUp() throws IOException {
		server = startServer();
		// Cleared after startServer so that no earlier login reaches this test through the static
		// field.
		AppConst.loginUser = null;
		TestSupport.registerServices(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds a new LoginActivity with the type extra, fills both fields and presses the button;
	 * any server reply arrives asynchronously, so callers await it.
	 */
	private LoginActivity login(int type, String user, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("type", type)).setup().get();
		((EditText) a.findViewById(R.id.login_user)).setText(user);
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		a.findViewById(R.id.login_button).performClick();
		return a;
	}

	/**
	 * A successful login finishes the activity; the method then returns the class name of the
	 * screen it started.
	 */
	private String started(LoginActivity a) throws InterruptedException {
		await(a::isFinishing);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void emptyFieldIsRefused() {
		// An empty password is refused at once with a toast, and no user is set.
		login(3, "7", "");
		assertEquals(str(R.string.login_empty_field), ShadowToast.getTextOfLatestToast());
		assertNull(AppConst.loginUser);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity a = login(3, "7", "wrong");
		// The refusal comes from the server, so the toast is awaited; the activity stays open for
		// another attempt.
		await(() -> str(R.string.login_refused).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AppConst.loginUser);
		assertFalse(a.isFinishing());
	}

	@Test
	public void listedUserLogsInAndHomeShowsIt() throws Exception {
		// Home is built before login, to show that it picks up the user later, once the main
		// looper runs.
		ATSMainActivity home = Robolectric.buildActivity(ATSMainActivity.class).setup().get();
		// Logs in by phone number; the stored user still gets id 7.
		LoginActivity a = login(3, "13800000000", "secret");
		await(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(R.string.frame_title_user_info, next.getIntExtra(TitledScreenActivity.EXTRA_TITLE_ID, 0));
		assertEquals("7", AppConst.loginUser.getUSERID());
		// The chat id from the users file is written to the local user table.
		assertEquals("chat7", new UserInfoImpl(a).findAll().get(0).getCHATID());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张三", ((TextView) home.findViewById(R.id.test_user)).getText().toString());
	}

	@Test
	public void goesOnByType() throws Exception {
		assertEquals(MainActivity.class.getName(), started(login(1, "7", "secret")));
		assertTrue(HXSDKHelper.getInstance().isLogined());
		LoginActivity up = login(2, "7", "secret");
		assertEquals(UpgradeVehicleActivity.class.getName(), started(up));
	}

	/**
	 * With a chat id, installs a user carrying it and chatpw; with null, loginUser stays null from
	 * setUp. In both cases it then presses the home screen's chat entry.
	 */
	private ATSMainActivity clickChat(String chatId) {
		if (chatId != null) {
			AppConst.loginUser = new UserInfo();
			AppConst.loginUser.setCHATID(chatId);
			AppConst.loginUser.setCHATPASSWORD("chatpw");
		}
		ATSMainActivity home = Robolectric.buildActivity(ATSMainActivity.class).setup().get();
		home.findViewById(R.id.leftmenu_long).performClick();
		return home;
	}

	@Test
	public void chatEntryLogsInToChatSdk() {
		ATSMainActivity home = clickChat("chat7");
		// A wait dialog shows while the chat SDK logs in and closes once the main looper runs.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wait.isShowing());
		assertTrue(HXSDKHelper.getInstance().isLogined());
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chatSdkFailureClosesDialog() {
		// An empty chat id makes the SDK login fail: the dialog closes and a huanxin_init_error
		// toast shows.
		clickChat("");
		Dialog wait = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wait.isShowing());
		assertEquals(str(R.string.huanxin_init_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chatAlreadyLoggedInLoadsAndOpens() throws IOException {
		// the chat SDK's data on the device: signed in as chat7, a chat with bob and the group g1
		File chat = new File(Environment.getExternalStorageDirectory(), "easemob");
		new File(chat, "chat7/groups").mkdirs();
		Files.write(new File(chat, "session").toPath(), "chat7".getBytes("UTF-8"));
		new File(chat, "chat7/bob").createNewFile();
		new File(chat, "chat7/groups/g1").createNewFile();
		// With a session for chat7 already on the device, the entry opens MainActivity directly;
		// its list shows the contact first and then the group, formatted with login_chat_group.
		Intent intent = shadowOf(clickChat("chat7")).getNextStartedActivity();
		ListView list = (ListView) Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(R.id.login_list);
		assertEquals("bob", list.getAdapter().getItem(0));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_chat_group, "g1"), list.getAdapter().getItem(1));
	}

	@Test
	public void chatLoggedOutOpensLogin() {
		// With no login user, the entry opens LoginActivity with type 1, the chat route.
		Intent intent = shadowOf(clickChat(null)).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("type", 0));
	}
}
