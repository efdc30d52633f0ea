/*
 * Holds direct references to the views of R.layout.add_wo_item_summary so code can reach them
 * without repeated lookups. The constructor resolves each id once into a public final field, and
 * inflate and bind go through DataBindingUtil with this layout id. Nothing is bound by expression,
 * so setVariable and executeBindings do no work, and all view state is set through the fields.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cyvalix.mobile.cyvalixPortal.R;

/** Hand-written in the shape of a generated binding for R.layout.add_wo_item_summary; the layout has no variables to bind. */
public class AddWoItemSummaryBinding extends ViewDataBinding {
    /**
     * Set once in the constructor and never reassigned; null if the root has no view with the
     * matching id.
     */
    public final Button cancelButton;
    public final Button doneBtn;
    public final LinearLayout doneLayout;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerview;
    public final RelativeLayout rvLayout;
    public final ImageButton searchIconItems;
    public final SearchView searchView;
    public final Spinner spinnerStore;
    public final SwipeRefreshLayout srAddInventory;
    public final TextView title;
    public final Toolbar toolbar;
    public final TextView tvNoData;

    /**
     * The 0 tells ViewDataBinding there are no observable fields to watch. Each lookup is cast to
     * the field's type, so a view of another class under one of these ids throws
     * ClassCastException here.
     */
    public AddWoItemSummaryBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        cancelButton = root.findViewById(R.id.cancel_button);
        doneBtn = root.findViewById(R.id.done_btn);
        doneLayout = root.findViewById(R.id.done_layout);
        progressBar = root.findViewById(R.id.progress_bar);
        recyclerview = root.findViewById(R.id.recyclerview);
        rvLayout = root.findViewById(R.id.rv_layout);
        searchIconItems = root.findViewById(R.id.search_icon_items);
        searchView = root.findViewById(R.id.search_view);
        spinnerStore = root.findViewById(R.id.spinner_store);
        srAddInventory = root.findViewById(R.id.sr_add_inventory);
        title = root.findViewById(R.id.title);
        toolbar = root.findViewById(R.id.toolbar);
        tvNoData = root.findViewById(R.id.tv_no_data);
    }

    /**
     * No variable belongs to this layout, so every id is refused with false.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * Null parent and no attach, so the caller must add getRoot() to a view tree.
     */
    public static AddWoItemSummaryBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static AddWoItemSummaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.add_wo_item_summary, parent, attachToParent);
    }

    public static AddWoItemSummaryBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.add_wo_item_summary); }
}
