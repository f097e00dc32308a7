/*
 * Stores Task objects as rows of the Task table and reads them back, using Room's SQLite layer.
 * The constructor builds three entity adapters and one shared statement. The adapters
 * insert-or-replace, delete by objectId and update by objectId; the shared statement bulk-deletes
 * non-default rows. Every write method runs inside a transaction that commits only once its work
 * returns normally. The read methods bind an account id into a query that also admits any row
 * flagged isDefault, then rebuild each row as a Task: 39 columns go through the constructor and
 * five through setters. The Converters instance and the two list converters are used by both the
 * binding and the reading code, so a column's stored form has to round-trip through them.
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
import com.dorsafen.goalswizard.wizard.database.converters.LongListConverter;
import com.dorsafen.goalswizard.wizard.database.converters.StringListConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskDao_Impl extends TaskDao {
  // Database handle received at construction. Every adapter, the shared statement, each query and
  // each transaction below is tied to this one instance.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and binds all 44 columns from a Task. Both insert and
  // insertMany go through it, so a change to its bind order affects single and batch inserts
  // alike.
  private final EntityInsertionAdapter<Task> __insertionAdapterOfTask;

  // Delete adapter whose bind step reads only objectId. Deleting a Task therefore removes
  // whichever row holds that objectId, no matter what the other fields of the passed object
  // contain.
  private final EntityDeletionOrUpdateAdapter<Task> __deletionAdapterOfTask;

  // Update adapter that rewrites all 44 columns of the row whose objectId equals the Task's own
  // objectId. A Task whose objectId matches no stored row updates nothing.
  private final EntityDeletionOrUpdateAdapter<Task> __updateAdapterOfTask;

  // Compiled statement reused by clear(). Each acquire has to be paired with a release, or the
  // next caller gets a fresh statement instead of the shared one.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Converts between Date fields and the Long held in the date, scheduleDate, endDate and
  // completedDate columns. It is used in both directions, so binding and reading stay consistent
  // only while its two methods mirror each other.
  private final Converters __converters = new Converters();

  // Turns the tagIds List<Long> into the single String stored in its column, and back again. The
  // from and to directions must agree for a saved Task to read back with the same tag ids.
  private final LongListConverter __longListConverter = new LongListConverter();

  // Plays the same role as the long-list converter, but for the times and dayParts List<String>
  // fields. Both columns share this one instance.
  private final StringListConverter __stringListConverter = new StringListConverter();

  // Builds the adapters and the shared statement once per DAO instance. createQuery is only asked
  // for when a statement is first acquired, so no SQL is compiled here.
  public TaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous insertion adapter: createQuery supplies the SQL and bind copies one Task into the
    // compiled statement before each execution.
    this.__insertionAdapterOfTask = new EntityInsertionAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, SQLite first deletes any row that would break a UNIQUE or PRIMARY KEY
        // constraint, then writes the new row, so insert also acts as an overwrite. The 44
        // placeholders follow the column order used in bind below.
        return "INSERT OR REPLACE INTO `Task` (`name`,`date`,`time`,`goalId`,`notes`,`repeatDays`,`tagIds`,`type`,`durationType`,`duration`,`categoryName`,`habitTypeId`,`scheduleDate`,`endDate`,`targetValue`,`repeatCount`,`repeatType`,`isRecurring`,`priority`,`userId`,`completedDate`,`unit`,`status`,`repeatCountPerDay`,`repetitionInterval`,`months`,`googleCalendarEventId`,`googleCalendarId`,`timeInterval`,`times`,`dayParts`,`importedEvent`,`numericalTarget`,`numericalTargetUnit`,`isAddedToGoogleCalendar`,`reminderEnabled`,`reminderInterval`,`timeKeeperWorking`,`workingTimekeeperTime`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        // Nullable String fields bind SQL NULL explicitly, because Android's bindString refuses a
        // null value.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        final Long _tmp;
        // The Date goes through Converters first. Whatever Long comes back is what lands in the
        // date column, and a null result is stored as NULL.
        _tmp = __converters.dateToTimestamp(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTime());
        }
        // goalId is a primitive long, so it is bound directly and the column never receives NULL
        // from this adapter.
        stmt.bindLong(4, value.getGoalId());
        if (value.getNotes() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNotes());
        }
        if (value.getRepeatDays() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRepeatDays());
        }
        final String _tmp_1;
        // The whole tagIds list is stored as one String built by the long-list converter. If the
        // converter returns null, the column gets NULL.
        _tmp_1 = __longListConverter.from(value.getTagIds());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getDurationType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDurationType());
        }
        // duration is a primitive int and is widened to long by bindLong. SQLite keeps a single
        // integer storage class for both.
        stmt.bindLong(10, value.getDuration());
        if (value.getCategoryName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCategoryName());
        }
        // habitTypeId, like goalId, is a primitive long and is always stored as a number, never
        // NULL.
        stmt.bindLong(12, value.getHabitTypeId());
        final Long _tmp_2;
        _tmp_2 = __converters.dateToTimestamp(value.getScheduleDate());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __converters.dateToTimestamp(value.getEndDate());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_3);
        }
        // targetValue is a primitive double and always binds a number. numericalTarget at position
        // 33 is the boxed double that may be NULL.
        stmt.bindDouble(15, value.getTargetValue());
        stmt.bindLong(16, value.getRepeatCount());
        if (value.getRepeatType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRepeatType());
        }
        final int _tmp_4;
        // Booleans are stored as 1 or 0. The readers below treat any nonzero value as true.
        _tmp_4 = value.isRecurring() ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        if (value.getPriority() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPriority());
        }
        // userId is a boxed Long, so null binds NULL. A non-null value is unboxed for bindLong,
        // which is why the null check has to come first.
        if (value.getUserId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getUserId());
        }
        final Long _tmp_5;
        // completedDate uses the same Date-to-Long conversion as date; a Task that was never
        // completed can keep this column NULL.
        _tmp_5 = __converters.dateToTimestamp(value.getCompletedDate());
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_5);
        }
        if (value.getUnit() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUnit());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getStatus());
        }
        // repeatCountPerDay and repetitionInterval are primitive ints, so they are always stored
        // as numbers.
        stmt.bindLong(24, value.getRepeatCountPerDay());
        stmt.bindLong(25, value.getRepetitionInterval());
        if (value.getMonths() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getMonths());
        }
        if (value.getGoogleCalendarEventId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getGoogleCalendarEventId());
        }
        if (value.getGoogleCalendarId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getGoogleCalendarId());
        }
        // timeInterval is bound as a plain integer with no null branch.
        stmt.bindLong(29, value.getTimeInterval());
        final String _tmp_6;
        // times and dayParts share the string-list converter, and each list becomes one String.
        // The read side hands that String back to the same converter's to method.
        _tmp_6 = __stringListConverter.from(value.getTimes());
        if (_tmp_6 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = __stringListConverter.from(value.getDayParts());
        if (_tmp_7 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmp_7);
        }
        final int _tmp_8;
        // importedEvent is a primitive boolean stored as 1 or 0.
        _tmp_8 = value.getImportedEvent() ? 1 : 0;
        stmt.bindLong(32, _tmp_8);
        // numericalTarget is a boxed Double. It binds NULL when absent, so the read side can tell
        // "no target" apart from a target of 0.0.
        if (value.getNumericalTarget() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindDouble(33, value.getNumericalTarget());
        }
        if (value.getNumericalTargetUnit() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getNumericalTargetUnit());
        }
        final int _tmp_9;
        _tmp_9 = value.isAddedToGoogleCalendar() ? 1 : 0;
        stmt.bindLong(35, _tmp_9);
        final Integer _tmp_10;
        // reminderEnabled is a boxed Boolean with three stored states: NULL for null, 1 for true,
        // 0 for false. For example, Boolean.FALSE binds 0, not NULL, and the readers return it as
        // false.
        if (value.getReminderEnabled() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getReminderEnabled() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, _tmp_10);
        }
        // reminderInterval is always stored as a number, even when reminderEnabled is NULL or 0.
        stmt.bindLong(37, value.getReminderInterval());
        final int _tmp_11;
        _tmp_11 = value.getTimeKeeperWorking() ? 1 : 0;
        stmt.bindLong(38, _tmp_11);
        stmt.bindLong(39, value.getWorkingTimekeeperTime());
        // objectId is written from the Task itself rather than left out of the column list. Insert
        // therefore stores exactly the id the caller set on the object.
        stmt.bindLong(40, value.getObjectId());
        stmt.bindLong(41, value.getUpdatedAt());
        stmt.bindLong(42, value.getCreatedAt());
        final int _tmp_12;
        // isDefault is stored as 1 or 0. The read queries include every row where it is nonzero,
        // and clear keeps those rows.
        _tmp_12 = value.isDefault() ? 1 : 0;
        stmt.bindLong(43, _tmp_12);
        // accountId is the last of the 44 bindings. The read queries filter on it, together with
        // isDefault.
        stmt.bindLong(44, value.getAccountId());
      }
    };
    // Deletion adapter: its SQL and its bind step each touch a single column.
    this.__deletionAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        // Matches on objectId only. A Task whose objectId differs from the stored row's value
        // deletes nothing.
        return "DELETE FROM `Task` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        // The only placeholder gets the passed Task's objectId; no other field is read.
        stmt.bindLong(1, value.getObjectId());
      }
    };
    // Update adapter: its bind step mirrors the insert bindings and then adds one extra value for
    // the WHERE clause.
    this.__updateAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop this statement, undo its own changes and
        // raise an exception, so the calling transaction never reaches its success call. objectId
        // appears in both SET and WHERE with the same value, so the key of the row is left
        // unchanged.
        return "UPDATE OR ABORT `Task` SET `name` = ?,`date` = ?,`time` = ?,`goalId` = ?,`notes` = ?,`repeatDays` = ?,`tagIds` = ?,`type` = ?,`durationType` = ?,`duration` = ?,`categoryName` = ?,`habitTypeId` = ?,`scheduleDate` = ?,`endDate` = ?,`targetValue` = ?,`repeatCount` = ?,`repeatType` = ?,`isRecurring` = ?,`priority` = ?,`userId` = ?,`completedDate` = ?,`unit` = ?,`status` = ?,`repeatCountPerDay` = ?,`repetitionInterval` = ?,`months` = ?,`googleCalendarEventId` = ?,`googleCalendarId` = ?,`timeInterval` = ?,`times` = ?,`dayParts` = ?,`importedEvent` = ?,`numericalTarget` = ?,`numericalTargetUnit` = ?,`isAddedToGoogleCalendar` = ?,`reminderEnabled` = ?,`reminderInterval` = ?,`timeKeeperWorking` = ?,`workingTimekeeperTime` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        // Positions 1 to 44 repeat the insert bindings in the same order. Only position 45, below,
        // is extra.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        final Long _tmp;
        // Dates are converted the same way as on insert, so an updated row reads back identically
        // to a freshly inserted one.
        _tmp = __converters.dateToTimestamp(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTime());
        }
        stmt.bindLong(4, value.getGoalId());
        if (value.getNotes() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNotes());
        }
        if (value.getRepeatDays() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRepeatDays());
        }
        final String _tmp_1;
        // tagIds is re-serialised in full on every update. There is no partial change to the list;
        // the whole String is replaced.
        _tmp_1 = __longListConverter.from(value.getTagIds());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getDurationType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDurationType());
        }
        stmt.bindLong(10, value.getDuration());
        if (value.getCategoryName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCategoryName());
        }
        stmt.bindLong(12, value.getHabitTypeId());
        final Long _tmp_2;
        _tmp_2 = __converters.dateToTimestamp(value.getScheduleDate());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __converters.dateToTimestamp(value.getEndDate());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_3);
        }
        stmt.bindDouble(15, value.getTargetValue());
        stmt.bindLong(16, value.getRepeatCount());
        if (value.getRepeatType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRepeatType());
        }
        final int _tmp_4;
        // Same 1/0 encoding for isRecurring as on insert.
        _tmp_4 = value.isRecurring() ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        if (value.getPriority() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPriority());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(20);
        } else {
          // A null userId on the Task overwrites any stored userId with NULL, because every column
          // is rewritten.
          stmt.bindLong(20, value.getUserId());
        }
        final Long _tmp_5;
        _tmp_5 = __converters.dateToTimestamp(value.getCompletedDate());
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_5);
        }
        if (value.getUnit() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUnit());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getStatus());
        }
        stmt.bindLong(24, value.getRepeatCountPerDay());
        stmt.bindLong(25, value.getRepetitionInterval());
        if (value.getMonths() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getMonths());
        }
        if (value.getGoogleCalendarEventId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getGoogleCalendarEventId());
        }
        if (value.getGoogleCalendarId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getGoogleCalendarId());
        }
        stmt.bindLong(29, value.getTimeInterval());
        final String _tmp_6;
        _tmp_6 = __stringListConverter.from(value.getTimes());
        if (_tmp_6 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = __stringListConverter.from(value.getDayParts());
        if (_tmp_7 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmp_7);
        }
        final int _tmp_8;
        _tmp_8 = value.getImportedEvent() ? 1 : 0;
        stmt.bindLong(32, _tmp_8);
        if (value.getNumericalTarget() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindDouble(33, value.getNumericalTarget());
        }
        if (value.getNumericalTargetUnit() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getNumericalTargetUnit());
        }
        final int _tmp_9;
        _tmp_9 = value.isAddedToGoogleCalendar() ? 1 : 0;
        stmt.bindLong(35, _tmp_9);
        final Integer _tmp_10;
        if (value.getReminderEnabled() == null) {
          _tmp_10 = null;
        } else {
          // Same three-state encoding for reminderEnabled as on insert, so an update with a null
          // reminderEnabled stores NULL.
          _tmp_10 = value.getReminderEnabled() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, _tmp_10);
        }
        stmt.bindLong(37, value.getReminderInterval());
        final int _tmp_11;
        _tmp_11 = value.getTimeKeeperWorking() ? 1 : 0;
        stmt.bindLong(38, _tmp_11);
        stmt.bindLong(39, value.getWorkingTimekeeperTime());
        // Position 40 sets objectId to the Task's value. Because the WHERE uses the same value,
        // this assignment leaves the id as it was.
        stmt.bindLong(40, value.getObjectId());
        stmt.bindLong(41, value.getUpdatedAt());
        stmt.bindLong(42, value.getCreatedAt());
        final int _tmp_12;
        _tmp_12 = value.isDefault() ? 1 : 0;
        stmt.bindLong(43, _tmp_12);
        stmt.bindLong(44, value.getAccountId());
        // Position 45 feeds WHERE objectId = ?. It reads the same getter as position 40, so the
        // row is found and its id stays the same.
        stmt.bindLong(45, value.getObjectId());
      }
    };
    // Shared statement for clear(). It has no parameters, so one compiled copy serves every call.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row whose isDefault is 0 and keeps the rows flagged as default.
        final String _query = "DELETE FROM task WHERE isDefault = 0";
        return _query;
      }
    };
  }

  // Inserts or replaces one Task inside its own transaction and returns the row id SQLite reports
  // for the written row.
  @Override
  public long insert(final Task task) {
    // Room's guard that rejects a blocking call made from within a suspending transaction. It runs
    // before beginTransaction, so nothing has started when it throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the Task, executes the statement and returns the row id.
      final long _result = __insertionAdapterOfTask.insertAndReturnId(task);
      // Reached only if the insert returned normally. Without this call, endTransaction would roll
      // the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on exception alike. It commits if the transaction was marked
      // successful and rolls back otherwise, and any exception still propagates to the caller.
      __db.endTransaction();
    }
  }

  // Writes the whole list in one transaction: if binding or inserting any Task throws, none of the
  // list is committed. An empty list commits an empty transaction.
  @Override
  public void insertMany(final List<Task> tasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each Task is bound and executed on the same compiled statement in turn, so a duplicate
      // inside the list simply replaces the earlier copy.
      __insertionAdapterOfTask.insert(tasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one Task by objectId inside a transaction.
  @Override
  public void delete(final Task task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, which this void method drops. A Task with no
      // matching row is deleted silently.
      __deletionAdapterOfTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every Task in the list by its objectId in one transaction, so the batch removes all of
  // them or none.
  @Override
  public void deleteMany(final List<Task> tasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element. Duplicate objectIds just find no row on
      // their second pass.
      __deletionAdapterOfTask.handleMultiple(tasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites one Task's stored row in a transaction. A Task with no matching objectId changes zero
  // rows and raises no error.
  @Override
  public void update(final Task task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A constraint failure during the update throws; the transaction then ends without its
      // success call and rolls back.
      __updateAdapterOfTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes all non-default rows and returns how many were removed.
  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens. The finally block releases it
    // after endTransaction, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows deleted. For example, with three default
      // rows and five others, the call returns 5 and leaves 3 rows.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Hands the compiled statement back to the shared holder, so the next clear() can reuse it
      // instead of compiling a new one.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Synchronously loads every Task visible to an account: the account's own rows plus every row
  // with nonzero isDefault.
  @Override
  public List<Task> get(final long accountId) {
    // Precedence is not an issue here because there is no AND. Worked example for accountId 3: a
    // row with accountId 3 and isDefault 0 matches, a row with accountId 9 and isDefault 1
    // matches, and a row with accountId 9 and isDefault 0 does not.
    final String _sql = "SELECT * FROM task WHERE accountId = ? OR isDefault";
    // Takes a pooled query object sized for one argument. The finally block releases it back to
    // the pool once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The account id fills placeholder 1, the only one in the query.
    _statement.bindLong(_argIndex, accountId);
    // The blocking-call guard runs before the query, so a rejected call never opens a cursor.
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. The false and null arguments turn off cursor copying
    // and cancellation.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once, before the loop. getColumnIndexOrThrow throws if
      // SELECT * stops returning a column of that name.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfGoalId = CursorUtil.getColumnIndexOrThrow(_cursor, "goalId");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfRepeatDays = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatDays");
      final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDurationType = CursorUtil.getColumnIndexOrThrow(_cursor, "durationType");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfHabitTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "habitTypeId");
      final int _cursorIndexOfScheduleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfTargetValue = CursorUtil.getColumnIndexOrThrow(_cursor, "targetValue");
      final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatCount");
      final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
      final int _cursorIndexOfIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecurring");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfCompletedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDate");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRepeatCountPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatCountPerDay");
      final int _cursorIndexOfRepetitionInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repetitionInterval");
      final int _cursorIndexOfMonths = CursorUtil.getColumnIndexOrThrow(_cursor, "months");
      final int _cursorIndexOfGoogleCalendarEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarEventId");
      final int _cursorIndexOfGoogleCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarId");
      final int _cursorIndexOfTimeInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "timeInterval");
      final int _cursorIndexOfTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "times");
      final int _cursorIndexOfDayParts = CursorUtil.getColumnIndexOrThrow(_cursor, "dayParts");
      final int _cursorIndexOfImportedEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "importedEvent");
      final int _cursorIndexOfNumericalTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "numericalTarget");
      final int _cursorIndexOfNumericalTargetUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "numericalTargetUnit");
      final int _cursorIndexOfIsAddedToGoogleCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedToGoogleCalendar");
      final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
      final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderInterval");
      final int _cursorIndexOfTimeKeeperWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "timeKeeperWorking");
      final int _cursorIndexOfWorkingTimekeeperTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workingTimekeeperTime");
      // The last five indices cover the fields that are applied through setters rather than the
      // constructor.
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Capacity is taken from the row count. No matching rows gives an empty list, never null.
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      // One Task is built per row, in cursor order. The query has no ORDER BY, so the order is
      // whatever SQLite returns.
      while(_cursor.moveToNext()) {
        final Task _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Date _tmpDate;
        final Long _tmp;
        // The NULL check keeps a missing date as null, so fromTimestamp receives null rather than
        // getLong's reading of an empty column.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        // fromTimestamp decides what Date a stored Long, or a null, turns into.
        _tmpDate = __converters.fromTimestamp(_tmp);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final long _tmpGoalId;
        _tmpGoalId = _cursor.getLong(_cursorIndexOfGoalId);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        final String _tmpRepeatDays;
        _tmpRepeatDays = _cursor.getString(_cursorIndexOfRepeatDays);
        final List<Long> _tmpTagIds;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTagIds);
        // The stored String, which may be null, is handed to the list converter; the converter
        // alone decides what a NULL column becomes.
        _tmpTagIds = __longListConverter.to(_tmp_1);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpDurationType;
        _tmpDurationType = _cursor.getString(_cursorIndexOfDurationType);
        final int _tmpDuration;
        // duration is read with getInt, matching the int it was bound from.
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final long _tmpHabitTypeId;
        _tmpHabitTypeId = _cursor.getLong(_cursorIndexOfHabitTypeId);
        final Date _tmpScheduleDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfScheduleDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfScheduleDate);
        }
        _tmpScheduleDate = __converters.fromTimestamp(_tmp_2);
        final Date _tmpEndDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfEndDate);
        }
        _tmpEndDate = __converters.fromTimestamp(_tmp_3);
        final double _tmpTargetValue;
        _tmpTargetValue = _cursor.getDouble(_cursorIndexOfTargetValue);
        final int _tmpRepeatCount;
        _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
        final String _tmpRepeatType;
        _tmpRepeatType = _cursor.getString(_cursorIndexOfRepeatType);
        final boolean _tmpIsRecurring;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRecurring);
        // Any nonzero stored value reads as true, so a 2 written by some other path still comes
        // back as true.
        _tmpIsRecurring = _tmp_4 != 0;
        final String _tmpPriority;
        _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
        final Long _tmpUserId;
        // userId is boxed, so a NULL column stays null instead of being read as a number.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        final Date _tmpCompletedDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCompletedDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfCompletedDate);
        }
        _tmpCompletedDate = __converters.fromTimestamp(_tmp_5);
        final String _tmpUnit;
        _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final int _tmpRepeatCountPerDay;
        _tmpRepeatCountPerDay = _cursor.getInt(_cursorIndexOfRepeatCountPerDay);
        final int _tmpRepetitionInterval;
        _tmpRepetitionInterval = _cursor.getInt(_cursorIndexOfRepetitionInterval);
        final String _tmpMonths;
        _tmpMonths = _cursor.getString(_cursorIndexOfMonths);
        final String _tmpGoogleCalendarEventId;
        _tmpGoogleCalendarEventId = _cursor.getString(_cursorIndexOfGoogleCalendarEventId);
        final String _tmpGoogleCalendarId;
        _tmpGoogleCalendarId = _cursor.getString(_cursorIndexOfGoogleCalendarId);
        final int _tmpTimeInterval;
        _tmpTimeInterval = _cursor.getInt(_cursorIndexOfTimeInterval);
        final List<String> _tmpTimes;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTimes);
        _tmpTimes = __stringListConverter.to(_tmp_6);
        final List<String> _tmpDayParts;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfDayParts);
        _tmpDayParts = __stringListConverter.to(_tmp_7);
        final boolean _tmpImportedEvent;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfImportedEvent);
        _tmpImportedEvent = _tmp_8 != 0;
        final Double _tmpNumericalTarget;
        // numericalTarget keeps NULL as null, which keeps it distinct from a stored 0.0.
        if (_cursor.isNull(_cursorIndexOfNumericalTarget)) {
          _tmpNumericalTarget = null;
        } else {
          _tmpNumericalTarget = _cursor.getDouble(_cursorIndexOfNumericalTarget);
        }
        final String _tmpNumericalTargetUnit;
        _tmpNumericalTargetUnit = _cursor.getString(_cursorIndexOfNumericalTargetUnit);
        final boolean _tmpIsAddedToGoogleCalendar;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsAddedToGoogleCalendar);
        _tmpIsAddedToGoogleCalendar = _tmp_9 != 0;
        final Boolean _tmpReminderEnabled;
        final Integer _tmp_10;
        // reminderEnabled takes two steps to stay three-valued: NULL first becomes a null Integer,
        // which then becomes a null Boolean.
        if (_cursor.isNull(_cursorIndexOfReminderEnabled)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfReminderEnabled);
        }
        // Worked cases: NULL gives null, 0 gives false, and 1 (or any other number) gives true.
        if (_tmp_10 == null) {
          _tmpReminderEnabled = null;
        } else {
          _tmpReminderEnabled = _tmp_10 != 0;
        }
        final int _tmpReminderInterval;
        _tmpReminderInterval = _cursor.getInt(_cursorIndexOfReminderInterval);
        final boolean _tmpTimeKeeperWorking;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfTimeKeeperWorking);
        _tmpTimeKeeperWorking = _tmp_11 != 0;
        final long _tmpWorkingTimekeeperTime;
        _tmpWorkingTimekeeperTime = _cursor.getLong(_cursorIndexOfWorkingTimekeeperTime);
        // The first 39 columns go to the Task constructor in its parameter order. A change to that
        // constructor's signature means changing this call in every reader in the class.
        _item = new Task(_tmpName,_tmpDate,_tmpTime,_tmpGoalId,_tmpNotes,_tmpRepeatDays,_tmpTagIds,_tmpType,_tmpDurationType,_tmpDuration,_tmpCategoryName,_tmpHabitTypeId,_tmpScheduleDate,_tmpEndDate,_tmpTargetValue,_tmpRepeatCount,_tmpRepeatType,_tmpIsRecurring,_tmpPriority,_tmpUserId,_tmpCompletedDate,_tmpUnit,_tmpStatus,_tmpRepeatCountPerDay,_tmpRepetitionInterval,_tmpMonths,_tmpGoogleCalendarEventId,_tmpGoogleCalendarId,_tmpTimeInterval,_tmpTimes,_tmpDayParts,_tmpImportedEvent,_tmpNumericalTarget,_tmpNumericalTargetUnit,_tmpIsAddedToGoogleCalendar,_tmpReminderEnabled,_tmpReminderInterval,_tmpTimeKeeperWorking,_tmpWorkingTimekeeperTime);
        // objectId, updatedAt, createdAt, isDefault and accountId are not constructor parameters,
        // so they are applied through setters after construction.
        _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
        _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        final boolean _tmpIsDefault;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfDefault);
        _tmpIsDefault = _tmp_12 != 0;
        // isDefault is decoded with the same nonzero-means-true rule as the other booleans.
        _item.setDefault(_tmpIsDefault);
        _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
        _result.add(_item);
      }
      // Every Task in the list is a newly built object; nothing is shared between rows.
      return _result;
    } finally {
      // Closing the cursor comes first; both closing steps run even if mapping a row throws.
      _cursor.close();
      // Returns the query object to the pool. It must not be used after this point.
      _statement.release();
    }
  }

  // Returns a factory for paged loading of the same rows that get returns, without running any
  // query yet.
  @Override
  public DataSource.Factory<Integer, Task> getPaging(final long accountId) {
    // Same filter as get. Here it is only bound; no query runs until a data source is created and
    // asked for a page.
    final String _sql = "SELECT * FROM task WHERE accountId = ? OR isDefault";
    // The bound statement is captured by the factory and shared by every data source the factory
    // creates, so it is not released in this method.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // Each create() call yields a new data source that reuses the captured statement. The paging
    // library creates a new one after an invalidation.
    return new DataSource.Factory<Integer, Task>() {
      @Override
      public LimitOffsetDataSource<Task> create() {
        // LimitOffsetDataSource counts the total rows, appends LIMIT and OFFSET to this query for
        // each page, and invalidates itself when the task table changes. The false argument means
        // page loads are not wrapped in a transaction.
        return new LimitOffsetDataSource<Task>(__db, _statement, false, "task") {
          @Override
          protected List<Task> convertRows(Cursor cursor) {
            // Column indices are looked up again for every page, because each page arrives on a
            // fresh cursor.
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            final int _cursorIndexOfGoalId = CursorUtil.getColumnIndexOrThrow(cursor, "goalId");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
            final int _cursorIndexOfRepeatDays = CursorUtil.getColumnIndexOrThrow(cursor, "repeatDays");
            final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(cursor, "tagIds");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfDurationType = CursorUtil.getColumnIndexOrThrow(cursor, "durationType");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(cursor, "categoryName");
            final int _cursorIndexOfHabitTypeId = CursorUtil.getColumnIndexOrThrow(cursor, "habitTypeId");
            final int _cursorIndexOfScheduleDate = CursorUtil.getColumnIndexOrThrow(cursor, "scheduleDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(cursor, "endDate");
            final int _cursorIndexOfTargetValue = CursorUtil.getColumnIndexOrThrow(cursor, "targetValue");
            final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(cursor, "repeatCount");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(cursor, "repeatType");
            final int _cursorIndexOfIsRecurring = CursorUtil.getColumnIndexOrThrow(cursor, "isRecurring");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int _cursorIndexOfCompletedDate = CursorUtil.getColumnIndexOrThrow(cursor, "completedDate");
            final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(cursor, "unit");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfRepeatCountPerDay = CursorUtil.getColumnIndexOrThrow(cursor, "repeatCountPerDay");
            final int _cursorIndexOfRepetitionInterval = CursorUtil.getColumnIndexOrThrow(cursor, "repetitionInterval");
            final int _cursorIndexOfMonths = CursorUtil.getColumnIndexOrThrow(cursor, "months");
            final int _cursorIndexOfGoogleCalendarEventId = CursorUtil.getColumnIndexOrThrow(cursor, "googleCalendarEventId");
            final int _cursorIndexOfGoogleCalendarId = CursorUtil.getColumnIndexOrThrow(cursor, "googleCalendarId");
            final int _cursorIndexOfTimeInterval = CursorUtil.getColumnIndexOrThrow(cursor, "timeInterval");
            final int _cursorIndexOfTimes = CursorUtil.getColumnIndexOrThrow(cursor, "times");
            final int _cursorIndexOfDayParts = CursorUtil.getColumnIndexOrThrow(cursor, "dayParts");
            final int _cursorIndexOfImportedEvent = CursorUtil.getColumnIndexOrThrow(cursor, "importedEvent");
            final int _cursorIndexOfNumericalTarget = CursorUtil.getColumnIndexOrThrow(cursor, "numericalTarget");
            final int _cursorIndexOfNumericalTargetUnit = CursorUtil.getColumnIndexOrThrow(cursor, "numericalTargetUnit");
            final int _cursorIndexOfIsAddedToGoogleCalendar = CursorUtil.getColumnIndexOrThrow(cursor, "isAddedToGoogleCalendar");
            final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "reminderEnabled");
            final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(cursor, "reminderInterval");
            final int _cursorIndexOfTimeKeeperWorking = CursorUtil.getColumnIndexOrThrow(cursor, "timeKeeperWorking");
            final int _cursorIndexOfWorkingTimekeeperTime = CursorUtil.getColumnIndexOrThrow(cursor, "workingTimekeeperTime");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            // A page with no rows yields an empty list.
            final List<Task> _result = new ArrayList<Task>(cursor.getCount());
            // Rows are mapped in the order the page cursor delivers them, which is the same LIMIT
            // and OFFSET slice the data source requested.
            while(cursor.moveToNext()) {
              final Task _item;
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final Date _tmpDate;
              final Long _tmp;
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmp = null;
              } else {
                _tmp = cursor.getLong(_cursorIndexOfDate);
              }
              // Dates decode exactly as in get, so a Task read through paging equals one read
              // directly.
              _tmpDate = __converters.fromTimestamp(_tmp);
              final String _tmpTime;
              _tmpTime = cursor.getString(_cursorIndexOfTime);
              final long _tmpGoalId;
              _tmpGoalId = cursor.getLong(_cursorIndexOfGoalId);
              final String _tmpNotes;
              _tmpNotes = cursor.getString(_cursorIndexOfNotes);
              final String _tmpRepeatDays;
              _tmpRepeatDays = cursor.getString(_cursorIndexOfRepeatDays);
              final List<Long> _tmpTagIds;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfTagIds);
              // tagIds is rebuilt from its stored String by the long-list converter for each row
              // on the page.
              _tmpTagIds = __longListConverter.to(_tmp_1);
              final String _tmpType;
              _tmpType = cursor.getString(_cursorIndexOfType);
              final String _tmpDurationType;
              _tmpDurationType = cursor.getString(_cursorIndexOfDurationType);
              final int _tmpDuration;
              _tmpDuration = cursor.getInt(_cursorIndexOfDuration);
              final String _tmpCategoryName;
              _tmpCategoryName = cursor.getString(_cursorIndexOfCategoryName);
              final long _tmpHabitTypeId;
              _tmpHabitTypeId = cursor.getLong(_cursorIndexOfHabitTypeId);
              final Date _tmpScheduleDate;
              final Long _tmp_2;
              if (cursor.isNull(_cursorIndexOfScheduleDate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getLong(_cursorIndexOfScheduleDate);
              }
              _tmpScheduleDate = __converters.fromTimestamp(_tmp_2);
              final Date _tmpEndDate;
              final Long _tmp_3;
              if (cursor.isNull(_cursorIndexOfEndDate)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = cursor.getLong(_cursorIndexOfEndDate);
              }
              _tmpEndDate = __converters.fromTimestamp(_tmp_3);
              final double _tmpTargetValue;
              _tmpTargetValue = cursor.getDouble(_cursorIndexOfTargetValue);
              final int _tmpRepeatCount;
              _tmpRepeatCount = cursor.getInt(_cursorIndexOfRepeatCount);
              final String _tmpRepeatType;
              _tmpRepeatType = cursor.getString(_cursorIndexOfRepeatType);
              final boolean _tmpIsRecurring;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfIsRecurring);
              // isRecurring uses the nonzero-means-true rule.
              _tmpIsRecurring = _tmp_4 != 0;
              final String _tmpPriority;
              _tmpPriority = cursor.getString(_cursorIndexOfPriority);
              final Long _tmpUserId;
              if (cursor.isNull(_cursorIndexOfUserId)) {
                _tmpUserId = null;
              } else {
                _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
              }
              final Date _tmpCompletedDate;
              final Long _tmp_5;
              if (cursor.isNull(_cursorIndexOfCompletedDate)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = cursor.getLong(_cursorIndexOfCompletedDate);
              }
              _tmpCompletedDate = __converters.fromTimestamp(_tmp_5);
              final String _tmpUnit;
              _tmpUnit = cursor.getString(_cursorIndexOfUnit);
              final String _tmpStatus;
              _tmpStatus = cursor.getString(_cursorIndexOfStatus);
              final int _tmpRepeatCountPerDay;
              _tmpRepeatCountPerDay = cursor.getInt(_cursorIndexOfRepeatCountPerDay);
              final int _tmpRepetitionInterval;
              _tmpRepetitionInterval = cursor.getInt(_cursorIndexOfRepetitionInterval);
              final String _tmpMonths;
              _tmpMonths = cursor.getString(_cursorIndexOfMonths);
              final String _tmpGoogleCalendarEventId;
              _tmpGoogleCalendarEventId = cursor.getString(_cursorIndexOfGoogleCalendarEventId);
              final String _tmpGoogleCalendarId;
              _tmpGoogleCalendarId = cursor.getString(_cursorIndexOfGoogleCalendarId);
              final int _tmpTimeInterval;
              _tmpTimeInterval = cursor.getInt(_cursorIndexOfTimeInterval);
              final List<String> _tmpTimes;
              final String _tmp_6;
              _tmp_6 = cursor.getString(_cursorIndexOfTimes);
              // times is decoded by the string-list converter; dayParts, just below, uses the same
              // instance.
              _tmpTimes = __stringListConverter.to(_tmp_6);
              final List<String> _tmpDayParts;
              final String _tmp_7;
              _tmp_7 = cursor.getString(_cursorIndexOfDayParts);
              _tmpDayParts = __stringListConverter.to(_tmp_7);
              final boolean _tmpImportedEvent;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfImportedEvent);
              _tmpImportedEvent = _tmp_8 != 0;
              final Double _tmpNumericalTarget;
              if (cursor.isNull(_cursorIndexOfNumericalTarget)) {
                _tmpNumericalTarget = null;
              } else {
                _tmpNumericalTarget = cursor.getDouble(_cursorIndexOfNumericalTarget);
              }
              final String _tmpNumericalTargetUnit;
              _tmpNumericalTargetUnit = cursor.getString(_cursorIndexOfNumericalTargetUnit);
              final boolean _tmpIsAddedToGoogleCalendar;
              final int _tmp_9;
              _tmp_9 = cursor.getInt(_cursorIndexOfIsAddedToGoogleCalendar);
              _tmpIsAddedToGoogleCalendar = _tmp_9 != 0;
              final Boolean _tmpReminderEnabled;
              final Integer _tmp_10;
              if (cursor.isNull(_cursorIndexOfReminderEnabled)) {
                _tmp_10 = null;
              } else {
                _tmp_10 = cursor.getInt(_cursorIndexOfReminderEnabled);
              }
              if (_tmp_10 == null) {
                _tmpReminderEnabled = null;
              } else {
                // Same three-valued reminderEnabled decoding as in get.
                _tmpReminderEnabled = _tmp_10 != 0;
              }
              final int _tmpReminderInterval;
              _tmpReminderInterval = cursor.getInt(_cursorIndexOfReminderInterval);
              final boolean _tmpTimeKeeperWorking;
              final int _tmp_11;
              _tmp_11 = cursor.getInt(_cursorIndexOfTimeKeeperWorking);
              _tmpTimeKeeperWorking = _tmp_11 != 0;
              final long _tmpWorkingTimekeeperTime;
              _tmpWorkingTimekeeperTime = cursor.getLong(_cursorIndexOfWorkingTimekeeperTime);
              // The constructor argument order must stay in step with the Task constructor,
              // exactly as in the other readers.
              _item = new Task(_tmpName,_tmpDate,_tmpTime,_tmpGoalId,_tmpNotes,_tmpRepeatDays,_tmpTagIds,_tmpType,_tmpDurationType,_tmpDuration,_tmpCategoryName,_tmpHabitTypeId,_tmpScheduleDate,_tmpEndDate,_tmpTargetValue,_tmpRepeatCount,_tmpRepeatType,_tmpIsRecurring,_tmpPriority,_tmpUserId,_tmpCompletedDate,_tmpUnit,_tmpStatus,_tmpRepeatCountPerDay,_tmpRepetitionInterval,_tmpMonths,_tmpGoogleCalendarEventId,_tmpGoogleCalendarId,_tmpTimeInterval,_tmpTimes,_tmpDayParts,_tmpImportedEvent,_tmpNumericalTarget,_tmpNumericalTargetUnit,_tmpIsAddedToGoogleCalendar,_tmpReminderEnabled,_tmpReminderInterval,_tmpTimeKeeperWorking,_tmpWorkingTimekeeperTime);
              _item.setObjectId(cursor.getLong(_cursorIndexOfObjectId));
              _item.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
              _item.setCreatedAt(cursor.getLong(_cursorIndexOfCreatedAt));
              final boolean _tmpIsDefault;
              final int _tmp_12;
              _tmp_12 = cursor.getInt(_cursorIndexOfDefault);
              _tmpIsDefault = _tmp_12 != 0;
              _item.setDefault(_tmpIsDefault);
              // accountId is read back even though the filter already restricted it. Default rows
              // from other accounts keep their own accountId here.
              _item.setAccountId(cursor.getLong(_cursorIndexOfAccountId));
              _result.add(_item);
            }
            // Returns the page's Tasks to the data source, which hands them to the paging list.
            return _result;
          }
        };
      }
    };
  }

  // Returns an observable list of the account's rows plus the default rows, refreshed whenever the
  // task table changes.
  @Override
  public LiveData<List<Task>> getLive(final long accountId) {
    // Same filter as get. Unlike get, this method returns at once and the query runs later, off
    // the calling thread, whenever the LiveData is active.
    final String _sql = "SELECT * FROM task WHERE accountId = ? OR isDefault";
    // The pooled query object must outlive this method, because every refresh re-runs it. It is
    // released in finalize below instead of in a finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The array names the tables to watch: a write to task through any DAO marks this LiveData
    // stale and re-runs call(). The false argument means call() is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"task"}, false, new Callable<List<Task>>() {
      @Override
      public List<Task> call() throws Exception {
        // Each run opens a new cursor on the same bound statement, which is why the statement is
        // not released after the first run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfGoalId = CursorUtil.getColumnIndexOrThrow(_cursor, "goalId");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final int _cursorIndexOfRepeatDays = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatDays");
          final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDurationType = CursorUtil.getColumnIndexOrThrow(_cursor, "durationType");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
          final int _cursorIndexOfHabitTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "habitTypeId");
          final int _cursorIndexOfScheduleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfTargetValue = CursorUtil.getColumnIndexOrThrow(_cursor, "targetValue");
          final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatCount");
          final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
          final int _cursorIndexOfIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecurring");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCompletedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDate");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfRepeatCountPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatCountPerDay");
          final int _cursorIndexOfRepetitionInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repetitionInterval");
          final int _cursorIndexOfMonths = CursorUtil.getColumnIndexOrThrow(_cursor, "months");
          final int _cursorIndexOfGoogleCalendarEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarEventId");
          final int _cursorIndexOfGoogleCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarId");
          final int _cursorIndexOfTimeInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "timeInterval");
          final int _cursorIndexOfTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "times");
          final int _cursorIndexOfDayParts = CursorUtil.getColumnIndexOrThrow(_cursor, "dayParts");
          final int _cursorIndexOfImportedEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "importedEvent");
          final int _cursorIndexOfNumericalTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "numericalTarget");
          final int _cursorIndexOfNumericalTargetUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "numericalTargetUnit");
          final int _cursorIndexOfIsAddedToGoogleCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedToGoogleCalendar");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderInterval");
          final int _cursorIndexOfTimeKeeperWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "timeKeeperWorking");
          final int _cursorIndexOfWorkingTimekeeperTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workingTimekeeperTime");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          // Each run builds a fresh list. An empty table, or no visible rows, emits an empty list
          // rather than null.
          final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Task _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Date _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __converters.fromTimestamp(_tmp);
            final String _tmpTime;
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
            final long _tmpGoalId;
            _tmpGoalId = _cursor.getLong(_cursorIndexOfGoalId);
            final String _tmpNotes;
            _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            final String _tmpRepeatDays;
            _tmpRepeatDays = _cursor.getString(_cursorIndexOfRepeatDays);
            final List<Long> _tmpTagIds;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTagIds);
            // tagIds decoding is the same as in the synchronous reader.
            _tmpTagIds = __longListConverter.to(_tmp_1);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpDurationType;
            _tmpDurationType = _cursor.getString(_cursorIndexOfDurationType);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            final long _tmpHabitTypeId;
            _tmpHabitTypeId = _cursor.getLong(_cursorIndexOfHabitTypeId);
            final Date _tmpScheduleDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfScheduleDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfScheduleDate);
            }
            _tmpScheduleDate = __converters.fromTimestamp(_tmp_2);
            final Date _tmpEndDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfEndDate);
            }
            _tmpEndDate = __converters.fromTimestamp(_tmp_3);
            final double _tmpTargetValue;
            _tmpTargetValue = _cursor.getDouble(_cursorIndexOfTargetValue);
            final int _tmpRepeatCount;
            _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
            final String _tmpRepeatType;
            _tmpRepeatType = _cursor.getString(_cursorIndexOfRepeatType);
            final boolean _tmpIsRecurring;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsRecurring);
            // isRecurring uses the nonzero-means-true rule, as everywhere else in the class.
            _tmpIsRecurring = _tmp_4 != 0;
            final String _tmpPriority;
            _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
            final Long _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final Date _tmpCompletedDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCompletedDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfCompletedDate);
            }
            _tmpCompletedDate = __converters.fromTimestamp(_tmp_5);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final int _tmpRepeatCountPerDay;
            _tmpRepeatCountPerDay = _cursor.getInt(_cursorIndexOfRepeatCountPerDay);
            final int _tmpRepetitionInterval;
            _tmpRepetitionInterval = _cursor.getInt(_cursorIndexOfRepetitionInterval);
            final String _tmpMonths;
            _tmpMonths = _cursor.getString(_cursorIndexOfMonths);
            final String _tmpGoogleCalendarEventId;
            _tmpGoogleCalendarEventId = _cursor.getString(_cursorIndexOfGoogleCalendarEventId);
            final String _tmpGoogleCalendarId;
            _tmpGoogleCalendarId = _cursor.getString(_cursorIndexOfGoogleCalendarId);
            final int _tmpTimeInterval;
            _tmpTimeInterval = _cursor.getInt(_cursorIndexOfTimeInterval);
            final List<String> _tmpTimes;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfTimes);
            _tmpTimes = __stringListConverter.to(_tmp_6);
            final List<String> _tmpDayParts;
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfDayParts);
            _tmpDayParts = __stringListConverter.to(_tmp_7);
            final boolean _tmpImportedEvent;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfImportedEvent);
            _tmpImportedEvent = _tmp_8 != 0;
            final Double _tmpNumericalTarget;
            if (_cursor.isNull(_cursorIndexOfNumericalTarget)) {
              _tmpNumericalTarget = null;
            } else {
              _tmpNumericalTarget = _cursor.getDouble(_cursorIndexOfNumericalTarget);
            }
            final String _tmpNumericalTargetUnit;
            _tmpNumericalTargetUnit = _cursor.getString(_cursorIndexOfNumericalTargetUnit);
            final boolean _tmpIsAddedToGoogleCalendar;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsAddedToGoogleCalendar);
            _tmpIsAddedToGoogleCalendar = _tmp_9 != 0;
            final Boolean _tmpReminderEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfReminderEnabled)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfReminderEnabled);
            }
            if (_tmp_10 == null) {
              _tmpReminderEnabled = null;
            } else {
              // Three-valued decoding: NULL gives null, 0 gives false, and anything else gives
              // true.
              _tmpReminderEnabled = _tmp_10 != 0;
            }
            final int _tmpReminderInterval;
            _tmpReminderInterval = _cursor.getInt(_cursorIndexOfReminderInterval);
            final boolean _tmpTimeKeeperWorking;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfTimeKeeperWorking);
            _tmpTimeKeeperWorking = _tmp_11 != 0;
            final long _tmpWorkingTimekeeperTime;
            _tmpWorkingTimekeeperTime = _cursor.getLong(_cursorIndexOfWorkingTimekeeperTime);
            // Same 39-argument constructor call as in get, followed by the five setters.
            _item = new Task(_tmpName,_tmpDate,_tmpTime,_tmpGoalId,_tmpNotes,_tmpRepeatDays,_tmpTagIds,_tmpType,_tmpDurationType,_tmpDuration,_tmpCategoryName,_tmpHabitTypeId,_tmpScheduleDate,_tmpEndDate,_tmpTargetValue,_tmpRepeatCount,_tmpRepeatType,_tmpIsRecurring,_tmpPriority,_tmpUserId,_tmpCompletedDate,_tmpUnit,_tmpStatus,_tmpRepeatCountPerDay,_tmpRepetitionInterval,_tmpMonths,_tmpGoogleCalendarEventId,_tmpGoogleCalendarId,_tmpTimeInterval,_tmpTimes,_tmpDayParts,_tmpImportedEvent,_tmpNumericalTarget,_tmpNumericalTargetUnit,_tmpIsAddedToGoogleCalendar,_tmpReminderEnabled,_tmpReminderInterval,_tmpTimeKeeperWorking,_tmpWorkingTimekeeperTime);
            _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpIsDefault;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfDefault);
            _tmpIsDefault = _tmp_12 != 0;
            _item.setDefault(_tmpIsDefault);
            _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
            _result.add(_item);
          }
          // The new list is what the LiveData delivers to its observers.
          return _result;
        } finally {
          // Only the cursor is closed on each run; the statement stays bound for the next refresh.
          _cursor.close();
        }
      }

      // Runs when the callable is garbage-collected, which is the only point at which its
      // statement can no longer be re-run.
      @Override
      protected void finalize() {
        // Hands the pooled query object back once nothing can re-run it.
        _statement.release();
      }
    });
  }

  // Synchronously loads one Task by objectId, provided it belongs to the account or is flagged
  // default. Returns null when nothing matches.
  @Override
  public Task findById(final long id, final long accountId) {
    // The parentheses matter because AND binds tighter than OR: without them, every default row
    // would match whatever the id. Worked example for id 7 and account 3: objectId 7 with
    // accountId 3 matches; objectId 7 with accountId 5 and isDefault 1 matches; objectId 7 with
    // accountId 5 and isDefault 0 returns null.
    final String _sql = "SELECT * FROM task WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    // Pooled query object sized for the query's two placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholder 1 is objectId.
    _statement.bindLong(_argIndex, id);
    // Placeholder 2 is accountId, inside the parenthesised OR.
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread, like get.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfGoalId = CursorUtil.getColumnIndexOrThrow(_cursor, "goalId");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfRepeatDays = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatDays");
      final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDurationType = CursorUtil.getColumnIndexOrThrow(_cursor, "durationType");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfHabitTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "habitTypeId");
      final int _cursorIndexOfScheduleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfTargetValue = CursorUtil.getColumnIndexOrThrow(_cursor, "targetValue");
      final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatCount");
      final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
      final int _cursorIndexOfIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecurring");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfCompletedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDate");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRepeatCountPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatCountPerDay");
      final int _cursorIndexOfRepetitionInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repetitionInterval");
      final int _cursorIndexOfMonths = CursorUtil.getColumnIndexOrThrow(_cursor, "months");
      final int _cursorIndexOfGoogleCalendarEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarEventId");
      final int _cursorIndexOfGoogleCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarId");
      final int _cursorIndexOfTimeInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "timeInterval");
      final int _cursorIndexOfTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "times");
      final int _cursorIndexOfDayParts = CursorUtil.getColumnIndexOrThrow(_cursor, "dayParts");
      final int _cursorIndexOfImportedEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "importedEvent");
      final int _cursorIndexOfNumericalTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "numericalTarget");
      final int _cursorIndexOfNumericalTargetUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "numericalTargetUnit");
      final int _cursorIndexOfIsAddedToGoogleCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedToGoogleCalendar");
      final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
      final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderInterval");
      final int _cursorIndexOfTimeKeeperWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "timeKeeperWorking");
      final int _cursorIndexOfWorkingTimekeeperTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workingTimekeeperTime");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Declared final and assigned exactly once on each branch below: either a mapped Task or
      // null.
      final Task _result;
      // moveToFirst returns false when no row matched; the method then returns null instead of
      // throwing. LIMIT 1 means at most one row is ever mapped.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Date _tmpDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = __converters.fromTimestamp(_tmp);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final long _tmpGoalId;
        _tmpGoalId = _cursor.getLong(_cursorIndexOfGoalId);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        final String _tmpRepeatDays;
        _tmpRepeatDays = _cursor.getString(_cursorIndexOfRepeatDays);
        final List<Long> _tmpTagIds;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTagIds);
        // tagIds decoding is the same as in the list readers.
        _tmpTagIds = __longListConverter.to(_tmp_1);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpDurationType;
        _tmpDurationType = _cursor.getString(_cursorIndexOfDurationType);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final long _tmpHabitTypeId;
        _tmpHabitTypeId = _cursor.getLong(_cursorIndexOfHabitTypeId);
        final Date _tmpScheduleDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfScheduleDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfScheduleDate);
        }
        _tmpScheduleDate = __converters.fromTimestamp(_tmp_2);
        final Date _tmpEndDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfEndDate);
        }
        _tmpEndDate = __converters.fromTimestamp(_tmp_3);
        final double _tmpTargetValue;
        _tmpTargetValue = _cursor.getDouble(_cursorIndexOfTargetValue);
        final int _tmpRepeatCount;
        _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
        final String _tmpRepeatType;
        _tmpRepeatType = _cursor.getString(_cursorIndexOfRepeatType);
        final boolean _tmpIsRecurring;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRecurring);
        _tmpIsRecurring = _tmp_4 != 0;
        final String _tmpPriority;
        _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        final Date _tmpCompletedDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCompletedDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfCompletedDate);
        }
        _tmpCompletedDate = __converters.fromTimestamp(_tmp_5);
        final String _tmpUnit;
        _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final int _tmpRepeatCountPerDay;
        _tmpRepeatCountPerDay = _cursor.getInt(_cursorIndexOfRepeatCountPerDay);
        final int _tmpRepetitionInterval;
        _tmpRepetitionInterval = _cursor.getInt(_cursorIndexOfRepetitionInterval);
        final String _tmpMonths;
        _tmpMonths = _cursor.getString(_cursorIndexOfMonths);
        final String _tmpGoogleCalendarEventId;
        _tmpGoogleCalendarEventId = _cursor.getString(_cursorIndexOfGoogleCalendarEventId);
        final String _tmpGoogleCalendarId;
        _tmpGoogleCalendarId = _cursor.getString(_cursorIndexOfGoogleCalendarId);
        final int _tmpTimeInterval;
        _tmpTimeInterval = _cursor.getInt(_cursorIndexOfTimeInterval);
        final List<String> _tmpTimes;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTimes);
        _tmpTimes = __stringListConverter.to(_tmp_6);
        final List<String> _tmpDayParts;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfDayParts);
        _tmpDayParts = __stringListConverter.to(_tmp_7);
        final boolean _tmpImportedEvent;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfImportedEvent);
        _tmpImportedEvent = _tmp_8 != 0;
        final Double _tmpNumericalTarget;
        if (_cursor.isNull(_cursorIndexOfNumericalTarget)) {
          _tmpNumericalTarget = null;
        } else {
          _tmpNumericalTarget = _cursor.getDouble(_cursorIndexOfNumericalTarget);
        }
        final String _tmpNumericalTargetUnit;
        _tmpNumericalTargetUnit = _cursor.getString(_cursorIndexOfNumericalTargetUnit);
        final boolean _tmpIsAddedToGoogleCalendar;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsAddedToGoogleCalendar);
        _tmpIsAddedToGoogleCalendar = _tmp_9 != 0;
        final Boolean _tmpReminderEnabled;
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfReminderEnabled)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfReminderEnabled);
        }
        if (_tmp_10 == null) {
          _tmpReminderEnabled = null;
        } else {
          _tmpReminderEnabled = _tmp_10 != 0;
        }
        final int _tmpReminderInterval;
        _tmpReminderInterval = _cursor.getInt(_cursorIndexOfReminderInterval);
        final boolean _tmpTimeKeeperWorking;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfTimeKeeperWorking);
        _tmpTimeKeeperWorking = _tmp_11 != 0;
        final long _tmpWorkingTimekeeperTime;
        _tmpWorkingTimekeeperTime = _cursor.getLong(_cursorIndexOfWorkingTimekeeperTime);
        // The constructor gets the same 39 values as in the list readers.
        _result = new Task(_tmpName,_tmpDate,_tmpTime,_tmpGoalId,_tmpNotes,_tmpRepeatDays,_tmpTagIds,_tmpType,_tmpDurationType,_tmpDuration,_tmpCategoryName,_tmpHabitTypeId,_tmpScheduleDate,_tmpEndDate,_tmpTargetValue,_tmpRepeatCount,_tmpRepeatType,_tmpIsRecurring,_tmpPriority,_tmpUserId,_tmpCompletedDate,_tmpUnit,_tmpStatus,_tmpRepeatCountPerDay,_tmpRepetitionInterval,_tmpMonths,_tmpGoogleCalendarEventId,_tmpGoogleCalendarId,_tmpTimeInterval,_tmpTimes,_tmpDayParts,_tmpImportedEvent,_tmpNumericalTarget,_tmpNumericalTargetUnit,_tmpIsAddedToGoogleCalendar,_tmpReminderEnabled,_tmpReminderInterval,_tmpTimeKeeperWorking,_tmpWorkingTimekeeperTime);
        _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
        _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        final boolean _tmpIsDefault;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfDefault);
        _tmpIsDefault = _tmp_12 != 0;
        _result.setDefault(_tmpIsDefault);
        // accountId comes from the row, so a default row reports its own account rather than the
        // one passed in.
        _result.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
      } else {
        // No visible row with that objectId.
        _result = null;
      }
      // Callers must check for null before using the result.
      return _result;
    } finally {
      // The cursor is closed first and the query object is released after it; both run even if
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Observable version of findById that re-queries whenever the task table changes.
  @Override
  public LiveData<Task> findByIdLive(final long id, final long accountId) {
    // Same filter and parentheses as findById.
    final String _sql = "SELECT * FROM task WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // The LiveData emits null when no row matches, and a fresh Task after any change to the task
    // table, including changes to other rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"task"}, false, new Callable<Task>() {
      @Override
      public Task call() throws Exception {
        // Runs on each refresh against the same bound statement, which findByIdLive never releases
        // per run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfGoalId = CursorUtil.getColumnIndexOrThrow(_cursor, "goalId");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final int _cursorIndexOfRepeatDays = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatDays");
          final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDurationType = CursorUtil.getColumnIndexOrThrow(_cursor, "durationType");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
          final int _cursorIndexOfHabitTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "habitTypeId");
          final int _cursorIndexOfScheduleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfTargetValue = CursorUtil.getColumnIndexOrThrow(_cursor, "targetValue");
          final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatCount");
          final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
          final int _cursorIndexOfIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecurring");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCompletedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDate");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfRepeatCountPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatCountPerDay");
          final int _cursorIndexOfRepetitionInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repetitionInterval");
          final int _cursorIndexOfMonths = CursorUtil.getColumnIndexOrThrow(_cursor, "months");
          final int _cursorIndexOfGoogleCalendarEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarEventId");
          final int _cursorIndexOfGoogleCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarId");
          final int _cursorIndexOfTimeInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "timeInterval");
          final int _cursorIndexOfTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "times");
          final int _cursorIndexOfDayParts = CursorUtil.getColumnIndexOrThrow(_cursor, "dayParts");
          final int _cursorIndexOfImportedEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "importedEvent");
          final int _cursorIndexOfNumericalTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "numericalTarget");
          final int _cursorIndexOfNumericalTargetUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "numericalTargetUnit");
          final int _cursorIndexOfIsAddedToGoogleCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedToGoogleCalendar");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderInterval");
          final int _cursorIndexOfTimeKeeperWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "timeKeeperWorking");
          final int _cursorIndexOfWorkingTimekeeperTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workingTimekeeperTime");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final Task _result;
          // At most one row is mapped; no match yields null.
          if(_cursor.moveToFirst()) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Date _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __converters.fromTimestamp(_tmp);
            final String _tmpTime;
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
            final long _tmpGoalId;
            _tmpGoalId = _cursor.getLong(_cursorIndexOfGoalId);
            final String _tmpNotes;
            _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            final String _tmpRepeatDays;
            _tmpRepeatDays = _cursor.getString(_cursorIndexOfRepeatDays);
            final List<Long> _tmpTagIds;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTagIds);
            _tmpTagIds = __longListConverter.to(_tmp_1);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpDurationType;
            _tmpDurationType = _cursor.getString(_cursorIndexOfDurationType);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            final long _tmpHabitTypeId;
            _tmpHabitTypeId = _cursor.getLong(_cursorIndexOfHabitTypeId);
            final Date _tmpScheduleDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfScheduleDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfScheduleDate);
            }
            _tmpScheduleDate = __converters.fromTimestamp(_tmp_2);
            final Date _tmpEndDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfEndDate);
            }
            _tmpEndDate = __converters.fromTimestamp(_tmp_3);
            final double _tmpTargetValue;
            _tmpTargetValue = _cursor.getDouble(_cursorIndexOfTargetValue);
            final int _tmpRepeatCount;
            _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
            final String _tmpRepeatType;
            _tmpRepeatType = _cursor.getString(_cursorIndexOfRepeatType);
            final boolean _tmpIsRecurring;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsRecurring);
            _tmpIsRecurring = _tmp_4 != 0;
            final String _tmpPriority;
            _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
            final Long _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final Date _tmpCompletedDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCompletedDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfCompletedDate);
            }
            _tmpCompletedDate = __converters.fromTimestamp(_tmp_5);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final int _tmpRepeatCountPerDay;
            _tmpRepeatCountPerDay = _cursor.getInt(_cursorIndexOfRepeatCountPerDay);
            final int _tmpRepetitionInterval;
            _tmpRepetitionInterval = _cursor.getInt(_cursorIndexOfRepetitionInterval);
            final String _tmpMonths;
            _tmpMonths = _cursor.getString(_cursorIndexOfMonths);
            final String _tmpGoogleCalendarEventId;
            _tmpGoogleCalendarEventId = _cursor.getString(_cursorIndexOfGoogleCalendarEventId);
            final String _tmpGoogleCalendarId;
            _tmpGoogleCalendarId = _cursor.getString(_cursorIndexOfGoogleCalendarId);
            final int _tmpTimeInterval;
            _tmpTimeInterval = _cursor.getInt(_cursorIndexOfTimeInterval);
            final List<String> _tmpTimes;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfTimes);
            _tmpTimes = __stringListConverter.to(_tmp_6);
            final List<String> _tmpDayParts;
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfDayParts);
            _tmpDayParts = __stringListConverter.to(_tmp_7);
            final boolean _tmpImportedEvent;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfImportedEvent);
            _tmpImportedEvent = _tmp_8 != 0;
            final Double _tmpNumericalTarget;
            if (_cursor.isNull(_cursorIndexOfNumericalTarget)) {
              _tmpNumericalTarget = null;
            } else {
              _tmpNumericalTarget = _cursor.getDouble(_cursorIndexOfNumericalTarget);
            }
            final String _tmpNumericalTargetUnit;
            _tmpNumericalTargetUnit = _cursor.getString(_cursorIndexOfNumericalTargetUnit);
            final boolean _tmpIsAddedToGoogleCalendar;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsAddedToGoogleCalendar);
            _tmpIsAddedToGoogleCalendar = _tmp_9 != 0;
            final Boolean _tmpReminderEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfReminderEnabled)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfReminderEnabled);
            }
            if (_tmp_10 == null) {
              _tmpReminderEnabled = null;
            } else {
              _tmpReminderEnabled = _tmp_10 != 0;
            }
            final int _tmpReminderInterval;
            _tmpReminderInterval = _cursor.getInt(_cursorIndexOfReminderInterval);
            final boolean _tmpTimeKeeperWorking;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfTimeKeeperWorking);
            _tmpTimeKeeperWorking = _tmp_11 != 0;
            final long _tmpWorkingTimekeeperTime;
            _tmpWorkingTimekeeperTime = _cursor.getLong(_cursorIndexOfWorkingTimekeeperTime);
            // The constructor call matches findById's, so both methods return equal Tasks for the
            // same row.
            _result = new Task(_tmpName,_tmpDate,_tmpTime,_tmpGoalId,_tmpNotes,_tmpRepeatDays,_tmpTagIds,_tmpType,_tmpDurationType,_tmpDuration,_tmpCategoryName,_tmpHabitTypeId,_tmpScheduleDate,_tmpEndDate,_tmpTargetValue,_tmpRepeatCount,_tmpRepeatType,_tmpIsRecurring,_tmpPriority,_tmpUserId,_tmpCompletedDate,_tmpUnit,_tmpStatus,_tmpRepeatCountPerDay,_tmpRepetitionInterval,_tmpMonths,_tmpGoogleCalendarEventId,_tmpGoogleCalendarId,_tmpTimeInterval,_tmpTimes,_tmpDayParts,_tmpImportedEvent,_tmpNumericalTarget,_tmpNumericalTargetUnit,_tmpIsAddedToGoogleCalendar,_tmpReminderEnabled,_tmpReminderInterval,_tmpTimeKeeperWorking,_tmpWorkingTimekeeperTime);
            _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpIsDefault;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfDefault);
            _tmpIsDefault = _tmp_12 != 0;
            _result.setDefault(_tmpIsDefault);
            _result.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
          } else {
            // Observers receive null while the row is missing or hidden from the account.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays bound for the next refresh.
          _cursor.close();
        }
      }

      // Releases the pooled query object once the callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs a query built by the caller, so any filter, ordering or column set is possible. The
  // caller owns the query object; it is never released here.
  @Override
  public List<Task> find(final SupportSQLiteQuery sqLiteQuery) {
    // Same blocking-call guard as the other synchronous readers.
    __db.assertNotSuspendingTransaction();
    // No column indices are looked up in advance, because the projection is unknown; each row is
    // mapped by the lenient converter at the end of the class.
    final Cursor _cursor = DBUtil.query(__db, sqLiteQuery, false, null);
    try {
      // An empty result gives an empty list.
      List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Task _item;
        // A column the query did not select is left at its Java default on the Task rather than
        // raising an error.
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsTask(_cursor);
        _result.add(_item);
      }
      // The list holds one Task per returned row, in the order the caller's query produced.
      return _result;
    } finally {
      // Only the cursor is closed; the query object stays with the caller.
      _cursor.close();
    }
  }

  // Paged version of find for a caller-built query.
  @Override
  public DataSource.Factory<Integer, Task> findPaging(final SupportSQLiteQuery _internalQuery) {
    // Every data source from this factory reuses the same caller query object.
    return new DataSource.Factory<Integer, Task>() {
      @Override
      public LimitOffsetDataSource<Task> create() {
        // Watches the table named Task; SQLite treats Task and task as the same table name.
        // Changes to other tables the query may read do not invalidate the pages.
        return new LimitOffsetDataSource<Task>(__db, _internalQuery, false, "Task") {
          @Override
          protected List<Task> convertRows(Cursor cursor) {
            // Each page is mapped row by row through the lenient converter, so partial projections
            // work here too.
            List<Task> _result = new ArrayList<Task>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Task _item;
              // The same lenient mapping is used by find and findLive, so all three raw-query
              // readers build Tasks the same way.
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsTask(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Observable version of find for a caller-built query.
  @Override
  public LiveData<List<Task>> findLive(final SupportSQLiteQuery _internalQuery) {
    // Only writes to Task re-run this query. If the caller's query reads other tables, changes
    // there do not refresh it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Task"}, false, new Callable<List<Task>>() {
      @Override
      public List<Task> call() throws Exception {
        // Each refresh runs the caller's query object again, so it must stay valid for as long as
        // the LiveData is observed.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          List<Task> _result = new ArrayList<Task>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Task _item;
            // Rows are mapped with the lenient converter.
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsTask(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Builds a Task from whatever columns the cursor has, for raw queries that may select fewer than
  // all of them. An absent column gets the Java default: null for objects, 0 for numbers, false
  // for booleans. For example, a query that selects only name and goalId yields a Task with those
  // two set and everything else defaulted.
  private Task __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsTask(
      final Cursor cursor) {
    // Each field starts at its default and is overwritten only if its column is present.
    String _tmpName = null;
    // getColumnIndex returns -1 for a missing column instead of throwing, which is what lets
    // partial projections through.
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    if (_cursorIndexOfName != -1) {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    Date _tmpDate = null;
    final int _cursorIndexOfDate = cursor.getColumnIndex("date");
    if (_cursorIndexOfDate != -1) {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfDate);
      }
      _tmpDate = __converters.fromTimestamp(_tmp);
    }
    String _tmpTime = null;
    final int _cursorIndexOfTime = cursor.getColumnIndex("time");
    if (_cursorIndexOfTime != -1) {
      _tmpTime = cursor.getString(_cursorIndexOfTime);
    }
    // Primitive fields start at 0, so an absent goalId cannot be told apart from a stored 0.
    long _tmpGoalId = 0L;
    final int _cursorIndexOfGoalId = cursor.getColumnIndex("goalId");
    if (_cursorIndexOfGoalId != -1) {
      _tmpGoalId = cursor.getLong(_cursorIndexOfGoalId);
    }
    String _tmpNotes = null;
    final int _cursorIndexOfNotes = cursor.getColumnIndex("notes");
    if (_cursorIndexOfNotes != -1) {
      _tmpNotes = cursor.getString(_cursorIndexOfNotes);
    }
    String _tmpRepeatDays = null;
    final int _cursorIndexOfRepeatDays = cursor.getColumnIndex("repeatDays");
    if (_cursorIndexOfRepeatDays != -1) {
      _tmpRepeatDays = cursor.getString(_cursorIndexOfRepeatDays);
    }
    // An absent tagIds column leaves the list null without calling the converter. A present
    // column, even if NULL, goes through the converter.
    List<Long> _tmpTagIds = null;
    final int _cursorIndexOfTagIds = cursor.getColumnIndex("tagIds");
    if (_cursorIndexOfTagIds != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfTagIds);
      // The converter sees the raw String, including null for a NULL column.
      _tmpTagIds = __longListConverter.to(_tmp);
    }
    String _tmpType = null;
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    if (_cursorIndexOfType != -1) {
      _tmpType = cursor.getString(_cursorIndexOfType);
    }
    String _tmpDurationType = null;
    final int _cursorIndexOfDurationType = cursor.getColumnIndex("durationType");
    if (_cursorIndexOfDurationType != -1) {
      _tmpDurationType = cursor.getString(_cursorIndexOfDurationType);
    }
    int _tmpDuration = 0;
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    if (_cursorIndexOfDuration != -1) {
      _tmpDuration = cursor.getInt(_cursorIndexOfDuration);
    }
    String _tmpCategoryName = null;
    final int _cursorIndexOfCategoryName = cursor.getColumnIndex("categoryName");
    if (_cursorIndexOfCategoryName != -1) {
      _tmpCategoryName = cursor.getString(_cursorIndexOfCategoryName);
    }
    long _tmpHabitTypeId = 0L;
    final int _cursorIndexOfHabitTypeId = cursor.getColumnIndex("habitTypeId");
    if (_cursorIndexOfHabitTypeId != -1) {
      _tmpHabitTypeId = cursor.getLong(_cursorIndexOfHabitTypeId);
    }
    Date _tmpScheduleDate = null;
    final int _cursorIndexOfScheduleDate = cursor.getColumnIndex("scheduleDate");
    if (_cursorIndexOfScheduleDate != -1) {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfScheduleDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfScheduleDate);
      }
      _tmpScheduleDate = __converters.fromTimestamp(_tmp);
    }
    Date _tmpEndDate = null;
    final int _cursorIndexOfEndDate = cursor.getColumnIndex("endDate");
    if (_cursorIndexOfEndDate != -1) {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfEndDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfEndDate);
      }
      _tmpEndDate = __converters.fromTimestamp(_tmp);
    }
    // targetValue defaults to 0.0 when its column is absent.
    double _tmpTargetValue = 0;
    final int _cursorIndexOfTargetValue = cursor.getColumnIndex("targetValue");
    if (_cursorIndexOfTargetValue != -1) {
      _tmpTargetValue = cursor.getDouble(_cursorIndexOfTargetValue);
    }
    int _tmpRepeatCount = 0;
    final int _cursorIndexOfRepeatCount = cursor.getColumnIndex("repeatCount");
    if (_cursorIndexOfRepeatCount != -1) {
      _tmpRepeatCount = cursor.getInt(_cursorIndexOfRepeatCount);
    }
    String _tmpRepeatType = null;
    final int _cursorIndexOfRepeatType = cursor.getColumnIndex("repeatType");
    if (_cursorIndexOfRepeatType != -1) {
      _tmpRepeatType = cursor.getString(_cursorIndexOfRepeatType);
    }
    // Absent or zero both give false.
    boolean _tmpIsRecurring = false;
    final int _cursorIndexOfIsRecurring = cursor.getColumnIndex("isRecurring");
    if (_cursorIndexOfIsRecurring != -1) {
      _tmpIsRecurring = cursor.getInt(_cursorIndexOfIsRecurring) != 0;
    }
    String _tmpPriority = null;
    final int _cursorIndexOfPriority = cursor.getColumnIndex("priority");
    if (_cursorIndexOfPriority != -1) {
      _tmpPriority = cursor.getString(_cursorIndexOfPriority);
    }
    // userId stays null when the column is absent or holds NULL. It is set only when a value
    // exists.
    Long _tmpUserId = null;
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    if (_cursorIndexOfUserId != -1) {
      // The isNull check replaces the separate temporary used in the other readers; the result is
      // the same.
      if (!cursor.isNull(_cursorIndexOfUserId)) {
        _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
      }
    }
    Date _tmpCompletedDate = null;
    final int _cursorIndexOfCompletedDate = cursor.getColumnIndex("completedDate");
    if (_cursorIndexOfCompletedDate != -1) {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfCompletedDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfCompletedDate);
      }
      _tmpCompletedDate = __converters.fromTimestamp(_tmp);
    }
    String _tmpUnit = null;
    final int _cursorIndexOfUnit = cursor.getColumnIndex("unit");
    if (_cursorIndexOfUnit != -1) {
      _tmpUnit = cursor.getString(_cursorIndexOfUnit);
    }
    String _tmpStatus = null;
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    if (_cursorIndexOfStatus != -1) {
      _tmpStatus = cursor.getString(_cursorIndexOfStatus);
    }
    int _tmpRepeatCountPerDay = 0;
    final int _cursorIndexOfRepeatCountPerDay = cursor.getColumnIndex("repeatCountPerDay");
    if (_cursorIndexOfRepeatCountPerDay != -1) {
      _tmpRepeatCountPerDay = cursor.getInt(_cursorIndexOfRepeatCountPerDay);
    }
    int _tmpRepetitionInterval = 0;
    final int _cursorIndexOfRepetitionInterval = cursor.getColumnIndex("repetitionInterval");
    if (_cursorIndexOfRepetitionInterval != -1) {
      _tmpRepetitionInterval = cursor.getInt(_cursorIndexOfRepetitionInterval);
    }
    String _tmpMonths = null;
    final int _cursorIndexOfMonths = cursor.getColumnIndex("months");
    if (_cursorIndexOfMonths != -1) {
      _tmpMonths = cursor.getString(_cursorIndexOfMonths);
    }
    String _tmpGoogleCalendarEventId = null;
    final int _cursorIndexOfGoogleCalendarEventId = cursor.getColumnIndex("googleCalendarEventId");
    if (_cursorIndexOfGoogleCalendarEventId != -1) {
      _tmpGoogleCalendarEventId = cursor.getString(_cursorIndexOfGoogleCalendarEventId);
    }
    String _tmpGoogleCalendarId = null;
    final int _cursorIndexOfGoogleCalendarId = cursor.getColumnIndex("googleCalendarId");
    if (_cursorIndexOfGoogleCalendarId != -1) {
      _tmpGoogleCalendarId = cursor.getString(_cursorIndexOfGoogleCalendarId);
    }
    int _tmpTimeInterval = 0;
    final int _cursorIndexOfTimeInterval = cursor.getColumnIndex("timeInterval");
    if (_cursorIndexOfTimeInterval != -1) {
      _tmpTimeInterval = cursor.getInt(_cursorIndexOfTimeInterval);
    }
    List<String> _tmpTimes = null;
    final int _cursorIndexOfTimes = cursor.getColumnIndex("times");
    if (_cursorIndexOfTimes != -1) {
      final String _tmp_1;
      _tmp_1 = cursor.getString(_cursorIndexOfTimes);
      _tmpTimes = __stringListConverter.to(_tmp_1);
    }
    List<String> _tmpDayParts = null;
    final int _cursorIndexOfDayParts = cursor.getColumnIndex("dayParts");
    if (_cursorIndexOfDayParts != -1) {
      final String _tmp_2;
      _tmp_2 = cursor.getString(_cursorIndexOfDayParts);
      _tmpDayParts = __stringListConverter.to(_tmp_2);
    }
    boolean _tmpImportedEvent = false;
    final int _cursorIndexOfImportedEvent = cursor.getColumnIndex("importedEvent");
    if (_cursorIndexOfImportedEvent != -1) {
      _tmpImportedEvent = cursor.getInt(_cursorIndexOfImportedEvent) != 0;
    }
    // numericalTarget follows the same pattern as userId: null unless the column is present and
    // non-NULL.
    Double _tmpNumericalTarget = null;
    final int _cursorIndexOfNumericalTarget = cursor.getColumnIndex("numericalTarget");
    if (_cursorIndexOfNumericalTarget != -1) {
      // A stored 0.0 is kept as 0.0, not turned into null.
      if (!cursor.isNull(_cursorIndexOfNumericalTarget)) {
        _tmpNumericalTarget = cursor.getDouble(_cursorIndexOfNumericalTarget);
      }
    }
    String _tmpNumericalTargetUnit = null;
    final int _cursorIndexOfNumericalTargetUnit = cursor.getColumnIndex("numericalTargetUnit");
    if (_cursorIndexOfNumericalTargetUnit != -1) {
      _tmpNumericalTargetUnit = cursor.getString(_cursorIndexOfNumericalTargetUnit);
    }
    boolean _tmpIsAddedToGoogleCalendar = false;
    final int _cursorIndexOfIsAddedToGoogleCalendar = cursor.getColumnIndex("isAddedToGoogleCalendar");
    if (_cursorIndexOfIsAddedToGoogleCalendar != -1) {
      _tmpIsAddedToGoogleCalendar = cursor.getInt(_cursorIndexOfIsAddedToGoogleCalendar) != 0;
    }
    // reminderEnabled stays null when the column is absent; when present it decodes to null, false
    // or true as elsewhere.
    Boolean _tmpReminderEnabled = null;
    final int _cursorIndexOfReminderEnabled = cursor.getColumnIndex("reminderEnabled");
    // Absence and a NULL value both end as null here, so the two cases cannot be told apart
    // afterwards.
    if (_cursorIndexOfReminderEnabled != -1) {
      final Integer _tmp_3;
      if (cursor.isNull(_cursorIndexOfReminderEnabled)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getInt(_cursorIndexOfReminderEnabled);
      }
      if (_tmp_3 == null) {
        _tmpReminderEnabled = null;
      } else {
        _tmpReminderEnabled = _tmp_3 != 0;
      }
    }
    int _tmpReminderInterval = 0;
    final int _cursorIndexOfReminderInterval = cursor.getColumnIndex("reminderInterval");
    if (_cursorIndexOfReminderInterval != -1) {
      _tmpReminderInterval = cursor.getInt(_cursorIndexOfReminderInterval);
    }
    boolean _tmpTimeKeeperWorking = false;
    final int _cursorIndexOfTimeKeeperWorking = cursor.getColumnIndex("timeKeeperWorking");
    if (_cursorIndexOfTimeKeeperWorking != -1) {
      _tmpTimeKeeperWorking = cursor.getInt(_cursorIndexOfTimeKeeperWorking) != 0;
    }
    // workingTimekeeperTime defaults to 0 when its column is absent.
    long _tmpWorkingTimekeeperTime = 0L;
    final int _cursorIndexOfWorkingTimekeeperTime = cursor.getColumnIndex("workingTimekeeperTime");
    if (_cursorIndexOfWorkingTimekeeperTime != -1) {
      _tmpWorkingTimekeeperTime = cursor.getLong(_cursorIndexOfWorkingTimekeeperTime);
    }
    // The constructor always receives 39 arguments, with defaults filling the gaps. The five
    // setter fields follow only when their columns exist.
    final Task _entity = new Task(_tmpName,_tmpDate,_tmpTime,_tmpGoalId,_tmpNotes,_tmpRepeatDays,_tmpTagIds,_tmpType,_tmpDurationType,_tmpDuration,_tmpCategoryName,_tmpHabitTypeId,_tmpScheduleDate,_tmpEndDate,_tmpTargetValue,_tmpRepeatCount,_tmpRepeatType,_tmpIsRecurring,_tmpPriority,_tmpUserId,_tmpCompletedDate,_tmpUnit,_tmpStatus,_tmpRepeatCountPerDay,_tmpRepetitionInterval,_tmpMonths,_tmpGoogleCalendarEventId,_tmpGoogleCalendarId,_tmpTimeInterval,_tmpTimes,_tmpDayParts,_tmpImportedEvent,_tmpNumericalTarget,_tmpNumericalTargetUnit,_tmpIsAddedToGoogleCalendar,_tmpReminderEnabled,_tmpReminderInterval,_tmpTimeKeeperWorking,_tmpWorkingTimekeeperTime);
    // objectId is set only if selected; otherwise the Task keeps whatever its constructor gave it.
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    if (_cursorIndexOfObjectId != -1) {
      // A Task built without an objectId column cannot be matched by delete or update, since both
      // key on objectId.
      _entity.setObjectId(cursor.getLong(_cursorIndexOfObjectId));
    }
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    if (_cursorIndexOfUpdatedAt != -1) {
      _entity.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
    }
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    if (_cursorIndexOfCreatedAt != -1) {
      _entity.setCreatedAt(cursor.getLong(_cursorIndexOfCreatedAt));
    }
    // isDefault is set only if its column was selected; otherwise the Task keeps whatever value
    // its constructor gave it.
    final int _cursorIndexOfDefault = cursor.getColumnIndex("isDefault");
    if (_cursorIndexOfDefault != -1) {
      _entity.setDefault(cursor.getInt(_cursorIndexOfDefault) != 0);
    }
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    if (_cursorIndexOfAccountId != -1) {
      _entity.setAccountId(cursor.getLong(_cursorIndexOfAccountId));
    }
    // Returns a new Task for this row; the cursor position is left unchanged.
    return _entity;
  }
}
