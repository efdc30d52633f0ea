package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.data.model

import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.model.RelatedList
import kotlinx.parcelize.Parcelize

/**
 * What the add-inventory screen adds: a record of moduleName (e.g. serviceOrderItems) under
 * parentData, carrying additionalInfo, picked from the list that callingIntent names (stock when
 * empty) in the store rooms of siteId; fieldName is the picked record's field on the new record,
 * relatedList the service order whose reservations and issues may be used.
 */
@Parcelize
data class AddInventoryIntentData(
    val moduleName: String,
    val parentData: Navigator,
    val additionalInfo: String,
    val relatedList: RelatedList? = null,
    val useCases: List<HardCodedFormAction> = emptyList(),
    val callingIntent: String = "",
    val fieldName: String = "",
    val hardCodedFormRules: List<HardCodedFormAction> = emptyList(),
    val siteId: Long = -1L,
) : Parcelable
