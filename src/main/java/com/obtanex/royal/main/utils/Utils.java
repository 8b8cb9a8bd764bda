/*
 * Static helpers that read the app's package version and network state through the shared context
 * from App, and compute the distance and direction between two points. The version getters return
 * AppConfig defaults when the package lookup fails.
 */
package com.obtanex.royal.main.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.net.ConnectivityManager;

import com.obtanex.royal.main.App;

public class Utils {

    public static String getVersionName(){

        Context context = App.getContext();

        try {
            // Looks up this app's own package with no flags; only a failed lookup reaches the
            // default below.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException nnf) {
            // Ignore
        }

        return AppConfig.DEFAULT_APP_VERSION;
    }

    public static int getVersionCode() {

        Context context = App.getContext();

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException nnf) {
            // Ignore
        }

        return AppConfig.DEFAULT_CODE_VERSION;
    }

    public static boolean isNetworkAvailable() {

        ConnectivityManager conMgr = (ConnectivityManager) App.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network that is both available and connected; no
        // active network gives false.
        return conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected();
    }

    /**
     * This method will calculate the distance between 2 points
     */
    public static double getDistance(PointF fromPoint, PointF toPoint) {

        // Straight-line distance, so (0,0) to (3,4) gives 5.
        return Math.sqrt(Math.pow(Math.abs(fromPoint.x - toPoint.x), 2) + Math.pow(Math.abs(fromPoint.y - toPoint.y), 2));
    }

    /**
     * This method will return an angle in degree.
     */
    public static float getAngle(PointF fromPoint, PointF toPoint) {

        // atan2 gives -180 to 180 degrees from the +x axis; negatives get 360 added, so the result
        // lies in 0 up to 360, e.g. (0,0) to (0,-1) gives -90, returned as 270.
        float retVal = (float) Math.toDegrees(Math.atan2(toPoint.y - fromPoint.y, toPoint.x - fromPoint.x));

        if (retVal < 0) {
            retVal += 360;
        }

        return retVal;
    }
}
