package com.mobile.facilio.facilio_offline

import androidx.work.ListenableWorker
import com.mobile.facilio.facilio_offline.base.BaseWidgetUseCase

/**
 * The app says which parts (widgets) of a module's records work offline, by widget name, and which
 * worker sends an action done offline (input "logTime": the log's key, "moduleName").
 */
abstract class BaseOfflineSupporter {
    abstract fun getSupportedOfflineWidgets(moduleName: String): LinkedHashMap<String, BaseWidgetUseCase>

    abstract val syncActionWorker: Class<out ListenableWorker>
}
