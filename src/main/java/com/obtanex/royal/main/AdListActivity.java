/*
 * Shows the ads from the app's ads manager in a list, one row per ad with its store name and
 * content. onCreate sets the layout, finds the list view and attaches an adapter built around that
 * list of ads. The adapter holds the list reference it is given and reads from it on each call.
 */
package com.obtanex.royal.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtanex.royal.main.model.StoreAd;

import java.util.List;

/**
 * Manages ad list
 */
public class AdListActivity extends BackableActivity {
    private ListView mFavouriteAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ad_list);
        mFavouriteAds = (ListView) findViewById(R.id.lv_favourite_ads);
        // The list from getCurrentAd must not be null, because getCount calls size() on it.
        mFavouriteAds.setAdapter(new FavouriteStoreAdsAdapter(App.getInstance().getAdsManager().getCurrentAd()));
    }

    /**
     * Adapter for holding store ads
     *
     */
    private class FavouriteStoreAdsAdapter extends BaseAdapter {
        private List<StoreAd> datasource;

        public FavouriteStoreAdsAdapter(List<StoreAd> datasource) {
            this.datasource = datasource;
        }

        @Override
        public int getCount() {
            return datasource.size();
        }

        @Override
        public StoreAd getItem(int pos) {
            return datasource.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The row position doubles as the item id, so ids follow list order rather than the
            // ads themselves.
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no row is being recycled, so a new row is inflated and its
            // two text views are cached in a ViewHolder tag, letting recycled rows skip
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_favourite_ads, parent, false);
                holder.content = (TextView) convertView.findViewById(R.id.tv_favourite_ad_content);
                holder.storeName = (TextView) convertView.findViewById(R.id.tv_favourite_ad_store_name);
                convertView.setTag(holder);
            } else {
                // Every recycled row came from the branch above, so its tag is always a
                // ViewHolder.
                holder = (ViewHolder) convertView.getTag();
            }
            StoreAd ad = getItem(pos);
            holder.storeName.setText(ad.getStoreName());
            holder.content.setText(ad.getContent());
            return convertView;
        }

        private class ViewHolder {
            TextView content, storeName;
        }
    }
}
