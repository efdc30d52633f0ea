package androidx.databinding;

import android.view.View;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivityDrillDownBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivityInventoryRequestSummaryBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivitySearchBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivitySpashBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivityTaskSummaryBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.AddWoItemSummaryBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.ApplySortFilterActivityBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.CustomModuleFragBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentItemListHolderBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutFilterPickerBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutFsmDashboardBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutInvReqBtmSheetBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutRelatedRecordBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutTaskAlertBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.ModuleWebTabListBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.OfflineLogsLayoutBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.OfflineSummaryLayoutBinding;
import com.cyvalix.mobile.cyvalixPortal.databinding.V2DashboardFragmentBinding;
import java.util.HashMap;
import java.util.Map;

/** Written by the project (AGP would generate it): layout id -> hand-written binding class. */
public class DataBinderMapperImpl extends DataBinderMapper {
    /** Bindings whose view classes are not compiled yet (build/excluded.txt): found by name once they are. */
    private static final Map<Integer, String> BY_NAME = new HashMap<>();
    static {
        BY_NAME.put(R.layout.activity_approval_summary, "ActivityApprovalSummaryBinding");
        BY_NAME.put(R.layout.deals_summary, "DealsSummaryBinding");
        BY_NAME.put(R.layout.facility_overview_fragment, "FacilityOverviewFragmentBinding");
        BY_NAME.put(R.layout.facility_slots_fragment, "FacilitySlotsFragmentBinding");
        BY_NAME.put(R.layout.fragment_actuals_items_list, "FragmentActualsItemsListBinding");
        BY_NAME.put(R.layout.fragment_actuals_misc_list, "FragmentActualsMiscListBinding");
        BY_NAME.put(R.layout.fragment_actuals_tools_list, "FragmentActualsToolsListBinding");
        BY_NAME.put(R.layout.fragment_inventory_list, "FragmentInventoryListBinding");
        BY_NAME.put(R.layout.fragment_inventory_request_line_item, "FragmentInventoryRequestLineItemBinding");
        BY_NAME.put(R.layout.fragment_inventory_request_summary, "FragmentInventoryRequestSummaryBinding");
        BY_NAME.put(R.layout.fragment_planned_items_list, "FragmentPlannedItemsListBinding");
        BY_NAME.put(R.layout.fragment_planned_tools_list, "FragmentPlannedToolsListBinding");
        BY_NAME.put(R.layout.fragment_reserve_items, "FragmentReserveItemsBinding");
        BY_NAME.put(R.layout.layout_wo_overview_fragment, "LayoutWoOverviewFragmentBinding");
        BY_NAME.put(R.layout.news_activity_summary, "NewsActivitySummaryBindingImpl");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_drill_down) return new ActivityDrillDownBinding(component, view);
        if (layoutId == R.layout.activity_inventory_request_summary) return new ActivityInventoryRequestSummaryBinding(component, view);
        if (layoutId == R.layout.activity_search) return new ActivitySearchBinding(component, view);
        if (layoutId == R.layout.activity_spash) return new ActivitySpashBinding(component, view);
        if (layoutId == R.layout.activity_task_summary) return new ActivityTaskSummaryBinding(component, view);
        if (layoutId == R.layout.add_wo_item_summary) return new AddWoItemSummaryBinding(component, view);
        if (layoutId == R.layout.apply_sort_filter_activity) return new ApplySortFilterActivityBinding(component, view);
        if (layoutId == R.layout.custom_module_frag) return new CustomModuleFragBinding(component, view);
        if (layoutId == R.layout.fragment_item_list_holder) return new FragmentItemListHolderBinding(component, view);
        if (layoutId == R.layout.layout_filter_picker) return new LayoutFilterPickerBinding(component, view);
        if (layoutId == R.layout.layout_fsm_dashboard) return new LayoutFsmDashboardBinding(component, view);
        if (layoutId == R.layout.layout_inv_req_btm_sheet) return new LayoutInvReqBtmSheetBinding(component, view);
        if (layoutId == R.layout.layout_related_record) return new LayoutRelatedRecordBinding(component, view);
        if (layoutId == R.layout.layout_task_alert) return new LayoutTaskAlertBinding(component, view);
        if (layoutId == R.layout.module_web_tab_list) return new ModuleWebTabListBinding(component, view);
        if (layoutId == R.layout.offline_logs_layout) return new OfflineLogsLayoutBinding(component, view);
        if (layoutId == R.layout.offline_summary_layout) return new OfflineSummaryLayoutBinding(component, view);
        if (layoutId == R.layout.v2_dashboard_fragment) return new V2DashboardFragmentBinding(component, view);
        String name = BY_NAME.get(layoutId);
        if (name == null) return null;
        try {
            return (ViewDataBinding) Class.forName("com.cyvalix.mobile.cyvalixPortal.databinding." + name)
                    .getConstructor(DataBindingComponent.class, View.class).newInstance(component, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name + " is not compiled yet", e);
        }
    }
}
