/*
 * Keeps a history of recent links in recent_link_table. A single row is written with INSERT OR
 * REPLACE inside its own transaction, and rows are deleted by matching both timestamp and url.
 * Reads come in two forms: a Flowable list that runs the query again after each table change, and
 * a one-off synchronous lookup of the newest row. insertIfChanged wraps the interface's default
 * logic in a transaction, and that logic can call upsert() and getLast() on this same object.
 * Every adapter and reusable statement is built once in the constructor on the shared __db.
 */
package com.sytaza.feature.android_tv.datasource.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RecentLinkDaoImpl implements RecentLinkDao {
  /**
   * Shared database handle; transactions, queries and statement reuse all go through it.
   */
  private final RoomDatabase __db;

  /**
   * Backs upsert(). With OR REPLACE, writing an entity whose id already exists in the table
   * replaces that row.
   */
  private final EntityInsertionAdapter<RecentLinkEntity> __insertionAdapterOfRecentLinkEntity;

  /**
   * Reusable DELETE keyed by timestamp and url; its placeholders are bound again after each
   * acquire().
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTimestamp;

  public RecentLinkDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentLinkEntity = new EntityInsertionAdapter<RecentLinkEntity>(__db) {
      @Override
      public String createQuery() {
        // The five placeholders match the five columns in order. An id of 0 becomes NULL through
        // nullif, so SQLite picks the key. An id such as 3 is written as given, and under OR
        // REPLACE any existing row that conflicts with it is deleted first.
        return "INSERT OR REPLACE INTO `recent_link_table` (`id`,`url`,`title`,`description`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecentLinkEntity entity) {
        // url, title and description may be null and are then bound as SQL NULL; id and timestamp
        // are always bound as longs.
        statement.bindLong(1, entity.getId());
        if (entity.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUrl());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        statement.bindLong(5, entity.getTimestamp());
      }
    };
    // Adapters and statements not used by any method below
    new EntityInsertionAdapter<RecentLinkEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `recent_link_table` (`id`,`url`,`title`,`description`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecentLinkEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUrl());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        statement.bindLong(5, entity.getTimestamp());
      }
    };
    new EntityDeletionOrUpdateAdapter<RecentLinkEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `recent_link_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecentLinkEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<RecentLinkEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `recent_link_table` SET `id` = ?,`url` = ?,`title` = ?,`description` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecentLinkEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getUrl() == null) statement.bindNull(2); else statement.bindString(2, entity.getUrl());
        if (entity.getTitle() == null) statement.bindNull(3); else statement.bindString(3, entity.getTitle());
        if (entity.getDescription() == null) statement.bindNull(4); else statement.bindString(4, entity.getDescription());
        statement.bindLong(5, entity.getTimestamp());
        statement.bindLong(6, entity.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_link_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_link_table where timestamp = ? and url = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because all five columns are long or String and need no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public void insertIfChanged(final RecentLinkEntity entity) {
    // Runs the interface's default implementation in one transaction. If it throws,
    // setTransactionSuccessful() is skipped and endTransaction() rolls back whatever it wrote
    // through __db.
    __db.beginTransaction();
    try {
      // Runs the interface's default implementation inside a transaction
      RecentLinkDao.DefaultImpls.insertIfChanged(this, entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final RecentLinkEntity entity) {
    // Room's check that this blocking call is not made from inside a coroutine-run transaction; it
    // throws if it is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only a single entity is written. setTransactionSuccessful() is reached only if that write
      // returns without an exception.
      __insertionAdapterOfRecentLinkEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public io.reactivex.Flowable<List<RecentLinkEntity>> getAll() {
    // Newest first by timestamp; rows with equal timestamps have no fixed order among themselves.
    final String _sql = "SELECT * FROM recent_link_table order by timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs on subscription and again each time Room reports a change to
    // recent_link_table. upsert() and deleteByTimestampAndUrl() therefore both cause a new list to
    // be emitted.
    return RxRoom.createFlowable(__db, false, new String[] {"recent_link_table"}, new Callable<List<RecentLinkEntity>>() {
      @Override
      public List<RecentLinkEntity> call() throws Exception {
        // Only the cursor is closed after each run; _statement is kept for later reruns and
        // released in finalize().
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // An empty table yields an empty list, never null.
          final List<RecentLinkEntity> _result = new ArrayList<RecentLinkEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecentLinkEntity _item;
            _item = new RecentLinkEntity();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            _item.setUrl(_tmpUrl);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The acquired query is released only when this callable is garbage-collected, because every
      // rerun of call() uses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Completable deleteByTimestampAndUrl(final long timestamp, final String url) {
    return io.reactivex.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is prepared and bound only when the callable runs. It is handed back with
        // release() in finally even if executeUpdateDelete() throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTimestamp.acquire();
        // A null url is bound as SQL NULL, and url = NULL matches nothing in SQL, so such a call
        // deletes no rows.
        _stmt.bindLong(1, timestamp);
        if (url == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, url);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          // Returning null completes the Callable<Void>, and the Completable then completes
          // normally.
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByTimestamp.release(_stmt);
        }
      }
    });
  }

  @Override
  public RecentLinkEntity getLast() {
    // DESC followed by LIMIT 1 returns the row with the largest timestamp; if several rows share
    // it, any one of them may be returned.
    final String _sql = "Select * from recent_link_table order by timestamp DESC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike getAll(), this runs synchronously on the calling thread and returns a single snapshot
    // that does not update later.
    __db.assertNotSuspendingTransaction();
    final RecentLinkEntity _result;
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // moveToFirst() is false on an empty table, so the method returns null instead of throwing.
      if (_cursor.moveToFirst()) {
        _result = new RecentLinkEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.setUrl(_tmpUrl);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released here right after the read, because nothing runs it again; getAll()
      // cannot do this and waits for finalize().
      _statement.release();
    }
  }
}
