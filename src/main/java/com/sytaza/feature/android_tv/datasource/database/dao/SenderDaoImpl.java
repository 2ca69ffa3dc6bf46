/*
 * Stores sender records in sender_table and exposes the newest one as a stream. insertAll() writes
 * a list with INSERT OR REPLACE in one transaction, and deleteAll() empties the table in another.
 * getSender() returns a Flowable that runs again whenever sender_table is reported changed, and
 * each run yields the row with the largest timestamp. deleteAndInsert wraps the interface's
 * default logic in an outer transaction so that its steps run against __db together. All adapters
 * and reusable statements are built once in the constructor and shared through __db.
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

import com.sytaza.feature.android_tv.datasource.database.model.SenderEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SenderDaoImpl implements SenderDao {
  /**
   * Shared database handle used for every transaction, query and reusable statement in this class.
   */
  private final RoomDatabase __db;

  /**
   * Backs insertAll(); rows are written with INSERT OR REPLACE, so a row that conflicts with a new
   * one is deleted before the new one is inserted.
   */
  private final EntityInsertionAdapter<SenderEntity> __insertionAdapterOfSenderEntity;

  /**
   * Reusable DELETE with no placeholders; deleteAll() acquires it for each call and returns it
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SenderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSenderEntity = new EntityInsertionAdapter<SenderEntity>(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders match the eleven columns in order. nullif(?, 0) turns an id of 0
        // into NULL so SQLite assigns the key, while a non-zero id such as 9 is stored as given.
        return "INSERT OR REPLACE INTO `sender_table` (`id`,`senderId`,`senderName`,`senderType`,`timestamp`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SenderEntity entity) {
        // senderId, senderName, senderType and data4 to data6 are nullable Strings stored as SQL
        // NULL when null; the remaining fields are bound as longs.
        statement.bindLong(1, entity.getId());
        if (entity.getSenderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSenderId());
        }
        if (entity.getSenderName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSenderName());
        }
        if (entity.getSenderType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSenderType());
        }
        // timestamp and data1 to data3 are bound with bindLong(); getSender() reads data2 and
        // data3 back with getInt().
        statement.bindLong(5, entity.getTimestamp());
        statement.bindLong(6, entity.getData1());
        statement.bindLong(7, entity.getData2());
        statement.bindLong(8, entity.getData3());
        if (entity.getData4() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getData4());
        }
        if (entity.getData5() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getData5());
        }
        if (entity.getData6() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getData6());
        }
      }
    };
    // Adapters not used by any method below
    new EntityInsertionAdapter<SenderEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `sender_table` (`id`,`senderId`,`senderName`,`senderType`,`timestamp`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SenderEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getSenderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSenderId());
        }
        if (entity.getSenderName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSenderName());
        }
        if (entity.getSenderType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSenderType());
        }
        statement.bindLong(5, entity.getTimestamp());
        statement.bindLong(6, entity.getData1());
        statement.bindLong(7, entity.getData2());
        statement.bindLong(8, entity.getData3());
        if (entity.getData4() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getData4());
        }
        if (entity.getData5() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getData5());
        }
        if (entity.getData6() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getData6());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<SenderEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sender_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SenderEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<SenderEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `sender_table` SET `id` = ?,`senderId` = ?,`senderName` = ?,`senderType` = ?,`timestamp` = ?,`data1` = ?,`data2` = ?,`data3` = ?,`data4` = ?,`data5` = ?,`data6` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SenderEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getSenderId() == null) statement.bindNull(2); else statement.bindString(2, entity.getSenderId());
        if (entity.getSenderName() == null) statement.bindNull(3); else statement.bindString(3, entity.getSenderName());
        if (entity.getSenderType() == null) statement.bindNull(4); else statement.bindString(4, entity.getSenderType());
        statement.bindLong(5, entity.getTimestamp());
        statement.bindLong(6, entity.getData1());
        statement.bindLong(7, entity.getData2());
        statement.bindLong(8, entity.getData3());
        if (entity.getData4() == null) statement.bindNull(9); else statement.bindString(9, entity.getData4());
        if (entity.getData5() == null) statement.bindNull(10); else statement.bindString(10, entity.getData5());
        if (entity.getData6() == null) statement.bindNull(11); else statement.bindString(11, entity.getData6());
        statement.bindLong(12, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sender_table";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column is a long, int or String and needs no type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public void insertAll(final List<SenderEntity> entity) {
    // Room's check that this blocking call is not made from inside a coroutine-run transaction; it
    // throws if it is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go through one beginTransaction()/setTransactionSuccessful()/endTransaction()
      // bracket, so setTransactionSuccessful() is reached only if none of the writes throws.
      __insertionAdapterOfSenderEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public io.reactivex.Flowable<SenderEntity> getSender() {
    // DESC followed by LIMIT 1 picks the row with the largest timestamp; if several rows tie, any
    // one of them may be returned.
    final String _sql = "Select * from sender_table order by timestamp DESC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs on subscription and again after each reported change to sender_table, so
    // insertAll() and deleteAll() both cause a new read. The false argument keeps the query out of
    // a transaction.
    return RxRoom.createFlowable(__db, false, new String[] {"sender_table"}, new Callable<SenderEntity>() {
      @Override
      public SenderEntity call() throws Exception {
        // Only the cursor is closed after each run; _statement stays acquired for later reruns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are found by name on each run; if a column is missing,
          // getColumnIndexOrThrow() throws instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
          final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderType");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
          final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
          final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
          final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
          final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
          final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
          final SenderEntity _result;
          // On an empty table moveToFirst() is false and the callable returns null instead of an
          // entity.
          if (_cursor.moveToFirst()) {
            _result = new SenderEntity();
            final long _tmpId;
            // id is read with getLong() without an isNull() check; each String column below checks
            // isNull() first so that SQL NULL becomes a null field.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
            }
            _result.setSenderId(_tmpSenderId);
            final String _tmpSenderName;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            }
            _result.setSenderName(_tmpSenderName);
            final String _tmpSenderType;
            if (_cursor.isNull(_cursorIndexOfSenderType)) {
              _tmpSenderType = null;
            } else {
              _tmpSenderType = _cursor.getString(_cursorIndexOfSenderType);
            }
            _result.setSenderType(_tmpSenderType);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result.setTimestamp(_tmpTimestamp);
            final long _tmpData1;
            _tmpData1 = _cursor.getLong(_cursorIndexOfData1);
            _result.setData1(_tmpData1);
            final int _tmpData2;
            // data2 and data3 are read with getInt(), so the entity gets int values even though
            // insertAll() bound them with bindLong().
            _tmpData2 = _cursor.getInt(_cursorIndexOfData2);
            _result.setData2(_tmpData2);
            final int _tmpData3;
            _tmpData3 = _cursor.getInt(_cursorIndexOfData3);
            _result.setData3(_tmpData3);
            final String _tmpData4;
            if (_cursor.isNull(_cursorIndexOfData4)) {
              _tmpData4 = null;
            } else {
              _tmpData4 = _cursor.getString(_cursorIndexOfData4);
            }
            _result.setData4(_tmpData4);
            final String _tmpData5;
            if (_cursor.isNull(_cursorIndexOfData5)) {
              _tmpData5 = null;
            } else {
              _tmpData5 = _cursor.getString(_cursorIndexOfData5);
            }
            _result.setData5(_tmpData5);
            final String _tmpData6;
            if (_cursor.isNull(_cursorIndexOfData6)) {
              _tmpData6 = null;
            } else {
              _tmpData6 = _cursor.getString(_cursorIndexOfData6);
            }
            _result.setData6(_tmpData6);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The acquired query is released only when this callable is garbage-collected, since every
        // rerun of call() uses it.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before beginTransaction() and returned with release() in finally,
    // even when executeUpdateDelete() throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in sender_table; the count returned by executeUpdateDelete() is not
      // used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteAndInsert(final List<SenderEntity> list) {
    // One transaction surrounds the interface's default implementation. If that implementation
    // throws, setTransactionSuccessful() is skipped and endTransaction() rolls back everything
    // done through __db since beginTransaction().
    __db.beginTransaction();
    try {
      // Runs the interface's default implementation inside a transaction
      SenderDao.DefaultImpls.deleteAndInsert(this, list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
