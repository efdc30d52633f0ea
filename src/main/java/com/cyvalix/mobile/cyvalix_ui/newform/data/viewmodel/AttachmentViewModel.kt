/*
 * Uploads one file from a form field as a multipart form and reports the stored attachment back
 * under the widget's id. uploadFile builds the body at once, posts it in the view model's scope,
 * then reads the file id out of the server's JSON. Errors go to errorMessage, and any other result
 * is ignored.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.FormAttachment
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.base.BaseViewModel
import com.cyvalix.mobile.cyvalix_ui.util.FormFileData
import com.google.gson.JsonParser
import dagger.hilt.android.scopes.ActivityScoped
import javax.inject.Inject
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/** A file the server stored for the widget widgetId. */
data class UploadedFile(val widgetId: Int, val attachment: FormAttachment)

/** Uploads the files of a form's photo and file fields (one per activity for widgets that Hilt hands it to). */
@ActivityScoped
class AttachmentViewModel @Inject constructor() : BaseViewModel() {
    val uploadedFile = MutableLiveData<UploadedFile>()

    fun uploadFile(widgetId: Int, file: FormFileData, name: String?) {
        // The chosen name is both the part's filename and the key looked up in the reply, e.g. a
        // null name with the file photo.jpg sends photo.jpg and reads
        // data.attachments["photo.jpg"].
        val fileName = name ?: file.file.name
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", fileName, file.file.asRequestBody(file.mimeType.toMediaTypeOrNull()))
            .build()
        viewModelScope.launch {
            when (val result = FormList.postFile(body)) {
                is ResponseWrapper.Success -> {
                    val json = JsonParser.parseString(result.body.string())
                    // If any level of data.attachments.<name> is missing, the file id becomes -1
                    // instead of failing.
                    val fileId = json.asJsonObject.getAsJsonObject("data")?.getAsJsonObject("attachments")?.get(fileName)?.asLong ?: -1L
                    uploadedFile.value = UploadedFile(widgetId, FormAttachment(fileName, fileId))
                }
                is ResponseWrapper.Error -> errorMessage.value = result.error
                else -> {}
            }
        }
    }
}
