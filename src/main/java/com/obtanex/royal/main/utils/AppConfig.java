/*
 * Collects the app's constant settings in one place: remote data locations, local file names,
 * broadcast action strings, lookup keys, default versions, timing intervals and colours. Other
 * classes only read these values; Utils falls back to DEFAULT_APP_VERSION and DEFAULT_CODE_VERSION
 * when package info cannot be read.
 */
package com.obtanex.royal.main.utils;

import android.graphics.Color;

public class AppConfig {

    /**
     * As a compile-time constant, its value is inlined into any class that reads it, so changing
     * it needs those classes rebuilt too.
     */
    public static final boolean IS_TEST_MODE = true;

    // Map URL
    public static final String MAP_FILE_URL =
            "http://maps-server.example/royalmap/map/stores.rmp";

    // Meta data URL
    public static final String VERSION_FILE_URL =
            "http://maps-server.example/royalmap/test/metadata.rmp";

    // Advertisement URL
    public static final String ADS_FILE_URL =
            "http://maps-server.example/royalmap/test/ads/advertisement.rmp";

    // The path to vertex data
    public static final String VERTEX_FILE_URL =
            "http://maps-server.example/royalmap/test/vertex-data.rmp";

    // File name
    public static final String STORES_RESOURCE_FILE_NAME = "stores.rmp";

    public static final String FAVOURITE_FILE_NAME = "favourite.txt";

    public static final String RECENT_FIND_STORES_FILE_NAME = "recent_find_stores.txt";

    public static final String ADS_FILE_NAME = "ads.txt";

    public static final String MAP_FILE_NAME = "map.txt";

    // App Id
    public static final String GOOGLE_PLAY_APP_ID = "YOUR_GOOGLE_PLAY_APP_ID";

    // Broad cast
    public static final String ALARM_VERSION_CHECKING = "com.obtanex.royal.main.VERSION_CHECKING";

    /**
     * Broadcast actions use full package-prefixed names, while the two update markers below are
     * short plain strings.
     */
    public static final String ALARM_ADVERTISING = "com.obtanex.royal.main.ADVERTISING";

    public static final String ALARM_VERSION_CHECKING_RESULT= "com.obtanex.royal.main.VERSION_CHECKING_RESULT";

    public static final String MAP_UPDATE_SUCCESS = "map_update_success";

    public static final String ADS_UPDATE_SUCCESS = "ads_update_success";

    // Version key
    public static final String FORCE_UPDATE = "force_update";

    public static final String APP_VERSION_KEY = "AppVersion";

    public static final String DATA_VERSION_KEY = "DataVersion";

    public static final String ADS_VERSION_KEY = "AdVersion";

    public static final String DEVICE_VERSION_KEY = "DeviceVersion";

    public static final String SERVER_VERSION_KEY = "ServerVersion";

    public static final String VERTEX_VERSION_KEY = "VertexVersion";

    public static final String DATA_UPDATE_KEY = "file_content";

    public static final String IMAGE_NAME_KEY = "img_key";

    public static final String URL_KEY = "url_key";

    public static final String STORE_ID_KEY = "store_id_key";

    public static final String MAP_MODEL_PROPERTY = "map_model_property";

    // The default value
    public static final String DEFAULT_APP_VERSION = "1.0";

    public static final String DEFAULT_DATA_VERSION = "1.0";

    public static final String DEFAULT_ADS_VERSION = "1.0";

    public static final String B1_LAYER_IMAGE_NAME = "b1.png";

    public static final String B2_LAYER_IMAGE_NAME = "b2.png";

    /**
     * An int, unlike the string defaults above, matching the int versionCode that
     * Utils.getVersionCode returns.
     */
    public static final int DEFAULT_CODE_VERSION = 0;

    /**
     * Not final, so it can be changed at runtime; 10 * 60 * 1000 = 600000 ms.
     */
    public static int VERSION_CHECKING_INTERVAL = 10 * 60 * 1000; // 10 minute

    /**
     * Also mutable; 5 * 1000 = 5000 ms.
     */
    public static int AD_INTERVAL = 5 * 1000; // 5 second

    /**
     * Mutable cap, 6 by default.
     */
    public static int MAX_RECENT_FIND_STORE_COUNT = 6;

    // Color code
    public static final int ACTION_BAR_COLOR = 0x71C154;

    /**
     * These hex values carry no alpha byte, unlike the opaque ARGB Color constants below;
     * colorToHex keeps only the low 24 bits, so both kinds print as six hex digits, this one as
     * #FF7F27.
     */
    public static final int CURRENT_STORE_COLOR = 0xFF7F27;

    public static final int TARGET_STORE_COLOR = 0x3F48CC;

    public static final int NEIGHBOUR_STORE = Color.GRAY;

    public static final int MARKERS_COLOR = Color.BLUE;

    public static final int TEXT_COLOR = Color.WHITE;

    public static final int SPLIT_ACTIONBAR_COLOR = 0x427431;

    public static final int FAVOURITE_STORE_COLOR = Color.RED;

    public static final int POSITION_REQUEST_CODE = 100;

    public static final String POSITION_RESULT_KEY = "result";
}
