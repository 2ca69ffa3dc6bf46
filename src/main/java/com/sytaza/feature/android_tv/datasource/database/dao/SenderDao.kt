/*
 * Keeps the sender table replaced as a whole and reads one row back from it as a stream.
 */
package com.sytaza.feature.android_tv.datasource.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.sytaza.feature.android_tv.datasource.database.model.SenderEntity
import io.reactivex.Flowable

@Dao
interface SenderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(models: List<SenderEntity>)

    @Query("DELETE FROM sender_table")
    fun deleteAll()

    @Transaction
    fun deleteAndInsert(obj: List<SenderEntity>) {
        deleteAll()
        insertAll(obj)
    }

    /**
     * With no ORDER BY, which row LIMIT 1 returns is not fixed when several are stored.
     */
    @Query("SELECT * FROM sender_table LIMIT 1")
    fun getSender(): Flowable<SenderEntity>
}
