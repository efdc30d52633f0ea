/*
 * Turns a list of classification attributes into display rows, each pairing an attribute's name
 * with a text value formatted according to its field type. Each attribute yields exactly one row,
 * in input order, and empty values or unrecognised field types become "---".
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixClassifications

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.Attribute
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem

object ClassificationUtil {

    fun getAttributesMap(attributes: List<Attribute>): List<SummaryItem> {
        val summaryItemList = ArrayList<SummaryItem>()
        for (attribute in attributes) {
            var value: String
            // Throws if any attribute has no name, so one nameless attribute aborts the whole
            // list.
            val key = attribute.name!!
            if (!attribute.value.isNullOrEmpty()) {
                // Each branch checks fieldType for null first, so a null type falls through to
                // "---"; a date-time value that is not a whole number makes toLong throw.
                val fieldType = attribute.fieldType
                // Field type 4 is shown as Yes/No
                value = if (fieldType != null && fieldType == Constants.ClassificationFieldTypes.BOOLEAN) {
                    // Only the exact string "true" gives Yes; any other non-empty text, such as
                    // "TRUE" or "1", gives No.
                    if (attribute.value == "true") "Yes" else "No"
                } else if (fieldType != null && fieldType == Constants.ClassificationFieldTypes.STRING) {
                    attribute.value!!
                } else if ((fieldType != null && fieldType == Constants.ClassificationFieldTypes.NUMBER) || (fieldType != null && fieldType == Constants.ClassificationFieldTypes.DECIMAL)) {
                    // A unit symbol is appended after a space, so value 12 with symbol kg gives
                    // "12 kg"; a missing or empty symbol leaves the bare value.
                    if (attribute.unit != null && !attribute.unit!!.symbol.isNullOrEmpty()) {
                        "${attribute.value} ${attribute.unit!!.symbol}"
                    } else {
                        attribute.value!!
                    }
                } else if (fieldType != null && fieldType == Constants.ClassificationFieldTypes.DATE_TIME) {
                    // Field type 6 holds a timestamp in millis
                    DateFilterUtil.getFormattedDateTimeText(
                        DateFilterUtil.dateTimePattern,
                        attribute.value!!.toLong()
                    )
                } else {
                    "---"
                }
            } else {
                value = "---"
            }
            summaryItemList.add(
                SummaryItem(key, value)
            )
        }

        return summaryItemList
    }
}
