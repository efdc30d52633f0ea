/*
 * Feeds single edits through DecimalDigitsInputFilter.filter the way an EditText would, and checks
 * whether each is kept (null) or dropped (empty string).
 */
package com.cyvalix.mobile.cyvalix_ui.currency.util

import android.text.SpannedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DecimalDigitsInputFilterTest {
    /** Types source over dest[dstart, dend); null keeps the edit, "" drops it. */
    private fun edit(digits: Int, dest: String, source: String, dstart: Int = dest.length, dend: Int = dstart) =
        DecimalDigitsInputFilter(digits).filter(source, 0, source.length, SpannedString(dest), dstart, dend)

    @Test
    fun acceptsDigitsUpToTheLimit() {
        assertNull(edit(2, "12", "."))
        assertNull(edit(2, "12.", "3"))
        assertNull(edit(2, "", ".5"))
        // Replacing "34" in "12.34" with "5" yields "12.5", which is within two decimals.
        assertNull(edit(2, "12.34", "5", 3, 5))
        assertNull(edit(2, "12.34", "", 4, 5))
    }

    @Test
    fun rejectsExtraDecimalsSecondDotAndLetters() {
        // The rejected edits are a third decimal, a second dot and a letter. With a limit of 0,
        // even one decimal is refused.
        assertEquals("", edit(2, "12.34", "5"))
        assertEquals("", edit(2, "1.2", "."))
        assertEquals("", edit(2, "12", "a"))
        assertEquals("", edit(0, "12.", "3"))
    }
}
