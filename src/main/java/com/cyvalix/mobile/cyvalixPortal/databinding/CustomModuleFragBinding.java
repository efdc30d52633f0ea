/*
 * Exposes the four views of R.layout.custom_module_frag: a ComposeView, a toolbar, a title and a
 * back image. Each is found once by id in the constructor, and the binding methods do nothing
 * because the layout declares no variables.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;

/** Hand-written in the shape of a generated binding for R.layout.custom_module_frag; the layout has no variables to bind. */
public class CustomModuleFragBinding extends ViewDataBinding {
    /**
     * The binding puts no content here; Compose UI appears only once the owner calls setContent on
     * this view.
     */
    public final ComposeView composeView;
    public final Toolbar customToolbar;
    public final TextView fragTitle;
    public final ImageView goBackBtn;

    /**
     * A zero observable-field count is passed up; a view of the wrong class under an id fails with
     * ClassCastException here.
     */
    public CustomModuleFragBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        composeView = root.findViewById(R.id.compose_view);
        customToolbar = root.findViewById(R.id.custom_toolbar);
        fragTitle = root.findViewById(R.id.frag_title);
        goBackBtn = root.findViewById(R.id.go_back_btn);
    }

    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * Inflates without a parent, so the result is not attached anywhere.
     */
    public static CustomModuleFragBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static CustomModuleFragBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.custom_module_frag, parent, attachToParent);
    }

    public static CustomModuleFragBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.custom_module_frag); }
}
