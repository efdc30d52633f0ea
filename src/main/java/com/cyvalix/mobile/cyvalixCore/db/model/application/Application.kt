/*
 * Room row for a portal application; fromJSON copies id, name, linkName and isDefault from a
 * PortalApplication into this object and returns it, ready for ApplicationDao.insert.
 */
package com.cyvalix.mobile.cyvalixCore.db.model.application

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cyvalix.mobile.cyvalixCore.model.PortalApplication

/** The configured portal application. */
@Entity
class Application {
    @PrimaryKey
    var id: Long = 0
    var name: String? = null
    var linkName: String? = null
    var isDefault: Boolean = false

    fun fromJSON(app: PortalApplication): Application {
        id = app.id
        name = app.name
        linkName = app.linkName
        isDefault = app.isDefault
        return this
    }
}
