// Stand-in for the device: the app's start. Robolectric is the app's host here; this launches the manifest's
// launcher activity in it and does the rest of a device's part: lets the splash time pass, opens the screen that
// follows, lets time pass until the version-check alarm that the app armed is due and delivers it, runs the service
// that the alarm's receiver starts and delivers its results. It prints what the user sees and saves the screen to
// target/start.png.
// Run (the map server stand-in running, see README): mvn -q test -Dtest=Start -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtanex.royal.main.App;
import com.obtanex.royal.main.model.StoreAd;
import com.obtanex.royal.main.model.StoreModel;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app from its launch as a device would, printing each screen's title, floor stores and
 * visible texts and saving a PNG, but it does less than a device: it waits a fixed 1.5 seconds for
 * the splash and stops if no activity has started by then, where a device keeps waiting; it fires
 * only the next scheduled alarm, by sending that alarm's PendingIntent itself; and it runs only
 * one started service, calling its intent handler on the test thread, where a device's
 * IntentService handles intents on a worker thread.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        show("Launcher " + activity.getLocalClassName(), activity);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            showDialog();
            return;
        }
        activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show("Then " + activity.getLocalClassName(), activity);

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        if (alarm != null) {
            long wait = Math.max(0, alarm.triggerAtTime - System.currentTimeMillis());
            System.out.println("\n== Time passes until the version-check alarm is due, and it fires");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                System.out.println("Service started: " + service.getComponent().getShortClassName()
                        + " for " + service.getStringExtra("url_key"));
                Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(IntentService.class), service).create().handleIntent();
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (ShadowToast.shownToastCount() > 0) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            showDialog();
            App mallApp = App.getInstance();
            System.out.println("Stores now: " + mallApp.getStoreInventory().getStores().size());
            for (StoreAd ad : mallApp.getAdsManager().getCurrentAd()) {
                System.out.println("Ad now: " + ad.getStoreName() + ": " + ad.getContent());
            }
            show("After the check", activity);
        }
    }

    private static void showDialog() {
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
            System.out.println("Dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()
                    + ": " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    private static void show(String heading, Activity activity) throws Exception {
        System.out.println("\n== " + heading + ": " + activity.getTitle()
                + (activity.getActionBar() != null && activity.getActionBar().getSubtitle() != null
                ? " (" + activity.getActionBar().getSubtitle() + ")" : ""));
        App mallApp = App.getInstance();
        if (mallApp.getActiveLayer() != null && mallApp.getStoreInventory() != null) {
            StringBuilder stores = new StringBuilder("Map of floor " + mallApp.getActiveLayer() + ":");
            for (StoreModel store : mallApp.getStoreInventory().getStoresByLayer(mallApp.getActiveLayer())) {
                stores.append(" [").append(store.getName()).append("]");
            }
            System.out.println(stores);
        }
        printTexts(activity.getWindow().getDecorView());

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
