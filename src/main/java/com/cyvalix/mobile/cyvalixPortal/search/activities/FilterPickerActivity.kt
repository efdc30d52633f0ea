/*
 * Builds one filter condition for a single field: it reads the field and a table of operators per
 * data type from the launching intent, selects a default operator, and shows only the value inputs
 * that the field's data type and the chosen operator call for. A new operator comes back from
 * OperatorPickerActivity and lookup picks come back from LookUpActivity, both through
 * onActivityResult. Boolean radio clicks, enum spinner picks and the date and time pickers write
 * into shared state: selectedValues, selectedDisplayValues, selectedSpinnerList and the tags of
 * the date and time views. When OK is pressed, checkValidFilter turns that state into a
 * ModuleFilter on the field and returns the field as the activity result. Validation reads the
 * view visibility that showHideValues sets, so the operator chosen last decides which inputs
 * count.
 */
package com.cyvalix.mobile.cyvalixPortal.search.activities

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.BIG_STRING
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.BOOLEAN
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.CURRENCY_FIELD
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.DATE
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.DATE_TIME
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.DECIMAL
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.ENUM
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.ID
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.LARGE_TEXT
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.LOOKUP
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.MULTI_CURRENCY_FIELD
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.MULTI_ENUM
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.MULTI_LOOKUP
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.NUMBER
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.STRING
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.STRING_SYSTEM_ENUM
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.SYSTEM_ENUM
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum.URL_FIELD
import com.cyvalix.mobile.cyvalixCore.Constants.OperatorsSpecialCase
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.ModuleFilter
import com.cyvalix.mobile.cyvalixCore.model.Operator
import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutFilterPickerBinding
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.activities.LookUpActivity
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.adapters.MultiSpinnerAdapter
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.adapters.MultiSpinnerData
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import com.cyvalix.mobile.cyvalix_ui.R as ui_R
import com.cyvalix.mobile.fc_dsm_android.R as dsm_R

/**
 * Also acts as the click listener for the date and time text views, so onClick must tell those
 * views apart by identity.
 */
class FilterPickerActivity : BaseActivity(), View.OnClickListener {

    lateinit var viewBinding: LayoutFilterPickerBinding
    private lateinit var toolbar: Toolbar
    private lateinit var title: TextView
    private lateinit var fieldSubject: TextView
    private lateinit var operator: TextView
    private lateinit var valueHeader: TextView
    /**
     * The single value box, shared by the text types and the single-value numeric operators;
     * editValuesView sets its inputType for each data type.
     */
    private lateinit var valContent: EditText
    private lateinit var boolContent: RadioGroup
    private lateinit var boolTrue: RadioButton
    private lateinit var boolFalse: RadioButton
    /**
     * Holds fromValue and toValue, and is shown only for between and not-between operators on
     * numeric types.
     */
    private lateinit var betweenContent: LinearLayout
    private lateinit var fromValue: EditText
    private lateinit var toValue: EditText
    private lateinit var spinner: Spinner
    private lateinit var selectedSpinnerTxt: TextView
    private lateinit var lookupContent: TextView
    private lateinit var dateContent: LinearLayout
    private lateinit var fromToDateContent:LinearLayout
    /**
     * The date-only views keep their picked moment as epoch millis in their tag, next to the
     * formatted date shown as text.
     */
    private lateinit var fromDateVal: TextView
    private lateinit var toDateVal: TextView
    private lateinit var singleDateVal: TextView
    private lateinit var dateTimeContent: LinearLayout
    private lateinit var fromToDateTimeContent:LinearLayout
    /**
     * In the date-time views, each date view's tag holds the picked day, and each time view's tag
     * holds a moment whose time of day is used when it is merged with the paired date.
     */
    private lateinit var fromDateTVal: TextView
    private lateinit var fromTimeTVal: TextView
    private lateinit var toDateTVal: TextView
    private lateinit var toTimeTVal: TextView
    private lateinit var singleDateTimeContent:LinearLayout
    private lateinit var singleDateTVal: TextView
    private lateinit var singleTimeTVal: TextView

    private lateinit var okButton: Button

    /**
     * Stays null until setDefaultOperator finds a default or the operator picker returns one;
     * checkValidFilter refuses to apply a filter without it.
     */
    private var selectedOperator: Operator? = null
    private lateinit var filterField:MetaFields
    /**
     * The operator lists keyed by data type, taken from the intent; onCreate uses only the entry
     * for this field's data type.
     */
    lateinit var operatorsMap:HashMap<DataTypeEnum, MutableList<Operator>>

    /**
     * The operators offered for this field. onCreate sets it to the map's list object itself, so
     * the operators it appends also appear in that map entry.
     */
    var operatorsList:List<Operator> = mutableListOf()

    /**
     * Read from the "moduleName" extra and used only in the analytics screen call.
     */
    private var modulename:String = ""
    /**
     * The label that LookUpActivity returns. It is shown in lookupContent and sent back on the
     * next lookup launch.
     */
    private var selectedLookUpText: String= ""
    /**
     * Only sent to LookUpActivity under the "selectedSiteId" key; nothing here changes it.
     */
    private var selectedId:Long = -1
    /**
     * The items picked in LookUpActivity. They are sent back on the next launch under the same key
     * they returned under.
     */
    private var selectedIdList: ArrayList<PickList> = arrayListOf()
    private var params:String = ""

    /**
     * Parallel lists of the raw values and their labels, handed to ModuleFilter. Boolean clicks
     * and lookup results fill them directly; for the other data types checkValidFilter fills them
     * when OK is pressed.
     */
    private val selectedValues:MutableList<String> = mutableListOf()
    private val selectedDisplayValues:MutableList<String> = mutableListOf()

    /**
     * The enum items chosen in the multi-select spinner. They are matched by their content label,
     * not by object identity.
     */
    var selectedSpinnerList:MutableList<MultiSpinnerData> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_filter_picker)
        viewBinding = DataBindingUtil.setContentView(this,R.layout.layout_filter_picker)

        // Copies the bound views into the lateinit fields that the rest of the class uses, and
        // registers this activity as the click listener for every date and time view.
        viewBinding.apply {
            toolbar = sortFilterToolbar
            title = sortFilterTitle

            fieldSubject = fieldName
            operator = operatorName
            valueHeader = this.valueTitle
            valContent = valueContent
            boolContent = booleanValue
            boolTrue = bTrue
            boolFalse = bFalse
            betweenContent = this.betweenValue
            fromValue = this.fromValueContent
            toValue = this.toValueContent
            spinner = this.enumVal
            selectedSpinnerTxt = multiSpinnerTxt

            lookupContent = this.lookupVal
            
            dateContent = this.dateValue
            fromToDateContent = this.fromToDateValue

            fromDateVal = this.fromValueDate
            this.fromValueDate.setOnClickListener(this@FilterPickerActivity)

            toDateVal = this.toValueDate
            toValueDate.setOnClickListener(this@FilterPickerActivity)

            singleDateVal = singleDateValue
            this.singleDateValue.setOnClickListener(this@FilterPickerActivity)

            dateTimeContent = dateTimeValue
            fromToDateTimeContent = fromToDateTimeValue
            fromDateTVal = fromDate
            fromDateTVal.setOnClickListener(this@FilterPickerActivity)
            fromTimeTVal = fromTime
            fromTimeTVal.setOnClickListener(this@FilterPickerActivity)
            toDateTVal = toDate
            toDateTVal.setOnClickListener(this@FilterPickerActivity)
            toTimeTVal = toTime
            toTimeTVal.setOnClickListener(this@FilterPickerActivity)

            singleDateTimeContent = singleDateTime
            singleDateTVal = this.singleDate
            singleDateTVal.setOnClickListener(this@FilterPickerActivity)
            singleTimeTVal = singleTime
            singleTimeTVal.setOnClickListener(this@FilterPickerActivity)

            okButton = dialogOkFilterPicker
        }

        toolbar.navigationIcon = resources.getDrawable(dsm_R.drawable.ic_back_arrow_white)
        toolbar.let { setSupportActionBar(it) }

        // The toolbar's back arrow behaves like the system back button, so no result is set.
        toolbar.setNavigationOnClickListener {
            this@FilterPickerActivity.onBackPressed()
        }

        intent?.let {
            // The field extra is required: the !! throws if the launcher did not pass it under
            // ARG_FIELD.
            filterField = it.getParcelableExtra<MetaFields>(ARG_FIELD)!!
            operatorsMap = it.getSerializableExtra(ARG_OPERATORS_MAP) as HashMap<DataTypeEnum, MutableList<Operator>>
            // The entry whose key matches the field's data type becomes operatorsList, and the
            // field's own operators that are not already in it are appended. For example, a list
            // [A, B] and field operators [B, C] give [A, B, C]. If no entry matches, the list
            // stays empty and no default operator is set.
            for (i in operatorsMap) {
                if (i.key == filterField.getDataType()) {
                    operatorsList = i.value
                    filterField.operators?.let {
                        if(!operatorsList.containsAll(filterField.operators!!))
                            (operatorsList as MutableCollection<Operator>).addAll(filterField.operators!!.filter { it !in operatorsList })
                    }
                }
            }
            // Runs only after operatorsList holds both the table operators and the field
            // operators, so a default from either source can be found.
            setDefaultOperator()
        }

        fieldSubject.text = filterField.getDisplayName()

        // Tapping the operator label opens the operator picker with a copy of the offered list;
        // its answer returns under request code 13.
        operator.setOnClickListener {
            val opIntent = Intent(this@FilterPickerActivity, OperatorPickerActivity::class.java)
            opIntent.putParcelableArrayListExtra("operatorsMap", ArrayList(operatorsList))

            startActivityForResult(opIntent, 13)
        }

        // checkValidFilter sets filterField.appliedFilter as a side effect, so the field placed in
        // the result already carries the filter. On failure the activity stays open after the
        // toast.
        okButton.setOnClickListener {
            if (checkValidFilter()) {
                val returnIntent = Intent()
                returnIntent.putExtra("appliedFilter", filterField)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
        // The same key as ARG_MODULE_NAME. If it is absent, modulename keeps its initial value.
        if(intent!=null && intent.extras!=null && intent!!.extras!!.containsKey("moduleName") && intent!!.extras?.getString("moduleName","")!=null){
            modulename = intent!!.extras?.getString("moduleName","")!!
        }

        // Runs after filterField is assigned, because the screen name is built from its display
        // name.
        updateAnalyticsTracker()
    }

    /**
     * Picks the first operator flagged as the default and lays out its inputs. If none is flagged,
     * selectedOperator stays null and the layout keeps its initial visibility until the user picks
     * an operator.
     */
    private fun setDefaultOperator() {
        for (i in operatorsList)
            if (i.defaultSelection == true) {
                selectedOperator = i
                showHideValues(selectedOperator!!)
                break
            }
    }

    /**
     * Returns true after storing a ModuleFilter on the field when the visible inputs hold
     * acceptable values for the current data type and operator; otherwise it shows a toast and
     * returns false. Whether a value is needed is read from the visibility that showHideValues
     * set. Data types with no branch return false with no message.
     */
    private fun checkValidFilter():Boolean {
        if (selectedOperator != null) {
            when(filterField.getDataType()) {
                STRING, BIG_STRING, LARGE_TEXT, URL_FIELD-> {
                    // A hidden box means the operator needs no value, and the filter is then
                    // applied with an empty value list.
                    if(!TextUtils.isEmpty(valContent.text) || valContent.visibility == View.GONE) {
                        selectedValues.clear()
                        if (valContent.visibility == View.VISIBLE)
                            selectedValues.add(valContent.text.toString())
                        // The typed text is its own label, so one list serves as both the values
                        // and the display values.
                        filterField.appliedFilter = ModuleFilter(filterField.getName(),
                            selectedOperator!!.operatorId,
                            selectedOperator!!.displayName,
                            selectedValues,
                            selectedValues
                        )
                    }
                    else {
                        Toast.makeText(this, getString(R.string.enter_value), Toast.LENGTH_SHORT).show()
                        return false
                    }
                    return true
                }
                BOOLEAN -> {
                    // selectedValues comes from the radio click listeners in editValuesView. When
                    // the radio group is hidden, showHideValues has already emptied the list.
                    if (selectedValues.size > 0 || boolContent.visibility == View.GONE) {
                        filterField.appliedFilter = ModuleFilter(filterField.getName(), selectedOperator!!.operatorId, selectedOperator!!.displayName, selectedValues, selectedDisplayValues)
                    }
                    else {
                        Toast.makeText(this, getString(ui_R.string.select_one_option), Toast.LENGTH_SHORT).show()
                        return false
                    }
                    return true
                }
                NUMBER, ID, DECIMAL, CURRENCY_FIELD, MULTI_CURRENCY_FIELD -> {
                    // There are three cases: no numeric input shown, a single value, or a from/to
                    // range. The list is cleared first so values from an earlier attempt do not
                    // pile up.
                    selectedValues.clear()
                    if( (valContent.visibility == View.GONE && betweenContent.visibility == View.GONE)) {
                        filterField.appliedFilter = ModuleFilter(filterField.getName(), selectedOperator!!.operatorId, selectedOperator!!.displayName, selectedValues, selectedValues)
                        return true
                    }
                    else if(!TextUtils.isEmpty(valContent.text) && valContent.visibility == View.VISIBLE) {
                        selectedValues.add(valContent.text.toString())
                        filterField.appliedFilter = ModuleFilter(filterField.getName(), selectedOperator!!.operatorId, selectedOperator!!.displayName, selectedValues, selectedValues)
                        return true
                    }
                    else {
                        // Also reached when the single box is shown but empty, and then empty
                        // range boxes give the toast. The range is checked numerically: from "5"
                        // and to "3" compare as 5.0 > 3.0 and are rejected, while equal bounds
                        // pass.
                        if(TextUtils.isEmpty(fromValue.text) || TextUtils.isEmpty(toValue.text) || fromValue.text.toString().toDouble() > toValue.text.toString().toDouble()) {
                            Toast.makeText(this, getString(R.string.enter_proper_value), Toast.LENGTH_SHORT).show()
                            return false
                        }
                        else {
                            selectedValues.add(fromValue.text.toString())
                            selectedValues.add(toValue.text.toString())
                            filterField.appliedFilter = ModuleFilter(filterField.getName(), selectedOperator!!.operatorId, selectedOperator!!.displayName, selectedValues, selectedValues)
                            return true
                        }
                    }
                }
                DATE-> {
                    // Both lists are cleared so that picks from an earlier attempt are not sent
                    // again.
                    selectedValues.clear()
                    selectedDisplayValues.clear()
                    // 20 takes a from/to range, 18 and 19 a single date; other operators need no value
                    when(selectedOperator?.operatorId) {
                        20 -> {
                            // The tags hold the epoch millis set by the date picker, and the text
                            // and tag are always set together. Values run from the start of the
                            // from day to the end of the to day; display values carry the dates.
                            if(TextUtils.isEmpty(fromDateVal.text) || TextUtils.isEmpty(toDateVal.text) || (DateFilterUtil.getDateWithStartTime(fromDateVal.tag as Long) > DateFilterUtil.getDateWithStartTime(toDateVal.tag as Long))){
                                Toast.makeText(this, getString(R.string.enter_proper_value), Toast.LENGTH_SHORT).show()
                                return false
                            }
                            else {
                                selectedValues.add(DateFilterUtil.getDateWithStartTime(fromDateVal.tag as Long).toString())
                                selectedValues.add(DateFilterUtil.getDateWithEndTime(toDateVal.tag as Long).toString())
                                selectedDisplayValues.add(fromDateVal.text.toString())
                                selectedDisplayValues.add(toDateVal.text.toString())
                            }
                        }
                        19, 18 -> {
                            if (TextUtils.isEmpty(singleDateVal.text)) {
                                Toast.makeText(this, getString(R.string.enter_value), Toast.LENGTH_SHORT).show()
                                return false
                            }
                            else {
                                // Sends the raw picker tag, which is the chosen day at the clock
                                // time the date was picked, without normalising it to the start or
                                // end of the day.
                                selectedValues.add(singleDateVal.tag.toString())
                                selectedDisplayValues.add(singleDateVal.text.toString())
                            }
                        }
                    }
                    // Operators other than 18, 19 and 20 reach this line with both lists empty.
                    filterField.appliedFilter = ModuleFilter(filterField.getName(), selectedOperator!!.operatorId, selectedOperator!!.displayName, selectedValues, selectedDisplayValues)
                    return true
                }
                DATE_TIME-> {
                    selectedValues.clear()
                    selectedDisplayValues.clear()
                    when(selectedOperator?.operatorId) {
                        20 -> {
                            // Date order is checked on the raw date tags alone. The times are then
                            // checked only for being present.
                            if(TextUtils.isEmpty(fromDateTVal.text) || TextUtils.isEmpty(toDateTVal.text) || ((fromDateTVal.tag as Long) > (toDateTVal.tag as Long))){
                                Toast.makeText(this, getString(R.string.enter_proper_value), Toast.LENGTH_SHORT).show()
                                return false
                            }
                            else if (TextUtils.isEmpty(fromTimeTVal.text) || TextUtils.isEmpty(toTimeTVal.text)) {
                                Toast.makeText(this, getString(R.string.enter_proper_value), Toast.LENGTH_SHORT).show()
                                return false
                            }
                            else {
                                // Each bound is its date tag's day at its time tag's time of day.
                                selectedValues.add(DateFilterUtil.mergeDateAndTime(fromDateTVal.tag as Long, fromTimeTVal.tag as Long).toString())
                                selectedValues.add(DateFilterUtil.mergeDateAndTime(toDateTVal.tag as Long, toTimeTVal.tag as Long).toString())
                                selectedDisplayValues.add("${fromDateTVal.text} ${fromTimeTVal.text}")
                                selectedDisplayValues.add("${toDateTVal.text} ${toTimeTVal.text}")
                            }
                        }
                        19, 18 -> {
                            if (TextUtils.isEmpty(singleDateTVal.text) || TextUtils.isEmpty(singleTimeTVal.text)) {
                                Toast.makeText(this, getString(R.string.enter_value), Toast.LENGTH_SHORT).show()
                                return false
                            }
                            else {
                                // The single value is the date tag's day merged with the time
                                // tag's time, and its label joins the two texts with a space.
                                selectedValues.add(DateFilterUtil.mergeDateAndTime(singleDateTVal.tag as Long, singleTimeTVal.tag as Long).toString())
                                selectedDisplayValues.add("${singleDateTVal.text} ${singleTimeTVal.text}")
                            }
                        }
                    }
                    filterField.appliedFilter = ModuleFilter(filterField.getName(), selectedOperator!!.operatorId, selectedOperator!!.displayName, selectedValues, selectedDisplayValues)
                    return true
                }
                // A hidden spinner means the operator needs no value. Otherwise the values and labels
                // of every chosen item are appended.
                SYSTEM_ENUM, STRING_SYSTEM_ENUM, ENUM, MULTI_ENUM ->{
                    if (spinner.visibility == View.GONE)
                        filterField.appliedFilter = ModuleFilter(filterField.getName(), selectedOperator!!.operatorId, selectedOperator!!.displayName, selectedValues, selectedDisplayValues)
                    else {
                        if(selectedSpinnerList.size > 0) {
                            for (item in selectedSpinnerList) {
                                selectedValues.add(item.value)
                                selectedDisplayValues.add(item.content)
                            }
                            filterField.appliedFilter = ModuleFilter(filterField.getName(), selectedOperator!!.operatorId, selectedOperator!!.displayName, selectedValues, selectedDisplayValues)
                        }
                        else {
                            Toast.makeText(this, getString(ui_R.string.select_one_option), Toast.LENGTH_SHORT).show()
                            return false
                        }
                    }
                    return true
                }
                LOOKUP, MULTI_LOOKUP ->{
                    // A hidden lookup view means no value is needed, so the lists are cleared.
                    // Otherwise they hold what LookUpActivity returned, and an empty result is
                    // refused.
                    if (lookupContent.visibility != View.VISIBLE) {
                        selectedValues.clear()
                        selectedDisplayValues.clear()
                        filterField.appliedFilter = ModuleFilter(filterField.getName(), selectedOperator!!.operatorId, selectedOperator!!.displayName, selectedValues, selectedDisplayValues)
                        return true
                    }
                    else {
                        if(selectedValues.size > 0) {
                            filterField.appliedFilter = ModuleFilter(filterField.getName(), selectedOperator!!.operatorId, selectedOperator!!.displayName, selectedValues, selectedDisplayValues)
                            return true
                        }
                        else {
                            Toast.makeText(this, getString(ui_R.string.select_one_option), Toast.LENGTH_SHORT).show()
                            return false
                        }
                    }
                }
                else -> return false
            }
        }
        else {
            // Reached when no default operator existed and the user has not picked one yet.
            Toast.makeText(this, getString(R.string.select_the_operator), Toast.LENGTH_SHORT).show()
            return false
        }
    }

    /**
     * Request code 13 carries a new operator from the operator picker; request code 16 carries
     * lookup picks from LookUpActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                // Re-lays out the inputs for the new operator. Text already typed into the views
                // stays there.
                selectedOperator = data?.getParcelableExtra("selected-operator")
                showHideValues(selectedOperator!!)
            }
        }
        else if (requestCode == 16) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if(data.hasExtra("selectedIdList")) {
                        // Replaces the earlier picks wholesale. Each PickList value is stored as a
                        // string, and each label must be non-null or the !! throws.
                        selectedIdList = data.getSerializableExtra("selectedIdList") as ArrayList<PickList>
                        selectedValues.clear()
                        selectedDisplayValues.clear()
                        for( item in selectedIdList) {
                            selectedValues.add(item.value.toString())
                            selectedDisplayValues.add(item.label!!)
                        }
                    }
                    if (data.hasExtra("selectedLookUp"))
                        selectedLookUpText = data.getStringExtra("selectedLookUp").toString()
                }

                if (selectedIdList != null) {
                    // The text colour is set from a fixed hex string, and the view then shows the
                    // returned label.
                    lookupContent.setTextColor(Color.parseColor("#191a45"))
                    lookupContent.text = selectedLookUpText
                }
            }
        }
    }

    /**
     * Shows the operator's name and the value header, then sets the visibility of the inputs for
     * this data type from the operator's valueNeeded and id. It finishes by calling
     * editValuesView. It is called again on every operator change, so any listeners it sets are
     * replaced each time.
     */
    private fun showHideValues(selectedOperator: Operator) {
        operator.text = selectedOperator.displayName

        Log.i(TAG, "setValuesField: $selectedOperator \n $filterField")
        if (selectedOperator.valueNeeded == true)
            valueHeader.visibility = View.VISIBLE
        else
            valueHeader.visibility = View.GONE
        when(filterField.getDataType()) {
            STRING, BIG_STRING, LARGE_TEXT, URL_FIELD -> {
                if (selectedOperator.valueNeeded == true)
                    valContent.visibility = View.VISIBLE
                else
                    valContent.visibility = View.GONE
            }
            BOOLEAN -> {
                if (selectedOperator.valueNeeded == true) {
                    boolContent.visibility = View.VISIBLE
                    // The radio labels come from the field options whose value is exactly "true"
                    // or "false". If several match, the last one wins; if none match, the label is
                    // empty.
                    var valueTrue = ""
                    filterField.options?.let {
                        for (option in it) {
                            if (option.value == "true")
                                valueTrue = option.label!!
                        }
                    }
                    var valueFalse = ""
                    filterField.options?.let {
                        for (option in it) {
                            if (option.value == "false")
                                valueFalse = option.label!!
                        }
                    }
                    boolTrue.text = valueTrue
                    boolFalse.text = valueFalse
                }
                else {
                    boolContent.visibility = View.GONE
                    // Clears the stored choice so that the BOOLEAN branch of checkValidFilter does
                    // not apply a stale value when no value is needed.
                    selectedValues.clear()
                }
            }
            NUMBER, ID, DECIMAL, CURRENCY_FIELD, MULTI_CURRENCY_FIELD ->{
                if (selectedOperator.valueNeeded == true) {
                    // Between and not-between both use the two-box range. A null operatorId is
                    // passed as -1.
                    if(OperatorsSpecialCase.isBetween(selectedOperator.operatorId ?: -1) || OperatorsSpecialCase.isNotBetween(selectedOperator.operatorId ?: -1)) {
                        betweenContent.visibility = View.VISIBLE
                        valContent.visibility = View.GONE
                    }
                    else {
                        valContent.visibility = View.VISIBLE
                        betweenContent.visibility = View.GONE
                    }
                }
                else {
                    valContent.visibility = View.GONE
                    betweenContent.visibility = View.GONE
                }
            }
            DATE -> {
                if (selectedOperator.valueNeeded == true) {
                    dateContent.visibility = View.VISIBLE
                    when(selectedOperator.operatorId) {
                        18, 19, 20 -> {
                            if (selectedOperator.operatorId == 20) {
                                fromToDateContent.visibility = View.VISIBLE
                                singleDateVal.visibility = View.GONE
                            }
                            else {
                                singleDateVal.visibility = View.VISIBLE
                                fromToDateContent.visibility = View.GONE
                            }
                        }
                        else -> {
                            // Other operators that need a value still show the date container, but
                            // with both inner inputs hidden.
                            singleDateVal.visibility = View.GONE
                            fromToDateContent.visibility = View.GONE
                        }
                    }
                }
                else {
                    dateContent.visibility = View.GONE
                    fromToDateContent.visibility = View.GONE
                    singleDateVal.visibility = View.GONE
                }
            }
            DATE_TIME -> {
                if (selectedOperator.valueNeeded == true) {
                    dateTimeContent.visibility = View.VISIBLE
                    when(selectedOperator.operatorId) {
                        18, 19, 20 -> {
                            if (selectedOperator.operatorId == 20) {
                                fromToDateTimeContent.visibility = View.VISIBLE
                                singleDateTimeContent.visibility = View.GONE
                            }
                            else {
                                fromToDateTimeContent.visibility = View.GONE
                                singleDateTimeContent.visibility = View.VISIBLE
                            }
                        }
                        else -> {
                            fromToDateTimeContent.visibility = View.GONE
                            singleDateTimeContent.visibility = View.GONE
                        }
                    }
                }
                else {
                    dateTimeContent.visibility = View.GONE
                    fromToDateTimeContent.visibility = View.GONE
                    singleDateTimeContent.visibility = View.GONE
                }
            }
            SYSTEM_ENUM, STRING_SYSTEM_ENUM, ENUM, MULTI_ENUM ->{
                if (selectedOperator.valueNeeded == true) {
                    spinner.visibility = View.VISIBLE
                    selectedSpinnerTxt.visibility = View.VISIBLE
                }
                else {
                    spinner.visibility = View.GONE
                    selectedSpinnerTxt.visibility = View.GONE
                }
                // The option list is rebuilt on every call. An option is marked selected when its
                // value appears in selectedValues; for example, selectedValues ["2"] marks only
                // the option whose value is "2".
                val optionList:MutableList<MultiSpinnerData> = mutableListOf()
                filterField.options?.let {
                    for (option in it) {
                        var selected = false
                        for (check in selectedValues) {
                            if (check == option.value)
                                selected = true
                        }
                        // A string enum's values are not numbers: the option's value is kept as
                        // it is. Each label must be a String, or this line throws.
                        optionList.add(MultiSpinnerData(option.value?.toLongOrNull() ?: -1, option.label as String, selected, option.value!!))
                    }
                }
                // The summary text and the spinner's visibility are set inside this call, after
                // the visibility choice above.
                setMutliSpinnerAdapter(optionList)

                // Tapping the summary text opens the spinner's dropdown.
                selectedSpinnerTxt.setOnClickListener {
                    spinner.performClick()
                }
            }
            LOOKUP, MULTI_LOOKUP ->{
                if (selectedOperator.valueNeeded == true)
                    lookupContent.visibility = View.VISIBLE
                else
                    lookupContent.visibility = View.GONE

                Log.i(TAG, "showHideValues: $filterField")

                lookupContent.setOnClickListener {

                    // This Intent only gathers extras. Its bundle of extras is then passed to
                    // LookUpActivity under the single key "bundle".
                    val bundle = Intent()

                    bundle.putExtra("moduleName", filterField.lookupModule?.name)
                    if (filterField.lookupModule?.filters != null)
                        bundle.putExtra("preFilters", "${filterField.lookupModule?.filters}")
                    bundle.putExtra("labelName", filterField.getDisplayName())
                    bundle.putExtra("selectedSiteId", selectedId)
                    bundle.putExtra("selectedLookUp", selectedLookUpText)
                    bundle.putExtra("multiSelect", false)
                    bundle.putExtra("params", params)
                    bundle.putExtra("singleSelectionAllowed", false)
                    // The current picks go with the launch under the same key that the result
                    // later uses.
                    bundle.putExtra("selectedIdList", selectedIdList as Serializable)

                    if (filterField.isSpecialType != null)
                        bundle.putExtra("IsSpecialType", filterField.isSpecialType as Serializable)

                    val intent = Intent(this, LookUpActivity::class.java)
                    intent.putExtra("bundle", bundle.extras)
                    startActivityForResult(intent, 16)
                }
            }
            else -> {}
        }
        // Input types and boolean listeners are set again after every layout change.
        editValuesView()
    }

    /**
     * Builds the multi-select adapter. Each item click adds the item to selectedSpinnerList or
     * removes it, matching by content label, and then refreshes the summary text. With picks
     * "Open", "Closed" and "Hold", the summary reads "Open + 2"; with no picks, it is blank and
     * shows a hint naming the field.
     */
    private fun setMutliSpinnerAdapter(optionList: MutableList<MultiSpinnerData>) {
        val adapter = getMultiSpinnerAdapter(optionList)
        // The adapter receives the current picks when it is built and again after each click.
        adapter.setSelectedIdList(selectedSpinnerList);
        adapter.setOnItemClick {
            if (it.isSelected && !selectListContains(it)){
                Log.i(TAG, "setSpinnerAdapter: added $it ${selectedSpinnerList.contains(it)}")
                selectedSpinnerList.add(it)
            }
            else if(!it.isSelected && selectListContains(it)){
                Log.i(TAG, "setSpinnerAdapter: removed $it ${selectedSpinnerList.contains(it)}")
                // Removes the first entry whose label matches, because the clicked item may be a
                // different object from the one stored.
                for ((index, value) in selectedSpinnerList.withIndex()) {
                    if (value.content == it.content) {
                        selectedSpinnerList.removeAt(index)
                        break
                    }
                }
            }
            Log.i(TAG, "setSpinnerAdapter: ${selectedSpinnerList.size} $selectedSpinnerList")
            if (selectedSpinnerList.size > 1)
                selectedSpinnerTxt.text = "${selectedSpinnerList[0].content} + ${selectedSpinnerList.size-1}"
            else if (selectedSpinnerList.size == 1)
                selectedSpinnerTxt.text = selectedSpinnerList[0].content
            else {
                selectedSpinnerTxt.text = ""
                selectedSpinnerTxt.hint = "Select values for ${filterField.displayName}"
            }
            adapter.setSelectedIdList(selectedSpinnerList);
        }
        // The summary is also filled when the adapter is built, so picks made before an operator
        // change still show.
        if (selectedSpinnerList.size > 1)
            selectedSpinnerTxt.text = "${selectedSpinnerList[0].content} + ${selectedSpinnerList.size-1}"
        else if (selectedSpinnerList.size == 1)
            selectedSpinnerTxt.text = selectedSpinnerList[0].content
        else {
            selectedSpinnerTxt.text = ""
            selectedSpinnerTxt.hint = "Select values for ${filterField.displayName}"
        }
        spinner.adapter = adapter as SpinnerAdapter
        // The spinner takes the visibility that showHideValues has just given the summary text.
        spinner.visibility = selectedSpinnerTxt.visibility
    }

    /**
     * Matches by label only, so two options with the same label count as one pick.
     */
    private fun selectListContains(pick: MultiSpinnerData): Boolean {
        return selectedSpinnerList.find { it.content == pick.content} != null
    }

    /**
     * Creates the adapter using the UI module's dropdown row layout and the text view id inside
     * that row.
     */
    fun getMultiSpinnerAdapter(options: MutableList<MultiSpinnerData>): MultiSpinnerAdapter {
        return MultiSpinnerAdapter(
            this,
            ui_R.layout.multi_spinner_drop_down_list_item,
            ui_R.id.pickList_name,
            options
        )
    }

    /**
     * A single-choice spinner, where options and ids are parallel by index. Each selection
     * replaces both lists with the id and label at that position.
     */
    private fun setSpinnerAdapter(options: List<String>, ids: List<String>) {
        val spinnerAdapter = ArrayAdapter(this, ui_R.layout.spinner_text, options)
        spinnerAdapter.setDropDownViewResource(ui_R.layout.spinner_drop_down_list_item)
        spinnerAdapter.setNotifyOnChange(true)
        spinner.adapter = spinnerAdapter as SpinnerAdapter
        spinner.visibility = View.VISIBLE

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                spinner.isSelected = false
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                spinner.setSelection(pos, false)
                spinner.isSelected = true
                selectedValues.clear()
                selectedDisplayValues.clear()
                selectedValues.add(ids[pos])
                selectedDisplayValues.add(options[pos])
            }
        }
    }

    /**
     * Sets keyboard types for the text and numeric inputs. For booleans, it attaches radio
     * listeners that store "true" or "false" together with the matching option label.
     */
    private fun editValuesView() {
        when (filterField.getDataType()) {
            STRING, URL_FIELD-> {
                valContent.inputType = InputType.TYPE_CLASS_TEXT
            }
            BIG_STRING, LARGE_TEXT -> {
                valContent.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }
            BOOLEAN -> {
                boolTrue.setOnClickListener {
                    // A radio button's check state changes before its click listener runs, so
                    // isChecked already reflects this tap.
                    if (boolTrue.isChecked) {
                        selectedValues.clear()
                        selectedValues.add("true")
                        selectedDisplayValues.clear()
                        var valueTrue = ""
                        filterField.options?.let {
                            for (option in it) {
                                if (option.value == "true")
                                    valueTrue = option.label!!
                            }
                        }
                        selectedDisplayValues.add(valueTrue)
                    }
                }
                boolFalse.setOnClickListener {
                    if (boolFalse.isChecked) {
                        selectedValues.clear()
                        selectedValues.add("false")
                        selectedDisplayValues.clear()
                        var valueFalse = ""
                        filterField.options?.let {
                            for (option in it) {
                                if (option.value == "false")
                                    valueFalse = option.label!!
                            }
                        }
                        selectedDisplayValues.add(valueFalse)
                    }
                }
            }
            NUMBER, ID -> {
                valContent.inputType = InputType.TYPE_CLASS_NUMBER
                fromValue.inputType = InputType.TYPE_CLASS_NUMBER
                toValue.inputType = InputType.TYPE_CLASS_NUMBER
            }
            DECIMAL -> {
                valContent.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                fromValue.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                toValue.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            CURRENCY_FIELD, MULTI_CURRENCY_FIELD ->{

            }
            else -> {}
        }
    }

    /**
     * Holds the intent extra keys and the shared date and time formats. The date format is
     * four-digit year, month and day; the time format is 24-hour hours, minutes and seconds.
     */
    companion object {
        private const val TAG = "FilterPickerActivity"
        const val ARG_FIELD = "field"
        const val ARG_OPERATORS_MAP = "operatorsMap"
        const val ARG_MODULE_NAME = "moduleName"
        var dateformat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm:ss")
    }

    /**
     * Date views open a date picker and time views open a time picker. Both start at the current
     * moment and write the formatted text and the millis tag onto the tapped view.
     */
    override fun onClick(p0: View?) {
        when(p0) {
            fromDateVal, toDateVal, singleDateVal, toDateTVal, fromDateTVal, singleDateTVal -> {
                val calendar = Calendar.getInstance()

                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_MONTH)

                val datePickerDialog = DatePickerDialog(this,
                    { view, mYear, mMonth, mDay ->

                        val sCalendar = Calendar.getInstance()
                        // Only year, month and day are set, so the tag keeps the current clock
                        // time on the chosen day.
                        sCalendar.set(Calendar.YEAR, mYear)
                        sCalendar.set(Calendar.MONTH, mMonth)
                        sCalendar.set(Calendar.DAY_OF_MONTH, mDay)

                        val dateStr = dateformat.format(sCalendar.time)

                        (p0 as TextView).text = dateStr
                        p0.tag = sCalendar.timeInMillis

                        // For the date views of the date-time inputs, this resets the paired time
                        // view to the start of the chosen day. For date-only views it matches
                        // nothing and does nothing.
                        setTimeforDate(p0)

                    }, year, month, day)
                datePickerDialog.show()
            }
            fromTimeTVal, toTimeTVal, singleTimeTVal -> {
                val calendar = Calendar.getInstance()
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                val minute = calendar.get(Calendar.MINUTE)

                // The picker uses 24-hour mode. The tag is today at the chosen hour and minute
                // with the current seconds, so picking 14:30 when the clock is at second 7 shows
                // "14:30:07".
                val timePicker = TimePickerDialog(this, { view, timeHour, timeMin ->
                    val sCalendar =  Calendar.getInstance()
                    sCalendar.set(Calendar.HOUR_OF_DAY, timeHour)
                    sCalendar.set(Calendar.MINUTE, timeMin)
                            (p0 as TextView).text = timeFormat.format(sCalendar.time)
                            p0.tag = sCalendar.timeInMillis
                }, hour, minute, true)

                timePicker.show()
            }
        }
    }

    /**
     * Keeps only the letters of the display name, so "Due Date" gives "Filter.FilterType.DueDate".
     * A null display name gives the text "null" in its place.
     */
    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("Filter.FilterType.${filterField.displayName?.filter { it.isLetter() }.toString()}",modulename)
    }

    /**
     * Reads the date view's millis tag, or 0 if the tag is not a Long, and resets the time view
     * paired with that date view.
     */
    private fun setTimeforDate(view: View?) {
        val dateInMs = if (view?.tag is Long) view.tag else 0
        when (view) {
            fromDateTVal -> {
                updateTime(fromTimeTVal, dateInMs as Long)
            }
            toDateTVal -> {
                updateTime(toTimeTVal, dateInMs as Long)
            }
            singleDateTVal -> {
                updateTime(singleTimeTVal, dateInMs as Long)
            }
        }
    }

    /**
     * The time view shows the start of the given day formatted as time, and its tag holds that
     * same value.
     */
    private fun updateTime(view: View, timeInMs: Long) {
        val dateTime = DateFilterUtil.getDateWithStartTime(timeInMs)
        (view as TextView).text = timeFormat.format(dateTime)
        view.tag = dateTime
    }
}
