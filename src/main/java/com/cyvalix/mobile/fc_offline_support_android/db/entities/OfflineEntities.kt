/*
 * Defines the Room tables of the offline store. Each class's primary key decides what a REPLACE
 * insert overwrites. List fields and nested objects such as Resource, ReadingField, Status and
 * ModuleState have no column type of their own; OfflineConverters stores each one as a JSON
 * string. The classes that give every property a default can also be built with no arguments,
 * which is how Gson creates a ModuleState when reading one back from JSON.
 */
package com.cyvalix.mobile.fc_offline_support_android.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cyvalix.mobile.fc_module_android.data.model.Status
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineUpdatedWidgets
import com.cyvalix.mobile.fc_workorder_android.data.model.ReadingField
import com.cyvalix.mobile.fc_workorder_android.data.model.Resource

/** A module with records kept offline, and how many. */
@Entity(primaryKeys = ["orgId", "moduleName"])
data class ModuleItem(
    val id: Long, val userId: Long, val orgId: Long, val appId: Long, val moduleName: String,
    val displayName: String, val recordCount: Int, val lastSyncTime: Long
)

/** A record part whose download is running (uniqueValue is its unique work name). */
@Entity
data class FetchLog(
    val id: Long, val userId: Long, val orgId: Long, val appId: Long, val moduleName: String,
    val widgetType: String, @PrimaryKey val uniqueValue: String, val lastSyncTime: Long
)

/**
 * A state the record can move to offline (from the server's offline state transitions);
 * toStateName is the shown name of the state it leads to.
 */
@Entity(primaryKeys = ["moduleName", "recordId", "id"])
data class ModuleState(
    var id: Long = -1L, var moduleName: String = "", var recordId: Long = -1L, var name: String? = null,
    var displayName: String? = null, var fromStateId: Long? = null, var toStateId: Long? = null,
    var buttonType: Int? = null, var type: Int? = null, var toStateName: String? = null
)

/**
 * toState is a whole ModuleState saved as JSON in one column. The key allows one auto-resolve
 * target per org and module.
 */
@Entity(primaryKeys = ["orgId", "moduleName"])
data class AutoResolveState(
    val userId: Long, val orgId: Long, val appId: Long, val moduleName: String, val toState: ModuleState,
    val lastSyncTime: Long
)

/**
 * Keyed by the attachment id alone. attachmentRecordId and moduleName are what
 * OfflineAttachmentDao searches by.
 */
@Entity
data class OfflineAttachment(
    val userId: Long, val orgId: Long, val appId: Long, val moduleName: String, val attachmentModuleName: String,
    val attachmentRecordId: Long, val fileName: String, val fileId: Long, val originalUrl: String,
    val previewUrl: String, val localFilePath: String, val widgetType: String, val attachmentType: Int,
    val contentType: String, val uploadedTime: Long, val lastSyncTime: Long, @PrimaryKey val id: Long, val uploadedBy: Long
)

/** The stored summary JSON of a record kept offline. */
@Entity(primaryKeys = ["moduleName", "id"])
data class SummaryResponse(
    val id: Long, val userId: Long, val orgId: Long, val appId: Long, val moduleName: String, val response: String,
    val summaryFields: List<String>, val lastSyncTime: Long
)

/**
 * Not a table of its own; a list of these lives as JSON inside TaskSectionItem.tasks.
 */
data class TaskItemDetails(var id: Long = -1L, var subject: String? = null, var sequence: Int? = null)

/**
 * The record id is part of the key, so sections with the same id under different records are
 * stored separately.
 */
@Entity(primaryKeys = ["moduleName", "recordId", "id"])
data class TaskSectionItem(
    var id: Long = -1L, var userId: Long = -1L, var orgId: Long = -1L, var appId: Long = -1L,
    var recordId: Long = -1L, var moduleName: String = "", var tasks: List<TaskItemDetails> = emptyList(),
    var parentTicketId: Long = -1L, var sequenceNumber: Int = -1, var name: String = "",
    var preRequest: Boolean = false, var editable: Boolean = true, var lastSyncTime: Long = 0L
)

/**
 * Keyed by id alone; its parent record is held in parentModuleName and parentRecordId. resource,
 * readingField, status and options go through the JSON converters.
 */
@Entity
data class TaskItem(
    @PrimaryKey var id: Long = -1L, var userId: Long = -1L, var orgId: Long = -1L, var appId: Long = -1L,
    var parentRecordId: Long = -1L, var parentModuleName: String = "", var sectionId: Long = -1L,
    var modifiedTime: Long = -1L, var noOfAttachments: Int = 0, var parentTicketId: Long = -1L,
    var subject: String = "", var inputType: Int = 1, var inputTypeEnum: String = "", var inputValue: String = "",
    var resource: Resource? = null, var options: List<String> = emptyList(), var trueValue: String = "",
    var falseValue: String = "", var readingField: ReadingField? = null, var status: Status? = null,
    var statusNew: Int = 1, var statusNewEnum: String = "", var lastReading: String = "", var sequence: Int = -1,
    var remarks: String = "", var attachmentRequired: Boolean = false, var remarksRequired: Boolean = false,
    var inputTime: Long = -1L, var preRequest: String = "", var readingFieldUnit: Long = -1L,
    var description: String = "", var consumptionValue: String = "", var lastSyncTime: Long = 0L
)

/** A record kept offline that the server says changed (from a push); two-way sync refreshes it. */
@Entity(primaryKeys = ["moduleName", "id"])
data class UpdateOfflineRecord(
    var id: Long = -1L, var userId: Long = -1L, var orgId: Long = -1L, var appId: Long = -1L, var siteId: Long = -1L,
    var recordId: Long = -1L, var moduleName: String = "",
    var updatedWidget: OfflineUpdatedWidgets = OfflineUpdatedWidgets.OFFLINE_UNKNOWN_UPDATE, var lastSyncTime: Long = 0L
)
