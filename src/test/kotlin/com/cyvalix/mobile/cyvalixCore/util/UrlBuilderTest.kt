/*
 * Checks the paths and query parameters UrlBuilder builds for V3 module lists, approval lists,
 * record summaries, related lists and relationship lists, with app type tenant set in setUp.
 */
package com.cyvalix.mobile.cyvalixCore.util

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.v3.model.V3RelatedList
import com.cyvalix.mobile.cyvalixCore.v3.model.V3RelationshipList
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlBuilderTest {

    @Before
    fun setUp() {
        CoreDelegate.context = ApplicationProvider.getApplicationContext()
        // Summary, related-list and relationship URLs take no app type argument, yet they start
        // with /tenant because of this setting.
        CyvalixUtil.getInstance().setAppType("tenant")
    }

    @Test
    fun listUrlCarriesPageFiltersAndOrder() {
        // Parsing with Uri lets the test check the path and parameters without depending on
        // parameter order.
        val uri = Uri.parse(
            UrlBuilder.getV3TrailingUrl(
                "tenant", "open", "workorder", page = 2, perPage = 20, orderBy = "id", orderType = "desc",
                filters = listOf(FilterFieldUtil.getFilter("3", "siteId", "Site", 36))
            )
        )
        assertEquals("/tenant/api/v3/modules/workorder/view/open", uri.path)
        assertEquals("2", uri.getQueryParameter("page"))
        assertEquals("20", uri.getQueryParameter("perPage"))
        // getQueryParameter decodes the value, so this is the filter JSON as FilterFieldUtil
        // builds it.
        assertEquals("""{"siteId":{"operatorId":36,"value":["3"]}}""", uri.getQueryParameter("filters"))
        assertEquals("true", uri.getQueryParameter("includeParentFilter"))
        assertEquals("desc", uri.getQueryParameter("orderType"))
    }

    @Test
    fun listUrlWithoutViewUsesAllAndNoFilters() {
        // An empty view name becomes 'all', and with no filters or order field those parameters
        // are left out.
        val uri = Uri.parse(UrlBuilder.getV3TrailingUrl("tenant", "", "asset"))
        assertEquals("/tenant/api/v3/modules/asset/view/all", uri.path)
        assertEquals(null, uri.getQueryParameter("filters"))
        assertEquals(null, uri.getQueryParameter("orderBy"))
    }

    @Test
    fun approvalTabListsPendingApprovals() {
        // Tab type APPROVAL switches to the approval path with view pendingapproval; page 3 stays,
        // but perPage 10 goes out as 50.
        assertEquals(
            "/tenant/api/v3/approval/workorder/view/pendingapproval?page=3&perPage=50",
            UrlBuilder.getV3TrailingUrl("tenant", "open", "workorder", page = 3, perPage = 10, tabType = "APPROVAL")
        )
    }

    @Test
    fun summaryUrlNamesModuleAndId() {
        assertEquals("/tenant/api/v3/modules/workorder/42", UrlBuilder.getV3Summary("workorder", 42))
    }

    @Test
    fun relatedListSendsViewNameThroughQueryParams() {
        // The view name goes in through V3SupportData; afterwards support.queryParams also holds
        // it, so the builder writes into the object passed.
        val support = V3SupportData(viewName = "hidden-all", perPage = 3)
        val uri = Uri.parse(UrlBuilder.getV3RelatedListUrl(V3RelatedList("workorder", 7, "quote", "workorder"), support))
        assertEquals("/tenant/api/v3/modules/workorder/7/relatedList/quote/workorder", uri.path)
        assertEquals("hidden-all", uri.getQueryParameter("viewName"))
        assertEquals("hidden-all", support.queryParams["viewName"])
    }

    @Test
    fun relationshipUrlNamesTheRelationship() {
        val uri = Uri.parse(UrlBuilder.getV3RelationshipListUrl(V3RelationshipList("asset", 5, "parts"), V3SupportData()))
        assertEquals("/tenant/api/v3/modules/asset/5/relationship/parts", uri.path)
        // Default V3SupportData starts at page 1.
        assertEquals("1", uri.getQueryParameter("page"))
    }
}
