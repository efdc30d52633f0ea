/*
 * Builds one standalone list row for a single related record and wires it to open that record's
 * summary screen. getItemView inflates the row layout for the module and turns the raw BaseModule
 * list into typed items with the fragment type's parser. It binds the item at index through that
 * type's view holder, stores a subject string in the view's tag, and attaches a click listener.
 * Types without a dedicated case go to getFcView, which builds the three alarm modules straight
 * from each record's JSON response. Every click calls invokeDrillDownSummary, which starts
 * DrillDownActivity through the Context held by the instance.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.util.getStringSubData
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model.AlarmEventData
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model.FilteredAlarmData
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model.FlaggedAlarmItem
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.viewholder.AlarmEventListVH
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.viewholder.FlaggedAlarmFilteredListVH
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.viewholder.FlaggedAlarmItemVH
import com.cyvalix.mobile.cyvalixPortal.list.FragmentType
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixPortal.list.announcementList.AnnouncementsItem
import com.cyvalix.mobile.cyvalixPortal.list.announcementList.AnnouncementsViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.assetList.AssetItem
import com.cyvalix.mobile.cyvalixPortal.list.assetList.AssetListViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.contactList.ContactItem
import com.cyvalix.mobile.cyvalixPortal.list.contactList.ContactViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.customDefaultList.CustomDefaultItem
import com.cyvalix.mobile.cyvalixPortal.list.customDefaultList.CustomDefaultViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.dealsList.DealsListItem
import com.cyvalix.mobile.cyvalixPortal.list.dealsList.DealsViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.defaultList.DefaultListItem
import com.cyvalix.mobile.cyvalixPortal.list.defaultList.DefaultViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.deliveryList.DeliveryItem
import com.cyvalix.mobile.cyvalixPortal.list.deliveryList.DeliveryViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.documentList.DocumentItem
import com.cyvalix.mobile.cyvalixPortal.list.documentList.DocumentViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.facilitybookinglist.FacilityBookingItem
import com.cyvalix.mobile.cyvalixPortal.list.facilitybookinglist.FacilityBookingViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.facilitybookinglist.FacilityViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.facilitylist.FacilityItem
import com.cyvalix.mobile.cyvalixPortal.list.inspectionList.InspectionItem
import com.cyvalix.mobile.cyvalixPortal.list.inspectionList.InspectionViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.inspectionTpList.InspectionTpItem
import com.cyvalix.mobile.cyvalixPortal.list.inspectionTpList.InspectionTpViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.neighbourList.NeighboursItem
import com.cyvalix.mobile.cyvalixPortal.list.neighbourList.NeighboursViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.newsandinformationList.NewsAndInformationListItem
import com.cyvalix.mobile.cyvalixPortal.list.newsandinformationList.NewsAndInformationViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.servicerequestlist.ServiceRequestViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.workRequestList.WorkRequestItem
import com.cyvalix.mobile.cyvalixPortal.list.workRequestList.WorkRequestViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.workorderList.WorkOrderItem
import com.cyvalix.mobile.cyvalixPortal.list.workorderList.WorkOrderViewHolder
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.InventoryRequestListItem
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.InventoryRequestListViewHolder
import com.cyvalix.mobile.cyvalixPortal.summary.quote.adapter.QuoteListViewHolder
import com.cyvalix.mobile.cyvalixPortal.summary.quote.model.QuoteListItem
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser

/**
 * newContext is used only to build and start the drill-down Intent. Every layout is inflated from
 * the application context held by CyvalixUtil instead.
 */
class ModuleSource(private val newContext: Context) {

    /**
     * Returns a new, unattached row for the element of baseModuleList at index. The layout comes
     * from the fragment type looked up by moduleName, while parsing and binding follow the
     * fragmentType argument, so the two should describe the same kind of module. In every
     * dedicated case the parser must return a non-null list with an element at index; otherwise
     * the tag assignment throws. Example: index 2 over three parsed items binds the third item,
     * and tapping the row opens the summary for that item's id.
     */
    fun getItemView(
        moduleName: String,
        baseModuleList: List<BaseModule>?,
        primaryKey: MetaModel?,
        listMetaModule: List<MetaModel>?,
        fragmentType: FragmentType,
        index: Int = 0
    ): View {
        // Inflated before the type switch and handed on to getFcView as well, where the alarm
        // branches replace it with their own layouts.
        val inflatedView = getInflatedView(moduleName)
        when (fragmentType) {
            // The declared element type of list fixes which item class the parser call produces.
            // The same three inputs are passed in every case below.
            FragmentType.DEFAULT -> {
                val list: List<DefaultListItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = DefaultViewHolder(inflatedView)
                // Binding and the click listener happen only when parsing produced a list. The
                // listener captures the list and index and reads list[index] again on each tap.
                list?.let {
                    holder.map(it[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                // The tag is computed from the typed item plus moduleName, so code that receives
                // the view can read the subject back from View.tag. This line sits outside the let
                // block, so it runs even when no binding happened.
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Follows the same parse, bind, listen and tag order as the default case, with
            // DocumentItem and DocumentViewHolder.
            FragmentType.DOCUMENTS -> {
                val list: List<DocumentItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = DocumentViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }

            // Contacts follow the same order. The id sent on tap is the parsed item's id, which
            // must be a Long to match invokeDrillDownSummary.
            FragmentType.CONTACTS -> {
                val list: List<ContactItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = ContactViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // The deals case differs from the others only in its item and holder classes. The
            // holder is built before the null check, so it exists even when nothing is bound.
            FragmentType.DEALS -> {
                val list: List<DealsListItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = DealsViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Binds the work request row through the same four steps.
            FragmentType.WORK_REQUEST -> {
                val list: List<WorkRequestItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = WorkRequestViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }

            // For the work order case, a short list throws at list[index] inside let before the
            // tag line is reached.
            FragmentType.WORK_ORDER -> {
                val list: List<WorkOrderItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = WorkOrderViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // The neighbours case has the same structure and preconditions as the default case.
            FragmentType.NEIGHBOURS -> {
                val list: List<NeighboursItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = NeighboursViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Announcements bind the same way, and the tag comes from the announcement item.
            FragmentType.ANNOUNCEMENTS -> {
                val list: List<AnnouncementsItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = AnnouncementsViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // News and information items bind through the same four steps.
            FragmentType.NEWS_AND_INFORMATION -> {
                val list: List<NewsAndInformationListItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = NewsAndInformationViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Facility rows use FacilityItem with FacilityViewHolder.
            FragmentType.FACILITY -> {
                val list: List<FacilityItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = FacilityViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                                moduleName,
                                list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Facility bookings follow the same order with their own item and holder classes.
            FragmentType.FACILITY_BOOKING -> {
                val list: List<FacilityBookingItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = FacilityBookingViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                                moduleName,
                                list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Assets parse into AssetItem and bind with AssetListViewHolder.
            FragmentType.ASSET -> {
                val list: List<AssetItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = AssetListViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                                moduleName,
                                list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Service requests are parsed into the generic CustomDefaultItem, the same class as
            // the getFcView fallback. They are bound with ServiceRequestViewHolder against the
            // module's own layout.
            FragmentType.SERVICE_REQUEST -> {
                val list: List<CustomDefaultItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = ServiceRequestViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Inspection templates use InspectionTpItem. The induction template case below reuses
            // the same classes.
            FragmentType.INSPECTION_TP -> {
                val list: List<InspectionTpItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = InspectionTpViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Plain inspections use InspectionItem and InspectionViewHolder.
            FragmentType.INSPECTION -> {
                val list: List<InspectionItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = InspectionViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Deliveries follow the same order with DeliveryItem and DeliveryViewHolder.
            FragmentType.DELIVERIES -> {
                val list: List<DeliveryItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = DeliveryViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Induction records reuse the inspection item class and view holder, so a change to
            // InspectionItem or InspectionViewHolder affects both cases.
            FragmentType.INDUCTION -> {
                val list: List<InspectionItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = InspectionViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Induction templates share InspectionTpItem and InspectionTpViewHolder with the
            // INSPECTION_TP case.
            FragmentType.INDUCTION_TP -> {
                val list: List<InspectionTpItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = InspectionTpViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Quotes bind through QuoteListViewHolder, taken from the quote summary package.
            FragmentType.QUOTE -> {
                val list: List<QuoteListItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = QuoteListViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            // Inventory requests use the list item and holder from the inventory request summary
            // package.
            FragmentType.INVENTORY_REQUEST -> {
                val list: List<InventoryRequestListItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = InventoryRequestListViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
            else -> {
                // Every remaining fragment type is delegated along with the already inflated row.
                // getFcView uses that row only for module names other than the three alarm names.
                return getFcView(
                    fragmentType,
                    baseModuleList,
                    primaryKey,
                    listMetaModule,
                    inflatedView,
                    index,
                    moduleName
                )
            }
        }
    }

    // Alarm modules use their own layouts built from the raw JSON response;
    // any other module falls back to the custom default list item.
    private fun getFcView(
        fragmentType: FragmentType,
        baseModuleList: List<BaseModule>?,
        primaryKey: MetaModel?,
        listMetaModule: List<MetaModel>?,
        inflatedView: View,
        index: Int,
        moduleName: String
    ): View {
        // From here, dispatch uses the module name string, not the fragment type, so a module is
        // matched only by its exact, case-sensitive name.
        when (moduleName) {
            "flaggedAlarm" -> {
                // Alarm branches inflate a separate layout and use neither inflatedView nor the
                // fragment type's parser.
                val flaggedAlarmInflatedView = getFlaggedAlarmInflatedView()
                val vh = FlaggedAlarmItemVH(flaggedAlarmInflatedView)
                // With a null list, the row comes back unbound, with no click listener and no tag.
                // With a list, index must be in range or it[index] throws.
                baseModuleList?.let {
                    // The record's response text is parsed as JSON with Gson. Malformed text makes
                    // JsonParser throw JsonSyntaxException.
                    val element = JsonParser.parseString(it[index].response)
                    // FlaggedAlarmItem receives seven positional values, so their order must match
                    // its constructor. The module slot is the fixed literal "flaggedAlarm".
                    vh.map(
                        FlaggedAlarmItem(
                            getString(element, "status"),
                            getString(element, "name"),
                            element.getStringSubData("controller", "name"),
                            getLong(element, "sysCreatedTime"),
                            "flaggedAlarm",
                            getString(element, "statusDisplayName"),
                            getLong(element, "id")
                        )
                    )

                    // Unlike the parsed cases, the navigation id is read from the JSON id field of
                    // the captured element, and only when the row is tapped.
                    flaggedAlarmInflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            getLong(element, "id")
                        )
                    }
                    // The tag holds the record's message field rather than a getSubjectName
                    // result.
                    flaggedAlarmInflatedView.tag = getString(element, "message")
                }
                return flaggedAlarmInflatedView
            }

            "alarmEvent" -> {
                // Alarm events inflate filtered_alarm_list_item, the same layout as the
                // filteredAlarm branch, but bind it through AlarmEventListVH.
                val filteredAlarmInflatedView = getAlarmEventInflatedView()
                val vh = AlarmEventListVH(filteredAlarmInflatedView)
                baseModuleList?.let {
                    val element = JsonParser.parseString(it[index].response)
                    // AlarmEventData takes ten positional values. The first is the literal
                    // "filteredAlarm", client name is passed in the fourth and sixth positions,
                    // and id is passed once as a string and once as a long.
                    vh.map(
                        AlarmEventData(
                            "filteredAlarm",
                            getString(element, "message"),
                            getString(element, "id"),
                            element.getStringSubData("client", "name"),
                            element.getStringSubData("alarm", "message"),
                            element.getStringSubData("client", "name"),
                            element.getStringSubData("controller", "name"),
                            getLong(element, "id"),
                            getLong(element, "sysCreatedTime"),
                            getLong(element, "occurredTime")
                        )
                    )
                    // Tapping opens the summary under moduleName, which is "alarmEvent" here, even
                    // though the data object carries "filteredAlarm".
                    filteredAlarmInflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            getLong(element, "id")
                        )
                    }
                    // The tag is the record's message, the same as in the other alarm branches.
                    filteredAlarmInflatedView.tag = getString(element, "message")
                }
                return filteredAlarmInflatedView
            }

            "filteredAlarm" -> {
                // Uses the filtered alarm layout with its own view holder,
                // FlaggedAlarmFilteredListVH.
                val filteredAlarmInflatedView = getFilteredAlarmInflatedView()
                val vh = FlaggedAlarmFilteredListVH(filteredAlarmInflatedView)
                baseModuleList?.let {
                    val element = JsonParser.parseString(it[index].response)
                    // FilteredAlarmData takes nine values: the same sequence as AlarmEventData
                    // without the second client name.
                    vh.map(
                        FilteredAlarmData(
                            "filteredAlarm",
                            getString(element, "message"),
                            getString(element, "id"),
                            element.getStringSubData("client", "name"),
                            element.getStringSubData("alarm", "message"),
                            element.getStringSubData("controller", "name"),
                            getLong(element, "id"),
                            getLong(element, "sysCreatedTime"),
                            getLong(element, "occurredTime")
                        )
                    )
                    // Navigation uses the id from the JSON, read when the row is tapped.
                    filteredAlarmInflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            getLong(element, "id")
                        )
                    }
                    // The message field becomes the tag, the same as in the other two alarm
                    // branches.
                    filteredAlarmInflatedView.tag = getString(element, "message")
                }
                return filteredAlarmInflatedView
            }

            else -> {
                // Fallback for every other module name: parse into CustomDefaultItem and bind into
                // the module's own inflated layout. The same null-list and index preconditions
                // apply as in getItemView.
                val list: List<CustomDefaultItem>? =
                    fragmentType.parser(baseModuleList, primaryKey, listMetaModule)
                val holder = CustomDefaultViewHolder(inflatedView)
                list?.let {
                    holder.map(list[index])
                    inflatedView.setOnClickListener {
                        invokeDrillDownSummary(
                            moduleName,
                            list[index].id
                        )
                    }
                }
                inflatedView.tag = ModuleFragmentFactory.getSubjectName(list!![index], moduleName)
                return inflatedView
            }
        }

    }

    /**
     * The fragment type comes from moduleName alone, and its itemLayout is inflated. With a null
     * root and attachToRoot false, the view has no parent, and the root element's layout_
     * attributes are not turned into LayoutParams, so the container that adds the row supplies
     * them.
     */
    private fun getInflatedView(moduleName: String): View {
        val fragmentType = ModuleFragmentFactory.getFragmentType(moduleName)
        return LayoutInflater.from(CyvalixUtil.instance.appContext).inflate(
            fragmentType.itemLayout,
            null,
            false
        )
    }

    /**
     * Inflated detached from any parent, the same way as getInflatedView. It is shared by the
     * filteredAlarm branch.
     */
    private fun getFilteredAlarmInflatedView(): View {
        return LayoutInflater.from(CyvalixUtil.instance.appContext).inflate(
            R.layout.filtered_alarm_list_item,
            null,
            false
        )
    }

    /**
     * Inflates the flagged alarm row layout, used only by the flaggedAlarm branch.
     */
    private fun getFlaggedAlarmInflatedView(): View {
        return LayoutInflater.from(CyvalixUtil.instance.appContext).inflate(
            R.layout.layout_flagged_event_list,
            null,
            false
        )
    }

    /**
     * Returns the same layout as getFilteredAlarmInflatedView, so both alarm list styles share one
     * row design.
     */
    private fun getAlarmEventInflatedView(): View {
        return LayoutInflater.from(CyvalixUtil.instance.appContext).inflate(
            R.layout.filtered_alarm_list_item,
            null,
            false
        )
    }

    /**
     * Opens the summary screen for one record. The arguments travel inside a Bundle stored under
     * the "Bundle" extra, not as top-level extras, so the receiving side has to unwrap that Bundle
     * to read them.
     */
    private fun invokeDrillDownSummary(moduleName: String, id: Long) {
        val intent = Intent(newContext, DrillDownActivity::class.java)
        val bundle = Bundle()
        // moduleName lets the drill-down screen know which module the record id belongs to.
        bundle.putString("moduleName", moduleName)
        bundle.putString("navigate", "summary")
        bundle.putString("viewName", "")
        // recordId is the id from the tapped row: the parsed item's id, or the JSON id field for
        // alarms.
        bundle.putLong("recordId", id)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when newContext is not an
        // Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("Bundle", bundle)
        // The launch goes through the Context passed to the constructor, not the application
        // context used for inflation.
        newContext.startActivity(intent)
    }
}
