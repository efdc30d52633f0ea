package com.cyvalix.mobile.fc_module_list.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The module an unrelated fetch runs under (v3/unrelated/<moduleName>/fetchAll/<listed module>). */
@Parcelize
data class UnRelatedList(val moduleName: String) : Parcelable
