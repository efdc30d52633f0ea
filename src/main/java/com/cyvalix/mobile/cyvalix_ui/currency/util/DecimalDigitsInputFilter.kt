/*
 * Accepts an edit only when the resulting text is an unsigned decimal number with at most
 * maxDecimalDigits digits after the point, so "" and ".5" pass while "12.345" fails with a limit
 * of 2.
 */
package com.cyvalix.mobile.cyvalix_ui.currency.util

import android.text.InputFilter
import android.text.Spanned

class DecimalDigitsInputFilter(private val maxDecimalDigits: Int) : InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Builds the text as it would read after the edit: for example, inserting "4" at the end
        // of "12.3" gives "12.34".
        val newString = StringBuilder()
            .append(dest?.toString()?.substring(0, dstart))
            .append(source?.toString()?.substring(start, end))
            .append(dest?.toString()?.substring(dend))
            .toString()

        // Digits, optionally followed by a dot and at most maxDecimalDigits digits
        val regex = "^\\d*(\\.\\d{0,$maxDecimalDigits})?$"
        val pattern = Regex(regex)

        // Returning null keeps the edit, and returning an empty string drops the typed text.
        if (pattern.matches(newString)) {
            return null
        }

        return ""
    }
}
