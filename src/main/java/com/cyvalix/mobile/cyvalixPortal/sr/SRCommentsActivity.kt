/*
 * Shows an SRCommentCardWidget full screen in a ScrollView and serves as that widget's action
 * handler and cache-data source. onCreate attaches the injected observer, builds the widget from
 * an intent carrying the navigator and page size, and then initializes and reshapes it. When the
 * widget asks for SUMMARY_DATA, getData answers from FcSummaryRepo. onDestroy undoes the
 * component-callback registration made in onCreate.
 */
package com.cyvalix.mobile.cyvalixPortal.sr

import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.sr.widget.SRCommentCardWidget
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.repos.FcSummaryRepo
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * A service request's whole conversation ("id", "module-name"): the conversation card without its
 * frame, with the filter chips, a page of threads, and the comment and reply buttons.
 */
@AndroidEntryPoint(BaseActivity::class)
class SRCommentsActivity : Hilt_SRCommentsActivity(), ActionHandler, CacheDataHandler {

    /**
     * One observer both watches the activity's lifecycle and receives its component callbacks, and
     * the widget is given the same instance.
     */
    @Inject
    lateinit var observer: BaseLifecycleObserver

    /**
     * This is lazy so the intent is read on first use, which is in onCreate. A missing module name
     * falls back to serviceRequest, and a missing id falls back to -1.
     */
    private val navigator by lazy { Navigator(intent.getStringExtra("module-name") ?: "serviceRequest", intent.getLongExtra("id", -1)) }

    /**
     * This is assigned only in onCreate, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var commentCard: SRCommentCardWidget
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(observer)
        registerComponentCallbacks(observer)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The widget reads NAVIGATOR and Content_Size from this fresh intent, not from the
        // activity's own extras.
        val widgetIntent = Intent().putExtra("NAVIGATOR", navigator).putExtra("Content_Size", ModuleListConstants.PER_PAGE)
        commentCard = SRCommentCardWidget(this, widgetIntent, observer, this, this)
        commentCard.initialize(WidgetModifier(moduleName = navigator.moduleName, recordId = navigator.id))
        commentCard.hideOuterViews()
        commentCard.showChipGroup()
        // The card's view is attached only after the card has been initialized and had its frame
        // hidden and chips shown.
        setContentView(ScrollView(this).apply { addView(commentCard.getView()) })
    }

    override fun getData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {
        // Only SUMMARY_DATA is answered; for any other key the callback is never called. The load
        // runs in lifecycleScope, so it is cancelled if the activity is destroyed first.
        if (key == "SUMMARY_DATA") lifecycleScope.launch { function(FcSummaryRepo.getInstance().getSummary(navigator)) }
    }

    /**
     * Up closes this screen instead of navigating to a declared parent activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        // This balances the registerComponentCallbacks call in onCreate.
        unregisterComponentCallbacks(observer)
        super.onDestroy()
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("SRCommentsActivity")
    }
}
