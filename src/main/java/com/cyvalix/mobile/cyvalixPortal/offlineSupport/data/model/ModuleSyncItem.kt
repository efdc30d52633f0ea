package com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A module whose offline actions were synced; its log screen opens from the sync notification. */
@Parcelize
data class ModuleSyncItem(val displayName: String, val moduleName: String) : Parcelable
