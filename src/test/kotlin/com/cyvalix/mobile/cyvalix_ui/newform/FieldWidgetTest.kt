/*
 * Drives the decimal form widget and the multi-currency input inside a Robolectric activity, and
 * checks what they show and what they put in the submitted JSON. decimal builds a DecimalWidget
 * for a field named temp with unit °C, sets its view as the activity content, then calls
 * initialize. typeAndLeave enters text the way a user does: it focuses the box, types, and leaves
 * it.
 */
package com.cyvalix.mobile.cyvalix_ui.newform

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.model.Field
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.DecimalWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.CurrencyWidgetListener
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.MultiCurrencyView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FieldWidgetTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val observer = LifeCycleResultObserver(activity.activityResultRegistry)

    private fun decimal(value: String?, required: Boolean = false, unitId: Int = 3): DecimalWidget {
        val formField = FormField(name = "temp", displayName = "Temperature", required = required, value = value,
            field = Field(unit = "°C", unitId = unitId))
        return DecimalWidget(activity, FormFieldWidget(formField, 9), false, observer).also {
            activity.setContentView(it.view)
            it.initialize()
        }
    }

    private fun typeAndLeave(et: EditText, text: String) {
        et.requestFocus()
        et.text = SpannableStringBuilder(text)
        // Losing focus is the point at which these tests expect the typed value to be committed.
        et.clearFocus()
    }

    // A decimal typed and committed is sent with its unit.
    @Test
    fun decimalCommittedOnFocusLossIsSentWithUnit() {
        val widget = decimal("21.5")
        val et = widget.view.findViewById<EditText>(R.id.decimal_et)!!
        assertEquals("°C", widget.view.findViewById<TextView>(R.id.decimal_unit_tv)!!.text.toString())
        typeAndLeave(et, "22.75")
        val data = widget.getData(JSONObject())
        assertEquals("22.75", data.getString("temp"))
        // The unit id goes under the field name plus Unit, so temp becomes tempUnit = 3.
        assertEquals(3, data.getInt("tempUnit"))
    }

    @Test
    fun emptyDecimalIsNullWhenOptionalAndInvalidWhenRequired() {
        assertEquals(JSONObject.NULL, decimal(null).getData(JSONObject()).get("temp"))
        val required = decimal(null, required = true)
        // An empty required field yields "{}" even though the object passed in held formId. The
        // widget also shows the error row Enter Temperature *.
        assertEquals("{}", required.getData(JSONObject().put("formId", 1)).toString())
        assertEquals(View.VISIBLE, required.view.findViewById<View>(R.id.error_layout)!!.visibility)
        assertEquals("Enter Temperature *", required.view.findViewById<TextView>(R.id.error_mgs_tv)!!.text.toString())
    }

    @Test
    fun unitOnlyWhenPositiveAndRulesSeeEmptyValue() {
        // With unitId 0 no tempUnit key is written, whereas with 3 it was.
        val widget = decimal("", unitId = 0)
        widget.updateValue("4")
        assertEquals("""{"temp":"4"}""", widget.getData(JSONObject()).toString())
        widget.updateValue("")
        // The rules data keeps an emptied value as the empty string.
        assertEquals("""{"temp":""}""", widget.getFormRulesData(JSONObject()).toString())
    }

    // The amount box reports the typed amount on focus loss and the unit chip tap.
    @Test
    fun currencyAmountAndUnitTapReachListener() {
        val calls = mutableListOf<String>()
        val view = MultiCurrencyView(object : CurrencyWidgetListener {
            override fun updateCurrencyValue(value: String) { calls += "value:$value" }
            override fun onUnitClick() { calls += "unit" }
        }, null, activity)
        activity.setContentView(view)
        // A limit of 2 makes the box refuse a third decimal. Typed one character at a time, 12.345
        // stays 12.34.
        view.setInputLimit(2)
        val et = view.findViewById<EditText>(R.id.currency_et)!!
        et.requestFocus()
        "12.345".forEach { et.append(it.toString()) }
        assertEquals("12.34", et.text.toString())
        view.findViewById<View>(R.id.unit_cl)!!.performClick()
        // The listener records the amount, 12.34, before the unit tap.
        assertEquals(listOf("value:12.34", "unit"), calls)
    }

    @Test
    fun mandateMarkAndDisableFollowRules() {
        val widget = decimal("1")
        widget.view.setMandate("Temperature")
        // setMandate appends " *" to the label text it is given.
        assertEquals("Temperature *", widget.view.findViewById<TextView>(R.id.decimal_label)!!.text.toString())
        widget.view.disableView()
        assertTrue(!widget.view.findViewById<EditText>(R.id.decimal_et)!!.isEnabled)
    }
}
