/*
 * Configures a planned-labour tab on top of SelectActualWidget. It switches the list source to the
 * related-list API with SelectPlannedLaborList as the list definition, turns on automatic
 * fetching, and shows the caller-supplied tabDisplayName as the title instead of the fixed tab
 * name. Its only default filter ties rows to the current work order through woId and fieldName,
 * and that filter is added only when Constants.localV3Check() returns false.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.types.SelectPlannedLaborList
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.listeners.SelectWidgetListener
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.base.SelectActualWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.facilioframework.list.DefaultList

/**
 * Creates the Planned Labour select widget
 *
 */

class SelectPlannedLabourWidget(
    private val context: FragmentActivity,
    selectionType: Constants.SELECT_INVENTORY_TYPE,
    observer: LifeCycleResultObserver,
    listener: SelectWidgetListener,
    private val tabDisplayName: String
) : SelectActualWidget(context, selectionType, observer, listener) {

    override val listType: Constants.ApiType
        get() = Constants.ApiType.RELATED_LIST

    override val defaultList: DefaultList
        get() = SelectPlannedLaborList()

    override val tabName: String
        get() = "Planned Labour"

    override var fieldName: String = "parent"

    override var autoFetch: Boolean = true

    /**
     * A new empty map is returned on each call, so this widget adds no query parameters of its
     * own.
     */
    override fun getQueryParams(): HashMap<String, String> {
        return HashMap()
    }

    override fun getTitle(): String {
       return tabDisplayName
    }

    override fun getModuleName() = "workorderLabourPlan"

    override fun getParentModuleName() = "workorderLabour"

    override fun getDefaultFilters(): List<MetaFields> {
        val defaultFilters = arrayListOf<MetaFields>()

        // woId is read at the moment the filters are built, so it must already be set; a woId of
        // 42 gives the value list ["42"], used as both the values and the display values.
        val criteriaVal = arrayListOf(this.woId.toString())

        if (!Constants.localV3Check())
            defaultFilters.add(FilterFieldUtil.constructFilter("Work order", fieldName, 9, "equal", criteriaVal, criteriaVal))

        return defaultFilters
    }
}
