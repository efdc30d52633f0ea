/*
 * Keeps references to the drill-down layout's progress bar and root container, found by id when
 * the binding is built. inflate creates the layout through DataBindingUtil, and bind wraps a view
 * of that layout that already exists.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;

/** Hand-written in the shape of a generated binding for R.layout.activity_drill_down; the layout has no variables to bind. */
public class ActivityDrillDownBinding extends ViewDataBinding {
    public final ProgressBar pbNavigation;
    public final FrameLayout rootContainer;

    /**
     * No observed fields are registered; a layout whose view at either id is of a different class
     * throws ClassCastException here.
     */
    public ActivityDrillDownBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        pbNavigation = root.findViewById(R.id.pb_navigation);
        rootContainer = root.findViewById(R.id.root_container);
    }

    /**
     * Every variable id is refused.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * The root comes back detached, so the caller must add it to a parent.
     */
    public static ActivityDrillDownBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityDrillDownBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_drill_down, parent, attachToParent);
    }

    public static ActivityDrillDownBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.activity_drill_down); }
}
