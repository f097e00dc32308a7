/*
 * Reads and writes SWListItem rows in one SQLite table through Room, as the concrete form of
 * SWListItemDao. The constructor builds three adapters and a shared statement: an
 * insert-or-replace adapter, a delete adapter and an update adapter, both matched on objectId, and
 * a statement for clear. All of them use the same database and one Converters instance, which
 * turns the reminder Date into a nullable long timestamp and back. Each write method runs its
 * statement inside its own transaction and marks it successful only after the statement returns,
 * so an exception rolls the write back. Readers return a plain list or single item, a paging
 * DataSource.Factory, or a LiveData that re-runs its query when the table changes. The fixed
 * queries return one account's rows together with every row whose isDefault is nonzero, while the
 * find variants run a caller-built query through a cursor converter that tolerates missing
 * columns.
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

import com.dorsafen.goalswizard.wizard.database.converters.Converters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Constructed with the RoomDatabase it works on; every field is final and set in the constructor,
 * so one instance can serve any number of calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SWListItemDao_Impl extends SWListItemDao {
  // Database that every adapter, shared statement and query here runs against; the write methods
  // begin and end their transactions on it.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement used by insert and insertMany. With REPLACE,
  // an item whose key collides with an existing row replaces that row instead of failing.
  private final EntityInsertionAdapter<SWListItem> __insertionAdapterOfSWListItem;

  // One converter instance shared by insert and update binding and by every row reader, so a Date
  // is turned into a long and back by the same code in both directions.
  private final Converters __converters = new Converters();

  // Delete adapter that matches rows on objectId alone; every other field of the passed item is
  // ignored.
  private final EntityDeletionOrUpdateAdapter<SWListItem> __deletionAdapterOfSWListItem;

  // Update adapter that rewrites all thirteen columns of the row whose objectId equals the item's
  // objectId.
  private final EntityDeletionOrUpdateAdapter<SWListItem> __updateAdapterOfSWListItem;

  // Compiled statement for clear, reused across calls. Each use must acquire it and later release
  // it so it can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Builds all adapters up front against the given database. The statements they return are
  // compiled lazily by Room when first used.
  public SWListItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSWListItem = new EntityInsertionAdapter<SWListItem>(__db) {
      @Override
      public String createQuery() {
        // The thirteen placeholders map by position to the column list. Placeholder 1 is listId
        // and 13 is accountId, and bind below must fill them in exactly this order.
        return "INSERT OR REPLACE INTO `SWListItem` (`listId`,`name`,`reminderDate`,`reminderTime`,`note`,`status`,`priority`,`userId`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SWListItem value) {
        // listId is a primitive long and can be bound directly. The nullable String columns branch
        // to bindNull because bindString does not accept null.
        stmt.bindLong(1, value.getListId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final Long _tmp;
        // The reminder Date goes through the converter as a nullable Long. A null result is stored
        // as SQL NULL, which the readers turn back into a null Date.
        _tmp = __converters.dateToTimestamp(value.getReminderDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getReminderTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReminderTime());
        }
        if (value.getNote() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNote());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatus());
        }
        if (value.getPriority() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPriority());
        }
        // userId, objectId, updatedAt, createdAt and accountId are primitives, so they are bound
        // without a null check and a zero value is stored as 0.
        stmt.bindLong(8, value.getUserId());
        stmt.bindLong(9, value.getObjectId());
        stmt.bindLong(10, value.getUpdatedAt());
        stmt.bindLong(11, value.getCreatedAt());
        final int _tmp_1;
        // The boolean is stored as integer 1 or 0. Every reader here treats any nonzero value as
        // true, so a row written with 1 reads back as isDefault true.
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        stmt.bindLong(13, value.getAccountId());
      }
    };
    this.__deletionAdapterOfSWListItem = new EntityDeletionOrUpdateAdapter<SWListItem>(__db) {
      @Override
      public String createQuery() {
        // A DELETE that matches no row is not an error, so deleting an item that was never stored
        // changes nothing and throws nothing.
        return "DELETE FROM `SWListItem` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SWListItem value) {
        // Only the item's objectId is read; an item with a different name or accountId but the
        // same objectId deletes the same row.
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfSWListItem = new EntityDeletionOrUpdateAdapter<SWListItem>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT turns a constraint violation into an exception. Because update then
        // never reaches setTransactionSuccessful, its transaction is rolled back.
        return "UPDATE OR ABORT `SWListItem` SET `listId` = ?,`name` = ?,`reminderDate` = ?,`reminderTime` = ?,`note` = ?,`status` = ?,`priority` = ?,`userId` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SWListItem value) {
        // Indices 1 to 13 follow the SET order above, and index 14 fills the WHERE clause.
        stmt.bindLong(1, value.getListId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final Long _tmp;
        _tmp = __converters.dateToTimestamp(value.getReminderDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getReminderTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReminderTime());
        }
        if (value.getNote() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNote());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatus());
        }
        if (value.getPriority() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPriority());
        }
        stmt.bindLong(8, value.getUserId());
        // objectId is written to SET at index 9 and to WHERE at index 14 from the same getter. For
        // an item with objectId 42 this runs SET objectId = 42 WHERE objectId = 42, so update
        // cannot move a row to a new objectId. An item whose objectId matches no row updates
        // nothing.
        stmt.bindLong(9, value.getObjectId());
        stmt.bindLong(10, value.getUpdatedAt());
        stmt.bindLong(11, value.getCreatedAt());
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        stmt.bindLong(13, value.getAccountId());
        stmt.bindLong(14, value.getObjectId());
      }
    };
    // The shared statement has no placeholders, so clear executes it without binding anything.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row whose isDefault is 0 across all accounts, not just one. Rows with a
        // nonzero isDefault are kept.
        final String _query = "DELETE FROM swlistitem WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SWListItem item) {
    // Room check that this blocking call is not being made inside a suspending transaction; it
    // throws if it is, before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the SQLite row id of the row written. With OR REPLACE, a
      // conflicting key replaces the old row rather than making the insert fail.
      final long _result = __insertionAdapterOfSWListItem.insertAndReturnId(item);
      // Success must be marked before endTransaction runs in finally. If the adapter throws, this
      // line is skipped and endTransaction rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both the success path and the exception path, so the transaction is closed
      // whichever way the method leaves.
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<SWListItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every item is written inside one transaction, so if one insert throws, none of the list is
      // kept. An empty list opens and commits a transaction that writes nothing.
      __insertionAdapterOfSWListItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SWListItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, but delete discards it; callers cannot tell
      // whether a row was actually removed.
      __deletionAdapterOfSWListItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<SWListItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is deleted by objectId within the same transaction, so a failure partway through
      // keeps every row of the list.
      __deletionAdapterOfSWListItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SWListItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The update count from handle is discarded here as well; updating an unknown objectId is
      // silent.
      __updateAdapterOfSWListItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally only after
    // endTransaction, so it is never handed out while still running.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed. For example, with five rows of
      // which two have isDefault 1, three rows are deleted and clear returns 3.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<SWListItem> get(final long accountId) {
    // In SQLite a bare integer column in WHERE counts as true when nonzero, so OR isDefault adds
    // every default row no matter which account it belongs to. Asking for accountId 5 returns
    // account 5's rows plus, for example, a default row stored under account 0.
    final String _sql = "SELECT * FROM swlistitem WHERE accountId = ? OR isDefault";
    // Takes a pooled query with one argument slot. It must be released after use, which the
    // finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    // The query runs on the calling thread, so get blocks until all rows have been read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The OrThrow lookups throw IllegalArgumentException if a column is absent from the result.
      // SELECT * over this table supplies all thirteen columns.
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfReminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDate");
      final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderTime");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // The list is presized to the row count. An empty result gives an empty list, never null.
      final List<SWListItem> _result = new ArrayList<SWListItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SWListItem _item;
        final long _tmpListId;
        _tmpListId = _cursor.getLong(_cursorIndexOfListId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Date _tmpReminderDate;
        final Long _tmp;
        // isNull is checked first because getLong on a NULL column yields 0. Without the check, a
        // missing reminder would come back as a Date at timestamp 0 instead of null.
        if (_cursor.isNull(_cursorIndexOfReminderDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfReminderDate);
        }
        _tmpReminderDate = __converters.fromTimestamp(_tmp);
        final String _tmpReminderTime;
        _tmpReminderTime = _cursor.getString(_cursorIndexOfReminderTime);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpPriority;
        _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        // The constructor takes only the first eight columns. objectId, updatedAt, createdAt,
        // isDefault and accountId are applied afterwards through setters.
        _item = new SWListItem(_tmpListId,_tmpName,_tmpReminderDate,_tmpReminderTime,_tmpNote,_tmpStatus,_tmpPriority,_tmpUserId);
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
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
        // Any nonzero stored integer reads as true, which matches the 1 or 0 written by the
        // adapters.
        _tmpIsDefault = _tmp_1 != 0;
        _item.setDefault(_tmpIsDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _item.setAccountId(_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and both happen even if
      // row mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, SWListItem> getPaging(final long accountId) {
    // The statement is bound once, when getPaging is called, and every DataSource the factory
    // creates reuses that same bound statement.
    final String _sql = "SELECT * FROM swlistitem WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The paging library calls create again each time a previous DataSource is invalidated, so
    // each call must build a new source rather than return a cached one.
    return new DataSource.Factory<Integer, SWListItem>() {
      @Override
      public LimitOffsetDataSource<SWListItem> create() {
        // LimitOffsetDataSource loads pages by running the query with LIMIT and OFFSET. It also
        // watches the swlistitem table and invalidates itself when that table changes.
        return new LimitOffsetDataSource<SWListItem>(__db, _statement, false, "swlistitem") {
          @Override
          protected List<SWListItem> convertRows(Cursor cursor) {
            final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(cursor, "listId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfReminderDate = CursorUtil.getColumnIndexOrThrow(cursor, "reminderDate");
            final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(cursor, "reminderTime");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(cursor, "note");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            // Row mapping here matches get, including the NULL check on reminderDate and the
            // nonzero test for isDefault.
            final List<SWListItem> _result = new ArrayList<SWListItem>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SWListItem _item;
              final long _tmpListId;
              _tmpListId = cursor.getLong(_cursorIndexOfListId);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final Date _tmpReminderDate;
              final Long _tmp;
              if (cursor.isNull(_cursorIndexOfReminderDate)) {
                _tmp = null;
              } else {
                _tmp = cursor.getLong(_cursorIndexOfReminderDate);
              }
              _tmpReminderDate = __converters.fromTimestamp(_tmp);
              final String _tmpReminderTime;
              _tmpReminderTime = cursor.getString(_cursorIndexOfReminderTime);
              final String _tmpNote;
              _tmpNote = cursor.getString(_cursorIndexOfNote);
              final String _tmpStatus;
              _tmpStatus = cursor.getString(_cursorIndexOfStatus);
              final String _tmpPriority;
              _tmpPriority = cursor.getString(_cursorIndexOfPriority);
              final long _tmpUserId;
              _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
              _item = new SWListItem(_tmpListId,_tmpName,_tmpReminderDate,_tmpReminderTime,_tmpNote,_tmpStatus,_tmpPriority,_tmpUserId);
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
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsDefault);
              _tmpIsDefault = _tmp_1 != 0;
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
  public LiveData<List<SWListItem>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM swlistitem WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // createLiveData re-runs call on a background executor while the LiveData has active observers
    // and again whenever swlistitem changes. The false flag means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"swlistitem"}, false, new Callable<List<SWListItem>>() {
      @Override
      public List<SWListItem> call() throws Exception {
        // Each re-run reuses the statement bound when getLive was called, so the accountId filter
        // cannot change for the life of this LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfReminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDate");
          final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderTime");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          // A refresh that finds no rows emits an empty list rather than null.
          final List<SWListItem> _result = new ArrayList<SWListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SWListItem _item;
            final long _tmpListId;
            _tmpListId = _cursor.getLong(_cursorIndexOfListId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Date _tmpReminderDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfReminderDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfReminderDate);
            }
            _tmpReminderDate = __converters.fromTimestamp(_tmp);
            final String _tmpReminderTime;
            _tmpReminderTime = _cursor.getString(_cursorIndexOfReminderTime);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpPriority;
            _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _item = new SWListItem(_tmpListId,_tmpName,_tmpReminderDate,_tmpReminderTime,_tmpNote,_tmpStatus,_tmpPriority,_tmpUserId);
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
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_1 != 0;
            _item.setDefault(_tmpIsDefault);
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            _item.setAccountId(_tmpAccountId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the statement stays bound for the next
          // invalidation.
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
  public SWListItem findById(final long objectId, final long accountId) {
    // The parentheses make the account check apply only to the matching objectId. For objectId 7
    // owned by account 3 with isDefault 0, asking with accountId 5 returns null, while the same
    // row with isDefault 1 is returned to any account.
    final String _sql = "SELECT * FROM swlistitem WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    // Two argument slots, filled in order: objectId at 1 and accountId at 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfReminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDate");
      final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderTime");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final SWListItem _result;
      // moveToFirst returns false when nothing matched, and the method then returns null. Callers
      // must handle a null result.
      if (_cursor.moveToFirst()) {
        final long _tmpListId;
        _tmpListId = _cursor.getLong(_cursorIndexOfListId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Date _tmpReminderDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfReminderDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfReminderDate);
        }
        _tmpReminderDate = __converters.fromTimestamp(_tmp);
        final String _tmpReminderTime;
        _tmpReminderTime = _cursor.getString(_cursorIndexOfReminderTime);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpPriority;
        _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        // Same column mapping as in get, but applied to at most one row because of LIMIT 1.
        _result = new SWListItem(_tmpListId,_tmpName,_tmpReminderDate,_tmpReminderTime,_tmpNote,_tmpStatus,_tmpPriority,_tmpUserId);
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
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_1 != 0;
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
  public LiveData<SWListItem> findByIdLive(final long objectId, final long accountId) {
    // Both arguments are bound once here, so this LiveData keeps following the same objectId and
    // account for its whole lifetime.
    final String _sql = "SELECT * FROM swlistitem WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // Emits null when the item does not exist, and emits null again if a later change to
    // swlistitem removes it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"swlistitem"}, false, new Callable<SWListItem>() {
      @Override
      public SWListItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfReminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDate");
          final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderTime");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final SWListItem _result;
          // Only the first row is read; LIMIT 1 in the query means there is never a second one.
          if (_cursor.moveToFirst()) {
            final long _tmpListId;
            _tmpListId = _cursor.getLong(_cursorIndexOfListId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Date _tmpReminderDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfReminderDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfReminderDate);
            }
            _tmpReminderDate = __converters.fromTimestamp(_tmp);
            final String _tmpReminderTime;
            _tmpReminderTime = _cursor.getString(_cursorIndexOfReminderTime);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpPriority;
            _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _result = new SWListItem(_tmpListId,_tmpName,_tmpReminderDate,_tmpReminderTime,_tmpNote,_tmpStatus,_tmpPriority,_tmpUserId);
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
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_1 != 0;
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
        // Returns the statement to the pool only when the callable is finalized, because each
        // refresh re-runs it.
        _statement.release();
      }
    });
  }

  // Runs any query the caller supplies. Rows go through the tolerant converter, so a query that
  // selects only some columns still maps without throwing.
  @Override
  public List<SWListItem> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller owns the query object, so only the cursor is closed here and nothing is released
    // to a pool.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<SWListItem> _result = new ArrayList<SWListItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SWListItem _item;
        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsSWListItem(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, SWListItem> findPaging(final SupportSQLiteQuery _internalQuery) {
    return new DataSource.Factory<Integer, SWListItem>() {
      @Override
      public LimitOffsetDataSource<SWListItem> create() {
        // Invalidation follows only the SWListItem table. A caller query that also reads other
        // tables is not refreshed when only those tables change.
        return new LimitOffsetDataSource<SWListItem>(__db, _internalQuery, false, "SWListItem") {
          @Override
          protected List<SWListItem> convertRows(Cursor cursor) {
            // Uses the tolerant converter for each row, unlike getPaging, which looks columns up
            // with the OrThrow variant.
            final List<SWListItem> _result = new ArrayList<SWListItem>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SWListItem _item;
              _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsSWListItem(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<SWListItem>> findLive(final SupportSQLiteQuery _internalQuery) {
    // Refreshes only when SWListItem changes, for the same reason as findPaging.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SWListItem"}, false, new Callable<List<SWListItem>>() {
      @Override
      public List<SWListItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<SWListItem> _result = new ArrayList<SWListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SWListItem _item;
            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsSWListItem(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Maps the current cursor row without moving the cursor. getColumnIndex returns -1 for a column
  // the query did not select, and each absent column falls back instead of throwing.
  private SWListItem __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsSWListItem(
      Cursor cursor) {
    final int _cursorIndexOfListId = cursor.getColumnIndex("listId");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfReminderDate = cursor.getColumnIndex("reminderDate");
    final int _cursorIndexOfReminderTime = cursor.getColumnIndex("reminderTime");
    final int _cursorIndexOfNote = cursor.getColumnIndex("note");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfPriority = cursor.getColumnIndex("priority");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    final SWListItem _entity;
    final long _tmpListId;
    // An absent primitive column becomes 0. For SELECT objectId, name FROM SWListItem, listId and
    // userId both come out as 0 while name and objectId are read from the row.
    if (_cursorIndexOfListId == -1) {
      _tmpListId = 0L;
    } else {
      _tmpListId = cursor.getLong(_cursorIndexOfListId);
    }
    final String _tmpName;
    // An absent String column becomes null, the same as a stored NULL would.
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final Date _tmpReminderDate;
    // When the reminderDate column is absent, the result is null without calling the converter.
    // When the column is present, the same NULL check as in the fixed queries applies.
    if (_cursorIndexOfReminderDate == -1) {
      _tmpReminderDate = null;
    } else {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfReminderDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfReminderDate);
      }
      _tmpReminderDate = __converters.fromTimestamp(_tmp);
    }
    final String _tmpReminderTime;
    if (_cursorIndexOfReminderTime == -1) {
      _tmpReminderTime = null;
    } else {
      _tmpReminderTime = cursor.getString(_cursorIndexOfReminderTime);
    }
    final String _tmpNote;
    if (_cursorIndexOfNote == -1) {
      _tmpNote = null;
    } else {
      _tmpNote = cursor.getString(_cursorIndexOfNote);
    }
    final String _tmpStatus;
    if (_cursorIndexOfStatus == -1) {
      _tmpStatus = null;
    } else {
      _tmpStatus = cursor.getString(_cursorIndexOfStatus);
    }
    final String _tmpPriority;
    if (_cursorIndexOfPriority == -1) {
      _tmpPriority = null;
    } else {
      _tmpPriority = cursor.getString(_cursorIndexOfPriority);
    }
    final long _tmpUserId;
    if (_cursorIndexOfUserId == -1) {
      _tmpUserId = 0L;
    } else {
      _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
    }
    // Built from the first eight values, whether they were read from the row or taken as
    // fallbacks.
    _entity = new SWListItem(_tmpListId,_tmpName,_tmpReminderDate,_tmpReminderTime,_tmpNote,_tmpStatus,_tmpPriority,_tmpUserId);
    // Setters run only for columns that are present. If objectId, updatedAt, createdAt, isDefault
    // or accountId is missing, the field keeps whatever the SWListItem constructor gave it.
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
    // Present isDefault values follow the same rule as elsewhere: any nonzero integer reads as
    // true.
    if (_cursorIndexOfIsDefault != -1) {
      final boolean _tmpIsDefault;
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfIsDefault);
      _tmpIsDefault = _tmp_1 != 0;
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
