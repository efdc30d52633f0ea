/*
 * Lets a user view and replace a task's "before" and "after" attachments and edit its remarks on a
 * dialog-sized screen, then sends the changes to the server. onCreate reads the task, the flags
 * and the remarks from the launching intent, wires the two attachment slots and the buttons, and
 * fetches the task's stored attachments to fill the slots. Picking a file goes through a camera
 * permission check, an optional gallery-setting load and the picker, and onActivityResult then
 * fills a slot and marks it for upload. Confirm saves the remarks when they are shown, uploads
 * only newly picked files (before first, then after) and finishes with RESULT_OK. isTaskOpen gates
 * every path to the picker.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.helper.OrgPreferenceHelper
import com.cyvalix.mobile.cyvalixCore.base.AlertUtil
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.ImageSliderObject
import com.cyvalix.mobile.cyvalixCore.permission.PermissionBaseActivity
import com.cyvalix.mobile.cyvalixCore.util.AttachmentPickerUtil
import com.cyvalix.mobile.cyvalixCore.util.FileDownloadUtil
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.cyvalixPortal.util.ImageViewActivity
import com.cyvalix.mobile.fc_attachment_android.data.Attachment
import com.cyvalix.mobile.fc_workorder_android.data.model.Tasks
import com.google.gson.JsonParser

import java.io.File

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Cancel finishes without setting a result, while confirm always finishes with RESULT_OK once its
 * requests return, even if some of them failed.
 */
@Deprecated("Use TaskAttachmentUpdateWidget")
class TaskAttachmentUpdateActivity : PermissionBaseActivity() {

    var cancelButton: Button? = null

    var confirmButton: Button? = null

    var beforeLayout: LinearLayout? = null

    var afterLayout: LinearLayout? = null

    var beforeProgress: ProgressBar? = null

    var afterProgress: ProgressBar? = null

    var beforeCameraIcon: ImageView? = null

    var afterCameraIcon: ImageView? = null

    var beforeImage: ImageView? = null

    var afterImage: ImageView? = null

    var remarksValue: EditText? = null

    var remarksLayout: LinearLayout? = null

    var attachmentsLayout: RelativeLayout? = null

    /**
     * Set only when a file is picked in onActivityResult, never by getAttachments, so stored
     * attachments are not uploaded again on confirm.
     */
    var hasBeforeImage = false
    var hasAfterImage = false
    /**
     * Holds the server's attachment after getAttachments, and is replaced by a locally built one
     * when the user picks a new file for that slot.
     */
    var beforeImageAttachment: Attachment? = null
    var afterImageAttachment: Attachment? = null

    /**
     * Selects which of the two slots a tap, dialog or view action refers to.
     */
    private enum class AttachmentType {
        BEFORE,
        AFTER
    }

    /**
     * Counts every entry the server returned, whatever its attachmentType, not just the two slots.
     */
    private var attachmentCount: Int = 0
    private var isRecordLocked: Boolean = false
    private var isTaskUpdatePermEnabled: Boolean = false

    var module: String? = null
    private var photoPath: String? = null
    private var showAttachmentsSection: Boolean = false
    private var showRemarksSection: Boolean = false
    private var taskId: Long? = null

    private var mCurrentPhotoPath: String = ""
    /**
     * Local path of the file picked for this slot in this session. Empty means nothing was picked,
     * so viewAttachment falls back to the stored attachment.
     */
    private var beforeImagePath: String = ""
    private var afterImagePath: String = ""
    private var remarks: String = ""
    private val alertUtil = AlertUtil

    private val TAG = "TaskAttachUpdActivity"

    /**
     * Placeholder used when the intent carries no task, so isTaskOpen can still read statusNew.
     */
    private var task = Tasks(-1L)

    private val attachmentPickerUtil = AttachmentPickerUtil.with(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_data_update)
        // The window fills the width but only wraps its content's height, so the screen shows as a
        // dialog over the caller.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Stops an outside touch from closing the screen and dropping a picked but not yet
        // uploaded file.
        setFinishOnTouchOutside(false)

        intent.extras?.let { bundle ->
            if (bundle.containsKey(ARG_TASK)) {
                bundle.getParcelable<Tasks>(ARG_TASK)?.let { task = it }
            }
            module = bundle.getString("module")
            // When the extra is absent, remarks stays empty and the isEmpty check below skips it.
            remarks = bundle.getString("remarks") ?: ""
            if (bundle.containsKey("showRemarksSection"))
                showRemarksSection = bundle.getBoolean("showRemarksSection", false)
            if (bundle.containsKey("showAttachmentsSection"))
                showAttachmentsSection = bundle.getBoolean("showAttachmentsSection", false)
            if (bundle.containsKey(ARG_IS_RECORD_LOCKED))
                isRecordLocked = bundle.getBoolean(ARG_IS_RECORD_LOCKED, false)
            if (bundle.containsKey(TASK_UPDATE_PERM_ENABLED))
                isTaskUpdatePermEnabled = bundle.getBoolean(TASK_UPDATE_PERM_ENABLED, false)
            // Bundle.getLong returns 0 when the key is absent, so once extras exist taskId is
            // never null here.
            taskId = bundle.getLong("taskId")
        }

        cancelButton = findViewById(R.id.cancelButton)
        confirmButton = findViewById(R.id.confirmButton)
        beforeLayout = findViewById(R.id.beforeLayout)
        afterLayout = findViewById(R.id.afterLayout)
        beforeProgress = findViewById(R.id.beforeProgress)
        afterProgress = findViewById(R.id.afterProgress)
        beforeCameraIcon = findViewById(R.id.beforeCameraIcon)
        afterCameraIcon = findViewById(R.id.afterCameraIcon)
        beforeImage = findViewById(R.id.beforeImage)
        afterImage = findViewById(R.id.afterImage)
        remarksValue = findViewById(R.id.remarksValue)
        remarksLayout = findViewById(R.id.remarksLayout)
        attachmentsLayout = findViewById(R.id.attachmentsLayout)

        if (!remarks.isEmpty()) {
            remarksValue?.setText(remarks)
        }

        if (showRemarksSection) {
            remarksLayout?.visibility = View.VISIBLE
        } else {
            remarksLayout?.visibility = View.GONE
        }

        if (showAttachmentsSection) {
            attachmentsLayout?.visibility = View.VISIBLE
        } else {
            attachmentsLayout?.visibility = View.GONE
        }

        cancelButton?.setOnClickListener {
            finish()
        }

        confirmButton?.setOnClickListener {
            executeUpdateTaskAttachment()
        }

        // A visible progress bar means the slot is still loading or processing, so taps are
        // ignored. An empty slot (camera icon shown) goes straight to the picker, and a filled one
        // offers view or update.
        beforeLayout?.setOnClickListener {
            if (beforeProgress?.visibility != View.VISIBLE) {
                if (beforeCameraIcon?.visibility == View.VISIBLE) {
                    updateAttachment(AttachmentType.BEFORE)
                } else {
                    showActionDialog(AttachmentType.BEFORE)
                }
            }
        }

        afterLayout?.setOnClickListener {
            if (afterProgress?.visibility != View.VISIBLE) {
                if (afterCameraIcon?.visibility == View.VISIBLE) {
                    updateAttachment(AttachmentType.AFTER)
                } else {
                    showActionDialog(AttachmentType.AFTER)
                }
            }
        }

        // Both slots start busy and become tappable only when getAttachments hides these bars,
        // whether or not the fetch succeeded.
        beforeProgress?.visibility = View.VISIBLE
        afterProgress?.visibility = View.VISIBLE

        getAttachments()

        // Without update permission the screen stays usable for viewing only. Confirm and remarks
        // are disabled, and isTaskOpen also returns false, which blocks the picker.
        if (!isTaskUpdatePermEnabled) {
            confirmButton?.isEnabled = false
            confirmButton?.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(R.color.faded_gray))
            remarksLayout?.alpha = 0.4f
            remarksValue?.isEnabled = false
            Toast.makeText(this, R.string.read_only_task_message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * True only when the task is not closed, the user may update tasks and the record is not
     * locked. All three must hold.
     */
    private fun isTaskOpen(): Boolean {
        return task.statusNew != AppConstants.TaskTypes.CLOSED.type && isTaskUpdatePermEnabled && !isRecordLocked
    }

    /**
     * Each request is awaited in turn, so remarks are saved before the before-file upload, and
     * that upload finishes before the after-file upload starts. A failure in one step only shows a
     * toast and does not stop the next.
     */
    private fun executeUpdateTaskAttachment() {
        lifecycleScope.launch {
            alertUtil.showProgressDialog(this@TaskAttachmentUpdateActivity, null, getString(R.string.updating_task_data))
            // Shown remarks are saved on the task first.
            if (showRemarksSection && DataSourceRemote.updateTaskData(addRemarks(taskId ?: 0L, remarksValue?.text.toString())) is ResponseWrapper.Error)
                Toast.makeText(this@TaskAttachmentUpdateActivity, getString(R.string.error), Toast.LENGTH_SHORT).show()
            // Uploading the before image
            if (hasBeforeImage) {
                // Built from the picked file's content type, for example "image/jpeg". If the
                // string does not parse, the part is sent with no media type.
                val beforeMediaType = beforeImageAttachment?.contentType?.toMediaTypeOrNull()
                // hasBeforeImage is set only together with an Attachment that has a file name and
                // photo file, so the non-null assertions below hold on this path.
                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("module", "taskattachments")
                    .addFormDataPart("recordId", taskId.toString())
                    .addFormDataPart("attachmentType", beforeImageAttachment?.attachmentType.toString())
                    .addFormDataPart("attachment", beforeImageAttachment?.fileName!!, beforeImageAttachment?.photoFile!!.asRequestBody(beforeMediaType))
                    .build()

                when (val response = FormList.postAttachment(requestBody)) {
                    is ResponseWrapper.Success -> {
                        val body = response.body as ResponseBody
                        // string() reads and consumes the response body, so it can be read only
                        // once.
                        Log.i(TAG, "executeUpdateTaskAttachment: ${body.string()}")
                    }
                    is ResponseWrapper.Loading -> {
                        Toast.makeText(
                            this@TaskAttachmentUpdateActivity,
                            getString(R.string.loading),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is ResponseWrapper.Error -> {
                        Toast.makeText(
                            this@TaskAttachmentUpdateActivity,
                            getString(R.string.file_upload_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {}
                }
            }

            // Uploading the after image
            if (hasAfterImage) {
                val afterMediaType =
                    afterImageAttachment?.contentType?.toMediaTypeOrNull()
                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("module", "taskattachments")
                    .addFormDataPart("recordId", taskId.toString())
                    .addFormDataPart("attachmentType", afterImageAttachment?.attachmentType.toString())
                    .addFormDataPart(
                        "attachment",
                        afterImageAttachment?.fileName!!,
                        afterImageAttachment?.photoFile!!.asRequestBody(afterMediaType)
                    ).build()

                // Same form as the before upload but with attachmentType 2. A success here falls
                // into the else branch and is not logged.
                when (val response = FormList.postAttachment(requestBody)) {
                    is ResponseWrapper.Loading -> {
                        Toast.makeText(
                            this@TaskAttachmentUpdateActivity,
                            getString(R.string.loading),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is ResponseWrapper.Error -> {
                        Toast.makeText(
                            this@TaskAttachmentUpdateActivity,
                            getString(R.string.file_upload_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {}
                }
            }
            // Runs after both uploads even when one failed. The caller only ever receives
            // RESULT_OK from this path.
            alertUtil.hideProgressDialog()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Shown only for a filled slot. The update button appears only while isTaskOpen is true, so a
     * closed or locked task offers view only.
     */
    private fun showActionDialog(type: AttachmentType) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_task_attachment)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val close = dialog.findViewById<View>(R.id.close)!!
        val viewAttachment = dialog.findViewById<View>(R.id.viewButton)!!
        val updateAttachment = dialog.findViewById<View>(R.id.updateButton)!!

        if (isTaskOpen()) {
            updateAttachment.visibility = View.VISIBLE
        } else {
            updateAttachment.visibility = View.GONE
        }

        close.setOnClickListener {
            dialog.dismiss()
        }

        viewAttachment.setOnClickListener {
            viewAttachment(type)
            dialog.dismiss()
        }

        updateAttachment.setOnClickListener {
            updateAttachment(type)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Carries the picker's request code across the permission prompt, because
     * onRequestPermissionsResult does not get it back. -100 is the value before any pick.
     */
    var requestCodeTemp = -100
    /**
     * A file picked in this session opens from disk. Otherwise the stored attachment opens through
     * FileDownloadUtil, but only when it has an originalUrl. If it has none, nothing happens.
     */
    private fun viewAttachment(type: AttachmentType) {
        if (type == AttachmentType.BEFORE) {
            if (!beforeImagePath.isEmpty()) {
                openLocalFile(beforeImagePath)
            } else if (beforeImageAttachment?.originalUrl != null) {
                FileDownloadUtil.performFileAction(
                    this,
                    beforeImageAttachment!!,
                    false,
                    Constants.FileDownloadType.OPEN
                )
            }
        } else {
            if (!afterImagePath.isEmpty()) {
                openLocalFile(afterImagePath)
            } else if (afterImageAttachment?.originalUrl != null) {
                FileDownloadUtil.performFileAction(
                    this,
                    afterImageAttachment!!,
                    false,
                    Constants.FileDownloadType.OPEN
                )
            }
        }
    }

    /**
     * When update permission exists but the task is closed or locked, nothing happens and no
     * message is shown. The read-only toast appears only when the permission is missing.
     */
    private fun updateAttachment(type: AttachmentType) {
        if (isTaskOpen()) {
            if (type == AttachmentType.BEFORE) {
                showFileChooser(GALLERY_RESULT_CODE_BEFORE)
            } else {
                showFileChooser(GALLERY_RESULT_CODE_AFTER)
            }
        } else if (!isTaskUpdatePermEnabled) {
            Toast.makeText(this, R.string.read_only_task_message, Toast.LENGTH_LONG).show()
        }
    }


    /**
     * If the permission is already granted the picker opens at once. Otherwise the request goes
     * out and onRequestPermissionsResult reopens the flow with requestCodeTemp.
     */
    private fun showFileChooser(requestCode: Int) {
        requestCodeTemp = requestCode
        if (checkAndRequestPermission(Manifest.permission.CAMERA)) {
            showFileChooserAfterCheck(requestCodeTemp)
        }
    }

    fun showFileChooserAfterCheck(requestCode: Int) {
        // The first time, the org's gallery setting is loaded before the picker opens. If that
        // load returns false, the picker does not open for this tap.
        if (!OrgPreferenceHelper(this).isGallerySettingChecked) {
            lifecycleScope.launch {
                val settingCheck = lifecycleScope.async { loadGallerySetting(this@TaskAttachmentUpdateActivity) }
                if (settingCheck.await()) {
                    val forceGallery =
                        OrgPreferenceHelper(this@TaskAttachmentUpdateActivity).getHideWOGallerySetting()
                    attachmentPickerUtil.showWoTaskFileChooser(requestCode, forceGallery)
                }
            }
        } else {
            val forceGallery = OrgPreferenceHelper(this).getHideWOGallerySetting()
            attachmentPickerUtil.showWoTaskFileChooser(requestCode, forceGallery)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reopens the picker only when handlePermissionResult reports the camera permission as
        // granted.
        if (handlePermissionResult(requestCode, permissions, grantResults)) {
            showFileChooserAfterCheck(requestCodeTemp)
        }
    }

    /**
     * Builds the update body. For task 42 and remarks "done" it yields
     * {"taskContextList":[{"id":42,"remarks":"done","preRequest":false}]}. If put fails, the
     * object returned may be partly filled.
     */
    private fun addRemarks(taskId: Long, remarks: String): JSONObject {
        val jsonObject = JSONObject()
        val taskArray = JSONArray()
        val task = JSONObject()
        try {
            task.put("id", taskId)
            task.put("remarks", remarks)
            task.put("preRequest", false)
            taskArray.put(task)
            jsonObject.put("taskContextList", taskArray)
            Log.e("updatetaskobj", jsonObject.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, and cancelled picks, leave the slots unchanged.
        if ((requestCode == GALLERY_RESULT_CODE_BEFORE || requestCode == GALLERY_RESULT_CODE_AFTER) && resultCode == Activity.RESULT_OK) {
            // 1 marks the before slot and 2 the after slot, the same values sent as attachmentType
            // and matched in getAttachments.
            var type = 0
            when (requestCode) {
                GALLERY_RESULT_CODE_BEFORE -> {
                    type = 1
                    beforeProgress?.show()
                }
                GALLERY_RESULT_CODE_AFTER -> {
                    type = 2
                    afterProgress?.show()
                }
            }
            val attachmentResult = attachmentPickerUtil.getAttachmentResult(data)
            attachmentResult?.let {
                val path = it.attachmentFile.absolutePath
                val contentType = it.contentType
                var rotatedBmp: Bitmap? = null
                // Only an exact "video/mp4" gets a frame thumbnail. Any type containing
                // "application/" gets the generic file icon, and everything else is decoded as a
                // reduced image.
                if (contentType == "video/mp4") {
                    rotatedBmp = ThumbnailUtils.createVideoThumbnail(
                        path,MediaStore.Images.Thumbnails.MINI_KIND)
                } else if (contentType.contains("application/")) {
                    val default_file_icon = ResourcesCompat.getDrawable(resources, com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_default_file_icon, null)!!
                    rotatedBmp = default_file_icon.toBitmap()
                } else {
                    rotatedBmp = FileDownloadUtil.getReducedBitmap(path)
                }

                if (type == 1) {
                    beforeProgress?.hide()
                    beforeProgress?.hide()
                    // The view shows the picked file itself, while the bitmap built above is
                    // stored only on the Attachment.
                    Glide.with(this).load(File(path))
                        .apply(RequestOptions().centerCrop())
                        .transition(DrawableTransitionOptions().crossFade())
                        .into(beforeImage!!)
                    // Hiding the camera icon changes later taps on this slot from opening the
                    // picker to showing the view/update dialog.
                    beforeCameraIcon!!.visibility = View.GONE
                    beforeImageAttachment = Attachment(
                        billImage = rotatedBmp!!, fileName = it.fileName!!,
                        attachmentType = 1, path = it.attachmentFile.absolutePath,
                        photoFile = it.attachmentFile, contentType = contentType
                    )
                    // Set together with the flag so that view opens this local file and confirm
                    // uploads it.
                    beforeImagePath = path
                    hasBeforeImage = true
                } else {
                    afterProgress?.hide()
                    Glide.with(this).load(File(path))
                        .apply(RequestOptions().centerCrop())
                        .transition(DrawableTransitionOptions().crossFade())
                        .into(afterImage!!)
                    afterCameraIcon!!.visibility = View.GONE
                    afterImageAttachment = Attachment(
                        billImage = rotatedBmp!!, fileName = it.fileName!!, attachmentType = 2,
                        path = it.attachmentFile.absolutePath, photoFile = it.attachmentFile,
                        contentType = contentType
                    )
                    afterImagePath = path
                    hasAfterImage = true
                }
            }
        }
    }

    /**
     * Wraps the single path in a one-item list under "vList", the extra ImageViewActivity reads.
     */
    fun openLocalFile(filePath: String) {
        val imageSliderObjects = ArrayList<ImageSliderObject>()
        imageSliderObjects.add(ImageSliderObject(filePath, 0))
        val intent = Intent(this, ImageViewActivity::class.java)
        intent.putParcelableArrayListExtra("vList", imageSliderObjects)
        startActivity(intent)
    }

    private fun closeScreen(task: Tasks?) {
        val returnIntent = Intent()

        task?.let {
            it.noOfAttachments = attachmentCount
            returnIntent.putExtra(ARG_TASK, it)
        }

        setResult(RESULT_CODE, returnIntent)
        finish()
    }

    /** The task's stored before/after photos fill their slots; the slots take taps once this has answered. */
    private fun getAttachments() {
        lifecycleScope.launch {
            val response = DataSourceRemote.getAttachmentData("taskattachments", taskId ?: 0L, "task")
            if (response is ResponseWrapper.Success) {
                // Reads the "attachments" array of the response. A missing array leaves the count
                // at 0 and fills no slot.
                val list = JsonParser.parseString(response.body.string()).asJsonObject.getAsJsonArray("attachments")
                attachmentCount = list?.size() ?: 0
                list?.map { it.asJsonObject }?.forEach { a ->
                    val attachment = Attachment(a.get("fileName")?.asString, a.get("downloadUrl")?.asString,
                        a.get("previewUrl")?.asString, a.get("contentType")?.asString, a.get("fileId")?.asString)
                    // previewUrl is a path on the server, fetched with the session's headers.
                    val preview = a.get("previewUrl")?.asString?.let {
                        // Any trailing slashes are trimmed from the base URL before the server
                        // path is added, so a base ending in "/" and a path starting with "/" join
                        // with a single slash.
                        val url = CyvalixUtil.getInstance().preference.baseUrl.orEmpty().trimEnd('/') + it
                        // The headers lambda is called when Glide builds the request, so it sends
                        // the session headers that are current at that time.
                        GlideUrl(url) { CyvalixUtil.getInstance().headersMap }
                    }
                    // Type 1 fills the before slot and 2 the after slot. Other values are skipped,
                    // and if several entries share a type, the last one wins.
                    when (a.get("attachmentType")?.asInt) {
                        1 -> { beforeImageAttachment = attachment; beforeCameraIcon?.visibility = View.GONE
                            beforeImage?.let { Glide.with(this@TaskAttachmentUpdateActivity).load(preview)
                                .apply(RequestOptions().centerCrop()).into(it) } }
                        2 -> { afterImageAttachment = attachment; afterCameraIcon?.visibility = View.GONE
                            afterImage?.let { Glide.with(this@TaskAttachmentUpdateActivity).load(preview)
                                .apply(RequestOptions().centerCrop()).into(it) } }
                    }
                }
            }
            beforeProgress?.hide()
            afterProgress?.hide()
        }
    }

    /**
     * No analytics are recorded for this screen.
     */
    override fun updateAnalyticsTracker() {}

    companion object {
        /**
         * Request codes that onActivityResult uses to tell which slot the picker result belongs
         * to.
         */
        private const val GALLERY_RESULT_CODE_BEFORE = 1001
        private const val GALLERY_RESULT_CODE_AFTER = 1002
        /**
         * Intent extra keys the caller uses when it starts this screen.
         */
        const val ARG_TASK = "task"
        const val ARG_IS_RECORD_LOCKED = "isRecordLocked"
        const val TASK_UPDATE_PERM_ENABLED = "isTaskUpdatePermEnabled"
        const val RESULT_CODE = 1001
    }
}
