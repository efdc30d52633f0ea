/*
 * Shows a time sheet inside a sheet, with the record's page in a TripSummaryView on top and a
 * related list of its service tasks underneath. createView builds both parts and starts the page
 * area with its spinner showing. The overrides showPage and showError each hide that spinner
 * before they fill the page area. newInstance creates a sheet and sets its action and cache
 * handlers.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.summary

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.summary.serviceTask.list.TSServiceTaskListType
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.summary.widgets.ui.TripSummaryView
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui.FsmRecordSheet
import com.cyvalix.mobile.fc_base.fcList.data.model.ErrorDetails
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.RelatedList
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListWidget
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root.PageBuilderWidget

/** A time sheet's page in a sheet, opened from an appointment's time sheet list, with the time sheet's service tasks under it. */
class TSSummarySheet : FsmRecordSheet() {

    /**
     * Lazy so that it is only made once requireContext can succeed; createView, showPage and
     * showError all reach this same instance.
     */
    private val summaryView by lazy { TripSummaryView(requireContext()) }

    override fun createView(): View {
        val listType = TSServiceTaskListType()
        // The service task query is built once and used both in the list data and in
        // listType.getBundle, so the list and its bundle use the same parameters.
        val params = ModuleListQueryParams("serviceTask", "all", false, emptyList(), HashMap())
        // A related list under the record that the navigator names, using its module and id as the
        // parent. The navigator's module name fills both the first and third RelatedList
        // arguments.
        val data = FcModuleListData(
            ModuleListConstants.ListApiType.RELATED_LIST, params, RelatedList(navigator.moduleName, navigator.id, navigator.moduleName),
            bundle = listType.getBundle(params), parentModuleRecordId = navigator.id, parentModuleName = navigator.moduleName, isSystemList = true
        )
        // The list's errorData is the placeholder icon together with the no-item text, filled with
        // "Service Task".
        val error = ErrorDetails(
            com.cyvalix.mobile.fc_base.R.drawable.ic_placeholder, getString(R.string.no_module_item_available, "Service Task")
        )
        // FcList repeats the list type, the parent id and the "serviceTask" module, and the widget
        // is created on the hosting activity with a blank Intent.
        val tasks = FcModuleListWidget(requireActivity(), Intent(), data, listType, FcList(listType, navigator.id, "serviceTask", false, errorData = error), null, observer)
        // Initialized, passing false, before its view is added below.
        tasks.initialize(false)
        // The page area is initialized and its spinner started before it is added, so it shows
        // progress until showPage or showError runs; the task list sits under it.
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(summaryView.apply { initialize(); showProgressbar() })
            addView(tasks.view)
        }
    }

    /**
     * Hides the spinner and then adds the page builder widget into the page area; the task list
     * below is left as it is.
     */
    override fun showPage(widget: PageBuilderWidget<Navigator>) = summaryView.run { hideProgressbar(); addView(widget) }

    /**
     * Hides the spinner and shows the message in the page area where the page would go.
     */
    override fun showError(message: String) = summaryView.run { hideProgressbar(); showErrorView(message) }

    companion object {
        /**
         * Creates a sheet and sets its two handlers as properties. The record itself comes from
         * the base's navigator.
         */
        fun newInstance(actionHandler: ActionHandler, cacheDataHandler: CacheDataHandler) = TSSummarySheet().apply {
            this.actionHandler = actionHandler
            this.cacheDataHandler = cacheDataHandler
        }
    }
}
