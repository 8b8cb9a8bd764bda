/*
 * Checks the store detail screen opened for a store id: its text fields and web page, the offline
 * case, and the four actions in its grid. The actions toggle the favourite, set App's current or
 * target store and open the map, or set up a route from the current store. Tests tap actions by
 * grid position through tapAction and read back any opened map with openedMapFor.
 */
package com.obtanex.royal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.obtanex.royal.main.model.StoreModel;
import com.obtanex.royal.main.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreDetailActivityTest {

    /**
     * Positions of the actions in the gv_store_action grid.
     */
    private static final int SHOW_ON_MAP = 0, FAVOURITE = 1, MY_POSITION = 2, DIRECTIONS = 3;

    private App app;

    @Before
    public void startApp() {
        app = App.getInstance();
        app.initialize();
    }

    private StoreDetailActivity open(String storeId) {
        Intent intent = new Intent().putExtra(AppConfig.STORE_ID_KEY, storeId);
        return Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
    }

    private static void tapAction(StoreDetailActivity activity, int action) {
        GridView actions = activity.findViewById(R.id.gv_store_action);
        // Idling before the click lets the grid lay out the child rows that getChildAt needs;
        // idling after runs work the click posts.
        shadowOf(Looper.getMainLooper()).idle();
        actions.performItemClick(actions.getChildAt(action), action, action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(StoreDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The map that an action opened, and the store it was opened for. */
    private static String openedMapFor(StoreDetailActivity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
        // is read once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(AppConfig.STORE_ID_KEY);
    }

    @Test
    public void showsTheStoreAndItsWebPage() {
        StoreDetailActivity activity = open("s2");

        assertEquals("Book Corner", text(activity, R.id.tv_sd_store_name));
        assertEquals("B1-02", text(activity, R.id.tv_sd_store_address));
        assertEquals("0100 000 002", text(activity, R.id.tv_sd_store_tel));
        assertEquals("http://www.mallmap.example/stores/s2",
                shadowOf((WebView) activity.findViewById(R.id.wv_sd_info)).getLastLoadedUrl());
    }

    @Test
    public void offlineTheWebPageIsHiddenAndAToastShows() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the screen treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StoreDetailActivity activity = open("s2");

        assertEquals(View.GONE, activity.findViewById(R.id.wv_sd_info).getVisibility());
        assertEquals(app.getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFavouriteActionTurnsTheHeartAndTheFavouriteOnAndOff() {
        StoreDetailActivity activity = open("s3");
        shadowOf(Looper.getMainLooper()).idle();
        // s3 starts as a non-favourite, shown by the pink heart; each favourite tap flips both the
        // heart and App.
        assertTrue(showsHeart(activity, R.drawable.ic_pink_heart));

        tapAction(activity, FAVOURITE);
        assertTrue(showsHeart(activity, R.drawable.ic_red_heart));
        assertTrue(app.isFavouriteStore("s3"));

        tapAction(activity, FAVOURITE);
        assertTrue(showsHeart(activity, R.drawable.ic_pink_heart));
        assertFalse(app.isFavouriteStore("s3"));
    }

    private static boolean showsHeart(StoreDetailActivity activity, int heart) {
        View image = ((GridView) activity.findViewById(R.id.gv_store_action)).getChildAt(FAVOURITE).findViewById(R.id.img_action);
        // The images are compared pixel by pixel with Bitmap.sameAs, not by drawable identity.
        return ((BitmapDrawable) image.getBackground()).getBitmap()
                .sameAs(((BitmapDrawable) activity.getResources().getDrawable(heart)).getBitmap());
    }

    @Test
    public void myPositionAndShowOnMapOpenTheMapForTheStore() {
        StoreDetailActivity activity = open("s1");
        tapAction(activity, MY_POSITION);
        assertEquals("s1", app.getCurrentStore().getId());
        // My position makes s1 the current store and computes its neighbours, here only s4.
        assertEquals(1, app.getNeighbourStores().size());
        assertEquals("s4", app.getNeighbourStores().get(0).getId());
        assertEquals("s1", openedMapFor(activity));

        activity = open("s6");
        tapAction(activity, SHOW_ON_MAP);
        // Show on map sets the target store rather than the current store.
        assertEquals("s6", app.getTargetStore().getId());
        assertEquals("s6", openedMapFor(activity));
    }

    @Test
    public void directionsNeedACurrentStoreThatIsAnotherStore() {
        StoreDetailActivity activity = open("s1");
        tapAction(activity, DIRECTIONS);
        // Without a current store, the action only shows a toast.
        assertEquals(app.getString(R.string.not_have_current_store), ShadowToast.getTextOfLatestToast());

        app.setCurrentStore("s1");
        tapAction(activity, DIRECTIONS);
        // When the current store is the shown store, a different toast appears and no screen
        // opens.
        assertEquals(app.getString(R.string.is_current_store), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        app.setCurrentStore("s8");
        tapAction(activity, DIRECTIONS);
        // With another current store, s8 becomes the start, the shown store s1 the destination,
        // and the map opens for s1.
        assertEquals("s8", app.getStartingStore().getId());
        assertEquals("s1", app.getDestinatonStore().getId());
        assertEquals("s1", openedMapFor(activity));
    }
}
