/*
 * Chooses the list type for a module list by module name and gathers the metadata that list type
 * asks for before the list loads. getListType is the single point of dispatch.
 * isPrimaryMetaRequired and getRequiredMetaModels each build a fresh list type from the query
 * params and ask it. getPrerequisites calls both on the IO dispatcher, then stores the fetched
 * meta on the module data.
 */
package com.cyvalix.mobile.cyvalixPortal.module.util

import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.listType.AlarmEventListType
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.listType.FilteredAlarmListType
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.listType.FlaggedAlarmList
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.list.ServiceAppointmentList
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.list.model.ServiceAppointmentItem
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.list.type.ServiceOrderList
import com.cyvalix.mobile.cyvalixPortal.fsm.timeOff.list.TimeOffList
import com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.list.TSItem
import com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.list.TSListType
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.list.TripList
import com.cyvalix.mobile.cyvalixPortal.meters.list.MetersModuleList
import com.cyvalix.mobile.cyvalixPortal.module.model.CustomModuleItem
import com.cyvalix.mobile.cyvalixPortal.module.ui.types.CustomModuleList
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_module_list.helper.BaseListTypeHelper
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This class governs the operations on the Custom Module List level.
 */
class FcModuleListHelper : BaseListTypeHelper() {

    companion object {
        const val MODULE_NAME_PARAM = "moduleName"
        const val ARG_IS_STATEFLOW_ENABLED = "isStateflowEnabled"
    }

    /**
     * Unknown names fall back to CustomModuleList: "meter" gives MetersModuleList, but "meterX"
     * gives CustomModuleList. The cast is unchecked, so T must match the items that list type
     * actually produces.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : FcBaseListItem> getListType(data: ModuleListQueryParams): FcModuleListType<T> =
        when (data.moduleName) {
            "timeOff" -> TimeOffList()
            "alarmEvent" -> AlarmEventListType()
            "serviceAppointment" -> ServiceAppointmentList()
            "trip" -> TripList(null)
            "filteredAlarm" -> FilteredAlarmListType()
            "timeSheet" -> TSListType(null)
            "meter" -> MetersModuleList()
            "serviceOrder" -> ServiceOrderList()
            "flaggedAlarm" -> FlaggedAlarmList()
            else -> CustomModuleList()
        } as FcModuleListType<T>

    fun getKClass(moduleName: String): Class<out FcBaseListItem> {
        // Only serviceAppointment and timeSheet have their own item classes; every other name,
        // meter included, maps to CustomModuleItem.
        return when (moduleName) {
            "serviceAppointment" -> ServiceAppointmentItem::class.java
            "timeSheet" -> TSItem::class.java
            else -> CustomModuleItem::class.java
        }
    }

    private fun isPrimaryMetaRequired(data: ModuleListQueryParams): Boolean {
        return getListType<FcBaseListItem>(data).isPrimaryMetaRequired(data)
    }

    /**
     * Copies the list type's names into a new mutable list owned by the caller.
     */
    private fun getRequiredMetaModels(data: ModuleListQueryParams): MutableList<String> {
        return mutableListOf<String>().apply {
            addAll(getListType<FcBaseListItem>(data).getRequiredMetaModels(data))
        }
    }

    /**
     * The list type comes from moduleData.params, while the meta is looked up under the moduleName
     * argument; the two are used independently of each other. When the primary meta is required
     * and found, it comes first, followed by the named fields. The same moduleData object is
     * mutated and returned.
     */
    suspend fun getPrerequisites(moduleName: String, moduleData: FcModuleListData): FcModuleListData {
        val metaModels = mutableListOf<MetaModel>()
        withContext(Dispatchers.IO) {
            if (isPrimaryMetaRequired(moduleData.params)) {
                MetaUseCase.getPrimaryMeta(moduleName)?.apply { metaModels.add(this) }
            }
            val requiredMetaNames = getRequiredMetaModels(moduleData.params)
            metaModels.addAll(MetaUseCase.getMetaFieldsByName(moduleName, requiredMetaNames))
        }

        // This runs after withContext returns, so the list is complete, and any earlier metaModels
        // value is replaced.
        moduleData.metaModels = metaModels
        return moduleData
    }
}
