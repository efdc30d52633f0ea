package com.cyvalix.mobile.cyvalixPortal.formactivity.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.core.content.IntentCompat
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.Constants.FORM_DISPLAYTYPE
import com.cyvalix.mobile.cyvalixCore.Constants.FormRuleEvents
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Form
import com.cyvalix.mobile.cyvalixCore.model.FormAction
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.activities.LookUpActivity
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.BaseFormViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.lookupFilters
import com.cyvalix.mobile.cyvalix_ui.newform.domain.DecimalWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.google.gson.Gson
import kotlinx.coroutines.launch
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import org.json.JSONObject

/**
 * The create form of a module ("moduleName"; "formId", else the module's first form; starting
 * values from "hardCodedSummary"): the screen's own field widgets (formViewModel's app builder)
 * first, then typed fields through the form widgets, lookups picked in LookUpActivity (a store
 * room one is handed to the widgets as the setStoreRoom rule). Submit posts the record with
 * "mustHaveData" merged in and returns RESULT_OK once the server has stored it.
 */
open class ModuleCreateActivity : BaseActivity() {

    private class LookupRow(val field: FormField, val valueTv: TextView) {
        var selectedId = -1L
    }

    private var moduleName = ""
    private var form: Form? = null
    private val widgets = mutableListOf<BaseFieldWidget>()
    private val lookups = mutableListOf<LookupRow>()
    private var pendingLookup: LookupRow? = null
    /** Values the form starts with ("hardCodedSummary": text, or {"id"} for a lookup). */
    private val defaults by lazy {
        intent.getStringExtra("hardCodedSummary")?.takeIf { it.isNotBlank() }?.let { JSONObject(it) } ?: JSONObject()
    }
    private lateinit var observer: LifeCycleResultObserver
    private lateinit var fieldsLayout: LinearLayout
    private lateinit var progress: ProgressBar
    protected val formViewModel: BaseFormViewModel by lazy { ViewModelProvider(this)[BaseFormViewModel::class.java] }

    private val lookupPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val row = pendingLookup ?: return@registerForActivityResult
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            row.selectedId = data.getLongExtra(LookUpActivity.ARG_SELECTED_ID, -1)
            row.valueTv.text = if (row.selectedId > 0) data.getStringExtra(LookUpActivity.ARG_SELECTED_LOOKUP) else ""
            row.valueTv.error = null
            onLookupSet(row)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observer = LifeCycleResultObserver(activityResultRegistry)
        lifecycle.addObserver(observer)
        setContentView(R.layout.activity_module_create)
        val toolbar = requireViewById<Toolbar>(R.id.create_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // A page widget names the module in its "NAVIGATOR" extra.
        moduleName = intent.getStringExtra("moduleName")
            ?: IntentCompat.getParcelableExtra(intent, "NAVIGATOR", Navigator::class.java)?.moduleName ?: ""
        requireViewById<TextView>(R.id.create_title).text =
            getString(R.string.create_record, intent.getStringExtra("moduleNameTxt") ?: moduleName)
        fieldsLayout = requireViewById(R.id.create_fields)
        progress = requireViewById(R.id.create_pb)
        requireViewById<View>(R.id.create_submit).setOnClickListener { submit() }
        formViewModel.moduleName = moduleName
        formViewModel.recordId = intent.getLongExtra("recordId", -1)
        setupFormType()
    }

    /** Loads and builds the form; a screen with its own fields sets formViewModel's app builder first. */
    open fun setupFormType() {
        loadForm()
    }

    private fun loadForm() {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            var formId = intent.getLongExtra("formId", -1)
            var error: Error? = null
            if (formId <= 0) {
                when (val forms = FormList().getForms(moduleName)) {
                    is ResponseWrapper.Success -> formId = forms.body.firstOrNull()?.id ?: -1
                    is ResponseWrapper.Error -> error = forms.error
                    is ResponseWrapper.Loading -> {}
                }
            }
            if (formId > 0) {
                when (val result = FormList().getForm(moduleName, formId)) {
                    is ResponseWrapper.Success -> build(result.body)
                    is ResponseWrapper.Error -> error = result.error
                    is ResponseWrapper.Loading -> {}
                }
            }
            progress.visibility = View.GONE
            error?.let { Toast.makeText(this@ModuleCreateActivity, it.message, Toast.LENGTH_SHORT).show() }
        }
    }

    private fun build(form: Form) {
        this.form = form
        form.sections.orEmpty().forEach { section ->
            section.fields.orEmpty().sortedBy { it.sequenceNumber }.forEach { field ->
                val dataType = field.field?.dataTypeEnum
                val own = formViewModel.appBuilder?.getWidget(this, field, observer, form.ruleFieldIds.orEmpty(), section)
                when {
                    own != null -> addWidget(own)
                    dataType == "LOOKUP" || field.displayTypeEnum == FORM_DISPLAYTYPE.LOOKUP_SIMPLE -> addLookup(field)
                    dataType in NUMBER_TYPES -> addTyped(field, false)
                    dataType in TEXT_TYPES -> addTyped(field, true)
                }
            }
        }
    }

    private fun addTyped(field: FormField, text: Boolean) {
        defaults.opt(field.name.orEmpty())?.takeIf { it !is JSONObject && it != JSONObject.NULL }?.let { field.value = it.toString() }
        val widget = DecimalWidget(this, FormFieldWidget(field, field.id), false, observer)
        addWidget(widget)
        if (text) widget.view.findViewById<EditText>(R.id.decimal_et)?.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
    }

    /** A store room picked for the record is the one the widgets read stock from (the setStoreRoom rule). */
    private fun onLookupSet(row: LookupRow) {
        if (row.selectedId > 0 && lookupModule(row.field) == "storeRoom") {
            val storeRoom = Gson().toJson(PickList(row.selectedId, row.valueTv.text.toString()))
            val rule = FormAction(Action(storeRoom, actionName = FormRuleEvents.SetStoreRoom.value))
            widgets.forEach { it.setFormRules(rule) }
        }
    }

    private fun addWidget(widget: BaseFieldWidget) {
        widget.initialize()
        widgets.add(widget)
        fieldsLayout.addView(widget.view)
    }

    private fun lookupModule(field: FormField) = field.lookupModuleName ?: field.field?.lookupModule?.name

    private fun addLookup(field: FormField) {
        val module = lookupModule(field) ?: return
        val rowView = LayoutInflater.from(this).inflate(R.layout.modlist_lookup_row, fieldsLayout, false)
        val label = field.displayName ?: field.name.orEmpty()
        rowView.requireViewById<TextView>(R.id.lookup_row_label).text = if (field.required == true) "$label *" else label
        val row = LookupRow(field, rowView.requireViewById(R.id.lookup_row_value))
        row.valueTv.setOnClickListener {
            pendingLookup = row
            lookupPicker.launch(
                Intent(this, LookUpActivity::class.java).putExtra("bundle", Bundle().apply {
                    putString(LookUpActivity.ARG_MODULE_NAME, module)
                    putString(LookUpActivity.ARG_LABEL_NAME, label)
                    putLong(LookUpActivity.ARG_SELECTED_ID, row.selectedId)
                })
            )
        }
        lookups.add(row)
        fieldsLayout.addView(rowView)
        val id = defaults.optJSONObject(field.name.orEmpty())?.optLong("id", -1) ?: -1
        if (id > 0) lifecycleScope.launch {
            row.selectedId = id
            val found = FormList().getSelectedLookup(module, lookupFilters(listOf(id), -1), "")
            row.valueTv.text = (found as? ResponseWrapper.Success)?.body?.firstOrNull()?.label ?: "$id"
            onLookupSet(row)
        }
    }

    private fun submit() {
        val form = form ?: return
        val data = (intent.getStringExtra("mustHaveData") ?: intent.getStringExtra("additionalInfo"))?.let { JSONObject(it) } ?: JSONObject()
        var valid = true
        // A required field left empty shows its error and hands back a fresh object instead of data.
        widgets.forEach { if (it.getData(data) !== data) valid = false }
        lookups.forEach { row ->
            if (row.selectedId > 0) {
                data.put(row.field.name, JSONObject().put("id", row.selectedId))
            } else if (row.field.required == true) {
                row.valueTv.error = getString(R.string.lookup_required, row.field.displayName ?: row.field.name)
                valid = false
            }
        }
        if (!valid) return
        val body = JSONObject().put("moduleName", moduleName).put("formId", form.id).put("data", data)
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            val result = FormList().postRecord(body)
            progress.visibility = View.GONE
            when (result) {
                is ResponseWrapper.Success -> {
                    Toast.makeText(this@ModuleCreateActivity, R.string.record_created, Toast.LENGTH_SHORT).show()
                    setResult(Activity.RESULT_OK, Intent().putExtra("moduleName", moduleName))
                    finish()
                }
                is ResponseWrapper.Error ->
                    Toast.makeText(this@ModuleCreateActivity, result.error.message, Toast.LENGTH_SHORT).show()
                is ResponseWrapper.Loading -> {}
            }
        }
    }

    override fun updateAnalyticsTracker() {}

    companion object {
        private val NUMBER_TYPES = setOf("NUMBER", "DECIMAL")
        private val TEXT_TYPES = setOf("STRING", "BIG_STRING", "LARGE_TEXT", "EMAIL", "URL_FIELD")
    }
}
