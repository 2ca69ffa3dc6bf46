/*
 * The open helper is built from the Room configuration's name and SQLite factory. On first
 * creation it makes the three tables and records the identity hash in room_master_table. Each open
 * stores the database, starts invalidation tracking and then runs the registered callbacks. The
 * DAO getters build their objects lazily, at most once per database instance. clearAllTables
 * empties all three tables inside one transaction.
 */
package com.sytaza.feature.android_tv.datasource.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sytaza.feature.android_tv.datasource.database.dao.PushedLinkDao;
import com.sytaza.feature.android_tv.datasource.database.dao.PushedLinkDaoImpl;
import com.sytaza.feature.android_tv.datasource.database.dao.RecentLinkDao;
import com.sytaza.feature.android_tv.datasource.database.dao.RecentLinkDaoImpl;
import com.sytaza.feature.android_tv.datasource.database.dao.SenderDao;
import com.sytaza.feature.android_tv.datasource.database.dao.SenderDaoImpl;

import java.util.HashMap;
import java.util.List;

/**
 * The implementation Room.databaseBuilder loads for AndroidTVDatabase: creates the tables that the
 * DaoImpls' SQL uses and hands out one instance of each DaoImpl.
 */
public final class AndroidTVDatabase_Impl extends AndroidTVDatabase {
  /**
   * This value is written into room_master_table and also given to RoomOpenHelper twice, as the
   * identity hash and as the legacy hash. RoomOpenHelper compares it with the stored row when the
   * file is opened.
   */
  private static final String IDENTITY_HASH = "5b1f0c7e2d9a4c6b8e3f1a7d0c2b4e69";

  /**
   * The DAO fields are volatile so the unlocked first check in each getter sees a fully built DAO
   * that another thread created.
   */
  private volatile SenderDao _senderDao;

  private volatile RecentLinkDao _recentLinkDao;

  private volatile PushedLinkDao _pushedLinkDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate gets schema version 1, which RoomOpenHelper compares with the version stored in
    // the database file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The columns data1 to data6 are NOT NULL, so every insert must supply all six values. id
        // is AUTOINCREMENT, so row ids are never reused after a delete.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sender_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `senderId` TEXT, `senderName` TEXT, `senderType` TEXT, `timestamp` INTEGER NOT NULL, `data1` INTEGER NOT NULL, `data2` INTEGER NOT NULL, `data3` INTEGER NOT NULL, `data4` TEXT NOT NULL, `data5` TEXT NOT NULL, `data6` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `recent_link_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `timestamp` INTEGER NOT NULL)");
        // The key is the pair (timestamp, url): one URL pushed at two times gives two rows, while
        // the same pair twice collides. id here is a plain nullable column, not the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pushed_link_table` (`id` INTEGER, `sender` TEXT, `senderName` TEXT, `receiver` TEXT, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `timestamp` INTEGER NOT NULL, `data1` INTEGER NOT NULL, `data2` INTEGER NOT NULL, `data3` INTEGER NOT NULL, `data4` TEXT NOT NULL, `data5` TEXT NOT NULL, `data6` TEXT NOT NULL, PRIMARY KEY(`timestamp`, `url`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 together with INSERT OR REPLACE keeps exactly one hash row, however
        // often this runs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `sender_table`");
        db.execSQL("DROP TABLE IF EXISTS `recent_link_table`");
        db.execSQL("DROP TABLE IF EXISTS `pushed_link_table`");
        // Only the three app tables are dropped, so room_master_table stays. Each callback is then
        // told of the destructive migration.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is assigned first so that the invalidation tracker and the callbacks below can
        // use the opened database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // This reports the schema as valid without reading any table, so a file whose tables
        // differ from the SQL above is still accepted.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean no shadow tables and no views. Only the three tables named here are
    // watched for changes.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0),
        "sender_table", "recent_link_table", "pushed_link_table");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls back, so either all three tables are emptied or none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sender_table`");
      _db.execSQL("DELETE FROM `recent_link_table`");
      _db.execSQL("DELETE FROM `pushed_link_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public SenderDao getSenderDao() {
    // The first check skips the lock once the DAO exists. The second check, inside the lock, stops
    // two racing threads from each building one.
    if (_senderDao == null) {
      synchronized (this) {
        if (_senderDao == null) {
          _senderDao = new SenderDaoImpl(this);
        }
      }
    }
    return _senderDao;
  }

  @Override
  public RecentLinkDao getRecentLinkDao() {
    if (_recentLinkDao == null) {
      synchronized (this) {
        if (_recentLinkDao == null) {
          _recentLinkDao = new RecentLinkDaoImpl(this);
        }
      }
    }
    return _recentLinkDao;
  }

  @Override
  public PushedLinkDao getPushedLinkDao() {
    if (_pushedLinkDao == null) {
      synchronized (this) {
        if (_pushedLinkDao == null) {
          _pushedLinkDao = new PushedLinkDaoImpl(this);
        }
      }
    }
    return _pushedLinkDao;
  }
}
