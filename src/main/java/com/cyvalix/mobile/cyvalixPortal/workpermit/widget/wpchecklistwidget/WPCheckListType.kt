/*
 * Defines how the work permit checklist list is parsed, laid out, diffed and updated. Raw strings
 * are parsed into `CheckListItemModel` items, or into `WPCheckListHeaderModel` for headers.
 * Shimmer, placeholder, footer and header rows all use the header layout and
 * `WPCheckListHeaderVH`, while checklist rows use their own layout and `WPCheckListVH`. Rows are
 * diffed by id and then by equality, and `updateItem` copies a newer item's fields into the
 * existing instance.
 */
package com.cyvalix.mobile.cyvalixPortal.workpermit.widget.wpchecklistwidget

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.inflate
import com.cyvalix.mobile.cyvalixPortal.workpermit.data.model.CheckListItemModel
import com.cyvalix.mobile.cyvalixPortal.workpermit.data.model.WPCheckListHeaderModel
import com.cyvalix.mobile.cyvalixPortal.workpermit.data.model.WorkPermitList
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

class WPCheckListType(private var checkListListener: CheckListListener) : BaseWPCheckListType<WorkPermitList>() {
    /**
     * This number is handed to each child view holder. It is reset in getHeaderVH and incremented
     * in getViewHolder, so it counts holders created since the last header holder, not item
     * positions; the holder shows the number that it works out from its position when bound.
     */
    private var questionCount = 0

    /**
     * Each string goes through the one-argument `parseItem`, so permit status and parent id are
     * not passed here. The three-argument overload is needed to set them.
     */
    override suspend fun parser(body: List<String>) = body.map { parseItem(it) }

    override suspend fun parseItem(body: String): WorkPermitList = CheckListItemModel().parse(body)
    suspend fun parseItem(body: String, permitStatus: Int, parentId: Long): WorkPermitList = CheckListItemModel().parse(body, permitStatus, parentId)

    suspend fun parseHeaderItem(body: String): WPCheckListHeaderModel = WPCheckListHeaderModel().parse(body)

    override fun getItemLayout() = R.layout.layout_wp_check_list_header_item

    private fun getChildItemLayout() = R.layout.layout_wp_check_list

    override fun getShimmerLayout() = R.layout.layout_fc_comment_item_shimmer

    /**
     * The cast to U is unchecked. A caller expecting a different holder type fails only where it
     * uses the holder, not here.
     */
    override fun <U : FcBaseListVH> getShimmerVH(parent: ViewGroup): U {
        return WPCheckListHeaderVH(
            parent.inflate(getItemLayout())
        ) as U
    }

    override fun <U : FcBaseListVH> getPlaceHolder(parent: ViewGroup): U {
        return WPCheckListHeaderVH(parent.inflate(getItemLayout())) as U
    }

    override fun <U : FcBaseListVH> getFooterVH(parent: ViewGroup): U = WPCheckListHeaderVH(
        parent.inflate(getItemLayout())
    ) as U

    override fun <U : FcBaseListVH> getHeaderVH(parent: ViewGroup): U {
        questionCount = 0
        return WPCheckListHeaderVH(
            parent.inflate(getItemLayout())
        ) as U
    }

    /**
     * The counter is incremented before the holder is built. For example, after a header holder
     * resets it, three new child holders receive 1, 2 and 3.
     */
    override fun <U : FcBaseListVH> getViewHolder(parent: ViewGroup): U {
        questionCount++
        val viewHolder = WPCheckListVH(
            parent.inflate(getChildItemLayout()),
            checkListListener,
            questionCount
        )
        return viewHolder as U
    }

    /**
     * Rows count as the same item when their ids match. Their contents are compared with
     * WorkPermitList equality.
     */
    override fun getComparator(): DiffUtil.ItemCallback<WorkPermitList> {
        val baseComparator = object : DiffUtil.ItemCallback<WorkPermitList>() {
            override fun areItemsTheSame(oldItem: WorkPermitList, newItem: WorkPermitList) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: WorkPermitList, newItem: WorkPermitList) =
                oldItem == newItem
        }
        return baseComparator
    }

    /**
     * Fields are copied only when both items are `CheckListItemModel`; any other pairing leaves
     * `previous` unchanged. The update mutates `previous` in place, so anything holding that
     * instance sees the new values.
     */
    override fun updateItem(previous: WorkPermitList, updated: WorkPermitList) {
        if (previous is CheckListItemModel && updated is CheckListItemModel) {
            previous.id = updated.id
            previous.item = updated.item
            previous.type = updated.type
            previous.isReviewed = updated.isReviewed
            previous.requiredEnum = updated.requiredEnum
            previous.reviewedValue = updated.reviewedValue
            previous.remarks = updated.remarks
            previous.checkListId = updated.checkListId
            previous.categoryId = updated.categoryId
            previous.validationType = updated.validationType
            previous.permitStatus = updated.permitStatus
            previous.parentId = updated.parentId
        }
    }
}
