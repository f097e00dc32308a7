/*
 * Stores and reads SWList rows in a Room-managed SQLite table, turning each row into an SWList
 * object and back. Every write method (insert, insertMany, delete, deleteMany, update, clear) runs
 * inside its own transaction on the shared RoomDatabase, using adapters or a reusable statement
 * built once in the constructor. Reads bind their arguments into a RoomSQLiteQuery and map each
 * cursor row onto a new SWList through its three-argument constructor plus setters. The
 * account-scoped reads also return rows flagged isDefault, whatever their accountId, and the
 * LiveData and paging variants rerun their query when the swlist table changes. Queries supplied
 * by the caller go through a tolerant converter that leaves fields unset when their column is
 * absent.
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
 * Implements SWListDao against one RoomDatabase; all SQL text and column-to-field mapping for the
 * SWList table lives here, so a new column must be added to every INSERT, UPDATE, bind and
 * cursor-mapping block below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SWListDao_Impl extends SWListDao {
  // Database that every query and transaction runs against; the adapters and the clear statement
  // are bound to it once in the constructor.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so an inserted row that clashes with an existing row on a unique key
  // replaces it instead of raising an error.
  private final EntityInsertionAdapter<SWList> __insertionAdapterOfSWList;

  // Matches rows by objectId alone; every other field of the passed SWList is ignored when
  // deleting.
  private final EntityDeletionOrUpdateAdapter<SWList> __deletionAdapterOfSWList;

  // Uses UPDATE OR ABORT, so a constraint violation fails the statement with an exception rather
  // than silently skipping the row.
  private final EntityDeletionOrUpdateAdapter<SWList> __updateAdapterOfSWList;

  // Reusable DELETE statement for clear(); it is acquired and released on each call so the
  // compiled statement can be shared.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Returns the same row or null as findById_2, typed as DataModel; SWList is assignable to
  // DataModel because this compiles.
  @Override
  public DataModel findById(final long objectId, final long accountId) {
    return findById_2(objectId, accountId);
  }

  // Builds the three adapters and the clear statement once; they hold only SQL text and binding
  // logic, so the same instances serve every later call.
  public SWListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSWList = new EntityInsertionAdapter<SWList>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order fixes the bind indexes below: 1 name, 2 color, 3 userId, 4 objectId, 5
        // updatedAt, 6 createdAt, 7 isDefault, 8 accountId.
        return "INSERT OR REPLACE INTO `SWList` (`name`,`color`,`userId`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SWList value) {
        // A null name or color is written as SQL NULL; the read paths get it back as null from
        // getString.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }

        if (value.getColor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getColor());
        }

        // userId, objectId, timestamps and accountId are primitives, so they are bound directly
        // with no null check.
        stmt.bindLong(3, value.getUserId());

        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        final int _tmp;
        // SQLite has no boolean type, so isDefault is stored as 1 or 0; the read paths treat any
        // non-zero value as true.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getAccountId());
      }
    };
    this.__deletionAdapterOfSWList = new EntityDeletionOrUpdateAdapter<SWList>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SWList` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SWList value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfSWList = new EntityDeletionOrUpdateAdapter<SWList>(__db) {
      @Override
      public String createQuery() {
        // Eight SET placeholders plus a ninth for the WHERE key; objectId is both set and matched,
        // so the row is found by its current objectId.
        return "UPDATE OR ABORT `SWList` SET `name` = ?,`color` = ?,`userId` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SWList value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }

        if (value.getColor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getColor());
        }

        stmt.bindLong(3, value.getUserId());

        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getAccountId());
        // Slot 9 is the WHERE key; because it receives the same objectId as slot 4, update can
        // never change a row's objectId, and a SWList whose objectId matches no row updates
        // nothing.
        stmt.bindLong(9, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows with isDefault = 0, so default lists survive a clear.
        final String _query = "DELETE FROM swlist WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SWList data) {
    // Room's guard against calling this blocking method from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the SQLite rowid of the inserted or replacing row.
      final long _result = __insertionAdapterOfSWList.insertAndReturnId(data);
      // Marks the transaction for commit; if the adapter throws, this is skipped and
      // endTransaction in the finally block rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<SWList> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so either all rows are written or, on an
      // exception, none are.
      __insertionAdapterOfSWList.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SWList data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded; deleting an SWList whose objectId is not in the table
      // does nothing and raises no error.
      __deletionAdapterOfSWList.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<SWList> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each list element is deleted by its objectId within the single surrounding transaction, so
      // a failure part-way rolls back the earlier deletions too.
      __deletionAdapterOfSWList.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SWList data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An abort from UPDATE OR ABORT surfaces as an exception, and the finally block then rolls
      // the transaction back.
      __updateAdapterOfSWList.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and handed back only after it ends, so
    // it is released even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Returns how many non-default rows were removed, 0 when there were none.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<SWList> get(final long accountId) {
    // Returns the account's own rows plus every default row; for accountId 5, a row with accountId
    // 5 and a default row with accountId 9 are both included.
    final String _sql = "SELECT * FROM swlist WHERE accountId = ? OR isDefault";
    // The 1 is the number of bind arguments the pooled query object must hold.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop; a missing column throws here rather
      // than producing wrong fields.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Pre-sizes the list to the row count; an empty result gives an empty list, never null.
      final List<SWList> _result = new ArrayList<SWList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SWList _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        // name, color and userId go through the constructor, the remaining columns through setters
        // afterwards.
        _item = new SWList(_tmpName,_tmpColor,_tmpUserId);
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
      // Cursor and pooled query are both released, whether mapping succeeded or threw; the
      // statement must not be reused after this.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, SWList> getPaging(final long accountId) {
    // Same account-or-default filter as get, delivered in pages instead of one list.
    final String _sql = "SELECT * FROM swlist WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // Every data source the factory creates shares the single bound _statement, which this method
    // never releases.
    return new DataSource.Factory<Integer, SWList>() {
      @Override
      public LimitOffsetDataSource<SWList> create() {
        // LimitOffsetDataSource runs the query with a limit and offset per page and invalidates
        // itself when the swlist table changes, so paging restarts on any write.
        return new LimitOffsetDataSource<SWList>(__db,_statement, false, "swlist") {
          @Override
          protected List<SWList> convertRows(Cursor cursor) {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<SWList> _result = new ArrayList<SWList>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SWList _item;
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final String _tmpColor;
              _tmpColor = cursor.getString(_cursorIndexOfColor);
              final long _tmpUserId;
              _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
              _item = new SWList(_tmpName,_tmpColor,_tmpUserId);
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

  @Override
  public LiveData<List<SWList>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM swlist WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The LiveData observes the swlist table and reruns the callable whenever it changes, so
    // observers get a fresh list after each insert, update or delete.
    return __db.getInvalidationTracker().createLiveData(new String[]{"swlist"}, false, new Callable<List<SWList>>() {
      @Override
      public List<SWList> call() throws Exception {
        // No suspending-transaction check here because the callable runs on Room's background
        // executor, not the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<SWList> _result = new ArrayList<SWList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SWList _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _item = new SWList(_tmpName,_tmpColor,_tmpUserId);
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

      // The bound statement is reused across every rerun, so it is returned to the pool only when
      // the callable itself is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public SWList findById_2(final long objectId, final long accountId) {
    // A row is returned only if it has the given objectId and either belongs to the account or is
    // a default row; LIMIT 1 keeps at most one.
    final String _sql = "SELECT * FROM swlist WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    // Two bind arguments: objectId at index 1, accountId at index 2, matching the placeholder
    // order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final SWList _result;
      // moveToFirst is false for an empty result, so a missing or inaccessible row yields null
      // rather than an exception.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new SWList(_tmpName,_tmpColor,_tmpUserId);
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<SWList> findByIdLive(final long objectId, final long accountId) {
    // Live form of findById_2; observers receive null while no matching row exists and the SWList
    // once one is written.
    final String _sql = "SELECT * FROM swlist WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"swlist"}, false, new Callable<SWList>() {
      @Override
      public SWList call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final SWList _result;
          if(_cursor.moveToFirst()) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _result = new SWList(_tmpName,_tmpColor,_tmpUserId);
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
  public List<SWList> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<SWList> _result = new ArrayList<SWList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SWList _item;
        // Column indexes are recomputed for each row by the converter, unlike the fixed-query
        // methods.
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsSWList(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, SWList> findPaging(final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, SWList>() {
      @Override
      public LimitOffsetDataSource<SWList> create() {
        // Invalidation watches only the SWList table, so a caller query that also reads other
        // tables will not page in their changes.
        return new LimitOffsetDataSource<SWList>(__db,query, false, "SWList") {
          @Override
          protected List<SWList> convertRows(Cursor cursor) {
            final List<SWList> _result = new ArrayList<SWList>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SWList _item;
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsSWList(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<SWList>> findLive(final SupportSQLiteQuery query) {
    // Reruns only when SWList changes; as with findPaging, changes in other tables read by the
    // query do not trigger an update.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SWList"}, false, new Callable<List<SWList>>() {
      @Override
      public List<SWList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<SWList> _result = new ArrayList<SWList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SWList _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsSWList(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Maps the current cursor row to an SWList; getColumnIndex returns -1 for an absent column
  // instead of throwing.
  private SWList __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsSWList(
      Cursor cursor) {
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfColor = cursor.getColumnIndex("color");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");

    final String _tmpName;
    // Absent string columns become null and an absent userId becomes 0; for SELECT name FROM
    // swlist, color is null, userId 0, and the setters below are all skipped.
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final String _tmpColor;
    if (_cursorIndexOfColor == -1) {
      _tmpColor = null;
    } else {
      _tmpColor = cursor.getString(_cursorIndexOfColor);
    }
    final long _tmpUserId;
    if (_cursorIndexOfUserId == -1) {
      _tmpUserId = 0;
    } else {
      _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
    }
    final SWList _item;
    _item = new SWList(_tmpName,_tmpColor,_tmpUserId);
    // Each optional field is set only when its column exists, leaving whatever value the SWList
    // constructor gave it otherwise.
    if (_cursorIndexOfObjectId != -1) {
      final long _tmpObjectId;
      _tmpObjectId = cursor.getLong(_cursorIndexOfObjectId);
      _item.setObjectId(_tmpObjectId);
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
      _item.setUpdatedAt(_tmpUpdatedAt);
    }
    if (_cursorIndexOfCreatedAt != -1) {
      final long _tmpCreatedAt;
      _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
      _item.setCreatedAt(_tmpCreatedAt);
    }
    if (_cursorIndexOfIsDefault != -1) {
      final boolean _tmpIsDefault;
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsDefault);
      // Same 0 or 1 decoding as the other read paths: any non-zero integer means a default list.
      _tmpIsDefault = _tmp != 0;
      _item.setDefault(_tmpIsDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      final long _tmpAccountId;
      _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
      _item.setAccountId(_tmpAccountId);
    }
    return _item;
  }

}
