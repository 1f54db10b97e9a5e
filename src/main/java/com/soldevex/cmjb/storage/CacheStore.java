package com.soldevex.cmjb.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one persistent string store (login token, one-time flags, cached bids, ...), kept in
 * the app's shared preferences so that it survives a restart. A missing key reads as "".
 */
public class CacheStore {
    private final SharedPreferences preferences;

    private CacheStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    /**
     * Every instance reads the same preferences file. The application context keeps an activity
     * from being held.
     */
    public static CacheStore of(Context context) {
        return new CacheStore(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, but a getString right after already sees the
        // new value.
        preferences.edit().putString(key, value).apply();
    }

    public void delete(String key) {
        preferences.edit().remove(key).apply();
    }
}
