/*
 * Maps the views of R.layout.facility_overview_fragment to typed fields: a summary view, an
 * attachment container, a list view, a card, a record-count label and a view-more container. Each
 * field is filled once by id in the constructor. The layout binds no variables, so setVariable
 * refuses all ids and executeBindings does nothing.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.cyvalix.mobile.cyvalixPortal.customViews.facility.FacilitySummaryView;
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView;

/** Hand-written in the shape of a generated binding for R.layout.facility_overview_fragment; the layout has no variables to bind. */
public class FacilityOverviewFragmentBinding extends ViewDataBinding {
    /**
     * Declared as a LinearLayout, so only LinearLayout members are reachable through it without a
     * cast.
     */
    public final LinearLayout facilityAttachmentView;
    public final FacilitySummaryView facilitySummaryView;
    public final TextView recordcount;
    public final CyvalixBaseListView specialAvailabilityListView;
    public final CardView specialCardView;
    public final LinearLayout viewmore;

    /**
     * Passes 0 observable fields up, then resolves six ids against root; any id not found leaves
     * its field null.
     */
    public FacilityOverviewFragmentBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        facilityAttachmentView = root.findViewById(R.id.facility_attachment_view);
        facilitySummaryView = root.findViewById(R.id.facility_summary_view);
        recordcount = root.findViewById(R.id.recordcount);
        specialAvailabilityListView = root.findViewById(R.id.specialAvailabilityListView);
        specialCardView = root.findViewById(R.id.specialCardView);
        viewmore = root.findViewById(R.id.viewmore);
    }

    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    public static FacilityOverviewFragmentBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * DataBindingUtil picks the binding from the layout id; attachToParent true adds the new root
     * to parent.
     */
    public static FacilityOverviewFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.facility_overview_fragment, parent, attachToParent);
    }

    /**
     * Binds a view already inflated from this layout.
     */
    public static FacilityOverviewFragmentBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.facility_overview_fragment); }
}
