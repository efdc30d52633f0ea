/*
 * Central helper for offline support: it builds the database entities (module records, action
 * logs, fetch logs, attachments, task and summary rows) stamped with the current user, org and app
 * ids and the current time, and it starts background syncs through the platform sync adapter. One
 * lazily created instance, reached through getInstance, holds a database, an offline helper, an
 * offline manager and a preference helper, all created in init against the application context.
 * Queued actions go through addOfflineLog, which stores the log and then requests a sync.
 * executeOfflineSync refreshes cached records before requesting the same sync. Notification and
 * work names are derived from the module name and record id so the same pair always maps to the
 * same key.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport.util

import android.accounts.Account
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.HeaderUtil
import com.cyvalix.mobile.cyvalixCore.auth.PreferenceHelper
import com.cyvalix.mobile.cyvalixCore.auth.helper.OrgPreferenceHelper
import com.cyvalix.mobile.cyvalixCore.model.TaskSection
import com.cyvalix.mobile.cyvalixPortal.AppConstants.OfflineWidgetTypes
import com.cyvalix.mobile.cyvalixPortal.AppDelegate
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.AppOfflineSupporter
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.fc_offline_support_android.db.OfflineSupportDataBase
import com.cyvalix.mobile.fc_offline_support_android.db.entities.AutoResolveState
import com.cyvalix.mobile.fc_offline_support_android.db.entities.FetchLog
import com.cyvalix.mobile.fc_offline_support_android.db.entities.ModuleItem
import com.cyvalix.mobile.fc_offline_support_android.db.entities.ModuleState
import com.cyvalix.mobile.fc_offline_support_android.db.entities.OfflineAttachment
import com.cyvalix.mobile.fc_offline_support_android.db.entities.SummaryResponse
import com.cyvalix.mobile.fc_offline_support_android.db.entities.TaskItem
import com.cyvalix.mobile.fc_offline_support_android.db.entities.TaskItemDetails
import com.cyvalix.mobile.fc_offline_support_android.db.entities.TaskSectionItem
import com.cyvalix.mobile.fc_offline_support_android.db.entities.UpdateOfflineRecord
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineFetchType
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineUpdatedWidgets
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineWidgetActions
import com.cyvalix.mobile.fc_workorder_android.data.model.Tasks
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionStatus
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionSyncPattern
import com.mobile.facilio.facilio_offline.OfflineHelper
import com.mobile.facilio.facilio_offline.OfflineManager
import com.mobile.facilio.facilio_offline.db.entities.ModuleRecord
import com.mobile.facilio.facilio_offline.db.entities.OfflineActionLog
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shared access point for offline storage and sync; use getInstance rather than the constructor so
 * every caller sees the same cached collaborators.
 */
class OfflineUtil {

    /**
     * Collaborators are nullable so the getters below can rebuild and cache one if the field is
     * null.
     */
    private var mOfflineSupportDataBase: OfflineSupportDataBase? = null
    private var mOfflineHelper: OfflineHelper? = null
    private var mOfflineManager: OfflineManager? = null
    private var mPreferenceHelper: OfflinePreferenceHelper? = null

    private val preference: PreferenceHelper
    private val orgPreference: OrgPreferenceHelper
    private val cyvalixUtil = CyvalixUtil.getInstance()

    /**
     * Reads the session preferences first, then builds each offline collaborator against the
     * application instance, so AppDelegate.instance must already be set when the singleton is
     * first requested.
     */
    init {
        preference = cyvalixUtil.preference
        orgPreference = cyvalixUtil.orgPreference

        mOfflineSupportDataBase = OfflineSupportDataBase.getInstance(AppDelegate.instance)
        mOfflineHelper = OfflineHelper(AppDelegate.instance)
        mOfflineManager = OfflineManager(AppDelegate.instance, AppOfflineSupporter())
        mPreferenceHelper = OfflinePreferenceHelper(AppDelegate.instance)
    }

    fun getAppContext(): Context {
        return AppDelegate.instance
    }

    /**
     * A user id that is not a valid number becomes -1 instead of throwing.
     */
    private fun getUserId(): Long {
        return preference.userID.toLongOrNull() ?: -1L
    }

    private fun getOrgId(): Long {
        return orgPreference.orgId
    }

    private fun getAppId(): Long {
        return preference.appId
    }

    /**
     * Returns the cached database, or fetches the shared instance and caches it when the field is
     * null.
     */
    fun getOfflineSupportDb(): OfflineSupportDataBase {
        return mOfflineSupportDataBase ?: OfflineSupportDataBase.getInstance(AppDelegate.instance).also {
            mOfflineSupportDataBase = it
        }
    }

    fun getOfflineHelper(): OfflineHelper {
        return mOfflineHelper ?: OfflineHelper(AppDelegate.instance).also {
            mOfflineHelper = it
        }
    }

    fun getOfflineManager(): OfflineManager {
        return if (mOfflineHelper == null) {
            OfflineManager(AppDelegate.instance, AppOfflineSupporter()).also {
                mOfflineManager = it
            }
        } else {
            mOfflineManager!!
        }
    }

    fun getPreference(): OfflinePreferenceHelper {
        return mPreferenceHelper ?: OfflinePreferenceHelper(AppDelegate.instance).also {
            mPreferenceHelper = it
        }
    }

    /**
     * Unlike getUserId, toLong() here throws NumberFormatException when the stored user id is not
     * numeric. The record id doubles as the row id, and site is fixed at -1.
     */
    fun createModuleRecord(moduleName: String, id: Long, webTabId: Long): ModuleRecord {
        return ModuleRecord(
            id = id,
            userId = cyvalixUtil.preference.userID.toLong(),
            orgId = cyvalixUtil.orgPreference.orgId,
            appId = cyvalixUtil.preference.appId,
            siteId = -1L,
            moduleName = moduleName,
            recordId = id,
            tabId = webTabId,
            lastSyncTime = System.currentTimeMillis()
        )
    }

    /**
     * Builds one queued offline action for later upload; the widget action is stored by its enum
     * name and the payload JSON is kept as a string.
     */
    fun createOfflineActionLog(
        moduleName: String, recordId: Long, widgetName: String, widgetAction: OfflineWidgetActions,
        displayMessage: String, actionStatus: ActionStatus, syncPattern: ActionSyncPattern, json: String
    ): OfflineActionLog {

        // The tab id comes from the current tab headers; it is -1 when the header is missing or
        // not a number.
        val tabId = HeaderUtil.getInstance().tabHeadersMap["X-Tab-Id"]?.toLongOrNull() ?: -1L

        // addedTime and lastTriedTime both start at the creation time, so a fresh log looks as if
        // it was just tried.
        return OfflineActionLog(
            userId = cyvalixUtil.preference.userID.toLong(),
            orgId = cyvalixUtil.orgPreference.orgId,
            appId = cyvalixUtil.preference.appId,
            siteId = -1L,
            tabId = tabId,
            moduleName = moduleName,
            widgetName = widgetName,
            actionPerformed = widgetAction.name,
            status = actionStatus,
            recordId = recordId,
            displayMessage = displayMessage,
            actionRecord = json,
            addedTime = System.currentTimeMillis(),
            lastTriedTime = System.currentTimeMillis(),
            syncPattern = syncPattern
        )
    }

    /**
     * Copies the stream into filePath in 4096-byte chunks and returns the path on success or an
     * empty path if any exception occurs. The input stream is closed in every case, so the caller
     * must not use it afterwards.
     */
    fun saveFileInternally(inputStream: InputStream, filePath: String): String {
        try {
            FileOutputStream(filePath).use { outputStream ->
                val byteArray = ByteArray(4096)
                var len: Int

                len = inputStream.read(byteArray)
                // read returns -1 at end of stream, and only the first len bytes of the buffer are
                // valid on each pass.
                while (len != -1) {
                    outputStream.write(byteArray, 0, len)
                    len = inputStream.read(byteArray)
                }

                outputStream.flush()
            }
            return filePath
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inputStream.close()
        }
        return ""
    }

    /**
     * For orgId 12 and module "workorder" this yields "vendor_12_workorder_offline".
     */
    fun getOfflineViewName(moduleName: String): String {
        return "vendor_${cyvalixUtil.orgPreference.orgId}_${moduleName}_offline"
    }

    /**
     * Uploads the queued action logs only when the OFFLINE_SUPPORT permission check passes;
     * otherwise it does nothing.
     */
    suspend fun executeOfflineJob() {
        if (CyvalixListUtil.checkPermission("OFFLINE_SUPPORT")) {
            getOfflineManager().syncAllActionLog()
        }
    }

    /**
     * Uses the field directly, so if the helper is null the log is not stored, yet a sync is still
     * requested.
     */
    suspend fun addOfflineLog(offlineActionLog: OfflineActionLog) {
        mOfflineHelper?.addOfflineActionLog(offlineActionLog)
        requestTwoWaySync()
    }

    /**
     * Runs on the IO dispatcher: for each record listed in the fetch-log table it looks up the
     * stored module record and, when one exists, asks the manager to refresh the local copy.
     */
    internal suspend fun executeOfflineSync() {
        withContext(Dispatchers.IO) {
            val records = getOfflineSupportDb().fetchLogDao().getModuleRecord()
            if (records.isEmpty()) {
                // This only leaves the withContext block, so requestTwoWaySync below still runs
                // when there are no records.
                return@withContext
            }
            records.forEach {
                val moduleRecord = getOfflineHelper().getModuleRecord(it.moduleName, it.id)
                moduleRecord?.let { record ->
                    getOfflineManager().updateLocalRecord(record)
                }
            }
        }

        requestTwoWaySync()
    }

    /**
     * Requests a sync through the platform sync adapter. The account name is the app name and the
     * account type is the gen_file_provider string, while the sync targets the data_provider
     * authority.
     */
    private suspend fun requestTwoWaySync() {
        val authority =
            getAppContext().resources.getString(R.string.data_provider)
        val genFileAuthority =
            getAppContext().resources.getString(R.string.gen_file_provider)
        val account =
            Account(cyvalixUtil.appName, genFileAuthority)
        val bundle = Bundle().apply {
            this.putString("uniqueWorkName", "offline_sync_on_network_available")
        }

        // Enables automatic sync for this account and authority, then asks for an immediate sync;
        // the bundle passes the unique work name to the sync run.
        ContentResolver.setSyncAutomatically(account, authority, true)
        ContentResolver.requestSync(account, authority, bundle)
    }

    /**
     * Gives each fetch kind its own unique name; for TASK, "workorder" and 42 the result is "Task
     * workorder-42". Because the when covers every enum value, adding a fetch type without a
     * branch stops the build.
     */
    fun getUniqueFetchWorkName(moduleName: String, recordId: Long, fetchType: OfflineFetchType): String {
        return when (fetchType) {
            OfflineFetchType.TASK -> "Task $moduleName-$recordId"
            OfflineFetchType.TASK_ATTACHMENTS -> "Task Attachments $moduleName-$recordId"
            OfflineFetchType.SUMMARY -> "Summary $moduleName-$recordId"
            OfflineFetchType.SUMMARY_FIELDS -> "SummaryFields $moduleName-$recordId"
            OfflineFetchType.SUMMARY_SUPPLEMENTS -> "Summary_Supplements $moduleName-$recordId"
            OfflineFetchType.STATES -> "States $moduleName-$recordId"
            OfflineFetchType.AUTO_RESOLVE_STATUS -> "AutoResolve-State $moduleName-$recordId"
            OfflineFetchType.META -> "Meta $moduleName-$recordId"
            OfflineFetchType.ATTACHMENTS -> "Attachments $moduleName-$recordId"
        }
    }

    /**
     * The fetch log reuses the record id as its row id and stores the widget type by its value.
     */
    fun createFetchLog(moduleName: String, recordId: Long, widgetType: OfflineWidgetTypes, uniqueValue: String): FetchLog {
        return FetchLog(
            id = recordId,
            userId = getUserId(),
            orgId = getOrgId(),
            appId = getAppId(),
            moduleName = moduleName,
            widgetType = widgetType.value,
            uniqueValue = uniqueValue,
            lastSyncTime = System.currentTimeMillis()
        )
    }

    /**
     * The row id is the current time in milliseconds, so two items created in the same millisecond
     * get the same id.
     */
    fun createModuleItem(moduleName: String, displayName: String, recordCount: Int): ModuleItem {
        return ModuleItem(
            id = System.currentTimeMillis(),
            userId = getUserId(),
            orgId = getOrgId(),
            appId = getAppId(),
            moduleName = moduleName,
            displayName = displayName,
            recordCount = recordCount,
            lastSyncTime = System.currentTimeMillis()
        )
    }

    fun createOfflineAttachment(
        moduleName: String, attachmentModuleName: String, attachmentRecordId: Long, fileName: String, fileId: Long,
        originalUrl: String, previewUrl: String, localFilePath: String, widgetType: String, attachmentType: Int,
        contentType: String, uploadedTime: Long, id: Long, uploadedBy: Long
    ): OfflineAttachment {
        // Wraps the attachment metadata with the session ids and the current sync time; the id and
        // uploader are taken from the caller unchanged.
        return OfflineAttachment(
            userId = getUserId(),
            orgId = getOrgId(),
            appId = getAppId(),
            moduleName = moduleName,
            attachmentModuleName = attachmentModuleName,
            attachmentRecordId = attachmentRecordId,
            fileName = fileName,
            fileId = fileId,
            originalUrl = originalUrl,
            previewUrl = previewUrl,
            localFilePath = localFilePath,
            widgetType = widgetType,
            attachmentType = attachmentType,
            contentType = contentType,
            uploadedTime = uploadedTime,
            lastSyncTime = System.currentTimeMillis(),
            id = id,
            uploadedBy = uploadedBy
        )
    }

    /**
     * Links the last known state to a module for the current session.
     */
    private fun createAutoResolveState(moduleName: String, lastState: ModuleState): AutoResolveState {
        return AutoResolveState(
            userId = getUserId(),
            orgId = getOrgId(),
            appId = getAppId(),
            moduleName = moduleName,
            toState = lastState,
            lastSyncTime = System.currentTimeMillis()
        )
    }

    /**
     * Gson yields null for a JSON null, and that case falls back to a default ModuleState, so the
     * method never returns a state that is null.
     */
    fun parseAutoResolveState(jsonResponse: JsonElement, moduleName: String): AutoResolveState {
        val type = object : TypeToken<ModuleState?>() {}.type
        var moduleState = Gson().fromJson<ModuleState?>(jsonResponse, type)
        if (moduleState == null) {
            moduleState = ModuleState()
        }

        return createAutoResolveState(moduleName, moduleState)
    }

    /**
     * summaryFields starts empty; only the raw response string is stored here.
     */
    fun createSummaryResponse(moduleName: String, recordId: Long, response: String): SummaryResponse {
        return SummaryResponse(
            id = recordId,
            userId = getUserId(),
            orgId = getOrgId(),
            appId = getAppId(),
            moduleName = moduleName,
            response = response,
            summaryFields = emptyList(),
            lastSyncTime = System.currentTimeMillis()
        )
    }

    /**
     * Copies the section into a storable row with its task list and the parent record id. Nullable
     * section fields are copied only when present, so missing ones keep the defaults of
     * TaskSectionItem.
     */
    fun createTaskSectionItem(
        moduleName: String, recordId: Long, section: TaskSection, tasks: List<TaskItemDetails>
    ): TaskSectionItem {
        return TaskSectionItem().also {
            it.id = section.id
            it.userId = getUserId()
            it.orgId = getOrgId()
            it.appId = getAppId()
            it.recordId = recordId
            it.moduleName = moduleName
            it.tasks = tasks
            section.parentTicketId?.let { parentTicketId -> it.parentTicketId = parentTicketId }
            section.sequenceNumber?.let { sequenceNumber -> it.sequenceNumber = sequenceNumber }
            section.name?.let { name -> it.name = name }
            section.preRequest?.let { preRequest -> it.preRequest = preRequest }
            // editable and lastSyncTime are set every time, whatever the other fields hold.
            it.editable = section.editable
            it.lastSyncTime = System.currentTimeMillis()
        }
    }

    /**
     * Maps a fetched task onto a storable TaskItem linked to its parent record. Each nullable
     * source field is copied only when present, leaving the TaskItem default otherwise.
     */
    fun createTaskItem(task: Tasks, parentRecordId: Long, parentModuleName: String): TaskItem {
        return TaskItem().also {
            it.id = task.id
            it.userId = getUserId()
            it.orgId = getOrgId()
            it.appId = getAppId()
            it.parentRecordId = parentRecordId
            it.parentModuleName = parentModuleName

            task.sectionId?.let { id -> it.sectionId = id }
            task.modifiedTime?.let { modifiedTime -> it.modifiedTime = modifiedTime }
            // A zero or negative attachment count is not copied, so the default stays in place.
            task.noOfAttachments?.let { noOfAttachments ->
                if (noOfAttachments > 0) {
                    it.noOfAttachments = noOfAttachments
                }
            }

            task.parentTicketId?.let { parentTicketId -> it.parentTicketId = parentTicketId }
            task.subject?.let { subject -> it.subject = subject }
            task.inputType?.let { inputType -> it.inputType = inputType }
            task.inputEnum?.let { inputTypeEnum -> it.inputTypeEnum = inputTypeEnum }
            task.inputValue?.let { inputValue -> it.inputValue = inputValue }
            task.resource?.let { resource -> it.resource = resource }
            task.options?.let { options -> it.options = options }
            task.trueValue?.let { trueValue -> it.trueValue = trueValue }
            task.falseValue?.let { falseValue -> it.falseValue = falseValue }
            task.readingField?.let { readingField -> it.readingField = readingField }
            task.status?.let { status -> it.status = status }
            task.statusNew?.let { statusNew -> it.statusNew = statusNew }
            task.statusNewEnum?.let { statusNewEnum -> it.statusNewEnum = statusNewEnum }
            task.lastReading?.let { lastReading -> it.lastReading = lastReading }
            task.sequence?.let { sequence -> it.sequence = sequence }
            task.remarks?.let { remarks -> it.remarks = remarks }

            // These flags are copied every time, not guarded by a null check like the fields
            // around them.
            it.attachmentRequired = task.attachmentRequired
            it.remarksRequired = task.remarksRequired

            task.inputTime?.let { inputTime -> it.inputTime = inputTime }
            task.preRequest?.let { preRequest -> it.preRequest = preRequest }
            // The reading unit is copied as is, even when it is null.
            it.readingFieldUnit = task.readingFieldUnit

            task.description?.let { description -> it.description = description }
            task.consumptionValue?.let { consumptionValue -> it.consumptionValue = consumptionValue }

            it.lastSyncTime = System.currentTimeMillis()
        }
    }

    /**
     * Reads "recordId", "moduleName" and "type" from the ContentValues. The record id serves as
     * both the row id and recordId, and the type string is mapped to an updated-widget value.
     */
    fun createUpdateOfflineRecord(contentValues: ContentValues): UpdateOfflineRecord {
        return UpdateOfflineRecord().also {
            it.id = contentValues.getAsLong("recordId")
            it.userId = getUserId()
            it.orgId = getOrgId()
            it.appId = getAppId()
            it.siteId = -1L
            it.recordId = it.id
            it.moduleName = contentValues.getAsString("moduleName")
            it.updatedWidget = OfflineUpdatedWidgets.getValue(contentValues.getAsString("type"))
            it.lastSyncTime = System.currentTimeMillis()
        }
    }

    /**
     * Cancels the notification whose id getUniqueNotificationId derives from the same module and
     * record, so posting and clearing must use the same pair.
     */
    fun clearSavedOfflineNotification(recordId: Long, moduleName: String) {
        (getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.also {
            it.cancel(getUniqueNotificationId(moduleName, recordId))
        }
    }

    /**
     * For record 42 and module "ab" the key is 97*1 + 98*2 = 293, giving id 335. toInt keeps only
     * the low 32 bits of the record id, and the addition wraps on Int overflow.
     */
    fun getUniqueNotificationId(moduleName: String, recordId: Long): Int {
        return recordId.toInt() + generateUniqueKey(moduleName)
    }

    // Weighted sum of the characters, each multiplied by its 1-based position
    private fun generateUniqueKey(moduleName: String): Int {
        // The index starts at 1 so the first character counts once; reordering characters changes
        // the result.
        var result = 0
        var index = 1
        for (element in moduleName) {
            result += (element.code * index++)
        }
        return result
    }

    /**
     * Holds the one shared instance, created on first use.
     */
    companion object {
        private var offlineUtil: OfflineUtil? = null

        /**
         * Builds the instance on the first call and returns the same object after that; the check
         * and assignment are not synchronized.
         */
        @JvmStatic
        fun getInstance(): OfflineUtil {
                if (offlineUtil == null) {
                    offlineUtil = OfflineUtil()
                }

                return offlineUtil!!
            }
    }

}
