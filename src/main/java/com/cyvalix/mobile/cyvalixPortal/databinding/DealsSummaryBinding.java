/*
 * Collects references to the four views of R.layout.deals_summary: attachment, comment and summary
 * views plus a Google Maps MapView. The constructor finds each by id once. There are no variables,
 * so the binding itself never updates them.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.cyvalix.mobile.cyvalixPortal.customViews.CyvalixSummaryDealsView;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixAttachments.CyvalixAttachmentView;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentView;
import com.google.android.gms.maps.MapView;

/** Hand-written in the shape of a generated binding for R.layout.deals_summary; the layout has no variables to bind. */
public class DealsSummaryBinding extends ViewDataBinding {
    public final CyvalixAttachmentView fdav;
    public final CyvalixCommentView fdcv;
    public final CyvalixSummaryDealsView fsdv;
    /**
     * A MapView does not follow its host's lifecycle by itself; the owner has to forward onCreate,
     * onResume and the other lifecycle calls to this field.
     */
    public final MapView mapView;

    /**
     * Zero observable fields go to the superclass; each missing id leaves its field null.
     */
    public DealsSummaryBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        fdav = root.findViewById(R.id.fdav);
        fdcv = root.findViewById(R.id.fdcv);
        fsdv = root.findViewById(R.id.fsdv);
        mapView = root.findViewById(R.id.mapView);
    }

    /**
     * Refuses every variable id with false.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    public static DealsSummaryBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static DealsSummaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.deals_summary, parent, attachToParent);
    }

    public static DealsSummaryBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.deals_summary); }
}
