/*
 * Stores and loads Goal rows in a SQLite table through Room, implementing the abstract GoalDao.
 * Write methods use statement adapters built once in the constructor and run each call in its own
 * transaction: inserts replace a conflicting row, deletes and updates match on objectId, and clear
 * drops every non-default row. Typed reads bind an account id and return that account's goals plus
 * every row flagged isDefault, as a List, a paged DataSource.Factory or LiveData that re-runs when
 * the goal table changes. Raw-query reads map rows through a lenient converter that tolerates
 * missing columns. One Converters instance turns Date fields into Long timestamps and back in both
 * directions.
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
 * Every typed read maps a row the same way: 25 columns go to the Goal constructor, then objectId,
 * updatedAt, createdAt, isDefault and accountId are applied through setters. Any change to the
 * Goal columns must be made in the insert list, both bind methods, each typed reader and the
 * lenient converter, or columns will shift or go missing.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GoalDao_Impl extends GoalDao {
  // Shared by all bind and read paths in this class, so a Date written here is read back by the
  // same conversion. Each DAO instance creates its own Converters.
  private final Converters __converters = new Converters();

  // The database every statement, cursor and transaction in this class runs against. It is also
  // the source of the invalidation tracker that drives the LiveData and paging results.
  private final RoomDatabase __db;

  // Prepared INSERT OR REPLACE statement covering all 30 Goal columns. It is used by insert for
  // one row and by insertMany for a list.
  private final EntityInsertionAdapter<Goal> __insertionAdapterOfGoal;

  // Deletes by objectId alone. Every other Goal field is ignored, so any Goal carrying the right
  // objectId removes the stored row.
  private final EntityDeletionOrUpdateAdapter<Goal> __deletionAdapterOfGoal;

  // Rewrites every column of the row whose objectId matches the given Goal's objectId.
  private final EntityDeletionOrUpdateAdapter<Goal> __updateAdapterOfGoal;

  // Reusable statement behind clear(). A caller acquires it, runs it and releases it, so repeated
  // calls share one prepared statement instead of compiling new SQL each time.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Only wires up the adapters and SQL strings. No statement runs until one of the DAO methods is
  // called, so building this object does not touch the database.
  public GoalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGoal = new EntityInsertionAdapter<Goal>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes on a unique or primary key is deleted and the new
        // row is written in its place instead of failing. The 30 placeholders map by position to
        // bind indexes 1 through 30 below, so the column order here and the bind order must stay
        // identical.
        return "INSERT OR REPLACE INTO `Goal` (`parentObjectId`,`typeId`,`name`,`achieveDate`,`feeling`,`gain`,`importance`,`isMajor`,`isTarget`,`obstacle`,`price`,`risk`,`status`,`successMeasure`,`holdingBack`,`doDifferently`,`completedDate`,`quantitativeTargetCreationDate`,`quantitativeTarget`,`unit`,`targetType`,`startingPoint`,`note`,`startingDate`,`autoTrackingStatus`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Goal value) {
        // Primitive long fields bind directly with no null check. parentObjectId takes slot 1 and
        // typeId takes slot 2.
        stmt.bindLong(1, value.getParentObjectId());
        stmt.bindLong(2, value.getTypeId());
        // A null String must go through bindNull. The SQLite bindString call rejects a null value,
        // so binding the getter's result directly would fail for every unset text field.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // The Date becomes a nullable Long first. A null date, or one the converter maps to null,
        // is stored as SQL NULL rather than as a number, and the readers depend on that when they
        // test isNull.
        final Long _tmp = __converters.dateToTimestamp(value.getAchieveDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getFeeling() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFeeling());
        }
        if (value.getGain() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGain());
        }
        if (value.getImportance() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImportance());
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers turn any
        // nonzero integer back into true.
        final int _tmp_1;
        _tmp_1 = value.isMajor() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isTarget() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getObstacle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getObstacle());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPrice());
        }
        if (value.getRisk() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRisk());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStatus());
        }
        if (value.getSuccessMeasure() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSuccessMeasure());
        }
        if (value.getHoldingBack() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHoldingBack());
        }
        if (value.getDoDifferently() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDoDifferently());
        }
        final Long _tmp_3 = __converters.dateToTimestamp(value.getCompletedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
        final Long _tmp_4 = __converters.dateToTimestamp(value.getQuantitativeTargetCreationDate());
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_4);
        }
        // quantitativeTarget and startingPoint are primitive doubles. They always bind as REAL
        // values and can never be NULL in rows written here.
        stmt.bindDouble(19, value.getQuantitativeTarget());
        stmt.bindLong(20, value.getUnit());
        if (value.getTargetType() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTargetType());
        }
        stmt.bindDouble(22, value.getStartingPoint());
        if (value.getNote() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getNote());
        }
        final Long _tmp_5 = __converters.dateToTimestamp(value.getStartingDate());
        if (_tmp_5 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_5);
        }
        if (value.getAutoTrackingStatus() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getAutoTrackingStatus());
        }
        // objectId is written as an ordinary column value. When a stored row already has the same
        // key, OR REPLACE swaps out that whole row, including its createdAt and isDefault.
        stmt.bindLong(26, value.getObjectId());
        // updatedAt and createdAt are primitive longs bound as they are. Unlike the Date fields,
        // they skip the converter and are never NULL.
        stmt.bindLong(27, value.getUpdatedAt());
        stmt.bindLong(28, value.getCreatedAt());
        final int _tmp_6;
        _tmp_6 = value.isDefault() ? 1 : 0;
        stmt.bindLong(29, _tmp_6);
        // accountId fills the last placeholder, number 30. Its value decides which account the
        // typed reads return this row for.
        stmt.bindLong(30, value.getAccountId());
      }
    };
    this.__deletionAdapterOfGoal = new EntityDeletionOrUpdateAdapter<Goal>(__db) {
      @Override
      public String createQuery() {
        // Only one placeholder, filled with the Goal's objectId in bind below.
        return "DELETE FROM `Goal` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Goal value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    // Used by update(). It shares the column order of the insert adapter but adds a 31st
    // placeholder for the WHERE clause.
    this.__updateAdapterOfGoal = new EntityDeletionOrUpdateAdapter<Goal>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an error instead of
        // replacing or skipping a row. The WHERE clause finds the row by the objectId bound in
        // slot 31.
        return "UPDATE OR ABORT `Goal` SET `parentObjectId` = ?,`typeId` = ?,`name` = ?,`achieveDate` = ?,`feeling` = ?,`gain` = ?,`importance` = ?,`isMajor` = ?,`isTarget` = ?,`obstacle` = ?,`price` = ?,`risk` = ?,`status` = ?,`successMeasure` = ?,`holdingBack` = ?,`doDifferently` = ?,`completedDate` = ?,`quantitativeTargetCreationDate` = ?,`quantitativeTarget` = ?,`unit` = ?,`targetType` = ?,`startingPoint` = ?,`note` = ?,`startingDate` = ?,`autoTrackingStatus` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Goal value) {
        // Slots 1 to 30 repeat the insert binding one for one, including the null handling for
        // Strings and converted Dates.
        stmt.bindLong(1, value.getParentObjectId());
        stmt.bindLong(2, value.getTypeId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final Long _tmp = __converters.dateToTimestamp(value.getAchieveDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getFeeling() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFeeling());
        }
        if (value.getGain() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGain());
        }
        if (value.getImportance() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImportance());
        }
        final int _tmp_1;
        _tmp_1 = value.isMajor() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isTarget() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getObstacle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getObstacle());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPrice());
        }
        if (value.getRisk() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRisk());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStatus());
        }
        if (value.getSuccessMeasure() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSuccessMeasure());
        }
        if (value.getHoldingBack() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHoldingBack());
        }
        if (value.getDoDifferently() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDoDifferently());
        }
        final Long _tmp_3 = __converters.dateToTimestamp(value.getCompletedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
        final Long _tmp_4 = __converters.dateToTimestamp(value.getQuantitativeTargetCreationDate());
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_4);
        }
        stmt.bindDouble(19, value.getQuantitativeTarget());
        stmt.bindLong(20, value.getUnit());
        if (value.getTargetType() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTargetType());
        }
        stmt.bindDouble(22, value.getStartingPoint());
        if (value.getNote() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getNote());
        }
        final Long _tmp_5 = __converters.dateToTimestamp(value.getStartingDate());
        if (_tmp_5 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_5);
        }
        if (value.getAutoTrackingStatus() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getAutoTrackingStatus());
        }
        stmt.bindLong(26, value.getObjectId());
        stmt.bindLong(27, value.getUpdatedAt());
        stmt.bindLong(28, value.getCreatedAt());
        final int _tmp_6;
        _tmp_6 = value.isDefault() ? 1 : 0;
        stmt.bindLong(29, _tmp_6);
        stmt.bindLong(30, value.getAccountId());
        // Slot 31 repeats the same objectId that slot 26 writes. The SET never changes the key: a
        // Goal with objectId 7 runs SET objectId = 7 ... WHERE objectId = 7. A Goal whose objectId
        // matches no row updates nothing.
        stmt.bindLong(31, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no account filter, so it deletes non-default rows for every account at once. Rows
        // with isDefault nonzero are kept.
        final String _query = "DELETE FROM goal WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Goal object) {
    // Room's guard against making this blocking call from inside a transaction started by a
    // suspending helper. It runs before any database work starts.
    __db.assertNotSuspendingTransaction();
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in the
    // finally block rolls the write back. When the call succeeds, the same endTransaction commits
    // it.
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the inserted row, or -1 if the insert did not
      // succeed. Under OR REPLACE this is the id of the row that replaced any old one.
      final long _result = __insertionAdapterOfGoal.insertAndReturnId(object);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<Goal> items) {
    // Same guard and transaction pattern as insert, but wrapped around the whole list.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs the statement once per item inside the single transaction. An exception on
      // any item rolls back the items already written, and an empty list commits no changes.
      __insertionAdapterOfGoal.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Goal object) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count handle returns is dropped. Deleting a Goal whose objectId is not stored finishes
      // quietly and changes nothing.
      __deletionAdapterOfGoal.handle(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<Goal> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one DELETE per list element inside a single transaction, so the batch is removed
      // completely or not at all.
      __deletionAdapterOfGoal.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Goal object) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Writes through the UPDATE OR ABORT adapter. A constraint failure throws, skips
      // setTransactionSuccessful and rolls back.
      __updateAdapterOfGoal.handle(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens. It is released in the finally
    // block after endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the rows affected. With three user goals and two default goals
      // stored, this returns 3 and leaves the two defaults.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<Goal> get(final long accountId) {
    // isDefault is tested as a truth value, so any nonzero flag qualifies. For accountId 5: a row
    // with account 5 and default 0 is returned, a row with account 9 and default 1 is returned,
    // and a row with account 9 and default 0 is not.
    final String _sql = "SELECT * FROM goal WHERE accountId = ? OR isDefault";
    // Takes a pooled query object with one argument slot. The finally block returns it to the
    // pool, so it must not be used after this method ends.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    // Runs the bound query with no cursor copy and no cancellation signal. The cursor stays open
    // until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is resolved once, before the loop. Because the query selects every column of
      // the table, a missing name would mean the schema and this class no longer agree, and
      // getColumnIndexOrThrow fails at once instead of reading the wrong column.
      final int _cursorIndexOfParentObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentObjectId");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAchieveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "achieveDate");
      final int _cursorIndexOfFeeling = CursorUtil.getColumnIndexOrThrow(_cursor, "feeling");
      final int _cursorIndexOfGain = CursorUtil.getColumnIndexOrThrow(_cursor, "gain");
      final int _cursorIndexOfImportance = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
      final int _cursorIndexOfIsMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "isMajor");
      final int _cursorIndexOfIsTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "isTarget");
      final int _cursorIndexOfObstacle = CursorUtil.getColumnIndexOrThrow(_cursor, "obstacle");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "risk");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSuccessMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "successMeasure");
      final int _cursorIndexOfHoldingBack = CursorUtil.getColumnIndexOrThrow(_cursor, "holdingBack");
      final int _cursorIndexOfDoDifferently = CursorUtil.getColumnIndexOrThrow(_cursor, "doDifferently");
      final int _cursorIndexOfCompletedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDate");
      final int _cursorIndexOfQuantitativeTargetCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "quantitativeTargetCreationDate");
      final int _cursorIndexOfQuantitativeTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "quantitativeTarget");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
      final int _cursorIndexOfStartingPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "startingPoint");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfStartingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startingDate");
      final int _cursorIndexOfAutoTrackingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "autoTrackingStatus");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Sized from the row count. When no rows match, the method returns an empty list, never
      // null.
      final List<Goal> _result = new ArrayList<Goal>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Goal _item;
        final long _tmpParentObjectId;
        _tmpParentObjectId = _cursor.getLong(_cursorIndexOfParentObjectId);
        final long _tmpTypeId;
        _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Date _tmpAchieveDate;
        final Long _tmp;
        // A NULL timestamp is checked before getLong, so the converter receives null instead of a
        // zero the cursor would report for a missing value.
        if (_cursor.isNull(_cursorIndexOfAchieveDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAchieveDate);
        }
        _tmpAchieveDate = __converters.fromTimestamp(_tmp);
        final String _tmpFeeling;
        _tmpFeeling = _cursor.getString(_cursorIndexOfFeeling);
        final String _tmpGain;
        _tmpGain = _cursor.getString(_cursorIndexOfGain);
        final String _tmpImportance;
        _tmpImportance = _cursor.getString(_cursorIndexOfImportance);
        final boolean _tmpIsMajor;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMajor);
        // Any stored integer other than 0 counts as true. A value of 2 would read as true even
        // though writes only store 1.
        _tmpIsMajor = _tmp_1 != 0;
        final boolean _tmpIsTarget;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsTarget);
        _tmpIsTarget = _tmp_2 != 0;
        final String _tmpObstacle;
        _tmpObstacle = _cursor.getString(_cursorIndexOfObstacle);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final String _tmpRisk;
        _tmpRisk = _cursor.getString(_cursorIndexOfRisk);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpSuccessMeasure;
        _tmpSuccessMeasure = _cursor.getString(_cursorIndexOfSuccessMeasure);
        final String _tmpHoldingBack;
        _tmpHoldingBack = _cursor.getString(_cursorIndexOfHoldingBack);
        final String _tmpDoDifferently;
        _tmpDoDifferently = _cursor.getString(_cursorIndexOfDoDifferently);
        final Date _tmpCompletedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCompletedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCompletedDate);
        }
        _tmpCompletedDate = __converters.fromTimestamp(_tmp_3);
        final Date _tmpQuantitativeTargetCreationDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfQuantitativeTargetCreationDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfQuantitativeTargetCreationDate);
        }
        _tmpQuantitativeTargetCreationDate = __converters.fromTimestamp(_tmp_4);
        final double _tmpQuantitativeTarget;
        _tmpQuantitativeTarget = _cursor.getDouble(_cursorIndexOfQuantitativeTarget);
        final long _tmpUnit;
        _tmpUnit = _cursor.getLong(_cursorIndexOfUnit);
        final String _tmpTargetType;
        _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
        final double _tmpStartingPoint;
        _tmpStartingPoint = _cursor.getDouble(_cursorIndexOfStartingPoint);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        final Date _tmpStartingDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfStartingDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfStartingDate);
        }
        _tmpStartingDate = __converters.fromTimestamp(_tmp_5);
        final String _tmpAutoTrackingStatus;
        _tmpAutoTrackingStatus = _cursor.getString(_cursorIndexOfAutoTrackingStatus);
        // The constructor covers the first 25 columns in table order, from parentObjectId through
        // autoTrackingStatus. The five columns that follow are applied through setters afterward.
        _item = new Goal(_tmpParentObjectId,_tmpTypeId,_tmpName,_tmpAchieveDate,_tmpFeeling,_tmpGain,_tmpImportance,_tmpIsMajor,_tmpIsTarget,_tmpObstacle,_tmpPrice,_tmpRisk,_tmpStatus,_tmpSuccessMeasure,_tmpHoldingBack,_tmpDoDifferently,_tmpCompletedDate,_tmpQuantitativeTargetCreationDate,_tmpQuantitativeTarget,_tmpUnit,_tmpTargetType,_tmpStartingPoint,_tmpNote,_tmpStartingDate,_tmpAutoTrackingStatus);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        // Overwrites whatever objectId the constructor assigned with the stored key. Without this,
        // the returned Goal could not be matched by delete or update.
        _item.setObjectId(_tmpObjectId);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final boolean _tmpIsDefault;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_6 != 0;
        _item.setDefault(_tmpIsDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        // accountId is set last. For a default row it may differ from the account that was asked
        // for, because the query also admits default rows.
        _item.setAccountId(_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the query object goes back to the pool. This runs on both
      // the normal and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, Goal> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM goal WHERE accountId = ? OR isDefault";
    // Acquired and bound once here, outside create(). Every data source the factory creates shares
    // this single statement with the same accountId, and nothing in this method releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, Goal>() {
      @Override
      public LimitOffsetDataSource<Goal> create() {
        // The data source watches the goal table and invalidates itself when that table changes.
        // It loads pages by running the statement with LIMIT and OFFSET added; false means page
        // loads do not run inside a transaction.
        return new LimitOffsetDataSource<Goal>(__db, _statement, false, "goal") {
          @Override
          protected List<Goal> convertRows(Cursor cursor) {
            final int _cursorIndexOfParentObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "parentObjectId");
            final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(cursor, "typeId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfAchieveDate = CursorUtil.getColumnIndexOrThrow(cursor, "achieveDate");
            final int _cursorIndexOfFeeling = CursorUtil.getColumnIndexOrThrow(cursor, "feeling");
            final int _cursorIndexOfGain = CursorUtil.getColumnIndexOrThrow(cursor, "gain");
            final int _cursorIndexOfImportance = CursorUtil.getColumnIndexOrThrow(cursor, "importance");
            final int _cursorIndexOfIsMajor = CursorUtil.getColumnIndexOrThrow(cursor, "isMajor");
            final int _cursorIndexOfIsTarget = CursorUtil.getColumnIndexOrThrow(cursor, "isTarget");
            final int _cursorIndexOfObstacle = CursorUtil.getColumnIndexOrThrow(cursor, "obstacle");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
            final int _cursorIndexOfRisk = CursorUtil.getColumnIndexOrThrow(cursor, "risk");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfSuccessMeasure = CursorUtil.getColumnIndexOrThrow(cursor, "successMeasure");
            final int _cursorIndexOfHoldingBack = CursorUtil.getColumnIndexOrThrow(cursor, "holdingBack");
            final int _cursorIndexOfDoDifferently = CursorUtil.getColumnIndexOrThrow(cursor, "doDifferently");
            final int _cursorIndexOfCompletedDate = CursorUtil.getColumnIndexOrThrow(cursor, "completedDate");
            final int _cursorIndexOfQuantitativeTargetCreationDate = CursorUtil.getColumnIndexOrThrow(cursor, "quantitativeTargetCreationDate");
            final int _cursorIndexOfQuantitativeTarget = CursorUtil.getColumnIndexOrThrow(cursor, "quantitativeTarget");
            final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(cursor, "unit");
            final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(cursor, "targetType");
            final int _cursorIndexOfStartingPoint = CursorUtil.getColumnIndexOrThrow(cursor, "startingPoint");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(cursor, "note");
            final int _cursorIndexOfStartingDate = CursorUtil.getColumnIndexOrThrow(cursor, "startingDate");
            final int _cursorIndexOfAutoTrackingStatus = CursorUtil.getColumnIndexOrThrow(cursor, "autoTrackingStatus");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            // The list covers one page only, so its size is at most the page size the data source
            // asked for.
            final List<Goal> _result = new ArrayList<Goal>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Goal _item;
              final long _tmpParentObjectId;
              _tmpParentObjectId = cursor.getLong(_cursorIndexOfParentObjectId);
              final long _tmpTypeId;
              _tmpTypeId = cursor.getLong(_cursorIndexOfTypeId);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final Date _tmpAchieveDate;
              final Long _tmp;
              // Same NULL test as in get, so an absent date stays null in paged results too.
              if (cursor.isNull(_cursorIndexOfAchieveDate)) {
                _tmp = null;
              } else {
                _tmp = cursor.getLong(_cursorIndexOfAchieveDate);
              }
              _tmpAchieveDate = __converters.fromTimestamp(_tmp);
              final String _tmpFeeling;
              _tmpFeeling = cursor.getString(_cursorIndexOfFeeling);
              final String _tmpGain;
              _tmpGain = cursor.getString(_cursorIndexOfGain);
              final String _tmpImportance;
              _tmpImportance = cursor.getString(_cursorIndexOfImportance);
              final boolean _tmpIsMajor;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsMajor);
              _tmpIsMajor = _tmp_1 != 0;
              final boolean _tmpIsTarget;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfIsTarget);
              _tmpIsTarget = _tmp_2 != 0;
              final String _tmpObstacle;
              _tmpObstacle = cursor.getString(_cursorIndexOfObstacle);
              final String _tmpPrice;
              _tmpPrice = cursor.getString(_cursorIndexOfPrice);
              final String _tmpRisk;
              _tmpRisk = cursor.getString(_cursorIndexOfRisk);
              final String _tmpStatus;
              _tmpStatus = cursor.getString(_cursorIndexOfStatus);
              final String _tmpSuccessMeasure;
              _tmpSuccessMeasure = cursor.getString(_cursorIndexOfSuccessMeasure);
              final String _tmpHoldingBack;
              _tmpHoldingBack = cursor.getString(_cursorIndexOfHoldingBack);
              final String _tmpDoDifferently;
              _tmpDoDifferently = cursor.getString(_cursorIndexOfDoDifferently);
              final Date _tmpCompletedDate;
              final Long _tmp_3;
              if (cursor.isNull(_cursorIndexOfCompletedDate)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = cursor.getLong(_cursorIndexOfCompletedDate);
              }
              _tmpCompletedDate = __converters.fromTimestamp(_tmp_3);
              final Date _tmpQuantitativeTargetCreationDate;
              final Long _tmp_4;
              if (cursor.isNull(_cursorIndexOfQuantitativeTargetCreationDate)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = cursor.getLong(_cursorIndexOfQuantitativeTargetCreationDate);
              }
              _tmpQuantitativeTargetCreationDate = __converters.fromTimestamp(_tmp_4);
              final double _tmpQuantitativeTarget;
              _tmpQuantitativeTarget = cursor.getDouble(_cursorIndexOfQuantitativeTarget);
              final long _tmpUnit;
              _tmpUnit = cursor.getLong(_cursorIndexOfUnit);
              final String _tmpTargetType;
              _tmpTargetType = cursor.getString(_cursorIndexOfTargetType);
              final double _tmpStartingPoint;
              _tmpStartingPoint = cursor.getDouble(_cursorIndexOfStartingPoint);
              final String _tmpNote;
              _tmpNote = cursor.getString(_cursorIndexOfNote);
              final Date _tmpStartingDate;
              final Long _tmp_5;
              if (cursor.isNull(_cursorIndexOfStartingDate)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = cursor.getLong(_cursorIndexOfStartingDate);
              }
              _tmpStartingDate = __converters.fromTimestamp(_tmp_5);
              final String _tmpAutoTrackingStatus;
              _tmpAutoTrackingStatus = cursor.getString(_cursorIndexOfAutoTrackingStatus);
              // The same constructor and setter order as get, which keeps paged Goals identical to
              // list-loaded ones.
              _item = new Goal(_tmpParentObjectId,_tmpTypeId,_tmpName,_tmpAchieveDate,_tmpFeeling,_tmpGain,_tmpImportance,_tmpIsMajor,_tmpIsTarget,_tmpObstacle,_tmpPrice,_tmpRisk,_tmpStatus,_tmpSuccessMeasure,_tmpHoldingBack,_tmpDoDifferently,_tmpCompletedDate,_tmpQuantitativeTargetCreationDate,_tmpQuantitativeTarget,_tmpUnit,_tmpTargetType,_tmpStartingPoint,_tmpNote,_tmpStartingDate,_tmpAutoTrackingStatus);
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
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfIsDefault);
              _tmpIsDefault = _tmp_6 != 0;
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
  public LiveData<List<Goal>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM goal WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The LiveData recomputes on a background executor each time the goal table is invalidated
    // while it has active observers. Any insert, update, delete or clear on goal triggers a fresh
    // query for this account.
    return __db.getInvalidationTracker().createLiveData(new String[]{"goal"}, false, new Callable<List<Goal>>() {
      @Override
      public List<Goal> call() throws Exception {
        // This runs off the caller's thread on every recompute. The cursor lives only for one run,
        // but the statement stays bound for the next.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfParentObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentObjectId");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAchieveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "achieveDate");
          final int _cursorIndexOfFeeling = CursorUtil.getColumnIndexOrThrow(_cursor, "feeling");
          final int _cursorIndexOfGain = CursorUtil.getColumnIndexOrThrow(_cursor, "gain");
          final int _cursorIndexOfImportance = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
          final int _cursorIndexOfIsMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "isMajor");
          final int _cursorIndexOfIsTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "isTarget");
          final int _cursorIndexOfObstacle = CursorUtil.getColumnIndexOrThrow(_cursor, "obstacle");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "risk");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSuccessMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "successMeasure");
          final int _cursorIndexOfHoldingBack = CursorUtil.getColumnIndexOrThrow(_cursor, "holdingBack");
          final int _cursorIndexOfDoDifferently = CursorUtil.getColumnIndexOrThrow(_cursor, "doDifferently");
          final int _cursorIndexOfCompletedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDate");
          final int _cursorIndexOfQuantitativeTargetCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "quantitativeTargetCreationDate");
          final int _cursorIndexOfQuantitativeTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "quantitativeTarget");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
          final int _cursorIndexOfStartingPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "startingPoint");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfStartingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startingDate");
          final int _cursorIndexOfAutoTrackingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "autoTrackingStatus");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<Goal> _result = new ArrayList<Goal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Goal _item;
            final long _tmpParentObjectId;
            _tmpParentObjectId = _cursor.getLong(_cursorIndexOfParentObjectId);
            final long _tmpTypeId;
            _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Date _tmpAchieveDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAchieveDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAchieveDate);
            }
            _tmpAchieveDate = __converters.fromTimestamp(_tmp);
            final String _tmpFeeling;
            _tmpFeeling = _cursor.getString(_cursorIndexOfFeeling);
            final String _tmpGain;
            _tmpGain = _cursor.getString(_cursorIndexOfGain);
            final String _tmpImportance;
            _tmpImportance = _cursor.getString(_cursorIndexOfImportance);
            final boolean _tmpIsMajor;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMajor);
            _tmpIsMajor = _tmp_1 != 0;
            final boolean _tmpIsTarget;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsTarget);
            _tmpIsTarget = _tmp_2 != 0;
            final String _tmpObstacle;
            _tmpObstacle = _cursor.getString(_cursorIndexOfObstacle);
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final String _tmpRisk;
            _tmpRisk = _cursor.getString(_cursorIndexOfRisk);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpSuccessMeasure;
            _tmpSuccessMeasure = _cursor.getString(_cursorIndexOfSuccessMeasure);
            final String _tmpHoldingBack;
            _tmpHoldingBack = _cursor.getString(_cursorIndexOfHoldingBack);
            final String _tmpDoDifferently;
            _tmpDoDifferently = _cursor.getString(_cursorIndexOfDoDifferently);
            final Date _tmpCompletedDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCompletedDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfCompletedDate);
            }
            _tmpCompletedDate = __converters.fromTimestamp(_tmp_3);
            final Date _tmpQuantitativeTargetCreationDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfQuantitativeTargetCreationDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfQuantitativeTargetCreationDate);
            }
            _tmpQuantitativeTargetCreationDate = __converters.fromTimestamp(_tmp_4);
            final double _tmpQuantitativeTarget;
            _tmpQuantitativeTarget = _cursor.getDouble(_cursorIndexOfQuantitativeTarget);
            final long _tmpUnit;
            _tmpUnit = _cursor.getLong(_cursorIndexOfUnit);
            final String _tmpTargetType;
            _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
            final double _tmpStartingPoint;
            _tmpStartingPoint = _cursor.getDouble(_cursorIndexOfStartingPoint);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            final Date _tmpStartingDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfStartingDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfStartingDate);
            }
            _tmpStartingDate = __converters.fromTimestamp(_tmp_5);
            final String _tmpAutoTrackingStatus;
            _tmpAutoTrackingStatus = _cursor.getString(_cursorIndexOfAutoTrackingStatus);
            _item = new Goal(_tmpParentObjectId,_tmpTypeId,_tmpName,_tmpAchieveDate,_tmpFeeling,_tmpGain,_tmpImportance,_tmpIsMajor,_tmpIsTarget,_tmpObstacle,_tmpPrice,_tmpRisk,_tmpStatus,_tmpSuccessMeasure,_tmpHoldingBack,_tmpDoDifferently,_tmpCompletedDate,_tmpQuantitativeTargetCreationDate,_tmpQuantitativeTarget,_tmpUnit,_tmpTargetType,_tmpStartingPoint,_tmpNote,_tmpStartingDate,_tmpAutoTrackingStatus);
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
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_6 != 0;
            _item.setDefault(_tmpIsDefault);
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            _item.setAccountId(_tmpAccountId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. Releasing the statement at this point would break the
          // next recompute that uses it.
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
  public DataModel findById(final long objectId, final long accountId) {
    return findById_2(objectId,accountId);
  }

  @Override
  public Goal findById_2(final long objectId, final long accountId) {
    // The parentheses keep the account test together. Without them, AND binds tighter than OR, and
    // any default row would match whatever objectId was asked for. For objectId 7 and account 5,
    // this finds row 7 if it belongs to account 5 or is flagged default.
    final String _sql = "SELECT * FROM goal WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    // Two argument slots: objectId goes in slot 1 and accountId in slot 2, following the
    // placeholder order in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfParentObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentObjectId");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAchieveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "achieveDate");
      final int _cursorIndexOfFeeling = CursorUtil.getColumnIndexOrThrow(_cursor, "feeling");
      final int _cursorIndexOfGain = CursorUtil.getColumnIndexOrThrow(_cursor, "gain");
      final int _cursorIndexOfImportance = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
      final int _cursorIndexOfIsMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "isMajor");
      final int _cursorIndexOfIsTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "isTarget");
      final int _cursorIndexOfObstacle = CursorUtil.getColumnIndexOrThrow(_cursor, "obstacle");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "risk");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSuccessMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "successMeasure");
      final int _cursorIndexOfHoldingBack = CursorUtil.getColumnIndexOrThrow(_cursor, "holdingBack");
      final int _cursorIndexOfDoDifferently = CursorUtil.getColumnIndexOrThrow(_cursor, "doDifferently");
      final int _cursorIndexOfCompletedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDate");
      final int _cursorIndexOfQuantitativeTargetCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "quantitativeTargetCreationDate");
      final int _cursorIndexOfQuantitativeTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "quantitativeTarget");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
      final int _cursorIndexOfStartingPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "startingPoint");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfStartingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startingDate");
      final int _cursorIndexOfAutoTrackingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "autoTrackingStatus");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final Goal _result;
      // With LIMIT 1 there is at most one row. When moveToFirst fails, the method returns null, so
      // callers must handle a missing goal.
      if(_cursor.moveToFirst()) {
        final long _tmpParentObjectId;
        _tmpParentObjectId = _cursor.getLong(_cursorIndexOfParentObjectId);
        final long _tmpTypeId;
        _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Date _tmpAchieveDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfAchieveDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAchieveDate);
        }
        _tmpAchieveDate = __converters.fromTimestamp(_tmp);
        final String _tmpFeeling;
        _tmpFeeling = _cursor.getString(_cursorIndexOfFeeling);
        final String _tmpGain;
        _tmpGain = _cursor.getString(_cursorIndexOfGain);
        final String _tmpImportance;
        _tmpImportance = _cursor.getString(_cursorIndexOfImportance);
        final boolean _tmpIsMajor;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMajor);
        _tmpIsMajor = _tmp_1 != 0;
        final boolean _tmpIsTarget;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsTarget);
        _tmpIsTarget = _tmp_2 != 0;
        final String _tmpObstacle;
        _tmpObstacle = _cursor.getString(_cursorIndexOfObstacle);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final String _tmpRisk;
        _tmpRisk = _cursor.getString(_cursorIndexOfRisk);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpSuccessMeasure;
        _tmpSuccessMeasure = _cursor.getString(_cursorIndexOfSuccessMeasure);
        final String _tmpHoldingBack;
        _tmpHoldingBack = _cursor.getString(_cursorIndexOfHoldingBack);
        final String _tmpDoDifferently;
        _tmpDoDifferently = _cursor.getString(_cursorIndexOfDoDifferently);
        final Date _tmpCompletedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCompletedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCompletedDate);
        }
        _tmpCompletedDate = __converters.fromTimestamp(_tmp_3);
        final Date _tmpQuantitativeTargetCreationDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfQuantitativeTargetCreationDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfQuantitativeTargetCreationDate);
        }
        _tmpQuantitativeTargetCreationDate = __converters.fromTimestamp(_tmp_4);
        final double _tmpQuantitativeTarget;
        _tmpQuantitativeTarget = _cursor.getDouble(_cursorIndexOfQuantitativeTarget);
        final long _tmpUnit;
        _tmpUnit = _cursor.getLong(_cursorIndexOfUnit);
        final String _tmpTargetType;
        _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
        final double _tmpStartingPoint;
        _tmpStartingPoint = _cursor.getDouble(_cursorIndexOfStartingPoint);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        final Date _tmpStartingDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfStartingDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfStartingDate);
        }
        _tmpStartingDate = __converters.fromTimestamp(_tmp_5);
        final String _tmpAutoTrackingStatus;
        _tmpAutoTrackingStatus = _cursor.getString(_cursorIndexOfAutoTrackingStatus);
        // Built straight into _result rather than into a list item, but with the same constructor
        // and setter order as the list readers.
        _result = new Goal(_tmpParentObjectId,_tmpTypeId,_tmpName,_tmpAchieveDate,_tmpFeeling,_tmpGain,_tmpImportance,_tmpIsMajor,_tmpIsTarget,_tmpObstacle,_tmpPrice,_tmpRisk,_tmpStatus,_tmpSuccessMeasure,_tmpHoldingBack,_tmpDoDifferently,_tmpCompletedDate,_tmpQuantitativeTargetCreationDate,_tmpQuantitativeTarget,_tmpUnit,_tmpTargetType,_tmpStartingPoint,_tmpNote,_tmpStartingDate,_tmpAutoTrackingStatus);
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
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_6 != 0;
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
      // The statement is released here because, unlike the LiveData variants, this query runs once
      // and is finished.
      _statement.release();
    }
  }

  @Override
  public LiveData<Goal> findByIdLive(final long objectId, final long accountId) {
    final String _sql = "SELECT * FROM goal WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // Watches the whole goal table. Observers may get the same Goal again after an unrelated row
    // changes.
    return __db.getInvalidationTracker().createLiveData(new String[]{"goal"}, false, new Callable<Goal>() {
      @Override
      public Goal call() throws Exception {
        // The same mapping as findById_2, run again on each recompute on Room's executor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfParentObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentObjectId");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAchieveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "achieveDate");
          final int _cursorIndexOfFeeling = CursorUtil.getColumnIndexOrThrow(_cursor, "feeling");
          final int _cursorIndexOfGain = CursorUtil.getColumnIndexOrThrow(_cursor, "gain");
          final int _cursorIndexOfImportance = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
          final int _cursorIndexOfIsMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "isMajor");
          final int _cursorIndexOfIsTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "isTarget");
          final int _cursorIndexOfObstacle = CursorUtil.getColumnIndexOrThrow(_cursor, "obstacle");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "risk");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSuccessMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "successMeasure");
          final int _cursorIndexOfHoldingBack = CursorUtil.getColumnIndexOrThrow(_cursor, "holdingBack");
          final int _cursorIndexOfDoDifferently = CursorUtil.getColumnIndexOrThrow(_cursor, "doDifferently");
          final int _cursorIndexOfCompletedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDate");
          final int _cursorIndexOfQuantitativeTargetCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "quantitativeTargetCreationDate");
          final int _cursorIndexOfQuantitativeTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "quantitativeTarget");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
          final int _cursorIndexOfStartingPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "startingPoint");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfStartingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startingDate");
          final int _cursorIndexOfAutoTrackingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "autoTrackingStatus");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final Goal _result;
          if(_cursor.moveToFirst()) {
            final long _tmpParentObjectId;
            _tmpParentObjectId = _cursor.getLong(_cursorIndexOfParentObjectId);
            final long _tmpTypeId;
            _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Date _tmpAchieveDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAchieveDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAchieveDate);
            }
            _tmpAchieveDate = __converters.fromTimestamp(_tmp);
            final String _tmpFeeling;
            _tmpFeeling = _cursor.getString(_cursorIndexOfFeeling);
            final String _tmpGain;
            _tmpGain = _cursor.getString(_cursorIndexOfGain);
            final String _tmpImportance;
            _tmpImportance = _cursor.getString(_cursorIndexOfImportance);
            final boolean _tmpIsMajor;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMajor);
            _tmpIsMajor = _tmp_1 != 0;
            final boolean _tmpIsTarget;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsTarget);
            _tmpIsTarget = _tmp_2 != 0;
            final String _tmpObstacle;
            _tmpObstacle = _cursor.getString(_cursorIndexOfObstacle);
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final String _tmpRisk;
            _tmpRisk = _cursor.getString(_cursorIndexOfRisk);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpSuccessMeasure;
            _tmpSuccessMeasure = _cursor.getString(_cursorIndexOfSuccessMeasure);
            final String _tmpHoldingBack;
            _tmpHoldingBack = _cursor.getString(_cursorIndexOfHoldingBack);
            final String _tmpDoDifferently;
            _tmpDoDifferently = _cursor.getString(_cursorIndexOfDoDifferently);
            final Date _tmpCompletedDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCompletedDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfCompletedDate);
            }
            _tmpCompletedDate = __converters.fromTimestamp(_tmp_3);
            final Date _tmpQuantitativeTargetCreationDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfQuantitativeTargetCreationDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfQuantitativeTargetCreationDate);
            }
            _tmpQuantitativeTargetCreationDate = __converters.fromTimestamp(_tmp_4);
            final double _tmpQuantitativeTarget;
            _tmpQuantitativeTarget = _cursor.getDouble(_cursorIndexOfQuantitativeTarget);
            final long _tmpUnit;
            _tmpUnit = _cursor.getLong(_cursorIndexOfUnit);
            final String _tmpTargetType;
            _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
            final double _tmpStartingPoint;
            _tmpStartingPoint = _cursor.getDouble(_cursorIndexOfStartingPoint);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            final Date _tmpStartingDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfStartingDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfStartingDate);
            }
            _tmpStartingDate = __converters.fromTimestamp(_tmp_5);
            final String _tmpAutoTrackingStatus;
            _tmpAutoTrackingStatus = _cursor.getString(_cursorIndexOfAutoTrackingStatus);
            _result = new Goal(_tmpParentObjectId,_tmpTypeId,_tmpName,_tmpAchieveDate,_tmpFeeling,_tmpGain,_tmpImportance,_tmpIsMajor,_tmpIsTarget,_tmpObstacle,_tmpPrice,_tmpRisk,_tmpStatus,_tmpSuccessMeasure,_tmpHoldingBack,_tmpDoDifferently,_tmpCompletedDate,_tmpQuantitativeTargetCreationDate,_tmpQuantitativeTarget,_tmpUnit,_tmpTargetType,_tmpStartingPoint,_tmpNote,_tmpStartingDate,_tmpAutoTrackingStatus);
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
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_6 != 0;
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
  public List<Goal> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<Goal> _result = new ArrayList<Goal>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Goal _item;
        // Uses the lenient converter, so a query that selects only some Goal columns still
        // produces Goals instead of throwing on a missing column.
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoal(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, Goal> findPaging(final SupportSQLiteQuery _internalQuery) {
    return new DataSource.Factory<Integer, Goal>() {
      @Override
      public LimitOffsetDataSource<Goal> create() {
        // Invalidation is tied to the table name Goal only. Changes to other tables the query
        // might read do not refresh its pages.
        return new LimitOffsetDataSource<Goal>(__db, _internalQuery, false, "Goal") {
          @Override
          protected List<Goal> convertRows(Cursor cursor) {
            // Each page's rows pass through the lenient converter one at a time.
            final List<Goal> _result = new ArrayList<Goal>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Goal _item;
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoal(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<Goal>> findLive(final SupportSQLiteQuery _internalQuery) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"Goal"}, false, new Callable<List<Goal>>() {
      @Override
      public List<Goal> call() throws Exception {
        // Re-runs the caller's query object on every recompute, so that object must stay valid for
        // as long as the LiveData is observed.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<Goal> _result = new ArrayList<Goal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Goal _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoal(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Maps the current cursor row to a Goal without requiring any column. For SELECT objectId, name
  // FROM goal, only name and objectId come from the row; isMajor becomes false, quantitativeTarget
  // 0, Dates and other Strings null, and the other four setters are skipped.
  private Goal __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoal(
      final Cursor cursor) {
    // getColumnIndex returns -1 for an absent column. The lookups run on every call, which means
    // once per row for the methods that call this converter.
    final int _cursorIndexOfParentObjectId = cursor.getColumnIndex("parentObjectId");
    final int _cursorIndexOfTypeId = cursor.getColumnIndex("typeId");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfAchieveDate = cursor.getColumnIndex("achieveDate");
    final int _cursorIndexOfFeeling = cursor.getColumnIndex("feeling");
    final int _cursorIndexOfGain = cursor.getColumnIndex("gain");
    final int _cursorIndexOfImportance = cursor.getColumnIndex("importance");
    final int _cursorIndexOfIsMajor = cursor.getColumnIndex("isMajor");
    final int _cursorIndexOfIsTarget = cursor.getColumnIndex("isTarget");
    final int _cursorIndexOfObstacle = cursor.getColumnIndex("obstacle");
    final int _cursorIndexOfPrice = cursor.getColumnIndex("price");
    final int _cursorIndexOfRisk = cursor.getColumnIndex("risk");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfSuccessMeasure = cursor.getColumnIndex("successMeasure");
    final int _cursorIndexOfHoldingBack = cursor.getColumnIndex("holdingBack");
    final int _cursorIndexOfDoDifferently = cursor.getColumnIndex("doDifferently");
    final int _cursorIndexOfCompletedDate = cursor.getColumnIndex("completedDate");
    final int _cursorIndexOfQuantitativeTargetCreationDate = cursor.getColumnIndex("quantitativeTargetCreationDate");
    final int _cursorIndexOfQuantitativeTarget = cursor.getColumnIndex("quantitativeTarget");
    final int _cursorIndexOfUnit = cursor.getColumnIndex("unit");
    final int _cursorIndexOfTargetType = cursor.getColumnIndex("targetType");
    final int _cursorIndexOfStartingPoint = cursor.getColumnIndex("startingPoint");
    final int _cursorIndexOfNote = cursor.getColumnIndex("note");
    final int _cursorIndexOfStartingDate = cursor.getColumnIndex("startingDate");
    final int _cursorIndexOfAutoTrackingStatus = cursor.getColumnIndex("autoTrackingStatus");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    final long _tmpParentObjectId;
    // An absent numeric column falls back to 0, the Java default for long. A stored 0 and a
    // missing column look the same to callers.
    if (_cursorIndexOfParentObjectId == -1) {
      _tmpParentObjectId = 0;
    } else {
      _tmpParentObjectId = cursor.getLong(_cursorIndexOfParentObjectId);
    }
    final long _tmpTypeId;
    if (_cursorIndexOfTypeId == -1) {
      _tmpTypeId = 0;
    } else {
      _tmpTypeId = cursor.getLong(_cursorIndexOfTypeId);
    }
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final Date _tmpAchieveDate;
    // A missing column and a stored NULL both give a null Date. The first case skips the
    // converter, the second passes null to it.
    if (_cursorIndexOfAchieveDate == -1) {
      _tmpAchieveDate = null;
    } else {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfAchieveDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfAchieveDate);
      }
      _tmpAchieveDate = __converters.fromTimestamp(_tmp);
    }
    final String _tmpFeeling;
    if (_cursorIndexOfFeeling == -1) {
      _tmpFeeling = null;
    } else {
      _tmpFeeling = cursor.getString(_cursorIndexOfFeeling);
    }
    final String _tmpGain;
    if (_cursorIndexOfGain == -1) {
      _tmpGain = null;
    } else {
      _tmpGain = cursor.getString(_cursorIndexOfGain);
    }
    final String _tmpImportance;
    if (_cursorIndexOfImportance == -1) {
      _tmpImportance = null;
    } else {
      _tmpImportance = cursor.getString(_cursorIndexOfImportance);
    }
    final boolean _tmpIsMajor;
    if (_cursorIndexOfIsMajor == -1) {
      // An absent flag column reads as false, the same as a stored 0.
      _tmpIsMajor = false;
    } else {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfIsMajor);
      _tmpIsMajor = _tmp_1 != 0;
    }
    final boolean _tmpIsTarget;
    if (_cursorIndexOfIsTarget == -1) {
      _tmpIsTarget = false;
    } else {
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfIsTarget);
      _tmpIsTarget = _tmp_2 != 0;
    }
    final String _tmpObstacle;
    if (_cursorIndexOfObstacle == -1) {
      _tmpObstacle = null;
    } else {
      _tmpObstacle = cursor.getString(_cursorIndexOfObstacle);
    }
    final String _tmpPrice;
    if (_cursorIndexOfPrice == -1) {
      _tmpPrice = null;
    } else {
      _tmpPrice = cursor.getString(_cursorIndexOfPrice);
    }
    final String _tmpRisk;
    if (_cursorIndexOfRisk == -1) {
      _tmpRisk = null;
    } else {
      _tmpRisk = cursor.getString(_cursorIndexOfRisk);
    }
    final String _tmpStatus;
    if (_cursorIndexOfStatus == -1) {
      _tmpStatus = null;
    } else {
      _tmpStatus = cursor.getString(_cursorIndexOfStatus);
    }
    final String _tmpSuccessMeasure;
    if (_cursorIndexOfSuccessMeasure == -1) {
      _tmpSuccessMeasure = null;
    } else {
      _tmpSuccessMeasure = cursor.getString(_cursorIndexOfSuccessMeasure);
    }
    final String _tmpHoldingBack;
    if (_cursorIndexOfHoldingBack == -1) {
      _tmpHoldingBack = null;
    } else {
      _tmpHoldingBack = cursor.getString(_cursorIndexOfHoldingBack);
    }
    final String _tmpDoDifferently;
    if (_cursorIndexOfDoDifferently == -1) {
      _tmpDoDifferently = null;
    } else {
      _tmpDoDifferently = cursor.getString(_cursorIndexOfDoDifferently);
    }
    final Date _tmpCompletedDate;
    if (_cursorIndexOfCompletedDate == -1) {
      _tmpCompletedDate = null;
    } else {
      final Long _tmp_3;
      if (cursor.isNull(_cursorIndexOfCompletedDate)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getLong(_cursorIndexOfCompletedDate);
      }
      _tmpCompletedDate = __converters.fromTimestamp(_tmp_3);
    }
    final Date _tmpQuantitativeTargetCreationDate;
    if (_cursorIndexOfQuantitativeTargetCreationDate == -1) {
      _tmpQuantitativeTargetCreationDate = null;
    } else {
      final Long _tmp_4;
      if (cursor.isNull(_cursorIndexOfQuantitativeTargetCreationDate)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getLong(_cursorIndexOfQuantitativeTargetCreationDate);
      }
      _tmpQuantitativeTargetCreationDate = __converters.fromTimestamp(_tmp_4);
    }
    final double _tmpQuantitativeTarget;
    // Absent double columns default to 0, so a projection without the target reads as a target of
    // 0.
    if (_cursorIndexOfQuantitativeTarget == -1) {
      _tmpQuantitativeTarget = 0;
    } else {
      _tmpQuantitativeTarget = cursor.getDouble(_cursorIndexOfQuantitativeTarget);
    }
    final long _tmpUnit;
    if (_cursorIndexOfUnit == -1) {
      _tmpUnit = 0;
    } else {
      _tmpUnit = cursor.getLong(_cursorIndexOfUnit);
    }
    final String _tmpTargetType;
    if (_cursorIndexOfTargetType == -1) {
      _tmpTargetType = null;
    } else {
      _tmpTargetType = cursor.getString(_cursorIndexOfTargetType);
    }
    final double _tmpStartingPoint;
    if (_cursorIndexOfStartingPoint == -1) {
      _tmpStartingPoint = 0;
    } else {
      _tmpStartingPoint = cursor.getDouble(_cursorIndexOfStartingPoint);
    }
    final String _tmpNote;
    if (_cursorIndexOfNote == -1) {
      _tmpNote = null;
    } else {
      _tmpNote = cursor.getString(_cursorIndexOfNote);
    }
    final Date _tmpStartingDate;
    if (_cursorIndexOfStartingDate == -1) {
      _tmpStartingDate = null;
    } else {
      final Long _tmp_5;
      if (cursor.isNull(_cursorIndexOfStartingDate)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getLong(_cursorIndexOfStartingDate);
      }
      _tmpStartingDate = __converters.fromTimestamp(_tmp_5);
    }
    final String _tmpAutoTrackingStatus;
    if (_cursorIndexOfAutoTrackingStatus == -1) {
      _tmpAutoTrackingStatus = null;
    } else {
      _tmpAutoTrackingStatus = cursor.getString(_cursorIndexOfAutoTrackingStatus);
    }
    // Arguments follow the same order as in the typed readers, with defaults substituted for any
    // column the query left out.
    final Goal _result = new Goal(_tmpParentObjectId,_tmpTypeId,_tmpName,_tmpAchieveDate,_tmpFeeling,_tmpGain,_tmpImportance,_tmpIsMajor,_tmpIsTarget,_tmpObstacle,_tmpPrice,_tmpRisk,_tmpStatus,_tmpSuccessMeasure,_tmpHoldingBack,_tmpDoDifferently,_tmpCompletedDate,_tmpQuantitativeTargetCreationDate,_tmpQuantitativeTarget,_tmpUnit,_tmpTargetType,_tmpStartingPoint,_tmpNote,_tmpStartingDate,_tmpAutoTrackingStatus);
    // Each setter runs only when its column is present. Otherwise the Goal keeps whatever value
    // its constructor gave that field.
    if (_cursorIndexOfObjectId != -1) {
      final long _tmpObjectId;
      _tmpObjectId = cursor.getLong(_cursorIndexOfObjectId);
      _result.setObjectId(_tmpObjectId);
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
      _result.setUpdatedAt(_tmpUpdatedAt);
    }
    if (_cursorIndexOfCreatedAt != -1) {
      final long _tmpCreatedAt;
      _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
      _result.setCreatedAt(_tmpCreatedAt);
    }
    // Stored flag values go through the same nonzero rule as the typed readers.
    if (_cursorIndexOfIsDefault != -1) {
      final boolean _tmpIsDefault;
      final int _tmp_6;
      _tmp_6 = cursor.getInt(_cursorIndexOfIsDefault);
      _tmpIsDefault = _tmp_6 != 0;
      _result.setDefault(_tmpIsDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      final long _tmpAccountId;
      _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
      _result.setAccountId(_tmpAccountId);
    }
    // Never returns null: a row with none of the expected columns still yields a Goal made
    // entirely of defaults.
    return _result;
  }
}
