package com.cyvalix.mobile.fc_dashboard.timelineFilter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.util.TimeZone

/** The time zone the dashboard timeline computes its ranges in: the org's once set, else the device's. */
class FcTimeLineVM : ViewModel() {

    private var zone: String = TimeZone.getDefault().id

    val timeZone: String
        get() = zone

    /** A null or blank zone falls back to the device's. */
    fun setTimeZone(timeZone: String?) {
        zone = if (timeZone.isNullOrBlank()) TimeZone.getDefault().id else timeZone
    }

    class BaseVMFactory : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <U : ViewModel> create(modelClass: Class<U>): U = FcTimeLineVM() as U
    }
}
