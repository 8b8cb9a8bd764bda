/*
 * Exercises the map screen. Taps in floor-image coordinates open store details, and the floor
 * button swaps the active layer. Results from the direction and path-guide screens choose which
 * floor is shown, the ad banner pages through ads, and drawing colours follow the legend. Tests
 * change the shared App singleton directly and read the screen or App back. Each test gets a fresh
 * activity from openMap, and leaveMap detaches it from the static event bus.
 */
package com.obtanex.royal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obtanex.royal.main.event.OnUpdatedAdsData;
import com.obtanex.royal.main.model.StoreModel;
import com.obtanex.royal.main.utils.AppConfig;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    private App app;
    private ActivityController<MapActivity> controller;
    private MapActivity map;
    private View mapView;

    @Before
    public void openMap() {
        app = App.getInstance();
        // The active layer is cleared before initialize so each test starts on the default floor,
        // which the tap tests expect to be B1.
        app.setActiveLayer(null);
        app.initialize();
        controller = Robolectric.buildActivity(MapActivity.class).setup();
        map = controller.get();
        mapView = ((FrameLayout) map.findViewById(R.id.fl_map)).getChildAt(0);
    }

    @After
    public void leaveMap() {
        // The bus is static, so the activity is unregistered to keep it from receiving posts made
        // in later tests.
        App.getEventBus().unregister(map);
    }

    /** Taps the map at a point of the floor image's coordinates, as the view scales them. */
    static void tapMap(View mapView, float x, float y) {
        // The 600 by 400 floor image is fitted into the view by the smaller ratio: a 1200 by 600
        // view gives min(2, 1.5) = 1.5, so (120, 110) becomes (180, 165) in pixels.
        float scale = Math.min(mapView.getWidth() / 600f, mapView.getHeight() / 400f);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * scale, y * scale, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x * scale, y * scale, 0));
    }

    private Intent nextStarted() {
        return shadowOf(map).getNextStartedActivity();
    }

    @Test
    public void tapOnAStoreOpensItsDetails() {
        tapMap(mapView, 120, 110);

        Intent intent = nextStarted();
        assertEquals(StoreDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("s1", intent.getStringExtra(AppConfig.STORE_ID_KEY));

        // This point hits no store, so nothing is started.
        tapMap(mapView, 210, 110);
        assertEquals(null, nextStarted());
    }

    @Test
    public void floorButtonShowsTheOtherFloor() {
        map.findViewById(R.id.bt_layer).performClick();
        assertEquals(StoreModel.B2_LAYER, app.getActiveLayer());
        assertEquals(StoreModel.B2_LAYER, map.getActionBar().getSubtitle());

        tapMap(mapView, 120, 110);
        // The same point on B2 belongs to s6.
        assertEquals("s6", nextStarted().getStringExtra(AppConfig.STORE_ID_KEY));

        map.findViewById(R.id.bt_layer).performClick();
        assertEquals(StoreModel.B1_LAYER, app.getActiveLayer());
    }

    /** Opens a screen from the menu for a result, and returns that result, as the screen would. */
    private void resultFrom(int menuItem, int resultCode) {
        shadowOf(map).clickMenuItem(menuItem);
        // Answers the intent the menu item started with the given code, as if that screen had
        // finished.
        shadowOf(map).receiveResult(nextStarted(), resultCode, null);
    }

    @Test
    public void resultsShowTheFloorOfThePathOrOfThePassStores() {
        app.setPassStores(Collections.singletonList(app.getStoreInventory().getStoreById("s1")));
        app.setCurrentPath(app.findShortestPath("s8", "s1"));
        // With both a path and pass stores set, OK from directions shows B2 for the path from s8
        // and clears the pass stores.
        resultFrom(R.id.mn_direction, Activity.RESULT_OK);
        assertEquals(StoreModel.B2_LAYER, app.getActiveLayer());
        assertFalse(app.hasPassStores());

        app.setPassStores(Collections.singletonList(app.getStoreInventory().getStoreById("s2")));
        resultFrom(R.id.mn_path_guide, Activity.RESULT_OK);
        assertEquals(StoreModel.B1_LAYER, app.getActiveLayer());

        app.setCurrentPath(app.findShortestPath("s8", "s1"));
        // A cancelled result leaves the floor unchanged even with a path set.
        resultFrom(R.id.mn_direction, Activity.RESULT_CANCELED);
        assertEquals(StoreModel.B1_LAYER, app.getActiveLayer());
    }

    @Test
    public void openedForAStoreShowsItsFloor() {
        Intent intent = new Intent().putExtra(AppConfig.STORE_ID_KEY, "s9");
        Robolectric.buildActivity(MapActivity.class, intent).setup().pause();
        assertEquals(StoreModel.B2_LAYER, app.getActiveLayer());
    }

    @Test
    public void bannerHasOnePagePerCurrentAdAndTurns() {
        ViewPager pager = (ViewPager) map.findViewById(R.id.vp_ads);
        // Before any ad data arrives, the banner has one page.
        assertEquals(1, pager.getAdapter().getCount());

        app.getAdsManager().update("[{\"StoreName\":\"Toy Land\",\"Content\":\"a\",\"Priority\":\"1\"},"
                + "{\"StoreName\":\"Shoe Box\",\"Content\":\"b\",\"Priority\":\"1\"}]");
        // Posting OnUpdatedAdsData and idling lets the subscribed activity rebuild the banner with
        // one page per ad.
        App.getEventBus().post(new OnUpdatedAdsData(app.getAdsManager().getCurrentAd()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());

        // Each AD_INTERVAL turns one page, and after the last page it wraps back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.AD_INTERVAL));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.AD_INTERVAL));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void storesAreDrawnInTheLegendColours() {
        app.setCurrentStore("s1");
        app.addFavouriteStore("s2");
        map.findViewById(R.id.bt_favourite).performClick();
        assertTrue(app.isShowFavouriteStores());

        // Points are in floor-image units: s1's point shows the current colour, s2's the favourite
        // colour, (70, 250) a neighbour of s1 and (430, 70) a plain store.
        assertDrawnColours(new int[][] {{70, 70, R.color.current_store_color}, {250, 70, R.color.favourite_stores_color},
                {70, 250, R.color.neighbour_store_color}, {430, 70, R.color.store_color}});

        app.setCurrentPath(app.findShortestPath("s2", "s5"));
        app.setPassStores(Collections.singletonList(app.getStoreInventory().getStoreById("s3")));
        // At s2's point the path colour is expected where the favourite colour was before; the
        // path's other end and the pass store s3 are also checked.
        assertDrawnColours(new int[][] {{250, 70, R.color.path_color}, {250, 250, R.color.path_color},
                {430, 70, R.color.pass_store_color}});
    }

    /** Each {x, y, colour}: the colour drawn at that point of the floor image's coordinates. */
    private void assertDrawnColours(int[][] expected) {
        // The view is drawn into an ARGB bitmap of its own size, and the pixel at each scaled,
        // truncated point is compared with the colour resource.
        Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        float scale = Math.min(mapView.getWidth() / 600f, mapView.getHeight() / 400f);
        for (int[] point : expected) {
            assertEquals(map.getResources().getColor(point[2]), bitmap.getPixel((int) (point[0] * scale), (int) (point[1] * scale)));
        }
    }

    @Test
    public void favouriteChangeRedrawsTheMapAndLeavingSavesIt() {
        // The flag is cleared first so only the favourite change can set it.
        shadowOf(mapView).clearWasInvalidated();
        app.addFavouriteStore("s3");
        assertTrue(shadowOf(mapView).wasInvalidated());

        controller.pause();
        // Pausing writes the favourites to FAVOURITE_FILE_NAME; with one favourite, the file holds
        // just its id.
        assertEquals("s3", FileHandler.readFile(map, AppConfig.FAVOURITE_FILE_NAME));
    }

    @Test
    public void menuOpensEveryOtherScreen() {
        Object[][] items = {{R.id.mn_favourite, FavouriteActivity.class}, {R.id.mn_ads, AdListActivity.class}, {R.id.mn_help, HelpActivity.class}};
        for (Object[] item : items) {
            shadowOf(map).clickMenuItem((Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), nextStarted().getComponent().getClassName());
        }
    }
}
