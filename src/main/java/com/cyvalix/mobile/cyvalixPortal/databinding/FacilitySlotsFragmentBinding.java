/*
 * Wraps R.layout.facility_slots_fragment, whose only field is a FacilitySlotView found once by id
 * in the constructor. No variables exist, so the binding never changes that view.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.cyvalix.mobile.cyvalixPortal.customViews.facility.FacilitySlotView;

/** Hand-written in the shape of a generated binding for R.layout.facility_slots_fragment; the layout has no variables to bind. */
public class FacilitySlotsFragmentBinding extends ViewDataBinding {
    public final FacilitySlotView facilitySlotView;

    /**
     * A zero observable-field count is passed up; facilitySlotView is null if the root lacks
     * R.id.facility_slot_view.
     */
    public FacilitySlotsFragmentBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        facilitySlotView = root.findViewById(R.id.facility_slot_view);
    }

    @Override public boolean setVariable(int variableId, Object value) { return false; }

    /**
     * Nothing to evaluate, so this stays empty.
     */
    @Override protected void executeBindings() {}

    /**
     * No parent and no attach, so the caller adds getRoot() to its container.
     */
    public static FacilitySlotsFragmentBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FacilitySlotsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.facility_slots_fragment, parent, attachToParent);
    }

    public static FacilitySlotsFragmentBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.facility_slots_fragment); }
}
