/*
 * Declares the Room database that holds the sender, recent-link and pushed-link tables, and builds
 * it. The DAO getters are the only way into those tables, and create() is the one place this code
 * opens the database file.
 */
package com.sytaza.feature.android_tv.datasource.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.sytaza.feature.android_tv.datasource.database.dao.PushedLinkDao
import com.sytaza.feature.android_tv.datasource.database.dao.RecentLinkDao
import com.sytaza.feature.android_tv.datasource.database.dao.SenderDao
import com.sytaza.feature.android_tv.datasource.database.model.PushedLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.SenderEntity

@Database(entities = [SenderEntity::class, RecentLinkEntity::class, PushedLinkEntity::class], version = 1)
abstract class AndroidTVDatabase : RoomDatabase() {

    abstract fun getSenderDao(): SenderDao

    abstract fun getRecentLinkDao(): RecentLinkDao

    abstract fun getPushedLinkDao(): PushedLinkDao

    companion object {
        fun create(context: Context): AndroidTVDatabase {
            val builder = Room.databaseBuilder(context, AndroidTVDatabase::class.java, "cctv_database")
            // When the schema version changes and no migration exists, Room drops and recreates
            // the tables, so stored links and senders are lost.
            builder.fallbackToDestructiveMigration()
            return builder.build()
        }
    }
}
