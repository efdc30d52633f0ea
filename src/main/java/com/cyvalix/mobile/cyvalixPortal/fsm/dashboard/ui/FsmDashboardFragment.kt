/*
 * Hosts a server-defined dashboard page: each time the view is created, a ComposeView shows a
 * progress indicator while the activity-scoped view model fetches a page layout. A usable layout
 * becomes a PageBuilderWidget whose content replaces the indicator, and any other result shows an
 * error message in the same ComposeView. Refresh requests reach that widget in two ways: through
 * the callback overrides near the end, and through a local broadcast carrying
 * ARG_HOME_PAGE_REFRESH. The injected observer is shared by the fragment lifecycle, the context's
 * component callbacks and the page widget, which also uses it as its view model store owner.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.dashboard.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyvalix.mobile.cyvalixCore.base.BaseFragment
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutFsmDashboardBinding
import com.cyvalix.mobile.cyvalixPortal.fsm.dashboard.FsmDashboardWidgetBuilder
import com.cyvalix.mobile.cyvalixPortal.fsm.dashboard.dataSource.FsmDashboardDataSource
import com.cyvalix.mobile.cyvalixPortal.fsm.dashboard.dataSource.FsmDashboardVM
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.Constants
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.customComposeView.ShowProgressbar
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data.PageBuilderCallBack
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageLayoutInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root.PageBuilderWidget
import com.mobile.facilio.fc_network_android.R
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
open class FsmDashboardFragment : PageBuilderCallBack, Hilt_FsmDashboardFragment(), CacheDataHandler,
    ActionHandler {

    /**
     * Stays null until getPageData succeeds, so every refresh path below uses a safe call and does
     * nothing before the layout has loaded.
     */
    private var pageBuilderWidget: PageBuilderWidget<BaseWidgetData>? = null

    private var toolBar: Toolbar? = null

    companion object {
        val TAG = this::class.simpleName

        /**
         * Serves both as the receiver's IntentFilter action and as the action checked in
         * onReceive, so a sender must broadcast through LocalBroadcastManager with exactly this
         * action.
         */
        const val ARG_HOME_PAGE_REFRESH = "ARG_HOME_PAGE_REFRESH"

        @JvmStatic
        fun getInstance(): FsmDashboardFragment {
            // The new instance starts with isBackPressedAvail false, so the back button stays
            // hidden unless setNavigation(true) is called before the view is created.
            return FsmDashboardFragment();
        }
    }

    /**
     * Scoped to the host activity, so other fragments of the same activity get this same view
     * model instance.
     */
    private val dashboardVM: FsmDashboardVM by activityViewModels()
    protected var navigator = Navigator()

    @Inject
    lateinit var observer: BaseLifecycleObserver

    private var goBackButton: ImageView? = null
    private var isBackPressedAvail : Boolean = false

    /**
     * The flag is read only in setupBackPressed during onViewCreated, so calling this after the
     * view exists has no visible effect until the view is recreated.
     */
    fun setNavigation(isBackPressedAvail : Boolean){
        this.isBackPressedAvail = isBackPressedAvail
    }


    protected var composeView: ComposeView? = null

    private lateinit var viewBinding: LayoutFsmDashboardBinding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Runs on every view creation; setObserver drops any earlier registration first.
        setObserver()
        LayoutFsmDashboardBinding.inflate(inflater).apply {
            viewBinding = this
            // The qualified receiver is needed because the binding's own composeView property
            // shadows the field inside apply.
            this@FsmDashboardFragment.composeView = composeView
            goBackButton = goBackBtn
            toolBar = this.fsmHomeToolbar
            (activity as AppCompatActivity).setSupportActionBar(toolBar)
            return root
        }
    }



    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The action is rechecked here even though the filter already limits it, and a null
            // intent simply fails the comparison.
            if (ARG_HOME_PAGE_REFRESH == intent?.action) {
                pageBuilderWidget?.refreshTab()
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs on every view creation, including after a state restore.
        run {
            registerBroadcast()
            // Loading state until the page layout arrives
            composeView?.apply {
                // Ties the composition to the view tree's lifecycle, so it is disposed when the
                // view is destroyed, not when the fragment is.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    ShowProgressbar(true)
                }
            }
            setupBackPressed()
            // The request runs on the fragment's lifecycleScope, so a result that arrives after
            // the view is torn down can still reach composeView.
            getPageData()
        }
    }

    private fun setupBackPressed() {
        goBackButton?.visibility = if (isBackPressedAvail) View.VISIBLE else View.GONE

        goBackButton?.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setObserver() {
        // LifecycleRegistry ignores an observer it already holds, so repeated view creation does
        // not add it twice.
        lifecycle.addObserver(observer)
        requireContext().unregisterComponentCallbacks(observer)
        requireContext().registerComponentCallbacks(observer)
    }


    private fun getPageData() {
        lifecycleScope.launch {
            val pageBuilderDetails = dashboardVM.getPageLayout()
            // Success with non-empty MOBILE layouts builds the widget. Success with null or empty
            // layouts shows the generic error. An Error result shows its own message, or the
            // generic text when that message is null. Any other ResultWrapper case also falls back
            // to the generic text.
            when (pageBuilderDetails) {
                is ResultWrapper.Success -> {
                    pageBuilderDetails.body.let { pageBuilder ->

                        if (!pageBuilder.layouts?.MOBILE.isNullOrEmpty()) {
                            addPageBuilderWidget(pageBuilder)
                        } else {
                            showErrorView(getString(R.string.internal_server_error))
                        }
                    }
                }

                is ResultWrapper.Error -> {
                    val errorMsg = pageBuilderDetails.error.message ?: getString(R.string.internal_server_error)
                    showErrorView(errorMsg)
                }

                else -> {
                    showErrorView(getString(R.string.internal_server_error))
                }
            }
        }
    }


    protected open fun addPageBuilderWidget(pageBuilderModel: PageBuilderModel) {
        val activityContext = requireActivity()
        val dataSource = FsmDashboardDataSource(activityContext)
        // The fragment serves as the page callback, the cache handler and the action handler. A
        // fresh generated view id keeps this page's id distinct from other views in the process.
        pageBuilderWidget = PageBuilderWidget(PageLayoutInfo(
            context = activityContext,
            id = View.generateViewId().toLong(),
            name = "Fsm Home",
            widgetBuilder = FsmDashboardWidgetBuilder(activityContext, Intent(), observer, this, this),
            dataLoader = dataSource,
            pageBuilderModel = pageBuilderModel,
            this,
            emptyList(),
            viewModelStoreOwner = observer,
            pageBuilderType = Constants.PageType.SINGLE_TAB))



        composeView?.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // Calling setContent again replaces the earlier progress composition, and the widget's
            // compose content is drawn in its place.
            setContent {
                ShowProgressbar(false)
                pageBuilderWidget?.getComposeView()}}
    }



    private fun showErrorView(message: String) {
        composeView?.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                showErrorViewContent(message)
            }
        }
    }

    override fun executeParentAction(
        event: String,
        params: Bundle,
    ) {
        super.executeParentAction(event, params)
        // After the base handling, every widget reloads, not just the one that raised the event.
        pageBuilderWidget?.refreshAllWidget()
    }

    override fun refreshParent() {
        super.refreshParent()
        pageBuilderWidget?.refreshTab()
    }

    override fun refreshSibling(widgetList: List<String>) {
        super.refreshSibling(widgetList)
        // Each id is refreshed on its own; an empty list leaves the widgets untouched.
        widgetList.forEach { id->
            pageBuilderWidget?.refreshWidget(id)
        }
    }

    override fun refreshAllSibling() {
        super.refreshAllSibling()
        pageBuilderWidget?.refreshAllWidget()
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("Fsm Home")
    }

    private fun registerBroadcast() {
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(refreshReceiver, IntentFilter(ARG_HOME_PAGE_REFRESH))
    }

    private fun unregisterBroadcast() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver)
    }

    override fun onDestroy() {
        // This unregistration pairs with setObserver. onDestroy runs before detach, so
        // requireContext still succeeds here.
        requireContext().unregisterComponentCallbacks(observer)
        super.onDestroy()
        unregisterBroadcast()
    }
}
