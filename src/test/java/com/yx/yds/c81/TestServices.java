package com.yx.yds.c81;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.uilib.upgrade.UpgradeVehicleService;

import org.robolectric.Robolectric;

/** Robolectric creates no bound service: each one the home screens bind is created here and its binder registered. */
public class TestServices {

	@SuppressWarnings("unchecked")
	public static void register(Application app) {
		for (Class<? extends Service> c : new Class[] {DataService.class, AnalyseService.class, UpgradeVehicleService.class}) {
			Intent intent = new Intent(app, c);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, c),
					Robolectric.buildService(c, intent).create().get().onBind(intent));
		}
	}
}
