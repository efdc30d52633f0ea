/*
 * Builds the sheet's content once, in onCreateView. Each requested MenuWidgetType is mapped to a
 * widget by menuWidget, and each widget gets an Intent carrying the record's Navigator and a
 * MenuDataModel. OFFLINE_LIST is handled apart by addOfflineList, which checks permission and the
 * module's offline support in a coroutine, then inserts its widget at the top. newInstance must be
 * used to create the sheet, because it stores the types, record and handlers that onCreateView
 * reads.
 */
package com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.menuOptionBottomSheet

import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.customButton.CustomButtonListWidget
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants.MenuWidgetType
import com.cyvalix.mobile.cyvalixCore.v3List.DataSourceLocal
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.custombutton.BottomSheetListener
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.WidgetNavigator
import com.cyvalix.mobile.cyvalixPortal.widgets.domain.offlineSupport.OfflineSupportListWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A summary page's menu: one widget per asked type (custom buttons, offline), each acting on the
 * page's record through the page's handlers. The sheet's arguments reach the widgets in MenuDataModel.
 */
class MenuOptionBottomSheet : BottomSheetDialogFragment(), MenuBottomSheetListener, BottomSheetListener {

    /**
     * Set only by newInstance; a sheet created any other way has no types and shows the no-actions
     * message.
     */
    private var widgetTypes: List<MenuWidgetType> = emptyList()
    private var navigator = Navigator()
    /**
     * Null until newInstance sets it, and passed as-is to each widget.
     */
    private var actionHandler: ActionHandler? = null
    private var cacheDataHandler: CacheDataHandler? = null
    /**
     * One observer, tied to this sheet's lifecycle in onCreateView, shared by every widget built
     * here.
     */
    private val observer = BaseLifecycleObserver()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Added before any widget exists, so the widgets see this sheet's lifecycle events from
        // their creation on.
        lifecycle.addObserver(observer)
        // Widgets read their record from intent extras, as they would from an activity's intent,
        // so one is built here holding NAVIGATOR and the MenuDataModel with this sheet's
        // arguments.
        val intent = Intent()
            .putExtra("NAVIGATOR", navigator)
            .putExtra("MenuDataModel", MenuDataModel(navigator.id, navigator.moduleName, arguments))
        val layout = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Types with no widget, OFFLINE_LIST included, give null and are dropped.
        val widgets = widgetTypes.mapNotNull { menuWidget(it, intent) }
        widgets.forEach { widget ->
            widget.initialize(WidgetModifier(moduleName = navigator.moduleName, recordId = navigator.id))
            widget.getView()?.let { layout.addView(it) }
        }
        // For example, types [OFFLINE_LIST] give no widgets, so this message is added, and the
        // offline list, if allowed, is later inserted above it.
        if (widgets.isEmpty()) layout.addView(TextView(requireContext()).apply {
            setText(R.string.no_menu_actions)
            setPadding(48, 48, 48, 48)
        })
        // Runs after the layout is returned; the offline list appears later, once its checks pass.
        if (MenuWidgetType.OFFLINE_LIST in widgetTypes) addOfflineList(layout)
        return layout
    }

    /**
     * OFFLINE_LIST: the record's offline options (OfflineSupportListWidget) above the other widgets,
     * where the licence has offline support and the module is offline-capable.
     */
    private fun addOfflineList(layout: LinearLayout) {
        // Tied to the fragment's lifecycle, so the checks stop if the sheet is destroyed first.
        lifecycleScope.launch {
            if (!CyvalixListUtil.checkPermission("OFFLINE_SUPPORT")) return@launch
            // The table lookup and update run on the IO dispatcher; the result returns to the main
            // thread before any view is touched.
            val capable = withContext(Dispatchers.IO) {
                DataSourceLocal.getTable(navigator.moduleName).updateOfflineSupport(this@MenuOptionBottomSheet)
            }
            // Either failed check leaves the sheet without the offline list and shows nothing in
            // its place.
            if (!capable) return@launch
            val activity = requireActivity()
            OfflineSupportListWidget(
                this@MenuOptionBottomSheet, activity, WidgetNavigator(navigator.moduleName, navigator.id),
                LifeCycleResultObserver(activity.activityResultRegistry)
            ).apply {
                // Index 0 puts the offline list above every widget and message already added.
                layout.addView(view, 0)
                // Initialised after it is in the layout.
                initialize()
            }
        }
    }

    /** The widget for a menu type: CUSTOM_BUTTON lists the record's custom buttons (OFFLINE_LIST is added by addOfflineList). */
    private fun menuWidget(type: MenuWidgetType, intent: Intent): FcWidget<*>? = when (type) {
        // This sheet is passed in so the button list can close it through MenuBottomSheetListener
        // once an action is done.
        MenuWidgetType.CUSTOM_BUTTON -> CustomButtonListWidget(this, requireActivity(), intent, observer, actionHandler, cacheDataHandler)
        else -> null
    }

    /**
     * The values are kept in fields, not in arguments, so they do not go into the MenuDataModel's
     * bundle.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            widgetTypes: List<MenuWidgetType>,
            navigator: Navigator,
            actionHandler: ActionHandler,
            cacheDataHandler: CacheDataHandler,
        ) = MenuOptionBottomSheet().apply {
            this.widgetTypes = widgetTypes
            this.navigator = navigator
            this.actionHandler = actionHandler
            this.cacheDataHandler = cacheDataHandler
        }
    }
}
