/*
 * Holds typed references to the inv_req_btm_sheet layout's views, found once by id in the
 * constructor: two TextViews named for delete and done, an item-type LinearLayout and Spinner, and
 * a line-item title. Instances come from inflate or bind, which go through DataBindingUtil with
 * this layout id.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;

/** Hand-written in the shape of a generated binding for R.layout.layout_inv_req_btm_sheet; the layout has no variables to bind. */
public class LayoutInvReqBtmSheetBinding extends ViewDataBinding {
    public final TextView deleteLineItemTv;
    public final TextView doneLineItemTv;
    public final LinearLayout itemTypeLl;
    public final Spinner itemTypeSpinner;
    public final TextView lineItemTitle;

    public LayoutInvReqBtmSheetBinding(DataBindingComponent component, View root) {
        // Zero local fields, so no observed data refreshes these views and callers update them
        // directly.
        super(component, root, 0);
        // A missing id leaves the field null rather than throwing, so the problem appears only
        // when the field is first used.
        deleteLineItemTv = root.findViewById(R.id.delete_line_item_tv);
        doneLineItemTv = root.findViewById(R.id.done_line_item_tv);
        itemTypeLl = root.findViewById(R.id.item_type_ll);
        itemTypeSpinner = root.findViewById(R.id.item_type_spinner);
        lineItemTitle = root.findViewById(R.id.line_item_title);
    }

    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * Returns an unattached root, which the caller must place in a container itself.
     */
    public static LayoutInvReqBtmSheetBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static LayoutInvReqBtmSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_inv_req_btm_sheet, parent, attachToParent);
    }

    public static LayoutInvReqBtmSheetBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.layout_inv_req_btm_sheet); }
}
