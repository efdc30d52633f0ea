package com.cyvalix.mobile.cyvalixCore.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.cyvalix.mobile.cyvalixCore.db.model.common.CommonStorage
import com.google.gson.Gson

/** Values kept on the device under a key. */
@Dao
abstract class CyvalixCommonStorageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(item: CommonStorage)

    /** Keeps value as JSON under key, in place of what was there. */
    fun insertData(key: String, value: Any) = insert(CommonStorage(key, Gson().toJson(value)))
}
