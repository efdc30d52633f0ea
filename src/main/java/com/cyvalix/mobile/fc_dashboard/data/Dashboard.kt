package com.cyvalix.mobile.fc_dashboard.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A dashboard as the server sends it (`data.dashboard`): its widget groups or its tabs, and its filter. */
data class Dashboard(
    val id: Long? = null,
    val linkName: String? = null,
    val dashboardName: String? = null,
    val group: List<DashboardGroup>? = null,
    val tabs: List<DashboardTab>? = null,
    val dashboardFilter: DashboardFilter? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Dashboard> {
        override fun createFromParcel(parcel: Parcel): Dashboard = Gson().fromJson(parcel.readString(), Dashboard::class.java)

        override fun newArray(size: Int): Array<Dashboard?> = arrayOfNulls(size)
    }
}

data class DashboardGroup(
    val id: Long? = null,
    val name: String? = null,
    val widgets: List<DashboardWidget>? = null
)

/** The dashboard's timeline (dateOperator, dateValue "start,end") and user filters. */
data class DashboardFilter(
    val dateOperator: Int? = null,
    val dateValue: String? = null,
    val dateLabel: String? = null,
    val isTimelineFilterEnabled: Boolean? = null,
    val dashboardUserFilters: List<FilterData>? = null
)
