/*
 * Provides typed references to the views of R.layout.fragment_inventory_request_line_item: a list,
 * a create button, a progress bar, a swipe-refresh container and a reserve label. The constructor
 * finds each once by id, and because the layout has no variables the binding never changes them.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Hand-written in the shape of a generated binding for R.layout.fragment_inventory_request_line_item; the layout has no variables to bind. */
public class FragmentInventoryRequestLineItemBinding extends ViewDataBinding {
    public final FloatingActionButton createLineitemInventory;
    public final CyvalixBaseListView irListview;
    public final ProgressBar progressbar;
    /**
     * SwipeRefreshLayout keeps showing its spinner until setRefreshing(false) is called, so the
     * owner has to stop it after each refresh.
     */
    public final SwipeRefreshLayout srlIr;
    public final TextView tvReserveItem;

    /**
     * A 0 observable-field count is passed up; a view of the wrong class under an id throws
     * ClassCastException.
     */
    public FragmentInventoryRequestLineItemBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        createLineitemInventory = root.findViewById(R.id.create_lineitem_inventory);
        irListview = root.findViewById(R.id.ir_listview);
        progressbar = root.findViewById(R.id.progressbar);
        srlIr = root.findViewById(R.id.srl_ir);
        tvReserveItem = root.findViewById(R.id.tv_reserve_item);
    }

    @Override public boolean setVariable(int variableId, Object value) { return false; }

    /**
     * Left empty, so executePendingBindings leaves every view as it is.
     */
    @Override protected void executeBindings() {}

    public static FragmentInventoryRequestLineItemBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FragmentInventoryRequestLineItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // DataBindingUtil uses the layout id to build the binding.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_inventory_request_line_item, parent, attachToParent);
    }

    public static FragmentInventoryRequestLineItemBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.fragment_inventory_request_line_item); }
}
