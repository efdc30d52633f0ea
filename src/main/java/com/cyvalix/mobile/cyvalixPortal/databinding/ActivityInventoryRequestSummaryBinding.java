/*
 * Gives typed access to the inventory request summary screen's tab strip, its ViewPager2 pager,
 * its toolbar and the toolbar's title, all resolved by id once at construction. Inflation and
 * binding go through DataBindingUtil with this layout; with no variables, setVariable refuses
 * every id and executeBindings has no work.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.google.android.material.tabs.TabLayout;

/** Hand-written in the shape of a generated binding for R.layout.activity_inventory_request_summary; the layout has no variables to bind. */
public class ActivityInventoryRequestSummaryBinding extends ViewDataBinding {
    public final TabLayout summaryTabLayout;
    public final ViewPager2 summaryViewPager;
    public final Toolbar toolbarIR;
    public final TextView toolbarTitle;

    /**
     * Zero observed fields are registered. The pager must be an androidx ViewPager2 and the tabs a
     * Material TabLayout in the layout, or these assignments throw ClassCastException.
     */
    public ActivityInventoryRequestSummaryBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        summaryTabLayout = root.findViewById(R.id.summary_TabLayout);
        summaryViewPager = root.findViewById(R.id.summary_viewPager);
        toolbarIR = root.findViewById(R.id.toolbarIR);
        toolbarTitle = root.findViewById(R.id.toolbar_title);
    }

    /**
     * Nothing can be set, so every id returns false.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * Detached inflation: nothing is added to a parent until the caller does it.
     */
    public static ActivityInventoryRequestSummaryBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityInventoryRequestSummaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_inventory_request_summary, parent, attachToParent);
    }

    /**
     * The given view must come from this layout.
     */
    public static ActivityInventoryRequestSummaryBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.activity_inventory_request_summary); }
}
