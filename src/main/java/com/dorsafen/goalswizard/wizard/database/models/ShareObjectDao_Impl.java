/*
 * Stores ShareObject rows in SQLite through Room and reads them back in three forms: as a plain
 * list or single object, as LiveData that re-runs its query when the table changes, or as a
 * factory of paged data sources. The constructor builds the insert, delete, update and clear
 * statements, and every write method runs one of them inside its own transaction on the shared
 * RoomDatabase. The fixed-query readers return the rows of one account together with every row
 * whose isDefault flag is set. The find readers instead run any query the caller builds and map
 * each column by name, so a query that returns only some columns still produces objects.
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
public final class ShareObjectDao_Impl extends ShareObjectDao {
  // Database that every statement, transaction and invalidation tracker in this class runs
  // against.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement that insert and insertMany use.
  private final EntityInsertionAdapter<ShareObject> __insertionAdapterOfShareObject;

  // Deletes by objectId only, so the other fields of the passed object make no difference to which
  // row is removed.
  private final EntityDeletionOrUpdateAdapter<ShareObject> __deletionAdapterOfShareObject;

  // Rewrites all nine columns of the row that matches the object's objectId.
  private final EntityDeletionOrUpdateAdapter<ShareObject> __updateAdapterOfShareObject;

  // Statement for clear, handed out through acquire and release so that it is compiled once and
  // reused between calls.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ShareObjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE means that an insert which collides with an existing key replaces that row
    // instead of failing.
    this.__insertionAdapterOfShareObject = new EntityInsertionAdapter<ShareObject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ShareObject` (`modelObjectId`,`modelType`,`email`,`type`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShareObject value) {
        // Positions 1 to 9 must follow the column order in createQuery, or values land in the
        // wrong columns. Null strings are bound as SQL NULL; primitive fields are bound directly
        // and can never be null.
        stmt.bindLong(1, value.getModelObjectId());
        if (value.getModelType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModelType());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        stmt.bindLong(5, value.getObjectId());
        stmt.bindLong(6, value.getUpdatedAt());
        stmt.bindLong(7, value.getCreatedAt());
        final int _tmp;
        // SQLite has no boolean type, so isDefault is stored as 1 or 0, and every reader below
        // treats any nonzero value as true.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getAccountId());
      }
    };
    this.__deletionAdapterOfShareObject = new EntityDeletionOrUpdateAdapter<ShareObject>(__db) {
      @Override
      public String createQuery() {
        // Removes at most the row whose objectId equals the bound value; if no row matches,
        // nothing happens and no error is raised.
        return "DELETE FROM `ShareObject` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShareObject value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfShareObject = new EntityDeletionOrUpdateAdapter<ShareObject>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort the statement and throw. An objectId that
        // matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `ShareObject` SET `modelObjectId` = ?,`modelType` = ?,`email` = ?,`type` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShareObject value) {
        stmt.bindLong(1, value.getModelObjectId());
        if (value.getModelType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModelType());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        // Position 5 writes the same objectId back that position 10 matches on, so this update can
        // never move a row to a different objectId.
        stmt.bindLong(5, value.getObjectId());
        stmt.bindLong(6, value.getUpdatedAt());
        stmt.bindLong(7, value.getCreatedAt());
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getAccountId());
        // Parameter 10 fills the WHERE clause, which locates the row by the object's current
        // objectId.
        stmt.bindLong(10, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose isDefault is 0. The default rows stay, and the account queries
        // below return them for every account.
        final String _query = "DELETE FROM shareObject WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ShareObject obj) {
    // Room check that the call is not made from inside a suspending transaction before this
    // blocking transaction starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the written row, which also covers a row that
      // replaced an existing one.
      final long _result = __insertionAdapterOfShareObject.insertAndReturnId(obj);
      // This line is reached only if the insert did not throw. endTransaction in the finally block
      // then commits; otherwise it rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<ShareObject> objects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every object is written in one transaction, so a failure on any element rolls back the
      // whole list. An empty list commits an empty transaction.
      __insertionAdapterOfShareObject.insert(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ShareObject obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes through the adapter, with the objectId as the only bound value.
      __deletionAdapterOfShareObject.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<ShareObject> objects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once for each element inside this single transaction, so all of the
      // deletes take effect or none do.
      __deletionAdapterOfShareObject.handleMultiple(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ShareObject obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update for the one object; if no row has its objectId, the transaction commits
      // with no change.
      __updateAdapterOfShareObject.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, which is 0 when every remaining row is a default row.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<ShareObject> get(final long accountId) {
    // Example: with accountId 7, the result holds every row whose accountId is 7 plus every row
    // with a nonzero isDefault, whatever its accountId.
    final String _sql = "SELECT * FROM shareObject WHERE accountId = ? OR isDefault";
    // Pooled query with one bind slot. The finally block releases it after the cursor has been
    // read and closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * yields every column, so a missing column means the schema and the entity
      // disagree. In that case getColumnIndexOrThrow raises an exception instead of returning -1.
      final int _cursorIndexOfModelObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelObjectId");
      final int _cursorIndexOfModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "modelType");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // The list is sized to the row count. A query with no matching rows returns an empty list,
      // never null.
      final List<ShareObject> _result = new ArrayList<ShareObject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShareObject _item;
        final long _tmpModelObjectId;
        _tmpModelObjectId = _cursor.getLong(_cursorIndexOfModelObjectId);
        final String _tmpModelType;
        _tmpModelType = _cursor.getString(_cursorIndexOfModelType);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        // Four columns pass through the constructor and the other five through setters. A new
        // column has to be added to the same path in every reader in this class.
        _item = new ShareObject(_tmpModelObjectId,_tmpModelType,_tmpEmail,_tmpType);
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
        // Reads the stored 1 or 0 back as a boolean; any nonzero value counts as true.
        _tmpIsDefault = _tmp != 0;
        _item.setDefault(_tmpIsDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _item.setAccountId(_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, whether or not the mapping
      // threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, ShareObject> getPaging(final long accountId) {
    // Same filter as get: the rows of the account plus all default rows.
    final String _sql = "SELECT * FROM shareObject WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The statement is bound once here and shared by every data source this factory creates, so
    // every page is read with this same accountId.
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, ShareObject>() {
      @Override
      public LimitOffsetDataSource<ShareObject> create() {
        // LimitOffsetDataSource loads each page by running the query with a LIMIT and an OFFSET.
        // When the shareObject table changes it invalidates itself, and the paging library asks
        // this factory for a fresh source.
        return new LimitOffsetDataSource<ShareObject>(__db, _statement, false, "shareObject") {
          @Override
          protected List<ShareObject> convertRows(Cursor cursor) {
            final int _cursorIndexOfModelObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "modelObjectId");
            final int _cursorIndexOfModelType = CursorUtil.getColumnIndexOrThrow(cursor, "modelType");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<ShareObject> _result = new ArrayList<ShareObject>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ShareObject _item;
              final long _tmpModelObjectId;
              _tmpModelObjectId = cursor.getLong(_cursorIndexOfModelObjectId);
              final String _tmpModelType;
              _tmpModelType = cursor.getString(_cursorIndexOfModelType);
              final String _tmpEmail;
              _tmpEmail = cursor.getString(_cursorIndexOfEmail);
              final String _tmpType;
              _tmpType = cursor.getString(_cursorIndexOfType);
              _item = new ShareObject(_tmpModelObjectId,_tmpModelType,_tmpEmail,_tmpType);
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
  public LiveData<List<ShareObject>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM shareObject WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The LiveData re-runs call whenever the shareObject table is invalidated while it has active
    // observers. The false flag means that each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"shareObject"}, false, new Callable<List<ShareObject>>() {
      @Override
      public List<ShareObject> call() throws Exception {
        // Each run opens and closes its own cursor, but it reuses the one bound statement, so
        // every emission re-reads the same account.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfModelObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelObjectId");
          final int _cursorIndexOfModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "modelType");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<ShareObject> _result = new ArrayList<ShareObject>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShareObject _item;
            final long _tmpModelObjectId;
            _tmpModelObjectId = _cursor.getLong(_cursorIndexOfModelObjectId);
            final String _tmpModelType;
            _tmpModelType = _cursor.getString(_cursorIndexOfModelType);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item = new ShareObject(_tmpModelObjectId,_tmpModelType,_tmpEmail,_tmpType);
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
          // Emits a new list on each run; an empty table yields an empty list rather than null.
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
  public ShareObject findById(final long objectId, final long accountId) {
    // Example: objectId 42 with accountId 7 returns row 42 if its accountId is 7 or if it is a
    // default row owned by another account. LIMIT 1 keeps at most one row.
    final String _sql = "SELECT * FROM shareObject WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    // Two bind slots, filled in the order of the placeholders: first objectId, then accountId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfModelObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelObjectId");
      final int _cursorIndexOfModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "modelType");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final ShareObject _result;
      // moveToFirst is false when no row matched, and the method then returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final long _tmpModelObjectId;
        _tmpModelObjectId = _cursor.getLong(_cursorIndexOfModelObjectId);
        final String _tmpModelType;
        _tmpModelType = _cursor.getString(_cursorIndexOfModelType);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result = new ShareObject(_tmpModelObjectId,_tmpModelType,_tmpEmail,_tmpType);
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
      _statement.release();
    }
  }

  @Override
  public LiveData<ShareObject> findByIdLive(final long objectId, final long accountId) {
    // Same lookup as findById, but observed: it runs again each time the shareObject table
    // changes.
    final String _sql = "SELECT * FROM shareObject WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"shareObject"}, false, new Callable<ShareObject>() {
      @Override
      public ShareObject call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfModelObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelObjectId");
          final int _cursorIndexOfModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "modelType");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final ShareObject _result;
          // With no matching row this run yields null, so observers can receive null after the row
          // is deleted.
          if(_cursor.moveToFirst()) {
            final long _tmpModelObjectId;
            _tmpModelObjectId = _cursor.getLong(_cursorIndexOfModelObjectId);
            final String _tmpModelType;
            _tmpModelType = _cursor.getString(_cursorIndexOfModelType);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _result = new ShareObject(_tmpModelObjectId,_tmpModelType,_tmpEmail,_tmpType);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ShareObject> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized to the row count; no matching rows gives an empty list.
      final List<ShareObject> _result = new ArrayList<ShareObject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShareObject _item;
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsShareObject(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, ShareObject> findPaging(final SupportSQLiteQuery query) {
    // Every data source from this factory pages the same caller-supplied query.
    return new DataSource.Factory<Integer, ShareObject>() {
      @Override
      public LimitOffsetDataSource<ShareObject> create() {
        // Invalidation watches only the ShareObject table, so changes to other tables that the
        // caller's query joins do not trigger a reload.
        return new LimitOffsetDataSource<ShareObject>(__db, query, false, "ShareObject") {
          @Override
          protected List<ShareObject> convertRows(final Cursor cursor) {
            final List<ShareObject> _result = new ArrayList<ShareObject>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ShareObject _item;
              // Maps the rows of each page by column name, so a page from a partial SELECT still
              // converts.
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsShareObject(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<ShareObject>> findLive(final SupportSQLiteQuery query) {
    // Re-runs the query only when ShareObject is invalidated; tables that the query merely joins
    // are not observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ShareObject"}, false, new Callable<List<ShareObject>>() {
      @Override
      public List<ShareObject> call() throws Exception {
        // Each run opens a new cursor on the same query object and closes it in the finally block.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<ShareObject> _result = new ArrayList<ShareObject>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShareObject _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsShareObject(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Columns absent from the cursor leave the entity's defaults in place.
  private ShareObject __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsShareObject(
      Cursor cursor) {
    // getColumnIndex returns -1 for a column that the cursor lacks, whereas the OrThrow variant
    // used by the fixed readers throws.
    final int columnIndexOfModelObjectId = cursor.getColumnIndex("modelObjectId");
    final int columnIndexOfModelType = cursor.getColumnIndex("modelType");
    final int columnIndexOfEmail = cursor.getColumnIndex("email");
    final int columnIndexOfType = cursor.getColumnIndex("type");
    final int columnIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int columnIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int columnIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int columnIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int columnIndexOfAccountId = cursor.getColumnIndex("accountId");
    final ShareObject _entity;
    final long _tmpModelObjectId;
    // An absent column turns into 0 or null for the constructor. Example: a query that selects
    // only objectId and email builds ShareObject(0, null, email, null) and then sets only
    // objectId.
    if (columnIndexOfModelObjectId == -1) {
      _tmpModelObjectId = 0;
    } else {
      _tmpModelObjectId = cursor.getLong(columnIndexOfModelObjectId);
    }
    final String _tmpModelType;
    if (columnIndexOfModelType == -1) {
      _tmpModelType = null;
    } else {
      _tmpModelType = cursor.getString(columnIndexOfModelType);
    }
    final String _tmpEmail;
    if (columnIndexOfEmail == -1) {
      _tmpEmail = null;
    } else {
      _tmpEmail = cursor.getString(columnIndexOfEmail);
    }
    final String _tmpType;
    if (columnIndexOfType == -1) {
      _tmpType = null;
    } else {
      _tmpType = cursor.getString(columnIndexOfType);
    }
    // The constructor arguments are always supplied, absent or not; the remaining fields are
    // touched only when their column exists.
    _entity = new ShareObject(_tmpModelObjectId,_tmpModelType,_tmpEmail,_tmpType);
    final long _tmpObjectId;
    if (columnIndexOfObjectId != -1) {
      _tmpObjectId = cursor.getLong(columnIndexOfObjectId);
      _entity.setObjectId(_tmpObjectId);
    }
    final long _tmpUpdatedAt;
    if (columnIndexOfUpdatedAt != -1) {
      _tmpUpdatedAt = cursor.getLong(columnIndexOfUpdatedAt);
      _entity.setUpdatedAt(_tmpUpdatedAt);
    }
    final long _tmpCreatedAt;
    if (columnIndexOfCreatedAt != -1) {
      _tmpCreatedAt = cursor.getLong(columnIndexOfCreatedAt);
      _entity.setCreatedAt(_tmpCreatedAt);
    }
    final boolean _tmpIsDefault;
    if (columnIndexOfIsDefault != -1) {
      final int _tmp;
      _tmp = cursor.getInt(columnIndexOfIsDefault);
      // Reads the stored 1 or 0 back as a boolean when the column is present; any nonzero value
      // counts as true.
      _tmpIsDefault = _tmp != 0;
      _entity.setDefault(_tmpIsDefault);
    }
    final long _tmpAccountId;
    if (columnIndexOfAccountId != -1) {
      _tmpAccountId = cursor.getLong(columnIndexOfAccountId);
      // accountId is set only when the query returned it, so a partial query leaves this field
      // unset by the cursor.
      _entity.setAccountId(_tmpAccountId);
    }
    return _entity;
  }
}
