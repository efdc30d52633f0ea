/*
 * Supplies the tool-specific settings to a select widget built on SelectActualWidget: the module
 * name "tool", its parent "workorderTools", the tab label, the field name and one default filter.
 * When a new tool is needed, it opens ToolsModuleCreateActivity through the lifecycle result
 * observer instead of the activity itself.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.activities.ToolsModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.listeners.SelectWidgetListener
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.base.SelectActualWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver

class SelectToolWidget(
    private val context : FragmentActivity,
    private val selectionType: Constants.SELECT_INVENTORY_TYPE,
    private val observer : LifeCycleResultObserver,
    private val listener: SelectWidgetListener
) : SelectActualWidget(context, selectionType, observer, listener) {

    override fun getModuleName(): String {
        return "tool"
    }

    override fun invokeFormActivity() {
        // The apply block launches the intent as soon as it is built, after setIntentExtras has
        // added its extras. The progress dialog is hidden only once that launch call returns.
        val intent = Intent(context, ToolsModuleCreateActivity::class.java).apply {
            observer.startActivity(setIntentExtras(this))
        }
        alertUtil.hideProgressDialog()
    }

    override fun getParentModuleName(): String {
        return "workorderTools"
    }

    override val tabName: String = "Tool"
    override var fieldName: String = "toolType"

    /**
     * Returns a single filter, quantity is "0", with one one-element list passed as both value
     * arguments. A new list is built on each call.
     */
    override fun getDefaultFilters(): List<MetaFields> {
        val filters = mutableListOf<MetaFields>()
        val filterValues =  mutableListOf("0")
        filters.add(
            FilterFieldUtil.constructFilter(
                "quantity",
                "quantity",
                13,
                "is",
                filterValues,
                filterValues
            )
        )
        return filters

    }

}
