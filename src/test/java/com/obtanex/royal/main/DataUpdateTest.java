package com.obtanex.royal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obtanex.royal.main.event.OnUpdatedAdsData;
import com.obtanex.royal.main.event.OnUpdatedMapData;
import com.obtanex.royal.main.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The version check against the map server's stand-in (stubs/MapServer.java serving stubs/data), reached
 * through the JVM's proxy setting as the app's fixed hosts are.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private App app;
    private ActivityController<MapActivity> map;

    public static class Events {
        public final List<Object> received = new ArrayList<>();

        public void onEvent(OnUpdatedMapData event) {
            received.add(event);
        }

        public void onEvent(OnUpdatedAdsData event) {
            received.add(event);
        }
    }

    @Before
    public void startServerAndApp() throws Exception {
        server = (HttpServer) Class.forName("MapServer").getMethod("start", int.class, String.class).invoke(null, 0, "stubs/data");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        app = App.getInstance();
        app.initialize();
        map = Robolectric.buildActivity(MapActivity.class).setup();
    }

    @After
    public void stopServer() {
        map.pause();
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The device's part: the armed alarm fires, and the service that the receiver starts runs. */
    private void fireAlarm() throws Exception {
        shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fireAlarmAndRunService() throws Exception {
        fireAlarm();
        Intent service = shadowOf(application).getNextStartedService();
        if (service != null) {
            Robolectric.buildIntentService(VersionCheckingService.class, service).create().handleIntent();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void equalVersionsStartTheServiceWithTheMetadataUrl() throws Exception {
        fireAlarm();

        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(VersionCheckingService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://maps.example/test/metadata.rmp", service.getStringExtra(AppConfig.URL_KEY));
    }

    @Test
    public void newMapAndAdsDataArriveOnceAndAreAnnounced() throws Exception {
        Events events = new Events();
        App.getEventBus().register(events);
        fireAlarmAndRunService();
        App.getEventBus().unregister(events);

        assertEquals("Tea Garden", app.getStoreInventory().getStoreById("s11").getName());
        assertEquals(1, app.getStoreInventory().findStores("tea garden").size());
        assertEquals(application.getString(R.string.map_update_success), ShadowToast.getTextOfLatestToast());
        assertTrue(events.received.get(0) instanceof OnUpdatedMapData);
        assertTrue(events.received.get(1) instanceof OnUpdatedAdsData);
        assertEquals("1.1", app.getPreferences("DataVersion"));

        assertTrue(FileHandler.readFile(application, AppConfig.ADS_FILE_NAME).contains("Two cakes for the price of one"));
        assertEquals(2, app.getAdsManager().getCurrentAd().size());
        assertEquals("1.1", app.getPreferences("AdVersion"));

        // Nothing new on the next check: no download, no toast.
        fireAlarmAndRunService();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aStoreThatFailsToParseIsLeftOutAndTheOthersAreKept() {
        app.onUpdateMapData("[{\"StoreID\":\"s12\",\"Name\":\"Kiosk\",\"Layer\":\"B1\",\"Category\":\"Food\",\"Address\":\"B1-12\"},"
                + "{\"StoreID\":\"s13\",\"Name\":\"Florist\",\"Layer\":\"B1\",\"Category\":\"Gifts\",\"Address\":\"B1-13\","
                + "\"CenterPointStr\":\"300,300\"}]");

        assertNull(app.getStoreInventory().getStoreById("s12"));
        assertEquals("Florist", app.getStoreInventory().getStoreById("s13").getName());
    }

    @Test
    public void appVersionChangeShowsTheUpgradeDialogAndUpdatesNothingElse() throws Exception {
        app.savePreferences("DeviceVersion", "0.9");
        app.savePreferences("ServerVersion", "0.9");
        fireAlarmAndRunService();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("1.0", app.getPreferences("ServerVersion"));
        assertNull(app.getStoreInventory().getStoreById("s11"));
        assertEquals("1.0", app.getPreferences("AdVersion"));

        // The versions differ now, so the next alarm shows the dialog without asking the server.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        fireAlarm();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(application).getNextStartedService());
    }

    @Test
    public void unreachableServerChangesNothing() throws Exception {
        server.stop(0);
        fireAlarmAndRunService();

        assertEquals(10, app.getStoreInventory().getStores().size());
        assertEquals("1.0", app.getPreferences("DataVersion"));
        assertEquals("", FileHandler.readFile(application, AppConfig.ADS_FILE_NAME));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void upgradeOpensTheStorePageAndLaterActivitiesFinish() {
        app.showForceUpgradeDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent storePage = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, storePage.getAction());
        assertTrue(storePage.getDataString().startsWith("market://details?id="));
        assertTrue(map.get().isFinishing());

        assertTrue(Robolectric.buildActivity(FavouriteActivity.class).setup().get().isFinishing());
    }
}
