/*
 * Stores, loads and watches Collaborator rows in a Room database. Writes go through statement
 * helpers built once in the constructor: an insertion adapter, a deletion adapter, an update
 * adapter and a shared clear statement. Each write runs inside its own transaction. Reads bind
 * their parameters into a pooled RoomSQLiteQuery, walk the Cursor and build a Collaborator column
 * by column. Each fixed query comes in three forms: a one-shot result, a limit/offset paging
 * DataSource.Factory, and LiveData that the invalidation tracker re-runs when the collaborator
 * table changes. Account-scoped reads keep a row when its accountId matches or its isDefault flag
 * is set, so default rows show up for every account. Caller-supplied queries use a converter that
 * skips absent columns.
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
 * Holds the database handle and four statement helpers, all final and set once in the constructor.
 * Every public method reuses them, so one instance can serve any number of calls.
 */
@SuppressWarnings("unchecked")
public final class CollaboratorDao_Impl extends CollaboratorDao {
  /**
   * Database that every statement, query and transaction below runs against; it also supplies the
   * invalidation tracker that drives the LiveData reads.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT OR REPLACE below, so inserting a Collaborator whose key already exists
   * overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter<Collaborator> __insertionAdapterOfCollaborator;

  /**
   * Deletes by objectId alone; every other field of the passed object is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Collaborator> __deletionAdapterOfCollaborator;

  /**
   * Rewrites all nine columns of the row whose objectId matches the object's own objectId; if no
   * row matches, nothing changes.
   */
  private final EntityDeletionOrUpdateAdapter<Collaborator> __updateAdapterOfCollaborator;

  /**
   * Statement behind clear(); SharedSQLiteStatement compiles it once and hands the same statement
   * back while it is not in use.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Only builds the helpers; none of the SQL below runs until a DAO method calls it.
   */
  public CollaboratorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCollaborator = new EntityInsertionAdapter<Collaborator>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes used in bind(): email is 1, status is 2,
        // firstName is 3, secondName is 4, objectId is 5, updatedAt is 6, createdAt is 7,
        // isDefault is 8 and accountId is 9.
        return "INSERT OR REPLACE INTO `Collaborator` (`email`,`status`,`firstName`,`secondName`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collaborator value) {
        // The four text fields may be null, and Android's bindString does not accept null, so each
        // one is tested and bound as SQL NULL when absent.
        if (value.getEmail() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmail());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatus());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstName());
        }
        if (value.getSecondName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSecondName());
        }
        // The numeric fields are read through primitive getters, so they are always bound as
        // numbers, never as NULL.
        stmt.bindLong(5, value.getObjectId());
        stmt.bindLong(6, value.getUpdatedAt());
        stmt.bindLong(7, value.getCreatedAt());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The clear() filter
        // isDefault = 0 and the reads' bare OR isDefault test rely on this encoding.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getAccountId());
      }
    };
    this.__deletionAdapterOfCollaborator = new EntityDeletionOrUpdateAdapter<Collaborator>(__db) {
      @Override
      public String createQuery() {
        // A missing objectId simply deletes nothing, and no error is raised.
        return "DELETE FROM `Collaborator` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collaborator value) {
        // Only one parameter; it must line up with the single placeholder in the WHERE clause.
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfCollaborator = new EntityDeletionOrUpdateAdapter<Collaborator>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation undoes this statement and surfaces as an
        // exception. Because the SET and WHERE clauses both use the object's objectId, this cannot
        // move a row to a different key.
        return "UPDATE OR ABORT `Collaborator` SET `email` = ?,`status` = ?,`firstName` = ?,`secondName` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collaborator value) {
        // Same null handling and index order as the insertion binder; parameters 1 to 9 feed the
        // SET clause.
        if (value.getEmail() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmail());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatus());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstName());
        }
        if (value.getSecondName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSecondName());
        }
        stmt.bindLong(5, value.getObjectId());
        stmt.bindLong(6, value.getUpdatedAt());
        stmt.bindLong(7, value.getCreatedAt());
        final int _tmp;
        // Stored as 1 or 0, as in the insertion binder.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getAccountId());
        // Parameter 10 feeds the WHERE clause and picks the row to rewrite. It is the same
        // objectId bound into SET at index 5.
        stmt.bindLong(10, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every non-default row for every account at once, since there is no accountId
        // filter; rows with isDefault = 1 survive.
        final String _query = "DELETE FROM collaborator WHERE isDefault = 0";
        return _query;
      }
    };
  }

  /**
   * Returns the row id that insertAndReturnId reports for the written row. The assert throws when
   * the calling thread is inside a suspending coroutine transaction, where a blocking call like
   * this one is not allowed.
   */
  @Override
  public long insert(final Collaborator collaborator) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCollaborator.insertAndReturnId(collaborator);
      // Marks the transaction for commit only after the insert has returned. If the insert throws,
      // this line is skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All rows go in under one transaction, so a failure partway through rolls back the rows already
   * written. An empty list commits an empty transaction.
   */
  @Override
  public void insertMany(final List<Collaborator> collaborators) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCollaborator.insert(collaborators);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle() reports how many rows it affected, but that count is dropped here, so deleting a row
   * that does not exist passes silently.
   */
  @Override
  public void delete(final Collaborator collaborator) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCollaborator.handle(collaborator);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list is deleted in one transaction: either every matching row goes or, on an
   * exception, none does.
   */
  @Override
  public void deleteMany(final List<Collaborator> collaborators) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCollaborator.handleMultiple(collaborators);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The affected-row count from handle() is dropped, so the caller cannot tell when no row had
   * this objectId.
   */
  @Override
  public void update(final Collaborator collaborator) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCollaborator.handle(collaborator);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows deleted. For example, two default rows plus three non-default rows
   * gives 3, and a table holding only default rows gives 0.
   */
  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens. It is released in the finally block
    // after endTransaction, so it goes back for reuse even when the delete throws.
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

  /**
   * Loads the visible rows eagerly. For example, with accountId 7 and rows (account 7, not
   * default), (account 3, default) and (account 3, not default), it returns the first two. Without
   * an ORDER BY, the row order is whatever SQLite yields.
   */
  @Override
  public List<Collaborator> get(final long accountId) {
    final String _sql = "SELECT * FROM collaborator WHERE accountId = ? OR isDefault";
    // Takes a pooled query object with one argument slot; the finally block releases it back to
    // the pool once the cursor is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread with no cancellation signal. The false argument asks for the live
    // cursor rather than a copied one.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * returns every entity column, so these lookups succeed unless the table's columns
      // differ from the names listed here, in which case they throw.
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "secondName");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Sizes the list to the row count up front. An empty result gives an empty list, never null.
      final List<Collaborator> _result = new ArrayList<Collaborator>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Collaborator _item;
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpSecondName;
        _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
        // The four text columns go through the constructor and the remaining columns through
        // setters; a NULL text column comes back as null.
        _item = new Collaborator(_tmpEmail,_tmpStatus,_tmpFirstName,_tmpSecondName);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        _item.setObjectId(_tmpObjectId);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final boolean _tmpDefault;
        final int _tmp;
        // Any non-zero stored value counts as true.
        _tmp = _cursor.getInt(_cursorIndexOfDefault);
        _tmpDefault = _tmp != 0;
        _item.setDefault(_tmpDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _item.setAccountId(_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released only after the cursor is closed, because the cursor was produced from this
      // statement.
      _statement.release();
    }
  }

  /**
   * The statement is bound once here and shared by every DataSource the factory creates.
   * LimitOffsetDataSource derives count and LIMIT/OFFSET queries from it and invalidates itself
   * when the collaborator table changes, which makes the pager call create() again.
   */
  @Override
  public DataSource.Factory<Integer, Collaborator> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM collaborator WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, Collaborator>() {
      @Override
      public LimitOffsetDataSource<Collaborator> create() {
        // The false argument means page queries do not run inside a transaction; the table name
        // tells the data source which writes invalidate it.
        return new LimitOffsetDataSource<Collaborator>(__db, _statement, false, "collaborator") {
          @Override
          protected List<Collaborator> convertRows(Cursor cursor) {
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
            final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(cursor, "secondName");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<Collaborator> _result = new ArrayList<Collaborator>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Collaborator _item;
              final String _tmpEmail;
              _tmpEmail = cursor.getString(_cursorIndexOfEmail);
              final String _tmpStatus;
              _tmpStatus = cursor.getString(_cursorIndexOfStatus);
              final String _tmpFirstName;
              _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
              final String _tmpSecondName;
              _tmpSecondName = cursor.getString(_cursorIndexOfSecondName);
              _item = new Collaborator(_tmpEmail,_tmpStatus,_tmpFirstName,_tmpSecondName);
              final long _tmpObjectId;
              _tmpObjectId = cursor.getLong(_cursorIndexOfObjectId);
              _item.setObjectId(_tmpObjectId);
              final long _tmpUpdatedAt;
              _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
              _item.setUpdatedAt(_tmpUpdatedAt);
              final long _tmpCreatedAt;
              _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
              _item.setCreatedAt(_tmpCreatedAt);
              final boolean _tmpDefault;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfDefault);
              _tmpDefault = _tmp != 0;
              _item.setDefault(_tmpDefault);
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

  /**
   * Nothing runs yet. The query first executes on a background executor when the LiveData becomes
   * active, and again each time the collaborator table is written, emitting a fresh list every
   * time.
   */
  @Override
  public LiveData<List<Collaborator>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM collaborator WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The false argument marks the query as non-transactional. The callable does not assert the
    // suspending-transaction rule, because it runs on Room's own executor rather than the caller's
    // thread.
    return __db.getInvalidationTracker().createLiveData(new String[]{"collaborator"}, false, new Callable<List<Collaborator>>() {
      @Override
      public List<Collaborator> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "secondName");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<Collaborator> _result = new ArrayList<Collaborator>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Collaborator _item;
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpSecondName;
            _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
            _item = new Collaborator(_tmpEmail,_tmpStatus,_tmpFirstName,_tmpSecondName);
            final long _tmpObjectId;
            _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
            _item.setObjectId(_tmpObjectId);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item.setUpdatedAt(_tmpUpdatedAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.setCreatedAt(_tmpCreatedAt);
            final boolean _tmpDefault;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDefault);
            _tmpDefault = _tmp != 0;
            _item.setDefault(_tmpDefault);
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            _item.setAccountId(_tmpAccountId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must stay bound for later re-runs.
          _cursor.close();
        }
      }

      // The pooled statement cannot be released after each run, since the LiveData may run it
      // again, so it is returned to the pool when the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Serves the DataModel-typed contract by delegating to findById_2, which returns a Collaborator.
   */
  @Override
  public DataModel findById(final long objectId, final long accountId) {
    return findById_2(objectId, accountId);
  }

  @Override
  public Collaborator findById_2(final long objectId, final long accountId) {
    // The parentheses are required. Without them, AND would bind tighter than OR, and every
    // default row would match whatever its objectId. LIMIT 1 stops after the first hit.
    final String _sql = "SELECT * FROM collaborator WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    // The second slot carries the account, matching the second placeholder.
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "secondName");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final Collaborator _result;
      // An empty result yields null instead of throwing, so callers must handle a missing or
      // invisible row.
      if(_cursor.moveToFirst()) {
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpSecondName;
        _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
        _result = new Collaborator(_tmpEmail,_tmpStatus,_tmpFirstName,_tmpSecondName);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        _result.setObjectId(_tmpObjectId);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.setUpdatedAt(_tmpUpdatedAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final boolean _tmpDefault;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDefault);
        _tmpDefault = _tmp != 0;
        _result.setDefault(_tmpDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _result.setAccountId(_tmpAccountId);
      } else {
        // Reached when no row has this objectId or when the row belongs to another account and is
        // not a default row.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits null whenever the row is absent, including after it is deleted or cleared while
   * observed.
   */
  @Override
  public LiveData<Collaborator> findByIdLive(final long objectId, final long accountId) {
    final String _sql = "SELECT * FROM collaborator WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // Any write to the collaborator table re-runs this lookup, even when the written row is a
    // different one.
    return __db.getInvalidationTracker().createLiveData(new String[]{"collaborator"}, false, new Callable<Collaborator>() {
      @Override
      public Collaborator call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "secondName");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final Collaborator _result;
          if(_cursor.moveToFirst()) {
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpSecondName;
            _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
            _result = new Collaborator(_tmpEmail,_tmpStatus,_tmpFirstName,_tmpSecondName);
            final long _tmpObjectId;
            _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
            _result.setObjectId(_tmpObjectId);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result.setUpdatedAt(_tmpUpdatedAt);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result.setCreatedAt(_tmpCreatedAt);
            final boolean _tmpDefault;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDefault);
            _tmpDefault = _tmp != 0;
            _result.setDefault(_tmpDefault);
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

      // Same reasoning as in getLive: the statement outlives each run and is freed with the
      // callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs a caller-built query. The query may select any subset or order of columns, so rows go
   * through the converter that tolerates missing columns.
   */
  @Override
  public List<Collaborator> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The query belongs to the caller, so it is not released here; only the cursor is closed.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<Collaborator> _result = new ArrayList<Collaborator>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Collaborator _item;
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsCollaborator(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * The caller's query is shared by every DataSource the factory creates; each data source pages
   * it with LIMIT/OFFSET and refreshes when the Collaborator table changes.
   */
  @Override
  public DataSource.Factory<Integer, Collaborator> findPaging(final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, Collaborator>() {
      @Override
      public LimitOffsetDataSource<Collaborator> create() {
        return new LimitOffsetDataSource<Collaborator>(__db, query, false, "Collaborator") {
          @Override
          protected List<Collaborator> convertRows(Cursor cursor) {
            final List<Collaborator> _result = new ArrayList<Collaborator>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Collaborator _item;
              // Page rows use the same tolerant converter as find().
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsCollaborator(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<Collaborator>> findLive(final SupportSQLiteQuery query) {
    // Re-runs only when the Collaborator table is written, whatever other tables the caller's
    // query reads. There is no finalize here because the query object is owned by the caller, not
    // taken from the pool.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Collaborator"}, false, new Callable<List<Collaborator>>() {
      @Override
      public List<Collaborator> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<Collaborator> _result = new ArrayList<Collaborator>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Collaborator _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsCollaborator(_cursor);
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
   * Maps the cursor's current row without moving it. getColumnIndex returns -1 for an absent
   * column, and each lookup is tested. For example, with SELECT email, objectId, status, firstName
   * and secondName are null, objectId is set, and updatedAt, createdAt, isDefault and accountId
   * keep the values the constructor left.
   */
  private Collaborator __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsCollaborator(
      Cursor cursor) {
    final Collaborator entity;
    // The indexes are looked up again for every row, because the converter receives only a cursor.
    final int _cursorIndexOfEmail = cursor.getColumnIndex("email");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfFirstName = cursor.getColumnIndex("firstName");
    final int _cursorIndexOfSecondName = cursor.getColumnIndex("secondName");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    final String _tmpEmail;
    if (_cursorIndexOfEmail == -1) {
      _tmpEmail = null;
    } else {
      _tmpEmail = cursor.getString(_cursorIndexOfEmail);
    }
    final String _tmpStatus;
    if (_cursorIndexOfStatus == -1) {
      _tmpStatus = null;
    } else {
      _tmpStatus = cursor.getString(_cursorIndexOfStatus);
    }
    final String _tmpFirstName;
    if (_cursorIndexOfFirstName == -1) {
      _tmpFirstName = null;
    } else {
      _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
    }
    final String _tmpSecondName;
    if (_cursorIndexOfSecondName == -1) {
      _tmpSecondName = null;
    } else {
      _tmpSecondName = cursor.getString(_cursorIndexOfSecondName);
    }
    // An object is always built, even when all four text columns are absent and every argument is
    // null.
    entity = new Collaborator(_tmpEmail,_tmpStatus,_tmpFirstName,_tmpSecondName);
    // Numeric fields are set only when their column exists, so an absent column leaves the field
    // untouched instead of forcing 0.
    if (_cursorIndexOfObjectId != -1) {
      final long _tmpObjectId;
      _tmpObjectId = cursor.getLong(_cursorIndexOfObjectId);
      entity.setObjectId(_tmpObjectId);
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
      entity.setUpdatedAt(_tmpUpdatedAt);
    }
    if (_cursorIndexOfCreatedAt != -1) {
      final long _tmpCreatedAt;
      _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
      entity.setCreatedAt(_tmpCreatedAt);
    }
    // As in the fixed queries, any non-zero stored value counts as true.
    if (_cursorIndexOfDefault != -1) {
      final boolean _tmpDefault;
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfDefault);
      _tmpDefault = _tmp != 0;
      entity.setDefault(_tmpDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      final long _tmpAccountId;
      _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
      entity.setAccountId(_tmpAccountId);
    }
    // Never returns null; a row with none of the known columns still yields a Collaborator.
    return entity;
  }
}
