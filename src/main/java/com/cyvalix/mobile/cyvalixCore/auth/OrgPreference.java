package com.cyvalix.mobile.cyvalixCore.auth;

import android.content.Context;

/** The org of the session. */
public class OrgPreference extends BasePreference {
    public OrgPreference(Context context) { super(context, "cyvalix_org"); }

    public long getOrgId() { return lng("orgId", -1L); }
    public void setOrgId(long value) { put("orgId", value); }
    public String getOrgDomain() { return str("orgDomain", ""); }
    public void setOrgDomain(String value) { put("orgDomain", value); }
    public String getOrgGroupName() { return str("orgGroupName", ""); }
    public void setOrgGroupName(String value) { put("orgGroupName", value); }
    public String getOrgCurrency() { return str("orgCurrency", ""); }
    public void setOrgCurrency(String value) { put("orgCurrency", value); }
}
