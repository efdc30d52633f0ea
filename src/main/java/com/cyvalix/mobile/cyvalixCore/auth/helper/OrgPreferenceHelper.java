package com.cyvalix.mobile.cyvalixCore.auth.helper;

import android.content.Context;

import com.cyvalix.mobile.cyvalixCore.auth.BasePreference;

/** The org preferences file ("cyvalix_org"); OrgPreference, which CyvalixUtil hands out, is this class. */
public class OrgPreferenceHelper extends BasePreference {
    public OrgPreferenceHelper(Context context) { super(context, "cyvalix_org"); }

    public long getOrgId() { return lng("orgId", -1L); }
    public void setOrgId(long value) { put("orgId", value); }
}
