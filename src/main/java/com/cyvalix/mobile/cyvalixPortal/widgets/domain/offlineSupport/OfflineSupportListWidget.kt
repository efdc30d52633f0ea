/*
 * Looks up off the main thread whether the offline store holds this record, then shows either the
 * option to make it available offline or the options to update and remove it, never both sets.
 * Each option's tap dismisses the host sheet first, then runs its action in a new coroutine on the
 * activity's lifecycle scope. Options get their visibility and click listeners only once
 * initialize's lookup returns.
 */
package com.cyvalix.mobile.cyvalixPortal.widgets.domain.offlineSupport

import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.custombutton.BottomSheetListener
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.bottomSheet.OfflineRecordBottomSheet
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineHelper
import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.WidgetNavigator
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A record's offline options in a menu sheet: make it available offline, or update or remove the
 * copy kept offline. Each closes the sheet.
 */
class OfflineSupportListWidget(
    private val bottomSheetListener: BottomSheetListener? = null,
    private val context: FragmentActivity,
    private val data: WidgetNavigator,
    observer: LifeCycleResultObserver,
) : BaseWidget(context, data, observer) {

    override val view: View = LayoutInflater.from(context).inflate(R.layout.offline_support_list_layout, null)

    override fun initialize() {
        // The lookup is a database read, so it runs on Dispatchers.IO. The views are touched only
        // after withContext resumes back on the main thread.
        context.lifecycleScope.launch {
            val kept = withContext(Dispatchers.IO) {
                OfflineUtil.getInstance().offlineHelper.getModuleRecord(data.moduleName, data.id)
            } != null
            // Shown only when no copy is kept; its toast appears after saveRecord returns.
            option(R.id.offline_support_make, !kept) {
                OfflineRecordBottomSheet.saveRecord(data.moduleName, data.id)
                Toast.makeText(context, R.string.record_saved, Toast.LENGTH_SHORT).show()
            }
            option(R.id.offline_support_update, kept) {
                // Unlike the make option, the toast here appears before saveRecord is called.
                Toast.makeText(context, R.string.offline_update_started, Toast.LENGTH_SHORT).show()
                OfflineRecordBottomSheet.saveRecord(data.moduleName, data.id)
            }
            option(R.id.offline_support_remove, kept) {
                OfflineRecordBottomSheet.removeRecord(context.applicationContext, data.moduleName, data.id)
            }
        }
    }

    /**
     * requireViewById throws if the id is missing from offline_support_list_layout. The sheet is
     * dismissed before the action is launched, so it closes even when the action later fails.
     */
    private fun option(id: Int, shown: Boolean, action: suspend () -> Unit) {
        val option = view.requireViewById<View>(id)
        option.visibility = if (shown) View.VISIBLE else View.GONE
        option.setOnClickListener {
            bottomSheetListener?.dismiss()
            context.lifecycleScope.launch { action() }
        }
    }
}
