/*
 * Stores and reads GoalProgress rows in a Room SQLite table, implementing the abstract
 * GoalProgressDao. Writes go through three entity adapters and one shared delete statement, all
 * built once in the constructor, and each write runs inside a database transaction that is marked
 * successful only after its statement returns, so an exception rolls it back. Reads come in three
 * shapes: immediate lists or single rows, paged DataSource factories, and LiveData that re-runs
 * its query when the watched table changes. Fixed queries look up every column by required index,
 * while caller-supplied queries go through a lenient converter that defaults any absent column.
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
 * Holds the database plus prepared writers that live as long as the DAO, so each write reuses an
 * already built SQL string and statement holder instead of constructing one per call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GoalProgressDao_Impl extends GoalProgressDao {
  // Database every read and write runs against; it also supplies the invalidation tracker that
  // drives the LiveData queries.
  private final RoomDatabase __db;

  // Upsert writer: INSERT OR REPLACE means a row colliding on a unique key is replaced rather than
  // making the insert fail.
  private final EntityInsertionAdapter<GoalProgress> __insertionAdapterOfGoalProgress;

  // Deletes by objectId alone, so every other field of the passed entity is ignored when picking
  // the row.
  private final EntityDeletionOrUpdateAdapter<GoalProgress> __deletionAdapterOfGoalProgress;

  // Rewrites all eight columns of the row matched by objectId; OR ABORT makes a constraint
  // violation fail the statement.
  private final EntityDeletionOrUpdateAdapter<GoalProgress> __updateAdapterOfGoalProgress;

  // Delete statement for clear(), acquired and released per call so its compiled form can be
  // reused.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public GoalProgressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder positions in bind must match the column order in createQuery: 1 goalId, 2
    // progress, 3 date, 4 objectId, 5 updatedAt, 6 createdAt, 7 isDefault, 8 accountId.
    this.__insertionAdapterOfGoalProgress = new EntityInsertionAdapter<GoalProgress>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `GoalProgress` (`goalId`,`progress`,`date`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoalProgress value) {
        stmt.bindLong(1, value.getGoalId());
        stmt.bindDouble(2, value.getProgress());
        // A null date is bound as SQL NULL because bindString does not accept null.
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers below
        // turn it back with != 0.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getAccountId());
      }
    };
    this.__deletionAdapterOfGoalProgress = new EntityDeletionOrUpdateAdapter<GoalProgress>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `GoalProgress` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoalProgress value) {
        // The single placeholder is the objectId in the WHERE clause.
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfGoalProgress = new EntityDeletionOrUpdateAdapter<GoalProgress>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `GoalProgress` SET `goalId` = ?,`progress` = ?,`date` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoalProgress value) {
        stmt.bindLong(1, value.getGoalId());
        stmt.bindDouble(2, value.getProgress());
        // Same null handling as the insert writer: a missing date becomes SQL NULL.
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        final int _tmp;
        // Same 1/0 encoding of isDefault as the insert writer.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getAccountId());
        // The WHERE placeholder takes the same objectId as position 4, so the key column is
        // rewritten with its own value and an update cannot move a row to another objectId.
        stmt.bindLong(9, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every non-default row for all accounts at once; only rows with isDefault = 1
        // survive.
        final String _query = "DELETE FROM goalProgress WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final GoalProgress item) {
    // Refuses to run this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigns to the written row; with REPLACE this is the id of the
      // replacement row.
      final long _result = __insertionAdapterOfGoalProgress.insertAndReturnId(item);
      // Marked successful only after the insert returns; if it throws, endTransaction in the
      // finally block rolls back instead of committing.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<GoalProgress> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure partway leaves none of its rows
      // written; an empty list commits with no change.
      __insertionAdapterOfGoalProgress.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final GoalProgress item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so deleting an item whose objectId matches no row is
      // silently a no-op.
      __deletionAdapterOfGoalProgress.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<GoalProgress> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions share one transaction and commit together or not at all.
      __deletionAdapterOfGoalProgress.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GoalProgress obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An item whose objectId matches no row updates nothing and raises no error.
      __updateAdapterOfGoalProgress.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in the finally block
    // after it ends, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were deleted, 0 when only default rows remain.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<GoalProgress> get(final long accountId) {
    // OR isDefault treats any nonzero value as true, so default rows come back for every account;
    // for accountId 7 this returns rows with accountId 7 plus all rows with isDefault 1.
    final String _sql = "SELECT * FROM goalProgress WHERE accountId = ? OR isDefault";
    // Pooled query sized for one argument; it goes back to the pool in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once before the loop; getColumnIndexOrThrow fails fast if the
      // result lacks a column the mapping needs.
      final int _cursorIndexOfGoalId = CursorUtil.getColumnIndexOrThrow(_cursor, "goalId");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Presized to the row count so the list does not regrow while filling.
      final List<GoalProgress> _result = new ArrayList<GoalProgress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoalProgress _item;
        final long _tmpGoalId;
        _tmpGoalId = _cursor.getLong(_cursorIndexOfGoalId);
        final double _tmpProgress;
        _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
        final String _tmpDate;
        // date may be NULL in the table, in which case getString yields null.
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        // The constructor takes goalId, progress and date; the other five fields are filled
        // through setters right after.
        _item = new GoalProgress(_tmpGoalId,_tmpProgress,_tmpDate);
        _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
        _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        final boolean _tmpIsDefault;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        // Any nonzero stored value becomes true, matching the 1/0 encoding used on write.
        _tmpIsDefault = _tmp != 0;
        _item.setDefault(_tmpIsDefault);
        _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is returned to the pool, and both happen even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, GoalProgress> getPaging(final long accountId) {
    // Same account-or-default filter as get(); the query is bound once here and shared by every
    // DataSource this factory creates.
    final String _sql = "SELECT * FROM goalProgress WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, GoalProgress>() {
      @Override
      public LimitOffsetDataSource<GoalProgress> create() {
        // LimitOffsetDataSource wraps the query with LIMIT/OFFSET for each page and watches the
        // goalProgress table, invalidating the source when that table changes.
        return new LimitOffsetDataSource<GoalProgress>(__db, _statement, false, "goalProgress") {
          @Override
          protected List<GoalProgress> convertRows(Cursor cursor) {
            final int _cursorIndexOfGoalId = CursorUtil.getColumnIndexOrThrow(cursor, "goalId");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<GoalProgress> _result = new ArrayList<GoalProgress>(cursor.getCount());
            while(cursor.moveToNext()) {
              final GoalProgress _item;
              final long _tmpGoalId;
              _tmpGoalId = cursor.getLong(_cursorIndexOfGoalId);
              final double _tmpProgress;
              _tmpProgress = cursor.getDouble(_cursorIndexOfProgress);
              final String _tmpDate;
              _tmpDate = cursor.getString(_cursorIndexOfDate);
              _item = new GoalProgress(_tmpGoalId,_tmpProgress,_tmpDate);
              _item.setObjectId(cursor.getLong(_cursorIndexOfObjectId));
              _item.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
              _item.setCreatedAt(cursor.getLong(_cursorIndexOfCreatedAt));
              final boolean _tmpIsDefault;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsDefault);
              _tmpIsDefault = _tmp != 0;
              _item.setDefault(_tmpIsDefault);
              _item.setAccountId(cursor.getLong(_cursorIndexOfAccountId));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<GoalProgress>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM goalProgress WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The callable re-runs whenever the goalProgress table is invalidated while the LiveData is
    // observed, emitting a fresh list each time.
    return __db.getInvalidationTracker().createLiveData(new String[]{"goalProgress"}, false, new Callable<List<GoalProgress>>() {
      @Override
      public List<GoalProgress> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGoalId = CursorUtil.getColumnIndexOrThrow(_cursor, "goalId");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<GoalProgress> _result = new ArrayList<GoalProgress>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GoalProgress _item;
            final long _tmpGoalId;
            _tmpGoalId = _cursor.getLong(_cursorIndexOfGoalId);
            final double _tmpProgress;
            _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item = new GoalProgress(_tmpGoalId,_tmpProgress,_tmpDate);
            _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpIsDefault;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp != 0;
            _item.setDefault(_tmpIsDefault);
            _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query must stay usable for the next re-run.
          _cursor.close();
        }
      }

      // The pooled query outlives any single run, so it is released only when this callable is
      // garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public GoalProgress findById(final long objectId, final long accountId) {
    // Matches one objectId that belongs either to the account or to the default set; LIMIT 1 keeps
    // at most one row.
    final String _sql = "SELECT * FROM goalProgress WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGoalId = CursorUtil.getColumnIndexOrThrow(_cursor, "goalId");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final GoalProgress _result;
      // moveToFirst is false on an empty result, so an unmatched objectId returns null and callers
      // must handle it.
      if(_cursor.moveToFirst()) {
        final long _tmpGoalId;
        _tmpGoalId = _cursor.getLong(_cursorIndexOfGoalId);
        final double _tmpProgress;
        _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result = new GoalProgress(_tmpGoalId,_tmpProgress,_tmpDate);
        _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
        _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        final boolean _tmpIsDefault;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp != 0;
        _result.setDefault(_tmpIsDefault);
        _result.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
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
  public LiveData<GoalProgress> findByIdLive(final long objectId, final long accountId) {
    // Same filter as findById, but the result is observed and re-emitted on each change to
    // goalProgress.
    final String _sql = "SELECT * FROM goalProgress WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"goalProgress"}, false, new Callable<GoalProgress>() {
      @Override
      public GoalProgress call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGoalId = CursorUtil.getColumnIndexOrThrow(_cursor, "goalId");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final GoalProgress _result;
          // No matching row, or a row deleted later, makes the LiveData emit null.
          if(_cursor.moveToFirst()) {
            final long _tmpGoalId;
            _tmpGoalId = _cursor.getLong(_cursorIndexOfGoalId);
            final double _tmpProgress;
            _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _result = new GoalProgress(_tmpGoalId,_tmpProgress,_tmpDate);
            _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpIsDefault;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp != 0;
            _result.setDefault(_tmpIsDefault);
            _result.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only once the callable is collected, since the LiveData may re-run the query any
      // number of times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<GoalProgress> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Closing the cursor is left to this method, but the passed query object stays with the
    // caller.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<GoalProgress> _result = new ArrayList<GoalProgress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoalProgress _item;
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoalProgress(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Paged form of find(); the caller's query is shared by every DataSource the factory creates.
  @Override
  public DataSource.Factory<Integer, GoalProgress> findPaging(
      final SupportSQLiteQuery _internalQuery) {
    return new DataSource.Factory<Integer, GoalProgress>() {
      @Override
      public LimitOffsetDataSource<GoalProgress> create() {
        // Invalidation watches only the GoalProgress table, so changes to other tables named in
        // the caller's query do not refresh pages.
        return new LimitOffsetDataSource<GoalProgress>(__db, _internalQuery, false, "GoalProgress") {
          @Override
          protected List<GoalProgress> convertRows(Cursor cursor) {
            final List<GoalProgress> _result = new ArrayList<GoalProgress>(cursor.getCount());
            while(cursor.moveToNext()) {
              final GoalProgress _item;
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoalProgress(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<GoalProgress>> findLive(
      final SupportSQLiteQuery _internalQuery) {
    // Only GoalProgress is watched, so a caller query that joins other tables does not re-run when
    // just those tables change.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GoalProgress"}, false, new Callable<List<GoalProgress>>() {
      @Override
      public List<GoalProgress> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<GoalProgress> _result = new ArrayList<GoalProgress>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GoalProgress _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoalProgress(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // getColumnIndex returns -1 for an absent column, and each field then falls back: goalId 0,
  // progress 0, date null, and the setter-filled fields keep whatever the constructor gave them.
  // For SELECT goalId, progress FROM GoalProgress, each item has its real goalId and progress and
  // a null date.
  private GoalProgress __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoalProgress(
      final Cursor cursor) {
    final int _columnIndexOfGoalIdGoalId = cursor.getColumnIndex("goalId");
    final int _columnIndexOfProgressProgress = cursor.getColumnIndex("progress");
    final int _columnIndexOfDateDate = cursor.getColumnIndex("date");
    final int _columnIndexOfObjectIdObjectId = cursor.getColumnIndex("objectId");
    final int _columnIndexOfUpdatedAtUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _columnIndexOfCreatedAtCreatedAt = cursor.getColumnIndex("createdAt");
    final int _columnIndexOfIsDefaultIsDefault = cursor.getColumnIndex("isDefault");
    final int _columnIndexOfAccountIdAccountId = cursor.getColumnIndex("accountId");
    // Declared final and assigned exactly once in one of the two branches below.
    final String _tmpDate;
    long _tmpGoalId;
    if (_columnIndexOfGoalIdGoalId == -1) {
      _tmpGoalId = 0L;
    } else {
      _tmpGoalId = cursor.getLong(_columnIndexOfGoalIdGoalId);
    }
    double _tmpProgress;
    if (_columnIndexOfProgressProgress == -1) {
      _tmpProgress = 0;
    } else {
      _tmpProgress = cursor.getDouble(_columnIndexOfProgressProgress);
    }
    if (_columnIndexOfDateDate == -1) {
      _tmpDate = null;
    } else {
      _tmpDate = cursor.getString(_columnIndexOfDateDate);
    }
    // Built from the three constructor fields before the optional setters so each setter can be
    // skipped independently.
    final GoalProgress _result = new GoalProgress(_tmpGoalId,_tmpProgress,_tmpDate);
    if (_columnIndexOfObjectIdObjectId != -1) {
      _result.setObjectId(cursor.getLong(_columnIndexOfObjectIdObjectId));
    }
    if (_columnIndexOfUpdatedAtUpdatedAt != -1) {
      _result.setUpdatedAt(cursor.getLong(_columnIndexOfUpdatedAtUpdatedAt));
    }
    if (_columnIndexOfCreatedAtCreatedAt != -1) {
      _result.setCreatedAt(cursor.getLong(_columnIndexOfCreatedAtCreatedAt));
    }
    if (_columnIndexOfIsDefaultIsDefault != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_columnIndexOfIsDefaultIsDefault);
      // Same nonzero-is-true decoding as the fixed queries use.
      _result.setDefault(_tmp != 0);
    }
    if (_columnIndexOfAccountIdAccountId != -1) {
      _result.setAccountId(cursor.getLong(_columnIndexOfAccountIdAccountId));
    }
    return _result;
  }
}
