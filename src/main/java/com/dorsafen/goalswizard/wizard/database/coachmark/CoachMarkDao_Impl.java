/*
 * Stores and reads CoachMark rows in a SQLite table through the RoomDatabase handed to the
 * constructor. Writes go through three prebuilt adapters and one shared DELETE statement, each run
 * inside its own transaction that is committed only after setTransactionSuccessful. Reads build a
 * pooled query, map each cursor row into a CoachMark and then release the query. Account-scoped
 * reads return an account's rows together with every row flagged isDefault, as a plain list, a
 * paged factory or LiveData that reruns when the CoachMark table changes. Queries built by callers
 * are mapped through a converter that tolerates missing columns.
 */
package com.dorsafen.goalswizard.wizard.database.coachmark;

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

import com.dorsafen.goalswizard.wizard.database.models.DataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements CoachMarkDao against one RoomDatabase. Every field is built once in the constructor
 * and reused by each call, so an instance keeps no per-call state beyond the pooled statements it
 * acquires and releases.
 */
public final class CoachMarkDao_Impl extends CoachMarkDao {
  /**
   * Database that runs every statement and transaction; it also supplies the invalidation tracker
   * behind the LiveData reads.
   */
  private final RoomDatabase __db;

  /**
   * Binds all eight columns of an entity into an INSERT OR REPLACE, so a row that clashes on a
   * unique key is removed and replaced instead of making the insert fail.
   */
  private final EntityInsertionAdapter<CoachMark> __insertionAdapterOfCoachMark;

  /**
   * Deletes by pageName alone; the other fields of the entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<CoachMark> __deletionAdapterOfCoachMark;

  /**
   * Rewrites every column of the row whose pageName equals the entity's own pageName.
   */
  private final EntityDeletionOrUpdateAdapter<CoachMark> __updateAdapterOfCoachMark;

  /**
   * One reusable DELETE statement shared across calls to clear; each acquire must be paired with a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Satisfies the DataModel-typed lookup of the parent type by delegating to findById_2, so both
   * return the same row or null.
   */
  @Override
  public DataModel findById(long objectId, long accountId) {
    return findById_2(objectId, accountId);
  }

  public CoachMarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoachMark = new EntityInsertionAdapter<CoachMark>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions 1 to 8 used below, so adding or
        // reordering a column means changing both together.
        return "INSERT OR REPLACE INTO `CoachMark` (`pageName`,`positionShowItem`,`showCount`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoachMark value) {
        // A null pageName is bound as SQL NULL rather than passed to bindString.
        if (value.getPageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPageName());
        }
        stmt.bindLong(2, value.getPositionShowItem());
        stmt.bindLong(3, value.getShowCount());
        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        // SQLite has no boolean type, so isDefault is stored as 1 for true and 0 for false. The
        // readers turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getAccountId());
      }
    };
    this.__deletionAdapterOfCoachMark = new EntityDeletionOrUpdateAdapter<CoachMark>(__db) {
      @Override
      public String createQuery() {
        // With a null pageName the comparison = NULL is never true in SQL, so such an entity
        // deletes no row.
        return "DELETE FROM `CoachMark` WHERE `pageName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoachMark value) {
        if (value.getPageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPageName());
        }
      }
    };
    this.__updateAdapterOfCoachMark = new EntityDeletionOrUpdateAdapter<CoachMark>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash stop this statement with an error and undo its
        // changes, unlike the REPLACE used on insert.
        return "UPDATE OR ABORT `CoachMark` SET `pageName` = ?,`positionShowItem` = ?,`showCount` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `pageName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoachMark value) {
        if (value.getPageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPageName());
        }
        stmt.bindLong(2, value.getPositionShowItem());
        stmt.bindLong(3, value.getShowCount());
        stmt.bindLong(4, value.getObjectId());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindLong(6, value.getCreatedAt());
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getAccountId());
        // Position 9 is the WHERE key and takes the same pageName as position 1. An update
        // therefore cannot move a row to a new pageName; it only rewrites the other columns of the
        // matching row.
        if (value.getPageName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPageName());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows with isDefault = 0, across all accounts at once, so default rows
        // survive a clear.
        final String _query = "DELETE FROM CoachMark WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final CoachMark entity) {
    // Room's guard against running this blocking call while a suspending transaction is open on
    // the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the inserted or replacing row. A failure throws before
      // setTransactionSuccessful, so nothing is committed.
      final long _result = __insertionAdapterOfCoachMark.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ending without a prior setTransactionSuccessful rolls the transaction back, so a thrown
      // exception leaves the table unchanged.
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<CoachMark> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction. If the fifth of ten inserts throws, the first four
      // are rolled back as well.
      __insertionAdapterOfCoachMark.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CoachMark entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is dropped, so deleting an absent pageName passes silently with
      // zero rows changed.
      __deletionAdapterOfCoachMark.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<CoachMark> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is deleted by its pageName inside the single transaction opened above, so
      // either all of them go or, on an exception, none do.
      __deletionAdapterOfCoachMark.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CoachMark entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows is discarded. An entity whose pageName matches no row changes
      // nothing and raises no error.
      __updateAdapterOfCoachMark.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Number of rows removed. For example, a table with 5 rows, 2 of them defaults, gives 3 and
      // keeps the 2 default rows.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<CoachMark> get(final long accountId) {
    // isDefault on its own acts as a condition that is true for any nonzero value, so the list
    // holds the account's rows plus default rows from every account. For accountId 7, the rows
    // (account 7, flag 0), (account 9, flag 1) and (account 9, flag 0) yield the first two.
    final String _sql = "SELECT * FROM CoachMark WHERE accountId = ? OR isDefault";
    // Takes a pooled query sized for one argument; it must be released exactly once, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop, and a column missing from the result
      // throws here rather than on each row.
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
      final int _cursorIndexOfPositionShowItem = CursorUtil.getColumnIndexOrThrow(_cursor, "positionShowItem");
      final int _cursorIndexOfShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "showCount");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // The capacity is the row count, so no matches give an empty list, never null.
      final List<CoachMark> _result = new ArrayList<CoachMark>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CoachMark _item;
        final String _tmpPageName;
        _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
        final int _tmpPositionShowItem;
        _tmpPositionShowItem = _cursor.getInt(_cursorIndexOfPositionShowItem);
        final int _tmpShowCount;
        _tmpShowCount = _cursor.getInt(_cursorIndexOfShowCount);
        // Only pageName, positionShowItem and showCount go through the constructor; the remaining
        // five columns are applied through setters on the new object.
        _item = new CoachMark(_tmpPageName,_tmpPositionShowItem,_tmpShowCount);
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
      // The cursor is closed before the pooled query it came from is released.
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, CoachMark> getPaging(final long accountId) {
    // Same filter as get. The query is bound once here and shared by every data source the factory
    // creates, so it is never released by this method.
    final String _sql = "SELECT * FROM CoachMark WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, CoachMark>() {
      @Override
      public LimitOffsetDataSource<CoachMark> create() {
        // LimitOffsetDataSource pages by wrapping this query with LIMIT and OFFSET and invalidates
        // itself when the CoachMark table changes, after which the factory is asked for a fresh
        // source.
        return new LimitOffsetDataSource<CoachMark>(__db, _statement, false, "CoachMark") {
          @Override
          protected List<CoachMark> convertRows(Cursor cursor) {
            final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(cursor, "pageName");
            final int _cursorIndexOfPositionShowItem = CursorUtil.getColumnIndexOrThrow(cursor, "positionShowItem");
            final int _cursorIndexOfShowCount = CursorUtil.getColumnIndexOrThrow(cursor, "showCount");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<CoachMark> _result = new ArrayList<CoachMark>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CoachMark _item;
              final String _tmpPageName;
              _tmpPageName = cursor.getString(_cursorIndexOfPageName);
              final int _tmpPositionShowItem;
              _tmpPositionShowItem = cursor.getInt(_cursorIndexOfPositionShowItem);
              final int _tmpShowCount;
              _tmpShowCount = cursor.getInt(_cursorIndexOfShowCount);
              _item = new CoachMark(_tmpPageName,_tmpPositionShowItem,_tmpShowCount);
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
  public LiveData<List<CoachMark>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM CoachMark WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The LiveData reruns call whenever the CoachMark table is written; false means the query is
    // not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"CoachMark"}, false, new Callable<List<CoachMark>>() {
      @Override
      public List<CoachMark> call() throws Exception {
        // The bound query is reused on every rerun, so only the cursor is closed each time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
          final int _cursorIndexOfPositionShowItem = CursorUtil.getColumnIndexOrThrow(_cursor, "positionShowItem");
          final int _cursorIndexOfShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "showCount");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<CoachMark> _result = new ArrayList<CoachMark>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CoachMark _item;
            final String _tmpPageName;
            _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
            final int _tmpPositionShowItem;
            _tmpPositionShowItem = _cursor.getInt(_cursorIndexOfPositionShowItem);
            final int _tmpShowCount;
            _tmpShowCount = _cursor.getInt(_cursorIndexOfShowCount);
            _item = new CoachMark(_tmpPageName,_tmpPositionShowItem,_tmpShowCount);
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

      // Releasing the pooled query only when the callable is finalized keeps it valid for every
      // rerun of the LiveData.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public CoachMark findById_2(final long objectId, final long accountId) {
    // LIMIT 1 with no ORDER BY: when both the account's row and a default row share objectId, the
    // query leaves the choice between them to SQLite.
    final String _sql = "SELECT * FROM CoachMark WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
      final int _cursorIndexOfPositionShowItem = CursorUtil.getColumnIndexOrThrow(_cursor, "positionShowItem");
      final int _cursorIndexOfShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "showCount");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final CoachMark _result;
      // If moveToFirst finds no row, the result is null rather than an exception.
      if(_cursor.moveToFirst()) {
        final String _tmpPageName;
        _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
        final int _tmpPositionShowItem;
        _tmpPositionShowItem = _cursor.getInt(_cursorIndexOfPositionShowItem);
        final int _tmpShowCount;
        _tmpShowCount = _cursor.getInt(_cursorIndexOfShowCount);
        _result = new CoachMark(_tmpPageName,_tmpPositionShowItem,_tmpShowCount);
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
  public LiveData<CoachMark> findByIdLive(final long objectId, final long accountId) {
    // Same lookup as findById_2 but observed. The LiveData emits null while no row matches and the
    // mapped row once one exists.
    final String _sql = "SELECT * FROM CoachMark WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"CoachMark"}, false, new Callable<CoachMark>() {
      @Override
      public CoachMark call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
          final int _cursorIndexOfPositionShowItem = CursorUtil.getColumnIndexOrThrow(_cursor, "positionShowItem");
          final int _cursorIndexOfShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "showCount");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final CoachMark _result;
          if(_cursor.moveToFirst()) {
            final String _tmpPageName;
            _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
            final int _tmpPositionShowItem;
            _tmpPositionShowItem = _cursor.getInt(_cursorIndexOfPositionShowItem);
            final int _tmpShowCount;
            _tmpShowCount = _cursor.getInt(_cursorIndexOfShowCount);
            _result = new CoachMark(_tmpPageName,_tmpPositionShowItem,_tmpShowCount);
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
        // Ties the pooled query's release to the callable's lifetime, as in getLive.
        _statement.release();
      }
    });
  }

  @Override
  public List<CoachMark> find(final SupportSQLiteQuery query) {
    // Runs a query built by the caller. Its column set is unknown here, so rows go through the
    // lenient converter instead of fixed column indexes.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The caller owns query, so only the cursor is closed; there is no pooled statement to
      // release.
      final List<CoachMark> _result = new ArrayList<CoachMark>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CoachMark _item;
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseCoachmarkCoachMark(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, CoachMark> findPaging(final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, CoachMark>() {
      @Override
      public LimitOffsetDataSource<CoachMark> create() {
        // The tracker is told only about the CoachMark table, so a caller query that also reads
        // other tables is not refreshed when only those tables change.
        return new LimitOffsetDataSource<CoachMark>(__db, query, false, "CoachMark") {
          @Override
          protected List<CoachMark> convertRows(Cursor cursor) {
            final List<CoachMark> _result = new ArrayList<CoachMark>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CoachMark _item;
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseCoachmarkCoachMark(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<CoachMark>> findLive(final SupportSQLiteQuery query) {
    // No finalize is needed here, because this method acquires no pooled statement; the LiveData
    // holds the caller's query for every rerun.
    return __db.getInvalidationTracker().createLiveData(new String[]{"CoachMark"}, false, new Callable<List<CoachMark>>() {
      @Override
      public List<CoachMark> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<CoachMark> _result = new ArrayList<CoachMark>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CoachMark _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseCoachmarkCoachMark(_cursor);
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
   * Builds one CoachMark from the cursor's current row without moving the cursor. getColumnIndex
   * returns -1 for an absent column; then pageName becomes null, the two ints become 0, and each
   * setter-backed field keeps whatever the constructor gave it. For a query selecting only
   * pageName and showCount, just those two values are read.
   */
  private CoachMark __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseCoachmarkCoachMark(
      Cursor cursor) {
    final CoachMark _entity;
    // Indexes are looked up again for every row, unlike the fixed-schema readers that resolve them
    // once before their loops.
    final int _cursorIndexOfPageName = cursor.getColumnIndex("pageName");
    final int _cursorIndexOfPositionShowItem = cursor.getColumnIndex("positionShowItem");
    final int _cursorIndexOfShowCount = cursor.getColumnIndex("showCount");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");

    final String _tmpPageName;
    if (_cursorIndexOfPageName == -1) {
      _tmpPageName = null;
    } else {
      _tmpPageName = cursor.getString(_cursorIndexOfPageName);
    }
    final int _tmpPositionShowItem;
    if (_cursorIndexOfPositionShowItem == -1) {
      _tmpPositionShowItem = 0;
    } else {
      _tmpPositionShowItem = cursor.getInt(_cursorIndexOfPositionShowItem);
    }
    final int _tmpShowCount;
    if (_cursorIndexOfShowCount == -1) {
      _tmpShowCount = 0;
    } else {
      _tmpShowCount = cursor.getInt(_cursorIndexOfShowCount);
    }
    _entity = new CoachMark(_tmpPageName,_tmpPositionShowItem,_tmpShowCount);
    // Setters run only for columns the query returned, so a partial projection never overwrites a
    // field with a made-up value.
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
      // Same 1/0 storage as on insert: any nonzero stored value reads back as true.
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
}
