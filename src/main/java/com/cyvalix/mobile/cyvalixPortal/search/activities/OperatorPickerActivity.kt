/*
 * Shows a back-arrow toolbar over a list of the operators passed in the intent, and returns the
 * tapped one to the caller. There is no network call or saved state: the list comes wholly from
 * the intent. The adapter gets an onPick callback from onCreate, and only that callback sets a
 * result and finishes the screen. Leaving by back sets no result, so the caller gets
 * RESULT_CANCELED.
 */
package com.cyvalix.mobile.cyvalixPortal.search.activities

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.model.Operator
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_dsm_android.R as dsm_R

/** Lists the operators of a field's data type ("operatorsMap"); a tap returns it as "selected-operator". */
class OperatorPickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_operator_picker)
        // The layout must contain this toolbar, or the non-null assertion throws during onCreate.
        val toolbar = findViewById<Toolbar>(R.id.sort_filter_toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(dsm_R.drawable.ic_back_arrow_white)
        // Back goes through the dispatcher, so any registered back callbacks still run before the
        // screen closes.
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // With no extra the list is empty: the screen opens with no rows and can only be left by
        // back.
        val operators = intent.getParcelableArrayListExtra<Operator>(ARG_OPERATORS).orEmpty()
        findViewById<RecyclerView>(R.id.rv_operators)!!.apply {
            layoutManager = LinearLayoutManager(this@OperatorPickerActivity)
            adapter = OperatorAdapter(operators) { operator ->
                setResult(RESULT_OK, Intent().putExtra(ARG_SELECTED_OPERATOR, operator as Parcelable))
                finish()
            }
        }
    }

    private class OperatorAdapter(val operators: List<Operator>, val onPick: (Operator) -> Unit) :
        RecyclerView.Adapter<OperatorAdapter.OperatorVH>() {

        class OperatorVH(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById<TextView>(R.id.sortFilterOp)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            OperatorVH(LayoutInflater.from(parent.context).inflate(R.layout.operator_item, parent, false))

        override fun getItemCount() = operators.size

        override fun onBindViewHolder(holder: OperatorVH, position: Int) {
            holder.name.text = operators[position].displayName
            // The position is captured at bind time, which holds because the list passed to the
            // adapter never changes.
            holder.itemView.setOnClickListener { onPick(operators[position]) }
        }
    }

    companion object {
        /**
         * The caller must put the operator list under this key.
         */
        const val ARG_OPERATORS = "operatorsMap"
        const val ARG_SELECTED_OPERATOR = "selected-operator"
    }
}
