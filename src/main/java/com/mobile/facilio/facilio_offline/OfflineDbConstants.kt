package com.mobile.facilio.facilio_offline

object OfflineDbConstants {
    enum class ActionStatus { PENDING, SYNCING, SYNC_SUCCESS, SYNC_FAILED }

    /** SEQUENTIAL actions of a record wait for its earlier ones; INDEPENDENT ones sync alone. */
    enum class ActionSyncPattern { SEQUENTIAL, INDEPENDENT }
}
