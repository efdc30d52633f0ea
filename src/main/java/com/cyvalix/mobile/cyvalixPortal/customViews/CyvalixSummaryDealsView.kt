/*
 * A custom LinearLayout that inflates a deal summary card, binds its child views once in init, and
 * exposes setters that write each string both into a child view and into a property that outside
 * code can only read. Styled attributes supply the initial loader state and message. Left and
 * right buttons page a ViewPager in a wrap-around loop, and a map link builds a view intent from
 * the shown location text. The description setter waits for layout, then collapses long text
 * behind a read-more toggle.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewpager.widget.ViewPager

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.cyvalixPortal.util.visibility
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

class CyvalixSummaryDealsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val TAG = "CyvalixSummaryView"

    private lateinit var tvID: TextView
    private lateinit var tvExpiry: TextView
    private lateinit var tvActive: TextView
    private lateinit var tvDealer: TextView
    private lateinit var tvPrimary: TextView
    private lateinit var tvPrimaryDesc: TextView
    private lateinit var container: ConstraintLayout
    private lateinit var progressBar: ContentLoadingProgressBar
    private lateinit var divider: View
    private lateinit var viewPager: ViewPager
    private lateinit var sliderRelativeLayout: RelativeLayout
    private lateinit var sliderDotPanel: SpringDotsIndicator
    private lateinit var leftNav: ImageButton
    private lateinit var rightNav: ImageButton
    private lateinit var tvLocationLat: TextView
    private lateinit var tvTime: TextView
    private lateinit var ivTopIcon: TextView
    private lateinit var tvNameTag: TextView
    /**
     * Refreshed from the adapter count on every nav click; it falls back to 0 when the pager has
     * no adapter.
     */
    private var sliderSize: Int = 0
    private lateinit var submittedTo: LinearLayout
    private lateinit var tvReadMore: TextView
    private lateinit var tvMapIntent: TextView
    // Local Variables
    var id_2: String = ""
    /**
     * Holds the last value given to setId(String); the private setter means only that method
     * writes it.
     */
    private set
    /**
     * The setter shows or hides progressBar before storing the flag, so reading it returns the
     * stored flag rather than the bar's real visibility. hideLoading does not update it.
     */
    var showProgress = false
        get() = field
        set(value) {
            run {
                if(value)
                    progressBar.show()
                else
                    progressBar.hide()
            }
            field = value
        }
    /**
     * Like the fields below, this mirrors the last value its public setX method wrote, so reads
     * stay in step with what the child view shows.
     */
    var expiry: String = ""
        get() = field
        private set
    var active: String = ""
        get() = field
        private set
    var dealer: String = ""
        get() = field
        private set
    var primaryField: String = ""
        get() = field
        private set
    var primaryDescField: String = ""
        get() = field
        private set

    var nameIcon: String = ""
        get() = field
        private set
    var locationLat: String = ""
        get() = field
        private set
    var time: String = ""
        get() = field
        private set

    var nameTag: String = ""
        get() = field
        private set

    /**
     * Setting true hides the clParent container and false shows it, then a redraw and relayout of
     * this view is requested.
     */
    var showEmptyMessage = false
        get() = field
        set(value) {
            container.visibility(!value)
            invalidateLayout()
            field = value
        }

    private var message: String = "No Items Found"

    init {
        // The finally block recycles these attributes even if a view lookup below throws.
        val parsedAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.CyvalixSummaryView, 0, 0)
        try {
                val inflater = LayoutInflater.from(context)
        // With attachToRoot true, the layout is added as children of this view, and the lookups
        // below search that inflated tree.
        val view = inflater.inflate(R.layout.layout_deals_summary, this, true)
        // Each !! turns a missing id in the layout into a NullPointerException at construction
        // time.
        tvID = view.findViewById(R.id.tvID)!!
        tvExpiry =view.findViewById(R.id.tvExpiry)!!
        tvActive = view.findViewById(R.id.tvActive)!!
        tvDealer = view.findViewById(R.id.tvDealer)!!
        tvPrimary = view.findViewById(R.id.tvMainField)!!
        tvPrimaryDesc = view.findViewById(R.id.tvMainFieldDesc)!!
        container = view.findViewById(R.id.clParent)!!
        progressBar = view.findViewById(R.id.progress)!!
        divider = view.findViewById(R.id.vDivider)!!
        viewPager = view.findViewById(R.id.ivImageSlider)!!
        sliderRelativeLayout = view.findViewById(R.id.ivImage)!!
        sliderDotPanel = view.findViewById(R.id.ivSliderDots)!!
                leftNav = view.findViewById<ImageButton>(R.id.left_nav)!!
                rightNav = view.findViewById<ImageButton>(R.id.right_nav)!!
                tvLocationLat =view.findViewById(R.id.tvLocationLat)!!
                tvTime =view.findViewById(R.id.tvTime)!!
                ivTopIcon =view.findViewById(R.id.ivTopIcon)!!
                tvNameTag =view.findViewById(R.id.tvNameTag)!!
                tvReadMore = view.findViewById(R.id.tvReadMore)!!
                // Stays hidden until setPrimaryDescField has measured the description.
                tvReadMore.visibility = View.GONE

                leftNav.setOnClickListener {

                    // Moves back one page and wraps at the start: with 4 pages, item 2 goes to 1
                    // and item 0 goes to 3.
                    sliderSize = viewPager.adapter?.count ?: 0
                    var pagerPosition = viewPager.currentItem
                    Log.i(TAG, ":" + pagerPosition + " " + sliderSize + " ");
                    if (pagerPosition > 0)
                        pagerPosition--
                    else if (pagerPosition == 0)
                        pagerPosition = sliderSize - 1
                    viewPager.currentItem = pagerPosition
                }

                rightNav.setOnClickListener {

                    sliderSize = viewPager.adapter?.count ?: 0
                    var pagerPosition = viewPager.currentItem
                    Log.i(TAG, ":" + pagerPosition + " " + sliderSize + " ");
                    // Moves forward one page and wraps at the end: with 4 pages, item 1 goes to 2
                    // and item 3 goes to 0.
                    if (pagerPosition < sliderSize - 1)
                        pagerPosition++
                    else if (pagerPosition == sliderSize - 1)
                        pagerPosition = 0
                    viewPager.currentItem = pagerPosition
                }
                tvMapIntent = view.findViewById(R.id.mapIntent)!!
                // Opens the shown location in a maps app
                tvMapIntent.setOnClickListener {
                    // The query is built from whatever text tvLocationLat shows when tapped, so
                    // setLocationLat must already have run for a useful target.
                    val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://maps.google.com/maps?q=loc:" + tvLocationLat.text));
                    ContextCompat.startActivity(context, intent, null)
                }

        // This must come after progressBar is bound above, because the showProgress setter uses
        // it.
        showProgress = parsedAttributes.getBoolean(R.styleable.CyvalixSummaryView_fsvShowLoader, false)
        // An absent attribute yields an empty string, which replaces the "No Items Found" default.
        message = parsedAttributes.getString(R.styleable.CyvalixSummaryView_fsvMessage) ?: ""
        } finally {
            // Runs whether or not the setup above completed.
            invalidateLayout()
            parsedAttributes.recycle()
        }
    }

    private fun invalidateLayout() {
        invalidate()
        requestLayout()
    }

    /**
     * This String overload is separate from View.setId(Int) and leaves the view's numeric id
     * unchanged. Like the other setters, it invalidates and relayouts only the affected child.
     */
    fun setId(value: String)
    {
        tvID.text = value
        tvID.invalidate()
        tvID.requestLayout()
        this.id_2 = value
    }

    fun setExpiry(value: String)
    {
        tvExpiry.text = value
        tvExpiry.invalidate()
        tvExpiry.requestLayout()
        this.expiry = value
    }

    fun setActive(value: String)
    {
        // Only the exact, case-sensitive "Inactive" hides the badge, and its old text stays. Any
        // other value, including an empty one, is shown.
        if(value == "Inactive")
        {
            tvActive.visibility(false)
        }
        else {
            tvActive.visibility(true)
            tvActive.text = value
            tvActive.invalidate()
            tvActive.requestLayout()
        }
        this.active = value
    }

    fun setDealer(value: String)
    {
        tvDealer.text = value
        tvDealer.invalidate()
        tvDealer.requestLayout()
        this.dealer = value
    }

    fun setPrimaryField(value: String)
    {
        tvPrimary.setContent(value)
        tvPrimary.invalidate()
        tvPrimary.requestLayout()
        this.primaryField = value
    }

    fun setPrimaryDescField(value: String)
    {
        tvPrimaryDesc.setContent(value)
        tvPrimaryDesc.invalidate()
        tvPrimaryDesc.requestLayout()

        // Posting defers the check until after layout, so lineCount reflects the new text. For
        // example, 5 lines clamp to 3 and show "read more", and taps then switch between 20 and 3
        // lines. isCheck lives only in this run, so each call starts a fresh toggle and replaces
        // the click listener.
        tvPrimaryDesc.post {
        if (tvPrimaryDesc.lineCount > 3) {
            tvReadMore.show()
            tvPrimaryDesc!!.maxLines = 3
            var isCheck = true
            tvReadMore.text = context.resources.getString(R.string.read_more)
            tvReadMore.setOnClickListener {
                if (isCheck) {
                    tvReadMore.text = context.resources.getString(R.string.read_less)
                    tvPrimaryDesc!!.maxLines = 20
                    isCheck = false
                } else {
                    tvReadMore.text = context.resources.getString(R.string.read_more)
                    tvPrimaryDesc!!.maxLines = 3
                    isCheck = true
                }
            }
        } else {
            tvReadMore.hide()
            // The cast needs the parent's layout params to be MarginLayoutParams. The margins are
            // in pixels: left 0, top 3, right 19, bottom 22.
            val layoutParams = tvPrimaryDesc.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 3, 19, 22)
            tvPrimaryDesc.layoutParams = layoutParams
        }
        }

        // Stored at once, before the posted line check has run.
        this.primaryDescField = value
    }

    /**
     * The avatar is drawn by setAssignedTo; this only records the value.
     */
    fun setNameIcon(value: String)
    {
        setAssignedTo(value)
        this.nameIcon = value
    }

    fun setLocationLat(value: String)
    {
        tvLocationLat.text = value
        tvLocationLat.invalidate()
        tvLocationLat.requestLayout()
        this.locationLat = value
    }

    fun setTime(value: String)
    {
        tvTime.text = value
        tvTime.invalidate()
        tvTime.requestLayout()
        this.time = value
    }

    fun setNameTag(value: String)
    {
        tvNameTag.text = value
        tvNameTag.invalidate()
        tvNameTag.requestLayout()
        this.nameTag = value
    }

    /**
     * The icon's background must be a GradientDrawable, or the cast throws. A non-empty name gets
     * a colour string from CyvalixListUtil that Color.parseColor must accept, plus its trimmed
     * form as text. An empty name falls back to avatar_grey and the trimmed form of "Unknown".
     */
    private fun setAssignedTo(techName: String) {

        if (!techName.isEmpty()) {
            var solidShape = ivTopIcon.getBackground() as GradientDrawable
            solidShape.setColor(Color.parseColor(CyvalixListUtil.getRandomBgColor(techName)))
            ivTopIcon.setContent(
                CyvalixListUtil.getTrimmedUserName(techName)
            )
        } else {
            var solidShape = ivTopIcon.getBackground() as GradientDrawable
            solidShape.setColor(ContextCompat.getColor(context, R.color.avatar_grey))
            ivTopIcon.setContent(CyvalixListUtil.getTrimmedUserName("Unknown"))
        }
    }

    /**
     * Hides the bar without changing showProgress, which keeps its last stored value.
     */
    fun hideLoading()
    {
        progressBar.hide()
    }

}
