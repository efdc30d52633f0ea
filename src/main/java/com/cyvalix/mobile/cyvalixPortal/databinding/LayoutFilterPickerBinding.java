/*
 * Exposes the thirty views of the filter-picker layout as typed fields, found once by id in the
 * constructor and kept for the life of the binding. The fields mix LinearLayout containers,
 * EditText entry widgets, a Spinner, a RadioGroup with two RadioButtons, plain TextViews, an OK
 * Button and an AppCompat Toolbar. No bindings run, so callers read and change these views
 * directly. Instances come from inflate or bind, which hand this layout id to DataBindingUtil.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvalix.mobile.cyvalixPortal.R;

/** Hand-written in the shape of a generated binding for R.layout.layout_filter_picker; the layout has no variables to bind. */
public class LayoutFilterPickerBinding extends ViewDataBinding {
    /**
     * The two RadioButtons have their own fields next to booleanValue, so callers can check either
     * one without walking the group's children.
     */
    public final RadioButton bFalse;
    public final RadioButton bTrue;
    public final LinearLayout betweenValue;
    public final RadioGroup booleanValue;
    public final LinearLayout dateTimeValue;
    public final LinearLayout dateValue;
    public final Button dialogOkFilterPicker;
    public final Spinner enumVal;
    public final TextView fieldName;
    public final TextView fromDate;
    public final TextView fromTime;
    public final LinearLayout fromToDateTimeValue;
    public final LinearLayout fromToDateValue;
    public final EditText fromValueContent;
    public final TextView fromValueDate;
    public final TextView lookupVal;
    public final TextView multiSpinnerTxt;
    public final TextView operatorName;
    public final TextView singleDate;
    public final LinearLayout singleDateTime;
    public final TextView singleDateValue;
    public final TextView singleTime;
    public final TextView sortFilterTitle;
    public final Toolbar sortFilterToolbar;
    public final TextView toDate;
    public final TextView toTime;
    public final EditText toValueContent;
    public final TextView toValueDate;
    public final EditText valueContent;
    public final TextView valueTitle;

    /**
     * Each findViewById searches the whole tree under root, so views inside the container
     * LinearLayouts are found as well; the calls are independent of each other, and their order
     * does not matter.
     */
    public LayoutFilterPickerBinding(DataBindingComponent component, View root) {
        // Zero local fields means nothing is observed for changes.
        super(component, root, 0);
        bFalse = root.findViewById(R.id.b_false);
        bTrue = root.findViewById(R.id.b_true);
        betweenValue = root.findViewById(R.id.between_value);
        booleanValue = root.findViewById(R.id.boolean_value);
        dateTimeValue = root.findViewById(R.id.date_time_value);
        dateValue = root.findViewById(R.id.date_value);
        // A missing id yields null rather than an exception, so a layout without one of these
        // views shows up only when that field is first used.
        dialogOkFilterPicker = root.findViewById(R.id.dialog_ok_filter_picker);
        enumVal = root.findViewById(R.id.enum_val);
        fieldName = root.findViewById(R.id.field_name);
        fromDate = root.findViewById(R.id.from_date);
        fromTime = root.findViewById(R.id.from_time);
        fromToDateTimeValue = root.findViewById(R.id.from_to_date_time_value);
        fromToDateValue = root.findViewById(R.id.from_to_date_value);
        fromValueContent = root.findViewById(R.id.from_value_content);
        fromValueDate = root.findViewById(R.id.from_value_date);
        lookupVal = root.findViewById(R.id.lookup_val);
        multiSpinnerTxt = root.findViewById(R.id.multi_spinner_txt);
        operatorName = root.findViewById(R.id.operator_name);
        singleDate = root.findViewById(R.id.single_date);
        singleDateTime = root.findViewById(R.id.single_date_time);
        singleDateValue = root.findViewById(R.id.single_date_value);
        singleTime = root.findViewById(R.id.single_time);
        sortFilterTitle = root.findViewById(R.id.sort_filter_title);
        sortFilterToolbar = root.findViewById(R.id.sort_filter_toolbar);
        toDate = root.findViewById(R.id.to_date);
        toTime = root.findViewById(R.id.to_time);
        toValueContent = root.findViewById(R.id.to_value_content);
        toValueDate = root.findViewById(R.id.to_value_date);
        valueContent = root.findViewById(R.id.value_content);
        valueTitle = root.findViewById(R.id.value_title);
    }

    /**
     * Every variable id is refused with false, since the layout declares none.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * Convenience form with a null parent and no attach, which leaves the root detached for the
     * caller to place.
     */
    public static LayoutFilterPickerBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static LayoutFilterPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // DataBindingUtil picks the binding class from the layout id, and the result is cast to
        // this type on return, so a different mapped class throws ClassCastException.
        return DataBindingUtil.inflate(inflater, R.layout.layout_filter_picker, parent, attachToParent);
    }

    public static LayoutFilterPickerBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.layout_filter_picker); }
}
