package com.cyvalix.mobile.cyvalixPortal.sr.adapter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A mail recipient offered or chosen for To/Cc/Bcc. */
@Parcelize data class SRPeopleSuggestionItem(val email: String, val name: String) : Parcelable
