/*
 * Shows the splash layout, then after 1.5 seconds compares the stored device and server version
 * preferences. If both exist and differ, it shows the force-upgrade dialog and stays open.
 * Otherwise it initializes App, opens MapActivity and finishes.
 */
package com.obtanex.royal.main;

import android.app.AlarmManager;
import android.os.Bundle;
import android.os.Handler;

import com.obtanex.royal.main.utils.AppConfig;

public class SplashScreenActivity extends BaseActivity {

    /** Duration of wait **/
    private final static int SPLASH_TIME_OUT = 1500;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	
        super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		new Handler().postDelayed(new Runnable() {
		
		    @Override
		    public void run() {
		    	String machineVersion = App.getInstance().getPreferences(AppConfig.DEVICE_VERSION_KEY);
		    	String serverVersion  = App.getInstance().getPreferences(AppConfig.SERVER_VERSION_KEY);
		    	
		    	// If either version is missing, the app counts as up to date and starts normally.
		    	if(machineVersion != null && serverVersion != null) {
		    		if(!serverVersion.equals(machineVersion)) {
		    			App.getInstance().showForceUpgradeDialog();
		    		} else {
		    			App.getInstance().initialize();
		    			startActivity(MapActivity.class);
				        finish();
		    		}
		    	} else {
		    		App.getInstance().initialize();
		    		startActivity(MapActivity.class);
			        finish();
		    	}
		    }
		}, SPLASH_TIME_OUT);
    }
    
    public void onDataInitialized() {
    	AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
    }
}
