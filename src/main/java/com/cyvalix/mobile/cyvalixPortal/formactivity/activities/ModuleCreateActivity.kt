package com.cyvalix.mobile.cyvalixPortal.formactivity.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.IntentCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.Constants.TriggerType
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.permission.PermissionBaseActivity
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Form
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.formViewsKotlin.formView.OnLoadListener
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.interfaces.IntentListener
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.BaseFormViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.SectionBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import org.json.JSONObject

/**
 * The create form of a module ("moduleName"; "formId", else the module's first form; starting
 * values from "hardCodedSummary" and "additionalInfo"), or in edit mode the record "recordId" with its stored values.
 * SectionBuilder builds the form's sections (a screen with its own fields sets formViewModel's app
 * builder first) and runs its rules; the site, facility and store room rules the widgets raise go
 * back to it. Submit sends SectionBuilder's form data (with the "mustHaveData" preset filling what
 * was left empty) and returns RESULT_OK once the server has stored it.
 */
@AndroidEntryPoint(PermissionBaseActivity::class)
open class ModuleCreateActivity : Hilt_ModuleCreateActivity(), OnLoadListener, IntentListener {

    @Inject
    lateinit var sectionBuilder: SectionBuilder

    private var moduleName = ""
    private var form: Form? = null
    /**
     * Values the form starts with ("hardCodedSummary": text, or {"id"} for a lookup), and the parent
     * lookups that the record must carry ("mustHaveData", "additionalInfo") where it gives none.
     */
    private val defaults by lazy {
        val values = intent.getStringExtra("hardCodedSummary")?.takeIf { it.isNotBlank() }?.let { JSONObject(it) } ?: JSONObject()
        listOf("mustHaveData", "additionalInfo").mapNotNull { intent.getStringExtra(it)?.takeIf { it.isNotBlank() } }.forEach { text ->
            JSONObject(text).let { extra -> extra.keys().forEach { if (!values.has(it)) values.put(it, extra.get(it)) } }
        }
        values
    }
    private lateinit var observer: LifeCycleResultObserver
    private lateinit var fieldsLayout: LinearLayout
    private lateinit var progress: ProgressBar
    protected val formViewModel: BaseFormViewModel by lazy { ViewModelProvider(this)[BaseFormViewModel::class.java] }
    private val isEdit get() = formViewModel.getExecutionType() == Constants.FormExecutionType.EDIT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observer = LifeCycleResultObserver(activityResultRegistry)
        lifecycle.addObserver(observer)
        observer.setParentListener(this)
        setContentView(R.layout.activity_module_create)
        val toolbar = requireViewById<Toolbar>(R.id.create_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // A page widget names the module in its "NAVIGATOR" extra.
        moduleName = intent.getStringExtra("moduleName")
            ?: IntentCompat.getParcelableExtra(intent, "NAVIGATOR", Navigator::class.java)?.moduleName ?: ""
        fieldsLayout = requireViewById(R.id.create_fields)
        progress = requireViewById(R.id.create_pb)
        requireViewById<View>(R.id.create_submit).setOnClickListener { submit() }
        formViewModel.moduleName = moduleName
        formViewModel.recordId = intent.getLongExtra("recordId", -1)
        lifecycleScope.launch {
            formViewModel.localFormAction.collect { rule ->
                when (rule.triggerType) {
                    TriggerType.SetFacility -> sectionBuilder.executeTimeSlots(rule.triggerType, rule.extraField)
                    TriggerType.SetStoreRoom -> sectionBuilder.executeStoreRoomRule(rule.selectedLookupValue)
                    else -> sectionBuilder.executeSiteTrigger(rule.triggerType, rule.extraField)
                }
            }
        }
        setupFormType()
        val name = intent.getStringExtra("moduleNameTxt") ?: moduleName
        requireViewById<TextView>(R.id.create_title).text =
            getString(if (isEdit) R.string.edit_record else R.string.create_record, name)
    }

    /** Loads and builds the form; a screen with its own fields sets formViewModel's app builder first. */
    open fun setupFormType() {
        loadForm()
    }

    private fun loadForm() {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            var error: Error? = if (isEdit) loadRecord() else null
            var formId = intent.getLongExtra("formId", -1)
            if (error == null && formId <= 0) {
                when (val forms = FormList().getForms(moduleName)) {
                    is ResponseWrapper.Success -> formId = forms.body.firstOrNull()?.id ?: -1
                    is ResponseWrapper.Error -> error = forms.error
                    is ResponseWrapper.Loading -> {}
                }
            }
            val result = if (error == null && formId > 0) FormList().getForm(moduleName, formId) else null
            progress.visibility = View.GONE
            when (result) {
                is ResponseWrapper.Success -> build(result.body)
                is ResponseWrapper.Error -> error = result.error
                else -> {}
            }
            error?.let { Toast.makeText(this@ModuleCreateActivity, it.message, Toast.LENGTH_SHORT).show() }
        }
    }

    /** In edit mode the form starts from the stored record. */
    private suspend fun loadRecord(): Error? =
        when (val result = API.newApiSource().get(UrlBuilder.patchUrl(moduleName, formViewModel.getRecordId()))) {
            is ResponseWrapper.Success -> {
                formViewModel.editValue = JSONObject(result.body.string()).getJSONObject("data").getJSONObject(moduleName)
                null
            }
            is ResponseWrapper.Error -> result.error
            is ResponseWrapper.Loading -> null
        }

    /** Shows progress until the form's on-load rules have been applied (onLoaded). */
    private fun build(form: Form) {
        this.form = form
        if (!isEdit && defaults.length() > 0) formViewModel.editValue = defaults
        progress.visibility = View.VISIBLE
        sectionBuilder.getFormWidgets(form, form.id, observer, emptyList(), true, this)
            .forEach { fieldsLayout.addView(it.view) }
    }

    override fun onLoaded() {
        progress.visibility = View.GONE
    }

    private fun submit() {
        val form = form ?: return
        val data = sectionBuilder.getFormData()
        // An empty object: a field is not valid and shows its error.
        if (data.length() == 0) return
        // What the opening screen says the record must carry ("mustHaveData", or "additionalInfo").
        listOf("mustHaveData", "additionalInfo").forEach { name ->
            val extra = intent.getStringExtra(name)?.takeIf { it.isNotBlank() }?.let { JSONObject(it) } ?: return@forEach
            // mustHaveData is a preset: it fills only what the user left empty.
            extra.keys().forEach { if (name != "mustHaveData" || data.isNull(it)) data.put(it, extra.get(it)) }
        }
        save(JSONObject().put("moduleName", moduleName).put("formId", form.id).put("data", data))
    }

    /** Saves the filled form ({moduleName, formId, data}): creates the record, or patches it when editing. */
    protected open fun save(body: JSONObject) {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            val result = if (isEdit) {
                FormList().patchStateTransition(body.put("id", formViewModel.getRecordId()))
            } else {
                FormList().postRecord(body)
            }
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

    /** A field's error (the form's observer reports it here). */
    override fun invokeOnErrorOccur(message: String) = showAlertDialog(message)

    /** A field's permission (the photo field's camera); the answer goes back through the observer. */
    override fun checkPermission(requestCode: Int, permission: String): Boolean = checkAndRequestPermission(permission)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (handlePermissionResult(requestCode, permissions, grantResults)) observer.setPermissionResult(true)
    }
}
