// Stand-in for the in-house attribution SDK (com.yj.attribution), not in the registry: it keeps its ids and values locally and reports to no service.
package com.yj.attribution;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's key-value store, kept in its own shared preferences. */
public class AttributionClient {
    private static volatile AttributionClient instance;
    private final SharedPreferences prefs;

    private AttributionClient(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("yj_attribution", Context.MODE_PRIVATE);
    }

    public static AttributionClient getInstance(Context context) {
        if (instance == null) {
            synchronized (AttributionClient.class) {
                if (instance == null) instance = new AttributionClient(context);
            }
        }
        return instance;
    }

    public String getValue(String key) { return prefs.getString(key, ""); }
    public String getString(String key) { return prefs.getString(key, ""); }
    public String getString(String key, String def) { return prefs.getString(key, def); }
    public void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }
    public int getInt(String key, int def) { return prefs.getInt(key, def); }
    public void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    public long getLong(String key, long def) { return prefs.getLong(key, def); }
    public void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }
}
