/*
 * Gives Room queries for pushed links: newest-first reads, deletion by timestamp and url, and
 * replacement of the whole table.
 */
package com.sytaza.feature.android_tv.datasource.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.sytaza.feature.android_tv.datasource.database.model.PushedLinkEntity
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface PushedLinkDao {

    /**
     * REPLACE overwrites a row with the same timestamp and url, which together form the table's
     * key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(models: List<PushedLinkEntity>)

    @Query("DELETE FROM pushed_link_table")
    fun deleteAll()

    @Query("SELECT * FROM pushed_link_table ORDER BY timestamp DESC")
    fun getAll(): Flowable<List<PushedLinkEntity>>

    @Query("DELETE FROM pushed_link_table where timestamp = :timestamp and url = :url")
    fun deleteByTimestampAndUrl(timestamp: Long, url: String): Completable

    /**
     * Runs the clear and the insert in one transaction, so an empty list leaves the table empty.
     */
    @Transaction
    fun deleteAndInsert(obj: List<PushedLinkEntity>) {
        deleteAll()
        insertAll(obj)
    }
}
