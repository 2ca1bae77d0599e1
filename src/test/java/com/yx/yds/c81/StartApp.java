/*
 * Runs the app's launcher activities on Robolectric with the setup a device would give.
 * VendorServer listens on the ports taken from AppConst, the files under stubs/data are copied
 * into the resource path, and every service declared in the manifest is created with its binder
 * registered. Services started by the activities are run in rounds. For each launcher activity it
 * prints the visible text tree and any dialog still showing, then destroys the activity before the
 * next one. It asserts nothing, and the server is stopped in finally even if a step throws.
 */
package com.yx.yds.c81;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yx.corelib.common.AppConst;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vendorserver.VendorServer;

/**
 * Not a test: the README's start command. Robolectric is the host: it loads the manifest, and this
 * class does what a device would do around it (start the vendor server stand-in, copy the sample
 * resources, create the bound services, run the started ones) and prints what each launcher
 * activity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The server port is the one in serverUrl, so the app's requests reach it unchanged.
		VendorServer server = VendorServer.start(new URL(AppConst.serverUrl).getPort(), AppConst.relayPort, new File("target/vendor-server"));
		copyTree(new File("stubs/data").toPath(), new File(AppConst.getResPath()).toPath());
		try {
			PackageManager pm = app.getPackageManager();
			// Every service the manifest declares is created once, and only those whose onBind
			// returns a binder are registered for bindService.
			for (ServiceInfo si : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
				Class<? extends Service> cls = Class.forName(si.name).asSubclass(Service.class);
				Intent intent = new Intent(app, cls);
				Service service = Robolectric.buildService(cls, intent).create().get();
				IBinder binder = service.onBind(intent);
				if (binder != null) {
					shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
				}
			}
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
				Class<? extends android.app.Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(android.app.Activity.class);
				ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(cls).setup();
				// Started services run after setup because the activity may start them while it is
				// being created.
				runStartedServices(app);
				System.out.println("=== " + cls.getSimpleName() + " ===");
				dump(controller.get().getWindow().getDecorView(), "");
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing()) {
					System.out.println("--- dialog ---");
					dump(dialog.getWindow().getDecorView(), "");
					// Dismissing the dialog keeps it from being printed again as the latest dialog
					// of the next activity.
					dialog.dismiss();
				}
				// Runs the pause, stop and destroy callbacks before the next launcher activity is
				// set up.
				controller.pause().stop().destroy();
			}
		} finally {
			server.stop();
		}
	}

	private static void runStartedServices(Application app) throws Exception {
		// Runs twenty rounds. Each drains the started-service queue, creating each service and
		// delivering its start command, then sleeps 100 ms and idles the main looper. This lets
		// background work post back and start more services, for about two seconds in all.
		for (int round = 0; round < 20; round++) {
			Intent si;
			while ((si = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> cls = Class.forName(si.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(cls, si).create().startCommand(0, 1);
			}
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void dump(View v, String indent) {
		// Hidden views and everything under them are skipped.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Adapter views print their cells from getView, one indented block per item, so every
		// entry shows whether or not it is laid out.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> av = (AdapterView<?>) v;
			for (int i = 0; i < av.getAdapter().getCount(); i++) {
				System.out.println(indent + "[cell " + i + "]");
				dump(av.getAdapter().getView(i, null, (ViewGroup) av), indent + "  ");
			}
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), indent);
			}
		}
	}

	private static void copyTree(Path from, Path to) throws Exception {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				// Files.walk lists a directory before its contents, so folders exist before files
				// are copied in. REPLACE_EXISTING lets repeated runs overwrite.
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
