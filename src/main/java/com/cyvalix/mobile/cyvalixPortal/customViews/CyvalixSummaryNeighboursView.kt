/*
 * Shows a place summary card: the init block inflates layout_neighbours_summary into this
 * LinearLayout, binds every child view into lateinit fields, and wires the slider arrows and the
 * map link. Callers then assign the public properties, and each setter pushes its value into the
 * matching child view and asks for a redraw. The arrow handlers wrap around using sliderSize,
 * which only the sliderImageList setter changes. The description setter waits for a layout pass
 * before choosing between a read more toggle and fixed margins.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews

import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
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

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.cyvalix.mobile.cyvalixCore.model.DealsandOffers
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.ImageItem
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.ImageViewPageAdapter
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.cyvalixPortal.util.visibility
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.adapters.DealsListAdapter
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.adapters.GridSpacingItemDecoration
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

class CyvalixSummaryNeighboursView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    LinearLayout(context, attrs, defStyleAttr) {

    private val TAG = "CyvalixSummaryView"
    private lateinit var tvId: TextView
    private lateinit var tvPlaceType: TextView
    private lateinit var tvMainField: TextView
    private lateinit var tvMainFieldDesc: TextView
    private lateinit var clParent: ConstraintLayout
    private lateinit var progress: ContentLoadingProgressBar
    private var message = "No Items Found"
    private lateinit var vDivider: View
    private lateinit var viewPager: ViewPager
    /**
     * Count of slider pages; stays 0 until sliderImageList receives a non-empty list, and both
     * arrow handlers compute their wrap targets from it.
     */
    private var sliderSize: Int = 0
    private lateinit var ivImageSlider: RelativeLayout
    private lateinit var ivSliderDots: SpringDotsIndicator
    private lateinit var leftNav: ImageButton
    private lateinit var rightNav: ImageButton
    var showEmptyMessage: Boolean = false
        set(value) {
            // True hides clParent; false shows it again.
            if (value) clParent.hide() else clParent.show()
            // Redraws the whole card after clParent's visibility flips; the backing field is
            // written only after these side effects.
            invalidateLayout()
            field = value

        }
    private lateinit var ivLocation: TextView
    private lateinit var ivTime: TextView
    private lateinit var ivTopIcon: TextView
    private lateinit var tvNameTag: TextView
    private lateinit var tvReadMore: TextView

    private lateinit var tvMapIntent: TextView
    private lateinit var dealsCard: CardView
    private lateinit var dealsRecyclerView: RecyclerView

    // the setter only fills the deals grid; it does not keep the list
    var dealsList: List<DealsandOffers>? = ArrayList()

        set(value) {

            // A null assignment throws through !!; an empty list leaves dealsCard with whatever
            // visibility the layout gave it.
            if (value!!.size > 0){
                dealsCard.visibility = View.VISIBLE
                val dealsListAdapter = DealsListAdapter(value)
                dealsRecyclerView.layoutManager = GridLayoutManager(context,3)
                dealsRecyclerView.adapter = dealsListAdapter
                // Adds the spacing decoration only once, so a second list keeps one decoration
                // (count is already 1) instead of stacking gaps.
                if (dealsRecyclerView.itemDecorationCount == 0) dealsRecyclerView.addItemDecoration(GridSpacingItemDecoration(3,10,false))
            }
        }

    var sliderImageList: List<ImageItem>? = ArrayList()

        set(value) {

            // An empty list is still stored below but leaves the slider hidden and sliderSize at
            // its previous value.
            if(value!!.size > 0) {
                ivImageSlider.visibility = View.VISIBLE
                sliderSize = value.size
                val imageViewPageAdapter = ImageViewPageAdapter(context,value)
                viewPager.adapter = imageViewPageAdapter
                // Bound after the adapter is set so the dots indicator sees the new page count.
                ivSliderDots.setViewPager(viewPager)
            }
            field = value
        }

    var id: String = ""

        set(value) {
            // Each text setter follows with invalidate and requestLayout so the view is
            // re-measured for the new text length.
            tvId.text = value
            tvId.invalidate()
            tvId.requestLayout()
            field = value
        }

    var placeType: String = ""
        set(value) {
            tvPlaceType.visibility(true)
            tvPlaceType.setContent(value)
            tvPlaceType.invalidate()
            tvPlaceType.requestLayout()
            field = value
        }

    var primaryField: String = ""

        set(value) {
            tvMainField.setContent(value)
            tvMainField.invalidate()
            tvMainField.requestLayout()
            field = value
        }

    var primaryDescField: String = ""

        set(value) {
            tvMainFieldDesc.setContent(value)
            tvMainFieldDesc.invalidate()
            tvMainFieldDesc.requestLayout()

            // Deferred with post so lineCount is read after the new text has been laid out, not
            // from the previous layout.
            tvMainFieldDesc.post {
            // Example: a five-line description is cut to 3 lines with read more; one tap shows up
            // to 20 lines with read less, a second tap returns to 3.
            if (tvMainFieldDesc.lineCount > 3){
                tvReadMore.show()
                tvMainFieldDesc.maxLines = 3
                tvReadMore.text = context.getString(R.string.read_more)
                // The toggle state lives in this closure, so each new description installs a fresh
                // listener that starts collapsed.
                var isCheck = true
                tvReadMore.setOnClickListener {
                    if (isCheck) {
                        tvReadMore.text = context.getString(R.string.read_less)
                        tvMainFieldDesc.maxLines = 20

                        isCheck = false
                    } else {
                        tvReadMore.text = context.getString(R.string.read_more)
                        tvMainFieldDesc.maxLines = 3
                        isCheck = true
                    }
                }

            }else{
                tvReadMore.hide()
                val p = tvMainFieldDesc.layoutParams as ViewGroup.MarginLayoutParams
                // Three lines or fewer: no toggle, and the description gets fixed margins;
                // setMargins takes raw pixel values.
                p.setMargins(0, 3, 19, 22)
                tvMainFieldDesc.layoutParams = p

            }
            }
            // Stored at once, while the line check above runs later on the UI thread.
            field = value
        }


    var nameIcon: String = ""

        set(value) {

            // Drives the avatar colour and text; see setAssignedTo.
            setAssignedTo(value)
            field = value
        }

    var location: String = ""

        set(value) {
            ivLocation.text = value
            ivLocation.invalidate()
            ivLocation.requestLayout()
            field = value
        }

    var time: String = ""

        set(value) {
            ivTime.text = value
            ivTime.invalidate()
            ivTime.requestLayout()
            field = value
        }

    var nameTag: String = ""

        set(value) {
            tvNameTag.text = value
            tvNameTag.invalidate()
            tvNameTag.requestLayout()
            field = value
        }

    private fun invalidateLayout() {
        invalidate()
        requestLayout()
    }

    init {

        // Attributes come from the CyvalixSummaryView styleable; the finally block recycles the
        // TypedArray even if inflation throws.
        val typedArray: TypedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.CyvalixSummaryView, 0, 0)

        try {
            // With attachToRoot true, inflate returns this view, so each findViewById below
            // searches the freshly inflated children.
            LayoutInflater.from(context)
                .inflate(R.layout.layout_neighbours_summary, this, true).also {
                    tvId = it.findViewById(R.id.tvID)!!
                    tvPlaceType = it.findViewById(R.id.tvPlaceType)!!
                    tvMainField = it.findViewById(R.id.tvMainField)!!
                    tvMainFieldDesc = it.findViewById(R.id.tvMainFieldDesc)!!
                    clParent = it.findViewById(R.id.clParent)!!
                    progress = it.findViewById(R.id.progress)!!
                    vDivider = it.findViewById(R.id.vDivider)!!
                    // The ViewPager is bound to the id ivImageSlider, while the field named
                    // ivImageSlider holds the RelativeLayout container with id ivImage.
                    viewPager = it.findViewById(R.id.ivImageSlider)!!
                    ivImageSlider = it.findViewById(R.id.ivImage)!!
                    ivSliderDots = it.findViewById(R.id.ivSliderDots)!!
                    leftNav = it.findViewById(R.id.left_nav)!!
                    rightNav = it.findViewById(R.id.right_nav)!!
                    ivLocation = it.findViewById(R.id.tvLocation)!!
                    ivTime = it.findViewById(R.id.tvTime)!!
                    ivTopIcon = it.findViewById(R.id.ivTopIcon)!!
                    tvNameTag = it.findViewById(R.id.tvNameTag)!!
                    tvReadMore = it.findViewById(R.id.tvReadMore)!!
                    // Kept hidden until the description setter has measured its lines.
                    tvReadMore.visibility = View.GONE
                    dealsCard = it.findViewById(R.id.dealsCard)!!
                    dealsRecyclerView = it.findViewById(R.id.deals_rv)!!

                    // previous slide, wrapping from the first to the last
                    leftNav.setOnClickListener {
                        var sliderPos = viewPager.currentItem
                        Log.i(TAG, ":${sliderPos} ${sliderSize} ")
                        if(sliderPos  > 0){
                            sliderPos = sliderPos - 1

                        }else if (sliderPos == 0){
                            // Example with 4 images: from page 2 it moves to 1, and from page 0 it
                            // wraps to 3.
                            sliderPos = sliderSize - 1
                        }
                        viewPager.currentItem = sliderPos
                    }
                    // next slide, wrapping from the last to the first
                    rightNav.setOnClickListener {

                        var sliderPos = viewPager.currentItem
                        Log.i(TAG, ":${sliderPos} ${sliderSize} ")
                        // Example with 4 images: from page 1 it moves to 2, and from page 3 it
                        // wraps to 0.
                        if(sliderPos  < sliderSize-1){
                            sliderPos = sliderPos+1

                        }else if (sliderPos == sliderSize-1){
                            sliderPos = 0
                        }
                        viewPager.currentItem = sliderPos
                    }

                    tvMapIntent = it.findViewById(R.id.mapIntent)!!

                    tvMapIntent.setOnClickListener {
                        // The location text is appended to the query as displayed, so the map
                        // search uses whatever the location setter last wrote.
                        val gmmIntentUri = Uri.parse("http://maps.google.com/maps?q=loc:${ivLocation.text}")
                        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                        // Opens the map URI with ACTION_VIEW and no extra launch options.
                        ContextCompat.startActivity(context, mapIntent, null)
                    }
                }

            // Falls back to an empty string when the fsvMessage attribute is not set.
            message = typedArray.getString(R.styleable.CyvalixSummaryView_fsvMessage) ?: ""

        } finally {
            invalidate()
            requestLayout()
            typedArray.recycle()
        }
    }

    /** hides the loading progress bar */
    fun hideLoading() {
        // Hides the bar directly without touching showProgress, so that property keeps its last
        // assigned value.
        progress.hide()
    }

    var showProgress = false

        set(value) {
            // True shows the loading bar and false hides it; the field is written after the bar
            // changes.
            if (value) {
                progress.show()
            } else {
                progress.hide()
            }

            field = value
        }

    /**
     * Casts ivTopIcon's background to GradientDrawable, so the layout must give it a shape
     * drawable; the colour is picked from the name by CyvalixListUtil.
     */
    private fun setAssignedTo(name: String) {
        if (name.isNotEmpty()) {
            (ivTopIcon.background as GradientDrawable).setColor(
                Color.parseColor(CyvalixListUtil.getRandomBgColor(name)))
            ivTopIcon.setContent(CyvalixListUtil.getTrimmedUserName(name))

        } else {
            (ivTopIcon.background as GradientDrawable).setColor(
                ContextCompat.getColor(
                    context,
                    R.color.avatar_grey
                )
            )

            // An empty name gets the avatar_grey colour and the trimmed form of "Unknown" as its
            // text.
            ivTopIcon.setContent(CyvalixListUtil.getTrimmedUserName("Unknown"))
        }
    }

}
