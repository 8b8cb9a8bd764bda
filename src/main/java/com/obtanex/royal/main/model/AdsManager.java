/*
 * Turns a JSON array of ads into the list to display: update rebuilds a by-name map of all ads and
 * a map of those with priority 1, then refills currentAd with the priority-1 ads, or with one
 * fixed default ad when there are none. The constructor runs update once.
 */
package com.obtanex.royal.main.model;

import com.obtanex.royal.main.utils.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds store ads and selects the ones to display
 */
public class AdsManager {

    Map<String, StoreAd> storeAds;
    Map<String, StoreAd> highPriorityAds;

    /**
     * One instance lasts for the object's life and each update refills it, so a reference from
     * getCurrentAd keeps seeing new data; copy-on-write lets readers iterate while it changes.
     */
    private List<StoreAd> currentAd = new CopyOnWriteArrayList<>();

    public AdsManager(String data) {
        update(data);
    }

    public List<StoreAd> getCurrentAd() {
        return currentAd;
    }

    public void update(String data) {
        JSONArray adsArray = null;
        try {
            // On malformed JSON the error is logged and adsArray stays null, so both maps end up
            // empty and only the default ad is shown.
            adsArray = new JSONArray(data);
        } catch (JSONException e) {
            Logger.log("Xay ra loi khi parse ads data " + e.toString());
        }

        if (storeAds == null) {
            storeAds = new ConcurrentHashMap<>();
        } else if (!storeAds.isEmpty()) {
            storeAds.clear();
        }

        if (highPriorityAds == null) {
            highPriorityAds = new ConcurrentHashMap<>();
        } else if (!highPriorityAds.isEmpty()) {
            highPriorityAds.clear();
        }

        if (adsArray != null && adsArray.length() > 0) {
            for (int i = 0; i < adsArray.length(); i++) {
                try {
                    JSONObject adsJson = adsArray.getJSONObject(i);

                    StoreAd ad = new StoreAd();
                    ad.parseFromJsonObject(adsJson);

                    // Keyed by store name, so a later ad for the same store replaces an earlier
                    // one, and an ad with no name is skipped.
                    if (ad.getStoreName() == null) {
                        continue;
                    }
                    storeAds.put(ad.getStoreName(), ad);

                    if (ad.getPriority() == 1) {
                        highPriorityAds.put(ad.getStoreName(), ad);
                    }
                } catch (JSONException e) {
                    Logger.log("Loi khi parse du lieu tu JSONObject voi StoreAd");
                }
            }
        }

        if (!currentAd.isEmpty()) {
            currentAd.clear();
        }

        if (!highPriorityAds.isEmpty()) {
            // Order follows the map's iteration, not the array's. Example: A with priority 1, B
            // with priority 2 and a second A with priority 1 leave only the second A here.
            currentAd.addAll(highPriorityAds.values());
        } else {
            currentAd.add(new StoreAd("Mall Map - www.mallmap.example", null, "Tel: 0000000000 Email: contact@mallmap.example", 1, null));
        }
    }

}
