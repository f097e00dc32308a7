/*
 * Implements NoteDao directly against a RoomDatabase. The constructor builds one insert adapter,
 * one delete adapter and one update adapter, plus a shared statement for clear. Each write method
 * wraps its adapter call in a transaction that commits only if no exception escapes. Reads bind
 * the ids into a pooled RoomSQLiteQuery, run it through DBUtil.query and map the cursor with
 * __convertRows, which every read path shares. The LiveData and paging variants rerun the query
 * whenever the InvalidationTracker reports a change to the Note table. LongListConverter turns
 * tagIds into a string on write and back into a list on read.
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
 * Data access for Note rows, written like the generated Room 2.3.0 DAOs beside it. Reads return the
 * rows of the given account plus the rows flagged isDefault.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NoteDao_Impl extends NoteDao {
  // Every query and transaction in this class goes through this database, which also supplies the
  // InvalidationTracker behind the live results.
  private final RoomDatabase __db;

  // Writes a Note with INSERT OR REPLACE; it is built once here and reused by both insert and
  // insertMany.
  private final EntityInsertionAdapter<Note> __insertionAdapterOfNote;

  // One converter instance is shared by both binders, which serialize tagIds, and by
  // __convertRows, which parses them back.
  private final LongListConverter __longListConverter = new LongListConverter();

  // Deletes by objectId alone; every other field of the passed Note is ignored.
  private final EntityDeletionOrUpdateAdapter<Note> __deletionAdapterOfNote;

  // Rewrites all twelve columns of the row whose objectId matches the passed Note.
  private final EntityDeletionOrUpdateAdapter<Note> __updateAdapterOfNote;

  // Holds the clear statement so it is acquired and released around each call instead of being
  // rebuilt every time.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public NoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNote = new EntityInsertionAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        // On a conflict with a unique constraint, SQLite replaces the old row instead of failing
        // the insert. The column order here fixes the placeholder numbers used in bind.
        return "INSERT OR REPLACE INTO `Note` (`value`,`date`,`time`,`isMorning`,`noteTypeId`,`tagIds`,`tags`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        // Placeholders count from 1 in the column order above. A null string binds SQL NULL, so
        // unset text fields are stored rather than rejected.
        if (value.getValue() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getValue());
        }
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTime());
        }
        final int _tmp_isMorning;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
        _tmp_isMorning = value.isMorning() ? 1 : 0;
        stmt.bindLong(4, _tmp_isMorning);
        // noteTypeId is an optional Long, so a note without a type stores NULL instead of 0.
        if (value.getNoteTypeId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNoteTypeId());
        }
        final String _tmp_tagIds;
        // The id list is flattened to one string by LongListConverter; if that yields null, the
        // column gets NULL.
        _tmp_tagIds = __longListConverter.from(value.getTagIds());
        if (_tmp_tagIds == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_tagIds);
        }
        if (value.getTags() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTags());
        }
        // objectId, the two timestamps and accountId are bound as plain longs with no null branch,
        // unlike the text fields above.
        stmt.bindLong(8, value.getObjectId());
        stmt.bindLong(9, value.getUpdatedAt());
        stmt.bindLong(10, value.getCreatedAt());
        final int _tmp_isDefault;
        _tmp_isDefault = value.isDefault() ? 1 : 0;
        stmt.bindLong(11, _tmp_isDefault);
        stmt.bindLong(12, value.getAccountId());
      }
    };
    this.__deletionAdapterOfNote = new EntityDeletionOrUpdateAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Note` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfNote = new EntityDeletionOrUpdateAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT undoes this statement's change on a constraint violation. Placeholders 1
        // to 12 carry the new values and 13 selects the row. Both 8 and 13 receive the same
        // objectId, so an update never moves a row to a different objectId. If no row matches,
        // nothing changes and no error is raised.
        return "UPDATE OR ABORT `Note` SET `value` = ?,`date` = ?,`time` = ?,`isMorning` = ?,`noteTypeId` = ?,`tagIds` = ?,`tags` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        if (value.getValue() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getValue());
        }
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTime());
        }
        final int _tmp_isMorning;
        _tmp_isMorning = value.isMorning() ? 1 : 0;
        stmt.bindLong(4, _tmp_isMorning);
        if (value.getNoteTypeId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNoteTypeId());
        }
        final String _tmp_tagIds;
        _tmp_tagIds = __longListConverter.from(value.getTagIds());
        if (_tmp_tagIds == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_tagIds);
        }
        if (value.getTags() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTags());
        }
        stmt.bindLong(8, value.getObjectId());
        stmt.bindLong(9, value.getUpdatedAt());
        stmt.bindLong(10, value.getCreatedAt());
        final int _tmp_isDefault;
        _tmp_isDefault = value.isDefault() ? 1 : 0;
        stmt.bindLong(11, _tmp_isDefault);
        stmt.bindLong(12, value.getAccountId());
        // This is the WHERE selector, the same objectId already written to placeholder 8.
        stmt.bindLong(13, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows with isDefault = 0 are removed, for every account, since there is no accountId
        // filter; default rows survive a clear.
        final String _query = "DELETE FROM Note WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Note obj) {
    // Fails fast if the caller is inside a suspending coroutine transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row. The insert commits only because
      // setTransactionSuccessful runs before endTransaction; an exception skips that call, so
      // endTransaction rolls the insert back.
      long _result = __insertionAdapterOfNote.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<Note> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so if any insert throws, none of the list is kept.
      // An empty list commits nothing.
      __insertionAdapterOfNote.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Note obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting a Note whose objectId is
      // absent changes nothing and does not throw.
      __deletionAdapterOfNote.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<Note> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failure part-way leaves every row in place.
      __deletionAdapterOfNote.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Note obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A Note with no matching objectId updates zero rows without error.
      __updateAdapterOfNote.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins and released in finally after it ends,
    // so it returns to the shared slot even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted: with five notes of which two are default, clear
      // deletes and returns 3.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<Note> get(final long accountId) {
    // isDefault holds 0 or 1, so the bare column acts as a boolean. For accountId 7 this yields
    // the rows of account 7 plus the default rows of any account.
    final String _sql = "SELECT * FROM Note WHERE accountId = ? OR isDefault";
    // Takes a pooled query sized for one argument. The finally block releases it back to the pool
    // once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __convertRows(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, Note> getPaging(final long accountId) {
    // The statement is not released here, because the returned factory reuses it for every data
    // source it creates.
    final String _sql = "SELECT * FROM Note WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    return __paging(_statement);
  }

  @Override
  public LiveData<List<Note>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM Note WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    // Passing true lets the pooled statement be released when the LiveData's callable is
    // finalized, since it must outlive this call.
    return __live(_statement, true);
  }

  @Override
  public Note findById(final long objectId, final long accountId) {
    // An objectId that is neither the account's nor default matches nothing here and yields null.
    final String _sql = "SELECT * FROM Note WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, objectId);
    _statement.bindLong(2, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = __convertRows(_cursor);
      // __convertRows returns a list even for no rows, so an empty result maps to null instead of
      // throwing.
      return _result.isEmpty() ? null : _result.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Note> findByIdLive(final long objectId, final long accountId) {
    final String _sql = "SELECT * FROM Note WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, objectId);
    _statement.bindLong(2, accountId);
    // Reruns the query each time the Note table is invalidated; false means the query is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Note"}, false, new Callable<Note>() {
      @Override
      public Note call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = __convertRows(_cursor);
          // Once the note is deleted, the rerun finds no row and observers receive null.
          return _result.isEmpty() ? null : _result.get(0);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every rerun reuses the same bound statement, so it goes back to the pool only when this
        // callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<Note> find(final SupportSQLiteQuery query) {
    // The caller owns the query, so only the cursor is closed here. The query must return all
    // twelve columns that __convertRows looks up, or that lookup throws.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      return __convertRows(_cursor);
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, Note> findPaging(final SupportSQLiteQuery query) {
    // The caller's query is used unchanged for every page, and nothing releases it.
    return __paging(query);
  }

  @Override
  public LiveData<List<Note>> findLive(final SupportSQLiteQuery query) {
    // Passing false means the caller's query is never cast or released, so any SupportSQLiteQuery
    // implementation works.
    return __live(query, false);
  }

  // Builds a factory whose data sources page through the query with LIMIT and OFFSET and are
  // invalidated when the Note table changes. Each create() call gets a fresh source over the same
  // statement.
  private DataSource.Factory<Integer, Note> __paging(final SupportSQLiteQuery _statement) {
    return new DataSource.Factory<Integer, Note>() {
      @Override
      public LimitOffsetDataSource<Note> create() {
        return new LimitOffsetDataSource<Note>(__db, _statement, false, "Note") {
          @Override
          protected List<Note> convertRows(final Cursor _cursor) {
            return __convertRows(_cursor);
          }
        };
      }
    };
  }

  // Wraps a query in LiveData that re-queries on every Note table change. The release flag decides
  // whether the statement returns to the pool when the callable is finalized.
  private LiveData<List<Note>> __live(final SupportSQLiteQuery _statement, final boolean release) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"Note"}, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __convertRows(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Only statements this class acquired from the pool are released; with release false, the
        // cast is never reached.
        if (release) {
          ((RoomSQLiteQuery) _statement).release();
        }
      }
    });
  }

  // Maps every remaining row of the cursor to a Note. Column positions are found by name once,
  // before the loop, so column order does not matter, but getColumnIndexOrThrow throws if any of
  // these twelve columns is missing.
  private List<Note> __convertRows(final Cursor _cursor) {
    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    final int _cursorIndexOfIsMorning = CursorUtil.getColumnIndexOrThrow(_cursor, "isMorning");
    final int _cursorIndexOfNoteTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteTypeId");
    final int _cursorIndexOfTagIds = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIds");
    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
    final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
    final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
    // The capacity is preset to the row count so the list never grows while filling.
    final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final Note _item;
      final String _tmpValue;
      _tmpValue = _cursor.getString(_cursorIndexOfValue);
      final String _tmpDate;
      _tmpDate = _cursor.getString(_cursorIndexOfDate);
      final String _tmpTime;
      _tmpTime = _cursor.getString(_cursorIndexOfTime);
      final boolean _tmpIsMorning;
      // Any nonzero stored value reads as true.
      _tmpIsMorning = _cursor.getInt(_cursorIndexOfIsMorning) != 0;
      final Long _tmpNoteTypeId;
      // The explicit NULL check keeps an unset type as null instead of whatever number getLong
      // would return.
      if (_cursor.isNull(_cursorIndexOfNoteTypeId)) {
        _tmpNoteTypeId = null;
      } else {
        _tmpNoteTypeId = _cursor.getLong(_cursorIndexOfNoteTypeId);
      }
      final List<Long> _tmpTagIds;
      // Reverses the string written by LongListConverter.from in the binders.
      _tmpTagIds = __longListConverter.to(_cursor.getString(_cursorIndexOfTagIds));
      final String _tmpTags;
      _tmpTags = _cursor.getString(_cursorIndexOfTags);
      // The constructor takes only the seven content fields. Identity, timestamps, the default
      // flag and the account are applied afterwards through setters.
      _item = new Note(_tmpValue,_tmpDate,_tmpTime,_tmpIsMorning,_tmpNoteTypeId,_tmpTagIds,_tmpTags);
      _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
      _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
      _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
      _item.setDefault(_cursor.getInt(_cursorIndexOfIsDefault) != 0);
      _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
      _result.add(_item);
    }
    return _result;
  }
}
