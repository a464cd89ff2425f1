package com.obbeno.downloader.fast.task;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences so that a value set in one run is read in the
 * next.
 */
public class Vu_SettingManager {
    private static final String PREFERENCES = "vu_settings";
    private static final String KEY_FIRST_TIME = "first_time";
    private static final String KEY_ONLINE = "online";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void setFirstTime(Context context, boolean firstTime) {
        getPreferences(context).edit().putBoolean(KEY_FIRST_TIME, firstTime).apply();
    }

    public static void setOnline(Context context, boolean online) {
        getPreferences(context).edit().putBoolean(KEY_ONLINE, online).apply();
    }

    public static boolean getOnline(Context context) {
        return getPreferences(context).getBoolean(KEY_ONLINE, false);
    }
}
