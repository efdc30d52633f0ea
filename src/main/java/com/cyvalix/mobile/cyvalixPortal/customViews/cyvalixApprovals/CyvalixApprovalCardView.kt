/*
 * Drives the approval card: loadApproval remembers the record and fetches its open transitions,
 * showTransitions turns each one into an equal-width button, and a tap runs applyTransition, which
 * patches the record and, on success, hides the card and calls listener.refresh(). moduleName and
 * recordId are shared state, so the buttons post for whichever record loadApproval stored last.
 * Work runs in the view tree's lifecycle scope when there is one.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.States
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.R
import com.google.gson.JsonParser
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The approval card of a record summary: while the record awaits the user's approval it shows the
 * approval transitions open to the user (Approve, Reject, ..) as buttons; a tap applies the
 * transition and asks the listener to reload the record. Hidden when no transition is open.
 */
class CyvalixApprovalCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * The setter's JVM name is changed so that it does not clash with the explicit setListener
     * below, which has the same JVM signature.
     */
    var listener: CyvalixApprovalCardListener? = null
        @JvmName("assignListener") set

    private val messageTv: TextView
    private val buttonsLayout: LinearLayout
    private val progressBar: ProgressBar
    private var moduleName = ""
    private var recordId = -1L

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.layout_approval_card_view, this)
        messageTv = requireViewById(R.id.approval_card_msg)
        buttonsLayout = requireViewById(R.id.approval_buttons)
        progressBar = requireViewById(R.id.approval_card_pb)
        // The card stays hidden until showTransitions finds at least one transition.
        visibility = GONE
    }

    fun setListener(listener: CyvalixApprovalCardListener?) {
        this.listener = listener
    }

    /** Loads the record's open approval transitions and shows them, or hides the card when none. */
    fun loadApproval(moduleName: String, recordId: Long) {
        this.moduleName = moduleName
        this.recordId = recordId
        scope().launch {
            val body = JSONObject().put("moduleName", moduleName).put("id", recordId)
            // An Error, or any other non-Success answer, counts as no transitions, which hides the
            // card.
            val states = when (val response = DataSourceRemote.getAvailableTransitions(body)) {
                is ResponseWrapper.Success -> response.body.states.orEmpty()
                else -> emptyList()
            }
            showTransitions(states)
        }
    }

    private fun showTransitions(states: List<States>) {
        // Old buttons are cleared first so that a reload does not stack a second set.
        buttonsLayout.removeAllViews()
        states.forEach { state ->
            val button = Button(context)
            button.text = state.displayName ?: state.name
            button.setOnClickListener { applyTransition(state) }
            // Width 0 with weight 1 splits the row evenly; three transitions get a third each.
            buttonsLayout.addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        visibility = if (states.isEmpty()) GONE else VISIBLE
    }

    private fun applyTransition(state: States) {
        // The buttons hide while the patch runs, so the user cannot fire a second transition
        // meanwhile.
        progressBar.visibility = VISIBLE
        buttonsLayout.visibility = GONE
        scope().launch {
            val payload = JSONObject().put("id", recordId).put("moduleName", moduleName)
                .put("approvalTransitionId", state.id).put("data", JSONObject())
            val response = FormList().patchStateTransition(payload, "approval")
            progressBar.visibility = GONE
            buttonsLayout.visibility = VISIBLE
            // A Success whose JSON has code 1 is a failure carrying its message (empty if there is
            // none); an Error gives its message; anything else counts as applied.
            val error = when (response) {
                is ResponseWrapper.Success -> JsonParser.parseString(response.body.string()).asJsonObject.let {
                    if (it.get("code")?.asInt == 1) it.get("message")?.asString.orEmpty() else null
                }
                is ResponseWrapper.Error -> response.error.message
                else -> null
            }
            if (error != null) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
            } else {
                // The card hides before the reload; the listener decides what refresh does.
                visibility = GONE
                listener?.refresh()
            }
        }
    }

    /**
     * The scope is tied to the view tree's lifecycle owner while the view is attached; otherwise a
     * fresh MainScope is used, which no lifecycle cancels.
     */
    private fun scope() = findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope()
}
