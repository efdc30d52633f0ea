/*
 * Configures the item tab of an inventory select screen. It supplies SelectActualWidget with a
 * fixed tab label, the field name, the module and parent module names, and one default filter on
 * quantity that uses the operator "is" and the value "0".
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.listeners.SelectWidgetListener
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.base.SelectActualWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver

/**
 * Creates the Item select widget
 */

class SelectItemWidget(
    private val context: FragmentActivity,
    selectionType: Constants.SELECT_INVENTORY_TYPE,
    observer: LifeCycleResultObserver,
    listener: SelectWidgetListener
) : SelectActualWidget(context, selectionType, observer, listener) {
    override val tabName: String
        get() = "Item"

    override var fieldName: String = "itemType"

    override fun getDefaultFilters(): List<MetaFields> {
        val defaultFilters = arrayListOf<MetaFields>()

        // The same one-element list serves as both the value list and the display list passed to
        // constructFilter.
        val criteriaVal = arrayListOf("0")

        defaultFilters.add(FilterFieldUtil.constructFilter("quantity","quantity",
            13, "is", criteriaVal, criteriaVal)
        )
        return defaultFilters
    }


    override fun getModuleName() = "item"

    override fun getParentModuleName() = "workorderItem"
}
