/*
 * Widget use case for a record's attachments: fetchRecord hands the download to
 * AttachmentFetchWorker through enqueueFetch, and syncAction replays a file attached offline as a
 * multipart upload. The upload takes the file path, file name and content type from the log's JSON
 * actionRecord, and sends them with the attachment module, the record id and the parent module
 * name.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport.useCases

import android.content.Context
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.cyvalixPortal.AppConstants.OfflineWidgetTypes
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.fetchWorkers.AttachmentFetchWorker
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineFetchType
import com.google.gson.JsonParser
import com.mobile.facilio.facilio_offline.db.entities.ModuleRecord
import com.mobile.facilio.facilio_offline.db.entities.OfflineActionLog
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/** The record's attachments; a file attached offline (actionRecord: localFilePath, fileName, contentType) is uploaded. */
class AttachmentWidgetUseCase : AppWidgetUseCase(OfflineWidgetTypes.ATTACHMENT_WIDGET) {
    override suspend fun fetchRecord(context: Context, record: ModuleRecord) =
        enqueueFetch(context, record, OfflineFetchType.ATTACHMENTS, AttachmentFetchWorker::class.java)

    override suspend fun syncAction(context: Context, log: OfflineActionLog): Boolean {
        val data = JsonParser.parseString(log.actionRecord)
        val file = File(data.getString("localFilePath"))
        // A file removed since it was attached offline makes the replay report failure, and no
        // request is sent.
        if (!file.exists()) return false
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("module", AppConstants.AttachmentsName.getAttachmentModuleName(log.moduleName))
            .addFormDataPart("recordId", log.recordId.toString())
            .addFormDataPart("parentModuleName", log.moduleName)
            .addFormDataPart("file", data.getString("fileName").ifEmpty { file.name },
                file.asRequestBody(data.getString("contentType").ifEmpty { "application/octet-stream" }.toMediaType()))
            .build()
        return accepted(api().postFile(UrlBuilder.postAttachmentUrl(), body))
    }
}
