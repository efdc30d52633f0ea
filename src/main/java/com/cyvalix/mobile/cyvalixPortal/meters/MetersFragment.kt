/*
 * Shows a meter's page as a multi-tab page-builder screen inside the ComposeView that
 * CustomModuleFrag supplies. On view creation it wires the widget builder, observer, back button
 * and summary flow, and puts placeholder content in place. The page itself is built later in
 * addPageBuilderWidget, which does its layout work only once isVirtual has been set. That method
 * picks a layout, builds intents for the meter data and the meternotes list, and swaps the compose
 * content for the PageBuilderWidget's view.
 */
package com.cyvalix.mobile.cyvalixPortal.meters

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.Constants
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.customComposeView.ShowProgressbar
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageLayoutInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root.PageBuilderWidget
import kotlinx.coroutines.launch

class MetersFragment : CustomModuleFrag() {

    /**
     * Stays null until it is set elsewhere. While it is null, addPageBuilderWidget shows the error
     * view instead of a page. Once it is set, it chooses virtual or regular data in
     * MetersPageDatasource.
     */
    internal var isVirtual: Boolean? = null

    companion object {
        const val VIRTUAL = "VIRTUAL"

        @JvmStatic
        fun newInstance(navigator: Navigator) = MetersFragment().apply {
            this.navigator = navigator
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup runs on every view creation, including recreation with saved state.
        run {
            setWidgetBuilder()
            attachObserver()
            composeView?.apply {
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
                )
                // This placeholder stays until addPageBuilderWidget calls setContent again.
                setContent(ComposableSingletonsMetersFragmentKt.`lambda-1`)
            }
            goBackButton?.setOnClickListener { onBackPress() }
            setSummaryFlow()
            setMenuOptionSupportedTabs(listOf("summary"))
        }
    }

    override fun attachObserver() {
        lifecycleScope.launch {
            // The block runs each time the lifecycle reaches STARTED and is cancelled when it
            // drops below that state, so observation pauses while the fragment is stopped.
            lifecycle.repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                attachObserverBlock(dashboardDataObserver)
            }
        }
    }

    override fun addPageBuilderWidget(pageBuilderModel: PageBuilderModel?) {
        if (isVirtual != null) {
            val datasource =
                MetersPageDatasource(requireActivity(), navigator, isVirtual ?: false)
            // If no model is passed, the datasource's hardcoded layout is used; if that is null
            // too, nothing is rendered and no error view is shown.
            val currentPageBuilderModel = pageBuilderModel ?: run {
                datasource.getHardcodedPageLayout()
            }
            // Gives the widgets a navigator for module "meter" with the same record id, whatever
            // module the fragment's own navigator names.
            val dataIntent = Intent().apply {
                putExtra(
                    "NAVIGATOR",
                    Navigator("meter", navigator.id),
                )
            }
            // Configures the embedded meternotes list: three items, a view-more link, and nested
            // scrolling turned off.
            val listIntent = Intent().apply {
                putExtra("attachment-module-name", "meternotes")
                putExtra("content-size", 3)
                putExtra("show-view-more", true)
                putExtra("ARG_DISABLE_NESTED_SCROLL", true)
                putExtra("NAVIGATOR", navigator)
            }
            if (currentPageBuilderModel != null) {
                val pageLayoutInfo = PageLayoutInfo(
                    context = requireActivity(),
                    name = navigator.moduleName,
                    id = navigator.id,
                    widgetBuilder = MetersWidgetBuilder(
                        requireActivity(),
                        navigatorIntent = getNavigatorIntent(),
                        dataIntent = dataIntent,
                        listIntent = listIntent,
                        onObserver = observer,
                        actionHandler = this,
                        cacheHandler = this,
                    ),
                    dataLoader = datasource,
                    pageBuilderModel = currentPageBuilderModel,
                    pageBuilderCallBack = this,
                    preconfiguredWidgets = datasource.getHardCodedWidget(),
                    viewModelStoreOwner = observer,
                    pageBuilderType = Constants.PageType.MULTI_TAB,
                    initialTabId = initialTabId,
                    initialTabName = initialTabName,
                )
                pageBuilderWidget = PageBuilderWidget(pageLayoutInfo)
                composeView?.apply {
                    setViewCompositionStrategy(
                        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
                    )
                    // Replaces the placeholder content set in onViewCreated.
                    setContent {
                        ShowProgressbar(false)
                        pageBuilderWidget?.getComposeView()
                    }
                }
            }
        } else {
            showErrorView("Empty Layout")
        }
    }
}
