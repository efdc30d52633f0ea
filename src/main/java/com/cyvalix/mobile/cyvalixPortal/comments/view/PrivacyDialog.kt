package com.cyvalix.mobile.cyvalixPortal.comments.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.db.model.portalApps.PortalApps
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CommentSharing
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.PortalAppsViewModel

/**
 * Picks the portal apps a comment is visible to: one check box per app, the current selection
 * ticked; Done hands the ticked apps to the listener.
 */
class PrivacyDialog(
    context: Context,
    private val widgetId: Int,
    private val portalAppsViewModel: PortalAppsViewModel,
    private val portalAppList: List<PortalApps>,
    private val selectedAppList: List<CommentSharing>,
) : Dialog(context) {

    interface PrivacyDialogListener {
        fun listenPortalAppList(list: ArrayList<CommentSharing>)
    }

    private var listener: PrivacyDialogListener? = null

    fun setCustomDialogListener(listener: PrivacyDialogListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_comment_privacy_dialog)
        // The list comes from the widget; an empty one is asked for again for the next time.
        if (portalAppList.isEmpty()) portalAppsViewModel.getPortalAppList(widgetId)
        val list = findViewById<LinearLayout>(R.id.portalAppList)!!
        val boxes = portalAppList.map { app ->
            CheckBox(context).apply {
                text = app.name
                isChecked = selectedAppList.any { it.appId.toLong() == app.id }
                list.addView(this)
            }
        }
        findViewById<TextView>(R.id.privacyDone)!!.setOnClickListener {
            val chosen = portalAppList.filterIndexed { index, _ -> boxes[index].isChecked }
            listener?.listenPortalAppList(ArrayList(chosen.map { CommentSharing(it.id.toInt()) }))
            dismiss()
        }
    }
}
