package com.sytaza.feature.android_tv.datasource.database.dao;

import android.database.Cursor;

import androidx.room.b0;
import androidx.room.c0;
import androidx.room.o0;
import androidx.room.r0;
import androidx.room.s0;
import androidx.room.v0;

import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for recent_link_table. Statements are built once per instance in the constructor.
 */
public final class RecentLinkDaoImpl implements RecentLinkDao {
  private final o0 __db;

  private final c0<RecentLinkEntity> __insertionAdapterOfRecentLinkEntity;

  private final v0 __preparedStmtOfDeleteByTimestamp;

  public RecentLinkDaoImpl(o0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentLinkEntity = new c0<RecentLinkEntity>(__db) {
      @Override
      public String d() {
        // An id of 0 becomes NULL through nullif, and other ids are written as given. A clash on a
        // unique or primary key replaces the stored row.
        return "INSERT OR REPLACE INTO `recent_link_table` (`id`,`url`,`title`,`description`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void g(c.s.a.f_2 statement, RecentLinkEntity entity) {
        // Bind positions 1 to 5 follow the column order of the INSERT text. Keep them in step when
        // a column changes.
        statement.G(1, entity.getId());
        if (entity.getUrl() == null) {
          statement.s(2);
        } else {
          statement.l(2, entity.getUrl());
        }
        if (entity.getTitle() == null) {
          statement.s(3);
        } else {
          statement.l(3, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.s(4);
        } else {
          statement.l(4, entity.getDescription());
        }
        statement.G(5, entity.getTimestamp());
      }
    };
    // Adapters and statements not used by any method below
    new c0<RecentLinkEntity>(__db) {
      @Override
      public String d() {
        return "INSERT OR IGNORE INTO `recent_link_table` (`id`,`url`,`title`,`description`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void g(c.s.a.f_2 statement, RecentLinkEntity entity) {
        statement.G(1, entity.getId());
        if (entity.getUrl() == null) {
          statement.s(2);
        } else {
          statement.l(2, entity.getUrl());
        }
        if (entity.getTitle() == null) {
          statement.s(3);
        } else {
          statement.l(3, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.s(4);
        } else {
          statement.l(4, entity.getDescription());
        }
        statement.G(5, entity.getTimestamp());
      }
    };
    new b0<RecentLinkEntity>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `recent_link_table` WHERE `id` = ?";
      }
    };
    new b0<RecentLinkEntity>(__db) {
      @Override
      public String d() {
        return "UPDATE OR REPLACE `recent_link_table` SET `id` = ?,`url` = ?,`title` = ?,`description` = ?,`timestamp` = ? WHERE `id` = ?";
      }
    };
    new v0(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM recent_link_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTimestamp = new v0(__db) {
      @Override
      public String d() {
        // A row is deleted only when both its timestamp and its url match.
        final String _query = "DELETE FROM recent_link_table where timestamp = ? and url = ?";
        return _query;
      }
    };
  }

  /**
   * The list is empty because every field is a long or String mapped directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public void save(final RecentLinkEntity entity) {
    __db.c();
    try {
      // Runs the interface's default implementation inside a transaction
      RecentLinkDao.DefaultImpls.save(this, entity);
      __db.C();
    } finally {
      __db.g();
    }
  }

  @Override
  public void insert(final RecentLinkEntity entity) {
    __db.b();
    __db.c();
    try {
      // Only a single entity is written. C() is reached only if that write returns without an
      // exception.
      __insertionAdapterOfRecentLinkEntity.i(entity);
      __db.C();
    } finally {
      __db.g();
    }
  }

  @Override
  public e.a.f_2<List<RecentLinkEntity>> getAll() {
    // Rows come back newest timestamp first. Equal timestamps come back in no fixed order.
    final String _sql = "SELECT * FROM recent_link_table order by timestamp DESC";
    final r0 _statement = r0.j(_sql, 0);
    return s0.a(__db, false, new String[] {"recent_link_table"}, new Callable<List<RecentLinkEntity>>() {
      @Override
      public List<RecentLinkEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.y0.c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.y0.b_2.e(_cursor, "id");
          final int _cursorIndexOfUrl = androidx.room.y0.b_2.e(_cursor, "url");
          final int _cursorIndexOfTitle = androidx.room.y0.b_2.e(_cursor, "title");
          final int _cursorIndexOfDescription = androidx.room.y0.b_2.e(_cursor, "description");
          final int _cursorIndexOfTimestamp = androidx.room.y0.b_2.e(_cursor, "timestamp");
          // An empty table gives an empty list, never null.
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

      @Override
      protected void finalize() {
        // The query object is released in finalize, not in call, so it outlives each run of call.
        _statement.t();
      }
    });
  }

  @Override
  public e.a.b_2 deleteByTimestampAndUrl(final long timestamp, final String url) {
    return e.a.b_2.c(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is prepared and bound only when the callable runs. It is handed back with
        // f() in finally even if n() throws.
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

  @Override
  public RecentLinkEntity getLast() {
    // This uses the same ordering as getAll, cut to one row, so it returns the newest entry by
    // timestamp.
    final String _sql = "Select * from recent_link_table order by timestamp DESC limit 1";
    final r0 _statement = r0.j(_sql, 0);
    __db.b();
    final RecentLinkEntity _result;
    final Cursor _cursor = androidx.room.y0.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.y0.b_2.e(_cursor, "id");
      final int _cursorIndexOfUrl = androidx.room.y0.b_2.e(_cursor, "url");
      final int _cursorIndexOfTitle = androidx.room.y0.b_2.e(_cursor, "title");
      final int _cursorIndexOfDescription = androidx.room.y0.b_2.e(_cursor, "description");
      final int _cursorIndexOfTimestamp = androidx.room.y0.b_2.e(_cursor, "timestamp");
      // With no rows, moveToFirst is false and the method returns null. Callers must handle that.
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
      // The query object is used once here, so it is released right after the cursor is closed.
      _cursor.close();
      _statement.t();
    }
  }
}
