/*
 * Opens work order 302's summary with a Navigator extra, clicks the attachment card's add action
 * and answers the chooser by handing a cache file's Uri back through the shadow activity's
 * receiveResult. The card's list must then show that file by name. After the delete is confirmed
 * in its dialog, the list must be empty. tearDown stops the server that setUp started.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.forgetEarlierFileRoots
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.WOSummaryActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The work order overview's attachment card: a file picked with the chooser is attached, then deleted. */
@RunWith(RobolectricTestRunner::class)
class WOAttachmentTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
        forgetEarlierFileRoots()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun pickedFileIsAttachedToTheWorkOrderAndDeleted() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), WOSummaryActivity::class.java)
            .putExtra("NAVIGATOR", Navigator("workorder", 302))
        val activity = Robolectric.buildActivity(WOSummaryActivity::class.java, intent).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val card = activity.findViewById<View>(R.id.fav)!!
        // The add action is clicked only once the card shows it.
        waitUntil { card.findViewById<View>(R.id.addAttachmentTv)!!.visibility == View.VISIBLE }
        card.findViewById<View>(R.id.addAttachmentTv)!!.performClick()
        // A real file in the cache directory, so the Uri passed back below points at readable
        // content named door-sensor.txt.
        val picked = File(activity.cacheDir, "door-sensor.txt").apply { writeText("sensor replaced") }
        // nextStartedActivityForResult takes the chooser's intent off the queue, and receiveResult
        // delivers RESULT_OK with the file Uri as if the chooser had answered.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val list = card.findViewById<RecyclerView>(R.id.rvAttachments)!!
        waitUntil { list.adapter!!.itemCount == 1 }
        // A measure and layout pass makes the adapter's rows child views, so the first one can be
        // read.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals("door-sensor.txt", list.getChildAt(0).findViewById<TextView>(R.id.attachmentName)!!.text.toString())

        // The delete asks for confirmation; only after the positive button is clicked does the
        // wait below expect an empty list.
        list.getChildAt(0).findViewById<View>(R.id.attachmentDelete)!!.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { list.adapter!!.itemCount == 0 }
    }
}
