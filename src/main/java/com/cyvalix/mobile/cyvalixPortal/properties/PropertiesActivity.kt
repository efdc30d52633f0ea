/*
 * Fetches the record's summary with FormList, looks up the meta of its keys and inflates one
 * labelled EditText per field not hidden by a rule. Fields that are editable are also tracked in
 * rows together with their shown value. save compares each row with that value and builds a JSON
 * body of the changed fields over "additionalInfo". It then sends a PATCH and closes with
 * RESULT_OK on success. load must finish before save can do anything, because rows stays empty
 * until show runs.
 */
package com.cyvalix.mobile.cyvalixPortal.properties

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioutil.utilities.getLookUp
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * A record's properties ("moduleName", "recordId", "title"): each field the module's meta knows,
 * labelled, in the record's order. With "enableEdit" the text and number fields can be changed and
 * saved (with "additionalInfo" merged in); "hardCodedRules" hide fields or keep them read-only.
 * Returns RESULT_OK once a change is saved.
 */
class PropertiesActivity : BaseActivity() {

    /**
     * initial is the text first put in the field, and save compares against it.
     */
    private class Row(val meta: MetaModel, val valueEt: EditText, val initial: String)

    private var moduleName = ""
    private var recordId = -1L
    /**
     * Only editable fields, rebuilt by each show.
     */
    private val rows = mutableListOf<Row>()
    private lateinit var fieldsLayout: LinearLayout
    private lateinit var progress: ProgressBar
    /**
     * Hidden when no field is editable.
     */
    private lateinit var saveBtn: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_properties_form)
        val toolbar = requireViewById<Toolbar>(R.id.properties_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        moduleName = intent.getStringExtra("moduleName").orEmpty()
        // Stays -1 when the extra is missing, and that value is still used for fetching and
        // patching.
        recordId = intent.getLongExtra("recordId", -1)
        requireViewById<TextView>(R.id.properties_title).text =
            intent.getStringExtra("title")?.takeIf { it.isNotEmpty() } ?: getString(R.string.properties_details, moduleName)
        fieldsLayout = requireViewById(R.id.properties_container)
        progress = requireViewById(R.id.properties_pb)
        saveBtn = requireViewById(R.id.properties_save)
        saveBtn.setOnClickListener { save() }
        load()
    }

    /**
     * From API 33 the typed getter is used and the untyped one before it; with no extra, there are
     * no rules.
     */
    private fun rules(): List<HardCodedFormAction> =
        (if (Build.VERSION.SDK_INT >= 33) intent.getParcelableArrayListExtra("hardCodedRules", HardCodedFormAction::class.java)
        else @Suppress("DEPRECATION") intent.getParcelableArrayListExtra("hardCodedRules")) ?: emptyList()

    private fun load() {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            when (val response = FormList().getSummary(moduleName, recordId)) {
                is ResponseWrapper.Success -> {
                    // The summary text must be a JSON object whose keys are the record's field
                    // names.
                    val record = JsonParser.parseString(response.body.response).asJsonObject
                    // Only the record's own keys are asked for, so fields the record lacks are not
                    // shown.
                    val metas = MetaUseCase.getMetaFieldsByName(moduleName, record.keySet().toList())
                    show(record, metas)
                }
                is ResponseWrapper.Error -> Toast.makeText(this@PropertiesActivity, response.error.message, Toast.LENGTH_SHORT).show()
                else -> {}
            }
            // Hidden after any result, error or not.
            progress.visibility = View.GONE
        }
    }

    private fun show(record: JsonObject, metas: List<MetaModel>) {
        val rules = rules()
        val enableEdit = intent.getBooleanExtra("enableEdit", false)
        // Cleared first, so a second show does not add duplicate rows or views.
        rows.clear()
        fieldsLayout.removeAllViews()
        // Fields with a hidden rule are neither shown nor saved.
        metas.filter { meta -> rules.none { it.fieldName == meta.name && it.isHidden } }.forEach { meta ->
            val view = LayoutInflater.from(this).inflate(R.layout.layout_properties_item, fieldsLayout, false)
            view.requireViewById<TextView>(R.id.propertyLabel).text = meta.displayName ?: meta.name
            val valueEt = view.requireViewById<EditText>(R.id.property_value_et)
            // An absent or JSON null value shows as empty; otherwise getLookUp's first part is
            // shown.
            val value = if (record.get(meta.name)?.isJsonNull != false) "" else record.getLookUp(meta.name).first
            valueEt.setText(value)
            // Editable only when editing is enabled, the type is a text or number type and no rule
            // disables the field.
            val editable = enableEdit && isEditable(meta) && rules.none { it.fieldName == meta.name && it.isDisabled }
            valueEt.isEnabled = editable
            if (meta.dataTypeString in NUMBER_TYPES) {
                // Numbers may carry a sign and a decimal point.
                valueEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            }
            // Read-only fields are shown but never tracked, so they are never sent.
            if (editable) rows.add(Row(meta, valueEt, value))
            fieldsLayout.addView(view)
        }
        saveBtn.visibility = if (rows.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * True for any type in NUMBER_TYPES or TEXT_TYPES; every other type stays read-only.
     */
    private fun isEditable(meta: MetaModel) = meta.dataTypeString in NUMBER_TYPES || meta.dataTypeString in TEXT_TYPES

    /** Only the changed fields are sent, numbers as numbers, with "additionalInfo"; no change just closes. */
    private fun save() {
        // The changed fields are put over this object, so a field with the same name replaces its
        // additionalInfo key.
        val data = intent.getStringExtra("additionalInfo")?.takeIf { it.isNotEmpty() }?.let { JSONObject(it) } ?: JSONObject()
        // Compared after trimming; for example, initial "12" and typed "12 " count as unchanged.
        val changed = rows.filter { it.valueEt.text.toString().trim() != it.initial }
        // Closes without setting a result.
        if (changed.isEmpty()) return finish()
        changed.forEach { row ->
            val text = row.valueEt.text.toString().trim()
            if (row.meta.dataTypeString in NUMBER_TYPES) {
                val number = text.toDoubleOrNull()
                // For example, "" is sent as JSON null, "3.5" as 3.5, and "abc" marks the field
                // and stops the save with nothing sent.
                if (text.isNotEmpty() && number == null) {
                    row.valueEt.error = getString(R.string.properties_invalid_number)
                    return
                }
                data.put(row.meta.name, number ?: JSONObject.NULL)
            } else {
                data.put(row.meta.name, text)
            }
        }
        // For example, with recordId 7 and one changed field the body is {"id":7,"data":{...}}.
        val body = JSONObject().put("id", recordId).put("data", data).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            // The call runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // first.
            val response = API.newApiSource().patch(UrlBuilder.patchUrl(moduleName, recordId), body)
            progress.visibility = View.GONE
            when (response) {
                is ResponseWrapper.Success -> {
                    // RESULT_OK is set only after the server accepts the change.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                is ResponseWrapper.Error -> Toast.makeText(this@PropertiesActivity, response.error.message, Toast.LENGTH_SHORT).show()
                else -> {}
            }
        }
    }

    /**
     * Left empty; this screen reports nothing to the tracker.
     */
    override fun updateAnalyticsTracker() {}

    companion object {
        /**
         * These names are matched against MetaModel.dataTypeString.
         */
        private val NUMBER_TYPES = setOf("NUMBER", "DECIMAL")
        private val TEXT_TYPES = setOf("STRING", "BIG_STRING", "LARGE_TEXT", "EMAIL", "URL_FIELD")
    }
}
