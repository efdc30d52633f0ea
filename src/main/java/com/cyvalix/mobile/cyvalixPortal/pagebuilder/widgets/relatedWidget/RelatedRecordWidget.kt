/*
 * Shows the modules related to one record in a searchable list, and opens a drill-down list for
 * the module a user picks. On initialize it registers the view-model observers, shows a shimmer
 * and takes the related list from the widget's JSON detail, or asks the view model to fetch it
 * when that detail yields nothing. Both paths end in parseData, which appends to listToShow;
 * getListOfModule then copies that into moduleListGlobal and builds the adapter. Search only
 * filters moduleListGlobal, and refresh clears listToShow before refetching.
 */
package com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.relatedWidget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.RelatedRecordViewModel
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.adapter.RelatedRecordAdapter
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.Field
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.Module
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.RelatedListModule
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.RelatedRecordModule
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.cyvalixRelated.DrilldownListener
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.Locale
import kotlinx.coroutines.launch

class RelatedRecordWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler),
    DrilldownListener, ActivityResultListener {

    /**
     * Read once at construction from the intent's "NAVIGATOR" extra; its moduleName and id drive
     * every fetch and the adapter.
     */
    private val data = getNavigator(intent)

    /**
     * Full list that search filters against; it is replaced only when listToShow is non-empty, so
     * an empty result leaves the previous entries here.
     */
    private val moduleListGlobal = mutableListOf<RelatedRecordModule>()
    /**
     * Rows built by parseData are appended here and only refresh clears it, so running parseData
     * twice without a refresh would duplicate rows.
     */
    private val listToShow: MutableList<RelatedRecordModule> = mutableListOf()

    private val _view = RelatedView(contextFA)
    var view: RelatedView = _view

    private fun getNavigator(intent: Intent): Navigator {
        // Navigator passed in the intent, or an empty one if absent
        return intent.getParcelableExtra("NAVIGATOR") ?: Navigator()
    }

    /**
     * ViewModelProvider returns the instance already held in viewModelStore for this class, so the
     * factory and its Navigator (moduleName and id only) matter only on the first call.
     */
    fun getViewModel(): RelatedRecordViewModel =
        ViewModelProvider(
            viewModelStore,
            RelatedRecordViewModel.RelatedRecordVMFactory(
                Navigator(
                    moduleName = data.moduleName,
                    id = data.id
                )
            )
        )[RelatedRecordViewModel::class.java]

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(contextFA)
        composeView.apply {
            AndroidView(factory = {
                // Workaround to avoid java.lang.IllegalStateException: The specified child already has a parent.
                (view.parent as? ViewGroup)?.removeView(view)
                view
            })

        }
        return composeView
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // Observers are registered before setUpList can trigger a fetch.
        attachObserver()
        view.showShimmer(true)
        setUpList(widgetModifier)
    }

    override fun refresh() {
        // Without this clear, the refetched modules would be appended after the old rows in
        // parseData.
        listToShow.clear()
        view.showShimmer(true)
        getViewModel().getRelatedModules(data.moduleName, data.id)
    }

    private fun setUpList(widgetModifier: WidgetModifier) {
        // An empty result means the widget detail had no usable "relatedList", so the modules are
        // fetched; otherwise the configured list is used directly.
        val temp = getRelatedRecordModule(widgetModifier)
        if (temp.isEmpty()) {
            getViewModel().getRelatedModules(data.moduleName, data.id)
        } else {
            parseData(temp)
        }
    }

    private fun attachObserver() {
        // A Success with null or empty relatedListMeta still goes through parseData with an empty
        // list, which leads to the "no record found" message. An Error is routed through
        // showErrorMessage, whose flow is collected below.
        getViewModel().relatedModules.observe(contextFA) { responseWrapper ->

            if (responseWrapper is ResponseWrapper.Success) {

                responseWrapper.body.relatedListMeta.let {

                    if (!it.isNullOrEmpty()) {
                        // The fetched list is also stored in the view model, as is a configured
                        // list in getRelatedRecordModule.
                        getViewModel().setRelatedRecordModule(it)
                        parseData(it)
                    } else {
                        parseData(mutableListOf())
                    }
                }
                view.showShimmer(false)

            } else if (responseWrapper is ResponseWrapper.Error) {
                getViewModel().showErrorMessage(responseWrapper.error.message)
            }
        }

        // Hides the shimmer and shows each emitted error message; every call to attachObserver
        // launches another collector in the activity's lifecycleScope.
        contextFA.lifecycleScope.launch {
            getViewModel().errorMessage.collect { message ->
                view.showShimmer(false)
                view.showMessage(message)
            }
        }
    }

    /**
     * A null list adds nothing but still refreshes the view. Each entry becomes a
     * RelatedRecordModule holding the field id, name and display name and the module name and
     * display name, with null and false for the last two arguments.
     */
    private fun parseData(relatedRecordList: MutableList<RelatedListModule>?) {
        relatedRecordList?.let { list ->
            list.forEach {
                listToShow.add(
                    RelatedRecordModule(
                        it.field.id, it.field.name, it.field.displayName,
                        it.module.name, it.module.displayName, null, false
                    )
                )
            }
        }
        getListOfModule()
    }

    private fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun getListOfModule() {
        // When empty, the list is hidden and moduleListGlobal keeps whatever it held before.
        if (listToShow.isEmpty()) {
            view.showRelatedView(false)
            view.showMessage(contextFA.resources.getString(com.cyvalix.mobile.cyvalixPortal.R.string.no_record_found))
        } else {
            view.showMessage(null)
            view.showRelatedView(true)
            moduleListGlobal.clear()
            moduleListGlobal.addAll(listToShow)
            // The adapter gets listToShow itself, while search uses the separate moduleListGlobal
            // copy.
            setUpRelatedRecordAdapter(listToShow)
        }
    }

    private fun setUpRelatedRecordAdapter(listOfModule: MutableList<RelatedRecordModule>) {
        view.showRelatedView(true)
        view.recyclerView?.layoutManager = LinearLayoutManager(contextFA)
        // Passing this widget as the DrilldownListener routes item taps back to
        // invokeDrillDownList; 36 is passed as-is.
        view.relatedRecordAdapter = RelatedRecordAdapter(
            listOfModule,
            data.id,
            data.moduleName,
            36,
            getViewModel(),
            this@RelatedRecordWidget
        )
        view.recyclerView?.adapter = view.relatedRecordAdapter
        view.searchView?.visibility = View.VISIBLE

        // Both callbacks return false, so SearchView still performs its default handling after
        // filtering.
        view.searchView?.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                updateList(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Cleared text restores the full moduleListGlobal directly and removes any
                // message, without going through updateList.
                if (TextUtils.isEmpty(newText)) {
                    view.relatedRecordAdapter?.updateList(moduleListGlobal)
                    view.showMessage(null)
                } else {
                    updateList(newText)
                }
                return false
            }
        })

        // When the search box loses focus, the soft keyboard is hidden.
        view.searchView?.setOnQueryTextFocusChangeListener { _, b ->
            if (!b && view.searchView != null) {
                hideKeyboard(view.searchView!!)
            }
        }
        view.showShimmer(false)
    }

    private fun updateList(query: String) {
        // The query is trimmed first, so "  work " filters on "work", and a query of only spaces
        // becomes "", which returns the full list.
        val filteredList = getFilterList(query.trim())
        if (filteredList.isEmpty())
            view.showMessage(contextFA.resources.getString(com.cyvalix.mobile.cyvalixPortal.R.string.no_record_found))
        else
            view.showMessage(null)
        view.relatedRecordAdapter?.updateList(filteredList)
    }

    private fun getFilterList(charSearch: String): List<RelatedRecordModule> {
        return if (charSearch.isEmpty()) {
            moduleListGlobal
        } else {
            // Case-insensitive substring match on moduleDisplayName only, lowercasing both sides
            // with the default locale.
            moduleListGlobal.filter { it.moduleDisplayName.lowercase(Locale.getDefault()).contains(charSearch.lowercase(Locale.getDefault())) }
        }
    }

    private fun getRelatedRecordModule(widgetModifier: WidgetModifier): MutableList<RelatedListModule> {

        val listModule = mutableListOf<RelatedListModule>()
        val relatedRecordList = widgetModifier.widgetDetail?.let { getRelatedList(it) }
        // Each parsed entry is rebuilt with just the field id, name and display name and the
        // module name and display name. The list is stored in the view model only when it is
        // non-empty.
        if (!relatedRecordList.isNullOrEmpty() && relatedRecordList != null) {
            relatedRecordList.forEach {
                listModule.add(
                    RelatedListModule(
                        Field(
                            id = it.field.id,
                            name = it.field.name,
                            displayName = it.field.displayName
                        ),
                        Module(name = it.module.name, displayName = it.module.displayName)
                    )
                )
            }
            getViewModel().setRelatedRecordModule(listModule)
        }
        return listModule
    }

    private fun getRelatedList(detail: JsonElement): List<RelatedListModule> {
        val gson = Gson()
        // The "relatedList" array is parsed by Gson into RelatedListModule entries; a missing key
        // or a null Gson result gives an empty list.
        return if (detail.contains("relatedList"))
            gson.fromJson(detail.asJsonObject.get("relatedList"), Array<RelatedListModule>::class.java)?.toList() ?: emptyList()
        else
            emptyList()
    }
    /**
     * Opens DrillDownActivity in list mode on the item's module with view "All". The filter fields
     * are added as "preFilters" only when present, and the activity is started through the
     * observer with request code 110 and this widget as the result listener.
     */
    override fun invokeDrillDownList(
        item: RelatedRecordModule,
        filterFields: List<MetaFields>,
        parentSummaryId: Long,
        position: Int,
    ) {
        val intent = Intent(contextFA, DrillDownActivity::class.java)

        val bundle = Bundle()
        bundle.putString("moduleName", item.moduleName)
        bundle.putString("navigate", "list")
        bundle.putString("viewName", "All")

        if (filterFields.isNotEmpty()) {
            bundle.putParcelableArrayList("preFilters", ArrayList(filterFields))
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("Bundle", bundle)
        observer.startActivity(intent, 110, this)
    }

    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
    }

}
