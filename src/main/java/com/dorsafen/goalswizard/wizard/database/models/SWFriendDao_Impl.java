/*
 * Implements SWFriendDao directly against a RoomDatabase. Insert, delete and update each go
 * through one adapter built in the constructor. Each runs inside a transaction that commits only
 * when no exception escapes, and clear reuses one shared DELETE statement. Every read binds its
 * ids into a pooled RoomSQLiteQuery and maps the cursor through __convertRows. The live and paging
 * reads rerun the query when the InvalidationTracker sees the SWFriend table change. All four text
 * fields may be null and are stored as SQL NULL.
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
 * Data access for SWFriend rows, written like the generated Room 2.3.0 DAOs beside it. Reads return the
 * rows of the given account plus the rows flagged isDefault.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SWFriendDao_Impl extends SWFriendDao {
  // This database carries every query and transaction here and provides the InvalidationTracker
  // for live reads.
  private final RoomDatabase __db;

  // A single insert adapter serves both insert and insertMany.
  private final EntityInsertionAdapter<SWFriend> __insertionAdapterOfSWFriend;

  // Removes rows matched by objectId only.
  private final EntityDeletionOrUpdateAdapter<SWFriend> __deletionAdapterOfSWFriend;

  // Rewrites all nine columns of the row matching the friend's objectId.
  private final EntityDeletionOrUpdateAdapter<SWFriend> __updateAdapterOfSWFriend;

  // Shared DELETE statement for clear, acquired and released around each call.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public SWFriendDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSWFriend = new EntityInsertionAdapter<SWFriend>(__db) {
      @Override
      public String createQuery() {
        // A unique-constraint conflict replaces the existing row rather than failing the insert.
        // The column list sets placeholder numbers 1 to 9 for bind.
        return "INSERT OR REPLACE INTO `SWFriend` (`firstName`,`lastName`,`email`,`status`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SWFriend value) {
        // Each text field binds NULL when unset, so a friend with only some details filled in can
        // still be stored.
        if (value.getFirstName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStatus());
        }
        // The numeric fields follow with no null branch.
        stmt.bindLong(5, value.getObjectId());
        stmt.bindLong(6, value.getUpdatedAt());
        stmt.bindLong(7, value.getCreatedAt());
        final int _tmp_isDefault;
        // Stored as 1 or 0 because SQLite has no boolean column type.
        _tmp_isDefault = value.isDefault() ? 1 : 0;
        stmt.bindLong(8, _tmp_isDefault);
        stmt.bindLong(9, value.getAccountId());
      }
    };
    this.__deletionAdapterOfSWFriend = new EntityDeletionOrUpdateAdapter<SWFriend>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SWFriend` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SWFriend value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfSWFriend = new EntityDeletionOrUpdateAdapter<SWFriend>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 9 carry new values and 10 picks the row. Because the same objectId is
        // written at 5 and matched at 10, an update cannot change a row's objectId. On a
        // constraint violation, OR ABORT undoes the statement; if no row matches, nothing happens.
        return "UPDATE OR ABORT `SWFriend` SET `firstName` = ?,`lastName` = ?,`email` = ?,`status` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SWFriend value) {
        if (value.getFirstName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStatus());
        }
        stmt.bindLong(5, value.getObjectId());
        stmt.bindLong(6, value.getUpdatedAt());
        stmt.bindLong(7, value.getCreatedAt());
        final int _tmp_isDefault;
        _tmp_isDefault = value.isDefault() ? 1 : 0;
        stmt.bindLong(8, _tmp_isDefault);
        stmt.bindLong(9, value.getAccountId());
        // This is the WHERE selector, repeating the objectId bound at placeholder 5.
        stmt.bindLong(10, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No accountId filter, so non-default friends of every account are deleted while default
        // rows are kept.
        final String _query = "DELETE FROM SWFriend WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SWFriend obj) {
    // Throws if the caller is running inside a suspending coroutine transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Yields the row id of the written row. If the adapter throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back.
      long _result = __insertionAdapterOfSWFriend.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<SWFriend> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list is written atomically: one failing item leaves none of them stored, and an empty
      // list changes nothing.
      __insertionAdapterOfSWFriend.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SWFriend obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so a friend that is not stored is silently ignored.
      __deletionAdapterOfSWFriend.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<SWFriend> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions share one transaction and succeed or roll back together.
      __deletionAdapterOfSWFriend.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SWFriend obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With no row for that objectId, zero rows change and no error is raised.
      __updateAdapterOfSWFriend.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is always handed back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The result is the number of rows removed: with 4 friends, 1 of them default, it returns 3.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<SWFriend> get(final long accountId) {
    // The bare isDefault column is truthy when 1, so account 3 gets its own friends plus the
    // default ones of any account.
    final String _sql = "SELECT * FROM SWFriend WHERE accountId = ? OR isDefault";
    // Pooled query with one argument slot, released in finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __convertRows(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, SWFriend> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM SWFriend WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    // Not released here, because the factory keeps using this statement for every data source it
    // builds.
    return __paging(_statement);
  }

  @Override
  public LiveData<List<SWFriend>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM SWFriend WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    // Passing true hands the release of this pooled statement to the LiveData's callable when it
    // is finalized.
    return __live(_statement, true);
  }

  @Override
  public SWFriend findById(final long objectId, final long accountId) {
    // If the objectId belongs to another account and is not default, nothing matches and null
    // comes back.
    final String _sql = "SELECT * FROM SWFriend WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, objectId);
    _statement.bindLong(2, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<SWFriend> _result = __convertRows(_cursor);
      // An empty mapped list yields null rather than an exception.
      return _result.isEmpty() ? null : _result.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<SWFriend> findByIdLive(final long objectId, final long accountId) {
    final String _sql = "SELECT * FROM SWFriend WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, objectId);
    _statement.bindLong(2, accountId);
    // Re-runs on each SWFriend table invalidation, outside any transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SWFriend"}, false, new Callable<SWFriend>() {
      @Override
      public SWFriend call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<SWFriend> _result = __convertRows(_cursor);
          // After the friend is deleted, observers receive null.
          return _result.isEmpty() ? null : _result.get(0);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement serves every rerun, so it returns to the pool only when this
        // callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<SWFriend> find(final SupportSQLiteQuery query) {
    // The caller keeps ownership of the query; it must select all nine columns __convertRows
    // needs, or the index lookup throws.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      return __convertRows(_cursor);
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, SWFriend> findPaging(final SupportSQLiteQuery query) {
    // Pages over the caller's query as given; it is never released here.
    return __paging(query);
  }

  @Override
  public LiveData<List<SWFriend>> findLive(final SupportSQLiteQuery query) {
    // Passing false skips both the cast and the release, so any SupportSQLiteQuery can be passed
    // in.
    return __live(query, false);
  }

  // Each create() returns a LimitOffsetDataSource that pages the shared statement with LIMIT and
  // OFFSET and invalidates itself when the SWFriend table changes.
  private DataSource.Factory<Integer, SWFriend> __paging(final SupportSQLiteQuery _statement) {
    return new DataSource.Factory<Integer, SWFriend>() {
      @Override
      public LimitOffsetDataSource<SWFriend> create() {
        return new LimitOffsetDataSource<SWFriend>(__db, _statement, false, "SWFriend") {
          @Override
          protected List<SWFriend> convertRows(final Cursor _cursor) {
            return __convertRows(_cursor);
          }
        };
      }
    };
  }

  // LiveData that re-queries on every SWFriend table change; release marks statements this class
  // acquired from the pool.
  private LiveData<List<SWFriend>> __live(final SupportSQLiteQuery _statement, final boolean release) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"SWFriend"}, false, new Callable<List<SWFriend>>() {
      @Override
      public List<SWFriend> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __convertRows(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Caller-supplied queries are never cast or released.
        if (release) {
          ((RoomSQLiteQuery) _statement).release();
        }
      }
    });
  }

  // Converts every remaining cursor row to an SWFriend. Columns are located by name once, so their
  // order is free, but a missing one among these nine makes getColumnIndexOrThrow throw.
  private List<SWFriend> __convertRows(final Cursor _cursor) {
    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
    final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
    final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
    // Sized to the row count up front so the list need not grow.
    final List<SWFriend> _result = new ArrayList<SWFriend>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final SWFriend _item;
      final String _tmpFirstName;
      _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
      final String _tmpLastName;
      _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
      final String _tmpEmail;
      _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
      final String _tmpStatus;
      _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
      // The constructor takes the four text fields; identity, timestamps, the default flag and the
      // account are set afterwards.
      _item = new SWFriend(_tmpFirstName,_tmpLastName,_tmpEmail,_tmpStatus);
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
