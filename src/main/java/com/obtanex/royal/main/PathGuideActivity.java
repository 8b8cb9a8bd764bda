/*
 * Builds a list of turn-by-turn directions from the path held by App, with at most one row per
 * vertex. The first vertex gives a "from" row and the last gives a "to" row. Middle vertices give
 * an elevator instruction when the layer changes, plus the names of neighbouring stores. Tapping a
 * row that has stores passes those stores to App through setPassStores and returns RESULT_OK to
 * the caller. With no path the activity closes at once.
 */
package com.obtanex.royal.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtanex.royal.main.model.StoreModel;
import com.obtanex.royal.main.model.Vertex;

import java.util.ArrayList;
import java.util.List;

public class PathGuideActivity extends BackableActivity implements AdapterView.OnItemClickListener {

    private ListView pathGuideLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_path_guide);
        List<Vertex> vertexes = App.getInstance().getCurrentPath();

        // A null or empty path ends the activity before any view is bound, so the indexing of the
        // first and last vertex below always has an element to read.
        if(vertexes == null || vertexes.isEmpty()) {
            finish();
            return;
        }

        pathGuideLv = (ListView) findViewById(R.id.lv_path_guide);
        pathGuideLv.setOnItemClickListener(this);

        List<PathGuide> datasource = new ArrayList<PathGuide>();
        // The ids of the first and last vertex are looked up as stores, and getName is called on
        // the results unchecked, so both ids must resolve to stores.
        final StoreModel startingStore = App.getInstance().getStoreInventory().getStoreById(vertexes.get(0).getId());
        final StoreModel desStore = App.getInstance().getStoreInventory().getStoreById(vertexes.get(vertexes.size() -1).getId());
        for(int i = 0; i < vertexes.size(); i++) {
            PathGuide pathGuide = new PathGuide();
            Vertex v = vertexes.get(i);
            // A single-vertex path takes only this branch, giving one "from" row and no "to" row.
            if(i == 0) {
                pathGuide.guide = getString(R.string.from);
                pathGuide.extraInfo = startingStore.getName();

                List<StoreModel> stores = new ArrayList<StoreModel>();
                stores.add(startingStore);

                pathGuide.passStores = stores;
            } else if(i == vertexes.size() - 1) {
                pathGuide.guide = getString(R.string.to);
                pathGuide.extraInfo = desStore.getName();

                List<StoreModel> stores = new ArrayList<StoreModel>();
                stores.add(desStore);

                pathGuide.passStores = stores;
            } else {
                // Here i lies between 1 and size-2, so both neighbours exist.
                Vertex previous = vertexes.get(i - 1);
                Vertex next     = vertexes.get(i + 1);

                // Arriving from another layer wins over leaving to one: if both neighbours differ
                // in layer, the row says to leave the elevator.
                if(!previous.getLayer().equals(v.getLayer())) {
                    pathGuide.guide = getString(R.string.leave_the_elevator);
                } else if (!next.getLayer().equals(v.getLayer())) {
                    pathGuide.guide = getString(R.string.take_the_elevator);
                }

                List<String> adjacencies = v.getAdjacencies();

                if(adjacencies != null && !adjacencies.isEmpty()) {
                    StringBuilder extraInfoBuilder = new StringBuilder();
                    List<StoreModel> passStores = new ArrayList<StoreModel>();

                    for(String vID : adjacencies) {

                        // Ids with the vertex prefix are skipped, and so are the start and
                        // destination stores, because those already have their own rows.
                        if(vID.startsWith(Vertex.VERTEX_PREFIX) || vID.equals(startingStore.getId()) || vID.equals(desStore.getId())) {
                            continue;
                        }

                        passStores.add(App.getInstance().getStoreInventory().getStoreById(vID));
                        extraInfoBuilder.append(getString(R.string.store) + " " + App.getInstance().getStoreInventory().getStoreById(vID).getName());
                        extraInfoBuilder.append(", ");
                    }

                    if(!passStores.isEmpty()) {
                        pathGuide.passStores = passStores;
                        // Drops the trailing ", " added after the last name, so "Store A, Store B,
                        // " becomes "Store A, Store B".
                        pathGuide.extraInfo = extraInfoBuilder.toString().substring(0, extraInfoBuilder.length() - 2);
                    }

                    // Rows with neither an instruction nor store names are dropped. This check
                    // runs only when adjacencies exist, so a middle vertex with no adjacencies is
                    // still added and getView hides both of its texts.
                    if(pathGuide.guide == null && pathGuide.extraInfo == null) {
                        continue;
                    }
                }
            }

            datasource.add(pathGuide);
        }

        pathGuideLv.setAdapter(new PathGuideAdapter(datasource));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's getItemAtPosition returns the adapter's getItem, which is a PathGuide.
        PathGuide pathGuide = (PathGuide)parent.getItemAtPosition(position);

        if(pathGuide != null) {
            // Rows without stores, such as pure elevator instructions, ignore taps.
            if(pathGuide.passStores != null && !pathGuide.passStores.isEmpty()) {
                App.getInstance().setPassStores(pathGuide.passStores);

                returnResult(RESULT_OK, null);
            }
        }
    }

    /**
     * Holds one row: guide is the instruction, extraInfo is the store text, and passStores are the
     * stores sent to App when the row is tapped. Any of them may be null.
     */
    private class PathGuide {
        String guide;
        String extraInfo;
        List<StoreModel> passStores;
    }

    private class PathGuideAdapter extends BaseAdapter {

        private List<PathGuide> datasource;
        public PathGuideAdapter(List<PathGuide> datasource) {
            this.datasource = datasource;
        }

        @Override
        public int getCount() {
            return datasource.size();
        }

        @Override
        public PathGuide getItem(int position) {
            return datasource.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                R.layout.item_path_guide, parent, false);

                holder.guideTV = (TextView) convertView.findViewById(R.id.tv_guide);
                holder.extraInfoTv = (TextView) convertView.findViewById(R.id.tv_extra_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PathGuide pathGuide = getItem(position);

            // Each text view is set to VISIBLE or GONE on every bind, because recycled views keep
            // the visibility from their previous row.
            if (pathGuide != null) {
                if (pathGuide.guide != null) {
                    holder.guideTV.setVisibility(View.VISIBLE);
                    holder.guideTV.setText(pathGuide.guide);
                } else {
                    holder.guideTV.setVisibility(View.GONE);
                }

                if (pathGuide.extraInfo != null) {
                    holder.extraInfoTv.setVisibility(View.VISIBLE);
                    holder.extraInfoTv.setText(pathGuide.extraInfo);
                } else {
                    holder.extraInfoTv.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            TextView guideTV;
            TextView extraInfoTv;
        }
    }
}
