package com.cyvalix.mobile.cyvalixPortal.comments.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The note a reply belongs to; -1 for a top-level note. */
@Parcelize data class ParentNote(var id: Long = -1) : Parcelable
