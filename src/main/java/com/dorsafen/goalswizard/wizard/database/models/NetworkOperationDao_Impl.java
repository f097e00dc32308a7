/*
 * Stores NetworkOperation records in a Room-managed SQLite table and reads them back. Two
 * conversions run in both directions: the two JSONObject fields are stored as text through
 * JSONConverter, and the SyncAdapter.Type is stored as an int through SyncAdapterTypeConverter.
 * The constructor builds reusable insert, delete and update adapters plus a shared
 * delete-by-objectId statement, all bound to one database. Each write runs inside a transaction
 * that commits only when the statement finishes without throwing. Reads either query at once (get,
 * findByType) or return LiveData (getAll, findById) that re-runs its query whenever the
 * networkOperation table is reported as changed.
 */
package com.dorsafen.goalswizard.wizard.database.models;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorsafen.goalswizard.wizard.adapters.SyncAdapter;
import com.dorsafen.goalswizard.wizard.database.converters.JSONConverter;
import com.dorsafen.goalswizard.wizard.database.converters.SyncAdapterTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Every read maps columns by name into the seven-argument NetworkOperation constructor, in the
 * same field order that the insert and update adapters bind.
 */
@SuppressWarnings("unchecked")
public final class NetworkOperationDao_Impl implements NetworkOperationDao {
  /**
   * Database that owns every adapter, shared statement and query below; all transactions begin and
   * end on it.
   */
  private final RoomDatabase __db;

  /**
   * Reused for both single and batch inserts, so the insert SQL is defined once.
   */
  private final EntityInsertionAdapter<NetworkOperation> __insertionAdapterOfNetworkOperation;

  /**
   * One converter instance serves both writes and reads, so stored text is produced and parsed by
   * the same object.
   */
  private final JSONConverter __jSONConverter = new JSONConverter();

  /**
   * Used on writes and in findByType, so a Type always maps to the same stored int that reads
   * convert back.
   */
  private final SyncAdapterTypeConverter __syncAdapterTypeConverter = new SyncAdapterTypeConverter();

  /**
   * Deletes match on the primary key alone; the entity's other fields are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<NetworkOperation> __deletionAdapterOfNetworkOperation;

  /**
   * Rewrites all columns of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<NetworkOperation> __updateAdapterOfNetworkOperation;

  /**
   * A SharedSQLiteStatement hands out one compiled statement via acquire and takes it back via
   * release, so deleteByObjectId must always release what it acquired.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByObjectId;

  /**
   * Only builds the adapters and the shared statement; nothing runs against the database until a
   * DAO method is called.
   */
  public NetworkOperationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNetworkOperation = new EntityInsertionAdapter<NetworkOperation>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert with an existing id overwrite that row instead of failing.
        // nullif(?, 0) turns id 0 into NULL so the database picks a new key: an entity with id 0
        // gets a fresh row, while one with id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `NetworkOperation` (`id`,`objectState`,`modifiedProperties`,`syncAdapterType`,`syncAdapterMethod`,`objectId`,`accountId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkOperation value) {
        // Parameter indexes follow the column list in the SQL above, so reordering either side
        // without the other stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = __jSONConverter.from(value.getObjectState());
        // bindString does not accept null, so a null converted string is written as SQL NULL
        // instead.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __jSONConverter.from(value.getModifiedProperties());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final int _tmp_2;
        // The converter returns a primitive int, so no null check is needed before binding the
        // type column.
        _tmp_2 = __syncAdapterTypeConverter.from(value.getSyncAdapterType());
        stmt.bindLong(4, _tmp_2);
        stmt.bindLong(5, value.getSyncAdapterMethod());
        stmt.bindLong(6, value.getObjectId());
        stmt.bindLong(7, value.getAccountId());
      }
    };
    this.__deletionAdapterOfNetworkOperation = new EntityDeletionOrUpdateAdapter<NetworkOperation>(__db) {
      @Override
      public String createQuery() {
        // An entity whose id is not in the table matches nothing, and the delete silently removes
        // no rows.
        return "DELETE FROM `NetworkOperation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkOperation value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfNetworkOperation = new EntityDeletionOrUpdateAdapter<NetworkOperation>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement if it would break a constraint. The id is both set
        // (parameter 1) and matched (parameter 8) from the same value, so the key itself never
        // changes here.
        return "UPDATE OR ABORT `NetworkOperation` SET `id` = ?,`objectState` = ?,`modifiedProperties` = ?,`syncAdapterType` = ?,`syncAdapterMethod` = ?,`objectId` = ?,`accountId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkOperation value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = __jSONConverter.from(value.getObjectState());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __jSONConverter.from(value.getModifiedProperties());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = __syncAdapterTypeConverter.from(value.getSyncAdapterType());
        stmt.bindLong(4, _tmp_2);
        stmt.bindLong(5, value.getSyncAdapterMethod());
        stmt.bindLong(6, value.getObjectId());
        stmt.bindLong(7, value.getAccountId());
        // WHERE parameter; must be the same id as parameter 1 so the matched row keeps its key.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByObjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so this lower-case name addresses the same
        // table the adapters write as `NetworkOperation`.
        final String _query = "DELETE FROM networkOperation WHERE objectId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final NetworkOperation netOp) {
    // Room's guard that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // For an entity with id 0, the returned row id is the key the database just assigned, which
      // callers need because the passed object still holds 0.
      long _result = __insertionAdapterOfNetworkOperation.insertAndReturnId(netOp);
      // Reached only if the insert did not throw; without it, endTransaction rolls back instead of
      // committing.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<NetworkOperation> netOps) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction, so a failure on any element rolls back the rows
      // inserted before it.
      __insertionAdapterOfNetworkOperation.insert(netOps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NetworkOperation netOp) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by handle is discarded, so callers cannot tell whether
      // a row existed.
      __deletionAdapterOfNetworkOperation.handle(netOp);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<NetworkOperation> netOps) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions commit together or, if one throws, none do.
      __deletionAdapterOfNetworkOperation.handleMultiple(netOps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NetworkOperation netOp) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose id has no row updates nothing and raises no error.
      __updateAdapterOfNetworkOperation.handle(netOp);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByObjectId(final long objId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts, and the finally block
    // releases it after endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByObjectId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, objId);
    __db.beginTransaction();
    try {
      // Removes every row with this objectId, which may be several, since objectId is not the key;
      // the affected count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByObjectId.release(_stmt);
    }
  }

  @Override
  public List<NetworkOperation> get() {
    final String _sql = "SELECT * FROM networkOperation";
    // The 0 is the number of bind arguments this query takes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "objectState");
      final int _cursorIndexOfModifiedProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedProperties");
      final int _cursorIndexOfSyncAdapterType = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAdapterType");
      final int _cursorIndexOfSyncAdapterMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAdapterMethod");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<NetworkOperation> _result = new ArrayList<NetworkOperation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NetworkOperation _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final JSONObject _tmpObjectState;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfObjectState);
        // Text from the objectState column is turned back into a JSONObject by the same converter
        // that wrote it.
        _tmpObjectState = __jSONConverter.to(_tmp);
        final JSONObject _tmpModifiedProperties;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfModifiedProperties);
        _tmpModifiedProperties = __jSONConverter.to(_tmp_1);
        final SyncAdapter.Type _tmpSyncAdapterType;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSyncAdapterType);
        _tmpSyncAdapterType = __syncAdapterTypeConverter.to(_tmp_2);
        final int _tmpSyncAdapterMethod;
        _tmpSyncAdapterMethod = _cursor.getInt(_cursorIndexOfSyncAdapterMethod);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        // Argument order must match the NetworkOperation constructor: id, objectState,
        // modifiedProperties, syncAdapterType, syncAdapterMethod, objectId, accountId.
        _item = new NetworkOperation(_tmpId,_tmpObjectState,_tmpModifiedProperties,_tmpSyncAdapterType,_tmpSyncAdapterMethod,_tmpObjectId,_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<NetworkOperation>> getAll() {
    final String _sql = "SELECT * FROM networkOperation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs again each time the networkOperation table is invalidated, so observers
    // get a freshly built list after any write to it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"networkOperation"}, false, new Callable<List<NetworkOperation>>() {
      @Override
      public List<NetworkOperation> call() throws Exception {
        // The same bound statement is reused on every re-run, which is why it is released only in
        // finalize and not after each query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfObjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "objectState");
          final int _cursorIndexOfModifiedProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedProperties");
          final int _cursorIndexOfSyncAdapterType = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAdapterType");
          final int _cursorIndexOfSyncAdapterMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAdapterMethod");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<NetworkOperation> _result = new ArrayList<NetworkOperation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NetworkOperation _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final JSONObject _tmpObjectState;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfObjectState);
            _tmpObjectState = __jSONConverter.to(_tmp);
            final JSONObject _tmpModifiedProperties;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfModifiedProperties);
            _tmpModifiedProperties = __jSONConverter.to(_tmp_1);
            final SyncAdapter.Type _tmpSyncAdapterType;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSyncAdapterType);
            _tmpSyncAdapterType = __syncAdapterTypeConverter.to(_tmp_2);
            final int _tmpSyncAdapterMethod;
            _tmpSyncAdapterMethod = _cursor.getInt(_cursorIndexOfSyncAdapterMethod);
            final long _tmpObjectId;
            _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            _item = new NetworkOperation(_tmpId,_tmpObjectState,_tmpModifiedProperties,_tmpSyncAdapterType,_tmpSyncAdapterMethod,_tmpObjectId,_tmpAccountId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the shared query when the callable is garbage-collected, since the LiveData may
      // run the query any number of times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<NetworkOperation> findById(final long netOpId) {
    // LIMIT 1 caps the result at one row; the id is the key, so at most one row can match anyway.
    final String _sql = "SELECT * FROM networkOperation WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here, so the returned LiveData always tracks this one id.
    _statement.bindLong(_argIndex, netOpId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"networkOperation"}, false, new Callable<NetworkOperation>() {
      @Override
      public NetworkOperation call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfObjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "objectState");
          final int _cursorIndexOfModifiedProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedProperties");
          final int _cursorIndexOfSyncAdapterType = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAdapterType");
          final int _cursorIndexOfSyncAdapterMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAdapterMethod");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final NetworkOperation _result;
          // If no row has this id, the LiveData emits null instead of throwing.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final JSONObject _tmpObjectState;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfObjectState);
            _tmpObjectState = __jSONConverter.to(_tmp);
            final JSONObject _tmpModifiedProperties;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfModifiedProperties);
            _tmpModifiedProperties = __jSONConverter.to(_tmp_1);
            final SyncAdapter.Type _tmpSyncAdapterType;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSyncAdapterType);
            _tmpSyncAdapterType = __syncAdapterTypeConverter.to(_tmp_2);
            final int _tmpSyncAdapterMethod;
            _tmpSyncAdapterMethod = _cursor.getInt(_cursorIndexOfSyncAdapterMethod);
            final long _tmpObjectId;
            _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            _result = new NetworkOperation(_tmpId,_tmpObjectState,_tmpModifiedProperties,_tmpSyncAdapterType,_tmpSyncAdapterMethod,_tmpObjectId,_tmpAccountId);
          } else {
            // Also emitted after the row is deleted, because any change to the table re-runs this
            // query.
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
  public List<NetworkOperation> findByType(final SyncAdapter.Type type) {
    // The type is matched by its stored int, so it must go through the same converter that writes
    // the syncAdapterType column.
    final String _sql = "SELECT * FROM networkOperation WHERE syncAdapterType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = __syncAdapterTypeConverter.from(type);
    // The converted int is bound as a long, just as the insert and update adapters bind this
    // column.
    _statement.bindLong(_argIndex, _tmp);
    // The check runs before the query, so a misplaced call fails before touching the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfObjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "objectState");
      final int _cursorIndexOfModifiedProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedProperties");
      final int _cursorIndexOfSyncAdapterType = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAdapterType");
      final int _cursorIndexOfSyncAdapterMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAdapterMethod");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // A type with no stored rows yields an empty list.
      final List<NetworkOperation> _result = new ArrayList<NetworkOperation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NetworkOperation _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final JSONObject _tmpObjectState;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfObjectState);
        _tmpObjectState = __jSONConverter.to(_tmp_1);
        final JSONObject _tmpModifiedProperties;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfModifiedProperties);
        _tmpModifiedProperties = __jSONConverter.to(_tmp_2);
        final SyncAdapter.Type _tmpSyncAdapterType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSyncAdapterType);
        _tmpSyncAdapterType = __syncAdapterTypeConverter.to(_tmp_3);
        final int _tmpSyncAdapterMethod;
        _tmpSyncAdapterMethod = _cursor.getInt(_cursorIndexOfSyncAdapterMethod);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        // Built in the same constructor order as in get, so both methods return equivalent objects
        // for the same row.
        _item = new NetworkOperation(_tmpId,_tmpObjectState,_tmpModifiedProperties,_tmpSyncAdapterType,_tmpSyncAdapterMethod,_tmpObjectId,_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released after the cursor closes, because this query runs only once.
      _statement.release();
    }
  }
}
