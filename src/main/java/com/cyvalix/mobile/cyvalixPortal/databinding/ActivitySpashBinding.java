/*
 * Holds the splash layout's name text and its download progress row, each found by id when the
 * binding is built. inflate creates the layout through DataBindingUtil and bind wraps an existing
 * one; no variables are bound, so setVariable refuses every id.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;

/** Hand-written in the shape of a generated binding for R.layout.activity_spash; the layout has no variables to bind. */
public class ActivitySpashBinding extends ViewDataBinding {
    public final TextView companyName;
    public final LinearLayout downloadProgressLayout;

    /**
     * Zero observed fields; each view must be of the declared class, or the cast fails with
     * ClassCastException here.
     */
    public ActivitySpashBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        companyName = root.findViewById(R.id.company_name);
        downloadProgressLayout = root.findViewById(R.id.download_progress_layout);
    }

    /**
     * False for every id, since the layout declares nothing to set.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * The root is returned unattached for the caller to add.
     */
    public static ActivitySpashBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivitySpashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_spash, parent, attachToParent);
    }

    public static ActivitySpashBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.activity_spash); }
}
