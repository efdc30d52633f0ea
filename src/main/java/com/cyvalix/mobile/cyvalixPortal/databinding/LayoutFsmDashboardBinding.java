/*
 * Binds the FSM dashboard layout's ComposeView, Toolbar and back ImageView by id in the
 * constructor; inflate and bind delegate to DataBindingUtil with this layout id.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;

/** Hand-written in the shape of a generated binding for R.layout.layout_fsm_dashboard; the layout has no variables to bind. */
public class LayoutFsmDashboardBinding extends ViewDataBinding {
    /**
     * A ComposeView hosts Jetpack Compose content, which the caller supplies through setContent
     * after inflation; this binding sets none.
     */
    public final ComposeView composeView;
    public final Toolbar fsmHomeToolbar;
    public final ImageView goBackBtn;

    public LayoutFsmDashboardBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        composeView = root.findViewById(R.id.compose_view);
        fsmHomeToolbar = root.findViewById(R.id.fsm_home_toolbar);
        // Null if no go_back_btn id exists under root, in which case calling setOnClickListener on
        // it would throw NullPointerException.
        goBackBtn = root.findViewById(R.id.go_back_btn);
    }

    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * Detached inflation, with a null parent and no attach.
     */
    public static LayoutFsmDashboardBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static LayoutFsmDashboardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_fsm_dashboard, parent, attachToParent);
    }

    public static LayoutFsmDashboardBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.layout_fsm_dashboard); }
}
