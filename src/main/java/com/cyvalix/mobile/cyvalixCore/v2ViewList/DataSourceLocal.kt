/*
 * Stores each module's view groups and views in two tables named from the module mapper's id, and
 * keeps a shared sub_module table of lookup records keyed by field and id. saveGroupViewData and
 * saveViewData each wipe and refill one table inside a single transaction on the IO dispatcher.
 * getViews reads both tables back through one joined, ordered query. saveSubModules upserts
 * records and getSubModules regroups them by field, and both of these run on the calling thread.
 */
package com.cyvalix.mobile.cyvalixCore.v2ViewList

import android.content.ContentValues
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.db.model.ModuleMapper
import com.cyvalix.mobile.cyvalixCore.db.model.SubModuleData
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.View
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewGroup
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.db.util.CoreSqlHelper
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Local copy of each module's view groups and views, and of cached sub-module records. */
object DataSourceLocal {
    /**
     * This is a getter, so CoreSqlHelper.get runs again on every access instead of being held
     * once.
     */
    private val helper get() = CoreSqlHelper.get(CoreDelegate.context)

    /**
     * A null moduleMapper interpolates as "null", giving the table names Viewnull and
     * ViewGroupnull.
     */
    private fun tables(moduleMapper: ModuleMapper?) =
        helper.viewTables("View${moduleMapper?.id}", "ViewGroup${moduleMapper?.id}")

    /** Replaces the module's stored view groups with these. */
    suspend fun saveGroupViewData(groups: List<ViewGroup>, moduleMapper: ModuleMapper?) = withContext(Dispatchers.IO) {
        val db = tables(moduleMapper)
        // The table name has to match the one given to tables(), and both are built from the same
        // id.
        replaceAll(db, "ViewGroup${moduleMapper?.id}", groups.map {
            ContentValues().apply {
                put("id", it.id)
                put("sequence_number", it.sequenceNumber)
                put("module_name", it.moduleName)
                put("name", it.name)
                put("display_name", it.displayName)
            }
        })
    }

    /** Replaces the module's stored views with these. */
    suspend fun saveViewData(views: List<View>, moduleMapper: ModuleMapper?) = withContext(Dispatchers.IO) {
        val db = tables(moduleMapper)
        // Each view becomes one row, and group_id is the column getViews joins on.
        replaceAll(db, "View${moduleMapper?.id}", views.map {
            ContentValues().apply {
                put("id", it.id)
                put("group_id", it.groupId)
                put("name", it.name)
                put("display_name", it.displayName)
                put("sequence_number", it.sequenceNumber)
            }
        })
    }

    /**
     * Deletes every row of table, then inserts rows. An empty rows list leaves the table empty,
     * and a row that clashes with an earlier one under the table's constraints replaces it.
     */
    private fun replaceAll(db: SQLiteDatabase, table: String, rows: List<ContentValues>) {
        db.beginTransaction()
        try {
            db.delete(table, null, null)
            rows.forEach { db.insertWithOnConflict(table, null, it, SQLiteDatabase.CONFLICT_REPLACE) }
            // Marked successful only after every insert. If anything throws before this,
            // endTransaction rolls back and the old rows stay.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The module's views with their groups, in group order then server order. */
    suspend fun getViews(moduleMapper: ModuleMapper): List<ViewWithViewGroup> = withContext(Dispatchers.IO) {
        val view = "View${moduleMapper.id}"
        val group = "ViewGroup${moduleMapper.id}"
        // The LEFT JOIN keeps views whose group_id matches no stored group, with null group
        // columns, which SQLite sorts first. rowid breaks ties in insertion order.
        tables(moduleMapper).rawQuery(
            "SELECT v.id, v.name, v.display_name, g.id, g.name, g.display_name FROM $view v " +
                "LEFT JOIN $group g ON g.id = v.group_id ORDER BY g.sequence_number, v.sequence_number, v.rowid",
            null
        ).use { c ->
            generateSequence {
                // The sequence ends at the first null, when the cursor runs out, and toList drains
                // it before use closes the cursor. Null text columns become "", and a view with no
                // matching group gets group id -1.
                if (!c.moveToNext()) null
                else ViewWithViewGroup(
                    moduleMapper.moduleName, c.getString(5) ?: "", c.getString(2) ?: "", c.getString(1) ?: "",
                    c.getString(4) ?: "", c.getLong(0), if (c.isNull(3)) -1 else c.getLong(3)
                )
            }.toList()
        }
    }

    /** Stores sub-module records by lookup field and record id, replacing older copies. */
    fun saveSubModules(byField: Map<String, Map<String, SubModuleData>>) {
        // Runs on the calling thread and writes every record in one transaction. For example,
        // {"failureProblem": {"12": r}} writes the row field=failureProblem, id=12, data=r.data.
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            byField.forEach { (field, records) ->
                records.forEach { (id, record) ->
                    db.insertWithOnConflict("sub_module", null, ContentValues().apply {
                        put("field", field)
                        put("id", id)
                        put("data", record.data)
                    }, SQLiteDatabase.CONFLICT_REPLACE)
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The cached sub-module records of these lookup fields, as ModuleListUtil.updateResponseWithSubModules takes them. */
    fun getSubModules(fields: List<String>): LinkedHashMap<String, LinkedHashMap<String, SubModuleData>?> {
        // Runs one query per field and keeps the order of fields. A field with no stored rows is
        // left out of the map rather than mapped to null. For example, fields [a, b] with only b
        // stored give {b: {...}}.
        val result = LinkedHashMap<String, LinkedHashMap<String, SubModuleData>?>()
        fields.forEach { field ->
            helper.readableDatabase.rawQuery("SELECT id, data FROM sub_module WHERE field = ?", arrayOf(field)).use { c ->
                val records = LinkedHashMap<String, SubModuleData>()
                while (c.moveToNext()) records[c.getString(0)] = SubModuleData(c.getString(1))
                if (records.isNotEmpty()) result[field] = records
            }
        }
        return result
    }
}
