/*
 * Robolectric tests that drive start-up logging, log upload, progress and tip delivery, and the
 * link-state icon through the services that TestSupport registers before each test. Start-up logs
 * are read back from DiagnosisLogger's pending store, and pending() empties that store after each
 * check so the next activity start is judged alone. Upload runs UploadLogService against a local
 * VendorServer by pointing AppConst.serverUrl at it, and restores the old URL in a finally block.
 * Probe subclasses the home screen to count its device-state refreshes.
 */
package com.yx.corelib.communication;

import static com.yx.yds.c81.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.UIShowData;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.log.UploadLogService;
import com.yx.yds.c81.ATSMainActivity;
import com.yx.yds.c81.TestSupport;
import com.yx.yds.c81.ATSMainNewActivity;
import com.yx.yds.c81.R;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendorserver.VendorServer;

/** Issue 5: start-up logs, their upload, progress and tips, the device link. */
@RunWith(RobolectricTestRunner.class)
public class ServicesLogsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private DataService data;
	private AnalyseService analyse;

	@Before
	public void bind() {
		Map<Class<?>, Service> services = TestSupport.registerServices(app);
		data = (DataService) services.get(DataService.class);
		analyse = (AnalyseService) services.get(AnalyseService.class);
	}

	/**
	 * Binding port 0 makes the OS choose an unused port. The socket is closed on return so the
	 * caller can bind that number itself.
	 */
	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Parses each non-empty line of the pending store as one JSON log, then drops the text it
	 * read, so every later check starts from an empty store.
	 */
	private List<JSONObject> pending() throws Exception {
		List<JSONObject> logs = new ArrayList<>();
		for (String line : DiagnosisLogger.readPending(app).split("\n")) {
			if (!line.isEmpty()) {
				logs.add(new JSONObject(line));
			}
		}
		DiagnosisLogger.dropSent(app, DiagnosisLogger.readPending(app));
		return logs;
	}

	@Test
	public void startUpLogsReachPendingStoreThroughDataService() throws Exception {
		// Location permission plus a GPS last-known fix lets the start-up log carry position as
		// "longitude,latitude", here "116.25,39.5".
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.25);
		fix.setLatitude(39.5);
		LocationManager lm = app.getSystemService(LocationManager.class);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Robolectric.buildActivity(ATSMainActivity.class).setup();
		// the location is worked out off the main thread
		await(() -> !DiagnosisLogger.readPending(app).isEmpty());
		List<JSONObject> logs = pending();
		assertEquals(1000, logs.get(0).getInt("event"));
		assertEquals("116.25,39.5", logs.get(0).getString("position"));
		assertEquals("1003", logs.get(1).getString("event"));
		assertEquals(app.getString(R.string.atscommunication), logs.get(1).getString("title"));

		// Without a fix, position and addrStr are both missing or null, yet the 1003 log still
		// follows.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		Robolectric.buildActivity(ATSMainActivity.class).setup();
		await(() -> !DiagnosisLogger.readPending(app).isEmpty());
		logs = pending();
		assertTrue(logs.get(0).isNull("position") && logs.get(0).isNull("addrStr"));
		assertEquals("1003", logs.get(1).getString("event"));

		// The newer home screen writes only the start-up event, so exactly one log is pending.
		Robolectric.buildActivity(ATSMainNewActivity.class).setup();
		await(() -> !DiagnosisLogger.readPending(app).isEmpty());
		logs = pending();
		assertEquals(1, logs.size());
		assertEquals(1000, logs.get(0).getInt("event"));
	}

	@Test
	public void uploadPostsPendingLogsAndDropsAcceptedOnes() throws Exception {
		File folder = tmp.newFolder();
		int port = freePort();
		// Received logs end up as files under folder/logs, which the assertions below read back.
		VendorServer server = VendorServer.start(port, freePort(), folder);
		String url = AppConst.serverUrl;
		AppConst.serverUrl = "http://127.0.0.1:" + port;
		try {
			DiagnosisLogger.save(app, "{\"event\":1000}");
			upload();
			// An accepted post empties the pending store, and the server keeps the line with its
			// trailing newline in a single file.
			assertEquals("", DiagnosisLogger.readPending(app));
			File[] stored = new File(folder, "logs").listFiles();
			assertEquals(1, stored.length);
			assertEquals("{\"event\":1000}\n", new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8));

			// With the server stopped the post fails, so the newly saved log must stay pending.
			server.stop();
			DiagnosisLogger.save(app, "{\"event\":1001}");
			upload();
			assertEquals("{\"event\":1001}\n", DiagnosisLogger.readPending(app));
		} finally {
			AppConst.serverUrl = url;
		}
	}

	/**
	 * Starts the service once, then polls every 10 ms for up to 500 rounds (about 5 s) until it
	 * stops itself. The final assert fails if it never does.
	 */
	private void upload() throws InterruptedException {
		UploadLogService service = Robolectric.buildService(UploadLogService.class).create().startCommand(0, 1).get();
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(10);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** Counts the home screen's device-state refreshes. */
	public static class Probe extends ATSMainActivity {
		int vdiStates;

		@Override
		public void updateVDIState() {
			vdiStates++;
			super.updateVDIState();
		}
	}

	@Test
	public void progressAndTipsReachAnalyseHandlerAndUiListener() throws Exception {
		// TIP_LINK is written into StrTable.txt under the resource path so its label resolves to
		// 正在连接.
		new File(AppConst.getResPath()).mkdirs();
		Files.write(new File(AppConst.getResPath(), "StrTable.txt").toPath(), "TIP_LINK=正在连接\n".getBytes(StandardCharsets.UTF_8));
		Probe home = Robolectric.buildActivity(Probe.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The baseline absorbs refreshes made during setup. Only the deviceINFO tip adds one
		// refresh; TIP_LINK and progress leave the count alone.
		int states = home.vdiStates;
		data.updateTip("deviceINFO");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(states + 1, home.vdiStates);
		data.updateTip("TIP_LINK");
		data.updateProgress(40);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(states + 1, home.vdiStates);

		// Once a UI listener is set, progress and tip reach it in call order as separate
		// UIShowData items: progress 40 first, then the resolved label.
		List<UIShowData> shown = new ArrayList<>();
		analyse.setUIUpdateListener(shown::add);
		data.updateProgress(40);
		data.updateTip("TIP_LINK");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, shown.get(0).getProgress());
		assertEquals("正在连接", shown.get(1).getLabel());
	}

	@Test
	public void disconnectDropsLinkAndTitleIconFollows() {
		// Status 1 makes the title show the connected icon at setup. Disconnecting resets the
		// status to 0, and the icon changes once the main looper idles.
		YxApplication.getInstance().setmConnectStatus(1);
		ATSMainActivity home = Robolectric.buildActivity(ATSMainActivity.class).setup().get();
		ImageView icon = home.findViewById(2131232642);
		assertEquals(R.drawable.frame_vdi_connected, shadowOf(icon.getDrawable()).getCreatedFromResId());
		data.disconnBlueConnection();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, YxApplication.getInstance().getmConnectStatus());
		assertEquals(R.drawable.frame_vdi_disconnected, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void logsSavedDuringUploadAreKept() {
		// "b" is saved after sent was read, so dropSent removes only "a\n" and leaves "b\n"
		// pending.
		DiagnosisLogger.save(app, "a");
		String sent = DiagnosisLogger.readPending(app);
		DiagnosisLogger.save(app, "b");
		DiagnosisLogger.dropSent(app, sent);
		assertEquals("b\n", DiagnosisLogger.readPending(app));
	}
}
