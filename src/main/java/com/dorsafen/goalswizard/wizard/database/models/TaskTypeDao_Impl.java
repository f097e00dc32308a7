/*
 * Stores and reads TaskType rows in SQLite through Room, implementing the abstract TaskTypeDao.
 * Writes go through statement adapters built once in the constructor, and each write runs in its
 * own transaction that commits only if the statement returns normally. Reads bind their ids into a
 * pooled RoomSQLiteQuery and map each cursor row onto a TaskType by column name. They return a
 * list, a single row or null, a paging factory, or LiveData that re-runs the query when the table
 * changes. Account-scoped reads return the account's own rows plus every default row.
 * Caller-supplied queries go through a lenient converter that tolerates missing columns.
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
 * Every field is bound to the one RoomDatabase passed to the constructor, so an instance must not
 * outlive that database.
 */
@SuppressWarnings("unchecked")
public final class TaskTypeDao_Impl extends TaskTypeDao {
  /**
   * Used by every method to open and end transactions and to run queries; the adapters below
   * compile their statements against it too.
   */
  private final RoomDatabase __db;

  /**
   * Inserts use OR REPLACE, so a row that hits a unique or primary key conflict is deleted and
   * replaced; calling insert with an existing objectId therefore overwrites that row rather than
   * failing.
   */
  private final EntityInsertionAdapter<TaskType> __insertionAdapterOfTaskType;

  /**
   * Deletes match on objectId alone, so the other fields of the object passed in do not affect
   * which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<TaskType> __deletionAdapterOfTaskType;

  /**
   * Updates use OR ABORT, so a constraint violation raises an exception and the surrounding
   * transaction in update rolls back.
   */
  private final EntityDeletionOrUpdateAdapter<TaskType> __updateAdapterOfTaskType;

  /**
   * Reused by every call to clear; each acquire must be paired with a release, or later calls
   * would compile a fresh statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public TaskTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskType = new EntityInsertionAdapter<TaskType>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices 1 to 6 used in bind below; reordering one
        // without the other would store values in the wrong columns.
        return "INSERT OR REPLACE INTO `TaskType` (`name`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskType value) {
        // The name is the only field checked for null; a null name is bound as SQL NULL instead of
        // through bindString.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getObjectId());
        stmt.bindLong(3, value.getUpdatedAt());
        stmt.bindLong(4, value.getCreatedAt());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the reads and the
        // isDefault = 0 filter in clear rely on this encoding.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getAccountId());
      }
    };
    this.__deletionAdapterOfTaskType = new EntityDeletionOrUpdateAdapter<TaskType>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TaskType` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskType value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfTaskType = new EntityDeletionOrUpdateAdapter<TaskType>(__db) {
      @Override
      public String createQuery() {
        // The WHERE key is parameter 7. The SET list also rewrites objectId, with parameter 2.
        return "UPDATE OR ABORT `TaskType` SET `name` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskType value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getObjectId());
        stmt.bindLong(3, value.getUpdatedAt());
        stmt.bindLong(4, value.getCreatedAt());
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getAccountId());
        // Parameters 2 and 7 both take the object's current objectId, so update cannot move a row
        // to a new id. If no row has that id, nothing changes and no exception is raised.
        stmt.bindLong(7, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every non-default row for all accounts at once and keeps only default rows.
        // SQLite table names are case-insensitive, so taskType names the same table as TaskType in
        // the adapters.
        final String _query = "DELETE FROM taskType WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(TaskType item) {
    // Room rejects blocking DAO calls made from inside a suspending transaction; this check throws
    // before any work is done.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row. With OR REPLACE, that is the new row that
      // took the place of a conflicting one.
      long _result = __insertionAdapterOfTaskType.insertAndReturnId(item);
      // The transaction commits only if it was marked successful before endTransaction. If the
      // insert throws, this line is skipped and the finally block rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(List<TaskType> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list runs in one transaction, so one failing row rolls back every row of the
      // batch written before it. An empty list commits without writing anything.
      __insertionAdapterOfTaskType.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TaskType item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting an object with no matching
      // row is silent.
      __deletionAdapterOfTaskType.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(List<TaskType> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per item inside one transaction, so the batch is removed entirely or
      // not at all.
      __deletionAdapterOfTaskType.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(TaskType item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count is discarded here too, so a caller can't tell whether a row was actually
      // matched.
      __updateAdapterOfTaskType.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts. It is released in finally
    // only after endTransaction, so it is never handed back while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, for example 0 when the table holds only default rows.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<TaskType> get(long definitionAccountId) {
    // isDefault is used as a bare condition, so any non-zero value counts as true. For account 7
    // this returns the rows with accountId 7 plus the default rows of every account.
    final String _sql = "SELECT * FROM taskType WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, definitionAccountId);
    __db.assertNotSuspendingTransaction();
    // The two trailing arguments ask for no cursor copy and pass no cancellation signal, so this
    // runs synchronously on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The indexes are resolved once, before the loop. getColumnIndexOrThrow fails fast if SELECT
      // * lacks a column the mapping needs.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Pre-sized to the row count so adding the rows never resizes the list; an empty result
      // gives an empty list, not null.
      final List<TaskType> _result = new ArrayList<TaskType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskType _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        // Name is set through the constructor and every other field through a setter, so this
        // mapping must match both TaskType's constructor and its setters.
        _item = new TaskType(_tmpName);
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
        // Reverses the 1/0 encoding used when writing; any non-zero stored value reads back as
        // true.
        _tmpDefault = _tmp != 0;
        _item.setDefault(_tmpDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _item.setAccountId(_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to Room's pool even when mapping throws;
      // _statement must not be touched after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, TaskType> getPaging(final long definitionAccountId) {
    final String _sql = "SELECT * FROM taskType WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, definitionAccountId);
    return new DataSource.Factory<Integer, TaskType>() {
      @Override
      public LimitOffsetDataSource<TaskType> create() {
        // LimitOffsetDataSource adds LIMIT and OFFSET to the query for each page. It invalidates
        // itself when the named table changes, which makes the pager build a fresh source through
        // create.
        return new LimitOffsetDataSource<TaskType>(__db, _statement, false, "taskType") {
          @Override
          protected List<TaskType> convertRows(Cursor cursor) {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<TaskType> _result = new ArrayList<TaskType>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TaskType _item;
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item = new TaskType(_tmpName);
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
  public LiveData<List<TaskType>> getLive(long definitionAccountId) {
    final String _sql = "SELECT * FROM taskType WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, definitionAccountId);
    // The LiveData runs the callable when it becomes active and again after any committed write to
    // taskType. The false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"taskType"}, false, new Callable<List<TaskType>>() {
      @Override
      public List<TaskType> call() throws Exception {
        // This runs on Room's background query executor rather than the caller's thread, so it has
        // no assertNotSuspendingTransaction check.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<TaskType> _result = new ArrayList<TaskType>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskType _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item = new TaskType(_tmpName);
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
  public TaskType findById(long definitionObjectId, long definitionAccountId) {
    // The parentheses keep the OR inside the objectId match. Without them, the condition would
    // parse as (objectId AND accountId) OR isDefault and could return an unrelated default row.
    final String _sql = "SELECT * FROM taskType WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, definitionObjectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, definitionAccountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final TaskType _result;
      // moveToFirst is false on an empty cursor, which leads to the null result below.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result = new TaskType(_tmpName);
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
        // Null also covers a row that exists but belongs to another account and is not a default
        // row.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<TaskType> findByIdLive(long definitionObjectId, long definitionAccountId) {
    final String _sql = "SELECT * FROM taskType WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, definitionObjectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, definitionAccountId);
    // Emits null whenever the row is absent, including after it is deleted while being observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"taskType"}, false, new Callable<TaskType>() {
      @Override
      public TaskType call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final TaskType _result;
          if(_cursor.moveToFirst()) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result = new TaskType(_tmpName);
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
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The caller's query runs as given. Its columns may be any subset of the table's; the converter
   * leaves the fields of missing columns unset.
   */
  @Override
  public List<TaskType> find(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<TaskType> _result = new ArrayList<TaskType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskType _item;
        // Uses the lenient converter because, unlike the fixed SELECT * queries, the result shape
        // here is not known in advance.
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsTaskType(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, TaskType> findPaging(final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, TaskType>() {
      @Override
      public LimitOffsetDataSource<TaskType> create() {
        // Only TaskType is observed, so changes to other tables joined in the caller's query do
        // not invalidate the pages.
        return new LimitOffsetDataSource<TaskType>(__db, query, false, "TaskType") {
          @Override
          protected List<TaskType> convertRows(Cursor cursor) {
            final List<TaskType> _result = new ArrayList<TaskType>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TaskType _item;
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsTaskType(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<TaskType>> findLive(final SupportSQLiteQuery query) {
    // Re-runs only on writes to TaskType; if the caller's query also reads other tables, changes
    // there will not refresh the LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TaskType"}, false, new Callable<List<TaskType>>() {
      @Override
      public List<TaskType> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<TaskType> _result = new ArrayList<TaskType>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskType _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsTaskType(_cursor);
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
   * Uses getColumnIndex, which returns -1 for an absent column instead of throwing. For example,
   * SELECT name FROM TaskType gives objects with only name set and every other field left at
   * whatever the TaskType constructor assigns.
   */
  private TaskType __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsTaskType(
      Cursor cursor) {
    final TaskType entity;
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    final String _tmpName;
    // A missing name column passes null to the constructor, just as a NULL value in the column
    // would.
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    entity = new TaskType(_tmpName);
    if (_cursorIndexOfObjectId != -1) {
      final long _tmpObjectId;
      _tmpObjectId = cursor.getLong(_cursorIndexOfObjectId);
      entity.setObjectId(_tmpObjectId);
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
      entity.setUpdatedAt(_tmpUpdatedAt);
    }
    if (_cursorIndexOfCreatedAt != -1) {
      final long _tmpCreatedAt;
      _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
      entity.setCreatedAt(_tmpCreatedAt);
    }
    if (_cursorIndexOfDefault != -1) {
      final boolean _tmpDefault;
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfDefault);
      // Decodes the stored integer the same way as the fixed queries: 0 is false and any other
      // value is true.
      _tmpDefault = _tmp != 0;
      entity.setDefault(_tmpDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      final long _tmpAccountId;
      _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
      entity.setAccountId(_tmpAccountId);
    }
    return entity;
  }
}
