/*
 * Pins down small helpers that list rows rest on: lookup text from a JSON record, date and
 * duration formatting, FormField parcelling, and avatar initials and colours. Each test calls a
 * helper directly on fixed input. Only the date test sets CoreDelegate.context and the org time
 * zone preference first.
 */
package com.cyvalix.mobile.cyvalixPortal.util

import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.FieldConfig
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixCore.util.DurationUtil
import com.cyvalix.mobile.cyvalixCore.util.getStringSubData
import com.cyvalix.mobile.facilioutil.utilities.getLookUp
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules the list rows and CyvalixListUtil rest on. */
@RunWith(RobolectricTestRunner::class)
class ListRulesTest {
    /**
     * One record covers each lookup case: a plain string, an object with primaryValue, an object
     * with only an id, and a number.
     */
    private val record = JsonParser.parseString(
        """{"status":"Open","site":{"id":7,"primaryValue":"HQ"},"owner":{"id":9},"count":3}"""
    )

    @Test
    fun lookupFlagsRecordsButNotPlainValues() {
        // getLookUp returns the text together with whether the field is an object. An object
        // without primaryValue shows "---".
        assertEquals("Open" to false, record.getLookUp("status"))
        assertEquals("HQ" to true, record.getLookUp("site"))
        assertEquals("---" to true, record.getLookUp("owner"))
        assertEquals("9", record.getStringSubData("owner", "id"))
        // Asking for a sub-field of a non-object gives "" rather than failing.
        assertEquals("", record.getStringSubData("count", "id"))
    }

    @Test
    fun datesUseTheOrgZoneAndFallBackWhenUnset() {
        CoreDelegate.context = ApplicationProvider.getApplicationContext()
        CyvalixUtil.getInstance().preference.orgTimeZone = "Asia/Kolkata"
        // Time 1 formatted in Asia/Kolkata (UTC+5:30) lands at 05:30 on the epoch day. Time 0
        // gives "---", and a negative time gives the fallback passed in.
        assertEquals("01 Jan 1970 05:30", DateFilterUtil.getFormattedDateTimeText("dd MMM yyyy HH:mm", 1))
        assertEquals("---", DateFilterUtil.getFormattedDateTimeText("dd MMM yyyy", 0))
        assertEquals("n/a", DateFilterUtil.getFormattedDateTimeText("dd MMM yyyy", -5, "n/a"))
    }

    @Test
    fun durationsReadAsDaysHoursMinutes() {
        // 93784 s is 86400 (1 day) + 7200 (2 hrs) + 180 (3 mins) + 4 s, and the 4 leftover seconds
        // are not shown. Under a minute shows seconds, and a negative count shows "0 Mins".
        assertEquals("1 Day 2 Hrs 3 Mins", DurationUtil.secondsToDuration(93784).durationDisplayType)
        assertEquals("45 Secs", DurationUtil.secondsToDuration(45).durationDisplayType)
        assertEquals("0 Mins", DurationUtil.secondsToDuration(-3).durationDisplayType)
    }

    @Test
    fun formFieldKeepsDisplayTypeAndLookupConfigThroughAParcel() {
        val field = FormField(name = "vendor", displayTypeEnum = Constants.FORM_DISPLAYTYPE.LOOKUP_SIMPLE,
            config = FieldConfig(true, null, 5))
        val parcel = Parcel.obtain()
        field.writeToParcel(parcel, 0)
        // The parcel must be rewound to position 0 before reading back what was just written.
        parcel.setDataPosition(0)
        val read = FormField.CREATOR.createFromParcel(parcel)
        assertEquals(Constants.FORM_DISPLAYTYPE.LOOKUP_SIMPLE, read.displayTypeEnum)
        assertEquals(FieldConfig(true, null, 5), read.config)
    }

    @Test
    fun aLookupOfEverySiteStaysSoThroughAParcel() {
        val field = FormField(name = "vendor", displayTypeEnum = Constants.FORM_DISPLAYTYPE.LOOKUP_SIMPLE,
            config = FieldConfig(null, "vendors", null, true))
        val parcel = Parcel.obtain()
        field.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(FieldConfig(null, "vendors", null, true), FormField.CREATOR.createFromParcel(parcel).config)
    }

    @Test
    fun avatarsGetInitialsAndAStableColour() {
        // Initials come from the first two words, and null gives "UN". "AB" and "BA" get the same
        // colour.
        assertEquals("JS", CyvalixListUtil.getTrimmedUserName("john smith doe"))
        assertEquals("UN", CyvalixListUtil.getTrimmedUserName(null))
        assertEquals(CyvalixListUtil.getRandomBgColor("AB"), CyvalixListUtil.getRandomBgColor("BA"))
    }
}
