/*
 * Turns one record's JSON response into a DefaultItem through the null-safe Gson readers.
 */
package com.cyvalix.mobile.facilioframework.list.model

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.facilioutil.utilities.getLookUp
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.google.gson.JsonParser

/** The default row: the record's primary field and its first other field (lookups by their shown name). */
class DefaultItem(val title: String = "", val subtitle: String = "", override val id: Long = -1) : BaseItem() {

    override fun parse(baseModule: BaseModule, primaryMeta: MetaModel, metaModel: List<MetaModel>, bundle: Bundle): BaseItem {
        val json = JsonParser.parseString(baseModule.response)
        // The first meta whose name differs from the primary one supplies the subtitle, so
        // metaModel's order decides it. A field missing from the JSON reads as "---".
        val subtitle = metaModel.firstOrNull { it.name != primaryMeta.name }?.let { json.getLookUp(it.name).first } ?: ""
        // parse builds a new item and ignores the receiver's own fields. A missing "id" gives -1.
        return DefaultItem(json.getLookUp(primaryMeta.name).first, subtitle, json.getLong("id"))
    }
}
