package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.base

import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.listeners.SelectWidgetListener
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals.ScopedLabourListWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver

/**
 * A picker whose list may be a list widget of its own (listWidget, with search) and whose filters
 * are the defaults plus those the user applied (appliedFilterFields).
 */
abstract class BaseSelectWidget(
    context: FragmentActivity,
    selectionType: Constants.SELECT_INVENTORY_TYPE,
    observer: LifeCycleResultObserver,
    listener: SelectWidgetListener,
) : SelectActualWidget(context, selectionType, observer, listener) {

    open val listWidget: ScopedLabourListWidget? = null

    val appliedFilterFields = mutableListOf<MetaFields>()

    /** Applies the default and the applied filters to the list widget and fetches it again. */
    open fun setFilters() {
        listWidget?.let {
            it.applyFilterAndRefresh(getDefaultFilters() + appliedFilterFields)
            it.performRefresh()
        }
    }
}
