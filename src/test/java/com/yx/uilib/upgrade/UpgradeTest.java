/*
 * Tests the diagnosis-package upgrade flow. UpgradeVehicleService compares records in the
 * VersionManagerHelper database with the packages a VendorServer offers, downloads newer ones,
 * unpacks zips into staging directories and broadcasts install prompts that the home and upgrade
 * screens show. save writes records and serve offers packages from a temp folder. check runs one
 * service pass and returns the arg1 reported to its handler. Records print as "product/type
 * current>new", and the waiting list (getUnzipCmpData) holds packages not yet installed. serverUrl
 * is static, so it is captured at construction and restored after each test.
 */
package com.yx.uilib.upgrade;

import static com.yx.yds.c81.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.SpUtils;
import com.yx.corelib.core.AppActivityManager;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.uilib.R;
import com.yx.uilib.systemsetting.register.RegisterNewAct;
import com.yx.uilib.upgrade.engine.UnzipDiagnosisResUtils;
import com.yx.yds.c81.ATSMainActivity;
import com.yx.yds.c81.ATSMainNewActivity;
import com.yx.yds.c81.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vendorserver.VendorServer;

/** Issue 6: download, install prompts and install of diagnosis packages. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private final VersionManagerHelper db = VersionManagerHelper.getVersionManagerHelper(app);
	private UpgradeVehicleService service;
	private VendorServer server;
	/**
	 * Read when the test object is built, before setUp changes it, so tearDown can restore it.
	 */
	private final String serverUrl = AppConst.serverUrl;

	@Before
	public void setUp() {
		// Clears activities tracked from earlier tests, so only this test's screens are in the
		// manager.
		AppActivityManager.getInstance().finishAllActivities();
		// Until serve runs, requests go to this address and check reports -1, as the
		// mandatory-package test shows.
		AppConst.serverUrl = "http://127.0.0.1:9";
		// registerServices returns the registered services keyed by class; the tests drive the
		// upgrade service directly.
		service = (UpgradeVehicleService) TestSupport.registerServices(app).get(UpgradeVehicleService.class);
	}

	@After
	public void tearDown() {
		AppConst.serverUrl = serverUrl;
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void downloadsNewerPackagesUnzipsAndAsksToInstall() throws Exception {
		// Product 20001, type 1, installed at 1.0 and not waiting.
		save("20001", 1, "1.0", "1.0", null, false);
		// File names follow product_type_version; serve builds each one as a zip, the apk names
		// included.
		serve("20001_1_1.0.zip", "20001_1_2.0.zip", "20002_1_1.5.zip", "10001_0_1.1.0.apk", "10001_0_1.0.0.apk");
		// Three downloads: 20001 at 2.0 (its 1.0 zip is not newer), the new product 20002 at 1.5,
		// and the app at 1.1.0, the higher of its two versions.
		assertEquals(3, check());
		File apk = new File(AppConst.rootPath + "/DownLoad/1.1.0_0_ATS.apk");
		assertTrue(apk.isFile());
		for (String p : new String[] { "20001", "20002" }) {
			assertTrue(new File(UnzipDiagnosisResUtils.getStagingDir(p), "Vehicle/" + p + "/Main.xml").isFile());
		}
		// Products that were not installed before have an empty current version.
		assertEquals("[10001/0 >1.1.0, 20001/1 1.0>2.0, 20002/1 >1.5]", records(db.getAllResData()));
		// The waiting list holds the zips first and then the app.
		assertEquals("[20001/1 1.0>2.0, 20002/1 >1.5, 10001/0 >1.1.0]", records(db.getUnzipCmpData()));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(UpgradeVehicleService.ACTION_SHOW_INSTALL, sent.get(sent.size() - 1).getAction());

		// With the apk deleted, a second pass still reports 0: the app is not fetched again and no
		// broadcast goes out.
		apk.delete();
		int count = sent.size();
		assertEquals(0, check());
		assertFalse(apk.exists());
		assertEquals(count, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void mandatoryPackageAsksToInstallAtOnceAndServerDownIsAFailure() throws Exception {
		// With the server unreachable, check reports -1 and the pass is not marked complete.
		assertEquals(-1, check());
		assertFalse(db.isCompletedOver());
		// The _must suffix marks a mandatory package, which leads to ACTION_MUST_SHOW_INSTALL
		// instead.
		serve("20001_1_2.0_must.zip");
		assertEquals(1, check());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(UpgradeVehicleService.ACTION_MUST_SHOW_INSTALL, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void mainScreenDropsInstalledAppAndOffersWaitingPackagesAfterTwoSeconds() throws Exception {
		// Two waiting records: the app at 1.0.0 with its file on disk, and 20001 going from 1.0 to
		// 2.0.
		File apk = new File(AppConst.rootPath + "/DownLoad/1.0.0_0_ATS.apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		save("10001", 0, "", "1.0.0", apk.getPath(), true);
		save("20001", 1, "1.0", "2.0", null, true);
		Robolectric.buildActivity(ATSMainActivity.class).setup();
		assertNull(installDialog());
		// After two simulated seconds the home screen deletes the app file, drops the app from the
		// waiting list and offers 20001.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(apk.exists());
		assertEquals("[20001/1 1.0>2.0]", records(db.getUnzipCmpData()));
		assertNotNull(installDialog());
	}

	@Test
	public void newScreenChecksWhenServiceConnectsAndFetchesWhenNothingWaits() throws Exception {
		// The app record has current equal to new and is marked waiting; afterwards the waiting
		// list holds only the newly fetched 20001.
		save("10001", 0, "1.0.0", "1.0.0", null, true);
		serve("20001_1_2.0.zip");
		Robolectric.buildActivity(ATSMainNewActivity.class).setup();
		await(() -> installDialog() != null);
		assertEquals("[20001/1 >2.0]", records(db.getUnzipCmpData()));
	}

	@Test
	public void installFromDialogMovesFilesUpdatesRecordsAndHandsAppToInstaller() throws Exception {
		// The staged file's content "new" shows later that it reached the resource path.
		File staged = new File(UnzipDiagnosisResUtils.getStagingDir("20001"), "Vehicle/A/Main.xml");
		staged.getParentFile().mkdirs();
		Files.write(staged.toPath(), "new".getBytes());
		save("20001", 1, "1.0", "2.0", AppConst.rootPath + "/DownLoad/20001_1_2.0.zip", true);
		save("10001", 0, "", "1.1.0", AppConst.rootPath + "/DownLoad/1.1.0_0_ATS.apk", true);
		// the package brings a new Menu.xml, which the home screen loads after the install
		Files.write(new File(UnzipDiagnosisResUtils.getStagingDir("20001"), "Menu.xml").toPath(),
				"<menu name=\"root\"><menu name=\"a\" caption=\"A\" bg_color=\"#102030\" icon=\"a.png\" path=\"Vehicle/A\"/></menu>".getBytes());
		ATSMainActivity home = Robolectric.buildActivity(ATSMainActivity.class).setup().get();
		// Waits for the delayed prompt, then accepts it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		installDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("new", new String(Files.readAllBytes(new File(AppConst.getResPath(), "Vehicle/A/Main.xml").toPath())));
		assertFalse(UnzipDiagnosisResUtils.getStagingDir("20001").exists());
		// After the install, both records have current equal to new, and only the app stays
		// waiting, handed to the system installer.
		assertEquals("[10001/0 1.1.0>1.1.0, 20001/1 2.0>2.0]", records(db.getAllResData()));
		assertEquals("[10001/0 1.1.0>1.1.0]", records(db.getUnzipCmpData()));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith("/DownLoad/1.1.0_0_ATS.apk"));
		// The update time is stored in the form yyyy-MM-dd HH:mm:ss.
		assertTrue(SpUtils.getString(app, SpUtils.KEY_UPDATE_TIME, "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(actions().contains("com.jpt.oneupgradesuccess"));
		// The grid now shows the single entry of the staged Menu.xml.
		assertEquals(1, ((GridView) home.findViewById(R.id.main_gridview)).getAdapter().getCount());
	}

	@Test
	public void mustInstallCannotBeCancelledAndPromptsStayBehindUpgradeAndRegister() throws Exception {
		ATSMainNewActivity tiles = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
		// The mandatory prompt has no cancel button, and back does not close it.
		send(UpgradeVehicleService.ACTION_MUST_SHOW_INSTALL);
		AlertDialog dialog = installDialog();
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		// the install brought a Menu.xml: the tiles show its entries
		new File(AppConst.getResPath()).mkdirs();
		Files.copy(new File("stubs/data/Menu.xml").toPath(), new File(AppConst.getResPath(), "Menu.xml").toPath());
		// The success broadcast closes the prompt and reloads the tiles from the copied Menu.xml.
		send("com.jpt.oneupgradesuccess");
		assertNull(installDialog());
		assertEquals("MENU_ENGINE", ((TextView) tiles.findViewById(R.id.tv_ats_item1)).getText().toString());

		// With the upgrade screen in front, exactly one prompt must show.
		Robolectric.buildActivity(UpgradeVehicleActivity.class).setup();
		send(UpgradeVehicleService.ACTION_SHOW_INSTALL);
		// the upgrade screen's own prompt alone
		assertEquals(1, installDialogs().size());
		installDialog().dismiss();
		// With the register screen in front, even the mandatory prompt is held back.
		Robolectric.buildActivity(RegisterNewAct.class).setup();
		send(UpgradeVehicleService.ACTION_MUST_SHOW_INSTALL);
		assertNull(installDialog());
	}

	@Test
	public void upgradeScreenListsRecordsAndChecksWhenOpenedFromOneKeyUpgrade() throws Exception {
		save("20001", 1, "1.0", "1.0", null, false);
		serve("20001_1_2.0.zip");
		ListView plain = Robolectric.buildActivity(UpgradeVehicleActivity.class).setup().get().findViewById(R.id.upgrade_list);
		// Opened without the extra, the screen lists the record as stored.
		assertEquals("20001: 1.0 → 1.0", plain.getAdapter().getItem(0));
		// The clickupgrade extra makes the screen run a check; its list updates when 20001 at 2.0
		// arrives.
		Intent intent = new Intent(app, UpgradeVehicleActivity.class).putExtra("clickupgrade", "fromUpgradeOnline");
		ListView list = Robolectric.buildActivity(UpgradeVehicleActivity.class, intent).setup().get().findViewById(R.id.upgrade_list);
		await(() -> "20001: 1.0 → 2.0".equals(list.getAdapter().getItem(0)));
		// the upgrade screen in front offers the install, and lists what is installed
		installDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("20001: 2.0 → 2.0", list.getAdapter().getItem(0));
	}

	/**
	 * Writes one record with the given product, type, versions and file path; waiting also puts it
	 * on the waiting list.
	 */
	private void save(String product, int type, String current, String version, String file, boolean waiting) {
		DiagnosisBean bean = new DiagnosisBean();
		bean.setProduct(product);
		bean.setType(type);
		bean.setCurrentVersion(current);
		bean.setNewVersion(version);
		bean.setFile(file);
		db.saveResData(bean);
		if (waiting) {
			db.addUnzipCmpInfo(product, type);
		}
	}

	/** Server stand-in holding these packages; each is a zip with Vehicle/PRODUCT/Main.xml. */
	private void serve(String... names) throws Exception {
		// newFolder fails if the folder already exists, so serve can run at most once per test.
		File dir = tmp.newFolder("upgrade");
		for (String name : names) {
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, name)))) {
				// The product is the text before the first underscore; for example
				// "20001_1_2.0.zip" holds Vehicle/20001/Main.xml.
				zip.putNextEntry(new ZipEntry("Vehicle/" + name.split("_")[0] + "/Main.xml"));
				zip.write("<main/>".getBytes());
			}
		}
		int port, relayPort;
		// Both sockets are open at the same time so the two ports differ; both close before
		// VendorServer binds them.
		try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
			port = a.getLocalPort();
			relayPort = b.getLocalPort();
		}
		// The server is given the temp root, which is the parent of the "upgrade" folder.
		server = VendorServer.start(port, relayPort, tmp.getRoot());
		AppConst.serverUrl = "http://127.0.0.1:" + port;
	}

	/** getServiceData; returns what the service reports to its handler. */
	private int check() throws Exception {
		// MIN_VALUE marks that no reply has come yet; the handler is set before getServiceData so
		// the reply is not missed.
		int[] result = { Integer.MIN_VALUE };
		service.setActivityHandler(new Handler(Looper.getMainLooper(), m -> {
			result[0] = m.arg1;
			return true;
		}));
		service.getServiceData();
		await(() -> result[0] != Integer.MIN_VALUE);
		return result[0];
	}


	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		// Runs the receivers on the main looper before the caller checks dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> actions() {
		List<String> list = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			list.add(i.getAction());
		}
		return list;
	}

	/** The install prompts that are showing. */
	private List<AlertDialog> installDialogs() {
		// Matches prompts by their message, normal or mandatory, and counts only those still
		// showing.
		List<String> texts = Arrays.asList(app.getString(R.string.upgrade_install_msg), app.getString(R.string.upgrade_must_install_msg));
		List<AlertDialog> shown = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof AlertDialog && texts.contains(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				shown.add((AlertDialog) d);
			}
		}
		return shown;
	}

	/** The first install prompt that is showing, or null. */
	private AlertDialog installDialog() {
		List<AlertDialog> shown = installDialogs();
		return shown.isEmpty() ? null : shown.get(0);
	}

	/**
	 * For example, product 20001, type 1, current 1.0 and new 2.0 give "20001/1 1.0>2.0"; an empty
	 * current version leaves nothing before the '>'.
	 */
	private static String records(List<DiagnosisBean> beans) {
		List<String> list = new ArrayList<>();
		for (DiagnosisBean b : beans) {
			list.add(b.getProduct() + "/" + b.getType() + " " + b.getCurrentVersion() + ">" + b.getNewVersion());
		}
		return list.toString();
	}
}
