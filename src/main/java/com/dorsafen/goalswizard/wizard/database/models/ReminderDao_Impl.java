/*
 * Implements the Reminder data access methods on a Room database. Writes go through prepared
 * insert, delete, update and clear statements, and each one runs inside its own transaction. Reads
 * map cursor rows back into Reminder objects in three forms: immediate lists or single rows, paged
 * data source factories, and LiveData that the invalidation tracker re-runs whenever the reminder
 * table changes. The fixed queries return rows that belong to the given account or are flagged
 * isDefault. The raw-query methods accept any SupportSQLiteQuery and map columns leniently through
 * entityFromCursor. All adapters and the shared clear statement are built once in the constructor
 * and bound to the same database.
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
public final class ReminderDao_Impl extends ReminderDao {
  // Every adapter, shared statement and query in this class runs against this database, and the
  // transactions begun here wrap each write.
  private final RoomDatabase db;

  // Uses INSERT OR REPLACE, so a row whose key conflicts with an existing row replaces that row
  // instead of failing.
  private final EntityInsertionAdapter<Reminder> __insertionAdapterOfReminder;

  // Deletes by objectId alone, so every other field of the passed Reminder is ignored.
  private final EntityDeletionOrUpdateAdapter<Reminder> __deletionAdapterOfReminder;

  // Uses UPDATE OR ABORT, so a constraint violation aborts the statement and throws instead of
  // being skipped silently.
  private final EntityDeletionOrUpdateAdapter<Reminder> __updateAdapterOfReminder;

  // This one statement is reused across clear() calls: each call acquires it and releases it
  // again.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // The adapters only hold SQL text and binding logic, and nothing touches the database until a
  // DAO method runs them.
  public ReminderDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Reminder` (`strId`,`alarmId`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        // strId is the only column bound from a reference type here, so null is bound explicitly
        // as SQL NULL instead of passing null to bindString.
        if (value.getStrId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStrId());
        }
        // Positions 2 to 7 follow the column list of the INSERT, so reordering either side would
        // write values into the wrong columns.
        stmt.bindLong(2, value.getAlarmId());
        stmt.bindLong(3, value.getObjectId());
        stmt.bindLong(4, value.getUpdatedAt());
        stmt.bindLong(5, value.getCreatedAt());
        final int _tmp;
        // SQLite has no boolean type, so isDefault is stored as 1 or 0, and every reader turns any
        // non-zero value back into true.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getAccountId());
      }
    };
    this.__deletionAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Reminder` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        // Only the key is bound, matching the single placeholder in the DELETE.
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Reminder` SET `strId` = ?,`alarmId` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        if (value.getStrId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStrId());
        }
        stmt.bindLong(2, value.getAlarmId());
        // This position fills the objectId column in the SET clause.
        stmt.bindLong(3, value.getObjectId());
        stmt.bindLong(4, value.getUpdatedAt());
        stmt.bindLong(5, value.getCreatedAt());
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getAccountId());
        // Position 8 is the WHERE key and comes from the same objectId as position 3, so an update
        // through this adapter rewrites the other columns but never moves a row to a different
        // key.
        stmt.bindLong(8, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every reminder not flagged as default, across all accounts, and leaves default
        // rows in place. SQLite table names are case-insensitive, so lowercase reminder is the
        // same table as Reminder.
        final String _query = "DELETE FROM reminder WHERE isDefault = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Reminder data) {
    // Rejects this blocking call when it is made inside a suspending transaction, before any
    // transaction is opened.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the rowid of the inserted row, and with OR REPLACE this is also true when an older
      // conflicting row was replaced.
      long _result = __insertionAdapterOfReminder.insertAndReturnId(data);
      // The commit happens only if this line is reached. If the insert throws, the finally block
      // ends the transaction without it and the change rolls back.
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<Reminder> data) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The whole list is written in one transaction, so either all rows land or, on an exception,
      // none do. An empty list commits with no change.
      __insertionAdapterOfReminder.insert(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final Reminder data) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The count of affected rows is discarded, so a Reminder whose objectId matches no row
      // deletes nothing and raises no error.
      __deletionAdapterOfReminder.handle(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteMany(final List<Reminder> data) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Every delete shares one transaction, so a failure part way through rolls back the deletes
      // that already ran.
      __deletionAdapterOfReminder.handleMultiple(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final Reminder data) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // If no row has this objectId, zero rows change and no error is raised. A constraint
      // violation throws, and the finally block rolls the transaction back.
      __updateAdapterOfReminder.handle(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int clear() {
    db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally block after it
    // ends, so it returns to the shared statement for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    db.beginTransaction();
    try {
      // Returns the number of deleted rows. For example, a table with 3 non-default and 2 default
      // rows returns 3 and keeps the 2.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<Reminder> get(final long accountId) {
    // OR isDefault treats the stored 0 or 1 as a truth value. For accountId 7 the result is
    // account 7's reminders plus every default reminder, whatever account those default rows
    // carry.
    final String _sql = "SELECT * FROM reminder WHERE accountId = ? OR isDefault";
    // Takes a pooled query object sized for one argument, and it must be released afterwards to go
    // back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    db.assertNotSuspendingTransaction();
    // Runs the query with no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indexes are resolved once before the loop. A missing column throws here instead of
      // letting the loop read the wrong column.
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "strId");
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Presizes the list from the row count. An empty result gives an empty list, never null.
      final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Reminder _item;
        final String _tmpStrId;
        _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
        final int _tmpAlarmId;
        _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
        // strId and alarmId go through the constructor and the remaining columns through setters.
        // alarmId is read back as an int even though it was bound as a long.
        _item = new Reminder(_tmpStrId,_tmpAlarmId);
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
        // Any non-zero stored value becomes true, matching the 1 or 0 written by the adapters.
        _tmpIsDefault = _tmp != 0;
        _item.setDefault(_tmpIsDefault);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _item.setAccountId(_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and releases the pooled query even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, Reminder> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM reminder WHERE accountId = ? OR isDefault";
    // The query is acquired and bound once, outside the factory, and every data source the factory
    // creates shares it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, Reminder>() {
      @Override
      public LimitOffsetDataSource<Reminder> create() {
        // Each create() builds a fresh data source that pages the shared query with LIMIT and
        // OFFSET and watches the reminder table. A change there invalidates the source, so paging
        // creates a new one.
        return new LimitOffsetDataSource<Reminder>(db, _statement, false, "reminder") {
          @Override
          protected List<Reminder> convertRows(Cursor cursor) {
            final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(cursor, "strId");
            final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(cursor, "alarmId");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<Reminder> _result = new ArrayList<Reminder>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Reminder _item;
              final String _tmpStrId;
              _tmpStrId = cursor.getString(_cursorIndexOfStrId);
              final int _tmpAlarmId;
              _tmpAlarmId = cursor.getInt(_cursorIndexOfAlarmId);
              _item = new Reminder(_tmpStrId,_tmpAlarmId);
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
  public LiveData<List<Reminder>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM reminder WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // Observes the reminder table outside a transaction. While the LiveData is active, each change
    // to the table re-runs call() with the same bound query.
    return db.getInvalidationTracker().createLiveData(new String[]{"reminder"}, false, new Callable<List<Reminder>>() {
      @Override
      public List<Reminder> call() throws Exception {
        // Only the cursor is closed per run, because the query object must survive to serve later
        // re-runs.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "strId");
          final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Reminder _item;
            final String _tmpStrId;
            _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
            final int _tmpAlarmId;
            _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
            _item = new Reminder(_tmpStrId,_tmpAlarmId);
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

      // The query is released only when this callable is finalized, since call() may run many
      // times while the LiveData lives.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Reminder findById(final long objectId, final long accountId) {
    // The parentheses scope the account test. Without them, AND would bind tighter than OR and
    // every default row would match whatever its objectId.
    final String _sql = "SELECT * FROM reminder WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    // Placeholders are bound in textual order: objectId first, then accountId.
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "strId");
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final Reminder _result;
      // moveToFirst returns false on an empty result, so the method returns null when no matching
      // row exists, and callers must handle that.
      if(_cursor.moveToFirst()) {
        final String _tmpStrId;
        _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
        final int _tmpAlarmId;
        _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
        _result = new Reminder(_tmpStrId,_tmpAlarmId);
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
        // Null is the only result when the id is absent or belongs to another account and is not
        // default.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Reminder> findByIdLive(final long objectId, final long accountId) {
    final String _sql = "SELECT * FROM reminder WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // Emits null whenever the row is missing, including after it is deleted while observed.
    return db.getInvalidationTracker().createLiveData(new String[]{"reminder"}, false, new Callable<Reminder>() {
      @Override
      public Reminder call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "strId");
          final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final Reminder _result;
          if(_cursor.moveToFirst()) {
            final String _tmpStrId;
            _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
            final int _tmpAlarmId;
            _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
            // Mapping matches findById, built from the constructor fields first and then the
            // setters.
            _result = new Reminder(_tmpStrId,_tmpAlarmId);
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

  // The caller supplies both the SQL and its arguments. Mapping goes through entityFromCursor, so
  // a projection of only some columns still yields Reminder objects.
  @Override
  public List<Reminder> find(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    // Only the cursor is closed here; the query object belongs to the caller.
    final Cursor _cursor = DBUtil.query(db, query, false, null);
    try {
      final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Reminder _item;
        _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DataSource.Factory<Integer, Reminder> findPaging(final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, Reminder>() {
      @Override
      public LimitOffsetDataSource<Reminder> create() {
        // Invalidation is keyed on the Reminder table only, so the data source is not invalidated
        // by changes to other tables the raw query reads.
        return new LimitOffsetDataSource<Reminder>(db, query, false, "Reminder") {
          @Override
          protected List<Reminder> convertRows(Cursor cursor) {
            // Each row goes through entityFromCursor, so the lenient handling of missing columns
            // applies per page as well.
            final List<Reminder> _result = new ArrayList<Reminder>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Reminder _item;
              _item = entityFromCursor(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<Reminder>> findLive(final SupportSQLiteQuery query) {
    // Re-runs only on changes to the Reminder table. If the raw query also reads other tables,
    // changes there do not refresh this LiveData.
    return db.getInvalidationTracker().createLiveData(new String[]{"Reminder"}, false, new Callable<List<Reminder>>() {
      @Override
      public List<Reminder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, query, false, null);
        try {
          final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Reminder _item;
            _item = entityFromCursor(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Looks each column up with getColumnIndex, which returns -1 when the column is absent instead
  // of throwing. A missing strId becomes null, and a missing alarmId becomes 0. For any other
  // missing column the setter is skipped, so the field keeps whatever the constructor gave it. For
  // example, SELECT objectId, isDefault FROM Reminder yields Reminder(null, 0) with only objectId
  // and isDefault set.
  private Reminder entityFromCursor(Cursor cursor) {
    final int indexStrId = cursor.getColumnIndex("strId");
    final int indexAlarmId = cursor.getColumnIndex("alarmId");
    final int indexObjectId = cursor.getColumnIndex("objectId");
    final int indexUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int indexCreatedAt = cursor.getColumnIndex("createdAt");
    final int indexIsDefault = cursor.getColumnIndex("isDefault");
    final int indexAccountId = cursor.getColumnIndex("accountId");
    final Reminder _entity;
    final String _tmpStrId;
    if (indexStrId == -1) {
      _tmpStrId = null;
    } else {
      _tmpStrId = cursor.getString(indexStrId);
    }
    final int _tmpAlarmId;
    if (indexAlarmId == -1) {
      _tmpAlarmId = 0;
    } else {
      _tmpAlarmId = cursor.getInt(indexAlarmId);
    }
    _entity = new Reminder(_tmpStrId,_tmpAlarmId);
    final long _tmpObjectId;
    // Each optional column is set only when present, so a narrow projection never overwrites the
    // constructed value with a zero.
    if (indexObjectId != -1) {
      _tmpObjectId = cursor.getLong(indexObjectId);
      _entity.setObjectId(_tmpObjectId);
    }
    final long _tmpUpdatedAt;
    if (indexUpdatedAt != -1) {
      _tmpUpdatedAt = cursor.getLong(indexUpdatedAt);
      _entity.setUpdatedAt(_tmpUpdatedAt);
    }
    final long _tmpCreatedAt;
    if (indexCreatedAt != -1) {
      _tmpCreatedAt = cursor.getLong(indexCreatedAt);
      _entity.setCreatedAt(_tmpCreatedAt);
    }
    final boolean _tmpIsDefault;
    // The same non-zero-means-true conversion as the fixed queries, applied only when the column
    // exists.
    if (indexIsDefault != -1) {
      final int _tmp;
      _tmp = cursor.getInt(indexIsDefault);
      _tmpIsDefault = _tmp != 0;
      _entity.setDefault(_tmpIsDefault);
    }
    final long _tmpAccountId;
    if (indexAccountId != -1) {
      _tmpAccountId = cursor.getLong(indexAccountId);
      _entity.setAccountId(_tmpAccountId);
    }
    return _entity;
  }
}
