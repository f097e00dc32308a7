/*
 * Stores and reads LimitedOffer rows in an SQLite table through the RoomDatabase handed to the
 * constructor. The constructor builds reusable insert, delete, update and clear statements, and
 * each write method runs one of them inside a transaction that commits only if the statement
 * finishes without throwing. Reads either bind fixed SQL that returns one account's rows plus rows
 * flagged isDefault, or run a query the caller builds. Results come back directly, as LiveData
 * that re-runs when the table changes, or as a paging factory. Every read builds each LimitedOffer
 * with the three-argument constructor and then applies the remaining columns with setters, passing
 * startTime through the shared Converters instance.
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
 * All fields are final and set once in the constructor; the adapters and the shared statement each
 * hold SQL tied to the db passed there.
 */
@SuppressWarnings("unchecked")
public final class LimitedOfferDao_Impl extends LimitedOfferDao {
  /**
   * Database that every statement and cursor runs against; it also supplies the transactions and
   * the invalidation tracker used below.
   */
  private final RoomDatabase db;

  /**
   * Writes whole entities with INSERT OR REPLACE, so a row whose key clashes is replaced instead
   * of raising a conflict.
   */
  private final EntityInsertionAdapter<LimitedOffer> __insertionAdapterOfLimitedOffer;

  /**
   * Deletes by objectId alone; the other fields of the passed entity play no part.
   */
  private final EntityDeletionOrUpdateAdapter<LimitedOffer> __deletionAdapterOfLimitedOffer;

  /**
   * Rewrites every column of the row whose objectId matches the entity.
   */
  private final EntityDeletionOrUpdateAdapter<LimitedOffer> __updateAdapterOfLimitedOffer;

  /**
   * Turns startTime from Date to Long and back; this one instance is shared by every adapter and
   * reader in the class.
   */
  private final Converters __converters = new Converters();

  /**
   * DELETE statement that clear() borrows and returns; acquire and release must come in pairs so
   * the statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Meets the parent's DataModel-returning signature by delegating to findById_2, so it returns
   * the same LimitedOffer, or null when nothing matches.
   */
  @Override
  public DataModel findById(long objectId, long accountId) {
    return findById_2(objectId, accountId);
  }

  /**
   * Only ties the statement objects to __db; no SQL runs until a DAO method uses them.
   */
  public LimitedOfferDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfLimitedOffer = new EntityInsertionAdapter<LimitedOffer>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind positions 1 to 8 in bind below, so adding a column
        // means changing both places.
        return "INSERT OR REPLACE INTO `LimitedOffer` (`startTime`,`attempts`,`appears`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LimitedOffer value) {
        // startTime is the only nullable value written. When the converter yields null, NULL is
        // bound, because bindLong would unbox the null Long and throw NullPointerException.
        final Long _tmp;
        _tmp = __converters.dateToTimestamp(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        stmt.bindLong(2, value.getAttempts());
        stmt.bindLong(3, value.getAppears());
        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        final int _tmp_1;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers below treat any
        // nonzero value as true.
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getAccountId());
      }
    };
    this.__deletionAdapterOfLimitedOffer = new EntityDeletionOrUpdateAdapter<LimitedOffer>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so a stale copy of an entity still deletes the current row that
        // has the same objectId.
        return "DELETE FROM `LimitedOffer` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LimitedOffer value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfLimitedOffer = new EntityDeletionOrUpdateAdapter<LimitedOffer>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw. The enclosing transaction then ends without
        // being marked successful, and the update is rolled back.
        return "UPDATE OR ABORT `LimitedOffer` SET `startTime` = ?,`attempts` = ?,`appears` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LimitedOffer value) {
        final Long _tmp;
        _tmp = __converters.dateToTimestamp(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        stmt.bindLong(2, value.getAttempts());
        stmt.bindLong(3, value.getAppears());
        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getAccountId());
        // Position 9 feeds the WHERE clause with the same objectId that position 4 sets, so the
        // row is found and keeps its id.
        stmt.bindLong(9, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the non-default rows of every account, since no accountId filter applies; rows
        // with isDefault = 1 survive.
        final String _query = "DELETE FROM limitedOffer WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(LimitedOffer item) {
    // Throws if called inside a suspending transaction, which this blocking method cannot join.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row, and this also holds when OR REPLACE swapped
      // out an existing row.
      long _result = __insertionAdapterOfLimitedOffer.insertAndReturnId(item);
      // Without this mark, the endTransaction in finally rolls back; the line is reached only if
      // the insert did not throw.
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertMany(List<LimitedOffer> items) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The whole list goes in one transaction, so if any item throws, no part of the list is
      // committed. An empty list commits nothing and does not fail.
      __insertionAdapterOfLimitedOffer.insert(items);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(LimitedOffer item) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle returns the number of rows removed, but that count is dropped here, so deleting an
      // objectId that is not stored passes silently.
      __deletionAdapterOfLimitedOffer.handle(item);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteMany(List<LimitedOffer> items) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All deletions share the one transaction and commit or roll back together.
      __deletionAdapterOfLimitedOffer.handleMultiple(items);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(LimitedOffer item) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // An entity whose objectId matches no row changes nothing and raises no error.
      __updateAdapterOfLimitedOffer.handle(item);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int clear() {
    db.assertNotSuspendingTransaction();
    // The shared statement is borrowed before the transaction begins and handed back in finally
    // after it ends, so a failure still returns it for the next clear().
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    db.beginTransaction();
    try {
      // Returns how many rows were deleted. With five rows of which two have isDefault = 1, three
      // are removed and 3 is returned.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Blocking read of one account's rows plus every default row; it returns an empty list, not
   * null, when nothing matches.
   */
  @Override
  public List<LimitedOffer> get(long userId) {
    // A bare isDefault in the OR is true for any nonzero value. For userId 7 and rows (7, 0), (3,
    // 1), (3, 0) given as (accountId, isDefault), the first two are returned.
    final String _sql = "SELECT * FROM limitedOffer WHERE accountId = ? OR isDefault";
    // Takes a pooled query object sized for one argument; it has to be released once the cursor is
    // done, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indexes are looked up once by name instead of per row, and the OrThrow lookup fails
      // at once if the fixed query no longer yields a column.
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
      final int _cursorIndexOfAppears = CursorUtil.getColumnIndexOrThrow(_cursor, "appears");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Sized from the cursor's row count so the list does not have to grow.
      final List<LimitedOffer> _result = new ArrayList<LimitedOffer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LimitedOffer _item;
        final Date _tmpStartTime;
        final Long _tmp;
        // A NULL startTime reaches the converter as null; reading it with getLong would not keep
        // the null.
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        }
        _tmpStartTime = __converters.fromTimestamp(_tmp);
        final int _tmpAttempts;
        _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
        final int _tmpAppears;
        _tmpAppears = _cursor.getInt(_cursorIndexOfAppears);
        // Only startTime, attempts and appears go through the constructor; the other columns are
        // applied with setters afterwards.
        _item = new LimitedOffer(_tmpStartTime,_tmpAttempts,_tmpAppears);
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
      // Both cleanups run even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, LimitedOffer> getPaging(long userId) {
    final String _sql = "SELECT * FROM limitedOffer WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return new DataSource.Factory<Integer, LimitedOffer>() {
      @Override
      public LimitOffsetDataSource<LimitedOffer> create() {
        // LimitOffsetDataSource adds LIMIT and OFFSET to the query for each page and invalidates
        // itself when limitedOffer changes, after which the factory is asked for a new source.
        return new LimitOffsetDataSource<LimitedOffer>(db, _statement, false, "limitedOffer") {
          @Override
          protected List<LimitedOffer> convertRows(Cursor cursor) {
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
            final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(cursor, "attempts");
            final int _cursorIndexOfAppears = CursorUtil.getColumnIndexOrThrow(cursor, "appears");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<LimitedOffer> _result = new ArrayList<LimitedOffer>(cursor.getCount());
            while(cursor.moveToNext()) {
              final LimitedOffer _item;
              final Date _tmpStartTime;
              final Long _tmp;
              if (cursor.isNull(_cursorIndexOfStartTime)) {
                _tmp = null;
              } else {
                _tmp = cursor.getLong(_cursorIndexOfStartTime);
              }
              _tmpStartTime = __converters.fromTimestamp(_tmp);
              final int _tmpAttempts;
              _tmpAttempts = cursor.getInt(_cursorIndexOfAttempts);
              final int _tmpAppears;
              _tmpAppears = cursor.getInt(_cursorIndexOfAppears);
              _item = new LimitedOffer(_tmpStartTime,_tmpAttempts,_tmpAppears);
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
  public LiveData<List<LimitedOffer>> getLive(long userId) {
    final String _sql = "SELECT * FROM limitedOffer WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The false flag means call() is not wrapped in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"limitedOffer"}, false, new Callable<List<LimitedOffer>>() {
      @Override
      public List<LimitedOffer> call() throws Exception {
        // The same bound statement is reused on every rerun, so only the cursor is closed here and
        // the statement is not released.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfAppears = CursorUtil.getColumnIndexOrThrow(_cursor, "appears");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<LimitedOffer> _result = new ArrayList<LimitedOffer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LimitedOffer _item;
            final Date _tmpStartTime;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStartTime);
            }
            _tmpStartTime = __converters.fromTimestamp(_tmp);
            final int _tmpAttempts;
            _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
            final int _tmpAppears;
            _tmpAppears = _cursor.getInt(_cursorIndexOfAppears);
            _item = new LimitedOffer(_tmpStartTime,_tmpAttempts,_tmpAppears);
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

      // The pooled statement is returned only when the callable is collected, because until then
      // the LiveData may run the query again at any time.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LimitedOffer findById_2(long objectId, long accountId) {
    // The parentheses keep the OR inside the objectId test; without them any default row would
    // match, whatever its objectId.
    final String _sql = "SELECT * FROM limitedOffer WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
      final int _cursorIndexOfAppears = CursorUtil.getColumnIndexOrThrow(_cursor, "appears");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final LimitedOffer _result;
      // moveToFirst is false on an empty cursor, and that is how a missing row turns into null.
      if(_cursor.moveToFirst()) {
        final Date _tmpStartTime;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        }
        _tmpStartTime = __converters.fromTimestamp(_tmp);
        final int _tmpAttempts;
        _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
        final int _tmpAppears;
        _tmpAppears = _cursor.getInt(_cursorIndexOfAppears);
        _result = new LimitedOffer(_tmpStartTime,_tmpAttempts,_tmpAppears);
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

  @Override
  public LiveData<LimitedOffer> findByIdLive(long objectId, long accountId) {
    final String _sql = "SELECT * FROM limitedOffer WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    return db.getInvalidationTracker().createLiveData(new String[]{"limitedOffer"}, false, new Callable<LimitedOffer>() {
      @Override
      public LimitedOffer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfAppears = CursorUtil.getColumnIndexOrThrow(_cursor, "appears");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final LimitedOffer _result;
          if(_cursor.moveToFirst()) {
            final Date _tmpStartTime;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStartTime);
            }
            _tmpStartTime = __converters.fromTimestamp(_tmp);
            final int _tmpAttempts;
            _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
            final int _tmpAppears;
            _tmpAppears = _cursor.getInt(_cursorIndexOfAppears);
            _result = new LimitedOffer(_tmpStartTime,_tmpAttempts,_tmpAppears);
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

      // As in getLive, the bound statement lives as long as the callable does.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<LimitedOffer> find(SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, query, false, null);
    try {
      final List<LimitedOffer> _result = new ArrayList<LimitedOffer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LimitedOffer _item;
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsLimitedOffer(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Only the cursor is closed; the query object stays with the caller.
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, LimitedOffer> findPaging(SupportSQLiteQuery internalQuery) {
    return new DataSource.Factory<Integer, LimitedOffer>() {
      @Override
      public LimitOffsetDataSource<LimitedOffer> create() {
        return new LimitOffsetDataSource<LimitedOffer>(db, internalQuery, false, "LimitedOffer") {
          @Override
          protected List<LimitedOffer> convertRows(Cursor cursor) {
            final List<LimitedOffer> _result = new ArrayList<LimitedOffer>(cursor.getCount());
            while(cursor.moveToNext()) {
              final LimitedOffer _item;
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsLimitedOffer(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<LimitedOffer>> findLive(SupportSQLiteQuery internalQuery) {
    // Same rule for observing: the LiveData runs internalQuery again only after writes to
    // LimitedOffer.
    return db.getInvalidationTracker().createLiveData(new String[]{"LimitedOffer"}, false, new Callable<List<LimitedOffer>>() {
      @Override
      public List<LimitedOffer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, internalQuery, false, null);
        try {
          final List<LimitedOffer> _result = new ArrayList<LimitedOffer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LimitedOffer _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsLimitedOffer(_cursor);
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
   * Maps the cursor's current row without moving the cursor. It uses getColumnIndex, which gives
   * -1 for a column the query did not select.
   */
  private LimitedOffer __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsLimitedOffer(
      Cursor cursor) {
    final int _cursorIndexOfStartTime = cursor.getColumnIndex("startTime");
    final int _cursorIndexOfAttempts = cursor.getColumnIndex("attempts");
    final int _cursorIndexOfAppears = cursor.getColumnIndex("appears");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    final LimitedOffer _entity;
    final Date _tmpStartTime;
    // A missing startTime becomes a null Date without calling the converter.
    if (_cursorIndexOfStartTime == -1) {
      _tmpStartTime = null;
    } else {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfStartTime)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfStartTime);
      }
      _tmpStartTime = __converters.fromTimestamp(_tmp);
    }
    final int _tmpAttempts;
    // A missing attempts or appears column defaults to 0 before the constructor runs.
    if (_cursorIndexOfAttempts == -1) {
      _tmpAttempts = 0;
    } else {
      _tmpAttempts = cursor.getInt(_cursorIndexOfAttempts);
    }
    final int _tmpAppears;
    if (_cursorIndexOfAppears == -1) {
      _tmpAppears = 0;
    } else {
      _tmpAppears = cursor.getInt(_cursorIndexOfAppears);
    }
    _entity = new LimitedOffer(_tmpStartTime,_tmpAttempts,_tmpAppears);
    // A missing setter-applied column is skipped, which leaves whatever the constructor set. A
    // query that selects only objectId and attempts therefore yields startTime null, appears 0,
    // and objectId and attempts from the row.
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
      // Any nonzero stored value reads as true, matching how the adapters write 1 or 0.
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
