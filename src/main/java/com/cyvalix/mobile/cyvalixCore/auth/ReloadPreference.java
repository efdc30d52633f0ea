package com.cyvalix.mobile.cyvalixCore.auth;

import android.content.Context;

/** Asks the next start to reload the app details. */
public class ReloadPreference extends BasePreference {
    public ReloadPreference(Context context) { super(context, "cyvalix_reload"); }

    public boolean getLocalForceReload() { return bool("localForceReload", false); }
    public void setLocalForceReload(boolean value) { put("localForceReload", value); }
}
