/*
 * Stores and loads CalendarEvent rows in a Room-managed SQLite table, flattening each object into
 * 33 bound column values and rebuilding objects from result rows. Writes use adapters built once
 * in the constructor and run inside a transaction that commits only if the statement finishes. The
 * account-scoped reads return the given account's rows plus every row whose isDefault flag is set,
 * and clear removes everything except those flagged rows. Fixed queries require every column to be
 * present, while caller-supplied raw queries go through a lenient converter that tolerates missing
 * columns.
 */
package com.dorsafen.goalswizard.wizard.database.calendarEvent;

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
import com.dorsafen.goalswizard.wizard.database.models.DataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete DAO whose methods share one database handle, three entity adapters, one pooled delete
 * statement and one date converter. Blocking methods run on the caller's thread; the LiveData and
 * paging variants defer their queries until observers or the paging library ask for data.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CalendarEventDao_Impl extends CalendarEventDao {
  // Database handle shared by every adapter, pooled statement and query here. It supplies
  // transactions, cursors and the invalidation tracker that drives the LiveData and paging
  // results.
  private final RoomDatabase __db;

  // Writes a full row with INSERT OR REPLACE; it is used for single and batch inserts alike.
  private final EntityInsertionAdapter<CalendarEvent> __insertionAdapterOfCalendarEvent;

  // Deletes by objectId alone; no other field of the passed object is read.
  private final EntityDeletionOrUpdateAdapter<CalendarEvent> __deletionAdapterOfCalendarEvent;

  // Rewrites every column of the row whose objectId matches the object's own objectId.
  private final EntityDeletionOrUpdateAdapter<CalendarEvent> __updateAdapterOfCalendarEvent;

  // Pooled statement for clear; it holds no bound arguments, so one acquired instance can be
  // reused as is.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Single converter instance used by both the write adapters and every row reader, so dates are
  // written and read back through the same pair of functions.
  private final Converters __converters = new Converters();

  // Builds every write statement up front around the given database; the statements are compiled
  // lazily by the adapters, so nothing touches the database here.
  public CalendarEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter whose createQuery text and bind order must stay in step: placeholder N in the
    // column list receives the value bound at index N, 33 in all.
    this.__insertionAdapterOfCalendarEvent = new EntityInsertionAdapter<CalendarEvent>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row conflicting with the new one on a uniqueness constraint is
        // removed and the new row is written instead of the insert failing. The column order here
        // fixes the meaning of each bind index below.
        return "INSERT OR REPLACE INTO `CalendarEvent` (`taskName`,`taskDate`,`taskNotes`,`taskTime`,`taskDuration`,`taskIsRecurring`,`taskScheduleDate`,`taskRepeatCount`,`taskRepeatType`,`taskRepetitionInterval`,`taskRepeatDays`,`taskMonths`,`taskEndDate`,`googleName`,`googleDate`,`googleNotes`,`googleTime`,`googleDuration`,`googleIsRecurring`,`googleScheduleDate`,`googleRepeatCount`,`googleRepeatType`,`googleRepetitionInterval`,`googleRepeatDays`,`googleMonths`,`googleEndDate`,`googleCalendarEventId`,`googleCalendarId`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one CalendarEvent into the insert statement; the adapter calls this once per object
      // before executing, reusing the compiled statement for batches.
      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEvent value) {
        // String fields are bound as SQL NULL when absent, because binding a null String directly
        // would fail; the update adapter repeats this same pattern.
        if (value.getTaskName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskName());
        }
        final Long _tmp;
        // Dates are stored as Long values produced by the shared converter; if it yields null the
        // column is written as NULL, otherwise as its numeric value.
        _tmp = __converters.dateToTimestamp(value.getTaskDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getTaskNotes() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskNotes());
        }
        if (value.getTaskTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskTime());
        }
        // Primitive int fields cannot be null, so they are bound directly as longs; the int widens
        // without loss.
        stmt.bindLong(5, value.getTaskDuration());
        final int _tmp_1;
        // Booleans are stored as 1 for true and 0 for false, matching the reader rule that any
        // non-zero value means true.
        _tmp_1 = value.getTaskIsRecurring() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final Long _tmp_2;
        _tmp_2 = __converters.dateToTimestamp(value.getTaskScheduleDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        // Repeat count and repetition interval are primitives and bound unconditionally; a value
        // of 0 is stored as 0, not NULL.
        stmt.bindLong(8, value.getTaskRepeatCount());
        if (value.getTaskRepeatType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTaskRepeatType());
        }
        stmt.bindLong(10, value.getTaskRepetitionInterval());
        if (value.getTaskRepeatDays() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTaskRepeatDays());
        }
        if (value.getTaskMonths() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTaskMonths());
        }
        final Long _tmp_3;
        _tmp_3 = __converters.dateToTimestamp(value.getTaskEndDate());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_3);
        }
        // From here the same set of task fields is bound again for the google-prefixed columns,
        // indexes 14 to 26, with the same null and date handling.
        if (value.getGoogleName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGoogleName());
        }
        final Long _tmp_4;
        _tmp_4 = __converters.dateToTimestamp(value.getGoogleDate());
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_4);
        }
        if (value.getGoogleNotes() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getGoogleNotes());
        }
        if (value.getGoogleTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getGoogleTime());
        }
        stmt.bindLong(18, value.getGoogleDuration());
        final int _tmp_5;
        _tmp_5 = value.getGoogleIsRecurring() ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        final Long _tmp_6;
        _tmp_6 = __converters.dateToTimestamp(value.getGoogleScheduleDate());
        if (_tmp_6 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_6);
        }
        stmt.bindLong(21, value.getGoogleRepeatCount());
        if (value.getGoogleRepeatType() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getGoogleRepeatType());
        }
        stmt.bindLong(23, value.getGoogleRepetitionInterval());
        if (value.getGoogleRepeatDays() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getGoogleRepeatDays());
        }
        if (value.getGoogleMonths() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getGoogleMonths());
        }
        final Long _tmp_7;
        _tmp_7 = __converters.dateToTimestamp(value.getGoogleEndDate());
        if (_tmp_7 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_7);
        }
        // The two google identifiers are nullable strings; an event with neither set is stored
        // with NULL in both columns.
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
        // objectId is bound as a plain value, so the inserted row takes whatever id the object
        // carries, including 0.
        stmt.bindLong(29, value.getObjectId());
        // Both timestamps are primitive longs written as given; nothing here fills them in, so
        // callers must set them before inserting if they matter.
        stmt.bindLong(30, value.getUpdatedAt());
        stmt.bindLong(31, value.getCreatedAt());
        final int _tmp_8;
        // isDefault decides whether clear keeps the row and whether other accounts see it, so this
        // flag controls visibility as well as deletion.
        _tmp_8 = value.isDefault() ? 1 : 0;
        stmt.bindLong(32, _tmp_8);
        // accountId is the last of the 33 values; an extra column must be added both to the INSERT
        // text and here at index 34 onward.
        stmt.bindLong(33, value.getAccountId());
      }
    };
    // Delete adapter keyed on objectId; deleting an object whose id matches no row changes nothing
    // and raises no error.
    this.__deletionAdapterOfCalendarEvent = new EntityDeletionOrUpdateAdapter<CalendarEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CalendarEvent` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEvent value) {
        // Only the primary identifier is bound; an object carrying stale field values still
        // deletes the row with its id.
        stmt.bindLong(1, value.getObjectId());
      }
    };
    // Update adapter that overwrites the whole row, so fields left unset on the object replace
    // stored values rather than being skipped.
    this.__updateAdapterOfCalendarEvent = new EntityDeletionOrUpdateAdapter<CalendarEvent>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation cancel just this statement's changes and throw; 34
        // placeholders, the last one selecting the row by objectId.
        return "UPDATE OR ABORT `CalendarEvent` SET `taskName` = ?,`taskDate` = ?,`taskNotes` = ?,`taskTime` = ?,`taskDuration` = ?,`taskIsRecurring` = ?,`taskScheduleDate` = ?,`taskRepeatCount` = ?,`taskRepeatType` = ?,`taskRepetitionInterval` = ?,`taskRepeatDays` = ?,`taskMonths` = ?,`taskEndDate` = ?,`googleName` = ?,`googleDate` = ?,`googleNotes` = ?,`googleTime` = ?,`googleDuration` = ?,`googleIsRecurring` = ?,`googleScheduleDate` = ?,`googleRepeatCount` = ?,`googleRepeatType` = ?,`googleRepetitionInterval` = ?,`googleRepeatDays` = ?,`googleMonths` = ?,`googleEndDate` = ?,`googleCalendarEventId` = ?,`googleCalendarId` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      // Binds the same 33 values as the insert, in the same order, then adds the row selector as
      // value 34.
      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEvent value) {
        // Any change to the SET list must be mirrored here in position, or values will land in the
        // wrong columns without an error when types allow.
        if (value.getTaskName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskName());
        }
        final Long _tmp;
        _tmp = __converters.dateToTimestamp(value.getTaskDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getTaskNotes() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskNotes());
        }
        if (value.getTaskTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskTime());
        }
        stmt.bindLong(5, value.getTaskDuration());
        final int _tmp_1;
        _tmp_1 = value.getTaskIsRecurring() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final Long _tmp_2;
        _tmp_2 = __converters.dateToTimestamp(value.getTaskScheduleDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        stmt.bindLong(8, value.getTaskRepeatCount());
        if (value.getTaskRepeatType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTaskRepeatType());
        }
        stmt.bindLong(10, value.getTaskRepetitionInterval());
        if (value.getTaskRepeatDays() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTaskRepeatDays());
        }
        if (value.getTaskMonths() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTaskMonths());
        }
        final Long _tmp_3;
        _tmp_3 = __converters.dateToTimestamp(value.getTaskEndDate());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_3);
        }
        if (value.getGoogleName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGoogleName());
        }
        final Long _tmp_4;
        _tmp_4 = __converters.dateToTimestamp(value.getGoogleDate());
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_4);
        }
        if (value.getGoogleNotes() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getGoogleNotes());
        }
        if (value.getGoogleTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getGoogleTime());
        }
        stmt.bindLong(18, value.getGoogleDuration());
        final int _tmp_5;
        _tmp_5 = value.getGoogleIsRecurring() ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        final Long _tmp_6;
        _tmp_6 = __converters.dateToTimestamp(value.getGoogleScheduleDate());
        if (_tmp_6 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_6);
        }
        stmt.bindLong(21, value.getGoogleRepeatCount());
        if (value.getGoogleRepeatType() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getGoogleRepeatType());
        }
        stmt.bindLong(23, value.getGoogleRepetitionInterval());
        if (value.getGoogleRepeatDays() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getGoogleRepeatDays());
        }
        if (value.getGoogleMonths() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getGoogleMonths());
        }
        final Long _tmp_7;
        _tmp_7 = __converters.dateToTimestamp(value.getGoogleEndDate());
        if (_tmp_7 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_7);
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
        // objectId is set to its own value as part of the SET list, so the stored id is unchanged
        // for the matched row.
        stmt.bindLong(29, value.getObjectId());
        stmt.bindLong(30, value.getUpdatedAt());
        stmt.bindLong(31, value.getCreatedAt());
        final int _tmp_8;
        _tmp_8 = value.isDefault() ? 1 : 0;
        stmt.bindLong(32, _tmp_8);
        stmt.bindLong(33, value.getAccountId());
        // The WHERE value is read from the same object as the SET values, so an update can only
        // target the row that already has the object's id.
        stmt.bindLong(34, value.getObjectId());
      }
    };
    // Pooled delete statement used by clear; it is acquired and released per call so concurrent
    // callers do not share one compiled statement at the same time.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps rows whose isDefault is non-zero; with five stored rows of which two are defaults,
        // the statement removes three. SQLite matches table names without regard to case.
        final String _query = "DELETE FROM calendarEvent WHERE isDefault = 0";
        return _query;
      }
    };
  }

  // Inserts one event and returns the SQLite row id assigned to it.
  @Override
  public long insert(final CalendarEvent dataModel) {
    // Guards against running this blocking write from inside a suspending Room transaction, where
    // it could deadlock; the same guard opens every blocking method here.
    __db.assertNotSuspendingTransaction();
    // The transaction wraps a single statement so that, if it throws, endTransaction rolls it
    // back; when called inside an outer transaction it nests and commits with the outer one.
    __db.beginTransaction();
    try {
      // The returned row id comes from SQLite; with OR REPLACE a conflicting row is removed first,
      // so the id refers to the newly written row.
      long _result = __insertionAdapterOfCalendarEvent.insertAndReturnId(dataModel);
      // Marking success before endTransaction is what makes the write commit; an exception thrown
      // earlier skips it and the finally block rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts a list in one transaction, so either every element is written or, if any insert
  // throws, none are.
  @Override
  public void insertMany(final List<CalendarEvent> dataModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes once per element in list order; an empty list executes
      // nothing and commits an empty transaction.
      __insertionAdapterOfCalendarEvent.insert(dataModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row matching the object's objectId; the affected-row count from the adapter is
  // discarded.
  @Override
  public void delete(final CalendarEvent dataModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCalendarEvent.handle(dataModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every listed object's row in one transaction; objects whose ids match no row are
  // skipped silently.
  @Override
  public void deleteMany(final List<CalendarEvent> dataModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element; duplicates in the list simply match no
      // row the second time.
      __deletionAdapterOfCalendarEvent.handleMultiple(dataModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Replaces the stored row that has the object's objectId; no row is inserted if none matches,
  // and the caller receives no count.
  @Override
  public void update(final CalendarEvent dataModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter's affected-row count is dropped here, so a caller cannot tell a missing row
      // from a successful update.
      __updateAdapterOfCalendarEvent.handle(dataModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes all non-default rows and returns how many were removed, for example 3 when three of
  // five rows have isDefault 0.
  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released only after it ends, so
    // it is returned to the pool whether or not the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the number of rows the DELETE changed, which becomes the
      // method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release must follow endTransaction and run in finally; skipping it would keep this pooled
      // statement marked as in use.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Returns the account's events plus all default events, read eagerly into a list on the calling
  // thread.
  @Override
  public List<CalendarEvent> get(final long accountId) {
    // The bare isDefault term is true for any non-zero value, so with accountId 7 the result holds
    // rows with accountId 7 and default rows stored under any other account.
    final String _sql = "SELECT * FROM calendarEvent WHERE accountId = ? OR isDefault";
    // Pooled query sized for one argument; it must be released after use, which the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQLite arguments are one-based, so the account id fills the first placeholder.
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied into memory and no cancellation signal is passed, so the query runs
    // to completion on this thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws here,
      // which is acceptable because this fixed query selects every column.
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDate");
      final int _cursorIndexOfTaskNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "taskNotes");
      final int _cursorIndexOfTaskTime = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTime");
      final int _cursorIndexOfTaskDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDuration");
      final int _cursorIndexOfTaskIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "taskIsRecurring");
      final int _cursorIndexOfTaskScheduleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskScheduleDate");
      final int _cursorIndexOfTaskRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepeatCount");
      final int _cursorIndexOfTaskRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepeatType");
      final int _cursorIndexOfTaskRepetitionInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepetitionInterval");
      final int _cursorIndexOfTaskRepeatDays = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepeatDays");
      final int _cursorIndexOfTaskMonths = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMonths");
      final int _cursorIndexOfTaskEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskEndDate");
      final int _cursorIndexOfGoogleName = CursorUtil.getColumnIndexOrThrow(_cursor, "googleName");
      final int _cursorIndexOfGoogleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "googleDate");
      final int _cursorIndexOfGoogleNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "googleNotes");
      final int _cursorIndexOfGoogleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "googleTime");
      final int _cursorIndexOfGoogleDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "googleDuration");
      final int _cursorIndexOfGoogleIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "googleIsRecurring");
      final int _cursorIndexOfGoogleScheduleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "googleScheduleDate");
      final int _cursorIndexOfGoogleRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepeatCount");
      final int _cursorIndexOfGoogleRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepeatType");
      final int _cursorIndexOfGoogleRepetitionInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepetitionInterval");
      final int _cursorIndexOfGoogleRepeatDays = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepeatDays");
      final int _cursorIndexOfGoogleMonths = CursorUtil.getColumnIndexOrThrow(_cursor, "googleMonths");
      final int _cursorIndexOfGoogleEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "googleEndDate");
      final int _cursorIndexOfGoogleCalendarEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarEventId");
      final int _cursorIndexOfGoogleCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarId");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // The list is presized from the cursor's row count, which also forces the query to count its
      // rows before iteration.
      final List<CalendarEvent> _result = new ArrayList<CalendarEvent>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty result skips the loop and returns an
      // empty list.
      while(_cursor.moveToNext()) {
        final CalendarEvent _item;
        final String _tmpTaskName;
        // Nullable string columns are checked with isNull before reading so a stored NULL comes
        // back as null rather than being read as a string.
        if (_cursor.isNull(_cursorIndexOfTaskName)) {
          _tmpTaskName = null;
        } else {
          _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        }
        final Date _tmpTaskDate;
        final Long _tmp;
        // Date columns are read as nullable Long and passed to the converter, which receives null
        // whenever the column is NULL.
        if (_cursor.isNull(_cursorIndexOfTaskDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTaskDate);
        }
        _tmpTaskDate = __converters.fromTimestamp(_tmp);
        final String _tmpTaskNotes;
        if (_cursor.isNull(_cursorIndexOfTaskNotes)) {
          _tmpTaskNotes = null;
        } else {
          _tmpTaskNotes = _cursor.getString(_cursorIndexOfTaskNotes);
        }
        final String _tmpTaskTime;
        if (_cursor.isNull(_cursorIndexOfTaskTime)) {
          _tmpTaskTime = null;
        } else {
          _tmpTaskTime = _cursor.getString(_cursorIndexOfTaskTime);
        }
        final int _tmpTaskDuration;
        // Primitive columns are read without a NULL check because the object fields cannot hold
        // null.
        _tmpTaskDuration = _cursor.getInt(_cursorIndexOfTaskDuration);
        final boolean _tmpTaskIsRecurring;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTaskIsRecurring);
        // Any stored non-zero integer reads as true, so a value of 2 written by other code still
        // means recurring.
        _tmpTaskIsRecurring = _tmp_1 != 0;
        final Date _tmpTaskScheduleDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTaskScheduleDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfTaskScheduleDate);
        }
        _tmpTaskScheduleDate = __converters.fromTimestamp(_tmp_2);
        final int _tmpTaskRepeatCount;
        _tmpTaskRepeatCount = _cursor.getInt(_cursorIndexOfTaskRepeatCount);
        final String _tmpTaskRepeatType;
        if (_cursor.isNull(_cursorIndexOfTaskRepeatType)) {
          _tmpTaskRepeatType = null;
        } else {
          _tmpTaskRepeatType = _cursor.getString(_cursorIndexOfTaskRepeatType);
        }
        final int _tmpTaskRepetitionInterval;
        _tmpTaskRepetitionInterval = _cursor.getInt(_cursorIndexOfTaskRepetitionInterval);
        final String _tmpTaskRepeatDays;
        if (_cursor.isNull(_cursorIndexOfTaskRepeatDays)) {
          _tmpTaskRepeatDays = null;
        } else {
          _tmpTaskRepeatDays = _cursor.getString(_cursorIndexOfTaskRepeatDays);
        }
        final String _tmpTaskMonths;
        if (_cursor.isNull(_cursorIndexOfTaskMonths)) {
          _tmpTaskMonths = null;
        } else {
          _tmpTaskMonths = _cursor.getString(_cursorIndexOfTaskMonths);
        }
        final Date _tmpTaskEndDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTaskEndDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfTaskEndDate);
        }
        _tmpTaskEndDate = __converters.fromTimestamp(_tmp_3);
        final String _tmpGoogleName;
        if (_cursor.isNull(_cursorIndexOfGoogleName)) {
          _tmpGoogleName = null;
        } else {
          _tmpGoogleName = _cursor.getString(_cursorIndexOfGoogleName);
        }
        final Date _tmpGoogleDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfGoogleDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfGoogleDate);
        }
        _tmpGoogleDate = __converters.fromTimestamp(_tmp_4);
        final String _tmpGoogleNotes;
        if (_cursor.isNull(_cursorIndexOfGoogleNotes)) {
          _tmpGoogleNotes = null;
        } else {
          _tmpGoogleNotes = _cursor.getString(_cursorIndexOfGoogleNotes);
        }
        final String _tmpGoogleTime;
        if (_cursor.isNull(_cursorIndexOfGoogleTime)) {
          _tmpGoogleTime = null;
        } else {
          _tmpGoogleTime = _cursor.getString(_cursorIndexOfGoogleTime);
        }
        final int _tmpGoogleDuration;
        _tmpGoogleDuration = _cursor.getInt(_cursorIndexOfGoogleDuration);
        final boolean _tmpGoogleIsRecurring;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfGoogleIsRecurring);
        _tmpGoogleIsRecurring = _tmp_5 != 0;
        final Date _tmpGoogleScheduleDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfGoogleScheduleDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfGoogleScheduleDate);
        }
        _tmpGoogleScheduleDate = __converters.fromTimestamp(_tmp_6);
        final int _tmpGoogleRepeatCount;
        _tmpGoogleRepeatCount = _cursor.getInt(_cursorIndexOfGoogleRepeatCount);
        final String _tmpGoogleRepeatType;
        if (_cursor.isNull(_cursorIndexOfGoogleRepeatType)) {
          _tmpGoogleRepeatType = null;
        } else {
          _tmpGoogleRepeatType = _cursor.getString(_cursorIndexOfGoogleRepeatType);
        }
        final int _tmpGoogleRepetitionInterval;
        _tmpGoogleRepetitionInterval = _cursor.getInt(_cursorIndexOfGoogleRepetitionInterval);
        final String _tmpGoogleRepeatDays;
        if (_cursor.isNull(_cursorIndexOfGoogleRepeatDays)) {
          _tmpGoogleRepeatDays = null;
        } else {
          _tmpGoogleRepeatDays = _cursor.getString(_cursorIndexOfGoogleRepeatDays);
        }
        final String _tmpGoogleMonths;
        if (_cursor.isNull(_cursorIndexOfGoogleMonths)) {
          _tmpGoogleMonths = null;
        } else {
          _tmpGoogleMonths = _cursor.getString(_cursorIndexOfGoogleMonths);
        }
        final Date _tmpGoogleEndDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfGoogleEndDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfGoogleEndDate);
        }
        _tmpGoogleEndDate = __converters.fromTimestamp(_tmp_7);
        final String _tmpGoogleCalendarEventId;
        if (_cursor.isNull(_cursorIndexOfGoogleCalendarEventId)) {
          _tmpGoogleCalendarEventId = null;
        } else {
          _tmpGoogleCalendarEventId = _cursor.getString(_cursorIndexOfGoogleCalendarEventId);
        }
        final String _tmpGoogleCalendarId;
        if (_cursor.isNull(_cursorIndexOfGoogleCalendarId)) {
          _tmpGoogleCalendarId = null;
        } else {
          _tmpGoogleCalendarId = _cursor.getString(_cursorIndexOfGoogleCalendarId);
        }
        // The constructor takes the 28 task and google values in column order; the five shared
        // fields below are applied through setters afterwards.
        _item = new CalendarEvent(_tmpTaskName,_tmpTaskDate,_tmpTaskNotes,_tmpTaskTime,_tmpTaskDuration,_tmpTaskIsRecurring,_tmpTaskScheduleDate,_tmpTaskRepeatCount,_tmpTaskRepeatType,_tmpTaskRepetitionInterval,_tmpTaskRepeatDays,_tmpTaskMonths,_tmpTaskEndDate,_tmpGoogleName,_tmpGoogleDate,_tmpGoogleNotes,_tmpGoogleTime,_tmpGoogleDuration,_tmpGoogleIsRecurring,_tmpGoogleScheduleDate,_tmpGoogleRepeatCount,_tmpGoogleRepeatType,_tmpGoogleRepetitionInterval,_tmpGoogleRepeatDays,_tmpGoogleMonths,_tmpGoogleEndDate,_tmpGoogleCalendarEventId,_tmpGoogleCalendarId);
        // objectId, timestamps, the default flag and accountId are set after construction because
        // the constructor does not take them.
        _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
        _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        final boolean _tmpIsDefault;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsDefault);
        // The default flag follows the same non-zero rule as the other booleans before being
        // passed to setDefault.
        _tmpIsDefault = _tmp_8 != 0;
        _item.setDefault(_tmpIsDefault);
        // accountId is read back as stored, so default rows from other accounts keep their own
        // account id in the result.
        _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both run even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a paging factory over the same account-scoped query; rows are loaded page by page
  // rather than all at once.
  @Override
  public DataSource.Factory<Integer, CalendarEvent> getPaging(final long accountId) {
    // Same filter as get, so paged results contain the account's rows and all default rows.
    final String _sql = "SELECT * FROM calendarEvent WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once here, so every data source made by this factory reuses the same
    // bound query and account id.
    _statement.bindLong(_argIndex, accountId);
    // The paging library calls create again after each invalidation, producing a fresh data source
    // over the shared statement.
    return new DataSource.Factory<Integer, CalendarEvent>() {
      @Override
      public LimitOffsetDataSource<CalendarEvent> create() {
        // Arguments: the database, the bound query, no wrapping transaction, and immediate
        // observer registration on the calendarEvent table so writes there invalidate the current
        // source.
        return new LimitOffsetDataSource<CalendarEvent>(__db, _statement, false, true, "calendarEvent") {
          @Override
          protected List<CalendarEvent> convertRows(Cursor cursor) {
            final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(cursor, "taskName");
            final int _cursorIndexOfTaskDate = CursorUtil.getColumnIndexOrThrow(cursor, "taskDate");
            final int _cursorIndexOfTaskNotes = CursorUtil.getColumnIndexOrThrow(cursor, "taskNotes");
            final int _cursorIndexOfTaskTime = CursorUtil.getColumnIndexOrThrow(cursor, "taskTime");
            final int _cursorIndexOfTaskDuration = CursorUtil.getColumnIndexOrThrow(cursor, "taskDuration");
            final int _cursorIndexOfTaskIsRecurring = CursorUtil.getColumnIndexOrThrow(cursor, "taskIsRecurring");
            final int _cursorIndexOfTaskScheduleDate = CursorUtil.getColumnIndexOrThrow(cursor, "taskScheduleDate");
            final int _cursorIndexOfTaskRepeatCount = CursorUtil.getColumnIndexOrThrow(cursor, "taskRepeatCount");
            final int _cursorIndexOfTaskRepeatType = CursorUtil.getColumnIndexOrThrow(cursor, "taskRepeatType");
            final int _cursorIndexOfTaskRepetitionInterval = CursorUtil.getColumnIndexOrThrow(cursor, "taskRepetitionInterval");
            final int _cursorIndexOfTaskRepeatDays = CursorUtil.getColumnIndexOrThrow(cursor, "taskRepeatDays");
            final int _cursorIndexOfTaskMonths = CursorUtil.getColumnIndexOrThrow(cursor, "taskMonths");
            final int _cursorIndexOfTaskEndDate = CursorUtil.getColumnIndexOrThrow(cursor, "taskEndDate");
            final int _cursorIndexOfGoogleName = CursorUtil.getColumnIndexOrThrow(cursor, "googleName");
            final int _cursorIndexOfGoogleDate = CursorUtil.getColumnIndexOrThrow(cursor, "googleDate");
            final int _cursorIndexOfGoogleNotes = CursorUtil.getColumnIndexOrThrow(cursor, "googleNotes");
            final int _cursorIndexOfGoogleTime = CursorUtil.getColumnIndexOrThrow(cursor, "googleTime");
            final int _cursorIndexOfGoogleDuration = CursorUtil.getColumnIndexOrThrow(cursor, "googleDuration");
            final int _cursorIndexOfGoogleIsRecurring = CursorUtil.getColumnIndexOrThrow(cursor, "googleIsRecurring");
            final int _cursorIndexOfGoogleScheduleDate = CursorUtil.getColumnIndexOrThrow(cursor, "googleScheduleDate");
            final int _cursorIndexOfGoogleRepeatCount = CursorUtil.getColumnIndexOrThrow(cursor, "googleRepeatCount");
            final int _cursorIndexOfGoogleRepeatType = CursorUtil.getColumnIndexOrThrow(cursor, "googleRepeatType");
            final int _cursorIndexOfGoogleRepetitionInterval = CursorUtil.getColumnIndexOrThrow(cursor, "googleRepetitionInterval");
            final int _cursorIndexOfGoogleRepeatDays = CursorUtil.getColumnIndexOrThrow(cursor, "googleRepeatDays");
            final int _cursorIndexOfGoogleMonths = CursorUtil.getColumnIndexOrThrow(cursor, "googleMonths");
            final int _cursorIndexOfGoogleEndDate = CursorUtil.getColumnIndexOrThrow(cursor, "googleEndDate");
            final int _cursorIndexOfGoogleCalendarEventId = CursorUtil.getColumnIndexOrThrow(cursor, "googleCalendarEventId");
            final int _cursorIndexOfGoogleCalendarId = CursorUtil.getColumnIndexOrThrow(cursor, "googleCalendarId");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            // Each call handles only the rows of the current page, so the list size is at most the
            // page being loaded.
            final List<CalendarEvent> _result = new ArrayList<CalendarEvent>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CalendarEvent _item;
              final String _tmpTaskName;
              if (cursor.isNull(_cursorIndexOfTaskName)) {
                _tmpTaskName = null;
              } else {
                _tmpTaskName = cursor.getString(_cursorIndexOfTaskName);
              }
              final Date _tmpTaskDate;
              final Long _tmp;
              if (cursor.isNull(_cursorIndexOfTaskDate)) {
                _tmp = null;
              } else {
                _tmp = cursor.getLong(_cursorIndexOfTaskDate);
              }
              _tmpTaskDate = __converters.fromTimestamp(_tmp);
              final String _tmpTaskNotes;
              if (cursor.isNull(_cursorIndexOfTaskNotes)) {
                _tmpTaskNotes = null;
              } else {
                _tmpTaskNotes = cursor.getString(_cursorIndexOfTaskNotes);
              }
              final String _tmpTaskTime;
              if (cursor.isNull(_cursorIndexOfTaskTime)) {
                _tmpTaskTime = null;
              } else {
                _tmpTaskTime = cursor.getString(_cursorIndexOfTaskTime);
              }
              final int _tmpTaskDuration;
              _tmpTaskDuration = cursor.getInt(_cursorIndexOfTaskDuration);
              final boolean _tmpTaskIsRecurring;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfTaskIsRecurring);
              _tmpTaskIsRecurring = _tmp_1 != 0;
              final Date _tmpTaskScheduleDate;
              final Long _tmp_2;
              if (cursor.isNull(_cursorIndexOfTaskScheduleDate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getLong(_cursorIndexOfTaskScheduleDate);
              }
              _tmpTaskScheduleDate = __converters.fromTimestamp(_tmp_2);
              final int _tmpTaskRepeatCount;
              _tmpTaskRepeatCount = cursor.getInt(_cursorIndexOfTaskRepeatCount);
              final String _tmpTaskRepeatType;
              if (cursor.isNull(_cursorIndexOfTaskRepeatType)) {
                _tmpTaskRepeatType = null;
              } else {
                _tmpTaskRepeatType = cursor.getString(_cursorIndexOfTaskRepeatType);
              }
              final int _tmpTaskRepetitionInterval;
              _tmpTaskRepetitionInterval = cursor.getInt(_cursorIndexOfTaskRepetitionInterval);
              final String _tmpTaskRepeatDays;
              if (cursor.isNull(_cursorIndexOfTaskRepeatDays)) {
                _tmpTaskRepeatDays = null;
              } else {
                _tmpTaskRepeatDays = cursor.getString(_cursorIndexOfTaskRepeatDays);
              }
              final String _tmpTaskMonths;
              if (cursor.isNull(_cursorIndexOfTaskMonths)) {
                _tmpTaskMonths = null;
              } else {
                _tmpTaskMonths = cursor.getString(_cursorIndexOfTaskMonths);
              }
              final Date _tmpTaskEndDate;
              final Long _tmp_3;
              if (cursor.isNull(_cursorIndexOfTaskEndDate)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = cursor.getLong(_cursorIndexOfTaskEndDate);
              }
              _tmpTaskEndDate = __converters.fromTimestamp(_tmp_3);
              final String _tmpGoogleName;
              if (cursor.isNull(_cursorIndexOfGoogleName)) {
                _tmpGoogleName = null;
              } else {
                _tmpGoogleName = cursor.getString(_cursorIndexOfGoogleName);
              }
              final Date _tmpGoogleDate;
              final Long _tmp_4;
              if (cursor.isNull(_cursorIndexOfGoogleDate)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = cursor.getLong(_cursorIndexOfGoogleDate);
              }
              _tmpGoogleDate = __converters.fromTimestamp(_tmp_4);
              final String _tmpGoogleNotes;
              if (cursor.isNull(_cursorIndexOfGoogleNotes)) {
                _tmpGoogleNotes = null;
              } else {
                _tmpGoogleNotes = cursor.getString(_cursorIndexOfGoogleNotes);
              }
              final String _tmpGoogleTime;
              if (cursor.isNull(_cursorIndexOfGoogleTime)) {
                _tmpGoogleTime = null;
              } else {
                _tmpGoogleTime = cursor.getString(_cursorIndexOfGoogleTime);
              }
              final int _tmpGoogleDuration;
              _tmpGoogleDuration = cursor.getInt(_cursorIndexOfGoogleDuration);
              final boolean _tmpGoogleIsRecurring;
              final int _tmp_5;
              _tmp_5 = cursor.getInt(_cursorIndexOfGoogleIsRecurring);
              _tmpGoogleIsRecurring = _tmp_5 != 0;
              final Date _tmpGoogleScheduleDate;
              final Long _tmp_6;
              if (cursor.isNull(_cursorIndexOfGoogleScheduleDate)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = cursor.getLong(_cursorIndexOfGoogleScheduleDate);
              }
              _tmpGoogleScheduleDate = __converters.fromTimestamp(_tmp_6);
              final int _tmpGoogleRepeatCount;
              _tmpGoogleRepeatCount = cursor.getInt(_cursorIndexOfGoogleRepeatCount);
              final String _tmpGoogleRepeatType;
              if (cursor.isNull(_cursorIndexOfGoogleRepeatType)) {
                _tmpGoogleRepeatType = null;
              } else {
                _tmpGoogleRepeatType = cursor.getString(_cursorIndexOfGoogleRepeatType);
              }
              final int _tmpGoogleRepetitionInterval;
              _tmpGoogleRepetitionInterval = cursor.getInt(_cursorIndexOfGoogleRepetitionInterval);
              final String _tmpGoogleRepeatDays;
              if (cursor.isNull(_cursorIndexOfGoogleRepeatDays)) {
                _tmpGoogleRepeatDays = null;
              } else {
                _tmpGoogleRepeatDays = cursor.getString(_cursorIndexOfGoogleRepeatDays);
              }
              final String _tmpGoogleMonths;
              if (cursor.isNull(_cursorIndexOfGoogleMonths)) {
                _tmpGoogleMonths = null;
              } else {
                _tmpGoogleMonths = cursor.getString(_cursorIndexOfGoogleMonths);
              }
              final Date _tmpGoogleEndDate;
              final Long _tmp_7;
              if (cursor.isNull(_cursorIndexOfGoogleEndDate)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = cursor.getLong(_cursorIndexOfGoogleEndDate);
              }
              _tmpGoogleEndDate = __converters.fromTimestamp(_tmp_7);
              final String _tmpGoogleCalendarEventId;
              if (cursor.isNull(_cursorIndexOfGoogleCalendarEventId)) {
                _tmpGoogleCalendarEventId = null;
              } else {
                _tmpGoogleCalendarEventId = cursor.getString(_cursorIndexOfGoogleCalendarEventId);
              }
              final String _tmpGoogleCalendarId;
              if (cursor.isNull(_cursorIndexOfGoogleCalendarId)) {
                _tmpGoogleCalendarId = null;
              } else {
                _tmpGoogleCalendarId = cursor.getString(_cursorIndexOfGoogleCalendarId);
              }
              // Objects are built exactly as in get, so both paths yield equal objects for the
              // same row.
              _item = new CalendarEvent(_tmpTaskName,_tmpTaskDate,_tmpTaskNotes,_tmpTaskTime,_tmpTaskDuration,_tmpTaskIsRecurring,_tmpTaskScheduleDate,_tmpTaskRepeatCount,_tmpTaskRepeatType,_tmpTaskRepetitionInterval,_tmpTaskRepeatDays,_tmpTaskMonths,_tmpTaskEndDate,_tmpGoogleName,_tmpGoogleDate,_tmpGoogleNotes,_tmpGoogleTime,_tmpGoogleDuration,_tmpGoogleIsRecurring,_tmpGoogleScheduleDate,_tmpGoogleRepeatCount,_tmpGoogleRepeatType,_tmpGoogleRepetitionInterval,_tmpGoogleRepeatDays,_tmpGoogleMonths,_tmpGoogleEndDate,_tmpGoogleCalendarEventId,_tmpGoogleCalendarId);
              _item.setObjectId(cursor.getLong(_cursorIndexOfObjectId));
              _item.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
              _item.setCreatedAt(cursor.getLong(_cursorIndexOfCreatedAt));
              final boolean _tmpIsDefault;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfIsDefault);
              _tmpIsDefault = _tmp_8 != 0;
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

  // Returns LiveData that re-runs the account-scoped query whenever the calendarEvent table
  // changes while the LiveData is observed.
  @Override
  public LiveData<List<CalendarEvent>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM calendarEvent WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The account id is bound once; every re-run of the query uses this same value.
    _statement.bindLong(_argIndex, accountId);
    // The table list tells the invalidation tracker which writes trigger a refresh; the false
    // argument means each refresh runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"calendarEvent"}, false, new Callable<List<CalendarEvent>>() {
      @Override
      public List<CalendarEvent> call() throws Exception {
        // Runs off the calling thread each time the LiveData refreshes; each run opens a new
        // cursor over the shared bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
          final int _cursorIndexOfTaskDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDate");
          final int _cursorIndexOfTaskNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "taskNotes");
          final int _cursorIndexOfTaskTime = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTime");
          final int _cursorIndexOfTaskDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDuration");
          final int _cursorIndexOfTaskIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "taskIsRecurring");
          final int _cursorIndexOfTaskScheduleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskScheduleDate");
          final int _cursorIndexOfTaskRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepeatCount");
          final int _cursorIndexOfTaskRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepeatType");
          final int _cursorIndexOfTaskRepetitionInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepetitionInterval");
          final int _cursorIndexOfTaskRepeatDays = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepeatDays");
          final int _cursorIndexOfTaskMonths = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMonths");
          final int _cursorIndexOfTaskEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskEndDate");
          final int _cursorIndexOfGoogleName = CursorUtil.getColumnIndexOrThrow(_cursor, "googleName");
          final int _cursorIndexOfGoogleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "googleDate");
          final int _cursorIndexOfGoogleNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "googleNotes");
          final int _cursorIndexOfGoogleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "googleTime");
          final int _cursorIndexOfGoogleDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "googleDuration");
          final int _cursorIndexOfGoogleIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "googleIsRecurring");
          final int _cursorIndexOfGoogleScheduleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "googleScheduleDate");
          final int _cursorIndexOfGoogleRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepeatCount");
          final int _cursorIndexOfGoogleRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepeatType");
          final int _cursorIndexOfGoogleRepetitionInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepetitionInterval");
          final int _cursorIndexOfGoogleRepeatDays = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepeatDays");
          final int _cursorIndexOfGoogleMonths = CursorUtil.getColumnIndexOrThrow(_cursor, "googleMonths");
          final int _cursorIndexOfGoogleEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "googleEndDate");
          final int _cursorIndexOfGoogleCalendarEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarEventId");
          final int _cursorIndexOfGoogleCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          // The result list is rebuilt on each refresh, so observers receive a new list object
          // rather than an updated one.
          final List<CalendarEvent> _result = new ArrayList<CalendarEvent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CalendarEvent _item;
            final String _tmpTaskName;
            if (_cursor.isNull(_cursorIndexOfTaskName)) {
              _tmpTaskName = null;
            } else {
              _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            }
            final Date _tmpTaskDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfTaskDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTaskDate);
            }
            _tmpTaskDate = __converters.fromTimestamp(_tmp);
            final String _tmpTaskNotes;
            if (_cursor.isNull(_cursorIndexOfTaskNotes)) {
              _tmpTaskNotes = null;
            } else {
              _tmpTaskNotes = _cursor.getString(_cursorIndexOfTaskNotes);
            }
            final String _tmpTaskTime;
            if (_cursor.isNull(_cursorIndexOfTaskTime)) {
              _tmpTaskTime = null;
            } else {
              _tmpTaskTime = _cursor.getString(_cursorIndexOfTaskTime);
            }
            final int _tmpTaskDuration;
            _tmpTaskDuration = _cursor.getInt(_cursorIndexOfTaskDuration);
            final boolean _tmpTaskIsRecurring;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTaskIsRecurring);
            _tmpTaskIsRecurring = _tmp_1 != 0;
            final Date _tmpTaskScheduleDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTaskScheduleDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfTaskScheduleDate);
            }
            _tmpTaskScheduleDate = __converters.fromTimestamp(_tmp_2);
            final int _tmpTaskRepeatCount;
            _tmpTaskRepeatCount = _cursor.getInt(_cursorIndexOfTaskRepeatCount);
            final String _tmpTaskRepeatType;
            if (_cursor.isNull(_cursorIndexOfTaskRepeatType)) {
              _tmpTaskRepeatType = null;
            } else {
              _tmpTaskRepeatType = _cursor.getString(_cursorIndexOfTaskRepeatType);
            }
            final int _tmpTaskRepetitionInterval;
            _tmpTaskRepetitionInterval = _cursor.getInt(_cursorIndexOfTaskRepetitionInterval);
            final String _tmpTaskRepeatDays;
            if (_cursor.isNull(_cursorIndexOfTaskRepeatDays)) {
              _tmpTaskRepeatDays = null;
            } else {
              _tmpTaskRepeatDays = _cursor.getString(_cursorIndexOfTaskRepeatDays);
            }
            final String _tmpTaskMonths;
            if (_cursor.isNull(_cursorIndexOfTaskMonths)) {
              _tmpTaskMonths = null;
            } else {
              _tmpTaskMonths = _cursor.getString(_cursorIndexOfTaskMonths);
            }
            final Date _tmpTaskEndDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfTaskEndDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfTaskEndDate);
            }
            _tmpTaskEndDate = __converters.fromTimestamp(_tmp_3);
            final String _tmpGoogleName;
            if (_cursor.isNull(_cursorIndexOfGoogleName)) {
              _tmpGoogleName = null;
            } else {
              _tmpGoogleName = _cursor.getString(_cursorIndexOfGoogleName);
            }
            final Date _tmpGoogleDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfGoogleDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfGoogleDate);
            }
            _tmpGoogleDate = __converters.fromTimestamp(_tmp_4);
            final String _tmpGoogleNotes;
            if (_cursor.isNull(_cursorIndexOfGoogleNotes)) {
              _tmpGoogleNotes = null;
            } else {
              _tmpGoogleNotes = _cursor.getString(_cursorIndexOfGoogleNotes);
            }
            final String _tmpGoogleTime;
            if (_cursor.isNull(_cursorIndexOfGoogleTime)) {
              _tmpGoogleTime = null;
            } else {
              _tmpGoogleTime = _cursor.getString(_cursorIndexOfGoogleTime);
            }
            final int _tmpGoogleDuration;
            _tmpGoogleDuration = _cursor.getInt(_cursorIndexOfGoogleDuration);
            final boolean _tmpGoogleIsRecurring;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfGoogleIsRecurring);
            _tmpGoogleIsRecurring = _tmp_5 != 0;
            final Date _tmpGoogleScheduleDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfGoogleScheduleDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfGoogleScheduleDate);
            }
            _tmpGoogleScheduleDate = __converters.fromTimestamp(_tmp_6);
            final int _tmpGoogleRepeatCount;
            _tmpGoogleRepeatCount = _cursor.getInt(_cursorIndexOfGoogleRepeatCount);
            final String _tmpGoogleRepeatType;
            if (_cursor.isNull(_cursorIndexOfGoogleRepeatType)) {
              _tmpGoogleRepeatType = null;
            } else {
              _tmpGoogleRepeatType = _cursor.getString(_cursorIndexOfGoogleRepeatType);
            }
            final int _tmpGoogleRepetitionInterval;
            _tmpGoogleRepetitionInterval = _cursor.getInt(_cursorIndexOfGoogleRepetitionInterval);
            final String _tmpGoogleRepeatDays;
            if (_cursor.isNull(_cursorIndexOfGoogleRepeatDays)) {
              _tmpGoogleRepeatDays = null;
            } else {
              _tmpGoogleRepeatDays = _cursor.getString(_cursorIndexOfGoogleRepeatDays);
            }
            final String _tmpGoogleMonths;
            if (_cursor.isNull(_cursorIndexOfGoogleMonths)) {
              _tmpGoogleMonths = null;
            } else {
              _tmpGoogleMonths = _cursor.getString(_cursorIndexOfGoogleMonths);
            }
            final Date _tmpGoogleEndDate;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfGoogleEndDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfGoogleEndDate);
            }
            _tmpGoogleEndDate = __converters.fromTimestamp(_tmp_7);
            final String _tmpGoogleCalendarEventId;
            if (_cursor.isNull(_cursorIndexOfGoogleCalendarEventId)) {
              _tmpGoogleCalendarEventId = null;
            } else {
              _tmpGoogleCalendarEventId = _cursor.getString(_cursorIndexOfGoogleCalendarEventId);
            }
            final String _tmpGoogleCalendarId;
            if (_cursor.isNull(_cursorIndexOfGoogleCalendarId)) {
              _tmpGoogleCalendarId = null;
            } else {
              _tmpGoogleCalendarId = _cursor.getString(_cursorIndexOfGoogleCalendarId);
            }
            _item = new CalendarEvent(_tmpTaskName,_tmpTaskDate,_tmpTaskNotes,_tmpTaskTime,_tmpTaskDuration,_tmpTaskIsRecurring,_tmpTaskScheduleDate,_tmpTaskRepeatCount,_tmpTaskRepeatType,_tmpTaskRepetitionInterval,_tmpTaskRepeatDays,_tmpTaskMonths,_tmpTaskEndDate,_tmpGoogleName,_tmpGoogleDate,_tmpGoogleNotes,_tmpGoogleTime,_tmpGoogleDuration,_tmpGoogleIsRecurring,_tmpGoogleScheduleDate,_tmpGoogleRepeatCount,_tmpGoogleRepeatType,_tmpGoogleRepetitionInterval,_tmpGoogleRepeatDays,_tmpGoogleMonths,_tmpGoogleEndDate,_tmpGoogleCalendarEventId,_tmpGoogleCalendarId);
            _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpIsDefault;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_8 != 0;
            _item.setDefault(_tmpIsDefault);
            _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays bound so later refreshes can
          // reuse it.
          _cursor.close();
        }
      }

      // The pooled statement is released when the callable is finalized, which ties its lifetime
      // to the LiveData holding this callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up one event by id, visible only if it belongs to the account or is a default row;
  // returns null when nothing matches.
  @Override
  public CalendarEvent findById(final long objectId, final long accountId) {
    // The parentheses group the account test so the id condition applies to both branches;
    // objectId 42 with accountId 9 is returned to account 7 only if it is a default row.
    final String _sql = "SELECT * FROM calendarEvent WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    // Pooled query sized for two arguments, bound in placeholder order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    // The second placeholder takes the account id used inside the parenthesised condition.
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDate");
      final int _cursorIndexOfTaskNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "taskNotes");
      final int _cursorIndexOfTaskTime = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTime");
      final int _cursorIndexOfTaskDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDuration");
      final int _cursorIndexOfTaskIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "taskIsRecurring");
      final int _cursorIndexOfTaskScheduleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskScheduleDate");
      final int _cursorIndexOfTaskRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepeatCount");
      final int _cursorIndexOfTaskRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepeatType");
      final int _cursorIndexOfTaskRepetitionInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepetitionInterval");
      final int _cursorIndexOfTaskRepeatDays = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepeatDays");
      final int _cursorIndexOfTaskMonths = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMonths");
      final int _cursorIndexOfTaskEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskEndDate");
      final int _cursorIndexOfGoogleName = CursorUtil.getColumnIndexOrThrow(_cursor, "googleName");
      final int _cursorIndexOfGoogleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "googleDate");
      final int _cursorIndexOfGoogleNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "googleNotes");
      final int _cursorIndexOfGoogleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "googleTime");
      final int _cursorIndexOfGoogleDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "googleDuration");
      final int _cursorIndexOfGoogleIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "googleIsRecurring");
      final int _cursorIndexOfGoogleScheduleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "googleScheduleDate");
      final int _cursorIndexOfGoogleRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepeatCount");
      final int _cursorIndexOfGoogleRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepeatType");
      final int _cursorIndexOfGoogleRepetitionInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepetitionInterval");
      final int _cursorIndexOfGoogleRepeatDays = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepeatDays");
      final int _cursorIndexOfGoogleMonths = CursorUtil.getColumnIndexOrThrow(_cursor, "googleMonths");
      final int _cursorIndexOfGoogleEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "googleEndDate");
      final int _cursorIndexOfGoogleCalendarEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarEventId");
      final int _cursorIndexOfGoogleCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarId");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final CalendarEvent _result;
      // moveToFirst fails on an empty cursor, which leads to the null result; LIMIT 1 means at
      // most one row is ever present.
      if(_cursor.moveToFirst()) {
        final String _tmpTaskName;
        if (_cursor.isNull(_cursorIndexOfTaskName)) {
          _tmpTaskName = null;
        } else {
          _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        }
        final Date _tmpTaskDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTaskDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTaskDate);
        }
        _tmpTaskDate = __converters.fromTimestamp(_tmp);
        final String _tmpTaskNotes;
        if (_cursor.isNull(_cursorIndexOfTaskNotes)) {
          _tmpTaskNotes = null;
        } else {
          _tmpTaskNotes = _cursor.getString(_cursorIndexOfTaskNotes);
        }
        final String _tmpTaskTime;
        if (_cursor.isNull(_cursorIndexOfTaskTime)) {
          _tmpTaskTime = null;
        } else {
          _tmpTaskTime = _cursor.getString(_cursorIndexOfTaskTime);
        }
        final int _tmpTaskDuration;
        _tmpTaskDuration = _cursor.getInt(_cursorIndexOfTaskDuration);
        final boolean _tmpTaskIsRecurring;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTaskIsRecurring);
        _tmpTaskIsRecurring = _tmp_1 != 0;
        final Date _tmpTaskScheduleDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTaskScheduleDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfTaskScheduleDate);
        }
        _tmpTaskScheduleDate = __converters.fromTimestamp(_tmp_2);
        final int _tmpTaskRepeatCount;
        _tmpTaskRepeatCount = _cursor.getInt(_cursorIndexOfTaskRepeatCount);
        final String _tmpTaskRepeatType;
        if (_cursor.isNull(_cursorIndexOfTaskRepeatType)) {
          _tmpTaskRepeatType = null;
        } else {
          _tmpTaskRepeatType = _cursor.getString(_cursorIndexOfTaskRepeatType);
        }
        final int _tmpTaskRepetitionInterval;
        _tmpTaskRepetitionInterval = _cursor.getInt(_cursorIndexOfTaskRepetitionInterval);
        final String _tmpTaskRepeatDays;
        if (_cursor.isNull(_cursorIndexOfTaskRepeatDays)) {
          _tmpTaskRepeatDays = null;
        } else {
          _tmpTaskRepeatDays = _cursor.getString(_cursorIndexOfTaskRepeatDays);
        }
        final String _tmpTaskMonths;
        if (_cursor.isNull(_cursorIndexOfTaskMonths)) {
          _tmpTaskMonths = null;
        } else {
          _tmpTaskMonths = _cursor.getString(_cursorIndexOfTaskMonths);
        }
        final Date _tmpTaskEndDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTaskEndDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfTaskEndDate);
        }
        _tmpTaskEndDate = __converters.fromTimestamp(_tmp_3);
        final String _tmpGoogleName;
        if (_cursor.isNull(_cursorIndexOfGoogleName)) {
          _tmpGoogleName = null;
        } else {
          _tmpGoogleName = _cursor.getString(_cursorIndexOfGoogleName);
        }
        final Date _tmpGoogleDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfGoogleDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfGoogleDate);
        }
        _tmpGoogleDate = __converters.fromTimestamp(_tmp_4);
        final String _tmpGoogleNotes;
        if (_cursor.isNull(_cursorIndexOfGoogleNotes)) {
          _tmpGoogleNotes = null;
        } else {
          _tmpGoogleNotes = _cursor.getString(_cursorIndexOfGoogleNotes);
        }
        final String _tmpGoogleTime;
        if (_cursor.isNull(_cursorIndexOfGoogleTime)) {
          _tmpGoogleTime = null;
        } else {
          _tmpGoogleTime = _cursor.getString(_cursorIndexOfGoogleTime);
        }
        final int _tmpGoogleDuration;
        _tmpGoogleDuration = _cursor.getInt(_cursorIndexOfGoogleDuration);
        final boolean _tmpGoogleIsRecurring;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfGoogleIsRecurring);
        _tmpGoogleIsRecurring = _tmp_5 != 0;
        final Date _tmpGoogleScheduleDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfGoogleScheduleDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfGoogleScheduleDate);
        }
        _tmpGoogleScheduleDate = __converters.fromTimestamp(_tmp_6);
        final int _tmpGoogleRepeatCount;
        _tmpGoogleRepeatCount = _cursor.getInt(_cursorIndexOfGoogleRepeatCount);
        final String _tmpGoogleRepeatType;
        if (_cursor.isNull(_cursorIndexOfGoogleRepeatType)) {
          _tmpGoogleRepeatType = null;
        } else {
          _tmpGoogleRepeatType = _cursor.getString(_cursorIndexOfGoogleRepeatType);
        }
        final int _tmpGoogleRepetitionInterval;
        _tmpGoogleRepetitionInterval = _cursor.getInt(_cursorIndexOfGoogleRepetitionInterval);
        final String _tmpGoogleRepeatDays;
        if (_cursor.isNull(_cursorIndexOfGoogleRepeatDays)) {
          _tmpGoogleRepeatDays = null;
        } else {
          _tmpGoogleRepeatDays = _cursor.getString(_cursorIndexOfGoogleRepeatDays);
        }
        final String _tmpGoogleMonths;
        if (_cursor.isNull(_cursorIndexOfGoogleMonths)) {
          _tmpGoogleMonths = null;
        } else {
          _tmpGoogleMonths = _cursor.getString(_cursorIndexOfGoogleMonths);
        }
        final Date _tmpGoogleEndDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfGoogleEndDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfGoogleEndDate);
        }
        _tmpGoogleEndDate = __converters.fromTimestamp(_tmp_7);
        final String _tmpGoogleCalendarEventId;
        if (_cursor.isNull(_cursorIndexOfGoogleCalendarEventId)) {
          _tmpGoogleCalendarEventId = null;
        } else {
          _tmpGoogleCalendarEventId = _cursor.getString(_cursorIndexOfGoogleCalendarEventId);
        }
        final String _tmpGoogleCalendarId;
        if (_cursor.isNull(_cursorIndexOfGoogleCalendarId)) {
          _tmpGoogleCalendarId = null;
        } else {
          _tmpGoogleCalendarId = _cursor.getString(_cursorIndexOfGoogleCalendarId);
        }
        // The single row is converted with the same field order and setter calls as the list
        // readers.
        _result = new CalendarEvent(_tmpTaskName,_tmpTaskDate,_tmpTaskNotes,_tmpTaskTime,_tmpTaskDuration,_tmpTaskIsRecurring,_tmpTaskScheduleDate,_tmpTaskRepeatCount,_tmpTaskRepeatType,_tmpTaskRepetitionInterval,_tmpTaskRepeatDays,_tmpTaskMonths,_tmpTaskEndDate,_tmpGoogleName,_tmpGoogleDate,_tmpGoogleNotes,_tmpGoogleTime,_tmpGoogleDuration,_tmpGoogleIsRecurring,_tmpGoogleScheduleDate,_tmpGoogleRepeatCount,_tmpGoogleRepeatType,_tmpGoogleRepetitionInterval,_tmpGoogleRepeatDays,_tmpGoogleMonths,_tmpGoogleEndDate,_tmpGoogleCalendarEventId,_tmpGoogleCalendarId);
        _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
        _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        final boolean _tmpIsDefault;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_8 != 0;
        _result.setDefault(_tmpIsDefault);
        _result.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
      } else {
        // A missing or invisible event yields null, so callers must handle a null return.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are released in finally, even when conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData form of findById that re-emits whenever the calendarEvent table changes, including
  // null when the row disappears or stops being visible.
  @Override
  public LiveData<CalendarEvent> findByIdLive(final long objectId, final long accountId) {
    final String _sql = "SELECT * FROM calendarEvent WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // Both bound values stay fixed for the life of this LiveData; a different id or account needs
    // a new call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"calendarEvent"}, false, new Callable<CalendarEvent>() {
      @Override
      public CalendarEvent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
          final int _cursorIndexOfTaskDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDate");
          final int _cursorIndexOfTaskNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "taskNotes");
          final int _cursorIndexOfTaskTime = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTime");
          final int _cursorIndexOfTaskDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDuration");
          final int _cursorIndexOfTaskIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "taskIsRecurring");
          final int _cursorIndexOfTaskScheduleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskScheduleDate");
          final int _cursorIndexOfTaskRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepeatCount");
          final int _cursorIndexOfTaskRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepeatType");
          final int _cursorIndexOfTaskRepetitionInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepetitionInterval");
          final int _cursorIndexOfTaskRepeatDays = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRepeatDays");
          final int _cursorIndexOfTaskMonths = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMonths");
          final int _cursorIndexOfTaskEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "taskEndDate");
          final int _cursorIndexOfGoogleName = CursorUtil.getColumnIndexOrThrow(_cursor, "googleName");
          final int _cursorIndexOfGoogleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "googleDate");
          final int _cursorIndexOfGoogleNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "googleNotes");
          final int _cursorIndexOfGoogleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "googleTime");
          final int _cursorIndexOfGoogleDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "googleDuration");
          final int _cursorIndexOfGoogleIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "googleIsRecurring");
          final int _cursorIndexOfGoogleScheduleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "googleScheduleDate");
          final int _cursorIndexOfGoogleRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepeatCount");
          final int _cursorIndexOfGoogleRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepeatType");
          final int _cursorIndexOfGoogleRepetitionInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepetitionInterval");
          final int _cursorIndexOfGoogleRepeatDays = CursorUtil.getColumnIndexOrThrow(_cursor, "googleRepeatDays");
          final int _cursorIndexOfGoogleMonths = CursorUtil.getColumnIndexOrThrow(_cursor, "googleMonths");
          final int _cursorIndexOfGoogleEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "googleEndDate");
          final int _cursorIndexOfGoogleCalendarEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarEventId");
          final int _cursorIndexOfGoogleCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendarId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final CalendarEvent _result;
          // An empty result sets null rather than throwing, so observers see null when the event
          // is absent.
          if(_cursor.moveToFirst()) {
            final String _tmpTaskName;
            if (_cursor.isNull(_cursorIndexOfTaskName)) {
              _tmpTaskName = null;
            } else {
              _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            }
            final Date _tmpTaskDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfTaskDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTaskDate);
            }
            _tmpTaskDate = __converters.fromTimestamp(_tmp);
            final String _tmpTaskNotes;
            if (_cursor.isNull(_cursorIndexOfTaskNotes)) {
              _tmpTaskNotes = null;
            } else {
              _tmpTaskNotes = _cursor.getString(_cursorIndexOfTaskNotes);
            }
            final String _tmpTaskTime;
            if (_cursor.isNull(_cursorIndexOfTaskTime)) {
              _tmpTaskTime = null;
            } else {
              _tmpTaskTime = _cursor.getString(_cursorIndexOfTaskTime);
            }
            final int _tmpTaskDuration;
            _tmpTaskDuration = _cursor.getInt(_cursorIndexOfTaskDuration);
            final boolean _tmpTaskIsRecurring;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTaskIsRecurring);
            _tmpTaskIsRecurring = _tmp_1 != 0;
            final Date _tmpTaskScheduleDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTaskScheduleDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfTaskScheduleDate);
            }
            _tmpTaskScheduleDate = __converters.fromTimestamp(_tmp_2);
            final int _tmpTaskRepeatCount;
            _tmpTaskRepeatCount = _cursor.getInt(_cursorIndexOfTaskRepeatCount);
            final String _tmpTaskRepeatType;
            if (_cursor.isNull(_cursorIndexOfTaskRepeatType)) {
              _tmpTaskRepeatType = null;
            } else {
              _tmpTaskRepeatType = _cursor.getString(_cursorIndexOfTaskRepeatType);
            }
            final int _tmpTaskRepetitionInterval;
            _tmpTaskRepetitionInterval = _cursor.getInt(_cursorIndexOfTaskRepetitionInterval);
            final String _tmpTaskRepeatDays;
            if (_cursor.isNull(_cursorIndexOfTaskRepeatDays)) {
              _tmpTaskRepeatDays = null;
            } else {
              _tmpTaskRepeatDays = _cursor.getString(_cursorIndexOfTaskRepeatDays);
            }
            final String _tmpTaskMonths;
            if (_cursor.isNull(_cursorIndexOfTaskMonths)) {
              _tmpTaskMonths = null;
            } else {
              _tmpTaskMonths = _cursor.getString(_cursorIndexOfTaskMonths);
            }
            final Date _tmpTaskEndDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfTaskEndDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfTaskEndDate);
            }
            _tmpTaskEndDate = __converters.fromTimestamp(_tmp_3);
            final String _tmpGoogleName;
            if (_cursor.isNull(_cursorIndexOfGoogleName)) {
              _tmpGoogleName = null;
            } else {
              _tmpGoogleName = _cursor.getString(_cursorIndexOfGoogleName);
            }
            final Date _tmpGoogleDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfGoogleDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfGoogleDate);
            }
            _tmpGoogleDate = __converters.fromTimestamp(_tmp_4);
            final String _tmpGoogleNotes;
            if (_cursor.isNull(_cursorIndexOfGoogleNotes)) {
              _tmpGoogleNotes = null;
            } else {
              _tmpGoogleNotes = _cursor.getString(_cursorIndexOfGoogleNotes);
            }
            final String _tmpGoogleTime;
            if (_cursor.isNull(_cursorIndexOfGoogleTime)) {
              _tmpGoogleTime = null;
            } else {
              _tmpGoogleTime = _cursor.getString(_cursorIndexOfGoogleTime);
            }
            final int _tmpGoogleDuration;
            _tmpGoogleDuration = _cursor.getInt(_cursorIndexOfGoogleDuration);
            final boolean _tmpGoogleIsRecurring;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfGoogleIsRecurring);
            _tmpGoogleIsRecurring = _tmp_5 != 0;
            final Date _tmpGoogleScheduleDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfGoogleScheduleDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfGoogleScheduleDate);
            }
            _tmpGoogleScheduleDate = __converters.fromTimestamp(_tmp_6);
            final int _tmpGoogleRepeatCount;
            _tmpGoogleRepeatCount = _cursor.getInt(_cursorIndexOfGoogleRepeatCount);
            final String _tmpGoogleRepeatType;
            if (_cursor.isNull(_cursorIndexOfGoogleRepeatType)) {
              _tmpGoogleRepeatType = null;
            } else {
              _tmpGoogleRepeatType = _cursor.getString(_cursorIndexOfGoogleRepeatType);
            }
            final int _tmpGoogleRepetitionInterval;
            _tmpGoogleRepetitionInterval = _cursor.getInt(_cursorIndexOfGoogleRepetitionInterval);
            final String _tmpGoogleRepeatDays;
            if (_cursor.isNull(_cursorIndexOfGoogleRepeatDays)) {
              _tmpGoogleRepeatDays = null;
            } else {
              _tmpGoogleRepeatDays = _cursor.getString(_cursorIndexOfGoogleRepeatDays);
            }
            final String _tmpGoogleMonths;
            if (_cursor.isNull(_cursorIndexOfGoogleMonths)) {
              _tmpGoogleMonths = null;
            } else {
              _tmpGoogleMonths = _cursor.getString(_cursorIndexOfGoogleMonths);
            }
            final Date _tmpGoogleEndDate;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfGoogleEndDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfGoogleEndDate);
            }
            _tmpGoogleEndDate = __converters.fromTimestamp(_tmp_7);
            final String _tmpGoogleCalendarEventId;
            if (_cursor.isNull(_cursorIndexOfGoogleCalendarEventId)) {
              _tmpGoogleCalendarEventId = null;
            } else {
              _tmpGoogleCalendarEventId = _cursor.getString(_cursorIndexOfGoogleCalendarEventId);
            }
            final String _tmpGoogleCalendarId;
            if (_cursor.isNull(_cursorIndexOfGoogleCalendarId)) {
              _tmpGoogleCalendarId = null;
            } else {
              _tmpGoogleCalendarId = _cursor.getString(_cursorIndexOfGoogleCalendarId);
            }
            _result = new CalendarEvent(_tmpTaskName,_tmpTaskDate,_tmpTaskNotes,_tmpTaskTime,_tmpTaskDuration,_tmpTaskIsRecurring,_tmpTaskScheduleDate,_tmpTaskRepeatCount,_tmpTaskRepeatType,_tmpTaskRepetitionInterval,_tmpTaskRepeatDays,_tmpTaskMonths,_tmpTaskEndDate,_tmpGoogleName,_tmpGoogleDate,_tmpGoogleNotes,_tmpGoogleTime,_tmpGoogleDuration,_tmpGoogleIsRecurring,_tmpGoogleScheduleDate,_tmpGoogleRepeatCount,_tmpGoogleRepeatType,_tmpGoogleRepetitionInterval,_tmpGoogleRepeatDays,_tmpGoogleMonths,_tmpGoogleEndDate,_tmpGoogleCalendarEventId,_tmpGoogleCalendarId);
            _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpIsDefault;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_8 != 0;
            _result.setDefault(_tmpIsDefault);
            _result.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
          } else {
            // null is emitted as a value, not skipped, so an observer may receive it after a
            // delete.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the two-argument pooled statement once the callable is finalized, as in getLive.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs a caller-built query on this thread and maps each row leniently, so queries selecting
  // only some columns still produce objects.
  @Override
  public List<CalendarEvent> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller owns the query object; it is neither bound nor released here.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<CalendarEvent> _result = new ArrayList<CalendarEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CalendarEvent _item;
        // Rows go through the lenient converter instead of name-checked indexes, because a raw
        // query's column set is not known in advance.
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseCalendarEventCalendarEvent(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Only the cursor is closed; there is no pooled statement to release for a caller-supplied
      // query.
      _cursor.close();
    }
  }

  // Paging form of find; each created data source wraps the caller's query and observes the
  // CalendarEvent table.
  @Override
  public DataSource.Factory<Integer, CalendarEvent> findPaging(final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, CalendarEvent>() {
      @Override
      public LimitOffsetDataSource<CalendarEvent> create() {
        // Only writes to the CalendarEvent table invalidate the source, whatever other tables the
        // caller's query reads.
        return new LimitOffsetDataSource<CalendarEvent>(__db, query, false, true, "CalendarEvent") {
          @Override
          protected List<CalendarEvent> convertRows(Cursor cursor) {
            final List<CalendarEvent> _result = new ArrayList<CalendarEvent>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CalendarEvent _item;
              // Each page row is mapped by the lenient converter, so missing columns get default
              // values instead of throwing.
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseCalendarEventCalendarEvent(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // LiveData form of find that re-runs the caller's query whenever the CalendarEvent table
  // changes.
  @Override
  public LiveData<List<CalendarEvent>> findLive(final SupportSQLiteQuery query) {
    // The observed table list is fixed at CalendarEvent, so changes elsewhere do not refresh this
    // LiveData even if the query reads them.
    return __db.getInvalidationTracker().createLiveData(new String[]{"CalendarEvent"}, false, new Callable<List<CalendarEvent>>() {
      @Override
      public List<CalendarEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<CalendarEvent> _result = new ArrayList<CalendarEvent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CalendarEvent _item;
            // Each refresh rebuilds the whole list through the lenient converter from a new
            // cursor.
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseCalendarEventCalendarEvent(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Reports no converter classes that must be supplied from outside; the Converters used here is
  // created directly in a field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Columns missing from a raw query's result fall back to null, 0 or false.
  private CalendarEvent __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseCalendarEventCalendarEvent(
      Cursor cursor) {
    // getColumnIndex returns -1 for an absent column instead of throwing, and each -1 is tested
    // before any read below.
    final int _cursorIndexOfTaskName = cursor.getColumnIndex("taskName");
    final int _cursorIndexOfTaskDate = cursor.getColumnIndex("taskDate");
    final int _cursorIndexOfTaskNotes = cursor.getColumnIndex("taskNotes");
    final int _cursorIndexOfTaskTime = cursor.getColumnIndex("taskTime");
    final int _cursorIndexOfTaskDuration = cursor.getColumnIndex("taskDuration");
    final int _cursorIndexOfTaskIsRecurring = cursor.getColumnIndex("taskIsRecurring");
    final int _cursorIndexOfTaskScheduleDate = cursor.getColumnIndex("taskScheduleDate");
    final int _cursorIndexOfTaskRepeatCount = cursor.getColumnIndex("taskRepeatCount");
    final int _cursorIndexOfTaskRepeatType = cursor.getColumnIndex("taskRepeatType");
    final int _cursorIndexOfTaskRepetitionInterval = cursor.getColumnIndex("taskRepetitionInterval");
    final int _cursorIndexOfTaskRepeatDays = cursor.getColumnIndex("taskRepeatDays");
    final int _cursorIndexOfTaskMonths = cursor.getColumnIndex("taskMonths");
    final int _cursorIndexOfTaskEndDate = cursor.getColumnIndex("taskEndDate");
    final int _cursorIndexOfGoogleName = cursor.getColumnIndex("googleName");
    final int _cursorIndexOfGoogleDate = cursor.getColumnIndex("googleDate");
    final int _cursorIndexOfGoogleNotes = cursor.getColumnIndex("googleNotes");
    final int _cursorIndexOfGoogleTime = cursor.getColumnIndex("googleTime");
    final int _cursorIndexOfGoogleDuration = cursor.getColumnIndex("googleDuration");
    final int _cursorIndexOfGoogleIsRecurring = cursor.getColumnIndex("googleIsRecurring");
    final int _cursorIndexOfGoogleScheduleDate = cursor.getColumnIndex("googleScheduleDate");
    final int _cursorIndexOfGoogleRepeatCount = cursor.getColumnIndex("googleRepeatCount");
    final int _cursorIndexOfGoogleRepeatType = cursor.getColumnIndex("googleRepeatType");
    final int _cursorIndexOfGoogleRepetitionInterval = cursor.getColumnIndex("googleRepetitionInterval");
    final int _cursorIndexOfGoogleRepeatDays = cursor.getColumnIndex("googleRepeatDays");
    final int _cursorIndexOfGoogleMonths = cursor.getColumnIndex("googleMonths");
    final int _cursorIndexOfGoogleEndDate = cursor.getColumnIndex("googleEndDate");
    final int _cursorIndexOfGoogleCalendarEventId = cursor.getColumnIndex("googleCalendarEventId");
    final int _cursorIndexOfGoogleCalendarId = cursor.getColumnIndex("googleCalendarId");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");

    final String _tmpTaskName;
    // The -1 test comes first so isNull is never called with a missing index.
    if (_cursorIndexOfTaskName == -1 || cursor.isNull(_cursorIndexOfTaskName)) {
      _tmpTaskName = null;
    } else {
      _tmpTaskName = cursor.getString(_cursorIndexOfTaskName);
    }
    final Date _tmpTaskDate;
    // A missing date column skips the converter entirely and leaves the date null, while a present
    // NULL column still passes null to the converter.
    if (_cursorIndexOfTaskDate == -1) {
      _tmpTaskDate = null;
    } else {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfTaskDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfTaskDate);
      }
      _tmpTaskDate = __converters.fromTimestamp(_tmp);
    }
    final String _tmpTaskNotes;
    if (_cursorIndexOfTaskNotes == -1 || cursor.isNull(_cursorIndexOfTaskNotes)) {
      _tmpTaskNotes = null;
    } else {
      _tmpTaskNotes = cursor.getString(_cursorIndexOfTaskNotes);
    }
    final String _tmpTaskTime;
    if (_cursorIndexOfTaskTime == -1 || cursor.isNull(_cursorIndexOfTaskTime)) {
      _tmpTaskTime = null;
    } else {
      _tmpTaskTime = cursor.getString(_cursorIndexOfTaskTime);
    }
    final int _tmpTaskDuration;
    // Missing integer columns become 0, so a partial query cannot be told apart from a stored 0.
    if (_cursorIndexOfTaskDuration == -1) {
      _tmpTaskDuration = 0;
    } else {
      _tmpTaskDuration = cursor.getInt(_cursorIndexOfTaskDuration);
    }
    final boolean _tmpTaskIsRecurring;
    // A missing flag column reads as false rather than failing.
    if (_cursorIndexOfTaskIsRecurring == -1) {
      _tmpTaskIsRecurring = false;
    } else {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfTaskIsRecurring);
      _tmpTaskIsRecurring = _tmp_1 != 0;
    }
    final Date _tmpTaskScheduleDate;
    if (_cursorIndexOfTaskScheduleDate == -1) {
      _tmpTaskScheduleDate = null;
    } else {
      final Long _tmp_2;
      if (cursor.isNull(_cursorIndexOfTaskScheduleDate)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getLong(_cursorIndexOfTaskScheduleDate);
      }
      _tmpTaskScheduleDate = __converters.fromTimestamp(_tmp_2);
    }
    final int _tmpTaskRepeatCount;
    if (_cursorIndexOfTaskRepeatCount == -1) {
      _tmpTaskRepeatCount = 0;
    } else {
      _tmpTaskRepeatCount = cursor.getInt(_cursorIndexOfTaskRepeatCount);
    }
    final String _tmpTaskRepeatType;
    if (_cursorIndexOfTaskRepeatType == -1 || cursor.isNull(_cursorIndexOfTaskRepeatType)) {
      _tmpTaskRepeatType = null;
    } else {
      _tmpTaskRepeatType = cursor.getString(_cursorIndexOfTaskRepeatType);
    }
    final int _tmpTaskRepetitionInterval;
    if (_cursorIndexOfTaskRepetitionInterval == -1) {
      _tmpTaskRepetitionInterval = 0;
    } else {
      _tmpTaskRepetitionInterval = cursor.getInt(_cursorIndexOfTaskRepetitionInterval);
    }
    final String _tmpTaskRepeatDays;
    if (_cursorIndexOfTaskRepeatDays == -1 || cursor.isNull(_cursorIndexOfTaskRepeatDays)) {
      _tmpTaskRepeatDays = null;
    } else {
      _tmpTaskRepeatDays = cursor.getString(_cursorIndexOfTaskRepeatDays);
    }
    final String _tmpTaskMonths;
    if (_cursorIndexOfTaskMonths == -1 || cursor.isNull(_cursorIndexOfTaskMonths)) {
      _tmpTaskMonths = null;
    } else {
      _tmpTaskMonths = cursor.getString(_cursorIndexOfTaskMonths);
    }
    final Date _tmpTaskEndDate;
    if (_cursorIndexOfTaskEndDate == -1) {
      _tmpTaskEndDate = null;
    } else {
      final Long _tmp_3;
      if (cursor.isNull(_cursorIndexOfTaskEndDate)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getLong(_cursorIndexOfTaskEndDate);
      }
      _tmpTaskEndDate = __converters.fromTimestamp(_tmp_3);
    }
    final String _tmpGoogleName;
    if (_cursorIndexOfGoogleName == -1 || cursor.isNull(_cursorIndexOfGoogleName)) {
      _tmpGoogleName = null;
    } else {
      _tmpGoogleName = cursor.getString(_cursorIndexOfGoogleName);
    }
    final Date _tmpGoogleDate;
    if (_cursorIndexOfGoogleDate == -1) {
      _tmpGoogleDate = null;
    } else {
      final Long _tmp_4;
      if (cursor.isNull(_cursorIndexOfGoogleDate)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getLong(_cursorIndexOfGoogleDate);
      }
      _tmpGoogleDate = __converters.fromTimestamp(_tmp_4);
    }
    final String _tmpGoogleNotes;
    if (_cursorIndexOfGoogleNotes == -1 || cursor.isNull(_cursorIndexOfGoogleNotes)) {
      _tmpGoogleNotes = null;
    } else {
      _tmpGoogleNotes = cursor.getString(_cursorIndexOfGoogleNotes);
    }
    final String _tmpGoogleTime;
    if (_cursorIndexOfGoogleTime == -1 || cursor.isNull(_cursorIndexOfGoogleTime)) {
      _tmpGoogleTime = null;
    } else {
      _tmpGoogleTime = cursor.getString(_cursorIndexOfGoogleTime);
    }
    final int _tmpGoogleDuration;
    if (_cursorIndexOfGoogleDuration == -1) {
      _tmpGoogleDuration = 0;
    } else {
      _tmpGoogleDuration = cursor.getInt(_cursorIndexOfGoogleDuration);
    }
    final boolean _tmpGoogleIsRecurring;
    if (_cursorIndexOfGoogleIsRecurring == -1) {
      _tmpGoogleIsRecurring = false;
    } else {
      final int _tmp_5;
      _tmp_5 = cursor.getInt(_cursorIndexOfGoogleIsRecurring);
      _tmpGoogleIsRecurring = _tmp_5 != 0;
    }
    final Date _tmpGoogleScheduleDate;
    if (_cursorIndexOfGoogleScheduleDate == -1) {
      _tmpGoogleScheduleDate = null;
    } else {
      final Long _tmp_6;
      if (cursor.isNull(_cursorIndexOfGoogleScheduleDate)) {
        _tmp_6 = null;
      } else {
        _tmp_6 = cursor.getLong(_cursorIndexOfGoogleScheduleDate);
      }
      _tmpGoogleScheduleDate = __converters.fromTimestamp(_tmp_6);
    }
    final int _tmpGoogleRepeatCount;
    if (_cursorIndexOfGoogleRepeatCount == -1) {
      _tmpGoogleRepeatCount = 0;
    } else {
      _tmpGoogleRepeatCount = cursor.getInt(_cursorIndexOfGoogleRepeatCount);
    }
    final String _tmpGoogleRepeatType;
    if (_cursorIndexOfGoogleRepeatType == -1 || cursor.isNull(_cursorIndexOfGoogleRepeatType)) {
      _tmpGoogleRepeatType = null;
    } else {
      _tmpGoogleRepeatType = cursor.getString(_cursorIndexOfGoogleRepeatType);
    }
    final int _tmpGoogleRepetitionInterval;
    if (_cursorIndexOfGoogleRepetitionInterval == -1) {
      _tmpGoogleRepetitionInterval = 0;
    } else {
      _tmpGoogleRepetitionInterval = cursor.getInt(_cursorIndexOfGoogleRepetitionInterval);
    }
    final String _tmpGoogleRepeatDays;
    if (_cursorIndexOfGoogleRepeatDays == -1 || cursor.isNull(_cursorIndexOfGoogleRepeatDays)) {
      _tmpGoogleRepeatDays = null;
    } else {
      _tmpGoogleRepeatDays = cursor.getString(_cursorIndexOfGoogleRepeatDays);
    }
    final String _tmpGoogleMonths;
    if (_cursorIndexOfGoogleMonths == -1 || cursor.isNull(_cursorIndexOfGoogleMonths)) {
      _tmpGoogleMonths = null;
    } else {
      _tmpGoogleMonths = cursor.getString(_cursorIndexOfGoogleMonths);
    }
    final Date _tmpGoogleEndDate;
    if (_cursorIndexOfGoogleEndDate == -1) {
      _tmpGoogleEndDate = null;
    } else {
      final Long _tmp_7;
      if (cursor.isNull(_cursorIndexOfGoogleEndDate)) {
        _tmp_7 = null;
      } else {
        _tmp_7 = cursor.getLong(_cursorIndexOfGoogleEndDate);
      }
      _tmpGoogleEndDate = __converters.fromTimestamp(_tmp_7);
    }
    final String _tmpGoogleCalendarEventId;
    if (_cursorIndexOfGoogleCalendarEventId == -1 || cursor.isNull(_cursorIndexOfGoogleCalendarEventId)) {
      _tmpGoogleCalendarEventId = null;
    } else {
      _tmpGoogleCalendarEventId = cursor.getString(_cursorIndexOfGoogleCalendarEventId);
    }
    final String _tmpGoogleCalendarId;
    if (_cursorIndexOfGoogleCalendarId == -1 || cursor.isNull(_cursorIndexOfGoogleCalendarId)) {
      _tmpGoogleCalendarId = null;
    } else {
      _tmpGoogleCalendarId = cursor.getString(_cursorIndexOfGoogleCalendarId);
    }
    final CalendarEvent _item;
    // Built with the same 28 values and order as the fixed-query readers, using the fallback
    // values where columns were absent.
    _item = new CalendarEvent(_tmpTaskName,_tmpTaskDate,_tmpTaskNotes,_tmpTaskTime,_tmpTaskDuration,_tmpTaskIsRecurring,_tmpTaskScheduleDate,_tmpTaskRepeatCount,_tmpTaskRepeatType,_tmpTaskRepetitionInterval,_tmpTaskRepeatDays,_tmpTaskMonths,_tmpTaskEndDate,_tmpGoogleName,_tmpGoogleDate,_tmpGoogleNotes,_tmpGoogleTime,_tmpGoogleDuration,_tmpGoogleIsRecurring,_tmpGoogleScheduleDate,_tmpGoogleRepeatCount,_tmpGoogleRepeatType,_tmpGoogleRepetitionInterval,_tmpGoogleRepeatDays,_tmpGoogleMonths,_tmpGoogleEndDate,_tmpGoogleCalendarEventId,_tmpGoogleCalendarId);
    // The five setter-backed fields are only set when their column is present; otherwise they keep
    // whatever the constructor left in them.
    if (_cursorIndexOfObjectId != -1) {
      _item.setObjectId(cursor.getLong(_cursorIndexOfObjectId));
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      _item.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
    }
    if (_cursorIndexOfCreatedAt != -1) {
      _item.setCreatedAt(cursor.getLong(_cursorIndexOfCreatedAt));
    }
    // The default flag is converted with the non-zero rule only when the column exists.
    if (_cursorIndexOfIsDefault != -1) {
      final boolean _tmpIsDefault;
      final int _tmp_8;
      _tmp_8 = cursor.getInt(_cursorIndexOfIsDefault);
      _tmpIsDefault = _tmp_8 != 0;
      _item.setDefault(_tmpIsDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      _item.setAccountId(cursor.getLong(_cursorIndexOfAccountId));
    }
    // Every cursor position yields one object, even one with no known columns, in which case all
    // fields hold fallback or constructor values.
    return _item;
  }
}
