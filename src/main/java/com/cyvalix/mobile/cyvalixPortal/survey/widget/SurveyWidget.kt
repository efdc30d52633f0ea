/*
 * Shows a record's surveys as rows in a layout that is inflated once, at construction. initialize
 * takes the record from the WidgetModifier and calls refresh. refresh fetches that record's survey
 * list on the activity's lifecycle scope, shows a progress bar meanwhile, and rebuilds the rows
 * through show. A failed response or a body that cannot be read ends as an empty list, so the
 * empty text appears instead of an error. The same View backs both getView and the Compose
 * wrapper.
 */
package com.cyvalix.mobile.cyvalixPortal.survey.widget

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

/**
 * The surveys of a record (a work order): each one's name and status, or "no surveys". The record
 * comes from the WidgetModifier given to initialize.
 */
class SurveyWidget(
    private val contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    /**
     * The layout is inflated with no parent, so its root layout params are applied by whatever
     * container adds it.
     */
    private val view: View = LayoutInflater.from(contextFA).inflate(R.layout.survey_widget, null)
    private val list: LinearLayout = view.findViewById(R.id.surveyList)!!
    private val empty: TextView = view.findViewById(R.id.surveyEmpty)!!
    /**
     * The id stays -1 until initialize runs, and refresh does nothing while the id is not
     * positive.
     */
    private var navigator = Navigator()

    override fun getView(): View = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        // The view is detached from any earlier parent first, because adding a View that already
        // has a parent throws.
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // A missing navigateId gives -1, which makes refresh return at once.
        navigator = Navigator(widgetModifier.navigateName ?: "", widgetModifier.navigateId ?: -1L)
        refresh()
    }

    override fun refresh() {
        // For example, a null navigateId gives id -1, so no request is sent and the rows stay as
        // they were.
        if (navigator.id <= 0L) return
        contextFA.lifecycleScope.launch {
            showProgress()
            val url = UrlBuilder.getSurveyList(navigator.id, navigator.moduleName, false, Constants.ModuleNames.SURVEY)
            val response = API.newApiSource().get(url)
            val surveys = if (response is ResponseWrapper.Success) {
                // Any exception while reading or parsing the body gives an empty list instead of a
                // crash.
                runCatching { surveysOf(JsonParser.parseString(response.body.string())) }.getOrDefault(emptyList())
            } else emptyList()
            show(surveys)
            hideProgress()
        }
    }

    override fun showProgress() {
        view.findViewById<View>(R.id.surveyProgress)!!.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        view.findViewById<View>(R.id.surveyProgress)!!.visibility = View.GONE
    }

    private fun surveysOf(response: JsonElement): List<JsonElement> {
        // Reads result.<SURVEY module name>; anything other than an array there counts as no
        // surveys.
        val surveys = response["result"][Constants.ModuleNames.SURVEY]
        return if (surveys.isJsonArray) surveys.asJsonArray.toList() else emptyList()
    }

    private fun show(surveys: List<JsonElement>) {
        // The rows are rebuilt from scratch on each refresh, so rows from an earlier load never
        // linger.
        list.removeAllViews()
        empty.visibility = if (surveys.isEmpty()) View.VISIBLE else View.GONE
        surveys.forEach { survey ->
            val row = LayoutInflater.from(contextFA).inflate(R.layout.survey_widget_row, list, false)
            row.findViewById<TextView>(R.id.surveyName)!!.text = survey.getString("name", "---")
            row.findViewById<TextView>(R.id.surveyStatus)!!.text =
                survey.getSubModuleValue("moduleState", "displayName").ifEmpty { survey.getString("status", "---") }
            list.addView(row)
        }
    }
}
