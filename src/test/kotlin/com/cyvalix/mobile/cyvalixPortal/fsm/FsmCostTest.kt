/*
 * One Robolectric test checks the service appointment's planned and actual cost cards, which read
 * their amounts from a flow of summary JSON handed in by the test. total() initializes a widget
 * and shows it as the activity content. It returns a reader of the last TextView directly under
 * the widget's root view, and the test polls that reader until the formatted amount appears.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.cost.widgets.domain.SAActualCostWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.cost.widgets.domain.SAPlannedCostWidget
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The cost cards of the plans and actuals tabs (an order's plan cost from its rows: InventoryTabsTest). */
@RunWith(RobolectricTestRunner::class)
class FsmCostTest {
    private val server = startStandIn()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val observer = BaseLifecycleObserver().also { activity.lifecycle.addObserver(it) }

    @After
    fun stop() = server.stop()

    /**
     * The returned lambda is evaluated again on each poll, so it sees the text once the flow's
     * value is bound. It assumes the root is a ViewGroup whose last direct TextView child holds
     * the amount.
     */
    private fun total(widget: FcWidget<*>): () -> String {
        widget.initialize(WidgetModifier(id = 5))
        activity.setContentView(widget.getView())
        val view = widget.getView() as android.view.ViewGroup
        return { (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<TextView>().last().text.toString() }
    }

    @Test
    fun appointmentCostsComeFromItsSummary() {
        // One MutableStateFlow feeds both cards. An estimatedCost of 42.5 shows as 42.50 and an
        // integer actualCost of 17 shows as 17.00, so amounts show two decimals.
        val summary = MutableStateFlow<CacheDataWrapper<String, String>>(CacheDataWrapper.Success("""{"estimatedCost":42.5,"actualCost":17}"""))
        val handler = object : CacheDataHandler {
            // Only getDataAsFlow is overridden, and it hands every caller the same flow whatever
            // key or params it gets.
            override fun getDataAsFlow(key: String, params: Bundle, function: (Flow<CacheDataWrapper<String, String>>) -> Unit) = function(summary)
        }
        val intent = Intent().putExtra("NAVIGATOR", Navigator("serviceAppointment", 711))
        val planned = total(SAPlannedCostWidget(activity, intent, observer, object : ActionHandler {}, handler))
        waitUntil { planned() == "42.50" }
        val actual = total(SAActualCostWidget(activity, intent, observer, object : ActionHandler {}, handler))
        waitUntil { actual() == "17.00" }
    }
}
