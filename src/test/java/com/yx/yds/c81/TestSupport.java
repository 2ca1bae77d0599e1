/*
 * Helpers shared by the test classes. registerServices makes the three services the home screens
 * bind to reachable through Robolectric's bindService, and await waits for work finished on other
 * threads.
 */
package com.yx.yds.c81;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.uilib.upgrade.UpgradeVehicleService;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What many tests need: the bound services registered, and waiting for work of other threads. */
public class TestSupport {

	/** Robolectric creates no bound service: each one the home screens bind is created here and its binder registered. */
	@SuppressWarnings("unchecked")
	public static Map<Class<?>, Service> registerServices(Application app) {
		Map<Class<?>, Service> services = new HashMap<>();
		// The raw Class array is why unchecked is suppressed. Each service is created, its binder
		// is registered for an intent naming its class, and the instance is returned by class so a
		// test can reach it.
		for (Class<? extends Service> c : new Class[] {DataService.class, AnalyseService.class, UpgradeVehicleService.class}) {
			Intent intent = new Intent(app, c);
			Service service = Robolectric.buildService(c, intent).create().get();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, c), service.onBind(intent));
			services.put(c, service);
		}
		return services;
	}

	/** Runs the main looper until done (replies come from request threads) */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times, 10 ms apart, idling the main looper each time so posted replies
		// run. That gives about five seconds before the final assert fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
