/*
 * Lets the user choose a starting store and a destination store, either by typing into two
 * autocomplete fields or by tapping an entry in a list of recently found stores. Every pick goes
 * through selectStartingStore or selectDestinationStore. These record the store, remember it as
 * the last pick, and swap the input field for a name label with a cancel button. Each user pick
 * then calls check(). Once both stores are set and their ids differ, check() asks the App
 * singleton for the shortest path, stores it, updates the recent list and reports RESULT_OK.
 * Fields pre-filled when the screen opens do not call check().
 */
package com.obtanex.royal.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtanex.royal.main.adapter.StoreFilterAdapter;
import com.obtanex.royal.main.model.StoreModel;
import com.obtanex.royal.main.model.Vertex;
import com.obtanex.royal.main.utils.AppConfig;

import java.util.List;

public class DirectionActivity extends BackableActivity
{
    /**
     * Set by both select methods; check() uses it to decide which of the two stores goes into the
     * recent list last.
     */
    private StoreModel lastPickedStore;
    private StoreModel startingStore;
    private StoreModel destinationStore;

    private AutoCompleteTextView startingActv;
    private AutoCompleteTextView destinationActv;
    private TextView             startingStoreTv;
    private TextView             destinationTv;
    private ImageButton          cancelStartingBt;
    private ImageButton          cancelDestinaionBt;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_direction);

        this.startingActv = (AutoCompleteTextView) findViewById(R.id.actv_starting);
        this.destinationActv = (AutoCompleteTextView) findViewById(R.id.actv_destination);
        this.startingStoreTv = (TextView) findViewById(R.id.tv_starting_store);
        this.destinationTv = (TextView) findViewById(R.id.tv_destination_store);
        this.cancelStartingBt = (ImageButton) findViewById(R.id.bt_cancel_starting);
        this.cancelDestinaionBt = (ImageButton) findViewById(R.id.bt_cancel_destination);

        // Both sides start in choosing mode: the autocomplete field is visible and the label and
        // cancel button are gone.
        enableChoosingStartingStore(true);
        enableChoosingDestinationStore(true);

        this.cancelStartingBt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The field is made visible before requestFocus, because a view that is GONE
                // cannot take focus. The focus matters later: RecentStoreAdapter.onItemClick uses
                // it to decide which side a tapped recent store fills. Setting startingStore to
                // null keeps check() idle until a new starting store is picked.
                enableChoosingStartingStore(true);
                startingStore = null;
                startingActv.setText(null);
                startingActv.requestFocus();
                startingStoreTv.setText(null);
            }
        });

        this.cancelDestinaionBt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                enableChoosingDestinationStore(true);
                destinationStore = null;
                destinationActv.setText(null);
                destinationActv.requestFocus();
                destinationTv.setText(null);
            }
        });

        // One adapter instance serves both fields, so both suggest from the same store list.
        StoreFilterAdapter storeAdapter = new StoreFilterAdapter(this, android.R.layout.simple_dropdown_item_1line);
        this.startingActv.setAdapter(storeAdapter);
        this.destinationActv.setAdapter(storeAdapter);


        this.startingActv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // check() runs after every pick, so the screen reports its result as soon as the
                // second valid store is chosen.
                selectStartingStore((StoreModel) parent.getItemAtPosition(position));
                check();
            }
        });

        this.destinationActv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                selectDestinationStore((StoreModel) parent.getItemAtPosition(position));
                check();
            }
        });

        // Auto enter infomation for user if available
        if (App.getInstance().hasCurrentPath())
        {
            // An existing path restores both ends. Otherwise only the current store, if there is
            // one, becomes the start and the destination is left open. check() is not called here,
            // so a pre-filled pair does not close the screen by itself.
            selectStartingStore(App.getInstance().getStartingStore());
            selectDestinationStore(App.getInstance().getDestinatonStore());
        }
        else if (App.getInstance().getCurrentStore() != null)
        {
            selectStartingStore(App.getInstance().getCurrentStore());
        }

        // Recent find store list
        List<StoreModel> recentFindStores = App.getInstance().getRecentFindStores();
        LinearLayout     recentFindStoreLL = (LinearLayout) findViewById(R.id.ln_recent_find_store);
        View appendView;
        // With no recent stores, a padded message takes the list's place. Otherwise a ListView is
        // used, and its adapter also serves as its click listener.
        if (recentFindStores.isEmpty())
        {
            TextView msgTV = new TextView(this);
            msgTV.setText(getString(R.string.no_recent_find_store_message));
            int padding = (int) getResources().getDimension(R.dimen.default_margin);
            msgTV.setPadding(0, padding, 0, padding);
            appendView = msgTV;
        }
        else
        {
            ListView recentFindStoreLV = new ListView(this);
            RecentStoreAdapter adapter = new RecentStoreAdapter(recentFindStores);
            recentFindStoreLV.setAdapter(adapter);
            recentFindStoreLV.setOnItemClickListener(adapter);
            appendView = recentFindStoreLV;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = (int) getResources().getDimension(R.dimen.default_margin);
        // Margins go on the left, right and bottom only, so the appended view sits directly under
        // whatever precedes it in the layout.
        layoutParams.setMargins(margin, 0, margin, margin);
        recentFindStoreLL.addView(appendView, layoutParams);
    }

    /**
     * Does nothing until both stores are set and have different ids. Choosing the same store for
     * both sides leaves the user on the screen. lastPickedStore cannot be null here, because both
     * stores can only be set through the select methods, which also set it.
     */
    private void check()
    {
        if ((this.startingStore != null) && (this.destinationStore != null))
        {
            if (!this.startingStore.getId().equals(this.destinationStore.getId()))    // check for valid starting and destination
            {
                List<Vertex> vertexes = App.getInstance().findShortestPath(this.startingStore.getId(), this.destinationStore.getId());
                App.getInstance().setCurrentPath(vertexes);

                // Add to recent find store list
                if (lastPickedStore.equals(startingStore))
                {
                    App.getInstance().addRecentFindStore(destinationStore.getId());
                }
                else
                {
                    App.getInstance().addRecentFindStore(startingStore.getId());
                }
                App.getInstance().addRecentFindStore(lastPickedStore.getId());

                // No data is attached; the caller reads the new path from the App singleton, where
                // setCurrentPath put it.
                returnResult(RESULT_OK, null);
            }
        }
    }

    /**
     * storeModel must not be null because its name is read at once. It overwrites any earlier
     * starting pick and hides the input field.
     */
    private void selectStartingStore(@NonNull StoreModel storeModel)
    {
        this.startingStore = storeModel;
        this.lastPickedStore = storeModel;
        enableChoosingStartingStore(false);
        this.startingStoreTv.setText(this.startingStore.getName());
    }

    private void selectDestinationStore(@NonNull StoreModel storeModel)
    {
        this.destinationStore = storeModel;
        this.lastPickedStore = storeModel;
        enableChoosingDestinationStore(false);
        this.destinationTv.setText(this.destinationStore.getName());
    }

    /**
     * true shows the input field and hides the label and cancel button; false does the reverse, so
     * exactly one of field and label is visible.
     */
    private void enableChoosingStartingStore(boolean enable)
    {
        this.startingActv.setVisibility(enable ? View.VISIBLE : View.GONE);
        this.startingStoreTv.setVisibility(enable ? View.GONE : View.VISIBLE);
        this.cancelStartingBt.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    private void enableChoosingDestinationStore(boolean enable)
    {
        this.destinationActv.setVisibility(enable ? View.VISIBLE : View.GONE);
        this.destinationTv.setVisibility(enable ? View.GONE : View.VISIBLE);
        this.cancelDestinaionBt.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    /**
     * Backs the recent-store ListView and also handles its taps. A tap fills one side and then
     * calls check().
     */
    private class RecentStoreAdapter extends BaseAdapter implements ListView.OnItemClickListener
    {
        List<StoreModel> datasource;

        public RecentStoreAdapter(@NonNull List<StoreModel> datasource)
        {
            this.datasource = datasource;
        }

        @Override
        public int getCount()
        {
            // Shows at most AppConfig.MAX_RECENT_FIND_STORE_COUNT rows. For example, with three
            // more stores than the cap, the last three entries of the list are never shown.
            if (datasource.size() > AppConfig.MAX_RECENT_FIND_STORE_COUNT)
            {
                return AppConfig.MAX_RECENT_FIND_STORE_COUNT;
            }
            else
            {
                return datasource.size();
            }
        }

        @Override
        public StoreModel getItem(int position)
        {
            return datasource.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Rows have no ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Inflates a row only when there is no view to recycle. The ViewHolder is stored in
            // the tag so recycled rows skip findViewById.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_recent_find_store, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            StoreModel model = getItem(position);
            if (model != null)
            {
                holder.title.setText(model.getName());
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            StoreModel storeModel = getItem(position);
            if (storeModel != null)
            {
                // A visible, focused field wins, starting side first. With no focus, the starting
                // side is filled if it is empty, and the destination otherwise. Example: start
                // chosen, no field focused, so the destination is set, replacing any earlier
                // destination.
                if ((startingActv.getVisibility() == View.VISIBLE) && (startingActv.isFocused()))
                {
                    selectStartingStore(storeModel);
                }
                else if ((destinationActv.getVisibility() == View.VISIBLE) && (destinationActv.isFocused()))
                {
                    selectDestinationStore(storeModel);
                }
                else    // neither input field is focused
                {
                    if (startingStore == null)
                    {
                        selectStartingStore(storeModel);
                    }
                    else
                    {
                        selectDestinationStore(storeModel);
                    }
                }
                check();
            }
        }

        /**
         * Caches the title view of one recycled row.
         */
        private class ViewHolder
        {
            TextView title;
        }
    }
}
