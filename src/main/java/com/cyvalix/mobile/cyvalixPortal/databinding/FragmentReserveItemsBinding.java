/*
 * Gives typed access to the reserve-items layout's cancel and reserve buttons and its unreserved
 * list view, each looked up once by id in the constructor; inflate and bind build instances
 * through DataBindingUtil with this layout id.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView;

/** Hand-written in the shape of a generated binding for R.layout.fragment_reserve_items; the layout has no variables to bind. */
public class FragmentReserveItemsBinding extends ViewDataBinding {
    public final Button cancel;
    public final Button reserve;
    public final CyvalixBaseListView unreservedListView;

    /**
     * Lookups search the whole tree below root, so nested views are found; a missing id leaves its
     * field null.
     */
    public FragmentReserveItemsBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        cancel = root.findViewById(R.id.cancel);
        reserve = root.findViewById(R.id.reserve);
        unreservedListView = root.findViewById(R.id.unreserved_list_view);
    }

    /**
     * Returns false for every id because the layout declares no variables.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * A null parent with no attach returns a detached root, which the caller must add to a
     * container.
     */
    public static FragmentReserveItemsBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FragmentReserveItemsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_reserve_items, parent, attachToParent);
    }

    /**
     * Resolves the binding for a view that is already inflated by passing this layout id to
     * DataBindingUtil.
     */
    public static FragmentReserveItemsBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.fragment_reserve_items); }
}
