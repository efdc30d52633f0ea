/*
 * Binds the v2_dashboard_fragment layout's container LinearLayout, message TextView and
 * ProgressBar by id in the constructor; inflate and bind create instances through DataBindingUtil
 * using this layout id.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;

/** Hand-written in the shape of a generated binding for R.layout.v2_dashboard_fragment; the layout has no variables to bind. */
public class V2DashboardFragmentBinding extends ViewDataBinding {
    /**
     * Only the container is bound, so any children added to it later are the caller's to manage.
     */
    public final LinearLayout dashboardLinearLayout;
    public final TextView dashboardMsg;
    public final ProgressBar webviewPbDashboard;

    public V2DashboardFragmentBinding(DataBindingComponent component, View root) {
        // Zero local fields means nothing is observed for changes.
        super(component, root, 0);
        dashboardLinearLayout = root.findViewById(R.id.dashboard_linear_layout);
        dashboardMsg = root.findViewById(R.id.dashboard_msg);
        // A missing id leaves the field null rather than throwing.
        webviewPbDashboard = root.findViewById(R.id.webview_pb_dashboard);
    }

    @Override public boolean setVariable(int variableId, Object value) { return false; }

    /**
     * Empty since there are no variables or expressions to apply.
     */
    @Override protected void executeBindings() {}

    /**
     * Uses a null parent and no attach, which leaves the root detached.
     */
    public static V2DashboardFragmentBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static V2DashboardFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.v2_dashboard_fragment, parent, attachToParent);
    }

    public static V2DashboardFragmentBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.v2_dashboard_fragment); }
}
