/*
 * Inflates the config card into this view and exposes setters for its id, status, key/value rows,
 * action button and progress bar; callers may fill these in any order. Button taps go to the
 * public listener, and the rows go to a list adapter built with the FragmentActivity found by
 * unwrapping the context.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixInspection.cyvalixConfig

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CyvalixKeyListAdapter
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem

/** The config card of an inspection or induction (response or template): id, status, key/value rows and its action button. */
class CyvalixConfigView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var listener: CyvalixConfigListener? = null
    /**
     * With attachToRoot set to true, inflate returns this LinearLayout itself, so every later
     * lookup on view searches this view's own children.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.layout_config_card, this, true)
    private val button = view.findViewById<Button>(R.id.configButton)!!
    private val progress = view.findViewById<ProgressBar>(R.id.configProgress)!!
    /** A fragment's layout hands its views a wrapper of the activity; the rows need the activity itself. */
    private val adapter = CyvalixKeyListAdapter(activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
        .filterIsInstance<FragmentActivity>().first())

    init {
        orientation = VERTICAL
        view.findViewById<RecyclerView>(R.id.configItems)!!.adapter = adapter
        // The listener is read at tap time, so it can be assigned after construction; with no
        // listener set, a tap does nothing.
        button.setOnClickListener { listener?.configBtnFunction() }
    }

    fun setId(id: String) {
        view.findViewById<TextView>(R.id.configId)!!.text = id
    }

    fun setStatus(status: String) {
        view.findViewById<TextView>(R.id.configStatus)!!.text = status
    }

    fun setList(items: List<SummaryItem>) = adapter.submitList(items)

    fun setBtnAvail(available: Boolean) {
        button.visibility = if (available) View.VISIBLE else View.GONE
    }

    /**
     * A null text clears the button's label.
     */
    fun setButtonTxt(text: String?) {
        button.text = text
    }

    fun showProgressIndication() {
        progress.visibility = View.VISIBLE
    }

    fun hideProgressIndication() {
        progress.visibility = View.GONE
    }
}
