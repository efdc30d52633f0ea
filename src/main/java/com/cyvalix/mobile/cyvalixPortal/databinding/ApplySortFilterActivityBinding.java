/*
 * Gives code typed access to the views of R.layout.apply_sort_filter_activity: two RecyclerViews,
 * a search box, a toolbar, an OK button and their labels. Each view is found once by id in the
 * constructor and kept in a public final field. With no variables or observed fields, the binding
 * methods do nothing, and the code that owns the binding sets all view content itself.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvalix.mobile.cyvalixPortal.R;

/** Hand-written in the shape of a generated binding for R.layout.apply_sort_filter_activity; the layout has no variables to bind. */
public class ApplySortFilterActivityBinding extends ViewDataBinding {
    public final Button dialogOkSortFilter;
    public final ProgressBar pbSortFilter;
    public final RelativeLayout rvAppliedLayout;
    /**
     * rvAppliedSortFilter and rvSortFilter are separate RecyclerViews, and each needs its own
     * adapter and layout manager from the owner before it shows anything.
     */
    public final RecyclerView rvAppliedSortFilter;
    public final RelativeLayout rvFieldLayout;
    public final RecyclerView rvSortFilter;
    public final SearchView sortFilterFieldsSearch;
    public final TextView sortFilterTitle;
    public final Toolbar sortFilterToolbar;
    public final TextView tvAppliedSortFilter;
    public final TextView tvSortFilter;

    /**
     * Passes 0 observable fields to the superclass, then looks up every id against root; a missing
     * id leaves its field null.
     */
    public ApplySortFilterActivityBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        dialogOkSortFilter = root.findViewById(R.id.dialog_ok_sort_filter);
        pbSortFilter = root.findViewById(R.id.pb_sort_filter);
        rvAppliedLayout = root.findViewById(R.id.rv_applied_layout);
        rvAppliedSortFilter = root.findViewById(R.id.rv_applied_sort_filter);
        rvFieldLayout = root.findViewById(R.id.rv_field_layout);
        rvSortFilter = root.findViewById(R.id.rv_sort_filter);
        sortFilterFieldsSearch = root.findViewById(R.id.sort_filter_fields_search);
        sortFilterTitle = root.findViewById(R.id.sort_filter_title);
        sortFilterToolbar = root.findViewById(R.id.sort_filter_toolbar);
        tvAppliedSortFilter = root.findViewById(R.id.tv_applied_sort_filter);
        tvSortFilter = root.findViewById(R.id.tv_sort_filter);
    }

    @Override public boolean setVariable(int variableId, Object value) { return false; }

    /**
     * Empty because no expression refers to a variable, so executePendingBindings changes no view.
     */
    @Override protected void executeBindings() {}

    public static ApplySortFilterActivityBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * attachToParent true adds the inflated root to parent; the layout id decides which binding
     * DataBindingUtil builds.
     */
    public static ApplySortFilterActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.apply_sort_filter_activity, parent, attachToParent);
    }

    public static ApplySortFilterActivityBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.apply_sort_filter_activity); }
}
