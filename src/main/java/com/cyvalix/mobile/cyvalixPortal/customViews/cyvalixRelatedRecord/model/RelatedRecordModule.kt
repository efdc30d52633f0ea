package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A row of the related lists: the field that links records of moduleName to the parent, with its
 * count once fetched. A relationship row also carries its relation type and the link names both ways.
 */
@Parcelize
data class RelatedRecordModule(
    val fieldId: Long,
    val fieldName: String,
    val fieldDisplayName: String,
    val moduleName: String,
    val moduleDisplayName: String,
    var count: Long? = null,
    var isCountFetched: Boolean = false,
    var relationTypeEnum: String? = null,
    var reverseRelationLinkName: String = "",
    var forwardRelationLinkName: String = "",
) : Parcelable
