/*
 * Stores the browsing history newest-first and avoids recording the same URL twice in a row.
 */
package com.sytaza.feature.android_tv.datasource.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface RecentLinkDao {

    @Query("SELECT* FROM recent_link_table ORDER BY timestamp DESC")
    fun getAll(): Flowable<List<RecentLinkEntity>>

    @Query("SELECT * FROM recent_link_table ORDER BY timestamp DESC LIMIT 1")
    fun getLast(): RecentLinkEntity?

    @Query("DELETE FROM recent_link_table where timestamp = :timestamp and url = :url")
    fun deleteByTimestampAndUrl(timestamp: Long, url: String): Completable

    /**
     * Compares only with the newest row: saving A then A keeps one row, while A, B, A keeps three.
     */
    @Transaction
    fun insertIfChanged(entity: RecentLinkEntity) {
        val last = getLast()
        if (last == null || last.url != entity.url)
            upsert(entity)
    }

    /**
     * IGNORE keeps an existing row with the same primary key and drops the new one.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun upsert(entities: RecentLinkEntity)
}
