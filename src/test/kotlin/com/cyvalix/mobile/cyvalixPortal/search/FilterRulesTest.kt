/*
 * Drives FilterPickerActivity directly for one field per test and checks the ModuleFilter it
 * returns for each data type. open puts the field, a map from its data type to the offered
 * operators, and a module name into the intent, then launches the activity for result. Each test
 * fills the inputs through viewBinding inside onActivity and taps OK. applied then reads the
 * filter from the appliedFilter extra. An OK tap that leaves the activity running means the input
 * was refused. Expected dates come from dayAt in the default time zone, so their millisecond
 * values line up with the ones the screen computes.
 */
package com.cyvalix.mobile.cyvalixPortal.search

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixCore.Constants.DataTypeEnum
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.ModuleFilter
import com.cyvalix.mobile.cyvalixCore.model.Operator
import com.cyvalix.mobile.cyvalixPortal.search.activities.FilterPickerActivity
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.adapters.MultiSpinnerAdapter
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** How the filter screen turns an operator and typed or picked values into a filter, per data type. */
@RunWith(RobolectricTestRunner::class)
class FilterRulesTest {

    private fun open(field: MetaFields, vararg operators: Operator): ActivityScenario<FilterPickerActivity> {
        // The map is keyed by the field's dataType. The !! means a field without a dataType fails
        // here.
        val map = hashMapOf(field.dataType!! to operators.toMutableList())
        val intent = Intent(ApplicationProvider.getApplicationContext(), FilterPickerActivity::class.java)
            .putExtra("field", field).putExtra("operatorsMap", map).putExtra("moduleName", "workorder")
        return ActivityScenario.launchActivityForResult(intent)
    }

    /**
     * RESULT_OK is asserted first, so a refused apply fails on the result code rather than on a
     * missing extra.
     */
    private fun ActivityScenario<FilterPickerActivity>.applied(): ModuleFilter {
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The returned MetaFields carries the built filter in its appliedFilter property.
        return result.resultData.getParcelableExtra<MetaFields>("appliedFilter")!!.appliedFilter!!
    }

    /**
     * Milliseconds for the given day, hour and minute of a fixed month in the default time zone,
     * with seconds and milliseconds set to zero. For example, dayAt(2, 15, 30) is day 2 at 15:30.
     */
    private fun dayAt(day: Int, hour: Int, minute: Int) =
        Calendar.getInstance().apply { set(2026, Calendar.MARCH, day, hour, minute, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

    @Test
    fun numberRangeNeedsBothBoundsInOrder() {
        // The operator id and flags are as given. Only the two range boxes of between are used.
        val scenario = open(MetaFields(name = "totalCost", dataType = DataTypeEnum.DECIMAL), Operator(true, "between", 81, true))
        scenario.onActivity {
            it.viewBinding.fromValueContent.setText("7")
            // A lower bound above the upper bound (7 to 5) is refused, so the activity keeps
            // running.
            it.viewBinding.toValueContent.setText("5")
            it.viewBinding.dialogOkFilterPicker.performClick()
            assertFalse(it.isFinishing)
            // With 7 to 10 in order the apply goes through, and the values keep the typed text.
            it.viewBinding.toValueContent.setText("10")
            it.viewBinding.dialogOkFilterPicker.performClick()
        }
        assertEquals(listOf("7", "10"), scenario.applied().values)
    }

    @Test
    fun booleanSendsTheValueAndShowsItsLabel() {
        val options = listOf(MetaFields.Option("true", "Chargeable"), MetaFields.Option("false", "Free"))
        val scenario = open(MetaFields(name = "isChargeable", dataType = DataTypeEnum.BOOLEAN, options = options), Operator(true, "is", 15, true))
        scenario.onActivity {
            // The false button shows the label of the false option.
            assertEquals("Free", it.viewBinding.bFalse.text.toString())
            it.viewBinding.bFalse.performClick()
            it.viewBinding.dialogOkFilterPicker.performClick()
        }
        val filter = scenario.applied()
        // values carries the option id "false", and displayValues carries its label.
        assertEquals(listOf("false") to listOf("Free"), filter.values to filter.displayValues)
    }

    @Test
    fun enumSendsTheIdsOfTheTickedOptions() {
        val options = listOf(MetaFields.Option("1", "Not Urgent"), MetaFields.Option("2", "Urgent"), MetaFields.Option("3", "Emergency"))
        val scenario = open(MetaFields(name = "urgency", dataType = DataTypeEnum.ENUM, options = options), Operator(true, "is", 54, true))
        scenario.onActivity {
            val spinner = it.viewBinding.enumVal
            val adapter = spinner.adapter as MultiSpinnerAdapter
            // Clicking the drop-down rows directly ticks positions 1 and 2, Urgent and Emergency.
            adapter.getDropDownView(1, null, spinner).performClick()
            adapter.getDropDownView(2, null, spinner).performClick()
            // The summary shows the first ticked label and a count of the rest: two ticked options
            // give Urgent + 1.
            assertEquals("Urgent + 1", it.viewBinding.multiSpinnerTxt.text.toString())
            it.viewBinding.dialogOkFilterPicker.performClick()
        }
        val filter = scenario.applied()
        // Ids 2 and 3 are sent in tick order, with their labels alongside.
        assertEquals(listOf("2", "3") to listOf("Urgent", "Emergency"), filter.values to filter.displayValues)
    }

    @Test
    fun stringEnumSendsTheValuesOfTheTickedOptions() {
        val options = listOf(MetaFields.Option("low", "Low"), MetaFields.Option("high", "High"))
        val scenario = open(MetaFields(name = "priority", dataType = DataTypeEnum.STRING_SYSTEM_ENUM, options = options), Operator(true, "is", 54, true))
        scenario.onActivity {
            val spinner = it.viewBinding.enumVal
            (spinner.adapter as MultiSpinnerAdapter).getDropDownView(1, null, spinner).performClick()
            it.viewBinding.dialogOkFilterPicker.performClick()
        }
        val filter = scenario.applied()
        // For a string enum, the option's value itself ("high") is sent.
        assertEquals(listOf("high") to listOf("High"), filter.values to filter.displayValues)
    }

    @Test
    fun operatorWithoutValueGivesAnEmptyFilter() {
        val scenario = open(MetaFields(name = "subject", dataType = DataTypeEnum.STRING), Operator(true, "contains", 5, true), Operator(false, "is empty", 1))
        scenario.onActivity {
            // Opens the operator picker. Its result is then supplied by hand with the is empty
            // operator.
            it.viewBinding.operatorName.performClick()
            val request = shadowOf(it).nextStartedActivityForResult
            // The cast selects the Parcelable overload of putExtra.
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("selected-operator", Operator(false, "is empty", 1) as Parcelable))
            // Choosing is empty hides the value input.
            assertEquals(android.view.View.GONE, it.viewBinding.valueContent.visibility)
            it.viewBinding.dialogOkFilterPicker.performClick()
        }
        val filter = scenario.applied()
        // The filter keeps operator id 1 and carries no values.
        assertEquals(1 to emptyList<String>(), filter.operatorId to filter.values)
    }

    @Test
    fun withoutAnOperatorNothingIsApplied() {
        // Only this three-argument operator is offered, and apply is refused even with a value
        // typed, so no operator counts as chosen.
        val scenario = open(MetaFields(name = "subject", dataType = DataTypeEnum.STRING), Operator(true, "contains", 5))
        scenario.onActivity {
            it.viewBinding.valueContent.setText("chiller")
            it.viewBinding.dialogOkFilterPicker.performClick()
            assertFalse(it.isFinishing)
        }
    }

    @Test
    fun dateRangeRunsFromTheStartOfTheFirstDayToTheEndOfTheLast() {
        // The values of a between filter on the days picked, each picked at a time of day.
        val range = { from: Long, to: Long ->
            val scenario = open(MetaFields(name = "dueDate", dataType = DataTypeEnum.DATE), Operator(true, "between", 20, true))
            val shown = java.text.SimpleDateFormat("yyyy-MM-dd")
            scenario.onActivity {
                // The range is read from the view tags in milliseconds; the text is only for
                // display.
                it.viewBinding.fromValueDate.apply { text = shown.format(from); tag = from }
                it.viewBinding.toValueDate.apply { text = shown.format(to); tag = to }
                it.viewBinding.dialogOkFilterPicker.performClick()
            }
            scenario.applied().values
        }
        // Picking day 2 at 15:30 and day 4 at 9:00 gives the start of day 2 and one millisecond
        // before the start of day 5, which is the last instant of day 4.
        assertEquals(listOf(dayAt(2, 0, 0), dayAt(5, 0, 0) - 1).map { it.toString() }, range(dayAt(2, 15, 30), dayAt(4, 9, 0)))
        // A one-day range is taken whatever the times its two dates were picked at.
        assertEquals(listOf(dayAt(2, 0, 0), dayAt(3, 0, 0) - 1).map { it.toString() }, range(dayAt(2, 15, 30), dayAt(2, 9, 0)))
    }

    @Test
    fun dateTimeTakesTheDayOfTheDateAndTheTimeOfTheTime() {
        val scenario = open(MetaFields(name = "dueDate", dataType = DataTypeEnum.DATE_TIME), Operator(true, "is before", 18, true))
        scenario.onActivity {
            // The date tag holds day 2 at 15:30, and the time tag holds day 17 at 8:45.
            it.viewBinding.singleDate.apply { text = "2026-03-02"; tag = dayAt(2, 15, 30) }
            it.viewBinding.singleTime.apply { text = "08:45:00"; tag = dayAt(17, 8, 45) }
            it.viewBinding.dialogOkFilterPicker.performClick()
        }
        // The value joins the day of the date tag with the time of the time tag, giving day 2 at
        // 8:45.
        assertEquals(listOf(dayAt(2, 8, 45).toString()), scenario.applied().values)
    }
}
