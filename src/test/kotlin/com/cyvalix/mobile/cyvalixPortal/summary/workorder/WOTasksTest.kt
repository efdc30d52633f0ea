/*
 * Exercises a work order's Tasks tab and task screen against the test BackendServer, opening work
 * order 301 the way its list row does. tasksTab and openTask go from the summary's tabs to a
 * TaskSummaryActivity built from the intent the tab started. storedTask then reads the task
 * straight from the server, so assertions see what was saved, not what the screen shows. The tests
 * cover the tab listing; saving input, remarks and completion; the overview count refreshing after
 * a task screen returns; the below-last-reading alert with a meter reset; and a before-photo
 * upload.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.TaskAlertActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.TaskAttachmentUpdateActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.TaskSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.WOSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments.WOTaskFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel.WOViewModel
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** A work order's Tasks tab, the task screen, the reading errors a task input meets, before/after photos. */
@RunWith(RobolectricTestRunner::class)
class WOTasksTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Selects the tab by title, requires exactly one WOTaskFragment, and waits until a known task
     * subject has loaded.
     */
    private fun tasksTab(activity: WOSummaryActivity = openWorkOrder(301)): WOTaskFragment {
        activity.selectTab("Tasks")
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<WOTaskFragment>().single()
        waitUntil { "Check refrigerant pressure" in texts(fragment.requireView()) }
        return fragment
    }

    /**
     * Clicks the first row whose visible texts contain the subject; first throws if no row does.
     * Then builds the task screen from the intent that click started and waits until it shows the
     * subject.
     */
    private fun openTask(fragment: WOTaskFragment, subject: String): TaskSummaryActivity {
        val row = fragment.requireView().findViewById<android.view.ViewGroup>(R.id.task_list_layout)!!
        (0 until row.childCount).map { row.getChildAt(it) }.first { subject in texts(it) }.performClick()
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        val task = Robolectric.buildActivity(TaskSummaryActivity::class.java, intent).setup().get()
        waitUntil { subject in texts(task.window.decorView) }
        return task
    }

    private fun storedTask(id: Long): String {
        // Goes around the app with java.net.http and the stored bearer token. Callers match the
        // raw JSON body by substring, so they depend on compact formatting such as
        // "inputValue":"130".
        val request = HttpRequest.newBuilder(URI.create(server.baseUrl() + "/vendor/api/v3/modules/task/$id"))
            .header("Authorization", "Bearer " + com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper.getAuthToken()).build()
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()
    }

    @Test
    fun taskCardOpensTheTasksTabListingSectionsAndTasks() {
        val activity = openWorkOrder(301)
        assertEquals(listOf("Overview", "Tasks"), activity.tabTitles().take(2))
        // ViewModelProvider(activity) returns the same WOViewModel instance as any other request
        // scoped to this activity, so this call acts like a tap on the overview's task card.
        ViewModelProvider(activity)[WOViewModel::class.java].onTaskCardClicked()
        waitUntil { activity.supportFragmentManager.fragments.any { it is WOTaskFragment && it.isVisible } }
        val fragment = tasksTab(activity)
        val shown = texts(fragment.requireView())
        // Exact order: the section header, then each task's subject followed by its status.
        assertEquals(listOf("Section 1", "Check refrigerant pressure", "OPEN", "Clean condenser coils", "CLOSED"), shown)
    }

    @Test
    fun taskScreenSavesAnInputAndClosesTheTask() {
        val task = openTask(tasksTab(), "Check refrigerant pressure")
        assertTrue(texts(task.window.decorView).contains("Suction side, in psi"))
        task.findViewById<EditText>(R.id.task_et_input)!!.setText("130")
        task.findViewById<Button>(R.id.task_input_save)!!.performClick()
        // Each step waits until the server holds the change: first the reading 130, then the
        // remark. Finally the task is completed, the screen finishes, and the task is stored with
        // statusNew 2.
        waitUntil { "\"inputValue\":\"130\"" in storedTask(401) }
        task.findViewById<EditText>(R.id.task_enter_remarks_et)!!.setText("Gauge recalibrated")
        task.findViewById<Button>(R.id.task_add_remarks)!!.performClick()
        waitUntil { "Gauge recalibrated" in storedTask(401) }
        task.findViewById<Button>(R.id.task_complete_button)!!.performClick()
        waitUntil { task.isFinishing }
        assertTrue(storedTask(401), "\"statusNew\":2" in storedTask(401))
    }

    /** The overview stays open behind the task screen: closing or reopening a task there updates its task count. */
    @Test
    fun closingOrReopeningATaskRefreshesTheOverviewBehindIt() {
        // The controller is kept so the summary can be paused and resumed around the task screen,
        // as it would be while behind it.
        val row = workOrderRow(301).setup()
        val wo = row.get()
        val count = { texts(wo.findViewById(R.id.fotaskv)!!) }
        waitUntil { "1/2" in count() }
        // Waits until the tab shows the given number of CLOSED tasks, then opens the task and
        // presses the complete button, which closes an open task or reopens a closed one. The
        // RESULT_OK is handed back to the summary before Overview is reselected.
        fun toggle(subject: String, closed: Int) {
            val tasks = tasksTab(wo)
            waitUntil { texts(tasks.requireView()).count { it == "CLOSED" } == closed }
            val task = openTask(tasks, subject)
            row.pause()
            task.findViewById<Button>(R.id.task_complete_button)!!.performClick()
            waitUntil { shadowOf(task).resultCode == Activity.RESULT_OK }
            task.finish()
            shadowOf(wo).receiveResult(task.intent, shadowOf(task).resultCode, null)
            row.resume()
            wo.selectTab("Overview")
        }
        // Clean condenser coils starts closed, giving 1/2. The first toggle reopens it (0/2) and
        // the second closes it again (1/2).
        toggle("Clean condenser coils", 1)
        waitUntil { "0/2" in count() }
        toggle("Clean condenser coils", 0)
        waitUntil { "1/2" in count() }
    }

    @Test
    fun aReadingBelowTheLastOneOpensTheErrorsAndAMeterResetStoresIt() {
        val task = openTask(tasksTab(), "Check refrigerant pressure")
        // 90 is below the last reading of 120, so saving opens TaskAlertActivity for a result
        // instead of storing the value.
        task.findViewById<EditText>(R.id.task_et_input)!!.setText("90")
        task.findViewById<Button>(R.id.task_input_save)!!.performClick()
        var alertIntent: android.content.Intent? = null
        waitUntil {
            // Each poll takes the next intent started for a result, until one targets
            // TaskAlertActivity.
            alertIntent = shadowOf(task).nextStartedActivityForResult?.intent
            alertIntent?.component?.className == TaskAlertActivity::class.java.name
        }
        assertTrue("\"inputValue\":\"90\"" !in storedTask(401))
        val alert = Robolectric.buildActivity(TaskAlertActivity::class.java, alertIntent).setup().get()
        val errors = alert.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_task_errors)!!
        // Measures and lays out the RecyclerView by hand so its rows exist before they are read
        // and clicked.
        errors.measure(0, 0); errors.layout(0, 0, 1080, 2000)
        assertTrue(texts(errors).any { "below the last reading 120" in it })
        errors.findViewById<View>(R.id.task_meter_reset)!!.performClick()
        // With meter reset chosen, OK keeps the alert open while no consumption is entered. After
        // 15 is entered, OK finishes with RESULT_OK, and the server then holds both the 90 and
        // meterResetConsumption.
        alert.findViewById<View>(R.id.alert_ok)!!.performClick()
        assertTrue(!alert.isFinishing)
        errors.findViewById<EditText>(R.id.task_consumption_value)!!.setText("15")
        alert.findViewById<View>(R.id.alert_ok)!!.performClick()
        waitUntil { alert.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(alert).resultCode)
        assertTrue(storedTask(401), "\"inputValue\":\"90\"" in storedTask(401) && "meterResetConsumption" in storedTask(401))
    }

    @Test
    fun aBeforePhotoIsUploadedAndListedOnTheTask() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val task = openTask(tasksTab(), "Check refrigerant pressure")
        (task.findViewById<View>(R.id.task_before_list)!!.parent as View).performClick()
        var photosIntent: Intent? = null
        waitUntil {
            photosIntent = shadowOf(task).nextStartedActivityForResult?.intent
            photosIntent?.component?.className == TaskAttachmentUpdateActivity::class.java.name
        }
        val photos = Robolectric.buildActivity(TaskAttachmentUpdateActivity::class.java, photosIntent).setup().get()
        photos.findViewById<View>(R.id.beforeLayout)!!.performClick()
        var chooser: Intent? = null
        // The before slot asks for an image through a chooser, which the test answers with a file
        // Uri.
        waitUntil { chooser = shadowOf(photos).nextStartedActivityForResult?.intent; chooser?.action == Intent.ACTION_CHOOSER }
        // Three arbitrary bytes; later only the file name is checked.
        val file = File(photos.cacheDir, "gauge-before.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(photos).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        photos.findViewById<View>(R.id.confirmButton)!!.performClick()
        waitUntil { photos.isFinishing }
        // Returns the photo screen's result to the task, which then lists the file by name under
        // its before photos.
        shadowOf(task).receiveResult(photosIntent, Activity.RESULT_OK, null)
        waitUntil { "gauge-before.jpg" in texts(task.findViewById(R.id.task_before_list)!!) }
    }
}
