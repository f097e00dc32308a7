/*
 * Stores and reads NewLifeChart rows in an SQLite table through Room, mapping fifteen columns to
 * entity fields by name. The constructor builds the insert, delete, update and clear statements
 * once, and each write method wraps one of them in its own transaction on the shared `__db`. Read
 * methods select an account's rows plus every row flagged isDefault. Each read comes in a
 * one-shot, paged or LiveData form. Two read paths turn cursor rows into NewLifeChart: strict
 * per-query mapping for the fixed SQL, and a lenient converter for caller-supplied queries. Each
 * column that is present is read and copied onto the entity.
 */
package com.dorsafen.goalswizard.wizard.database.newlifechart;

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
 * Implements the abstract queries of NewLifeChartDao against one RoomDatabase; all adapters and
 * statements below are bound to that same database instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NewLifeChartDao_Impl extends NewLifeChartDao {
  // Database that every adapter, statement, cursor query and LiveData invalidation tracker in this
  // class uses; it also supplies the transactions that wrap each write.
  private final RoomDatabase __db;

  // Satisfies the DataModel-typed lookup by delegating to findById_2, so the same filter applies:
  // null comes back when no row with that objectId is visible to the account.
  @Override
  public DataModel findById(long id, long accountId) {
    return findById_2(id, accountId);
  }

  // Insert adapter whose SQL uses OR REPLACE, so a row that clashes with an existing key replaces
  // it instead of failing the insert.
  private final EntityInsertionAdapter<NewLifeChart> __insertionAdapterOfNewLifeChart;

  // Delete adapter that matches rows by objectId alone; accountId and isDefault play no part in
  // choosing what is deleted.
  private final EntityDeletionOrUpdateAdapter<NewLifeChart> __deletionAdapterOfNewLifeChart;

  // Update adapter that rewrites every column of the row whose objectId matches the entity's
  // objectId.
  private final EntityDeletionOrUpdateAdapter<NewLifeChart> __updateAdapterOfNewLifeChart;

  // Reusable DELETE statement for clear(); it is acquired before each use and released afterwards,
  // so the compiled statement can be shared between calls.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Builds all write adapters up front; they are final, so every DAO method can rely on them
  // existing once construction finishes.
  public NewLifeChartDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewLifeChart = new EntityInsertionAdapter<NewLifeChart>(__db) {
      @Override
      public String createQuery() {
        // The fifteen placeholders follow the column list order, and bind() below must use the
        // same 1-based positions; adding or reordering a column means changing both together.
        return "INSERT OR REPLACE INTO `NewLifeChart` (`userId`,`workandcareer`,`healthandfitness`,`relationships`,`wealthandfinances`,`friendsandfamily`,`spirituality`,`contribution`,`personalgrowth`,`date`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewLifeChart value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getWorkandcareer());
        stmt.bindLong(3, value.getHealthandfitness());
        stmt.bindLong(4, value.getRelationships());
        stmt.bindLong(5, value.getWealthandfinances());
        stmt.bindLong(6, value.getFriendsandfamily());
        stmt.bindLong(7, value.getSpirituality());
        stmt.bindLong(8, value.getContribution());
        stmt.bindLong(9, value.getPersonalgrowth());
        // Date is the only nullable column written here, so it needs an explicit bindNull rather
        // than bindString.
        if (value.getDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDate());
        }
        stmt.bindLong(11, value.getObjectId());
        stmt.bindLong(12, value.getUpdatedAt());
        stmt.bindLong(13, value.getCreatedAt());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; every read path turns it
        // back with a nonzero test.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        stmt.bindLong(15, value.getAccountId());
      }
    };
    this.__deletionAdapterOfNewLifeChart = new EntityDeletionOrUpdateAdapter<NewLifeChart>(__db) {
      @Override
      public String createQuery() {
        // Single placeholder filled with the entity's objectId; an entity whose objectId matches
        // no row deletes nothing and raises no error.
        return "DELETE FROM `NewLifeChart` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewLifeChart value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfNewLifeChart = new EntityDeletionOrUpdateAdapter<NewLifeChart>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement. There are sixteen
        // placeholders: fifteen for SET and one for the WHERE. An entity with objectId 7 therefore
        // runs SET objectId = 7 ... WHERE objectId = 7.
        return "UPDATE OR ABORT `NewLifeChart` SET `userId` = ?,`workandcareer` = ?,`healthandfitness` = ?,`relationships` = ?,`wealthandfinances` = ?,`friendsandfamily` = ?,`spirituality` = ?,`contribution` = ?,`personalgrowth` = ?,`date` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewLifeChart value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getWorkandcareer());
        stmt.bindLong(3, value.getHealthandfitness());
        stmt.bindLong(4, value.getRelationships());
        stmt.bindLong(5, value.getWealthandfinances());
        stmt.bindLong(6, value.getFriendsandfamily());
        stmt.bindLong(7, value.getSpirituality());
        stmt.bindLong(8, value.getContribution());
        stmt.bindLong(9, value.getPersonalgrowth());
        if (value.getDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDate());
        }
        stmt.bindLong(11, value.getObjectId());
        stmt.bindLong(12, value.getUpdatedAt());
        stmt.bindLong(13, value.getCreatedAt());
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        stmt.bindLong(15, value.getAccountId());
        // Position 16 is the WHERE key; it reuses getObjectId, so the update can only find the row
        // already carrying this entity's objectId.
        stmt.bindLong(16, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every non-default row for all accounts at once, while isDefault rows survive;
        // for example, three account rows plus two default rows leave just the two defaults.
        final String _query = "DELETE FROM newlifechart WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(NewLifeChart item) {
    // Room check that rejects this blocking call when it is made inside a coroutine-style
    // transaction, before any transaction is opened here.
    __db.assertNotSuspendingTransaction();
    // The write runs inside a transaction: setTransactionSuccessful marks it for commit, and
    // endTransaction in finally commits it, or rolls it back if the insert threw before the mark.
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row; with OR REPLACE this is the id of the new
      // row that replaced a clashing one.
      long _result = __insertionAdapterOfNewLifeChart.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(List<NewLifeChart> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go in under one transaction, so a failure on any item rolls back the whole
      // batch; an empty list opens and commits a transaction that writes nothing.
      __insertionAdapterOfNewLifeChart.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(NewLifeChart item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows it removed, but this method discards that count, so callers
      // cannot tell whether anything matched.
      __deletionAdapterOfNewLifeChart.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(List<NewLifeChart> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each item by its objectId inside the single surrounding transaction, so either all
      // the deletes commit or none do.
      __deletionAdapterOfNewLifeChart.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(NewLifeChart newLifeChart) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose objectId is not stored changes no rows and returns normally, because the
      // UPDATE simply matches nothing.
      __updateAdapterOfNewLifeChart.handle(newLifeChart);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends, in
    // the finally block, so it returns to the shared pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete yields the number of rows removed, and this count is returned to the
      // caller.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<NewLifeChart> get(long accountId) {
    // Matches rows owned by the account or flagged default. For accountId 5, a row (account 5,
    // default 0) and a row (account 9, default 1) are returned, while (account 9, default 0) is
    // not.
    final String _sql = "SELECT * FROM newlifechart WHERE accountId = ? OR isDefault";
    // Takes a pooled query object sized for one argument; the finally block must release it, or
    // the pooled object is not handed back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    // Runs the query immediately on the calling thread, without a cancellation signal and without
    // copying the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails fast if the fixed SELECT * ever lacks a column; the lenient
      // converter used for caller queries substitutes defaults instead.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfWorkandcareer = CursorUtil.getColumnIndexOrThrow(_cursor, "workandcareer");
      final int _cursorIndexOfHealthandfitness = CursorUtil.getColumnIndexOrThrow(_cursor, "healthandfitness");
      final int _cursorIndexOfRelationships = CursorUtil.getColumnIndexOrThrow(_cursor, "relationships");
      final int _cursorIndexOfWealthandfinances = CursorUtil.getColumnIndexOrThrow(_cursor, "wealthandfinances");
      final int _cursorIndexOfFriendsandfamily = CursorUtil.getColumnIndexOrThrow(_cursor, "friendsandfamily");
      final int _cursorIndexOfSpirituality = CursorUtil.getColumnIndexOrThrow(_cursor, "spirituality");
      final int _cursorIndexOfContribution = CursorUtil.getColumnIndexOrThrow(_cursor, "contribution");
      final int _cursorIndexOfPersonalgrowth = CursorUtil.getColumnIndexOrThrow(_cursor, "personalgrowth");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // The list is presized to the row count, and an empty result yields an empty list rather
      // than null.
      final List<NewLifeChart> _result = new ArrayList<NewLifeChart>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final int _tmpWorkandcareer;
        _tmpWorkandcareer = _cursor.getInt(_cursorIndexOfWorkandcareer);
        final int _tmpHealthandfitness;
        _tmpHealthandfitness = _cursor.getInt(_cursorIndexOfHealthandfitness);
        final int _tmpRelationships;
        _tmpRelationships = _cursor.getInt(_cursorIndexOfRelationships);
        final int _tmpWealthandfinances;
        _tmpWealthandfinances = _cursor.getInt(_cursorIndexOfWealthandfinances);
        final int _tmpFriendsandfamily;
        _tmpFriendsandfamily = _cursor.getInt(_cursorIndexOfFriendsandfamily);
        final int _tmpSpirituality;
        _tmpSpirituality = _cursor.getInt(_cursorIndexOfSpirituality);
        final int _tmpContribution;
        _tmpContribution = _cursor.getInt(_cursorIndexOfContribution);
        final int _tmpPersonalgrowth;
        _tmpPersonalgrowth = _cursor.getInt(_cursorIndexOfPersonalgrowth);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final NewLifeChart _item;
        // Only ten values go through the constructor; objectId, timestamps, the default flag and
        // accountId are applied through setters afterwards.
        _item = new NewLifeChart(_tmpUserId,_tmpWorkandcareer,_tmpHealthandfitness,_tmpRelationships,_tmpWealthandfinances,_tmpFriendsandfamily,_tmpSpirituality,_tmpContribution,_tmpPersonalgrowth,_tmpDate);
        _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
        _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        final boolean _tmpIsDefault;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        // Any nonzero stored integer counts as true, matching the 1/0 encoding used by the write
        // adapters.
        _tmpIsDefault = _tmp != 0;
        _item.setDefault(_tmpIsDefault);
        _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor before releasing the pooled query, so the pooled object is never reused
      // while a cursor still reads from it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, NewLifeChart> getPaging(long accountId) {
    final String _sql = "SELECT * FROM newlifechart WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, NewLifeChart>() {
      @Override
      public LimitOffsetDataSource<NewLifeChart> create() {
        // The second argument (false) tells the data source it is not running inside a
        // transaction; "newlifechart" is the table watched for invalidation.
        return new LimitOffsetDataSource<NewLifeChart>(__db, _statement, false, "newlifechart") {
          @Override
          protected List<NewLifeChart> convertRows(Cursor cursor) {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int _cursorIndexOfWorkandcareer = CursorUtil.getColumnIndexOrThrow(cursor, "workandcareer");
            final int _cursorIndexOfHealthandfitness = CursorUtil.getColumnIndexOrThrow(cursor, "healthandfitness");
            final int _cursorIndexOfRelationships = CursorUtil.getColumnIndexOrThrow(cursor, "relationships");
            final int _cursorIndexOfWealthandfinances = CursorUtil.getColumnIndexOrThrow(cursor, "wealthandfinances");
            final int _cursorIndexOfFriendsandfamily = CursorUtil.getColumnIndexOrThrow(cursor, "friendsandfamily");
            final int _cursorIndexOfSpirituality = CursorUtil.getColumnIndexOrThrow(cursor, "spirituality");
            final int _cursorIndexOfContribution = CursorUtil.getColumnIndexOrThrow(cursor, "contribution");
            final int _cursorIndexOfPersonalgrowth = CursorUtil.getColumnIndexOrThrow(cursor, "personalgrowth");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<NewLifeChart> _result = new ArrayList<NewLifeChart>(cursor.getCount());
            while(cursor.moveToNext()) {
              final long _tmpUserId;
              _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
              final int _tmpWorkandcareer;
              _tmpWorkandcareer = cursor.getInt(_cursorIndexOfWorkandcareer);
              final int _tmpHealthandfitness;
              _tmpHealthandfitness = cursor.getInt(_cursorIndexOfHealthandfitness);
              final int _tmpRelationships;
              _tmpRelationships = cursor.getInt(_cursorIndexOfRelationships);
              final int _tmpWealthandfinances;
              _tmpWealthandfinances = cursor.getInt(_cursorIndexOfWealthandfinances);
              final int _tmpFriendsandfamily;
              _tmpFriendsandfamily = cursor.getInt(_cursorIndexOfFriendsandfamily);
              final int _tmpSpirituality;
              _tmpSpirituality = cursor.getInt(_cursorIndexOfSpirituality);
              final int _tmpContribution;
              _tmpContribution = cursor.getInt(_cursorIndexOfContribution);
              final int _tmpPersonalgrowth;
              _tmpPersonalgrowth = cursor.getInt(_cursorIndexOfPersonalgrowth);
              final String _tmpDate;
              _tmpDate = cursor.getString(_cursorIndexOfDate);
              final NewLifeChart _item;
              _item = new NewLifeChart(_tmpUserId,_tmpWorkandcareer,_tmpHealthandfitness,_tmpRelationships,_tmpWealthandfinances,_tmpFriendsandfamily,_tmpSpirituality,_tmpContribution,_tmpPersonalgrowth,_tmpDate);
              _item.setObjectId(cursor.getLong(_cursorIndexOfObjectId));
              _item.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
              _item.setCreatedAt(cursor.getLong(_cursorIndexOfCreatedAt));
              final boolean _tmpIsDefault;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsDefault);
              _tmpIsDefault = _tmp != 0;
              _item.setDefault(_tmpIsDefault);
              _item.setAccountId(cursor.getLong(_cursorIndexOfAccountId));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<NewLifeChart>> getLive(long accountId) {
    // Same account-or-default filter as get(), but the result is delivered as LiveData that
    // re-runs the query when the table changes.
    final String _sql = "SELECT * FROM newlifechart WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // Watches "newlifechart": after a write to that table the Callable runs again and a fresh list
    // is posted while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"newlifechart"}, false, new Callable<List<NewLifeChart>>() {
      @Override
      public List<NewLifeChart> call() throws Exception {
        // Each run reuses the same bound statement, so the cursor is closed after every run but
        // the statement stays alive for later re-runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfWorkandcareer = CursorUtil.getColumnIndexOrThrow(_cursor, "workandcareer");
          final int _cursorIndexOfHealthandfitness = CursorUtil.getColumnIndexOrThrow(_cursor, "healthandfitness");
          final int _cursorIndexOfRelationships = CursorUtil.getColumnIndexOrThrow(_cursor, "relationships");
          final int _cursorIndexOfWealthandfinances = CursorUtil.getColumnIndexOrThrow(_cursor, "wealthandfinances");
          final int _cursorIndexOfFriendsandfamily = CursorUtil.getColumnIndexOrThrow(_cursor, "friendsandfamily");
          final int _cursorIndexOfSpirituality = CursorUtil.getColumnIndexOrThrow(_cursor, "spirituality");
          final int _cursorIndexOfContribution = CursorUtil.getColumnIndexOrThrow(_cursor, "contribution");
          final int _cursorIndexOfPersonalgrowth = CursorUtil.getColumnIndexOrThrow(_cursor, "personalgrowth");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<NewLifeChart> _result = new ArrayList<NewLifeChart>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final int _tmpWorkandcareer;
            _tmpWorkandcareer = _cursor.getInt(_cursorIndexOfWorkandcareer);
            final int _tmpHealthandfitness;
            _tmpHealthandfitness = _cursor.getInt(_cursorIndexOfHealthandfitness);
            final int _tmpRelationships;
            _tmpRelationships = _cursor.getInt(_cursorIndexOfRelationships);
            final int _tmpWealthandfinances;
            _tmpWealthandfinances = _cursor.getInt(_cursorIndexOfWealthandfinances);
            final int _tmpFriendsandfamily;
            _tmpFriendsandfamily = _cursor.getInt(_cursorIndexOfFriendsandfamily);
            final int _tmpSpirituality;
            _tmpSpirituality = _cursor.getInt(_cursorIndexOfSpirituality);
            final int _tmpContribution;
            _tmpContribution = _cursor.getInt(_cursorIndexOfContribution);
            final int _tmpPersonalgrowth;
            _tmpPersonalgrowth = _cursor.getInt(_cursorIndexOfPersonalgrowth);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final NewLifeChart _item;
            _item = new NewLifeChart(_tmpUserId,_tmpWorkandcareer,_tmpHealthandfitness,_tmpRelationships,_tmpWealthandfinances,_tmpFriendsandfamily,_tmpSpirituality,_tmpContribution,_tmpPersonalgrowth,_tmpDate);
            _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpIsDefault;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp != 0;
            _item.setDefault(_tmpIsDefault);
            _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released only when this Callable is finalized, tying its lifetime
      // to the LiveData rather than to a single query run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public NewLifeChart findById_2(long objectId, long accountId) {
    final String _sql = "SELECT * FROM newlifechart WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    // Two arguments, bound in order: objectId first, then accountId, matching the two placeholders
    // in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfWorkandcareer = CursorUtil.getColumnIndexOrThrow(_cursor, "workandcareer");
      final int _cursorIndexOfHealthandfitness = CursorUtil.getColumnIndexOrThrow(_cursor, "healthandfitness");
      final int _cursorIndexOfRelationships = CursorUtil.getColumnIndexOrThrow(_cursor, "relationships");
      final int _cursorIndexOfWealthandfinances = CursorUtil.getColumnIndexOrThrow(_cursor, "wealthandfinances");
      final int _cursorIndexOfFriendsandfamily = CursorUtil.getColumnIndexOrThrow(_cursor, "friendsandfamily");
      final int _cursorIndexOfSpirituality = CursorUtil.getColumnIndexOrThrow(_cursor, "spirituality");
      final int _cursorIndexOfContribution = CursorUtil.getColumnIndexOrThrow(_cursor, "contribution");
      final int _cursorIndexOfPersonalgrowth = CursorUtil.getColumnIndexOrThrow(_cursor, "personalgrowth");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final NewLifeChart _result;
      // moveToFirst is false when nothing matched, and the method then returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final int _tmpWorkandcareer;
        _tmpWorkandcareer = _cursor.getInt(_cursorIndexOfWorkandcareer);
        final int _tmpHealthandfitness;
        _tmpHealthandfitness = _cursor.getInt(_cursorIndexOfHealthandfitness);
        final int _tmpRelationships;
        _tmpRelationships = _cursor.getInt(_cursorIndexOfRelationships);
        final int _tmpWealthandfinances;
        _tmpWealthandfinances = _cursor.getInt(_cursorIndexOfWealthandfinances);
        final int _tmpFriendsandfamily;
        _tmpFriendsandfamily = _cursor.getInt(_cursorIndexOfFriendsandfamily);
        final int _tmpSpirituality;
        _tmpSpirituality = _cursor.getInt(_cursorIndexOfSpirituality);
        final int _tmpContribution;
        _tmpContribution = _cursor.getInt(_cursorIndexOfContribution);
        final int _tmpPersonalgrowth;
        _tmpPersonalgrowth = _cursor.getInt(_cursorIndexOfPersonalgrowth);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result = new NewLifeChart(_tmpUserId,_tmpWorkandcareer,_tmpHealthandfitness,_tmpRelationships,_tmpWealthandfinances,_tmpFriendsandfamily,_tmpSpirituality,_tmpContribution,_tmpPersonalgrowth,_tmpDate);
        _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
        _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        final boolean _tmpIsDefault;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp != 0;
        _result.setDefault(_tmpIsDefault);
        _result.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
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
  public LiveData<NewLifeChart> findByIdLive(long objectId, long accountId) {
    final String _sql = "SELECT * FROM newlifechart WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // The statement bound above is shared by all re-runs and released in finalize, as in getLive.
    return __db.getInvalidationTracker().createLiveData(new String[]{"newlifechart"}, false, new Callable<NewLifeChart>() {
      @Override
      public NewLifeChart call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfWorkandcareer = CursorUtil.getColumnIndexOrThrow(_cursor, "workandcareer");
          final int _cursorIndexOfHealthandfitness = CursorUtil.getColumnIndexOrThrow(_cursor, "healthandfitness");
          final int _cursorIndexOfRelationships = CursorUtil.getColumnIndexOrThrow(_cursor, "relationships");
          final int _cursorIndexOfWealthandfinances = CursorUtil.getColumnIndexOrThrow(_cursor, "wealthandfinances");
          final int _cursorIndexOfFriendsandfamily = CursorUtil.getColumnIndexOrThrow(_cursor, "friendsandfamily");
          final int _cursorIndexOfSpirituality = CursorUtil.getColumnIndexOrThrow(_cursor, "spirituality");
          final int _cursorIndexOfContribution = CursorUtil.getColumnIndexOrThrow(_cursor, "contribution");
          final int _cursorIndexOfPersonalgrowth = CursorUtil.getColumnIndexOrThrow(_cursor, "personalgrowth");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final NewLifeChart _result;
          if(_cursor.moveToFirst()) {
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final int _tmpWorkandcareer;
            _tmpWorkandcareer = _cursor.getInt(_cursorIndexOfWorkandcareer);
            final int _tmpHealthandfitness;
            _tmpHealthandfitness = _cursor.getInt(_cursorIndexOfHealthandfitness);
            final int _tmpRelationships;
            _tmpRelationships = _cursor.getInt(_cursorIndexOfRelationships);
            final int _tmpWealthandfinances;
            _tmpWealthandfinances = _cursor.getInt(_cursorIndexOfWealthandfinances);
            final int _tmpFriendsandfamily;
            _tmpFriendsandfamily = _cursor.getInt(_cursorIndexOfFriendsandfamily);
            final int _tmpSpirituality;
            _tmpSpirituality = _cursor.getInt(_cursorIndexOfSpirituality);
            final int _tmpContribution;
            _tmpContribution = _cursor.getInt(_cursorIndexOfContribution);
            final int _tmpPersonalgrowth;
            _tmpPersonalgrowth = _cursor.getInt(_cursorIndexOfPersonalgrowth);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _result = new NewLifeChart(_tmpUserId,_tmpWorkandcareer,_tmpHealthandfitness,_tmpRelationships,_tmpWealthandfinances,_tmpFriendsandfamily,_tmpSpirituality,_tmpContribution,_tmpPersonalgrowth,_tmpDate);
            _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpIsDefault;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp != 0;
            _result.setDefault(_tmpIsDefault);
            _result.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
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
  public List<NewLifeChart> find(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The query is executed exactly as supplied; its SQL and bound arguments are the caller's
    // responsibility.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<NewLifeChart> _result = new ArrayList<NewLifeChart>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewLifeChart _item;
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseNewlifechartNewLifeChart(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, NewLifeChart> findPaging(SupportSQLiteQuery _internalQuery) {
    return new DataSource.Factory<Integer, NewLifeChart>() {
      @Override
      public LimitOffsetDataSource<NewLifeChart> create() {
        // Watches "NewLifeChart" only, so writes to other tables the caller's query might read do
        // not invalidate the pages.
        return new LimitOffsetDataSource<NewLifeChart>(__db, _internalQuery, false,"NewLifeChart") {
          @Override
          protected List<NewLifeChart> convertRows(Cursor cursor) {
            final List<NewLifeChart> _result = new ArrayList<NewLifeChart>(cursor.getCount());
            while(cursor.moveToNext()) {
              final NewLifeChart _item;
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseNewlifechartNewLifeChart(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<NewLifeChart>> findLive(SupportSQLiteQuery _internalQuery) {
    // Re-runs the caller's query whenever the NewLifeChart table changes; the query object stays
    // owned by the caller, so no finalize release is needed here.
    return __db.getInvalidationTracker().createLiveData(new String[]{"NewLifeChart"}, false, new Callable<List<NewLifeChart>>() {
      @Override
      public List<NewLifeChart> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<NewLifeChart> _result = new ArrayList<NewLifeChart>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NewLifeChart _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseNewlifechartNewLifeChart(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Maps the current cursor row without requiring every column. A column missing from the result
  // keeps a default: 0 or null for constructor arguments, and whatever the constructor set for
  // setter fields. A query selecting only objectId and date thus gives all scores and userId as 0.
  private NewLifeChart __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseNewlifechartNewLifeChart(
      Cursor cursor) {
    // getColumnIndex returns -1 for an absent column instead of throwing; each field below checks
    // for that value.
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfWorkandcareer = cursor.getColumnIndex("workandcareer");
    final int _cursorIndexOfHealthandfitness = cursor.getColumnIndex("healthandfitness");
    final int _cursorIndexOfRelationships = cursor.getColumnIndex("relationships");
    final int _cursorIndexOfWealthandfinances = cursor.getColumnIndex("wealthandfinances");
    final int _cursorIndexOfFriendsandfamily = cursor.getColumnIndex("friendsandfamily");
    final int _cursorIndexOfSpirituality = cursor.getColumnIndex("spirituality");
    final int _cursorIndexOfContribution = cursor.getColumnIndex("contribution");
    final int _cursorIndexOfPersonalgrowth = cursor.getColumnIndex("personalgrowth");
    final int _cursorIndexOfDate = cursor.getColumnIndex("date");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    final long _tmpUserId;
    // An absent userId column becomes 0 rather than an error.
    if (_cursorIndexOfUserId == -1) {
      _tmpUserId = 0;
    } else {
      _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
    }
    final int _tmpWorkandcareer;
    if (_cursorIndexOfWorkandcareer == -1) {
      _tmpWorkandcareer = 0;
    } else {
      _tmpWorkandcareer = cursor.getInt(_cursorIndexOfWorkandcareer);
    }
    final int _tmpHealthandfitness;
    if (_cursorIndexOfHealthandfitness == -1) {
      _tmpHealthandfitness = 0;
    } else {
      _tmpHealthandfitness = cursor.getInt(_cursorIndexOfHealthandfitness);
    }
    final int _tmpRelationships;
    if (_cursorIndexOfRelationships == -1) {
      _tmpRelationships = 0;
    } else {
      _tmpRelationships = cursor.getInt(_cursorIndexOfRelationships);
    }
    final int _tmpWealthandfinances;
    if (_cursorIndexOfWealthandfinances == -1) {
      _tmpWealthandfinances = 0;
    } else {
      _tmpWealthandfinances = cursor.getInt(_cursorIndexOfWealthandfinances);
    }
    final int _tmpFriendsandfamily;
    if (_cursorIndexOfFriendsandfamily == -1) {
      _tmpFriendsandfamily = 0;
    } else {
      _tmpFriendsandfamily = cursor.getInt(_cursorIndexOfFriendsandfamily);
    }
    final int _tmpSpirituality;
    if (_cursorIndexOfSpirituality == -1) {
      _tmpSpirituality = 0;
    } else {
      _tmpSpirituality = cursor.getInt(_cursorIndexOfSpirituality);
    }
    final int _tmpContribution;
    if (_cursorIndexOfContribution == -1) {
      _tmpContribution = 0;
    } else {
      _tmpContribution = cursor.getInt(_cursorIndexOfContribution);
    }
    final int _tmpPersonalgrowth;
    if (_cursorIndexOfPersonalgrowth == -1) {
      _tmpPersonalgrowth = 0;
    } else {
      _tmpPersonalgrowth = cursor.getInt(_cursorIndexOfPersonalgrowth);
    }
    final String _tmpDate;
    // An absent date column is treated the same as a stored NULL.
    if (_cursorIndexOfDate == -1) {
      _tmpDate = null;
    } else {
      _tmpDate = cursor.getString(_cursorIndexOfDate);
    }
    final NewLifeChart _item;
    _item = new NewLifeChart(_tmpUserId,_tmpWorkandcareer,_tmpHealthandfitness,_tmpRelationships,_tmpWealthandfinances,_tmpFriendsandfamily,_tmpSpirituality,_tmpContribution,_tmpPersonalgrowth,_tmpDate);
    // Setter-backed fields are only assigned when their column exists; otherwise the value set by
    // the constructor stays.
    if (_cursorIndexOfObjectId != -1) {
      final long _tmpObjectId;
      _tmpObjectId = cursor.getLong(_cursorIndexOfObjectId);
      _item.setObjectId(_tmpObjectId);
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
      _item.setUpdatedAt(_tmpUpdatedAt);
    }
    if (_cursorIndexOfCreatedAt != -1) {
      final long _tmpCreatedAt;
      _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
      _item.setCreatedAt(_tmpCreatedAt);
    }
    if (_cursorIndexOfIsDefault != -1) {
      final boolean _tmpIsDefault;
      final int __tmp;
      // Same nonzero test as the strict readers, so 1/0 decodes identically on both paths.
      __tmp = cursor.getInt(_cursorIndexOfIsDefault);
      _tmpIsDefault = __tmp != 0;
      _item.setDefault(_tmpIsDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      final long _tmpAccountId;
      _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
      _item.setAccountId(_tmpAccountId);
    }
    // Returns the entity for the cursor's current row; the cursor is left on that row, because the
    // calling loop advances it.
    return _item;
  }
}
