/*
 * Checks that a file returned from the chooser on inventory request 921's Notes & Attachments tab
 * is added and listed by name. The steps run inside onActivity on the main thread. There,
 * waitUntil idles the main looper so the tab's fragment can be created and the server's replies
 * can arrive.
 */
package com.cyvalix.mobile.cyvalixPortal.summary

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.forgetEarlierFileRoots
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.activity.InventoryRequestSummaryActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The inventory request's Notes & Attachments tab attaches a file picked with the chooser. */
@RunWith(RobolectricTestRunner::class)
class InventoryRequestAttachmentTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
        forgetEarlierFileRoots()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun pickedFileIsListedInTheNotesAndAttachmentsTab() {
        ActivityScenario.launch<InventoryRequestSummaryActivity>(
            Intent(ApplicationProvider.getApplicationContext(), InventoryRequestSummaryActivity::class.java)
                .putExtra(InventoryRequestSummaryActivity.KEY_NAVIGATOR, Navigator("inventoryrequest", 921))
        ).onActivity {
            // Index 2 is the Notes & Attachments page. Passing false switches the page at once,
            // with no scroll animation.
            it.requireViewById<ViewPager2>(R.id.summary_viewPager).setCurrentItem(2, false)
            // The attach entry exists only after that page's fragment has been created, so
            // findViewById returns null until then.
            waitUntil { it.findViewById<TextView>(R.id.addAttachmentTv) != null }
            it.requireViewById<TextView>(R.id.addAttachmentTv).performClick()
            val picked = File(it.cacheDir, "delivery-note.txt").apply { writeText("4 filters") }
            // The chooser's recorded request is answered with a file Uri, as if the user had
            // picked the file.
            shadowOf(it).receiveResult(shadowOf(it).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
            val list = it.requireViewById<RecyclerView>(R.id.rvAttachments)
            // One adapter item means the picked file has been added.
            waitUntil { list.adapter!!.itemCount == 1 }
            // Measuring and laying out by hand attaches the row views, so getChildAt(0) is not
            // null.
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1000)
            assertEquals("delivery-note.txt", list.getChildAt(0).requireViewById<TextView>(R.id.attachment_name_tv).text.toString())
        }
    }
}
