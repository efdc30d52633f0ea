/*
 * Runs background jobs that each download one part of an offline record (its summary, states,
 * attachments or tasks) into the offline database. OfflineFetchWorker.doWork fixes uniqueValue,
 * shows the foreground notice and then calls the subclass's fetch. A false return or any exception
 * becomes the failure result, which carries moduleName and recordId. Subclasses read JSON through
 * getJson and write through db, which is taken from offlineUtil on each access.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.fetchWorkers

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.TaskSection
import com.cyvalix.mobile.cyvalixCore.summary.SummarySourceRemote
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getObject
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getStringOrNull
import com.cyvalix.mobile.fc_offline_support_android.db.entities.ModuleState
import com.cyvalix.mobile.fc_offline_support_android.db.entities.TaskItemDetails
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineFetchType
import com.cyvalix.mobile.fc_workorder_android.data.model.Tasks
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.File

/** Downloads one part of a record kept offline; the fetch log is cleared however it ends. */
abstract class OfflineFetchWorker(context: Context, params: WorkerParameters) : BaseFetchWorker(context, params) {
    /**
     * Used only to build uniqueValue when the input data does not supply one.
     */
    abstract val fetchType: OfflineFetchType
    protected val db get() = offlineUtil.offlineSupportDb
    protected val gson = Gson()

    /** Stores the part; false when the server did not give it. */
    abstract suspend fun fetch(): Boolean

    override suspend fun doWork(): Result {
        // A uniqueValue passed in the input data wins; otherwise it is derived from the module,
        // the record and the fetch type.
        uniqueValue = inputData.getString("uniqueValue") ?: offlineUtil.getUniqueFetchWorkName(moduleName, recordId, fetchType)
        startForegroundInfo(ctx.getString(R.string.download_started))
        // An exception inside fetch, such as one from a malformed response, counts the same as a
        // false return.
        val fetched = runCatching { fetch() }.getOrDefault(false)
        return if (fetched) getFetchSuccessResult(uniqueValue)
        else getFetchFailureResult(uniqueValue, workDataOf("moduleName" to moduleName, "recordId" to recordId))
    }

    /**
     * Null for any response that is not Success; a body that is not JSON throws, and doWork turns
     * that into failure.
     */
    protected suspend fun getJson(url: String): JsonElement? =
        (API.newApiSource().get(url) as? ResponseWrapper.Success)?.let { JsonParser.parseString(it.body.string()) }
}

class SummaryFetchWorker(context: Context, params: WorkerParameters) : OfflineFetchWorker(context, params) {
    override val fetchType = OfflineFetchType.SUMMARY

    override suspend fun fetch(): Boolean {
        // The summary is stored as the record's raw response text; no summary means the fetch
        // fails.
        val record = (SummarySourceRemote.getData(moduleName, recordId) as? ResponseWrapper.Success)?.body ?: return false
        db.summaryDao().insert(offlineUtil.createSummaryResponse(moduleName, recordId, record.response))
        return true
    }
}

class StatesFetchWorker(context: Context, params: WorkerParameters) : OfflineFetchWorker(context, params) {
    override val fetchType = OfflineFetchType.STATES

    override suspend fun fetch(): Boolean {
        val states = getJson(UrlBuilder.getOfflineStates(moduleName, recordId))?.asJsonObject
            ?.getAsJsonObject("result")?.getAsJsonArray("states") ?: return false
        // The record's existing states are deleted first, so a refetch replaces them instead of
        // adding duplicates.
        db.moduleStateDao().delete(moduleName, recordId)
        db.moduleStateDao().insertAll(states.map {
            gson.fromJson(it, ModuleState::class.java).apply {
                // Module and record are set from the worker, so the rows are found under this
                // record.
                moduleName = this@StatesFetchWorker.moduleName; recordId = this@StatesFetchWorker.recordId
                // Null when toState has no displayName.
                toStateName = it.getObject("toState").getStringOrNull("displayName")
            }
        })
        return true
    }
}

class AttachmentFetchWorker(context: Context, params: WorkerParameters) : OfflineFetchWorker(context, params) {
    override val fetchType = OfflineFetchType.ATTACHMENTS

    /** Each file is also saved under files/offline so that it opens without a connection. */
    override suspend fun fetch(): Boolean {
        val attachmentModule = AppConstants.AttachmentsName.getAttachmentModuleName(moduleName)
        val list = getJson(UrlBuilder.attachmentsUrl(attachmentModule, recordId, moduleName))?.asJsonObject
            ?.getAsJsonArray("attachments") ?: return false
        // mkdirs does nothing when the folder already exists.
        val dir = File(ctx.filesDir, "offline").apply { mkdirs() }
        db.attachmentDao().insertAll(list.map {
            val fileId = it.getLong("fileId")
            val url = it.getString("downloadUrl")
            // Each file is downloaded in turn. When a download fails, the path is empty but the
            // attachment row is still stored. A file with fileId 42 named a.pdf goes to
            // files/offline/42-a.pdf.
            val path = (API.newApiSource().get(url) as? ResponseWrapper.Success)?.let { file ->
                offlineUtil.saveFileInternally(file.body.byteStream(), File(dir, "$fileId-${it.getString("fileName")}").path)
            }.orEmpty()
            offlineUtil.createOfflineAttachment(
                moduleName, attachmentModule, recordId, it.getString("fileName"), fileId, url, it.getString("previewUrl"),
                path, AppConstants.OfflineWidgetTypes.ATTACHMENT_WIDGET.value, it.getLong("attachmentType").toInt(),
                it.getString("contentType"), it.getLong("createdTime"), it.getLong("id"),
                it.asJsonObject.get("uploadedBy").getLong("id")
            )
        })
        return true
    }
}

class TaskFetchWorker(context: Context, params: WorkerParameters) : OfflineFetchWorker(context, params) {
    override val fetchType = OfflineFetchType.TASK

    override suspend fun fetch(): Boolean {
        val result = getJson(UrlBuilder.woTaskListURL(moduleName, recordId))?.asJsonObject?.getAsJsonObject("result") ?: return false
        // With no result or no sections object the fetch fails; a missing tasks object only leaves
        // every section without tasks.
        val sections = result.getAsJsonObject("sections") ?: return false
        val tasksBySection = result.getAsJsonObject("tasks")
        sections.entrySet().forEach { (sectionId, json) ->
            val section = gson.fromJson(json, TaskSection::class.java)
            // Tasks are grouped under the same key as their section, so sections {"7":{...}} pairs
            // with tasks {"7":[...]}.
            val tasks = tasksBySection?.getAsJsonArray(sectionId)?.map { gson.fromJson(it, Tasks::class.java) }.orEmpty()
            db.taskDao().insertTasks(tasks.map { offlineUtil.createTaskItem(it, recordId, moduleName) })
            // Each section row keeps the id, subject and sequence of its tasks.
            db.taskDao().insertSections(listOf(offlineUtil.createTaskSectionItem(moduleName, recordId, section,
                tasks.map { TaskItemDetails(it.id, it.subject, it.sequence) })))
        }
        return true
    }
}
