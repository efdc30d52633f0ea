/*
 * Exposes the fifteen views of the module_web_tab_list layout as typed fields: five ImageViews,
 * four LinearLayouts, a FrameLayout, an ExtendedFloatingActionButton, two TextViews, a ProgressBar
 * and a Toolbar. The constructor finds each one once by id. Instances come from inflate or bind,
 * which pass this layout id to DataBindingUtil. The layout has no variables, so callers set all
 * state on these views.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/** Hand-written in the shape of a generated binding for R.layout.module_web_tab_list; the layout has no variables to bind. */
public class ModuleWebTabListBinding extends ViewDataBinding {
    public final ImageView backArrowIv;
    /**
     * A FrameLayout slot that the binding leaves empty; whatever it hosts is added by the caller.
     */
    public final FrameLayout calendarContainer;
    public final ImageView calendarFilterIv;
    public final ImageView calendarIv;
    public final LinearLayout calendarLayout;
    public final LinearLayout calendarSwitchLayout;
    /**
     * ExtendedFloatingActionButton switches between its extended and shrunk forms through extend()
     * and shrink(); the binding leaves it as inflated.
     */
    public final ExtendedFloatingActionButton createFloatingBtn;
    public final TextView errorTv;
    public final ImageView listIv;
    public final LinearLayout listLayout;
    public final TextView moduleDisplayNameTv;
    public final ProgressBar modulePb;
    public final LinearLayout parentLayout;
    public final ImageView searchIv;
    public final Toolbar toolbar;

    public ModuleWebTabListBinding(DataBindingComponent component, View root) {
        // Zero local fields means the base class observes nothing for this layout.
        super(component, root, 0);
        backArrowIv = root.findViewById(R.id.back_arrow_iv);
        calendarContainer = root.findViewById(R.id.calendar_container);
        calendarFilterIv = root.findViewById(R.id.calendar_filter_iv);
        calendarIv = root.findViewById(R.id.calendar_iv);
        calendarLayout = root.findViewById(R.id.calendar_layout);
        calendarSwitchLayout = root.findViewById(R.id.calendar_switch_layout);
        createFloatingBtn = root.findViewById(R.id.create_floating_btn);
        errorTv = root.findViewById(R.id.error_tv);
        listIv = root.findViewById(R.id.list_iv);
        listLayout = root.findViewById(R.id.list_layout);
        moduleDisplayNameTv = root.findViewById(R.id.module_display_name_tv);
        modulePb = root.findViewById(R.id.module_pb);
        parentLayout = root.findViewById(R.id.parent_layout);
        searchIv = root.findViewById(R.id.search_iv);
        // This is an AppCompat Toolbar, so making it the action bar needs setSupportActionBar from
        // an AppCompatActivity, which this binding does not call.
        toolbar = root.findViewById(R.id.toolbar);
    }

    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * Returns a detached root that the caller must add to a container.
     */
    public static ModuleWebTabListBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ModuleWebTabListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.module_web_tab_list, parent, attachToParent);
    }

    public static ModuleWebTabListBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.module_web_tab_list); }
}
