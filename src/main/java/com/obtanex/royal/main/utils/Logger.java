/*
 * Writes verbose-level messages under one fixed tag.
 */
package com.obtanex.royal.main.utils;

import android.util.Log;

public class Logger {

    private static final String LOG_TAG = "royal-map";

    public static void log(String msg){

        Log.v(LOG_TAG, msg);
    }
}
