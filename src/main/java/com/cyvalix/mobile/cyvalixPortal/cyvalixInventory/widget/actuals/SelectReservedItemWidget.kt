/*
 * Configures a reserved-item tab on SelectActualWidget that lists reservations through the
 * related-list API with SelectReservedItemList and fetches automatically. getDefaultFilters picks
 * one of two filter sets based on Constants.localV3Check(). When it returns false, the set is a
 * work-order filter on fieldName; when it returns true, the set is a reservation-status filter
 * plus an itemType filter. getAdditionalInfoObject then wraps selectedId and woId into a JSON
 * string keyed by the module name.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.types.SelectReservedItemList
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.listeners.SelectWidgetListener
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.base.SelectActualWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.facilioframework.list.DefaultList

import org.json.JSONObject

/**
 * Creates the Reserved Item select widget
 *
 */
class SelectReservedItemWidget(
    private val context: FragmentActivity,
    selectionType: Constants.SELECT_INVENTORY_TYPE,
    observer: LifeCycleResultObserver,
    listener: SelectWidgetListener
) : SelectActualWidget(context, selectionType, observer, listener) {

    override val tabName: String
        get() = "Reserved Item"

    override var fieldName: String = "workOrder"

    override var autoFetch: Boolean = true

    override val listType: Constants.ApiType
        get() = Constants.ApiType.RELATED_LIST

    override val defaultList: DefaultList
        get() = SelectReservedItemList()

    override fun getQueryParams(): HashMap<String, String> {
        return HashMap()
    }

    override fun getDefaultFilters(): List<MetaFields> {
        val defaultFilters = arrayListOf<MetaFields>()

        // This list stays empty unless the localV3Check branch runs, where it receives the single
        // value "3" and is used as both value lists.
        val reservationStatusCriteriaValues = arrayListOf<String>()
        val criteriaVal = arrayListOf(this.woId.toString())

        if (!Constants.localV3Check())
            defaultFilters.add(FilterFieldUtil.constructFilter("Work order", fieldName, 9, "equal", criteriaVal, criteriaVal))
        else{
            reservationStatusCriteriaValues.add("3")

            defaultFilters.add(FilterFieldUtil.constructFilter("Reserved", "reservationStatus",
                10, "is", reservationStatusCriteriaValues, reservationStatusCriteriaValues)

            )

            // This filter is built with empty value and display lists, so it carries the field and
            // the operator but no criteria values.
            defaultFilters.add(FilterFieldUtil.constructFilter(
                "itemType", "itemType", 2, "is",
                ArrayList(), ArrayList())
            )
        }

        return defaultFilters
    }

    /**
     * With selectedId 7 and woId 42 this yields {"inventoryReservation":{"id":7},"parentId":42};
     * the outer key comes from getModuleName, so changing the module name changes the JSON shape.
     */
    override fun getAdditionalInfoObject(): String {
        return JSONObject()
            .put(getModuleName(), JSONObject().put("id", selectedId))
            .put("parentId", woId)
            .toString()
    }

    override fun getModuleName() = "inventoryReservation"

    override fun getParentModuleName() = "workorderItem"
}
