/*
 * Base for the task screen's cards. It inflates the given layout once with no parent and hands
 * that same view to both the View host and the Compose host. Subclasses get a lazily made WOTaskVM
 * from the widget's own ViewModelStore, plus small view and status helpers.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.widget

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel.WOTaskVM
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/**
 * A card of the task screen: its layout inflated once, shown by the host through view. Each card
 * has its own WOTaskVM, so a card that the host has replaced hears no later updates.
 */
abstract class BaseTaskWidget(
    protected val contextFA: FragmentActivity,
    intent: Intent,
    protected val observer: BaseLifecycleObserver,
    protected val actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
    layout: Int,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    /**
     * Inflated with no parent, so the layout root's layout params aren't applied until a host adds
     * the view.
     */
    protected val root: View = contextFA.layoutInflater.inflate(layout, null)

    val view: View
        /**
         * Renamed for the JVM so this getter doesn't clash with getView below.
         */
        @JvmName("taskWidgetView") get() = root

    override fun getView(): View = root

    protected val taskVM: WOTaskVM by lazy { ViewModelProvider(viewModelStore, WOTaskVM.BaseVMFactory())[WOTaskVM::class.java] }

    protected fun text(id: Int): TextView = root.findViewById(id)!!

    /**
     * Status 2 means closed; null or any other value counts as not closed.
     */
    protected fun isClosed(status: Int?) = status == 2

    protected fun title(textId: Int) = text(R.id.task_widget_title).setText(textId)

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        // Detaches root from any earlier parent first, because a view can belong to only one
        // parent.
        AndroidView({ root.apply { (parent as? ViewGroup)?.removeView(this) } })
    }
}
