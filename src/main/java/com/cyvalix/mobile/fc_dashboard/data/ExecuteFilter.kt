/*
 * Holds the filters that a user-filter or timeline run gives each widget. listFrom builds them
 * from the server's array. ActionMeta stores each filter kind as JSON text and turns it back into
 * a JSONObject each time it is read.
 */
package com.cyvalix.mobile.fc_dashboard.data

import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

/** The filters to apply to one widget; kept as JSON text so the list stays Serializable in a Bundle. */
data class ExecuteFilter(val widget_id: Long, val actionMeta: ActionMeta) : Serializable {

    companion object {
        /** Parses [{"widget_id":n,"actionMeta":{"TIMELINE_FILTER":{..},"USER_FILTER":{..},"READING_FILTER":{..}}}]. */
        fun listFrom(array: JSONArray?): List<ExecuteFilter> {
            if (array == null) return emptyList()
            // Entries that are not objects are skipped. A missing widget_id becomes -1.
            return (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map { item ->
                val meta = item.optJSONObject("actionMeta") ?: JSONObject()
                ExecuteFilter(
                    item.optLong("widget_id", -1L),
                    ActionMeta(
                        meta.optJSONObject("TIMELINE_FILTER")?.toString(),
                        meta.optJSONObject("USER_FILTER")?.toString(),
                        meta.optJSONObject("READING_FILTER")?.toString()
                    )
                )
            }
        }
    }
}

/**
 * The raw strings are private, so callers reach the filters only as parsed objects.
 */
data class ActionMeta(
    private val timelineFilter: String? = null,
    private val userFilter: String? = null,
    private val readingFilter: String? = null
) : Serializable {
    /**
     * Each access parses the text anew, so changes made to the returned object are not kept.
     */
    val TIMELINE_FILTER: JSONObject? get() = timelineFilter?.let { JSONObject(it) }
    val USER_FILTER: JSONObject? get() = userFilter?.let { JSONObject(it) }
    val READING_FILTER: JSONObject? get() = readingFilter?.let { JSONObject(it) }
}
