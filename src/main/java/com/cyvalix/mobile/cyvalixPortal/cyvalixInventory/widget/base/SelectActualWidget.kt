package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.base.AlertUtil
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.types.SelectActualList
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.listeners.SelectWidgetListener
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.ActivityResultInterface
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView
import org.json.JSONObject

/**
 * One picker of the work order's actuals (SelectInventoryFragment shows it): the records of
 * getModuleName() for the work order woId, as listType fetches them (a related list through
 * fieldName, or the module's own list), narrowed by getDefaultFilters(). The picked record
 * (selectedId) opens getParentModuleName()'s create form with getAdditionalInfoObject() filled in;
 * once that form is saved the listener is told.
 */
abstract class SelectActualWidget(
    private val context: FragmentActivity,
    private val selectionType: Constants.SELECT_INVENTORY_TYPE,
    private val observer: LifeCycleResultObserver,
    private val listener: SelectWidgetListener,
) : ActivityResultInterface {

    abstract val tabName: String
    open var fieldName: String = ""
    open var autoFetch: Boolean = true
    open val listType: Constants.ApiType
        get() = Constants.ApiType.UNRELATED_LIST
    open val defaultList: DefaultList
        get() = SelectActualList()

    var woId: Long = -1
    var selectedId: Long = -1
    protected val alertUtil = AlertUtil
    val view = SelectActualWidgetView(context)
    private var listView: CyvalixBaseListView? = null

    abstract fun getModuleName(): String
    abstract fun getParentModuleName(): String

    open fun getQueryParams(): HashMap<String, String> = HashMap()
    open fun getTitle(): String = tabName
    open fun getDefaultFilters(): List<MetaFields> = emptyList()
    open fun setErrorMsg(): String = context.getString(R.string.select_inventory_empty, getTitle())

    /** Fills the view: the title and the list, fetched at once unless autoFetch is off. */
    fun initialize(woId: Long) {
        this.woId = woId
        observer.setListener(this)
        view.setTitle(getTitle())
        setupList()
    }

    open fun setupList() {
        val list = CyvalixBaseListView(context)
        listView = list
        list.setListType(defaultList)
        when (listType) {
            Constants.ApiType.RELATED_LIST -> list.setRelatedList("workorder", woId, fieldName)
            Constants.ApiType.UNRELATED_LIST -> list.setUnRelatedList("workorder", woId)
            else -> {}
        }
        list.setQueryParams(getQueryParams())
        list.setErrorMsg(setErrorMsg())
        list.setPreFilters(getDefaultFilters())
        view.getListView(list)
        if (autoFetch) list.setFragment(context.supportFragmentManager, getModuleName(), true)
    }

    open fun getAdditionalInfoObject(): String =
        JSONObject().put(getModuleName(), JSONObject().put("id", selectedId)).put("parentId", woId).toString()

    open fun setIntentExtras(intent: Intent): Intent = intent
        .putExtra("moduleName", getParentModuleName())
        .putExtra("additionalInfo", getAdditionalInfoObject())

    /** Opens the parent module's create form for the picked record. */
    open fun invokeFormActivity() {
        observer.startActivity(setIntentExtras(Intent(context, ModuleCreateActivity::class.java)))
        alertUtil.hideProgressDialog()
    }

    override fun onActivityResult(data: Intent?, resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) listener.onInventoryAdded()
    }
}

/** A picker's view: its title over its list. */
class SelectActualWidgetView(context: Context) : LinearLayout(context) {
    private val titleTv = TextView(context)
    private val listContainer = FrameLayout(context)

    init {
        orientation = VERTICAL
        titleTv.setPadding(32, 24, 32, 8)
        addView(titleTv)
        addView(listContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setTitle(title: String) {
        titleTv.text = title
    }

    /** Shows listView as the picker's list. */
    fun getListView(listView: View) {
        listContainer.removeAllViews()
        listContainer.addView(listView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
}
