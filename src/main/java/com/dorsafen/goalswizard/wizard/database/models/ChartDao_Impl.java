/*
 * Stores Chart rows in a Room-backed SQLite table and reads them back as lists, single rows, paged
 * data sources or observable LiveData. Writes go through three adapters built once in the
 * constructor (insert-or-replace, delete by objectId, update by objectId) and a shared statement
 * for clear. Each write runs inside a transaction that commits only if setTransactionSuccessful is
 * reached before endTransaction. Account-scoped reads bind ids into a pooled RoomSQLiteQuery and
 * return rows of that account plus any row flagged isDefault. Each row is rebuilt by constructing
 * a Chart from key and value, then setting the remaining fields. The raw-query methods run a
 * caller-built SupportSQLiteQuery and map rows through entityFromCursor, which tolerates absent
 * columns.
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

@SuppressWarnings("unchecked")
public final class ChartDao_Impl extends ChartDao {
  /**
   * Shared by every method: writes open transactions on it, reads query it, and the LiveData and
   * paging readers register with its invalidation tracker.
   */
  private final RoomDatabase db;

  /**
   * Holds the INSERT OR REPLACE statement, so a row that conflicts on a unique key is replaced
   * instead of raising an error.
   */
  private final EntityInsertionAdapter<Chart> insertionAdapter;

  /**
   * Deletes match on objectId alone, so no other field of the passed Chart affects which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<Chart> deletionAdapter;

  /**
   * Rewrites every column of the row whose objectId matches. OR ABORT makes a constraint violation
   * throw and undo that statement.
   */
  private final EntityDeletionOrUpdateAdapter<Chart> updateAdapter;

  /**
   * A single compiled statement reused across clear calls; it must be acquired before use and
   * released afterwards.
   */
  private final SharedSQLiteStatement preparedStmtClear;

  public ChartDao_Impl(RoomDatabase database) {
    this.db = database;
    this.insertionAdapter = new EntityInsertionAdapter<Chart>(database) {
      @Override
      public String createQuery() {
        // The bind methods below fill the placeholders by position, so indexes 1 to 7 must follow
        // this column order.
        return "INSERT OR REPLACE INTO `Chart` (`key`,`value`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chart value) {
        // key and value may be null, so a null is bound with bindNull rather than passed to
        // bindString.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
        stmt.bindLong(3, value.getObjectId());
        stmt.bindLong(4, value.getUpdatedAt());
        stmt.bindLong(5, value.getCreatedAt());
        final int _tmp;
        // The flag is stored as the integer 1 or 0; the readers turn any nonzero value back into
        // true.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getAccountId());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Chart>(database) {
      @Override
      public String createQuery() {
        // The single placeholder is filled from getObjectId in bind below.
        return "DELETE FROM `Chart` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chart value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Chart>(database) {
      @Override
      public String createQuery() {
        // objectId appears both in SET and in WHERE, and both take the same getter value, so an
        // update can never move a row to a different objectId.
        return "UPDATE OR ABORT `Chart` SET `key` = ?,`value` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chart value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
        stmt.bindLong(3, value.getObjectId());
        stmt.bindLong(4, value.getUpdatedAt());
        stmt.bindLong(5, value.getCreatedAt());
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getAccountId());
        // Slot 8 is the WHERE key, bound from the same objectId as slot 3.
        stmt.bindLong(8, value.getObjectId());
      }
    };
    this.preparedStmtClear = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No account filter is applied: non-default rows of every account are removed, while rows
        // with isDefault set survive.
        final String _query = "DELETE FROM chart WHERE isDefault = 0";
        return _query;
      }
    };
  }

  // Returns the chart through its DataModel supertype.
  @Override
  public DataModel findById(final long chartId, final long accountId) {
    // Shares findById_2's query, so a miss also returns null here.
    return findById_2(chartId, accountId);
  }

  @Override
  public long insert(final Chart scheme) {
    // Throws if the calling thread is inside a suspending Room transaction, where a blocking
    // transaction here could deadlock.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row; under OR REPLACE a replaced row gets the new
      // rowid.
      long _result = insertionAdapter.insertAndReturnId(scheme);
      // Marks the transaction for commit. If the insert throws, this is skipped and the finally
      // block ends the transaction with a rollback.
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<Chart> schemes) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure on any item also rolls back the
      // items written before it.
      insertionAdapter.insert(schemes);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final Chart scheme) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The affected-row count is discarded; deleting a Chart with no matching objectId does
      // nothing and raises no error.
      deletionAdapter.handle(scheme);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<Chart> schemes) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Deletes run one per item but commit together, so either all matching rows go or none do.
      deletionAdapter.handleMultiple(schemes);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final Chart scheme) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // A Chart whose objectId has no row updates nothing and is not inserted.
      updateAdapter.handle(scheme);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int clear() {
    db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after it
    // ends, so it goes back to the shared slot even if the delete throws.
    final SupportSQLiteStatement _stmt = preparedStmtClear.acquire();
    db.beginTransaction();
    try {
      // Returns the number of rows deleted. For example, a table with 3 non-default rows and 2
      // default rows returns 3 and keeps the 2.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      preparedStmtClear.release(_stmt);
    }
  }

  @Override
  public List<Chart> get(final long accountId) {
    // OR isDefault treats any nonzero flag as true. For accountId 5 and rows (account 5, flag 0),
    // (account 9, flag 1) and (account 9, flag 0), the first two are returned.
    final String _sql = "SELECT * FROM chart WHERE accountId = ? OR isDefault";
    // Takes a pooled query object with one argument slot; it is handed back to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread with no cancellation signal.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indexes are resolved once before the loop; getColumnIndexOrThrow fails at once if a
      // column is absent from the result.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Sized from the row count; an empty result yields an empty list, never null.
      final List<Chart> _result = new ArrayList<Chart>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Chart _item;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        // Only key and value go through the constructor; every other field is set afterwards
        // through its setter.
        _item = new Chart(_tmpKey,_tmpValue);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        _item.setObjectId(_tmpObjectId);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final boolean _tmpDefault;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDefault);
        // Any nonzero stored integer becomes true, matching the 1 or 0 written by the adapters.
        _tmpDefault = _tmp != 0;
        _item.setDefault(_tmpDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _item.setAccountId(_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are freed on every path, including when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, Chart> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM chart WHERE accountId = ? OR isDefault";
    // The query is bound once and shared by every data source this factory creates, so it is not
    // released here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, Chart>() {
      @Override
      public LimitOffsetDataSource<Chart> create() {
        // Pages through the bound query with LIMIT and OFFSET and invalidates itself when the
        // chart table changes, so a new data source is then created.
        return new LimitOffsetDataSource<Chart>(db, _statement, false, "chart") {
          @Override
          protected List<Chart> convertRows(Cursor cursor) {
            // Called once per loaded page; column indexes are resolved again against each page's
            // cursor.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<Chart> _result = new ArrayList<Chart>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Chart _item;
              final String _tmpKey;
              _tmpKey = cursor.getString(_cursorIndexOfKey);
              final String _tmpValue;
              _tmpValue = cursor.getString(_cursorIndexOfValue);
              _item = new Chart(_tmpKey,_tmpValue);
              final long _tmpObjectId;
              _tmpObjectId = cursor.getLong(_cursorIndexOfObjectId);
              _item.setObjectId(_tmpObjectId);
              final long _tmpUpdatedAt;
              _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
              _item.setUpdatedAt(_tmpUpdatedAt);
              final long _tmpCreatedAt;
              _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
              _item.setCreatedAt(_tmpCreatedAt);
              final boolean _tmpDefault;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfDefault);
              _tmpDefault = _tmp != 0;
              _item.setDefault(_tmpDefault);
              final long _tmpAccountId;
              _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
              _item.setAccountId(_tmpAccountId);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<Chart>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM chart WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // Recomputes call() each time the chart table is invalidated while the LiveData is observed;
    // false means the query is not run inside a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"chart"}, false, new Callable<List<Chart>>() {
      @Override
      public List<Chart> call() throws Exception {
        // Reuses the same bound statement on every recomputation, which is why it is not released
        // after each run.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<Chart> _result = new ArrayList<Chart>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Chart _item;
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            _item = new Chart(_tmpKey,_tmpValue);
            final long _tmpObjectId;
            _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
            _item.setObjectId(_tmpObjectId);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item.setUpdatedAt(_tmpUpdatedAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.setCreatedAt(_tmpCreatedAt);
            final boolean _tmpDefault;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDefault);
            _tmpDefault = _tmp != 0;
            _item.setDefault(_tmpDefault);
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            _item.setAccountId(_tmpAccountId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Chart findById_2(final long chartId, final long accountId) {
    // The parentheses limit the account/default test to the row with the given objectId. Without
    // them, the OR would let any default row match whatever chartId was passed.
    final String _sql = "SELECT * FROM chart WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    // Two argument slots: chartId goes to position 1 and accountId to position 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chartId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final Chart _result;
      // An empty result leaves moveToFirst false and the method returns null, so callers must
      // handle a missing or foreign chart.
      if(_cursor.moveToFirst()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _result = new Chart(_tmpKey,_tmpValue);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        _result.setObjectId(_tmpObjectId);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.setUpdatedAt(_tmpUpdatedAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final boolean _tmpDefault;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDefault);
        _tmpDefault = _tmp != 0;
        _result.setDefault(_tmpDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _result.setAccountId(_tmpAccountId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Chart> findByIdLive(final long chartId, final long accountId) {
    // Same filter as findById_2, but the result is observed instead of read once.
    final String _sql = "SELECT * FROM chart WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chartId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // Emits null whenever no row matches, including after the observed chart has been deleted.
    return db.getInvalidationTracker().createLiveData(new String[]{"chart"}, false, new Callable<Chart>() {
      @Override
      public Chart call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final Chart _result;
          if(_cursor.moveToFirst()) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            _result = new Chart(_tmpKey,_tmpValue);
            final long _tmpObjectId;
            _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
            _result.setObjectId(_tmpObjectId);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result.setUpdatedAt(_tmpUpdatedAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result.setCreatedAt(_tmpCreatedAt);
            final boolean _tmpDefault;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDefault);
            _tmpDefault = _tmp != 0;
            _result.setDefault(_tmpDefault);
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            _result.setAccountId(_tmpAccountId);
          } else {
            // A deleted or never-present chart reaches observers as null rather than as an error.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Chart> find(final SupportSQLiteQuery query) {
    // The caller supplies the whole SQL, so the result may hold only some of the Chart columns;
    // entityFromCursor copes with that.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, query, false, null);
    try {
      final List<Chart> _result = new ArrayList<Chart>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Chart _item;
        // Each row goes through entityFromCursor, which looks up the column indexes again for
        // every row.
        _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, Chart> findPaging(final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, Chart>() {
      @Override
      public LimitOffsetDataSource<Chart> create() {
        // Invalidation watches only the Chart table, so a caller query that joins other tables
        // does not page afresh when only those tables change.
        return new LimitOffsetDataSource<Chart>(db, query, false, "Chart") {
          @Override
          protected List<Chart> convertRows(Cursor cursor) {
            final List<Chart> _result = new ArrayList<Chart>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Chart _item;
              _item = entityFromCursor(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<Chart>> findLive(final SupportSQLiteQuery query) {
    // Only changes to the Chart table trigger a recomputation; changes to other tables named in
    // the query do not.
    return db.getInvalidationTracker().createLiveData(new String[]{"Chart"}, false, new Callable<List<Chart>>() {
      @Override
      public List<Chart> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, query, false, null);
        try {
          final List<Chart> _result = new ArrayList<Chart>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Chart _item;
            _item = entityFromCursor(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Maps the current cursor row to a Chart using getColumnIndex, which returns -1 for an absent
   * column instead of throwing. An absent key or value becomes null, and an absent numeric or flag
   * column is left at whatever the Chart constructor set. For example, SELECT objectId, key FROM
   * chart yields a Chart with a null value and an untouched accountId.
   */
  private Chart entityFromCursor(final Cursor _cursor) {
    final Chart _item;
    final int _cursorIndexOfKey = _cursor.getColumnIndex("key");
    final int _cursorIndexOfValue = _cursor.getColumnIndex("value");
    final int _cursorIndexOfObjectId = _cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = _cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfDefault = _cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = _cursor.getColumnIndex("accountId");

    final String _tmpKey;
    if (_cursorIndexOfKey == -1) {
      _tmpKey = null;
    } else {
      _tmpKey = _cursor.getString(_cursorIndexOfKey);
    }
    final String _tmpValue;
    if (_cursorIndexOfValue == -1) {
      _tmpValue = null;
    } else {
      _tmpValue = _cursor.getString(_cursorIndexOfValue);
    }
    _item = new Chart(_tmpKey,_tmpValue);
    // Each optional setter runs only when its column exists in the result, so a partial projection
    // never reads a bad index.
    if (_cursorIndexOfObjectId != -1) {
      final long _tmpObjectId;
      _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
      _item.setObjectId(_tmpObjectId);
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
      _item.setUpdatedAt(_tmpUpdatedAt);
    }
    if (_cursorIndexOfCreatedAt != -1) {
      final long _tmpCreatedAt;
      _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
      _item.setCreatedAt(_tmpCreatedAt);
    }
    if (_cursorIndexOfDefault != -1) {
      final boolean _tmpDefault;
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfDefault);
      _tmpDefault = _tmp != 0;
      _item.setDefault(_tmpDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      final long _tmpAccountId;
      _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
      _item.setAccountId(_tmpAccountId);
    }
    return _item;
  }
}
