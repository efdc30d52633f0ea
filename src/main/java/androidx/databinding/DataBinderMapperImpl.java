/*
 * Turns a layout resource id into the binding object for a view inflated from that layout. The
 * data binding runtime hands getDataBinder the optional binding component, the root view and the
 * id. The method compares the id with each supported layout in turn and builds the matching
 * binding class from that same component and view. Nothing is cached or shared between calls, so
 * every call yields a fresh binding. An id with no branch gets null, which the caller reads as no
 * binding from this mapper.
 */
package androidx.databinding;

import android.view.View;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivityApprovalSummaryBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivityDrillDownBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivityInventoryRequestSummaryBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivitySearchBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivitySpashBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivityTaskSummaryBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.AddWoItemSummaryBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.ApplySortFilterActivityBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.CustomModuleFragBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.DealsSummaryBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.FacilityOverviewFragmentBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.FacilitySlotsFragmentBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentActualsItemsListBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentActualsMiscListBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentActualsToolsListBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentInventoryListBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentInventoryRequestLineItemBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentInventoryRequestSummaryBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentItemListHolderBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentPlannedItemsListBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentPlannedToolsListBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentReserveItemsBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutFilterPickerBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutFsmDashboardBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutInvReqBtmSheetBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutRelatedRecordBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutTaskAlertBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutWoOverviewFragmentBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.ModuleWebTabListBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.NewsActivitySummaryBindingImpl;
import com.cyvalix.mobile.cyvalixPortal.databinding.OfflineLogsLayoutBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.OfflineSummaryLayoutBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.V2DashboardFragmentBinding;

/** Written by the project (AGP would generate it): layout id -> hand-written binding class. */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * This overload takes a single root view: the caller already knows the layout id, and this
     * method only chooses the class. Plain if tests are used rather than a switch, so the chain
     * stays valid even when the R.layout fields are not compile-time constants. The ids are
     * distinct resources, so the order of the tests changes only how many comparisons a lookup
     * takes. The last entry needs all 33 tests, and an unlisted id needs the same 33 before it
     * falls through.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each branch passes the component and view through unchanged, so the binding constructor
        // has to find its child views under that root. A new layout needs its own branch here, or
        // this method returns null for it.
        if (layoutId == R.layout.activity_approval_summary) return new ActivityApprovalSummaryBinding(component, view);
        if (layoutId == R.layout.activity_drill_down) return new ActivityDrillDownBinding(component, view);
        if (layoutId == R.layout.activity_inventory_request_summary) return new ActivityInventoryRequestSummaryBinding(component, view);
        if (layoutId == R.layout.activity_search) return new ActivitySearchBinding(component, view);
        if (layoutId == R.layout.activity_spash) return new ActivitySpashBinding(component, view);
        if (layoutId == R.layout.activity_task_summary) return new ActivityTaskSummaryBinding(component, view);
        if (layoutId == R.layout.add_wo_item_summary) return new AddWoItemSummaryBinding(component, view);
        if (layoutId == R.layout.apply_sort_filter_activity) return new ApplySortFilterActivityBinding(component, view);
        if (layoutId == R.layout.custom_module_frag) return new CustomModuleFragBinding(component, view);
        if (layoutId == R.layout.deals_summary) return new DealsSummaryBinding(component, view);
        if (layoutId == R.layout.facility_overview_fragment) return new FacilityOverviewFragmentBinding(component, view);
        if (layoutId == R.layout.facility_slots_fragment) return new FacilitySlotsFragmentBinding(component, view);
        if (layoutId == R.layout.fragment_actuals_items_list) return new FragmentActualsItemsListBinding(component, view);
        if (layoutId == R.layout.fragment_actuals_misc_list) return new FragmentActualsMiscListBinding(component, view);
        if (layoutId == R.layout.fragment_actuals_tools_list) return new FragmentActualsToolsListBinding(component, view);
        if (layoutId == R.layout.fragment_inventory_list) return new FragmentInventoryListBinding(component, view);
        if (layoutId == R.layout.fragment_inventory_request_line_item) return new FragmentInventoryRequestLineItemBinding(component, view);
        if (layoutId == R.layout.fragment_inventory_request_summary) return new FragmentInventoryRequestSummaryBinding(component, view);
        if (layoutId == R.layout.fragment_item_list_holder) return new FragmentItemListHolderBinding(component, view);
        if (layoutId == R.layout.fragment_planned_items_list) return new FragmentPlannedItemsListBinding(component, view);
        if (layoutId == R.layout.fragment_planned_tools_list) return new FragmentPlannedToolsListBinding(component, view);
        if (layoutId == R.layout.fragment_reserve_items) return new FragmentReserveItemsBinding(component, view);
        if (layoutId == R.layout.layout_filter_picker) return new LayoutFilterPickerBinding(component, view);
        if (layoutId == R.layout.layout_fsm_dashboard) return new LayoutFsmDashboardBinding(component, view);
        if (layoutId == R.layout.layout_inv_req_btm_sheet) return new LayoutInvReqBtmSheetBinding(component, view);
        if (layoutId == R.layout.layout_related_record) return new LayoutRelatedRecordBinding(component, view);
        if (layoutId == R.layout.layout_task_alert) return new LayoutTaskAlertBinding(component, view);
        if (layoutId == R.layout.layout_wo_overview_fragment) return new LayoutWoOverviewFragmentBinding(component, view);
        if (layoutId == R.layout.module_web_tab_list) return new ModuleWebTabListBinding(component, view);
        // This layout is the one entry whose class carries the Impl suffix; the method's
        // ViewDataBinding return type hides that difference from callers.
        if (layoutId == R.layout.news_activity_summary) return new NewsActivitySummaryBindingImpl(component, view);
        if (layoutId == R.layout.offline_logs_layout) return new OfflineLogsLayoutBinding(component, view);
        if (layoutId == R.layout.offline_summary_layout) return new OfflineSummaryLayoutBinding(component, view);
        if (layoutId == R.layout.v2_dashboard_fragment) return new V2DashboardFragmentBinding(component, view);
        // Reached for any id not listed above, including layouts that use no data binding at all,
        // so callers must treat the result as possibly null rather than assume a binding.
        return null;
    }
}
