/*
 * Supplies the rows of the shared FsmOverviewWidget card for an appointment's time sheets. The
 * base is handed the "timeSheet" module and the title string, and rows turns the time sheet
 * records into label and value pairs.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.durationCard

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain.FsmOverviewWidget
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.google.gson.JsonElement

/** An appointment's time sheets: how many, and the time they log (a running one up to now). */
class TSDurationCardWidget(
    contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler,
    cacheDataHandler: CacheDataHandler,
) : FsmOverviewWidget(contextFA, intent, observer, actionHandler, cacheDataHandler, "timeSheet", R.string.fsm_time_sheets) {

    /**
     * Each pair is a label string resource and its text. The count is the list size, so three
     * records give "3", and the total comes from the base's totalTime.
     */
    override fun rows(records: List<JsonElement>): List<Pair<Int, String>> {
        return listOf(R.string.fsm_count to records.size.toString(), R.string.fsm_total_time to totalTime(records))
    }
}
