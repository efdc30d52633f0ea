/*
 * Renders the state transitions available for a record as buttons. The first state goes on the
 * main action button, and any further states go into an extra-button panel that a more button
 * opens and closes. A tap stores the chosen state's id in stateTransitionId and passes the state
 * to the optional StateFlowListener. The view starts hidden and is shown only when updateStates
 * gets a non-empty list. showProgress and hideProgress toggle a separate progress bar.
 */
package com.cyvalix.mobile.cyvalixPortal.stateflow.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.stateflow.data.model.StateFlowState
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseView

class StateFlowView @JvmOverloads constructor(
    val listener: StateFlowListener? = null,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseView(context, attrs, defStyleAttr) {

    /**
     * Id of the last state tapped. It stays 0 until a tap and becomes -1 when the tapped state has
     * a null id.
     */
    var stateTransitionId: Long = 0
    lateinit var cyvalixBtnBaseLayout: LinearLayout
    lateinit var cyvalixBtnLayout: LinearLayout
    lateinit var cyvalixActionButton: Button
    lateinit var cyvalixExtraBtnLayout: LinearLayout
    lateinit var cyvalixMoreButtonLayout: RelativeLayout
    lateinit var cyvalixMoreActionButton: Button
    lateinit var cyvalixStateflowPb: ProgressBar
    lateinit var stateFlowParentView: RelativeLayout
    /**
     * Whether the extra-button panel was last toggled open. Both the more button and its container
     * flip it, and updateStates does not reset it.
     */
    var isMoreShown: Boolean = false

    companion object {
        private const val TAG = "CyvalixStateflowView"
    }

    /**
     * Inflates layout_stateflow into this view and binds its children. The styled attributes are
     * obtained and recycled without any attribute being read.
     */
    init {
        val typedArray = getContext().theme.obtainStyledAttributes(
            attrs,
            R.styleable.CyvalixStateflowView,
            0,
            0
        )

        try {
            val inflater: LayoutInflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.layout_stateflow, this, true)
            cyvalixBtnBaseLayout = view.findViewById(R.id.faciliobtnBase)!!
            cyvalixBtnLayout = view.findViewById(R.id.faciliobtnLL)!!
            cyvalixActionButton = view.findViewById(R.id.facilioactionBtn)!!
            cyvalixExtraBtnLayout = view.findViewById(R.id.facilioextraBtnLayout)!!
            cyvalixMoreButtonLayout = view.findViewById(R.id.faciliomoreBtnLayout)!!
            cyvalixMoreActionButton = view.findViewById(R.id.faciliomoreActionBtn)!!
            cyvalixStateflowPb = view.findViewById(R.id.cyvalix_sf_pb)!!
            stateFlowParentView = view.findViewById(R.id.stateflow_parent_view)!!
            // Stops the panels' layout transitions from also animating their ancestor layouts when
            // buttons are added or shown.
            cyvalixExtraBtnLayout.layoutTransition.setAnimateParentHierarchy(false)
            cyvalixBtnBaseLayout.layoutTransition.setAnimateParentHierarchy(false)
            // The view stays hidden until updateStates supplies states.
            hideStateFlow()
        } finally {
            invalidate()
            requestLayout()
            typedArray.recycle()
        }
    }


    /**
     * Lets the view be built from code or XML with no listener, so a tap then only updates
     * stateTransitionId.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            this(null, context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(null, context, attrs, 0)


    /**
     * Rebuilds the buttons on every call. An empty list hides the whole view and the button row.
     */
    fun updateStates(states: List<StateFlowState>) {
        if (states.isNotEmpty()) {
            showStateFlow()
            cyvalixBtnLayout.visibility = View.VISIBLE
            val layoutParams = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                1.0f
            )
            val layoutParams1 = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                1.0f
            )
            cyvalixActionButton.layoutParams = layoutParams

            // Clears buttons left from an earlier call, so repeated updates do not pile up
            // duplicates.
            cyvalixExtraBtnLayout.removeAllViews()


            // For example, states A, B and C put A on the main button and B and C in the panel. A
            // single state hides the more button.
            if (states.size > 1) {
                cyvalixActionButton.text = states[0].name
                cyvalixMoreButtonLayout.visibility = View.VISIBLE
                cyvalixExtraBtnLayout.removeAllViews()
                // The loop starts at 1 because states[0] is already on the main button.
                for (index in 1..states.size - 1) {
                    val extraBtn = Button(context)
                    extraBtn.setBackgroundResource(R.drawable.rounded_rect_border)
                    extraBtn.setTextColor(resources.getColor(R.color.colorAccent))
                    extraBtn.layoutParams = layoutParams1
                    extraBtn.text = states[index].name
                    extraBtn.isAllCaps = false

                    // These params, passed to addView, replace layoutParams1 set above. The
                    // 20-pixel bottom margin spaces the buttons apart.
                    val btnParam =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1f
                        )
                    btnParam.setMargins(0, 0, 0, 20)

                    // Each listener captures its own index, so a tap sends that button's state.
                    extraBtn.setOnClickListener {
                        val stateFlow = states[index]
                        stateTransitionId = stateFlow.id ?: -1L
                        listener?.executeTransition(stateFlow)
                    }

                    cyvalixExtraBtnLayout.addView(extraBtn, btnParam)
                }
            } else {
                cyvalixActionButton.text = states[0].name
                cyvalixMoreButtonLayout.visibility = View.GONE
            }

            // The main button always carries the first state, whether or not there are extra
            // states.
            cyvalixActionButton.setOnClickListener {
                stateTransitionId = states[0].id ?: -1L
                listener?.executeTransition(states[0])
            }

            // The more button and its container run the same toggle, so a tap on either one opens
            // or closes the panel.
            cyvalixMoreActionButton.setOnClickListener {
                if (isMoreShown) {
                    cyvalixExtraBtnLayout.visibility = View.GONE
                } else {
                    cyvalixExtraBtnLayout.visibility = View.VISIBLE
                }
                isMoreShown = !isMoreShown
            }
            cyvalixMoreButtonLayout.setOnClickListener {
                if (isMoreShown) {
                    cyvalixExtraBtnLayout.visibility = View.GONE
                } else {
                    cyvalixExtraBtnLayout.visibility = View.VISIBLE
                }
                isMoreShown = !isMoreShown
            }
        } else {
            // Extra buttons and listeners from an earlier call are not removed here. They stay in
            // place, hidden along with the parent view.
            hideStateFlow()
            cyvalixBtnLayout.visibility = View.GONE
        }
    }

    fun showProgress() {
        cyvalixStateflowPb.visibility = View.VISIBLE
    }

    fun hideProgress() {
        cyvalixStateflowPb.visibility = View.GONE
    }

    private fun showStateFlow() {
        stateFlowParentView.visibility = View.VISIBLE
    }

    private fun hideStateFlow() {
        stateFlowParentView.visibility = View.GONE
    }
}
