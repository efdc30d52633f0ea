package com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.menuOptionBottomSheet

import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.customButton.CustomButtonListWidget
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.Constants.MenuWidgetType
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A summary page's menu: one widget per asked type (custom buttons, offline), each acting on the
 * page's record through the page's handlers. The sheet's arguments reach the widgets in MenuDataModel.
 */
class MenuOptionBottomSheet : BottomSheetDialogFragment(), MenuBottomSheetListener {

    private var widgetTypes: List<MenuWidgetType> = emptyList()
    private var navigator = Navigator()
    private var actionHandler: ActionHandler? = null
    private var cacheDataHandler: CacheDataHandler? = null
    private val observer = BaseLifecycleObserver()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        lifecycle.addObserver(observer)
        val intent = Intent()
            .putExtra("NAVIGATOR", navigator)
            .putExtra("MenuDataModel", MenuDataModel(navigator.id, navigator.moduleName, arguments))
        val layout = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val widgets = widgetTypes.mapNotNull { menuWidget(it, intent) }
        widgets.forEach { widget ->
            widget.initialize(WidgetModifier(moduleName = navigator.moduleName, recordId = navigator.id))
            widget.getView()?.let { layout.addView(it) }
        }
        if (widgets.isEmpty()) layout.addView(TextView(requireContext()).apply {
            setText(R.string.no_menu_actions)
            setPadding(48, 48, 48, 48)
        })
        return layout
    }

    /**
     * The widget for a menu type: CUSTOM_BUTTON lists the record's custom buttons. OFFLINE_LIST
     * (OfflineSupportListWidget) joins here once that widget is in the build.
     */
    private fun menuWidget(type: MenuWidgetType, intent: Intent): FcWidget<*>? = when (type) {
        MenuWidgetType.CUSTOM_BUTTON -> CustomButtonListWidget(this, requireActivity(), intent, observer, actionHandler, cacheDataHandler)
        else -> null
    }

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
