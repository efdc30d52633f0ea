/*
 * Shows the service appointments related to the record in the intent's navigator by placing a
 * module list widget inside a sub-module list view. initialize builds a related-list query for the
 * serviceAppointment module against the navigator's module name and id, then creates the inner
 * list widget, initializes it and adds its view as a child. refresh only forwards to that inner
 * widget, so before initialize it does nothing. The same view object is returned by getView and
 * placed inside getComposeView.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.domain

import android.content.Intent
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.list.ServiceAppointmentList
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.list.model.ServiceAppointmentItem
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui.SubModuleListView
import com.cyvalix.mobile.fc_base.fcList.data.model.ErrorDetails
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.RelatedList
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListWidget

/** The appointments of the page's service order; a row opens the appointment's page. */
class SOServiceAppointmentListWidget(
    private val contextFA: FragmentActivity,
    intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    /**
     * With no NAVIGATOR extra a default Navigator is used, and the query runs with its default
     * module name and id.
     */
    private val data: Navigator = intent.getParcelableExtra("NAVIGATOR") ?: Navigator()
    private val view = SubModuleListView(contextFA)
    /**
     * Null until initialize runs; refresh relies on the safe call.
     */
    private var listWidget: FcModuleListWidget<ServiceAppointmentItem>? = null

    override fun getView(): SubModuleListView = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        // Detaches the shared view from any earlier parent before AndroidView takes it. A View can
        // have only one parent, and adding it again would throw.
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        val listType = ServiceAppointmentList()
        val params = ModuleListQueryParams("serviceAppointment", "all", false, emptyList(), HashMap())
        // RelatedList links the list to its parent record through the navigator's module name and
        // id, and data.id is passed again as the record id.
        val moduleData = FcModuleListData(
            ModuleListConstants.ListApiType.RELATED_LIST, params, RelatedList(data.moduleName, data.id, data.moduleName),
            null, null, null, data.id, "serviceAppointment", false, true
        )
        // ErrorDetails supplies the placeholder image and the message shown when nothing is
        // listed, with "Service Appointment" filled into no_module_item_available.
        val list = FcList(listType, data.id, "serviceAppointment", errorDetails = ErrorDetails(
            com.cyvalix.mobile.fc_base.R.drawable.ic_placeholder, contextFA.getString(R.string.no_module_item_available, "Service Appointment")
        ))
        // The inner widget gets a new empty Intent, not this widget's intent, so its inputs come
        // only from moduleData, listType and list. It shares this widget's observer and handlers.
        listWidget = FcModuleListWidget(contextFA, Intent(), moduleData, listType, list, null, observer, actionHandler, cacheDataHandler)
            .apply { initialize(true) }
        // The inner widget's view is added as a child only if it exists.
        listWidget?.view?.let { view.addChildView(it) }
    }

    override fun refresh() {
        listWidget?.refresh()
    }
}
