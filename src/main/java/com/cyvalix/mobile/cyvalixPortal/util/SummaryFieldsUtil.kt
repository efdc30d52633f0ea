/*
 * Handles taps on summary items in a list. A record with an id opens a drill-down screen. A field
 * with a data type may instead open an action bottom sheet for file or URL values, or a popup with
 * the full text of a truncated large-text value. onClick picks the path, isEllipsisAppeared tells
 * whether the value text was cut off, and onDrillDownNavigation starts the screen with the bundle
 * nested under "Bundle".
 */
package com.cyvalix.mobile.cyvalixPortal.util

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CyvalixSummaryVH
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.ShowDescPopupView
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.customActionSheet.ActionBottomSheet
import com.cyvalix.mobile.cyvalix_ui.customActionSheet.ActionSheetData
import com.cyvalix.mobile.cyvalix_ui.customActionSheet.FcAttachmentListener
import com.cyvalix.mobile.fc_attachment_android.data.Attachment
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem

object SummaryFieldsUtil {

    fun onClick(item: SummaryItem, viewHolder: BaseViewHolder<*>, activity: FragmentActivity) {
        val actionList = mutableListOf<ActionSheetData>()

        // An id of -1 means there is no record to open. An item with id -1 and an empty
        // dataTypeEnum does nothing.
        if (item.id != -1L) {
            val detailBundle = Bundle()
            detailBundle.putString("moduleName", item.moduleName)
            detailBundle.putString("navigate", "summary")
            detailBundle.putString("viewName", "")
            detailBundle.putLong("recordId", item.id)
            onDrillDownNavigation(detailBundle, viewHolder)
        } else if (!TextUtils.isEmpty(item.dataTypeEnum)) {
            // This cast only succeeds when the view holder implements FcAttachmentListener;
            // otherwise it throws ClassCastException.
            val actionBottomSheet = ActionBottomSheet(viewHolder as FcAttachmentListener)
            val bundle = Bundle()
            actionList.clear()
            // The attachment is added only when the file has a non-empty original URL. A null
            // field becomes the text "null" through toString().
            if (item.file != null && !TextUtils.isEmpty(item.file?.originalUrl)) {
                item.file?.let {
                    val attachment = Attachment(
                        it.fileName.toString(),
                        it.originalUrl.toString(),
                        it.previewUrl.toString(),
                        it.contentType.toString(),
                        it.fileId.toString()
                    )
                    bundle.putParcelable("AttachmentItem", attachment)
                }
                // Signature files get a single OPEN action and are flagged as signatures.
                if ((item.dataTypeEnum == Constants.DataTypeEnum.FILE.toString())
                    && item.displayTypeEnum == Constants.FORM_DISPLAYTYPE.SIGNATURE.toString()) {
                    actionList.add(ActionSheetData(Constants.FileDownloadType.OPEN, R.drawable.ic_open))
                    bundle.putBoolean("show_bottom_sheet", false)
                    bundle.putBoolean("is_signature", true)
                }
            }
            // The type string is compared to enum names, so LARGE_TEXT from FORM_DISPLAYTYPE is
            // matched against dataTypeEnum.
            when(item.dataTypeEnum) {
                Constants.DataTypeEnum.URL_FIELD.name -> {
                    actionList.add(ActionSheetData(Constants.UrlActionType.OPEN_LINK, R.drawable.ic_open))
                    actionList.add(ActionSheetData(Constants.UrlActionType.SHARE, R.drawable.ic_share))
                    actionList.add(ActionSheetData(Constants.UrlActionType.COPY_LINK, R.drawable.ic_copy_link))
                    bundle.putBoolean("is_url_field", true)
                    bundle.putString("url", item.urlLink)
                }
                Constants.FORM_DISPLAYTYPE.LARGE_TEXT.name -> {
                    // This branch adds nothing to the bundle. A large-text item without a file
                    // shows at most the popup and never the sheet.
                    if (isEllipsisAppeared(viewHolder)) {
                        val popupView = ShowDescPopupView(activity)
                        popupView.setTitleAndDesc(item.key, item.value)
                        popupView.showPopUpWindow()
                    }

                }
            }

            if (actionList.isNotEmpty())
                bundle.putParcelableArrayList("choose_action", ArrayList(actionList))

            // The sheet opens only if the bundle has at least one entry. For example, a file item
            // with an AttachmentItem but no actions still opens it.
            if (!bundle.isEmpty) {
                val fm = activity.supportFragmentManager
                actionBottomSheet.arguments = bundle
                actionBottomSheet.show(fm, actionBottomSheet.tag)
            }
        }
    }

    fun isEllipsisAppeared(viewHolder: BaseViewHolder<*>): Boolean {
        if (viewHolder is CyvalixSummaryVH) {
            // A missing text view, or a layout that does not exist yet, yields false.
            viewHolder.tvValue?.layout?.let {
                val lines = it.lineCount
                if (lines > 0) {
                    // Only the last line is checked. If maxLines is 3 and the text is truncated,
                    // lineCount is 3 and getEllipsisCount(2) > 0 returns true.
                    if (it.getEllipsisCount(lines - 1) > 0) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun onDrillDownNavigation(bundle: Bundle, viewHolder: BaseViewHolder<*>) {
        val intent = Intent(viewHolder.itemView.context, DrillDownActivity::class.java)
        // NEW_TASK is needed when the item view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("Bundle", bundle)
        viewHolder.itemView.context.startActivity(intent)
    }

}
