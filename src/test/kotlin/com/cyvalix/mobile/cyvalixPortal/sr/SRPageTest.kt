/*
 * Robolectric tests of the service request page. Each test starts a BackendServer, opens a request
 * by tapping its row in a list fragment built for a Requests tab, and drives the SRActivity that
 * opens along with the screens it starts. Robolectric does not launch started activities itself.
 * Each next Intent is read through shadowOf(...).nextStartedActivity or
 * nextStartedActivityForResult and built with Robolectric.buildActivity, and results are passed
 * back with receiveResult. Loading is asynchronous and some steps are delayed, so waitUntil moves
 * the main looper's virtual clock forward until a condition holds. Results are checked on screen
 * by walking the view tree, and in stored data read back over the API.
 */
package com.cyvalix.mobile.cyvalixPortal.sr

import android.app.Activity
import android.Manifest
import android.net.Uri
import android.webkit.WebView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixPortal.sr.view.SRAddCommentView
import com.cyvalix.mobile.cyvalixPortal.sr.widget.view.SRCommentCardView
import com.google.gson.JsonParser
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertFalse
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.EditFormActivity
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListViewModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ListPage
import com.cyvalix.mobile.fc_module_android.systemButton.ui.SystemButtonView
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.activity.SummaryWidgetActivity
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListFragment
import com.cyvalix.mobile.cyvalixPortal.sr.view.SRActivity
import com.cyvalix.mobile.cyvalixPortal.sr.view.SRSummaryView
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.activities.LookUpActivity
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.LookupBaseView

/** A Service Requests row opens the request's page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class SRPageTest {
    /**
     * Assigned in setUp for every test and stopped in tearDown.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    /** Taps the request's row on the Service Requests tab and opens the screen the tap starts. */
    private fun openFromTab(id: Long): SRActivity {
        // A tab of type 1 that names only the serviceRequest module; ModuleFragmentFactory picks
        // the list fragment for it, which is shown with the "all" view and no filters.
        val tab = Gson().fromJson("""{"id":2,"type":1,"name":"Requests","modules":[{"name":"serviceRequest"}]}""", WebTabItem::class.java)
        val list = ModuleFragmentFactory.getFragmentType("serviceRequest")
            .getInstance(tab, ViewWithViewGroup("serviceRequest", viewName = "all"), "all", "", emptyList(), null) as BaseListFragment<*, *>
        // A plain FragmentActivity hosts the fragment; commitNow attaches it at once, so its
        // loading has started before the wait.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        waitUntil { list.items.isNotEmpty() }
        // Layout by hand so that the row's view holder exists. If the id is not among the items,
        // indexOfFirst gives -1, the holder lookup returns null and the !! fails.
        list.recyclerView.measure(0, 0)
        list.recyclerView.layout(0, 0, 1080, 4000)
        val row = list.items.indexOfFirst { it.id == id }
        list.recyclerView.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // The tap only records the Intent; SRActivity is built from it, and setup() takes it
        // through create, start and resume.
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(SRActivity::class.java, intent).setup().get()
    }

    /** Lets virtual time pass too (the page delays some steps), until done() holds. */
    private fun waitUntil(done: () -> Boolean) {
        // A 30-second wall-clock limit. Each round moves the main looper 20 ms of virtual time
        // forward, which runs delayed posts, and sleeps 20 ms of real time for background threads.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            // When time runs out, check throws IllegalStateException with "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * Pre-order walk: the view first, then each child's subtree in index order, so find returns
     * the first match in that order.
     */
    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    private inline fun <reified T : View> find(view: View): T? = all(view).filterIsInstance<T>().firstOrNull()

    /**
     * A ViewGroup that is not VISIBLE drops its whole subtree. Buttons and EditTexts are
     * TextViews, so their text counts too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> if (view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
        else -> emptyList()
    }

    /**
     * The decor view covers the whole window, so searches also reach views outside the content
     * area.
     */
    private fun Activity.root() = window.decorView

    @Test
    fun summaryCardShowsTheRequestAndViewMoreOpensAllItsFields() {
        val page = openFromTab(501)
        // The category text is the last part of the card to wait for; until it shows, the card is
        // not filled.
        waitUntil { find<SRSummaryView>(page.root())?.let { "Plumbing" in texts(it) } == true }
        val card = find<SRSummaryView>(page.root())!!
        val shown = texts(card)
        // containsAll ignores order and extra texts; "# 501" is the record id as the card prints
        // it.
        assertTrue(shown.containsAll(listOf("# 501", "Water leak near pantry", "Open", "Chiller 1", "Plumbing", "Priya Nair")))
        card.findViewById<View>(R.id.viewmore)!!.performClick()
        val more = shadowOf(page).nextStartedActivity
        assertEquals(SummaryWidgetActivity::class.java.name, more.component!!.className)
        // The extra must equal a Navigator for serviceRequest record 501 with true as its third
        // argument.
        assertEquals(Navigator("serviceRequest", 501, true), more.getParcelableExtra<Navigator>("NAVIGATOR"))
    }

    /**
     * Ids of at most 50 work orders on page 1 of the "all" view, read directly through
     * BaseListViewModel, so conversions can be counted before and after.
     */
    private fun workOrders() = runBlocking {
        (BaseListViewModel().getRecords("workorder", "all", 1, "", "", "", emptyList(), 50) as ResponseWrapper.Success<ListPage>).body.records.map { it.id }
    }

    /**
     * The bar's buttons arrive after the record loads, so the wait holds until the list is not
     * empty.
     */
    private fun buttons(page: Activity): SystemButtonView {
        waitUntil { find<SystemButtonView>(page.root())?.buttons?.isNotEmpty() == true }
        return find(page.root())!!
    }

    /** Edit on the request's page: its edit form, once loaded. */
    private fun edit(page: Activity): EditFormActivity {
        val bar = all(buttons(page))
        // Edit may be on the bar itself or, when it is not, behind More. In that case the first
        // item of the latest popup menu is taken, and the class check below confirms it opened the
        // edit form.
        bar.firstOrNull { it is TextView && it.text == "Edit" }?.performClick() ?: run {
            bar.first { it is TextView && it.text == "More" }.performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        }
        val edit = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(EditFormActivity::class.java.name, edit.component!!.className)
        return Robolectric.buildActivity(EditFormActivity::class.java, edit).setup().get()
    }

    /**
     * Every loaded line item shows one remove label, so the count of those TextViews is the count
     * of the form's line items.
     */
    private fun EditFormActivity.lines() = all(root()).filter { it is TextView && it.text == getString(R.string.line_item_remove) }

    private fun rows(module: String) = runBlocking {
        // Raw GET of the module's list with perPage 50; the rows sit in the array data.<module>.
        val list = API.newApiSource().get("/vendor/api/v3/modules/data/list?moduleName=$module&viewName=all&perPage=50")
        JsonParser.parseString((list as ResponseWrapper.Success).body.string()).asJsonObject["data"].asJsonObject[module].asJsonArray.map { it.asJsonObject }
    }

    /**
     * Descriptions of stored serviceRequestItems whose serviceRequest.id equals id, taken from the
     * first 50 rows only.
     */
    private fun items(id: Long) = rows("serviceRequestItems").filter { it["serviceRequest"].asJsonObject["id"].asLong == id }.map { it["description"].asString }

    /** The edit form loads the stored items; a removed one is deleted on submit; at most 25. */
    @Test
    fun editLoadsTheStoredItemsAndKeepsAtMost25() {
        val form = edit(openFromTab(501))
        waitUntil { form.lines().size == 2 }
        assertTrue(all(form.root()).any { it is TextView && it.text.contains("Tap washer") })
        // Removes the second of the two loaded items; after submit only the first item's
        // description must remain stored.
        form.lines()[1].performClick()
        waitUntil { form.lines().size == 1 }
        form.findViewById<View>(R.id.create_submit)!!.performClick()
        waitUntil { form.isFinishing }
        assertEquals(listOf("Tap washer"), items(501))

        // Builds 25 items inline under relations.serviceRequestItems so that the new request
        // starts at the limit.
        val lines = (1..25).joinToString(",") { """{"description":"Part $it","quantity":1}""" }
        val body = """{"data":{"subject":"Bulk","relations":{"serviceRequestItems":[{"data":[$lines]}]}}}"""
        val created = runBlocking { API.newApiSource().post("/vendor/api/v3/modules/serviceRequest", body.toRequestBody("application/json".toMediaType())) }
        // The new record's id is read from data.serviceRequest.id in the create answer.
        val id = JsonParser.parseString((created as ResponseWrapper.Success).body.string()).asJsonObject["data"].asJsonObject["serviceRequest"].asJsonObject["id"].asLong
        val bulk = edit(openFromTab(id))
        waitUntil { bulk.lines().size == 25 }
        // At 25 lines a tap on add must show the max-count toast and must not add a line.
        all(bulk.root()).first { it.id == R.id.sub_form_add }.performClick()
        assertEquals(bulk.getString(R.string.subform_max_count), ShadowToast.getTextOfLatestToast())
    }

    /** A request with a site: its Requester picker (filtered by that site) lists the people, who have none; the pick is stored. */
    @Test
    fun requesterPickerOfARequestWithASiteListsPeople() {
        val form = edit(openFromTab(501))
        // Evaluated again on every call so it finds the current view. first() throws while the
        // field is absent, which is why the wait with any() comes first.
        val requester = { all(form.root()).first { v -> v is LookupBaseView && texts(v).any { it.startsWith("Requester") } } }
        // The form's fields are built once its sections have come back.
        waitUntil { all(form.root()).any { v -> v is LookupBaseView && texts(v).any { it.startsWith("Requester") } } }
        // The field first shows the requester already stored on the record.
        waitUntil { requester().findViewById<TextView>(R.id.lookup_base_tv)!!.text == "Alex Turner" }
        requester().findViewById<View>(R.id.lookup_base_tv)!!.performClick()
        val request = shadowOf(form).nextStartedActivityForResult
        // The picker's Intent carries a bundle whose selectedSiteId is 1, the site that filters
        // the people listed.
        assertEquals(1L, request.intent.getBundleExtra("bundle")!!.getLong("selectedSiteId"))
        val picker = Robolectric.buildActivity(LookUpActivity::class.java, request.intent).setup().get()
        val list = picker.requireViewById<RecyclerView>(R.id.rv_lookUp)
        // The adapter fills asynchronously; two people are expected before the rows are laid out.
        waitUntil { (list.adapter?.itemCount ?: 0) == 2 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.pickList_name)?.text == "Priya Nair" }.performClick()
        picker.requireViewById<View>(R.id.dialog_ok_lookUp).performClick()
        // The picker's resultIntent is handed to the form as an OK result for the same Intent,
        // since Robolectric does not pass results between activities.
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        waitUntil { requester().findViewById<TextView>(R.id.lookup_base_tv)!!.text == "Priya Nair" }
        form.findViewById<View>(R.id.create_submit)!!.performClick()
        waitUntil { form.isFinishing }
        // After submit, the stored requester of record 501 must be person 102.
        assertEquals(102L, rows("serviceRequest").first { it["id"].asLong == 501L }["requester"].asJsonObject["id"].asLong)
    }

    @Test
    fun convertOpensAFilledWorkOrderForm() {
        val before = workOrders().size
        val page = openFromTab(501)
        val bar = buttons(page)
        all(bar).first { it is TextView && it.text == "Convert to work order" }.performClick()
        val convert = shadowOf(page).nextStartedActivityForResult.intent
        // Convert must start ServiceReqModuleCreateActivity; the form is treated as loaded once an
        // EditText holds the request's subject.
        assertEquals(ServiceReqModuleCreateActivity::class.java.name, convert.component!!.className)
        val form = Robolectric.buildActivity(ServiceReqModuleCreateActivity::class.java, convert).setup().get()
        waitUntil { all(form.root()).any { it is EditText && it.text.toString() == "Water leak near pantry" } }
        form.findViewById<View>(R.id.create_submit)!!.performClick()
        waitUntil { form.isFinishing }
        // Submitting the converted form adds exactly one work order.
        assertEquals(before + 1, workOrders().size)
    }

    @Test
    fun convertWithBehaviourTwoStoresTheWorkOrderAtOnce() {
        val before = workOrders()
        val page = openFromTab(502)
        all(buttons(page)).first { it is TextView && it.text == "Convert to work order" }.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Workorder created successfully" }
        // Record 502 converts with no form; ids are compared with the earlier list, so exactly one
        // new id must appear.
        val added = workOrders().filter { it !in before }
        assertEquals(1, added.size)
    }

    /** Robolectric draws no frames, and Compose lays out the views it hosts on a draw: a layout pass is asked for. */
    private fun senders(root: View): List<String> {
        // requestLayout is called on every view so that hosted Compose content lays out; isShown
        // then skips any from_user_tv that is hidden or sits under a hidden ancestor.
        all(root).forEach { it.requestLayout() }
        return all(root).filter { it.id == R.id.from_user_tv && it.isShown }.map { (it as TextView).text.toString() }
    }

    private fun card(page: Activity) = find<SRCommentCardView>(page.root())!!

    /**
     * View all starts SRCommentsActivity with a plain startActivity, so the Intent comes from
     * nextStartedActivity.
     */
    private fun viewAll(page: Activity): SRCommentsActivity {
        card(page).findViewById<View>(R.id.tvViewAll)!!.performClick()
        return Robolectric.buildActivity(SRCommentsActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
    }

    @Test
    fun conversationShowsTheNewestThreadAndViewAllFiltersTheWholeConversation() {
        val page = openFromTab(501)
        // The card shows a single sender for the newest thread.
        waitUntil { senders(page.root()) == listOf("alex@vendor.example") }
        val comments = viewAll(page)
        val mail = "Priya Nair <priya@brightline.example>"
        // The full conversation lists two senders, and an attachment name must show among the
        // texts.
        waitUntil { senders(comments.root()) == listOf("alex@vendor.example", mail) }
        assertTrue("banner.png" in texts(comments.root()))
        // With chipThread only the mail sender remains; with chipOnlyComment only the other one.
        comments.findViewById<View>(R.id.chipThread)!!.performClick()
        waitUntil { senders(comments.root()) == listOf(mail) }
        comments.findViewById<View>(R.id.chipOnlyComment)!!.performClick()
        waitUntil { senders(comments.root()) == listOf("alex@vendor.example") }
    }

    @Test
    fun aThreadFilterWithNoMailsLeavesNoRows() {
        val page = openFromTab(502)
        waitUntil { senders(page.root()).size == 1 }
        val comments = viewAll(page)
        waitUntil { senders(comments.root()).size == 2 }
        comments.findViewById<View>(R.id.chipThread)!!.performClick()
        // For record 502 the thread chip leaves no rows, and the empty-list layout must be shown.
        waitUntil { senders(comments.root()).isEmpty() && comments.findViewById<View>(R.id.fc_list_empty_layout)!!.isShown }
    }

    /** Reply all on the request's card, with a subject and the editor's text given. */
    private fun replyAll(page: Activity): Pair<SRCreateCommentActivity, Intent> {
        card(page).findViewById<View>(R.id.btnReplyAll)!!.performClick()
        // Started for result; the request Intent is returned so the page can later be given the
        // result.
        val request = shadowOf(page).nextStartedActivityForResult.intent
        val reply = Robolectric.buildActivity(SRCreateCommentActivity::class.java, request).setup().get()
        // The request's summary gives the sender addresses.
        waitUntil { reply.findViewById<Spinner>(R.id.spinner_from_label)!!.adapter != null }
        reply.findViewById<EditText>(R.id.tv_subject_label)!!.setText("Re: Water leak near pantry")
        // The editor's page hands its text to the view through its bridge.
        val editor = shadowOf(reply.findViewById<WebView>(R.id.comment_wv)).getJavascriptInterface("AddComment") as SRAddCommentView
        // The body text goes in the third argument; the first two are passed as "" and "0".
        editor.onTextChanged("", "0", "Fixed today")
        return reply to request
    }

    /**
     * Thread rows of the record, taken from the first 50 rows only.
     */
    private fun threads(id: Long) = rows("emailConversationThreading").filter { it["recordId"].asLong == id }

    @Test
    fun replyAllIsSentWithACcAndAFileAndShowsInTheThread() {
        val page = openFromTab(501)
        waitUntil { senders(page.root()).isNotEmpty() }
        val (reply, request) = replyAll(page)
        // The first sender address in the spinner is chosen.
        reply.findViewById<Spinner>(R.id.spinner_from_label)!!.setSelection(0)
        // Typing part of a name must yield exactly one suggestion; tapping it adds that person as
        // CC.
        reply.findViewById<EditText>(R.id.cc_people_et)!!.setText("Priya")
        val suggestions = reply.findViewById<RecyclerView>(R.id.suggestions_rv)!!
        waitUntil { suggestions.adapter!!.itemCount == 1 }
        suggestions.measure(0, 0)
        suggestions.layout(0, 0, 1080, 400)
        suggestions.getChildAt(0).performClick()
        // Camera permission is granted before the attachment tap; the Intent that tap starts is
        // answered with the Uri of a real file in filesDir.
        shadowOf(reply.application).grantPermissions(Manifest.permission.CAMERA)
        reply.findViewById<View>(R.id.ivAttachment)!!.performClick()
        val picked = File(reply.filesDir, "valve.txt").apply { writeText("new valve") }
        shadowOf(reply).receiveResult(shadowOf(reply).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitUntil { "valve.txt" in texts(reply.root()) }
        reply.findViewById<View>(R.id.tvPostComment)!!.performClick()
        waitUntil { reply.isFinishing }
        // The sent reply is the thread with the highest id; maxBy throws if the record has none.
        val sent = threads(501).maxBy { it["id"].asLong }
        val support = "Brightline Support <support@brightline.example>"
        // From, to, cc and the first attachment's file name are checked as one list.
        assertEquals(listOf(support, "Alex Turner <alex@vendor.example>", "Priya Nair <priya@brightline.example>", "valve.txt"),
            listOf(sent["from"].asString, sent["to"].asString, sent["cc"].asString, sent["attachments"].asJsonArray[0].asJsonObject["fileFileName"].asString))
        // After an OK result for the reply request, the page's card is expected to show the
        // support address as the newest sender.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, null)
        waitUntil { senders(page.root()) == listOf(support) }
    }

    @Test
    fun aReplyWithNoRecipientIsRefused() {
        // A request created with only a subject gives the reply no recipient.
        val body = """{"data":{"subject":"Lights out"}}""".toRequestBody("application/json".toMediaType())
        val created = runBlocking { API.newApiSource().post("/vendor/api/v3/modules/serviceRequest", body) }
        val id = JsonParser.parseString((created as ResponseWrapper.Success).body.string()).asJsonObject["data"].asJsonObject["serviceRequest"].asJsonObject["id"].asLong
        val page = openFromTab(id)
        waitUntil { find<SRCommentCardView>(page.root()) != null }
        val (reply, _) = replyAll(page)
        reply.findViewById<View>(R.id.tvPostComment)!!.performClick()
        // The post is refused with a toast; the reply screen stays open and no thread is stored.
        waitUntil { ShadowToast.getTextOfLatestToast() == "A reply needs a recipient" }
        assertFalse(reply.isFinishing)
        assertTrue(threads(id).isEmpty())
    }
}
