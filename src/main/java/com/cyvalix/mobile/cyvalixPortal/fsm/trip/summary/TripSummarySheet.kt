/*
 * Shows a trip's page in a sheet. createView returns a TripSummaryView with its spinner showing,
 * and showPage or showError then hide the spinner and fill the view with the page widget or a
 * message. newInstance creates a sheet and sets its two handlers.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.trip.summary

import android.view.View
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.summary.widgets.ui.TripSummaryView
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui.FsmRecordSheet
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root.PageBuilderWidget

/** A trip's page in a sheet, opened from an appointment's trip list. */
class TripSummarySheet : FsmRecordSheet() {

    /**
     * Lazy so that it is only made once the sheet has a context; the later calls fill this same
     * view.
     */
    private val summaryView by lazy { TripSummaryView(requireContext()) }

    /**
     * initialize runs before the spinner is shown and before the view is returned.
     */
    override fun createView(): View = summaryView.apply { initialize(); showProgressbar() }

    override fun showPage(widget: PageBuilderWidget<Navigator>) = summaryView.run { hideProgressbar(); addView(widget) }

    override fun showError(message: String) = summaryView.run { hideProgressbar(); showErrorView(message) }

    companion object {
        /**
         * The handlers are set as properties of the new sheet; the record comes from the base's
         * navigator.
         */
        fun newInstance(actionHandler: ActionHandler, cacheDataHandler: CacheDataHandler) = TripSummarySheet().apply {
            this.actionHandler = actionHandler
            this.cacheDataHandler = cacheDataHandler
        }
    }
}
