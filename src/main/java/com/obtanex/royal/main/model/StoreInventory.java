/*
 * Keeps the stores parsed from a JSON array and indexes them for lookup. update empties a flat
 * list and five maps, then parses each store, files it under its category, layer, id, address and
 * name, and registers a vertex for it with the app's vertex manager. The getters read those
 * indexes, and findStores runs a case-insensitive substring search over name, address and tag.
 * Each collection is created once and then cleared and refilled in place, so the list from
 * getStores keeps seeing new data.
 */
package com.obtanex.royal.main.model;

import android.annotation.SuppressLint;

import com.obtanex.royal.main.App;
import com.obtanex.royal.main.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager list of stores
 */
public class StoreInventory {

    /**
     * List stores in local inventory
     */
    private List<StoreModel> storeList;
    /**
     * Hold {@see StoreModel} category by Category name
     */
    private Map<String, ArrayList<StoreModel>> categoryMap;

    /**
     * Hold {@see StoreModel} by Layer name
     */
    private Map<String, ArrayList<StoreModel>> layerMap;

    /**
     * Hold {@see StoreModel} by Id
     */
    private Map<String, StoreModel> idMap;

    /**
     * Hold store {@see StoreModel} by address
     */
    private Map<String, StoreModel> addressMap;

    /**
     * Hold store {@see StoreModel} by name
     */
    private Map<String, ArrayList<StoreModel>> nameMap;

    public StoreInventory(String jsonData) {
        update(jsonData);
    }

    /**
     * Update data using json data when is changed
     * @param jsonData   Json array of stores
     */
    public void update(String jsonData) {
        if (storeList == null) {
            // Concurrent collections let readers, such as a suggestion filter on a worker thread,
            // iterate while update refills them.
            storeList = new CopyOnWriteArrayList<>();
        } else if (!storeList.isEmpty()) {
            storeList.clear();
        }

        if (categoryMap == null) {
            categoryMap = new ConcurrentHashMap<>();
        } else if (!categoryMap.isEmpty()) {
            categoryMap.clear();
        }

        if (layerMap == null) {
            layerMap = new ConcurrentHashMap<>();
        } else if (!layerMap.isEmpty()) {
            layerMap.clear();
        }

        if (idMap == null) {
            idMap = new ConcurrentHashMap<>();
        } else if (!idMap.isEmpty()) {
            idMap.clear();
        }

        if (addressMap == null) {
            addressMap = new ConcurrentHashMap<>();
        } else if(!addressMap.isEmpty()) {
            addressMap.clear();
        }

        if (nameMap == null) {
            nameMap = new ConcurrentHashMap<>();
        } else if (!nameMap.isEmpty()) {
            nameMap.clear();
        }

        // Null or empty input leaves every collection empty.
        if (jsonData != null && !jsonData.isEmpty()) {
            try {
                JSONArray storesArray = new JSONArray(jsonData);
                // A parse error partway through stops the loop, and the stores added before it are
                // kept. A store whose fields fail to parse is left out, and the loop goes on.
                for (int i = 0; i < storesArray.length(); i ++) {
                    JSONObject jsonStore = storesArray.getJSONObject(i);
                    if (jsonStore != null) {
                        StoreModel store = new StoreModel();
                        try {
                            store.parseFromJsonObject(jsonStore);
                        } catch (JSONException e) {
                            Logger.log("Loi khi parse du lieu tu JSONObject voi StoreModel " + e.toString());
                            continue;
                        }

                        // The parse succeeded, so centerPoint is set:
                        // StoreModel.parseFromJsonObject throws when it is missing.
                        storeList.add(store);

                        // Category, layer, id, address and name must be non-null, because
                        // ConcurrentHashMap rejects null keys and a null here throws
                        // NullPointerException out of update, where only JSONException is caught.
                        if (!categoryMap.containsKey(store.getCategory())) {
                            categoryMap.put(store.getCategory(), new ArrayList<StoreModel>());
                        }
                        categoryMap.get(store.getCategory()).add(store);

                        if (!layerMap.containsKey(store.getLayer())) {
                            layerMap.put(store.getLayer(), new ArrayList<StoreModel>());
                        }
                        layerMap.get(store.getLayer()).add(store);

                        // Id and address map to one store each, so a later store with the same id
                        // or address replaces the earlier one here, while both stay in the list
                        // and in the buckets.
                        idMap.put(store.getId(), store);
                        addressMap.put(store.getAddress(), store);

                        // Stores that share a name are kept together in one bucket.
                        if (!nameMap.containsKey(store.getName())) {
                            nameMap.put(store.getName(), new ArrayList<StoreModel>());
                        }
                        nameMap.get(store.getName()).add(store);

                        // Add it to the vertex manager
                        Vertex vertex = new Vertex();
                        // The vertex takes the store's id, layer and adjacency ids and sits at its
                        // center point, which places the store in the vertex manager under its own
                        // id.
                        vertex.setId(store.getId());
                        vertex.setLayer(store.getLayer());
                        vertex.setPosition(store.getCenterPoint());
                        vertex.setAdjacencies(store.getAdjacencies());
                        App.getInstance().getVertexManager().add(vertex);
                    }
                }
            } catch (JSONException e) {
                Logger.log("Khoi tao du lieu cua hang trong store-inventory gap su co: " + e.toString());
            }
        }
    }

    public List<StoreModel> getStores() {
        return storeList;
    }

    public List<String> getCategories() {
        // A fresh copy of the keys in the map's unspecified order; changing it leaves the
        // inventory untouched.
        return new ArrayList<>(categoryMap.keySet());
    }

    public StoreModel getStoreById(String id) {
        // Null for an unknown id; the same holds for the address lookup below.
        return idMap.get(id);
    }

    public ArrayList<StoreModel> getStoresByLayer(String layer) {
        // Returns the live bucket, or null when no store has that layer; the next update replaces
        // the bucket with a new list.
        return layerMap.get(layer);
    }

    public ArrayList<StoreModel> getStoresByCategory(String category) {
        return categoryMap.get(category);
    }

    public ArrayList<StoreModel> getStoresByName(String name) {
        return nameMap.get(name);
    }

    public StoreModel getStoreByAddress(String address) {
        return addressMap.get(address);
    }

    /**
     * Find stores by key word for find store by name or address
     * or tag
     * @param keyword to find
     * @return list stores
     */
    @SuppressLint("DefaultLocale")
    public List<StoreModel> findStores(String keyword) {
        List<StoreModel> retVal = new ArrayList<>();
        // keyword must be non-null. An empty keyword returns storeList itself, not a copy, so that
        // result changes with later updates.
        if (keyword.isEmpty()) {
            retVal = storeList;
        } else {
            // Both sides are lowercased with the default locale. Example: "CAFE" becomes "cafe"
            // and matches a store named "Blue Cafe".
            String lowerCaseKey = keyword.toLowerCase();
            // Iterating a CopyOnWriteArrayList walks a snapshot, so an update running at the same
            // time does not throw here.
            for (StoreModel model : storeList) {
                // The else-if chain checks name, then address, then tag, skips null fields, and
                // adds each store at most once.
                if (model.getName() != null && model.getName().toLowerCase().contains(lowerCaseKey)) {
                    retVal.add(model);
                } else if (model.getAddress() != null && model.getAddress().toLowerCase().contains(lowerCaseKey)){
                    retVal.add(model);
                } else if (model.getTag() != null && model.getTag().toLowerCase().contains(lowerCaseKey)){
                    retVal.add(model);
                }
            }
        }

        return retVal;
    }
}
