/*
 * Gives a page a placeholder widget: a padded TextView built once at construction, naming the
 * widgetType it was given. getView returns that view, and getComposeView wraps the same instance.
 * There is nothing to load, so refresh does nothing.
 */
package com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/** Stands in a page for a widget type the app cannot show, saying so. */
class UnsupportedWidget(
    widgetType: String,
    private val contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    private val view = TextView(contextFA).apply {
        // widgetType fills the format argument of the widget_not_supported string.
        text = contextFA.getString(R.string.widget_not_supported, widgetType)
        // setPadding takes raw pixels, so the gap varies with screen density.
        setPadding(24, 16, 24, 16)
    }

    override fun getView(): TextView = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        // Detaches the shared TextView from any earlier parent, since a view may have only one
        // parent.
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    /**
     * Nothing is fetched, so there is nothing to reload.
     */
    override fun refresh() {}
}
