/*
 * Checks how form rules flow between a DecimalWidget and the activity-scoped BaseFormViewModel. A
 * rule field's change becomes a server rule request on executeFormAction, while a site rule goes
 * to localFormAction. Rule actions change the widget, and a server rules reply is published
 * through getFormRules. The last test points the API at a MockWebServer from formTestServer and
 * inspects the request it receives.
 */
package com.cyvalix.mobile.cyvalix_ui.newform

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.Constants.TriggerType
import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.model.FormAction
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.BaseFormViewModel
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.FormRule
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.DecimalWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FormRulesTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * This is a getter, but ViewModelProvider returns the same activity-scoped instance each time,
     * so the widgets and the test share one view model.
     */
    private val formViewModel get() = ViewModelProvider(activity)[BaseFormViewModel::class.java]

    private fun decimal(isRuleField: Boolean) =
        DecimalWidget(activity, FormFieldWidget(FormField(id = 31, formId = 2, name = "area", displayName = "Area"), 31),
            isRuleField, LifeCycleResultObserver(activity.activityResultRegistry)).also { it.initialize() }

    @Test
    fun ruleFieldChangeAsksForServerRulesAndSiteRulesStayLocal() {
        // Both collectors start undispatched, so each is already suspended in first() before the
        // events below are emitted.
        val server = GlobalScope.async(start = CoroutineStart.UNDISPATCHED) { formViewModel.executeFormAction.first() }
        val local = GlobalScope.async(start = CoroutineStart.UNDISPATCHED) { formViewModel.localFormAction.first() }
        decimal(isRuleField = true).updateValue("5")
        formViewModel.executeActionRule(FormRule(TriggerType.SetLookupSite, 2, 40, extraField = 7))
        runBlocking {
            // withTimeout makes a missing emission fail after 5 seconds instead of hanging the
            // test.
            withTimeout(5000) {
                // Changing rule field 31 of form 2 asks for OnField rules. The SetLookupSite rule
                // keeps its extraField 7 on the local flow.
                assertEquals(FormRule(TriggerType.OnField, 2, 31), server.await())
                assertEquals(7L, local.await().extraField)
            }
        }
    }

    @Test
    fun ruleActionsHideRequireAndSetTheField() {
        val widget = decimal(isRuleField = false)
        widget.setFormRules(FormAction(Action("", "hide"), 31))
        assertEquals(View.GONE, widget.view.visibility)
        widget.setFormRules(FormAction(Action("", "setMandatory"), 31))
        assertEquals("Area *", widget.view.findViewById<TextView>(R.id.decimal_label)!!.text.toString())
        // Once the field is mandatory, its empty value is withheld from the data.
        assertEquals("{}", widget.getData(JSONObject()).toString())
        widget.setFormRules(FormAction(Action("12.5", "set"), 31))
        assertEquals("12.5", widget.getData(JSONObject()).getString("area"))
    }

    @Test
    fun serverRuleResultsArePublishedWithTheirTrigger() {
        val server = formTestServer()
        server.enqueue(MockResponse().setBody(
            """{"result":{"formRuleResultJSON":[{"fieldId":31,"sectionId":1,"action":{"actionName":"hide","value":""}}]}}"""))
        formViewModel.moduleName = "workorder"
        // Asks for OnField rules for field 31 of form 2, with the form data and record id 301. The
        // reply arrives asynchronously.
        formViewModel.getFormRules(TriggerType.OnField.value, 31, 2, JSONObject().put("area", "5"), 301)
        var result = formViewModel.getFormRules().value
        // Polls up to 200 times, idling the main looper and sleeping 10 ms between reads, which is
        // about two seconds in all.
        repeat(200) { if (result == null) { ShadowLooper.idleMainLooper(); Thread.sleep(10); result = formViewModel.getFormRules().value } }
        assertEquals(TriggerType.OnField.value, result!!.triggerType)
        assertEquals("hide", result!!.formActions[0].action.actionName)
        // The request body carries the record id and the form data that were sent.
        val body = JSONObject(server.takeRequest().body.readUtf8())
        assertEquals(301, body.getInt("id"))
        assertTrue(body.getJSONObject("formData").getString("area") == "5")
        server.shutdown()
    }
}
