package com.cyvalix.mobile.cyvalixPortal.cyvalixRelated

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.relatedWidget.RelatedView
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A record's related modules: each with its count of records pointing at the record; a tap lists them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class RelatedRecordsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    private fun <V : View> find(view: View, type: Class<V>): V? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** The laid-out rows of a list, as (module, count). */
    private fun rows(list: RecyclerView?): List<Pair<View, String>> {
        list ?: return emptyList()
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1000, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it to it.findViewById<TextView>(R.id.related_module_name)!!.text.toString() + "=" + it.findViewById<TextView>(R.id.related_module_count)!!.text
        }
    }

    private fun drillDownOf(intent: Intent?): Bundle = intent!!.getBundleExtra("Bundle")!!

    @Test
    fun thePagesRelatedWidgetCountsAndOpensTheRecordsThatPointAtIt() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), CustomModuleActivity::class.java)
            .putExtra("NAVIGATOR", Navigator("serviceOrder", 701))
            .putExtra("ARG_EXTRAS", Bundle().apply { putString(CustomModuleFrag.ARG_INITIAL_TAB_NAME, "summary") })
        val activity = Robolectric.buildActivity(CustomModuleActivity::class.java, intent).setup().get()
        val list = { find(activity.window.decorView, RelatedView::class.java)?.recyclerView }
        // Each module's count arrives on its own.
        waitUntil { rows(list()).map { it.second }.containsAll(listOf("Service Order Costs=2", "Service Appointments=2")) }
        rows(list()).first { it.second.startsWith("Service Order Costs") }.first.performClick()
        val bundle = drillDownOf(shadowOf(activity).nextStartedActivity)
        assertEquals("serviceOrderCost", bundle.getString("moduleName"))
        assertEquals("list", bundle.getString("navigate"))
        val filter = bundle.getParcelableArrayList<MetaFields>("preFilters")!!.single()
        assertEquals(listOf("701"), filter.appliedFilter!!.values)
    }
}
