/*
 * Configures a reserved-tool tab on BaseSelectWidget, following the same pattern as the
 * reserved-item tab but for tools. It lists reservations through the related-list API with
 * SelectReservedToolList, fetches automatically, and supplies viewName=all-tools as its query
 * parameter. Default filters switch on Constants.localV3Check() between a work-order filter and a
 * reservation-status filter paired with a toolType filter that has no values.
 * getAdditionalInfoObject packages selectedId and woId as JSON. invokeFormActivity opens
 * ToolsModuleCreateActivity through the observer in place of the inherited form launch.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.activities.ToolsModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.types.SelectReservedToolList
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.listeners.SelectWidgetListener
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.base.BaseSelectWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.facilioframework.list.DefaultList

import org.json.JSONObject

/**
 * Creates the Reserved Tool select widget
 *
 */
class SelectReservedToolsWidget(
    private val context:FragmentActivity,
    selectionType: Constants.SELECT_INVENTORY_TYPE,
    private val observer: LifeCycleResultObserver,
    listener: SelectWidgetListener
) : BaseSelectWidget(context, selectionType, observer, listener) {

    override val tabName: String
        get() = "Reserved Tool"

    override var fieldName: String = "workOrder"

    override var autoFetch: Boolean = true

    override val listType: Constants.ApiType
        get() = Constants.ApiType.RELATED_LIST

    /**
     * A fresh map holding only viewName is built per call, so a caller that modifies it cannot
     * affect later calls.
     */
    override fun getQueryParams(): HashMap<String, String> {
        return hashMapOf("viewName" to "all-tools")
    }

    override val defaultList: DefaultList
        get() = SelectReservedToolList()

    override fun getDefaultFilters(): List<MetaFields> {
        val defaultFilters = arrayListOf<MetaFields>()

        val reservationStatusCriteriaValues = arrayListOf<String>()
        val criteriaVal = arrayListOf(this.woId.toString())

        if (!Constants.localV3Check())
            defaultFilters.add(FilterFieldUtil.constructFilter("Work order", fieldName, 9, "equal", criteriaVal, criteriaVal))
        else{
            // The same single-element list is passed as both the value list and the display list
            // of the reservation-status filter.
            reservationStatusCriteriaValues.add("3")

            defaultFilters.add(FilterFieldUtil.constructFilter("Reserved", "reservationStatus",
                10, "is", reservationStatusCriteriaValues, reservationStatusCriteriaValues)

            )

            // This filter is created with empty value and display lists, so it names toolType and
            // the operator without any criteria values.
            defaultFilters.add(FilterFieldUtil.constructFilter(
                "toolType", "toolType", 2, "is",
                ArrayList(), ArrayList())
            )
        }

        return defaultFilters
    }

    override fun getAdditionalInfoObject(): String {
        return JSONObject()
            .put(getModuleName(), JSONObject().put("id", selectedId))
            .put("parentId", woId)
            .toString()
    }


    override fun getModuleName() = "inventoryReservation"

    override fun getParentModuleName() = "workorderTools"

    /**
     * setIntentExtras fills the intent before launch, and the progress dialog is hidden as soon as
     * startActivity returns, not when the new screen finishes.
     */
    override fun invokeFormActivity() {
        val mIntent = Intent(context, ToolsModuleCreateActivity::class.java)
        observer.startActivity(setIntentExtras(mIntent))
        alertUtil.hideProgressDialog()
    }
}
