/*
 * Routes a system button click to one of four module-specific widgets. The constructor reads a
 * Navigator from the intent, and every widget shares one WidgetModifier built from that
 * navigator's module name and record id. Each widget is created and initialized only when the
 * first click for its module arrives. Clicks are matched on the button identifier first, and then
 * on the module name.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.usecase

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain.ServiceAppointmentSystemButtonWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain.ServiceTaskSystemButtonWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain.TimeSheetSystemButtonWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain.TripSystemButtonWidget
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton

class FsmSystemButtonUseCases(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler
) {

    /**
     * Read eagerly at construction. If the intent has no "NAVIGATOR" extra, a default Navigator()
     * is used, so later accesses never see null.
     */
    private val data: Navigator = getNavigator(intent)

    /**
     * Lazy, so it is built once, when the first widget is created, and that same instance is
     * passed to every widget's initialize.
     */
    private val widgetModifier: WidgetModifier by lazy { WidgetModifier(moduleName = data.moduleName, currentRecordId = data.id) }

    /**
     * Each widget is constructed and initialized on its first use, so modules whose buttons are
     * never clicked are never built.
     */
    private val serviceAppointmentWidget: ServiceAppointmentSystemButtonWidget by lazy { ServiceAppointmentSystemButtonWidget(contextFA, intent, observer, actionHandler).apply { this.initialize(widgetModifier) } }

    private val serviceTaskWidget: ServiceTaskSystemButtonWidget by lazy { ServiceTaskSystemButtonWidget(contextFA, intent, observer, actionHandler).apply { this.initialize(widgetModifier) } }

    private val tripSystemButtonWidget: TripSystemButtonWidget by lazy { TripSystemButtonWidget(contextFA, intent, observer, actionHandler).apply { this.initialize(widgetModifier) } }

    private val timeSheetWidget: TimeSheetSystemButtonWidget by lazy { TimeSheetSystemButtonWidget(contextFA, intent, observer, actionHandler).apply { this.initialize(widgetModifier) } }

    private fun getNavigator(intent: Intent) = intent.getParcelableExtra<Navigator>("NAVIGATOR") ?: Navigator()

    fun onSystemButtonClick(systemButton: SystemButton, params: Bundle = Bundle()) {
        // The identifier is checked before the module name, so "startTrip" and "endTrip" always go
        // to the trip widget whatever moduleName the button carries.
        when (systemButton.identifier) {
            "startTrip",
            "endTrip" -> {
                tripSystemButtonWidget.onSystemButtonClick(systemButton, params)
            }

            else -> {
                this.handleDefaultCase(systemButton, params)
            }
        }
    }

    private fun handleDefaultCase(systemButton: SystemButton, params: Bundle = Bundle()) {
        // There is no else branch, so a button whose module name matches none of the four cases is
        // silently ignored.
        when (systemButton.moduleName) {
            "serviceTask" -> {
                serviceTaskWidget.onSystemButtonClick(systemButton, params)
            }

            "serviceAppointment" -> {
                serviceAppointmentWidget.onSystemButtonClick(systemButton, params)
            }

            "trip" -> {
                tripSystemButtonWidget.onSystemButtonClick(systemButton, params)
            }

            "timeSheet" -> {
                timeSheetWidget.onSystemButtonClick(systemButton, params)
            }
        }
    }
}
