package com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioutil.utilities.getID
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.repos.FcSummaryRepo
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

/**
 * A person that the page's record names in its lookup field (read from SUMMARY_DATA): the
 * person's name, e-mail and phone from their record. Hidden while the field is empty.
 */
open class FsmPeopleDetailsWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,
    private val field: String,
    private val title: Int,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    private val view: View = LayoutInflater.from(contextFA).inflate(R.layout.fsm_people_details, null)

    override fun getView(): View = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        refresh()
    }

    override fun refresh() {
        cacheDataHandler.getData("SUMMARY_DATA", intent.extras ?: Bundle()) { summary ->
            val id = (summary as? CacheDataWrapper.Success)?.let { JsonParser.parseString(it.body)[field].getID() } ?: -1L
            if (id <= 0) return@getData
            contextFA.lifecycleScope.launch {
                val person = FcSummaryRepo.getInstance().getSummary(Navigator("people", id)) as? CacheDataWrapper.Success ?: return@launch
                val record = JsonParser.parseString(person.body)
                view.requireViewById<TextView>(R.id.fsm_people_title_tv).setText(title)
                view.requireViewById<TextView>(R.id.fsm_people_name_tv).text = record.getString("name")
                view.requireViewById<TextView>(R.id.fsm_people_email_tv).text = record.getString("email")
                view.requireViewById<TextView>(R.id.fsm_people_phone_tv).text = record.getString("phone")
                view.visibility = View.VISIBLE
            }
        }
    }
}
