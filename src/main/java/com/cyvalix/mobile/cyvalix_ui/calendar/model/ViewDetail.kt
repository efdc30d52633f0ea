package com.cyvalix.mobile.cyvalix_ui.calendar.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A view's calendar setting: whether it has a calendar, and the fields a record spans from and to. */
@Parcelize
data class ViewDetail(
    val calendarView: Boolean,
    val startDateFieldName: String,
    val endDateFieldName: String
) : Parcelable
