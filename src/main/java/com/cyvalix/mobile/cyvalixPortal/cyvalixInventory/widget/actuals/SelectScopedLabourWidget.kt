/*
 * Configures a scoped-labour tab on BaseSelectWidget that owns its own ScopedLabourListWidget and
 * drives it directly. setupList pushes woId, the module name, the list definition, search, query
 * parameters, prefilters, single-select mode, autoFetch and the error message into that list
 * widget, initializes it, then hands its view to the shared view. setFilters later merges the
 * default filters with appliedFilterFields and refreshes the same widget instance that setupList
 * configured. The title comes from the caller-supplied tabDisplayName.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.types.SelectScopedLaborList
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.listeners.SelectWidgetListener
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.base.BaseSelectWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.facilioframework.list.DefaultList

/**
 * Creates the Scoped Labour select widget
 *
 */
class SelectScopedLabourWidget(
    private val context: FragmentActivity,
    selectionType: Constants.SELECT_INVENTORY_TYPE,
    observer: LifeCycleResultObserver,
    listener: SelectWidgetListener,
    private val tabDisplayName: String
) : BaseSelectWidget(context, selectionType, observer, listener) {

    override val tabName: String
        get() = "Scoped Labour"

    override val listType: Constants.ApiType
        get() = Constants.ApiType.UNRELATED_LIST

    override var autoFetch: Boolean = true
    override fun getQueryParams(): HashMap<String, String> {
        return HashMap()
    }

    override val defaultList: DefaultList
        get() = SelectScopedLaborList()
    /**
     * The list widget is created once per widget from the activity and reused by both setupList
     * and setFilters.
     */
    override val listWidget: ScopedLabourListWidget = ScopedLabourListWidget(context)

    /**
     * Default filters come first, then the user-applied ones; with one work-order filter and two
     * applied filters, the list receives three filters in that order.
     */
    override fun setFilters() {
        val filterFields = mutableListOf<MetaFields>()

        val defaultFilters = getDefaultFilters()
        if (defaultFilters.isNotEmpty())
            filterFields.addAll(defaultFilters)
        if (appliedFilterFields.isNotEmpty())
            filterFields.addAll(appliedFilterFields)

        if (listWidget != null) {
            listWidget.applyFilterAndRefresh(filterFields)
            listWidget.performRefresh()
        }
    }

    override fun getDefaultFilters(): List<MetaFields> {
        val defaultFilters = arrayListOf<MetaFields>()

        // The work-order filter is added only when Constants.localV3Check() returns false;
        // otherwise this returns an empty list and only applied filters reach the list.
        val criteriaVal = arrayListOf(this.woId.toString())

        if (!Constants.localV3Check())
            defaultFilters.add(FilterFieldUtil.constructFilter("Work order", fieldName, 9, "equal", criteriaVal, criteriaVal))

        return defaultFilters
    }

    override fun setupList() {
        listWidget.setIdAndModule(woId, getModuleName())
        listWidget.setListType(SelectScopedLaborList())
        listWidget.enablePrimaryMeta()
        listWidget.setIncludeSearch(true)
        listWidget.setQueryParams(getQueryParams())
        // The default filters set here as prefilters are passed again by setFilters, together with
        // the applied ones.
        listWidget.setPreFilters(getDefaultFilters())
        // The selection mode is taken from the list framework's own Constants, not from the core
        // Constants imported above.
        listWidget.setSelectionMode(com.cyvalix.mobile.facilioframework.list.Constants.ListSelectionMode.SINGLE_SELECT.value)
        listWidget.setAutoFetch(autoFetch)
        listWidget.setErrorMsg(setErrorMsg())
        listWidget.initialize(getModuleName())
        // This runs last so the view handed over comes from the list widget after it has been
        // initialized.
        view.getListView(listWidget.getView())
    }

    override fun getTitle(): String {
        return tabDisplayName
    }

    override fun getModuleName() = "workorderLabour"

    override fun getParentModuleName() = "workorderLabour"

}
