/*
 * Holds direct references to seven views of the approval summary layout, each looked up by id once
 * in the constructor, so callers read fields instead of calling findViewById again. Both inflate
 * overloads and bind go through DataBindingUtil with this layout's id and return that result as
 * this type. Because nothing is bound, setVariable turns down every id and executeBindings does
 * nothing.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.cyvalix.mobile.cyvalixPortal.customViews.CyvalixApprovalSummaryView;
import com.cyvalix.mobile.cyvalixPortal.customViews.CyvalixApproversView;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixAttachments.CyvalixAttachmentView;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentView;

/** Hand-written in the shape of a generated binding for R.layout.activity_approval_summary; the layout has no variables to bind. */
public class ActivityApprovalSummaryBinding extends ViewDataBinding {
    public final CyvalixApproversView approverView;
    public final CyvalixAttachmentView attachmentView;
    public final CyvalixCommentView commentView;
    public final CyvalixApprovalSummaryView fac;
    public final SwipeRefreshLayout swipeContainer;
    public final TextView title;
    public final Toolbar toolbar;

    /**
     * Passes zero observed local fields to ViewDataBinding, since the layout observes nothing.
     * Each field's declared type must match that id's view class in the layout, or the assignment
     * throws ClassCastException; an id that is absent leaves its field null.
     */
    public ActivityApprovalSummaryBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        approverView = root.findViewById(R.id.approverView);
        attachmentView = root.findViewById(R.id.attachmentView);
        commentView = root.findViewById(R.id.commentView);
        fac = root.findViewById(R.id.fac);
        swipeContainer = root.findViewById(R.id.swipe_container);
        title = root.findViewById(R.id.title);
        toolbar = root.findViewById(R.id.toolbar);
    }

    /**
     * Returning false tells the caller that no variable id is accepted.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * Inflates with no parent and no attachment, so the caller adds getRoot() to its own
     * hierarchy.
     */
    public static ActivityApprovalSummaryBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityApprovalSummaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_approval_summary, parent, attachToParent);
    }

    /**
     * Wraps a view already inflated from this same layout rather than inflating a new one.
     */
    public static ActivityApprovalSummaryBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.activity_approval_summary); }
}
