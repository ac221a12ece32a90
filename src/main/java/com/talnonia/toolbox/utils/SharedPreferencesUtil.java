/*
 * Stores and reads string values in named, app-private SharedPreferences files, opening the file
 * by name on every call. read returns an empty string for a missing key, and apiBase relies on
 * that to fall back to its default.
 */
package com.talnonia.toolbox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * @Description: SharedPreferences工具类
 */
public class SharedPreferencesUtil {


    public static void write(Context context, String fileName, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so a read right after sees the value.
        editor.commit();
    }

    public static String read(Context context, String fileName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key yields the empty string, never null.
        return sharedPreferences.getString(key, "");
    }

    public static void delete(Context context, String fileName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Removes every key in the named file, not one entry.
        sharedPreferences.edit().clear().commit();
    }

    /**
     * The data service's base address (scheme, host, port) from the "base_url" key of the "api"
     * file; while that is empty, the given default.
     */
    public static String apiBase(Context context, String defaultBase) {
        String base = read(context, "api", "base_url");
        return TextUtils.isEmpty(base) ? defaultBase : base;
    }
}
