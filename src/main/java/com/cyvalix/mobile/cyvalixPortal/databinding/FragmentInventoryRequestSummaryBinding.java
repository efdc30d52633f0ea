/*
 * Holds references to the views of R.layout.fragment_inventory_request_summary: an approval card,
 * a container, a progress bar, twelve text labels and two plain views. Each is found once by id in
 * the constructor and kept in a public final field. The layout has no variables, so setVariable
 * refuses every id and executeBindings does nothing, and all text is set by the code that holds
 * the binding.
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
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals.CyvalixApprovalCardView;

/** Hand-written in the shape of a generated binding for R.layout.fragment_inventory_request_summary; the layout has no variables to bind. */
public class FragmentInventoryRequestSummaryBinding extends ViewDataBinding {
    public final CyvalixApprovalCardView facv;
    /**
     * fsfv is declared as a LinearLayout, so only LinearLayout members are reachable through it
     * without a cast.
     */
    public final LinearLayout fsfv;
    public final ProgressBar pbIr;
    public final TextView tvDescription;
    public final TextView tvId;
    public final TextView tvRequestedBy;
    public final TextView tvRequestedDate;
    public final TextView tvRequestedTime;
    public final TextView tvRequiredDate;
    public final TextView tvRequiredTime;
    public final TextView tvStatus;
    public final TextView tvStoreroom;
    public final TextView tvSubject;
    public final TextView tvTransactionType;
    public final TextView tvWorkorder;
    /**
     * viewRequestedDate and viewRequiredDate are typed as plain View, so any View subclass under
     * these ids is accepted.
     */
    public final View viewRequestedDate;
    public final View viewRequiredDate;

    /**
     * Zero observable fields are passed up, then seventeen ids are resolved against root; any
     * missing id leaves its field null.
     */
    public FragmentInventoryRequestSummaryBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        facv = root.findViewById(R.id.facv);
        fsfv = root.findViewById(R.id.fsfv);
        pbIr = root.findViewById(R.id.pb_ir);
        tvDescription = root.findViewById(R.id.tv_description);
        tvId = root.findViewById(R.id.tv_id);
        tvRequestedBy = root.findViewById(R.id.tv_requested_by);
        tvRequestedDate = root.findViewById(R.id.tv_requested_date);
        tvRequestedTime = root.findViewById(R.id.tv_requested_time);
        tvRequiredDate = root.findViewById(R.id.tv_required_date);
        tvRequiredTime = root.findViewById(R.id.tv_required_time);
        tvStatus = root.findViewById(R.id.tv_status);
        tvStoreroom = root.findViewById(R.id.tv_storeroom);
        tvSubject = root.findViewById(R.id.tv_subject);
        tvTransactionType = root.findViewById(R.id.tv_transaction_type);
        tvWorkorder = root.findViewById(R.id.tv_workorder);
        viewRequestedDate = root.findViewById(R.id.view_requested_date);
        viewRequiredDate = root.findViewById(R.id.view_required_date);
    }

    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    public static FragmentInventoryRequestSummaryBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * attachToParent true adds the inflated root to parent; false leaves attaching to the caller.
     */
    public static FragmentInventoryRequestSummaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_inventory_request_summary, parent, attachToParent);
    }

    /**
     * Lookups run against the given view, so it has to be this layout's root for the fields to be
     * found.
     */
    public static FragmentInventoryRequestSummaryBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.fragment_inventory_request_summary); }
}
