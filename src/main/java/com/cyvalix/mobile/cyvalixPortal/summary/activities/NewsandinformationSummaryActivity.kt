/*
 * Shows the summary of one news-and-information record, fetched through a view model built from
 * the Navigator parcelable in the launching intent. onCreate binds the views and toolbar, then
 * observes summaryData; a successful response fills the date, title, description, avatar and a
 * "shared a post with" line, loads comments, and starts an attachment fetch that lays results out
 * in a grid. The record id parsed from that response is shared state read by the comment view and
 * getAttachments, so both run only after a successful summary. An injected lifecycle observer is
 * registered in onCreate and its component callbacks are unregistered in onDestroy.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.activities

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CommentItem
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.GridSpacingItemDecoration
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.ImageItem
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.NewsAttachmentsAdapter
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentView
import com.cyvalix.mobile.cyvalixPortal.databinding.NewsActivitySummaryBinding
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.util.BuildConfigUtil
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonElement
import dagger.hilt.android.AndroidEntryPoint
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * The Hilt annotation's argument makes the generated Hilt_ superclass extend BaseActivity, so
 * BaseActivity members such as showAlertDialog are available here.
 */
@AndroidEntryPoint(BaseActivity::class)
class NewsandinformationSummaryActivity : Hilt_NewsandinformationSummaryActivity() {

    lateinit var fsnivPbV: ProgressBar
    lateinit var flnivCommentV: CyvalixCommentView
    /**
     * Empty until a summary arrives, then overwritten with the record's id before comments and
     * attachments are requested with it.
     */
    var id: String = ""
    var notesName = "newsandinformationnotes"
    var parentModuleName = ""
    val attachmentName: String = "newsandinformationattachments"
    var comments = mutableListOf<CommentItem>()

    lateinit var newsAndInformationViewBinding: NewsActivitySummaryBinding
    private lateinit var linearLayout: LinearLayout
    private lateinit var newsDate: TextView
    private lateinit var newsTitle: TextView
    private lateinit var newsSubject: TextView
    private lateinit var announcerName: TextView

    lateinit var fsnivNewsRv: RecyclerView
    lateinit var fsnivNewsAvatarTv: TextView


    @Inject
    lateinit var observer : BaseLifecycleObserver

    /**
     * Lazy so the intent extra is read only on first use, which happens in attachObservers after
     * onCreate has run; a missing extra passes null to the factory.
     */
    val summaryViewModel by lazy {
        ViewModelProvider(
            viewModelStore,
            SummaryViewModel.SummaryVMFactory(
                intent.getParcelableExtra<Navigator>(KEY_NAVIGATOR)
            )
        )[SummaryViewModel::class.java]
    }

    companion object {
        const val KEY_NAVIGATOR = "NAVIGATOR"
        private const val TAG = "SummaryActivity"
    }

    /**
     * Tags the root with this activity as the view-tree ViewModelStoreOwner so child views can
     * locate one. DataBindingUtil.setContentView uses the layout-id overload, so only the explicit
     * call with the binding root reaches this override.
     */
    override fun setContentView(view: View?) {
        view?.setTag(com.google.android.material.R.id.view_tree_view_model_store_owner, this)
        super.setContentView(view)
    }
    /**
     * Routes the toolbar's up action through the normal back handling.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Registers the injected observer before any content is set, so it sees the whole
        // lifecycle.
        setObserver()


        newsAndInformationViewBinding = DataBindingUtil.setContentView(this, R.layout.news_activity_summary)
        fsnivPbV = newsAndInformationViewBinding.fsnivPb
        flnivCommentV = newsAndInformationViewBinding.commentView

        fsnivNewsAvatarTv = newsAndInformationViewBinding.fsnivNewsAvatar
        fsnivNewsRv = newsAndInformationViewBinding.fsnivRvNews

        // Needed in addition to the data-binding call because only this View overload applies the
        // view-model-store tag.
        setContentView(newsAndInformationViewBinding.root)

        updateAnalyticsTracker()
        fsnivPbV.show()
        // Shadows the activity's intent with the Navigator extra; if the extra is absent, toString
        // on null yields the text "null", which then becomes parentModuleName.
        val intent = intent.getParcelableExtra<Navigator>(KEY_NAVIGATOR)
        parentModuleName = intent?.moduleName.toString()
        
        val actionBarToolbar = findViewById<View>(R.id.toolbar) as Toolbar
        val toolbarTitle = findViewById<View>(R.id.fsnivTitle) as TextView
        toolbarTitle.text = "SUMMARY"
        setSupportActionBar(actionBarToolbar)
        if(supportActionBar!=null){
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        actionBarToolbar.navigationIcon = resources.getDrawable(com.cyvalix.mobile.fc_dsm_android.R.drawable.ic_back_arrow_white)
        actionBarToolbar.setNavigationOnClickListener { onBackPressed() }

        // The non-null assertions make a missing view id fail here rather than inside the response
        // callback.
        linearLayout = findViewById<LinearLayout>(R.id.fsnivLinear)!!

        newsDate = findViewById(R.id.fsniv_news_date)!!
        newsTitle = findViewById(R.id.fsniv_news_title)!!
        newsSubject = findViewById(R.id.fsniv_news_subject)!!
        announcerName = findViewById(R.id.fsniv_announcer_name)!!

        // Called last because the observer callback writes to every lateinit view assigned above.
        attachObservers()

    }

    private fun attachObservers() {
        summaryViewModel.summaryData.observe(this) { response ->
            when (response) {
                is ResponseWrapper.Success -> {
                    val result: JsonElement = JsonParser.parseString(response.body?.response)
                    id = result.get("id").toString()
                    // The same creation timestamp is formatted twice, once as a month-day-year
                    // date and once with the organisation's time pattern, which falls back to
                    // "hh:mm aa". The two parts are joined as "date at time".
                    val stf = SimpleDateFormat("MMM-dd-yyyy", Locale.getDefault())
                    val stf2 = SimpleDateFormat(DateFilterUtil.getOrgTimeFormatPattern("hh:mm aa"), Locale.getDefault())
                    val footerTime = stf.format(result.getLong("sysCreatedTime"))
                    val footerDate2 = stf2.format(result.getLong("sysCreatedTime"))
                    newsDate.setContent("$footerTime at $footerDate2")
                    newsTitle.setContent(result.getString("title"))
                    newsSubject.setContent(result.getString("description"))
                    setAssignedTo(result.getSubModuleValue("sysCreatedBy", "name"))

                    // Stays "---" when the record has no sharing entries or the sharing type
                    // cannot be read.
                    var sharedWith = SpannableStringBuilder().append("---")
                    // Indexes 0 to 3 hold tenant unit, role, you and building type, in the order
                    // the lookup below relies on.
                    val arrayList :ArrayList<String> = ArrayList<String>()
                    var sharingType: String = resources.getString(R.string.sharing_type, resources.getString(R.string.tenant_unit))
                    arrayList.add(0,sharingType)
                    sharingType = resources.getString(R.string.sharing_type, resources.getString(R.string.role))
                    arrayList.add(1,sharingType)
                    sharingType = resources.getString(R.string.you)
                    arrayList.add(2,sharingType)
                    sharingType = resources.getString(R.string.sharing_type, resources.getString(R.string.building_type))
                    arrayList.add(3,sharingType)
                    try {
                        val jsonArray = result.asJsonObject.getAsJsonArray("newsandinformationsharing")
                        if (jsonArray!=null && jsonArray.size() >0) {
                            val jsonObject = JSONObject(jsonArray.get(0).toString())
                            val typeValue = jsonObject.getInt("sharingType")
                            // Only the first sharing entry is considered. sharingType 1, 2 or 4
                            // maps to index typeValue-1. Any other value, including 3, falls to
                            // index 2 ("you"); for example sharingType 4 reads index 3, building
                            // type.
                            if(typeValue == 1 ||typeValue == 2 ||typeValue == 4) {
                                sharedWith = SpannableStringBuilder().append(arrayList[typeValue-1])
                            }
                            else{
                                sharedWith = SpannableStringBuilder().append(arrayList[2])
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val str1 = SpannableStringBuilder()
                    val foreGroundColor1 =
                        ForegroundColorSpan(Color.parseColor("${"#191a45"}"))
                    // Only the creator's name gets the colour span; the appended connector text
                    // and share target remain in the default colour.
                    val start1 = str1.length
                    str1.append(result.getSubModuleValue("sysCreatedBy", "name"))
                    str1.setSpan(foreGroundColor1, start1, str1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    str1.append(" shared a post with ").append(sharedWith)
                    announcerName.text = str1

                    // A build-config flag decides whether the comment view is shown and loaded for
                    // this record and module.
                    if (BuildConfigUtil.isNewsInfoCommentsViewEnabled()) {
                        flnivCommentV.show()
                        flnivCommentV.setMContext(this)
                        flnivCommentV.loadComments(notesName, id, parentModuleName)
                    } else {
                        flnivCommentV.hide()
                    }
                    // Runs after id is assigned. The progress bar is hidden as soon as the fetch
                    // is launched, not when it finishes.
                    getAttachments()
                    fsnivPbV.hide()

                }
                is ResponseWrapper.Error -> {
                    // Passes the two booleans to BaseActivity.showAlertDialog.
                    showAlertDialog(resources.getString(R.string.no_access_summary), true, false)
                }
                else -> {}
            }
        }

    }

    override fun updateAnalyticsTracker() {
    }

    /**
     * Requires the avatar background to be a GradientDrawable, or the cast throws. A non-empty
     * name gets a colour and text derived from it; null or empty gets grey and the trimmed form of
     * "Unknown".
     */
    private fun setAssignedTo(techName: String?) {
        if (!techName.isNullOrEmpty()) {
            val drawable = fsnivNewsAvatarTv.background as GradientDrawable
            drawable.setColor(Color.parseColor(CyvalixListUtil.getRandomBgColor(techName)))
            fsnivNewsAvatarTv.setContent(CyvalixListUtil.getTrimmedUserName(techName))
        } else {
            val drawable = fsnivNewsAvatarTv.background as GradientDrawable
            drawable.setColor(ContextCompat.getColor(this,R.color.avatar_grey))
            fsnivNewsAvatarTv.setContent(CyvalixListUtil.getTrimmedUserName("Unknown"))
        }
    }

    /**
     * Runs in lifecycleScope, so the suspend call is cancelled if the activity is destroyed;
     * non-success responses are ignored and the list is left untouched.
     */
    private fun getAttachments() {
        lifecycleScope.launch {
            val response =
                summaryViewModel.getAttachments(attachmentName, id, parentModuleName)
            when (response) {
                is ResponseWrapper.Success -> {
                    val payloadObject = JsonParser.parseString(response.body?.string()).asJsonObject
                    Log.i(TAG, "getAttachments: " + payloadObject)
                    val attachments = payloadObject.getAsJsonArray("attachments")
                    val imageList = ArrayList<ImageItem>()
                    // Only JSON object elements become items. The preview URL is prefixed with the
                    // stored base URL, which must be non-null, while the download URL is used as
                    // received.
                    if (attachments != null && attachments.isJsonArray) {
                        val attachmentsArray = attachments.asJsonArray
                        attachmentsArray.forEach {
                            if (it is JsonObject) {
                                val imageItem = ImageItem(
                                    previewUrl = CyvalixUtil.getInstance().preference.baseUrl!! + it.getString("previewUrl"),
                                    contentType = it.getString("contentType"),
                                    downloadUrl = it.getString("downloadUrl"),
                                    name = it.getString("fileId")
                                )
                                imageList.add(imageItem)
                            }

                        }
                    }
                    if (imageList.size > 0) {
                        // Column count is the item count capped at three: 2 attachments give 2
                        // columns, 5 give 3.
                        val gridCol: Int = if (imageList.size < 3) {
                            imageList.size
                        } else {
                            3
                        }
                        fsnivNewsRv.layoutManager = GridLayoutManager(this@NewsandinformationSummaryActivity, gridCol)
                        fsnivNewsRv.adapter = NewsAttachmentsAdapter(imageList)
                        // The decoration is given the same column count as the layout manager so
                        // its spacing matches the grid.
                        fsnivNewsRv.addItemDecoration(GridSpacingItemDecoration(gridCol, 5,false))
                    } else {
                        // With no usable attachments the list is removed from the layout entirely.
                        fsnivNewsRv.visibility = View.GONE
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * The same observer receives both lifecycle events and component callbacks such as
     * configuration and memory events.
     */
    private fun setObserver() {
        lifecycle.addObserver(observer)
        registerComponentCallbacks(observer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registerComponentCallbacks call in setObserver; the lifecycle observer needs
        // no removal since the lifecycle itself ends.
        unregisterComponentCallbacks(observer)
    }
}
