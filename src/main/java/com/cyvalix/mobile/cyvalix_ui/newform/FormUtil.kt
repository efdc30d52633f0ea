package com.cyvalix.mobile.cyvalix_ui.newform

import com.cyvalix.mobile.cyvalixCore.model.FormAttachment
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.json.JSONArray
import org.json.JSONObject

/** Reading and writing the text values that form fields keep. */
object FormUtil {
    /** The record id a lookup value holds ("12" or {"id":12}), or -1. */
    fun checkIsLookupValue(value: String?): Long {
        val text = value?.trim().orEmpty()
        text.toLongOrNull()?.let { return it }
        return try {
            val json = JsonParser.parseString(text)
            if (json.isJsonObject && json.asJsonObject.has("id")) json.asJsonObject["id"].asLong else -1L
        } catch (e: Exception) {
            -1L
        }
    }

    /** The attachments a file/photo value holds: a JSON list of attachments, or a bare file id. */
    fun checkIsAttachment(value: String?): List<FormAttachment> {
        val text = value?.trim().orEmpty()
        text.toLongOrNull()?.let { return if (it > 0) listOf(FormAttachment(fileId = it)) else emptyList() }
        return try {
            val json = JsonParser.parseString(text)
            if (json.isJsonArray) Gson().fromJson(json, Array<FormAttachment>::class.java).toList() else emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun getAttachmentsValue(attachments: List<FormAttachment>): String =
        if (attachments.isEmpty()) "" else Gson().toJson(attachments)

    /**
     * The field with its value from a record: a lookup's id ({"id":n} gives "n"), a list as JSON
     * text, any other value as text; a field the record does not hold keeps its value.
     */
    fun updateWithSummaryValue(record: JSONObject, field: FormField): FormField {
        val name = field.name ?: return field
        if (!record.has(name) || record.isNull(name)) return field
        field.value = when (val value = record.get(name)) {
            is JSONObject -> if (value.has("id")) value.getLong("id").toString() else value.toString()
            is JSONArray -> value.toString()
            else -> value.toString()
        }
        return field
    }
}
