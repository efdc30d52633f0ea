package com.cyvalix.mobile.cyvalixPortal.list.newsandinformationList

import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.RecordRow
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getString
import kotlinx.parcelize.Parcelize

/**
 * A news post: when and by whom it was shared, title, text, and as JSON array texts its sharing
 * ([{sharingType}]), its comments and its attachments ([{previewUrl, contentType, downloadUrl, fileId}]);
 * "" when the post has none.
 */
@Parcelize
data class NewsAndInformationListItem(
    val news_date: Long = -1, val news_title: String = "", val news_subject: String = "", val news_name: String = "",
    val news_sharing_type: String = "", val notes: String = "", val attachments: String = "",
    override val id: Long = -1, override val optionalList: List<String>? = ArrayList()
) : BaseItem() {
    override fun parser(baseModule: BaseModule, primaryMeta: MetaModel?, optional: List<MetaModel>?, meta: List<MetaModel>?, isStateFlowEnabled: Boolean): BaseItem =
        RecordRow(baseModule, primaryMeta, optional, isStateFlowEnabled).run {
            fun array(key: String) = json[key].let { if (it.isJsonArray && it.asJsonArray.size() > 0) it.toString() else "" }
            NewsAndInformationListItem(
                createdTime, json.getString("title"), json.getString("description"), text("sysCreatedBy"),
                array("newsandinformationsharing"), array("newsandinformationnotes"), array("newsandinformationattachments"),
                id, fields
            )
        }
}
