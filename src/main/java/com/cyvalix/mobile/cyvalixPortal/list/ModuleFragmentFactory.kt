/*
 * Turns module names into FragmentType values and uses those to pick the subject text of a list
 * item. getFragmentType maps a module name to a type, and getSubjectName uses that type to decide
 * which concrete BaseItem subclass to cast to and which field to read. The get operator resolves a
 * type by its exact constant name. onItemClickNews opens the news summary screen for a Navigator.
 */
package com.cyvalix.mobile.cyvalixPortal.list

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.cyvalix.mobile.cyvalixPortal.list.announcementList.AnnouncementsItem
import com.cyvalix.mobile.cyvalixPortal.list.assetList.AssetItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.contactList.ContactItem
import com.cyvalix.mobile.cyvalixPortal.list.customDefaultList.CustomDefaultItem
import com.cyvalix.mobile.cyvalixPortal.list.dealsList.DealsListItem
import com.cyvalix.mobile.cyvalixPortal.list.defaultList.DefaultListItem
import com.cyvalix.mobile.cyvalixPortal.list.deliveryList.DeliveryItem
import com.cyvalix.mobile.cyvalixPortal.list.documentList.DocumentItem
import com.cyvalix.mobile.cyvalixPortal.list.facilitybookinglist.FacilityBookingItem
import com.cyvalix.mobile.cyvalixPortal.list.facilitylist.FacilityItem
import com.cyvalix.mobile.cyvalixPortal.list.inspectionList.InspectionItem
import com.cyvalix.mobile.cyvalixPortal.list.inspectionTpList.InspectionTpItem
import com.cyvalix.mobile.cyvalixPortal.list.neighbourList.NeighboursItem
import com.cyvalix.mobile.cyvalixPortal.list.newsandinformationList.NewsAndInformationListItem
import com.cyvalix.mobile.cyvalixPortal.list.workRequestList.WorkRequestItem
import com.cyvalix.mobile.cyvalixPortal.list.workorderList.WorkOrderItem
import com.cyvalix.mobile.cyvalixPortal.summary.activities.NewsandinformationSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.InventoryRequestListItem
import com.cyvalix.mobile.cyvalixPortal.summary.quote.model.QuoteListItem
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

object ModuleFragmentFactory {

    /**
     * Expects the exact enum constant name: null or empty gives DEFAULT, and any string that is
     * not a FragmentType constant makes valueOf throw IllegalArgumentException, so "WORK_ORDER"
     * resolves while "workorder" throws.
     */
    operator fun get(name: String?): FragmentType {
        return if (name.isNullOrEmpty()) FragmentType.valueOf("DEFAULT") else (FragmentType.valueOf(name))
    }

    /**
     * Matching ignores case, so "WorkOrder" and "WORKORDER" give the same type. Names not listed,
     * including an empty string, fall to CUSTOM_DEFAULT; no branch returns DEFAULT.
     */
    fun getFragmentType(type: String): FragmentType {
        Log.i("ModuleFragmentFactory", "getFragmentType: $type")
        return when {
            type.equals("workpermit", ignoreCase = true) -> FragmentType.CUSTOM_DEFAULT
            type.equals("dealsandoffers", ignoreCase = true) -> FragmentType.DEALS
            type.equals("neighbourhood", ignoreCase = true) -> FragmentType.NEIGHBOURS
            type.equals("peopleannouncement", ignoreCase = true) -> FragmentType.ANNOUNCEMENTS
            // A "workorder" module splits on whether WO_SUMMARY_BRIEF.APPLIST contains "vendor":
            // if it does the type is WORK_REQUEST, otherwise WORK_ORDER.
            type.equals("workorder", ignoreCase = true) && WO_SUMMARY_BRIEF.APPLIST.contains("vendor") -> FragmentType.WORK_REQUEST
            type.equals("workorder", ignoreCase = true) && !WO_SUMMARY_BRIEF.APPLIST.contains("vendor") -> FragmentType.WORK_ORDER
            type.equals("facilitybooking", ignoreCase = true) -> FragmentType.FACILITY_BOOKING
            type.equals("facility", ignoreCase = true) -> FragmentType.FACILITY
            type.equals("newsandinformation", ignoreCase = true) -> FragmentType.NEWS_AND_INFORMATION
            type.equals("admindocuments", ignoreCase = true) -> FragmentType.DOCUMENTS
            type.equals("contactdirectory", ignoreCase = true) -> FragmentType.CONTACTS
            type.equals("inspectionTemplate", ignoreCase = true) -> FragmentType.INSPECTION_TP
            type.equals("inspectionResponse", ignoreCase = true) -> FragmentType.INSPECTION
            type.equals("inductionTemplate", ignoreCase = true) -> FragmentType.INDUCTION_TP
            type.equals("inductionResponse", ignoreCase = true) -> FragmentType.INDUCTION
            type.equals("asset", ignoreCase = true) -> FragmentType.ASSET
            type.equals("serviceRequest", ignoreCase = true) -> FragmentType.SERVICE_REQUEST
            type.equals("deliveries", ignoreCase = true) -> FragmentType.DELIVERIES
            type.equals("quote", ignoreCase = true) -> FragmentType.QUOTE
            type.equals("inventoryRequest", ignoreCase = true) -> FragmentType.INVENTORY_REQUEST
            // Two different alarm module names share the FAULT type.
            type.equals("newreadingalarm", ignoreCase = true) -> FragmentType.FAULT
            type.equals("bmsalarm", ignoreCase = true) -> FragmentType.FAULT
            else -> FragmentType.CUSTOM_DEFAULT
        }
    }

    fun onItemClickNews(activity: Activity, data: Navigator, fromItemClick: Boolean) {
        // The summary screen starts only when fromItemClick is false; when it is true the call
        // does nothing. The Navigator goes into the intent under the "NAVIGATOR" key.
        if (!fromItemClick) {
            val intent = Intent(activity, NewsandinformationSummaryActivity::class.java)
            intent.putExtra("NAVIGATOR", data)
            activity.startActivity(intent)
        }
    }

    fun getSubjectName(baseItem: BaseItem, moduleName: String): String? {
        // The item must be the concrete class paired with its module's type, or the cast throws
        // ClassCastException; for example, moduleName "asset" gives ASSET, so baseItem must be an
        // AssetItem and its asset_name is returned. The result may be null, since these fields are
        // read as nullable String.
        val fragmentType = getFragmentType(moduleName)
        return when (fragmentType) {
            FragmentType.DEFAULT -> (baseItem as DefaultListItem).field3
            FragmentType.DOCUMENTS -> (baseItem as DocumentItem).field1
            FragmentType.CONTACTS -> (baseItem as ContactItem).name
            FragmentType.DEALS -> (baseItem as DealsListItem).deal_subject
            FragmentType.WORK_REQUEST -> (baseItem as WorkRequestItem).work_request_subject
            FragmentType.WORK_ORDER -> (baseItem as WorkOrderItem).wo_subject
            FragmentType.NEIGHBOURS -> (baseItem as NeighboursItem).neighbour_subject
            FragmentType.ANNOUNCEMENTS -> (baseItem as AnnouncementsItem).announcement_subject
            FragmentType.NEWS_AND_INFORMATION -> (baseItem as NewsAndInformationListItem).news_subject
            FragmentType.FACILITY -> (baseItem as FacilityItem).facility_name
            FragmentType.FACILITY_BOOKING -> (baseItem as FacilityBookingItem).facility_name
            FragmentType.ASSET -> (baseItem as AssetItem).asset_name
            // SERVICE_REQUEST, like FAULT, CUSTOM_DEFAULT and every other type handled by the else
            // branch, expects a CustomDefaultItem and returns its field3.
            FragmentType.SERVICE_REQUEST -> (baseItem as CustomDefaultItem).field3
            FragmentType.INSPECTION_TP -> (baseItem as InspectionTpItem).field3
            FragmentType.INSPECTION -> (baseItem as InspectionItem).field3
            FragmentType.DELIVERIES -> (baseItem as DeliveryItem).subject
            // Induction types reuse the inspection item classes and read field3, as the inspection
            // types do.
            FragmentType.INDUCTION -> (baseItem as InspectionItem).field3
            FragmentType.INDUCTION_TP -> (baseItem as InspectionTpItem).field3
            FragmentType.QUOTE -> (baseItem as QuoteListItem).subject
            FragmentType.INVENTORY_REQUEST -> (baseItem as InventoryRequestListItem).subject
            else -> (baseItem as CustomDefaultItem).field3
        }
    }
}
