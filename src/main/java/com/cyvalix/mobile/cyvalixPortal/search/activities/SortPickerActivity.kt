/*
 * Shows one field's name with two radio buttons, ticking the order the field already has. The
 * Select button checks that one button is ticked, writes the choice into the field's orderType and
 * returns the field as the result. Back sets no result, so the caller gets RESULT_CANCELED and the
 * field's order stays unchanged on its side.
 */
package com.cyvalix.mobile.cyvalixPortal.search.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_dsm_android.R as dsm_R

/** Picks the order of one sortable field and returns the field with orderType "asc" or "desc". */
class SortPickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_sort_picker)
        // The caller must pass the field under ARG_FIELD, or this assertion throws.
        val field = intent.getParcelableExtra<MetaFields>(ARG_FIELD)!!
        val toolbar = findViewById<Toolbar>(R.id.sort_filter_toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(dsm_R.drawable.ic_back_arrow_white)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        val asc = findViewById<RadioButton>(R.id.sort_asc)!!
        val desc = findViewById<RadioButton>(R.id.sort_desc)!!
        findViewById<TextView>(R.id.sort_header)!!.text = field.displayName
        // If orderType is neither "asc" nor "desc" (null, for example), both buttons start
        // unticked and the user must choose one.
        when (field.orderType) {
            ORDER_ASC -> asc.isChecked = true
            ORDER_DESC -> desc.isChecked = true
        }
        findViewById<Button>(R.id.select_sort)!!.setOnClickListener {
            // Without this guard the field would come back as descending even though nothing was
            // ticked.
            if (!asc.isChecked && !desc.isChecked) {
                Toast.makeText(this, getString(R.string.select_one_option), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The field received from the intent is changed here and then sent back whole, with
            // its other properties as received.
            field.orderType = if (asc.isChecked) ORDER_ASC else ORDER_DESC
            setResult(RESULT_OK, Intent().putExtra(ARG_APPLIED_SORT, field))
            finish()
        }
    }

    /**
     * The order values must match what AppliedSortFilterAdapter tests for, since it shows "asc" as
     * ascending and anything else as descending.
     */
    companion object {
        const val ARG_FIELD = "field"
        const val ARG_APPLIED_SORT = "appliedSort"
        const val ORDER_ASC = "asc"
        const val ORDER_DESC = "desc"
    }
}
