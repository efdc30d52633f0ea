/*
 * Collects the views of R.layout.fragment_item_list_holder into typed fields: toolbar items,
 * calendar switch images, create and scan buttons, a content container, a progress bar, and error
 * and title labels. The constructor finds each of the twenty-one ids once. The layout declares no
 * variables, so the binding never updates a view and its binding methods are empty.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Hand-written in the shape of a generated binding for R.layout.fragment_item_list_holder; the layout has no variables to bind. */
public class FragmentItemListHolderBinding extends ViewDataBinding {
    public final ImageView calendarIv;
    public final ImageView calendarListIv;
    /**
     * calendarSwitch, layoutCalendar and layoutCalendarList are LinearLayouts; the binding sets no
     * click listener or visibility on them.
     */
    public final LinearLayout calendarSwitch;
    public final CardView cardModuleViewName;
    /**
     * createModuleData is an ExtendedFloatingActionButton, while exFloatCreate and exFloatScan are
     * plain FloatingActionButtons, so extend and shrink calls exist only on createModuleData.
     */
    public final ExtendedFloatingActionButton createModuleData;
    public final FloatingActionButton exFloatCreate;
    public final FloatingActionButton exFloatScan;
    public final ImageView filterIv;
    public final ImageView imgBackBtn;
    public final LinearLayout layoutCalendar;
    public final LinearLayout layoutCalendarList;
    /**
     * Looked up by the camel-case id R.id.mainContainer.
     */
    public final FrameLayout mainContainer;
    public final ProgressBar progressBar;
    public final ImageView scanIv;
    public final ImageView searchIv;
    /**
     * title is a separate TextView, so calling setTitle on toolbar does not change it.
     */
    public final TextView title;
    public final Toolbar toolbar;
    public final TextView tvCreate;
    public final TextView tvError;
    public final TextView tvScan;
    public final TextView tvViewDisplayName;

    /**
     * Passes 0 observable fields up, then resolves each id; a view of a different class under an
     * id throws ClassCastException during construction.
     */
    public FragmentItemListHolderBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        calendarIv = root.findViewById(R.id.calendar_iv);
        calendarListIv = root.findViewById(R.id.calendar_list_iv);
        calendarSwitch = root.findViewById(R.id.calendar_switch);
        cardModuleViewName = root.findViewById(R.id.card_module_view_name);
        createModuleData = root.findViewById(R.id.create_module_data);
        exFloatCreate = root.findViewById(R.id.ex_float_create);
        exFloatScan = root.findViewById(R.id.ex_float_scan);
        filterIv = root.findViewById(R.id.filter_iv);
        imgBackBtn = root.findViewById(R.id.img_back_btn);
        layoutCalendar = root.findViewById(R.id.layout_calendar);
        layoutCalendarList = root.findViewById(R.id.layout_calendar_list);
        mainContainer = root.findViewById(R.id.mainContainer);
        progressBar = root.findViewById(R.id.progress_bar);
        scanIv = root.findViewById(R.id.scan_iv);
        searchIv = root.findViewById(R.id.search_iv);
        title = root.findViewById(R.id.title);
        toolbar = root.findViewById(R.id.toolbar);
        tvCreate = root.findViewById(R.id.tv_create);
        tvError = root.findViewById(R.id.tv_error);
        tvScan = root.findViewById(R.id.tv_scan);
        tvViewDisplayName = root.findViewById(R.id.tv_view_display_name);
    }

    /**
     * Refuses every id with false.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * No parent and no attach, so the caller must add getRoot() to its container.
     */
    public static FragmentItemListHolderBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FragmentItemListHolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_item_list_holder, parent, attachToParent);
    }

    /**
     * Binds an already inflated view using this layout's id.
     */
    public static FragmentItemListHolderBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.fragment_item_list_holder); }
}
