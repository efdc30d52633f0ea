/*
 * Declares the Room database that holds records kept for offline use, in the file
 * "offline_support.db", with nine entity tables at schema version 1. OfflineConverters turns the
 * list and nested-object fields of those entities into JSON strings, so Room can store them in one
 * column. Each table is reached through its own DAO. getInstance hands out one shared instance
 * tied to the application context.
 */
package com.cyvalix.mobile.fc_offline_support_android.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.cyvalix.mobile.fc_module_android.data.model.Status
import com.cyvalix.mobile.fc_offline_support_android.db.dao.FetchLogDao
import com.cyvalix.mobile.fc_offline_support_android.db.dao.ModuleItemDao
import com.cyvalix.mobile.fc_offline_support_android.db.dao.ModuleStateDao
import com.cyvalix.mobile.fc_offline_support_android.db.dao.OfflineAttachmentDao
import com.cyvalix.mobile.fc_offline_support_android.db.dao.SummaryDao
import com.cyvalix.mobile.fc_offline_support_android.db.dao.TaskDao
import com.cyvalix.mobile.fc_offline_support_android.db.dao.UpdateOfflineRecordDao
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
import com.cyvalix.mobile.fc_workorder_android.data.model.ReadingField
import com.cyvalix.mobile.fc_workorder_android.data.model.Resource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The records kept offline: summaries, attachments, states, tasks, and what is pending. */
@Database(
    entities = [ModuleItem::class, FetchLog::class, ModuleState::class, AutoResolveState::class, OfflineAttachment::class,
        SummaryResponse::class, TaskSectionItem::class, TaskItem::class, UpdateOfflineRecord::class],
    version = 1,
    exportSchema = false
)
/**
 * Declared on the database, these converters apply to every entity and DAO in it.
 */
@TypeConverters(OfflineConverters::class)
abstract class OfflineSupportDataBase : RoomDatabase() {
    abstract fun fetchLogDao(): FetchLogDao
    abstract fun summaryDao(): SummaryDao
    abstract fun moduleItemDao(): ModuleItemDao
    abstract fun moduleStateDao(): ModuleStateDao
    abstract fun attachmentDao(): OfflineAttachmentDao
    abstract fun taskDao(): TaskDao
    abstract fun updateOfflineRecordDao(): UpdateOfflineRecordDao

    companion object {
        /**
         * Shared between callers and only touched inside the synchronized getInstance.
         */
        private var instance: OfflineSupportDataBase? = null
        private var owner: Context? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): OfflineSupportDataBase {
            // Keeping the application context means an activity passed in is never held by the
            // singleton.
            val app = context.applicationContext
            // Compared by identity. The instance is built on the first call and again only if a
            // different application context object shows up.
            if (instance == null || owner !== app) {
                instance = Room.databaseBuilder(app, OfflineSupportDataBase::class.java, "offline_support.db").build()
                owner = app
            }
            // Not null here, because the block above sets it under the same lock when it was
            // missing.
            return instance!!
        }
    }
}

/** Nested values are kept as their JSON. */
class OfflineConverters {
    /**
     * One Gson instance serves every conversion.
     */
    private val gson = Gson()

    @TypeConverter fun fromStrings(v: List<String>?): String? = v?.let { gson.toJson(it) }
    /**
     * A null column reads back as an empty list, and an empty list is written as "[]", so both
     * come back empty.
     */
    @TypeConverter fun toStrings(v: String?): List<String> =
        v?.let { gson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type) } ?: emptyList()
    @TypeConverter fun fromTaskDetails(v: List<TaskItemDetails>?): String? = v?.let { gson.toJson(it) }
    /**
     * Used for TaskSectionItem.tasks, stored as a JSON array of TaskItemDetails.
     */
    @TypeConverter fun toTaskDetails(v: String?): List<TaskItemDetails> =
        v?.let { gson.fromJson<List<TaskItemDetails>>(it, object : TypeToken<List<TaskItemDetails>>() {}.type) } ?: emptyList()
    @TypeConverter fun fromState(v: ModuleState?): String? = v?.let { gson.toJson(it) }
    /**
     * Used for AutoResolveState.toState, which is a whole ModuleState kept as JSON inside that
     * row.
     */
    @TypeConverter fun toState(v: String?): ModuleState? = v?.let { gson.fromJson(it, ModuleState::class.java) }
    @TypeConverter fun fromResource(v: Resource?): String? = v?.let { gson.toJson(it) }
    /**
     * Used for TaskItem.resource. A null resource stays a null column.
     */
    @TypeConverter fun toResource(v: String?): Resource? = v?.let { gson.fromJson(it, Resource::class.java) }
    @TypeConverter fun fromReading(v: ReadingField?): String? = v?.let { gson.toJson(it) }
    /**
     * Used for TaskItem.readingField. A null value stays a null column.
     */
    @TypeConverter fun toReading(v: String?): ReadingField? = v?.let { gson.fromJson(it, ReadingField::class.java) }
    @TypeConverter fun fromStatus(v: Status?): String? = v?.let { gson.toJson(it) }
    /**
     * Used for TaskItem.status. A null value stays a null column.
     */
    @TypeConverter fun toStatus(v: String?): Status? = v?.let { gson.fromJson(it, Status::class.java) }
}
