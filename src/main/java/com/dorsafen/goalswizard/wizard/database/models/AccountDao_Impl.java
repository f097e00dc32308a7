/*
 * Stores Account rows in a Room-managed SQLite table and reads them back as single objects, lists,
 * paged data sources or LiveData. Writes go through three prepared-statement adapters:
 * insert-or-replace, delete by objectId and update by objectId. A fourth shared statement removes
 * every non-default row. Each write runs inside its own transaction on the RoomDatabase. Reads
 * bind parameters into a RoomSQLiteQuery, walk the cursor and rebuild Account objects, turning the
 * stored integer plan back into Account.Plan through the same AccountPlanConverter used when
 * writing. Queries filtered by account also return rows whose isDefault flag is set, so those rows
 * appear for every account.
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

import com.dorsafen.goalswizard.wizard.database.converters.AccountPlanConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete AccountDao backed by one RoomDatabase. All adapters, the shared statement and the
 * converter are created once per instance and reused by every call.
 */
@SuppressWarnings("unchecked")
public final class AccountDao_Impl extends AccountDao {
  /**
   * Database every statement, transaction, cursor and invalidation observer is tied to. The
   * adapters below are built against this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement used by insert and insertMany.
   */
  private final EntityInsertionAdapter<Account> __insertionAdapterOfAccount;

  /**
   * Binds only objectId, so a delete removes whichever stored row has that objectId, whatever the
   * other fields of the passed Account hold.
   */
  private final EntityDeletionOrUpdateAdapter<Account> __deletionAdapterOfAccount;

  /**
   * Rewrites every column of the row whose objectId matches the passed Account.
   */
  private final EntityDeletionOrUpdateAdapter<Account> __updateAdapterOfAccount;

  /**
   * Statement behind clear(). It is acquired and released on each call so the compiled statement
   * can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Single converter instance shared by the write binders and all read paths. Writing uses from()
   * and reading uses to(), so a plan survives a round trip only if the two stay inverse.
   */
  private final AccountPlanConverter __accountPlanConverter = new AccountPlanConverter();

  /**
   * Wires each adapter to the given database. Every column list and bind position below must agree
   * with the Account table layout, or statements fail when they are first compiled or bound.
   */
  public AccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing key replaces the old row
        // instead of raising a constraint error. The 17 placeholders are filled by bind() in the
        // same order as this column list.
        return "INSERT OR REPLACE INTO `Account` (`purchaseTime`,`purchaseNotAcknowledged`,`serverId`,`email`,`sessionToken`,`plan`,`deviceId`,`pushSessionToken`,`lastSyncTime`,`purchaseInfo`,`serverTimeDiff`,`discount`,`objectId`,`updatedAt`,`createdAt`,`isDefault`,`accountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        // Placeholder positions are 1-based and follow the column list above: 1 is purchaseTime
        // and 17 is accountId.
        stmt.bindLong(1, value.getPurchaseTime());
        // Nullable string fields are bound as SQL NULL when absent rather than being passed to
        // bindString. The same pattern repeats for email, sessionToken, deviceId,
        // pushSessionToken, purchaseInfo and discount.
        if (value.getPurchaseNotAcknowledged() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPurchaseNotAcknowledged());
        }
        stmt.bindLong(3, value.getServerId());
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getSessionToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSessionToken());
        }
        // The plan is stored as the integer the converter returns. Every read path calls getInt on
        // this column and maps it back with to().
        stmt.bindLong(6, __accountPlanConverter.from(value.getPlan()));
        if (value.getDeviceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeviceId());
        }
        if (value.getPushSessionToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPushSessionToken());
        }
        stmt.bindLong(9, value.getLastSyncTime());
        if (value.getPurchaseInfo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPurchaseInfo());
        }
        stmt.bindLong(11, value.getServerTimeDiff());
        if (value.getDiscount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDiscount());
        }
        stmt.bindLong(13, value.getObjectId());
        stmt.bindLong(14, value.getUpdatedAt());
        stmt.bindLong(15, value.getCreatedAt());
        final int _tmp;
        // SQLite has no boolean type, so isDefault is stored as 1 or 0. The clear statement's
        // "isDefault = 0" test and the "OR isDefault" filters in the queries depend on exactly
        // this encoding.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        // Last column of the list; accountId is what the account-scoped queries filter on.
        stmt.bindLong(17, value.getAccountId());
      }
    };
    this.__deletionAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // Only objectId identifies the row to remove. A call whose objectId matches nothing
        // deletes nothing and raises no error.
        return "DELETE FROM `Account` WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    this.__updateAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation undo this statement's changes and raise an error.
        // The SET list has 17 placeholders and the WHERE clause adds an 18th. If no row has the
        // given objectId, nothing changes.
        return "UPDATE OR ABORT `Account` SET `purchaseTime` = ?,`purchaseNotAcknowledged` = ?,`serverId` = ?,`email` = ?,`sessionToken` = ?,`plan` = ?,`deviceId` = ?,`pushSessionToken` = ?,`lastSyncTime` = ?,`purchaseInfo` = ?,`serverTimeDiff` = ?,`discount` = ?,`objectId` = ?,`updatedAt` = ?,`createdAt` = ?,`isDefault` = ?,`accountId` = ? WHERE `objectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        // Positions 1 to 17 mirror the insert binder exactly. Any column added there must be added
        // here at the same position, with the WHERE key shifted after it.
        stmt.bindLong(1, value.getPurchaseTime());
        if (value.getPurchaseNotAcknowledged() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPurchaseNotAcknowledged());
        }
        stmt.bindLong(3, value.getServerId());
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getSessionToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSessionToken());
        }
        stmt.bindLong(6, __accountPlanConverter.from(value.getPlan()));
        if (value.getDeviceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeviceId());
        }
        if (value.getPushSessionToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPushSessionToken());
        }
        stmt.bindLong(9, value.getLastSyncTime());
        if (value.getPurchaseInfo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPurchaseInfo());
        }
        stmt.bindLong(11, value.getServerTimeDiff());
        if (value.getDiscount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDiscount());
        }
        stmt.bindLong(13, value.getObjectId());
        stmt.bindLong(14, value.getUpdatedAt());
        stmt.bindLong(15, value.getCreatedAt());
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        stmt.bindLong(17, value.getAccountId());
        // Position 18 feeds the WHERE clause. Because position 13 writes the same objectId, the
        // row keeps its key after the update.
        stmt.bindLong(18, value.getObjectId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row stored with isDefault 0 and keeps the default rows. SQLite matches the
        // lowercase table name to Account because table names are case-insensitive.
        final String _query = "DELETE FROM account WHERE isDefault = 0";
        return _query;
      }
    };
  }

  /**
   * Returns the row id of the inserted row. Because of OR REPLACE, an Account whose key already
   * exists replaces that row rather than failing.
   */
  @Override
  public long insert(final Account account) {
    // Throws if the current thread is inside a suspending transaction, where blocking calls are
    // not allowed.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAccount.insertAndReturnId(account);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction. If any row fails, the rows already written in this
   * call are rolled back too. An empty list commits an empty transaction.
   */
  @Override
  public void insertMany(final List<Account> accounts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccount.insert(accounts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row with this Account's objectId. No error occurs when that row does not exist.
   */
  @Override
  public void delete(final Account account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each list element by objectId in one transaction. A failure on any element rolls back
   * the deletions already made in this call.
   */
  @Override
  public void deleteMany(final List<Account> accounts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAccount.handleMultiple(accounts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row that has this Account's objectId. An Account not yet in the table is
   * not inserted; the call simply changes nothing.
   */
  @Override
  public void update(final Account account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows removed. For example, with two default and three non-default rows
   * it returns 3 and leaves the two default rows.
   */
  @Override
  public int clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after
    // endTransaction, so no other caller can share it while it runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Returns the compiled statement to the shared slot. Skipping this would leave the slot in
      // use, and later calls would have to compile a new statement.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Returns rows owned by accountId plus every default row, in no guaranteed order because the
   * query has no ORDER BY. The list is empty when nothing matches.
   */
  @Override
  public List<Account> get(final long accountId) {
    // A bare "isDefault" is true for any nonzero value. With the stored 1/0 encoding this selects
    // rows that were written as default.
    final String _sql = "SELECT * FROM account WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index lookup throws if the result lacks that column. Fixed-query readers fail loudly
      // on a schema mismatch, while cursorToAccount falls back to defaults.
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
      final int _cursorIndexOfPurchaseNotAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseNotAcknowledged");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfSessionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionToken");
      final int _cursorIndexOfPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfPushSessionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "pushSessionToken");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseInfo");
      final int _cursorIndexOfServerTimeDiff = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTimeDiff");
      final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      // Sizing the list to the cursor's row count avoids regrowth while the rows are copied.
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpSessionToken;
        _tmpSessionToken = _cursor.getString(_cursorIndexOfSessionToken);
        final Account.Plan _tmpPlan;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPlan);
        _tmpPlan = __accountPlanConverter.to(_tmp);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        final String _tmpPushSessionToken;
        _tmpPushSessionToken = _cursor.getString(_cursorIndexOfPushSessionToken);
        final long _tmpLastSyncTime;
        _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        final long _tmpServerTimeDiff;
        _tmpServerTimeDiff = _cursor.getLong(_cursorIndexOfServerTimeDiff);
        final String _tmpDiscount;
        _tmpDiscount = _cursor.getString(_cursorIndexOfDiscount);
        // Ten fields go through the constructor. The remaining seven are applied by setters
        // afterwards, so these setters must exist on Account for every read path.
        final Account _item = new Account(_tmpServerId,_tmpEmail,_tmpSessionToken,_tmpPlan,_tmpDeviceId,_tmpPushSessionToken,_tmpLastSyncTime,_tmpPurchaseInfo,_tmpServerTimeDiff,_tmpDiscount);
        _item.setPurchaseTime(_cursor.getLong(_cursorIndexOfPurchaseTime));
        _item.setPurchaseNotAcknowledged(_cursor.getString(_cursorIndexOfPurchaseNotAcknowledged));
        _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
        _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        final boolean _tmpIsDefault;
        // Any nonzero stored value reads back as true, not just 1.
        _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault) != 0;
        _item.setDefault(_tmpIsDefault);
        _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when mapping throws. The
      // statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, Account> getPaging(final long accountId) {
    final String _sql = "SELECT * FROM account WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return new DataSource.Factory<Integer, Account>() {
      @Override
      public LimitOffsetDataSource<Account> create() {
        // The data source runs the query in LIMIT/OFFSET windows and observes the "account" table.
        // A write to that table invalidates the current source, so the pager asks the factory for
        // a new one.
        return new LimitOffsetDataSource<Account>(__db, _statement, false, "account") {
          @Override
          protected List<Account> convertRows(Cursor cursor) {
            final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(cursor, "purchaseTime");
            final int _cursorIndexOfPurchaseNotAcknowledged = CursorUtil.getColumnIndexOrThrow(cursor, "purchaseNotAcknowledged");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "serverId");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            final int _cursorIndexOfSessionToken = CursorUtil.getColumnIndexOrThrow(cursor, "sessionToken");
            final int _cursorIndexOfPlan = CursorUtil.getColumnIndexOrThrow(cursor, "plan");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
            final int _cursorIndexOfPushSessionToken = CursorUtil.getColumnIndexOrThrow(cursor, "pushSessionToken");
            final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(cursor, "lastSyncTime");
            final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(cursor, "purchaseInfo");
            final int _cursorIndexOfServerTimeDiff = CursorUtil.getColumnIndexOrThrow(cursor, "serverTimeDiff");
            final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(cursor, "discount");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(cursor, "objectId");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isDefault");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
            final List<Account> _result = new ArrayList<Account>(cursor.getCount());
            while(cursor.moveToNext()) {
              final long _tmpServerId;
              _tmpServerId = cursor.getLong(_cursorIndexOfServerId);
              final String _tmpEmail;
              _tmpEmail = cursor.getString(_cursorIndexOfEmail);
              final String _tmpSessionToken;
              _tmpSessionToken = cursor.getString(_cursorIndexOfSessionToken);
              final Account.Plan _tmpPlan;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfPlan);
              _tmpPlan = __accountPlanConverter.to(_tmp);
              final String _tmpDeviceId;
              _tmpDeviceId = cursor.getString(_cursorIndexOfDeviceId);
              final String _tmpPushSessionToken;
              _tmpPushSessionToken = cursor.getString(_cursorIndexOfPushSessionToken);
              final long _tmpLastSyncTime;
              _tmpLastSyncTime = cursor.getLong(_cursorIndexOfLastSyncTime);
              final String _tmpPurchaseInfo;
              _tmpPurchaseInfo = cursor.getString(_cursorIndexOfPurchaseInfo);
              final long _tmpServerTimeDiff;
              _tmpServerTimeDiff = cursor.getLong(_cursorIndexOfServerTimeDiff);
              final String _tmpDiscount;
              _tmpDiscount = cursor.getString(_cursorIndexOfDiscount);
              final Account _item = new Account(_tmpServerId,_tmpEmail,_tmpSessionToken,_tmpPlan,_tmpDeviceId,_tmpPushSessionToken,_tmpLastSyncTime,_tmpPurchaseInfo,_tmpServerTimeDiff,_tmpDiscount);
              _item.setPurchaseTime(cursor.getLong(_cursorIndexOfPurchaseTime));
              _item.setPurchaseNotAcknowledged(cursor.getString(_cursorIndexOfPurchaseNotAcknowledged));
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

  /**
   * Returns a LiveData that reruns the query each time the "account" table is invalidated while
   * the LiveData has observers. The same bound statement is reused by every rerun.
   */
  @Override
  public LiveData<List<Account>> getLive(final long accountId) {
    final String _sql = "SELECT * FROM account WHERE accountId = ? OR isDefault";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The false argument means the callable does not run inside a transaction. Only writes to the
    // listed table trigger a reload.
    return __db.getInvalidationTracker().createLiveData(new String[] {"account"}, false, new Callable<List<Account>>() {
      @Override
      public List<Account> call() throws Exception {
        // This callable runs on each reload rather than on the caller's thread. The cursor is
        // closed at the end of every run, but the statement stays bound for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
          final int _cursorIndexOfPurchaseNotAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseNotAcknowledged");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfSessionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionToken");
          final int _cursorIndexOfPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfPushSessionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "pushSessionToken");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
          final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseInfo");
          final int _cursorIndexOfServerTimeDiff = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTimeDiff");
          final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpServerId;
            _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpSessionToken;
            _tmpSessionToken = _cursor.getString(_cursorIndexOfSessionToken);
            final Account.Plan _tmpPlan;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPlan);
            _tmpPlan = __accountPlanConverter.to(_tmp);
            final String _tmpDeviceId;
            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            final String _tmpPushSessionToken;
            _tmpPushSessionToken = _cursor.getString(_cursorIndexOfPushSessionToken);
            final long _tmpLastSyncTime;
            _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
            final String _tmpPurchaseInfo;
            _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
            final long _tmpServerTimeDiff;
            _tmpServerTimeDiff = _cursor.getLong(_cursorIndexOfServerTimeDiff);
            final String _tmpDiscount;
            _tmpDiscount = _cursor.getString(_cursorIndexOfDiscount);
            final Account _item = new Account(_tmpServerId,_tmpEmail,_tmpSessionToken,_tmpPlan,_tmpDeviceId,_tmpPushSessionToken,_tmpLastSyncTime,_tmpPurchaseInfo,_tmpServerTimeDiff,_tmpDiscount);
            _item.setPurchaseTime(_cursor.getLong(_cursorIndexOfPurchaseTime));
            _item.setPurchaseNotAcknowledged(_cursor.getString(_cursorIndexOfPurchaseNotAcknowledged));
            _item.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpIsDefault;
            _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault) != 0;
            _item.setDefault(_tmpIsDefault);
            _item.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
            _result.add(_item);
          }
          // Each emission is a fresh list. An empty table, or no matching row, emits an empty list
          // rather than null.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is kept for the lifetime of the callable because every reload needs it, and
      // it is released only when the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up one row by objectId, limited to rows owned by accountId or marked default. Returns
   * null when none matches.
   */
  @Override
  public Account findById(final long id, final long accountId) {
    // The parentheses matter. Without them AND binds tighter than OR, so "objectId = 5 AND
    // accountId = 2 OR isDefault" would return any default row even if its objectId is not 5.
    final String _sql = "SELECT * FROM account WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Positions follow the placeholder order in the SQL: objectId first, then accountId.
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
      final int _cursorIndexOfPurchaseNotAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseNotAcknowledged");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfSessionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionToken");
      final int _cursorIndexOfPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfPushSessionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "pushSessionToken");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseInfo");
      final int _cursorIndexOfServerTimeDiff = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTimeDiff");
      final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final Account _result;
      // moveToFirst returns false on an empty result, which is the only way the method yields
      // null.
      if(_cursor.moveToFirst()) {
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpSessionToken;
        _tmpSessionToken = _cursor.getString(_cursorIndexOfSessionToken);
        final Account.Plan _tmpPlan;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPlan);
        _tmpPlan = __accountPlanConverter.to(_tmp);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        final String _tmpPushSessionToken;
        _tmpPushSessionToken = _cursor.getString(_cursorIndexOfPushSessionToken);
        final long _tmpLastSyncTime;
        _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        final long _tmpServerTimeDiff;
        _tmpServerTimeDiff = _cursor.getLong(_cursorIndexOfServerTimeDiff);
        final String _tmpDiscount;
        _tmpDiscount = _cursor.getString(_cursorIndexOfDiscount);
        _result = new Account(_tmpServerId,_tmpEmail,_tmpSessionToken,_tmpPlan,_tmpDeviceId,_tmpPushSessionToken,_tmpLastSyncTime,_tmpPurchaseInfo,_tmpServerTimeDiff,_tmpDiscount);
        _result.setPurchaseTime(_cursor.getLong(_cursorIndexOfPurchaseTime));
        _result.setPurchaseNotAcknowledged(_cursor.getString(_cursorIndexOfPurchaseNotAcknowledged));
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
      _statement.release();
    }
  }

  /**
   * LiveData form of findById. It emits null whenever no row matches, and emits again after any
   * write to the "account" table.
   */
  @Override
  public LiveData<Account> findByIdLive(final long id, final long accountId) {
    final String _sql = "SELECT * FROM account WHERE objectId = ? AND (accountId = ? OR isDefault) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    // The callable rebuilds a single Account from the first row on each table change, using the
    // same two bound values throughout.
    return __db.getInvalidationTracker().createLiveData(new String[] {"account"}, false, new Callable<Account>() {
      @Override
      public Account call() throws Exception {
        // The statement is not released here. It is kept until finalize because each reload reuses
        // it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
          final int _cursorIndexOfPurchaseNotAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseNotAcknowledged");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfSessionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionToken");
          final int _cursorIndexOfPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfPushSessionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "pushSessionToken");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
          final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseInfo");
          final int _cursorIndexOfServerTimeDiff = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTimeDiff");
          final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final Account _result;
          if(_cursor.moveToFirst()) {
            final long _tmpServerId;
            _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpSessionToken;
            _tmpSessionToken = _cursor.getString(_cursorIndexOfSessionToken);
            final Account.Plan _tmpPlan;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPlan);
            _tmpPlan = __accountPlanConverter.to(_tmp);
            final String _tmpDeviceId;
            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            final String _tmpPushSessionToken;
            _tmpPushSessionToken = _cursor.getString(_cursorIndexOfPushSessionToken);
            final long _tmpLastSyncTime;
            _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
            final String _tmpPurchaseInfo;
            _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
            final long _tmpServerTimeDiff;
            _tmpServerTimeDiff = _cursor.getLong(_cursorIndexOfServerTimeDiff);
            final String _tmpDiscount;
            _tmpDiscount = _cursor.getString(_cursorIndexOfDiscount);
            _result = new Account(_tmpServerId,_tmpEmail,_tmpSessionToken,_tmpPlan,_tmpDeviceId,_tmpPushSessionToken,_tmpLastSyncTime,_tmpPurchaseInfo,_tmpServerTimeDiff,_tmpDiscount);
            _result.setPurchaseTime(_cursor.getLong(_cursorIndexOfPurchaseTime));
            _result.setPurchaseNotAcknowledged(_cursor.getString(_cursorIndexOfPurchaseNotAcknowledged));
            _result.setObjectId(_cursor.getLong(_cursorIndexOfObjectId));
            _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            final boolean _tmpIsDefault;
            _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault) != 0;
            _result.setDefault(_tmpIsDefault);
            _result.setAccountId(_cursor.getLong(_cursorIndexOfAccountId));
          } else {
            // An empty result emits null, so observers must handle a missing account as well as a
            // present one.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the statement only once the callable is collected, matching the reuse across
      // reloads above.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up the first row with this exact email and ignores accountId and isDefault. Without
   * ORDER BY, which row wins among duplicates is not defined.
   */
  @Override
  public Account findByEmail(final String email) {
    final String _sql = "SELECT * FROM account WHERE email = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null email is bound as NULL. In SQL, "email = NULL" is never true, so a null argument
    // always returns null rather than matching rows with no email.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
      final int _cursorIndexOfPurchaseNotAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseNotAcknowledged");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfSessionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionToken");
      final int _cursorIndexOfPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfPushSessionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "pushSessionToken");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseInfo");
      final int _cursorIndexOfServerTimeDiff = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTimeDiff");
      final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final Account _result;
      // Only the first row is read. With LIMIT 1 there is at most one row anyway.
      if(_cursor.moveToFirst()) {
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpSessionToken;
        _tmpSessionToken = _cursor.getString(_cursorIndexOfSessionToken);
        final Account.Plan _tmpPlan;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPlan);
        _tmpPlan = __accountPlanConverter.to(_tmp);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        final String _tmpPushSessionToken;
        _tmpPushSessionToken = _cursor.getString(_cursorIndexOfPushSessionToken);
        final long _tmpLastSyncTime;
        _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        final long _tmpServerTimeDiff;
        _tmpServerTimeDiff = _cursor.getLong(_cursorIndexOfServerTimeDiff);
        final String _tmpDiscount;
        _tmpDiscount = _cursor.getString(_cursorIndexOfDiscount);
        _result = new Account(_tmpServerId,_tmpEmail,_tmpSessionToken,_tmpPlan,_tmpDeviceId,_tmpPushSessionToken,_tmpLastSyncTime,_tmpPurchaseInfo,_tmpServerTimeDiff,_tmpDiscount);
        _result.setPurchaseTime(_cursor.getLong(_cursorIndexOfPurchaseTime));
        _result.setPurchaseNotAcknowledged(_cursor.getString(_cursorIndexOfPurchaseNotAcknowledged));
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
      _statement.release();
    }
  }

  /**
   * Runs a caller-built query and maps each row with cursorToAccount. The query may therefore
   * select a subset of columns; missing ones get defaults instead of throwing.
   */
  @Override
  public List<Account> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller owns the query object, so only the cursor is closed here and the query is never
    // released.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Account _item;
        _item = cursorToAccount(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Paged form of find(). Every data source created runs the same caller-supplied query in
   * LIMIT/OFFSET windows.
   */
  @Override
  public DataSource.Factory<Integer, Account> findPaging(final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, Account>() {
      @Override
      public LimitOffsetDataSource<Account> create() {
        // Only the "Account" table is observed. If the caller's query also reads other tables,
        // changes there will not invalidate the page source.
        return new LimitOffsetDataSource<Account>(__db, query, false, "Account") {
          @Override
          protected List<Account> convertRows(Cursor cursor) {
            final List<Account> _result = new ArrayList<Account>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Account _item;
              _item = cursorToAccount(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * LiveData form of find(). It reruns the caller's query after writes to the Account table.
   */
  @Override
  public LiveData<List<Account>> findLive(final SupportSQLiteQuery query) {
    // The observed table list is fixed, so the caller's query should read from Account for reloads
    // to reflect its results.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Account"}, false, new Callable<List<Account>>() {
      @Override
      public List<Account> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // Each reload builds a new list. An empty result emits an empty list.
          final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Account _item;
            _item = cursorToAccount(_cursor);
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
   * Maps the current cursor row to an Account without requiring every column. getColumnIndex
   * returns -1 for a column not in the result, and that case yields a default instead of an
   * exception.
   */
  private Account cursorToAccount(Cursor cursor) {
    Account _result;
    final int _cursorIndexOfPurchaseTime = cursor.getColumnIndex("purchaseTime");
    final int _cursorIndexOfPurchaseNotAcknowledged = cursor.getColumnIndex("purchaseNotAcknowledged");
    final int _cursorIndexOfServerId = cursor.getColumnIndex("serverId");
    final int _cursorIndexOfEmail = cursor.getColumnIndex("email");
    final int _cursorIndexOfSessionToken = cursor.getColumnIndex("sessionToken");
    final int _cursorIndexOfPlan = cursor.getColumnIndex("plan");
    final int _cursorIndexOfDeviceId = cursor.getColumnIndex("deviceId");
    final int _cursorIndexOfPushSessionToken = cursor.getColumnIndex("pushSessionToken");
    final int _cursorIndexOfLastSyncTime = cursor.getColumnIndex("lastSyncTime");
    final int _cursorIndexOfPurchaseInfo = cursor.getColumnIndex("purchaseInfo");
    final int _cursorIndexOfServerTimeDiff = cursor.getColumnIndex("serverTimeDiff");
    final int _cursorIndexOfDiscount = cursor.getColumnIndex("discount");
    final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectId");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfIsDefault = cursor.getColumnIndex("isDefault");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    final long _tmpServerId;
    // A missing numeric constructor field becomes 0. For example, "SELECT email FROM Account"
    // yields Accounts with serverId, lastSyncTime and serverTimeDiff all 0.
    if (_cursorIndexOfServerId == -1) {
      _tmpServerId = 0;
    } else {
      _tmpServerId = cursor.getLong(_cursorIndexOfServerId);
    }
    final String _tmpEmail;
    // Missing string columns become null, the same value a stored NULL would produce.
    if (_cursorIndexOfEmail == -1) {
      _tmpEmail = null;
    } else {
      _tmpEmail = cursor.getString(_cursorIndexOfEmail);
    }
    final String _tmpSessionToken;
    if (_cursorIndexOfSessionToken == -1) {
      _tmpSessionToken = null;
    } else {
      _tmpSessionToken = cursor.getString(_cursorIndexOfSessionToken);
    }
    final Account.Plan _tmpPlan;
    // Without a plan column, the plan is null and the converter is not called at all.
    if (_cursorIndexOfPlan == -1) {
      _tmpPlan = null;
    } else {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfPlan);
      _tmpPlan = __accountPlanConverter.to(_tmp);
    }
    final String _tmpDeviceId;
    if (_cursorIndexOfDeviceId == -1) {
      _tmpDeviceId = null;
    } else {
      _tmpDeviceId = cursor.getString(_cursorIndexOfDeviceId);
    }
    final String _tmpPushSessionToken;
    if (_cursorIndexOfPushSessionToken == -1) {
      _tmpPushSessionToken = null;
    } else {
      _tmpPushSessionToken = cursor.getString(_cursorIndexOfPushSessionToken);
    }
    final long _tmpLastSyncTime;
    if (_cursorIndexOfLastSyncTime == -1) {
      _tmpLastSyncTime = 0;
    } else {
      _tmpLastSyncTime = cursor.getLong(_cursorIndexOfLastSyncTime);
    }
    final String _tmpPurchaseInfo;
    if (_cursorIndexOfPurchaseInfo == -1) {
      _tmpPurchaseInfo = null;
    } else {
      _tmpPurchaseInfo = cursor.getString(_cursorIndexOfPurchaseInfo);
    }
    final long _tmpServerTimeDiff;
    if (_cursorIndexOfServerTimeDiff == -1) {
      _tmpServerTimeDiff = 0;
    } else {
      _tmpServerTimeDiff = cursor.getLong(_cursorIndexOfServerTimeDiff);
    }
    final String _tmpDiscount;
    if (_cursorIndexOfDiscount == -1) {
      _tmpDiscount = null;
    } else {
      _tmpDiscount = cursor.getString(_cursorIndexOfDiscount);
    }
    // The constructor gets the resolved values. Fields not covered by the constructor are set
    // below only if their column exists.
    _result = new Account(_tmpServerId,_tmpEmail,_tmpSessionToken,_tmpPlan,_tmpDeviceId,_tmpPushSessionToken,_tmpLastSyncTime,_tmpPurchaseInfo,_tmpServerTimeDiff,_tmpDiscount);
    // When a column is absent its setter is skipped, so the field keeps whatever value the Account
    // constructor left in it.
    if (_cursorIndexOfPurchaseTime != -1) {
      _result.setPurchaseTime(cursor.getLong(_cursorIndexOfPurchaseTime));
    }
    if (_cursorIndexOfPurchaseNotAcknowledged != -1) {
      _result.setPurchaseNotAcknowledged(cursor.getString(_cursorIndexOfPurchaseNotAcknowledged));
    }
    if (_cursorIndexOfObjectId != -1) {
      _result.setObjectId(cursor.getLong(_cursorIndexOfObjectId));
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      _result.setUpdatedAt(cursor.getLong(_cursorIndexOfUpdatedAt));
    }
    if (_cursorIndexOfCreatedAt != -1) {
      _result.setCreatedAt(cursor.getLong(_cursorIndexOfCreatedAt));
    }
    if (_cursorIndexOfIsDefault != -1) {
      final boolean _tmpIsDefault;
      // The same nonzero-means-true rule applies here as in the fixed-query readers.
      _tmpIsDefault = cursor.getInt(_cursorIndexOfIsDefault) != 0;
      _result.setDefault(_tmpIsDefault);
    }
    if (_cursorIndexOfAccountId != -1) {
      _result.setAccountId(cursor.getLong(_cursorIndexOfAccountId));
    }
    return _result;
  }
}
