/*
 * Base of a form row: createView inflates the subclass's layout, hooks every view with an id to
 * onClick and calls mapData so the subclass fills it from the field JSON; the other abstract
 * methods are left to each row type. The JSON is held here, read through the getters and merged by
 * updateValue. Context and host are set only by createView, so the colour, margin and error
 * helpers need it to have run. The Host decides which row gets the next activity result and how
 * row work runs.
 */
package com.cyvalix.mobile.cyvalix_ui.form.formEngine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvalix.mobile.cyvalix_ui.R;
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.observer.FormEngineObserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the legacy form engine, built from the field's JSON (displayName, name, required,
 * value, disabled, field{default, specialType}, config{skipSiteFilter}). Java, so that subclasses
 * can use isMandate both as a field and as a call.
 */
public abstract class FormViewHolder implements View.OnClickListener {

    /** The form that shows the rows: told which row waits for a result, and runs row work. */
    public interface Host {
        /**
         * Called through notifyObserver with the row awaiting a result.
         */
        void setActiveHolder(FormViewHolder holder);

        /**
         * Called through onInteraction; without a host the work runs at once instead.
         */
        void runInteraction(ActivityRunnable runnable);
    }

    protected final Long keyId;
    /**
     * Starts from the JSON "required" flag, false when absent.
     */
    protected boolean isMandate;
    protected View itemView;
    /**
     * Ids of rule fields, replaced as a whole by setRuleFields.
     */
    protected List<Long> ruleFields = new ArrayList<>();
    private final JSONObject data;
    private Context context;
    private Host host;
    /**
     * -1 until a site is set.
     */
    private long selectedSiteId = -1;
    /**
     * Set only by setErrorFlag and cleared by hideError; setError leaves it unchanged.
     */
    private boolean errorFlag;
    /**
     * Created by the first setError.
     */
    private TextView errorTv;

    /**
     * The JSON is kept, not copied, so updateValue writes into the caller's object.
     */
    public FormViewHolder(long uniqueID, JSONObject data) {
        this.keyId = uniqueID;
        this.data = data;
        this.isMandate = data.optBoolean("required");
    }

    /** Inflates the row into parent, routes clicks of its views with an id to onClick, binds it. */
    public View createView(ViewGroup parent, Host host) {
        this.context = parent.getContext();
        this.host = host;
        itemView = LayoutInflater.from(context).inflate(getLayoutID(), parent, false);
        listenToClicks(itemView);
        mapData();
        return itemView;
    }

    private void listenToClicks(View view) {
        // Only views with an id get the listener, the root included; children of each ViewGroup
        // are walked recursively, so nested controls reach onClick too.
        if (view.getId() != View.NO_ID) view.setOnClickListener(this);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) listenToClicks(((ViewGroup) view).getChildAt(i));
        }
    }

    public abstract void mapData();

    public abstract int getLayoutID();

    public abstract JSONObject getSubmitData(JSONObject rootData);

    public abstract JSONObject getFormData(JSONObject rootData);

    public abstract void setMargin(Spacing spacing);

    public abstract void setIntentData(Intent data);

    public abstract void setActionData(String data, int triggerFrom);

    public abstract void setFilterRule(String value);

    public abstract void setisMandate(boolean value);

    public abstract void enableItemView();

    public abstract void disableItemView();

    public abstract FormEngineObserver<ArrayMap<String, String>> getObservers();

    public Context getContext() {
        return context;
    }

    public JSONObject getData() {
        return data;
    }

    /** Takes the new values of the field's JSON. */
    public void updateValue(JSONObject d) throws JSONException {
        // Keys of d overwrite those in data and keys missing from d stay, e.g. {"value": 5}
        // changes only value.
        for (java.util.Iterator<String> keys = d.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, d.opt(key));
        }
    }

    public void setSiteId(long siteId, boolean siteDefaultHandling) {
        setSelectedSiteId(siteId);
    }

    public void setRuleFields(List<Long> ruleFields) {
        this.ruleFields = ruleFields;
    }

    public boolean isMandate() {
        return isMandate;
    }

    public String getLabelName() {
        // Falls back to name when displayName is missing.
        return data.optString("displayName", data.optString("name"));
    }

    public String getFieldName() {
        return data.optString("name");
    }

    public String getContentValue() {
        // An absent key and an explicit JSON null both read as "".
        return data.isNull("value") ? "" : data.optString("value");
    }

    public boolean isDisabled() {
        return data.optBoolean("disabled");
    }

    public boolean isDefault() {
        JSONObject field = data.optJSONObject("field");
        // True when there is no field object or it has no "default" key.
        return field == null || field.optBoolean("default", true);
    }

    public boolean isSpecial() {
        JSONObject field = data.optJSONObject("field");
        // Needs a specialType that is present, not JSON null and not empty.
        return field != null && !field.isNull("specialType") && !field.optString("specialType").isEmpty();
    }

    public boolean getSkipSiteFilter() {
        JSONObject config = data.optJSONObject("config");
        return config != null && config.optBoolean("skipSiteFilter");
    }

    public long getSelectedSiteId() {
        return selectedSiteId;
    }

    public void setSelectedSiteId(long siteId) {
        selectedSiteId = siteId;
    }

    public void setMandatoryField(TextView label) {
        SpannableString text = new SpannableString(getLabelName() + " *");
        // Only the last character, the asterisk, is red.
        text.setSpan(new ForegroundColorSpan(Color.RED), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        label.setText(text);
    }

    public void setTextColor(TextView view, boolean enabled) {
        view.setTextColor(enabled ? getEnableColor() : getDisableColor());
    }

    /** The row's margins in pixels: left, top, right, bottom. */
    public int[] getDP(Spacing spacing) {
        int[] dp = {spacing.getLeft(), spacing.getTop(), spacing.getRight(), spacing.getBottom()};
        int[] px = new int[4];
        for (int i = 0; i < 4; i++) {
            // Each side is converted separately and truncated, e.g. 3 dp at density 1.5 gives 4.5
            // px, stored as 4.
            px[i] = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp[i], context.getResources().getDisplayMetrics());
        }
        return px;
    }

    /** Shows the message under the row. */
    public void setError(String errorMsg) {
        // The message view is added as the root's last child; if the root is not a ViewGroup there
        // is nowhere to add it and the message is not shown.
        if (errorTv == null && itemView instanceof ViewGroup) {
            errorTv = new TextView(context);
            errorTv.setTextColor(getRedColor());
            ((ViewGroup) itemView).addView(errorTv);
        }
        if (errorTv != null) {
            errorTv.setText(errorMsg);
            errorTv.setVisibility(View.VISIBLE);
        }
    }

    public void hideError() {
        setErrorFlag(false);
        if (errorTv != null) errorTv.setVisibility(View.GONE);
    }

    public void setErrorFlag(boolean errorFlag) {
        this.errorFlag = errorFlag;
    }

    public boolean hasError() {
        return errorFlag;
    }

    /** Marks this row as the one the next activity result is for. */
    public void notifyObserver(FormViewHolder holder) {
        if (host != null) host.setActiveHolder(holder);
    }

    public void onInteraction(ActivityRunnable runnable) {
        if (host != null) host.runInteraction(runnable);
        else runnable.run();
    }

    public int getRedColor() {
        return ContextCompat.getColor(context, R.color.form_error_red);
    }

    public int getDefaultColor() {
        return ContextCompat.getColor(context, R.color.form_field_border);
    }

    public int getEnableColor() {
        return ContextCompat.getColor(context, R.color.form_text_enabled);
    }

    public int getDisableColor() {
        return ContextCompat.getColor(context, R.color.form_text_disabled);
    }
}
