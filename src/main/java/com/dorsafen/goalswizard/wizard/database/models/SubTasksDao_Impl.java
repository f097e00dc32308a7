/*
 * Maps SubTasks objects to rows of the SubTasks SQLite table through Room, and maps rows back into
 * objects. Writes use adapters defined once in the constructor: an insert-or-replace, a delete
 * keyed on objectId, a full-row update keyed on objectId, and a shared statement that removes
 * non-default rows. Each write runs inside its own transaction on the one database. Reads come as
 * a blocking list or single row, a paged data source, or LiveData that re-runs the query after the
 * table changes. The account queries return the account's rows plus every default row, while the
 * find family runs a query the caller builds and fills objects by column name.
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
 * Implements the abstract SubTasksDao against a single RoomDatabase. Every adapter and statement
 * below is built on that same database, so all of them share its transaction state and its
 * invalidation tracker.
 */
@SuppressWarnings("unchecked")
public final class SubTasksDao_Impl extends SubTasksDao {
  /**
   * Database that every method runs against. Its beginTransaction, setTransactionSuccessful and
   * endTransaction calls bracket each write, and its invalidation tracker drives the LiveData
   * queries.
   */
  private final RoomDatabase __db;

  /**
   * Binds all thirteen columns in the order its INSERT lists them; insert and insertMany both
   * write through it.
   */
  private final EntityInsertionAdapter<SubTasks> __insertionAdapterOfSubTasks;

  /**
   * Reads only objectId from the object it is given, so every other field of a SubTasks passed to
   * delete or deleteMany is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<SubTasks> __deletionAdapterOfSubTasks;

  /**
   * Rewrites every column of the row whose objectId matches the object's own objectId.
   */
  private final EntityDeletionOrUpdateAdapter<SubTasks> __updateAdapterOfSubTasks;

  /**
   * One DELETE statement reused across calls to clear; clear takes it with acquire and hands it
   * back with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Only the SQL text and the binding rules are defined here. The statements are compiled when a
   * method first acquires them.
   */
  public SubTasksDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubTasks = new EntityInsertionAdapter<SubTasks>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row clashing with an existing row on a unique or primary key
        // removes the old row and writes this one, instead of failing. Insert therefore also
        // overwrites.
        return "INSERT OR REPLACE INTO `SubTasks` (`time`,`reminderEnabled`,`name`,`orderIndex`,`parentId`,`parentStatusId`,`status`,`userId`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubTasks value) {
        // Placeholders are numbered from 1 in the column order of the SQL. The nullable strings
        // (time, name, status) get bindNull when absent, while the numeric fields are bound as
        // longs with no null check.
        if (value.getTime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTime());
        }
        final int _tmp;
        // SQLite has no boolean type, so reminderEnabled is stored as 1 or 0. The readers below
        // turn any non-zero value back into true.
        _tmp = value.getReminderEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getOrderIndex());
        stmt.bindLong(5, value.getParentId());
        stmt.bindLong(6, value.getParentStatusId());
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        stmt.bindLong(8, value.getUserId());
        stmt.bindLong(9, value.getObjectId());
        stmt.bindLong(10, value.getUpdatedAt());
        stmt.bindLong(11, value.getCreatedAt());
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        stmt.bindLong(13, value.getAccountId());
      }
    };
    this.__deletionAdapterOfSubTasks = new EntityDeletionOrUpdateAdapter<SubTasks>(__db) {
      @Override
      public String createQuery() {
        // A SubTasks with objectId 42 deletes the row whose objectId is 42. An id that matches no
        // row deletes nothing and raises no error.
        return "DELETE FROM `SubTasks` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubTasks value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfSubTasks = new EntityDeletionOrUpdateAdapter<SubTasks>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort the statement and throw. The exception
        // leaves update before setTransactionSuccessful, so the transaction rolls back.
        return "UPDATE OR ABORT `SubTasks` SET `time` = ?,`reminderEnabled` = ?,`name` = ?,`orderIndex` = ?,`parentId` = ?,`parentStatusId` = ?,`status` = ?,`userId` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubTasks value) {
        if (value.getTime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTime());
        }
        final int _tmp;
        _tmp = value.getReminderEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getOrderIndex());
        stmt.bindLong(5, value.getParentId());
        stmt.bindLong(6, value.getParentStatusId());
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        stmt.bindLong(8, value.getUserId());
        stmt.bindLong(9, value.getObjectId());
        stmt.bindLong(10, value.getUpdatedAt());
        stmt.bindLong(11, value.getCreatedAt());
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        stmt.bindLong(13, value.getAccountId());
        // Placeholder 14 fills the WHERE clause with the same objectId that placeholder 9 writes
        // into SET. An update therefore cannot move a row to a different id; it overwrites the
        // other twelve columns of the row with that id.
        stmt.bindLong(14, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows whose isDefault is non-zero survive clear. The account queries below add those same
        // rows to every account's results through OR isDefault.
        final String _query = "DELETE FROM subtasks WHERE isDefault = 0";
        return _query;
      }
    };
  }

  /**
   * Returns the rowid of the written row. The same try/finally pattern recurs in every write:
   * setTransactionSuccessful is reached only when the adapter call returns normally, so an
   * exception leaves the transaction unmarked and endTransaction rolls it back.
   */
  @Override
  public long insert(final SubTasks obj) {
    // Room's check that this blocking call is not made from inside a coroutine-based transaction;
    // every blocking method here starts with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSubTasks.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<SubTasks> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements go into one transaction. If the tenth of twenty rows fails, the exception
      // skips setTransactionSuccessful and none of the twenty rows are kept. An empty list commits
      // an empty transaction.
      __insertionAdapterOfSubTasks.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SubTasks obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows it removed, but delete drops that count, so a caller cannot
      // tell whether the row existed.
      __deletionAdapterOfSubTasks.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<SubTasks> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element is deleted inside the one transaction, so a failure part way rolls back the
      // deletions that came before it.
      __deletionAdapterOfSubTasks.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SubTasks obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A SubTasks whose objectId matches no row changes nothing. The row count from handle is
      // discarded, so this case is silent.
      __updateAdapterOfSubTasks.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Blocking read of one account's rows plus all default rows. With rows (account 7, default 0),
   * (account 3, default 1) and (account 3, default 0), get(7) returns the first two. There is no
   * ORDER BY, so the row order is whatever SQLite produces.
   */
  @Override
  public List<SubTasks> get(final long accountId) {
    final String _sql = "SELECT * FROM subtasks WHERE accountId = ? OR isDefault";
    // Takes a pooled query object sized for one argument. The finally block releases it after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails at once if a name is missing. SELECT * on this table returns
      // every column these lookups ask for.
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "orderIndex");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfParentStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentStatusId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // The list is presized to the cursor's row count. Zero matching rows give an empty list,
      // never null.
      final List<SubTasks> _result = new ArrayList<SubTasks>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubTasks _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpParentStatusId;
        _tmpParentStatusId = _cursor.getLong(_cursorIndexOfParentStatusId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        // Six fields go through the SubTasks constructor. The remaining seven are read afterwards
        // and applied with setters, so their stored values replace whatever the constructor set.
        _item = new SubTasks(_tmpName,_tmpOrderIndex,_tmpParentId,_tmpParentStatusId,_tmpStatus,_tmpUserId);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpReminderEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
        // Any non-zero integer reads as true, so a stored 2 also comes back as true.
        _tmpReminderEnabled = _tmp != 0;
        _item.setReminderEnabled(_tmpReminderEnabled);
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

  /**
   * The query is bound once and the same statement object is given to every data source the
   * factory creates. LimitOffsetDataSource pages through it by adding LIMIT and OFFSET, and it
   * watches the subtasks table so that a write invalidates the current source.
   */
  @Override
  public DataSource.Factory<Integer, SubTasks> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM subtasks WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, SubTasks>() {
      @Override
      public LimitOffsetDataSource<SubTasks> create() {
        return new LimitOffsetDataSource<SubTasks>(__db, _statement, false, "subtasks") {
          @Override
          protected List<SubTasks> convertRows(Cursor cursor) {
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "reminderEnabled");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orderIndex");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(cursor, "parentId");
            final int _cursorIndexOfParentStatusId = CursorUtil.getColumnIndexOrThrow(cursor, "parentStatusId");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<SubTasks> _result = new ArrayList<SubTasks>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SubTasks _item;
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final int _tmpOrderIndex;
              _tmpOrderIndex = cursor.getInt(_cursorIndexOfOrderIndex);
              final long _tmpParentId;
              _tmpParentId = cursor.getLong(_cursorIndexOfParentId);
              final long _tmpParentStatusId;
              _tmpParentStatusId = cursor.getLong(_cursorIndexOfParentStatusId);
              final String _tmpStatus;
              _tmpStatus = cursor.getString(_cursorIndexOfStatus);
              final long _tmpUserId;
              _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
              _item = new SubTasks(_tmpName,_tmpOrderIndex,_tmpParentId,_tmpParentStatusId,_tmpStatus,_tmpUserId);
              final String _tmpTime;
              _tmpTime = cursor.getString(_cursorIndexOfTime);
              _item.setTime(_tmpTime);
              final boolean _tmpReminderEnabled;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfReminderEnabled);
              _tmpReminderEnabled = _tmp != 0;
              _item.setReminderEnabled(_tmpReminderEnabled);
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

  /**
   * The callable runs off the main thread when the LiveData becomes active, and again after each
   * write to the subtasks table while it is observed. Observers therefore receive a fresh list
   * after insert, update, delete or clear.
   */
  @Override
  public LiveData<List<SubTasks>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM subtasks WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"subtasks"}, false, new Callable<List<SubTasks>>() {
      @Override
      public List<SubTasks> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "orderIndex");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfParentStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentStatusId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<SubTasks> _result = new ArrayList<SubTasks>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubTasks _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpOrderIndex;
            _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
            final long _tmpParentId;
            _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
            final long _tmpParentStatusId;
            _tmpParentStatusId = _cursor.getLong(_cursorIndexOfParentStatusId);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _item = new SubTasks(_tmpName,_tmpOrderIndex,_tmpParentId,_tmpParentStatusId,_tmpStatus,_tmpUserId);
            final String _tmpTime;
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final boolean _tmpReminderEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
            _tmpReminderEnabled = _tmp != 0;
            _item.setReminderEnabled(_tmpReminderEnabled);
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
          // Only the cursor is closed on each run. The bound statement has to outlive every run
          // because the callable reuses it on each refresh.
          _cursor.close();
        }
      }

      // The pooled statement is returned only when this callable is garbage-collected, because the
      // LiveData may run it again at any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns null when no row matches. The parentheses matter: without them AND would bind tighter
   * than OR, and any default row would match whatever the id. Example: findById(5, 7) returns
   * objectId 5 if that row belongs to account 7 or is a default row. It returns null if that row
   * belongs to account 3 and is not a default row.
   */
  @Override
  public SubTasks findById(final long id, final long accountId) {
    final String _sql = "SELECT * FROM subtasks WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "orderIndex");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfParentStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentStatusId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final SubTasks _result;
      // moveToFirst is false on an empty cursor, which leads to the null result; LIMIT 1 means at
      // most one row is ever mapped.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpParentStatusId;
        _tmpParentStatusId = _cursor.getLong(_cursorIndexOfParentStatusId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new SubTasks(_tmpName,_tmpOrderIndex,_tmpParentId,_tmpParentStatusId,_tmpStatus,_tmpUserId);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _result.setTime(_tmpTime);
        final boolean _tmpReminderEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
        _tmpReminderEnabled = _tmp != 0;
        _result.setReminderEnabled(_tmpReminderEnabled);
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
      _statement.release();
    }
  }

  /**
   * Emits null while no matching row exists and emits the row once it appears, because every write
   * to subtasks re-runs the query.
   */
  @Override
  public LiveData<SubTasks> findByIdLive(final long id, final long accountId) {
    final String _sql = "SELECT * FROM subtasks WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"subtasks"}, false, new Callable<SubTasks>() {
      @Override
      public SubTasks call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "orderIndex");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfParentStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentStatusId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final SubTasks _result;
          if(_cursor.moveToFirst()) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpOrderIndex;
            _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
            final long _tmpParentId;
            _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
            final long _tmpParentStatusId;
            _tmpParentStatusId = _cursor.getLong(_cursorIndexOfParentStatusId);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _result = new SubTasks(_tmpName,_tmpOrderIndex,_tmpParentId,_tmpParentStatusId,_tmpStatus,_tmpUserId);
            final String _tmpTime;
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
            _result.setTime(_tmpTime);
            final boolean _tmpReminderEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
            _tmpReminderEnabled = _tmp != 0;
            _result.setReminderEnabled(_tmpReminderEnabled);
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
        _statement.release();
      }
    });
  }

  /**
   * Runs, as a blocking call, any query the caller builds. The query object comes from the caller
   * rather than the pool, so nothing is released here and only the cursor is closed.
   */
  @Override
  public List<SubTasks> find(final SupportSQLiteQuery internalQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, internalQuery, false, null);
    try {
      final List<SubTasks> _result = new ArrayList<SubTasks>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubTasks _item;
        // Columns are resolved by name for each row because the caller's query may select any
        // subset of the columns.
        _item = __readSubTasks(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Each data source created by the factory pages through the caller's query with LIMIT and
   * OFFSET. Invalidation watches only the SubTasks table, so a query that also reads other tables
   * is not refreshed when only those tables change.
   */
  @Override
  public DataSource.Factory<Integer, SubTasks> findPaging(
      final SupportSQLiteQuery internalQuery) {
    return new DataSource.Factory<Integer, SubTasks>() {
      @Override
      public LimitOffsetDataSource<SubTasks> create() {
        // SQLite treats table names case-insensitively, so SubTasks here and subtasks in the fixed
        // queries name the same table.
        return new LimitOffsetDataSource<SubTasks>(__db, internalQuery, false, "SubTasks") {
          @Override
          protected List<SubTasks> convertRows(Cursor cursor) {
            final List<SubTasks> _result = new ArrayList<SubTasks>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SubTasks _item;
              _item = __readSubTasks(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<SubTasks>> findLive(final SupportSQLiteQuery internalQuery) {
    // Re-runs the caller's query on each change to the SubTasks table while the LiveData is
    // observed. Changes to any other table that the query reads do not trigger a refresh.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SubTasks"}, false, new Callable<List<SubTasks>>() {
      @Override
      public List<SubTasks> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, internalQuery, false, null);
        try {
          final List<SubTasks> _result = new ArrayList<SubTasks>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubTasks _item;
            _item = __readSubTasks(_cursor);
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
   * Maps the cursor's current row without moving the cursor. getColumnIndex returns -1 for a
   * column the query did not select. A missing constructor input falls back to null for a string
   * or 0 for a number. For example, a query that selects only name and status yields orderIndex 0,
   * parentId 0, parentStatusId 0 and userId 0.
   */
  private SubTasks __readSubTasks(final Cursor cursor) {
    final int _cursorIndexOfTime = cursor.getColumnIndex("time");
    final int _cursorIndexOfReminderEnabled = cursor.getColumnIndex("reminderEnabled");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfOrderIndex = cursor.getColumnIndex("orderIndex");
    final int _cursorIndexOfParentId = cursor.getColumnIndex("parentId");
    final int _cursorIndexOfParentStatusId = cursor.getColumnIndex("parentStatusId");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    final SubTasks _item;
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final int _tmpOrderIndex;
    if (_cursorIndexOfOrderIndex == -1) {
      _tmpOrderIndex = 0;
    } else {
      _tmpOrderIndex = cursor.getInt(_cursorIndexOfOrderIndex);
    }
    final long _tmpParentId;
    if (_cursorIndexOfParentId == -1) {
      _tmpParentId = 0L;
    } else {
      _tmpParentId = cursor.getLong(_cursorIndexOfParentId);
    }
    final long _tmpParentStatusId;
    if (_cursorIndexOfParentStatusId == -1) {
      _tmpParentStatusId = 0L;
    } else {
      _tmpParentStatusId = cursor.getLong(_cursorIndexOfParentStatusId);
    }
    final String _tmpStatus;
    if (_cursorIndexOfStatus == -1) {
      _tmpStatus = null;
    } else {
      _tmpStatus = cursor.getString(_cursorIndexOfStatus);
    }
    final long _tmpUserId;
    if (_cursorIndexOfUserId == -1) {
      _tmpUserId = 0L;
    } else {
      _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
    }
    _item = new SubTasks(_tmpName,_tmpOrderIndex,_tmpParentId,_tmpParentStatusId,_tmpStatus,_tmpUserId);
    // A setter field whose column is absent is skipped entirely rather than set to a default, so
    // it keeps whatever value the SubTasks constructor gave it.
    if (_cursorIndexOfTime != -1) {
      final String _tmpTime;
      _tmpTime = cursor.getString(_cursorIndexOfTime);
      _item.setTime(_tmpTime);
    }
    if (_cursorIndexOfReminderEnabled != -1) {
      final boolean _tmpReminderEnabled;
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfReminderEnabled);
      _tmpReminderEnabled = _tmp != 0;
      _item.setReminderEnabled(_tmpReminderEnabled);
    }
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
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfIsDefault);
      _tmpIsDefault = _tmp_1 != 0;
      _item.setDefault(_tmpIsDefault);
    }
    // accountId is treated like the other setter fields. An object read from a query that did not
    // select accountId keeps the constructor's value even though every row carries an account.
    if (_cursorIndexOfAccountId != -1) {
      final long _tmpAccountId;
      _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
      _item.setAccountId(_tmpAccountId);
    }
    return _item;
  }
}
