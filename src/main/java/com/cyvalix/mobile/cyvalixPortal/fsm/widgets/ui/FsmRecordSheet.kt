package com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.WidgetBuilder
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.data.repo.CustomPageDataSource
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.data.PageBuilderCallBack
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageLayoutInfo
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root.PageBuilderWidget
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

/**
 * A bottom sheet showing the page of one record (arguments "navigator") of a list on a field-service
 * page (a trip, time sheet or service task). The list widget that opens it keeps the record's
 * SUMMARY_DATA and hears its actions; closing the sheet tells it ARG_DISMISS.
 */
abstract class FsmRecordSheet : BottomSheetDialogFragment(), PageBuilderCallBack {

    lateinit var actionHandler: ActionHandler
    lateinit var cacheDataHandler: CacheDataHandler

    protected val observer = BaseLifecycleObserver()
    private var pageBuilderWidget: PageBuilderWidget<Navigator>? = null

    @Suppress("DEPRECATION")
    val navigator: Navigator get() = arguments?.getParcelable("navigator") ?: Navigator()

    /** The sheet's content, which shows the page once it is loaded (or its error). */
    abstract fun createView(): View

    abstract fun showPage(widget: PageBuilderWidget<Navigator>)

    abstract fun showError(message: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system without its list: there is nobody to show the record for.
        if (!::actionHandler.isInitialized) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        lifecycle.addObserver(observer)
        return createView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::actionHandler.isInitialized) return
        val intent = Intent().putExtra("NAVIGATOR", navigator).putExtra("SUMMARY_TYPE", "FRAGMENT_SUMMARY")
        val source = CustomPageDataSource(requireActivity(), navigator, emptyList())
        lifecycleScope.launch {
            val (page, error) = source.getPageLayout()
            if (page == null) return@launch showError(error.orEmpty())
            PageBuilderWidget(
                PageLayoutInfo(
                    context = requireActivity(),
                    id = navigator.id,
                    name = navigator.moduleName,
                    widgetBuilder = WidgetBuilder(requireActivity(), intent, observer, actionHandler, cacheDataHandler),
                    dataLoader = source,
                    pageBuilderModel = page,
                    pageBuilderCallBack = this@FsmRecordSheet,
                    viewModelStoreOwner = observer,
                )
            ).also { pageBuilderWidget = it }.let(::showPage)
        }
    }

    fun refresh() {
        pageBuilderWidget?.refreshTab()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (::actionHandler.isInitialized) actionHandler.executeParentAction("ARG_DISMISS", Bundle())
    }
}
