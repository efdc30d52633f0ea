/*
 * Builds a FormMultiLookUpVH from a JSON field description, renders its view, and checks the
 * chooser text and the JSON it submits. row always names the field assets, so submitted ids land
 * under that key. It also stores each created view in views so the chooser can be found later.
 */
package com.cyvalix.mobile.cyvalix_ui.form

import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.formViewsKotlin.baseViews.FormMultiLookUpVH
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormMultiLookUpVHTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private val views = HashMap<FormMultiLookUpVH, android.view.View>()

    private fun row(value: String?, required: Boolean = false, default: Boolean = true): FormMultiLookUpVH {
        CoreDelegate.context = ApplicationProvider.getApplicationContext()
        val data = JSONObject().put("displayName", "Assets").put("name", "assets").put("required", required)
            .put("field", JSONObject().put("default", default))
        value?.let { data.put("value", it) }
        // createView returns the row's view. The holder is mapped to that view because the tests
        // read the chooser through it.
        return FormMultiLookUpVH(4L, data, "asset").also { views[it] = it.createView(FrameLayout(activity), null) }
    }

    private fun FormMultiLookUpVH.chooserText() = views[this]!!.findViewById<TextView>(R.id.chooser)!!.text.toString()

    // Preselected records show as "first + count" and are submitted by id.
    @Test
    fun preselectedRecordsShowAndSubmit() {
        val value = JSONArray(listOf(1 to "A", 2 to "B", 3 to "C").map { JSONObject().put("id", it.first).put("name", it.second) })
        val vh = row(value.toString())
        // Three records show as the first name plus the count of the others: A + 2.
        assertEquals("A + 2", vh.chooserText())
        val ids = vh.getSubmitData(JSONObject())!!.getJSONArray("assets")
        // Each record is submitted as an object carrying its id, in the stored order.
        assertEquals(listOf(1L, 2L, 3L), List(ids.length()) { ids.getJSONObject(it).getLong("id") })
    }

    @Test
    fun pickerResultReplacesSelectionAndNonDefaultGoesUnderData() {
        val vh = row(null, default = false)
        // A picker result replaces the selection with the single record Pump.
        vh.setIntentData(Intent().putExtra("selectedIdList", arrayListOf(PickList(9, "Pump"))).putExtra("selectedLookUp", "Pump"))
        assertEquals("Pump", vh.chooserText())
        val root = JSONObject().put("data", JSONObject())
        // With default false, the returned object carries the ids and root gains no top-level
        // assets key.
        assertEquals(9L, vh.getSubmitData(root)!!.getJSONArray("assets").getJSONObject(0).getLong("id"))
        assertFalse(root.has("assets"))
    }

    @Test
    fun requiredEmptyIsRefusedAndOptionalEmptySendsEmptyList() {
        // With nothing chosen, a required row returns null and an optional one submits an empty
        // array.
        assertNull(row(null, required = true).getSubmitData(JSONObject()))
        assertEquals(0, row(null).getSubmitData(JSONObject())!!.getJSONArray("assets").length())
    }

    @Test
    fun disabledRowCannotBeUsed() {
        val vh = row(null)
        vh.disableItemView()
        assertFalse(views[vh]!!.findViewById<TextView>(R.id.chooser)!!.isEnabled)
    }
}
