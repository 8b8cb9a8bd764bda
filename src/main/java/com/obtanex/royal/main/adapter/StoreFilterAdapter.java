/*
 * Supplies store suggestions for a text filter: performFiltering asks the app's StoreInventory for
 * stores whose name, address or tag contains the typed text, publishResults swaps that list into
 * mSearchResult, and getCount, getItem and getView read only from mSearchResult, not from the
 * ArrayAdapter's own storage. Each row shows a store's name and address.
 */
package com.obtanex.royal.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obtanex.royal.main.App;
import com.obtanex.royal.main.R;
import com.obtanex.royal.main.model.StoreModel;

import java.util.ArrayList;
import java.util.List;

public class StoreFilterAdapter extends ArrayAdapter<StoreModel> implements Filterable {

    /**
     * Starts empty so getCount is 0 before any filtering; publishResults replaces it whole and
     * never edits it.
     */
    private List<StoreModel> mSearchResult;
    private LayoutInflater inflater;
    private Context mContext;

    public StoreFilterAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSearchResult = new ArrayList<>();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; its string form of a result is the store's name.
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((StoreModel) (resultValue)).getName();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Null means no store matched: the previous list stays in place and the view is
                // told its data is invalid.
                if (results != null) {
                    mSearchResult = (List<StoreModel>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                // Runs on the filter's worker thread; an empty constraint returns every store.
                List<StoreModel> result = App.getInstance().getStoreInventory().findStores(constraint.toString());
                if (result.isEmpty()) {
                    filterResults = null;
                } else {
                    filterResults.values = result;
                    filterResults.count = result.size();
                }

                return filterResults;
            }
        };
    }

    @Override
    public int getCount() {
        int i = 0;
        try {
            i = mSearchResult.size();
        } catch (Exception e) {

        }
        return i;
    }

    @Override
    public StoreModel getItem(int pos) {
        // pos must be within mSearchResult when the list is non-empty, since List.get throws
        // otherwise.
        return mSearchResult.isEmpty() ? null : mSearchResult.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a row is inflated and its two text views are cached in a ViewHolder
        // tag only once, and later calls reuse that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_suggest_layout, null);
            holder.storeName = (TextView) convertView.findViewById(R.id.tv_suggest_name);
            holder.storeAddress = (TextView) convertView.findViewById(R.id.tv_suggest_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreModel model = getItem(pos);
        // getItem gives null only for an empty list, and the row's text is then left as it was.
        if (model != null) {
            holder.storeName.setText(model.getName());
            holder.storeAddress.setText(model.getAddress());
        }

        return convertView;
    }

    private class ViewHolder {
        TextView storeName;
        TextView storeAddress;
    }
}
