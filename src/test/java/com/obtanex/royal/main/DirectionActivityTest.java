/*
 * Drives the direction screen through Robolectric and checks the results against the shared App
 * singleton. Each test seeds or reads App state, such as the current store, the current path and
 * recent finds. It then opens a fresh activity with open() and works the two autocomplete fields
 * through type() and pick(). Those helpers pump the main looper until the off-thread suggestion
 * filter has published. Choosing both sides of a route is expected to store the shortest path in
 * App, record both stores as recent finds and finish with RESULT_OK.
 */
package com.obtanex.royal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.obtanex.royal.main.model.StoreModel;
import com.obtanex.royal.main.model.Vertex;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DirectionActivityTest {

    private App app;

    /**
     * Runs before every test, and later assertions expect the state it leaves, for example no
     * current path and no recent finds.
     */
    @Before
    public void startApp() {
        app = App.getInstance();
        app.initialize();
    }

    private DirectionActivity open() {
        // setup() drives the activity through create, start and resume, so its views and adapters
        // exist when the test looks them up.
        return Robolectric.buildActivity(DirectionActivity.class).setup().get();
    }

    /** Types into a field and waits for the background filtering to publish its suggestions. */
    private static List<String> type(AutoCompleteTextView field, String text) throws InterruptedException {
        // The count before typing is the baseline: filtering publishes later, so a change in count
        // is the only sign here that new results arrived.
        int before = field.getAdapter().getCount();
        field.setText(text);
        // Polls at most 100 times with 10 ms sleeps, about one second, idling the main looper each
        // round so the filter's results can post; it stops as soon as the count differs from the
        // baseline.
        for (int i = 0; i < 100 && field.getAdapter().getCount() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            names.add(((StoreModel) field.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Types a store's name and taps the first suggestion of the drop-down. */
    private static void pick(AutoCompleteTextView field, String name) throws InterruptedException {
        type(field, name);
        // The drop-down is shown by hand and the looper idled so its ListView has child rows to
        // click.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup comes from AutoCompleteTextView's private mPopup field, read by reflection;
        // clicking row 0 acts as a user tap on the first suggestion.
        ListView dropDown = ReflectionHelpers.<ListPopupWindow>getField(field, "mPopup").getListView();
        dropDown.performItemClick(dropDown.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typingANameAnAddressOrATagOffersTheMatchingStores() throws Exception {
        AutoCompleteTextView starting = open().findViewById(R.id.actv_starting);

        assertEquals(List.of("Coffee House"), type(starting, "coff"));
        // An address prefix matches every store on that floor, listed in the adapter's order.
        assertEquals(List.of("Fashion Hub", "Phone Shop", "Food Court", "Beauty Bar", "Game Zone"), type(starting, "b2-0"));
        // Upper-case text still finds the store through its tag, so matching is expected to ignore
        // case.
        assertEquals(List.of("Food Court"), type(starting, "PIZZA"));
        assertEquals("Food Court", ((TextView) starting.getAdapter().getView(0, null, null)
                .findViewById(R.id.tv_suggest_name)).getText().toString());
    }

    @Test
    public void storesOnTwoFloorsGiveAPathThroughTheElevator() throws Exception {
        DirectionActivity activity = open();
        pick(activity.findViewById(R.id.actv_starting), "Coffee");
        assertEquals("Coffee House", ((TextView) activity.findViewById(R.id.tv_starting_store)).getText().toString());
        // With only the start chosen, the screen stays open.
        assertFalse(activity.isFinishing());

        pick(activity.findViewById(R.id.actv_destination), "Food Court");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<String> path = new ArrayList<>();
        for (Vertex vertex : app.getCurrentPath()) {
            path.add(vertex.getId());
        }
        // The expected route runs from s1 through v1 to v3, across ve1 and ve2 between the floors,
        // then through v8 to s8.
        assertEquals(List.of("s1", "v1", "v2", "v3", "ve1", "ve2", "v8", "s8"), path);
        // Recent finds hold the destination first, then the start.
        assertEquals(List.of("s8", "s1"), app.getRecentFindStoreIDs());
    }

    @Test
    public void theSameStoreOnBothSidesKeepsTheScreenOpen() throws Exception {
        DirectionActivity activity = open();
        pick(activity.findViewById(R.id.actv_starting), "Toy Land");
        pick(activity.findViewById(R.id.actv_destination), "Toy Land");

        // A route from a store to itself is rejected: the screen stays open, no path is set and no
        // recent find is recorded.
        assertFalse(activity.isFinishing());
        assertNull(app.getCurrentPath());
        assertTrue(app.getRecentFindStoreIDs().isEmpty());
    }

    @Test
    public void recentFindsFillTheSidesWhenTapped() {
        LinearLayout recent = open().findViewById(R.id.ln_recent_find_store);
        // With no recent finds, the container's first child is a TextView with the placeholder
        // message instead of a list.
        assertEquals(app.getContext().getString(R.string.no_recent_find_store_message),
                ((TextView) recent.getChildAt(0)).getText().toString());

        // s2 is added last and is expected at row 0, so the list shows the newest find first; the
        // new activity rebuilds the list from App.
        app.addRecentFindStore("s3");
        app.addRecentFindStore("s2");
        DirectionActivity activity = open();
        ListView list = (ListView) ((LinearLayout) activity.findViewById(R.id.ln_recent_find_store)).getChildAt(0);
        shadowOf(list).performItemClick(0);
        assertEquals("Book Corner", ((TextView) activity.findViewById(R.id.tv_starting_store)).getText().toString());
        // The first tap filled the start; this second tap fills the destination and, with both
        // sides set, ends the screen.
        shadowOf(list).performItemClick(1);

        assertEquals("Sports World", ((TextView) activity.findViewById(R.id.tv_destination_store)).getText().toString());
        assertTrue(activity.isFinishing());
        assertEquals("s2", app.getStartingStore().getId());
    }

    @Test
    public void theStartIsPrefilledFromTheCurrentPathOrTheCurrentStore() {
        app.setCurrentStore("s4");
        DirectionActivity activity = open();
        // A current store (s4) fills the start label and hides its input field, leaving only the
        // destination to type.
        assertEquals("Toy Land", ((TextView) activity.findViewById(R.id.tv_starting_store)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.actv_starting).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actv_destination).getVisibility());

        // A current path takes precedence over the current store, which is still s4 here: the
        // path's ends s2 and s7 fill both sides.
        app.setCurrentPath(app.findShortestPath("s2", "s7"));
        activity = open();
        assertEquals("Book Corner", ((TextView) activity.findViewById(R.id.tv_starting_store)).getText().toString());
        assertEquals("Phone Shop", ((TextView) activity.findViewById(R.id.tv_destination_store)).getText().toString());

        // The cancel button makes the start editable again: the field is shown and the label
        // hidden.
        activity.findViewById(R.id.bt_cancel_starting).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actv_starting).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_starting_store).getVisibility());
    }
}
