/*
 * Wraps the task-alert layout: an OK TextView, a RecyclerView of task errors, a close ImageView, a
 * ProgressBar and a title TextView, each found once by id. Instances are obtained from inflate or
 * bind, which go through DataBindingUtil with this layout id.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvalix.mobile.cyvalixPortal.R;

/** Hand-written in the shape of a generated binding for R.layout.layout_task_alert; the layout has no variables to bind. */
public class LayoutTaskAlertBinding extends ViewDataBinding {
    public final TextView alertOk;
    /**
     * Only the view is bound here; its adapter has to come from the caller.
     */
    public final RecyclerView rvTaskErrors;
    public final ImageView taskAlertClose;
    public final ProgressBar taskAlertPb;
    public final TextView taskAlertTitle;

    public LayoutTaskAlertBinding(DataBindingComponent component, View root) {
        // The lookups are independent and can run in any order; a missing id yields a null field,
        // not an exception.
        super(component, root, 0);
        alertOk = root.findViewById(R.id.alert_ok);
        rvTaskErrors = root.findViewById(R.id.rv_task_errors);
        taskAlertClose = root.findViewById(R.id.task_alert_close);
        taskAlertPb = root.findViewById(R.id.task_alert_pb);
        taskAlertTitle = root.findViewById(R.id.task_alert_title);
    }

    @Override public boolean setVariable(int variableId, Object value) { return false; }

    /**
     * Empty because there are no variables or expressions to push into the views.
     */
    @Override protected void executeBindings() {}

    public static LayoutTaskAlertBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static LayoutTaskAlertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // DataBindingUtil chooses the class from the layout id, and the result is cast to this
        // type on return.
        return DataBindingUtil.inflate(inflater, R.layout.layout_task_alert, parent, attachToParent);
    }

    public static LayoutTaskAlertBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.layout_task_alert); }
}
