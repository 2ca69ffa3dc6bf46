/*
 * Stores and reads pushed links in pushed_link_table. Writes that change the table, such as a list
 * insert or clearing every row, each run inside a single transaction on the shared database
 * handle. The delete that matches a timestamp and url is deferred until a Completable is
 * subscribed. Reads come back as a Flowable that runs the query again whenever the table is
 * reported changed. The constructor builds every adapter and reusable statement once, and each
 * method uses them through __db. deleteAndInsert runs the interface's own default logic inside one
 * outer transaction.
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

import com.sytaza.feature.android_tv.datasource.database.model.PushedLinkEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class PushedLinkDaoImpl implements PushedLinkDao {
  /**
   * Database handle that every adapter and reusable statement is built against; each method
   * brackets its database work with beginTransaction() and endTransaction() on this handle.
   */
  private final RoomDatabase __db;

  /**
   * The only insertion path used by the methods below; it writes rows with INSERT OR REPLACE.
   */
  private final EntityInsertionAdapter<PushedLinkEntity> __insertionAdapterOfPushedLinkEntity;

  /**
   * Reusable DELETE with no placeholders that empties the table; acquire() hands out the compiled
   * statement and release() returns it for the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable DELETE whose two placeholders take a timestamp and a url; both are bound again after
   * every acquire().
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTimestamp;

  public PushedLinkDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPushedLinkEntity = new EntityInsertionAdapter<PushedLinkEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite chooses the key instead of storing 0.
        // Any other id, for example 42, is stored as given. Under OR REPLACE, an existing row that
        // conflicts with the new one is deleted before the new row is inserted.
        return "INSERT OR REPLACE INTO `pushed_link_table` (`id`,`sender`,`senderName`,`receiver`,`url`,`title`,`description`,`timestamp`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PushedLinkEntity entity) {
        // Positions 1 to 14 follow the INSERT column list in order. Each nullable String field is
        // checked first so that a null value is stored as SQL NULL through bindNull().
        statement.bindLong(1, entity.getId());
        if (entity.getSender() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSender());
        }
        if (entity.getSenderName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSenderName());
        }
        if (entity.getReceiver() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getReceiver());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUrl());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDescription());
        }
        // timestamp and data1 to data3 come from getters bound with bindLong() and no null check;
        // getAll() later reads data2 and data3 back with getInt().
        statement.bindLong(8, entity.getTimestamp());
        statement.bindLong(9, entity.getData1());
        statement.bindLong(10, entity.getData2());
        statement.bindLong(11, entity.getData3());
        if (entity.getData4() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getData4());
        }
        if (entity.getData5() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getData5());
        }
        if (entity.getData6() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getData6());
        }
      }
    };
    // Adapters not used by any method below
    new EntityInsertionAdapter<PushedLinkEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `pushed_link_table` (`id`,`sender`,`senderName`,`receiver`,`url`,`title`,`description`,`timestamp`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PushedLinkEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getSender() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSender());
        }
        if (entity.getSenderName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSenderName());
        }
        if (entity.getReceiver() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getReceiver());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUrl());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDescription());
        }
        statement.bindLong(8, entity.getTimestamp());
        statement.bindLong(9, entity.getData1());
        statement.bindLong(10, entity.getData2());
        statement.bindLong(11, entity.getData3());
        if (entity.getData4() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getData4());
        }
        if (entity.getData5() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getData5());
        }
        if (entity.getData6() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getData6());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<PushedLinkEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `pushed_link_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PushedLinkEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<PushedLinkEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `pushed_link_table` SET `id` = ?,`sender` = ?,`senderName` = ?,`receiver` = ?,`url` = ?,`title` = ?,`description` = ?,`timestamp` = ?,`data1` = ?,`data2` = ?,`data3` = ?,`data4` = ?,`data5` = ?,`data6` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PushedLinkEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getSender() == null) statement.bindNull(2); else statement.bindString(2, entity.getSender());
        if (entity.getSenderName() == null) statement.bindNull(3); else statement.bindString(3, entity.getSenderName());
        if (entity.getReceiver() == null) statement.bindNull(4); else statement.bindString(4, entity.getReceiver());
        if (entity.getUrl() == null) statement.bindNull(5); else statement.bindString(5, entity.getUrl());
        if (entity.getTitle() == null) statement.bindNull(6); else statement.bindString(6, entity.getTitle());
        if (entity.getDescription() == null) statement.bindNull(7); else statement.bindString(7, entity.getDescription());
        statement.bindLong(8, entity.getTimestamp());
        statement.bindLong(9, entity.getData1());
        statement.bindLong(10, entity.getData2());
        statement.bindLong(11, entity.getData3());
        if (entity.getData4() == null) statement.bindNull(12); else statement.bindString(12, entity.getData4());
        if (entity.getData5() == null) statement.bindNull(13); else statement.bindString(13, entity.getData5());
        if (entity.getData6() == null) statement.bindNull(14); else statement.bindString(14, entity.getData6());
        statement.bindLong(15, entity.getId());
      }
    };
    // Each reusable statement taken with acquire() is handed back with release() in a finally
    // block.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pushed_link_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pushed_link_table where timestamp = ? and url = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps straight to a long, int or String and needs no
   * type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public void insertAll(final List<PushedLinkEntity> entity) {
    // Room's check that this blocking call is not made from inside a coroutine-run transaction; it
    // throws if it is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes through one beginTransaction()/setTransactionSuccessful()/
      // endTransaction() bracket. setTransactionSuccessful() is reached only if every row is
      // written without an exception. An empty list still runs the bracket.
      __insertionAdapterOfPushedLinkEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before beginTransaction() and returned in finally after
    // endTransaction(), so it is handed back even when executeUpdateDelete() throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in pushed_link_table; the count returned by executeUpdateDelete() is not
      // used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public io.reactivex.Flowable<List<PushedLinkEntity>> getAll() {
    // Rows come back newest first by timestamp; rows with equal timestamps have no fixed order
    // among themselves.
    final String _sql = "SELECT * FROM pushed_link_table order by timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs once on subscription and again each time Room reports a change to
    // pushed_link_table. Subscribers therefore get a fresh full list after inserts and deletes
    // made through this DAO. The false argument means the query does not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[] {"pushed_link_table"}, new Callable<List<PushedLinkEntity>>() {
      @Override
      public List<PushedLinkEntity> call() throws Exception {
        // The cursor belongs to this single run and is closed in finally, but _statement stays
        // acquired because later reruns of call() use it again.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run; if a column is missing,
          // getColumnIndexOrThrow() throws instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
          final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
          final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
          final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
          final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
          final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
          final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
          // The list is sized from the row count. An empty table yields an empty list, never null.
          final List<PushedLinkEntity> _result = new ArrayList<PushedLinkEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PushedLinkEntity _item;
            _item = new PushedLinkEntity();
            final long _tmpId;
            // id is read with getLong() without an isNull() check, while each String column below
            // first checks isNull() so that SQL NULL becomes a null field.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpSender;
            if (_cursor.isNull(_cursorIndexOfSender)) {
              _tmpSender = null;
            } else {
              _tmpSender = _cursor.getString(_cursorIndexOfSender);
            }
            _item.setSender(_tmpSender);
            final String _tmpSenderName;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            }
            _item.setSenderName(_tmpSenderName);
            final String _tmpReceiver;
            if (_cursor.isNull(_cursorIndexOfReceiver)) {
              _tmpReceiver = null;
            } else {
              _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
            }
            _item.setReceiver(_tmpReceiver);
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
            final long _tmpData1;
            _tmpData1 = _cursor.getLong(_cursorIndexOfData1);
            _item.setData1(_tmpData1);
            // data2 and data3 are read with getInt(), so the entity receives int values even
            // though the insert bound them with bindLong().
            final int _tmpData2;
            _tmpData2 = _cursor.getInt(_cursorIndexOfData2);
            _item.setData2(_tmpData2);
            final int _tmpData3;
            _tmpData3 = _cursor.getInt(_cursorIndexOfData3);
            _item.setData3(_tmpData3);
            final String _tmpData4;
            if (_cursor.isNull(_cursorIndexOfData4)) {
              _tmpData4 = null;
            } else {
              _tmpData4 = _cursor.getString(_cursorIndexOfData4);
            }
            _item.setData4(_tmpData4);
            final String _tmpData5;
            if (_cursor.isNull(_cursorIndexOfData5)) {
              _tmpData5 = null;
            } else {
              _tmpData5 = _cursor.getString(_cursorIndexOfData5);
            }
            _item.setData5(_tmpData5);
            final String _tmpData6;
            if (_cursor.isNull(_cursorIndexOfData6)) {
              _tmpData6 = null;
            } else {
              _tmpData6 = _cursor.getString(_cursorIndexOfData6);
            }
            _item.setData6(_tmpData6);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing the acquired query waits until this callable is garbage-collected, because
        // every rerun of call() reads through the same _statement.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteAndInsert(final List<PushedLinkEntity> list) {
    // Wraps the interface's default implementation in one transaction. If that implementation
    // throws, setTransactionSuccessful() is skipped and endTransaction() rolls back everything
    // done through __db since beginTransaction().
    __db.beginTransaction();
    try {
      // Runs the interface's default implementation inside a transaction
      PushedLinkDao.DefaultImpls.deleteAndInsert(this, list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public io.reactivex.Completable deleteByTimestampAndUrl(final long timestamp, final String url) {
    // Nothing touches the database until the Completable is subscribed. Each subscription
    // acquires, binds and executes the statement again.
    return io.reactivex.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is handed back with release() in finally, after endTransaction(), even
        // when executeUpdateDelete() throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTimestamp.acquire();
        _stmt.bindLong(1, timestamp);
        // A null url is bound as SQL NULL, and url = NULL is never true in SQL, so such a call
        // deletes no rows. For example, timestamp 5000 with url "a" removes only rows that hold
        // both of those values.
        if (url == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, url);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          // Returning null is how a Callable<Void> finishes; the Completable then completes
          // normally.
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByTimestamp.release(_stmt);
        }
      }
    });
  }
}
