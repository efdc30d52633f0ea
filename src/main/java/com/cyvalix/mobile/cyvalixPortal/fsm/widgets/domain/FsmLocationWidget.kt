/*
 * Shows a record's location as a name line, a coordinate line and a link that starts a maps app.
 * Two paths reach showLocation: refresh parses the cached summary JSON, and executeAction takes
 * values a host passes in a Bundle. Whichever runs last sets the texts and the link. The view
 * stays hidden until one of them has both coordinates, and no method here hides it again.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
 * The record's location: its coordinates and a link that opens them in a maps app. On a record
 * page it reads the record's "location" from SUMMARY_DATA; inside a summary fragment
 * (SUMMARY_TYPE FRAGMENT_SUMMARY) the host hands the location in through executeAction (lat, lng).
 * Hidden while no location is known.
 */
class FsmLocationWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    private val cacheDataHandler: CacheDataHandler?,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    /**
     * Inflated with a null parent, so the layout root's own layout params are not applied until a
     * container adds it; it starts GONE.
     */
    private val view: View = LayoutInflater.from(contextFA).inflate(R.layout.fsm_location_widget, null).apply {
        visibility = View.GONE
    }

    /**
     * The same inflated view is returned on every call.
     */
    override fun getView(): View = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        // The single view is first detached from any earlier parent, because a View can have only
        // one parent and AndroidView has to attach it again.
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // Inside a summary fragment, no cache read happens at start, so the location arrives only
        // through executeAction.
        if (intent.getStringExtra("SUMMARY_TYPE") != "FRAGMENT_SUMMARY") refresh()
    }

    override fun refresh() {
        // Reads SUMMARY_DATA with the intent's extras as parameters, or with an empty Bundle when
        // the intent has none.
        cacheDataHandler?.getData("SUMMARY_DATA", intent.extras ?: Bundle()) {
            // Anything other than Success is ignored, so a failed read leaves the widget as it
            // was, which is hidden if nothing has been shown yet.
            if (it !is CacheDataWrapper.Success) return@getData
            val location = JsonParser.parseString(it.body)["location"]
            val lat = location.getString("lat").toDoubleOrNull()
            val lng = location.getString("lng").toDoubleOrNull()
            // Both coordinates have to parse, otherwise this read changes nothing. The name is
            // passed as read, and showLocation handles an empty one.
            if (lat != null && lng != null) showLocation(lat, lng, location.getString("name"))
        }
    }

    /**
     * Values supplied by the host bypass the cache entirely.
     */
    override fun executeAction(params: Bundle) {
        // Both keys must be present, otherwise the call is ignored. A name missing from the bundle
        // becomes "", and showLocation then uses the coordinates in its place.
        if (params.containsKey("lat") && params.containsKey("lng")) {
            showLocation(params.getDouble("lat"), params.getDouble("lng"), params.getString("name") ?: "")
        }
    }

    private fun showLocation(lat: Double, lng: Double, name: String) {
        // With an empty name, the coordinates are used as the title, for example "12.5, 77.6".
        view.findViewById<TextView>(R.id.fsmLocationName)!!.text = name.ifEmpty { "$lat, $lng" }
        view.findViewById<TextView>(R.id.fsmLocationCoordinates)!!.text = "$lat, $lng"
        view.findViewById<View>(R.id.fsmLocationOpenMap)!!.setOnClickListener {
            // A geo URI for the point, with a query for the same coordinates.
            val uri = Uri.parse("geo:$lat,$lng?q=$lat,$lng")
            val mapIntent = Intent(Intent.ACTION_VIEW, uri)
            // resolveActivity is checked before starting, so when no app handles the URI the user
            // gets the no_map_app snackbar and the activity is not started.
            if (mapIntent.resolveActivity(contextFA.packageManager) != null) contextFA.startActivity(mapIntent)
            else showSnackBar(contextFA.getString(R.string.no_map_app))
        }
        // Made visible last, after both texts and the click listener are set.
        view.visibility = View.VISIBLE
    }
}
