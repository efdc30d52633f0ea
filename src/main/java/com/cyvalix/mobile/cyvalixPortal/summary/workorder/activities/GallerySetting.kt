package com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities

import android.content.Context
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.helper.OrgPreferenceHelper
import com.google.gson.JsonParser

/**
 * Fetches the org's setting that hides the gallery for task photos (the account's org,
 * hideWOGallery) into OrgPreferenceHelper; false when it could not be fetched.
 */
suspend fun loadGallerySetting(context: Context): Boolean {
    val response = API.newApiSource().get("/" + CyvalixUtil.getInstance().portalAppType + "/api/v2/fetchAccount")
    if (response !is ResponseWrapper.Success) return false
    val org = JsonParser.parseString(response.body.string()).asJsonObject.getAsJsonObject("result")?.getAsJsonObject("org")
    OrgPreferenceHelper(context).apply {
        hideWOGallerySetting = org?.get("hideWOGallery")?.asBoolean ?: false
        isGallerySettingChecked = true
    }
    return true
}
