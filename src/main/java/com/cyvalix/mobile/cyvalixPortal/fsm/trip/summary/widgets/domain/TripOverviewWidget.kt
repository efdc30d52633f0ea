/*
 * Supplies the rows of the shared FsmOverviewWidget card for an appointment's trips. The base is
 * handed the "trip" module and the title string, and rows turns the trip records into label and
 * value pairs.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.trip.summary.widgets.domain

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain.FsmOverviewWidget
import com.cyvalix.mobile.facilioutil.utilities.getDouble
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.google.gson.JsonElement

/** An appointment's trips: how many, the distance they covered and the time they took (a running one up to now). */
class TripOverviewWidget(
    contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler,
    cacheDataHandler: CacheDataHandler,
) : FsmOverviewWidget(contextFA, intent, observer, actionHandler, cacheDataHandler, "trip", R.string.fsm_trips) {

    /**
     * The distance sums each record's tripDistance as a Double and always prints two decimals
     * followed by "km", so 3.4 and 1.25 give "4.65 km". format uses the default locale, so the
     * decimal separator can be a comma.
     */
    override fun rows(records: List<JsonElement>): List<Pair<Int, String>> {
        return listOf(
            R.string.fsm_count to records.size.toString(),
            R.string.fsm_total_distance to "%.2f km".format(records.sumOf { it.getDouble("tripDistance") }),
            R.string.fsm_total_time to totalTime(records),
        )
    }
}
