/*
 * Collects stateless helpers for list and summary screens that turn record JSON into display
 * strings, relative-time labels, avatar initials and colours, hour and millisecond conversions,
 * and list query parameters. The relative-time formatters read the organisation time zone from
 * CyvalixUtil preferences and localised suffixes from the app context, so CyvalixUtil must be set
 * up before they run. If anything inside them fails, they return the caller's default. getValue
 * reuses dateDiffFormatter for DateTime primary fields. getSummaryDetailsMap walks form fields
 * against a record response, reuses isFileType and the date helpers, and awaits IO-dispatched
 * site-name and permission lookups while it builds SummaryItem rows.
 */
package com.cyvalix.mobile.cyvalixPortal.util

import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.Constants.FORM_DISPLAYTYPE
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.model.Filter
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixCore.util.DurationUtil
import com.cyvalix.mobile.cyvalixCore.util.getStringSubData
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getDouble
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getLookUp
import com.cyvalix.mobile.facilioutil.utilities.getMultiLookUp
import com.cyvalix.mobile.facilioutil.utilities.getObject
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_attachment_android.data.Attachment
import com.cyvalix.mobile.fc_module_android.data.model.LookupStatus
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONException
import java.math.BigDecimal
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.Instant
import java.util.Date
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.math.abs

/**
 * Singleton holder, so every helper is called as CyvalixListUtil.x or imported directly; it keeps
 * no mutable state.
 */
object CyvalixListUtil {

    /**
     * Log tag used only by getValue's DateTime branch.
     */
    private const val TAG = "CyvalixListUtil"

    /**
     * adapterPosition and itemViewType are read when the click happens, not when this is attached,
     * so a recycled holder reports its current position. The receiver is returned so the call can
     * be chained onto holder creation.
     */
    fun <T : RecyclerView.ViewHolder> T.listen(event: (position: Int, type: Int) -> Unit): T {
        itemView.setOnClickListener { event.invoke(adapterPosition, itemViewType) }
        return this
    }

    /**
     * Chooses the text by the meta's dataTypeString, ignoring case. A lookup object yields its
     * displayValue, and a primitive DateTime yields a relative label. A String type yields the raw
     * JSON text, and any other type yields the record's "subject" value. A null meta, a non-object
     * lookup or a non-primitive date yields default.
     */
    fun getValue(primaryMeta: MetaModel?, item: JsonElement, default: String = "Summary"): String {
        val value: String = if (primaryMeta != null) {
            if (primaryMeta.dataTypeString.equals("lookup", true)) {
                if (item[primaryMeta.name].isJsonObject) {
                    item.getSubModuleValue(primaryMeta.name, "displayValue")
                } else default
            } else if (primaryMeta.dataTypeString.equals("DateTime", true)) {
                Log.d(TAG, "getValue: ${item[primaryMeta.name]}")
                if (item[primaryMeta.name].isJsonPrimitive) {
                    dateDiffFormatter(item[primaryMeta.name].asLong, default)
                } else default
            } else {
                if (primaryMeta.dataTypeString.equals("String", true)) {
                    // JsonElement.toString keeps the JSON quotes, so "Pump" comes out as
                    // "\"Pump\"" here; the final replace strips them.
                    item[primaryMeta.name].toString()
                } else {
                    item["subject"].toString()
                }

            }
        } else default
        // An empty JSON object also maps to default. The replace then removes every double quote,
        // including quotes inside the text itself.
        return (if (value == "{}") default else value).replace("\"", "")
    }

    /**
     * JVM-named wrapper for Java callers; a null name becomes an empty string and so yields "UN".
     */
    @JvmName("trimmedUserNameOf")
    fun getTrimmedUserName(name: String?): String = (name ?: "").getTrimmedUserName()

    /**
     * Builds a two-letter avatar label. For "john ronald smith" the first letters give "jrs",
     * which is cut to "JR". "maria" gives "MA". An empty string gives "UN". Any exception, such as
     * substring on a single-character name or an empty piece left by two spaces in a row, gives
     * "SY".
     */
    fun String.getTrimmedUserName(): String {
        return if (!TextUtils.isEmpty(this)) {
            try {
                if (this.contains(" ")) {
                    var finalString = ""
                    val strings: List<String> = this.split(" ")
                    for (subString in strings) {
                        finalString += subString[0]
                    }
                    finalString.uppercase()
                    return if (finalString.length > 2)
                        finalString.substring(0, 2).uppercase() else finalString.uppercase()
                } else {
                    // A one-character name makes substring(0, 2) throw, which the catch turns into
                    // "SY".
                    return this.substring(0, 2).uppercase()
                }

            } catch (e: Exception) {
                "SY"
            }
        } else {
            "UN"
        }
    }

    /**
     * JVM-named wrapper for Java callers.
     */
    @JvmName("randomBgColorOf")
    fun getRandomBgColor(name: String): String = name.getRandomBgColor()

    /**
     * Picks a stable colour from the sum of the string's character codes. For "Ab", 65 + 98 = 163,
     * and 163 % 10 = 3, which gives "#29D9A7". The same name therefore always gets the same
     * colour.
     */
    fun String.getRandomBgColor(): String {
        val colorList = arrayOf(
            "#FFBA51",
            "#34BFA3",
            "#FF2F82",
            "#29D9A7",
            "#ECDC74",
            "#927FED",
            "#FF61A8",
            "#fbf383",
            "#FF2F82",
            "#6db1f4"
        )
        return if (!TextUtils.isEmpty(this)) {
            var total = 0
            val charArray: CharArray = this.toCharArray()
            for (c in charArray) {
                val num = c.code
                total += num
            }
            // The sum of char codes is never negative for a string of ordinary length, so the
            // index stays in 0..9. An empty string falls back to index 2.
            colorList[total % 10]
        } else colorList[2]
    }

    /**
     * Returns a localised "n units ago" label for an epoch-millisecond time. A negative input, or
     * any exception such as a missing app context, returns default unchanged.
     */
    fun dateDiffFormatter(date: Long, default: String = "---"): String {
        var time: String = default
        if (date >= 0) {
            try {
                val issuedTime = Date(date)
                val currentDate = Date(DateFilterUtil.getCurrentTime())
                val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
                val timeZone = CyvalixUtil.getInstance().preference.orgTimeZone
                simpleDateFormat.timeZone = TimeZone.getTimeZone(timeZone ?: "")
                // Both instants are formatted to whole seconds in the organisation zone and parsed
                // back with the same formatter. This drops milliseconds, so the difference is a
                // whole number of seconds.
                val tempReceived = simpleDateFormat.format(issuedTime)
                val tempCurrent = simpleDateFormat.format(currentDate)
                try {
                    val dateReceived = simpleDateFormat.parse(tempReceived)
                    val d1 = simpleDateFormat.parse(tempCurrent)

                    //in milliseconds
                    val diff = d1.time - dateReceived.time

                    // The absolute value makes future times read the same as past ones; 2 minutes
                    // ahead and 2 minutes ago both give 120 seconds.
                    val diffSeconds =
                        abs(abs(diff) / 1000.toDouble())
                    val diffMinutes =
                        diffSeconds / 60.toDouble()
                    val diffHours =
                        diffMinutes / 60.toDouble()
                    val diffDays =
                        diffHours / 24.toDouble()
                    val diffYears =
                        diffDays / 365.toDouble()

                    // Branches are checked in order, so only the first matching threshold applies.
                    // For 90 seconds, diffSeconds < 90 fails and diffMinutes = 1.5 < 45 matches.
                    // Math.round(1.5) gives "2" plus the minutes_ago string.
                    when {

                        diffSeconds < 2 -> time =
                            Math.round(diffSeconds)
                                .toString() + " " + CyvalixUtil.getInstance().getAppContext()
                                .getString(R.string.second_ago)
                        diffSeconds < 45 -> time =
                            Math.round(diffSeconds)
                                .toString() + " " + CyvalixUtil.getInstance().getAppContext()
                                .getString(R.string.seconds_ago)
                        diffSeconds < 90 -> time =
                            CyvalixUtil.getInstance().getAppContext()
                                .getString(R.string.a_minute_ago)
                        diffMinutes < 45 -> time =
                            Math.round(diffMinutes)
                                .toString() + " " + CyvalixUtil.getInstance().getAppContext()
                                .getString(R.string.minutes_ago)
                        // From 45 up to 90 minutes the label is the fixed hour_ago text; whole
                        // hour counts start only at 90 minutes, where 1.5 rounds to 2.
                        diffMinutes < 90 -> time =
                            CyvalixUtil.getInstance().getAppContext()
                                .getString(R.string.hour_ago)
                        diffHours < 24 -> time =
                            Math.round(diffHours)
                                .toString() + " " + CyvalixUtil.getInstance().getAppContext()
                                .getString(R.string.hours_ago)
                        diffHours < 48 -> time =
                            CyvalixUtil.getInstance().getAppContext()
                                .getString(R.string.day_ago)
                        diffDays < 30 -> time =
                            Math.round(diffDays).toString() + " " + CyvalixUtil.getInstance()
                                .getAppContext()
                                .getString(R.string.days_ago)
                        diffDays < 45 -> time =
                            CyvalixUtil.getInstance().getAppContext()
                                .getString(R.string.a_month_ago)
                        // Months are approximated as 30 days: 100 days gives Math.round(3.33) = 3.
                        // From 30 up to 45 days, the a_month_ago text is used instead.
                        diffDays < 365 -> time = Math.round(diffDays / 30)
                            .toString() + " " + CyvalixUtil.getInstance().getAppContext()
                            .getString(R.string.months_ago)
                        // 365 up to about 547 days reads as a_year_ago. Beyond that, years are
                        // rounded, so 800 days, about 2.19 years, gives "2".
                        diffYears < 1.5 -> time =
                            CyvalixUtil.getInstance().getAppContext()
                                .getString(R.string.a_year_ago)
                        else -> time =
                            Math.round(diffYears).toString() + " " + CyvalixUtil.getInstance()
                                .getAppContext()
                                .getString(R.string.years_ago)
                    }

                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            } catch (ee: Exception) {
            }

        }
        return time
    }

    /**
     * Short variant of dateDiffFormatter that compares against System.currentTimeMillis() rather
     * than DateFilterUtil.getCurrentTime(). The number is written with no space before the compact
     * unit string. Negative input and failures return default.
     */
    fun dateDiffFormatterMini(date: Long, default: String = "---"): String {
        var time: String = default
        if (date >= 0) {
            try {
                val issuedTime = Date(date)
                val currentDate = Date(System.currentTimeMillis())
                val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
                val timeZone = CyvalixUtil.getInstance().preference.orgTimeZone
                simpleDateFormat.timeZone = TimeZone.getTimeZone(timeZone ?: "")
                val tempReceived = simpleDateFormat.format(issuedTime)
                val tempCurrent = simpleDateFormat.format(currentDate)
                try {
                    val dateReceived = simpleDateFormat.parse(tempReceived)
                    val d1 = simpleDateFormat.parse(tempCurrent)

                    //in milliseconds
                    val diff = d1.time - dateReceived.time

                    val diffSeconds =
                        abs(abs(diff) / 1000.toDouble())
                    val diffMinutes =
                        diffSeconds / 60.toDouble()
                    val diffHours =
                        diffMinutes / 60.toDouble()
                    val diffDays =
                        diffHours / 24.toDouble()
                    val diffYears =
                        diffDays / 365.toDouble()

                    // First match wins. Three hours give diffHours = 3.0, which is below 24, so
                    // the result is "3" plus hour_format. 45 days give Math.round(1.5) = 2 plus
                    // month_format.
                    time = when {
                        diffSeconds < 2 -> Math.round(diffSeconds)
                            .toString() + CyvalixUtil.getInstance().getAppContext()
                            .getString(R.string.second_format)
                        diffSeconds < 60 -> Math.round(diffSeconds)
                            .toString() + CyvalixUtil.getInstance().getAppContext()
                            .getString(R.string.second_format)
                        diffMinutes < 60 -> Math.round(diffMinutes)
                            .toString() + CyvalixUtil.getInstance().getAppContext()
                            .getString(R.string.minute_format)
                        diffHours < 24.0 -> Math.round(diffHours)
                            .toString() + CyvalixUtil.getInstance().getAppContext()
                            .getString(R.string.hour_format)
                        diffDays < 30.0 -> Math.round(diffDays)
                            .toString() + CyvalixUtil.getInstance().getAppContext()
                            .getString(R.string.day_format)
                        diffDays < 365.0 -> Math.round(diffDays / 30)
                            .toString() + CyvalixUtil.getInstance().getAppContext()
                            .getString(R.string.month_format)
                        else -> Math.round(diffYears)
                            .toString() + CyvalixUtil.getInstance().getAppContext()
                            .getString(R.string.year_format)
                    }

                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            } catch (ee: Exception) {
            }

        }
        return time
    }

    /**
     * Uses java.time without the org time zone and returns hard-coded English. Only the largest
     * non-zero unit is kept. For 26 hours 5 minutes, days = 1 gives "1 days ago". A negative date
     * or any exception returns default.
     */
    fun getDateTimeDiff(date: Long, default: String = ""): String {
        var time: String = default
        if (date >= 0) {
            try {
                val currentTimestamp: Instant = Instant.now()
                val fromTimestamp: Instant = Instant.ofEpochMilli(date)
                val duration: Duration = Duration.between(fromTimestamp, currentTimestamp)
                val days = duration.toDays()
                // The modulo keeps each smaller unit within its range, so hours is 0..23 and
                // minutes and seconds are 0..59 once the larger units are split off.
                val hours = duration.toHours() % 24
                val minutes: Long = duration.toMinutes() % 60
                val seconds: Long = duration.getSeconds() % 60
                time = if (days > 0) "$days days ago" else if (hours > 0) "$hours hours ago"
                else if (minutes > 0) "$minutes minutes ago" else "$seconds seconds ago"
            } catch (e: Exception) {
            }
        }
        return time
    }

    /**
     * DecimalFormat uses the default locale's decimal separator and half-even rounding, so 2.345
     * becomes "2.34" or "2,34" depending on locale.
     */
    fun twoDecimalPrecision(value: Double): String =
        DecimalFormat("0.00").format(value)

    /**
     * BigDecimal(Double) keeps the exact binary value before rounding. A literal like 1.005 is
     * stored just below 1.005, so two-place rounding yields 1.0.
     */
    fun getFormatedDoubleDecimals(doubleVal: Double, scale: Int): Double {
        val doubleValueBigDecimal = BigDecimal(doubleVal)
        return doubleValueBigDecimal.setScale(scale, BigDecimal.ROUND_HALF_EVEN).toDouble()
    }

    /**
     * Converts milliseconds to hours rounded to two places: 5,400,000 ms becomes 1.5. Zero and
     * negative values are returned as they are, without conversion.
     */
    fun getDurationInDecimalFormat(duration: Double): Double {
        var duration = duration
        if (duration > 0) {
            duration = duration / (60 * 60 * 1000)
            return getFormatedDoubleDecimals(duration, 2)
        }
        return duration
    }

    /**
     * Thin pass-through; note the argument order is swapped relative to
     * DateFilterUtil.getFormattedDateTimeText.
     */
    fun DateFormatter(issueTime: Long, format: String): String =
       DateFilterUtil.getFormattedDateTimeText(format,issueTime)


    /**
     * Inverse of getDurationInDecimalFormat. Decimal hours become milliseconds. Parsing via
     * toString avoids binary noise, so 1.5 splits into 1 and 0.5. That gives 3,600,000 + 1,800,000
     * = 5,400,000 ms.
     */
    fun getDurationTotalTime(duration: Double): Long {
        val decimalValue = BigDecimal(duration.toString())
        val integralValue = decimalValue.toInt()
        val fractionalValue = decimalValue.subtract(BigDecimal(integralValue)).toDouble()
        return (integralValue * 60 * 60 * 1000L + fractionalValue * 60 * 60 * 1000L).toLong()
    }

    /**
     * matches() requires the whole string to fit the pattern, not just a part of it. The pattern
     * is compiled on every call, and an invalid pattern throws PatternSyntaxException.
     */
    fun isValidPattern(durationStr: String, patternStr: String): Boolean {
        val pattern = Pattern.compile(patternStr)
        val matcher = pattern.matcher(durationStr)
        return matcher.matches()
    }


    /**
     * Builds the query fragment for a filtered list request. A null filter yields an empty string,
     * so callers can append the result unconditionally.
     */
    @Throws(JSONException::class, Exception::class)
    fun constructListParams(filter: Filter?, includeParentFilter: Boolean): String {
        val filters: String
        val builder = StringBuilder()


        if (filter != null) {
            // The filter JSON is URL-encoded in UTF-8, so braces and quotes become percent
            // escapes, giving "filters=%7B...%7D&includeParentFilter=true".
            filters = URLEncoder.encode(filter.json.toString(), "UTF-8")
            builder.append("filters=").append(filters).append("&includeParentFilter=")
                .append(includeParentFilter)

        }
        return builder.toString()
    }


    /**
     * Delegates to CyvalixUtil, so its singleton must already be initialised.
     */
    fun checkPermission(name: String): Boolean {
        return CyvalixUtil.getInstance().checkPermission(name)
    }

    /**
     * These four display types store their value as a file. getSummaryDetailsMap then reads
     * sibling keys like "<name>Id" and "<name>FileName" instead of the field's own value.
     */
    fun isFileType(displayTypeEnum: FORM_DISPLAYTYPE?): Boolean {
        return (displayTypeEnum == FORM_DISPLAYTYPE.FILE
                || displayTypeEnum == FORM_DISPLAYTYPE.PHOTO
                || displayTypeEnum == FORM_DISPLAYTYPE.IMAGE
                || displayTypeEnum == FORM_DISPLAYTYPE.SIGNATURE)
    }


    /**
     * Produces at most 50 SummaryItem rows, in form-field order, from a record response. Each row
     * carries a title, a display string, and the extra lookup, link or attachment data that the
     * summary screen needs. The site-name and lookup-permission calls run on Dispatchers.IO and
     * are awaited, so this suspends per row when they are hit.
     */
    @Deprecated("Use SummaryDetailsUtil().getSummaryFields")
    suspend fun getSummaryDetailsMap(
        responseObject: JsonElement,
        formFields: List<FormField>,
        filtersList: List<String> = listOf("Description"),
    ): List<SummaryItem> {

        // Working copy of the form fields left after the displayName exclusion; the value filter
        // and the 50-row cap are applied afterwards.
        val list = mutableListOf<FormField>()


        // Keeps every field whose displayName is not one of the given names, each added once.
        if (filtersList.isNotEmpty()) {
            formFields.forEach {
                if (it.displayName !in filtersList) {
                    list.add(it)
                }
            }
        } else {
            list.addAll(formFields)
        }

        val summaryItems = arrayListOf<SummaryItem>()
        // Only fields that carry a non-null value in the response are shown
        list.filter {
            // File fields are admitted when "<name>Id" exists and the field's own key is non-null.
            // Other fields need their own key present and non-null. A field with a null name
            // reaching the else branch makes name!! throw.
            if (it.name != null && isFileType(it.displayTypeEnum) &&
                responseObject.contains(it.name + "Id")
            ) {
                responseObject[it.name!!].isJsonNull.not()
            } else {
                if (responseObject.contains(it.name!!)) {
                    responseObject[it.name!!].isJsonNull.not()
                } else
                    false
            }
        }.take(50).forEach {

            // Org-specific date-time pattern, with "dd MMM yyyy hh:mm:ss a" passed as the
            // fallback, for DATE_TIME values.
            val orgTimeFormat = DateFilterUtil.getOrgTimeFormatPattern("dd MMM yyyy hh:mm:ss a")
            var summaryValue: String
            var attachment: Attachment? = null
            var mLookupName = ""
            // -1 means "no navigable lookup". Only the lookup branch sets a real id, and the
            // SummaryItem maps a null to -1 as well.
            var mLookupId: Long? = -1
            var mResourceLink = ""
            var mlookupModuleType = 0
            var lookupEditable = false
            val displayName = it.displayName

            // Order matters: the site lookup, urgency, duration, file and URL display types are
            // checked before the data type. A field matching an earlier case never reaches the
            // data-type switch below.
            when {

                // The site id is resolved to a name by getSiteName on the IO dispatcher. The
                // result is awaited right away, so this row waits for it.
                it.displayTypeEnum == FORM_DISPLAYTYPE.LOOKUP_SIMPLE &&
                        it.name == "siteId" -> {
                    summaryValue =
                        CoroutineScope(Dispatchers.IO).async {
                            getSiteName(responseObject, it)
                        }.await()
                }
                it.displayTypeEnum == FORM_DISPLAYTYPE.URGENCY -> {
                    summaryValue = responseObject.getString("urgencyEnum")
                }
                // The value is read as a string and parsed to Long seconds; a non-numeric value
                // throws NumberFormatException and aborts the whole call.
                it.displayTypeEnum == FORM_DISPLAYTYPE.DURATION -> {
                    val durationTime =
                        responseObject.getString(it.name!!).toLong()
                    summaryValue = DurationUtil.secondsToDuration(durationTime)
                        .getDurationDisplayType()!!
                }
                // The row text is the file name. The attachment is assembled from the five sibling
                // keys that share the field name as prefix.
                isFileType(it.displayTypeEnum) -> {
                    val id: Long = responseObject.getLong(it.name + "Id")
                    summaryValue = responseObject.getString(it.name + "FileName")
                    attachment = Attachment(
                        filename = responseObject.getString(it.name + "FileName"),
                        downloadUrl = responseObject.getString(it.name + "DownloadUrl"),
                        url = responseObject.getString(it.name + "Url"),
                        contentType = responseObject.getString(it.name + "ContentType"),
                        id = responseObject.getString(it.name + "Id")
                    )
                }
                // The link's "name" is shown when present, otherwise its "href". The href, if any,
                // becomes the row's resource link.
                it.displayTypeEnum == FORM_DISPLAYTYPE.URL_FIELD -> {
                    summaryValue = if (it.name != null &&
                        responseObject[it.name!!].contains("name")
                    ) {
                        responseObject[it.name!!].getString("name")
                    } else
                        responseObject[it.name!!].getString("href")
                    if (responseObject[it.name!!].contains("href")) {
                        mResourceLink = responseObject[it.name!!].getString("href")
                    } else {
                        mLookupName = ""
                        mResourceLink = ""
                    }
                    mLookupId = -1
                }
                // Starts at "---" so that an ENUM with no matching index, or one with an empty
                // values list, still shows a placeholder.
                it.field != null -> {
                    summaryValue = "---"
                    when (it.field?.dataTypeEnum) {
                        Constants.DataTypeEnum.BOOLEAN.toString() -> {
                            // The trueVal and falseVal labels come from the field meta; when they
                            // are null, the literal "true" or "false" is shown.
                            summaryValue = if (responseObject[it.name!!].asBoolean) {
                                it.field?.trueVal ?: "true"
                            } else {
                                it.field?.falseVal ?: "false"
                            }
                        }
                        Constants.DataTypeEnum.LOOKUP.toString() -> {
                            var mLookupModuleId: Long? = -1
                            var mLookupModuleName = ""
                            // Module name precedence: the form field's own lookupModuleName, then
                            // the field's lookupModule name. A filter config further down can
                            // override both.
                            if (it.lookupModuleName != null && mLookupModuleName.isEmpty())
                                mLookupModuleName = it.lookupModuleName!!
                            if (it.field?.lookupModule?.name != null && mLookupModuleName.isEmpty())
                                mLookupModuleName = it.field?.lookupModule?.name!!

                            if (responseObject[it.name ?: ""].contains("id")) {
                                mLookupId =
                                    responseObject[it.name!!]["id"].asLong
                            }
                            // Only lookups whose module type is 1 keep the id and the module id
                            // and get marked as lookups. For any other type the id is reset to -1,
                            // which also makes lookupEditable false.
                            if (it.field?.lookupModule != null && it.field?.lookupModule?.type == 1) {
                                mLookupModuleId = it.field?.lookupModule?.moduleId
                                mlookupModuleType = 1
                            } else {
                                mLookupId = -1
                            }
                            // The permission check is started before the display value is worked
                            // out and awaited at the end, so both proceed in parallel.
                            val deferredUrl = CoroutineScope(Dispatchers.IO).async {
                                getPermission(mLookupModuleId)
                            }

                            val jsonData = responseObject.getLookUp(it.name!!)

                            summaryValue = jsonData.first

                            // When getLookUp's flag is set, the display text falls back from
                            // primaryValue to name to "#<id>". For example, {"id": 42} with
                            // neither name gives "#42". Only when there is no id either does it
                            // return to getLookUp's own text.
                            if (jsonData.second) {
                                summaryValue =
                                    responseObject.getStringSubData(it.name!!, "primaryValue")
                                if (summaryValue.isEmpty())
                                    summaryValue =
                                        responseObject.getStringSubData(it.name!!, "name")
                                if (summaryValue.isEmpty()) {
                                    val id = responseObject.getStringSubData(it.name!!, "id")
                                    if (id.isNotEmpty())
                                        summaryValue = "#$id"
                                    else summaryValue = jsonData.first
                                }
                            }

                            // With filters enabled, the config's lookupModuleName wins. Otherwise
                            // a name is derived from filterValue through CHILD_LOOKUP_MODULE_NAME.
                            if (it.config?.isFiltersEnabled == true) {
                                if (it.config?.lookupModuleName != null) {
                                    mLookupModuleName = it.config?.lookupModuleName!!
                                } else if (it.config?.filterValue != null) {
                                    mLookupModuleName = Constants.CHILD_LOOKUP_MODULE_NAME.getModuleName(
                                        it.config?.filterValue!!
                                    )
                                }
                            }

                            mLookupName =
                                mLookupModuleName

                            // Editable only if the permission call returns true and a type-1
                            // lookup supplied a real id.
                            lookupEditable = deferredUrl.await() && mLookupId != -1L

                        }

                        Constants.DataTypeEnum.MULTI_LOOKUP.toString() -> {
                            summaryValue = responseObject.getMultiLookUp(it.name!!)
                        }

                        // DATE values use a fixed day-month-year pattern without time, unlike
                        // DATE_TIME, which uses the org pattern.
                        Constants.DataTypeEnum.DATE.toString() -> {
                            summaryValue =
                                DateFilterUtil.getFormattedDateTimeText(
                                    "dd MMM yyyy",
                                    responseObject.getLong(it.name!!)
                                )
                        }

                        Constants.DataTypeEnum.DATE_TIME.toString() -> {
                            summaryValue = DateFilterUtil.getFormattedDateTimeText(
                                orgTimeFormat,
                                responseObject.getLong(it.name!!)
                            )
                        }

                        Constants.DataTypeEnum.ID.toString() -> {
                            summaryValue = responseObject.getLong(it.name!!).toString()
                        }

                        // Gson turns the raw value into a plain object, so JSON numbers arrive as
                        // Double and strings as String. The first values entry whose index equals
                        // it supplies the label.
                        Constants.DataTypeEnum.ENUM.toString(), Constants.DataTypeEnum.SYSTEM_ENUM.toString(), Constants.DataTypeEnum.STRING_SYSTEM_ENUM.toString() -> {

                            val data: Any = Gson().fromJson(
                                responseObject.get(it.name ?: ""),
                                Any::class.java
                            )

                            if (!it.field?.values.isNullOrEmpty())
                                for (map in it.field!!.values) {
                                    if (map.getIndex() == data) {
                                        summaryValue = map.getValue() ?: ""
                                        break
                                    }
                                }
                        }
                        // Keeps the labels of every values entry whose index appears in the
                        // response array, in the field's values order. Two matches "A" and "B"
                        // give "A, B" once the list brackets are stripped. No match gives "---".
                        Constants.DataTypeEnum.MULTI_ENUM.toString() -> {
                            val strArray: Array<Any> = Gson().fromJson(
                                responseObject.get(it.name!!),
                                Array<Any>::class.java
                            )
                            val tempArray: List<Any> =
                                strArray.toList()

                            val tempList = arrayListOf<String>()

                            it.field?.values?.forEach { map ->

                                if (tempArray.contains(map.getIndex())) {
                                    tempList.add(map.getValue().toString())
                                }
                            }

                            summaryValue = if (tempList.isEmpty()) {
                                "---"
                            } else {
                                tempList.toString().replace("[", "").replace("]", "")
                            }
                        }

                        // Zero and negative numbers display as 0. A unit, when set, is added after
                        // a space, so 12 with unit "kg" gives "12 kg".
                        Constants.DataTypeEnum.NUMBER.toString() -> {

                            val value =
                                if (responseObject.getInt(it.name!!) > 0) responseObject.getInt(
                                    it.name!!
                                ) else 0
                            val unit = if (it.field?.unit != null) " ${it.field?.unit!!}" else ""
                            summaryValue = "$value$unit"
                        }
                        // Same rule as NUMBER but for doubles: 3.5 with unit "kg" gives "3.5 kg",
                        // and a non-positive value gives "0.0".
                        Constants.DataTypeEnum.DECIMAL.toString() -> {
                            val value =
                                if (responseObject.getDouble(it.name!!) > 0) responseObject.getDouble(
                                    it.name!!
                                ) else 0.0
                            val unit = if (it.field?.unit != null) " ${it.field?.unit!!}" else ""
                            summaryValue = "$value$unit"
                        }
                        Constants.DataTypeEnum.CURRENCY_FIELD.toString() -> {
                            // A currency value is shown as the raw text of its JSON object.
                            summaryValue =
                                (responseObject.getObject(it.name ?: "")).toString()
                        }
                        else -> summaryValue =
                            responseObject.getString(it.name!!, "---")
                    }

                }
                else -> {
                    summaryValue = "---"
                }
            }

            // The first LookupStatus flag is true only when the lookup branch saw module type 1.
            // The second flag is the permission-and-id result computed above.
            summaryItems.add(
                SummaryItem(
                    title = displayName.toString(),
                    data = summaryValue,
                    classOfResource = mResourceLink,
                    field = it.field?.dataTypeEnum.toString(),
                    attachment = attachment,
                    lookupId = mLookupId ?: -1.toLong(),
                    lookupName = mLookupName,
                    displayTypeEnum = it.displayTypeEnum.toString(),
                    lookupStatus = LookupStatus(mlookupModuleType != 0, lookupEditable)
                )

            )

        }

        return summaryItems

    }

}
