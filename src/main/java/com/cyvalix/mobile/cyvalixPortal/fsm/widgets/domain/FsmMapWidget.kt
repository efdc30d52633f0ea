/*
 * Lists a trip's start and end points as tappable text lines built in code, not from a layout.
 * initialize calls refresh straight away. Each refresh rebuilds the lines from the cached summary
 * and sets visibility from how many lines it made. A tap hands its point to openMap, which starts
 * a maps app or shows a snackbar.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonParser

/**
 * A trip's route as a plain stand-in for a map (no map renderer is served): the trip's start and
 * end points from SUMMARY_DATA (startLocation, endLocation), each tapped open in a maps app.
 * Hidden while the record has neither.
 */
class FsmMapWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    private val view = LinearLayout(contextFA).apply {
        orientation = LinearLayout.VERTICAL
        // Padding values are in pixels, not dp.
        setPadding(32, 24, 32, 24)
        visibility = View.GONE
    }

    override fun getView(): View = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        // The single view is first detached from any earlier parent, because a View can have only
        // one parent and AndroidView has to attach it again.
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // There is no SUMMARY_TYPE check here, so the cache is read at start whatever the host.
        refresh()
    }

    override fun refresh() {
        // Reads SUMMARY_DATA with the intent's extras as parameters, or with an empty Bundle when
        // there are none; results other than Success are ignored.
        cacheDataHandler.getData("SUMMARY_DATA", intent.extras ?: Bundle()) { summary ->
            if (summary !is CacheDataWrapper.Success) return@getData
            val record = JsonParser.parseString(summary.body)
            // Cleared only after a successful read, so a failed refresh keeps the lines from the
            // last good one, while repeat refreshes replace the lines rather than append to them.
            view.removeAllViews()
            // Each pair joins a label string with the record key to read, start before end, and
            // this fixes the order of the lines.
            listOf(R.string.fsm_trip_start to "startLocation", R.string.fsm_trip_end to "endLocation").forEach { (label, field) ->
                val lat = record[field].getString("lat").toDoubleOrNull() ?: return@forEach
                val lng = record[field].getString("lng").toDoubleOrNull() ?: return@forEach
                view.addView(TextView(contextFA).apply {
                    // The line reads as the label followed by the coordinates, for example
                    // "<label>: 12.5, 77.6".
                    text = "${contextFA.getString(label)}: $lat, $lng"
                    setPadding(0, 12, 0, 12)
                    // lat and lng are captured for each line, so each line opens its own point.
                    setOnClickListener { openMap(lat, lng) }
                })
            }
            // Hidden again when neither point parses, so a refresh that finds no usable location
            // leaves the widget GONE.
            view.visibility = if (view.childCount > 0) View.VISIBLE else View.GONE
        }
    }

    private fun openMap(lat: Double, lng: Double) {
        // A geo URI for the point, with a query for the same coordinates.
        val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng?q=$lat,$lng"))
        // Checks that some app handles the URI before starting it; otherwise the user sees the
        // no_map_app snackbar.
        if (mapIntent.resolveActivity(contextFA.packageManager) != null) contextFA.startActivity(mapIntent)
        else showSnackBar(contextFA.getString(R.string.no_map_app))
    }
}
