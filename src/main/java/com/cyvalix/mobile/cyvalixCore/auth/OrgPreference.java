/*
 * Stores the org's domain, group name and currency as strings through the inherited str and put
 * methods, each empty until first written. PreferenceHelper reads and writes the domain through
 * this class.
 */
package com.cyvalix.mobile.cyvalixCore.auth;

import android.content.Context;

import com.cyvalix.mobile.cyvalixCore.auth.helper.OrgPreferenceHelper;

/** The org of the session. */
public class OrgPreference extends OrgPreferenceHelper {
    public OrgPreference(Context context) { super(context); }

    public String getOrgDomain() { return str("orgDomain", ""); }
    public void setOrgDomain(String value) { put("orgDomain", value); }
    public String getOrgGroupName() { return str("orgGroupName", ""); }
    public void setOrgGroupName(String value) { put("orgGroupName", value); }
    public String getOrgCurrency() { return str("orgCurrency", ""); }
    public void setOrgCurrency(String value) { put("orgCurrency", value); }
}
