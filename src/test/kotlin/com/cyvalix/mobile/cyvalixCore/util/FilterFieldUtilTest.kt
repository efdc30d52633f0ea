/*
 * Checks the JSON text that FilterFieldUtil.constructFilterParams builds from filter fields, with
 * one key per field name.
 */
package com.cyvalix.mobile.cyvalixCore.util

import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.ModuleFilter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class FilterFieldUtilTest {

    @Test
    fun fieldsBecomeOneObjectKeyedByFieldName() {
        val filters = listOf(
            FilterFieldUtil.getFilter(listOf("1", "2"), "siteId", "Site", 36),
            FilterFieldUtil.getFilter("7", "status", "Status", 9)
        )
        // A single value still becomes a one-item array, and keys follow the list order.
        assertEquals(
            """{"siteId":{"operatorId":36,"value":["1","2"]},"status":{"operatorId":9,"value":["7"]}}""",
            FilterFieldUtil.constructFilterParams(filters)
        )
    }

    @Test
    fun aValueStringAddsTheFieldIdToTheOtherFields() {
        val filters = listOf(
            FilterFieldUtil.constructFilter("A", "a", 1, "is", listOf("x"), listOf("x"), fieldId = 4),
            MetaFields(name = "b", appliedFilter = ModuleFilter(fieldName = "b", valueString = "s"))
        )
        // A field with a valueString puts that string directly under its name, while fieldId 4
        // appears as id in the other field's object.
        assertEquals("""{"a":{"operatorId":1,"value":["x"],"id":4},"b":"s"}""", FilterFieldUtil.constructFilterParams(filters))
    }

    @Test
    fun quotesAndBackslashesInValuesAreEscaped() {
        val text = """say "hi" \ bye"""
        // Parsing the text back shows that the quotes and the backslash round-trip.
        val json = JSONObject(FilterFieldUtil.constructFilterParams(listOf(FilterFieldUtil.getFilter(text, "name", "Name", 5))))
        assertEquals(text, json.getJSONObject("name").getJSONArray("value").getString(0))
    }

    @Test
    fun noFieldsGiveEmptyText() {
        // No fields give empty text, not '{}'.
        assertEquals("", FilterFieldUtil.constructFilterParams(emptyList()))
    }
}
