/*
 * Wraps a named private SharedPreferences file with one untyped put and typed getters. put picks
 * the editor method from the value's runtime type and saves with apply, so readers see the change
 * at once while the disk write happens in the background. The setSetting overloads simply box
 * their value and pass it to put.
 */
package com.zenrovel.lib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file. getInstance(), SpUtils and PreferenceUtils all use the app's one
 * common file, so a key written through one is read through the others.
 */
public class PreferenceStore {
    /**
     * Package-private so that the subclasses can pass it to the constructor.
     */
    static final String COMMON = "common_prefs";

    private final SharedPreferences prefs;

    public PreferenceStore(String name) {
        // Android caches SharedPreferences per name, so separate instances built for the same name
        // share one in-memory map.
        prefs = AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance() {
        return new PreferenceStore(COMMON);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            // A null value deletes the key instead of storing anything.
            editor.remove(key);
        } else {
            // Float, Double, String and any other object are stored as text. put("k", 1.5f) stores
            // "1.5", and a later getInt on that key throws ClassCastException.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public void setSetting(String key, boolean value) {
        put(key, value);
    }

    public void setSetting(String key, int value) {
        put(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }
}
