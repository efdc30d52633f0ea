/*
 * Exposes the related-record layout's list, refresh, progress, search, app-bar and message views
 * as typed fields found by id in the constructor; the static helpers create instances through
 * DataBindingUtil using this layout id.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.google.android.material.appbar.AppBarLayout;

/** Hand-written in the shape of a generated binding for R.layout.layout_related_record; the layout has no variables to bind. */
public class LayoutRelatedRecordBinding extends ViewDataBinding {
    public final RecyclerView recyclerviewRr;
    /**
     * SwipeRefreshLayout calls its listener when the user pulls. Because the binding wires
     * nothing, the caller must set that listener and call setRefreshing(false) when loading ends.
     */
    public final SwipeRefreshLayout refreshLayout;
    public final ProgressBar rrProgressbar;
    /**
     * This is the framework android.widget.SearchView, not the AndroidX one, so its query listener
     * is android.widget.SearchView.OnQueryTextListener.
     */
    public final SearchView searchViewRr;
    public final AppBarLayout tabanimAppbar;
    public final TextView tvMessage;

    public LayoutRelatedRecordBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        recyclerviewRr = root.findViewById(R.id.recyclerview_rr);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        rrProgressbar = root.findViewById(R.id.rr_progressbar);
        // The resource id keeps its mixed-case name searchView_rr, while the field uses the
        // camel-case form.
        searchViewRr = root.findViewById(R.id.searchView_rr);
        tabanimAppbar = root.findViewById(R.id.tabanim_appbar);
        tvMessage = root.findViewById(R.id.tv_message);
    }

    /**
     * Returns false for every id, as there are no layout variables.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    public static LayoutRelatedRecordBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static LayoutRelatedRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_related_record, parent, attachToParent);
    }

    public static LayoutRelatedRecordBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.layout_related_record); }
}
