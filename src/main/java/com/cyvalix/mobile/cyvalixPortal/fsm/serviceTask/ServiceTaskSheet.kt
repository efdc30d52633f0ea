/*
 * Shows a service task's page inside a record sheet. The base sheet calls createView for the root,
 * then passes the finished page widget to showPage or a message to showError, and both land in the
 * same lazily created summary view.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask

import android.view.View
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.ui.ServiceTaskSummaryView
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui.FsmRecordSheet
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root.PageBuilderWidget

/** A service task's page in a sheet, opened from a service task list. */
class ServiceTaskSheet : FsmRecordSheet() {

    /**
     * Lazy so that requireContext runs only after the sheet is attached. Calling it earlier
     * throws.
     */
    private val summaryView by lazy { ServiceTaskSummaryView(requireContext()) }

    override fun createView(): View = summaryView.apply { initialize() }

    override fun showPage(widget: PageBuilderWidget<Navigator>) = summaryView.addView(widget)

    override fun showError(message: String) = summaryView.showErrorView(message)

    companion object {
        // Sets the base sheet's handler properties on the new instance, not through arguments.
        fun newInstance(actionHandler: ActionHandler, cacheDataHandler: CacheDataHandler) = ServiceTaskSheet().apply {
            this.actionHandler = actionHandler
            this.cacheDataHandler = cacheDataHandler
        }
    }
}
