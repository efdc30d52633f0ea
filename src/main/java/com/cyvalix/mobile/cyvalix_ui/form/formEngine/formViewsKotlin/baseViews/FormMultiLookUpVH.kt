/*
 * A form field that lets the user pick several records from a lookup module, shows the first
 * pick's label plus a count of the rest, and writes the chosen ids into the form JSON. mapData
 * binds the label and chooser views and restores any preset JSON array. onClick collects picker
 * options and hands control to onInteraction, and setIntentData takes the returned list.
 * setActionData resolves bare ids to labels in a coroutine, then reuses setPreSelectedValues.
 * selectedLookUpText lives in the companion object, so every instance shares it.
 */
package com.cyvalix.mobile.cyvalix_ui.form.formEngine.formViewsKotlin.baseViews

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.ActivityRunnable
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.FormViewHolder
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.GetRules
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.Spacing
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.observer.FormEngineObserver
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.JsonUtil

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * uniqueID and data are nullable here but force-unwrapped for the superclass, so passing null for
 * either throws during construction.
 */
class FormMultiLookUpVH(uniqueID: Long?, data: JSONObject?, var moduleName: String) : FormViewHolder(uniqueID!!, data!!) {
    /**
     * Current selection. Each PickList's value becomes an "id" on submit, and the first label is
     * shown. setPreSelectedValues and setIntentData replace it, and removeValues clears it.
     */
    var selectedIdList: ArrayList<PickList> = ArrayList()
    protected var label: TextView? = null
    protected var input: TextView? = null
    /**
     * Filter text stored by setFilterRule and sent as the "params" extra when the chooser is
     * clicked.
     */
    var params: String = ""
    /**
     * updateValue runs this again, so it resets the hint, colours and icon, then reapplies the
     * content each time.
     */
    override fun mapData() {
        label = itemView!!.findViewById(R.id.label)
        if (isMandate()) {
            setMandatoryField(label!!)
        } else {
            label?.text = getLabelName()
        }
        input = itemView!!.findViewById(R.id.chooser)
        input?.hint = getDefaultString()
        input?.setHintTextColor(ContextCompat.getColor(getContext()!!, R.color.text_hint_color))
        Log.i(TAG, "mapData: ${getLabelName()}")
        setTextColor(input!!, true)
        setRightDrawable(R.drawable.ic_icon_lookup)
        // Content such as [{"id":5,"name":"Pump"}] is parsed here; empty or non-array content
        // leaves only the hint showing.
        if (!TextUtils.isEmpty(getContentValue()) && JsonUtil.isJSONArray(getContentValue())) {
            setPreSelectedValues(JsonUtil.asJSONArray(getContentValue()))
        }
        // Disabling runs last so its colours and icon override the ones set above.
        if (isDisabled()) {
            disableItemView()

        }


    }

    /**
     * The site id is always recorded. The selection is cleared only when site filtering applies
     * and the call is not default handling, so picks made under the old site are dropped.
     */
    override fun setSiteId(siteId: Long, siteDefaultHandling: Boolean) {
        setSelectedSiteId(siteId)
        if (!getSkipSiteFilter() && !siteDefaultHandling) {
            removeValues()
        }
    }

    /**
     * The input gets the "Enter …" prompt as real text rather than as a hint. The "selectedIdList"
     * entry in getData() is left as it was.
     */
    fun removeValues() {
        selectedIdList.clear()
        input?.text = getDefaultString()
    }


    /**
     * For example, the label "Assets" gives "Enter Assets".
     */
    fun getDefaultString(): String {
        return String.format("Enter %s", getLabelName())
    }

    protected fun setRightDrawable(drawable: Int) {
        input!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
    }

    /**
     * The base data is refreshed first so that mapData reads the new content.
     */
    override fun updateValue(d: JSONObject) {
        super.updateValue(d)
        mapData()
    }

    /**
     * Entries that are not objects, or that lack either "id" or "name", are skipped.
     */
    private fun setPreSelectedValues(data: JSONArray) {
        val pickListList = mutableListOf<PickList>()
        for (i in 0 until data.length()) {
            val jsonData = data[i]
            if (jsonData is JSONObject) {
                if (jsonData.has("id") && jsonData.has("name")) {
                    pickListList.add(PickList(jsonData.getLong("id"), jsonData.getString("name")))
                }
            }
        }
        // mutableListOf returns a java.util.ArrayList on the JVM, which is why this cast succeeds.
        selectedIdList = pickListList as ArrayList<PickList>
        // When no valid entry is found, the list becomes empty but the displayed text and stored
        // data keep their previous values.
        if (selectedIdList.size > 0) {
            getData().put("selectedIdList", selectedIdList)
            var lookUpText = if (selectedIdList.size > 0) "${selectedIdList[0].label}" else ""
            if (selectedIdList.size > 1) {
                // For example, picks labelled A, B and C display "A + 2".
                lookUpText = "$lookUpText" + " + ${(selectedIdList.size - 1)}"
            }
            input?.setTextColor(Color.parseColor("#191a45"))
            input?.text = lookUpText
        }
    }


    override fun getLayoutID(): Int = R.layout.form_view_chooser


    /**
     * With picks, this clears any error and writes [{"id":…}], at the root for default fields or
     * under rootData's "data" object otherwise. That object must exist, or getJSONObject throws.
     * With no picks, a mandatory field shows an error and returns null to block submission. An
     * optional field gets an empty array.
     */
    override fun getSubmitData(rootData: JSONObject?): JSONObject? {
        if (selectedIdList.size > 0) {
            hideError()
            val pickListArray = JSONArray()
            for (pickList in selectedIdList) {
                pickListArray.put(JSONObject().put("id", pickList.value))
            }
            if (isDefault()) {
                return rootData?.putOpt(getFieldName(), pickListArray)
            } else {
                return rootData?.getJSONObject("data")?.putOpt(getFieldName(), pickListArray)
            }
        } else {
            if (isMandate()) {
                setError(CyvalixUtil.getInstance().getAppContext().resources.getString(R.string.selectForm, getLabelName()))
                return null
            } else if (selectedIdList.size == 0) {
                if (isDefault()) {
                    return rootData?.putOpt(getFieldName(), JSONArray())
                } else {
                    return rootData?.getJSONObject("data")?.putOpt(getFieldName(), JSONArray())
                }
            }
        }
        return rootData?.putOpt(getFieldName(), JSONObject.NULL)
    }

    /**
     * This uses the same serialization as getSubmitData but does no validation. An empty selection
     * returns rootData untouched instead of writing an empty array.
     */
    override fun getFormData(rootData: JSONObject?): JSONObject? {
        return if (selectedIdList.size > 0) {
            val pickListArray = JSONArray()
            for (pickList in selectedIdList) {
                pickListArray.put(JSONObject().put("id", pickList.value))
            }
            if (isDefault()) {
                rootData?.putOpt(getFieldName(), pickListArray)
            } else {
                rootData?.getJSONObject("data")?.putOpt(getFieldName(), pickListArray)
            }
        } else {
            rootData
        }
    }


    /**
     * getDP yields four values, applied as left, top, right and bottom. The item's layout params
     * must be LinearLayout.LayoutParams, or the cast throws.
     */
    override fun setMargin(spacing: Spacing?) {
        val params = itemView!!.layoutParams as LinearLayout.LayoutParams
        val spacing = getDP(spacing!!)
        params.setMargins(spacing[0], spacing[1], spacing[2], spacing[3])
        itemView!!.layoutParams = params
    }


    override fun onClick(v: View) {
        if (v.id == R.id.chooser) {
            val bundle = Intent()
            bundle.putExtra("moduleName", moduleName)
            bundle.putExtra("labelName", getLabelName())
            // -1 is sent as the site id when site filtering is skipped.
            if (!getSkipSiteFilter()) {
                bundle.putExtra("selectedSiteId", getSelectedSiteId())
            } else {
                bundle.putExtra("selectedSiteId", -1)
            }
            bundle.putExtra("selectedIdList", selectedIdList)
            // false marks the picker as multi-select.
            bundle.putExtra("singleSelectionAllowed", false)
            bundle.putExtra("params", params)
            bundle.putExtra("IsSpecialType", isSpecial())
            // Observers are notified before onInteraction runs onClickLogic, whose body here is
            // empty.
            notifyObserver(this)
            onInteraction(object : ActivityRunnable {
                override fun run() {
                    onClickLogic()
                }
            })
        }
    }

    /**
     * If the Intent lacks "selectedLookUp", the shared selectedLookUpText keeps whatever text any
     * instance last set, and that text is displayed.
     */
    override fun setIntentData(data: Intent?) {
        if (data != null && data.hasExtra("selectedIdList")) {
            selectedIdList = data.getSerializableExtra("selectedIdList") as ArrayList<PickList>
        }
        if (data != null && data.hasExtra("selectedLookUp")) {
            selectedLookUpText = "${data.getStringExtra("selectedLookUp")}"
        }
        if (selectedIdList != null) {
            input?.setTextColor(Color.parseColor("#191a45"))
            input?.text = selectedLookUpText
            // Fields listed in ruleFields post GetRules with their key so that rule handlers
            // re-evaluate after the change.
            if (ruleFields.contains(keyId)) {
                val getRules = GetRules(keyId)
                EventBus.getDefault().post(getRules)
            }
        }
        getData().put("selectedIdList", selectedIdList)
    }


    /**
     * Ids are collected as strings from each object in the array, and non-objects are skipped. An
     * object without "id" makes getString throw.
     */
    override fun setActionData(data: String?, triggerFrom: Int) {
        if (data != null && JsonUtil.isJSONArray(data)) {
            val array = JsonUtil.asJSONArray(data)
            val setList = arrayListOf<String>()

            for (i in 0 until array.length()) {
                val objectData = array.get(i)
                if(objectData is JSONObject) {
                    setList.add(objectData.getString("id"))
                }
            }
            // Look up the selected ids to resolve their display labels
            CoroutineScope(Dispatchers.Main).launch {
                val filterField = FilterFieldUtil.constructFilter(getLabelName(), "id", 36, "is", setList, setList)
                val metaFieldLst = arrayListOf<MetaFields>()
                metaFieldLst.add(filterField)
                // Results carry "value" and "label" and are reshaped into the id/name objects that
                // setPreSelectedValues expects.
                val formLookup = FormList().getPickList(moduleName, preFilterFields = metaFieldLst, isSpecial = isSpecial())
                val pickList = JSONArray()
                if (formLookup.size() > 0) {
                    for (a in 0 until formLookup.size()) {
                        val inputObj = JSONObject()
                        inputObj.put("id", formLookup[a].getLong("value"))
                        inputObj.put("name", formLookup[a].getString("label"))
                        pickList.put(inputObj)
                    }
                }
                setPreSelectedValues(pickList)
                // Rules are posted only after the labels are applied, so handlers see the resolved
                // selection.
                if (ruleFields.contains(keyId)) {
                    EventBus.getDefault().post(GetRules(keyId))
                }
            }
        // When there is no array to look up, rules are evaluated at once.
        } else if (ruleFields.contains(keyId)) {
            val getRules = GetRules(keyId)
            EventBus.getDefault().post(getRules)
        }
    }

    /**
     * The value is stored until the next click sends it to the picker.
     */
    override fun setFilterRule(value: String) {
        params = value
    }

    /**
     * label must already be bound by mapData when the field turns mandatory, or the force-unwrap
     * throws.
     */
    override fun setisMandate(value: Boolean) {
        isMandate = value
        if (isMandate()) {
            setMandatoryField(label!!)
        } else {
            label?.text = getLabelName()
        }

    }

    /**
     * The tinted arrow is set first, then replaced by the lookup icon through setRightDrawable, so
     * the lookup icon is what remains.
     */
    override fun enableItemView() {
        input?.isClickable = true
        input?.isEnabled = true
        label!!.setTextColor(getEnableColor())
        val drawable =
            CyvalixUtil.getInstance().getAppContext().getDrawable(R.drawable.ic_arrow_point_to_right)
        // mutate keeps the tint from spreading to other users of the same drawable resource.
        val mDrawable = drawable?.mutate()
        mDrawable?.setTint(Color.parseColor("#3F3F3F"))
        input?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            mDrawable,
            null
        )
        if (input != null) {
            input?.setHintTextColor(ContextCompat.getColor(getContext()!!, R.color.text_hint_color))
        }
        setRightDrawable(R.drawable.ic_icon_lookup)
    }

    /**
     * As in enableItemView, the arrow is overwritten at the end, here by the disabled lookup icon.
     */
    override fun disableItemView() {
        input?.isClickable = false
        input?.isEnabled = false
        input?.setHintTextColor(getDisableColor())
        label!!.setTextColor(getDisableColor())
        val drawable =
            CyvalixUtil.getInstance().getAppContext().getDrawable(R.drawable.ic_arrow_point_to_right)
        val mDrawable = drawable?.mutate()
        mDrawable?.setTint(getDisableColor())
        input?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            mDrawable,
            null
        )
        setRightDrawable(R.drawable.lookup_disable_icon)
    }


    /**
     * The input's background is marked with a 5-pixel red stroke and a red icon. hideError
     * restores a 2-pixel default stroke and the normal icon.
     */
    override fun setError(errorMsg: String?) {
        super.setError(errorMsg)
        setErrorFlag(true)
        // This cast throws if input is null or its background is not a GradientDrawable.
        val background = input?.background as GradientDrawable
        val mBackground: Drawable = background.mutate()
        (mBackground as GradientDrawable).setStroke(5, getRedColor())
        setRightDrawable(R.drawable.ic_red_lookup)
    }

    override fun hideError() {
        super.hideError()
        val background = input?.background as GradientDrawable
        val mBackground: Drawable = background.mutate()
        (mBackground as GradientDrawable).setStroke(2, getDefaultColor())
        setRightDrawable(R.drawable.ic_icon_lookup)
    }

    /**
     * This field exposes no observer.
     */
    override fun getObservers(): FormEngineObserver<ArrayMap<String, String>>? {
        return null
    }

    fun onClickLogic() {}

    companion object {
        private const val TAG = "FormMultiLookUp"
        /**
         * One value is shared by all instances, so the display text set by one chooser carries
         * over to the next.
         */
        private var selectedLookUpText = ""
    }


}
