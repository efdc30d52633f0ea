/*
 * Page-builder data source that fetches the home layout through the view model and turns the
 * result into a pair of layout and error message. A tab is found by fetching the whole page again
 * and picking the MOBILE layout with that id.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.dashboard.dataSource

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data.BasePageDataSource
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.MobileTabLayout
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper

/** Loads the FSM home page through the activity's FsmDashboardVM; a tab is reloaded with the page. */
class FsmDashboardDataSource(private val context: FragmentActivity) : BasePageDataSource<BaseWidgetData> {

    /**
     * Looked up on each access; ViewModelProvider returns the activity-scoped instance, so all
     * calls share one view model.
     */
    private val dashboardVM: FsmDashboardVM
        get() = ViewModelProvider(context)[FsmDashboardVM::class.java]

    override suspend fun getPageLayout(): Pair<PageBuilderModel?, String?> =
        when (val response = dashboardVM.getPageLayout()) {
            is ResultWrapper.Success -> Pair(response.body, null)
            is ResultWrapper.Error -> Pair(null, response.error.message)
        }

    override suspend fun getTabLayout(tabId: Long): Pair<MobileTabLayout?, String?> {
        val (page, message) = getPageLayout()
        val tab = page?.layouts?.MOBILE?.firstOrNull { it.id == tabId }
        // A missing tab keeps the page error if there is one, otherwise reports the id, e.g. "No
        // tab 7 on the home page".
        return Pair(tab, if (tab == null) message ?: "No tab $tabId on the home page" else null)
    }
}
