package com.cyvalix.mobile.cyvalixPortal.sr.adapter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A file sent with a conversation message; without a download URL it cannot be opened. */
@Parcelize
data class SREmailThreadAttachments(
    val fileId: String,
    val fileFileName: String,
    val fileContentType: String,
    val fileDownloadUrl: String?,
) : Parcelable
