/*
 * Implements the goal-settings data access methods against a Room database, mapping rows of the
 * goalSettings table to and from GoalSettings objects. Writes go through three reusable adapters
 * (insert-or-replace, delete by objectId, update by objectId) and one shared delete statement, and
 * each write call runs inside its own transaction. The fixed reads select rows whose accountId
 * matches the caller's or whose isDefault flag is set. Each read comes in three shapes: an
 * immediate result, a paged DataSource factory, and LiveData that re-runs the query when the
 * invalidation tracker reports a change to the table. The raw SupportSQLiteQuery variants map rows
 * through a tolerant converter that skips columns the query did not return.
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
 * All statements share one RoomDatabase, and the adapters and shared statement are built once in
 * the constructor and reused by every call.
 */
@SuppressWarnings("unchecked")
public final class GoalSettingsDao_Impl extends GoalSettingsDao {
  /**
   * Every write transaction is begun and ended on this database, and every cursor and LiveData
   * query is opened against it.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a row that conflicts with an existing row on a unique key replaces
   * that row instead of failing the insert.
   */
  private final EntityInsertionAdapter<GoalSettings> __insertionAdapterOfGoalSettings;

  /**
   * Matches rows by objectId alone, so the other fields of the entity passed in play no part in
   * which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<GoalSettings> __deletionAdapterOfGoalSettings;

  /**
   * Rewrites every column of the row whose objectId equals the entity's objectId.
   */
  private final EntityDeletionOrUpdateAdapter<GoalSettings> __updateAdapterOfGoalSettings;

  /**
   * Deletes all non-default rows. The SQLite statement is acquired and released around each call
   * so it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public GoalSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders are bound in the same order as the column list in the query, indexes 1 to 8.
    // Adding or reordering a column means changing both the query and this bind method.
    this.__insertionAdapterOfGoalSettings = new EntityInsertionAdapter<GoalSettings>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `GoalSettings` (`name`,`type`,`isChecked`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoalSettings value) {
        // A null name is bound as SQL NULL, because bindString does not accept null.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        final int _tmp;
        // Booleans are stored as the integers 1 and 0. The readers below treat any nonzero value
        // as true.
        _tmp = value.isChecked() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getAccountId());
      }
    };
    // Only placeholder 1, the objectId, is bound.
    this.__deletionAdapterOfGoalSettings = new EntityDeletionOrUpdateAdapter<GoalSettings>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `GoalSettings` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoalSettings value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfGoalSettings = new EntityDeletionOrUpdateAdapter<GoalSettings>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort the statement. If no row has the given
        // objectId, zero rows change and no error is raised. objectId appears both in SET and in
        // WHERE, so the row keeps the same id.
        return "UPDATE OR ABORT `GoalSettings` SET `name` = ?,`type` = ?,`isChecked` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoalSettings value) {
        // Binding for indexes 1 to 8 mirrors the insert adapter so both write the same column
        // values.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        final int _tmp;
        _tmp = value.isChecked() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getAccountId());
        // Index 9 fills the WHERE placeholder. It uses the same objectId as index 4, so an update
        // cannot move a row to a different id.
        stmt.bindLong(9, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows with isDefault = 0 are removed, so default settings survive a clear.
        final String _query = "DELETE FROM goalSettings WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final GoalSettings goalSettings) {
    // Fails fast if the calling thread is inside a suspending transaction, where a blocking call
    // like this one must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the row that was written.
      long _result = __insertionAdapterOfGoalSettings.insertAndReturnId(goalSettings);
      // Commit is marked only after the insert returns. If the insert throws, this line is skipped
      // and endTransaction rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure, so the transaction is always closed.
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<GoalSettings> goalSettingsList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes through one transaction, so a failure partway through rolls back the
      // rows already inserted. An empty list commits nothing.
      __insertionAdapterOfGoalSettings.insert(goalSettingsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final GoalSettings goalSettings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, and this method discards it. An entity whose
      // objectId is not in the table is a no-op.
      __deletionAdapterOfGoalSettings.handle(goalSettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<GoalSettings> goalSettingsList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each entity by its objectId inside the single surrounding transaction.
      __deletionAdapterOfGoalSettings.handleMultiple(goalSettingsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GoalSettings goalSettings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows is discarded, so a missing row goes unnoticed by the caller.
      __updateAdapterOfGoalSettings.handle(goalSettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. It is released in the finally block
    // after endTransaction, so it returns to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Returns how many non-default rows were deleted, or 0 when none exist.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<GoalSettings> get(final long accountId) {
    // SQLite treats a nonzero integer as true, so "OR isDefault" adds every default row from any
    // account. For example, accountId 5 returns the rows of account 5 plus every row stored with
    // isDefault 1.
    final String _sql = "SELECT * FROM goalSettings WHERE accountId = ? OR isDefault";
    // The pooled query is sized for one argument, and it is released in the finally block after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails if the column is absent. That is acceptable here because
      // SELECT * always returns every column, unlike the tolerant converter used for
      // caller-supplied queries.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // The list is presized to the row count. An empty result yields an empty list, not null.
      final List<GoalSettings> _result = new ArrayList<GoalSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoalSettings _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final boolean _tmpIsChecked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
        _tmpIsChecked = _tmp != 0;
        // The constructor takes only name, type and isChecked. The remaining fields are filled
        // through setters afterwards.
        _item = new GoalSettings(_tmpName,_tmpType,_tmpIsChecked);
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
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_1 != 0;
        _item.setDefault(_tmpIsDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _item.setAccountId(_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, GoalSettings> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM goalSettings WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, GoalSettings>() {
      @Override
      public LimitOffsetDataSource<GoalSettings> create() {
        // LimitOffsetDataSource adds the limit and offset to the query for each page. It
        // invalidates itself when the named table changes, so a new DataSource is created after
        // each write.
        return new LimitOffsetDataSource<GoalSettings>(__db, _statement, false, "goalSettings") {
          @Override
          protected List<GoalSettings> convertRows(Cursor cursor) {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(cursor, "isChecked");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            // Each page gets its own presized list.
            final List<GoalSettings> _result = new ArrayList<GoalSettings>(cursor.getCount());
            while(cursor.moveToNext()) {
              final GoalSettings _item;
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final String _tmpType;
              _tmpType = cursor.getString(_cursorIndexOfType);
              final boolean _tmpIsChecked;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsChecked);
              _tmpIsChecked = _tmp != 0;
              _item = new GoalSettings(_tmpName,_tmpType,_tmpIsChecked);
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
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsDefault);
              _tmpIsDefault = _tmp_1 != 0;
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
  public LiveData<List<GoalSettings>> getLive(final long accountId) {
    // Same account-or-default filter as get, but the result is delivered through LiveData.
    final String _sql = "SELECT * FROM goalSettings WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The Callable re-runs on each invalidation of goalSettings while the LiveData is observed.
    // The false argument marks the query as not running inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"goalSettings"}, false, new Callable<List<GoalSettings>>() {
      @Override
      public List<GoalSettings> call() throws Exception {
        // The cursor is closed after every run, but the bound statement is kept so later runs can
        // reuse it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<GoalSettings> _result = new ArrayList<GoalSettings>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GoalSettings _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final boolean _tmpIsChecked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
            _tmpIsChecked = _tmp != 0;
            _item = new GoalSettings(_tmpName,_tmpType,_tmpIsChecked);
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
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_1 != 0;
            _item.setDefault(_tmpIsDefault);
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            _item.setAccountId(_tmpAccountId);
            _result.add(_item);
          }
          // Each run emits a fresh list, empty when no rows match.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is returned to Room's pool only when this Callable is finalized, because
      // every re-run needs the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public GoalSettings findById(final long taskId, final long accountId) {
    // The objectId must match, and either the account matches or the row is a default. For
    // example, taskId 7 with accountId 5 finds nothing when row 7 belongs to account 9 and has
    // isDefault 0.
    final String _sql = "SELECT * FROM goalSettings WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    // Two placeholders: index 1 is the objectId (taskId) and index 2 is the accountId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final GoalSettings _result;
      // LIMIT 1 means at most one row, so only the first row is read.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final boolean _tmpIsChecked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
        _tmpIsChecked = _tmp != 0;
        _result = new GoalSettings(_tmpName,_tmpType,_tmpIsChecked);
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
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_1 != 0;
        _result.setDefault(_tmpIsDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _result.setAccountId(_tmpAccountId);
      } else {
        // No matching row yields null, so callers must handle a missing setting.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<GoalSettings> findByIdLive(final long taskId, final long accountId) {
    // Same single-row filter as findById, observed through LiveData.
    final String _sql = "SELECT * FROM goalSettings WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // Emits null whenever no row matches, including after the row is deleted.
    return __db.getInvalidationTracker().createLiveData(new String[]{"goalSettings"}, false, new Callable<GoalSettings>() {
      @Override
      public GoalSettings call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          // The mapping mirrors findById, run again on each invalidation.
          final GoalSettings _result;
          if(_cursor.moveToFirst()) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final boolean _tmpIsChecked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
            _tmpIsChecked = _tmp != 0;
            _result = new GoalSettings(_tmpName,_tmpType,_tmpIsChecked);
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
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_1 != 0;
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
        // Releases the statement bound to the taskId and accountId once the Callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public List<GoalSettings> find(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Rows are mapped by the tolerant converter because the caller's query may select any subset
    // of columns.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<GoalSettings> _result = new ArrayList<GoalSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoalSettings _item;
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoalSettings(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, GoalSettings> findPaging(final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, GoalSettings>() {
      @Override
      public LimitOffsetDataSource<GoalSettings> create() {
        // Invalidation is keyed on the table name given here, so pages refresh after writes to
        // that table.
        return new LimitOffsetDataSource<GoalSettings>(__db, query, false, "GoalSettings") {
          @Override
          protected List<GoalSettings> convertRows(Cursor cursor) {
            // Each page is mapped row by row through the tolerant converter.
            final List<GoalSettings> _result = new ArrayList<GoalSettings>(cursor.getCount());
            while(cursor.moveToNext()) {
              final GoalSettings _item;
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoalSettings(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<GoalSettings>> findLive(final SupportSQLiteQuery query) {
    // Re-runs the caller's query whenever the tracker reports a change to the named table,
    // emitting a freshly mapped list each time.
    return __db.getInvalidationTracker().createLiveData(new String[] {"GoalSettings"}, false, new Callable<List<GoalSettings>>() {
      @Override
      public List<GoalSettings> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<GoalSettings> _result = new ArrayList<GoalSettings>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GoalSettings _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoalSettings(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed. The query object belongs to the caller and is reused on
          // later runs.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Looks up each column with getColumnIndex, which returns -1 for a column absent from the
   * cursor. A missing name or type becomes null and a missing isChecked becomes false. For
   * example, "SELECT name FROM goalSettings" yields entities with only name read from the row.
   */
  private GoalSettings __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoalSettings(
      Cursor cursor) {
    final GoalSettings entity;
    final int cursorIndexOfName = cursor.getColumnIndex("name");
    final int cursorIndexOfType = cursor.getColumnIndex("type");
    final int cursorIndexOfIsChecked = cursor.getColumnIndex("isChecked");
    final int cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    final String tmpName;
    if(cursorIndexOfName == -1) {
      tmpName = null;
    } else {
        tmpName = cursor.getString(cursorIndexOfName);
    }
    final String tmpType;
    if(cursorIndexOfType == -1) {
      tmpType = null;
    } else {
        tmpType = cursor.getString(cursorIndexOfType);
    }
    final boolean tmpIsChecked;
    if(cursorIndexOfIsChecked == -1) {
      tmpIsChecked = false;
    } else {
      final int _tmpIsChecked;
      _tmpIsChecked = cursor.getInt(cursorIndexOfIsChecked);
      tmpIsChecked = _tmpIsChecked != 0;
    }
    // The entity is built from the three constructor fields first. The optional setters below then
    // apply only the columns the cursor actually has.
    entity = new GoalSettings(tmpName, tmpType, tmpIsChecked);
    // When a column is absent its setter is skipped, leaving whatever value the GoalSettings
    // constructor gave that field.
    if(cursorIndexOfObjectId != -1) {
      final long tmpObjectId;
      tmpObjectId = cursor.getLong(cursorIndexOfObjectId);
      entity.setObjectId(tmpObjectId);
    }
    if(cursorIndexOfUpdatedAt != -1) {
      final long tmpUpdatedAt;
      tmpUpdatedAt = cursor.getLong(cursorIndexOfUpdatedAt);
      entity.setUpdatedAt(tmpUpdatedAt);
    }
    if(cursorIndexOfCreatedAt != -1) {
      final long tmpCreatedAt;
      tmpCreatedAt = cursor.getLong(cursorIndexOfCreatedAt);
      entity.setCreatedAt(tmpCreatedAt);
    }
    // A present isDefault column is read as an integer, and any nonzero value means true.
    if(cursorIndexOfIsDefault != -1) {
      final boolean tmpIsDefault;
      final int _tmpIsDefault;
      _tmpIsDefault = cursor.getInt(cursorIndexOfIsDefault);
      tmpIsDefault = _tmpIsDefault != 0;
      entity.setDefault(tmpIsDefault);
    }
    if(cursorIndexOfAccountId != -1) {
      final long tmpAccountId;
      tmpAccountId = cursor.getLong(cursorIndexOfAccountId);
      entity.setAccountId(tmpAccountId);
    }
    // Returns a new entity for the cursor's current row and never moves the cursor itself.
    return entity;
  }
}
