package com.obtanex.royal.main;

import android.app.IntentService;
import android.content.Intent;

import com.obtanex.royal.main.utils.AppConfig;
import com.obtanex.royal.main.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the server's metadata and, where its versions differ from the stored ones, the new
 * store or ads data; each result goes back to AlarmReceiver as a broadcast.
 */
public class VersionCheckingService extends IntentService {

    public VersionCheckingService() {
        super("VersionCheckingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String metadata = download(intent.getStringExtra(AppConfig.URL_KEY));
        if (metadata == null) {
            return;
        }

        App app = App.getInstance();
        try {
            JSONObject versions = new JSONObject(metadata);

            String appVersion = versions.getString(AppConfig.APP_VERSION_KEY);
            if (!appVersion.equals(app.getPreferences(AppConfig.DEVICE_VERSION_KEY))) {
                app.savePreferences(AppConfig.SERVER_VERSION_KEY, appVersion);
                sendResult(AppConfig.FORCE_UPDATE);
                return;
            }

            String dataVersion = versions.getString(AppConfig.DATA_VERSION_KEY);
            if (!dataVersion.equals(app.getPreferences(AppConfig.DATA_VERSION_KEY))) {
                String stores = download(AppConfig.MAP_FILE_URL);
                if (stores != null) {
                    app.onUpdateMapData(stores);
                    app.savePreferences(AppConfig.DATA_VERSION_KEY, dataVersion);
                    sendResult(AppConfig.MAP_UPDATE_SUCCESS);
                }
            }

            String adsVersion = versions.getString(AppConfig.ADS_VERSION_KEY);
            if (!adsVersion.equals(app.getPreferences(AppConfig.ADS_VERSION_KEY))) {
                String ads = download(AppConfig.ADS_FILE_URL);
                if (ads != null) {
                    app.onUpdateAdsData(ads);
                    FileHandler.writeFile(this, AppConfig.ADS_FILE_NAME, ads);
                    app.savePreferences(AppConfig.ADS_VERSION_KEY, adsVersion);
                    sendResult(AppConfig.ADS_UPDATE_SUCCESS);
                }
            }
        } catch (JSONException e) {
            Logger.log("Metadata could not be read: " + e.toString());
        }
    }

    private void sendResult(String result) {
        Intent intent = new Intent(AppConfig.ALARM_VERSION_CHECKING_RESULT);
        intent.putExtra(AppConfig.DATA_UPDATE_KEY, result);
        sendBroadcast(intent);
    }

    /**
     * Returns the body as UTF-8, or null when the download fails.
     */
    private String download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger.log("Download of " + url + " failed: HTTP " + connection.getResponseCode());
                    return null;
                }
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                byte[] bytes = new byte[10000];
                int len;
                while ((len = inputStream.read(bytes)) > 0) {
                    byteStream.write(bytes, 0, len);
                }
                return new String(byteStream.toByteArray(), "UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Logger.log("Download of " + url + " failed: " + e.toString());
            return null;
        }
    }
}
