/*
 * Stores and loads GoalType rows in a Room database as the concrete GoalTypeDao. Writes go through
 * three prepared adapters (insert-or-replace, delete by objectId, update by objectId) plus one
 * shared DELETE statement, and each write runs in its own transaction after checking that no
 * suspending transaction is active. Reads scoped to an account return rows whose accountId matches
 * or whose isDefault flag is nonzero, so default rows show up for every account, while clear
 * removes only non-default rows. Every read builds a GoalType from six constructor fields, then
 * sets objectId, both timestamps, the default flag and accountId through setters. The one
 * Converters instance turns dueDate into a stored Long on write and back into a Date on read.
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
 * Every public method overrides the abstract GoalTypeDao. The read helpers come in list, paged and
 * LiveData forms that share one row-to-GoalType mapping. Changes to the columns must be made
 * consistently in the adapters, the fixed-column readers and the tolerant converter at the bottom.
 */
@SuppressWarnings("unchecked")
public final class GoalTypeDao_Impl extends GoalTypeDao {
    /**
     * Supplies the statements, transactions and invalidation tracker for every method, and is
     * handed to each adapter in the constructor, so every operation here runs against this one
     * database.
     */
    private final RoomDatabase __db;

    /**
     * Uses INSERT OR REPLACE, so inserting a row whose key already exists overwrites the stored
     * row instead of failing. Both insert and insertMany go through it.
     */
    private final EntityInsertionAdapter<GoalType> __insertionAdapterOfGoalType;

    /**
     * Shared by the write binders and every read path. dueDate is the only field that passes
     * through it, converted Date to Long on bind and Long to Date on read.
     */
    private final Converters __converters = new Converters();

    /**
     * Matches on objectId alone, so every other field of the passed GoalType is ignored when
     * deleting.
     */
    private final EntityDeletionOrUpdateAdapter<GoalType> __deletionAdapterOfGoalType;

    /**
     * Rewrites all eleven columns of the row whose objectId equals the model's objectId. If no row
     * has that id, nothing changes and no error is raised here.
     */
    private final EntityDeletionOrUpdateAdapter<GoalType> __updateAdapterOfGoalType;

    /**
     * Holds the single parameterless DELETE used by clear. It is acquired and released around each
     * call so the compiled statement can be reused.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    /**
     * Builds all four statements against the same database once, so later calls only bind values
     * and execute.
     */
    public GoalTypeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGoalType = new EntityInsertionAdapter<GoalType>(__db) {
            @Override
            public String createQuery() {
                // Column order here fixes the bind indices below: strId is 1 and accountId is 11.
                // Adding or moving a column means renumbering every bind call that follows.
                return "INSERT OR REPLACE INTO `GoalType` (`strId`,`name`,`note`,`status`,`dueDate`,`icon`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GoalType value) {
                // Each nullable string is written as SQL NULL when absent and as text otherwise.
                // The same pattern repeats for name, note and status at indices 2 to 4.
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
                if (value.getNote() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNote());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getStatus());
                }
                final Long _tmp;
                // dueDate is turned into a Long first. A null result is stored as NULL, so a
                // missing date survives a round trip and comes back as a null Long on read.
                _tmp = __converters.dateToTimestamp(value.getDueDate());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp);
                }
                // icon is a boxed Integer. A null icon is stored as NULL rather than 0, which lets
                // the read paths tell "no icon" apart from icon 0.
                if (value.getIcon() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getIcon());
                }
                // objectId, updatedAt, createdAt and accountId are bound with bindLong and no null
                // check, unlike the string fields above.
                stmt.bindLong(7, value.getObjectId());
                stmt.bindLong(8, value.getUpdatedAt());
                stmt.bindLong(9, value.getCreatedAt());
                final int _tmp_1;
                // Stores the flag as an integer: true becomes 1 and false becomes 0. The reads
                // treat any nonzero value as true, and clear relies on default rows not being 0.
                _tmp_1 = value.isDefault() ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                stmt.bindLong(11, value.getAccountId());
            }
        };
        this.__deletionAdapterOfGoalType = new EntityDeletionOrUpdateAdapter<GoalType>(__db) {
            @Override
            public String createQuery() {
                // Deletes at most the rows whose objectId equals the bound value. A model with an
                // id that is not stored deletes nothing.
                return "DELETE FROM `GoalType` WHERE `objectId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GoalType value) {
                // Only parameter 1 is bound. It comes from getObjectId, so the model must carry
                // the stored id for the delete to hit a row.
                stmt.bindLong(1, value.getObjectId());
            }
        };
        this.__updateAdapterOfGoalType = new EntityDeletionOrUpdateAdapter<GoalType>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict abort the statement, so the enclosing
                // transaction in update ends without committing. objectId appears both in SET and
                // in WHERE.
                return "UPDATE OR ABORT `GoalType` SET `strId` = ?,`name` = ?,`note` = ?,`status` = ?,`dueDate` = ?,`icon` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GoalType value) {
                // Binds indices 1 to 11 exactly as the insert adapter does, so the two binders
                // must be kept in step when the columns change.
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
                if (value.getNote() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNote());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getStatus());
                }
                final Long _tmp;
                _tmp = __converters.dateToTimestamp(value.getDueDate());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp);
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getIcon());
                }
                stmt.bindLong(7, value.getObjectId());
                stmt.bindLong(8, value.getUpdatedAt());
                stmt.bindLong(9, value.getCreatedAt());
                final int _tmp_1;
                _tmp_1 = value.isDefault() ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                stmt.bindLong(11, value.getAccountId());
                // Parameter 12 is the WHERE key. Binding objectId here as well as at 7 keeps the
                // row's id unchanged, and it selects the row to update. For example, model
                // objectId 9 updates row 9 and rewrites its objectId to 9 again.
                stmt.bindLong(12, value.getObjectId());
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes only rows with isDefault equal to 0, so default rows survive a clear.
                // The lowercase goalType names the same table as `GoalType` because SQLite table
                // names ignore case.
                final String _query = "DELETE FROM goalType WHERE isDefault = 0";
                return _query;
            }
        };
    }

    @Override
    public long insert(GoalType model) {
        // The check runs before the transaction opens. setTransactionSuccessful marks the work for
        // commit. If insertAndReturnId throws, that mark is skipped and endTransaction in finally
        // rolls back. The returned value is the new row id.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfGoalType.insertAndReturnId(model);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertMany(List<GoalType> models) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All models go into one transaction, so a failure on any item rolls back the whole
            // batch and none of them are kept. An empty list commits with no change.
            __insertionAdapterOfGoalType.insert(models);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(GoalType model) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the objectId-keyed DELETE for this model inside a transaction. The row count
            // from handle is discarded, so callers cannot tell whether a row was actually removed.
            __deletionAdapterOfGoalType.handle(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteMany(List<GoalType> models) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deletes every model inside a single transaction, so the batch removal is
            // all-or-nothing.
            __deletionAdapterOfGoalType.handleMultiple(models);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(GoalType model) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Applies the full-row UPDATE keyed on the model's objectId. An OR ABORT conflict
            // throws before setTransactionSuccessful, so nothing is committed.
            __updateAdapterOfGoalType.handle(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int clear() {
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction. That returns it for reuse even when the delete throws.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            // Returns the number of deleted rows. For example, a table with 3 non-default rows and
            // 2 default rows returns 3 and keeps the 2 default rows.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public List<GoalType> get(long id) {
        // A row matches when its accountId equals id or its isDefault is nonzero. With id 5, a row
        // (accountId 5, isDefault 0) and a row (accountId 7, isDefault 1) are returned, while
        // (accountId 7, isDefault 0) is not.
        final String _sql = "SELECT * FROM goalType WHERE accountId = ? OR isDefault";
        // Reserves one argument slot for the single placeholder. The statement is returned to the
        // pool in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Throws if the result set lacks any expected column. Because SELECT * reads every
            // column, all eleven should be present, unlike the tolerant converter that find uses.
            final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "strId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
            // Sizes the list to the row count up front. An empty result gives an empty list, never
            // null.
            final List<GoalType> _result = new ArrayList<GoalType>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final GoalType _item;
                final String _tmpStrId;
                _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpNote;
                _tmpNote = _cursor.getString(_cursorIndexOfNote);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                final Date _tmpDueDate;
                final Long _tmp;
                // A NULL dueDate is checked first so it becomes a null Long, rather than being
                // read as a number, before passing through the converter.
                if (_cursor.isNull(_cursorIndexOfDueDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfDueDate);
                }
                _tmpDueDate = __converters.fromTimestamp(_tmp);
                final Integer _tmpIcon;
                // A NULL icon stays null instead of being read as an int.
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _tmpIcon = null;
                } else {
                    _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
                }
                // Only six fields go through the constructor. The remaining five are applied by
                // the setters that follow, so any field the constructor sets is overwritten by the
                // stored value.
                _item = new GoalType(_tmpStrId,_tmpName,_tmpNote,_tmpStatus,_tmpDueDate,_tmpIcon);
                _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
                _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
                _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
                final boolean _tmpIsDefault;
                // Any nonzero stored value counts as true, matching how the WHERE clause tests
                // isDefault.
                _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault) != 0;
                _item.setDefault(_tmpIsDefault);
                _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement in finally frees both even if mapping
            // a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DataSource.Factory<Integer, GoalType> getPaging(long id) {
        final String _sql = "SELECT * FROM goalType WHERE accountId = ? OR isDefault";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return new DataSource.Factory<Integer, GoalType>() {
            @Override
            public LimitOffsetDataSource<GoalType> create() {
                // LimitOffsetDataSource adds paging limits to this query. It watches the goalType
                // table, so a write there invalidates the current source and the factory is asked
                // for a new one.
                return new LimitOffsetDataSource<GoalType>(__db, _statement, false, "goalType") {
                    @Override
                    protected List<GoalType> convertRows(Cursor cursor) {
                        final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(cursor, "strId");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                        final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(cursor, "dueDate");
                        final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                        final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
                        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
                        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                        final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
                        final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
                        final List<GoalType> _result = new ArrayList<GoalType>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final GoalType _item;
                            final String _tmpStrId;
                            _tmpStrId = cursor.getString(_cursorIndexOfStrId);
                            final String _tmpName;
                            _tmpName = cursor.getString(_cursorIndexOfName);
                            final String _tmpNote;
                            _tmpNote = cursor.getString(_cursorIndexOfNote);
                            final String _tmpStatus;
                            _tmpStatus = cursor.getString(_cursorIndexOfStatus);
                            final Date _tmpDueDate;
                            final Long _tmp;
                            if (cursor.isNull(_cursorIndexOfDueDate)) {
                                _tmp = null;
                            } else {
                                _tmp = cursor.getLong(_cursorIndexOfDueDate);
                            }
                            _tmpDueDate = __converters.fromTimestamp(_tmp);
                            final Integer _tmpIcon;
                            if (cursor.isNull(_cursorIndexOfIcon)) {
                                _tmpIcon = null;
                            } else {
                                _tmpIcon = cursor.getInt(_cursorIndexOfIcon);
                            }
                            _item = new GoalType(_tmpStrId,_tmpName,_tmpNote,_tmpStatus,_tmpDueDate,_tmpIcon);
                            _item.setObjectId(cursor.getLong(_cursorIndexOfObjectId));
                            _item.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
                            _item.setCreatedAt(cursor.getLong(_cursorIndexOfCreatedAt));
                            final boolean _tmpIsDefault;
                            _tmpIsDefault = cursor.getInt(_cursorIndexOfIsDefault) != 0;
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
    public LiveData<List<GoalType>> getLive(long id) {
        // Uses the same account-or-default filter as get, but returns an observable result instead
        // of a one-time list.
        final String _sql = "SELECT * FROM goalType WHERE accountId = ? OR isDefault";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // The Callable reruns the query whenever the goalType table changes while the LiveData is
        // active. The false flag means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"goalType"}, false, new Callable<List<GoalType>>() {
            @Override
            public List<GoalType> call() throws Exception {
                // The bound statement is reused on every rerun, so only the cursor is opened and
                // closed per run.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "strId");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
                    final List<GoalType> _result = new ArrayList<GoalType>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final GoalType _item;
                        final String _tmpStrId;
                        _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpNote;
                        _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        final Date _tmpDueDate;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfDueDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDueDate);
                        }
                        _tmpDueDate = __converters.fromTimestamp(_tmp);
                        final Integer _tmpIcon;
                        if (_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
                        }
                        _item = new GoalType(_tmpStrId,_tmpName,_tmpNote,_tmpStatus,_tmpDueDate,_tmpIcon);
                        _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
                        _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
                        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
                        final boolean _tmpIsDefault;
                        _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault) != 0;
                        _item.setDefault(_tmpIsDefault);
                        _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement must stay usable for the next
                    // rerun.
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
    public DataModel findById(long objectId, long accountId) {
        // Serves the base class's DataModel-typed lookup by returning the GoalType found by
        // findById_2, which may be null.
        return findById_2(objectId, accountId);
    }

    @Override
    public GoalType findById_2(long objectId, long accountId) {
        // Needs an objectId match and either account ownership or the default flag. For example,
        // objectId 9 owned by account 7 with isDefault 0 is not found for account 5, but it is
        // found for account 7.
        final String _sql = "SELECT * FROM goalType WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
        // Two placeholders are reserved and bound in order: objectId first, then accountId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, objectId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, accountId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "strId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
            final GoalType _result;
            // At most one row exists because of LIMIT 1. An empty cursor yields null instead of an
            // exception, so callers must handle a missing row.
            if(_cursor.moveToFirst()) {
                final String _tmpStrId;
                _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpNote;
                _tmpNote = _cursor.getString(_cursorIndexOfNote);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                final Date _tmpDueDate;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDueDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfDueDate);
                }
                _tmpDueDate = __converters.fromTimestamp(_tmp);
                final Integer _tmpIcon;
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _tmpIcon = null;
                } else {
                    _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
                }
                _result = new GoalType(_tmpStrId,_tmpName,_tmpNote,_tmpStatus,_tmpDueDate,_tmpIcon);
                _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
                _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
                _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
                final boolean _tmpIsDefault;
                _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault) != 0;
                _result.setDefault(_tmpIsDefault);
                _result.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
            } else {
                _result = null;
            }
            // Either the mapped row or null. The cursor and statement are freed in finally in both
            // cases.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<GoalType> findByIdLive(long objectId, long accountId) {
        // Same lookup as findById_2, but observable. It emits null whenever no visible row
        // matches, for example after the row is deleted.
        final String _sql = "SELECT * FROM goalType WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, objectId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, accountId);
        // Reruns the lookup on each change to goalType and pushes the new result, or null, to
        // observers.
        return __db.getInvalidationTracker().createLiveData(new String[]{"goalType"}, false, new Callable<GoalType>() {
            @Override
            public GoalType call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "strId");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
                    final GoalType _result;
                    // An empty result maps to null rather than throwing, so observers see null
                    // when the row is gone.
                    if(_cursor.moveToFirst()) {
                        final String _tmpStrId;
                        _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpNote;
                        _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        final Date _tmpDueDate;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfDueDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDueDate);
                        }
                        _tmpDueDate = __converters.fromTimestamp(_tmp);
                        final Integer _tmpIcon;
                        if (_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
                        }
                        _result = new GoalType(_tmpStrId,_tmpName,_tmpNote,_tmpStatus,_tmpDueDate,_tmpIcon);
                        _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
                        _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
                        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
                        final boolean _tmpIsDefault;
                        _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault) != 0;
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
                // Releases the two-argument statement only once the Callable is finalized, because
                // each rerun reuses it.
                _statement.release();
            }
        });
    }

    @Override
    public List<GoalType> find(SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        // The caller owns the query object, so only the cursor is closed in finally.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            final List<GoalType> _result = new ArrayList<GoalType>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final GoalType _item;
                // Each row is mapped independently. Columns absent from the caller's SELECT leave
                // the matching fields null or untouched.
                _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoalType(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public DataSource.Factory<Integer, GoalType> findPaging(final SupportSQLiteQuery _internalQuery) {
        return new DataSource.Factory<Integer, GoalType>() {
            @Override
            public LimitOffsetDataSource<GoalType> create() {
                return new LimitOffsetDataSource<GoalType>(__db, _internalQuery, false, "GoalType") {

                    @Override
                    protected List<GoalType> convertRows(Cursor cursor) {
                        // Same tolerant per-row mapping as find, applied to one page of rows at a
                        // time.
                        final List<GoalType> _result = new ArrayList<GoalType>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final GoalType _item;
                            _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoalType(cursor);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    @Override
    public LiveData<List<GoalType>> findLive(final SupportSQLiteQuery _internalQuery) {
        // Recomputes the caller's query each time the GoalType table changes. There is no finalize
        // here because no pooled statement was acquired.
        return __db.getInvalidationTracker().createLiveData(new String[]{"GoalType"}, false, new Callable<List<GoalType>>() {
            @Override
            public List<GoalType> call() throws Exception {
                // The query is reused on every rerun, and only the per-run cursor is closed.
                final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
                try {
                    final List<GoalType> _result = new ArrayList<GoalType>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final GoalType _item;
                        _item = __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoalType(_cursor);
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
     * Maps the cursor's current row without requiring any column. getColumnIndex returns -1 for a
     * column that is not in the result. A missing string, dueDate or icon becomes null, and a
     * missing objectId, timestamp, flag or accountId is left at whatever the constructor set. For
     * example, SELECT name FROM GoalType yields an entity with only name filled.
     */
    private GoalType __entityCursorConverter_comDorsafenGoalswizardWizardDatabaseModelsGoalType(
            Cursor cursor) {
        final int cursorIndexOfStrId = cursor.getColumnIndex("strId");
        final int cursorIndexOfName = cursor.getColumnIndex("name");
        final int cursorIndexOfNote = cursor.getColumnIndex("note");
        final int cursorIndexOfStatus = cursor.getColumnIndex("status");
        final int cursorIndexOfDueDate = cursor.getColumnIndex("dueDate");
        final int cursorIndexOfIcon = cursor.getColumnIndex("icon");
        final int cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
        final int cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
        final int cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
        final int cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
        final int cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
        final GoalType _entity;
        final String _tmpStrId;
        if (cursorIndexOfStrId == -1) {
            _tmpStrId = null;
        } else {
            _tmpStrId = cursor.getString(cursorIndexOfStrId);
        }
        final String _tmpName;
        if (cursorIndexOfName == -1) {
            _tmpName = null;
        } else {
            _tmpName = cursor.getString(cursorIndexOfName);
        }
        final String _tmpNote;
        if (cursorIndexOfNote == -1) {
            _tmpNote = null;
        } else {
            _tmpNote = cursor.getString(cursorIndexOfNote);
        }
        final String _tmpStatus;
        if (cursorIndexOfStatus == -1) {
            _tmpStatus = null;
        } else {
            _tmpStatus = cursor.getString(cursorIndexOfStatus);
        }
        final Date _tmpDueDate;
        // A missing dueDate column short-circuits to null without calling the converter. A present
        // but NULL value is still passed through fromTimestamp as a null Long.
        if (cursorIndexOfDueDate == -1) {
            _tmpDueDate = null;
        } else {
            final Long _tmp;
            if (cursor.isNull(cursorIndexOfDueDate)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(cursorIndexOfDueDate);
            }
            _tmpDueDate = __converters.fromTimestamp(_tmp);
        }
        final Integer _tmpIcon;
        // icon has two null cases: the column is missing, or the stored value is NULL. Either one
        // yields a null Integer.
        if (cursorIndexOfIcon == -1) {
            _tmpIcon = null;
        } else {
            if (cursor.isNull(cursorIndexOfIcon)) {
                _tmpIcon = null;
            } else {
                _tmpIcon = cursor.getInt(cursorIndexOfIcon);
            }
        }
        _entity = new GoalType(_tmpStrId,_tmpName,_tmpNote,_tmpStatus,_tmpDueDate,_tmpIcon);
        // Setters run only for columns that are present, so a partial SELECT never overwrites
        // constructor defaults with made-up values.
        if (cursorIndexOfObjectId != -1) {
            final long _tmpObjectId;
            _tmpObjectId = cursor.getLong(cursorIndexOfObjectId);
            _entity.setObjectId(_tmpObjectId);
        }
        if (cursorIndexOfUpdatedAt != -1) {
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = cursor.getLong(cursorIndexOfUpdatedAt);
            _entity.setUpdatedAt(_tmpUpdatedAt);
        }
        if (cursorIndexOfCreatedAt != -1) {
            final long _tmpCreatedAt;
            _tmpCreatedAt = cursor.getLong(cursorIndexOfCreatedAt);
            _entity.setCreatedAt(_tmpCreatedAt);
        }
        if (cursorIndexOfIsDefault != -1) {
            final boolean _tmpIsDefault;
            // A present isDefault column is decoded the same way as in the fixed readers: any
            // nonzero integer means true.
            _tmpIsDefault = cursor.getInt(cursorIndexOfIsDefault) != 0;
            _entity.setDefault(_tmpIsDefault);
        }
        if (cursorIndexOfAccountId != -1) {
            final long _tmpAccountId;
            _tmpAccountId = cursor.getLong(cursorIndexOfAccountId);
            _entity.setAccountId(_tmpAccountId);
        }
        return _entity;
    }
}
