package com.cyvalix.mobile.cyvalixPortal.list.baseList

import android.view.View
import androidx.lifecycle.Observer
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalix_ui.calendar.model.ViewDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The views of the list's module (stored locally per module), as the view picker and search read them. */
internal suspend fun fetchViewResult(fragment: ModuleListFragment) =
    BaseListViewModel().getViews(fragment.moduleName, fragment.module)

/**
 * Loads the module's views and opens the first one in the list; the views are kept for search.
 * With no views, or when they cannot be had, the error text is shown instead.
 */
internal suspend fun loadViewTypes(model: BaseListViewModel, moduleName: String, fragment: ModuleListFragment) {
    val result = withContext(Dispatchers.IO) { model.getViews(moduleName, fragment.module) }
    fragment.pb.visibility = View.GONE
    val views = (result as? ResponseWrapper.Success)?.body.orEmpty()
    fragment.viewList.clear()
    fragment.viewList.addAll(views)
    val first = views.firstOrNull()
    if (first != null) {
        fragment.errorTv.visibility = View.GONE
        fragment.setBaseListFragment(first)
        fragment.getViewDetailsApi(first.viewName.orEmpty())
    } else {
        fragment.errorTv.visibility = View.VISIBLE
        fragment.errorTv.text = (result as? ResponseWrapper.Error)?.error?.message
            ?: fragment.getString(R.string.no_data_found)
    }
}

/** Keeps the selected view's calendar details; the list/calendar switch shows only for a calendar view. */
internal fun viewDetailObserver(fragment: ModuleListFragment) = Observer<ViewDetail?> { detail ->
    fragment.selectedViewDetails = detail
    fragment.calendarSwitchIcon.visibility = if (detail?.calendarView == true) View.VISIBLE else View.GONE
}
