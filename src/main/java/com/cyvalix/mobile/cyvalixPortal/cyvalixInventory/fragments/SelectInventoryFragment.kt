/*
 * Builds the picker for the selectionType in its arguments, hosts the widget's view, and keeps the
 * widget's selected id in step with the injected ModuleListViewModel's selection. Next asks the
 * widget to open the create form. Form results travel through the LifeCycleResultObserver made in
 * onCreate, which the widgets share. A type with no widget opens the form at once and waits on
 * that observer itself. Either path ends in onInventoryAdded, which closes the host activity with
 * RESULT_OK.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.listeners.SelectWidgetListener
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals.SelectItemWidget
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals.SelectPlannedLabourWidget
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals.SelectReservedItemWidget
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals.SelectReservedToolsWidget
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals.SelectScopedLabourWidget
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.actuals.SelectToolWidget
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.widget.base.SelectActualWidget
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.ActivityResultInterface
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.json.JSONObject
import javax.inject.Inject

/**
 * The picker of SelectInventoryActivity, chosen by selectionType: the actuals' select widgets, or
 * for the plans an item or tool type (CRAFT opens the planned labour form at once). Next opens the
 * create form of the picked record; once it is saved the activity ends with RESULT_OK.
 */
@AndroidEntryPoint(Fragment::class)
class SelectInventoryFragment : Hilt_SelectInventoryFragment(), SelectWidgetListener {

    /**
     * Its selectedList is what the list inside the widget reports as picked.
     */
    @Inject
    lateinit var moduleListModel: ModuleListViewModel

    private lateinit var observer: LifeCycleResultObserver
    private var widget: SelectActualWidget? = null

    private val selectionType by lazy {
        // A missing or unknown value becomes DEFAULT, which has no widget and so takes the
        // direct-form path.
        requireArguments().getSerializable(SELECTION_TYPE) as? Constants.SELECT_INVENTORY_TYPE ?: Constants.SELECT_INVENTORY_TYPE.DEFAULT
    }
    /**
     * -1 when the caller sent no parent id.
     */
    private val parentId by lazy { requireArguments().getLong(PARENT_ID, -1) }
    private val parentModuleName by lazy { requireArguments().getString(PARENT_MODULE_NAME).orEmpty() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made in onCreate, before any view exists, because every widget built in onViewCreated
        // takes this observer.
        observer = LifeCycleResultObserver(requireActivity().activityResultRegistry)
        lifecycle.addObserver(observer)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_select_inventory, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the labour widgets use the title; the fallback is the labour string.
        val title = requireArguments().getString("title") ?: getString(R.string.labors)
        val activity = requireActivity()
        val type = selectionType
        // Any type without a branch here, DEFAULT included, leaves widget null.
        widget = when (type) {
            Constants.SELECT_INVENTORY_TYPE.ITEM -> SelectItemWidget(activity, type, observer, this)
            Constants.SELECT_INVENTORY_TYPE.RESERVED_ITEM -> SelectReservedItemWidget(activity, type, observer, this)
            Constants.SELECT_INVENTORY_TYPE.TOOL -> SelectToolWidget(activity, type, observer, this)
            Constants.SELECT_INVENTORY_TYPE.RESERVED_TOOL -> SelectReservedToolsWidget(activity, type, observer, this)
            Constants.SELECT_INVENTORY_TYPE.PLANNED_LABOUR -> SelectPlannedLabourWidget(activity, type, observer, this, title)
            Constants.SELECT_INVENTORY_TYPE.SCOPED_LABOUR -> SelectScopedLabourWidget(activity, type, observer, this, title)
            Constants.SELECT_INVENTORY_TYPE.ITEM_TYPE -> PlannedTypeWidget(activity, type, observer, this, parentModuleName, getString(R.string.items), "itemTypes", "itemType")
            Constants.SELECT_INVENTORY_TYPE.TOOL_TYPE -> PlannedTypeWidget(activity, type, observer, this, parentModuleName, getString(R.string.tools), "toolTypes", "toolType")
            else -> null
        }
        val next = view.findViewById<Button>(R.id.select_inventory_next)!!
        val current = widget
        if (current == null) {
            // A planned craft has no list to pick from: its form opens straight away.
            next.visibility = View.GONE
            // Launched only on first creation, so a recreated fragment does not open a second
            // form; the listener below is set on every creation, so the result still arrives.
            if (savedInstanceState == null) observer.startActivity(
                Intent(activity, ModuleCreateActivity::class.java).putExtra("moduleName", parentModuleName)
                    .putExtra("additionalInfo", JSONObject().put("parent", JSONObject().put("id", parentId)).toString())
            )
            observer.setListener(object : ActivityResultInterface {
                override fun onActivityResult(data: Intent?, resultCode: Int) {
                    // Without RESULT_OK the activity finishes with no result set, so the caller
                    // sees it as cancelled.
                    if (resultCode == Activity.RESULT_OK) onInventoryAdded() else activity.finish()
                }
            })
            return
        }
        // The widget is told its work order before its view is added to the screen.
        current.initialize(parentId)
        view.findViewById<FrameLayout>(R.id.select_inventory_container)!!.addView(current.view)
        // Collected on the view's lifecycle, so it stops in onDestroyView; an empty selection sets
        // -1, which Next treats as nothing picked.
        viewLifecycleOwner.lifecycleScope.launch {
            moduleListModel.selectedList.collect { current.selectedId = it.firstOrNull() ?: -1 }
        }
        next.setOnClickListener {
            // -1 means nothing has been picked yet, so the user gets a prompt instead of the form.
            if (current.selectedId == -1L) Toast.makeText(activity, R.string.select_inventory_pick_one, Toast.LENGTH_SHORT).show()
            else current.invokeFormActivity()
        }
    }

    override fun onInventoryAdded() {
        // The result is set before finishing so the caller's launcher receives RESULT_OK.
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    /** A planned item or tool: pick its type, then fill the planned record for the work order. */
    private class PlannedTypeWidget(
        context: FragmentActivity,
        selectionType: Constants.SELECT_INVENTORY_TYPE,
        observer: LifeCycleResultObserver,
        listener: SelectWidgetListener,
        private val parentModule: String,
        override val tabName: String,
        private val typeModule: String,
        override var fieldName: String,
    ) : SelectActualWidget(context, selectionType, observer, listener) {
        override val listType get() = Constants.ApiType.DEFAULT
        /**
         * The list shows records of the type module (itemTypes or toolTypes), while
         * getParentModuleName hands back the module from the arguments.
         */
        override fun getModuleName() = typeModule
        override fun getParentModuleName() = parentModule
        /**
         * With fieldName "itemType", selectedId 7 and woId 42 this gives
         * {"itemType":{"id":7},"workOrder":{"id":42}}.
         */
        override fun getAdditionalInfoObject(): String = JSONObject()
            .put(fieldName, JSONObject().put("id", selectedId))
            .put("workOrder", JSONObject().put("id", woId)).toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view so the fragment keeps no widget tied to a view that is gone.
        widget = null
    }

    companion object {
        /**
         * These keys match the extras that SelectActualsBottomList puts on the activity intent,
         * which the activity hands on unchanged as arguments.
         */
        const val SELECTION_TYPE = "selectionType"
        const val PARENT_ID = "parentId"
        const val PARENT_MODULE_NAME = "parentModuleName"

        /**
         * The bundle is used as is; the keys above and "title" are read from it.
         */
        fun newInstance(args: Bundle) = SelectInventoryFragment().apply { arguments = args }
    }
}
