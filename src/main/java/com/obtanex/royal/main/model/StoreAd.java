/*
 * Holds one ad, either built from its five fields directly or filled from a JSON object by
 * parseFromJsonObject, which reads the keys declared as constants here.
 */
package com.obtanex.royal.main.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single store ad
 */
public class StoreAd {
    public static final String AD_STORE_NAME_KEY = "StoreName";
    public static final String AD_STORE_ID_KEY = "StoreID";
    public static final String AD_CONTENT_KEY = "Content";
    public static final String AD_PRIORITY_KEY = "Priority";
    public static final String AD_TYPE_KEY = "Type";

    /**
     * Ten cua thuong hieu
     */
    private String storeName;
    /**
     * Id cua thuong hieu
     */
    private String storeId;
    /**
     * Noi dung gioi thieu
     */
    private String content;
    /**
     * Muc do uu tien
     */
    private int priority;

    /**
     * Loai thong bao
     */
    private String type;

    /**
     * Fields stay null and priority stays 0 until parseFromJsonObject fills them.
     */
    public StoreAd() {}

    public StoreAd(String storeName, String storeId, String content, int priority, String type) {
        this.storeName = storeName;
        this.storeId = storeId;
        this.content = content;
        this.priority = priority;
        this.type = type;
    }

    public void setStoreName(String name) {
        this.storeName = name;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getContent() {
        return content;
    }

    public int getPriority() {
        return priority;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Fields are read in order; the first failure, such as a non-numeric Priority, is thrown.
     */
    public void parseFromJsonObject(JSONObject data) throws JSONException {
        try {
            // A missing key leaves its field unchanged rather than clearing it, so an object
            // without StoreName keeps a null name, and AdsManager skips such an ad.
            if (data.has(AD_STORE_NAME_KEY)) {
                storeName = data.getString(AD_STORE_NAME_KEY);
            }

            if (data.has(AD_TYPE_KEY)) {
                type = data.getString(AD_TYPE_KEY);
            }

            if (data.has(AD_STORE_ID_KEY)) {
                storeId = data.getString(AD_STORE_ID_KEY);
            }

            if (data.has(AD_CONTENT_KEY)) {
                content = data.getString(AD_CONTENT_KEY);
            }

            if (data.has(AD_PRIORITY_KEY)) {
                // Priority is read as text and then parsed as an int: "2" gives 2, while "1.5"
                // throws NumberFormatException, which the catch below rethrows as a JSONException.
                priority = Integer.parseInt(data.getString(AD_PRIORITY_KEY));
            }
        } catch (Exception ex) {
            throw new JSONException("Ad data failed to parse: " + ex);
        }
    }
}
