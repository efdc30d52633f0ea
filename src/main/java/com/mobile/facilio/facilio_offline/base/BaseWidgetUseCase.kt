package com.mobile.facilio.facilio_offline.base

import android.content.Context
import com.mobile.facilio.facilio_offline.db.entities.ModuleRecord
import com.mobile.facilio.facilio_offline.db.entities.OfflineActionLog

/** One part of a record (summary, attachments, states ...) that can be kept and changed offline. */
abstract class BaseWidgetUseCase {
    abstract val widgetName: String

    /** Downloads this part of the record for offline use. */
    abstract suspend fun fetchRecord(context: Context, record: ModuleRecord)

    /** Replays an action done offline on this part; true when the server took it. */
    abstract suspend fun syncAction(context: Context, log: OfflineActionLog): Boolean
}
