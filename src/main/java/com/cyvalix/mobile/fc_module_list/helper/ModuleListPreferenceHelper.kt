/*
 * Reads and writes search histories under caller-given keys in a private preferences file, each
 * stored as a JSON array string.
 */
package com.cyvalix.mobile.fc_module_list.helper

import android.content.Context
import org.json.JSONArray

/** Stored list settings; search histories are kept as JSON arrays, newest first. */
class ModuleListPreferenceHelper(context: Context) {
    private val preferences = context.getSharedPreferences("fc_module_list", Context.MODE_PRIVATE)

    fun getSearchHistory(key: String): ArrayList<String> {
        // An unknown key reads as an empty list.
        val array = JSONArray(preferences.getString(key, null) ?: "[]")
        return ArrayList((0 until array.length()).map { array.getString(it) })
    }

    fun putSearchHistory(key: String, history: List<String>) {
        // Only the first MAX_HISTORY entries are kept, so 12 entries save the first 10; callers
        // must pass the newest first.
        preferences.edit().putString(key, JSONArray(history.take(MAX_HISTORY)).toString()).apply()
    }

    fun clearSearchHistory(key: String) {
        preferences.edit().remove(key).apply()
    }

    companion object {
        const val MAX_HISTORY = 10
    }
}
