package com.cyvalix.mobile.cyvalix_ui.newform.domain.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cyvalix.mobile.cyvalixCore.Constants;
import com.cyvalix.mobile.cyvalixCore.model.FormAction;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver;

import org.json.JSONObject;

import java.util.List;

/**
 * One section of a form (plain fields or a sub-form): its view, the submit and rule data of its
 * fields, the rule actions and progress handed on to them. Built from the screen and what the
 * section shows (a section or a sub-form) with the screen's result observer.
 */
public abstract class BaseSectionWidget {
    protected final FragmentActivity context;
    protected final LifeCycleResultObserver observer;

    public BaseSectionWidget(FragmentActivity context, Object data, LifeCycleResultObserver observer) {
        this.context = context;
        this.observer = observer;
    }

    public abstract View getView();

    public abstract void initialize();

    /** The filter values the section's field with this id holds; empty when it has none. */
    public abstract List<String> getFilterValue(long fieldId);

    public abstract JSONObject getFormRulesData(Constants.TriggerType triggerType, JSONObject data);

    /** Adds the fields to data and returns it, or an empty object when a field is not valid. */
    public abstract JSONObject getData(JSONObject data);

    public abstract void setActionRules(List<FormAction> rules);

    public abstract void showProgress();

    public abstract void hideProgress();
}
