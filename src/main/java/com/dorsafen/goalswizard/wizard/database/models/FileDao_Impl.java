/*
 * Reads and writes File rows through one RoomDatabase. The constructor prepares three entity
 * adapters and one shared delete statement. Each write method wraps its adapter or statement in a
 * transaction, which is committed only if that step finishes without throwing. Account-scoped
 * reads bind the account id into pooled RoomSQLiteQuery statements, while the find methods run a
 * query built by the caller. Every read path turns cursor rows into File objects through
 * __convertRows, and the paged and live results rerun their query when Room reports a change to
 * the File table.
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
 * Data access for File rows, written like the generated Room 2.3.0 DAOs beside it. Reads return the
 * rows of the given account plus the rows flagged isDefault.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FileDao_Impl extends FileDao {
  private final RoomDatabase __db;

  // Binds all ten File columns by position, so the order of the ? marks in its SQL and the bind
  // indexes must stay aligned.
  private final EntityInsertionAdapter<File> __insertionAdapterOfFile;

  // Deletes by objectId alone; the account and default flag of the passed File are not consulted.
  private final EntityDeletionOrUpdateAdapter<File> __deletionAdapterOfFile;

  // Rewrites every column of the row whose objectId matches; the eleventh parameter repeats
  // objectId for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<File> __updateAdapterOfFile;

  // One compiled DELETE is reused by each clear call, so every acquire must be paired with a
  // release.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public FileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFile = new EntityInsertionAdapter<File>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that clashes on a unique key is deleted and the new one is
        // inserted, so insert also works as an upsert.
        return "INSERT OR REPLACE INTO `File` (`url`,`content`,`modelId`,`modelType`,`fileType`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, File value) {
        // bindString does not take null, so each nullable String column is bound with bindNull
        // instead.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getModelId());
        if (value.getModelType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModelType());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileType());
        }
        stmt.bindLong(6, value.getObjectId());
        stmt.bindLong(7, value.getUpdatedAt());
        stmt.bindLong(8, value.getCreatedAt());
        final int _tmp_isDefault;
        // SQLite has no boolean type, so isDefault is stored as 1 or 0. The reads test it with OR
        // isDefault, and clear tests it with isDefault = 0.
        _tmp_isDefault = value.isDefault() ? 1 : 0;
        stmt.bindLong(9, _tmp_isDefault);
        stmt.bindLong(10, value.getAccountId());
      }
    };
    this.__deletionAdapterOfFile = new EntityDeletionOrUpdateAdapter<File>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `File` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, File value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfFile = new EntityDeletionOrUpdateAdapter<File>(__db) {
      @Override
      public String createQuery() {
        // Under OR ABORT, a constraint clash aborts this statement, and the exception ends the
        // surrounding transaction without a commit.
        return "UPDATE OR ABORT `File` SET `url` = ?,`content` = ?,`modelId` = ?,`modelType` = ?,`fileType` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, File value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getModelId());
        if (value.getModelType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModelType());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileType());
        }
        stmt.bindLong(6, value.getObjectId());
        stmt.bindLong(7, value.getUpdatedAt());
        stmt.bindLong(8, value.getCreatedAt());
        final int _tmp_isDefault;
        _tmp_isDefault = value.isDefault() ? 1 : 0;
        stmt.bindLong(9, _tmp_isDefault);
        stmt.bindLong(10, value.getAccountId());
        // Binds objectId for the WHERE clause; column 6 is set to the same value, so an update
        // keeps the row's id.
        stmt.bindLong(11, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the non-default rows of every account at once; rows with isDefault 1 stay.
        final String _query = "DELETE FROM File WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final File obj) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the newly inserted row, including when it replaced an older
      // one.
      long _result = __insertionAdapterOfFile.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<File> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so if any row fails, none of the list is inserted.
      __insertionAdapterOfFile.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final File obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A File whose objectId matches no row deletes nothing and raises no error.
      __deletionAdapterOfFile.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<File> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFile.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final File obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has that objectId, nothing changes; the count of affected rows is not returned.
      __updateAdapterOfFile.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back on every path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, for example 0 when only default rows exist.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<File> get(final long accountId) {
    // OR isDefault matches any nonzero flag. For account 7, the result holds account 7's rows plus
    // every default row, whatever its accountId.
    final String _sql = "SELECT * FROM File WHERE accountId = ? OR isDefault";
    // Takes a pooled query with one argument slot; release in finally returns it after the cursor
    // is closed.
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
  public DataSource.Factory<Integer, File> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM File WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    // The factory reruns this bound statement with LIMIT and OFFSET for each page it loads.
    return __paging(_statement);
  }

  @Override
  public LiveData<List<File>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM File WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    // Passes true because this method acquired the pooled statement, so the LiveData callable
    // releases it when it is finalized.
    return __live(_statement, true);
  }

  @Override
  public File findById(final long objectId, final long accountId) {
    final String _sql = "SELECT * FROM File WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, objectId);
    _statement.bindLong(2, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<File> _result = __convertRows(_cursor);
      // LIMIT 1 yields at most one row. An empty result gives null, as when the objectId belongs
      // to another account and is not default.
      return _result.isEmpty() ? null : _result.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<File> findByIdLive(final long objectId, final long accountId) {
    final String _sql = "SELECT * FROM File WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, objectId);
    _statement.bindLong(2, accountId);
    // Reruns the lookup after each change to the File table. The statement stays acquired across
    // reruns and is released only in finalize.
    return __db.getInvalidationTracker().createLiveData(new String[]{"File"}, false, new Callable<File>() {
      @Override
      public File call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<File> _result = __convertRows(_cursor);
          // Emits null while the row is missing or after it is deleted.
          return _result.isEmpty() ? null : _result.get(0);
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

  // Runs the caller's query as given, with no account filter. It must select every File column,
  // because __convertRows throws on a missing one. The caller keeps the query, so only the cursor
  // is closed here.
  @Override
  public List<File> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      return __convertRows(_cursor);
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, File> findPaging(final SupportSQLiteQuery query) {
    return __paging(query);
  }

  @Override
  public LiveData<List<File>> findLive(final SupportSQLiteQuery query) {
    // Passes false because the query belongs to the caller and may not be a RoomSQLiteQuery, so
    // finalize must not cast and release it.
    return __live(query, false);
  }

  private DataSource.Factory<Integer, File> __paging(final SupportSQLiteQuery _statement) {
    return new DataSource.Factory<Integer, File>() {
      @Override
      public LimitOffsetDataSource<File> create() {
        // Watches the File table and invalidates the data source when it changes, so the pager
        // reloads from a new source.
        return new LimitOffsetDataSource<File>(__db, _statement, false, "File") {
          @Override
          protected List<File> convertRows(final Cursor _cursor) {
            return __convertRows(_cursor);
          }
        };
      }
    };
  }

  // The release flag says whether the finalized callable may return the statement to the
  // RoomSQLiteQuery pool.
  private LiveData<List<File>> __live(final SupportSQLiteQuery _statement, final boolean release) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"File"}, false, new Callable<List<File>>() {
      @Override
      public List<File> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __convertRows(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        if (release) {
          ((RoomSQLiteQuery) _statement).release();
        }
      }
    });
  }

  // Column indexes are looked up by name once per cursor. A query may return the columns in any
  // order but must include all ten, or getColumnIndexOrThrow throws.
  private List<File> __convertRows(final Cursor _cursor) {
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
    final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
    final int _cursorIndexOfModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "modelType");
    final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
    final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
    final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
    // Presized to the row count; an empty cursor yields an empty list, not null.
    final List<File> _result = new ArrayList<File>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final File _item;
      final String _tmpUrl;
      _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
      final String _tmpContent;
      _tmpContent = _cursor.getString(_cursorIndexOfContent);
      final long _tmpModelId;
      _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
      final String _tmpModelType;
      _tmpModelType = _cursor.getString(_cursorIndexOfModelType);
      final String _tmpFileType;
      _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
      // The constructor takes the five file fields, and the remaining five columns are applied
      // through setters.
      _item = new File(_tmpUrl,_tmpContent,_tmpModelId,_tmpModelType,_tmpFileType);
      _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
      _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
      _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
      // Any nonzero stored value reads as true.
      _item.setDefault(_cursor.getInt(_cursorIndexOfIsDefault) != 0);
      _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
      _result.add(_item);
    }
    return _result;
  }
}
