/*
 * Maps each kind of list module to the parts a generic list screen needs: a fragment factory, a
 * row layout and view holder, a parser that turns raw modules into row items, and a tap handler. A
 * caller picks a constant and calls getInstance to get a BaseListFragment. The fragment's
 * arguments carry the constant's own name under "type", along with the view item, web tab, filters
 * and tab type. The parser maps each BaseModule to that constant's item class, and getViewHolder
 * inflates the matching row layout. Taps start a summary activity with the Navigator under
 * "NAVIGATOR", mostly for result with request code 111.
 */
package com.cyvalix.mobile.cyvalixPortal.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixRelated.OnItemLongClickListener
import com.cyvalix.mobile.cyvalixPortal.fault.adapter.FaultListViewHolder
import com.cyvalix.mobile.cyvalixPortal.fault.model.FaultListItem
import com.cyvalix.mobile.cyvalixPortal.fault.view.activity.FaultSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.FlaggedAlarmActivity
import com.cyvalix.mobile.cyvalixPortal.list.announcementList.AnnouncementsItem
import com.cyvalix.mobile.cyvalixPortal.list.announcementList.AnnouncementsViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.assetList.AssetItem
import com.cyvalix.mobile.cyvalixPortal.list.assetList.AssetListViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListFragment
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.inflate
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
import com.cyvalix.mobile.cyvalixPortal.sr.view.SRActivity
import com.cyvalix.mobile.cyvalixPortal.summary.activities.BookingSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.activities.DealsSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.activities.FacilitySummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.activities.NeighbourSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.announcement.AnnouncementSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.asset.AssetSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.induction.activities.InductionActivity
import com.cyvalix.mobile.cyvalixPortal.summary.inductionTemplate.activities.InductionTemplateActivity
import com.cyvalix.mobile.cyvalixPortal.summary.inspection.activities.InspectionActivity
import com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.activities.InspectionTemplateActivity
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.InventoryRequestListItem
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.InventoryRequestListViewHolder
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.activity.InventoryRequestSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.quote.activity.QuoteSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.quote.adapter.QuoteListViewHolder
import com.cyvalix.mobile.cyvalixPortal.summary.quote.model.QuoteListItem
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.WOSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workrequest.activities.WorkRequestSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.util.AppUtil
import com.cyvalix.mobile.cyvalixPortal.workpermit.view.WorkPermitActivity
import com.cyvalix.mobile.cyvalixPortal.workpermit.view.WorkPermitListItem
import com.cyvalix.mobile.cyvalixPortal.workpermit.view.WorkPermitListViewHolder
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/**
 * Every constant overrides the same six abstract members. Constants differ only in the holder and
 * layout they inflate, the item class their parser creates, whether "view" goes into the
 * arguments, the customisable flag and the tap target. The click helpers below are plain members
 * of the enum, so any constant can call any of them.
 */
enum class FragmentType {
    /**
     * Rows use DefaultViewHolder on work_order_item_v2. Taps go through onItemClickDefault, which
     * picks the activity from the Navigator's moduleName when the row is tapped, so this one
     * constant can open quote, flaggedAlarm, work permit or generic summary screens.
     */
    DEFAULT {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            // The layout id here is written out again in itemLayout just below. Changing the row
            // layout means editing both places, or the inflated view and the reported layout will
            // differ. The cast to U is unchecked, so a caller asking for the wrong holder type
            // only fails where it uses the result.
            return DefaultViewHolder(parent.inflate(R.layout.work_order_item_v2)) as U
        }

        override val itemLayout: Int
            get() = R.layout.work_order_item_v2

        override val isListCustomisable: Boolean
            get() = true

        // Builds the list fragment for this constant. The long-click listener goes to newInstance,
        // and everything else goes into an arguments bundle. tabType may be the empty string,
        // which is the default declared on the abstract method.
        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            // The listener is handed to the factory call and is not stored in the bundle with the
            // other inputs.
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            // Keys written here are "view-type", "web-tab", "type", "view", "filter" and
            // "tab-type". Anything reading the arguments must use these exact strings.
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            // webTab is nullable, and a null is stored as a null entry under "web-tab".
            bundle.putParcelable("web-tab", webTab)
            // Stores the enum name, here "DEFAULT", so FragmentType.valueOf on that string gives
            // back this same constant. Renaming a constant changes this value.
            bundle.putString("type", DEFAULT.name)
            bundle.putString("view", name)
            // putParcelableArrayList only accepts an ArrayList, so the incoming List is copied
            // into one. The copy also means later changes to the caller's list do not reach the
            // bundle. An empty preFilters list stores an empty list rather than nothing.
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            // Arguments are attached to a newly created fragment before any transaction adds it,
            // which is the point where Android still allows setting them.
            fragment.arguments = bundle
            return fragment
        }

        // meta and isStateFlowEnabled may be left out by callers, and then default to null and
        // true from the abstract declaration.
        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // A new DefaultListItem is created for each module, and its parser result becomes that
            // element, keeping input order. An empty body gives an empty list. A null body makes
            // the whole expression null, and the cast to a non-null MutableList then throws, so
            // callers must pass a list.
            return body?.map { DefaultListItem().parser(it, primaryKey, userSelection, meta,isStateFlowEnabled) } as MutableList<T>
        }

        // position is ignored, and routing depends only on the Navigator contents.
        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            onItemClickDefault(activity, data)
        }

    },
    /**
     * Same arguments and click routing as DEFAULT, but rows use custom_default_item with
     * CustomDefaultViewHolder and are parsed as CustomDefaultItem. SERVICE_REQUEST reuses this
     * same parser.
     */
    CUSTOM_DEFAULT {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            // Keep this inflated layout in step with itemLayout below, since the id is repeated
            // rather than read from it.
            return CustomDefaultViewHolder(parent.inflate(R.layout.custom_default_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.custom_default_item

        override val isListCustomisable: Boolean
            get() = true

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            // "type" becomes "CUSTOM_DEFAULT", which is how the built fragment can be told apart
            // from one made by DEFAULT.
            bundle.putString("type", CUSTOM_DEFAULT.name)
            bundle.putString("view", name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Each module yields one CustomDefaultItem in order. A null body throws at the cast,
            // as in every constant here.
            return body?.map { CustomDefaultItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        // Shares onItemClickDefault, so a tap is routed by moduleName exactly as for DEFAULT.
        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            onItemClickDefault(activity, data)
        }

    },
    /**
     * Document rows use document_item with DocumentViewHolder and are not customisable. Unlike
     * DEFAULT, getInstance stores no "view" entry.
     */
    DOCUMENTS {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return DocumentViewHolder(parent.inflate(R.layout.document_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.document_item

        override val isListCustomisable: Boolean
            get() = false

        // name is accepted but not written to the bundle, so getString("view") on these arguments
        // returns null.
        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", DOCUMENTS.name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one DocumentItem per module, preserving order.
            return body?.map { DocumentItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        // The body is empty, so tapping a document row starts no activity from here.
        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
        }

    },
    /**
     * Contact rows use contact_item with ContactViewHolder, are not customisable, and store "view"
     * like DEFAULT.
     */
    CONTACTS {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return ContactViewHolder(parent.inflate(R.layout.contact_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.contact_item

        override val isListCustomisable: Boolean
            get() = false

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            // "type" holds "CONTACTS", the exact constant name.
            bundle.putString("type", CONTACTS.name)
            bundle.putString("view", name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one ContactItem per module, preserving order.
            return body?.map { ContactItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        // Empty body: a contact tap opens nothing from this enum.
        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
        }

    },
    /**
     * Deal rows use deals_item with DealsViewHolder and are not customisable. Taps open
     * DealsSummaryActivity through onItemClickDeals.
     */
    DEALS {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return DealsViewHolder(parent.inflate(R.layout.deals_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.deals_item

        override val isListCustomisable: Boolean
            get() = false

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", DEALS.name)
            bundle.putString("view", name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one DealsListItem per module, preserving order.
            return body?.map { DealsListItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Hands the whole Navigator to onItemClickDeals, which starts the activity for result
            // with code 111.
            onItemClickDeals(activity, data)
        }

    },
    /**
     * Work-request rows use work_request_item with WorkRequestViewHolder and are not customisable.
     * Taps open WorkRequestSummaryActivity.
     */
    WORK_REQUEST {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return WorkRequestViewHolder(parent.inflate(R.layout.work_request_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.work_request_item

        override val isListCustomisable: Boolean
            get() = false

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", WORK_REQUEST.name)
            bundle.putString("view", name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one WorkRequestItem per module, preserving order.
            return body?.map { WorkRequestItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Goes to WorkRequestSummaryActivity through onItemClickWorkRequest, not through the
            // moduleName routing in onItemClickDefault.
            onItemClickWorkRequest(activity, data)
        }

    },
    /**
     * Work-order rows use work_order_item, which is different from DEFAULT's work_order_item_v2,
     * with WorkOrderViewHolder. They are not customisable.
     */
    WORK_ORDER {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return WorkOrderViewHolder(parent.inflate(R.layout.work_order_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.work_order_item

        override val isListCustomisable: Boolean
            get() = false

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", WORK_ORDER.name)
            bundle.putString("view", name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one WorkOrderItem per module, preserving order.
            return body?.map { WorkOrderItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Opens WOSummaryActivity through onItemClickWOCompleteSummary with the full
            // Navigator.
            onItemClickWOCompleteSummary(activity, data)
        }

    },
    /**
     * Neighbour rows use neighbourhood_item with NeighboursViewHolder and are not customisable.
     * Taps open NeighbourSummaryActivity.
     */
    NEIGHBOURS {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return NeighboursViewHolder(parent.inflate(R.layout.neighbourhood_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.neighbourhood_item

        override val isListCustomisable: Boolean
            get() = false

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", NEIGHBOURS.name)
            bundle.putString("view", name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one NeighboursItem per module, preserving order.
            return body?.map { NeighboursItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Routes to onItemClickNeighbours, which starts the activity for result with code 111.
            onItemClickNeighbours(activity, data)
        }

    },
    /**
     * Announcement rows use announcement_item with AnnouncementsViewHolder and are not
     * customisable. Taps open AnnouncementSummaryActivity.
     */
    ANNOUNCEMENTS {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return AnnouncementsViewHolder(parent.inflate(R.layout.announcement_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.announcement_item

        override val isListCustomisable: Boolean
            get() = false

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", ANNOUNCEMENTS.name)
            bundle.putString("view", name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one AnnouncementsItem per module, preserving order.
            return body?.map { AnnouncementsItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Passes the Navigator unchanged to onItemClickAnnouncements.
            onItemClickAnnouncements(activity, data)
        }

    },
    /**
     * News rows use news_and_information_item with NewsAndInformationViewHolder and are not
     * customisable. This is the only constant whose tap is delegated to ModuleFragmentFactory
     * rather than to a helper in this enum.
     */
    NEWS_AND_INFORMATION {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return NewsAndInformationViewHolder(parent.inflate(R.layout.news_and_information_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.news_and_information_item

        override val isListCustomisable: Boolean
            get() = false

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", NEWS_AND_INFORMATION.name)
            bundle.putString("view", name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one NewsAndInformationListItem per module, preserving order. A null body
            // throws at the cast below.
            return body?.map {
                NewsAndInformationListItem().parser(
                    it,
                    primaryKey,
                    userSelection,
                    meta,
                    isStateFlowEnabled
                )
            } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Logs the Navigator's string form under the tag "TAG" at info level before
            // delegating.
            Log.i("TAG", "onItemClick: $data ")
            // Delegates to ModuleFragmentFactory.onItemClickNews with a true flag, so what the tap
            // opens is decided there and not here.
            ModuleFragmentFactory.onItemClickNews(activity, data, true)
        }

    },
    /**
     * Facility rows use facility_item with FacilityViewHolder, a holder imported from the
     * facility-booking package. They are not customisable.
     */
    FACILITY {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            // The inflated id must match itemLayout below, because it is written out twice.
            return FacilityViewHolder(parent.inflate(R.layout.facility_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.facility_item

        override val isListCustomisable: Boolean
            get() = false

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", FACILITY.name)
            bundle.putString("view", name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one FacilityItem per module, preserving order.
            return body?.map { FacilityItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Opens FacilitySummaryActivity through onItemClickFacility.
            onItemClickFacility(activity, data)
        }

    },
    /**
     * Booking rows use facility_booking_item with FacilityBookingViewHolder and are not
     * customisable. Taps open BookingSummaryActivity.
     */
    FACILITY_BOOKING {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return FacilityBookingViewHolder(parent.inflate(R.layout.facility_booking_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.facility_booking_item

        override val isListCustomisable: Boolean
            get() = false

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", FACILITY_BOOKING.name)
            bundle.putString("view", name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one FacilityBookingItem per module, preserving order.
            return body?.map { FacilityBookingItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Routes to onItemClickFacilityBooking with the full Navigator.
            onItemClickFacilityBooking(activity, data)
        }

    },
    /**
     * Asset rows use assetmodule_list_item with AssetListViewHolder and are not customisable.
     * Unlike the other constants, the tap handler is written inline.
     */
    ASSET {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return AssetListViewHolder(parent.inflate(R.layout.assetmodule_list_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.assetmodule_list_item

        override val isListCustomisable: Boolean
            get() = false

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", ASSET.name)
            bundle.putString("view", name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one AssetItem per module, preserving order.
            return body?.map { AssetItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Uses startActivity rather than startActivityForResult, so an asset tap returns no
            // result with code 111 to the calling activity.
            val intent = Intent(activity, AssetSummaryActivity::class.java)
            // The full Navigator goes under the same "NAVIGATOR" key every other tap uses.
            intent.putExtra("NAVIGATOR", data)
            activity.startActivity(intent)
        }

    },
    /**
     * Rows are bound by ServiceRequestViewHolder on service_request_summay_item, but parsing uses
     * CustomDefaultItem. The holder therefore receives the same item type CUSTOM_DEFAULT produces.
     */
    SERVICE_REQUEST {

        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            // The layout id is spelled as written here, and must match the one in itemLayout.
            return ServiceRequestViewHolder(parent.inflate(R.layout.service_request_summay_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.service_request_summay_item

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            // "type" holds "SERVICE_REQUEST", while the rows are parsed with the CustomDefaultItem
            // parser.
            bundle.putString("type", SERVICE_REQUEST.name)
            bundle.putString("view", name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        // This flag is declared after getInstance, but member order in an enum body has no effect.
        // Unlike the constants before it, this one is customisable.
        override val isListCustomisable: Boolean
            get() = true

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one CustomDefaultItem per module, the same mapping as CUSTOM_DEFAULT.
            return body?.map { CustomDefaultItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Opens SRActivity through onItemClickServiceRequest.
            onItemClickServiceRequest(activity, data)
        }

    },
    /**
     * Inspection-template rows use inspection_tp_item with InspectionTpViewHolder and are
     * customisable. INDUCTION_TP reuses exactly this holder, layout and parser.
     */
    INSPECTION_TP {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return InspectionTpViewHolder(parent.inflate(R.layout.inspection_tp_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.inspection_tp_item

        override val isListCustomisable: Boolean
            get() = true

        // Stores no "view" entry, so name is dropped for this constant.
        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", INSPECTION_TP.name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one InspectionTpItem per module, preserving order.
            return body?.map { InspectionTpItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Opens InspectionTemplateActivity through onItemClickInspectionTpSummary.
            onItemClickInspectionTpSummary(activity, data)
        }
    },
    /**
     * Inspection rows use inspection_item with InspectionViewHolder and are customisable.
     * INDUCTION shares this holder, layout and parser, and differs only in its tap target.
     */
    INSPECTION {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return InspectionViewHolder(parent.inflate(R.layout.inspection_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.inspection_item

        override val isListCustomisable: Boolean
            get() = true

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", INSPECTION.name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one InspectionItem per module, preserving order.
            return body?.map { InspectionItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Opens InspectionActivity through onItemClickInspectionSummary.
            onItemClickInspectionSummary(activity, data)
        }
    },
    /**
     * Delivery rows use delivery_item with DeliveryViewHolder and are customisable. Taps go
     * through onItemClickDefault, so the target depends on moduleName.
     */
    DELIVERIES {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return DeliveryViewHolder(parent.inflate(R.layout.delivery_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.delivery_item

        override val isListCustomisable: Boolean
            get() = true

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", DELIVERIES.name)
            // No "view" entry is written for deliveries.
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one DeliveryItem per module, preserving order.
            return body?.map { DeliveryItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Routed by moduleName, so a delivery row whose moduleName matches none of the special
            // names opens SummaryActivity.
            onItemClickDefault(activity, data)
        }
    },
    /**
     * Uses the inspection holder, layout and InspectionItem parser. Only "type" and the tap target
     * differ from INSPECTION.
     */
    INDUCTION {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            // Changing INSPECTION's row layout here means also checking INDUCTION, because both
            // name inspection_item directly.
            return InspectionViewHolder(parent.inflate(R.layout.inspection_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.inspection_item

        override val isListCustomisable: Boolean
            get() = true

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            // "type" is "INDUCTION", which is what separates these arguments from an INSPECTION
            // fragment's.
            bundle.putString("type", INDUCTION.name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Produces InspectionItem objects, not an induction-specific type.
            return body?.map { InspectionItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Opens InductionActivity through onItemClickInductionSummary.
            onItemClickInductionSummary(activity, data)
        }
    },
    /**
     * Uses the inspection-template holder, layout and InspectionTpItem parser, mirroring
     * INSPECTION_TP except for "type" and the tap target.
     */
    INDUCTION_TP {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            return InspectionTpViewHolder(parent.inflate(R.layout.inspection_tp_item)) as U
        }

        override val itemLayout: Int
            get() = R.layout.inspection_tp_item

        override val isListCustomisable: Boolean
            get() = true

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", INDUCTION_TP.name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Produces InspectionTpItem objects, the same as INSPECTION_TP.
            return body?.map { InspectionTpItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Opens InductionTemplateActivity through onItemClickInductionTpSummary.
            onItemClickInductionTpSummary(activity, data)
        }
    },
    /**
     * Quote rows use layout_quote_list_item with QuoteListViewHolder and are customisable. This
     * constant and the three after it inflate itemLayout directly, so the layout id is written
     * only once.
     */
    QUOTE {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            // Reading itemLayout here keeps the inflated view and the reported layout the same by
            // construction.
            return QuoteListViewHolder(parent.inflate(itemLayout)) as U
        }

        override val itemLayout: Int
            get() = R.layout.layout_quote_list_item

        override val isListCustomisable: Boolean
            get() = true

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", QUOTE.name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one QuoteListItem per module, preserving order.
            return body?.map { QuoteListItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Sends the full Navigator to QuoteSummaryActivity. This differs from the quote branch
            // of onItemClickDefault, which sends a new Navigator holding only moduleName and id.
            onItemClickQuoteSummary(activity, data)
        }
    },
    /**
     * Inventory-request rows use layout_inventory_request_list_item with
     * InventoryRequestListViewHolder and are customisable. No "view" entry is written.
     */
    INVENTORY_REQUEST {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            // Inflates through itemLayout, so only the getter below has to change to swap the
            // layout.
            return InventoryRequestListViewHolder(parent.inflate(itemLayout)) as U
        }

        override val itemLayout: Int
            get() = R.layout.layout_inventory_request_list_item

        override val isListCustomisable: Boolean
            get() = true

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", INVENTORY_REQUEST.name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one InventoryRequestListItem per module, preserving order.
            return body?.map { InventoryRequestListItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Opens InventoryRequestSummaryActivity through onItemClickInventoryRequestSummary.
            onItemClickInventoryRequestSummary(activity, data)
        }
    },
    /**
     * Fault rows use layout_fault_list_item with FaultListViewHolder and are customisable. Taps
     * open FaultSummaryActivity.
     */
    FAULT {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            // Inflates through itemLayout, keeping holder and layout in step.
            return FaultListViewHolder(parent.inflate(itemLayout)) as U
        }

        override val itemLayout: Int
            get() = R.layout.layout_fault_list_item

        override val isListCustomisable: Boolean
            get() = true

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", FAULT.name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one FaultListItem per module, preserving order.
            return body?.map { FaultListItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // Routes to onItemClickFaultSummary with the full Navigator.
            onItemClickFaultSummary(activity, data)
        }
    },
    /**
     * Work-permit rows use layout_work_permit_list_item with WorkPermitListViewHolder and are
     * customisable. Taps have no dedicated helper and share the moduleName routing of
     * onItemClickDefault.
     */
    WORK_PERMIT {
        override fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U {
            // Inflates through itemLayout, like QUOTE, INVENTORY_REQUEST and FAULT.
            return WorkPermitListViewHolder(parent.inflate(itemLayout)) as U
        }

        override val itemLayout: Int
            get() = R.layout.layout_work_permit_list_item

        override val isListCustomisable: Boolean
            get() = true

        override fun getInstance(
            webTab: WebTabItem?,
            viewItem: ViewWithViewGroup,
            name: String?,
            tabType: String,
            preFilters :List<MetaFields>,
            onItemLongClickListener: OnItemLongClickListener?
        ): Fragment {
            val fragment = BaseListFragment.newInstance(onItemLongClickListener)
            val bundle = Bundle()
            bundle.putParcelable("view-type", viewItem)
            bundle.putParcelable("web-tab", webTab)
            bundle.putString("type", WORK_PERMIT.name)
            bundle.putParcelableArrayList("filter", ArrayList(preFilters))
            bundle.putString("tab-type", tabType)
            fragment.arguments = bundle
            return fragment
        }

        override fun <T> parser(
            body: List<BaseModule>?,
            primaryKey: MetaModel?,
            userSelection: List<MetaModel>?,
            meta: List<MetaModel>?,
            isStateFlowEnabled: Boolean
        ): List<T> {
            // Builds one WorkPermitListItem per module, preserving order.
            return body?.map { WorkPermitListItem().parser(it, primaryKey, userSelection, meta, isStateFlowEnabled) } as MutableList<T>
        }

        // When the build is not V2, or moduleName is not "workpermit" in any letter case, the
        // default routing opens SummaryActivity instead.
        override fun onItemClick(activity: Activity, data: Navigator, position: Int) {
            // The default handler opens WorkPermitActivity on V2 builds
            onItemClickDefault(activity, data)
        }
    };

    /**
     * The defaults live here: type is "" and the long-click listener is null when left out.
     * Overrides inherit these defaults and store type under "tab-type". name and preFilters have
     * no default and must always be passed.
     */
    abstract fun getInstance(
        webTab: WebTabItem?,
        viewItem: ViewWithViewGroup,
        name: String?,
        type: String = "",
        preFilters :List<MetaFields>,
        onItemLongClickListener: OnItemLongClickListener? = null
    ): Fragment

    /**
     * Resource id of one row's layout. Some constants inflate it in getViewHolder, and others
     * repeat the same id literally there.
     */
    abstract val itemLayout: Int

    /**
     * Each override casts its concrete holder to U without a check. The caller's choice of T and U
     * must match that constant's holder, or the failure surfaces later where the holder is used.
     */
    abstract fun <T, U : BaseViewHolder<T>> getViewHolder(parent: ViewGroup): U

    /**
     * Per-constant flag. It is true for DEFAULT, CUSTOM_DEFAULT, SERVICE_REQUEST and every
     * constant declared after SERVICE_REQUEST, and false for DOCUMENTS through ASSET.
     */
    abstract val isListCustomisable: Boolean

    /**
     * position is part of the signature, but no constant's override reads it.
     */
    abstract fun onItemClick(activity: Activity, data: Navigator, position: Int)

    /**
     * meta defaults to null and isStateFlowEnabled to true. Every override forwards all five
     * values unchanged to its item class's parser and returns the mapped list through an unchecked
     * cast to List<T>.
     */
    abstract fun <T> parser(
        body: List<BaseModule>?,
        primaryKey: MetaModel?,
        userSelection: List<MetaModel>?,
        meta: List<MetaModel>? = null,
        isStateFlowEnabled: Boolean = true
    ): List<T>

    /**
     * Picks the target from moduleName, compared ignoring case, and checks the branches in order.
     * For example, "QUOTE" opens QuoteSummaryActivity, "FlaggedAlarm" opens FlaggedAlarmActivity,
     * and "WorkPermit" opens WorkPermitActivity only on a V2 build. Any other name, including
     * "WorkPermit" on a non-V2 build, opens SummaryActivity. Every branch starts for result with
     * request code 111.
     */
    fun onItemClickDefault(activity: Activity, data: Navigator) {
        if (data.moduleName.equals("quote", true)) {
            val intent = Intent(activity, QuoteSummaryActivity::class.java)
            // A new Navigator built from only moduleName and id is sent, rather than the tapped
            // object itself.
            intent.putExtra("NAVIGATOR", Navigator(data.moduleName, data.id))
            activity.startActivityForResult(intent, 111)
        } else if (data.moduleName.equals("flaggedAlarm", true)) {
            val intent = Intent(activity, FlaggedAlarmActivity::class.java)
            // Like the quote branch, this passes a new Navigator holding only moduleName and id.
            intent.putExtra("NAVIGATOR", Navigator(data.moduleName, data.id))
            activity.startActivityForResult(intent, 111)
        } else if (AppUtil.isV2Build() && data.moduleName.equals("workpermit", true)) {
            val intent = Intent(activity, WorkPermitActivity::class.java)
            // This branch and the fallback forward the original Navigator object.
            intent.putExtra("NAVIGATOR", data)
            activity.startActivityForResult(intent, 111)
        } else {
            // Fallback for every moduleName not matched above, and the usual target for DEFAULT,
            // CUSTOM_DEFAULT and DELIVERIES rows.
            val intent = Intent(activity, SummaryActivity::class.java)
            intent.putExtra("NAVIGATOR", data)
            activity.startActivityForResult(intent, 111)
        }
    }

    /**
     * Called by ANNOUNCEMENTS. Like the helpers after it, this one forwards the given Navigator
     * under "NAVIGATOR" and starts the activity for result with code 111, so the caller's result
     * handling sees the same code for every module.
     */
    fun onItemClickAnnouncements(activity: Activity, data: Navigator) {
        val intent = Intent(activity, AnnouncementSummaryActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by DEALS. The Navigator is passed unchanged to DealsSummaryActivity.
     */
    fun onItemClickDeals(activity: Activity, data: Navigator) {
        val intent = Intent(activity, DealsSummaryActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by NEIGHBOURS, and opens NeighbourSummaryActivity for result with code 111.
     */
    fun onItemClickNeighbours(activity: Activity, data: Navigator) {
        val intent = Intent(activity, NeighbourSummaryActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by WORK_REQUEST. It forwards the full Navigator.
     */
    fun onItemClickWorkRequest(activity: Activity, data: Navigator) {
        val intent = Intent(activity, WorkRequestSummaryActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by FACILITY, and opens FacilitySummaryActivity for result.
     */
    fun onItemClickFacility(activity: Activity, data: Navigator) {
        val intent = Intent(activity, FacilitySummaryActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by FACILITY_BOOKING. The target is BookingSummaryActivity, not
     * FacilitySummaryActivity.
     */
    fun onItemClickFacilityBooking(activity: Activity, data: Navigator) {
        val intent = Intent(activity, BookingSummaryActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by WORK_ORDER, and opens WOSummaryActivity with the full Navigator.
     */
    fun onItemClickWOCompleteSummary(activity: Activity, data: Navigator) {
        val intent = Intent(activity, WOSummaryActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by INSPECTION_TP, and opens InspectionTemplateActivity.
     */
    fun onItemClickInspectionTpSummary(activity: Activity, data: Navigator) {
        val intent = Intent(activity, InspectionTemplateActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by INSPECTION, and opens InspectionActivity.
     */
    fun onItemClickInspectionSummary(activity: Activity, data: Navigator) {
        val intent = Intent(activity, InspectionActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by INDUCTION_TP, and opens InductionTemplateActivity even though the rows are built
     * with the inspection-template parser.
     */
    fun onItemClickInductionTpSummary(activity: Activity, data: Navigator) {
        val intent = Intent(activity, InductionTemplateActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by INDUCTION, and opens InductionActivity even though the rows are InspectionItem
     * objects.
     */
    fun onItemClickInductionSummary(activity: Activity, data: Navigator) {
        val intent = Intent(activity, InductionActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by SERVICE_REQUEST, and opens SRActivity with the full Navigator.
     */
    fun onItemClickServiceRequest(activity: Activity, data: Navigator) {
        val intent = Intent(activity, SRActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by QUOTE. It forwards the original Navigator, whereas onItemClickDefault's quote
     * branch rebuilds it from moduleName and id.
     */
    fun onItemClickQuoteSummary(activity: Activity, data: Navigator) {
        val intent = Intent(activity, QuoteSummaryActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by INVENTORY_REQUEST, and opens InventoryRequestSummaryActivity for result with code
     * 111.
     */
    fun onItemClickInventoryRequestSummary(activity: Activity, data: Navigator) {
        val intent = Intent(activity, InventoryRequestSummaryActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }

    /**
     * Called by FAULT, and opens FaultSummaryActivity for result with code 111.
     */
    fun onItemClickFaultSummary(activity: Activity, data: Navigator) {
        val intent = Intent(activity, FaultSummaryActivity::class.java)
        intent.putExtra("NAVIGATOR", data)
        activity.startActivityForResult(intent, 111)
    }
}
