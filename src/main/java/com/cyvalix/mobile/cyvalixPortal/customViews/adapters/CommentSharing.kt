package com.cyvalix.mobile.cyvalixPortal.customViews.adapters

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A portal app a comment is shared with. */
@Parcelize data class CommentSharing(val appId: Int) : Parcelable
