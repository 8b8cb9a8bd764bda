/*
 * Application singleton that loads the store map, vertex graph, ads and saved favourite and
 * recent-store lists, then holds the app's shared navigation state: current, target and neighbour
 * stores, markers, active layer, current route and the foreground activity. initialize must run
 * before the favourite, recent, ad and routing methods, because it fills storeInventory,
 * vertexManger, adsManager and the ID lists they read; it also schedules a repeating version-check
 * broadcast. Routing runs Dijkstra over vertexManger's graph using store IDs as vertex IDs, and
 * setCurrentPath and setTargetStore each clear the other. Map ads rotate through a queue refilled
 * from high-priority, current-store and neighbour ads, favourite changes are posted on the default
 * EventBus, and the lists persist through FileHandler files and SharedPreferences.
 */
package com.obtanex.royal.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obtanex.royal.main.cache.ImageCache;
import com.obtanex.royal.main.event.OnFavouriteStoreChange;
import com.obtanex.royal.main.model.AdsManager;
import com.obtanex.royal.main.model.StoreAd;
import com.obtanex.royal.main.model.StoreInventory;
import com.obtanex.royal.main.model.StoreModel;
import com.obtanex.royal.main.model.Vertex;
import com.obtanex.royal.main.model.VertexManger;
import com.obtanex.royal.main.utils.AppConfig;
import com.obtanex.royal.main.utils.DataConverter;
import com.obtanex.royal.main.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports carry only the listed fields and are offered to the user through a dialog built
 * from the given string resources; reporting only starts once onCreate calls ACRA.init.
 */
@ReportsCrashes(
        formKey = "",
        customReportContent = {ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION,
                ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT},
        resToastText = R.string.crash_toast_text,
        mode = ReportingInteractionMode.DIALOG,
        resDialogText = R.string.crash_dialog_text,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogIcon = android.R.drawable.ic_dialog_info,
        mailTo = "crash-reports@company.example")
public class App extends Application {

    // Set to the running Application in onCreate, so getInstance normally returns the object
    // Android created.
    private static App instance;

    // Application context captured in onCreate; every file, preference and system-service call
    // here goes through it, so none of them work before onCreate.
    private static Context appContext;

    private static EventBus eventBus;

    // Process-wide key/value store shared by static setProperties and getProperties; a second put
    // with the same key overwrites the first.
    private static Map<String, Object> propertiesMap = new HashMap<>();

    // Caches keyed by name; addImageCache replaces any cache already stored under that name.
    static Map<String, ImageCache> imageCaches = new HashMap<>();

    /**
     * Operation Related members
     */
    private List<Vertex> currentPath;
    // Built only inside initialize's first-load branch; findShortestPath relies on it holding the
    // vertex graph.
    private VertexManger vertexManger;
    private StoreInventory storeInventory;
    // Created once from the saved ads file; onUpdateAdsData pushes newer data into the same
    // instance.
    private AdsManager adsManager;

    // Related to store ads
    private List<StoreAd> currentAds = new ArrayList<>();
    // Both maps are keyed by store name, not store ID; highPriorityAds holds the subset of
    // storeAds with priority 1.
    Map<String, StoreAd> highPriorityAds, storeAds;

    // Store the user is at; setCurrentStore(String) also rebuilds neighbourStores from it.
    private StoreModel currentStore;
    // Mutually exclusive with currentPath: setting either one clears the other.
    private StoreModel targetStore;
    private List<StoreModel> neighbourStores;
    private List<StoreModel> markerStores;
    private List<StoreModel> passStores;
    // Layer name compared against StoreModel.getLayer() to filter markers and favourites.
    private String activeLayer;
    Activity currentActivity;
    // Set by upgradeApp; while true, setCurrentActivity finishes every activity handed to it.
    private boolean isAppClosing;

    // favourite stores
    private List<StoreModel> favouriteStores;
    // IDs of favourite stores, loaded in initialize and written back by saveFavouriteStoreData;
    // all favourite methods assume initialize has run.
    private List<String> favouriteStoreIDs;
    // Most recent first: addRecentFindStore always inserts at index 0.
    private List<String> recentFindStoreIDs;
    private boolean isShowFavouriteStores;


    @Override
    public void onCreate() {
        // The superclass call must run before the static fields are filled.
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        eventBus = EventBus.getDefault();

        // Registers the crash reporter configured by the class annotation.
        ACRA.init(this);
    }


    public void initialize() {
        isAppClosing = false;
        // The null check makes later calls skip the asset reads, so map data already replaced
        // through onUpdateMapData is not overwritten by the bundled files.
        if(storeInventory == null) {
            // data not deploy yet, we should read from asset

            // read and init vertex data first
            String mapData = FileHandler.readFileFromAsset("map-data.rmp");
            String vertexData = FileHandler.readFileFromAsset("vertex-data.rmp");
            vertexManger = new VertexManger(vertexData);

            // read store data
            if (mapData == null || mapData.equals("")) {
                // fall back to stores.rmp
                mapData = FileHandler.readFileFromAsset(AppConfig.STORES_RESOURCE_FILE_NAME);
            }

            // When neither asset yields text, storeInventory stays null and the next initialize
            // tries again.
            if(mapData != null && !mapData.equals("")) {
                storeInventory = new StoreInventory(mapData);
            }
        }

        if (adsManager == null) {
            String adsData = FileHandler.readFile(appContext, AppConfig.ADS_FILE_NAME);
            adsManager = new AdsManager(adsData);
        }

        // The ID lists are re-read from their files on every call, replacing any unsaved in-memory
        // changes.
        favouriteStoreIDs = DataConverter.toStringList(FileHandler.readFile(appContext, AppConfig.FAVOURITE_FILE_NAME));
        recentFindStoreIDs = DataConverter.toStringList(FileHandler.readFile(appContext, AppConfig.RECENT_FIND_STORES_FILE_NAME));

        // A missing device version marks a first run; device and server versions both start at the
        // installed version name.
        if(getPreferences(AppConfig.DEVICE_VERSION_KEY) == null) {
            String versionName = Utils.getVersionName();
            savePreferences(AppConfig.DEVICE_VERSION_KEY, versionName);
            savePreferences(AppConfig.SERVER_VERSION_KEY, versionName);
        }

        if(getPreferences(AppConfig.DATA_VERSION_KEY) == null) {
            savePreferences(AppConfig.DATA_VERSION_KEY, AppConfig.DEFAULT_DATA_VERSION);
        }

        if(getPreferences(AppConfig.ADS_VERSION_KEY) == null)
            savePreferences(AppConfig.ADS_VERSION_KEY, AppConfig.DEFAULT_ADS_VERSION);

        Intent alarmIntent = new Intent(AppConfig.ALARM_VERSION_CHECKING);
        // FLAG_CANCEL_CURRENT replaces any pending intent left by an earlier call, so calling
        // initialize again reschedules the alarm rather than stacking a second one.
        PendingIntent versionCheckingPI = PendingIntent.getBroadcast(appContext, 0,
                alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.RTC takes a wall-clock time: the first broadcast fires 30 s from now and then
        // repeats every interval.
        alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 30000, AppConfig.VERSION_CHECKING_INTERVAL, versionCheckingPI);
    }

    public void setCurrentActivity(Activity activity) {
        // Once upgradeApp has started the closing process, any activity that appears is finished
        // at once.
        if(isAppClosing) {
            Log.d("CURRENT : IS CLOSING", String.valueOf(isAppClosing));
            activity.finish();
        }
        else {
            currentActivity = activity;
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    // Builds a sample ad per store in inventory order; every 29th index starts a high-priority ad,
    // so indexes 0, 29 and 58 get priority 1 and the rest 0. Both maps must exist before this
    // runs.
    void initilizeAds() {
        if (storeInventory != null) {
            for (int i = 0; i < storeInventory.getStores().size(); i++) {
                StoreModel model = storeInventory.getStores().get(i);
                String storeId = model.getId();
                int priority = 0;
                if (i % 29 == 0) {
                    priority = 1;
                }
                StoreAd ad = new StoreAd(model.getName(), storeId,
                        "advertisment of " + model.getName() + "with priority = " + priority, priority, "0");
                // Keyed by name, so two stores sharing a name keep only the later ad.
                storeAds.put(model.getName(), ad);
                if (priority == 1) {
                    highPriorityAds.put(model.getName(), ad);
                }
            }
        }
    }

    public void onUpdateAdsData(String result) {
        adsManager.update(result);
    }

    public void onUpdateMapData(String result) {
        storeInventory.update(result);
    }

    public StoreAd getAdByStoreName(String storeName) {
        return storeAds.containsKey(storeName) ? storeAds.get(storeName) : null;
    }

    // High-priority ads fill the list first; favourite-store ads are then inserted at index 0 one
    // by one, so they end up ahead of the high-priority ads in reverse favourite order.
    public List<StoreAd> getFavouriteAds() {
        List<StoreAd> retVal = new ArrayList<>();
        if (highPriorityAds != null && highPriorityAds.size() > 0) {
            retVal.addAll(highPriorityAds.values());
        }

        if (favouriteStores != null) {
            for (StoreModel model : favouriteStores) {
                String storeName = model.getName();
                // Skips favourites whose ad is already included through highPriorityAds, avoiding
                // duplicates.
                if (!highPriorityAds.containsKey(storeName)) {
                    StoreAd ad = getAdByStoreName(model.getName());
                    if (ad != null) {
                        retVal.add(0, ad);
                    }
                }
            }
        }

        return retVal;
    }


    // Returns one ad per call, taken from the head of currentAds; when the queue is empty it is
    // refilled, so ads cycle. Returns null when no inventory is loaded.
    public StoreAd searchMapAds() {
        StoreAd retVal = null;
        // return ad with highest priority
        if (storeInventory != null) {

            // Refill order: all high-priority ads, then the current store's ad, then up to five
            // neighbour ads, each skipping ads already in the high-priority set.
            if (currentAds.size() == 0) {
                if (highPriorityAds != null && highPriorityAds.size() > 0) {
                    currentAds.addAll(highPriorityAds.values());
                }

                // then add current store
                if (currentStore != null && storeAds.containsKey(currentStore.getName()) && !highPriorityAds.containsKey(currentStore.getName()))
                    currentAds.add(getAdByStoreName(currentStore.getName()));

                int i = 0;
                if (neighbourStores != null) {
                    for (StoreModel model : neighbourStores) {
                        // i counts only neighbours that actually contributed an ad, so up to five
                        // ads are added even when some neighbours have none.
                        if (i == 5) break;
                        if (storeAds.containsKey(model.getName()) && !highPriorityAds.containsKey(model.getName())) {
                            // add 5 neighbour stores first
                            currentAds.add(getAdByStoreName(model.getName()));
                            i++;
                        }
                    }
                }
            }

            if (currentAds.size() > 0) {
                retVal = currentAds.get(0);
                // Removing the head makes the next call return the following ad; a refill only
                // happens once the queue has drained.
                currentAds.remove(0);
            } else {
                // default ads
                retVal = new StoreAd("Example - www.company.example", "", "Tel: 0000000000 Email: contact@company.example", 1, "");
            }
        }
        return retVal;
    }

    public static App getInstance() {
        if (instance == null) {
            synchronized (App.class) {
                if (instance == null) {
                    instance = new App();
                }
            }
        }
        return instance;
    }

    public List<Vertex> getCurrentPath() {
        return currentPath;
    }

    // A new route replaces any pending target store.
    public void setCurrentPath(List<Vertex> currentPath) {
        if(targetStore != null)
            targetStore = null;
        this.currentPath = currentPath;
    }

    public List<StoreModel> getPassStores() {
        return passStores;
    }

    public void setPassStores(List<StoreModel> passStores) {
        this.passStores = passStores;
    }


    public List<String> getRecentFindStoreIDs() {
        return recentFindStoreIDs;
    }

    public ImageCache getImageCacheByName(String name) {
        return imageCaches.containsKey(name) ? imageCaches.get(name) : null;
    }

    public void addImageCache(String name, ImageCache cache) {
        // Removing first is not needed for replacement, since put overwrites the value for an
        // existing key.
        if (imageCaches.containsKey(name)) imageCaches.remove(name);
        imageCaches.put(name, cache);
    }

    public static void setProperties(String key, Object values) {
        propertiesMap.put(key, values);
    }

    public static Object getProperties(String key) {
        return propertiesMap.get(key);
    }

    public StoreInventory getStoreInventory() {
        return storeInventory;
    }

    public StoreModel getCurrentStore() {
        return currentStore;
    }

    // Created lazily so callers can always iterate the result without a null check.
    public List<StoreModel> getNeighbourStores() {
        if (neighbourStores == null) neighbourStores = new ArrayList<>();
        return neighbourStores;
    }

    // Unlike the ID overload, this leaves neighbourStores as it was.
    public void setCurrentStore(@NonNull StoreModel model) {
        currentStore = model;
    }

    // Requires initialize to have loaded storeInventory. An unknown ID sets currentStore to null
    // and leaves the previous neighbour list untouched.
    public void setCurrentStore(String id) {
        currentStore = storeInventory.getStoreById(id);
        if (currentStore != null) {
            // reset
            neighbourStores = new ArrayList<>();
            List<String> neighbourListStr = currentStore.getNeighbourIdList();
            if (neighbourListStr != null && neighbourListStr.size() > 0) {
                for (String storeId : neighbourListStr) {
                    StoreModel model = storeInventory.getStoreById(storeId);
                    // Neighbour IDs with no matching store are dropped, so the list can be shorter
                    // than the ID list.
                    if (model != null)
                        neighbourStores.add(model);
                }
            }
        }
    }

    public boolean isShowFavouriteStores() {
        return isShowFavouriteStores;
    }

    public void setShowFavouriteStores(boolean isShowFavour) {
        this.isShowFavouriteStores = isShowFavour;
    }

    public String getActiveLayer() {
        return activeLayer;
    }

    public void setActiveLayer(String activeLayer) {
        this.activeLayer = activeLayer;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    public StoreModel getTargetStore() {
        return targetStore;
    }

    // A new target discards the current route.
    public void setTargetStore(StoreModel targetStore) {
        if(currentPath != null)
            currentPath = null;
        this.targetStore = targetStore;
    }

    public boolean isOnActiveLayer(StoreModel storeModel) {
        return storeModel.getLayer().equals(activeLayer);
    }

    // Maps the first route vertex back to its store, relying on vertices and stores sharing IDs;
    // null when there is no route.
    public StoreModel getStartingStore() {
        StoreModel retVal = null;
        if(hasCurrentPath())
            retVal = storeInventory.getStoreById(currentPath.get(0).getId());
        return retVal;
    }

    // Same lookup for the last route vertex, the destination.
    public StoreModel getDestinatonStore() {
        StoreModel retVal = null;
        if(hasCurrentPath())
            retVal = storeInventory.getStoreById(currentPath.get(currentPath.size() - 1).getId());
        return retVal;
    }

    public boolean hasPassStores() {
        return passStores != null && !passStores.isEmpty();
    }

    public boolean hasCurrentPath() {
        return currentPath != null && !currentPath.isEmpty();
    }

    public boolean isFavouirteStore(String storeID) {
        return favouriteStoreIDs.contains(storeID) ;
    }

    // Ignores an ID that is already a favourite, so listeners only hear about real changes; the
    // event carries the looked-up store and true for added.
    public void addFavouriteStore(String storeID) {
        if(!favouriteStoreIDs.contains(storeID)) {
            favouriteStoreIDs.add(storeID);
            eventBus.post(new OnFavouriteStoreChange(storeInventory.getStoreById(storeID), true));
        }
    }

    // Mirror of addFavouriteStore, posting false for removed.
    public void removeFavouriteStore(String storeID) {
        if(favouriteStoreIDs.contains(storeID)) {
            favouriteStoreIDs.remove(storeID);
            eventBus.post(new OnFavouriteStoreChange(storeInventory.getStoreById(storeID), false));
        }
    }

    // Returns stores in recent-first order, leaving out IDs the inventory no longer knows.
    public List<StoreModel> getRecentFindStores() {
        List<StoreModel> retVal = new ArrayList<>();
        if(!recentFindStoreIDs.isEmpty()) {
            for(String id: recentFindStoreIDs) {
                StoreModel store =  storeInventory.getStoreById(id);
                if(store != null)
                    retVal.add(store);
            }

        }
        return retVal;
    }

    // Moves an existing ID to the front instead of duplicating it: with [b, a, c], adding a gives
    // [a, b, c], and adding b leaves the list unchanged.
    public void addRecentFindStore(@NonNull String storeID) {
        if(recentFindStoreIDs.contains(storeID)) {
            if(recentFindStoreIDs.get(0).equals(storeID))
                return;
            else
                recentFindStoreIDs.remove(storeID);
        }

        recentFindStoreIDs.add(0, storeID);
    }

    // Needs a current activity to attach to; being non-cancelable, the dialog can only close
    // through OK, which starts the upgrade.
    public void showForceUpgradeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);

        builder.setTitle(currentActivity.getResources().getString(R.string.message));
        builder.setMessage(currentActivity.getResources().getString(R.string.msg_force_update));
        builder.setCancelable(false);
        builder.setPositiveButton(appContext.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        upgradeApp();
                    }
                });
        builder.create();
        builder.show();
    }



    // Writes both saved lists; changes made after initialize are kept only if this runs.
    public void savePersistentData() {
        saveFavouriteStoreData();
        saveRecentFindStoreData();
    }

    public void upgradeApp() {
        String appName = "com.example.browser";
        // Tries the store app's market URI first; the catch handles devices with no app for that
        // scheme by opening the same listing in a browser.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
        }

        // Raising the flag before finishing means any activity that comes up afterwards is closed
        // by setCurrentActivity.
        isAppClosing = true;
        currentActivity.finish();
    }

    // Returns null when the key was never saved, which initialize uses to spot missing defaults.
    public String getPreferences(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        return sharedPreferences.getString(key, null);
    }

    public void savePreferences(String key, String values) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, values);
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
    }

    public static Context getContext() {
        return appContext;
    }

    public VertexManger getVertexManager() {
        return vertexManger;
    }

    public <T> void toActivity(Context currentContext, Class<T> dest, String value) {
        // The intent is built from the application context, and the start goes through the
        // caller's context. A non-null value is passed under AppConfig.STORE_ID_KEY.
        Intent intent = new Intent(appContext, dest);
        if (value != null) {
            intent.putExtra(AppConfig.STORE_ID_KEY, value);
        }
        currentContext.startActivity(intent);
    }

    // Filters getMarkers by the active layer; markers on other layers remain stored but are left
    // out.
    public List<StoreModel> getMarkersOnActiveLayer() {
        List<StoreModel> retVal = new ArrayList<>();
        for(StoreModel model: getMarkers()) {
            if(model.getLayer().equals(activeLayer)) {
                retVal.add(model);
            }
        }
        return retVal;
    }

    // Matches by store ID rather than object identity, so a different StoreModel instance for the
    // same store still counts.
    public boolean isMarker(StoreModel model) {
        for(StoreModel marker: getMarkers()) {
            if(marker.getId().equals(model.getId()))
                return true;
        }
        return false;
    }

    public List<StoreModel> getMarkers() {
        if(markerStores == null) {
            markerStores = new ArrayList<>();
        }
        return markerStores;
    }

    // Ignores IDs that are already markers and IDs the inventory cannot resolve.
    public void addMarker(String storeId) {
        for(StoreModel marker: getMarkers()) {
            if(marker.getId().equals(storeId))
                return;
        }

        StoreModel model = storeInventory.getStoreById(storeId);
        if(model != null)
            markerStores.add(model);
    }

    public void removeMarker(String storeId) {
        for(StoreModel marker: getMarkers()) {
            if(marker.getId().equals(storeId)) {
                markerStores.remove(marker);
                // Stopping right after the removal keeps the loop from advancing an iterator over
                // a list it just changed, which would throw ConcurrentModificationException.
                break;
            }
        }
    }

    public void clearMarkers() {
        getMarkers().clear();
    }

    public void clearFavouriteStores() {
        favouriteStoreIDs.clear();
        if (favouriteStores != null)
            favouriteStores.clear();
    }

    public int getFavouriteStoreCount() {
        return favouriteStoreIDs.size();
    }

    // One entry per stored ID, in stored order; an empty list when there are no favourites.
    public List<StoreModel> getFavouriteStores() {
        List<StoreModel> retVal = new ArrayList<>();
        if(favouriteStoreIDs == null || favouriteStoreIDs.isEmpty())
            return retVal;

        for(String id: favouriteStoreIDs) {
            retVal.add(storeInventory.getStoreById(id));
        }

        return retVal;
    }

    // Covers both result shapes of getFavouriteStoresByLayer: null when there are no favourite
    // IDs, and an empty list when none are on the layer.
    public boolean hasFavouriteStoreOnActiveLayer() {
        return getFavouriteStoresOnActiveLayer() != null && !getFavouriteStoresOnActiveLayer().isEmpty();
    }

    public List<StoreModel> getFavouriteStoresOnActiveLayer() {
        return getFavouriteStoresByLayer(activeLayer);
    }

    // Returns null when no IDs are saved, otherwise a list (possibly empty) of resolvable
    // favourites whose layer equals the given one.
    public List<StoreModel> getFavouriteStoresByLayer(String layer) {
        List<StoreModel> retVal;
        if(favouriteStoreIDs.isEmpty())
            retVal = null;
        else {
            retVal = new ArrayList<>();
            StoreModel storeModel;
            for (String id : favouriteStoreIDs) {
                storeModel = storeInventory.getStoreById(id);

                if (storeModel != null && storeModel.getLayer().equals(layer))
                    retVal.add(storeModel);
            }
        }

        return retVal;
    }


    public boolean isFavouriteStore(String id) {
        return favouriteStoreIDs.contains(id);
    }

    public void saveRecentFindStoreData() {
        // An empty list is not written, so the file keeps whatever was saved before.
        if(!recentFindStoreIDs.isEmpty())
            FileHandler.writeFile(appContext, AppConfig.RECENT_FIND_STORES_FILE_NAME, DataConverter.toString(recentFindStoreIDs));
    }

    public void saveFavouriteStoreData() {
        // An empty list is written too, so removing every favourite survives a restart.
        FileHandler.writeFile(appContext, AppConfig.FAVOURITE_FILE_NAME, DataConverter.toString(favouriteStoreIDs));
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which reads as unavailable.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Dijkstra algorithm implementation, this algorithm is used to figure the shortest path between two nodes (vertex)
     *
     * @param fromVertexID Begin vertex
     * @param toVertexID   Target vertex
     * @return list of shortest path form begin vertex to target vertex
     */
    public List<Vertex> findShortestPath(String fromVertexID, String toVertexID) {
        // Both IDs serve as store IDs and vertex IDs. Returns null when they are equal, when
        // either store is unknown, when the start vertex has no edges, or when the target is
        // unreachable.
        List<Vertex> retVal = null;
        if (fromVertexID.equals(toVertexID)) {
            return null;
        }

        StoreModel startingStore = storeInventory.getStoreById(fromVertexID);
        StoreModel desStore = storeInventory.getStoreById(toVertexID);
        if (startingStore == null || desStore == null)
            return null;

        // When both stores share a layer, edges crossing layers are never taken.
        boolean isFindSameLayer = startingStore.getLayer().equals(desStore.getLayer());
        Vertex fromVertex = vertexManger.getVertex(fromVertexID);

        if (fromVertex == null || fromVertex.getAdjacencies() == null || fromVertex.getAdjacencies().isEmpty()) {
            return null;
        }

        // refresh all vertex data first
        vertexManger.refreshPath();

        fromVertex.minDistance = 0;
        PriorityQueue<Vertex> vertexQueue = new PriorityQueue<>();
        vertexQueue.add(fromVertex);

        while (!vertexQueue.isEmpty()) {
            // Vertex order comes from Vertex's own comparison; the first time the target is
            // polled, its distance is final, so the search stops there.
            Vertex targetVertex = vertexQueue.poll();

            // we finally find what we need, get the result by back-tracking the previous vertex
            if (targetVertex.getId().equals(toVertexID)) {
                retVal = getShortestPathTo(targetVertex);
                break;
            }

            List<String> adjacentIDs = targetVertex.getAdjacencies();
            if (adjacentIDs == null || adjacentIDs.isEmpty()) continue;

            Vertex adjacentVertex;
            for (String vID : adjacentIDs) {
                adjacentVertex = vertexManger.getVertex(vID);

                if (adjacentVertex != null) {
                    // The infinite default stays for cross-layer edges in a same-layer search: the
                    // sum becomes infinite, and infinity is never strictly less than any
                    // minDistance, so the edge is never relaxed.
                    double weight = Double.POSITIVE_INFINITY;

                    if (targetVertex.getLayer().equals(adjacentVertex.getLayer())) {
                        weight = Utils.getDistance(targetVertex.getPosition(), adjacentVertex.getPosition());
                    } else if (!isFindSameLayer) {
                        // layer transitions are only allowed when the target is on another layer
                        weight = 1.0;
                    }

                    double distance = targetVertex.minDistance + weight;

                    if (distance < adjacentVertex.minDistance) {
                        // PriorityQueue does not reorder an element whose key changes, so the
                        // vertex is removed and re-added to sit at its new place in the heap.
                        vertexQueue.remove(adjacentVertex);
                        adjacentVertex.minDistance = distance;
                        adjacentVertex.previous = targetVertex;
                        vertexQueue.add(adjacentVertex);
                    }
                }
            }
        }

        return retVal;
    }

    // Follows previous links from the target back to the vertex with none, then reverses: links
    // C→B→A collect [C, B, A] and return [A, B, C], start first.
    private static List<Vertex> getShortestPathTo(Vertex target) {
        List<Vertex> path = new ArrayList<>();
        for (Vertex vertex = target; vertex != null; vertex = vertex.previous) {
            path.add(vertex);
        }

        Collections.reverse(path);
        return path;
    }
}
