package com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.customSummary

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixSummaryWidget.data.model.SummaryIconModel
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.SummaryDataWidget
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.google.gson.JsonElement

/**
 * The record's fields, label (with its icon, if given) over value, from the host's SUMMARY_DATA: the
 * hard-coded fields in their order, or every field of the record when none are given, under the
 * title if one is given.
 * A child widget sits inside its parent's card, which already pads its sides.
 */
open class FcSummaryFieldsWidget(
    private val contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
    private val hardCodedFields: List<SummaryHardCodedField> = emptyList(),
    private val title: String? = null,
    private val isChildWidget: Boolean = false,
) : SummaryDataWidget(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    data class SummaryHardCodedField(val name: String, val icon: SummaryIconModel? = null)

    open fun getHardCodedFields(): List<SummaryHardCodedField> = hardCodedFields

    @get:JvmName("fieldsView")
    val view = LinearLayout(contextFA).apply { orientation = LinearLayout.VERTICAL }

    override fun getView(): LinearLayout = view

    override fun bind(record: JsonElement) {
        if (!record.isJsonObject) return
        val json = record.asJsonObject
        val fields = getHardCodedFields().ifEmpty { json.keySet().filter { it != "id" }.map { SummaryHardCodedField(it) } }
        view.removeAllViews()
        val side = if (isChildWidget) 0 else 24
        title?.let { view.addView(TextView(contextFA).apply { text = it; setPadding(side, 16, side, 0) }) }
        fields.forEach { (name, icon) ->
            view.addView(TextView(contextFA).apply {
                text = label(name)
                setPadding(side, 16, side, 0)
                icon?.let { setCompoundDrawablesRelativeWithIntrinsicBounds(it.icon, 0, 0, 0); compoundDrawablePadding = 8 }
            })
            view.addView(TextView(contextFA).apply { text = displayValue(name, json.get(name)); setPadding(side, 4, side, 16) })
        }
    }

    companion object {
        /** "preferredStartTime" reads "Preferred Start Time". */
        fun label(name: String) = name.replace(Regex("([a-z0-9])([A-Z])"), "$1 $2").replaceFirstChar { it.uppercase() }

        /** A lookup shows its name, a time field its date, an empty value "---". */
        fun displayValue(name: String, value: JsonElement?): String = when {
            value == null || value.isJsonNull -> "---"
            value.isJsonObject -> value.asJsonObject.let { o ->
                listOf("primaryValue", "displayName", "name").firstNotNullOfOrNull { k -> o.get(k)?.takeIf { it.isJsonPrimitive }?.asString } ?: "---"
            }
            value.isJsonArray -> value.asJsonArray.joinToString { displayValue(name, it) }.ifEmpty { "---" }
            value.asJsonPrimitive.isNumber && (name.endsWith("Time") || name.endsWith("Date")) ->
                CyvalixListUtil.DateFormatter(value.asLong, "dd MMM yyyy, hh:mm a")
            else -> value.asString.ifEmpty { "---" }
        }
    }
}
