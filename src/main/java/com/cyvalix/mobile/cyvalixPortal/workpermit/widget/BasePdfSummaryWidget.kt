/*
 * Wraps FcSummaryFieldsWidget's fields view in a BasePdfSummaryView, which is what getView
 * returns. Each bind reads permitStatus (0 when absent), adds one to get the stage, and points the
 * checklist link at WPCheckListActivity with the intent's Navigator and that stage. A tap on the
 * PDF icon shows the progress dialog before the listener given to setListener runs. The org name
 * and list title appear only when subclasses call their methods.
 */
package com.cyvalix.mobile.cyvalixPortal.workpermit.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.customSummary.FcSummaryFieldsWidget
import com.cyvalix.mobile.cyvalixPortal.workpermit.view.WPCheckListActivity
import com.cyvalix.mobile.facilioutil.utilities.FcViewClickListener
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonElement

/**
 * A permit's summary fields under a header with a PDF download icon (a tap shows the progress
 * dialog and goes to the subclass's listener, which hides it), the org's name, and the checklist
 * of the permit's current stage (button type permitStatus + 1), opened in WPCheckListActivity.
 */
abstract class BasePdfSummaryWidget(
    private val activity: FragmentActivity,
    private val navigatorIntent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler,
    cacheDataHandler: CacheDataHandler,
) : FcSummaryFieldsWidget(activity, navigatorIntent, observer, actionHandler, cacheDataHandler) {

    /**
     * Built on first use, wrapping the view the superclass made. The lambda reads progressDialog
     * at tap time, not when the view is built.
     */
    private val pdfView by lazy { BasePdfSummaryView(activity, view) { progressDialog.show() } }

    override fun getView(): BasePdfSummaryView = pdfView

    override fun bind(record: JsonElement) {
        super.bind(record)
        // permitStatus 2 gives stage 3; a record without it gives stage 1.
        val stage = record.getInt("permitStatus", 0) + 1
        // Each bind replaces the click listener, so the link always opens the stage of the last
        // bound record.
        pdfView.showCheckList {
            activity.startActivity(
                Intent(activity, WPCheckListActivity::class.java)
                    .putExtra("NAVIGATOR", navigatorIntent.getParcelableExtra<Navigator>("NAVIGATOR"))
                    .putExtra(WPCheckListActivity.ARG_BUTTON_TYPE, stage)
            )
        }
    }

    class BasePdfSummaryView(context: Context, fields: View, private val onPdfTap: () -> Unit) : LinearLayout(context) {

        init {
            orientation = VERTICAL
            inflate(context, R.layout.layout_wp_summary_view, this)
            // addView throws if fields already has a parent, so the fields view can be wrapped
            // only once.
            findViewById<FrameLayout>(R.id.wpFields)!!.addView(fields)
        }

        fun showFieldListTitle() {
            findViewById<View>(R.id.wpFieldListTitle)!!.visibility = VISIBLE
        }

        fun showOrgLayout() {
            findViewById<TextView>(R.id.wpOrgName)!!.apply {
                text = CyvalixUtil.getInstance().preference.orgName
                visibility = VISIBLE
            }
        }

        fun setListener(listener: FcViewClickListener) {
            findViewById<View>(R.id.ivPdfDownload)!!.setOnClickListener {
                // The dialog is shown first, so the listener runs with it already visible.
                onPdfTap()
                listener.onClick(it)
            }
        }

        fun showCheckList(open: () -> Unit) {
            findViewById<TextView>(R.id.wpCheckList)!!.apply {
                visibility = VISIBLE
                // Each call replaces the previous listener.
                setOnClickListener { open() }
            }
        }
    }
}
