/*
 * Shows who must approve a record and what each has done, and offers Approve and Reject. setList
 * builds a status line per approver; its text depends on the rule and order set beforehand through
 * setApprovalRule and setApprovalOrder, so those must come first. setStatesList keeps the open
 * approval states and shows only the buttons whose type appears among them. A button click hands
 * the whole kept state list and the button type to the ApproverListener.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.model.PendingApprovalList
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.approval.ApproverListener
import com.cyvalix.mobile.cyvalixPortal.approval.model.ApprovalStates
import com.cyvalix.mobile.cyvalixPortal.approval.model.Approvers
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.google.gson.JsonElement

/**
 * The approvers card: the rule's title, each approver with what they did, and the Approve / Reject
 * buttons of the record's open approval states (button type 1 and 2), handed to the ApproverListener.
 */
class CyvalixApproversView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val titleTv: TextView
    private val container: LinearLayout
    private val progress: ProgressBar
    private val approveBtn: Button
    private val rejectBtn: Button
    private var listener: ApproverListener? = null
    /**
     * Read on every button click, so it always reflects the latest setStatesList call.
     */
    private var states: MutableList<ApprovalStates> = ArrayList()
    private var allApprovalRequired = false
    private var approvalOrder = 0

    init {
        inflate(context, R.layout.layout_approvers, this)
        titleTv = findViewById(R.id.approversTitle)!!
        container = findViewById(R.id.approverContainer)!!
        progress = findViewById(R.id.approversProgress)!!
        approveBtn = findViewById(R.id.approve)!!
        rejectBtn = findViewById(R.id.reject)!!
        // Passes every kept state, not only the ones whose buttonType matches.
        approveBtn.setOnClickListener { listener?.onActionClick(states, TYPE_APPROVE) }
        rejectBtn.setOnClickListener { listener?.onActionClick(states, TYPE_REJECT) }
    }

    fun setListener(listener: ApproverListener) {
        this.listener = listener
    }

    fun setApproversTitle(title: String) {
        titleTv.text = title
    }

    fun setApprovalRule(allApprovalRequired: Boolean) {
        this.allApprovalRequired = allApprovalRequired
    }

    /** 2 is a sequential order: while everyone must approve, each approver waits for the ones before. */
    fun setApprovalOrder(order: Int) {
        approvalOrder = order
    }

    fun setList(list: List<PendingApprovalList>) {
        container.removeAllViews()
        // Becomes true once any earlier approver has no status yet.
        var earlierPending = false
        // For example, statuses ["Approved", null, null] with all approvals required and order 2
        // give "Approved", then the pending text for the second, which is the first one still
        // open. The third gets the waiting text.
        list.map { approver ->
            val status = when {
                !approver.status.isNullOrEmpty() -> approver.status!!
                earlierPending && allApprovalRequired && approvalOrder == 2 -> context.getString(R.string.waiting_for_prior_approval)
                else -> context.getString(R.string.approval_pending)
            }
            // Set after the status is chosen, so an approver is never held waiting on itself.
            if (approver.status.isNullOrEmpty()) earlierPending = true
            Approvers(name(approver.value), status)
        }.forEach { approver ->
            val row = LayoutInflater.from(context).inflate(R.layout.layout_approvers_row, container, false)
            row.findViewById<TextView>(R.id.approverName)!!.text = approver.name
            row.findViewById<TextView>(R.id.approverStatus)!!.text = approver.status
            container.addView(row)
        }
    }

    /** Shows Approve and Reject for the button types that the open states carry. */
    fun setStatesList(list: MutableList<ApprovalStates>) {
        states = list
        // Each button is shown if at least one state carries its type. An empty list hides both.
        if (list.any { it.buttonType == TYPE_APPROVE }) approveBtn.show() else approveBtn.hide()
        if (list.any { it.buttonType == TYPE_REJECT }) rejectBtn.show() else rejectBtn.hide()
    }

    fun showProgress() = progress.show()

    fun hideProgress() = progress.hide()

    /** A user, role, team, .. object's name, or the value itself. */
    private fun name(value: JsonElement?): String = when {
        value == null || value.isJsonNull -> ""
        // An object without a primitive "name" gives an empty string.
        value.isJsonObject -> value.asJsonObject.get("name")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        // Arrays, the only remaining kind, fall to their JSON text below.
        value.isJsonPrimitive -> value.asString
        else -> value.toString()
    }

    companion object {
        const val TYPE_APPROVE = 1
        const val TYPE_REJECT = 2
    }
}
