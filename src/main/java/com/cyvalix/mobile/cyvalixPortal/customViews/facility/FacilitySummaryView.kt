/*
 * A ConstraintLayout that inflates the facility summary layout and shows one facility's fields, a
 * collapsible key list, a collapsible table, a horizontal amenities strip and a header image.
 * Every property setter writes straight into views bound in init, so those setters can only run
 * after init has bound them. Both collapsible lists work the same way: a boolean flipped by a
 * show-more button turns the arrow icon over and tells the adapter whether to show all rows, and
 * the adapter's areThereMoreRowsToShow decides whether that button is visible at all.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.facility

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.CyvalixListView
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CyvalixKeyListAdapter
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility.FacilityAmenitiesItemAdapter
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility.FacilityAmenitiesVH
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility.FacilityAmenityItem
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility.FacilityAttachmentItemAdapter
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility.TableItemAdapter
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility.TableRowItem
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.load
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Hilt generates Hilt_FacilitySummaryView from this annotation, and the class extends it so that
 * the activity field below gets injected.
 */
@AndroidEntryPoint(ConstraintLayout::class)
class FacilitySummaryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    Hilt_FacilitySummaryView(context, attrs, defStyleAttr) {
/**
 * Log tag used by the detailsList setter.
 */
private val TAG = "FacilitySummaryView"
    private lateinit var container: ConstraintLayout
    private lateinit var tvID: TextView
    private lateinit var rvDetails: RecyclerView
    /**
     * Expanded state of the details list; it starts false to match showAllRows(false) in init.
     */
    private var showMoreBool = false
    /**
     * Only LinearLayoutManager.HORIZONTAL (0) and VERTICAL (1) are accepted. Any other value, such
     * as 2, leaves both lists and the field unchanged, so -1 means no orientation has been applied
     * yet.
     */
    var listOrientation = -1
        set(value) {
            if (value >= LinearLayoutManager.HORIZONTAL && value <= LinearLayoutManager.VERTICAL) {
                if (rvDetails.layoutManager is LinearLayoutManager) {
                    (rvDetails.layoutManager as LinearLayoutManager).orientation = value
                    rvDetails.invalidate()
                    rvDetails.requestLayout()
                }

                if (recyclerViewSplAvl.layoutManager is LinearLayoutManager) {
                    (recyclerViewSplAvl.layoutManager as LinearLayoutManager).orientation = value
                    recyclerViewSplAvl.invalidate()
                    recyclerViewSplAvl.requestLayout()
                }

                field = value
            }
        }
    private lateinit var tvStatus: TextView
    private lateinit var tvName: TextView
    private lateinit var tvDesc: TextView
    private lateinit var tvLocation: TextView
    private lateinit var emptyTextView: TextView
    private lateinit var progressBar: ContentLoadingProgressBar
    private lateinit var facility_img: ImageView
    private lateinit var imgCardView: View
    private lateinit var showMoreBtn: ConstraintLayout
    private lateinit var showMore: ImageView

    /**
     * init replaces this with the fsvMessage attribute, or with an empty string when that
     * attribute is missing.
     */
    private var message = "No Items Found"
    private lateinit var showMoreSplAvlBtn: ConstraintLayout
    private lateinit var showMoreSplAvl: ImageView
    private lateinit var emptyTextViewSplAvl: TextView
    /**
     * Expanded state of the table list, toggled by its own show-more button.
     */
    private var showMoreSplAvlBool = false
    private lateinit var recyclerViewSplAvl: RecyclerView
    private lateinit var amenitiesListView: CyvalixListView<FacilityAmenityItem, FacilityAmenitiesVH>

    /**
     * Uses ContentLoadingProgressBar's own show and hide, which take precedence over the imported
     * extensions and can delay showing or hiding the bar.
     */
    var showProgress: Boolean = false
        set(value) {
            if (value) {
                progressBar.show()
            } else {
                progressBar.hide()
            }
            field = value
        }

    var detailsList: List<SummaryItem>? = ArrayList()
        set(value) {
            Log.d(TAG," "+value)
            // A null or empty value is not submitted, so the adapter keeps its previous rows, but
            // the field still stores the new value.
            if (!value.isNullOrEmpty()) {
                detailsListAdapter.submitList(value)
            }

            // The overflow check runs after submission, so it reflects whatever rows the adapter
            // now holds.
            val hasOverflow = detailsListAdapter.areThereMoreRowsToShow

            if(hasOverflow) {
                showMoreBtn.show()
            } else {
                showMoreBtn.hide()
            }

            // The full rebind and rvDetails.show run even when nothing was submitted.
            detailsListAdapter.notifyDataSetChanged()
            rvDetails.show()
            field = value
        }

    var splAvlList: List<TableRowItem>? = ArrayList()
        set(value) {
            splAvlListAdapter.submitList(value)
            splAvlListAdapter.notifyDataSetChanged()
            // Only an empty list takes the hidden path. Null counts as non-empty here: the table
            // stays shown and its overflow is still checked.
            if (value?.isEmpty() == true) {
                showHideSplAvlList(false)
            } else {
                showHideSplAvlList(true)
                val hasOverflow = splAvlListAdapter.areThereMoreRowsToShow
                if (hasOverflow){
                    showMoreSplAvlBtn.show()
                } else {
                    showMoreSplAvlBtn.hide()
                }
            }
            field = value
        }

    /**
     * Assigning a new adapter attaches it to rvDetails, but showMoreBool is not pushed to it until
     * the next show-more click, because the click listener reads this property each time.
     */
    var detailsListAdapter: CyvalixKeyListAdapter = CyvalixKeyListAdapter(null,activity)
        set(value) {
            rvDetails.adapter = value
            rvDetails.invalidate()
            rvDetails.requestLayout()
            field = value
        }

    /**
     * Same as detailsListAdapter, for the table RecyclerView and showMoreSplAvlBool.
     */
    var splAvlListAdapter: TableItemAdapter = TableItemAdapter(null)
        set(value) {
            recyclerViewSplAvl.adapter = value
            recyclerViewSplAvl.invalidate()
            recyclerViewSplAvl.requestLayout()
            field = value
        }

    var id: String = ""
        set(value) {
            tvID.text = value
            tvID.invalidate()
            tvID.requestLayout()
            field = value
        }

    var status: String = ""
        set(value) {
            tvStatus.text = value
            tvStatus.invalidate()
            tvStatus.requestLayout()
            field = value
        }

    var name: String = ""
        set(value) {
            tvName.text = value
            tvName.invalidate()
            tvName.requestLayout()
            field = value
        }

    var description: String = ""
        set(value) {
            tvDesc.text = value
            tvDesc.invalidate()
            tvDesc.requestLayout()
            field = value
        }

    /**
     * An empty list hides the amenities view, while null leaves it shown. The value, including
     * null, is then passed to updateList either way.
     */
    var amenitiesList: List<FacilityAmenityItem>? = ArrayList()
        set(value) {
            if (value?.isEmpty() == true) {
                amenitiesListView.hide()
            } else {
                amenitiesListView.show()
            }

            amenitiesListView.updateList(value)
            field = value
        }

    var location: String = ""
        set(value) {
            tvLocation.text = value
            tvLocation.invalidate()
            tvLocation.requestLayout()
            field = value
        }

    /**
     * Injected by the generated Hilt base class and passed to CyvalixKeyListAdapter.
     */
    @Inject
    lateinit var activity: FragmentActivity

    /**
     * Starts collapsed in init like the other two adapters.
     */
    val attachmentListAdapter = FacilityAttachmentItemAdapter(null)


    /**
     * Views must be bound before listOrientation and showProgress are assigned, because their
     * setters touch rvDetails, recyclerViewSplAvl and progressBar.
     */
    init {
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.CyvalixSummaryView, 0, 0
        )

        // The finally block recycles the TypedArray even if one of the non-null assertions below
        // throws.
        try {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.layout_facility_summary, this, true)
            container = view.findViewById(R.id.mainContent)!!
            tvID = view.findViewById(R.id.tvID)!!
            rvDetails = view.findViewById(R.id.defaultItems)!!
            tvStatus = view.findViewById(R.id.tvStatus)!!
            tvName = view.findViewById(R.id.tvFacilityName)!!
            tvDesc = view.findViewById(R.id.tvFacilityDesc)!!
            tvLocation = view.findViewById(R.id.tvLocation)!!
            emptyTextView = view.findViewById(R.id.tvEmptyMessage)!!
            progressBar = view.findViewById(R.id.progressBar)!!
            facility_img = view.findViewById(R.id.facility_img)!!
            imgCardView = view.findViewById(R.id.imgCard)!!
            showMoreBtn = view.findViewById(R.id.showMoreBtn)!!
            showMore = view.findViewById(R.id.showMore)!!
            showMoreSplAvlBtn = view.findViewById(R.id.showMoreSplAvlBtn)!!
            showMoreSplAvl = view.findViewById(R.id.showMoreSplAvl)!!
            emptyTextViewSplAvl = view.findViewById(R.id.tvemptySplAvl)!!
            recyclerViewSplAvl = view.findViewById(R.id.splAvlItems)!!
            rvDetails.adapter = detailsListAdapter
            recyclerViewSplAvl.adapter = splAvlListAdapter
            amenitiesListView = view.findViewById(R.id.amenitiesListView)!!
            // VERTICAL is the default when the attribute is absent, so both lists get a valid
            // orientation.
            listOrientation =
                a.getInteger(R.styleable.CyvalixSummaryView_fsvListOrientation, LinearLayoutManager.VERTICAL)
            showProgress = a.getBoolean(R.styleable.CyvalixSummaryView_fsvShowLoader, false)
            message = a.getString(R.styleable.CyvalixSummaryView_fsvMessage) ?: ""

            amenitiesListView.setListAdapter(FacilityAmenitiesItemAdapter(null))

            // All three adapters start collapsed, which matches the false initial toggle flags.
            detailsListAdapter.showAllRows(false)

            splAvlListAdapter.showAllRows(false)

            attachmentListAdapter.showAllRows(false)

            // Each click flips the flag, turns the arrow over and rebinds every row so the adapter
            // can add or drop the extra rows.
            showMoreBtn.setOnClickListener {
                showMoreBool = !showMoreBool
                updateIcon(showMore, showMoreBool)
                detailsListAdapter.showAllRows(showMoreBool)
                detailsListAdapter.notifyDataSetChanged()
            }

            showMoreSplAvlBtn.setOnClickListener {
                showMoreSplAvlBool = !showMoreSplAvlBool
                updateIcon(showMoreSplAvl, showMoreSplAvlBool)
                splAvlListAdapter.showAllRows(showMoreSplAvlBool)
               splAvlListAdapter.notifyDataSetChanged()
            }

            // The amenities strip is always horizontal, whatever listOrientation is.
            amenitiesListView.setListOrientation(LinearLayoutManager.HORIZONTAL)

        } finally {
            // Runs after all the bindings so the view lays itself out again with the initial
            // attribute values.
            invalidate()
            requestLayout()
            a.recycle()
        }
    }

    /**
     * Loads url into facility_img, showing the same default icon as placeholder while loading and
     * as fallback on error.
     */
    fun loadImage(url: String) {
        // Request headers are resolved when Glide issues the request
        Glide.with(facility_img)
            .load(GlideUrl(url, Headers {
                CyvalixUtil.getInstance().headersMap
            }))
            .fitCenter()
            .error(com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_default_file_icon)
            .placeholder(com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_default_file_icon)
            .into(facility_img)

        facility_img.invalidate()
        facility_img.requestLayout()
    }


    /**
     * true gives "Show Less" and false gives "Show More".
     */
    private fun updateText(txtView: TextView, showAll: Boolean) {
        if (showAll) {
            txtView.text = "Show Less"
        } else {
            txtView.text = "Show More"
        }
    }

    /**
     * hide can keep the bar up for a minimum display time, so setting GONE afterwards removes it
     * at once. The showProgress field keeps its old value.
     */
    fun hideLoading() {
        progressBar.hide()
        progressBar.visibility = GONE
    }

    /**
     * The show path leaves the show-more button alone because the splAvlList setter decides it
     * from the overflow check. The hide path hides the button together with the list.
     */
    fun showHideSplAvlList(show: Boolean) {
        if (show) {
            emptyTextViewSplAvl.hide()
            recyclerViewSplAvl.show()
        } else {
            recyclerViewSplAvl.hide()
            showMoreSplAvlBtn.hide()
            emptyTextViewSplAvl.show()
        }

    }

    /**
     * previewUrl is appended to the stored base URL with no separator added, so one of them must
     * supply the slash. FIT_XY stretches the image to the view bounds, and the image card is made
     * visible.
     */
    fun setHeaderImage(previewUrl: String) {
        facility_img.load(CyvalixUtil.getInstance().preference.baseUrl + previewUrl)
        facility_img.scaleType = ImageView.ScaleType.FIT_XY
        imgCardView.show()
    }

    /**
     * A scaleY of -1 flips the arrow vertically while expanded; 1 restores it. A null ImageView is
     * skipped.
     */
    private fun updateIcon(showMore: ImageView?, showMoreBool: Boolean) {
        if(showMoreBool){
            showMore?.scaleY = -1f
        }else{
            showMore?.scaleY = 1f
        }
    }
    /**
     * Same visibility rule the detailsList setter applies to showMoreBtn.
     */
    private fun showMoreBtnStatus(hasItemsForResource: Boolean) {
        if (hasItemsForResource) {
            showMoreBtn.show()
        } else {
            showMoreBtn.hide()
        }
    }
}
