/*
 * Holds the task summary layout's app bar row, its status button row and its main content row, all
 * typed as LinearLayout and found by id in the constructor. Inflation and binding go through
 * DataBindingUtil with this layout id; the layout declares no variables, so setVariable turns down
 * every id and executeBindings does nothing.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;

/** Hand-written in the shape of a generated binding for R.layout.activity_task_summary; the layout has no variables to bind. */
public class ActivityTaskSummaryBinding extends ViewDataBinding {
    public final LinearLayout layoutAppBar;
    public final LinearLayout layoutStatusBtn;
    public final LinearLayout mainLayout;

    /**
     * Registers no observed fields. All three ids must be LinearLayouts in the layout, or the
     * assignment throws ClassCastException.
     */
    public ActivityTaskSummaryBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        layoutAppBar = root.findViewById(R.id.layout_app_bar);
        layoutStatusBtn = root.findViewById(R.id.layout_status_btn);
        mainLayout = root.findViewById(R.id.main_layout);
    }

    /**
     * Every variable id is refused.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * Inflated detached; the caller attaches the root.
     */
    public static ActivityTaskSummaryBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityTaskSummaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_task_summary, parent, attachToParent);
    }

    /**
     * Works only on a view inflated from this layout.
     */
    public static ActivityTaskSummaryBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.activity_task_summary); }
}
