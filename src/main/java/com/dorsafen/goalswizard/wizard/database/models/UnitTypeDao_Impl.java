/*
 * Stores and reads UnitType rows in an SQLite table through Room. The constructor builds, once,
 * three entity adapters and one shared statement. The adapters do insert-or-replace, delete by
 * objectId and update by objectId, and each write method runs its adapter inside its own
 * transaction. The shared statement removes every row not flagged isDefault. Fixed-query reads
 * bind an account id and return that account's rows plus all default rows, as a list, a single
 * row, a paged DataSource factory, or LiveData that re-runs when the table is invalidated. The
 * find methods take a caller-built query and map rows through a lenient converter that skips
 * absent columns.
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
 * Each adapter and statement is bound to the single RoomDatabase passed to the constructor, so
 * every read and write here goes through that database's connection, transactions and invalidation
 * tracker.
 */
@SuppressWarnings("unchecked")
public final class UnitTypeDao_Impl extends UnitTypeDao {
  /**
   * Used for every transaction, query and LiveData registration in this class; the adapters below
   * were also created against it.
   */
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so a conflicting row is replaced rather than raising a
   * constraint error.
   */
  private final EntityInsertionAdapter<UnitType> __insertionAdapterOfUnitType;

  private final EntityDeletionOrUpdateAdapter<UnitType> __deletionAdapterOfUnitType;

  /**
   * Uses UPDATE OR ABORT: a constraint violation throws and rolls the statement back, while an
   * objectId with no matching row simply updates nothing.
   */
  private final EntityDeletionOrUpdateAdapter<UnitType> __updateAdapterOfUnitType;

  /**
   * One compiled DELETE shared across calls to clear; callers must acquire it and release it when
   * done so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public UnitTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnitType = new EntityInsertionAdapter<UnitType>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes used below: name is 1, objectId 2,
        // updatedAt 3, createdAt 4, isDefault 5 and accountId 6.
        return "INSERT OR REPLACE INTO `UnitType` (`name`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnitType value) {
        // A null name is stored as SQL NULL instead of being passed to bindString.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getObjectId());
        stmt.bindLong(3, value.getUpdatedAt());
        stmt.bindLong(4, value.getCreatedAt());
        final int _tmp;
        // The boolean is stored as 1 or 0; the readers turn any nonzero integer back into true, so
        // a stored 2 would also read as default.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getAccountId());
      }
    };
    this.__deletionAdapterOfUnitType = new EntityDeletionOrUpdateAdapter<UnitType>(__db) {
      @Override
      public String createQuery() {
        // Only objectId identifies the row to delete; every other field of the passed entity is
        // ignored.
        return "DELETE FROM `UnitType` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnitType value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfUnitType = new EntityDeletionOrUpdateAdapter<UnitType>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UnitType` SET `name` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnitType value) {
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
        // Parameter 7 is the WHERE key, so the row is found by the entity's current objectId, and
        // column 2 writes that same value back.
        stmt.bindLong(7, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No accountId filter is applied, so this removes non-default rows of every account, and
        // default rows survive.
        String _query = "DELETE FROM unitType WHERE isDefault = 0";
        return _query;
      }
    };
  }

  /**
   * Returns the row id from insertAndReturnId. If the insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls the write back.
   */
  @Override
  public long insert(UnitType youDo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUnitType.insertAndReturnId(youDo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(List<UnitType> youDos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUnitType.insert(youDos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The adapter's count of deleted rows is discarded, so deleting an entity that is not stored
   * completes without error.
   */
  @Override
  public void delete(UnitType youDo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUnitType.handle(youDo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Every delete runs in one transaction, so either all matching rows are removed or, on an
   * exception, none are.
   */
  @Override
  public void deleteMany(List<UnitType> youDos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUnitType.handleMultiple(youDos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Matches by objectId; if no row has it, zero rows change and no error is raised.
   */
  @Override
  public void update(UnitType youDo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUnitType.handle(youDo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The statement is acquired before the transaction and released in finally after endTransaction,
   * so it returns to the shared slot even when the delete throws. The result is the deleted count:
   * with three custom rows and two default rows it returns 3.
   */
  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<UnitType> get(long accountId) {
    // isDefault is tested as a truthy integer. With accountId 7 this returns account 7's rows plus
    // default rows of any account.
    final String _sql = "SELECT * FROM unitType WHERE accountId = ? OR isDefault";
    // A pooled query holding one bind argument; it is released in finally once the cursor has been
    // read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once before the loop. A missing column throws here, unlike the
      // lenient converter used by the find methods.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Sized from the cursor's row count so the list does not grow while rows are added.
      final List<UnitType> _result = new ArrayList<UnitType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UnitType _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        // name goes through the constructor and the remaining columns through setters.
        _item = new UnitType(_tmpName);
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfObjectId);
        _item.setObjectId(_tmp);
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmp_1);
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmp_2);
        final boolean _tmp_3;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDefault);
        // Any nonzero stored value becomes true.
        _tmp_3 = _tmp_4 != 0;
        _item.setDefault(_tmp_3);
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfAccountId);
        _item.setAccountId(_tmp_5);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, UnitType> getPaging(long accountId) {
    // The query is bound once and shared by every DataSource the factory creates, so it is never
    // released in this method.
    final String _sql = "SELECT * FROM unitType WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, UnitType>() {
      @Override
      public LimitOffsetDataSource<UnitType> create() {
        // Each DataSource runs the bound query one page at a time with LIMIT and OFFSET, and is
        // invalidated when the unitType table changes, which makes the paging layer create a fresh
        // one.
        return new LimitOffsetDataSource<UnitType>(__db, _statement, false, "unitType") {
          @Override
          protected List<UnitType> convertRows(final Cursor _cursor) {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
            final List<UnitType> _result = new ArrayList<UnitType>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final UnitType _item;
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              _item = new UnitType(_tmpName);
              final long _tmp;
              _tmp = _cursor.getLong(_cursorIndexOfObjectId);
              _item.setObjectId(_tmp);
              final long _tmp_1;
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
              _item.setUpdatedAt(_tmp_1);
              final long _tmp_2;
              _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
              _item.setCreatedAt(_tmp_2);
              final boolean _tmp_3;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfDefault);
              _tmp_3 = _tmp_4 != 0;
              _item.setDefault(_tmp_3);
              final long _tmp_5;
              _tmp_5 = _cursor.getLong(_cursorIndexOfAccountId);
              _item.setAccountId(_tmp_5);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<UnitType>> getLive(long accountId) {
    // The bound statement is captured by the Callable and reused on every re-query, so it cannot
    // be released after a single read.
    final String _sql = "SELECT * FROM unitType WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // Watches the unitType table and re-runs call whenever that table is invalidated; false means
    // the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"unitType"}, false, new Callable<List<UnitType>>() {
      @Override
      public List<UnitType> call() throws Exception {
        // Only the cursor is closed after each run; the statement stays open for the next
        // re-query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<UnitType> _result = new ArrayList<UnitType>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UnitType _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item = new UnitType(_tmpName);
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfObjectId);
            _item.setObjectId(_tmp);
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item.setUpdatedAt(_tmp_1);
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.setCreatedAt(_tmp_2);
            final boolean _tmp_3;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDefault);
            _tmp_3 = _tmp_4 != 0;
            _item.setDefault(_tmp_3);
            final long _tmp_5;
            _tmp_5 = _cursor.getLong(_cursorIndexOfAccountId);
            _item.setAccountId(_tmp_5);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is given back only when the Callable is finalized, that is, after the
      // LiveData and its Callable become unreachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public UnitType findById(final long id, final long accountId) {
    // Both conditions must hold: with id 5 and accountId 4, a row with objectId 5 owned by account
    // 3 is returned only if it is flagged default, otherwise null. LIMIT 1 stops after the first
    // match.
    final String _sql = "SELECT * FROM unitType WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final UnitType _result;
      // An empty cursor makes moveToFirst false and the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result = new UnitType(_tmpName);
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfObjectId);
        _result.setObjectId(_tmp);
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.setUpdatedAt(_tmp_1);
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmp_2);
        final boolean _tmp_3;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDefault);
        _tmp_3 = _tmp_4 != 0;
        _result.setDefault(_tmp_3);
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfAccountId);
        _result.setAccountId(_tmp_5);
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
  public LiveData<UnitType> findByIdLive(final long id, final long accountId) {
    // Same filter as findById, but observed: the LiveData emits null while no row matches and
    // emits the entity again after each change to unitType.
    final String _sql = "SELECT * FROM unitType WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"unitType"}, false, new Callable<UnitType>() {
      @Override
      public UnitType call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final UnitType _result;
          // On a missing row the emitted value is null.
          if(_cursor.moveToFirst()) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result = new UnitType(_tmpName);
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfObjectId);
            _result.setObjectId(_tmp);
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result.setUpdatedAt(_tmp_1);
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result.setCreatedAt(_tmp_2);
            final boolean _tmp_3;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDefault);
            _tmp_3 = _tmp_4 != 0;
            _result.setDefault(_tmp_3);
            final long _tmp_5;
            _tmp_5 = _cursor.getLong(_cursorIndexOfAccountId);
            _result.setAccountId(_tmp_5);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled two-argument statement once this Callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<UnitType> find(SupportSQLiteQuery _internalQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final List<UnitType> _result = new ArrayList<UnitType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UnitType _item;
        // The lenient converter lets the caller's query select only some columns.
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsUnitType(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, UnitType> findPaging(final SupportSQLiteQuery _internalQuery) {
    return new DataSource.Factory<Integer, UnitType>() {
      @Override
      public LimitOffsetDataSource<UnitType> create() {
        // Invalidation watches only the UnitType table, so changes to other tables used by the
        // caller's query do not refresh pages.
        return new LimitOffsetDataSource<UnitType>(__db, _internalQuery, false, "UnitType") {
          @Override
          protected List<UnitType> convertRows(final Cursor _cursor) {
            final List<UnitType> _result = new ArrayList<UnitType>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final UnitType _item;
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsUnitType(_cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<UnitType>> findLive(final SupportSQLiteQuery _internalQuery) {
    // Re-runs the caller's query whenever UnitType is invalidated. Tables the query joins are not
    // observed, so changes to them alone do not trigger an update.
    return __db.getInvalidationTracker().createLiveData(new String[]{"UnitType"}, false, new Callable<List<UnitType>>() {
      @Override
      public List<UnitType> call() throws Exception {
        // The same query object is executed on every re-run, so it must stay valid for as long as
        // the LiveData is observed.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<UnitType> _result = new ArrayList<UnitType>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UnitType _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsUnitType(_cursor);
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
   * Maps the current cursor row without moving the cursor. Unlike the fixed-query readers it looks
   * up columns by name on every call and treats an absent column (index -1) as "leave unset"
   * instead of failing.
   */
  private UnitType __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsUnitType(
      Cursor cursor) {
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    final String _tmpName;
    // Without a name column the constructor receives null.
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final UnitType _entity = new UnitType(_tmpName);
    // Absent columns leave the field as the constructor set it. For example, a projection of only
    // name and objectId yields entities whose timestamps, default flag and accountId were never
    // assigned from the row.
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
    // The flag is stored as an integer and read back as nonzero-means-true, matching the write
    // side's 1 and 0.
    if (_cursorIndexOfDefault != -1) {
      final boolean _tmpDefault;
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfDefault);
      _tmpDefault = _tmp != 0;
      _entity.setDefault(_tmpDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      final long _tmpAccountId;
      _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
      _entity.setAccountId(_tmpAccountId);
    }
    return _entity;
  }
}
