/*
 * A Hilt-injected LinearLayout that inflates an announcement summary card and binds text fields, a
 * key/value RecyclerView, a swipeable image slider with wrap-around arrows, a progress bar and a
 * collapsible description. The constructor inflates the layout, binds every child to a lateinit
 * field, wires the arrow listeners, then reads styled attributes through the property setters.
 * Each setter pushes its value into a child view before storing it, so setters must not run before
 * the constructor body has bound the views. The add and remove helpers rebuild a list from the
 * adapter's current contents and route it through `list`, which toggles visibility and submits to
 * the adapter.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CyvalixKeyListAdapter
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CyvalixSummaryVH
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.ImageItem
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.ImageViewPageAdapter
import com.cyvalix.mobile.cyvalixPortal.list.baseList.AbstractListAdapter
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint(LinearLayout::class)
class CyvalixSummaryAnnouncementView : Hilt_CyvalixSummaryAnnouncementView {

    @Inject
    lateinit var activity: FragmentActivity
    private lateinit var tvID: TextView
    private lateinit var tvStatus: TextView
    private lateinit var tvPrimary: TextView
    private lateinit var tvPrimaryDesc: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var container: ConstraintLayout
    private lateinit var progressBar: ContentLoadingProgressBar
    private lateinit var divider: View
    private lateinit var sliderRelativeLayout : RelativeLayout
    private lateinit var sliderDotPanel : SpringDotsIndicator
    /**
     * Page count of the slider, written only by the sliderImageList setter and read by both arrow
     * listeners to compute wrap-around targets; 0 when no images are set.
     */
    private var sliderSize = 0

    private var submittedTo: LinearLayout? = null

    private lateinit var leftNav: ImageButton
    private lateinit var rightNav: ImageButton

    private lateinit var tvReadMore: TextView
    private lateinit var tvCreated_on: TextView
    private lateinit var tvExpires_on: TextView
    private lateinit var tvCategory: TextView
    private lateinit var tvCreatedByAvatar: TextView
    private lateinit var tvCreatedBy: TextView
    /**
     * Replaced from the fsvMessage attribute during construction, becoming an empty string when
     * the attribute is absent.
     */
    private var message = "No Items Found"
    private lateinit var viewPager : ViewPager
    private val TAG = "CyvalixSummaryView"

    /**
     * Property initializers such as listAdapter run before this body, so the adapter already
     * exists when it is attached to the RecyclerView below.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val attributes = context.theme.obtainStyledAttributes(
            attrs, R.styleable.CyvalixSummaryView, 0, 0
        )
        try {
            val inflater = LayoutInflater.from(context)
            // Inflating with attachToRoot true makes this view the parent, so every lookup below
            // searches its own children; a missing id throws at the `!!`.
            val view = inflater.inflate(R.layout.layout_announcements_summary, this, true)
            tvID = view.findViewById<TextView>(R.id.tvID)!!;
            tvStatus = view.findViewById<TextView>(R.id.tvStatus)!!;
            tvPrimary = view.findViewById<TextView>(R.id.tvMainField)!!;
            tvPrimaryDesc = view.findViewById<TextView>(R.id.tvMainFieldDesc)!!;
            recyclerView = view.findViewById<RecyclerView>(R.id.rvItems)!!;
            container = view.findViewById<ConstraintLayout>(R.id.clParent)!!;
            progressBar = view.findViewById<ContentLoadingProgressBar>(R.id.progress)!!;
            divider = view.findViewById<View>(R.id.vDivider)!!;
            sliderRelativeLayout = view.findViewById<RelativeLayout>(R.id.ivImage)!!;
            sliderDotPanel = view.findViewById<SpringDotsIndicator>(R.id.ivSliderDots)!!
            leftNav = view.findViewById<ImageButton>(R.id.left_nav)!!;
            rightNav = view.findViewById<ImageButton>(R.id.right_nav)!!;

            recyclerView.adapter = listAdapter
            tvReadMore = view.findViewById<TextView>(R.id.tvReadMore)!!
            tvReadMore.visibility = View.GONE
            tvCreated_on = view.findViewById<TextView>(R.id.tvCreatedTime)!!
            tvExpires_on = view.findViewById<TextView>(R.id.tvExpiredTime)!!
            tvCategory = view.findViewById<TextView>(R.id.tvCategory)!!
            tvCreatedByAvatar = view.findViewById<TextView>(R.id.ivCreaterIcon)!!
            tvCreatedBy = view.findViewById<TextView>(R.id.tvCreatedBy)!!
            viewPager = view.findViewById<View>(R.id.ivImageSlider) as ViewPager

            // Previous page, wrapping around to the last one
            leftNav.setOnClickListener(View.OnClickListener {
                var currentPage = viewPager.currentItem
                Log.i(TAG,":"+ currentPage + " "+sliderSize+" ")
                // Example with sliderSize 4: page 2 goes to 1, and page 0 wraps to 3.
                currentPage = if (currentPage > 0) {
                    currentPage - 1
                }
                else if (currentPage == 0) {
                    sliderSize-1
                } else {
                    currentPage
                }
                viewPager.currentItem = currentPage
            })

            // Next page, wrapping around to the first one
            rightNav.setOnClickListener(View.OnClickListener {
                var currentPage = viewPager.currentItem
                Log.i(TAG,":"+ currentPage + " "+sliderSize+" ")
                // Example with sliderSize 4: page 1 goes to 2, and page 3 wraps to 0.
                currentPage = if (currentPage < sliderSize - 1) {
                    currentPage + 1
                } else if (currentPage == sliderSize - 1) {
                    0
                } else {
                    currentPage
                }
                viewPager.currentItem = currentPage
            })

            // Goes through the listOrientation setter; the default 1 matches
            // LinearLayoutManager.VERTICAL and 0 is HORIZONTAL.
            listOrientation = attributes.getInteger(
                R.styleable.CyvalixSummaryView_fsvListOrientation, 1
            )
            // With the default false the setter hides the progress bar.
            showProgress = attributes.getBoolean(
                R.styleable.CyvalixSummaryView_fsvShowLoader, false
            )

            attributes.getString(R.styleable.CyvalixSummaryView_fsvMessage).let {
                message = it ?: ""
            }
        } finally {
            // Runs even if a lookup above throws, so the TypedArray is always recycled.
            invalidateLayout()
            attributes.recycle()
        }
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The JVM getter is renamed because View already defines getId() returning Int, and the two
     * signatures would otherwise clash.
     */
    var id: String = ""
        @JvmName("getId_2")
        get
        set(value) {
            tvID.text = value
            tvID.invalidate()
            tvID.requestLayout()
            field = value
        }


    /**
     * An empty string hides the status label instead of showing a blank one.
     */
    var status: String = ""
        set(value) {
            if (!TextUtils.isEmpty(value)) {
                tvStatus.show()
                tvStatus.text = value
            } else {
                tvStatus.hide()
            }
            field = value
            invalidateLayout()
        }
    /**
     * Assigning a new adapter swaps it into the RecyclerView; addItem, removeItem and items all
     * read whichever adapter is current.
     */
    var listAdapter: CyvalixKeyListAdapter = CyvalixKeyListAdapter(
        activity = activity
    )
        set(value) {
            recyclerView.adapter = value
            recyclerView.invalidate()
            recyclerView.requestLayout()
            field = value
        }
    var primaryField: String = ""
        set(value) {

            tvPrimary.setContent(value)
            tvPrimary.invalidate()
            tvPrimary.requestLayout()
            field = value
        }
    var createdOn: String = ""
        set(value) {

            tvCreated_on.setContent(value)
            tvCreated_on.invalidate()
            tvCreated_on.requestLayout()
            field = value
        }
    var expiresOn: String = ""
        set(value) {

            tvExpires_on.setContent(value)
            tvExpires_on.invalidate()
            tvExpires_on.requestLayout()
            field = value
        }
    var category: String = ""
        set(value) {
            tvCategory.setContent(value)
            tvCategory.invalidate()
            tvCategory.requestLayout()
            field = value
        }
    /**
     * The avatar is updated first, from the same name shown in the text field.
     */
    var createdBy: String = ""
        set(value) {

            setAssignedTo(value)
            tvCreatedBy.setContent(value)
            tvCreatedBy.invalidate()
            tvCreatedBy.requestLayout()
            field = value
        }
    var primaryDescField: String = ""
        set(value) {
            tvPrimaryDesc.setContent(value)
            tvPrimaryDesc.invalidate()
            tvPrimaryDesc.requestLayout()
            // Deferred with post so lineCount is measured after the text has been laid out; before
            // layout it would not reflect the wrapped length.
            tvPrimaryDesc.post {
            if (tvPrimaryDesc.lineCount > 3) {
                tvReadMore.show()
                tvPrimaryDesc.maxLines = 3
                tvReadMore.text = context.resources.getString(R.string.read_more)
                // Each assignment installs a new listener with its own flag, so the toggle always
                // restarts in the collapsed state.
                var isCheck = true
                tvReadMore.setOnClickListener(
                    OnClickListener {
                        if(isCheck) {
                            tvReadMore.text = context.resources.getString(R.string.read_less)
                            // Expanded text is still capped at 20 lines.
                            tvPrimaryDesc.maxLines = 20
                            isCheck = false
                        }
                        else{
                            tvReadMore.text = context.resources.getString(R.string.read_more)
                            tvPrimaryDesc.maxLines = 3
                            isCheck = true
                        }
                    }
                )
            } else
            {
                tvReadMore.hide()
                // Short descriptions get fixed margins, given in raw pixels, instead of space for
                // the hidden toggle.
                val param = tvPrimaryDesc.layoutParams as MarginLayoutParams
                param.setMargins(0,3,19,22)
                tvPrimaryDesc.layoutParams = param
            }
            }
            field = value
        }

    var list: List<SummaryItem>? = ArrayList()
        set(value) {
            Log.d(TAG," "+value)
            // A null list fails both checks and leaves the divider and list as they are.
            if (value?.isEmpty() == true || value?.size == 0) {
                divider.hide()
                recyclerView.visibility = View.GONE
            } else if (value != null) {
                divider.show()
                recyclerView.visibility = View.VISIBLE
            }
            // The adapter always receives the value, including null, even when visibility was left
            // unchanged.
            listAdapter.submitList(value)
            field = value
        }

    var sliderImageList : List<ImageItem>? = ArrayList()
        set(value) {
            // A null or empty list hides the slider and resets sliderSize.
            if(value != null && value.size > 0) {
                sliderRelativeLayout.visibility = VISIBLE
                sliderSize = value.size
                // A fresh pager adapter is built on every non-empty assignment; the dots indicator
                // is attached after it so it reads the new page count.
                val imageViewPageAdapter : ImageViewPageAdapter = ImageViewPageAdapter(this.context, value)
                viewPager.adapter = imageViewPageAdapter
                sliderDotPanel.setViewPager(viewPager)
            } else {
                sliderRelativeLayout.visibility = GONE
                sliderSize = 0
            }
            field = value
        }




    /**
     * Read from the adapter rather than the backing field of `list`, so it reflects whatever the
     * adapter currently holds.
     */
    val items: List<SummaryItem>
        get() = listAdapter.currentList

    var showProgress: Boolean = false
        set(value) {
            // Only this setter updates the field; hideLoading hides the bar without resetting it,
            // so showProgress may still read true.
            if (value) progressBar.show() else progressBar.hide()
            field = value
        }

    var showEmptyMessage: Boolean = false
        set(value) {
            // The container is hidden when the value is true and shown when it is false.
            if (value) container.hide() else container.show()
            invalidate()
            requestLayout()
            field = value
        }

    var listOrientation: Int = -1
        set(value) {
            // Values outside 0..1 are ignored and the field keeps its previous value, -1 until a
            // valid one arrives; a valid value is stored even when the layout manager is not a
            // LinearLayoutManager.
            if (value in 0..1) {
                recyclerView.apply {
                    if (layoutManager is LinearLayoutManager) {
                        (layoutManager as LinearLayoutManager).orientation = value
                        invalidate()
                        requestLayout()
                    }
                }
                field = value
            }
        }


    private fun invalidateLayout() {
        invalidate()
        requestLayout()
    }

    /**
     * Treats a null adapter the same as an empty one and hides the RecyclerView in both cases.
     */
    private fun AbstractListAdapter<SummaryItem, CyvalixSummaryVH>?.process() {
        if ((this?.currentList?.size ?: 0) <= 0) recyclerView.hide() else recyclerView.show()
    }

    fun addItem(item: SummaryItem) {
        // Copies the adapter's current items and appends, so the adapter receives a new list
        // instance rather than a mutated one.
        val list = mutableListOf<SummaryItem>().apply {

            addAll(listAdapter.currentList)
            add(item)
        }
        this.list = list
    }

    fun removeAll() {
        // Passing null leaves the divider and RecyclerView visibility unchanged and clears the
        // list through the adapter.
        this.list = null
    }

    fun removeItem(item: SummaryItem) {
        val newList = this.items.toMutableList()
        // Removes only the first element equal to the item; if none matches, the unchanged copy is
        // still resubmitted.
        newList.remove(item)
        this.list = newList
    }

    fun hideLoading() {
        progressBar.hide()
    }

    /**
     * Tints the avatar's background, which must be a GradientDrawable or the cast throws, and
     * shows initials derived from the name.
     */
    private fun setAssignedTo(techName: String) {
        if (techName.isNotEmpty()) {
            val drawable:GradientDrawable =  tvCreatedByAvatar.background as GradientDrawable
            // Color.parseColor throws IllegalArgumentException if the returned string is not a
            // parseable color.
            drawable.setColor(Color.parseColor(CyvalixListUtil.getRandomBgColor(techName)))
            tvCreatedByAvatar.setContent(CyvalixListUtil.getTrimmedUserName(techName))
        } else {
            val drawable:GradientDrawable =  tvCreatedByAvatar.background as GradientDrawable
            drawable.setColor(ContextCompat.getColor(context,R.color.avatar_grey))
            // An empty name falls back to a grey background and initials built from "Unknown".
            tvCreatedByAvatar.setContent(CyvalixListUtil.getTrimmedUserName("Unknown"))
        }
    }

}
