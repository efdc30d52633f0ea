package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An error the server finds in a task's reading: mode 1 a meter error (the reading is below the
 * last one; a meter reset may explain it), mode 2 a suggestion (the reading looks unlikely).
 */
@Parcelize
data class TaskError(
    val taskId: Long = -1L,
    val mode: Int = 0,
    val message: String? = null,
    val lastReading: String? = null,
    val currentValue: String? = null,
) : Parcelable
