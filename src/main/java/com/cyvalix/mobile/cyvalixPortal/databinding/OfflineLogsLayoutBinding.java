/*
 * Exposes the offline-logs layout's error ConstraintLayout, progress bar and log RecyclerView,
 * each looked up once by id in the constructor; inflate and bind obtain instances through
 * DataBindingUtil with this layout id.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvalix.mobile.cyvalixPortal.R;

/** Hand-written in the shape of a generated binding for R.layout.offline_logs_layout; the layout has no variables to bind. */
public class OfflineLogsLayoutBinding extends ViewDataBinding {
    public final ConstraintLayout errorLl;
    public final ProgressBar modulePb;
    public final RecyclerView offlineLogRv;

    public OfflineLogsLayoutBinding(DataBindingComponent component, View root) {
        // Zero local fields, so nothing is observed and the views change only when callers change
        // them.
        super(component, root, 0);
        errorLl = root.findViewById(R.id.error_ll);
        modulePb = root.findViewById(R.id.module_pb);
        // A missing id leaves the field null, so the problem shows only when the field is first
        // used.
        offlineLogRv = root.findViewById(R.id.offline_log_rv);
    }

    @Override public boolean setVariable(int variableId, Object value) { return false; }

    /**
     * Empty because there are no variables or expressions to apply.
     */
    @Override protected void executeBindings() {}

    public static OfflineLogsLayoutBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static OfflineLogsLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.offline_logs_layout, parent, attachToParent);
    }

    /**
     * Resolves the binding for an existing view through DataBindingUtil using this layout's id.
     */
    public static OfflineLogsLayoutBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.offline_logs_layout); }
}
