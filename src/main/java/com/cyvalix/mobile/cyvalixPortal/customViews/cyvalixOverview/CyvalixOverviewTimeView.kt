package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixCore.util.DurationUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.google.gson.JsonParser

/**
 * A work order's times: scheduled start, estimated end, actual start and end (epoch ms; none shows
 * "---") and the actual and estimated durations (seconds). While the state's timer is on and work
 * has started but not ended, the actual duration adds the time since work last resumed.
 */
class CyvalixOverviewTimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private var actualWorkStart = -1L
    private var actualWorkEnd = -1L
    private var estimatedStart = -1L
    private var estimatedEnd = -1L
    private var resumedWorkStart = -1L
    private var actualWorkDuration = -1L
    private var estimatedWorkDuration = -1L
    private var timerEnabled = false

    /** The org's ticket statuses (key → name) as the session stores them. */
    var ticketStatuses: Map<String, String> = emptyMap()
        private set

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_overview_time, this, true)
    }

    fun setActualWorkStartTime(time: Long) { actualWorkStart = time }
    fun setActualWorkEndTime(time: Long) { actualWorkEnd = time }
    fun setEstimatedStartTime(time: Long) { estimatedStart = time }
    fun setEstimatedEndTime(time: Long) { estimatedEnd = time }
    fun setResumedWorkStartTime(time: Long) { resumedWorkStart = time }
    fun setActualWorkDuration(seconds: Long) { actualWorkDuration = seconds }
    fun setEstimatedWorkDuration(seconds: Long) { estimatedWorkDuration = seconds }

    /** Shows the times set so far; timerEnabled is the work order state's timer flag. */
    fun bindWorkOrderData(timerEnabled: Boolean) {
        this.timerEnabled = timerEnabled
        text(R.id.time_est_start_tv, date(estimatedStart))
        text(R.id.time_est_end_tv, date(estimatedEnd))
        text(R.id.time_act_start_tv, date(actualWorkStart))
        text(R.id.time_act_end_tv, date(actualWorkEnd))
        text(R.id.time_est_duration_tv, duration(estimatedWorkDuration))
        val running = timerEnabled && actualWorkStart > 0 && actualWorkEnd <= 0
        val since = if (resumedWorkStart > 0) resumedWorkStart else actualWorkStart
        val worked = if (running) actualWorkDuration.coerceAtLeast(0) + (DateFilterUtil.getCurrentTime() - since).coerceAtLeast(0) / 1000
        else actualWorkDuration
        text(R.id.time_act_duration_tv, duration(worked).let {
            if (running) context.getString(R.string.overview_timer_running, it) else it
        })
    }

    /** Reads the session's ticket status map, a JSON object; anything else leaves it empty. */
    fun bindTicketStatusData(statusMap: String?) {
        ticketStatuses = try {
            JsonParser.parseString(statusMap ?: "").asJsonObject.entrySet()
                .associate { (key, value) -> key to if (value.isJsonPrimitive) value.asString else value.toString() }
        } catch (e: RuntimeException) {
            emptyMap()
        }
    }

    private fun date(time: Long) = DateFilterUtil.getFormattedDateTimeText(DateFilterUtil.dateTimePattern, time)

    private fun duration(seconds: Long) = if (seconds > 0) DurationUtil.secondsToDuration(seconds).durationDisplayType else "---"

    private fun text(id: Int, value: String) {
        findViewById<TextView>(id)!!.text = value
    }
}
