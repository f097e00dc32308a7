/*
 * Stores, removes and reads Diary rows in a Room-backed SQLite table. Each write method wraps a
 * prepared adapter or shared statement in its own transaction, so a failure leaves the table
 * unchanged. Reads for one account also return every row flagged isDefault, as a plain list, as a
 * pageable factory, or as LiveData that re-queries when the table changes. Raw-query reads map
 * rows through cursorToDiary, which tolerates missing columns. One LongListConverter instance,
 * shared by every adapter and reader, turns the tagIds list into a single text column and back.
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

import com.dorsafen.goalswizard.wizard.database.converters.LongListConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method runs against the one RoomDatabase given to the constructor, and the adapters and
 * shared statement built there are reused by every call instead of being prepared again each time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DiaryDao_Impl extends DiaryDao {
  // All transactions, queries and LiveData invalidation tracking go through this database.
  private final RoomDatabase __db;

  // Prepares its INSERT once and rebinds it for each Diary passed to insert or insertMany.
  private final EntityInsertionAdapter<Diary> __insertionAdapterOfDiary;

  // The writers call from and the readers call to on this instance, so the two directions must
  // stay inverse for tagIds to survive a save and reload.
  private final LongListConverter __longListConverter = new LongListConverter();

  // Matches rows on objectId alone when deleting.
  private final EntityDeletionOrUpdateAdapter<Diary> __deletionAdapterOfDiary;

  // Rewrites every column of the row whose objectId matches the given Diary.
  private final EntityDeletionOrUpdateAdapter<Diary> __updateAdapterOfDiary;

  // Holds one compiled statement for clear; each acquire must be paired with a release or the
  // statement cannot be reused.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Delegates so that the DataModel-typed lookup and findById_2 share one query; it yields null
  // when no row matches.
  @Override
  public DataModel findById(final long objectId, final long accountId) {
    return findById_2(objectId, accountId);
  }

  // Builds all four statements up front with a reference to the database, so they must exist
  // before any DAO method runs.
  public DiaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDiary = new EntityInsertionAdapter<Diary>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indices 1 to 10 below. OR REPLACE means a Diary that
        // clashes with an existing row on a unique key replaces that row instead of throwing.
        return "INSERT OR REPLACE INTO `Diary` (`messageSubject`,`messageBody`,`messageDate`,`messageTime`,`tagIds`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Diary value) {
        // bindString does not accept null, so each nullable text field takes an explicit bindNull
        // branch.
        if (value.getMessageSubject() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageSubject());
        }
        if (value.getMessageBody() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageBody());
        }
        if (value.getMessageDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessageDate());
        }
        if (value.getMessageTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessageTime());
        }
        final String _tmp;
        // The tag list is flattened to one string, and a null result from the converter is stored
        // as SQL NULL.
        _tmp = __longListConverter.from(value.getTagIds());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getObjectId());
        stmt.bindLong(7, value.getUpdatedAt());
        stmt.bindLong(8, value.getCreatedAt());
        final int _tmp_1;
        // The flag is stored as 1 or 0; the readers below treat any nonzero value as true.
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.getAccountId());
      }
    };
    this.__deletionAdapterOfDiary = new EntityDeletionOrUpdateAdapter<Diary>(__db) {
      @Override
      public String createQuery() {
        // Every field of the passed Diary except objectId is ignored.
        return "DELETE FROM `Diary` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Diary value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfDiary = new EntityDeletionOrUpdateAdapter<Diary>(__db) {
      @Override
      public String createQuery() {
        // SET writes all ten columns in the same order as the insert, with the key repeated as an
        // eleventh parameter for WHERE. OR ABORT throws on a constraint violation, and the
        // enclosing transaction is then rolled back.
        return "UPDATE OR ABORT `Diary` SET `messageSubject` = ?,`messageBody` = ?,`messageDate` = ?,`messageTime` = ?,`tagIds` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Diary value) {
        if (value.getMessageSubject() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageSubject());
        }
        if (value.getMessageBody() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageBody());
        }
        if (value.getMessageDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessageDate());
        }
        if (value.getMessageTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessageTime());
        }
        final String _tmp;
        _tmp = __longListConverter.from(value.getTagIds());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getObjectId());
        stmt.bindLong(7, value.getUpdatedAt());
        stmt.bindLong(8, value.getCreatedAt());
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.getAccountId());
        // The same objectId feeds both SET and WHERE, so update cannot move a row to a new id; a
        // changed objectId simply targets a different row.
        stmt.bindLong(11, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows with isDefault = 0 are deleted, so default rows survive every clear.
        final String _query = "DELETE FROM diary WHERE isDefault = 0";
        return _query;
      }
    };
  }

  // Returns the row id reported by insertAndReturnId. The transaction means a failing insert
  // leaves nothing behind.
  @Override
  public long insert(final Diary diary) {
    // Fails fast when called from inside a suspending transaction, where this blocking call must
    // not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDiary.insertAndReturnId(diary);
      // Marking success before endTransaction is what commits the work. If the insert throws, this
      // line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All rows go in under one transaction, so either every Diary is stored or, if one fails, none
  // is. An empty list commits no change.
  @Override
  public void insertMany(final List<Diary> entitys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDiary.insert(entitys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose objectId matches; a Diary with no stored row deletes nothing and raises
  // no error.
  @Override
  public void delete(final Diary diary) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDiary.handle(diary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every listed Diary in one transaction. The count returned by handleMultiple is
  // dropped.
  @Override
  public void deleteMany(final List<Diary> entitys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDiary.handleMultiple(entitys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates by objectId only. A Diary with no stored row changes nothing and is not inserted.
  @Override
  public void update(final Diary diary) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDiary.handle(diary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows were deleted. For example, with 3 user rows and 2 default rows, clear
  // returns 3 and leaves the 2 default rows.
  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, so it goes back for the next clear even when execution throws.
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

  // Returns the rows owned by accountId plus every row whose isDefault is nonzero, whatever
  // account owns it. For example, if account 7 has 2 rows and account 9 owns 1 plain row and 1
  // default row, get(7) returns 3 rows.
  @Override
  public List<Diary> get(final long accountId) {
    final String _sql = "SELECT * FROM diary WHERE accountId = ? OR isDefault";
    // Takes a pooled query with room for one argument. It is released in the finally block below
    // and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once per cursor before the loop. getColumnIndexOrThrow
      // throws if the table lacks a column that the mapping expects.
      final int _cursorIndexOfMessageSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSubject");
      final int _cursorIndexOfMessageBody = CursorUtil.getColumnIndexOrThrow(_cursor, "messageBody");
      final int _cursorIndexOfMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDate");
      final int _cursorIndexOfMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTime");
      final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // The list is presized to the cursor's row count, so no resizing happens while rows are
      // added.
      final List<Diary> _result = new ArrayList<Diary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Diary _item;
        final String _tmpMessageSubject;
        _tmpMessageSubject = _cursor.getString(_cursorIndexOfMessageSubject);
        final String _tmpMessageBody;
        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
        final String _tmpMessageDate;
        _tmpMessageDate = _cursor.getString(_cursorIndexOfMessageDate);
        final String _tmpMessageTime;
        _tmpMessageTime = _cursor.getString(_cursorIndexOfMessageTime);
        final List<Long> _tmpTagIds;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTagIds);
        // The stored string, which may be NULL, is turned back into the tag id list by the shared
        // converter.
        _tmpTagIds = __longListConverter.to(_tmp);
        // The constructor takes the four text fields and the tags; id, timestamps, flag and
        // account are set afterwards through setters.
        _item = new Diary(_tmpMessageSubject,_tmpMessageBody,_tmpMessageDate,_tmpMessageTime,_tmpTagIds);
        _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
        _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        final boolean _tmpIsDefault;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
        // Any nonzero stored value reads as true, matching the 1/0 written by the adapters.
        _tmpIsDefault = _tmp_1 != 0;
        _item.setDefault(_tmpIsDefault);
        _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement returns to the pool, since the cursor was
      // produced by that statement.
      _cursor.close();
      _statement.release();
    }
  }

  // The statement is bound once, outside the factory, and every data source the factory creates
  // reruns that same bound query. LimitOffsetDataSource loads it in LIMIT/OFFSET windows and
  // invalidates itself when the diary table changes.
  @Override
  public DataSource.Factory<java.lang.Integer, Diary> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM diary WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<java.lang.Integer, Diary>() {
      @Override
      public LimitOffsetDataSource<Diary> create() {
        // The false argument runs page loads outside a transaction. The last argument names the
        // table whose changes invalidate the source.
        return new LimitOffsetDataSource<Diary>(__db, _statement, false, "diary") {
          @Override
          protected List<Diary> convertRows(final Cursor cursor) {
            final int _cursorIndexOfMessageSubject = CursorUtil.getColumnIndexOrThrow(cursor, "messageSubject");
            final int _cursorIndexOfMessageBody = CursorUtil.getColumnIndexOrThrow(cursor, "messageBody");
            final int _cursorIndexOfMessageDate = CursorUtil.getColumnIndexOrThrow(cursor, "messageDate");
            final int _cursorIndexOfMessageTime = CursorUtil.getColumnIndexOrThrow(cursor, "messageTime");
            final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(cursor, "tagIds");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<Diary> _result = new ArrayList<Diary>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Diary _item;
              final String _tmpMessageSubject;
              _tmpMessageSubject = cursor.getString(_cursorIndexOfMessageSubject);
              final String _tmpMessageBody;
              _tmpMessageBody = cursor.getString(_cursorIndexOfMessageBody);
              final String _tmpMessageDate;
              _tmpMessageDate = cursor.getString(_cursorIndexOfMessageDate);
              final String _tmpMessageTime;
              _tmpMessageTime = cursor.getString(_cursorIndexOfMessageTime);
              final List<Long> _tmpTagIds;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfTagIds);
              _tmpTagIds = __longListConverter.to(_tmp);
              _item = new Diary(_tmpMessageSubject,_tmpMessageBody,_tmpMessageDate,_tmpMessageTime,_tmpTagIds);
              _item.setObjectId(cursor.getLong(_cursorIndexOfObjectId));
              _item.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
              _item.setCreatedAt(cursor.getLong(_cursorIndexOfCreatedAt));
              final boolean _tmpIsDefault;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsDefault);
              _tmpIsDefault = _tmp_1 != 0;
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

  // The returned LiveData runs call() on a background executor while it is observed and again
  // after each change to the diary table. It reuses the one statement bound here with accountId.
  @Override
  public LiveData<List<Diary>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM diary WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The table array decides which writes trigger a re-query. The false means each run is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"diary"}, false, new Callable<List<Diary>>() {
      @Override
      public List<Diary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSubject");
          final int _cursorIndexOfMessageBody = CursorUtil.getColumnIndexOrThrow(_cursor, "messageBody");
          final int _cursorIndexOfMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDate");
          final int _cursorIndexOfMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTime");
          final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<Diary> _result = new ArrayList<Diary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Diary _item;
            final String _tmpMessageSubject;
            _tmpMessageSubject = _cursor.getString(_cursorIndexOfMessageSubject);
            final String _tmpMessageBody;
            _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
            final String _tmpMessageDate;
            _tmpMessageDate = _cursor.getString(_cursorIndexOfMessageDate);
            final String _tmpMessageTime;
            _tmpMessageTime = _cursor.getString(_cursorIndexOfMessageTime);
            final List<Long> _tmpTagIds;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTagIds);
            _tmpTagIds = __longListConverter.to(_tmp);
            _item = new Diary(_tmpMessageSubject,_tmpMessageBody,_tmpMessageDate,_tmpMessageTime,_tmpTagIds);
            _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpIsDefault;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_1 != 0;
            _item.setDefault(_tmpIsDefault);
            _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays bound because later
          // invalidations rerun it.
          _cursor.close();
        }
      }

      // The pooled statement goes back to the pool only when this callable is finalized, because
      // every re-query up to then needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the first row with this objectId that belongs to the account or is a default row, or
  // null if there is none. For example, a default row with id 5 owned by account 9 is found by
  // findById_2(5, 7), while a plain row of account 9 is not.
  @Override
  public Diary findById_2(final long objectId, final long accountId) {
    final String _sql = "SELECT * FROM diary WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSubject");
      final int _cursorIndexOfMessageBody = CursorUtil.getColumnIndexOrThrow(_cursor, "messageBody");
      final int _cursorIndexOfMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDate");
      final int _cursorIndexOfMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTime");
      final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final Diary _result;
      // moveToFirst is false on an empty cursor, which makes the result null instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpMessageSubject;
        _tmpMessageSubject = _cursor.getString(_cursorIndexOfMessageSubject);
        final String _tmpMessageBody;
        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
        final String _tmpMessageDate;
        _tmpMessageDate = _cursor.getString(_cursorIndexOfMessageDate);
        final String _tmpMessageTime;
        _tmpMessageTime = _cursor.getString(_cursorIndexOfMessageTime);
        final List<Long> _tmpTagIds;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTagIds);
        _tmpTagIds = __longListConverter.to(_tmp);
        _result = new Diary(_tmpMessageSubject,_tmpMessageBody,_tmpMessageDate,_tmpMessageTime,_tmpTagIds);
        _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
        _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        final boolean _tmpIsDefault;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_1 != 0;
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

  // Emits null while no matching row exists, then the Diary once one appears, re-querying after
  // every change to the diary table.
  @Override
  public LiveData<Diary> findByIdLive(final long objectId, final long accountId) {
    final String _sql = "SELECT * FROM diary WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"diary"}, false, new Callable<Diary>() {
      @Override
      public Diary call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSubject");
          final int _cursorIndexOfMessageBody = CursorUtil.getColumnIndexOrThrow(_cursor, "messageBody");
          final int _cursorIndexOfMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDate");
          final int _cursorIndexOfMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTime");
          final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final Diary _result;
          if(_cursor.moveToFirst()) {
            final String _tmpMessageSubject;
            _tmpMessageSubject = _cursor.getString(_cursorIndexOfMessageSubject);
            final String _tmpMessageBody;
            _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
            final String _tmpMessageDate;
            _tmpMessageDate = _cursor.getString(_cursorIndexOfMessageDate);
            final String _tmpMessageTime;
            _tmpMessageTime = _cursor.getString(_cursorIndexOfMessageTime);
            final List<Long> _tmpTagIds;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTagIds);
            _tmpTagIds = __longListConverter.to(_tmp);
            _result = new Diary(_tmpMessageSubject,_tmpMessageBody,_tmpMessageDate,_tmpMessageTime,_tmpTagIds);
            _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpIsDefault;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_1 != 0;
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

  // Runs a query supplied by the caller. Columns are resolved by name through cursorToDiary, so
  // the query may select only some of them, and the caller keeps ownership of the query object.
  @Override
  public List<Diary> find(final SupportSQLiteQuery internalQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, internalQuery, false, null);
    try {
      final List<Diary> _result = new ArrayList<Diary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Diary _item;
        // cursorToDiary looks up the column indexes again for every row, unlike the fixed-query
        // readers above.
        _item = cursorToDiary(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Pages the caller's query in LIMIT/OFFSET windows. Only the Diary table is watched, so changes
  // to any other table joined in the query do not refresh the pages.
  @Override
  public DataSource.Factory<java.lang.Integer, Diary> findPaging(
      final SupportSQLiteQuery internalQuery) {
    return new DataSource.Factory<java.lang.Integer, Diary>() {
      @Override
      public LimitOffsetDataSource<Diary> create() {
        return new LimitOffsetDataSource<Diary>(__db, internalQuery, false, "Diary") {
          @Override
          protected List<Diary> convertRows(final Cursor cursor) {
            final List<Diary> _result = new ArrayList<Diary>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Diary _item;
              _item = cursorToDiary(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Reruns the caller's query after each change to the Diary table. No statement is released here
  // because the query object belongs to the caller.
  @Override
  public LiveData<List<Diary>> findLive(final SupportSQLiteQuery internalQuery) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"Diary"}, false, new Callable<List<Diary>>() {
      @Override
      public List<Diary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, internalQuery, false, null);
        try {
          final List<Diary> _result = new ArrayList<Diary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Diary _item;
            _item = cursorToDiary(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Maps the cursor's current row and does not move the cursor. Absent text and tag columns become
  // null, and absent id, timestamp, flag and account columns are skipped, so they keep whatever
  // the new Diary already holds. For example, SELECT objectId, messageSubject yields a Diary with
  // those two fields set and a null body, date, time and tag list.
  private Diary cursorToDiary(Cursor cursor) {
    // getColumnIndex returns -1 for a column the result lacks; each -1 check below turns that into
    // a skip instead of an exception.
    final int _cursorIndexOfMessageSubject = cursor.getColumnIndex("messageSubject");
    final int _cursorIndexOfMessageBody = cursor.getColumnIndex("messageBody");
    final int _cursorIndexOfMessageDate = cursor.getColumnIndex("messageDate");
    final int _cursorIndexOfMessageTime = cursor.getColumnIndex("messageTime");
    final int _cursorIndexOfTagIds = cursor.getColumnIndex("tagIds");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");

    final String _tmpMessageSubject;
    // A missing column is treated the same way as a stored NULL: the field gets null.
    if (_cursorIndexOfMessageSubject == -1) {
      _tmpMessageSubject = null;
    } else {
      _tmpMessageSubject = cursor.getString(_cursorIndexOfMessageSubject);
    }
    final String _tmpMessageBody;
    if (_cursorIndexOfMessageBody == -1) {
      _tmpMessageBody = null;
    } else {
      _tmpMessageBody = cursor.getString(_cursorIndexOfMessageBody);
    }
    final String _tmpMessageDate;
    if (_cursorIndexOfMessageDate == -1) {
      _tmpMessageDate = null;
    } else {
      _tmpMessageDate = cursor.getString(_cursorIndexOfMessageDate);
    }
    final String _tmpMessageTime;
    if (_cursorIndexOfMessageTime == -1) {
      _tmpMessageTime = null;
    } else {
      _tmpMessageTime = cursor.getString(_cursorIndexOfMessageTime);
    }
    final List<Long> _tmpTagIds;
    // With no tagIds column, the converter is not called and the list stays null.
    if (_cursorIndexOfTagIds == -1) {
      _tmpTagIds = null;
    } else {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfTagIds);
      _tmpTagIds = __longListConverter.to(_tmp);
    }
    final Diary _tmpDiary = new Diary(_tmpMessageSubject,_tmpMessageBody,_tmpMessageDate,_tmpMessageTime,_tmpTagIds);
    // Setters run only for columns present in the result, so a partial query never overwrites
    // these fields with made-up values.
    if (_cursorIndexOfObjectId != -1) {
      _tmpDiary.setObjectId(cursor.getLong(_cursorIndexOfObjectId));
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      _tmpDiary.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
    }
    if (_cursorIndexOfCreatedAt != -1) {
      _tmpDiary.setCreatedAt(cursor.getLong(_cursorIndexOfCreatedAt));
    }
    if (_cursorIndexOfIsDefault != -1) {
      final boolean _tmpIsDefault;
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfIsDefault);
      // As in the other readers, any nonzero stored value reads as true.
      _tmpIsDefault = _tmp_1 != 0;
      _tmpDiary.setDefault(_tmpIsDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      _tmpDiary.setAccountId(cursor.getLong(_cursorIndexOfAccountId));
    }
    return _tmpDiary;
  }
}
