/*
 * Binds one trip row and defines showSystemButtons, the helper that TSListVH also uses to draw a
 * record's buttons. bind copies a TripListItem's texts into the views found at construction and
 * merges the end time and duration into one line. It then rebuilds the button row, with taps
 * routed to the listener.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.trip.list

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.helper.SystemActionListener

class TripListVH(view: View, private val listener: SystemActionListener<TripListItem>?) : FcBaseListVH(view) {
    private val nameTv: TextView = view.requireViewById(R.id.trip_name_tv)
    private val statusTv: TextView = view.requireViewById(R.id.status_tv)
    private val startTv: TextView = view.requireViewById(R.id.start_time_tv)
    private val endTv: TextView = view.requireViewById(R.id.end_time_tv)
    private val distanceTv: TextView = view.requireViewById(R.id.distance_tv)
    private val buttons: LinearLayout = view.requireViewById(R.id.system_button_layout)

    override fun bind(item: FcBaseListItem) {
        val trip = item as TripListItem
        nameTv.text = trip.code
        statusTv.text = trip.status
        startTv.text = trip.startTime
        // Empty parts are dropped: a trip with neither an end nor a duration shows nothing here,
        // one with only an end shows just the end, and one with both shows them joined by " · ".
        endTv.text = listOf(trip.endTime, trip.tripDuration).filter { it.isNotEmpty() }.joinToString(" · ")
        distanceTv.text = trip.tripDistance
        // The button row is rebuilt on every bind; with a null listener, taps do nothing.
        buttons.showSystemButtons(trip.systemButtons) { listener?.onSystemAction(trip, it) }
    }
}

/** One text button per active system button; a tap hands the button on. Hidden when there are none. */
fun LinearLayout.showSystemButtons(systemButtons: List<SystemButton>, onClick: (SystemButton) -> Unit) {
    // Cleared first because the layout belongs to a recycled row; otherwise each bind would append
    // another set of buttons.
    removeAllViews()
    // Only a button whose active is exactly false is left out, so a null active counts as active.
    systemButtons.filter { it.active != false }.forEach { button ->
        addView(TextView(context).apply {
            text = button.name
            // Right padding only, in pixels, to space the buttons along the row.
            setPadding(0, 0, 32, 0)
            // The tap hands over the SystemButton itself, and the caller decides what to do with
            // it.
            setOnClickListener { onClick(button) }
        })
    }
    // The row collapses whenever nothing was added, whether the list was empty or every button was
    // inactive.
    visibility = if (childCount > 0) View.VISIBLE else View.GONE
}
