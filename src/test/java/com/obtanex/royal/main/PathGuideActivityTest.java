/*
 * Checks the path guide screen built from App's current path. It shows one row per step of the
 * route. A tap on a row that lists stores makes them App's pass stores and closes the screen with
 * RESULT_OK, and with no path the screen closes at once.
 */
package com.obtanex.royal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathGuideActivityTest {

    private App app;

    @Before
    public void startApp() {
        app = App.getInstance();
        app.initialize();
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Hidden text views count as empty, so a row's text is what a user would see.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void aCrossFloorPathGivesOneRowPerStep() {
        app.setCurrentPath(app.findShortestPath("s1", "s8"));
        ListView list = Robolectric.buildActivity(PathGuideActivity.class).setup().get().findViewById(R.id.lv_path_guide);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tv_guide) + "|" + text(row, R.id.tv_extra_info));
        }
        // Each entry is guide|extra: the first and last rows show From and To with the store, and
        // walking rows list the stores passed, comma-joined when there are several.
        assertEquals(List.of("From|Coffee House", "|Store Toy Land", "|Store Book Corner, Store Shoe Box",
                "|Store Sports World", "Take the elevator|", "Leave the elevator|", "To|Food Court"), rows);
    }

    @Test
    public void tappingARowWithStoresMarksThemAsPassStores() {
        app.setCurrentPath(app.findShortestPath("s1", "s8"));
        PathGuideActivity activity = Robolectric.buildActivity(PathGuideActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_path_guide);

        // Row 4, the elevator step, lists no stores, so tapping it leaves the screen open.
        shadowOf(list).performItemClick(4);
        assertFalse(activity.isFinishing());

        shadowOf(list).performItemClick(2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Pass stores keep the row's order: Book Corner first, then Shoe Box.
        assertEquals("s2", app.getPassStores().get(0).getId());
        assertEquals("s5", app.getPassStores().get(1).getId());
    }

    @Test
    public void withNoPathTheScreenCloses() {
        assertTrue(Robolectric.buildActivity(PathGuideActivity.class).setup().get().isFinishing());
    }
}
