/*
 * Opens the help screen and checks its five pager pages. Pages 1, 2 and 4 replace a "###" marker
 * in their text with one inline icon. Page 2 splits a single string at ";" into an intro and a
 * body, and page 3 holds a six-row legend list. page() reads the pager field, so the test must set
 * that field before calling it.
 */
package com.obtanex.royal.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    private ViewPager pager;

    /**
     * Moving to the page and idling lets pending fragment work run; instantiateItem then returns
     * the fragment for that position, and finishUpdate completes the adapter's transaction before
     * the view is read.
     */
    private View page(int position) {
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        PagerAdapter adapter = pager.getAdapter();
        Fragment fragment = (Fragment) adapter.instantiateItem(pager, position);
        adapter.finishUpdate(pager);
        return fragment.getView();
    }

    /** The icon stands where the text had "###". */
    private static void assertIconInPlaceOfMarker(View page, int textView, String text) {
        Spanned shown = (Spanned) ((TextView) page.findViewById(textView)).getText();
        ImageSpan[] icons = shown.getSpans(0, shown.length(), ImageSpan.class);
        // Exactly one icon is expected, covering the three marker characters: a marker at index 5
        // gives a span from 5 to 8.
        assertEquals(1, icons.length);
        assertEquals(text.indexOf("###"), shown.getSpanStart(icons[0]));
        assertEquals(text.indexOf("###") + 3, shown.getSpanEnd(icons[0]));
    }

    @Test
    public void fivePagesWithIndicatorIconsAndLegend() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        pager = activity.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());

        assertIconInPlaceOfMarker(page(1), R.id.tv_content, activity.getString(R.string.help_map_intro));
        // The search page's string holds two parts joined by ";": the intro text and the body
        // containing the marker.
        String[] search = activity.getString(R.string.help_map_search).split(";");
        View searchPage = page(2);
        assertEquals(search[0], ((TextView) searchPage.findViewById(R.id.tv_intro)).getText().toString());
        assertIconInPlaceOfMarker(searchPage, R.id.tv_content, search[1]);
        assertEquals(6, ((ListView) page(3).findViewById(R.id.lv_presentation)).getAdapter().getCount());
        assertIconInPlaceOfMarker(page(4), R.id.tv_intro, activity.getString(R.string.help_map_favourite));

        CirclePageIndicator indicator = activity.findViewById(R.id.indicator);
        // Going back from page 4 to 0 through the indicator shows that it moves the pager.
        indicator.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
    }
}
