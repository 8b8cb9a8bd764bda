/*
 * Covers app start-up. The splash screen waits, then loads the store data, records the device
 * version, schedules an alarm and opens the map. When the saved device and server versions differ,
 * it shows a force-update dialog instead and loads nothing. A separate test checks how crash
 * reporting is installed.
 */
package com.obtanex.royal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportingInteractionMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void splashWaitsThenInitializesTheAppAndOpensTheMap() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Nothing has started at 1400 ms; the map starts within the next 100 ms, so the splash
        // waits up to 1500 ms in total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(application).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MapActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, App.getInstance().getStoreInventory().getStores().size());
        assertEquals("Coffee House", App.getInstance().getStoreInventory().getStoreById("s1").getName());
        assertEquals("1.0", App.getInstance().getPreferences("DeviceVersion"));
        // Start-up leaves an alarm scheduled with AlarmManager.
        assertNotNull(shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void crashReportsAreSetUpAsTheAnnotationSays() {
        // ACRA installs its ErrorReporter as the default uncaught-exception handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
        assertEquals(ReportingInteractionMode.DIALOG, ACRA.getConfig().mode());
        assertEquals("crash-reports@company.example", ACRA.getConfig().mailTo());
    }

    @Test
    public void differingVersionsShowTheUpgradeDialogInsteadOfTheMap() {
        // The versions are saved before the splash runs, since the check reads them during
        // start-up.
        App.getInstance().savePreferences("DeviceVersion", "1.0");
        App.getInstance().savePreferences("ServerVersion", "1.1");

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(application.getString(R.string.msg_force_update),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(application).getNextStartedActivity());
        // The store inventory stays unloaded when the upgrade dialog blocks start-up.
        assertNull(App.getInstance().getStoreInventory());
    }
}
