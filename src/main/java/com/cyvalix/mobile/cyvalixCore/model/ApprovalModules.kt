package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A module of the approvals tab, as the approval module picker lists it. */
@Parcelize
data class ApprovalModules(
    val displayName: String? = null,
    val moduleId: Long? = null,
    val name: String? = null
) : Parcelable
