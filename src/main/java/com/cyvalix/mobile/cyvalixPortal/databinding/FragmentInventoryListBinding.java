/*
 * Wraps R.layout.fragment_inventory_list and keeps its list view and select button in fields found
 * once by id in the constructor. The binding has no variables and never updates either view.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Hand-written in the shape of a generated binding for R.layout.fragment_inventory_list; the layout has no variables to bind. */
public class FragmentInventoryListBinding extends ViewDataBinding {
    public final CyvalixBaseListView listView;
    public final FloatingActionButton selectInventoryBtn;

    /**
     * Zero observable fields go to the superclass; a missing id leaves its field null.
     */
    public FragmentInventoryListBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        listView = root.findViewById(R.id.list_view);
        selectInventoryBtn = root.findViewById(R.id.select_inventory_btn);
    }

    /**
     * Always false, since no variable is defined for this layout.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * With no parent and no attach, the caller places getRoot() in a container.
     */
    public static FragmentInventoryListBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FragmentInventoryListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_inventory_list, parent, attachToParent);
    }

    /**
     * Binds a view already built from this layout.
     */
    public static FragmentInventoryListBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.fragment_inventory_list); }
}
