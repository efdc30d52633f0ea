/*
 * Wraps one private SharedPreferences file chosen by name. Subclasses get typed getters that
 * return a default when the key is absent, and setters that write one key per edit.
 */
package com.cyvalix.mobile.cyvalixCore.auth;

import android.content.Context;
import android.content.SharedPreferences;

/** One named SharedPreferences file with typed reads that fall back to a default. */
public abstract class BasePreference {
    protected final SharedPreferences prefs;

    protected BasePreference(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected String str(String key, String def) { return prefs.getString(key, def); }
    /**
     * apply writes to disk in the background, but the in-memory value changes at once, so a read
     * right after a put already sees it.
     */
    protected void put(String key, String value) { prefs.edit().putString(key, value).apply(); }
    protected long lng(String key, long def) { return prefs.getLong(key, def); }
    protected void put(String key, long value) { prefs.edit().putLong(key, value).apply(); }
    protected int integer(String key, int def) { return prefs.getInt(key, def); }
    protected void put(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    protected boolean bool(String key, boolean def) { return prefs.getBoolean(key, def); }
    protected void put(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }

    public void clear() { prefs.edit().clear().apply(); }
}
