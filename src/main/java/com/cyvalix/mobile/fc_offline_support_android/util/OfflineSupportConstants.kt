package com.cyvalix.mobile.fc_offline_support_android.util

object OfflineSupportConstants {
    const val OFFLINE_NOTIFICATION_CHANNEL_NAME = "Offline Sync"

    enum class NotificationGroupKeys(val value: String) {
        SUMMARY_GROUP("Offline Records"),
        SYNC_GROUP("Offline Sync")
    }

    /** The parts of a record that are downloaded for offline use, each by its own unique work. */
    enum class OfflineFetchType {
        TASK, TASK_ATTACHMENTS, SUMMARY, SUMMARY_FIELDS, SUMMARY_SUPPLEMENTS, STATES, AUTO_RESOLVE_STATUS, META, ATTACHMENTS
    }

    /** The push types that tell the app a record kept offline changed on the server. */
    enum class OfflineUpdatedWidgets {
        OFFLINE_TASK_UPDATE, OFFLINE_RECORD_UPDATE, OFFLINE_ATTACHMENT_UPDATE, OFFLINE_UNKNOWN_UPDATE;

        companion object {
            /** An unknown or missing type counts as OFFLINE_UNKNOWN_UPDATE. */
            fun getValue(type: String?): OfflineUpdatedWidgets =
                entries.firstOrNull { it.name == type } ?: OFFLINE_UNKNOWN_UPDATE
        }
    }

    /** What an offline action log did to a record; sync replays it. */
    enum class OfflineWidgetActions {
        UPDATE_RECORD, STATE_TRANSITION, ADD_ATTACHMENT, DELETE_ATTACHMENT, UPDATE_TASK
    }
}
