/*
 * Stores and reads QuestionAnswer rows in a Room-managed SQLite table, turning each object's
 * fields into twelve bound columns and back again. Writes go through three entity adapters and one
 * shared delete statement, all built once in the constructor. Every write method wraps its work in
 * a transaction that commits only if no exception escapes. Reads come in three forms: a one-shot
 * list or row, a LiveData that re-runs the query when the table changes, and a paging factory that
 * reads LIMIT/OFFSET pages. Account-scoped queries always include rows flagged isDefault alongside
 * the given account's rows, and caller-built queries are decoded by a converter that tolerates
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QuestionAnswerDao_Impl extends QuestionAnswerDao {
  // Database that owns the connection, the transactions and the invalidation tracking used by
  // every method below; it is also handed to each adapter so they compile their statements against
  // it.
  private final RoomDatabase __db;

  // Writes all twelve columns with INSERT OR REPLACE, so an object that collides with an existing
  // row on a unique or primary key overwrites that row instead of failing.
  private final EntityInsertionAdapter<QuestionAnswer> __insertionAdapterOfQuestionAnswer;

  // Deletes by objectId alone; every other field of the passed object is ignored.
  private final EntityDeletionOrUpdateAdapter<QuestionAnswer> __deletionAdapterOfQuestionAnswer;

  // Rewrites all twelve columns of the row matched by objectId.
  private final EntityDeletionOrUpdateAdapter<QuestionAnswer> __updateAdapterOfQuestionAnswer;

  // One compiled DELETE statement reused across calls to clear(); each acquire must be paired with
  // a release.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // The SQL text of each adapter is fixed, so the parameter positions used in each bind method
  // must match the column order written in its createQuery.
  public QuestionAnswerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuestionAnswer = new EntityInsertionAdapter<QuestionAnswer>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order here defines the bind indexes: type is 1, hideQuestion is 7, objectId
        // is 8 and accountId is 12.
        return "INSERT OR REPLACE INTO `QuestionAnswer` (`type`,`key`,`date`,`value`,`value2`,`value3`,`hideQuestion`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuestionAnswer value) {
        // Each text field is checked so that a null reference is stored as SQL NULL instead of
        // being passed to bindString.
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
        if (value.getValue2() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValue2());
        }
        if (value.getValue3() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getValue3());
        }
        final int _tmp;
        // SQLite has no boolean type, so flags are stored as 1 for true and 0 for false; the read
        // paths below turn any nonzero value back into true.
        _tmp = value.getHideQuestion() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // The id, the timestamps and accountId bind straight through bindLong with no null branch.
        stmt.bindLong(8, value.getObjectId());
        stmt.bindLong(9, value.getUpdatedAt());
        stmt.bindLong(10, value.getCreatedAt());
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        stmt.bindLong(12, value.getAccountId());
      }
    };
    this.__deletionAdapterOfQuestionAnswer = new EntityDeletionOrUpdateAdapter<QuestionAnswer>(__db) {
      @Override
      public String createQuery() {
        // Only the objectId placeholder is bound, so deleting a row needs nothing but the id.
        return "DELETE FROM `QuestionAnswer` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuestionAnswer value) {
        // Position 1 is the single WHERE placeholder of the DELETE above.
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfQuestionAnswer = new EntityDeletionOrUpdateAdapter<QuestionAnswer>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation throw out of handle, which skips
        // setTransactionSuccessful in update() so endTransaction rolls the change back.
        return "UPDATE OR ABORT `QuestionAnswer` SET `type` = ?,`key` = ?,`date` = ?,`value` = ?,`value2` = ?,`value3` = ?,`hideQuestion` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuestionAnswer value) {
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
        if (value.getValue2() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValue2());
        }
        if (value.getValue3() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getValue3());
        }
        final int _tmp;
        _tmp = value.getHideQuestion() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // Position 8 writes objectId back into the SET list with the same value used in the WHERE,
        // so the id column itself never changes through this statement.
        stmt.bindLong(8, value.getObjectId());
        stmt.bindLong(9, value.getUpdatedAt());
        stmt.bindLong(10, value.getCreatedAt());
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        stmt.bindLong(12, value.getAccountId());
        // Index 13 is the WHERE objectId, read from the same getter as index 8, so the object's
        // current id selects the row. If the id was altered in memory, the row with the new id is
        // updated, not the old one. Example: an object with objectId 5 rewrites row 5, or nothing
        // if no row has id 5.
        stmt.bindLong(13, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no account filter, so non-default rows of every account are removed, while rows
        // with isDefault set stay.
        final String _query = "DELETE FROM questionAnswer WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final QuestionAnswer q) {
    // The assertion stops this blocking call from running inside a suspending transaction; the
    // insert then runs in its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the row written, whether it was newly inserted or replaced an
      // existing one.
      final long _result = __insertionAdapterOfQuestionAnswer.insertAndReturnId(q);
      // Marking success before the finally block is what lets endTransaction commit; if the insert
      // throws, this line is skipped and the insert is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<QuestionAnswer> q) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All objects of the list are written in one transaction, so a single failure rolls back the
      // whole batch; an empty list writes nothing.
      __insertionAdapterOfQuestionAnswer.insert(q);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final QuestionAnswer q) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so an object whose objectId matches no row
      // is a silent no-op.
      __deletionAdapterOfQuestionAnswer.handle(q);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<QuestionAnswer> q) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletes share one transaction; ids that match nothing delete zero rows without error,
      // and the total count is discarded.
      __deletionAdapterOfQuestionAnswer.handleMultiple(q);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final QuestionAnswer q) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of updated rows is discarded, so an object whose id has no row leaves the table
      // unchanged without any signal.
      __updateAdapterOfQuestionAnswer.handle(q);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows were removed. Example: with three non-default rows and two default ones
  // in the table, it returns 3 and keeps the two default rows.
  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block
    // after it ends, so it goes back to the shared pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the number of rows the DELETE affected, which becomes the
      // return value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<QuestionAnswer> get(final long accountId) {
    // The bare isDefault test is true for any nonzero value, so default rows from any account come
    // back along with the given account's rows. Example: for accountId 7 the result holds every
    // row with accountId 7 plus every row with isDefault 1, whatever its account.
    final String _sql = "SELECT * FROM questionAnswer WHERE accountId = ? OR isDefault";
    // The pooled query is sized for one argument and must be released after use, which the finally
    // block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread with no cancellation signal and without copying the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop; a missing column throws here instead
      // of letting the loop read wrong data.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfValue2 = CursorUtil.getColumnIndexOrThrow(_cursor, "value2");
      final int _cursorIndexOfValue3 = CursorUtil.getColumnIndexOrThrow(_cursor, "value3");
      final int _cursorIndexOfHideQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "hideQuestion");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Presizing with getCount fits the list to the result; no matching rows gives an empty list,
      // not null.
      final List<QuestionAnswer> _result = new ArrayList<QuestionAnswer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final QuestionAnswer _item;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpValue2;
        _tmpValue2 = _cursor.getString(_cursorIndexOfValue2);
        final String _tmpValue3;
        _tmpValue3 = _cursor.getString(_cursorIndexOfValue3);
        final boolean _tmpHideQuestion;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHideQuestion);
        // Any nonzero stored integer reads as true.
        _tmpHideQuestion = _tmp != 0;
        // The constructor takes only the seven question fields; objectId, the timestamps, the
        // default flag and accountId are filled in afterwards through setters.
        _item = new QuestionAnswer(_tmpType,_tmpKey,_tmpDate,_tmpValue,_tmpValue2,_tmpValue3,_tmpHideQuestion);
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
      // Closing the cursor and releasing the statement in finally keeps both from leaking when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // The returned factory is lazy: no query runs until the pager creates a data source and asks it
  // for a page.
  @Override
  public DataSource.Factory<Integer, QuestionAnswer> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM questionAnswer WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once here, and the same statement object is shared by every data
    // source this factory creates.
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, QuestionAnswer>() {
      @Override
      public LimitOffsetDataSource<QuestionAnswer> create() {
        // LimitOffsetDataSource wraps the query with LIMIT and OFFSET for each page and
        // invalidates itself when the questionAnswer table changes, after which the pager builds a
        // fresh source through create().
        return new LimitOffsetDataSource<QuestionAnswer>(__db, _statement, false, "questionAnswer") {
          // Maps one page's cursor with the same column handling as get(); the data source closes
          // the cursor itself.
          @Override
          protected List<QuestionAnswer> convertRows(final Cursor _cursor) {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfValue2 = CursorUtil.getColumnIndexOrThrow(_cursor, "value2");
            final int _cursorIndexOfValue3 = CursorUtil.getColumnIndexOrThrow(_cursor, "value3");
            final int _cursorIndexOfHideQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "hideQuestion");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
            // A page past the last row yields an empty list.
            final List<QuestionAnswer> _result = new ArrayList<QuestionAnswer>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final QuestionAnswer _item;
              final String _tmpType;
              _tmpType = _cursor.getString(_cursorIndexOfType);
              final String _tmpKey;
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
              final String _tmpDate;
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
              final String _tmpValue;
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
              final String _tmpValue2;
              _tmpValue2 = _cursor.getString(_cursorIndexOfValue2);
              final String _tmpValue3;
              _tmpValue3 = _cursor.getString(_cursorIndexOfValue3);
              final boolean _tmpHideQuestion;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfHideQuestion);
              _tmpHideQuestion = _tmp != 0;
              _item = new QuestionAnswer(_tmpType,_tmpKey,_tmpDate,_tmpValue,_tmpValue2,_tmpValue3,_tmpHideQuestion);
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
          }
        };
      }
    };
  }

  // Nothing is queried until the LiveData has an active observer; from then on the callable runs
  // again after each change to the questionAnswer table.
  @Override
  public LiveData<List<QuestionAnswer>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM questionAnswer WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The table array lists what the tracker watches, and false runs the callable outside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"questionAnswer"}, false, new Callable<List<QuestionAnswer>>() {
      @Override
      public List<QuestionAnswer> call() throws Exception {
        // Only the cursor is closed on each run; the statement is reused by every re-run, so it
        // cannot be released here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfValue2 = CursorUtil.getColumnIndexOrThrow(_cursor, "value2");
          final int _cursorIndexOfValue3 = CursorUtil.getColumnIndexOrThrow(_cursor, "value3");
          final int _cursorIndexOfHideQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "hideQuestion");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<QuestionAnswer> _result = new ArrayList<QuestionAnswer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QuestionAnswer _item;
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpValue2;
            _tmpValue2 = _cursor.getString(_cursorIndexOfValue2);
            final String _tmpValue3;
            _tmpValue3 = _cursor.getString(_cursorIndexOfValue3);
            final boolean _tmpHideQuestion;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHideQuestion);
            _tmpHideQuestion = _tmp != 0;
            _item = new QuestionAnswer(_tmpType,_tmpKey,_tmpDate,_tmpValue,_tmpValue2,_tmpValue3,_tmpHideQuestion);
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
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when the callable is garbage-collected, since the
        // LiveData may re-run the query at any time before then.
        _statement.release();
      }
    });
  }

  // Satisfies the base method typed with DataModel by forwarding to the QuestionAnswer-typed
  // lookup, so both return the same object or null.
  @Override
  public DataModel findById(long objectId, long accountId) {
    return findById_2(objectId, accountId);
  }

  @Override
  public QuestionAnswer findById_2(long objectId, long accountId) {
    // objectId must match and the row must belong to the account or be a default row; LIMIT 1
    // keeps only the first match. Example: objectId 5 with accountId 7 finds row 5 if its
    // accountId is 7 or its isDefault is 1.
    final String _sql = "SELECT * FROM questionAnswer WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfValue2 = CursorUtil.getColumnIndexOrThrow(_cursor, "value2");
      final int _cursorIndexOfValue3 = CursorUtil.getColumnIndexOrThrow(_cursor, "value3");
      final int _cursorIndexOfHideQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "hideQuestion");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final QuestionAnswer _result;
      // moveToFirst is false when nothing matched, and then the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpValue2;
        _tmpValue2 = _cursor.getString(_cursorIndexOfValue2);
        final String _tmpValue3;
        _tmpValue3 = _cursor.getString(_cursorIndexOfValue3);
        final boolean _tmpHideQuestion;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHideQuestion);
        _tmpHideQuestion = _tmp != 0;
        _result = new QuestionAnswer(_tmpType,_tmpKey,_tmpDate,_tmpValue,_tmpValue2,_tmpValue3,_tmpHideQuestion);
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
      // Callers must handle null here; an id owned by another account and not flagged default also
      // gives null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits null whenever no row matches, including after the matching row is deleted, and re-runs
  // on any change to the questionAnswer table, not only to this row.
  @Override
  public LiveData<QuestionAnswer> findByIdLive(long objectId, long accountId) {
    final String _sql = "SELECT * FROM questionAnswer WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"questionAnswer"}, false, new Callable<QuestionAnswer>() {
      @Override
      public QuestionAnswer call() throws Exception {
        // Each run opens a new cursor on the shared statement, so the two bound arguments stay
        // fixed for the LiveData's whole life.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfValue2 = CursorUtil.getColumnIndexOrThrow(_cursor, "value2");
          final int _cursorIndexOfValue3 = CursorUtil.getColumnIndexOrThrow(_cursor, "value3");
          final int _cursorIndexOfHideQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "hideQuestion");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final QuestionAnswer _result;
          if(_cursor.moveToFirst()) {
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpValue2;
            _tmpValue2 = _cursor.getString(_cursorIndexOfValue2);
            final String _tmpValue3;
            _tmpValue3 = _cursor.getString(_cursorIndexOfValue3);
            final boolean _tmpHideQuestion;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHideQuestion);
            _tmpHideQuestion = _tmp != 0;
            _result = new QuestionAnswer(_tmpType,_tmpKey,_tmpDate,_tmpValue,_tmpValue2,_tmpValue3,_tmpHideQuestion);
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
        // Same deferred release as in getLive, here for the statement bound to objectId and
        // accountId.
        _statement.release();
      }
    });
  }

  // Runs a caller-built query on the calling thread; rows are decoded by the tolerant converter,
  // so the query may select any subset of the columns.
  @Override
  public List<QuestionAnswer> find(SupportSQLiteQuery sqLiteQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sqLiteQuery, false, null);
    try {
      final List<QuestionAnswer> _result = new ArrayList<QuestionAnswer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final QuestionAnswer _item;
        // The converter reads the row the cursor is on, so it must be called after each successful
        // moveToNext.
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsQuestionAnswer(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // The caller's query object is captured as is and reused by every data source; changes are
  // tracked only on the QuestionAnswer table, so a query that joins other tables does not refresh
  // when those tables change.
  @Override
  public DataSource.Factory<Integer, QuestionAnswer> findPaging(SupportSQLiteQuery sqLiteQuery) {
    final SupportSQLiteQuery _internalQuery = sqLiteQuery;
    return new DataSource.Factory<Integer, QuestionAnswer>() {
      @Override
      public LimitOffsetDataSource<QuestionAnswer> create() {
        return new LimitOffsetDataSource<QuestionAnswer>((RoomDatabase)__db, _internalQuery, false, "QuestionAnswer") {
          @Override
          protected List<QuestionAnswer> convertRows(final Cursor _cursor) {
            final List<QuestionAnswer> _result = new ArrayList<QuestionAnswer>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final QuestionAnswer _item;
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsQuestionAnswer(_cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Unlike getLive, there is no finalize release here: the query object comes from the caller and
  // this code never acquired it.
  @Override
  public LiveData<List<QuestionAnswer>> findLive(SupportSQLiteQuery sqLiteQuery) {
    final SupportSQLiteQuery _internalQuery = sqLiteQuery;
    return __db.getInvalidationTracker().createLiveData(new String[]{"QuestionAnswer"}, false, new Callable<List<QuestionAnswer>>() {
      @Override
      public List<QuestionAnswer> call() throws Exception {
        // The caller's query is re-executed on every table change, so its bound arguments must
        // stay valid while the LiveData is observed.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<QuestionAnswer> _result = new ArrayList<QuestionAnswer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QuestionAnswer _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsQuestionAnswer(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Decodes the cursor's current row without moving the cursor. getColumnIndex returns -1 for an
  // absent column instead of throwing, so partial projections still work: missing text fields
  // become null, a missing hideQuestion becomes false, and missing setter-backed fields keep
  // whatever the constructor left. Indices are looked up again on every call, once per row.
  private QuestionAnswer __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsQuestionAnswer(
      Cursor cursor) {
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfKey = cursor.getColumnIndex("key");
    final int _cursorIndexOfDate = cursor.getColumnIndex("date");
    final int _cursorIndexOfValue = cursor.getColumnIndex("value");
    final int _cursorIndexOfValue2 = cursor.getColumnIndex("value2");
    final int _cursorIndexOfValue3 = cursor.getColumnIndex("value3");
    final int _cursorIndexOfHideQuestion = cursor.getColumnIndex("hideQuestion");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");

    final String _tmpType;
    // Example: a query selecting only key and value gives an object holding those two strings,
    // with type, date, value2 and value3 null and hideQuestion false.
    if (_cursorIndexOfType == -1) {
      _tmpType = null;
    } else {
      _tmpType = cursor.getString(_cursorIndexOfType);
    }
    final String _tmpKey;
    if (_cursorIndexOfKey == -1) {
      _tmpKey = null;
    } else {
      _tmpKey = cursor.getString(_cursorIndexOfKey);
    }
    final String _tmpDate;
    if (_cursorIndexOfDate == -1) {
      _tmpDate = null;
    } else {
      _tmpDate = cursor.getString(_cursorIndexOfDate);
    }
    final String _tmpValue;
    if (_cursorIndexOfValue == -1) {
      _tmpValue = null;
    } else {
      _tmpValue = cursor.getString(_cursorIndexOfValue);
    }
    final String _tmpValue2;
    if (_cursorIndexOfValue2 == -1) {
      _tmpValue2 = null;
    } else {
      _tmpValue2 = cursor.getString(_cursorIndexOfValue2);
    }
    final String _tmpValue3;
    if (_cursorIndexOfValue3 == -1) {
      _tmpValue3 = null;
    } else {
      _tmpValue3 = cursor.getString(_cursorIndexOfValue3);
    }
    final boolean _tmpHideQuestion;
    if (_cursorIndexOfHideQuestion == -1) {
      _tmpHideQuestion = false;
    } else {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfHideQuestion);
      _tmpHideQuestion = _tmp != 0;
    }

    final QuestionAnswer _entity;
    _entity = new QuestionAnswer(_tmpType,_tmpKey,_tmpDate,_tmpValue,_tmpValue2,_tmpValue3,_tmpHideQuestion);

    // Setters run only for columns that are present, so these fields are not overwritten with 0 or
    // false when the query left them out.
    if (_cursorIndexOfObjectId != -1) {
      final long _tmpObjectId;
      _tmpObjectId = cursor.getLong(_cursorIndexOfObjectId);
      _entity.setObjectId(_tmpObjectId);
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
      _entity.setUpdatedAt(_tmpUpdatedAt);
    }
    if (_cursorIndexOfCreatedAt != -1) {
      final long _tmpCreatedAt;
      _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
      _entity.setCreatedAt(_tmpCreatedAt);
    }
    if (_cursorIndexOfIsDefault != -1) {
      final boolean _tmpIsDefault;
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfIsDefault);
      _tmpIsDefault = _tmp_1 != 0;
      _entity.setDefault(_tmpIsDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      final long _tmpAccountId;
      _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
      _entity.setAccountId(_tmpAccountId);
    }

    return _entity;
  }
}
