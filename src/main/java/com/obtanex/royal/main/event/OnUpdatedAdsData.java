/*
 * Carries the current ads as an event payload; the list is held by reference and returned
 * unchanged.
 */
package com.obtanex.royal.main.event;

import android.support.annotation.NonNull;

import com.obtanex.royal.main.model.StoreAd;

import java.util.List;

/**
 * Event for ads data changed
 */
public class OnUpdatedAdsData {

    private List<StoreAd> currentAds;

    public OnUpdatedAdsData(@NonNull List<StoreAd> ads) {
        this.currentAds = ads;
    }

    public List<StoreAd> getCurrentAds() {
        return currentAds;
    }
}
