/*
 * Maps rows of the Settings table to Settings objects and back, for the abstract SettingsDao it
 * extends. Writes go through three statement adapters and one shared DELETE statement built once
 * in the constructor. Each write runs in its own transaction on the shared RoomDatabase. Reads
 * bind the account id into a pooled query and decode the cursor column by column. They come back
 * as a plain list, a single object, a paging factory or LiveData that re-queries when the table
 * changes. All conversion of Date columns goes through the one Converters instance, so write and
 * read must agree on its Long format.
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
 * A Settings row has 32 columns, and every statement below lists them in the same order: the 27
 * constructor values first, then objectId, updatedAt, createdAt, isDefault and accountId. Binding
 * positions, cursor reads and the Settings constructor call all rely on that order. A new or
 * reordered column has to be changed in the insert and update SQL, both bind methods, every read
 * block and the lenient cursor converter at the end, or values land in the wrong fields.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingsDao_Impl extends SettingsDao {
  // The database every statement, query and transaction here runs against. The adapters and the
  // shared clear statement are built from it in the constructor and keep using it for the life of
  // this object.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement shared by insert and insertMany. The adapter
  // prepares the SQL from createQuery and calls bind once per entity before running it.
  private final EntityInsertionAdapter<Settings> __insertionAdapterOfSettings;

  // Deletes by objectId alone; no other field of the passed Settings affects which row goes. Used
  // by delete and deleteMany.
  private final EntityDeletionOrUpdateAdapter<Settings> __deletionAdapterOfSettings;

  // Rewrites all 32 columns of the row whose objectId matches the entity's, through an UPDATE OR
  // ABORT statement with 33 placeholders.
  private final EntityDeletionOrUpdateAdapter<Settings> __updateAdapterOfSettings;

  // One prepared statement for clear, reused across calls through acquire and release instead of
  // compiling the SQL each time.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Shared by the binders and every read path, so a Date column is stored with dateToTimestamp and
  // rebuilt with fromTimestamp by the same instance.
  private final Converters __converters = new Converters();

  // Each adapter and the shared statement only records its SQL and bind logic here; nothing
  // touches the database until a DAO method runs.
  public SettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettings = new EntityInsertionAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert that hits a uniqueness or primary-key conflict deletes the
        // existing row and writes this one in its place instead of failing. The 32 placeholders
        // map to the column list in order, so placeholder 1 is morningReminder and placeholder 32
        // is accountId.
        return "INSERT OR REPLACE INTO `Settings` (`morningReminder`,`reminders`,`dailyReminderTime`,`sendDailyEmailReminders`,`coachEmail`,`accountStatus`,`morningReminderTime`,`sendDailyNotifications`,`sendMorningNotifications`,`reflectionReminderTime`,`dailyReminder`,`reflectionReminder`,`weeklyReport`,`notifications`,`dailyEmailRemainder`,`weeklySummaryReport`,`dailyTips`,`morningReminderTimeX`,`motivationBanners`,`userCreatedDate`,`googleCalendar`,`completionSound`,`tooltips`,`morningRoutineReminderTime`,`eveningRoutineReminderTime`,`reminderEnabled`,`reminderInterval`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 32 from the entity in the column-list order of createQuery.
      // Nullable values get an explicit bindNull, because the statement is reused between entities
      // and a skipped position would keep an old value.
      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        final Long _tmp;
        // Date columns are stored as the Long that dateToTimestamp returns. When that result is
        // null, SQL NULL is bound, so a missing date reads back through the isNull branch of the
        // read code.
        _tmp = __converters.dateToTimestamp(value.getMorningReminder());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        // Int-valued fields such as reminders are widened to long and bound directly. They have no
        // null case, so a value of 0 is stored as 0, not NULL.
        stmt.bindLong(2, value.getReminders());
        final Long _tmp_1;
        _tmp_1 = __converters.dateToTimestamp(value.getDailyReminderTime());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        stmt.bindLong(4, value.getSendDailyEmailReminders());
        stmt.bindLong(5, value.getCoachEmail());
        // String columns are checked for null first and then bound with bindString; accountStatus,
        // weeklyReport, morningReminderTimeX, userCreatedDate and both routine reminder times all
        // follow this pattern.
        if (value.getAccountStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccountStatus());
        }
        final Long _tmp_2;
        _tmp_2 = __converters.dateToTimestamp(value.getMorningReminderTime());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        stmt.bindLong(8, value.getSendDailyNotifications());
        stmt.bindLong(9, value.getSendMorningNotifications());
        final Long _tmp_3;
        _tmp_3 = __converters.dateToTimestamp(value.getReflectionReminderTime());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = __converters.dateToTimestamp(value.getDailyReminder());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = __converters.dateToTimestamp(value.getReflectionReminder());
        if (_tmp_5 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_5);
        }
        if (value.getWeeklyReport() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWeeklyReport());
        }
        final int _tmp_6;
        // Booleans are stored as integers, true as 1 and false as 0. The readers map any non-zero
        // value back to true, so a stored 1 round-trips exactly.
        _tmp_6 = value.getNotifications() ? 1 : 0;
        stmt.bindLong(14, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getDailyEmailRemainder() ? 1 : 0;
        stmt.bindLong(15, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getWeeklySummaryReport() ? 1 : 0;
        stmt.bindLong(16, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.getDailyTips() ? 1 : 0;
        stmt.bindLong(17, _tmp_9);
        if (value.getMorningReminderTimeX() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMorningReminderTimeX());
        }
        final int _tmp_10;
        _tmp_10 = value.getMotivationBanners() ? 1 : 0;
        stmt.bindLong(19, _tmp_10);
        if (value.getUserCreatedDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUserCreatedDate());
        }
        final int _tmp_11;
        _tmp_11 = value.getGoogleCalendar() ? 1 : 0;
        stmt.bindLong(21, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.getCompletionSound() ? 1 : 0;
        stmt.bindLong(22, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.getTooltips() ? 1 : 0;
        stmt.bindLong(23, _tmp_13);
        if (value.getMorningRoutineReminderTime() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getMorningRoutineReminderTime());
        }
        if (value.getEveningRoutineReminderTime() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getEveningRoutineReminderTime());
        }
        final int _tmp_14;
        _tmp_14 = value.getReminderEnabled() ? 1 : 0;
        stmt.bindLong(26, _tmp_14);
        stmt.bindLong(27, value.getReminderInterval());
        // Positions 28 to 32 are the values the readers restore through setters after
        // construction. They are bound with bindLong, and isDefault uses the same 1/0 encoding as
        // the other flags.
        stmt.bindLong(28, value.getObjectId());
        stmt.bindLong(29, value.getUpdatedAt());
        stmt.bindLong(30, value.getCreatedAt());
        final int _tmp_15;
        // isDefault is bound from the boolean getter. The read queries treat the column as a truth
        // value (OR isDefault), and clear removes only rows where it is 0.
        _tmp_15 = value.isDefault() ? 1 : 0;
        stmt.bindLong(31, _tmp_15);
        stmt.bindLong(32, value.getAccountId());
      }
    };
    this.__deletionAdapterOfSettings = new EntityDeletionOrUpdateAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // Only the objectId column identifies the row. A Settings whose objectId matches no row
        // deletes nothing and raises no error.
        return "DELETE FROM `Settings` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        // Position 1 is the only placeholder, so handle and handleMultiple read just the objectId
        // of each entity passed.
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfSettings = new EntityDeletionOrUpdateAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop the statement with an exception. The
        // enclosing transaction in update then ends without being marked successful and is rolled
        // back. The WHERE placeholder is a 33rd position after the 32 SET values.
        return "UPDATE OR ABORT `Settings` SET `morningReminder` = ?,`reminders` = ?,`dailyReminderTime` = ?,`sendDailyEmailReminders` = ?,`coachEmail` = ?,`accountStatus` = ?,`morningReminderTime` = ?,`sendDailyNotifications` = ?,`sendMorningNotifications` = ?,`reflectionReminderTime` = ?,`dailyReminder` = ?,`reflectionReminder` = ?,`weeklyReport` = ?,`notifications` = ?,`dailyEmailRemainder` = ?,`weeklySummaryReport` = ?,`dailyTips` = ?,`morningReminderTimeX` = ?,`motivationBanners` = ?,`userCreatedDate` = ?,`googleCalendar` = ?,`completionSound` = ?,`tooltips` = ?,`morningRoutineReminderTime` = ?,`eveningRoutineReminderTime` = ?,`reminderEnabled` = ?,`reminderInterval` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      // Positions 1 to 32 are bound exactly as in the insertion binder. Only the extra WHERE
      // position at the end differs, so changes to one binder have to be mirrored here.
      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        final Long _tmp;
        _tmp = __converters.dateToTimestamp(value.getMorningReminder());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        stmt.bindLong(2, value.getReminders());
        final Long _tmp_1;
        _tmp_1 = __converters.dateToTimestamp(value.getDailyReminderTime());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        stmt.bindLong(4, value.getSendDailyEmailReminders());
        stmt.bindLong(5, value.getCoachEmail());
        if (value.getAccountStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccountStatus());
        }
        final Long _tmp_2;
        _tmp_2 = __converters.dateToTimestamp(value.getMorningReminderTime());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        stmt.bindLong(8, value.getSendDailyNotifications());
        stmt.bindLong(9, value.getSendMorningNotifications());
        final Long _tmp_3;
        _tmp_3 = __converters.dateToTimestamp(value.getReflectionReminderTime());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = __converters.dateToTimestamp(value.getDailyReminder());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = __converters.dateToTimestamp(value.getReflectionReminder());
        if (_tmp_5 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_5);
        }
        if (value.getWeeklyReport() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWeeklyReport());
        }
        final int _tmp_6;
        _tmp_6 = value.getNotifications() ? 1 : 0;
        stmt.bindLong(14, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getDailyEmailRemainder() ? 1 : 0;
        stmt.bindLong(15, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getWeeklySummaryReport() ? 1 : 0;
        stmt.bindLong(16, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.getDailyTips() ? 1 : 0;
        stmt.bindLong(17, _tmp_9);
        if (value.getMorningReminderTimeX() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMorningReminderTimeX());
        }
        final int _tmp_10;
        _tmp_10 = value.getMotivationBanners() ? 1 : 0;
        stmt.bindLong(19, _tmp_10);
        if (value.getUserCreatedDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUserCreatedDate());
        }
        final int _tmp_11;
        _tmp_11 = value.getGoogleCalendar() ? 1 : 0;
        stmt.bindLong(21, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.getCompletionSound() ? 1 : 0;
        stmt.bindLong(22, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.getTooltips() ? 1 : 0;
        stmt.bindLong(23, _tmp_13);
        if (value.getMorningRoutineReminderTime() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getMorningRoutineReminderTime());
        }
        if (value.getEveningRoutineReminderTime() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getEveningRoutineReminderTime());
        }
        final int _tmp_14;
        _tmp_14 = value.getReminderEnabled() ? 1 : 0;
        stmt.bindLong(26, _tmp_14);
        stmt.bindLong(27, value.getReminderInterval());
        stmt.bindLong(28, value.getObjectId());
        stmt.bindLong(29, value.getUpdatedAt());
        stmt.bindLong(30, value.getCreatedAt());
        final int _tmp_15;
        _tmp_15 = value.isDefault() ? 1 : 0;
        stmt.bindLong(31, _tmp_15);
        stmt.bindLong(32, value.getAccountId());
        // Position 33 feeds WHERE objectId = ?. Since position 28 also sets objectId from the same
        // getter, an update never moves a row to another id. Example: a Settings with objectId 5
        // rewrites row 5 and leaves its objectId at 5.
        stmt.bindLong(33, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps every row with a non-zero isDefault and removes the rest for all accounts, not
        // just one. The lowercase table name refers to the same table as the quoted `Settings`
        // used elsewhere, because SQLite matches table names without regard to case.
        final String _query = "DELETE FROM settings WHERE isDefault = 0";
        return _query;
      }
    };
  }

  // The single insert runs inside its own transaction. The id from insertAndReturnId is returned
  // only after setTransactionSuccessful, so the caller sees the id of a committed row.
  @Override
  public long insert(final Settings settings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the inserted or replacing row.
      final long _result = __insertionAdapterOfSettings.insertAndReturnId(settings);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction sits in finally so an exception from bind or execution still closes the
      // transaction. Without setTransactionSuccessful having run, it rolls back instead of
      // committing.
      __db.endTransaction();
    }
  }

  // All entities of the list share one transaction. If any insert throws, the whole batch is
  // rolled back, and an empty list commits an empty transaction.
  @Override
  public void insertMany(final List<Settings> settings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs the shared INSERT OR REPLACE once per list element in iteration order. A
      // later element that conflicts with an earlier one in the same list replaces it.
      __insertionAdapterOfSettings.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose objectId matches the entity, inside its own transaction. The
  // affected-row count from handle is dropped, so deleting a missing row looks the same as
  // deleting an existing one.
  @Override
  public void delete(final Settings settings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE with this entity's objectId bound to the single placeholder.
      __deletionAdapterOfSettings.handle(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every listed entity by objectId in one transaction, so either all deletions commit or
  // none do.
  @Override
  public void deleteMany(final List<Settings> settings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSettings.handleMultiple(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the row with the entity's objectId with every column of the entity, inside a
  // transaction. An entity whose objectId matches no row changes nothing, and the row count from
  // handle is not returned.
  @Override
  public void update(final Settings settings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the 33 positions and runs UPDATE OR ABORT. A thrown constraint error skips
      // setTransactionSuccessful, so the finally block rolls the transaction back.
      __updateAdapterOfSettings.handle(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many non-default rows were deleted. Example: three rows with isDefault 0 and one
  // with isDefault 1 gives 3, leaving one row.
  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction starts and given back only after it
    // ends. A concurrent caller of clear therefore gets a separate statement instead of this
    // in-use one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction, even when executeUpdateDelete throws, returns the
      // statement to SharedSQLiteStatement so the next clear can reuse it.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Reads once, blocking the calling thread, and returns a fresh list in cursor order. An account
  // with no rows and no default rows yields an empty list, never null.
  @Override
  public List<Settings> get(final long accountId) {
    // Returns the account's own rows plus every row with a non-zero isDefault, whatever its
    // accountId. Example: for accountId 7, a row with accountId 7 and isDefault 0 matches, a row
    // with accountId 3 and isDefault 1 also matches, and a row with accountId 3 and isDefault 0
    // does not.
    final String _sql = "SELECT * FROM settings WHERE accountId = ? OR isDefault";
    // Takes a pooled query object sized for one argument; it has to be given back with release
    // once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    // DBUtil.query runs the bound statement without copying the cursor and without a cancellation
    // signal. The assert just before it makes Room check the calling thread's transaction state
    // first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column position is looked up once before the row loop. getColumnIndexOrThrow throws
      // when SELECT * lacks a column, so a table schema missing any of the 32 columns fails here
      // instead of silently reading defaults.
      final int _cursorIndexOfMorningReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "morningReminder");
      final int _cursorIndexOfReminders = CursorUtil.getColumnIndexOrThrow(_cursor, "reminders");
      final int _cursorIndexOfDailyReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyReminderTime");
      final int _cursorIndexOfSendDailyEmailReminders = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDailyEmailReminders");
      final int _cursorIndexOfCoachEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "coachEmail");
      final int _cursorIndexOfAccountStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accountStatus");
      final int _cursorIndexOfMorningReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "morningReminderTime");
      final int _cursorIndexOfSendDailyNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDailyNotifications");
      final int _cursorIndexOfSendMorningNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "sendMorningNotifications");
      final int _cursorIndexOfReflectionReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reflectionReminderTime");
      final int _cursorIndexOfDailyReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyReminder");
      final int _cursorIndexOfReflectionReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "reflectionReminder");
      final int _cursorIndexOfWeeklyReport = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklyReport");
      final int _cursorIndexOfNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notifications");
      final int _cursorIndexOfDailyEmailRemainder = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyEmailRemainder");
      final int _cursorIndexOfWeeklySummaryReport = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklySummaryReport");
      final int _cursorIndexOfDailyTips = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyTips");
      final int _cursorIndexOfMorningReminderTimeX = CursorUtil.getColumnIndexOrThrow(_cursor, "morningReminderTimeX");
      final int _cursorIndexOfMotivationBanners = CursorUtil.getColumnIndexOrThrow(_cursor, "motivationBanners");
      final int _cursorIndexOfUserCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userCreatedDate");
      final int _cursorIndexOfGoogleCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendar");
      final int _cursorIndexOfCompletionSound = CursorUtil.getColumnIndexOrThrow(_cursor, "completionSound");
      final int _cursorIndexOfTooltips = CursorUtil.getColumnIndexOrThrow(_cursor, "tooltips");
      final int _cursorIndexOfMorningRoutineReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "morningRoutineReminderTime");
      final int _cursorIndexOfEveningRoutineReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningRoutineReminderTime");
      final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
      final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderInterval");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Sizing the list with getCount makes the cursor count its rows up front; the loop then
      // fills exactly that many entries.
      final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Settings _item;
        final Date _tmpMorningReminder;
        final Long _tmp;
        // Date columns are read through an explicit isNull check so SQL NULL reaches fromTimestamp
        // as null instead of as a numeric 0.
        if (_cursor.isNull(_cursorIndexOfMorningReminder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfMorningReminder);
        }
        _tmpMorningReminder = __converters.fromTimestamp(_tmp);
        final int _tmpReminders;
        // Int and String columns are read directly with getInt and getString, with no isNull
        // check, unlike the Date columns above.
        _tmpReminders = _cursor.getInt(_cursorIndexOfReminders);
        final Date _tmpDailyReminderTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDailyReminderTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDailyReminderTime);
        }
        _tmpDailyReminderTime = __converters.fromTimestamp(_tmp_1);
        final int _tmpSendDailyEmailReminders;
        _tmpSendDailyEmailReminders = _cursor.getInt(_cursorIndexOfSendDailyEmailReminders);
        final int _tmpCoachEmail;
        _tmpCoachEmail = _cursor.getInt(_cursorIndexOfCoachEmail);
        final String _tmpAccountStatus;
        _tmpAccountStatus = _cursor.getString(_cursorIndexOfAccountStatus);
        final Date _tmpMorningReminderTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMorningReminderTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfMorningReminderTime);
        }
        _tmpMorningReminderTime = __converters.fromTimestamp(_tmp_2);
        final int _tmpSendDailyNotifications;
        _tmpSendDailyNotifications = _cursor.getInt(_cursorIndexOfSendDailyNotifications);
        final int _tmpSendMorningNotifications;
        _tmpSendMorningNotifications = _cursor.getInt(_cursorIndexOfSendMorningNotifications);
        final Date _tmpReflectionReminderTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfReflectionReminderTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfReflectionReminderTime);
        }
        _tmpReflectionReminderTime = __converters.fromTimestamp(_tmp_3);
        final Date _tmpDailyReminder;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfDailyReminder)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfDailyReminder);
        }
        _tmpDailyReminder = __converters.fromTimestamp(_tmp_4);
        final Date _tmpReflectionReminder;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReflectionReminder)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfReflectionReminder);
        }
        _tmpReflectionReminder = __converters.fromTimestamp(_tmp_5);
        final String _tmpWeeklyReport;
        _tmpWeeklyReport = _cursor.getString(_cursorIndexOfWeeklyReport);
        final boolean _tmpNotifications;
        final int _tmp_6;
        // Flags come back as ints and become true for any non-zero value. Example: a stored 1 or 2
        // both give true, 0 gives false.
        _tmp_6 = _cursor.getInt(_cursorIndexOfNotifications);
        _tmpNotifications = _tmp_6 != 0;
        final boolean _tmpDailyEmailRemainder;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDailyEmailRemainder);
        _tmpDailyEmailRemainder = _tmp_7 != 0;
        final boolean _tmpWeeklySummaryReport;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfWeeklySummaryReport);
        _tmpWeeklySummaryReport = _tmp_8 != 0;
        final boolean _tmpDailyTips;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDailyTips);
        _tmpDailyTips = _tmp_9 != 0;
        final String _tmpMorningReminderTimeX;
        _tmpMorningReminderTimeX = _cursor.getString(_cursorIndexOfMorningReminderTimeX);
        final boolean _tmpMotivationBanners;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfMotivationBanners);
        _tmpMotivationBanners = _tmp_10 != 0;
        final String _tmpUserCreatedDate;
        _tmpUserCreatedDate = _cursor.getString(_cursorIndexOfUserCreatedDate);
        final boolean _tmpGoogleCalendar;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfGoogleCalendar);
        _tmpGoogleCalendar = _tmp_11 != 0;
        final boolean _tmpCompletionSound;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfCompletionSound);
        _tmpCompletionSound = _tmp_12 != 0;
        final boolean _tmpTooltips;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfTooltips);
        _tmpTooltips = _tmp_13 != 0;
        final String _tmpMorningRoutineReminderTime;
        _tmpMorningRoutineReminderTime = _cursor.getString(_cursorIndexOfMorningRoutineReminderTime);
        final String _tmpEveningRoutineReminderTime;
        _tmpEveningRoutineReminderTime = _cursor.getString(_cursorIndexOfEveningRoutineReminderTime);
        final boolean _tmpReminderEnabled;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfReminderEnabled);
        _tmpReminderEnabled = _tmp_14 != 0;
        final int _tmpReminderInterval;
        _tmpReminderInterval = _cursor.getInt(_cursorIndexOfReminderInterval);
        // The constructor receives the first 27 columns in column-list order; swapping two
        // arguments of the same type, such as two Date or two int values, compiles fine but mixes
        // up the fields.
        _item = new Settings(_tmpMorningReminder,_tmpReminders,_tmpDailyReminderTime,_tmpSendDailyEmailReminders,_tmpCoachEmail,_tmpAccountStatus,_tmpMorningReminderTime,_tmpSendDailyNotifications,_tmpSendMorningNotifications,_tmpReflectionReminderTime,_tmpDailyReminder,_tmpReflectionReminder,_tmpWeeklyReport,_tmpNotifications,_tmpDailyEmailRemainder,_tmpWeeklySummaryReport,_tmpDailyTips,_tmpMorningReminderTimeX,_tmpMotivationBanners,_tmpUserCreatedDate,_tmpGoogleCalendar,_tmpCompletionSound,_tmpTooltips,_tmpMorningRoutineReminderTime,_tmpEveningRoutineReminderTime,_tmpReminderEnabled,_tmpReminderInterval);
        // The five columns that are not constructor parameters are applied afterwards with
        // setters, in column-list order.
        _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
        _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        final boolean _tmpDefault;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfDefault);
        _tmpDefault = _tmp_15 != 0;
        _item.setDefault(_tmpDefault);
        _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are given back in finally, so a decoding exception
      // does not leak either one.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a factory instead of running the query now. Each DataSource it creates runs the same
  // account query through LIMIT and OFFSET windows as pages are requested.
  @Override
  public DataSource.Factory<Integer, Settings> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM settings WHERE accountId = ? OR isDefault";
    // The argument is bound once, here, and the same statement object is shared by every
    // DataSource the factory creates. Each page load sees the same accountId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, Settings>() {
      @Override
      public LimitOffsetDataSource<Settings> create() {
        // The "settings" table name tells the data source which table to watch. A write to that
        // table invalidates the data source so the paging library can create a fresh one from this
        // factory.
        return new LimitOffsetDataSource<Settings>(__db, _statement, false, "settings") {
          @Override
          protected List<Settings> convertRows(Cursor cursor) {
            // convertRows is called for each loaded page with a cursor over just that window. The
            // column lookups are repeated per page, and the decoding matches get exactly.
            final int _cursorIndexOfMorningReminder = CursorUtil.getColumnIndexOrThrow(cursor, "morningReminder");
            final int _cursorIndexOfReminders = CursorUtil.getColumnIndexOrThrow(cursor, "reminders");
            final int _cursorIndexOfDailyReminderTime = CursorUtil.getColumnIndexOrThrow(cursor, "dailyReminderTime");
            final int _cursorIndexOfSendDailyEmailReminders = CursorUtil.getColumnIndexOrThrow(cursor, "sendDailyEmailReminders");
            final int _cursorIndexOfCoachEmail = CursorUtil.getColumnIndexOrThrow(cursor, "coachEmail");
            final int _cursorIndexOfAccountStatus = CursorUtil.getColumnIndexOrThrow(cursor, "accountStatus");
            final int _cursorIndexOfMorningReminderTime = CursorUtil.getColumnIndexOrThrow(cursor, "morningReminderTime");
            final int _cursorIndexOfSendDailyNotifications = CursorUtil.getColumnIndexOrThrow(cursor, "sendDailyNotifications");
            final int _cursorIndexOfSendMorningNotifications = CursorUtil.getColumnIndexOrThrow(cursor, "sendMorningNotifications");
            final int _cursorIndexOfReflectionReminderTime = CursorUtil.getColumnIndexOrThrow(cursor, "reflectionReminderTime");
            final int _cursorIndexOfDailyReminder = CursorUtil.getColumnIndexOrThrow(cursor, "dailyReminder");
            final int _cursorIndexOfReflectionReminder = CursorUtil.getColumnIndexOrThrow(cursor, "reflectionReminder");
            final int _cursorIndexOfWeeklyReport = CursorUtil.getColumnIndexOrThrow(cursor, "weeklyReport");
            final int _cursorIndexOfNotifications = CursorUtil.getColumnIndexOrThrow(cursor, "notifications");
            final int _cursorIndexOfDailyEmailRemainder = CursorUtil.getColumnIndexOrThrow(cursor, "dailyEmailRemainder");
            final int _cursorIndexOfWeeklySummaryReport = CursorUtil.getColumnIndexOrThrow(cursor, "weeklySummaryReport");
            final int _cursorIndexOfDailyTips = CursorUtil.getColumnIndexOrThrow(cursor, "dailyTips");
            final int _cursorIndexOfMorningReminderTimeX = CursorUtil.getColumnIndexOrThrow(cursor, "morningReminderTimeX");
            final int _cursorIndexOfMotivationBanners = CursorUtil.getColumnIndexOrThrow(cursor, "motivationBanners");
            final int _cursorIndexOfUserCreatedDate = CursorUtil.getColumnIndexOrThrow(cursor, "userCreatedDate");
            final int _cursorIndexOfGoogleCalendar = CursorUtil.getColumnIndexOrThrow(cursor, "googleCalendar");
            final int _cursorIndexOfCompletionSound = CursorUtil.getColumnIndexOrThrow(cursor, "completionSound");
            final int _cursorIndexOfTooltips = CursorUtil.getColumnIndexOrThrow(cursor, "tooltips");
            final int _cursorIndexOfMorningRoutineReminderTime = CursorUtil.getColumnIndexOrThrow(cursor, "morningRoutineReminderTime");
            final int _cursorIndexOfEveningRoutineReminderTime = CursorUtil.getColumnIndexOrThrow(cursor, "eveningRoutineReminderTime");
            final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "reminderEnabled");
            final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(cursor, "reminderInterval");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<Settings> _result = new ArrayList<Settings>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Settings _item;
              final Date _tmpMorningReminder;
              final Long _tmp;
              if (cursor.isNull(_cursorIndexOfMorningReminder)) {
                _tmp = null;
              } else {
                _tmp = cursor.getLong(_cursorIndexOfMorningReminder);
              }
              _tmpMorningReminder = __converters.fromTimestamp(_tmp);
              final int _tmpReminders;
              _tmpReminders = cursor.getInt(_cursorIndexOfReminders);
              final Date _tmpDailyReminderTime;
              final Long _tmp_1;
              if (cursor.isNull(_cursorIndexOfDailyReminderTime)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfDailyReminderTime);
              }
              _tmpDailyReminderTime = __converters.fromTimestamp(_tmp_1);
              final int _tmpSendDailyEmailReminders;
              _tmpSendDailyEmailReminders = cursor.getInt(_cursorIndexOfSendDailyEmailReminders);
              final int _tmpCoachEmail;
              _tmpCoachEmail = cursor.getInt(_cursorIndexOfCoachEmail);
              final String _tmpAccountStatus;
              _tmpAccountStatus = cursor.getString(_cursorIndexOfAccountStatus);
              final Date _tmpMorningReminderTime;
              final Long _tmp_2;
              if (cursor.isNull(_cursorIndexOfMorningReminderTime)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getLong(_cursorIndexOfMorningReminderTime);
              }
              _tmpMorningReminderTime = __converters.fromTimestamp(_tmp_2);
              final int _tmpSendDailyNotifications;
              _tmpSendDailyNotifications = cursor.getInt(_cursorIndexOfSendDailyNotifications);
              final int _tmpSendMorningNotifications;
              _tmpSendMorningNotifications = cursor.getInt(_cursorIndexOfSendMorningNotifications);
              final Date _tmpReflectionReminderTime;
              final Long _tmp_3;
              if (cursor.isNull(_cursorIndexOfReflectionReminderTime)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = cursor.getLong(_cursorIndexOfReflectionReminderTime);
              }
              _tmpReflectionReminderTime = __converters.fromTimestamp(_tmp_3);
              final Date _tmpDailyReminder;
              final Long _tmp_4;
              if (cursor.isNull(_cursorIndexOfDailyReminder)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = cursor.getLong(_cursorIndexOfDailyReminder);
              }
              _tmpDailyReminder = __converters.fromTimestamp(_tmp_4);
              final Date _tmpReflectionReminder;
              final Long _tmp_5;
              if (cursor.isNull(_cursorIndexOfReflectionReminder)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = cursor.getLong(_cursorIndexOfReflectionReminder);
              }
              _tmpReflectionReminder = __converters.fromTimestamp(_tmp_5);
              final String _tmpWeeklyReport;
              _tmpWeeklyReport = cursor.getString(_cursorIndexOfWeeklyReport);
              final boolean _tmpNotifications;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfNotifications);
              _tmpNotifications = _tmp_6 != 0;
              final boolean _tmpDailyEmailRemainder;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfDailyEmailRemainder);
              _tmpDailyEmailRemainder = _tmp_7 != 0;
              final boolean _tmpWeeklySummaryReport;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfWeeklySummaryReport);
              _tmpWeeklySummaryReport = _tmp_8 != 0;
              final boolean _tmpDailyTips;
              final int _tmp_9;
              _tmp_9 = cursor.getInt(_cursorIndexOfDailyTips);
              _tmpDailyTips = _tmp_9 != 0;
              final String _tmpMorningReminderTimeX;
              _tmpMorningReminderTimeX = cursor.getString(_cursorIndexOfMorningReminderTimeX);
              final boolean _tmpMotivationBanners;
              final int _tmp_10;
              _tmp_10 = cursor.getInt(_cursorIndexOfMotivationBanners);
              _tmpMotivationBanners = _tmp_10 != 0;
              final String _tmpUserCreatedDate;
              _tmpUserCreatedDate = cursor.getString(_cursorIndexOfUserCreatedDate);
              final boolean _tmpGoogleCalendar;
              final int _tmp_11;
              _tmp_11 = cursor.getInt(_cursorIndexOfGoogleCalendar);
              _tmpGoogleCalendar = _tmp_11 != 0;
              final boolean _tmpCompletionSound;
              final int _tmp_12;
              _tmp_12 = cursor.getInt(_cursorIndexOfCompletionSound);
              _tmpCompletionSound = _tmp_12 != 0;
              final boolean _tmpTooltips;
              final int _tmp_13;
              _tmp_13 = cursor.getInt(_cursorIndexOfTooltips);
              _tmpTooltips = _tmp_13 != 0;
              final String _tmpMorningRoutineReminderTime;
              _tmpMorningRoutineReminderTime = cursor.getString(_cursorIndexOfMorningRoutineReminderTime);
              final String _tmpEveningRoutineReminderTime;
              _tmpEveningRoutineReminderTime = cursor.getString(_cursorIndexOfEveningRoutineReminderTime);
              final boolean _tmpReminderEnabled;
              final int _tmp_14;
              _tmp_14 = cursor.getInt(_cursorIndexOfReminderEnabled);
              _tmpReminderEnabled = _tmp_14 != 0;
              final int _tmpReminderInterval;
              _tmpReminderInterval = cursor.getInt(_cursorIndexOfReminderInterval);
              // Same construction as in get: 27 constructor values in column order, then the five
              // setter-applied columns.
              _item = new Settings(_tmpMorningReminder,_tmpReminders,_tmpDailyReminderTime,_tmpSendDailyEmailReminders,_tmpCoachEmail,_tmpAccountStatus,_tmpMorningReminderTime,_tmpSendDailyNotifications,_tmpSendMorningNotifications,_tmpReflectionReminderTime,_tmpDailyReminder,_tmpReflectionReminder,_tmpWeeklyReport,_tmpNotifications,_tmpDailyEmailRemainder,_tmpWeeklySummaryReport,_tmpDailyTips,_tmpMorningReminderTimeX,_tmpMotivationBanners,_tmpUserCreatedDate,_tmpGoogleCalendar,_tmpCompletionSound,_tmpTooltips,_tmpMorningRoutineReminderTime,_tmpEveningRoutineReminderTime,_tmpReminderEnabled,_tmpReminderInterval);
              _item.setObjectId(cursor.getLong(_cursorIndexOfObjectId));
              _item.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
              _item.setCreatedAt(cursor.getLong(_cursorIndexOfCreatedAt));
              final boolean _tmpDefault;
              final int _tmp_15;
              _tmp_15 = cursor.getInt(_cursorIndexOfDefault);
              _tmpDefault = _tmp_15 != 0;
              _item.setDefault(_tmpDefault);
              _item.setAccountId(cursor.getLong(_cursorIndexOfAccountId));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Returns LiveData that runs the account query off the caller's thread and re-runs it when the
  // settings table changes. Observers receive a new list each time, in the same shape as get.
  @Override
  public LiveData<List<Settings>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM settings WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The table array lists which tables to watch, and false means the query is not wrapped in a
    // transaction. The callable below is what the tracker runs for each refresh.
    return __db.getInvalidationTracker().createLiveData(new String[] {"settings"}, false, new Callable<List<Settings>>() {
      @Override
      public List<Settings> call() throws Exception {
        // Each refresh re-executes the one bound statement, so the accountId chosen when getLive
        // was called stays fixed for the life of this LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMorningReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "morningReminder");
          final int _cursorIndexOfReminders = CursorUtil.getColumnIndexOrThrow(_cursor, "reminders");
          final int _cursorIndexOfDailyReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyReminderTime");
          final int _cursorIndexOfSendDailyEmailReminders = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDailyEmailReminders");
          final int _cursorIndexOfCoachEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "coachEmail");
          final int _cursorIndexOfAccountStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accountStatus");
          final int _cursorIndexOfMorningReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "morningReminderTime");
          final int _cursorIndexOfSendDailyNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDailyNotifications");
          final int _cursorIndexOfSendMorningNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "sendMorningNotifications");
          final int _cursorIndexOfReflectionReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reflectionReminderTime");
          final int _cursorIndexOfDailyReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyReminder");
          final int _cursorIndexOfReflectionReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "reflectionReminder");
          final int _cursorIndexOfWeeklyReport = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklyReport");
          final int _cursorIndexOfNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notifications");
          final int _cursorIndexOfDailyEmailRemainder = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyEmailRemainder");
          final int _cursorIndexOfWeeklySummaryReport = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklySummaryReport");
          final int _cursorIndexOfDailyTips = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyTips");
          final int _cursorIndexOfMorningReminderTimeX = CursorUtil.getColumnIndexOrThrow(_cursor, "morningReminderTimeX");
          final int _cursorIndexOfMotivationBanners = CursorUtil.getColumnIndexOrThrow(_cursor, "motivationBanners");
          final int _cursorIndexOfUserCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userCreatedDate");
          final int _cursorIndexOfGoogleCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendar");
          final int _cursorIndexOfCompletionSound = CursorUtil.getColumnIndexOrThrow(_cursor, "completionSound");
          final int _cursorIndexOfTooltips = CursorUtil.getColumnIndexOrThrow(_cursor, "tooltips");
          final int _cursorIndexOfMorningRoutineReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "morningRoutineReminderTime");
          final int _cursorIndexOfEveningRoutineReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningRoutineReminderTime");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderInterval");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Settings _item;
            final Date _tmpMorningReminder;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfMorningReminder)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfMorningReminder);
            }
            _tmpMorningReminder = __converters.fromTimestamp(_tmp);
            final int _tmpReminders;
            _tmpReminders = _cursor.getInt(_cursorIndexOfReminders);
            final Date _tmpDailyReminderTime;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDailyReminderTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDailyReminderTime);
            }
            _tmpDailyReminderTime = __converters.fromTimestamp(_tmp_1);
            final int _tmpSendDailyEmailReminders;
            _tmpSendDailyEmailReminders = _cursor.getInt(_cursorIndexOfSendDailyEmailReminders);
            final int _tmpCoachEmail;
            _tmpCoachEmail = _cursor.getInt(_cursorIndexOfCoachEmail);
            final String _tmpAccountStatus;
            _tmpAccountStatus = _cursor.getString(_cursorIndexOfAccountStatus);
            final Date _tmpMorningReminderTime;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMorningReminderTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfMorningReminderTime);
            }
            _tmpMorningReminderTime = __converters.fromTimestamp(_tmp_2);
            final int _tmpSendDailyNotifications;
            _tmpSendDailyNotifications = _cursor.getInt(_cursorIndexOfSendDailyNotifications);
            final int _tmpSendMorningNotifications;
            _tmpSendMorningNotifications = _cursor.getInt(_cursorIndexOfSendMorningNotifications);
            final Date _tmpReflectionReminderTime;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfReflectionReminderTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfReflectionReminderTime);
            }
            _tmpReflectionReminderTime = __converters.fromTimestamp(_tmp_3);
            final Date _tmpDailyReminder;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDailyReminder)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDailyReminder);
            }
            _tmpDailyReminder = __converters.fromTimestamp(_tmp_4);
            final Date _tmpReflectionReminder;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfReflectionReminder)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfReflectionReminder);
            }
            _tmpReflectionReminder = __converters.fromTimestamp(_tmp_5);
            final String _tmpWeeklyReport;
            _tmpWeeklyReport = _cursor.getString(_cursorIndexOfWeeklyReport);
            final boolean _tmpNotifications;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfNotifications);
            _tmpNotifications = _tmp_6 != 0;
            final boolean _tmpDailyEmailRemainder;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfDailyEmailRemainder);
            _tmpDailyEmailRemainder = _tmp_7 != 0;
            final boolean _tmpWeeklySummaryReport;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfWeeklySummaryReport);
            _tmpWeeklySummaryReport = _tmp_8 != 0;
            final boolean _tmpDailyTips;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfDailyTips);
            _tmpDailyTips = _tmp_9 != 0;
            final String _tmpMorningReminderTimeX;
            _tmpMorningReminderTimeX = _cursor.getString(_cursorIndexOfMorningReminderTimeX);
            final boolean _tmpMotivationBanners;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfMotivationBanners);
            _tmpMotivationBanners = _tmp_10 != 0;
            final String _tmpUserCreatedDate;
            _tmpUserCreatedDate = _cursor.getString(_cursorIndexOfUserCreatedDate);
            final boolean _tmpGoogleCalendar;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfGoogleCalendar);
            _tmpGoogleCalendar = _tmp_11 != 0;
            final boolean _tmpCompletionSound;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfCompletionSound);
            _tmpCompletionSound = _tmp_12 != 0;
            final boolean _tmpTooltips;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfTooltips);
            _tmpTooltips = _tmp_13 != 0;
            final String _tmpMorningRoutineReminderTime;
            _tmpMorningRoutineReminderTime = _cursor.getString(_cursorIndexOfMorningRoutineReminderTime);
            final String _tmpEveningRoutineReminderTime;
            _tmpEveningRoutineReminderTime = _cursor.getString(_cursorIndexOfEveningRoutineReminderTime);
            final boolean _tmpReminderEnabled;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfReminderEnabled);
            _tmpReminderEnabled = _tmp_14 != 0;
            final int _tmpReminderInterval;
            _tmpReminderInterval = _cursor.getInt(_cursorIndexOfReminderInterval);
            _item = new Settings(_tmpMorningReminder,_tmpReminders,_tmpDailyReminderTime,_tmpSendDailyEmailReminders,_tmpCoachEmail,_tmpAccountStatus,_tmpMorningReminderTime,_tmpSendDailyNotifications,_tmpSendMorningNotifications,_tmpReflectionReminderTime,_tmpDailyReminder,_tmpReflectionReminder,_tmpWeeklyReport,_tmpNotifications,_tmpDailyEmailRemainder,_tmpWeeklySummaryReport,_tmpDailyTips,_tmpMorningReminderTimeX,_tmpMotivationBanners,_tmpUserCreatedDate,_tmpGoogleCalendar,_tmpCompletionSound,_tmpTooltips,_tmpMorningRoutineReminderTime,_tmpEveningRoutineReminderTime,_tmpReminderEnabled,_tmpReminderInterval);
            _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpDefault;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfDefault);
            _tmpDefault = _tmp_15 != 0;
            _item.setDefault(_tmpDefault);
            _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement has to survive for later refreshes,
          // so it is not released here.
          _cursor.close();
        }
      }

      // The pooled statement goes back to the pool only when this callable is finalized by the
      // garbage collector, because every refresh of the LiveData reuses it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up one row by objectId that is visible to the account, either because it belongs to it
  // or because it is a default. Returns null when no row matches.
  @Override
  public Settings findById(final long objectId, final long accountId) {
    // The parentheses keep the account filter inside the id match. Without them, AND would bind
    // tighter than OR and any default row would match whatever objectId was asked for. Example:
    // objectId 5 and accountId 7 match only row 5, and only if its accountId is 7 or its isDefault
    // is non-zero.
    final String _sql = "SELECT * FROM settings WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    // Two arguments are reserved: position 1 for objectId and position 2 for accountId, bound in
    // that order below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMorningReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "morningReminder");
      final int _cursorIndexOfReminders = CursorUtil.getColumnIndexOrThrow(_cursor, "reminders");
      final int _cursorIndexOfDailyReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyReminderTime");
      final int _cursorIndexOfSendDailyEmailReminders = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDailyEmailReminders");
      final int _cursorIndexOfCoachEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "coachEmail");
      final int _cursorIndexOfAccountStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accountStatus");
      final int _cursorIndexOfMorningReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "morningReminderTime");
      final int _cursorIndexOfSendDailyNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDailyNotifications");
      final int _cursorIndexOfSendMorningNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "sendMorningNotifications");
      final int _cursorIndexOfReflectionReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reflectionReminderTime");
      final int _cursorIndexOfDailyReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyReminder");
      final int _cursorIndexOfReflectionReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "reflectionReminder");
      final int _cursorIndexOfWeeklyReport = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklyReport");
      final int _cursorIndexOfNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notifications");
      final int _cursorIndexOfDailyEmailRemainder = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyEmailRemainder");
      final int _cursorIndexOfWeeklySummaryReport = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklySummaryReport");
      final int _cursorIndexOfDailyTips = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyTips");
      final int _cursorIndexOfMorningReminderTimeX = CursorUtil.getColumnIndexOrThrow(_cursor, "morningReminderTimeX");
      final int _cursorIndexOfMotivationBanners = CursorUtil.getColumnIndexOrThrow(_cursor, "motivationBanners");
      final int _cursorIndexOfUserCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userCreatedDate");
      final int _cursorIndexOfGoogleCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendar");
      final int _cursorIndexOfCompletionSound = CursorUtil.getColumnIndexOrThrow(_cursor, "completionSound");
      final int _cursorIndexOfTooltips = CursorUtil.getColumnIndexOrThrow(_cursor, "tooltips");
      final int _cursorIndexOfMorningRoutineReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "morningRoutineReminderTime");
      final int _cursorIndexOfEveningRoutineReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningRoutineReminderTime");
      final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
      final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderInterval");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final Settings _result;
      // LIMIT 1 means at most one row, so moveToFirst decides between building a Settings and
      // returning null.
      if(_cursor.moveToFirst()) {
        final Date _tmpMorningReminder;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfMorningReminder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfMorningReminder);
        }
        _tmpMorningReminder = __converters.fromTimestamp(_tmp);
        final int _tmpReminders;
        _tmpReminders = _cursor.getInt(_cursorIndexOfReminders);
        final Date _tmpDailyReminderTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDailyReminderTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDailyReminderTime);
        }
        _tmpDailyReminderTime = __converters.fromTimestamp(_tmp_1);
        final int _tmpSendDailyEmailReminders;
        _tmpSendDailyEmailReminders = _cursor.getInt(_cursorIndexOfSendDailyEmailReminders);
        final int _tmpCoachEmail;
        _tmpCoachEmail = _cursor.getInt(_cursorIndexOfCoachEmail);
        final String _tmpAccountStatus;
        _tmpAccountStatus = _cursor.getString(_cursorIndexOfAccountStatus);
        final Date _tmpMorningReminderTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMorningReminderTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfMorningReminderTime);
        }
        _tmpMorningReminderTime = __converters.fromTimestamp(_tmp_2);
        final int _tmpSendDailyNotifications;
        _tmpSendDailyNotifications = _cursor.getInt(_cursorIndexOfSendDailyNotifications);
        final int _tmpSendMorningNotifications;
        _tmpSendMorningNotifications = _cursor.getInt(_cursorIndexOfSendMorningNotifications);
        final Date _tmpReflectionReminderTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfReflectionReminderTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfReflectionReminderTime);
        }
        _tmpReflectionReminderTime = __converters.fromTimestamp(_tmp_3);
        final Date _tmpDailyReminder;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfDailyReminder)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfDailyReminder);
        }
        _tmpDailyReminder = __converters.fromTimestamp(_tmp_4);
        final Date _tmpReflectionReminder;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReflectionReminder)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfReflectionReminder);
        }
        _tmpReflectionReminder = __converters.fromTimestamp(_tmp_5);
        final String _tmpWeeklyReport;
        _tmpWeeklyReport = _cursor.getString(_cursorIndexOfWeeklyReport);
        final boolean _tmpNotifications;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfNotifications);
        _tmpNotifications = _tmp_6 != 0;
        final boolean _tmpDailyEmailRemainder;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDailyEmailRemainder);
        _tmpDailyEmailRemainder = _tmp_7 != 0;
        final boolean _tmpWeeklySummaryReport;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfWeeklySummaryReport);
        _tmpWeeklySummaryReport = _tmp_8 != 0;
        final boolean _tmpDailyTips;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDailyTips);
        _tmpDailyTips = _tmp_9 != 0;
        final String _tmpMorningReminderTimeX;
        _tmpMorningReminderTimeX = _cursor.getString(_cursorIndexOfMorningReminderTimeX);
        final boolean _tmpMotivationBanners;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfMotivationBanners);
        _tmpMotivationBanners = _tmp_10 != 0;
        final String _tmpUserCreatedDate;
        _tmpUserCreatedDate = _cursor.getString(_cursorIndexOfUserCreatedDate);
        final boolean _tmpGoogleCalendar;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfGoogleCalendar);
        _tmpGoogleCalendar = _tmp_11 != 0;
        final boolean _tmpCompletionSound;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfCompletionSound);
        _tmpCompletionSound = _tmp_12 != 0;
        final boolean _tmpTooltips;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfTooltips);
        _tmpTooltips = _tmp_13 != 0;
        final String _tmpMorningRoutineReminderTime;
        _tmpMorningRoutineReminderTime = _cursor.getString(_cursorIndexOfMorningRoutineReminderTime);
        final String _tmpEveningRoutineReminderTime;
        _tmpEveningRoutineReminderTime = _cursor.getString(_cursorIndexOfEveningRoutineReminderTime);
        final boolean _tmpReminderEnabled;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfReminderEnabled);
        _tmpReminderEnabled = _tmp_14 != 0;
        final int _tmpReminderInterval;
        _tmpReminderInterval = _cursor.getInt(_cursorIndexOfReminderInterval);
        _result = new Settings(_tmpMorningReminder,_tmpReminders,_tmpDailyReminderTime,_tmpSendDailyEmailReminders,_tmpCoachEmail,_tmpAccountStatus,_tmpMorningReminderTime,_tmpSendDailyNotifications,_tmpSendMorningNotifications,_tmpReflectionReminderTime,_tmpDailyReminder,_tmpReflectionReminder,_tmpWeeklyReport,_tmpNotifications,_tmpDailyEmailRemainder,_tmpWeeklySummaryReport,_tmpDailyTips,_tmpMorningReminderTimeX,_tmpMotivationBanners,_tmpUserCreatedDate,_tmpGoogleCalendar,_tmpCompletionSound,_tmpTooltips,_tmpMorningRoutineReminderTime,_tmpEveningRoutineReminderTime,_tmpReminderEnabled,_tmpReminderInterval);
        _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
        _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        final boolean _tmpDefault;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfDefault);
        _tmpDefault = _tmp_15 != 0;
        _result.setDefault(_tmpDefault);
        _result.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
      } else {
        // An empty cursor yields null rather than an exception, so callers have to handle a
        // missing row themselves.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData form of findById. It emits the matching Settings, or null when none matches, and
  // re-queries after every change to the settings table.
  @Override
  public LiveData<Settings> findByIdLive(final long objectId, final long accountId) {
    final String _sql = "SELECT * FROM settings WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // The callable's type is a single Settings, so each refresh produces one object or null
    // instead of a list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"settings"}, false, new Callable<Settings>() {
      @Override
      public Settings call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMorningReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "morningReminder");
          final int _cursorIndexOfReminders = CursorUtil.getColumnIndexOrThrow(_cursor, "reminders");
          final int _cursorIndexOfDailyReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyReminderTime");
          final int _cursorIndexOfSendDailyEmailReminders = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDailyEmailReminders");
          final int _cursorIndexOfCoachEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "coachEmail");
          final int _cursorIndexOfAccountStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accountStatus");
          final int _cursorIndexOfMorningReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "morningReminderTime");
          final int _cursorIndexOfSendDailyNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDailyNotifications");
          final int _cursorIndexOfSendMorningNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "sendMorningNotifications");
          final int _cursorIndexOfReflectionReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reflectionReminderTime");
          final int _cursorIndexOfDailyReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyReminder");
          final int _cursorIndexOfReflectionReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "reflectionReminder");
          final int _cursorIndexOfWeeklyReport = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklyReport");
          final int _cursorIndexOfNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notifications");
          final int _cursorIndexOfDailyEmailRemainder = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyEmailRemainder");
          final int _cursorIndexOfWeeklySummaryReport = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklySummaryReport");
          final int _cursorIndexOfDailyTips = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyTips");
          final int _cursorIndexOfMorningReminderTimeX = CursorUtil.getColumnIndexOrThrow(_cursor, "morningReminderTimeX");
          final int _cursorIndexOfMotivationBanners = CursorUtil.getColumnIndexOrThrow(_cursor, "motivationBanners");
          final int _cursorIndexOfUserCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userCreatedDate");
          final int _cursorIndexOfGoogleCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCalendar");
          final int _cursorIndexOfCompletionSound = CursorUtil.getColumnIndexOrThrow(_cursor, "completionSound");
          final int _cursorIndexOfTooltips = CursorUtil.getColumnIndexOrThrow(_cursor, "tooltips");
          final int _cursorIndexOfMorningRoutineReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "morningRoutineReminderTime");
          final int _cursorIndexOfEveningRoutineReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningRoutineReminderTime");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfReminderInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderInterval");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final Settings _result;
          if(_cursor.moveToFirst()) {
            final Date _tmpMorningReminder;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfMorningReminder)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfMorningReminder);
            }
            _tmpMorningReminder = __converters.fromTimestamp(_tmp);
            final int _tmpReminders;
            _tmpReminders = _cursor.getInt(_cursorIndexOfReminders);
            final Date _tmpDailyReminderTime;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDailyReminderTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDailyReminderTime);
            }
            _tmpDailyReminderTime = __converters.fromTimestamp(_tmp_1);
            final int _tmpSendDailyEmailReminders;
            _tmpSendDailyEmailReminders = _cursor.getInt(_cursorIndexOfSendDailyEmailReminders);
            final int _tmpCoachEmail;
            _tmpCoachEmail = _cursor.getInt(_cursorIndexOfCoachEmail);
            final String _tmpAccountStatus;
            _tmpAccountStatus = _cursor.getString(_cursorIndexOfAccountStatus);
            final Date _tmpMorningReminderTime;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMorningReminderTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfMorningReminderTime);
            }
            _tmpMorningReminderTime = __converters.fromTimestamp(_tmp_2);
            final int _tmpSendDailyNotifications;
            _tmpSendDailyNotifications = _cursor.getInt(_cursorIndexOfSendDailyNotifications);
            final int _tmpSendMorningNotifications;
            _tmpSendMorningNotifications = _cursor.getInt(_cursorIndexOfSendMorningNotifications);
            final Date _tmpReflectionReminderTime;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfReflectionReminderTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfReflectionReminderTime);
            }
            _tmpReflectionReminderTime = __converters.fromTimestamp(_tmp_3);
            final Date _tmpDailyReminder;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDailyReminder)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDailyReminder);
            }
            _tmpDailyReminder = __converters.fromTimestamp(_tmp_4);
            final Date _tmpReflectionReminder;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfReflectionReminder)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfReflectionReminder);
            }
            _tmpReflectionReminder = __converters.fromTimestamp(_tmp_5);
            final String _tmpWeeklyReport;
            _tmpWeeklyReport = _cursor.getString(_cursorIndexOfWeeklyReport);
            final boolean _tmpNotifications;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfNotifications);
            _tmpNotifications = _tmp_6 != 0;
            final boolean _tmpDailyEmailRemainder;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfDailyEmailRemainder);
            _tmpDailyEmailRemainder = _tmp_7 != 0;
            final boolean _tmpWeeklySummaryReport;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfWeeklySummaryReport);
            _tmpWeeklySummaryReport = _tmp_8 != 0;
            final boolean _tmpDailyTips;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfDailyTips);
            _tmpDailyTips = _tmp_9 != 0;
            final String _tmpMorningReminderTimeX;
            _tmpMorningReminderTimeX = _cursor.getString(_cursorIndexOfMorningReminderTimeX);
            final boolean _tmpMotivationBanners;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfMotivationBanners);
            _tmpMotivationBanners = _tmp_10 != 0;
            final String _tmpUserCreatedDate;
            _tmpUserCreatedDate = _cursor.getString(_cursorIndexOfUserCreatedDate);
            final boolean _tmpGoogleCalendar;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfGoogleCalendar);
            _tmpGoogleCalendar = _tmp_11 != 0;
            final boolean _tmpCompletionSound;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfCompletionSound);
            _tmpCompletionSound = _tmp_12 != 0;
            final boolean _tmpTooltips;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfTooltips);
            _tmpTooltips = _tmp_13 != 0;
            final String _tmpMorningRoutineReminderTime;
            _tmpMorningRoutineReminderTime = _cursor.getString(_cursorIndexOfMorningRoutineReminderTime);
            final String _tmpEveningRoutineReminderTime;
            _tmpEveningRoutineReminderTime = _cursor.getString(_cursorIndexOfEveningRoutineReminderTime);
            final boolean _tmpReminderEnabled;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfReminderEnabled);
            _tmpReminderEnabled = _tmp_14 != 0;
            final int _tmpReminderInterval;
            _tmpReminderInterval = _cursor.getInt(_cursorIndexOfReminderInterval);
            _result = new Settings(_tmpMorningReminder,_tmpReminders,_tmpDailyReminderTime,_tmpSendDailyEmailReminders,_tmpCoachEmail,_tmpAccountStatus,_tmpMorningReminderTime,_tmpSendDailyNotifications,_tmpSendMorningNotifications,_tmpReflectionReminderTime,_tmpDailyReminder,_tmpReflectionReminder,_tmpWeeklyReport,_tmpNotifications,_tmpDailyEmailRemainder,_tmpWeeklySummaryReport,_tmpDailyTips,_tmpMorningReminderTimeX,_tmpMotivationBanners,_tmpUserCreatedDate,_tmpGoogleCalendar,_tmpCompletionSound,_tmpTooltips,_tmpMorningRoutineReminderTime,_tmpEveningRoutineReminderTime,_tmpReminderEnabled,_tmpReminderInterval);
            _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpDefault;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfDefault);
            _tmpDefault = _tmp_15 != 0;
            _result.setDefault(_tmpDefault);
            _result.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
          } else {
            // When the row disappears, for example after delete or clear, the next refresh emits
            // null to observers.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in getLive, the two-argument statement is released only when the callable is finalized,
      // since each refresh runs it again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs a caller-built query and maps every row with the lenient converter below. The query may
  // select only some columns or from joins without failing, and an empty result gives an empty
  // list.
  @Override
  public List<Settings> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The query object belongs to the caller, so only the cursor is closed here and nothing is
    // released back to a pool.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Settings _item;
        // Each row goes through the lenient converter, which looks up column positions again for
        // every row instead of once per cursor.
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsSettings(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Paging version of find. Windows of the caller's query are loaded through LIMIT and OFFSET, and
  // each page is converted row by row with the lenient converter.
  @Override
  public DataSource.Factory<Integer, Settings> findPaging(final SupportSQLiteQuery _internalQuery) {
    return new DataSource.Factory<Integer, Settings>() {
      @Override
      public LimitOffsetDataSource<Settings> create() {
        // The data source watches the table named "Settings". A caller query reading other tables
        // is not invalidated by changes to those tables.
        return new LimitOffsetDataSource<Settings>(__db, _internalQuery, false, "Settings") {
          @Override
          protected List<Settings> convertRows(Cursor cursor) {
            final List<Settings> _result = new ArrayList<Settings>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Settings _item;
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsSettings(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // LiveData over a caller-built query that refreshes when the Settings table changes. Every
  // refresh re-runs the same query object.
  @Override
  public LiveData<List<Settings>> findLive(final SupportSQLiteQuery _internalQuery) {
    // Only "Settings" is observed, so invalidation follows writes to that table whatever the
    // caller's query actually reads.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Settings"}, false, new Callable<List<Settings>>() {
      @Override
      public List<Settings> call() throws Exception {
        // Unlike getLive and findByIdLive, there is no finalize release here, because this query
        // was not taken from the pool by this class.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Settings _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsSettings(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Builds one Settings from the cursor's current row while tolerating absent columns.
  // getColumnIndex returns -1 for a missing name, and each field then gets a fixed default instead
  // of an exception. The caller positions the cursor; this method never moves it.
  private Settings __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsSettings(
      Cursor cursor) {
    // Column positions are looked up by name, so the converter works whatever order or subset of
    // columns the caller's query selects.
    final int _cursorIndexOfMorningReminder = cursor.getColumnIndex("morningReminder");
    final int _cursorIndexOfReminders = cursor.getColumnIndex("reminders");
    final int _cursorIndexOfDailyReminderTime = cursor.getColumnIndex("dailyReminderTime");
    final int _cursorIndexOfSendDailyEmailReminders = cursor.getColumnIndex("sendDailyEmailReminders");
    final int _cursorIndexOfCoachEmail = cursor.getColumnIndex("coachEmail");
    final int _cursorIndexOfAccountStatus = cursor.getColumnIndex("accountStatus");
    final int _cursorIndexOfMorningReminderTime = cursor.getColumnIndex("morningReminderTime");
    final int _cursorIndexOfSendDailyNotifications = cursor.getColumnIndex("sendDailyNotifications");
    final int _cursorIndexOfSendMorningNotifications = cursor.getColumnIndex("sendMorningNotifications");
    final int _cursorIndexOfReflectionReminderTime = cursor.getColumnIndex("reflectionReminderTime");
    final int _cursorIndexOfDailyReminder = cursor.getColumnIndex("dailyReminder");
    final int _cursorIndexOfReflectionReminder = cursor.getColumnIndex("reflectionReminder");
    final int _cursorIndexOfWeeklyReport = cursor.getColumnIndex("weeklyReport");
    final int _cursorIndexOfNotifications = cursor.getColumnIndex("notifications");
    final int _cursorIndexOfDailyEmailRemainder = cursor.getColumnIndex("dailyEmailRemainder");
    final int _cursorIndexOfWeeklySummaryReport = cursor.getColumnIndex("weeklySummaryReport");
    final int _cursorIndexOfDailyTips = cursor.getColumnIndex("dailyTips");
    final int _cursorIndexOfMorningReminderTimeX = cursor.getColumnIndex("morningReminderTimeX");
    final int _cursorIndexOfMotivationBanners = cursor.getColumnIndex("motivationBanners");
    final int _cursorIndexOfUserCreatedDate = cursor.getColumnIndex("userCreatedDate");
    final int _cursorIndexOfGoogleCalendar = cursor.getColumnIndex("googleCalendar");
    final int _cursorIndexOfCompletionSound = cursor.getColumnIndex("completionSound");
    final int _cursorIndexOfTooltips = cursor.getColumnIndex("tooltips");
    final int _cursorIndexOfMorningRoutineReminderTime = cursor.getColumnIndex("morningRoutineReminderTime");
    final int _cursorIndexOfEveningRoutineReminderTime = cursor.getColumnIndex("eveningRoutineReminderTime");
    final int _cursorIndexOfReminderEnabled = cursor.getColumnIndex("reminderEnabled");
    final int _cursorIndexOfReminderInterval = cursor.getColumnIndex("reminderInterval");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    final Date _tmpMorningReminder;
    // A missing Date column becomes null without calling fromTimestamp. A present column still
    // goes through the isNull check used by the strict readers.
    if (_cursorIndexOfMorningReminder == -1) {
      _tmpMorningReminder = null;
    } else {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfMorningReminder)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfMorningReminder);
      }
      _tmpMorningReminder = __converters.fromTimestamp(_tmp);
    }
    final int _tmpReminders;
    // A missing int column defaults to 0. Example: SELECT objectId FROM Settings yields reminders
    // 0, sendDailyEmailReminders 0 and reminderInterval 0.
    if (_cursorIndexOfReminders == -1) {
      _tmpReminders = 0;
    } else {
      _tmpReminders = cursor.getInt(_cursorIndexOfReminders);
    }
    final Date _tmpDailyReminderTime;
    if (_cursorIndexOfDailyReminderTime == -1) {
      _tmpDailyReminderTime = null;
    } else {
      final Long _tmp_1;
      if (cursor.isNull(_cursorIndexOfDailyReminderTime)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getLong(_cursorIndexOfDailyReminderTime);
      }
      _tmpDailyReminderTime = __converters.fromTimestamp(_tmp_1);
    }
    final int _tmpSendDailyEmailReminders;
    if (_cursorIndexOfSendDailyEmailReminders == -1) {
      _tmpSendDailyEmailReminders = 0;
    } else {
      _tmpSendDailyEmailReminders = cursor.getInt(_cursorIndexOfSendDailyEmailReminders);
    }
    final int _tmpCoachEmail;
    if (_cursorIndexOfCoachEmail == -1) {
      _tmpCoachEmail = 0;
    } else {
      _tmpCoachEmail = cursor.getInt(_cursorIndexOfCoachEmail);
    }
    final String _tmpAccountStatus;
    if (_cursorIndexOfAccountStatus == -1) {
      _tmpAccountStatus = null;
    } else {
      _tmpAccountStatus = cursor.getString(_cursorIndexOfAccountStatus);
    }
    final Date _tmpMorningReminderTime;
    if (_cursorIndexOfMorningReminderTime == -1) {
      _tmpMorningReminderTime = null;
    } else {
      final Long _tmp_2;
      if (cursor.isNull(_cursorIndexOfMorningReminderTime)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getLong(_cursorIndexOfMorningReminderTime);
      }
      _tmpMorningReminderTime = __converters.fromTimestamp(_tmp_2);
    }
    final int _tmpSendDailyNotifications;
    if (_cursorIndexOfSendDailyNotifications == -1) {
      _tmpSendDailyNotifications = 0;
    } else {
      _tmpSendDailyNotifications = cursor.getInt(_cursorIndexOfSendDailyNotifications);
    }
    final int _tmpSendMorningNotifications;
    if (_cursorIndexOfSendMorningNotifications == -1) {
      _tmpSendMorningNotifications = 0;
    } else {
      _tmpSendMorningNotifications = cursor.getInt(_cursorIndexOfSendMorningNotifications);
    }
    final Date _tmpReflectionReminderTime;
    if (_cursorIndexOfReflectionReminderTime == -1) {
      _tmpReflectionReminderTime = null;
    } else {
      final Long _tmp_3;
      if (cursor.isNull(_cursorIndexOfReflectionReminderTime)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getLong(_cursorIndexOfReflectionReminderTime);
      }
      _tmpReflectionReminderTime = __converters.fromTimestamp(_tmp_3);
    }
    final Date _tmpDailyReminder;
    if (_cursorIndexOfDailyReminder == -1) {
      _tmpDailyReminder = null;
    } else {
      final Long _tmp_4;
      if (cursor.isNull(_cursorIndexOfDailyReminder)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getLong(_cursorIndexOfDailyReminder);
      }
      _tmpDailyReminder = __converters.fromTimestamp(_tmp_4);
    }
    final Date _tmpReflectionReminder;
    if (_cursorIndexOfReflectionReminder == -1) {
      _tmpReflectionReminder = null;
    } else {
      final Long _tmp_5;
      if (cursor.isNull(_cursorIndexOfReflectionReminder)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getLong(_cursorIndexOfReflectionReminder);
      }
      _tmpReflectionReminder = __converters.fromTimestamp(_tmp_5);
    }
    final String _tmpWeeklyReport;
    if (_cursorIndexOfWeeklyReport == -1) {
      _tmpWeeklyReport = null;
    } else {
      _tmpWeeklyReport = cursor.getString(_cursorIndexOfWeeklyReport);
    }
    // A missing flag column defaults to false, the same value a stored 0 would give.
    final boolean _tmpNotifications;
    if (_cursorIndexOfNotifications == -1) {
      _tmpNotifications = false;
    } else {
      final int _tmp_6;
      _tmp_6 = cursor.getInt(_cursorIndexOfNotifications);
      _tmpNotifications = _tmp_6 != 0;
    }
    final boolean _tmpDailyEmailRemainder;
    if (_cursorIndexOfDailyEmailRemainder == -1) {
      _tmpDailyEmailRemainder = false;
    } else {
      final int _tmp_7;
      _tmp_7 = cursor.getInt(_cursorIndexOfDailyEmailRemainder);
      _tmpDailyEmailRemainder = _tmp_7 != 0;
    }
    final boolean _tmpWeeklySummaryReport;
    if (_cursorIndexOfWeeklySummaryReport == -1) {
      _tmpWeeklySummaryReport = false;
    } else {
      final int _tmp_8;
      _tmp_8 = cursor.getInt(_cursorIndexOfWeeklySummaryReport);
      _tmpWeeklySummaryReport = _tmp_8 != 0;
    }
    final boolean _tmpDailyTips;
    if (_cursorIndexOfDailyTips == -1) {
      _tmpDailyTips = false;
    } else {
      final int _tmp_9;
      _tmp_9 = cursor.getInt(_cursorIndexOfDailyTips);
      _tmpDailyTips = _tmp_9 != 0;
    }
    final String _tmpMorningReminderTimeX;
    if (_cursorIndexOfMorningReminderTimeX == -1) {
      _tmpMorningReminderTimeX = null;
    } else {
      _tmpMorningReminderTimeX = cursor.getString(_cursorIndexOfMorningReminderTimeX);
    }
    final boolean _tmpMotivationBanners;
    if (_cursorIndexOfMotivationBanners == -1) {
      _tmpMotivationBanners = false;
    } else {
      final int _tmp_10;
      _tmp_10 = cursor.getInt(_cursorIndexOfMotivationBanners);
      _tmpMotivationBanners = _tmp_10 != 0;
    }
    final String _tmpUserCreatedDate;
    if (_cursorIndexOfUserCreatedDate == -1) {
      _tmpUserCreatedDate = null;
    } else {
      _tmpUserCreatedDate = cursor.getString(_cursorIndexOfUserCreatedDate);
    }
    final boolean _tmpGoogleCalendar;
    if (_cursorIndexOfGoogleCalendar == -1) {
      _tmpGoogleCalendar = false;
    } else {
      final int _tmp_11;
      _tmp_11 = cursor.getInt(_cursorIndexOfGoogleCalendar);
      _tmpGoogleCalendar = _tmp_11 != 0;
    }
    final boolean _tmpCompletionSound;
    if (_cursorIndexOfCompletionSound == -1) {
      _tmpCompletionSound = false;
    } else {
      final int _tmp_12;
      _tmp_12 = cursor.getInt(_cursorIndexOfCompletionSound);
      _tmpCompletionSound = _tmp_12 != 0;
    }
    final boolean _tmpTooltips;
    if (_cursorIndexOfTooltips == -1) {
      _tmpTooltips = false;
    } else {
      final int _tmp_13;
      _tmp_13 = cursor.getInt(_cursorIndexOfTooltips);
      _tmpTooltips = _tmp_13 != 0;
    }
    final String _tmpMorningRoutineReminderTime;
    if (_cursorIndexOfMorningRoutineReminderTime == -1) {
      _tmpMorningRoutineReminderTime = null;
    } else {
      _tmpMorningRoutineReminderTime = cursor.getString(_cursorIndexOfMorningRoutineReminderTime);
    }
    final String _tmpEveningRoutineReminderTime;
    if (_cursorIndexOfEveningRoutineReminderTime == -1) {
      _tmpEveningRoutineReminderTime = null;
    } else {
      _tmpEveningRoutineReminderTime = cursor.getString(_cursorIndexOfEveningRoutineReminderTime);
    }
    final boolean _tmpReminderEnabled;
    if (_cursorIndexOfReminderEnabled == -1) {
      _tmpReminderEnabled = false;
    } else {
      final int _tmp_14;
      _tmp_14 = cursor.getInt(_cursorIndexOfReminderEnabled);
      _tmpReminderEnabled = _tmp_14 != 0;
    }
    final int _tmpReminderInterval;
    if (_cursorIndexOfReminderInterval == -1) {
      _tmpReminderInterval = 0;
    } else {
      _tmpReminderInterval = cursor.getInt(_cursorIndexOfReminderInterval);
    }
    // The constructor always gets all 27 values, either read or defaulted, so it runs even for a
    // query that selected none of these columns.
    final Settings _settings = new Settings(_tmpMorningReminder,_tmpReminders,_tmpDailyReminderTime,_tmpSendDailyEmailReminders,_tmpCoachEmail,_tmpAccountStatus,_tmpMorningReminderTime,_tmpSendDailyNotifications,_tmpSendMorningNotifications,_tmpReflectionReminderTime,_tmpDailyReminder,_tmpReflectionReminder,_tmpWeeklyReport,_tmpNotifications,_tmpDailyEmailRemainder,_tmpWeeklySummaryReport,_tmpDailyTips,_tmpMorningReminderTimeX,_tmpMotivationBanners,_tmpUserCreatedDate,_tmpGoogleCalendar,_tmpCompletionSound,_tmpTooltips,_tmpMorningRoutineReminderTime,_tmpEveningRoutineReminderTime,_tmpReminderEnabled,_tmpReminderInterval);
    // The five setter-applied fields are set only when their column is present. Otherwise they
    // keep whatever value the constructor gave, instead of being forced to a default here.
    if (_cursorIndexOfObjectId != -1) {
      _settings.setObjectId(cursor.getLong(_cursorIndexOfObjectId));
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      _settings.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
    }
    if (_cursorIndexOfCreatedAt != -1) {
      _settings.setCreatedAt(cursor.getLong(_cursorIndexOfCreatedAt));
    }
    if (_cursorIndexOfDefault != -1) {
      final boolean _tmpDefault;
      final int _tmp_15;
      _tmp_15 = cursor.getInt(_cursorIndexOfDefault);
      _tmpDefault = _tmp_15 != 0;
      _settings.setDefault(_tmpDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      _settings.setAccountId(cursor.getLong(_cursorIndexOfAccountId));
    }
    // Every field of the result is either read from the current row or given its default.
    return _settings;
  }
}
