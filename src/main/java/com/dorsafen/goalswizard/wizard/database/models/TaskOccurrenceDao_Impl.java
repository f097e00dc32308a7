/*
 * Stores TaskOccurrence objects in the TaskOccurrence table through Room and reads them back.
 * Three adapters and one shared statement are built in the constructor: the insertion adapter
 * binds entity fields to SQL parameters, the update adapter does the same and adds a WHERE key,
 * the deletion adapter binds only the key, and the shared statement deletes every row whose
 * isDefault is 0. Each write runs in its own transaction, marked successful only after the
 * statement returns, so a thrown error rolls it back. Reads come in three forms: a blocking list
 * or single row, a paging DataSource factory, and LiveData that reruns when the tracked table
 * changes. Account-scoped reads return the account's rows plus every row flagged isDefault. The
 * find methods run a query the caller builds and map rows with a lenient converter that skips
 * missing columns.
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

import com.dorsafen.goalswizard.wizard.database.converters.Converters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed implementation of TaskOccurrenceDao. Every adapter and statement is created once, in
 * the constructor, against the same RoomDatabase and reused for the life of the instance. The
 * single Converters instance turns Date fields into stored values and back on every path.
 */
@SuppressWarnings("unchecked")
public final class TaskOccurrenceDao_Impl extends TaskOccurrenceDao {
  /**
   * The database that every statement, transaction and invalidation observer in this class runs
   * against.
   */
  private final RoomDatabase __db;

  /**
   * Builds INSERT OR REPLACE statements. A row that collides on a unique or primary key is removed
   * and replaced rather than making the insert fail.
   */
  private final EntityInsertionAdapter<TaskOccurrence> __insertionAdapterOfTaskOccurrence;

  /**
   * Deletes by objectId alone, so objectId is the only field of the passed entity that is read. An
   * objectId that matches no row deletes nothing and raises no error.
   */
  private final EntityDeletionOrUpdateAdapter<TaskOccurrence> __deletionAdapterOfTaskOccurrence;

  /**
   * Rewrites all sixteen columns of the row whose objectId equals the entity's. The ABORT conflict
   * rule makes a constraint violation fail the statement instead of replacing another row.
   */
  private final EntityDeletionOrUpdateAdapter<TaskOccurrence> __updateAdapterOfTaskOccurrence;

  /**
   * Pooled statement behind clear(). Each acquire must be paired with a release so the statement
   * can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Converts between Date fields and the Long values stored in the date and time columns, in both
   * directions. Its handling of null is defined in Converters itself.
   */
  private final Converters __converters = new Converters();

  public TaskOccurrenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskOccurrence = new EntityInsertionAdapter<TaskOccurrence>(__db) {
      @Override
      public String createQuery() {
        // Sixteen columns, listed in the same order as the parameter positions in bind below.
        // Adding a column means extending this list, the bindings and every reader in step.
        return "INSERT OR REPLACE INTO `TaskOccurrence` (`taskId`,`status`,`completionCount`,`date`,`time`,`result`,`unit`,`note`,`dailyResult`,`reminderEnabled`,`reminderInterval`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskOccurrence value) {
        // Parameter positions are 1-based. Position 1 is taskId, the first column named in the
        // INSERT.
        stmt.bindLong(1, value.getTaskId());
        // Nullable text fields are bound as SQL NULL rather than as some placeholder. The readers
        // turn NULL back into null through getString.
        if (value.getStatus() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatus());
        }
        stmt.bindLong(3, value.getCompletionCount());
        final Long _tmp;
        // A date is stored as the Long the converter returns. When the converter returns null, the
        // column is bound as NULL instead.
        _tmp = __converters.dateToTimestamp(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Long _tmp_1;
        // time goes through the same converter as date, into position 5.
        _tmp_1 = __converters.dateToTimestamp(value.getTime());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        if (value.getResult() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getResult());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUnit());
        }
        if (value.getNote() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNote());
        }
        // dailyResult is a boxed Double. null stays NULL, and any other value is stored with
        // bindDouble.
        if (value.getDailyResult() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getDailyResult());
        }
        final Integer _tmp_2;
        // reminderEnabled has three states. null binds NULL, true binds 1 and false binds 0.
        // Readers decode NULL back to null and any nonzero integer to true, so all three states
        // survive a round trip.
        if (value.getReminderEnabled() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getReminderEnabled() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        // The remaining fields, apart from isDefault, are primitives read through getters. They
        // are bound directly with no null branch.
        stmt.bindLong(11, value.getReminderInterval());
        stmt.bindLong(12, value.getObjectId());
        stmt.bindLong(13, value.getUpdatedAt());
        stmt.bindLong(14, value.getCreatedAt());
        final int _tmp_3;
        // isDefault is a primitive boolean, so it is always stored as 1 or 0 and never as NULL.
        // clear() and the account filters in the read queries test this column.
        _tmp_3 = value.isDefault() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        // accountId is the last of the sixteen positions. The read queries match it against their
        // account argument.
        stmt.bindLong(16, value.getAccountId());
      }
    };
    this.__deletionAdapterOfTaskOccurrence = new EntityDeletionOrUpdateAdapter<TaskOccurrence>(__db) {
      @Override
      public String createQuery() {
        // Matches on objectId only. Neither accountId nor isDefault is checked, so a default row
        // is removed like any other.
        return "DELETE FROM `TaskOccurrence` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskOccurrence value) {
        // The single parameter is the entity's objectId.
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfTaskOccurrence = new EntityDeletionOrUpdateAdapter<TaskOccurrence>(__db) {
      @Override
      public String createQuery() {
        // Every column, objectId included, is set from the entity. The WHERE clause then matches
        // objectId again, which brings the parameter count to seventeen.
        return "UPDATE OR ABORT `TaskOccurrence` SET `taskId` = ?,`status` = ?,`completionCount` = ?,`date` = ?,`time` = ?,`result` = ?,`unit` = ?,`note` = ?,`dailyResult` = ?,`reminderEnabled` = ?,`reminderInterval` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskOccurrence value) {
        // Positions 1 through 16 mirror the insertion binding exactly. A change to one set of
        // bindings must be made in the other.
        stmt.bindLong(1, value.getTaskId());
        if (value.getStatus() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatus());
        }
        stmt.bindLong(3, value.getCompletionCount());
        final Long _tmp;
        _tmp = __converters.dateToTimestamp(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __converters.dateToTimestamp(value.getTime());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        if (value.getResult() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getResult());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUnit());
        }
        if (value.getNote() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNote());
        }
        if (value.getDailyResult() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getDailyResult());
        }
        final Integer _tmp_2;
        if (value.getReminderEnabled() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getReminderEnabled() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        stmt.bindLong(11, value.getReminderInterval());
        // objectId is bound here as a column value and again at position 17 for the WHERE clause.
        // Both come from the same getter, so an update never moves a row to a different objectId.
        stmt.bindLong(12, value.getObjectId());
        stmt.bindLong(13, value.getUpdatedAt());
        stmt.bindLong(14, value.getCreatedAt());
        final int _tmp_3;
        _tmp_3 = value.isDefault() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        stmt.bindLong(16, value.getAccountId());
        stmt.bindLong(17, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows whose isDefault is 0, across all accounts, because there is no
        // accountId condition. Rows flagged as default survive every clear.
        final String _query = "DELETE FROM taskOccurrence WHERE isDefault = 0";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one occurrence and returns the row id that insertAndReturnId reports for
   * the written row.
   */
  @Override
  public long insert(final TaskOccurrence item) {
    // Fails fast when a suspending Room transaction is open and this blocking call is not part of
    // it, instead of waiting on the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs inside the explicit transaction, so the insert and the success mark commit together.
      long _result = __insertionAdapterOfTaskOccurrence.insertAndReturnId(item);
      // Reached only after the statement returns. If the insert throws, this line is skipped and
      // endTransaction in the finally block rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole list inside one transaction. Either every item is inserted or replaced, or,
   * if any insert throws, none are kept. An empty list writes nothing and still commits.
   */
  @Override
  public void insertMany(final List<TaskOccurrence> vararg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskOccurrence.insert(vararg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose objectId matches the item's, inside its own transaction.
   */
  @Override
  public void delete(final TaskOccurrence item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the item's objectId and runs the DELETE once.
      __deletionAdapterOfTaskOccurrence.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each listed item by objectId within one transaction, so a failure partway through
   * rolls back the earlier deletions. Items with no matching row are skipped without error.
   */
  @Override
  public void deleteMany(final List<TaskOccurrence> vararg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTaskOccurrence.handleMultiple(vararg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the row matching the item's objectId with all of the item's fields. If no row
   * matches, nothing changes and no error is raised. A constraint violation aborts the statement
   * and the transaction rolls back.
   */
  @Override
  public void update(final TaskOccurrence item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskOccurrence.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows the DELETE removed. The result is 0 when the table is empty or
   * holds only default rows.
   */
  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens and released in the finally block after
    // endTransaction. The statement therefore returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows the statement affected, and that count becomes
      // the return value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Blocking read of every row for accountId plus every default row. Example with accountId 7: a
   * row with accountId 7 and isDefault 0 is returned, a row with accountId 3 and isDefault 1 is
   * returned, and a row with accountId 3 and isDefault 0 is not.
   */
  @Override
  public List<TaskOccurrence> get(final long accountId) {
    // A bare isDefault in the WHERE clause is true in SQLite for any nonzero value, which here is
    // the 1 that bind writes for true.
    final String _sql = "SELECT * FROM taskOccurrence WHERE accountId = ? OR isDefault";
    // Borrows a pooled query sized for one argument. The release in the finally block returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null means no cancellation signal is attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop, and throw if a column is
      // missing. A renamed column therefore shows up as an exception here rather than as silent
      // default values.
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completionCount");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfDailyResult = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyResult");
      final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
      final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderInterval");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Presized to the cursor's row count. An empty result yields an empty list, never null.
      final List<TaskOccurrence> _result = new ArrayList<TaskOccurrence>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskOccurrence _item;
        _item = new TaskOccurrence();
        final long _tmpTaskId;
        // Each row becomes a new TaskOccurrence filled through its setters, one column at a time,
        // in schema order.
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        _item.setTaskId(_tmpTaskId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpCompletionCount;
        _tmpCompletionCount = _cursor.getInt(_cursorIndexOfCompletionCount);
        _item.setCompletionCount(_tmpCompletionCount);
        final Long _tmpDate;
        // isNull is checked before getLong so that a NULL date reaches the converter as null
        // rather than as a number.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        final Date _tmpDate_1;
        _tmpDate_1 = __converters.fromTimestamp(_tmpDate);
        _item.setDate(_tmpDate_1);
        final Long _tmpTime;
        // Same NULL handling for time as for date, through the same converter.
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        final Date _tmpTime_1;
        _tmpTime_1 = __converters.fromTimestamp(_tmpTime);
        _item.setTime(_tmpTime_1);
        final String _tmpResult;
        _tmpResult = _cursor.getString(_cursorIndexOfResult);
        _item.setResult(_tmpResult);
        final String _tmpUnit;
        _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
        _item.setUnit(_tmpUnit);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _item.setNote(_tmpNote);
        final Double _tmpDailyResult;
        // dailyResult keeps NULL as null instead of reading it as 0.0 through getDouble.
        if (_cursor.isNull(_cursorIndexOfDailyResult)) {
          _tmpDailyResult = null;
        } else {
          _tmpDailyResult = _cursor.getDouble(_cursorIndexOfDailyResult);
        }
        _item.setDailyResult(_tmpDailyResult);
        final Integer _tmpReminderEnabled;
        // reminderEnabled decodes NULL to null and any nonzero integer to true. A stored 2, for
        // example, reads back as true.
        if (_cursor.isNull(_cursorIndexOfReminderEnabled)) {
          _tmpReminderEnabled = null;
        } else {
          _tmpReminderEnabled = _cursor.getInt(_cursorIndexOfReminderEnabled);
        }
        final Boolean _tmpReminderEnabled_1;
        if (_tmpReminderEnabled == null) {
          _tmpReminderEnabled_1 = null;
        } else {
          _tmpReminderEnabled_1 = _tmpReminderEnabled != 0;
        }
        _item.setReminderEnabled(_tmpReminderEnabled_1);
        final int _tmpReminderInterval;
        _tmpReminderInterval = _cursor.getInt(_cursorIndexOfReminderInterval);
        _item.setReminderInterval(_tmpReminderInterval);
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
        // isDefault has no null branch. A nonzero integer reads as true and anything else as
        // false.
        _tmpIsDefault = _tmp != 0;
        _item.setDefault(_tmpIsDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _item.setAccountId(_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released whether mapping finishes or throws. After
      // release, the pooled query may be handed to another caller.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a factory whose data sources page through the account-scoped query. The query is bound
   * once here and shared by every data source the factory creates, so accountId is fixed for the
   * factory's lifetime.
   */
  @Override
  public DataSource.Factory<Integer, TaskOccurrence> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM taskOccurrence WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);

    return new DataSource.Factory<Integer, TaskOccurrence>() {

      @Override
      public LimitOffsetDataSource<TaskOccurrence> create() {
        // LimitOffsetDataSource runs the query in LIMIT and OFFSET windows and invalidates itself
        // when the taskOccurrence table changes. false means a page load is not wrapped in a
        // transaction.
        return new LimitOffsetDataSource<TaskOccurrence>(__db, _statement, false, "taskOccurrence") {
          @Override
          protected List<TaskOccurrence> convertRows(Cursor cursor) {
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(cursor, "taskId");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfCompletionCount = CursorUtil.getColumnIndexOrThrow(cursor, "completionCount");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(cursor, "result");
            final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(cursor, "unit");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(cursor, "note");
            final int _cursorIndexOfDailyResult = CursorUtil.getColumnIndexOrThrow(cursor, "dailyResult");
            final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "reminderEnabled");
            final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(cursor, "reminderInterval");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            // One entity per row in the page. An empty page gives an empty list.
            final List<TaskOccurrence> _result = new ArrayList<TaskOccurrence>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TaskOccurrence _item;
              _item = new TaskOccurrence();
              final long _tmpTaskId;
              _tmpTaskId = cursor.getLong(_cursorIndexOfTaskId);
              _item.setTaskId(_tmpTaskId);
              final String _tmpStatus;
              _tmpStatus = cursor.getString(_cursorIndexOfStatus);
              _item.setStatus(_tmpStatus);
              final int _tmpCompletionCount;
              _tmpCompletionCount = cursor.getInt(_cursorIndexOfCompletionCount);
              _item.setCompletionCount(_tmpCompletionCount);
              final Long _tmpDate;
              // Same NULL handling as get(): a missing date or time reaches the converter as null.
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = cursor.getLong(_cursorIndexOfDate);
              }
              final Date _tmpDate_1;
              _tmpDate_1 = __converters.fromTimestamp(_tmpDate);
              _item.setDate(_tmpDate_1);
              final Long _tmpTime;
              if (cursor.isNull(_cursorIndexOfTime)) {
                _tmpTime = null;
              } else {
                _tmpTime = cursor.getLong(_cursorIndexOfTime);
              }
              final Date _tmpTime_1;
              _tmpTime_1 = __converters.fromTimestamp(_tmpTime);
              _item.setTime(_tmpTime_1);
              final String _tmpResult;
              _tmpResult = cursor.getString(_cursorIndexOfResult);
              _item.setResult(_tmpResult);
              final String _tmpUnit;
              _tmpUnit = cursor.getString(_cursorIndexOfUnit);
              _item.setUnit(_tmpUnit);
              final String _tmpNote;
              _tmpNote = cursor.getString(_cursorIndexOfNote);
              _item.setNote(_tmpNote);
              final Double _tmpDailyResult;
              if (cursor.isNull(_cursorIndexOfDailyResult)) {
                _tmpDailyResult = null;
              } else {
                _tmpDailyResult = cursor.getDouble(_cursorIndexOfDailyResult);
              }
              _item.setDailyResult(_tmpDailyResult);
              final Integer _tmpReminderEnabled;
              // reminderEnabled keeps its three states here too, as NULL to null and nonzero to
              // true.
              if (cursor.isNull(_cursorIndexOfReminderEnabled)) {
                _tmpReminderEnabled = null;
              } else {
                _tmpReminderEnabled = cursor.getInt(_cursorIndexOfReminderEnabled);
              }
              final Boolean _tmpReminderEnabled_1;
              if (_tmpReminderEnabled == null) {
                _tmpReminderEnabled_1 = null;
              } else {
                _tmpReminderEnabled_1 = _tmpReminderEnabled != 0;
              }
              _item.setReminderEnabled(_tmpReminderEnabled_1);
              final int _tmpReminderInterval;
              _tmpReminderInterval = cursor.getInt(_cursorIndexOfReminderInterval);
              _item.setReminderInterval(_tmpReminderInterval);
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
              // Nonzero means default, as in the other readers.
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

  /**
   * Returns LiveData that runs the account-scoped query once it is observed and again after each
   * write to taskOccurrence. No query runs at the time of this call.
   */
  @Override
  public LiveData<List<TaskOccurrence>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM taskOccurrence WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The table name array tells the invalidation tracker which writes trigger a rerun. false
    // means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"taskOccurrence"}, false, new Callable<List<TaskOccurrence>>() {
      @Override
      public List<TaskOccurrence> call() throws Exception {
        // The same bound statement is reused on every rerun, so it is not released after each
        // query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completionCount");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfDailyResult = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyResult");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderInterval");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          // Each run builds a fresh list, so observers receive a new list object after every
          // invalidation.
          final List<TaskOccurrence> _result = new ArrayList<TaskOccurrence>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TaskOccurrence _item;
            _item = new TaskOccurrence();
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            _item.setTaskId(_tmpTaskId);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpCompletionCount;
            _tmpCompletionCount = _cursor.getInt(_cursorIndexOfCompletionCount);
            _item.setCompletionCount(_tmpCompletionCount);
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final Date _tmpDate_1;
            _tmpDate_1 = __converters.fromTimestamp(_tmpDate);
            _item.setDate(_tmpDate_1);
            final Long _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            }
            final Date _tmpTime_1;
            _tmpTime_1 = __converters.fromTimestamp(_tmpTime);
            _item.setTime(_tmpTime_1);
            final String _tmpResult;
            _tmpResult = _cursor.getString(_cursorIndexOfResult);
            _item.setResult(_tmpResult);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _item.setUnit(_tmpUnit);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            _item.setNote(_tmpNote);
            final Double _tmpDailyResult;
            if (_cursor.isNull(_cursorIndexOfDailyResult)) {
              _tmpDailyResult = null;
            } else {
              _tmpDailyResult = _cursor.getDouble(_cursorIndexOfDailyResult);
            }
            _item.setDailyResult(_tmpDailyResult);
            final Integer _tmpReminderEnabled;
            if (_cursor.isNull(_cursorIndexOfReminderEnabled)) {
              _tmpReminderEnabled = null;
            } else {
              _tmpReminderEnabled = _cursor.getInt(_cursorIndexOfReminderEnabled);
            }
            final Boolean _tmpReminderEnabled_1;
            if (_tmpReminderEnabled == null) {
              _tmpReminderEnabled_1 = null;
            } else {
              _tmpReminderEnabled_1 = _tmpReminderEnabled != 0;
            }
            _item.setReminderEnabled(_tmpReminderEnabled_1);
            final int _tmpReminderInterval;
            _tmpReminderInterval = _cursor.getInt(_cursorIndexOfReminderInterval);
            _item.setReminderInterval(_tmpReminderInterval);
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
          // Only the cursor is closed per run. The statement outlives the run.
          _cursor.close();
        }
      }

      // The pooled statement is released only when this callable is finalized by the garbage
      // collector, because every rerun of the LiveData needs it bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the row with this objectId that either belongs to accountId or is a default row, or
   * null when none matches. Example: id 5 with accountId 7 finds a row whose objectId is 5 and
   * accountId is 3 only if its isDefault is 1.
   */
  @Override
  public TaskOccurrence findById(final long id, final long accountId) {
    // The parentheses keep the OR inside the account check. Without them, a default row with any
    // objectId would also match.
    final String _sql = "SELECT * FROM taskOccurrence WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    // Two arguments: objectId at position 1, accountId at position 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completionCount");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfDailyResult = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyResult");
      final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
      final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderInterval");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final TaskOccurrence _result;
      // moveToFirst returns false on an empty result, which is how the null return arises. LIMIT 1
      // means at most one row is ever mapped.
      if(_cursor.moveToFirst()) {
        _result = new TaskOccurrence();
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        _result.setTaskId(_tmpTaskId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final int _tmpCompletionCount;
        _tmpCompletionCount = _cursor.getInt(_cursorIndexOfCompletionCount);
        _result.setCompletionCount(_tmpCompletionCount);
        final Long _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        final Date _tmpDate_1;
        _tmpDate_1 = __converters.fromTimestamp(_tmpDate);
        _result.setDate(_tmpDate_1);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        final Date _tmpTime_1;
        _tmpTime_1 = __converters.fromTimestamp(_tmpTime);
        _result.setTime(_tmpTime_1);
        final String _tmpResult;
        _tmpResult = _cursor.getString(_cursorIndexOfResult);
        _result.setResult(_tmpResult);
        final String _tmpUnit;
        _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
        _result.setUnit(_tmpUnit);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _result.setNote(_tmpNote);
        final Double _tmpDailyResult;
        if (_cursor.isNull(_cursorIndexOfDailyResult)) {
          _tmpDailyResult = null;
        } else {
          _tmpDailyResult = _cursor.getDouble(_cursorIndexOfDailyResult);
        }
        _result.setDailyResult(_tmpDailyResult);
        final Integer _tmpReminderEnabled;
        if (_cursor.isNull(_cursorIndexOfReminderEnabled)) {
          _tmpReminderEnabled = null;
        } else {
          _tmpReminderEnabled = _cursor.getInt(_cursorIndexOfReminderEnabled);
        }
        final Boolean _tmpReminderEnabled_1;
        if (_tmpReminderEnabled == null) {
          _tmpReminderEnabled_1 = null;
        } else {
          _tmpReminderEnabled_1 = _tmpReminderEnabled != 0;
        }
        _result.setReminderEnabled(_tmpReminderEnabled_1);
        final int _tmpReminderInterval;
        _tmpReminderInterval = _cursor.getInt(_cursorIndexOfReminderInterval);
        _result.setReminderInterval(_tmpReminderInterval);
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
        // No matching row, so the caller must handle null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releases the pooled query after the cursor is closed, on both the found and not-found
      // paths.
      _statement.release();
    }
  }

  /**
   * LiveData form of findById. It emits null while no matching row exists, and a freshly mapped
   * object after each write to taskOccurrence, including writes to unrelated rows.
   */
  @Override
  public LiveData<TaskOccurrence> findByIdLive(final long id, final long accountId) {
    final String _sql = "SELECT * FROM taskOccurrence WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // Watches the whole taskOccurrence table, so the query reruns for any write there, not only
    // writes to the row with this objectId.
    return __db.getInvalidationTracker().createLiveData(new String[]{"taskOccurrence"}, false, new Callable<TaskOccurrence>() {
      @Override
      public TaskOccurrence call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completionCount");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfDailyResult = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyResult");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderInterval");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final TaskOccurrence _result;
          // An empty result leaves _result null, and the LiveData passes that null to observers.
          if(_cursor.moveToFirst()) {
            _result = new TaskOccurrence();
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            _result.setTaskId(_tmpTaskId);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final int _tmpCompletionCount;
            _tmpCompletionCount = _cursor.getInt(_cursorIndexOfCompletionCount);
            _result.setCompletionCount(_tmpCompletionCount);
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final Date _tmpDate_1;
            _tmpDate_1 = __converters.fromTimestamp(_tmpDate);
            _result.setDate(_tmpDate_1);
            final Long _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            }
            final Date _tmpTime_1;
            _tmpTime_1 = __converters.fromTimestamp(_tmpTime);
            _result.setTime(_tmpTime_1);
            final String _tmpResult;
            _tmpResult = _cursor.getString(_cursorIndexOfResult);
            _result.setResult(_tmpResult);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _result.setUnit(_tmpUnit);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            _result.setNote(_tmpNote);
            final Double _tmpDailyResult;
            if (_cursor.isNull(_cursorIndexOfDailyResult)) {
              _tmpDailyResult = null;
            } else {
              _tmpDailyResult = _cursor.getDouble(_cursorIndexOfDailyResult);
            }
            _result.setDailyResult(_tmpDailyResult);
            final Integer _tmpReminderEnabled;
            if (_cursor.isNull(_cursorIndexOfReminderEnabled)) {
              _tmpReminderEnabled = null;
            } else {
              _tmpReminderEnabled = _cursor.getInt(_cursorIndexOfReminderEnabled);
            }
            final Boolean _tmpReminderEnabled_1;
            if (_tmpReminderEnabled == null) {
              _tmpReminderEnabled_1 = null;
            } else {
              _tmpReminderEnabled_1 = _tmpReminderEnabled != 0;
            }
            _result.setReminderEnabled(_tmpReminderEnabled_1);
            final int _tmpReminderInterval;
            _tmpReminderInterval = _cursor.getInt(_cursorIndexOfReminderInterval);
            _result.setReminderInterval(_tmpReminderInterval);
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

      // Returns the two-argument pooled statement once the callable is collected, as in getLive.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs a query built by the caller and maps each row with the lenient converter, so the query
   * may select only some columns. Columns that are absent leave their fields at whatever
   * TaskOccurrence's constructor sets.
   */
  @Override
  public List<TaskOccurrence> find(final SupportSQLiteQuery queryArg) {
    __db.assertNotSuspendingTransaction();
    // The query is used as given. No arguments are bound here, and it is not released, since the
    // caller owns it.
    final Cursor _internalCursor = DBUtil.query(__db, queryArg, false, null);
    try {
      final List<TaskOccurrence> list = new ArrayList<TaskOccurrence>(_internalCursor.getCount());
      while(_internalCursor.moveToNext()) {
        // The converter reads the cursor's current row, so it must be called only after moveToNext
        // returns true.
        final TaskOccurrence item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsTaskOccurrence(_internalCursor);
        list.add(item);
      }
      return list;
    } finally {
      _internalCursor.close();
    }
  }

  /**
   * Pages a query built by the caller. Invalidation is keyed to the TaskOccurrence table alone, so
   * writes to any other table the query reads do not refresh the pages.
   */
  @Override
  public DataSource.Factory<Integer, TaskOccurrence> findPaging(
      final SupportSQLiteQuery queryArg) {
    return new DataSource.Factory<Integer, TaskOccurrence>() {
      @Override
      public LimitOffsetDataSource<TaskOccurrence> create() {
        return new LimitOffsetDataSource<TaskOccurrence>(__db, queryArg, false, "TaskOccurrence") {
          @Override
          protected List<TaskOccurrence> convertRows(Cursor cursor) {
            // Each page goes through the same lenient converter as find, so partial projections
            // page as well.
            final List<TaskOccurrence> list = new ArrayList<TaskOccurrence>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TaskOccurrence item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsTaskOccurrence(cursor);
              list.add(item);
            }
            return list;
          }
        };
      }
    };
  }

  /**
   * Observes only TaskOccurrence and reruns the caller's query after each write to it. Unlike
   * getLive, this LiveData never releases the query, because the query belongs to the caller.
   */
  @Override
  public LiveData<List<TaskOccurrence>> findLive(final SupportSQLiteQuery queryArg) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"TaskOccurrence"}, false, new Callable<List<TaskOccurrence>>() {
      @Override
      public List<TaskOccurrence> call() throws Exception {
        // Each rerun executes the same query object again.
        final Cursor _internalCursor = DBUtil.query(__db, queryArg, false, null);
        try {
          final List<TaskOccurrence> list = new ArrayList<TaskOccurrence>(_internalCursor.getCount());
          while(_internalCursor.moveToNext()) {
            final TaskOccurrence item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsTaskOccurrence(_internalCursor);
            list.add(item);
          }
          return list;
        } finally {
          _internalCursor.close();
        }
      }
    });
  }

  /**
   * Builds one TaskOccurrence from the cursor's current row without moving the cursor, so the
   * caller must position it first. It tolerates any subset of the sixteen columns.
   */
  private TaskOccurrence __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsTaskOccurrence(
      Cursor cursor) {
    // getColumnIndex returns -1 for a missing column instead of throwing. That is what lets
    // partial projections through, where the fixed queries use getColumnIndexOrThrow.
    final int _cursorIndexOfTaskId = cursor.getColumnIndex("taskId");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfCompletionCount = cursor.getColumnIndex("completionCount");
    final int _cursorIndexOfDate = cursor.getColumnIndex("date");
    final int _cursorIndexOfTime = cursor.getColumnIndex("time");
    final int _cursorIndexOfResult = cursor.getColumnIndex("result");
    final int _cursorIndexOfUnit = cursor.getColumnIndex("unit");
    final int _cursorIndexOfNote = cursor.getColumnIndex("note");
    final int _cursorIndexOfDailyResult = cursor.getColumnIndex("dailyResult");
    final int _cursorIndexOfReminderEnabled = cursor.getColumnIndex("reminderEnabled");
    final int _cursorIndexOfReminderInterval = cursor.getColumnIndex("reminderInterval");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");

    // A new object for every call. Fields whose columns are missing keep their constructor values.
    final TaskOccurrence _item;
    _item = new TaskOccurrence();
    // Each field is set only when its column is present. Example: for SELECT objectId, note FROM
    // TaskOccurrence, only objectId and note are set and the other fourteen fields keep their
    // constructor values.
    if (_cursorIndexOfTaskId != -1) {
      final long _tmpTaskId;
      _tmpTaskId = cursor.getLong(_cursorIndexOfTaskId);
      _item.setTaskId(_tmpTaskId);
    }
    if (_cursorIndexOfStatus != -1) {
      final String _tmpStatus;
      _tmpStatus = cursor.getString(_cursorIndexOfStatus);
      _item.setStatus(_tmpStatus);
    }
    if (_cursorIndexOfCompletionCount != -1) {
      final int _tmpCompletionCount;
      _tmpCompletionCount = cursor.getInt(_cursorIndexOfCompletionCount);
      _item.setCompletionCount(_tmpCompletionCount);
    }
    if (_cursorIndexOfDate != -1) {
      final Long _tmp;
      // When the column is present but NULL, the converter receives null. This differs from the
      // case where the column is absent, in which setDate is never called.
      if (cursor.isNull(_cursorIndexOfDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfDate);
      }
      final Date _tmpDate;
      _tmpDate = __converters.fromTimestamp(_tmp);
      _item.setDate(_tmpDate);
    }
    if (_cursorIndexOfTime != -1) {
      final Long _tmp_1;
      if (cursor.isNull(_cursorIndexOfTime)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getLong(_cursorIndexOfTime);
      }
      final Date _tmpTime;
      _tmpTime = __converters.fromTimestamp(_tmp_1);
      _item.setTime(_tmpTime);
    }
    if (_cursorIndexOfResult != -1) {
      final String _tmpResult;
      _tmpResult = cursor.getString(_cursorIndexOfResult);
      _item.setResult(_tmpResult);
    }
    if (_cursorIndexOfUnit != -1) {
      final String _tmpUnit;
      _tmpUnit = cursor.getString(_cursorIndexOfUnit);
      _item.setUnit(_tmpUnit);
    }
    if (_cursorIndexOfNote != -1) {
      final String _tmpNote;
      _tmpNote = cursor.getString(_cursorIndexOfNote);
      _item.setNote(_tmpNote);
    }
    if (_cursorIndexOfDailyResult != -1) {
      final Double _tmpDailyResult;
      if (cursor.isNull(_cursorIndexOfDailyResult)) {
        _tmpDailyResult = null;
      } else {
        _tmpDailyResult = cursor.getDouble(_cursorIndexOfDailyResult);
      }
      _item.setDailyResult(_tmpDailyResult);
    }
    // Present but NULL sets reminderEnabled to null, a nonzero integer sets it to true, and 0 sets
    // it to false.
    if (_cursorIndexOfReminderEnabled != -1) {
      final Integer _tmp_2;
      if (cursor.isNull(_cursorIndexOfReminderEnabled)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getInt(_cursorIndexOfReminderEnabled);
      }
      final Boolean _tmpReminderEnabled;
      if (_tmp_2 == null) {
        _tmpReminderEnabled = null;
      } else {
        _tmpReminderEnabled = _tmp_2 != 0;
      }
      _item.setReminderEnabled(_tmpReminderEnabled);
    }
    if (_cursorIndexOfReminderInterval != -1) {
      final int _tmpReminderInterval;
      _tmpReminderInterval = cursor.getInt(_cursorIndexOfReminderInterval);
      _item.setReminderInterval(_tmpReminderInterval);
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
    // isDefault is set only when its column is present, and then a nonzero integer means true.
    if (_cursorIndexOfIsDefault != -1) {
      final boolean _tmpIsDefault;
      final int _tmp_3;
      _tmp_3 = cursor.getInt(_cursorIndexOfIsDefault);
      _tmpIsDefault = _tmp_3 != 0;
      _item.setDefault(_tmpIsDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      final long _tmpAccountId;
      _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
      _item.setAccountId(_tmpAccountId);
    }
    // Never null, even when the query returned none of the known columns.
    return _item;
  }
}
