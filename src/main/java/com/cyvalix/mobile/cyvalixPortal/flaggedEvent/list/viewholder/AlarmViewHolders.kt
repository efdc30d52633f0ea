/*
 * Binds the alarm list rows. FlaggedAlarmItemVH fills its own four views. FilteredAlarmRowVH holds
 * the row shared by filtered alarms and alarm events, picking fields by item type in bind. Its two
 * subclasses only add typed map entry points. Every date passes through time, which calls
 * DateFilterUtil.getOrgFormattedDateTime.
 */
package com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.viewholder

import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model.AlarmEventData
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model.FilteredAlarmData
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model.FlaggedAlarmItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

private fun time(millis: Long) = DateFilterUtil.getOrgFormattedDateTime(millis, "")

class FlaggedAlarmItemVH(view: View) : FcBaseListVH(view) {
    // requireViewById throws during construction if the layout lacks the view, so a wrong layout
    // fails when the holder is made rather than on bind.
    private val subjectTv: TextView = view.requireViewById(R.id.subject_tv)
    private val statusTv: TextView = view.requireViewById(R.id.status_tv)
    private val controllerTv: TextView = view.requireViewById(R.id.controller_tv)
    private val timeTv: TextView = view.requireViewById(R.id.time_tv)

    fun map(item: FlaggedAlarmItem) {
        subjectTv.text = item.name
        // Falls back to the raw status when no display name was parsed, for example when
        // statusDisplayName is "".
        statusTv.text = item.statusDisplayName.ifEmpty { item.status }
        controllerTv.text = item.controller
        timeTv.text = time(item.createdTime)
    }

    // The cast throws for any other item type.
    override fun bind(item: FcBaseListItem) = map(item as FlaggedAlarmItem)
}

/** Binds filtered_alarm_list_item: alarm id, subject, client, controller, occurred (else created) time. */
open class FilteredAlarmRowVH(view: View) : FcBaseListVH(view) {
    private val alarmIdTv: TextView = view.requireViewById(R.id.alarm_id_tv)
    private val subjectTv: TextView = view.requireViewById(R.id.subject_tv)
    private val clientTv: TextView = view.requireViewById(R.id.client_tv)
    private val controllerTv: TextView = view.requireViewById(R.id.controller_tv)
    private val timeTv: TextView = view.requireViewById(R.id.time_tv)

    protected fun show(alarmId: String, subject: String, client: String, controller: String, occurred: Long, created: Long) {
        // alarmId is parsed as a number for the fsm_record_id string; an id that is not numeric
        // shows 0.
        alarmIdTv.text = itemView.context.getString(R.string.fsm_record_id, alarmId.toLongOrNull() ?: 0L)
        subjectTv.text = subject
        clientTv.text = client
        controllerTv.text = controller
        // An occurred time of 0 or below falls back to the created time, including the parse
        // default of -1; for example, occurred -1 and created 5000 formats 5000.
        timeTv.text = time(if (occurred > 0) occurred else created)
    }

    /**
     * Any other item type leaves the row's views as they were.
     */
    override fun bind(item: FcBaseListItem) = when (item) {
        is FilteredAlarmData -> show(item.alarmId, item.subject, item.client, item.controller, item.occurredTime, item.createdTime)
        is AlarmEventData -> show(item.alarmId, item.subject, item.clientName, item.controller, item.occurredTime, item.createdTime)
        else -> Unit
    }
}

class FlaggedAlarmFilteredListVH(view: View) : FilteredAlarmRowVH(view) {
    fun map(item: FilteredAlarmData) = bind(item)
}

class AlarmEventListVH(view: View) : FilteredAlarmRowVH(view) {
    fun map(item: AlarmEventData) = bind(item)
}
