/*
 * Inflates one fixed layout when the widget is built and, on each bind, overwrites three of its
 * text views from the record JSON: an id line, a title and a state. The view is created once and
 * reused, so bind only replaces text and can run again for a new record without rebuilding
 * anything. The getLong, getString and getSubModuleValue extensions read the fields, and every
 * empty result falls back to "---".
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.defaultSummaryCard

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.SummaryDataWidget
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.google.gson.JsonElement

/** The record's header card (#local id, title, state) from the host's SUMMARY_DATA. */
class FcSummaryCardWidget(
    contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
) : SummaryDataWidget(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    /**
     * Inflated with no parent, so the host places the root through getView rather than this code
     * attaching it anywhere.
     */
    private val view: View = LayoutInflater.from(contextFA).inflate(R.layout.fc_summary_card_widget, null)

    override fun getView(): View = view

    override fun bind(record: JsonElement) {
        // Each findViewById below is forced with !!, so a layout missing one of these ids throws
        // NullPointerException during bind.
        val localId = record.getLong("localId")
        // A positive localId wins: localId 42 shows "#42", while localId 0 falls back to the
        // record's "id", e.g. "#1057".
        view.findViewById<TextView>(R.id.fcSummaryCardId)!!.text = "#" + if (localId > 0) localId else record.getLong("id")
        // The first non-empty of subject, name and title, in that order: an empty subject and a
        // name of "Pump check" shows "Pump check"; all three empty shows "---".
        view.findViewById<TextView>(R.id.fcSummaryCardTitle)!!.text =
            listOf("subject", "name", "title").map { record.getString(it) }.firstOrNull { it.isNotEmpty() } ?: "---"
        // Shows the displayName inside the moduleState object, or "---" when that comes back
        // empty.
        view.findViewById<TextView>(R.id.fcSummaryCardState)!!.text =
            record.getSubModuleValue("moduleState", "displayName").ifEmpty { "---" }
    }
}
