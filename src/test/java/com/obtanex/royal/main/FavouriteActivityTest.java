/*
 * Checks the favourites screen. It lists the stores App marks as favourite and opens a store's
 * detail screen on a tap. It also drops a favourite through the context menu, and the removal
 * shows in both the list and App.
 */
package com.obtanex.royal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtanex.royal.main.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FavouriteActivityTest {

    @Test
    public void listsTheFavouritesOpensOneAndRemovesOneByLongPress() {
        App app = App.getInstance();
        app.initialize();
        app.addFavouriteStore("s2");
        app.addFavouriteStore("s7");
        FavouriteActivity activity = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_stores);

        // Rows follow the order the favourites were added, so row 1 is s7 with its name and
        // address.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Phone Shop", ((TextView) row.findViewById(R.id.tv_favour_store_name)).getText().toString());
        assertEquals("B2-02", ((TextView) row.findViewById(R.id.tv_favour_store_address)).getText().toString());

        shadowOf(list).performItemClick(1);
        // A tap starts StoreDetailActivity with the row's store id under STORE_ID_KEY.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("s7", intent.getStringExtra(AppConfig.STORE_ID_KEY));

        final ContextMenu.ContextMenuInfo longPressed = new AdapterView.AdapterContextMenuInfo(list.getChildAt(0), 0, 0);
        // Robolectric's menu item carries no menu info, so the override supplies the
        // AdapterContextMenuInfo that a long press on row 0 (s2) would attach.
        RoboMenuItem remove = new RoboMenuItem(R.id.mn_remove_item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return longPressed;
            }
        };
        assertTrue(activity.onContextItemSelected(remove));

        // Removal reaches both the adapter and App.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("s7", ((com.obtanex.royal.main.model.StoreModel) list.getAdapter().getItem(0)).getId());
        assertFalse(app.isFavouriteStore("s2"));

        // The action bar's up button goes back.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
