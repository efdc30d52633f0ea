/*
 * Shows offline log entries in a list and opens a summary screen for the row the user taps. The
 * view model's actionLogList LiveData is observed from construction. Each emission is parsed into
 * OfflineLogItem rows and submitted to the view, and the progress indicator is then hidden.
 * initialize shows progress, sets up the adapter and asks the view model for either one record's
 * logs or the module's action logs. Results come back through that observer.
 */
package com.cyvalix.mobile.cyvalixPortal.widgets.domain.offlineSupport

import android.content.Intent

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.cyvalix.mobile.cyvalixPortal.custombutton.BottomSheetListener
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ItemClickListener
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.model.OfflineLogItem
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.viewmodel.OfflineSupportVM
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.WidgetNavigator
import com.cyvalix.mobile.cyvalixPortal.widgets.ui.views.offlineSupport.OfflineLogsView
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

class OfflineLogsWidget(
    private val bottomSheetListener: BottomSheetListener? = null,
    private val context: FragmentActivity,
    private val data: WidgetNavigator,
    private val observer: LifeCycleResultObserver,
) : BaseWidget(context, data, observer), ItemClickListener<OfflineLogItem> {

    override val view: OfflineLogsView = OfflineLogsView(this, context)
    /**
     * Scoped to the host activity, so other components of the same activity share this instance
     * and its LiveData.
     */
    val viewModel: OfflineSupportVM = ViewModelProvider(context)[OfflineSupportVM::class.java]

    init {
        // Subscribing here lets results from either request made in initialize reach the view.
        attachObservers()
    }

    private fun attachObservers() = viewModel.run {
        // Each emission replaces the whole list; an empty one hides the RecyclerView and submits
        // an empty list.
        actionLogList.observe(context) { it ->
            val items = mutableListOf<OfflineLogItem>().apply {
                if (it.isEmpty()) {
                    view.hideRv()
                } else {
                    view.showRv()
                }

                it.forEach {
                    add(OfflineLogItem().parser(it))
                }

            }

            view.submitList(items)
            view.hideProgress()
        }
    }

    /**
     * An empty module name maps to null, and initialize then requests nothing.
     */
    private val moduleName: String?
        get() = data.moduleName.ifEmpty { null }

    // Only positive ids refer to a record
    private val recordId: Long?
        get() = if (data.id > 0L) data.id else null

    override fun initialize() {
        view.showProgress()
        view.setupAdapter()

        // Example: module "X" with id 5 calls getRecordLogs("X", 5), while id 0 or below calls
        // getActionLogs("X").
        moduleName?.let {
            if (null != recordId) {
                viewModel.getRecordLogs(it, recordId!!)
            } else {
                viewModel.getActionLogs(it)
            }
        }
    }

    override fun onClick(item: OfflineLogItem, position: Int) {
        val i = Intent(context, OfflineSummaryActivity::class.java).apply {
            // Hands the tapped item's module and record to the summary screen under the
            // "NAVIGATOR" extra.
            putExtra("NAVIGATOR", Navigator(item.moduleName, item.recordId))
        }

        context.startActivity(i)
        // Without a listener there is no bottom sheet to close.
        bottomSheetListener?.dismiss()
    }
}
