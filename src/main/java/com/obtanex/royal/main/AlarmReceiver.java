package com.obtanex.royal.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obtanex.royal.main.event.OnUpdatedAdsData;
import com.obtanex.royal.main.event.OnUpdatedMapData;
import com.obtanex.royal.main.utils.AppConfig;
import com.obtanex.royal.main.utils.Logger;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// One receiver handles two actions: the periodic check trigger and the result reported
		// back by the service.
		if (AppConfig.ALARM_VERSION_CHECKING.equals(intent.getAction())) {// is action for version checking
			// If network available, we can check version from server
			if (App.getInstance().isNetworkAvailable()) {
				// Check device version is same as server version?
				String deviceVersion = App.getInstance().getPreferences(AppConfig.DEVICE_VERSION_KEY);
				String serverVersion = App.getInstance().getPreferences(AppConfig.SERVER_VERSION_KEY);
				// Both preferences must be non-null here; any mismatch, not only an older device
				// version, forces an upgrade.
				if (!deviceVersion.equals(serverVersion)) {// if version is different
					App.getInstance().showForceUpgradeDialog();
				} else {// if version is matched, we start update service
					// The update service only runs when device and server versions match.
					Intent mapsIntent = new Intent(context, VersionCheckingService.class);
					mapsIntent.putExtra(AppConfig.URL_KEY, "http://maps.example/test/metadata.rmp");
					context.startService(mapsIntent);
				}
			}
		} else if (AppConfig.ALARM_VERSION_CHECKING_RESULT.equals(intent.getAction())) {// is action for showing result of version checking
			String updateResult = intent.getStringExtra(AppConfig.DATA_UPDATE_KEY);
			// The result extra must be present; unknown values are ignored silently.
			if (updateResult.equals(AppConfig.FORCE_UPDATE)) {
				App.getInstance().showForceUpgradeDialog();
			} else if (updateResult.equals(AppConfig.MAP_UPDATE_SUCCESS)) {
				Toast.makeText(context, context.getResources().getString(R.string.map_update_success), Toast.LENGTH_SHORT).show();
				// Subscribers get the store list as it is after the map update.
				App.getEventBus().post(new OnUpdatedMapData(App.getInstance().getStoreInventory().getStores()));
			} else if (updateResult.equals(AppConfig.ADS_UPDATE_SUCCESS)) {
				Logger.log("Cap nhat du lieu quang cao thanh cong.Bat dau fire su kien on-updated-ads-data");
				App.getEventBus().post(new OnUpdatedAdsData(App.getInstance().getAdsManager().getCurrentAd()));
			}
		}
	}
}
