/*
 * Shows a module's record list under a header that names the selected view, and lets the user
 * switch views from a dialog. The widget inflates its own layout and puts an FcModuleListWidget
 * inside it. It hands that list the same FcModuleListData object it keeps in data, so selecting a
 * view works by writing the view's name and offline flag into data.params and then refreshing the
 * list. Call initialize first to attach the list and the tap and swipe listeners, then
 * fetchDetails to load the views from FcViewFolderVM and make the first selection. Until that load
 * finishes the view list is empty and tapping the header does nothing.
 */
package com.cyvalix.mobile.fc_module_list.widget.domain

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_list.R
import com.cyvalix.mobile.fc_module_list.db.entities.FcView
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.widget.di.FcViewFolderModule
import com.cyvalix.mobile.fc_module_list.widget.ui.FcViewListener
import com.cyvalix.mobile.fc_module_list.widget.viewmodel.FcViewFolderVM
import kotlinx.coroutines.launch

/**
 * A module list with its views: the current view's name on top (tap: pick another view) over the
 * paged list of that view's records. The list data comes in baseData's "FcModuleListData" extra.
 */
class FcViewFolderWidget<T : FcBaseListItem>(
    private val context: FragmentActivity,
    baseData: Intent,
    fcListType: FcModuleListType<T>,
    fcList: FcList<T>,
    private val fcViewListener: FcViewListener,
    lifecycleObserver: BaseLifecycleObserver,
    actionHandler: ActionHandler? = null,
    cacheDataHandler: CacheDataHandler? = null,
) : FcWidget<FcModuleListData>(context, baseData, lifecycleObserver, actionHandler, cacheDataHandler),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Throws IllegalArgumentException at construction when the intent has no such extra, so
     * callers must always put it in.
     */
    private var data: FcModuleListData = requireNotNull(baseData.getParcelableExtra("FcModuleListData"))
    /**
     * Inflated with no parent, so the root's layout params are only applied once a host attaches
     * it.
     */
    private val root: View = context.layoutInflater.inflate(R.layout.fc_view_folder_widget, null)
    private val viewNameTv: TextView = root.requireViewById(R.id.fc_view_name_tv)
    private val refreshLayout: SwipeRefreshLayout = root.requireViewById(R.id.fc_view_refresh)
    /**
     * Receives the same data instance, which lets selectView steer this list by changing
     * data.params in place.
     */
    private val listWidget = FcModuleListWidget(
        context, baseData, data, fcListType, fcList, null, lifecycleObserver, actionHandler, cacheDataHandler
    )
    private var views: List<FcView> = emptyList()
    var currentView: FcView? = null
        private set

    /**
     * ViewModelProvider keys the instance by class in this store, so the factory only runs the
     * first time and later widgets sharing the store get the same VM.
     */
    val viewModel: FcViewFolderVM = ViewModelProvider(
        viewModelStore, FcViewFolderVM.Factory(
            FcViewFolderModule.provideFcViewFolderDb(context), FcViewFolderModule.provideOfflineSupportDb(context)
        )
    )[FcViewFolderVM::class.java]

    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the getView()
     * override below, which returns the same root.
     */
    val view: View
        @JvmName("folderView") get() = root

    override fun getView(): View = root

    /**
     * Call once: a second call would add the list's view again, and Android rejects a child that
     * already has a parent.
     */
    fun initialize(isListenerAdded: Boolean) {
        isInitialized = true
        listWidget.initialize(isListenerAdded)
        root.requireViewById<FrameLayout>(R.id.fc_view_list_container).addView(listWidget.view)
        refreshLayout.setOnRefreshListener(this)
        viewNameTv.setOnClickListener { showViewPicker() }
    }

    fun updateModuleListData(moduleListData: FcModuleListData) {
        data = moduleListData
        listWidget.updateModuleListData(moduleListData)
    }

    /** Loads the module's views, selects the one the query names (or keeps that name) and loads its list. */
    fun fetchDetails() {
        // Runs on the activity's main-thread scope and is cancelled with it; getViews does its own
        // work on the IO dispatcher.
        context.lifecycleScope.launch {
            views = viewModel.getViews(data.moduleName)
            // When no loaded view has the requested name, a stand-alone "all records" entry keeps
            // that name. An empty title makes the module name the format argument instead.
            val selected = views.firstOrNull { it.name == data.params.viewName } ?: FcView().apply {
                moduleName = data.moduleName
                name = data.params.viewName
                displayName = context.getString(R.string.fc_all_records, data.title.ifEmpty { data.moduleName })
            }
            selectView(selected, false)
        }
    }

    /**
     * The params are written before listWidget.refresh, so the reload already uses the new view
     * name and offline flag.
     */
    private fun selectView(view: FcView, dismiss: Boolean) {
        currentView = view
        viewNameTv.text = view.displayName
        data.params.viewName = view.name
        data.params.offlineView = view.isOffline()
        fcViewListener.onViewSelected(view, dismiss)
        listWidget.refresh()
    }

    private fun showViewPicker() {
        if (views.isEmpty()) return
        AlertDialog.Builder(context)
            .setTitle(R.string.fc_views)
            .setItems(views.map { it.displayName }.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                // which indexes the list as it was when the dialog was built, and that is the same
                // list the labels came from.
                selectView(views[which], true)
            }
            .show()
    }

    fun refreshList() = listWidget.refresh()

    override fun refresh() = listWidget.refresh()

    override fun onRefresh() {
        listWidget.refresh()
        // The spinner is cleared at once rather than when the reload finishes.
        refreshLayout.isRefreshing = false
    }

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(context)
        // A View can have only one parent, so root is detached from any earlier container before
        // Compose hosts it.
        AndroidView(factory = {
            (root.parent as? ViewGroup)?.removeView(root)
            root
        })
        return composeView
    }
}
