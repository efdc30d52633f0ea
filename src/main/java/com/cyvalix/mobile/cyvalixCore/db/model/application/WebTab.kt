/*
 * Room row for one web tab, keyed by id and linked to its WebTabGroup by groupId; fromJSON copies
 * all seven fields from a WebTabItem and returns this object for insertion.
 */
package com.cyvalix.mobile.cyvalixCore.db.model.application

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem

/** A web tab of the MOBILE layout. */
@Entity
class WebTab {
    @PrimaryKey
    var id: Long = 0
    var name: String? = null
    var route: String? = null
    var type: Int = 0
    var order: Int = 0
    var groupId: Long = 0
    var config: String? = null

    fun fromJSON(tab: WebTabItem): WebTab {
        id = tab.id
        name = tab.name
        route = tab.route
        type = tab.type
        order = tab.order
        groupId = tab.groupId
        config = tab.config
        return this
    }
}
