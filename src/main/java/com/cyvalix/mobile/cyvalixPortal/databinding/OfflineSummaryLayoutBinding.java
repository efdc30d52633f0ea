/*
 * Binds the offline_summary_layout's Toolbar, title TextView, options ImageView, TabLayout and
 * ViewPager2, each looked up once by id in the constructor; inflate and bind go through
 * DataBindingUtil with this layout id.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.google.android.material.tabs.TabLayout;

/** Hand-written in the shape of a generated binding for R.layout.offline_summary_layout; the layout has no variables to bind. */
public class OfflineSummaryLayoutBinding extends ViewDataBinding {
    public final ImageView offlineOptionsIv;
    /**
     * The TabLayout and ViewPager2 are not linked here; keeping tabs and pages in step, for
     * example with TabLayoutMediator, is the caller's job.
     */
    public final TabLayout offlineSummaryTabLayout;
    public final TextView offlineSummaryTitle;
    /**
     * ViewPager2 shows no pages until the caller gives it an adapter.
     */
    public final ViewPager2 offlineSummaryViewPager;
    public final Toolbar toolbar;

    public OfflineSummaryLayoutBinding(DataBindingComponent component, View root) {
        // No fields are observed, so no bound data reaches these views.
        super(component, root, 0);
        offlineOptionsIv = root.findViewById(R.id.offline_options_iv);
        offlineSummaryTabLayout = root.findViewById(R.id.offline_summary_tab_layout);
        offlineSummaryTitle = root.findViewById(R.id.offline_summary_title);
        offlineSummaryViewPager = root.findViewById(R.id.offline_summary_view_pager);
        toolbar = root.findViewById(R.id.toolbar);
    }

    /**
     * Always returns false, because the layout has no variables.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    public static OfflineSummaryLayoutBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * DataBindingUtil picks the class from the layout id, and the result is cast to this type.
     */
    public static OfflineSummaryLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.offline_summary_layout, parent, attachToParent);
    }

    public static OfflineSummaryLayoutBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.offline_summary_layout); }
}
