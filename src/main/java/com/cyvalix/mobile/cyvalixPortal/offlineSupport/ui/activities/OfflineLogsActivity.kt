package com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.model.ModuleSyncItem
import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.WidgetNavigator
import com.cyvalix.mobile.cyvalixPortal.widgets.domain.offlineSupport.OfflineLogsWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver

/**
 * The offline actions of one module (extra "moduleSyncItem") and how their sync went, in
 * OfflineLogsWidget; a tapped action opens its record's offline summary.
 */
class OfflineLogsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val observer = LifeCycleResultObserver(activityResultRegistry)
        lifecycle.addObserver(observer)
        @Suppress("DEPRECATION")
        val item = intent.getParcelableExtra<ModuleSyncItem>("moduleSyncItem") ?: return finish()
        title = item.displayName
        val widget = OfflineLogsWidget(null, this, WidgetNavigator(item.moduleName, -1), observer)
        setContentView(widget.view)
        widget.initialize()
    }

    override fun updateAnalyticsTracker() {}
}
