/*
 * Provides the base for fragments that list a module's records. Subclasses supply the module, the
 * list view and the action button. onViewCreated wires these up in a fixed order. Row taps and
 * long presses come back through the activity-scoped ModuleListViewModel and reach the setOnClick
 * and setOnLongPress overrides.
 */
package com.cyvalix.mobile.facilioframework.list.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.base.BaseFragment
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView
import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListViewModel
import com.cyvalix.mobile.facilioframework.list.viewmodel.OnTouch
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * A fragment that lists one module's records of a parent record in its CyvalixBaseListView: the
 * list type, pre-filters, the action button, and the taps and long presses of its own module that
 * the activity's ModuleListViewModel reports. An empty list shows setErrorMessage's text.
 */
abstract class BaseModuleListFragment : BaseFragment() {

    /**
     * The view model is injected and shared with every CyvalixBaseListView in the same activity.
     */
    @Inject
    lateinit var moduleListModel: ModuleListViewModel

    /**
     * Each access calls getBaseListView again, so the subclass must return the same view every
     * time.
     */
    val listView: CyvalixBaseListView get() = getBaseListView()

    abstract fun getModuleName(): String
    abstract fun getFilterFieldName(): String
    abstract fun getParentModuleName(): String
    abstract fun getParentSummaryId(): Long
    abstract fun getBaseListView(): CyvalixBaseListView
    abstract fun getActionButton(): FloatingActionButton

    open fun getListType() = DefaultList()

    open fun getFilters(): List<MetaFields> = emptyList()

    /**
     * Collectors start before the list loads. The view model's flows have no replay, so an event
     * emitted with no collector is lost. The empty-list message is set before the first fetch
     * starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachObservers()
        setErrorMessage()
        setListView()
        setupActionBtn()
    }

    /**
     * setPreFilters refetches only when a module name is already set. On the first call it only
     * stores the filters, and setList then does the single fetch; calling setList first would
     * fetch twice.
     */
    open fun setListView() {
        listView.setListType(getListType())
        listView.setPreFilters(getFilters())
        listView.setList(getModuleName())
    }

    open fun attachObservers() {
        // Every OnTouch that the activity's view model emits reaches setOnClick, whatever list it
        // came from; OnTouch.moduleName tells the lists apart. The collection stops when the
        // fragment's view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { moduleListModel.onClick.collect { setOnClick(it) } }
        viewLifecycleOwner.lifecycleScope.launch { moduleListModel.onLongPress.collect { setOnLongPress(it) } }
    }

    open fun setupActionBtn() {
        // The button is hidden by default; a subclass overrides this to show it.
        getActionButton().hide()
    }

    open fun setErrorMessage() {}

    open fun setOnClick(value: OnTouch) {}

    open fun setOnLongPress(value: OnTouch) {}

    open fun refresh() {
        listView.performRefresh()
    }

    override fun updateAnalyticsTracker() {
        // The screen name is the concrete subclass's simple name.
        trackerUtil.postScreenName(javaClass.simpleName, getModuleName())
    }
}
