package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What a custom button opens: navigateTo ("form", "summary", ...) with its target, or an actionType. */
@Parcelize
data class Config(
    var navigateTo: String? = null,
    var actionType: String? = null,
    var url: String? = null,
    var moduleName: String? = null,
    var recordId: Long? = null,
    var formId: Long? = null
) : Parcelable
