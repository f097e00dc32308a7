/*
 * Implements TagDao over a RoomDatabase with fixed SQL. Writes go through three entity adapters
 * (insert-or-replace, delete by objectId, update by objectId) and one shared DELETE statement.
 * Each write runs in its own transaction that is marked successful only after the work returns, so
 * a throw rolls it back. Reads bind a pooled RoomSQLiteQuery and turn rows into Tags through
 * __convertRows, which the one-shot, paging and LiveData variants all share. The paging and
 * LiveData results re-query when the Tag table changes, so their statements outlive the method
 * that built them.
 */
package com.dorsafen.goalswizard.wizard.database.models;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for Tag rows, written like the generated Room 2.3.0 DAOs beside it. Reads return the
 * rows of the given account plus the rows flagged isDefault.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TagDao_Impl extends TagDao {
  // Used by every adapter, statement and query below; its transactions wrap each write.
  private final RoomDatabase __db;

  // Writes one INSERT OR REPLACE row, so on a unique-constraint clash SQLite replaces the old row
  // instead of failing.
  private final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;

  // Matches on objectId alone; the passed Tag's other fields are ignored, and no matching row
  // means nothing is deleted, with no error.
  private final EntityDeletionOrUpdateAdapter<Tag> __deletionAdapterOfTag;

  // Rewrites all six columns of the row with the same objectId; OR ABORT makes a constraint
  // violation end the statement with an error.
  private final EntityDeletionOrUpdateAdapter<Tag> __updateAdapterOfTag;

  // Compiled once, then lent out by acquire and taken back by release, so repeated clear calls
  // reuse one statement.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public TagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTag = new EntityInsertionAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // This column order fixes bind indexes 1 to 6 below, so the query and bind must change
        // together.
        return "INSERT OR REPLACE INTO `Tag` (`name`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        // A null name is written as SQL NULL through bindNull rather than passed to bindString.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getObjectId());
        stmt.bindLong(3, value.getUpdatedAt());
        stmt.bindLong(4, value.getCreatedAt());
        // SQLite has no boolean type, so isDefault is stored as 1 or 0; clear matches the 0 and
        // __convertRows reads any nonzero value back as true.
        final int _tmp_isDefault;
        _tmp_isDefault = value.isDefault() ? 1 : 0;
        stmt.bindLong(5, _tmp_isDefault);
        stmt.bindLong(6, value.getAccountId());
      }
    };
    this.__deletionAdapterOfTag = new EntityDeletionOrUpdateAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Tag` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfTag = new EntityDeletionOrUpdateAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // objectId sits in both SET and WHERE, so bind supplies it twice and the row keeps its id.
        return "UPDATE OR ABORT `Tag` SET `name` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getObjectId());
        stmt.bindLong(3, value.getUpdatedAt());
        stmt.bindLong(4, value.getCreatedAt());
        final int _tmp_isDefault;
        _tmp_isDefault = value.isDefault() ? 1 : 0;
        stmt.bindLong(5, _tmp_isDefault);
        stmt.bindLong(6, value.getAccountId());
        // Index 7 feeds WHERE: a Tag with objectId 42 binds 42 at both 2 and 7; if no row has
        // objectId 42 nothing changes and no error is raised.
        stmt.bindLong(7, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows with isDefault 0 go, so default rows survive a clear.
        final String _query = "DELETE FROM Tag WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Tag obj) {
    // Each write follows this order: assert, begin, work, mark successful, end in finally; without
    // setTransactionSuccessful, endTransaction would roll the work back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The result is the SQLite rowid given to the inserted row.
      long _result = __insertionAdapterOfTag.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<Tag> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so a failure on any row also undoes the rows before
      // it.
      __insertionAdapterOfTag.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Tag obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTag.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<Tag> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions commit together or not at all.
      __deletionAdapterOfTag.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Tag obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTag.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the statement
    // returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The result is the count of rows removed: with three rows of isDefault 0 and two of
      // isDefault 1, clear deletes three and returns 3.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<Tag> get(final long accountId) {
    // A bare isDefault in WHERE treats any nonzero value as true: for accountId 5 the result is
    // account 5's rows plus every default row of any account.
    final String _sql = "SELECT * FROM Tag WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __convertRows(_cursor);
    } finally {
      // The cursor is closed and the pooled query released even when row conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, Tag> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM Tag WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    return __paging(_statement);
  }

  @Override
  public LiveData<List<Tag>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM Tag WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    return __live(_statement, true);
  }

  @Override
  public Tag findById(final long objectId, final long accountId) {
    // LIMIT 1 plus the isEmpty check gives null on no match: objectId 7 held by account 3, not
    // default, asked for with account 5, yields null.
    final String _sql = "SELECT * FROM Tag WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, objectId);
    _statement.bindLong(2, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Tag> _result = __convertRows(_cursor);
      return _result.isEmpty() ? null : _result.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Tag> findByIdLive(final long objectId, final long accountId) {
    final String _sql = "SELECT * FROM Tag WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, objectId);
    _statement.bindLong(2, accountId);
    // The callable re-runs whenever the invalidation tracker sees the Tag table change, so the
    // statement stays bound across runs.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Tag"}, false, new Callable<Tag>() {
      @Override
      public Tag call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Tag> _result = __convertRows(_cursor);
          return _result.isEmpty() ? null : _result.get(0);
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is handed back only once the callable itself is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Tag> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      return __convertRows(_cursor);
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, Tag> findPaging(final SupportSQLiteQuery query) {
    return __paging(query);
  }

  @Override
  public LiveData<List<Tag>> findLive(final SupportSQLiteQuery query) {
    return __live(query, false);
  }

  // Each create builds a new LimitOffsetDataSource over the same statement; it pages with LIMIT
  // and OFFSET, watches the Tag table to invalidate itself, and maps each page through
  // __convertRows.
  private DataSource.Factory<Integer, Tag> __paging(final SupportSQLiteQuery _statement) {
    return new DataSource.Factory<Integer, Tag>() {
      @Override
      public LimitOffsetDataSource<Tag> create() {
        return new LimitOffsetDataSource<Tag>(__db, _statement, false, "Tag") {
          @Override
          protected List<Tag> convertRows(final Cursor _cursor) {
            return __convertRows(_cursor);
          }
        };
      }
    };
  }

  // Serves both getLive and findLive; release tells finalize whether the statement is a pooled
  // RoomSQLiteQuery to hand back.
  private LiveData<List<Tag>> __live(final SupportSQLiteQuery _statement, final boolean release) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"Tag"}, false, new Callable<List<Tag>>() {
      @Override
      public List<Tag> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __convertRows(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        if (release) {
          ((RoomSQLiteQuery) _statement).release();
        }
      }
    });
  }

  // Column indexes are looked up by name once before the loop, so the SELECT may list columns in
  // any order; a missing column throws. An empty cursor gives an empty list.
  private List<Tag> __convertRows(final Cursor _cursor) {
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
    final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
    final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final Tag _item;
      final String _tmpName;
      _tmpName = _cursor.getString(_cursorIndexOfName);
      // name is the only constructor argument; the other five fields are set afterward.
      _item = new Tag(_tmpName);
      _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
      _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
      _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
      _item.setDefault(_cursor.getInt(_cursorIndexOfIsDefault) != 0);
      _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
      _result.add(_item);
    }
    return _result;
  }
}
