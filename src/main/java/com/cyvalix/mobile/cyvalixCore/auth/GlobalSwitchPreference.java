package com.cyvalix.mobile.cyvalixCore.auth;

import android.content.Context;

/** The global site / scope switch of the session. */
public class GlobalSwitchPreference extends BasePreference {
    public GlobalSwitchPreference(Context context) { super(context, "cyvalix_global_switch"); }

    public String getSwitchValues() { return str("switchValues", ""); }
    public void setSwitchValues(String value) { put("switchValues", value); }
}
