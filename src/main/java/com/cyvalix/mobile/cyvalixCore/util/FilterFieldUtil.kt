/*
 * Builds MetaFields entries that wrap a ModuleFilter, and turns a list of them into a JSON object
 * string for filter requests. The getFilter shortcuts and the second constructFilter all end in
 * the first constructFilter, with the operator name fixed to "is" or passed through.
 * constructFilterParams reads each entry's appliedFilter and assembles the JSON by string
 * concatenation. Because of that, brace balance depends on the branches below staying in step.
 */
package com.cyvalix.mobile.cyvalixCore.util

import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.ModuleFilter
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import org.json.JSONObject

object FilterFieldUtil {

    fun constructFilter(
        fieldDisplayName: String, fieldName: String, operatorId: Int, operatorName: String,
        values: List<String>, displayValues: List<String>, valueString: String? = null, fieldId: Int? = null
    ): MetaFields {

        // operatorName is stored as the filter's operatorValue, while the display name only goes
        // to MetaFields.
        val filter = ModuleFilter(
            fieldName = fieldName, operatorId = operatorId, values = values,
            displayValues = displayValues, valueString = valueString, fieldId = fieldId,
            operatorValue = operatorName
        )

        return MetaFields().getMetaFields(
            displayName = fieldDisplayName,
            dbColumnName = fieldName,
            filter = filter
        )
    }

    /** The same filter, as the module-list widgets name its parts: filterValue is the field, dataType its operator id. */
    fun constructFilter(
        filterName: String, filterValue: String, dataType: Int, filterCondition: String,
        filterValues: List<String>, displayValues: List<String>
    ): MetaFields = constructFilter(filterName, filterValue, dataType, filterCondition, filterValues, displayValues, null, null)

    /**
     * Example: one field status with operatorId 36, values ["1"], no valueString and shouldAddId
     * false yields {"status":{"operatorId":36,"value":["1"]}}. An empty list yields an empty
     * string.
     */
    fun constructFilterParams(filterFields: List<MetaFields>): String {
        var values: String
        var filterParam = ""
        if (filterFields.isNotEmpty()) {
            // when any field has a valueString, id is added as the last key of the fields without one.
            var shouldAddId = false
            filterFields.forEach { field ->
                if (field.appliedFilter?.valueString.isNotNullOrEmpty()) {
                    shouldAddId = true
                }
            }

            filterFields.forEachIndexed { index, metaFields ->
                val id = metaFields.appliedFilter?.fieldId ?: -1

                // values is reset for each field. It ends up either empty or a JSON array of
                // quoted strings such as ["a","b"].
                values = ""
                metaFields.appliedFilter?.values?.forEach { value ->
                    values += if (values.isEmpty()) {
                        "[" + JSONObject.quote(value)
                    } else {
                        "," + JSONObject.quote(value)
                    }
                }

                if (values.isNotEmpty())
                    values += "]"

                filterParam += when {
                    filterParam.isNotEmpty() -> {

                        when {
                            // A non-null valueString is emitted as the field's quoted value in
                            // place of the operator object. For that reason no closing brace or id
                            // is added for it after this when.
                            metaFields.appliedFilter?.valueString != null ->
                                ",\"${metaFields.appliedFilter?.fieldName}\":" + JSONObject.quote(metaFields.appliedFilter?.valueString)

                            // The operator object is left open here. When values is empty, the
                            // value key is omitted and only operatorId is written.
                            values.isNotEmpty() ->
                                ",\"${metaFields.appliedFilter?.fieldName}\":{\"operatorId\":${metaFields.appliedFilter?.operatorId},\"value\":$values"

                            else -> ",\"${metaFields.appliedFilter?.fieldName}\":{\"operatorId\":${metaFields.appliedFilter?.operatorId}"

                        }
                    }
                    else -> {
                        when {
                            metaFields.appliedFilter?.valueString != null ->
                                "{\"${metaFields.appliedFilter?.fieldName}\":" + JSONObject.quote(metaFields.appliedFilter?.valueString)

                            values.isNotEmpty() ->
                                "{\"${metaFields.appliedFilter?.fieldName}\":{\"operatorId\":${metaFields.appliedFilter?.operatorId},\"value\":$values"

                            else -> "{\"${metaFields.appliedFilter?.fieldName}\":{\"operatorId\":${metaFields.appliedFilter?.operatorId}"
                        }
                    }
                }

                // Closes the operator object opened above. With shouldAddId, the fieldId (or -1
                // when it is null) is added first, e.g. ,"id":7}.
                if(metaFields.appliedFilter?.valueString == null)
                    filterParam += if (shouldAddId) ",\"id\":$id}" else "}"


                // The outer object is closed only after the last field.
                if (index + 1 == filterFields.size)
                    filterParam += "}"
            }
        }

        return filterParam
    }

    /**
     * Single-value filter with operator name "is": id becomes both the stored value and its
     * display value.
     */
    fun getFilter(id: String, fieldName: String, fieldDisplayName: String, operatorId: Int): MetaFields {

        val displayValues: MutableList<String> = ArrayList()
        displayValues.add(id)

        val values: MutableList<String> = ArrayList()
        values.add(id)

        return constructFilter(fieldDisplayName, fieldName, operatorId, "is", values, displayValues)
    }

    /**
     * Same as above for several values, which also serve as their own display values.
     */
    fun getFilter(values: List<String>, fieldName: String, fieldDisplayName: String, operatorId: Int): MetaFields {

        return constructFilter(fieldDisplayName, fieldName, operatorId, "is", values, values)
    }
}
