package com.obtanex.royal.main.event;

import com.obtanex.royal.main.model.StoreModel;

/**
 * Event for a store added to or removed from the favourites
 */
public class OnFavouriteStoreChange {

    private StoreModel store;

    private boolean isFavourite;

    public OnFavouriteStoreChange(StoreModel store, boolean isFavourite) {
        this.store = store;
        this.isFavourite = isFavourite;
    }
}
