package com.sytaza.feature.android_tv.datasource.database.dao;

import android.database.Cursor;

import androidx.room.b0;
import androidx.room.c0;
import androidx.room.o0;
import androidx.room.r0;
import androidx.room.s0;
import androidx.room.v0;

import com.sytaza.feature.android_tv.datasource.database.model.PushedLinkEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for pushed_link_table. Every statement below is built once in the constructor and
 * shared by all calls on this instance.
 */
public final class PushedLinkDaoImpl implements PushedLinkDao {
  private final o0 __db;

  private final c0<PushedLinkEntity> __insertionAdapterOfPushedLinkEntity;

  private final v0 __preparedStmtOfDeleteAll;

  private final v0 __preparedStmtOfDeleteByTimestamp;

  public PushedLinkDaoImpl(o0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfPushedLinkEntity = new c0<PushedLinkEntity>(__db) {
      @Override
      public String d() {
        // An id of 0 is bound as NULL through nullif, and any other id is written as given. With
        // INSERT OR REPLACE, a row that clashes on a unique or primary key is deleted and the new
        // one is written in its place.
        return "INSERT OR REPLACE INTO `pushed_link_table` (`id`,`sender`,`senderName`,`receiver`,`url`,`title`,`description`,`timestamp`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(c.s.a.f_2 statement, PushedLinkEntity entity) {
        // Bind positions are 1-based and must follow the column order in the INSERT text above.
        // Adding or moving a column means changing both.
        statement.G(1, entity.getId());
        // Only the text fields are checked for null. The id, timestamp and data1 to data3 are
        // bound with no such check.
        if (entity.getSender() == null) {
          statement.s(2);
        } else {
          statement.l(2, entity.getSender());
        }
        if (entity.getSenderName() == null) {
          statement.s(3);
        } else {
          statement.l(3, entity.getSenderName());
        }
        if (entity.getReceiver() == null) {
          statement.s(4);
        } else {
          statement.l(4, entity.getReceiver());
        }
        if (entity.getUrl() == null) {
          statement.s(5);
        } else {
          statement.l(5, entity.getUrl());
        }
        if (entity.getTitle() == null) {
          statement.s(6);
        } else {
          statement.l(6, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.s(7);
        } else {
          statement.l(7, entity.getDescription());
        }
        statement.G(8, entity.getTimestamp());
        statement.G(9, entity.getData1());
        statement.G(10, entity.getData2());
        statement.G(11, entity.getData3());
        if (entity.getData4() == null) {
          statement.s(12);
        } else {
          statement.l(12, entity.getData4());
        }
        if (entity.getData5() == null) {
          statement.s(13);
        } else {
          statement.l(13, entity.getData5());
        }
        if (entity.getData6() == null) {
          statement.s(14);
        } else {
          statement.l(14, entity.getData6());
        }
      }
    };
    // Adapters not used by any method below
    new c0<PushedLinkEntity>(__db) {
      @Override
      public String d() {
        return "INSERT OR IGNORE INTO `pushed_link_table` (`id`,`sender`,`senderName`,`receiver`,`url`,`title`,`description`,`timestamp`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(c.s.a.f_2 statement, PushedLinkEntity entity) {
        statement.G(1, entity.getId());
        if (entity.getSender() == null) {
          statement.s(2);
        } else {
          statement.l(2, entity.getSender());
        }
        if (entity.getSenderName() == null) {
          statement.s(3);
        } else {
          statement.l(3, entity.getSenderName());
        }
        if (entity.getReceiver() == null) {
          statement.s(4);
        } else {
          statement.l(4, entity.getReceiver());
        }
        if (entity.getUrl() == null) {
          statement.s(5);
        } else {
          statement.l(5, entity.getUrl());
        }
        if (entity.getTitle() == null) {
          statement.s(6);
        } else {
          statement.l(6, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.s(7);
        } else {
          statement.l(7, entity.getDescription());
        }
        statement.G(8, entity.getTimestamp());
        statement.G(9, entity.getData1());
        statement.G(10, entity.getData2());
        statement.G(11, entity.getData3());
        if (entity.getData4() == null) {
          statement.s(12);
        } else {
          statement.l(12, entity.getData4());
        }
        if (entity.getData5() == null) {
          statement.s(13);
        } else {
          statement.l(13, entity.getData5());
        }
        if (entity.getData6() == null) {
          statement.s(14);
        } else {
          statement.l(14, entity.getData6());
        }
      }
    };
    new b0<PushedLinkEntity>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `pushed_link_table` WHERE `id` = ?";
      }
    };
    new b0<PushedLinkEntity>(__db) {
      @Override
      public String d() {
        return "UPDATE OR REPLACE `pushed_link_table` SET `id` = ?,`sender` = ?,`senderName` = ?,`receiver` = ?,`url` = ?,`title` = ?,`description` = ?,`timestamp` = ?,`data1` = ?,`data2` = ?,`data3` = ?,`data4` = ?,`data5` = ?,`data6` = ? WHERE `id` = ?";
      }
    };
    // Each reusable statement taken with a() is handed back with f() in a finally block.
    this.__preparedStmtOfDeleteAll = new v0(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM pushed_link_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTimestamp = new v0(__db) {
      @Override
      public String d() {
        // A row is deleted only when both its timestamp and its url match. A row with the same url
        // but another timestamp stays.
        final String _query = "DELETE FROM pushed_link_table where timestamp = ? and url = ?";
        return _query;
      }
    };
  }

  /**
   * The list is empty because every field here is a long, int or String that is read and written
   * directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public void insertAll(final List<PushedLinkEntity> entity) {
    __db.b();
    __db.c();
    try {
      // The whole list goes through one c()/C()/g() bracket. C() is reached only if every row is
      // written without an exception. An empty list still runs the bracket.
      __insertionAdapterOfPushedLinkEntity.h(entity);
      __db.C();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteAll() {
    __db.b();
    // The statement is taken before c() and returned in finally after g(), so it is handed back
    // even when n() throws.
    final c.s.a.f_2 _stmt = __preparedStmtOfDeleteAll.a();
    __db.c();
    try {
      _stmt.n();
      __db.C();
    } finally {
      __db.g();
      __preparedStmtOfDeleteAll.f(_stmt);
    }
  }

  @Override
  public e.a.f_2<List<PushedLinkEntity>> getAll() {
    // Rows come back newest timestamp first. Rows sharing a timestamp come back in no fixed order.
    final String _sql = "SELECT * FROM pushed_link_table order by timestamp DESC";
    final r0 _statement = r0.j(_sql, 0);
    // The table name here must stay in step with the FROM clause of the query.
    return s0.a(__db, false, new String[] {"pushed_link_table"}, new Callable<List<PushedLinkEntity>>() {
      @Override
      public List<PushedLinkEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.y0.c_2.b(__db, _statement, false, null);
        try {
          // Each column position is fetched once before the loop and reused for every row.
          final int _cursorIndexOfId = androidx.room.y0.b_2.e(_cursor, "id");
          final int _cursorIndexOfSender = androidx.room.y0.b_2.e(_cursor, "sender");
          final int _cursorIndexOfSenderName = androidx.room.y0.b_2.e(_cursor, "senderName");
          final int _cursorIndexOfReceiver = androidx.room.y0.b_2.e(_cursor, "receiver");
          final int _cursorIndexOfUrl = androidx.room.y0.b_2.e(_cursor, "url");
          final int _cursorIndexOfTitle = androidx.room.y0.b_2.e(_cursor, "title");
          final int _cursorIndexOfDescription = androidx.room.y0.b_2.e(_cursor, "description");
          final int _cursorIndexOfTimestamp = androidx.room.y0.b_2.e(_cursor, "timestamp");
          final int _cursorIndexOfData1 = androidx.room.y0.b_2.e(_cursor, "data1");
          final int _cursorIndexOfData2 = androidx.room.y0.b_2.e(_cursor, "data2");
          final int _cursorIndexOfData3 = androidx.room.y0.b_2.e(_cursor, "data3");
          final int _cursorIndexOfData4 = androidx.room.y0.b_2.e(_cursor, "data4");
          final int _cursorIndexOfData5 = androidx.room.y0.b_2.e(_cursor, "data5");
          final int _cursorIndexOfData6 = androidx.room.y0.b_2.e(_cursor, "data6");
          // The list is sized from the row count up front so it does not regrow. An empty table
          // yields an empty list, never null.
          final List<PushedLinkEntity> _result = new ArrayList<PushedLinkEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PushedLinkEntity _item;
            _item = new PushedLinkEntity();
            final long _tmpId;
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
            // Numeric columns are read without the isNull check used for the text columns.
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final long _tmpData1;
            _tmpData1 = _cursor.getLong(_cursorIndexOfData1);
            _item.setData1(_tmpData1);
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
        // The query object is released here rather than in call, so it stays usable for every
        // invocation of call.
        _statement.t();
      }
    });
  }

  @Override
  public void saveAll(final List<PushedLinkEntity> list) {
    __db.c();
    try {
      // Runs the interface's default implementation inside a transaction
      PushedLinkDao.DefaultImpls.saveAll(this, list);
      __db.C();
    } finally {
      __db.g();
    }
  }

  @Override
  public e.a.b_2 deleteByTimestampAndUrl(final long timestamp, final String url) {
    return e.a.b_2.c(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Nothing here runs until this callable is invoked. The statement is prepared and bound at
        // that point, not when the method returns.
        final c.s.a.f_2 _stmt = __preparedStmtOfDeleteByTimestamp.a();
        _stmt.G(1, timestamp);
        if (url == null) {
          _stmt.s(2);
        } else {
          _stmt.l(2, url);
        }
        __db.c();
        try {
          _stmt.n();
          __db.C();
          return null;
        } finally {
          __db.g();
          __preparedStmtOfDeleteByTimestamp.f(_stmt);
        }
      }
    });
  }
}
