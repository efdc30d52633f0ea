/*
 * A Hilt bottom sheet that lists one row per labelled quick-range operator. newInstance passes in
 * the operator in force. onCreateView reads the zone from the activity's FcTimeLineVM and builds
 * the rows. A tap runs quickRange, sets the fragment result, and then dismisses the sheet.
 * quickRange depends only on its arguments, so it can be called without a sheet.
 */
package com.cyvalix.mobile.fc_dashboard.timelineFilter

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.fc_dashboard.R
import com.cyvalix.mobile.fc_dashboard.timelineFilter.TimelineUtil.QuickRangeOperator
import com.cyvalix.mobile.fc_dashboard.timelineFilter.base.model.SelectedRange
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar
import java.util.TimeZone

/**
 * The dashboard's timeline choices: each quick range that has a label (today, this week, last
 * month, ...), the one in force in bold. A tap hands the range, computed in the dashboard's time
 * zone, back as the SELECTED_RANGE fragment result.
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class TimelineFilterSheet : Hilt_TimelineFilterSheet() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_quick_action_sheet, container, false)
        val items = view.findViewById<LinearLayout>(R.id.item_layout)!!
        // Null when the sheet has no arguments, and -1 when the key is missing. The row whose
        // operator equals it is drawn in bold.
        val selected = arguments?.getInt(SELECTED_OPERATOR, -1)
        // The activity-scoped FcTimeLineVM gives the org's zone once it is set, and the device's
        // zone otherwise.
        val timeZone = ViewModelProvider(requireActivity(), FcTimeLineVM.BaseVMFactory())[FcTimeLineVM::class.java].timeZone
        // Rows follow the map's iteration order. Operators with an empty label get no row.
        TimelineUtil.getQuickRangeOperatorMap(requireActivity()).filterValues { it.label.isNotEmpty() }.forEach { (operator, info) ->
            val row = inflater.inflate(R.layout.quick_action_item, items, false) as TextView
            row.text = info.label
            if (operator == selected) row.setTypeface(null, Typeface.BOLD)
            row.setOnClickListener {
                // When quickRange returns null, no result is sent and the sheet simply closes.
                quickRange(operator, info, System.currentTimeMillis(), timeZone)?.let {
                    setFragmentResult(TimelineUtil.SELECTED_RANGE, bundleOf(TimelineUtil.SELECTED_RANGE to it))
                }
                dismiss()
            }
            items.addView(row)
        }
        return view
    }

    companion object {
        private const val SELECTED_OPERATOR = "SELECTED_OPERATOR"

        fun newInstance(selectedOperator: Int) = TimelineFilterSheet().apply {
            arguments = bundleOf(SELECTED_OPERATOR to selectedOperator)
        }

        /**
         * The period of the operator's type that holds now, or the one before it for the "last"
         * operators; the "until now" operators end at now. Named by the operator's label.
         */
        fun quickRange(operator: Int, info: TimelineUtil.RangeInfo, now: Long, timeZone: String): SelectedRange? {
            // The calendar uses the dashboard's zone, so day, week and month boundaries follow
            // that zone rather than the device's.
            val at = Calendar.getInstance(TimeZone.getTimeZone(timeZone)).apply { timeInMillis = now }
            // The "last" operators first move the reference instant back by one period; every
            // other operator uses now as it is. For example, LastQuarter from a day in May moves
            // to February, so the range covers February's quarter.
            when (operator) {
                QuickRangeOperator.Yesterday -> at.add(Calendar.DAY_OF_MONTH, -1)
                QuickRangeOperator.LastWeek -> at.add(Calendar.WEEK_OF_YEAR, -1)
                QuickRangeOperator.LastMonth -> at.add(Calendar.MONTH, -1)
                QuickRangeOperator.LastQuarter -> at.add(Calendar.MONTH, -3)
                QuickRangeOperator.LastYear -> at.add(Calendar.YEAR, -1)
            }
            // The moved instant is passed as both bounds, together with the operator's type. A
            // null answer makes quickRange return null.
            val range = TimelineUtil.getSelectedRangeByType(info.type, at.timeInMillis, at.timeInMillis, timeZone) ?: return null
            val untilNow = listOf(
                QuickRangeOperator.TodayUpToNow, QuickRangeOperator.ThisWeekUntilNow,
                QuickRangeOperator.ThisMonthUntilNow, QuickRangeOperator.ThisYearUpToNow
            )
            // The "until now" operators cut their period off at now. For example, this month until
            // now ends at the given now instead of at the month's end.
            val end = if (operator in untilNow) now else range.endTime
            // operatorValue joins start and end with a comma, so a start of 1000 and an end of
            // 5000 give "1000,5000". This is the dateValue form that applyTimelineFilter sends
            // out.
            return range.copy(endTime = end, operator = operator, operatorValue = "${range.startTime},$end", name = info.label)
        }
    }
}
