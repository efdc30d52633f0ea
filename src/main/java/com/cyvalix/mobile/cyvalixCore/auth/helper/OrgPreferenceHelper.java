package com.cyvalix.mobile.cyvalixCore.auth.helper;

import android.content.Context;

import com.cyvalix.mobile.cyvalixCore.auth.BasePreference;

/** The org preferences file ("cyvalix_org"); OrgPreference, which CyvalixUtil hands out, is this class. */
public class OrgPreferenceHelper extends BasePreference {
    public OrgPreferenceHelper(Context context) { super(context, "cyvalix_org"); }

    public long getOrgId() { return lng("orgId", -1L); }
    public void setOrgId(long value) { put("orgId", value); }

    /** Whether the org's "hide the gallery for work-order task photos" setting has been fetched. */
    public boolean isGallerySettingChecked() { return bool("gallerySettingChecked", false); }
    public void setGallerySettingChecked(boolean value) { put("gallerySettingChecked", value); }

    /** True when task photos must come from the camera, not the gallery. */
    public boolean getHideWOGallerySetting() { return bool("hideWOGallery", false); }
    public void setHideWOGallerySetting(boolean value) { put("hideWOGallery", value); }
}
