/*
 * Shows the favourite stores from the App singleton in a list. Tapping a row opens
 * StoreDetailActivity for that store. Long-pressing a row opens a context menu whose remove item
 * deletes the favourite. Removal updates the App singleton by store id first, then deletes the row
 * from the adapter's own list by position, then tells the list to redraw.
 */
package com.obtanex.royal.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtanex.royal.main.model.StoreModel;
import com.obtanex.royal.main.utils.AppConfig;

import java.util.List;

public class FavouriteActivity extends BackableActivity
{
    private ListView favouriteStoresLV;
    
    /**
     * The suppression silences the lint check on inflating with a null parent; the row inflation
     * below passes the parent.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_favourite_store_list);
        this.favouriteStoresLV = (ListView) findViewById(R.id.lv_stores);

        List<StoreModel> datasource = App.getInstance().getFavouriteStores();
        this.favouriteStoresLV.setAdapter(new FavourStoresAdapter(datasource));
        this.favouriteStoresLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
            {
                // The row object is the StoreModel held by FavourStoresAdapter.
                StoreModel storeModel = (StoreModel) adapterView.getItemAtPosition(pos);
                if (storeModel != null)
                {
                    Intent intent = new Intent(getBaseContext(), StoreDetailActivity.class);
                    // StoreDetailActivity reads the store id from the AppConfig.STORE_ID_KEY extra.
                    intent.putExtra(AppConfig.STORE_ID_KEY, storeModel.getId());
                    startActivity(intent);
                }
            }
        });

        // Without this registration, a long press would never reach onCreateContextMenu.
        registerForContextMenu(this.favouriteStoresLV);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Every long-pressed row gets the same menu; which row was pressed comes later from the
        // item's menu info.
        getMenuInflater().inflate(R.menu.menu_favourite_store_list, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result = false;
        // For a ListView registered above, the menu info is an AdapterContextMenuInfo whose
        // position is the long-pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId())
        {
            case R.id.mn_remove_item:
            {
                FavourStoresAdapter adapter = (FavourStoresAdapter) this.favouriteStoresLV.getAdapter();
                StoreModel targetStore = adapter.getItem(info.position);
                // The store is removed from the App singleton and from the adapter list before
                // notifyDataSetChanged, so the redraw sees the shorter list. The event counts as
                // handled even when the row holds null.
                if (targetStore != null)
                {
                    App.getInstance().removeFavouriteStore(targetStore.getId());
                    adapter.removeItem(info.position);
                    adapter.notifyDataSetChanged();
                }
                result = true;
                break;
            }
            default:
            {
                // Menu items other than remove go to the default handling.
                result = super.onContextItemSelected(item);
                break;
            }
        }

        return result;
    }

    /**
     * Shows each store's name and address. Its list can shrink through removeItem.
     */
    private class FavourStoresAdapter extends BaseAdapter
    {
        private List<StoreModel> datasource;
        public FavourStoresAdapter(List<StoreModel> data)
        {
            this.datasource = data;
        }

        /**
         * Does not notify the list view; the caller must call notifyDataSetChanged afterwards. pos
         * must be a valid index into the list.
         */
        public void removeItem(int pos)
        {
            this.datasource.remove(pos);
        }

        @Override
        public int getCount()
        {
            return datasource.size();
        }

        @Override
        public StoreModel getItem(int pos)
        {
            return datasource.get(pos);
        }

        @Override
        public long getItemId(int pos)
        {
            // The position doubles as the row id, because stores are addressed by position here.
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Inflates only when no recycled view is given. The holder kept in the tag avoids
            // repeated findViewById calls.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_favourite_stores, parent, false);
                holder.mStoreName = (TextView) convertView.findViewById(R.id.tv_favour_store_name);
                holder.mStoreAddress = (TextView) convertView.findViewById(R.id.tv_favour_store_address);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }

            StoreModel store = getItem(pos);
            // A null entry keeps whatever text the recycled view already showed.
            if (store != null)
            {
                holder.mStoreName.setText(store.getName());
                holder.mStoreAddress.setText(store.getAddress());
            }

            return convertView;
        }

        private class ViewHolder
        {
            TextView mStoreName;
            TextView mStoreAddress;
        }
    }
}
