/*
 * Helpers for quote screens: one builds the default list filter that limits quotes to a single
 * work order, and one turns a customer type enum string into a display label.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.quote

import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil

object QuoteUtil {
    private const val TENANT = "TENANT"
    private  const val CLIENT = "CLIENT"
    private  const val VENDOR = "VENDOR"
    const val ITEM_TYPE = "ITEM_TYPE"
    const val SERVICE = "SERVICE"
    const val OTHERS = "OTHERS"

    /**
     * Method to get the default list filters.
     */
    fun getListFilters(id: String): MutableList<MetaFields> {
        // For id "17", this returns one filter with the values ["17"] on the workorder field,
        // using operator 36 named "is".
        val list = mutableListOf<MetaFields>()
        val workOrderList = mutableListOf<String>()

        workOrderList.add(id)

        list.add(
            FilterFieldUtil.constructFilter(
                fieldDisplayName = "Work order",
                fieldName = "workorder",
                operatorId = 36,
                operatorName = "is",
                values = workOrderList,
                displayValues = workOrderList
            )
        )

        return list
    }

    /**
     * Method to get the customer type.
     *
     * @param customerTypeEnum The customer type enum.
     * @return The customer type.
     */
    fun getCustomerType(customerTypeEnum: String?): String {
        // Matching is exact and case-sensitive. A null input gives an empty string, while any
        // other unmatched value, such as "tenant", gives "Other Quote".
        if (customerTypeEnum != null) {
            return when {
                customerTypeEnum.equals(TENANT) -> "Tenant Quote"
                customerTypeEnum.equals(CLIENT) -> "Client Quote"
                customerTypeEnum.equals(VENDOR) -> "Vendor Quote"
                else -> "Other Quote"
            }
        }
        return ""
    }

}
