package com.cyvalix.mobile.cyvalixPortal.list.baseList

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * What a list row shows of one record: its number (localId, else id), state (moduleState when the
 * state flow is on, else status), primary text, site, created time and the user's chosen fields.
 */
class RecordRow(baseModule: BaseModule, primaryMeta: MetaModel?, optional: List<MetaModel>?, isStateFlowEnabled: Boolean) {
    val json: JsonElement = JsonParser.parseString(baseModule.response)
    val id = json.getLong("id", baseModule.id)
    val number = "#" + json.getLong("localId").let { if (it > 0) it else id }
    val status = text(if (isStateFlowEnabled && json["moduleState"].isJsonObject) "moduleState" else "status")
    val subject: String = if (primaryMeta != null) CyvalixListUtil.getValue(primaryMeta, json)
    else json.getString("subject").ifEmpty { json.getString("name") }
    val site = text("site")
    val createdTime = json.getLong("sysCreatedTime")
    val fields: List<String>? = optional?.map { CyvalixListUtil.getValue(it, json) }

    /** A plain value as it is, a lookup or state as its display text; "" when absent. */
    fun text(key: String): String {
        val value = json[key]
        if (value.isJsonPrimitive) return value.asString
        return listOf("displayName", "primaryValue", "name").map { value.getString(it) }.firstOrNull { it.isNotEmpty() } ?: ""
    }
}

/** Binds the card views the row layout has: id_tv, status_tv, subject_tv, site_tv, time_tv, fields_layout. */
fun View.bindCard(number: String, status: String, subject: String, site: String, time: Long, fields: List<String>?) {
    findViewById<TextView>(R.id.id_tv)?.text = number
    findViewById<TextView>(R.id.status_tv)?.text = status
    findViewById<TextView>(R.id.subject_tv)?.text = subject
    findViewById<TextView>(R.id.site_tv)?.apply {
        text = site
        visibility = if (site.isEmpty()) View.GONE else View.VISIBLE
    }
    findViewById<TextView>(R.id.time_tv)?.text = CyvalixListUtil.dateDiffFormatter(time, "")
    findViewById<LinearLayout>(R.id.fields_layout)?.let { layout ->
        layout.removeAllViews()
        fields?.forEach { layout.addView(TextView(context).apply { text = it }) }
    }
}
