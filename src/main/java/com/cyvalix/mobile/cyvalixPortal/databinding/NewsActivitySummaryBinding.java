/*
 * Abstract binding base for the news_activity_summary layout. It holds fourteen view fields that a
 * subclass has already found and passes in through the protected constructor, so this class does
 * no lookups of its own. The static inflate and bind helpers declare this abstract type, while
 * DataBindingUtil, keyed by the layout id, decides which concrete object to build. Callers hold
 * only the base type and reach the views through these final fields.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentView;
import com.google.android.material.appbar.AppBarLayout;

/** Hand-written in the shape of a generated binding base for R.layout.news_activity_summary; NewsActivitySummaryBindingImpl maps the views. */
public abstract class NewsActivitySummaryBinding extends ViewDataBinding {
    public final AppBarLayout appbar;
    public final CyvalixCommentView commentView;
    public final TextView fsnivAnnouncerName;
    public final LinearLayout fsnivLinear;
    public final TextView fsnivNewsAvatar;
    public final TextView fsnivNewsDate;
    public final ConstraintLayout fsnivNewsItem;
    public final TextView fsnivNewsSubject;
    public final TextView fsnivNewsTitle;
    public final ProgressBar fsnivPb;
    public final RelativeLayout fsnivRelative;
    public final RecyclerView fsnivRvNews;
    public final TextView fsnivTitle;
    public final Toolbar toolbar;

    /**
     * Takes the views as arguments, so each field is fixed when the subclass calls super. The
     * fields are final, so a null argument leaves that field null for good.
     */
    protected NewsActivitySummaryBinding(Object bindingComponent, View root, int localFieldCount, AppBarLayout appbar,
            CyvalixCommentView commentView, TextView fsnivAnnouncerName, LinearLayout fsnivLinear, TextView fsnivNewsAvatar,
            TextView fsnivNewsDate, ConstraintLayout fsnivNewsItem, TextView fsnivNewsSubject, TextView fsnivNewsTitle,
            ProgressBar fsnivPb, RelativeLayout fsnivRelative, RecyclerView fsnivRvNews, TextView fsnivTitle, Toolbar toolbar) {
        // The subclass supplies localFieldCount, which is passed on to the base class to size its
        // tracking of observed fields; bindingComponent is typed Object to match that base
        // constructor.
        super(bindingComponent, root, localFieldCount);
        // The assignments follow the parameter order, so swapping two TextView arguments in a
        // subclass call would still compile but bind the wrong views.
        this.appbar = appbar;
        this.commentView = commentView;
        this.fsnivAnnouncerName = fsnivAnnouncerName;
        this.fsnivLinear = fsnivLinear;
        this.fsnivNewsAvatar = fsnivNewsAvatar;
        this.fsnivNewsDate = fsnivNewsDate;
        this.fsnivNewsItem = fsnivNewsItem;
        this.fsnivNewsSubject = fsnivNewsSubject;
        this.fsnivNewsTitle = fsnivNewsTitle;
        this.fsnivPb = fsnivPb;
        this.fsnivRelative = fsnivRelative;
        this.fsnivRvNews = fsnivRvNews;
        this.fsnivTitle = fsnivTitle;
        this.toolbar = toolbar;
    }

    public static NewsActivitySummaryBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * The declared return is the abstract type; the actual object is whatever subclass
     * DataBindingUtil maps to this layout id.
     */
    public static NewsActivitySummaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.news_activity_summary, parent, attachToParent);
    }

    public static NewsActivitySummaryBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.news_activity_summary); }
}
