package com.cyvalix.mobile.cyvalix_ui.newform.domain.base

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.Constants.FormRuleEvents
import com.cyvalix.mobile.cyvalixCore.model.FormAction
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.BaseFormViewModel
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.FormRule
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.WidgetListener
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseFieldView
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.show
import java.io.File
import org.json.JSONObject

/**
 * A form field: label and mandate mark, the rule actions aimed at it, and a rule run (OnField)
 * when a rule field's value changes. Subclasses keep the value and write it into submit and
 * rule data.
 */
abstract class BaseFieldWidget(
    private val context: FragmentActivity,
    val fieldWidget: FormFieldWidget,
    private val isRuleField: Boolean,
    private val observer: LifeCycleResultObserver
) : BaseWidget(), WidgetListener {
    abstract override val view: BaseFieldView

    /** Tells this widget's answers apart in view models shared by the whole form. */
    val widgetId: Int = View.generateViewId()

    val formViewModel: BaseFormViewModel
        get() = ViewModelProvider(context)[BaseFormViewModel::class.java]

    protected var filterParams: String = ""

    /** Where the camera writes the photo of the last showFileChooser. */
    var currentPhotoPath: String = ""

    override fun initialize() {
        val formField = fieldWidget.formField
        val name = formField.displayName ?: formField.name.orEmpty()
        view.setDisplayName(name)
        if (formField.required == true) view.setMandate(name)
        view.setOnClickListener { onClick() }
    }

    override fun updateValue(value: String?) {
        if (isRuleField) {
            formViewModel.executeActionRule(
                FormRule(Constants.TriggerType.OnField, fieldWidget.formField.formId, fieldWidget.id)
            )
        }
    }

    override fun onClick() {
        view.hideError()
    }

    /** Filter text (the lookup's params) from a Filter rule. */
    open fun setParamsFilter(params: String?) {
        filterParams = params.orEmpty()
    }

    /** Applies one rule action aimed at this field. */
    open fun setFormRules(rule: FormAction) {
        val value = rule.action.value
        val name = fieldWidget.formField.displayName ?: fieldWidget.formField.name.orEmpty()
        when (rule.action.actionType.ifEmpty { rule.action.actionName }) {
            FormRuleEvents.Show.value -> view.show()
            FormRuleEvents.Hide.value -> view.hide()
            FormRuleEvents.Enable.value -> view.enableView()
            FormRuleEvents.Disable.value -> view.disableView()
            FormRuleEvents.SetMandatory.value -> {
                fieldWidget.formField.required = true
                view.setMandate(name)
            }
            FormRuleEvents.RemoveMandatory.value -> {
                fieldWidget.formField.required = false
                view.removeMandate(name)
                view.hideError()
            }
            FormRuleEvents.Set.value -> updateValue(value)
            FormRuleEvents.Filter.value -> setParamsFilter(value)
            FormRuleEvents.SetLookupSite.value -> updateSiteId(value, FormRuleEvents.SetLookupSite)
            FormRuleEvents.SetLookupSiteRemove.value -> updateSiteId(value, FormRuleEvents.SetLookupSiteRemove)
        }
    }

    /**
     * A chooser for files of the given types; when the app has a FileProvider
     * ("<package>.fileprovider") it also offers the camera, writing to currentPhotoPath.
     */
    fun showFileChooser(types: Array<String>): Intent {
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (types.size == 1) types[0] else "*/*").putExtra(Intent.EXTRA_MIME_TYPES, types)
        val photo = File.createTempFile("photo_", ".jpg", context.cacheDir)
        currentPhotoPath = photo.absolutePath
        val chooser = Intent.createChooser(pick, fieldWidget.formField.displayName)
        val authority = context.packageName + ".fileprovider"
        if (context.packageManager.resolveContentProvider(authority, 0) != null) {
            val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, authority, photo))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(camera))
        }
        return chooser
    }

    /** Drops the camera file when no photo was taken. */
    fun removeEmptyFile() {
        val file = File(currentPhotoPath)
        if (file.isFile && file.length() == 0L) file.delete()
    }

    abstract fun getData(data: JSONObject): JSONObject
    /** What the field adds to the rule engine's form data; nothing unless the field overrides it. */
    open fun getFormRulesData(data: JSONObject): JSONObject = data
    abstract fun updateSiteId(value: String?, type: Constants.FormRuleEvents)
}
