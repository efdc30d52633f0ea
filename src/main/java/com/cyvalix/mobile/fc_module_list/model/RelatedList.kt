package com.cyvalix.mobile.fc_module_list.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The parent record of a related list; field is the lookup on the listed module (null: the server finds it). */
@Parcelize
data class RelatedList(val parentModule: String, val id: Long, val field: String? = null) : Parcelable
