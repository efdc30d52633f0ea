/*
 * Builds the filters that narrow a list to records linked to one parent record, given that
 * record's module id and record id.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset

import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil

object MultiAssetUtil {

     /**
      * Each id becomes its decimal string in its own list. For example, moduleId 12 and recordId
      * 345 give parentModuleId = ["12"] and then parentRecordId = ["345"]. Each call returns a new
      * mutable list with the filters in that order.
      */
     fun getFilters(moduleId: Long, recordId: Long): MutableList<MetaFields> {
        val filters = mutableListOf<MetaFields>()
        val moduleIdValues = mutableListOf<String>()
        val resourceIdValues = mutableListOf<String>()
        moduleIdValues.add(moduleId.toString())
        filters.add(
            FilterFieldUtil.constructFilter(
                "Parent_Module_Id",
                "parentModuleId",
                9,
                "=",
                moduleIdValues,
                moduleIdValues
            )
        )
        resourceIdValues.add(recordId.toString())
        filters.add(
            FilterFieldUtil.constructFilter(
                "Parent_Record_Id",
                "parentRecordId",
                9,
                "=",
                resourceIdValues,
                resourceIdValues
            )
        )

        return filters
    }
}
