/*
 * Fetches a module's views from the remote source, flattens their groups into one list and lets
 * the user pick one for the caller. The spinner stays until the load settles. On success the
 * parsed views are listed. On error nothing is listed and the message is shown as a toast. A
 * Loading answer leaves the spinner up. The view named by the selected-view extra is highlighted,
 * and a pick ends the activity with that view's name and label.
 */
package com.cyvalix.mobile.cyvalixPortal.list.baseList.moduleView

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

/**
 * The views of a module ("module-name"), grouped, with the current one ("selected-view") marked;
 * a pick returns RESULT_OK with the view's "name" and "display-name".
 */
class ViewsActivity : PickerActivity<ViewWithViewGroup>() {

    private var selectedView = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedView = intent.getStringExtra("selected-view") ?: ""
        val moduleName = intent.getStringExtra("module-name") ?: ""
        // progress only exists after super.onCreate has set it, so this line must follow that
        // call.
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            when (val result = DataSourceRemote.getViewsData(moduleName)) {
                is ResponseWrapper.Success -> showItems(parse(moduleName, result.body.string()))
                is ResponseWrapper.Error -> {
                    showItems(emptyList())
                    Toast.makeText(this@ViewsActivity, result.error.message, Toast.LENGTH_SHORT).show()
                }
                is ResponseWrapper.Loading -> {}
            }
        }
    }

    /** result.views holds the view groups, each with its views. */
    private fun parse(moduleName: String, body: String): List<ViewWithViewGroup> {
        val groups = JsonParser.parseString(body).asJsonObject.getAsJsonObject("result")?.get("views")
        // If result.views is missing or is not an array, the list is empty. A group without its
        // own views array adds nothing to the flattened list.
        if (groups == null || !groups.isJsonArray) return emptyList()
        return groups.asJsonArray.flatMap { g ->
            val group = g.asJsonObject
            val views = group.get("views")?.takeIf { it.isJsonArray }?.asJsonArray ?: return@flatMap emptyList()
            views.map { v ->
                val view = v.asJsonObject
                // Missing strings become empty and missing ids become -1, so every view object
                // still yields an entry.
                ViewWithViewGroup(
                    moduleName, group.get("displayName")?.asString.orEmpty(), view.get("displayName")?.asString.orEmpty(),
                    view.get("name")?.asString.orEmpty(), group.get("name")?.asString.orEmpty(),
                    view.get("id")?.asLong ?: -1, group.get("id")?.asLong ?: -1
                )
            }
        }
    }

    override fun screenTitle() = intent.getStringExtra("toolbarText") ?: ""
    override fun label(item: ViewWithViewGroup) = item.viewDisplayName.ifEmpty { item.viewName }
    override fun group(item: ViewWithViewGroup) = item.groupDisplayName
    override fun isSelected(item: ViewWithViewGroup) = item.viewName == selectedView

    override fun onPicked(item: ViewWithViewGroup) {
        // display-name holds the same label the row showed. For example, a view named "all" with
        // no displayName returns "all" here.
        setResult(Activity.RESULT_OK, Intent().putExtra("name", item.viewName).putExtra("display-name", label(item)))
        finish()
    }
}
