package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A report in a dashboard folder: its id and name, and the date filter it opens with (an operator
 * such as 28 "this month", or a start and end in epoch milliseconds).
 */
@Parcelize
data class ReportsList(
    var reportId: Long? = null,
    var name: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var dateOperatorId: Int = 0,
) : Parcelable
