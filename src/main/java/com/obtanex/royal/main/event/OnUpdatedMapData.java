/*
 * Carries a list of stores as an event payload, returned by reference as given.
 */
package com.obtanex.royal.main.event;

import com.obtanex.royal.main.model.StoreModel;

import java.util.List;

/**
 * Event for map data changed
 */
public class OnUpdatedMapData {

    private List<StoreModel> data;

    public OnUpdatedMapData(List<StoreModel> data) {
        this.data = data;
    }

    public List<StoreModel> getStoreList() {
        return data;
    }
}
