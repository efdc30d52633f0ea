/*
 * Renders the service request comments card from a fixed layout: a thread container, a filter chip
 * group, a view-more link, and comment and reply-all buttons. Every user action goes to a single
 * SRCommentsListener. setListener must be called before any chip, link or button is used, because
 * the listener is lateinit and each handler calls it directly. Callers swap thread content with
 * addChildView and choose visible buttons with setupFilter.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.widget.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class SRCommentCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var threadListLayout: LinearLayout
    private lateinit var viewMore: TextView
    private lateinit var label: TextView
    private lateinit var cardview: androidx.cardview.widget.CardView
    private lateinit var chipGroup: ChipGroup
    private lateinit var chipAll: Chip
    private lateinit var replyAllBtn: Button
    private lateinit var commentBtn: Button
    private lateinit var srCommentsListener: SRCommentsListener
    /**
     * Cleared by removeCardAndContents and never set back, so from then on showViewMoreButton
     * always hides the link.
     */
    private var canShowViewMore: Boolean = true

    init {

        // Recycled in the finally block below, even if inflation or a lookup throws.
        val attributes: TypedArray = context.theme
            .obtainStyledAttributes(attrs, R.styleable.TimeSheetSummaryView, 0, 0)

        try {
            val inflater = LayoutInflater.from(context)
            val v = inflater.inflate(R.layout.layout_sr_comment_card_view, this, true)
            // Each lookup is forced non-null, so a layout missing any of these ids makes
            // construction throw.
            threadListLayout = v.findViewById(R.id.rlThreadList)!!
            viewMore = v.findViewById(R.id.tvViewAll)!!
            label = v.findViewById(R.id.tvCommentLabel)!!
            replyAllBtn = v.findViewById(R.id.btnReplyAll)!!
            commentBtn = v.findViewById(R.id.btnComment)!!
            cardview = v.findViewById(R.id.card_view)!!
            chipGroup = v.findViewById(R.id.chipGroup)!!
            chipAll = v.findViewById(R.id.chipAll)!!

            // The All chip starts styled as selected, and the view-more link stays hidden until
            // showViewMoreButton is called.
            chipAll.setChipBackgroundColorResource(R.color.colorPrimary)
            chipAll.setTextColor(context.getColor(R.color.white))
            hide(viewMore)

            // Every child of the group is cast to Chip, so a non-chip child would throw. The
            // checked chip gets the primary style and its text is sent as the filter name, and
            // every other chip reverts to the default style; a chip whose text is Thread passes
            // "Thread".
            chipGroup.setOnCheckedChangeListener { group: ChipGroup, checkedId: Int ->
                for (i in 0 until group.childCount) {
                    val chip = group.getChildAt(i) as Chip
                    if (chip.id == checkedId) {
                        chip.setChipBackgroundColorResource(R.color.colorPrimary)
                        chip.setTextColor(context.getColor(R.color.white))
                        srCommentsListener.filterSelection(chip.text.toString())
                    } else {
                        chip.setChipBackgroundColorResource(R.color.chip_default_bg)
                        chip.setTextColor(context.getColor(R.color.black))
                    }
                }
            }

            viewMore.setOnClickListener {
                srCommentsListener.onViewMoreClicked()
            }
            // Both buttons share one callback and are told apart only by the COMMENT and REPLY_ALL
            // strings.
            commentBtn.setOnClickListener {
                srCommentsListener.onCommentBtnClicked("COMMENT")
            }
            replyAllBtn.setOnClickListener {
                srCommentsListener.onCommentBtnClicked("REPLY_ALL")
            }
        } finally {
            this.invalidate()
            this.requestLayout()
            attributes.recycle()
        }
    }

    fun addChildView(view: View) {
        // Clears the container first, so it holds only the most recently added view.
        threadListLayout.removeAllViews()
        threadListLayout.addView(view)
    }

    fun setListener(listener: SRCommentsListener) {
        srCommentsListener = listener
    }

    fun removeCardAndContents() {
        canShowViewMore = false
        hide(label)
        hide(viewMore)
        cardview.cardElevation = 0f

        // The cast assumes margin layout params and throws otherwise; zeroing all margins and the
        // elevation lets the content sit flush with its parent.
        val layoutParams: ViewGroup.MarginLayoutParams = cardview.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(0, 0, 0, 0)
        cardview.layoutParams = layoutParams
    }

    fun showChipGroup() {
        show(chipGroup)
    }

    fun showViewMoreButton() {
        if (canShowViewMore) {
            show(viewMore)
        } else {
            hide(viewMore)
        }
    }

    /**
     * Thread shows only reply-all, Only Comment shows only comment, and All shows both; any other
     * string leaves both buttons as they were.
     */
    fun setupFilter(type: String) {
        when (type) {
            "Thread" -> {
                show(replyAllBtn)
                hide(commentBtn)
            }
            "All" -> {
                show(replyAllBtn)
                show(commentBtn)
            }
            "Only Comment" -> {
                hide(replyAllBtn)
                show(commentBtn)
            }
        }
    }


    interface SRCommentsListener {
        fun onViewMoreClicked()
        fun onCommentBtnClicked(type: String)
        fun filterSelection(name: String)
    }
}
