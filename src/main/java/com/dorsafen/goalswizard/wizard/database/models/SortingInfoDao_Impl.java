/*
 * Reads and writes SortingInfo rows in a Room database, converting each row to and from a
 * SortingInfo object. Writes go through three entity adapters and one shared DELETE statement, and
 * each runs inside its own transaction, so a failure partway through rolls back the whole call.
 * The account-scoped reads all use the same filter: rows for the given account plus every row
 * flagged isDefault. They come in three forms: a blocking list, a paged source and an observable
 * LiveData. The query-taking methods run a caller-built query and map rows through a converter
 * that tolerates missing columns.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class SortingInfoDao_Impl extends SortingInfoDao {
  // Database shared by every adapter, statement and query below; all transactions and cursors are
  // opened on it.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement for one entity at a time, so a row that
  // clashes on a unique constraint is replaced rather than rejected.
  private final EntityInsertionAdapter<SortingInfo> __insertionAdapterOfSortingInfo;

  // Deletes rows matched only by objectId; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<SortingInfo> __deletionAdapterOfSortingInfo;

  // Rewrites every column of the row whose objectId matches the entity's objectId.
  private final EntityDeletionOrUpdateAdapter<SortingInfo> __updateAdapterOfSortingInfo;

  // Holds one reusable compiled DELETE for clear(), handed out by acquire() and returned by
  // release().
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Builds all adapters up front, but the SQL text is only produced when each adapter first
  // compiles its statement against __db.
  public SortingInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSortingInfo = new EntityInsertionAdapter<SortingInfo>(__db) {
      @Override
      public String createQuery() {
        // The ten placeholders follow the column list order, and bind() below must use the same
        // positions 1 to 10.
        return "INSERT OR REPLACE INTO `SortingInfo` (`modelId`,`name`,`type`,`ids`,`userId`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SortingInfo value) {
        // Primitive long fields are bound directly; the three String fields may be null and are
        // bound as SQL NULL instead.
        stmt.bindLong(1, value.getModelId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getIds() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIds());
        }
        stmt.bindLong(5, value.getUserId());
        stmt.bindLong(6, value.getObjectId());
        stmt.bindLong(7, value.getUpdatedAt());
        stmt.bindLong(8, value.getCreatedAt());
        final int _tmp;
        // SQLite has no boolean type, so isDefault is stored as an integer: true becomes 1 and
        // false becomes 0. The readers below turn any non-zero value back into true.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.getAccountId());
      }
    };
    this.__deletionAdapterOfSortingInfo = new EntityDeletionOrUpdateAdapter<SortingInfo>(__db) {
      @Override
      public String createQuery() {
        // Only the objectId placeholder needs a value. If no row has that objectId, the statement
        // affects nothing and no error is raised.
        return "DELETE FROM `SortingInfo` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SortingInfo value) {
        // The entity's objectId fills the WHERE clause; the other fields of the entity are not
        // read.
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfSortingInfo = new EntityDeletionOrUpdateAdapter<SortingInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an exception. Ten SET
        // placeholders come first and the WHERE placeholder is eleventh, so bind() fills eleven
        // positions.
        return "UPDATE OR ABORT `SortingInfo` SET `modelId` = ?,`name` = ?,`type` = ?,`ids` = ?,`userId` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SortingInfo value) {
        stmt.bindLong(1, value.getModelId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getIds() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIds());
        }
        stmt.bindLong(5, value.getUserId());
        stmt.bindLong(6, value.getObjectId());
        stmt.bindLong(7, value.getUpdatedAt());
        stmt.bindLong(8, value.getCreatedAt());
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.getAccountId());
        // Position 11 is the WHERE key. Position 6 writes the same objectId, so the row keeps its
        // key and an entity whose objectId matches no row updates nothing.
        stmt.bindLong(11, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps only rows with isDefault set, so default entries outlive a clear while everything
        // else is removed.
        final String _query = "DELETE FROM sortingInfo WHERE isDefault = 0";
        return _query;
      }
    };
  }

  // Inserts a single row and returns the id from insertAndReturnId, which is the SQLite rowid of
  // the new or replacing row.
  @Override
  public long insert(final SortingInfo entity) {
    // Checks that no suspending transaction is in progress before this blocking call opens its own
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction in the finally
      // block rolls the insert back.
      long _result = __insertionAdapterOfSortingInfo.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction. Either every row is written or, when one fails,
  // none are. An empty list commits nothing.
  @Override
  public void insertMany(final List<SortingInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one compiled statement, rebinding it for each entity in list order. A
      // later duplicate key replaces the row an earlier element wrote.
      __insertionAdapterOfSortingInfo.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose objectId equals entity's objectId, inside its own transaction.
  @Override
  public void delete(final SortingInfo entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds the entity and runs the DELETE; the row count it returns is discarded here.
      __deletionAdapterOfSortingInfo.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All deletions share one transaction, so a failure on any element undoes those already removed
  // in this call.
  @Override
  public void deleteMany(final List<SortingInfo> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSortingInfo.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the matching row in a transaction. A constraint violation aborts the UPDATE and the
  // transaction rolls back.
  @Override
  public void update(final SortingInfo entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows that handle() returns is discarded, so an update that matched
      // no row is silent.
      __updateAdapterOfSortingInfo.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows removed. With five rows of which two have isDefault set, three are
  // deleted and 3 is returned.
  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens. Release happens after
    // endTransaction, in the finally block, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Hands the statement back for reuse by the next clear(). Skipping this would leave the
      // shared statement marked as in use.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Blocking read of every row visible to one account. The order is whatever SQLite yields,
  // because the query has no ORDER BY.
  @Override
  public List<SortingInfo> get(final long accountId) {
    // Bare isDefault is true for any non-zero value. For accountId 7, rows (account 7, default 0)
    // and (account 3, default 1) match, but (account 3, default 0) does not.
    final String _sql = "SELECT * FROM sortingInfo WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, without a CancellationSignal and without copying it into memory
    // first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The column indices are resolved once before the loop. A column missing from the result
      // makes getColumnIndexOrThrow throw instead of reading a wrong column.
      final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // The list is pre-sized to the cursor's row count. An empty result returns an empty list,
      // never null.
      final List<SortingInfo> _result = new ArrayList<SortingInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SortingInfo _item;
        final long _tmpModelId;
        _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpIds;
        _tmpIds = _cursor.getString(_cursorIndexOfIds);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        // The constructor takes the first five columns, and the remaining five are applied through
        // setters in the lines that follow.
        _item = new SortingInfo(_tmpModelId,_tmpName,_tmpType,_tmpIds,_tmpUserId);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        _item.setObjectId(_tmpObjectId);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final boolean _tmpIsDefault;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        // Turns the stored integer back into a boolean, so 0 gives false and any other value, such
        // as 1, gives true.
        _tmpIsDefault = _tmp != 0;
        _item.setDefault(_tmpIsDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _item.setAccountId(_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, because the cursor still reads
      // through the statement until it is closed.
      _cursor.close();
      _statement.release();
    }
  }

  // Paged form of get() with the same filter. The statement is bound once and shared by every data
  // source the factory creates.
  @Override
  public DataSource.Factory<Integer, SortingInfo> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM sortingInfo WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // Each create() call yields a fresh data source over the same bound statement. A source is
    // replaced when it is invalidated by a table change.
    return new DataSource.Factory<Integer, SortingInfo>() {
      @Override
      public LimitOffsetDataSource<SortingInfo> create() {
        // LimitOffsetDataSource wraps the query with LIMIT/OFFSET for each page and watches the
        // "sortingInfo" table, invalidating itself when that table changes.
        return new LimitOffsetDataSource<SortingInfo>(__db, _statement, false, "sortingInfo") {
          @Override
          protected List<SortingInfo> convertRows(Cursor cursor) {
            final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(cursor, "modelId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(cursor, "ids");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<SortingInfo> _result = new ArrayList<SortingInfo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SortingInfo _item;
              final long _tmpModelId;
              _tmpModelId = cursor.getLong(_cursorIndexOfModelId);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final String _tmpType;
              _tmpType = cursor.getString(_cursorIndexOfType);
              final String _tmpIds;
              _tmpIds = cursor.getString(_cursorIndexOfIds);
              final long _tmpUserId;
              _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
              _item = new SortingInfo(_tmpModelId,_tmpName,_tmpType,_tmpIds,_tmpUserId);
              final long _tmpObjectId;
              _tmpObjectId = cursor.getLong(_cursorIndexOfObjectId);
              _item.setObjectId(_tmpObjectId);
              final long _tmpUpdatedAt;
              _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
              _item.setUpdatedAt(_tmpUpdatedAt);
              final long _tmpCreatedAt;
              _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
              _item.setCreatedAt(_tmpCreatedAt);
              final boolean _tmpIsDefault;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsDefault);
              _tmpIsDefault = _tmp != 0;
              _item.setDefault(_tmpIsDefault);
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

  // Observable form of get(). The query is re-run, and a new list emitted, whenever the
  // sortingInfo table is written while the LiveData has observers.
  @Override
  public LiveData<List<SortingInfo>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM sortingInfo WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The false argument means call() runs without wrapping the query in a transaction. The table
    // array names which table changes trigger a re-query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sortingInfo"}, false, new Callable<List<SortingInfo>>() {
      @Override
      public List<SortingInfo> call() throws Exception {
        // call() may run many times, so it closes only its cursor and keeps the statement for the
        // next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<SortingInfo> _result = new ArrayList<SortingInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SortingInfo _item;
            final long _tmpModelId;
            _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpIds;
            _tmpIds = _cursor.getString(_cursorIndexOfIds);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _item = new SortingInfo(_tmpModelId,_tmpName,_tmpType,_tmpIds,_tmpUserId);
            final long _tmpObjectId;
            _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
            _item.setObjectId(_tmpObjectId);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item.setUpdatedAt(_tmpUpdatedAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.setCreatedAt(_tmpCreatedAt);
            final boolean _tmpIsDefault;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp != 0;
            _item.setDefault(_tmpIsDefault);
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

      // The shared statement is released only when this Callable is garbage-collected, since any
      // later invalidation may still need it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the single row with the given objectId that the account may see, or null when none
  // matches.
  @Override
  public SortingInfo findById(final long id, final long accountId) {
    // The parentheses matter. Without them AND binds tighter than OR, so every default row would
    // match whatever the objectId, and LIMIT 1 would then return an arbitrary one.
    final String _sql = "SELECT * FROM sortingInfo WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final SortingInfo _result;
      // moveToFirst is false on an empty result. LIMIT 1 means at most one row is ever read.
      if(_cursor.moveToFirst()) {
        final long _tmpModelId;
        _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpIds;
        _tmpIds = _cursor.getString(_cursorIndexOfIds);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new SortingInfo(_tmpModelId,_tmpName,_tmpType,_tmpIds,_tmpUserId);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        _result.setObjectId(_tmpObjectId);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.setUpdatedAt(_tmpUpdatedAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final boolean _tmpIsDefault;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp != 0;
        _result.setDefault(_tmpIsDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _result.setAccountId(_tmpAccountId);
      } else {
        // Callers must handle null here. An id that exists only under another account, without
        // isDefault set, also yields null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Observable form of findById with the same bind order: position 1 is the objectId and position
  // 2 is the account.
  @Override
  public LiveData<SortingInfo> findByIdLive(final long id, final long accountId) {
    final String _sql = "SELECT * FROM sortingInfo WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // The LiveData emits null while no matching row exists and emits the row again after any write
    // to sortingInfo.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sortingInfo"}, false, new Callable<SortingInfo>() {
      @Override
      public SortingInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final SortingInfo _result;
          if(_cursor.moveToFirst()) {
            final long _tmpModelId;
            _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpIds;
            _tmpIds = _cursor.getString(_cursorIndexOfIds);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _result = new SortingInfo(_tmpModelId,_tmpName,_tmpType,_tmpIds,_tmpUserId);
            final long _tmpObjectId;
            _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
            _result.setObjectId(_tmpObjectId);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result.setUpdatedAt(_tmpUpdatedAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result.setCreatedAt(_tmpCreatedAt);
            final boolean _tmpIsDefault;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp != 0;
            _result.setDefault(_tmpIsDefault);
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            _result.setAccountId(_tmpAccountId);
          } else {
            // A missing row is delivered to observers as a null value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in getLive, the statement outlives each query run and is freed only when the Callable
      // is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs a caller-built query. The query object stays the caller's and is never released here.
  @Override
  public List<SortingInfo> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Each row goes through the tolerant converter, so the query may select any subset of
      // columns, though a selected column must use the entity's column names to be mapped.
      final List<SortingInfo> _result = new ArrayList<SortingInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SortingInfo _item;
        _item = __entityCursorConverter_ComDorsafenGoalsWizardWizardDatabaseModelsSortingInfo(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Paged form of find(). Each data source watches the "SortingInfo" table for invalidation.
  @Override
  public DataSource.Factory<Integer, SortingInfo> findPaging(final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, SortingInfo>() {
      @Override
      public LimitOffsetDataSource<SortingInfo> create() {
        // The caller's query is wrapped with LIMIT/OFFSET per page, and convertRows maps only that
        // page's rows.
        return new LimitOffsetDataSource<SortingInfo>(__db, query, false, "SortingInfo") {
          @Override
          protected List<SortingInfo> convertRows(Cursor cursor) {
            final List<SortingInfo> _result = new ArrayList<SortingInfo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SortingInfo _item;
              _item = __entityCursorConverter_ComDorsafenGoalsWizardWizardDatabaseModelsSortingInfo(cursor);
              _result.add(_item);
            }
            return _result;
          }
      };
    }
  };
  }

  // Observable form of find(). It re-runs the caller's query after writes to SortingInfo.
  @Override
  public LiveData<List<SortingInfo>> findLive(final SupportSQLiteQuery query) {
    // This Callable has no finalize, because the query belongs to the caller rather than to a
    // pool.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SortingInfo"}, false, new Callable<List<SortingInfo>>() {
      @Override
      public List<SortingInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<SortingInfo> _result = new ArrayList<SortingInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SortingInfo _item;
            _item = __entityCursorConverter_ComDorsafenGoalsWizardWizardDatabaseModelsSortingInfo(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Maps the current cursor row to a SortingInfo without requiring every column. getColumnIndex
  // returns -1 for an absent column.
  private SortingInfo __entityCursorConverter_ComDorsafenGoalsWizardWizardDatabaseModelsSortingInfo(
      Cursor cursor) {
    final int columnIndexOfModelId = cursor.getColumnIndex("modelId");
    final int columnIndexOfName = cursor.getColumnIndex("name");
    final int columnIndexOfType = cursor.getColumnIndex("type");
    final int columnIndexOfIds = cursor.getColumnIndex("ids");
    final int columnIndexOfUserId = cursor.getColumnIndex("userId");
    final int columnIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int columnIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int columnIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int columnIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int columnIndexOfAccountId = cursor.getColumnIndex("accountId");
    final long _tmpModelId;
    // An absent numeric column passed to the constructor becomes 0 and an absent text column
    // becomes null. For SELECT objectId, name, the result has modelId 0, type and ids null, and
    // userId 0.
    if (columnIndexOfModelId == -1) {
      _tmpModelId = 0;
    } else {
      _tmpModelId = cursor.getLong(columnIndexOfModelId);
    }
    final String _tmpName;
    if (columnIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(columnIndexOfName);
    }
    final String _tmpType;
    if (columnIndexOfType == -1) {
      _tmpType = null;
    } else {
      _tmpType = cursor.getString(columnIndexOfType);
    }
    final String _tmpIds;
    if (columnIndexOfIds == -1) {
      _tmpIds = null;
    } else {
      _tmpIds = cursor.getString(columnIndexOfIds);
    }
    final long _tmpUserId;
    if (columnIndexOfUserId == -1) {
      _tmpUserId = 0;
    } else {
      _tmpUserId = cursor.getLong(columnIndexOfUserId);
    }
    final SortingInfo _entity = new com.dorsafen.goalswizard.wizard.database.models.SortingInfo(_tmpModelId,_tmpName,_tmpType,_tmpIds,_tmpUserId);
    // Setter-backed fields are set only when their column was selected. Otherwise they keep
    // whatever value SortingInfo's constructor gives them.
    if (columnIndexOfObjectId != -1) {
      final long _tmpObjectId;
      _tmpObjectId = cursor.getLong(columnIndexOfObjectId);
      _entity.setObjectId(_tmpObjectId);
    }
    if (columnIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = cursor.getLong(columnIndexOfUpdatedAt);
      _entity.setUpdatedAt(_tmpUpdatedAt);
    }
    if (columnIndexOfCreatedAt != -1) {
      final long _tmpCreatedAt;
      _tmpCreatedAt = cursor.getLong(columnIndexOfCreatedAt);
      _entity.setCreatedAt(_tmpCreatedAt);
    }
    if (columnIndexOfIsDefault != -1) {
      final boolean _tmpIsDefault;
      final int _tmp;
      _tmp = cursor.getInt(columnIndexOfIsDefault);
      _tmpIsDefault = _tmp != 0;
      _entity.setDefault(_tmpIsDefault);
    }
    if (columnIndexOfAccountId != -1) {
      final long _tmpAccountId;
      _tmpAccountId = cursor.getLong(columnIndexOfAccountId);
      _entity.setAccountId(_tmpAccountId);
    }
    return _entity;
  }
}
