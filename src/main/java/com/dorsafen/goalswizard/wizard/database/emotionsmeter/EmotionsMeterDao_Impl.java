/*
 * Stores and reads EmotionsMeter rows through a Room database; each row holds a user id, six
 * integer scores, a date string, an object id, two timestamps, an isDefault flag and an account
 * id. Writes go through three prebuilt statement adapters and one shared delete statement, and
 * each write runs in its own transaction. The fixed-SQL reads come as a plain list, a paging
 * factory or LiveData, and each returns the given account's rows plus every row flagged as
 * default. The find methods instead run a query the caller builds and map its rows with a
 * converter that tolerates missing columns.
 */
package com.dorsafen.goalswizard.wizard.database.emotionsmeter;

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
 * Holds one database handle and four reusable statement objects, all built once in the constructor
 * and shared by every call. Each blocking method first asserts that the calling thread is not
 * inside one of Room's suspending transactions, and fails there.
 */
@SuppressWarnings("unchecked")
public final class EmotionsMeterDao_Impl extends EmotionsMeterDao {
  /**
   * Database that every statement and query here runs against; it also supplies the invalidation
   * tracker that drives the LiveData methods.
   */
  private final RoomDatabase __db;

  /**
   * Binds all thirteen columns of an entity into one INSERT OR REPLACE; both insert and insertMany
   * use it.
   */
  private final EntityInsertionAdapter<EmotionsMeter> __insertionAdapterOfEmotionsMeter;

  /**
   * Deletes by objectId alone, so the entity's accountId plays no part in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<EmotionsMeter> __deletionAdapterOfEmotionsMeter;

  /**
   * Rewrites every column of the row whose objectId equals the entity's objectId.
   */
  private final EntityDeletionOrUpdateAdapter<EmotionsMeter> __updateAdapterOfEmotionsMeter;

  /**
   * Pooled delete statement reused across clear calls; each acquire must be paired with a release
   * so the statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public EmotionsMeterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmotionsMeter = new EntityInsertionAdapter<EmotionsMeter>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, SQLite resolves a primary-key or uniqueness conflict by deleting the
        // existing row and inserting the new one, so re-inserting an entity with an existing key
        // overwrites it instead of throwing.
        return "INSERT OR REPLACE INTO `EmotionsMeter` (`userId`,`happyOrSad`,`focusedOrConfused`,`inspiredOrDiscouraged`,`relaxedOrStressed`,`energeticOrExhausted`,`progressOrStuck`,`date`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmotionsMeter value) {
        // Parameter positions follow the column list in the query text, 1 for userId through 13
        // for accountId; reordering one side without the other would write values into the wrong
        // columns. bindLong widens the int scores to long.
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getHappyOrSad());
        stmt.bindLong(3, value.getFocusedOrConfused());
        stmt.bindLong(4, value.getInspiredOrDiscouraged());
        stmt.bindLong(5, value.getRelaxedOrStressed());
        stmt.bindLong(6, value.getEnergeticOrExhausted());
        stmt.bindLong(7, value.getProgressOrStuck());
        // A null date is stored as SQL NULL, and getString on the read side turns it back into a
        // null String.
        if (value.getDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDate());
        }
        stmt.bindLong(9, value.getObjectId());
        stmt.bindLong(10, value.getUpdatedAt());
        stmt.bindLong(11, value.getCreatedAt());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; reads treat any nonzero
        // value as true, and the read queries test the isDefault column directly as a truth value.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        stmt.bindLong(13, value.getAccountId());
      }
    };
    this.__deletionAdapterOfEmotionsMeter = new EntityDeletionOrUpdateAdapter<EmotionsMeter>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EmotionsMeter` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmotionsMeter value) {
        // Only the key is bound; an entity whose objectId matches no row deletes nothing and
        // raises no error.
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfEmotionsMeter = new EntityDeletionOrUpdateAdapter<EmotionsMeter>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation cancel this statement, undoing its own changes,
        // and surface as an exception, which also keeps the transaction in update from being
        // marked successful.
        return "UPDATE OR ABORT `EmotionsMeter` SET `userId` = ?,`happyOrSad` = ?,`focusedOrConfused` = ?,`inspiredOrDiscouraged` = ?,`relaxedOrStressed` = ?,`energeticOrExhausted` = ?,`progressOrStuck` = ?,`date` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmotionsMeter value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getHappyOrSad());
        stmt.bindLong(3, value.getFocusedOrConfused());
        stmt.bindLong(4, value.getInspiredOrDiscouraged());
        stmt.bindLong(5, value.getRelaxedOrStressed());
        stmt.bindLong(6, value.getEnergeticOrExhausted());
        stmt.bindLong(7, value.getProgressOrStuck());
        if (value.getDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDate());
        }
        stmt.bindLong(9, value.getObjectId());
        stmt.bindLong(10, value.getUpdatedAt());
        stmt.bindLong(11, value.getCreatedAt());
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        stmt.bindLong(13, value.getAccountId());
        // objectId is bound twice: position 9 writes the column back and position 14 selects the
        // row. If an entity's objectId is changed before update, the WHERE clause matches a
        // different row or none; the existing row is not renamed.
        stmt.bindLong(14, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows whose isDefault is 0, so rows flagged as default survive a clear.
        // SQLite matches table names case-insensitively, so emotionsmeter here names the same
        // table as EmotionsMeter in the adapters.
        final String _query = "DELETE FROM emotionsmeter WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final EmotionsMeter item) {
    // setTransactionSuccessful is reached only if the insert returns normally. An exception skips
    // it, and endTransaction in the finally block then rolls the work back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the row id SQLite assigned; when OR REPLACE has removed a
      // conflicting row, this is the id of the newly inserted row.
      long _result = __insertionAdapterOfEmotionsMeter.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<EmotionsMeter> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted inside one transaction, so if any item throws, every earlier
      // insert from the same list is rolled back too; an empty list commits an empty transaction.
      __insertionAdapterOfEmotionsMeter.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EmotionsMeter item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows it removed, but that count is not passed on, so callers
      // cannot tell from this method whether a matching row existed.
      __deletionAdapterOfEmotionsMeter.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<EmotionsMeter> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each item by its objectId inside the single transaction; a failure on any item
      // undoes the deletions made before it.
      __deletionAdapterOfEmotionsMeter.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EmotionsMeter item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose objectId matches no row updates nothing, and the affected-row count is not
      // returned to the caller.
      __updateAdapterOfEmotionsMeter.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and released only in the
    // finally block, after endTransaction, so it goes back to the pool whether the delete succeeds
    // or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete yields the number of rows removed; for example, a table with 3
      // non-default rows and 2 default rows gives 3 and keeps the 2.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<EmotionsMeter> get(long accountId) {
    // Matches the account's rows plus any row whose isDefault is nonzero, whatever its accountId.
    // With accountId 7, rows (accountId 7, isDefault 0) and (accountId 2, isDefault 1) are
    // returned, while (accountId 2, isDefault 0) is not.
    final String _sql = "SELECT * FROM emotionsmeter WHERE accountId = ? OR isDefault";
    // Takes a pooled query object sized for one argument; it goes back to the pool in the finally
    // block once the rows are read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread; false asks DBUtil not to copy the cursor into
    // memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws if the
      // result set lacks any of the thirteen columns.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfHappyOrSad = CursorUtil.getColumnIndexOrThrow(_cursor, "happyOrSad");
      final int _cursorIndexOfFocusedOrConfused = CursorUtil.getColumnIndexOrThrow(_cursor, "focusedOrConfused");
      final int _cursorIndexOfInspiredOrDiscouraged = CursorUtil.getColumnIndexOrThrow(_cursor, "inspiredOrDiscouraged");
      final int _cursorIndexOfRelaxedOrStressed = CursorUtil.getColumnIndexOrThrow(_cursor, "relaxedOrStressed");
      final int _cursorIndexOfEnergeticOrExhausted = CursorUtil.getColumnIndexOrThrow(_cursor, "energeticOrExhausted");
      final int _cursorIndexOfProgressOrStuck = CursorUtil.getColumnIndexOrThrow(_cursor, "progressOrStuck");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // The list is presized to the row count; an empty result yields an empty list, never null.
      final List<EmotionsMeter> _result = new ArrayList<EmotionsMeter>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row exactly once and
      // the body never runs for an empty result.
      while(_cursor.moveToNext()) {
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final int _tmpHappyOrSad;
        _tmpHappyOrSad = _cursor.getInt(_cursorIndexOfHappyOrSad);
        final int _tmpFocusedOrConfused;
        _tmpFocusedOrConfused = _cursor.getInt(_cursorIndexOfFocusedOrConfused);
        final int _tmpInspiredOrDiscouraged;
        _tmpInspiredOrDiscouraged = _cursor.getInt(_cursorIndexOfInspiredOrDiscouraged);
        final int _tmpRelaxedOrStressed;
        _tmpRelaxedOrStressed = _cursor.getInt(_cursorIndexOfRelaxedOrStressed);
        final int _tmpEnergeticOrExhausted;
        _tmpEnergeticOrExhausted = _cursor.getInt(_cursorIndexOfEnergeticOrExhausted);
        final int _tmpProgressOrStuck;
        _tmpProgressOrStuck = _cursor.getInt(_cursorIndexOfProgressOrStuck);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final EmotionsMeter _item;
        // The constructor takes the first eight columns; the other five are applied through
        // setters afterwards.
        _item = new EmotionsMeter(_tmpUserId,_tmpHappyOrSad,_tmpFocusedOrConfused,_tmpInspiredOrDiscouraged,_tmpRelaxedOrStressed,_tmpEnergeticOrExhausted,_tmpProgressOrStuck,_tmpDate);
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
      // Closing the cursor and then releasing the statement frees both on every path, including
      // when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, EmotionsMeter> getPaging(long accountId) {
    // Same filter as get; the statement is bound once here and shared by every data source this
    // factory creates.
    final String _sql = "SELECT * FROM emotionsmeter WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // Paging asks the factory for a fresh data source after the current one is invalidated, so
    // every data source built here reads through the same bound statement.
    return new DataSource.Factory<Integer, EmotionsMeter>() {
      @Override
      public LimitOffsetDataSource<EmotionsMeter> create() {
        // LimitOffsetDataSource pages the query with LIMIT and OFFSET and invalidates itself when
        // the emotionsmeter table changes; false means the page loads are not wrapped in a
        // transaction.
        return new LimitOffsetDataSource<EmotionsMeter>(__db, _statement, false, "emotionsmeter") {
          @Override
          protected List<EmotionsMeter> convertRows(Cursor cursor) {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int _cursorIndexOfHappyOrSad = CursorUtil.getColumnIndexOrThrow(cursor, "happyOrSad");
            final int _cursorIndexOfFocusedOrConfused = CursorUtil.getColumnIndexOrThrow(cursor, "focusedOrConfused");
            final int _cursorIndexOfInspiredOrDiscouraged = CursorUtil.getColumnIndexOrThrow(cursor, "inspiredOrDiscouraged");
            final int _cursorIndexOfRelaxedOrStressed = CursorUtil.getColumnIndexOrThrow(cursor, "relaxedOrStressed");
            final int _cursorIndexOfEnergeticOrExhausted = CursorUtil.getColumnIndexOrThrow(cursor, "energeticOrExhausted");
            final int _cursorIndexOfProgressOrStuck = CursorUtil.getColumnIndexOrThrow(cursor, "progressOrStuck");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<EmotionsMeter> _result = new ArrayList<EmotionsMeter>(cursor.getCount());
            while(cursor.moveToNext()) {
              final long _tmpUserId;
              _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
              final int _tmpHappyOrSad;
              _tmpHappyOrSad = cursor.getInt(_cursorIndexOfHappyOrSad);
              final int _tmpFocusedOrConfused;
              _tmpFocusedOrConfused = cursor.getInt(_cursorIndexOfFocusedOrConfused);
              final int _tmpInspiredOrDiscouraged;
              _tmpInspiredOrDiscouraged = cursor.getInt(_cursorIndexOfInspiredOrDiscouraged);
              final int _tmpRelaxedOrStressed;
              _tmpRelaxedOrStressed = cursor.getInt(_cursorIndexOfRelaxedOrStressed);
              final int _tmpEnergeticOrExhausted;
              _tmpEnergeticOrExhausted = cursor.getInt(_cursorIndexOfEnergeticOrExhausted);
              final int _tmpProgressOrStuck;
              _tmpProgressOrStuck = cursor.getInt(_cursorIndexOfProgressOrStuck);
              final String _tmpDate;
              _tmpDate = cursor.getString(_cursorIndexOfDate);
              final EmotionsMeter _item;
              _item = new EmotionsMeter(_tmpUserId,_tmpHappyOrSad,_tmpFocusedOrConfused,_tmpInspiredOrDiscouraged,_tmpRelaxedOrStressed,_tmpEnergeticOrExhausted,_tmpProgressOrStuck,_tmpDate);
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
  public LiveData<List<EmotionsMeter>> getLive(long accountId) {
    final String _sql = "SELECT * FROM emotionsmeter WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // createLiveData reruns the callable whenever the emotionsmeter table is invalidated while the
    // LiveData is observed, emitting a freshly built list each time; false means the query is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"emotionsmeter"}, false, new Callable<List<EmotionsMeter>>() {
      @Override
      public List<EmotionsMeter> call() throws Exception {
        // The cursor is closed after each run, but the bound statement stays alive for the next
        // rerun.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfHappyOrSad = CursorUtil.getColumnIndexOrThrow(_cursor, "happyOrSad");
          final int _cursorIndexOfFocusedOrConfused = CursorUtil.getColumnIndexOrThrow(_cursor, "focusedOrConfused");
          final int _cursorIndexOfInspiredOrDiscouraged = CursorUtil.getColumnIndexOrThrow(_cursor, "inspiredOrDiscouraged");
          final int _cursorIndexOfRelaxedOrStressed = CursorUtil.getColumnIndexOrThrow(_cursor, "relaxedOrStressed");
          final int _cursorIndexOfEnergeticOrExhausted = CursorUtil.getColumnIndexOrThrow(_cursor, "energeticOrExhausted");
          final int _cursorIndexOfProgressOrStuck = CursorUtil.getColumnIndexOrThrow(_cursor, "progressOrStuck");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<EmotionsMeter> _result = new ArrayList<EmotionsMeter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final int _tmpHappyOrSad;
            _tmpHappyOrSad = _cursor.getInt(_cursorIndexOfHappyOrSad);
            final int _tmpFocusedOrConfused;
            _tmpFocusedOrConfused = _cursor.getInt(_cursorIndexOfFocusedOrConfused);
            final int _tmpInspiredOrDiscouraged;
            _tmpInspiredOrDiscouraged = _cursor.getInt(_cursorIndexOfInspiredOrDiscouraged);
            final int _tmpRelaxedOrStressed;
            _tmpRelaxedOrStressed = _cursor.getInt(_cursorIndexOfRelaxedOrStressed);
            final int _tmpEnergeticOrExhausted;
            _tmpEnergeticOrExhausted = _cursor.getInt(_cursorIndexOfEnergeticOrExhausted);
            final int _tmpProgressOrStuck;
            _tmpProgressOrStuck = _cursor.getInt(_cursorIndexOfProgressOrStuck);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final EmotionsMeter _item;
            _item = new EmotionsMeter(_tmpUserId,_tmpHappyOrSad,_tmpFocusedOrConfused,_tmpInspiredOrDiscouraged,_tmpRelaxedOrStressed,_tmpEnergeticOrExhausted,_tmpProgressOrStuck,_tmpDate);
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

      // Because every rerun of call needs the bound statement, it goes back to the pool only when
      // this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public EmotionsMeter findById(long objectId, long accountId) {
    // The parentheses keep the default-row exception inside the objectId match. Without them, AND
    // would bind first and any default row would qualify whatever its objectId. LIMIT 1 together
    // with moveToFirst means at most one row is read.
    final String _sql = "SELECT * FROM emotionsmeter WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments bind in placeholder order: objectId fills the first slot and accountId the second.
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfHappyOrSad = CursorUtil.getColumnIndexOrThrow(_cursor, "happyOrSad");
      final int _cursorIndexOfFocusedOrConfused = CursorUtil.getColumnIndexOrThrow(_cursor, "focusedOrConfused");
      final int _cursorIndexOfInspiredOrDiscouraged = CursorUtil.getColumnIndexOrThrow(_cursor, "inspiredOrDiscouraged");
      final int _cursorIndexOfRelaxedOrStressed = CursorUtil.getColumnIndexOrThrow(_cursor, "relaxedOrStressed");
      final int _cursorIndexOfEnergeticOrExhausted = CursorUtil.getColumnIndexOrThrow(_cursor, "energeticOrExhausted");
      final int _cursorIndexOfProgressOrStuck = CursorUtil.getColumnIndexOrThrow(_cursor, "progressOrStuck");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final EmotionsMeter _result;
      // When no row matches, the result is null rather than an exception.
      if(_cursor.moveToFirst()) {
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final int _tmpHappyOrSad;
        _tmpHappyOrSad = _cursor.getInt(_cursorIndexOfHappyOrSad);
        final int _tmpFocusedOrConfused;
        _tmpFocusedOrConfused = _cursor.getInt(_cursorIndexOfFocusedOrConfused);
        final int _tmpInspiredOrDiscouraged;
        _tmpInspiredOrDiscouraged = _cursor.getInt(_cursorIndexOfInspiredOrDiscouraged);
        final int _tmpRelaxedOrStressed;
        _tmpRelaxedOrStressed = _cursor.getInt(_cursorIndexOfRelaxedOrStressed);
        final int _tmpEnergeticOrExhausted;
        _tmpEnergeticOrExhausted = _cursor.getInt(_cursorIndexOfEnergeticOrExhausted);
        final int _tmpProgressOrStuck;
        _tmpProgressOrStuck = _cursor.getInt(_cursorIndexOfProgressOrStuck);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result = new EmotionsMeter(_tmpUserId,_tmpHappyOrSad,_tmpFocusedOrConfused,_tmpInspiredOrDiscouraged,_tmpRelaxedOrStressed,_tmpEnergeticOrExhausted,_tmpProgressOrStuck,_tmpDate);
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
  public LiveData<EmotionsMeter> findByIdLive(long objectId, long accountId) {
    // Same query as findById, but observed: the LiveData emits null while no row matches, and a
    // newly built object after each change to the table.
    final String _sql = "SELECT * FROM emotionsmeter WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"emotionsmeter"}, false, new Callable<EmotionsMeter>() {
      @Override
      public EmotionsMeter call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfHappyOrSad = CursorUtil.getColumnIndexOrThrow(_cursor, "happyOrSad");
          final int _cursorIndexOfFocusedOrConfused = CursorUtil.getColumnIndexOrThrow(_cursor, "focusedOrConfused");
          final int _cursorIndexOfInspiredOrDiscouraged = CursorUtil.getColumnIndexOrThrow(_cursor, "inspiredOrDiscouraged");
          final int _cursorIndexOfRelaxedOrStressed = CursorUtil.getColumnIndexOrThrow(_cursor, "relaxedOrStressed");
          final int _cursorIndexOfEnergeticOrExhausted = CursorUtil.getColumnIndexOrThrow(_cursor, "energeticOrExhausted");
          final int _cursorIndexOfProgressOrStuck = CursorUtil.getColumnIndexOrThrow(_cursor, "progressOrStuck");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final EmotionsMeter _result;
          if(_cursor.moveToFirst()) {
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final int _tmpHappyOrSad;
            _tmpHappyOrSad = _cursor.getInt(_cursorIndexOfHappyOrSad);
            final int _tmpFocusedOrConfused;
            _tmpFocusedOrConfused = _cursor.getInt(_cursorIndexOfFocusedOrConfused);
            final int _tmpInspiredOrDiscouraged;
            _tmpInspiredOrDiscouraged = _cursor.getInt(_cursorIndexOfInspiredOrDiscouraged);
            final int _tmpRelaxedOrStressed;
            _tmpRelaxedOrStressed = _cursor.getInt(_cursorIndexOfRelaxedOrStressed);
            final int _tmpEnergeticOrExhausted;
            _tmpEnergeticOrExhausted = _cursor.getInt(_cursorIndexOfEnergeticOrExhausted);
            final int _tmpProgressOrStuck;
            _tmpProgressOrStuck = _cursor.getInt(_cursorIndexOfProgressOrStuck);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _result = new EmotionsMeter(_tmpUserId,_tmpHappyOrSad,_tmpFocusedOrConfused,_tmpInspiredOrDiscouraged,_tmpRelaxedOrStressed,_tmpEnergeticOrExhausted,_tmpProgressOrStuck,_tmpDate);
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

      // As in getLive, the pooled statement is released only when the callable is finalized,
      // because every rerun reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs a query the caller builds against this DAO's database. The caller owns the query and its
   * arguments, so only the cursor is freed here.
   */
  @Override
  public List<EmotionsMeter> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller's query is used as given, and any entity column it does not select falls back to
    // a default in the converter.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<EmotionsMeter> _result = new ArrayList<EmotionsMeter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmotionsMeter _item;
        // Rows are mapped with the lenient converter because the query may select any subset of
        // the entity's columns.
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseEmotionsmeterEmotionsMeter(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, EmotionsMeter> findPaging(final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, EmotionsMeter>() {
      @Override
      public LimitOffsetDataSource<EmotionsMeter> create() {
        // Invalidation is tied to the EmotionsMeter table only, so changes to other tables that a
        // custom query reads do not refresh the pages.
        return new LimitOffsetDataSource<EmotionsMeter>(__db, query, false, "EmotionsMeter") {
          @Override
          protected List<EmotionsMeter> convertRows(final Cursor _cursor) {
            final List<EmotionsMeter> _result = new ArrayList<EmotionsMeter>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final EmotionsMeter _item;
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseEmotionsmeterEmotionsMeter(_cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<EmotionsMeter>> findLive(final SupportSQLiteQuery query) {
    // Observes only the EmotionsMeter table, so the list is recomputed after writes to it but not
    // after writes to other tables the query may join.
    return __db.getInvalidationTracker().createLiveData(new String[]{"EmotionsMeter"}, false, new Callable<List<EmotionsMeter>>() {
      @Override
      public List<EmotionsMeter> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<EmotionsMeter> _result = new ArrayList<EmotionsMeter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmotionsMeter _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseEmotionsmeterEmotionsMeter(_cursor);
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
   * Maps the row the cursor is already positioned on, without requiring every column:
   * getColumnIndex returns -1 for an absent one. Absent constructor columns become 0 or null, and
   * absent setter columns keep what the constructor set. A query selecting only objectId and date
   * yields userId and all six scores as 0, the date and objectId from the row, and the other four
   * fields untouched.
   */
  private EmotionsMeter __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseEmotionsmeterEmotionsMeter(
      Cursor cursor) {
    final int columnIndexOfUserId = cursor.getColumnIndex("userId");
    final int columnIndexOfHappyOrSad = cursor.getColumnIndex("happyOrSad");
    final int columnIndexOfFocusedOrConfused = cursor.getColumnIndex("focusedOrConfused");
    final int columnIndexOfInspiredOrDiscouraged = cursor.getColumnIndex("inspiredOrDiscouraged");
    final int columnIndexOfRelaxedOrStressed = cursor.getColumnIndex("relaxedOrStressed");
    final int columnIndexOfEnergeticOrExhausted = cursor.getColumnIndex("energeticOrExhausted");
    final int columnIndexOfProgressOrStuck = cursor.getColumnIndex("progressOrStuck");
    final int columnIndexOfDate = cursor.getColumnIndex("date");
    final int columnIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int columnIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int columnIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int columnIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int columnIndexOfAccountId = cursor.getColumnIndex("accountId");
    final EmotionsMeter _entity;
    final long _tmpUserId;
    if (columnIndexOfUserId == -1) {
      _tmpUserId = 0;
    } else {
      _tmpUserId = cursor.getLong(columnIndexOfUserId);
    }
    final int _tmpHappyOrSad;
    if (columnIndexOfHappyOrSad == -1) {
      _tmpHappyOrSad = 0;
    } else {
      _tmpHappyOrSad = cursor.getInt(columnIndexOfHappyOrSad);
    }
    final int _tmpFocusedOrConfused;
    if (columnIndexOfFocusedOrConfused == -1) {
      _tmpFocusedOrConfused = 0;
    } else {
      _tmpFocusedOrConfused = cursor.getInt(columnIndexOfFocusedOrConfused);
    }
    final int _tmpInspiredOrDiscouraged;
    if (columnIndexOfInspiredOrDiscouraged == -1) {
      _tmpInspiredOrDiscouraged = 0;
    } else {
      _tmpInspiredOrDiscouraged = cursor.getInt(columnIndexOfInspiredOrDiscouraged);
    }
    final int _tmpRelaxedOrStressed;
    if (columnIndexOfRelaxedOrStressed == -1) {
      _tmpRelaxedOrStressed = 0;
    } else {
      _tmpRelaxedOrStressed = cursor.getInt(columnIndexOfRelaxedOrStressed);
    }
    final int _tmpEnergeticOrExhausted;
    if (columnIndexOfEnergeticOrExhausted == -1) {
      _tmpEnergeticOrExhausted = 0;
    } else {
      _tmpEnergeticOrExhausted = cursor.getInt(columnIndexOfEnergeticOrExhausted);
    }
    final int _tmpProgressOrStuck;
    if (columnIndexOfProgressOrStuck == -1) {
      _tmpProgressOrStuck = 0;
    } else {
      _tmpProgressOrStuck = cursor.getInt(columnIndexOfProgressOrStuck);
    }
    final String _tmpDate;
    if (columnIndexOfDate == -1) {
      // A missing date column gives null, the same value a stored NULL produces.
      _tmpDate = null;
    } else {
      _tmpDate = cursor.getString(columnIndexOfDate);
    }
    _entity = new EmotionsMeter(_tmpUserId,_tmpHappyOrSad,_tmpFocusedOrConfused,_tmpInspiredOrDiscouraged,_tmpRelaxedOrStressed,_tmpEnergeticOrExhausted,_tmpProgressOrStuck,_tmpDate);
    // Setter-backed fields are assigned only when their column is present, whereas every
    // constructor argument above needs some value and falls back to a default.
    if (columnIndexOfObjectId != -1) {
      final long _tmpObjectId;
      _tmpObjectId = cursor.getLong(columnIndexOfObjectId);
      _entity.setObjectId(_tmpObjectId);
    }
    if (columnIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = cursor.getLong(columnIndexOfUpdatedAt);
      _entity.setUpdatedAt(_tmpUpdatedAt);
    }
    if (columnIndexOfCreatedAt != -1) {
      final long _tmpCreatedAt;
      _tmpCreatedAt = cursor.getLong(columnIndexOfCreatedAt);
      _entity.setCreatedAt(_tmpCreatedAt);
    }
    if (columnIndexOfIsDefault != -1) {
      final boolean _tmpIsDefault;
      final int _tmp;
      _tmp = cursor.getInt(columnIndexOfIsDefault);
      _tmpIsDefault = _tmp != 0;
      _entity.setDefault(_tmpIsDefault);
    }
    if (columnIndexOfAccountId != -1) {
      final long _tmpAccountId;
      _tmpAccountId = cursor.getLong(columnIndexOfAccountId);
      _entity.setAccountId(_tmpAccountId);
    }
    // A new entity is built for every row; nothing is cached between calls.
    return _entity;
  }
}
