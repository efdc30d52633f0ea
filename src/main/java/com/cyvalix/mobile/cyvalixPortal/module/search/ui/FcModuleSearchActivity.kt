/*
 * Opens a search screen over a module list: onCreate reads the list data from the intent, resolves
 * its list type, builds an FcModuleSearchWidget around an FcList for that module and shows the
 * widget's view. The activity serves as the widget's action and cache handler, and its lifecycle
 * drives the shared observer.
 */
package com.cyvalix.mobile.cyvalixPortal.module.search.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.module.search.widget.domain.FcModuleSearchWidget
import com.cyvalix.mobile.cyvalixPortal.module.util.FcModuleListHelper
import com.cyvalix.mobile.fc_base.fcList.data.model.ErrorDetails
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData

/** Search in a module list: the list in the "moduleListData" extra, searched on its primary field. */
class FcModuleSearchActivity : AppCompatActivity(), ActionHandler, CacheDataHandler {

    private val observer = BaseLifecycleObserver()
    lateinit var searchWidget: FcModuleSearchWidget<FcBaseListItem>
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is added before the extra is read, so it is attached even when the screen
        // closes at once.
        lifecycle.addObserver(observer)
        val data = intent.getParcelableExtra<FcModuleListData>("moduleListData")
        // Without the extra the activity finishes and searchWidget stays unset; reading it then
        // throws UninitializedPropertyAccessException.
        if (data == null) {
            finish()
            return
        }
        val listType: FcModuleListType<FcBaseListItem> = FcModuleListHelper().getListType(data.params)
        searchWidget = FcModuleSearchWidget(
            context = this,
            intent = Intent().putExtra("FcModuleListData", data),
            listType = listType,
            modifier = FcList(
                listType = listType, id = data.id, moduleName = data.moduleName,
                errorDetails = ErrorDetails(com.cyvalix.mobile.fc_base.R.drawable.ic_placeholder, getString(R.string.no_data_found))
            ),
            observer = observer,
            actionHandler = this,
            cacheDataHandler = this,
        )
        // initialize runs before getView, whose result becomes the content view.
        searchWidget.initialize()
        setContentView(searchWidget.getView())
    }
}
