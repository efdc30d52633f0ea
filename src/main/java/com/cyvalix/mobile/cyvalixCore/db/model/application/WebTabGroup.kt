/*
 * Room row for a web tab group, keyed by id and tied to a layout by layoutId; fromJSON copies the
 * five fields of a WebTabGroupItem and returns this object, ready to insert.
 */
package com.cyvalix.mobile.cyvalixCore.db.model.application

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cyvalix.mobile.cyvalixCore.model.WebTabGroupItem

/** A group of web tabs of the MOBILE layout. */
@Entity
class WebTabGroup {
    @PrimaryKey
    var id: Long = 0
    var name: String? = null
    var route: String? = null
    var order: Int = 0
    var layoutId: Long = 0

    fun fromJSON(group: WebTabGroupItem): WebTabGroup {
        id = group.id
        name = group.name
        route = group.route
        order = group.order
        layoutId = group.layoutId
        return this
    }
}
