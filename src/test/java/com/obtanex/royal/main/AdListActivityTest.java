package com.obtanex.royal.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdListActivityTest {

    @Before
    public void startApp() {
        App.getInstance().initialize();
    }

    private static String row(int position) {
        ListView list = Robolectric.buildActivity(AdListActivity.class).setup().get().findViewById(R.id.lv_favourite_ads);
        View row = list.getAdapter().getView(position, null, list);
        return list.getAdapter().getCount() + ":" + ((TextView) row.findViewById(R.id.tv_favourite_ad_store_name)).getText()
                + ":" + ((TextView) row.findViewById(R.id.tv_favourite_ad_content)).getText();
    }

    @Test
    public void listsTheCurrentAdsWithStoreNameAndContent() {
        App.getInstance().onUpdateAdsData("[{\"StoreName\":\"Toy Land\",\"Content\":\"Puzzles\",\"Priority\":\"1\"},"
                + "{\"StoreName\":\"Shoe Box\",\"Content\":\"Boots\",\"Priority\":\"0\"},"
                + "{\"Content\":\"An ad with no store\",\"Priority\":\"1\"}]");
        assertEquals("1:Toy Land:Puzzles", row(0));
    }

    @Test
    public void withNoAdsDataTheDefaultAdShows() {
        assertEquals("1:Mall Map - www.mallmap.example:Tel: 0000000000 Email: contact@mallmap.example", row(0));
    }
}
