/*
 * Keeps two dashboard-version flags in the "cyvalix_version" preferences file, both read with
 * false as the fallback, so a never-stored flag reads as not opted in and without access.
 */
package com.cyvalix.mobile.cyvalixCore.auth;

import android.content.Context;

/** Which dashboard version the org opted into. */
public class VersionPreference extends BasePreference {
    public VersionPreference(Context context) { super(context, "cyvalix_version"); }

    public boolean getReviveVersionOpted() { return bool("reviveVersionOpted", false); }
    public void setReviveVersionOpted(boolean value) { put("reviveVersionOpted", value); }
    public boolean getReviveAccess() { return bool("reviveAccess", false); }
    public void setReviveAccess(boolean value) { put("reviveAccess", value); }
}
