/*
 * Maps LifeVision objects to rows of the LifeVision SQLite table through Room, and maps rows back
 * into objects. The constructor builds the write adapters and the clear statement once, against
 * the shared RoomDatabase. Each write method runs them inside its own transaction. The account
 * reads bind an account id and return that account's rows plus every row flagged isDefault, as a
 * plain list, a paged data-source factory or LiveData that re-queries when the table changes. The
 * find methods run a caller-supplied query through a converter that tolerates missing columns.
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

@SuppressWarnings("unchecked")
public final class LifeVisionDao_Impl extends LifeVisionDao {
  /**
   * The database that every adapter, shared statement and query in this class runs against.
   * Transactions on it are begun and ended by the public methods below.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a row that conflicts on a unique constraint is replaced by the new
   * one instead of failing the insert.
   */
  private final EntityInsertionAdapter<LifeVision> __insertionAdapterOfLifeVision;

  /**
   * Matches rows by objectId alone, so the other fields of the passed object play no part in which
   * row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<LifeVision> __deletionAdapterOfLifeVision;

  /**
   * Rewrites every column of the row whose objectId matches the passed object.
   */
  private final EntityDeletionOrUpdateAdapter<LifeVision> __updateAdapterOfLifeVision;

  /**
   * Holds one compiled statement for clear() that later calls reuse. Each caller must pair acquire
   * with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public LifeVisionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLifeVision = new EntityInsertionAdapter<LifeVision>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order follows the column list: 1 to 3 are the three strings, 4 objectId,
        // 5 updatedAt, 6 createdAt, 7 isDefault and 8 accountId. bind() must fill them in exactly
        // this order.
        return "INSERT OR REPLACE INTO `LifeVision` (`value1`,`value2`,`value3`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LifeVision value) {
        // Null strings are bound as SQL NULL through bindNull, because bindString is not given a
        // null here.
        if (value.getValue1() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getValue1());
        }
        if (value.getValue2() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue2());
        }
        if (value.getValue3() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValue3());
        }
        // The objectId is bound exactly as the object holds it. The database does not assign a new
        // one here.
        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        final int _tmp;
        // The boolean is stored as an integer, true as 1 and false as 0. The readers below turn
        // any non-zero value back into true.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getAccountId());
      }
    };
    this.__deletionAdapterOfLifeVision = new EntityDeletionOrUpdateAdapter<LifeVision>(__db) {
      @Override
      public String createQuery() {
        // Only the objectId placeholder is bound, so deleting an object whose objectId matches no
        // row changes nothing.
        return "DELETE FROM `LifeVision` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LifeVision value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfLifeVision = new EntityDeletionOrUpdateAdapter<LifeVision>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and undo its changes. The
        // ninth placeholder is the WHERE key, apart from the eight SET values.
        return "UPDATE OR ABORT `LifeVision` SET `value1` = ?,`value2` = ?,`value3` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LifeVision value) {
        if (value.getValue1() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getValue1());
        }
        if (value.getValue2() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue2());
        }
        if (value.getValue3() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValue3());
        }
        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getAccountId());
        // The objectId is bound twice: once as SET value 4 and once as WHERE key 9. Both come from
        // the same object, so the matched row keeps its objectId.
        stmt.bindLong(9, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with isDefault = 0 for all accounts, since there is no accountId
        // filter. SQLite table names ignore case, so lifeVision is the same table as LifeVision.
        final String _query = "DELETE FROM lifeVision WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final LifeVision obj) {
    // Room throws here if a suspending transaction is active, so this blocking write cannot run
    // inside a coroutine transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the row that was inserted or replaced, read back from the
      // same statement inside the transaction.
      long _result = __insertionAdapterOfLifeVision.insertAndReturnId(obj);
      // Reached only when the insert did not throw. Without this call, endTransaction in the
      // finally block rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<LifeVision> object) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so an exception partway through rolls back
      // the rows already written. An empty list commits nothing.
      __insertionAdapterOfLifeVision.insert(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LifeVision obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, and that count is dropped here, so a missing
      // row is silent.
      __deletionAdapterOfLifeVision.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<LifeVision> objects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each object in the list is deleted by its objectId inside the single transaction opened
      // above.
      __deletionAdapterOfLifeVision.handleMultiple(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LifeVision obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has this objectId, the update touches zero rows and raises no error.
      __updateAdapterOfLifeVision.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins. It is released in the
    // finally block only after endTransaction, so the next caller gets it back even when execution
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The result is the number of deleted rows. For example, three non-default rows and two
      // default rows give 3, and 0 means there were no non-default rows.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<LifeVision> get(final long accountId) {
    // OR isDefault also returns default rows whatever their owner. For example, with accountId 7,
    // the result holds every row with accountId 7 plus every row whose isDefault is non-zero.
    final String _sql = "SELECT * FROM lifeVision WHERE accountId = ? OR isDefault";
    // Takes a pooled query object with one argument slot. It is released in the finally block
    // after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * must yield all eight columns. A missing one throws here before any row is read,
      // instead of producing half-filled objects.
      final int _cursorIndexOfValue1 = CursorUtil.getColumnIndexOrThrow(_cursor, "value1");
      final int _cursorIndexOfValue2 = CursorUtil.getColumnIndexOrThrow(_cursor, "value2");
      final int _cursorIndexOfValue3 = CursorUtil.getColumnIndexOrThrow(_cursor, "value3");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // The list is sized from the cursor's row count, so the loop below adds without regrowing.
      final List<LifeVision> _result = new ArrayList<LifeVision>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LifeVision _item;
        final String _tmpValue1;
        _tmpValue1 = _cursor.getString(_cursorIndexOfValue1);
        final String _tmpValue2;
        _tmpValue2 = _cursor.getString(_cursorIndexOfValue2);
        final String _tmpValue3;
        _tmpValue3 = _cursor.getString(_cursorIndexOfValue3);
        // The three strings go through the constructor, and the remaining five columns are applied
        // by setters afterwards.
        _item = new LifeVision(_tmpValue1,_tmpValue2,_tmpValue3);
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
        // Any non-zero stored integer counts as default, which matches the 1/0 written by the
        // adapters.
        _tmpIsDefault = _tmp != 0;
        _item.setDefault(_tmpIsDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _item.setAccountId(_tmpAccountId);
        _result.add(_item);
      }
      // With no matching rows, the result is an empty list, not null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, LifeVision> getPaging(final long accountId) {
    // Same filter as get(): the account's own rows plus all default rows.
    final String _sql = "SELECT * FROM lifeVision WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The statement is bound once and shared by every data source the factory creates, so it stays
    // bound for the factory's whole life and is not released here.
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, LifeVision>() {
      @Override
      public LimitOffsetDataSource<LifeVision> create() {
        // Wraps the bound query with LIMIT and OFFSET for each page. It is invalidated when the
        // lifeVision table changes, and a fresh source is then taken from create().
        return new LimitOffsetDataSource<LifeVision>(__db, _statement, false, new String[]{"lifeVision"}) {
          @Override
          protected List<LifeVision> convertRows(Cursor cursor) {
            final int _cursorIndexOfValue1 = CursorUtil.getColumnIndexOrThrow(cursor, "value1");
            final int _cursorIndexOfValue2 = CursorUtil.getColumnIndexOrThrow(cursor, "value2");
            final int _cursorIndexOfValue3 = CursorUtil.getColumnIndexOrThrow(cursor, "value3");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<LifeVision> _result = new ArrayList<LifeVision>(cursor.getCount());
            while(cursor.moveToNext()) {
              final LifeVision _item;
              final String _tmpValue1;
              _tmpValue1 = cursor.getString(_cursorIndexOfValue1);
              final String _tmpValue2;
              _tmpValue2 = cursor.getString(_cursorIndexOfValue2);
              final String _tmpValue3;
              _tmpValue3 = cursor.getString(_cursorIndexOfValue3);
              _item = new LifeVision(_tmpValue1,_tmpValue2,_tmpValue3);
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

  @Override
  public LiveData<List<LifeVision>> getLive(final long accountId) {
    // Same account-or-default filter as get(), delivered as observable data.
    final String _sql = "SELECT * FROM lifeVision WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // Room re-runs the callable whenever the lifeVision table is written while the LiveData has
    // observers. The false flag means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"lifeVision"}, false, new Callable<List<LifeVision>>() {
      @Override
      public List<LifeVision> call() throws Exception {
        // There is no assertNotSuspendingTransaction check, because Room runs this callable on its
        // own background executor, not on the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfValue1 = CursorUtil.getColumnIndexOrThrow(_cursor, "value1");
          final int _cursorIndexOfValue2 = CursorUtil.getColumnIndexOrThrow(_cursor, "value2");
          final int _cursorIndexOfValue3 = CursorUtil.getColumnIndexOrThrow(_cursor, "value3");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<LifeVision> _result = new ArrayList<LifeVision>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LifeVision _item;
            final String _tmpValue1;
            _tmpValue1 = _cursor.getString(_cursorIndexOfValue1);
            final String _tmpValue2;
            _tmpValue2 = _cursor.getString(_cursorIndexOfValue2);
            final String _tmpValue3;
            _tmpValue3 = _cursor.getString(_cursorIndexOfValue3);
            _item = new LifeVision(_tmpValue1,_tmpValue2,_tmpValue3);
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
          _cursor.close();
        }
      }

      // The bound statement must survive every re-run of call(), so it goes back to the pool only
      // when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LifeVision findById(final long objectId, final long accountId) {
    // Both conditions must hold: the objectId must match, and the row must belong to the account
    // or be a default. With LIMIT 1, at most one row comes back.
    final String _sql = "SELECT * FROM lifeVision WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    // Two argument slots: 1 is objectId and 2 is accountId, bound in that order below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfValue1 = CursorUtil.getColumnIndexOrThrow(_cursor, "value1");
      final int _cursorIndexOfValue2 = CursorUtil.getColumnIndexOrThrow(_cursor, "value2");
      final int _cursorIndexOfValue3 = CursorUtil.getColumnIndexOrThrow(_cursor, "value3");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final LifeVision _result;
      // moveToFirst fails when no row matched, for example an objectId owned by another account
      // and not flagged default.
      if(_cursor.moveToFirst()) {
        final String _tmpValue1;
        _tmpValue1 = _cursor.getString(_cursorIndexOfValue1);
        final String _tmpValue2;
        _tmpValue2 = _cursor.getString(_cursorIndexOfValue2);
        final String _tmpValue3;
        _tmpValue3 = _cursor.getString(_cursorIndexOfValue3);
        _result = new LifeVision(_tmpValue1,_tmpValue2,_tmpValue3);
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
        // Callers must handle null, which means not found or not visible to this account.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<LifeVision> findByIdLive(final long objectId, final long accountId) {
    // The observable form of findById. It emits null whenever the row is missing, deleted or no
    // longer visible to the account.
    final String _sql = "SELECT * FROM lifeVision WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // It watches only the lifeVision table, so writes to any other table do not trigger a new
    // emission.
    return __db.getInvalidationTracker().createLiveData(new String[]{"lifeVision"}, false, new Callable<LifeVision>() {
      @Override
      public LifeVision call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfValue1 = CursorUtil.getColumnIndexOrThrow(_cursor, "value1");
          final int _cursorIndexOfValue2 = CursorUtil.getColumnIndexOrThrow(_cursor, "value2");
          final int _cursorIndexOfValue3 = CursorUtil.getColumnIndexOrThrow(_cursor, "value3");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final LifeVision _result;
          if(_cursor.moveToFirst()) {
            final String _tmpValue1;
            _tmpValue1 = _cursor.getString(_cursorIndexOfValue1);
            final String _tmpValue2;
            _tmpValue2 = _cursor.getString(_cursorIndexOfValue2);
            final String _tmpValue3;
            _tmpValue3 = _cursor.getString(_cursorIndexOfValue3);
            _result = new LifeVision(_tmpValue1,_tmpValue2,_tmpValue3);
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

      // The bound statement is released only when the callable is finalized, because every re-run
      // of call() reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs the caller's raw query. Its selected columns may be any subset, so each row goes through
   * the tolerant converter instead of fixed column indices.
   */
  @Override
  public List<LifeVision> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The cursor is closed in finally, but the query object belongs to the caller and is not
      // released here.
      final List<LifeVision> _result = new ArrayList<LifeVision>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LifeVision _item;
        // Column indices are looked up again for each row inside the converter, so rows work even
        // when the query selects fewer columns.
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsLifeVision(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, LifeVision> findPaging(final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, LifeVision>() {
      @Override
      public LimitOffsetDataSource<LifeVision> create() {
        // Invalidation is tied only to the LifeVision table. A caller's query that also reads
        // other tables is not refreshed when those tables change.
        return new LimitOffsetDataSource<LifeVision>(__db, query, false, new String[]{"LifeVision"}) {
          @Override
          protected List<LifeVision> convertRows(Cursor cursor) {
            final List<LifeVision> _result = new ArrayList<LifeVision>(cursor.getCount());
            while(cursor.moveToNext()) {
              final LifeVision _item;
              // Each page's rows are mapped by the same tolerant converter that find() uses.
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsLifeVision(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<LifeVision>> findLive(final SupportSQLiteQuery query) {
    // Re-runs the caller's query whenever the LifeVision table changes. There is no finalize
    // release here, because the query object is not drawn from Room's pool.
    return __db.getInvalidationTracker().createLiveData(new String[]{"LifeVision"}, false, new Callable<List<LifeVision>>() {
      @Override
      public List<LifeVision> call() throws Exception {
        // The cursor is closed after every run, but the same query object is executed again on
        // each change.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<LifeVision> _result = new ArrayList<LifeVision>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LifeVision _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsLifeVision(_cursor);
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
   * Builds one LifeVision from the cursor's current row without failing on absent columns.
   * getColumnIndex returns -1 for a column the query did not select.
   */
  private LifeVision __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsLifeVision(
      Cursor cursor) {
    final int indexValue1 = cursor.getColumnIndex("value1");
    final int indexValue2 = cursor.getColumnIndex("value2");
    final int indexValue3 = cursor.getColumnIndex("value3");
    final int indexObjectId = cursor.getColumnIndex("objectId");
    final int indexUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int indexCreatedAt = cursor.getColumnIndex("createdAt");
    final int indexIsDefault = cursor.getColumnIndex("isDefault");
    final int indexAccountId = cursor.getColumnIndex("accountId");
    String tmpValue1;
    // An absent string column becomes null. For example, SELECT objectId FROM LifeVision yields an
    // object built with three null strings.
    if(indexValue1 == -1) {
      tmpValue1 = null;
    } else {
      tmpValue1 = cursor.getString(indexValue1);
    }
    String tmpValue2;
    if(indexValue2 == -1) {
      tmpValue2 = null;
    } else {
      tmpValue2 = cursor.getString(indexValue2);
    }
    String tmpValue3;
    if(indexValue3 == -1) {
      tmpValue3 = null;
    } else {
      tmpValue3 = cursor.getString(indexValue3);
    }
    // The object is built first from the three strings, and the numeric fields are then applied
    // only when their columns exist.
    final LifeVision _item = new LifeVision(tmpValue1,tmpValue2,tmpValue3);
    long tmpObjectId;
    // When objectId is not selected, the setter is skipped and the field keeps whatever value the
    // LifeVision constructor gives it.
    if(indexObjectId != -1) {
      tmpObjectId = cursor.getLong(indexObjectId);
      _item.setObjectId(tmpObjectId);
    }
    long tmpUpdatedAt;
    if(indexUpdatedAt != -1) {
      tmpUpdatedAt = cursor.getLong(indexUpdatedAt);
      _item.setUpdatedAt(tmpUpdatedAt);
    }
    long tmpCreatedAt;
    if(indexCreatedAt != -1) {
      tmpCreatedAt = cursor.getLong(indexCreatedAt);
      _item.setCreatedAt(tmpCreatedAt);
    }
    boolean tmpIsDefault;
    // When present, isDefault is read as an integer, and any non-zero value becomes true, the same
    // rule the fixed-column readers use.
    if(indexIsDefault != -1) {
      final int _tmp;
      _tmp = cursor.getInt(indexIsDefault);
      tmpIsDefault = _tmp != 0;
      _item.setDefault(tmpIsDefault);
    }
    long tmpAccountId;
    // A missing accountId column leaves the field at its constructed value instead of writing 0
    // into it.
    if(indexAccountId != -1) {
      tmpAccountId = cursor.getLong(indexAccountId);
      _item.setAccountId(tmpAccountId);
    }
    return _item;
  }
}
