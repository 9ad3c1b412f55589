/*
 * Singleton over the private sp_config preferences file. init must run first, because getInstance
 * returns null until it does.
 */
package com.prinorel.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static SpUtil instance;
    private final SharedPreferences sp;

    private SpUtil(Context context) {
        sp = context.getSharedPreferences("sp_config", Context.MODE_PRIVATE);
    }

    // 在 Application 中初始化
    public static void init(Context context) {
        // The application context is used so the singleton never holds an activity; each call
        // replaces the instance.
        instance = new SpUtil(context.getApplicationContext());
    }

    public static SpUtil getInstance() {
        return instance;
    }

    public void setStringValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public String getStringValue(String key) {
        return getStringValue(key, "");
    }

    public String getStringValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
