/*
 * Shows a single module record as a multi-tab page-builder screen rendered in a ComposeView, with
 * the record's primary field as the toolbar title. onCreate restores the navigator and attachment
 * module name, registers the injected lifecycle observer and reads the initial tab extras.
 * onViewCreated then builds the widget builder, starts the observer and summary collectors, and
 * either loads a server layout through PageLayoutVM or falls back to the hardcoded layout from
 * CustomPageDataSource. The navigator, widget builder and page builder widget are shared state:
 * getPageData replaces the navigator and rebuilds the builder before the widget is created. The
 * fragment also serves "SUMMARY_DATA" requests from widgets and shows a menu button only on
 * supported tabs.
 */
package com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyvalix.mobile.cyvalixCore.Constants.FORM_DISPLAYTYPE
import com.cyvalix.mobile.cyvalixCore.Constants.MenuWidgetType
import com.cyvalix.mobile.cyvalixCore.Constants.ModuleDisplayNames
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseFragment
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.CustomModuleFragBinding
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.list.MetaFieldVM
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.WidgetBuilder
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.data.repo.CustomPageDataSource
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.data.viewModel.PageLayoutVM
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.menuOptionBottomSheet.MenuOptionBottomSheet
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.repos.FcSummaryRepo
import com.cyvalix.mobile.fc_module_android.fcSummary.viewmodel.FcSummaryVM
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.Constants
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.customComposeView.ShowProgressbar
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data.PageBuilderCallBack
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageLayoutInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root.PageBuilderWidget
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.widgetBuilder.BaseWidgetBuilder
import com.google.gson.JsonElement
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
open class CustomModuleFrag: Hilt_CustomModuleFrag(), PageBuilderCallBack, CacheDataHandler, ActionHandler{

    /**
     * Toolbar and title are taken from the data binding in onCreateView and stay null until then,
     * so the safe calls on them do nothing before the view exists.
     */
    private var toolBar: Toolbar? = null
    private var title: TextView? = null

    /**
     * Added to the fragment lifecycle and to the context's component callbacks in onCreate, and
     * removed from those callbacks in onDestroy. It also owns the ViewModelStore that fcSummaryVM
     * and the page builder widgets resolve against.
     */
    @Inject
    lateinit var observer: BaseLifecycleObserver

    protected var composeView: ComposeView? = null
    protected var goBackButton: ImageView? = null

    /**
     * Anyone can read the navigator but only this class and subclasses can replace it. getPageData
     * replaces it, and it is saved under "NAVIGATOR" so it survives recreation.
     */
    var navigator: Navigator = Navigator()
        protected set

    protected var pageBuilderWidget : PageBuilderWidget<Navigator> ? = null
    protected var widgetBuilder: BaseWidgetBuilder<Navigator> ? = null

    /**
     * The default is replaced by newInstance or by the value restored from saved state in
     * onCreate.
     */
    protected var attachmentModuleName: String = "cmdnotes"

    /**
     * Filled only from the "ARG_EXTRAS" bundle in fetchExtras and passed to PageLayoutInfo to pick
     * the tab shown first; null leaves that choice to the page builder.
     */
    protected var initialTabName: String?= null

    protected var initialTabId: Long ? = null

    private lateinit var customModuleFragBinding: CustomModuleFragBinding

    /**
     * Activity-scoped, so the same instance is shared with other fragments in the hosting
     * activity.
     */
    private val pageLayoutVM: PageLayoutVM by activityViewModels()
    private var menu: Menu? = null

    private val metaVm by activityViewModels<MetaFieldVM>()

    /**
     * Tab name fragments for which the custom menu button is shown. addAll runs on every view
     * creation, so "summary" can appear more than once; duplicates do not change the any() result.
     */
    private val menuOptionSupportedTabs = mutableListOf<String>()
    /**
     * Starts empty, so no key such as "summary" matches and the button stays hidden until the page
     * builder reports a tab through currentTab.
     */
    private var currentTab: String = ""

    companion object{
        const val ARG_INITIAL_TAB_NAME = "ARG_INITIAL_TAB_NAME"
        const val ARG_INITIAL_TAB_ID = "ARG_INITIAL_TAB_ID"
        val TAG  = CustomModuleFrag::class.java.simpleName
        /**
         * Builds a fresh Navigator from the caller's module name and id, with true as the third
         * argument, so the fragment does not share the caller's instance. These values are set on
         * fields rather than arguments, so after process death they come back only through
         * onSaveInstanceState.
         */
        @JvmStatic
        fun newInstance(navigator: Navigator, attachmentModuleName: String): CustomModuleFrag {
            val newFragment = CustomModuleFrag()
            val newNavigator = Navigator(navigator.moduleName, navigator.id, true)
            newFragment.navigator = newNavigator
            newFragment.attachmentModuleName = attachmentModuleName
            return newFragment
        }
    }

    /**
     * Finishes the whole hosting activity instead of popping this fragment from a back stack.
     */
    protected fun onBackPress(){
        requireActivity().finish()
    }

    private fun getLayout(): Int = R.layout.custom_module_frag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the values set by newInstance, which are field values and would
        // otherwise be lost on recreation.
        savedInstanceState?.getParcelable<Navigator>("NAVIGATOR")?.let { navigator = it }
        savedInstanceState?.getString("attachment-module-name")?.let { attachmentModuleName = it }
        // Runs in onCreate, so the observer is registered before any view or ViewModel lookup that
        // uses its store.
        setObserver()
        fetchExtras()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("NAVIGATOR", navigator)
        outState.putString("attachment-module-name", attachmentModuleName)
    }

    /**
     * Reads an optional nested "ARG_EXTRAS" bundle. Each key is checked with containsKey first
     * because getLong returns 0 for a missing key; without the guard, initialTabId would become 0
     * instead of staying null. If the bundle has only ARG_INITIAL_TAB_NAME = "summary",
     * initialTabName becomes "summary" and initialTabId stays null.
     */
    private fun fetchExtras() {
        arguments?.takeIf {
            it.containsKey("ARG_EXTRAS")
        }?.apply {
            val bundle = getBundle("ARG_EXTRAS")

            bundle?.takeIf {
                it.containsKey(ARG_INITIAL_TAB_NAME)
            }?.apply {
                initialTabName = bundle.getString(ARG_INITIAL_TAB_NAME)
            }

            bundle?.takeIf {
                it.containsKey(ARG_INITIAL_TAB_ID)
            }?.apply {
                initialTabId = bundle.getLong(ARG_INITIAL_TAB_ID)
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        customModuleFragBinding = DataBindingUtil.inflate(inflater, getLayout(), container, false)
        composeView = customModuleFragBinding.composeView
        goBackButton = customModuleFragBinding.goBackBtn
        toolBar = customModuleFragBinding.customToolbar
        title = customModuleFragBinding.fragTitle

        (activity as AppCompatActivity).setSupportActionBar(toolBar)

        return customModuleFragBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Requests options menu callbacks so onCreateOptionsMenu and onPrepareOptionsMenu run for
        // this fragment.
        setHasOptionsMenu(true)
        super.onViewCreated(view, savedInstanceState)

        // Setup runs on every view creation, including when the view is recreated with saved state.
        setWidgetBuilder()
        // Setup runs in this order: builder first, because the summary flow and layout loading
        // below both rely on widgetBuilder.
        attachObserver()
        // Shows a spinner until addPageBuilderWidget or showErrorView replaces the composition
        // content.
        composeView?.apply {
            setViewCompositionStrategy(DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ShowProgressbar(true)
            }
        }
        goBackButton?.setOnClickListener {
            onBackPress()
        }

        setSummaryFlow()

        setMenuOptionSupportedTabs(listOf("summary"))

        // If isNewPage is true, the layout is fetched from the server; otherwise the hardcoded
        // layout is used straight away with no network call.
        if (navigator.isNewPage == true)
            getPageData()
        else
            addPageBuilderWidget(null)
    }

    /**
     * Recreates the builder from the current navigator, because getNavigatorIntent copies the
     * navigator into the intent when it is called. getPageData calls this again after replacing
     * the navigator so widgets see the new one. This fragment is passed for both trailing handler
     * parameters.
     */
    protected open fun setWidgetBuilder() {
        widgetBuilder = null
        widgetBuilder = WidgetBuilder(requireActivity(), getNavigatorIntent(), observer, this, this)
    }

    /**
     * Refreshes the summary ViewModel for the current navigator when the page builder asks for a
     * tab refresh.
     */
    override fun onRefreshTab() {
        fcSummaryVM.refreshSummary(navigator)
    }


    private fun setObserver(){
        lifecycle.addObserver(observer)
        requireContext().registerComponentCallbacks(observer)
    }

    override fun onDestroy() {
        requireContext().unregisterComponentCallbacks(observer)
        super.onDestroy()
    }

    /**
     * Looked up on every access rather than cached. The store is keyed by module name and id, so
     * access returns the same ViewModel as long as those two values are unchanged. The navigator
     * replacements in getPageData keep both values and so keep the same instance.
     */
    val fcSummaryVM: FcSummaryVM
        get() {
            val viewModelStoreData = ViewModelStoreData(navigator.moduleName, navigator.id, navigator.moduleName)
            val factory: ViewModelProvider.Factory = FcSummaryVM.FcSummaryVMFactory(FcSummaryRepo.getInstance())
            return ViewModelProvider(observer.getViewModelStore(viewModelStoreData), factory)[FcSummaryVM::class.java]
        }

    protected fun setSummaryFlow() {
        lifecycleScope.launch {
            // Collection runs in the fragment's lifecycleScope, so it lasts until the fragment is
            // destroyed, not just the view. collectLatest cancels the collector's work for an
            // older value when a new summary arrives.
            fcSummaryVM.initSummaryFlow(navigator, true).collectLatest(summaryFlowCollector(this@CustomModuleFrag))
        }
    }

    protected fun setSummaryTitle(value: String){
        title?.text = value
    }

    /**
     * Uses the given model, or the hardcoded layout from the data source when it is null. For
     * example, getPageData passes a model with MOBILE layouts, but passes null when the server
     * returned none. If both are null, the elvis branch shows "Empty Layout" instead of a page.
     */
    protected open fun addPageBuilderWidget(pageBuilderModel: PageBuilderModel ?){
        val customPageDataSource = CustomPageDataSource((requireActivity()), navigator, widgetBuilder?.supportedListWidget() ?: emptyList())
        (pageBuilderModel ?: customPageDataSource.hardcodedPageLayout)?.run {
            pageBuilderWidget = PageBuilderWidget (
                PageLayoutInfo(
                    context = requireActivity(),
                    name = navigator.moduleName,
                    id = navigator.id,
                    widgetBuilder =  widgetBuilder ?: WidgetBuilder(requireActivity(), getNavigatorIntent(), observer, this@CustomModuleFrag, this@CustomModuleFrag),
                    dataLoader = customPageDataSource,
                    pageBuilderModel = this,
                    pageBuilderCallBack = this@CustomModuleFrag,
                    preconfiguredWidgets = customPageDataSource.hardCodedWidget,
                    viewModelStoreOwner = observer,
                    pageBuilderType = Constants.PageType.MULTI_TAB,
                    initialTabName = initialTabName,
                    initialTabId = initialTabId
                )
            )

            // Replaces the spinner content with the page builder's composable. The dispose
            // strategy ties the composition to the view tree lifecycle so it is released when the
            // view is destroyed.
            composeView?.apply {
                setViewCompositionStrategy(DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    ShowProgressbar(false)
                    pageBuilderWidget?.getComposeView()
                }
            }
        } ?: kotlin.run {
            showErrorView("Empty Layout")
        }
    }

    /**
     * Widgets read their configuration from these extras. The navigator is copied in when this is
     * called, so an intent built before getPageData replaces the navigator still carries the old
     * one.
     */
    protected open  fun getNavigatorIntent() : Intent {
        return Intent().apply {
            putExtra("NAVIGATOR", navigator)
            putExtra("attachment-module-name", attachmentModuleName)
            putExtra("content-size", 3)
            putExtra("show-view-more", true)
            putExtra("ARG_DISABLE_NESTED_SCROLL", true)
            putExtra("SUMMARY_TYPE", "FRAGMENT_SUMMARY")
        }
    }

    /**
     * Replaces whatever the ComposeView shows, whether spinner or page, with the error content for
     * the message.
     */
    protected fun showErrorView(message: String){
        composeView?.apply {
            setViewCompositionStrategy(DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                errorContent(message)
            }
        }
    }

    /**
     * Has three outcomes. Success with a non-empty MOBILE layout uses the server model. Success
     * without one, or any other response type, falls back to the hardcoded layout. Error shows its
     * message. The body and error are cast directly, so a different type throws
     * ClassCastException.
     */
    fun getPageData(){
        lifecycleScope.launch {
            val pageLayoutResponse = pageLayoutVM.getPageLayout(navigator.moduleName, navigator.id, widgetBuilder?.supportedListWidget() ?: emptyList())
            if (pageLayoutResponse is ResponseWrapper.Success){
                val pageBuilderModel = (pageLayoutResponse).body as PageBuilderModel
                if (pageBuilderModel.layouts != null && pageBuilderModel.layouts?.MOBILE?.isNotEmpty() == true) {
                    // The navigator is rebuilt with true or false depending on whether a mobile
                    // layout exists, and then the builder is recreated to carry it.
                    navigator = Navigator(navigator.moduleName,navigator.id,true)
                    Log.e(TAG, "getPageData: $navigator", )
                    setWidgetBuilder()
                    addPageBuilderWidget(pageBuilderModel)
                } else {
                    navigator = Navigator(navigator.moduleName,navigator.id,false)
                    setWidgetBuilder()
                    Log.e(TAG, "getPageData: $navigator", )
                    addPageBuilderWidget(null)
                }
            } else if (pageLayoutResponse is ResponseWrapper.Error){
                showErrorView((pageLayoutResponse.error as com.cyvalix.mobile.cyvalixCore.model.Error).message)
            } else {
                addPageBuilderWidget(null)
            }
        }
    }

    /**
     * Sets the toolbar title from the module's primary field meta. A LOOKUP_SIMPLE field reads the
     * nested "primaryValue" of that field's object; any other type reads the field as a string. A
     * missing value gives an empty title, and a null meta leaves the title unchanged.
     */
    fun setPrimaryField(response: JsonElement) {
        lifecycleScope.launch {
            val field = metaVm.getPrimaryMeta(navigator.moduleName) as MetaModel?
            field?.let {
                val primaryFieldValue: String? =
                    (if (field.displayType == FORM_DISPLAYTYPE.LOOKUP_SIMPLE) {
                        response.getSubModuleValue(field.name, "primaryValue")
                    } else {
                        response.getString(field.name)
                    })
                setSummaryTitle(primaryFieldValue ?:"")
            }
        }
    }

    /**
     * repeatOnLifecycle starts the collector block each time the lifecycle reaches STARTED and
     * cancels it on STOPPED.
     */
    protected open fun attachObserver() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED,attachObserverCollector(this@CustomModuleFrag))
        }
    }

    protected fun setMenuOptionSupportedTabs(tabs: List<String>) {
        menuOptionSupportedTabs.addAll(tabs)
    }

    /**
     * Clearing the list and re-running onPrepareOptionsMenu hides the button immediately if a menu
     * already exists.
     */
    protected fun removeMenuOptionSupportedTabs() {
        menuOptionSupportedTabs.clear()
        menu?.let {
            onPrepareOptionsMenu(it)
        }
    }

    /**
     * Called by the page builder when the selected tab changes, so button visibility follows the
     * tab.
     */
    override fun currentTab(tabName: String) {
        currentTab = tabName
        menu?.let {
            onPrepareOptionsMenu(it)
        }
    }

    /**
     * The menu is kept so later tab changes can re-run onPrepareOptionsMenu without waiting for an
     * invalidation.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.menu_custom_button, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        this.menu = menu
        menu.findItem(R.id.itemCustomButton).isVisible = canShowCustomButton()
        super.onPrepareOptionsMenu(menu)
    }

    // The custom button is shown only when the current tab name contains a supported tab key
    private fun canShowCustomButton() = menuOptionSupportedTabs.any {
        currentTab.contains(it)
    }

    /**
     * Opens the bottom sheet for the custom button but still returns the super result, so the item
     * is not reported as consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.itemCustomButton) {
            openBottomSheet()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The sheet receives the record identity and display name through arguments. For "workorder"
     * records, "WO" is set to the negation of the state-transition permission check.
     */
    private fun openBottomSheet() {
        val bundle = Bundle()
        bundle.putBoolean("isSummaryResponse", true)
        bundle.putString("moduleName", navigator.moduleName)
        bundle.putString("moduleNameTxt", ModuleDisplayNames.getDisplayNames(navigator.moduleName))
        bundle.putLong("recordId", navigator.id)

        if (navigator.moduleName == "workorder") {
            val boolean = CyvalixListUtil.checkPermission("WO_STATE_TRANSITION_V3")
            bundle.putBoolean("WO", !boolean)
        }

        val bottomSheet = MenuOptionBottomSheet.newInstance(getMenuOptionWidgetTypeList(), navigator, this, this)
        bottomSheet.arguments = bundle
        bottomSheet.show(childFragmentManager, "CUSTOM_BUTTON_BOTTOM_SHEET")
    }


    /**
     * The sheet is given exactly two widget types, offline list then custom button, in that order.
     */
    private fun getMenuOptionWidgetTypeList(): List<MenuWidgetType> {
        return arrayListOf<MenuWidgetType>().apply {
            add(MenuWidgetType.OFFLINE_LIST)
            add(MenuWidgetType.CUSTOM_BUTTON)
        }
    }

    /**
     * Only the "SUMMARY_DATA" key is handled after super; any other key does nothing more here. A
     * request without a "NAVIGATOR" parcelable uses a default Navigator.
     */
    override fun getData(
        key: String,
        params: Bundle,
        function: (CacheDataWrapper<String, String>) -> Unit,
    ) {
        super.getData(key, params, function)
        when (key) {
            "SUMMARY_DATA" -> {
                val navigatorVM = params.getParcelable<Navigator>("NAVIGATOR") ?: Navigator()
                lifecycleScope.launch {
                    getDataRequest(function, this@CustomModuleFrag, navigatorVM)
                }
            }
        }
    }

    /**
     * Passes the summary ViewModel's flow straight to the caller instead of a single value.
     */
    override fun getDataAsFlow(
        key: String,
        params: Bundle,
        function: (Flow<CacheDataWrapper<String, String>>) -> Unit,
    ) {
        super.getDataAsFlow(key, params, function)
        when (key) {
            "SUMMARY_DATA" -> {
                function.invoke(fcSummaryVM.getSummaryAsFlow)
            }
        }
    }

    /**
     * Deletes "SUMMARY_DATA" for the navigator in params, or a default Navigator if none is given,
     * in a coroutine.
     */
    override fun deleteData(
        key: String,
        params: Bundle,
        function: (CacheDataWrapper<String, String>) -> Unit,
    ) {
        super.deleteData(key, params, function)
        when (key) {
            "SUMMARY_DATA" -> {
                val navigatorVM = params.getParcelable<Navigator>("NAVIGATOR") ?: Navigator()
                lifecycleScope.launch {
                    deleteDataRequest(function, this@CustomModuleFrag, navigatorVM)
                }
            }
        }
    }

    /**
     * Refreshes the summary for this fragment's own navigator and reports success right after
     * refreshSummary returns, without waiting on any result from it.
     */
    override fun updateData(
        key: String,
        params: Bundle,
        function: (CacheDataWrapper<String, String>) -> Unit,
    ) {
        super.updateData(key, params, function)
        when (key) {
            "SUMMARY_DATA" -> {
                val navigatorVM = params.getParcelable<Navigator>("NAVIGATOR") ?: Navigator()
                refreshSummary()
                function.invoke(CacheDataWrapper.Success(""))
            }
        }
    }

    /**
     * Open so subclasses can change what a summary refresh does; every refresh hook below goes
     * through it.
     */
    protected open fun refreshSummary() {
        fcSummaryVM.refreshSummary(navigator)
    }

    override fun refreshParent() {
        super.refreshParent()
        refreshSummary()
    }

    /**
     * Refreshes only the named page builder widgets; names with no matching widget are left to
     * refreshWidget.
     */
    override fun refreshSibling(widgetList: List<String>) {
        super.refreshSibling(widgetList)
        widgetList.forEach {
            pageBuilderWidget?.refreshWidget(it)
        }
    }

    /**
     * Refreshes the summary and then every widget on the page.
     */
    override fun refreshAllSibling() {
        super.refreshAllSibling()
        refreshSummary()
        pageBuilderWidget?.refreshAllWidget()
    }

    override fun updateAnalyticsTracker() {
        // Reports the screen under the class's simple name together with the module name.
        trackerUtil.postScreenName(TAG ?: "CustomModuleFrag", navigator.moduleName)
    }
}
