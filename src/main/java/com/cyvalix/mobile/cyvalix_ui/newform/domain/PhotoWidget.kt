/*
 * Lets a form field hold one image: the user chooses it, it is uploaded through
 * AttachmentViewModel, and the uploaded file id is written into the form JSON. A click checks
 * camera permission through the shared LifeCycleResultObserver and opens an image chooser once
 * permission is granted. onActivityResult appends a name-only attachment and starts the upload.
 * When uploadedFile emits for this widgetId, the list is replaced by the uploaded attachment,
 * whose fileId lets getData succeed. The attachments list and field.formField.value are kept in
 * step through updateValue and updateUI.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.FormAttachment
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.newform.FormUtil
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.AttachmentViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.ActivityResultInterface
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.PermissionListener
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.PhotoView
import com.cyvalix.mobile.cyvalix_ui.util.FormAttachmentUtil

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.components.ActivityComponent

import java.io.File

import org.json.JSONObject

class PhotoWidget(
    private val context: FragmentActivity,
    private val field: FormFieldWidget,
    private val isRuleField: Boolean,
    private val observer: LifeCycleResultObserver
) : BaseFieldWidget(context, field, isRuleField, observer), ActivityResultInterface,
    PermissionListener {

    private val photoView = PhotoView(this, context)
    /**
     * Mirrors what the adapter shows and is swapped out wholesale by updateUI, so code that adds
     * to it must call updateUI afterwards.
     */
    private var attachments: MutableList<FormAttachment> = mutableListOf()

    init {
        setObservers()
    }

    override val view: PhotoView
        get() = photoView

    /**
     * Resolved through the activity's Hilt component on every access, not cached in a field.
     */
    val viewModel: AttachmentViewModel
        get() = EntryPointAccessors.fromActivity(
            context,
            AttachmentEntryPoint::class.java
        ).attachmentVM()

    override fun initialize() {
        // Restores a saved value into the list and adapter before base initialization runs.
        val attachments = FormUtil.checkIsAttachment(field.formField.value)
        if (attachments.isNotEmpty())
            updateUI(attachments)

        super.initialize()
    }

    private fun setObservers() {
        // Results carry a widgetId and only this widget's are applied. Clearing before adding
        // keeps just the latest uploaded attachment. updateUI runs again because updateValue skips
        // the UI when the value string is unchanged.
        viewModel.uploadedFile.observe(context) {
            if (it.widgetId == widgetId) {
                attachments.clear()
                attachments.add(it.attachment)

                updateValue(FormUtil.getAttachmentsValue(attachments))
                updateUI(attachments)
            }
        }
    }

    /**
     * An unparsable or empty value always clears the field and UI and notifies the base class. A
     * non-empty value acts only when it differs from the stored string, so repeating a value
     * causes no second notification.
     */
    override fun updateValue(value: String?) {
        val attachments = FormUtil.checkIsAttachment(value)

        when {
            attachments.isEmpty() -> {
                field.formField.value = ""
                updateUI(emptyList())
                super.updateValue(value)
            }
            field.formField.value != value -> {
                field.formField.value = value
                updateUI(attachments)
                super.updateValue(value)
            }
        }
    }

    private fun updateUI(data: List<FormAttachment>) {
        attachments = data.toMutableList()
        view.updateAdapter(attachments)
    }

    override fun onClick() {
        super.onClick()
        // Registered before the check so that a grant arriving later is routed back to
        // onRequestPermission; if permission is already held, the chooser opens at once.
        observer.setChildPermissionListener(this)
        if (observer.checkPermission(widgetId, Manifest.permission.CAMERA)) {
            getContent()
        }
    }

    override fun onRequestPermission(hasPermission: Boolean) {
        if (hasPermission) {
            getContent()
        }
    }

    private fun getContent() {
        // The listener must be set before launching, or the result never reaches onActivityResult.
        observer.setListener(this)
        observer.startActivity(showFileChooser(arrayOf("image/*")))
    }

    override fun onActivityResult(data: Intent?, resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            // Accepts a result that carries a content Uri or leaves a non-empty file at
            // currentPhotoPath; a cancelled or empty result goes to removeEmptyFile instead.
            if (data?.data != null || File(currentPhotoPath).length() > 0) {
                val uploadedFile = FormAttachmentUtil().getAttachmentResultForm(data, currentPhotoPath)
                if (!uploadedFile.fileName.isNullOrEmpty()) {
                    viewModel.uploadFile(widgetId, uploadedFile, uploadedFile.fileName)
                    // The name-only attachment is shown at once; the uploadedFile observer later
                    // replaces it with the uploaded one.
                    val attachment = FormAttachment(uploadedFile.fileName)
                    attachments.add(attachment)
                    updateUI(attachments)
                    updateValue(FormUtil.getAttachmentsValue(attachments))
                }
            } else {
                removeEmptyFile()
            }
        } else {
            removeEmptyFile()
        }
    }

    override fun getData(data: JSONObject): JSONObject {
        val attachments = FormUtil.checkIsAttachment(field.formField.value)
        // The key is the field name plus "Id", e.g. "photo" becomes "photoId".
        val name = field.formField.name + "Id"
        when {
            attachments.isEmpty() -> {
                // A required empty field shows an error and returns a new empty object, leaving
                // data untouched; an optional one writes JSON null.
                if (field.formField.required == true) {
                    view.showError()
                    return JSONObject()
                }

                data.putOpt(name, JSONObject.NULL)
            }
            // Only the first attachment's id is written. If any fileId is still not positive, the
            // upload is taken as pending: a toast is shown and an empty object is returned.
            attachments.all { it.fileId > 0 } -> {
                data.putOpt(name, attachments[0].fileId)
            }
            else -> {
                Toast.makeText(
                    context,
                    context.resources.getString(
                        R.string.wait_for_upload,
                        field.formField.displayName
                    ),
                    Toast.LENGTH_SHORT
                ).show()
                return JSONObject()
            }
        }

        return data
    }

    /**
     * Same checks as getData but silent: a missing or pending file leaves data unchanged.
     */
    override fun getFormRulesData(data: JSONObject): JSONObject {
        val attachments = FormUtil.checkIsAttachment(field.formField.value)
        val name = field.formField.name + "Id"

        if (attachments.isNotEmpty()) {
            if (attachments.all { it.fileId > 0 }) {
                data.putOpt(name, attachments[0].fileId)
            }
        }

        return data
    }

    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface AttachmentEntryPoint {
        fun attachmentVM(): AttachmentViewModel
    }

    /**
     * Deliberately empty; site changes do not affect this field.
     */
    override fun updateSiteId(value: String?, type: Constants.FormRuleEvents) {
    }
}
