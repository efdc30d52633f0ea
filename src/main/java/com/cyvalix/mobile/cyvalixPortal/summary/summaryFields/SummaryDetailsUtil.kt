/*
 * Turns a record's JSON response and its form field definitions into a list of display-ready
 * SummaryItem entries. getSummaryFields keeps only the form fields the response holds a value for.
 * It then routes each one, by display type first and data type second, to a builder: site, special
 * (urgency, duration, file, URL), lookup, multi-currency or the general getField. Each builder
 * returns a SummaryItem with the label, a display string and the field's data and display type
 * names as text. The instance keeps the last resolved currency and base currency between calls, so
 * later multi-currency fields can skip fetching the org currencies; a new instance starts with
 * that cache empty.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.summaryFields

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.currency.CurrencyDataSource
import com.cyvalix.mobile.cyvalixCore.currency.model.Currency
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalixCore.sites.SiteDataSource
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixCore.util.DurationUtil
import com.cyvalix.mobile.cyvalixCore.util.PermissionCheckUtil
import com.cyvalix.mobile.cyvalixCore.util.getStringSubData
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getDouble
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getLookUp
import com.cyvalix.mobile.facilioutil.utilities.getMultiLookUp
import com.cyvalix.mobile.facilioutil.utilities.getObject
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_attachment_android.data.Attachment
import com.cyvalix.mobile.fc_module_android.data.model.LookupStatus
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.Gson
import com.google.gson.JsonElement
import org.json.JSONObject

class SummaryDetailsUtil {

    /**
     * Serializes currencies into the multi-currency JSON value, and form fields in
     * getSummaryFields.
     */
    private val gson = Gson()
    /**
     * Overwritten on every multi-currency call, from the response or the user preference, and
     * compared with the cached currency's code to decide whether the cache applies.
     */
    private var currencyCode: String? = null
    private var currency: Currency? = null
    private var baseCurrency: Currency? = null

    /**
     * Fields whose displayName appears in filtersList are dropped, so by default a field labelled
     * Description is never summarized.
     */
    suspend fun getSummaryFields(responseObject : JsonElement, formFields : MutableList<FormField>, filtersList : List<String> = listOf("Description")) : MutableList<SummaryItem> {

        // Because && binds tighter than ||, a field is kept when it is a file type whose name plus
        // "Id" is in the response, or when its name is in the response. In both cases the value
        // under the bare name must not be JSON null. Fields with a null name are dropped.
        val formList = formFields.filter { formField ->
            formField.name?.let { name ->
                (!filtersList.contains(formField.displayName)) &&
                        ((isFileType(formField.displayTypeEnum) && responseObject.contains(name +"Id") || responseObject.contains(name)) && !responseObject[name].isJsonNull)
            }?:false
        }

        val fieldList = mutableListOf<SummaryItem>()

        formList.forEach { formField ->
            val hashMap = hashMapOf<String,String>()
            hashMap.put("response",responseObject.toString())
            hashMap.put("field",gson.toJson(formField))

            // Branch order matters: the siteId simple lookup is caught before anything else, and
            // special display types win over data types. A field with no field definition that is
            // neither of these adds no item.
            if(formField.displayTypeEnum == Constants.FORM_DISPLAYTYPE.LOOKUP_SIMPLE && formField.name == "siteId"){
                fieldList.add(getSiteField(responseObject,formField))
            }else if(isSpecialField(formField.displayTypeEnum)){
                fieldList.add(getSpecialField(responseObject,formField))
            }else if(formField.field != null){
                // Only LOOKUP and MULTI_CURRENCY_FIELD get dedicated builders; every other data
                // type, including a null one, goes to getField.
                when(formField.field?.dataTypeEnum){
                    Constants.DataTypeEnum.LOOKUP.toString() -> {fieldList.add(getLookupField(responseObject,formField))}
                    Constants.DataTypeEnum.MULTI_CURRENCY_FIELD.toString() -> {fieldList.add(getMultiCurrencyField(responseObject,formField))}
                    else ->{ fieldList.add(getField(responseObject,formField))}
                }
            }
        }

        return fieldList
    }


    private suspend fun getSiteField(responseObject : JsonElement, formField: FormField) : SummaryItem {
         // The site id is looked up through SiteDataSource; the first match's name is shown, or
         // "---" when none is found.
         val id = responseObject.getLong(formField.name?:"")
         val site = SiteDataSource.selectedSite(id)
         val value =  if(site.isNotEmpty()){
                 site[0].siteName!!
         }else {
           "---"
         }

         // If field is null, the nullable toString yields the text "null" for dataTypeEnum, and
         // the same pattern appears in every builder.
         return SummaryItem(formField.displayName.toString(), value, dataTypeEnum = formField.field?.dataTypeEnum.toString(),
             displayTypeEnum = formField.displayTypeEnum.toString())
    }

    /**
     * Builds the display value for urgency, duration, file and URL display types; urlLink and file
     * are only filled for URL and file fields, and stay empty or null otherwise.
     */
    private fun getSpecialField(responseObject: JsonElement , formField: FormField) : SummaryItem {

        var value = ""
        var url: String? = ""
        var attachment : Attachment? = null

        when {
            formField.displayTypeEnum ==  Constants.FORM_DISPLAYTYPE.URGENCY -> {
                // Urgency reads the fixed key "urgencyEnum" rather than the form field's own name.
                value = responseObject.getString("urgencyEnum")
            }

            formField.displayTypeEnum == Constants.FORM_DISPLAYTYPE.DURATION -> {
                val secondValue = responseObject.getString(formField.name ?: "")
                // The stored value must be a whole number of seconds in string form, since toLong
                // needs an integer and the result is turned into a duration text.
                value = DurationUtil.secondsToDuration(secondValue.toLong()).durationDisplayType!!
            }

            CyvalixListUtil.isFileType(formField.displayTypeEnum) -> {
              // File fields read sibling keys built from the name: for a field "photo" these are
              // photoId, photoFileName, photoDownloadUrl, photoUrl and photoContentType. An id of
              // -1 means no file, so "---" is shown and no Attachment is built.
              if(responseObject.getLong(formField.name +"Id") != -1L){
                  attachment = (
                  Attachment(
                      responseObject.getString(formField.name + "FileName"),
                      responseObject.getString(formField.name + "DownloadUrl"),
                      responseObject.getString(formField.name + "Url"),
                      responseObject.getString(formField.name + "ContentType"),
                      responseObject.getString(formField.name + "Id")
                  ) as Attachment?
                  )
                  value = responseObject.getString(formField.name + "FileName")
              }else{
                  value = "---"
              }
            }

            formField.displayTypeEnum == Constants.FORM_DISPLAYTYPE.URL_FIELD -> {
                // The URL value is a nested object: its "name" is shown when present, otherwise
                // its "href". The link is set only when "href" exists, so a name-only object gives
                // an empty urlLink.
                value = if(formField.name?.let { responseObject[it].contains("name") } == true) {
                    responseObject[formField.name!!].getString("name")
                } else {
                    responseObject[formField.name!!].getString("href")
                }
                if(responseObject[formField.name!!].contains("href")){
                    url = responseObject[formField.name!!].getString("href")
                }
            }
            else -> {
                value = "---"
            }
        }

        return SummaryItem(formField.displayName.toString(), value, urlLink = url ?: "", dataTypeEnum = formField.field?.dataTypeEnum.toString(),
            displayTypeEnum = formField.displayTypeEnum.toString(), file = attachment)
    }

    /**
     * Resolves a lookup field into its display text, target record id, module name and a
     * LookupStatus that marks the module as type 1 and whether it may open as a link.
     */
    private suspend fun getLookupField(responseObject: JsonElement, formField: FormField) : SummaryItem {


        // Takes the nested "id" of the lookup object, or -1 when the object has none.
        var lookupModuleId = if (responseObject.get(formField.name ?: "").contains("id")) {
            responseObject.get(formField.name ?: "").get("id").asLong
        } else {
            -1L
        }
        var lookupModuleType: Long? = -1L
        var lookupModuleName = formField.lookupModuleName ?: ""
        val upperModuleName = formField.field?.lookupModule?.name

        // The field's lookupModule name is the fallback when the form gives no lookupModuleName or
        // an empty one.
        if(upperModuleName != null && (lookupModuleName.isEmpty())){
            lookupModuleName = formField.field?.lookupModule?.name?:""
        }

        // The record id is kept only for lookup modules of type 1
        val moduleId = if(formField.field?.lookupModule?.type == 1){
            // lookupModuleType carries the module's moduleId for the permission check; for other
            // module types it stays -1 and the record id is reset to -1.
            lookupModuleType = formField.field?.lookupModule?.moduleId
            1
        }else{
            lookupModuleId = -1L
            0
        }

        val lookUpData = responseObject.getLookUp(formField.name ?: "")
        var secondaryDisplayName = lookUpData.first
        // When getLookUp's second value is true, the display text is searched in order:
        // primaryValue, then name, then "#id". For example, {"id":42} with neither of the others
        // gives "#42". If the id is also empty, the pair's first value is used.
        if (lookUpData.second) {
            secondaryDisplayName =  responseObject.getStringSubData(formField.name?:"","primaryValue")
            if(secondaryDisplayName.isEmpty()){
                 secondaryDisplayName =  responseObject.getStringSubData(formField.name?:"","name")
                if(secondaryDisplayName.isEmpty()) {
                     val id = responseObject.getStringSubData(formField.name?:"","id")
                     secondaryDisplayName = if(id.isNotEmpty()) "#$id" else  lookUpData.first
                }
            }
        }

        val config = formField.config
        if (config != null) {
            // With filters enabled, the config's lookupModuleName wins; otherwise a module name is
            // derived from filterValue. Either one replaces the names chosen above.
            if ((config.isFiltersEnabled == true)) {
                 when {
                    (null != config.lookupModuleName) -> {
                        lookupModuleName = config.lookupModuleName!!
                    }
                    (null != config.filterValue) -> {
                        lookupModuleName = Constants.CHILD_LOOKUP_MODULE_NAME.getModuleName(config.filterValue!!)
                    }
                }
            }
        }

        val readPermit = PermissionCheckUtil.checkModulePermission("READ",lookupModuleType?:-1)
        // A link needs READ permission on the module and a record id other than -1, so a lookup
        // into any module not of type 1 never links.
        val isHyperLink = readPermit && ((lookupModuleId == null) || (lookupModuleId != -1L))

        return SummaryItem(formField.displayName.toString(), secondaryDisplayName , dataTypeEnum = formField.field?.dataTypeEnum.toString() , displayTypeEnum = formField.displayTypeEnum.toString(),
            id = lookupModuleId,moduleName = lookupModuleName,lookupStatus = LookupStatus(moduleId == 1, isHyperLink))
    }


    /**
     * Once currency and baseCurrency are both set, later calls reuse them while the cached currency
     * matches the currencyCode read here. If no org currency matches, currency stays null, so the
     * next call fetches the org list again.
     */
    private suspend fun getMultiCurrencyField(responseObject: JsonElement, formField: FormField) : SummaryItem {
       // Collects currencyCode, an optional exchangeRate, the amount as currencyValue and the
       // currency objects as JSON strings. The whole object is returned as the item's value text.
       val currencyObject = JSONObject()
        if (responseObject.contains("currencyCode")) {
            currencyCode = responseObject.getString("currencyCode")
            currencyObject.putOpt("currencyCode", currencyCode)
        } else {
            val cyvalixUtil = CyvalixUtil.getInstance()
            // With no code in the response, the user's preferred currency code is used.
            currencyCode = cyvalixUtil.preference.currencyCode
            currencyObject.putOpt("currencyCode", currencyCode)
        }

        if (responseObject.contains("exchangeRate")) {
            currencyObject.putOpt("exchangeRate", responseObject.getString("exchangeRate"))
        }

        if (responseObject.contains(formField.name ?: "")) {
            currencyObject.putOpt("currencyValue", responseObject.getDouble(formField.name ?: ""))
        }

        // The cache is used only when both currencies are set and the cached currency has the code
        // just read; a record in another currency triggers a refetch.
        if (this.currency != null && this.baseCurrency != null && this.currency?.currencyCode == currencyCode) {
            currencyObject.putOpt("currency", gson.toJson(currency))
            // baseCurrency is added only when it differs from the record's currency, so a record
            // in the base currency carries only "currency".
            if (currency != baseCurrency) {
                currencyObject.putOpt("baseCurrency", gson.toJson(baseCurrency))
            }
        } else {
            val orgAuth = CyvalixUtil.getInstance().orgPreference.orgId
            val resultDeferred = CurrencyDataSource.getOrgCurrencies(orgAuth)
            // An empty org currency list leaves the cache as it was and adds no currency keys to
            // the value.
            if (resultDeferred.isNotEmpty()) {

                // The base currency is the first entry flagged as base, and the record currency is
                // the first entry whose code matches.
                baseCurrency = resultDeferred.firstOrNull { it.baseCurrency  }
                currency = resultDeferred.firstOrNull {
                    it.currencyCode == currencyCode
                 }
                currencyObject.putOpt("currency", gson.toJson(currency))
                if (currency != baseCurrency) {
                    currencyObject.putOpt("baseCurrency", gson.toJson(baseCurrency))
                }
            }
        }

       return SummaryItem(formField.displayName.toString(),currencyObject.toString(),dataTypeEnum = formField.field?.dataTypeEnum.toString() , displayTypeEnum = formField.displayTypeEnum.toString())
    }

    /**
     * Formats the field's raw response value into display text by data type; any type or lookup
     * that yields nothing leaves "---".
     */
    private fun getField(responseObject: JsonElement , formField: FormField) : SummaryItem{

        var value : String = "---"

        if (formField.field != null) formField.field?.dataTypeEnum.let {
            when{

                it == Constants.DataTypeEnum.BOOLEAN.toString() -> {
                    // Uses the field's own true and false labels, falling back to "true" and
                    // "false".
                    value = if(responseObject[formField.name!!].asBoolean) {
                         formField.field?.trueVal ?: "true"
                     } else {
                         formField.field?.falseVal?:"false"
                     }
                }

                it == Constants.DataTypeEnum.NUMBER.toString() -> {
                    val unit = if(formField.field?.unit != null) {
                        " ${formField.field?.unit}"
                    } else {
                       ""
                    }
                    // Zero and negative values show as 0. The unit carries its leading space, so 5
                    // with unit "kg" gives "5 kg", and with no unit gives "5".
                    val number = if(responseObject.getInt(formField.name?:"") > 0) {
                         responseObject.getInt(formField.name?:"")
                    } else {
                        0
                    }
                    value = "$number$unit".trimEnd()
                }

                it == Constants.DataTypeEnum.DECIMAL.toString() -> {
                    val unit = if(formField.field?.unit != null) {
                        " ${formField.field?.unit}"
                    } else {
                        ""
                    }
                    // Non-positive values show as 0.0. For example, -2.5 with no unit gives "0.0".
                    val decimalField = if(responseObject.getDouble(formField.name?:"") > 0) {
                        responseObject.getDouble(formField.name?:"")
                    } else {
                       0.0
                    }
                    value = "$decimalField$unit".trimEnd()
                }

                // DATE uses the fixed DATE_FORMAT pattern, while DATE_TIME below uses the
                // org-adjusted DATE_TIME_FORMAT on the same epoch value.
                it == Constants.DataTypeEnum.DATE.toString() -> {
                    value = DateFilterUtil.getFormattedDateTimeText(
                        DATE_FORMAT,
                        responseObject.getLong(formField.name ?: "")
                    )
                }

                it == Constants.DataTypeEnum.DATE_TIME.toString()  -> {
                    value = DateFilterUtil.getFormattedDateTimeText(
                        DATE_TIME_FORMAT,
                        responseObject.getLong(formField.name ?: "")
                    )
                }

                it == Constants.DataTypeEnum.ID.toString() ->{
                     // ID values are shown as their plain number text.
                     value = responseObject.getLong(formField.name?:"").toString()
                }

                it == Constants.DataTypeEnum.MULTI_LOOKUP.toString() -> {
                    value = responseObject.getMultiLookUp(formField.name?:"")
                }

                it == Constants.DataTypeEnum.ENUM.toString() || it == Constants.DataTypeEnum.SYSTEM_ENUM.toString() || it == Constants.DataTypeEnum.STRING_SYSTEM_ENUM.toString() -> {
                    val gson = Gson()
                    // The raw JSON value is parsed without a target type and matched with ==
                    // against each option's index; the first match supplies the text.
                    val enumIndex = gson.fromJson(responseObject[formField.name?:""],Any::class.java)
                    val values = formField.field?.values

                    if(!values.isNullOrEmpty()){
                        for (field in values) {
                            if(field.index == enumIndex) {
                                value = field.value?:""
                                break
                            }
                        }
                    }
                }

                it == Constants.DataTypeEnum.MULTI_ENUM.toString() -> {
                    val gson = Gson()
                    // The JSON array of selected indexes is parsed and each option whose index is
                    // in it is collected. The result follows the options' order, not the order in
                    // the response.
                    val multiEnumIndex = gson.fromJson(responseObject[formField.name?:""],Array<Any?>::class.java).toList()
                    val values = formField.field?.values
                    val multiEnumValueList = mutableListOf<String>()

                    if(!values.isNullOrEmpty()) {
                        values.forEach { field ->
                            if(multiEnumIndex.contains(field.index)) {
                               multiEnumValueList.add("${field.value}")
                            }
                        }
                    }

                    if(multiEnumValueList.isNotEmpty()) {
                       // The list's text form "[High, Low]" becomes "High, Low" once brackets are
                       // stripped, and any brackets inside option values are stripped too.
                       value = multiEnumValueList.toString().replace("[","").replace("]","")
                    }
                }

                it == Constants.DataTypeEnum.CURRENCY_FIELD.toString() -> {
                    // Currency fields show the raw nested object's text.
                    value = responseObject.getObject(formField.name ?: "").toString()
                }
                else ->{
                     // All other types read the value as a string, with "---" as the fallback.
                     value = responseObject.getString(formField.name ?: "" , "---")
                }
            }
        }

        return  SummaryItem(formField.displayName.toString(), value, dataTypeEnum = formField.field?.dataTypeEnum.toString(),
            displayTypeEnum = formField.displayTypeEnum.toString())
    }

    /**
     * Special fields are urgency, duration, the four file display types and URL; these skip the
     * data type branches in getSummaryFields.
     */
    private fun isSpecialField(displayType: Constants.FORM_DISPLAYTYPE?) : Boolean {
        return displayType == Constants.FORM_DISPLAYTYPE.URGENCY || displayType == Constants.FORM_DISPLAYTYPE.DURATION ||
               isFileType(displayType) || displayType == Constants.FORM_DISPLAYTYPE.URL_FIELD
    }

    private fun isFileType(displayType: Constants.FORM_DISPLAYTYPE?) : Boolean {
        // getSpecialField picks its file branch with CyvalixListUtil.isFileType instead, so
        // editing this list changes routing and filtering but not that branch's choice.
        return displayType == Constants.FORM_DISPLAYTYPE.FILE || displayType == Constants.FORM_DISPLAYTYPE.PHOTO || displayType == Constants.FORM_DISPLAYTYPE.IMAGE || displayType == Constants.FORM_DISPLAYTYPE.SIGNATURE
    }

    companion object {

        /**
         * Day, abbreviated month and four-digit year, used for DATE fields.
         */
        const val DATE_FORMAT = "dd MMM yyyy"
        /**
         * Worked out once, when the companion object is first used, from the org's time format,
         * with the given pattern passed in.
         */
        val DATE_TIME_FORMAT = DateFilterUtil.getOrgTimeFormatPattern("dd MMM yyyy hh:mm:ss a")
    }
}
