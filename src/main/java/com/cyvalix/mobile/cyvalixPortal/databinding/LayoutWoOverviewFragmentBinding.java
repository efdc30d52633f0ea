/*
 * Binds the fifteen views of the layout_wo_overview_fragment layout as typed fields: a
 * ComposeView, a SwipeRefreshLayout, four LinearLayout containers and nine app-specific views
 * (approval card, attachment, cost, resource, task, time, overview, multi-asset and quote
 * summary). The constructor looks each one up once by id under the root. Inflate and bind reach
 * DataBindingUtil with this layout id, and DataBindingUtil picks the binding class. No variables
 * are bound, so callers fill every view themselves.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals.CyvalixApprovalCardView;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixAttachments.CyvalixAttachmentView;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewCostView;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewResourceView;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewTaskView;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixOverviewTimeView;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixWOOverviewView;
import com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset.CyvalixMultiAssetView;
import com.cyvalix.mobile.cyvalixPortal.summary.quote.view.QuoteSummaryView;

/** Hand-written in the shape of a generated binding for R.layout.layout_wo_overview_fragment; the layout has no variables to bind. */
public class LayoutWoOverviewFragmentBinding extends ViewDataBinding {
    public final ComposeView composeView;
    /**
     * Field names match the view ids exactly, for example facv for R.id.facv, while the declared
     * type fixes which custom view each one must be.
     */
    public final CyvalixApprovalCardView facv;
    public final CyvalixAttachmentView fav;
    public final CyvalixOverviewCostView focv;
    public final CyvalixOverviewResourceView forv;
    public final CyvalixOverviewTaskView fotaskv;
    public final CyvalixOverviewTimeView fotimev;
    public final CyvalixWOOverviewView fwoverv;
    public final LinearLayout llCommentBox;
    public final CyvalixMultiAssetView multiAssetCard;
    public final QuoteSummaryView qsv;
    public final LinearLayout slv;
    /**
     * The field srlWO maps to the id srl_WO, while ids without underscores, such as
     * multiAssetCard, keep their name unchanged.
     */
    public final SwipeRefreshLayout srlWO;
    public final LinearLayout woLocationView;
    public final LinearLayout woStateFlowView;

    public LayoutWoOverviewFragmentBinding(DataBindingComponent component, View root) {
        // With zero local fields nothing is observed, so this binding refreshes none of the custom
        // views.
        super(component, root, 0);
        composeView = root.findViewById(R.id.compose_view);
        // findViewById is generic, so its result is cast to the field's declared type; if the view
        // under this id is of another class, the constructor throws ClassCastException here.
        facv = root.findViewById(R.id.facv);
        fav = root.findViewById(R.id.fav);
        focv = root.findViewById(R.id.focv);
        forv = root.findViewById(R.id.forv);
        fotaskv = root.findViewById(R.id.fotaskv);
        fotimev = root.findViewById(R.id.fotimev);
        fwoverv = root.findViewById(R.id.fwoverv);
        llCommentBox = root.findViewById(R.id.ll_comment_box);
        multiAssetCard = root.findViewById(R.id.multiAssetCard);
        qsv = root.findViewById(R.id.qsv);
        slv = root.findViewById(R.id.slv);
        srlWO = root.findViewById(R.id.srl_WO);
        woLocationView = root.findViewById(R.id.woLocationView);
        woStateFlowView = root.findViewById(R.id.woStateFlowView);
    }

    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    public static LayoutWoOverviewFragmentBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * DataBindingUtil creates the instance, and it is cast to this type on return.
     */
    public static LayoutWoOverviewFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_wo_overview_fragment, parent, attachToParent);
    }

    public static LayoutWoOverviewFragmentBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.layout_wo_overview_fragment); }
}
