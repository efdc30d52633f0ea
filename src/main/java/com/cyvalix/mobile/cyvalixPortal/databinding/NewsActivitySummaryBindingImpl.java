/*
 * Connects the news summary screen's layout to typed view fields for Android data binding. The
 * public constructor has mapBindings walk the root view into a 15-slot array, using sViewsWithIds
 * to place each view with an id at its slot. The private constructor passes those slots to the
 * superclass. The layout has no binding variables, so executeBindings only clears the dirty flag
 * that invalidateAll sets.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.View;

import com.cyvalix.mobile.cyvalixPortal.R;

public class NewsActivitySummaryBindingImpl extends NewsActivitySummaryBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root ConstraintLayout, so
     * ids use slots 1 to 14.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fsnivRelative, 1);
        sViewsWithIds.put(R.id.appbar, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.fsnivTitle, 4);
        sViewsWithIds.put(R.id.fsniv_pb, 5);
        sViewsWithIds.put(R.id.fsnivLinear, 6);
        sViewsWithIds.put(R.id.fsniv_news_item, 7);
        sViewsWithIds.put(R.id.fsniv_news_avatar, 8);
        sViewsWithIds.put(R.id.fsniv_announcer_name, 9);
        sViewsWithIds.put(R.id.fsniv_news_date, 10);
        sViewsWithIds.put(R.id.fsniv_news_title, 11);
        sViewsWithIds.put(R.id.fsniv_news_subject, 12);
        sViewsWithIds.put(R.id.fsniv_rv_news, 13);
        sViewsWithIds.put(R.id.commentView, 14);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NewsActivitySummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 15 is the root plus the 14 mapped views; a new entry in sViewsWithIds needs this count
        // raised, or its slot falls outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private NewsActivitySummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's order, not slot order (appbar is slot 2
        // yet comes first), and each cast must match that view's type in the layout.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so the first frame runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag bit in use; hasPendingBindings treats any nonzero value as
                // pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, clearing the flag is all a rebind does.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
