/*
 * Builds the service request summary card. It reads a Navigator from the launching intent and
 * nests a summary-fields widget, set up with three fixed field names, inside an SRSummaryView. The
 * view's show-more action opens the full summary screen for that Navigator. initialize must run
 * before the child widget is attached and before cached summary data is observed. Refresh is
 * forwarded only to the nested widget.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.widget

import android.content.Intent
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixSummaryWidget.util.SummaryWidgetUtil
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.activity.SummaryWidgetActivity
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.customSummary.FcSummaryFieldsWidget
import com.cyvalix.mobile.cyvalixPortal.sr.view.SRSummaryView
import com.cyvalix.mobile.facilioutil.utilities.FcViewClickListener
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.launch

class SRSummaryWidget(
        val contextFA: FragmentActivity,
        private val intent: Intent,
        private val observer: BaseLifecycleObserver,
        private val actionHandler: ActionHandler,
        private val cacheDataHandler: CacheDataHandler
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {
    /**
     * Resolved once during construction; the show-more listener reads this same instance, so a
     * missing extra gives an empty Navigator instead of null.
     */
    private val data = getNavigator(intent)
    /**
     * Property initializers run in declaration order, so the fixed field list is built during
     * construction, well before initialize configures this child.
     */
    private val fcSummaryFieldsWidget = FcSummaryFieldsWidget(
            contextFA, intent, observer, actionHandler, cacheDataHandler,
            getHardcodedFields(), null, true
    )
    private val showMoreClickListener: FcViewClickListener =
            object : FcViewClickListener {
                override fun onViewClick(v: View) {
                    SummaryWidgetUtil.openSummaryWidget(
                            contextFA,
                            SummaryWidgetActivity(),
                            data
                    )
                }
            }

    /**
     * Without this rename the property's JVM getter would also be named getView and clash with the
     * getView override below.
     */
    @get:JvmName("summaryView")
    val view: SRSummaryView = SRSummaryView(contextFA)

    override fun getView() = view

    private fun getNavigator(intent: Intent): Navigator {
        val navigator: Navigator? = intent.getParcelableExtra("NAVIGATOR")
        return navigator ?: Navigator()
    }

    /**
     * The child is initialized before its view is added to this card, and observing cached data
     * starts only after both steps.
     */
    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        fcSummaryFieldsWidget.initialize(widgetModifier)
        view.setShowMoreListener(showMoreClickListener)
        view.addChild(fcSummaryFieldsWidget.view)
        observeSummaryResponse()
    }

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(contextFA)
        AndroidView({ view })
        return composeView
    }

    override fun refresh() {
        fcSummaryFieldsWidget.refresh()
    }

    private fun observeSummaryResponse() {
        // With no extras on the intent nothing is observed, so the card never gets cached summary
        // updates.
        intent.extras?.let {
            cacheDataHandler.getDataAsFlow(
                    "SUMMARY_DATA",
                    it
            ) {
                // Collection runs in the activity's lifecycle scope, so it stops when that scope
                // is cancelled.
                contextFA.lifecycleScope.launch {
                    it.collectSummaryResponse(
                            this@SRSummaryWidget
                    )
                }
            }
        }
    }

    private fun getHardcodedFields(): List<FcSummaryFieldsWidget.SummaryHardCodedField> {
        val hardCoded: MutableList<FcSummaryFieldsWidget.SummaryHardCodedField> = ArrayList()
        hardCoded.add(FcSummaryFieldsWidget.SummaryHardCodedField("asset_serviceRequest"))
        hardCoded.add(FcSummaryFieldsWidget.SummaryHardCodedField("classificationType"))
        hardCoded.add(FcSummaryFieldsWidget.SummaryHardCodedField("sysCreatedBy"))
        return hardCoded
    }
}
