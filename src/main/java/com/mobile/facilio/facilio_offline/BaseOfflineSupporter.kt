package com.mobile.facilio.facilio_offline

import com.mobile.facilio.facilio_offline.base.BaseWidgetUseCase

/** The app says which parts (widgets) of a module's records work offline, by widget name. */
abstract class BaseOfflineSupporter {
    abstract fun getSupportedOfflineWidgets(moduleName: String): LinkedHashMap<String, BaseWidgetUseCase>
}
