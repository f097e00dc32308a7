/*
 * Maps NoteType objects to and from rows of the NoteType table through Room on Android. The
 * constructor builds four helpers: an insert helper, delete and update helpers keyed on objectId,
 * and a reusable delete statement. The write methods run these inside a transaction that commits
 * only if no exception escapes. Read methods select one account's rows together with every default
 * row, either once as a list, page by page through a DataSource factory, or as LiveData that
 * reruns the query when the table changes. The raw-query variants accept any SupportSQLiteQuery
 * and map rows through a converter that tolerates missing columns.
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
public final class NoteTypeDao_Impl extends NoteTypeDao {
  /**
   * Database that every adapter, statement and query here runs against; shared by all methods.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole rows with INSERT OR REPLACE, so a row that conflicts on a unique constraint is
   * replaced instead of raising an error.
   */
  private final EntityInsertionAdapter<NoteType> __insertionAdapterOfNoteType;

  /**
   * Deletes rows matched only by objectId; the other fields of the passed object are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<NoteType> __deletionAdapterOfNoteType;

  /**
   * Rewrites every column of the row whose objectId matches; OR ABORT makes a constraint violation
   * fail the statement.
   */
  private final EntityDeletionOrUpdateAdapter<NoteType> __updateAdapterOfNoteType;

  /**
   * Compiled statement reused by clear(); each use must acquire it and later release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Builds every adapter and the shared statement once per DAO instance; each holds its SQL and
   * its binding logic and runs against __db.
   */
  public NoteTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteType = new EntityInsertionAdapter<NoteType>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NoteType` (`strId`,`name`,`icon`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteType value) {
        // strId, name and icon may be null and are bound as SQL NULL rather than passed to the
        // typed bind calls.
        if (value.getStrId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStrId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getIcon());
        }
        // objectId, updatedAt, createdAt and accountId are primitives, so they are always bound, 0
        // included.
        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        // SQLite has no boolean type, so isDefault is stored as 1 or 0; every read turns any
        // non-zero value back into true.
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getAccountId());
      }
    };
    this.__deletionAdapterOfNoteType = new EntityDeletionOrUpdateAdapter<NoteType>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NoteType` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteType value) {
        // Only the key is bound, matching the single placeholder in the DELETE.
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfNoteType = new EntityDeletionOrUpdateAdapter<NoteType>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `NoteType` SET `strId` = ?,`name` = ?,`icon` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteType value) {
        if (value.getStrId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStrId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getIcon());
        }
        // objectId is bound both as the new value here and as the WHERE key at position 9, so an
        // update never changes a row's objectId; an object whose objectId matches no row updates
        // nothing.
        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getAccountId());
        stmt.bindLong(9, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every non-default row whatever its accountId; only default rows remain
        // afterwards.
        final String _query = "DELETE FROM noteType WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final NoteType item) {
    // Throws if the caller is inside a suspending Room transaction, where this blocking call is
    // not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row; if setTransactionSuccessful is not reached,
      // endTransaction rolls the insert back.
      long _result = __insertionAdapterOfNoteType.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<NoteType> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are written in one transaction, so an exception on any item also rolls back the
      // items written before it.
      __insertionAdapterOfNoteType.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NoteType item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by objectId; a missing row is not an error and simply deletes nothing.
      __deletionAdapterOfNoteType.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<NoteType> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is deleted by its own objectId inside the same transaction, so the batch commits
      // or rolls back as a whole.
      __deletionAdapterOfNoteType.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NoteType item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches on objectId through the update adapter; all other columns are overwritten with the
      // object's values, nulls included.
      __updateAdapterOfNoteType.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after
    // endTransaction, so it is free for the next caller even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Number of rows deleted; 0 when only default rows exist.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<NoteType> get(long accountId) {
    // Selects the account's own rows plus the default rows of any account. For accountId 7, a row
    // with accountId 7 and a default row with accountId 3 are both returned, but a non-default row
    // with accountId 3 is not.
    final String _sql = "SELECT * FROM noteType WHERE accountId = ? OR isDefault";
    // Pooled query object with one argument slot; it is released in the finally block after the
    // cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    // Runs the query at once on the calling thread; false and null mean the cursor is not copied
    // and no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once per query and throw if a column is absent, since this
      // SELECT * must return every field.
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "strId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Sized from the cursor so the list does not grow while it fills.
      final List<NoteType> _result = new ArrayList<NoteType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NoteType _item;
        _item = new NoteType();
        final String _tmpStrId;
        _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
        _item.setStrId(_tmpStrId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final Integer _tmpIcon;
        // getInt would read a NULL icon as 0, so NULL is checked first to keep the field null.
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
        }
        _item.setIcon(_tmpIcon);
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
      // An empty list, never null, when no row matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, NoteType> getPaging(long accountId) {
    // Same filter as get, bound once here and shared by every data source the factory creates.
    final String _sql = "SELECT * FROM noteType WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    return new DataSource.Factory<Integer, NoteType>() {
      @Override
      public LimitOffsetDataSource<NoteType> create() {
        // Each data source reads the query in limit and offset windows and is invalidated when the
        // noteType table changes, after which the pager asks the factory for a fresh one.
        return new LimitOffsetDataSource<NoteType>(__db, _statement, false, "noteType") {
          @Override
          protected List<NoteType> convertRows(Cursor cursor) {
            // convertRows maps one page at a time, so the column lookups run again for each page.
            final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(cursor, "strId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<NoteType> _result = new ArrayList<NoteType>(cursor.getCount());
            while(cursor.moveToNext()) {
              final NoteType _item;
              _item = new NoteType();
              final String _tmpStrId;
              _tmpStrId = cursor.getString(_cursorIndexOfStrId);
              _item.setStrId(_tmpStrId);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final Integer _tmpIcon;
              if (cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = cursor.getInt(_cursorIndexOfIcon);
              }
              _item.setIcon(_tmpIcon);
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
  public LiveData<List<NoteType>> getLive(long accountId) {
    final String _sql = "SELECT * FROM noteType WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    // The LiveData observes the noteType table and reruns call whenever that table is invalidated
    // while observers are active, emitting the fresh list each time.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteType"}, false, new Callable<List<NoteType>>() {
      @Override
      public List<NoteType> call() throws Exception {
        // Each run opens a new cursor over the same bound statement and closes it afterwards.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "strId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<NoteType> _result = new ArrayList<NoteType>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteType _item;
            _item = new NoteType();
            final String _tmpStrId;
            _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
            _item.setStrId(_tmpStrId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final Integer _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
            }
            _item.setIcon(_tmpIcon);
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

      // The bound statement is reused by every rerun, so it is released only when this callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public NoteType findById_2(long noteTypeId, long accountId) {
    // The account filter still applies. With noteTypeId 5 and accountId 3, a non-default row 5
    // owned by account 2 yields null, while a default row 5 is returned.
    final String _sql = "SELECT * FROM noteType WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, noteTypeId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "strId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final NoteType _result;
      // LIMIT 1 leaves at most one row; an empty cursor gives null instead of an exception.
      if(_cursor.moveToFirst()) {
        _result = new NoteType();
        final String _tmpStrId;
        _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
        _result.setStrId(_tmpStrId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final Integer _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
        }
        _result.setIcon(_tmpIcon);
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
  public LiveData<NoteType> findByIdLive(long noteTypeId, long accountId) {
    final String _sql = "SELECT * FROM noteType WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, noteTypeId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // Emits null while no visible row matches, and emits the row once an insert or update makes it
    // visible to this account.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteType"}, false, new Callable<NoteType>() {
      @Override
      public NoteType call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "strId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final NoteType _result;
          if(_cursor.moveToFirst()) {
            _result = new NoteType();
            final String _tmpStrId;
            _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
            _result.setStrId(_tmpStrId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final Integer _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
            }
            _result.setIcon(_tmpIcon);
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

      // Released only at garbage collection because each invalidation reruns the query with this
      // same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<NoteType> find(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Runs a query built by the caller, whose projection may omit columns, so rows go through the
    // tolerant converter below.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<NoteType> _result = new ArrayList<NoteType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NoteType _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsNoteType(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, NoteType> findPaging(final SupportSQLiteQuery _internalQuery) {
    return new DataSource.Factory<Integer, NoteType>() {
      @Override
      public LimitOffsetDataSource<NoteType> create() {
        // Only changes to the NoteType table invalidate these data sources; the query itself is
        // the caller's and is not released here.
        return new LimitOffsetDataSource<NoteType>(__db, _internalQuery, false, "NoteType") {
          @Override
          protected List<NoteType> convertRows(Cursor cursor) {
            final List<NoteType> _result = new ArrayList<NoteType>(cursor.getCount());
            while(cursor.moveToNext()) {
              final NoteType _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsNoteType(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<NoteType>> findLive(final SupportSQLiteQuery _internalQuery) {
    // The caller's query is kept by the callable and run again on every NoteType invalidation.
    return __db.getInvalidationTracker().createLiveData(new String[]{"NoteType"}, false, new Callable<List<NoteType>>() {
      @Override
      public List<NoteType> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<NoteType> _result = new ArrayList<NoteType>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteType _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsNoteType(_cursor);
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
   * Maps the cursor's current row without moving the cursor. A column the cursor lacks has index
   * -1, and its field keeps the value a new NoteType starts with.
   */
  private NoteType __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsNoteType(
      Cursor cursor) {
    final int _cursorIndexOfStrId = cursor.getColumnIndex("strId");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfIcon = cursor.getColumnIndex("icon");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    final NoteType _entity = new NoteType();
    if (_cursorIndexOfStrId != -1) {
      final String _tmpStrId;
      _tmpStrId = cursor.getString(_cursorIndexOfStrId);
      _entity.setStrId(_tmpStrId);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      _tmpName = cursor.getString(_cursorIndexOfName);
      _entity.setName(_tmpName);
    }
    if (_cursorIndexOfIcon != -1) {
      final Integer _tmpIcon;
      if (cursor.isNull(_cursorIndexOfIcon)) {
        _tmpIcon = null;
      } else {
        _tmpIcon = cursor.getInt(_cursorIndexOfIcon);
      }
      _entity.setIcon(_tmpIcon);
    }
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
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsDefault);
      _tmpIsDefault = _tmp != 0;
      _entity.setDefault(_tmpIsDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      final long _tmpAccountId;
      _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
      _entity.setAccountId(_tmpAccountId);
    }
    return _entity;
  }

  @Override
  public DataModel findById(long objectId, long accountId) {
    return findById_2(objectId, accountId);
  }
}
