/*
 * Checks three work-order summary parts against the test BackendServer: the summary fields built
 * from a record and its form, the site lookup in WOViewModel, and the survey widget. Each test
 * reads through the app's own data sources. The view-model and widget tests poll with waitUntil
 * until the loaded value or text appears.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.summary.SummarySourceRemote
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.summaryFields.SummaryDetailsUtil
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel.WOViewModel
import com.cyvalix.mobile.cyvalixPortal.survey.widget.SurveyWidget
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.google.gson.JsonParser
import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WOOverviewPartsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    @Test
    fun summaryFieldsOfAWorkOrderLeaveOutDescriptionAndShowLookupsByName() = runBlocking {
        // Fetches the raw record and reads its formId, then loads that form's summary fields.
        // SummaryDetailsUtil pairs each label with a display value, and associate keeps the last
        // value when a label repeats.
        val record = JsonParser.parseString((SummarySourceRemote.getData("workorder", 301) as ResponseWrapper.Success).body.response)
        val fields = (FormList().getSummaryFields("workorder", 301, record.getLong("formId")) as ResponseWrapper.Success).body
        val items = SummaryDetailsUtil().getSummaryFields(record, fields.toMutableList()).associate { it.key to it.value }
        assertFalse(items.toString(), items.containsKey("Description"))
        assertEquals("Chiller not cooling", items["Subject"])
        // Lookups resolve to names, while cost and source type come out as raw number text:
        // "120.0" and "1".
        assertEquals("Chiller 1", items["Resource"])
        assertEquals("North Campus", items["Site"])
        assertEquals("120.0", items["Total Cost"])
        assertEquals("1", items["Source Type"])
    }

    @Test
    fun siteOfAWorkOrderIsFoundByIdAndAnUnknownOneIsAnError() {
        val vm = WOViewModel()
        vm.getSite(1)
        // First waits for any value, then requires a Success. The unknown id must wait for an
        // Error specifically, because site still holds the earlier Success.
        waitUntil { vm.site.value != null }
        assertTrue(vm.site.value.toString(), vm.site.value is ResponseWrapper.Success)
        vm.getSite(987654)
        waitUntil { vm.site.value is ResponseWrapper.Error }
    }

    @Test
    fun surveyCardListsTheWorkOrdersSurveys() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The theme is set before the widget inflates its views.
        activity.setTheme(R.style.AppTheme)
        val widget = SurveyWidget(activity, Intent(), BaseLifecycleObserver(), null, null)
        widget.initialize(WidgetModifier(navigateId = 301, navigateName = "workorder"))
        // Polls until the survey's name has loaded; the same view must also show "Assigned".
        waitUntil { "Service feedback" in texts(widget.getView()) }
        assertTrue("Assigned" in texts(widget.getView()))
    }

    /**
     * Unlike the visible-only walks elsewhere, this one also collects text from hidden views.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
