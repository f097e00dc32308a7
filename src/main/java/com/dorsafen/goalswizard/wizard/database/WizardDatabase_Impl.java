/*
 * Implements WizardDatabase for Room. RoomDatabase calls createOpenHelper and
 * createInvalidationTracker while the instance is built. The open helper, through a RoomOpenHelper
 * delegate, creates every table plus room_master_table on a new file and forwards create, open and
 * destructive-migration events to the builder's callbacks. On open it also stores the connection
 * in mDatabase and starts invalidation tracking. clearAllTables empties the entity tables in one
 * transaction and then compacts the file. Each DAO getter builds its DAO on first use, with
 * double-checked locking on this instance, and keeps it in a volatile field, so all callers share
 * one DAO per table for the life of the database.
 */
package com.dorsafen.goalswizard.wizard.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.dorsafen.goalswizard.wizard.database.calendarEvent.CalendarEventDao;
import com.dorsafen.goalswizard.wizard.database.calendarEvent.CalendarEventDao_Impl;
import com.dorsafen.goalswizard.wizard.database.coachmark.CoachMarkDao;
import com.dorsafen.goalswizard.wizard.database.coachmark.CoachMarkDao_Impl;
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeterDao;
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeterDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.AccountDao;
import com.dorsafen.goalswizard.wizard.database.models.AccountDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.ChartDao;
import com.dorsafen.goalswizard.wizard.database.models.ChartDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.CollaboratorDao;
import com.dorsafen.goalswizard.wizard.database.models.CollaboratorDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.DiaryDao;
import com.dorsafen.goalswizard.wizard.database.models.DiaryDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.FileDao;
import com.dorsafen.goalswizard.wizard.database.models.FileDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.GoalDao;
import com.dorsafen.goalswizard.wizard.database.models.GoalDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.GoalProgressDao;
import com.dorsafen.goalswizard.wizard.database.models.GoalProgressDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.GoalSettingsDao;
import com.dorsafen.goalswizard.wizard.database.models.GoalSettingsDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.GoalTypeDao;
import com.dorsafen.goalswizard.wizard.database.models.GoalTypeDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.LifeVisionDao;
import com.dorsafen.goalswizard.wizard.database.models.LifeVisionDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.LimitedOfferDao;
import com.dorsafen.goalswizard.wizard.database.models.LimitedOfferDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperationDao;
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperationDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.NoteDao;
import com.dorsafen.goalswizard.wizard.database.models.NoteDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.NoteTypeDao;
import com.dorsafen.goalswizard.wizard.database.models.NoteTypeDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswerDao;
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswerDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.ReminderDao;
import com.dorsafen.goalswizard.wizard.database.models.ReminderDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.SWFriendDao;
import com.dorsafen.goalswizard.wizard.database.models.SWFriendDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.SWListDao;
import com.dorsafen.goalswizard.wizard.database.models.SWListDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.SWListItemDao;
import com.dorsafen.goalswizard.wizard.database.models.SWListItemDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.SettingsDao;
import com.dorsafen.goalswizard.wizard.database.models.SettingsDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.ShareObjectDao;
import com.dorsafen.goalswizard.wizard.database.models.ShareObjectDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.SortingInfoDao;
import com.dorsafen.goalswizard.wizard.database.models.SortingInfoDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.SubTasksDao;
import com.dorsafen.goalswizard.wizard.database.models.SubTasksDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.TagDao;
import com.dorsafen.goalswizard.wizard.database.models.TagDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.TaskDao;
import com.dorsafen.goalswizard.wizard.database.models.TaskDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrenceDao;
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrenceDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.TaskTypeDao;
import com.dorsafen.goalswizard.wizard.database.models.TaskTypeDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.UnitDao;
import com.dorsafen.goalswizard.wizard.database.models.UnitDao_Impl;
import com.dorsafen.goalswizard.wizard.database.models.UnitTypeDao;
import com.dorsafen.goalswizard.wizard.database.models.UnitTypeDao_Impl;
import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChartDao;
import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChartDao_Impl;
import java.util.HashMap;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WizardDatabase_Impl extends WizardDatabase {
  // There is one cache field per DAO getter, null until that getter first runs. volatile lets the
  // unlocked read in each getter see a DAO fully built by another thread, and writes happen only
  // inside synchronized(this).
  private volatile CalendarEventDao _calendarEventDao;

  private volatile CoachMarkDao _coachMarkDao;

  private volatile EmotionsMeterDao _emotionsMeterDao;

  private volatile AccountDao _accountDao;

  private volatile ChartDao _chartDao;

  private volatile CollaboratorDao _collaboratorDao;

  private volatile DiaryDao _diaryDao;

  private volatile FileDao _fileDao;

  private volatile GoalDao _goalDao;

  private volatile GoalProgressDao _goalProgressDao;

  private volatile GoalSettingsDao _goalSettingsDao;

  private volatile GoalTypeDao _goalTypeDao;

  private volatile LifeVisionDao _lifeVisionDao;

  private volatile LimitedOfferDao _limitedOfferDao;

  private volatile NetworkOperationDao _networkOperationDao;

  private volatile NoteDao _noteDao;

  private volatile NoteTypeDao _noteTypeDao;

  private volatile QuestionAnswerDao _questionAnswerDao;

  private volatile ReminderDao _reminderDao;

  // Backs friendDao(). Like _listDao and _listItemDao, this field follows the getter's name, not
  // the SW-prefixed DAO type.
  private volatile SWFriendDao _friendDao;

  private volatile SWListDao _listDao;

  private volatile SWListItemDao _listItemDao;

  private volatile SettingsDao _settingsDao;

  private volatile ShareObjectDao _shareObjectDao;

  private volatile SortingInfoDao _sortingInfoDao;

  private volatile SubTasksDao _subTasksDao;

  private volatile TagDao _tagDao;

  private volatile TaskDao _taskDao;

  private volatile TaskOccurrenceDao _taskOccurrenceDao;

  private volatile TaskTypeDao _taskTypeDao;

  private volatile UnitDao _unitDao;

  private volatile UnitTypeDao _unitTypeDao;

  private volatile NewLifeChartDao _newLifeChartDao;

  // Builds the SQLite open helper Room uses for its connections. The RoomOpenHelper callback below
  // decides what happens on create, upgrade and open. The configuration's helper factory turns
  // that callback into the concrete helper for the database name given to the builder.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version 1 must match the @Database version. A file at another version goes down
    // RoomOpenHelper's migration path, and the builder in getInstance adds no migrations or
    // destructive fallback, so opening such a file fails. The two trailing strings are the
    // identity hash and the legacy hash, which RoomOpenHelper compares with the row in
    // room_master_table on each open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // RoomOpenHelper calls this for a new file before the onCreate callbacks, so seeding
      // callbacks find every table already present. Each statement uses IF NOT EXISTS, so running
      // it over existing tables leaves them and their rows untouched.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Account, like every table except CoachMark and NetworkOperation, ends with the shared
        // columns objectId, updatedAt, createdAt, isDefault and accountId. It is keyed by
        // objectId, so no two rows can share one objectId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`purchaseTime` INTEGER NOT NULL, `purchaseNotAcknowledged` TEXT, `serverId` INTEGER NOT NULL, `email` TEXT, `sessionToken` TEXT, `plan` INTEGER NOT NULL, `deviceId` TEXT, `pushSessionToken` TEXT, `lastSyncTime` INTEGER NOT NULL, `purchaseInfo` TEXT, `serverTimeDiff` INTEGER NOT NULL, `discount` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CalendarEvent` (`taskName` TEXT, `taskDate` INTEGER, `taskNotes` TEXT, `taskTime` TEXT, `taskDuration` INTEGER NOT NULL, `taskIsRecurring` INTEGER NOT NULL, `taskScheduleDate` INTEGER, `taskRepeatCount` INTEGER NOT NULL, `taskRepeatType` TEXT, `taskRepetitionInterval` INTEGER NOT NULL, `taskRepeatDays` TEXT, `taskMonths` TEXT, `taskEndDate` INTEGER, `googleName` TEXT, `googleDate` INTEGER, `googleNotes` TEXT, `googleTime` TEXT, `googleDuration` INTEGER NOT NULL, `googleIsRecurring` INTEGER NOT NULL, `googleScheduleDate` INTEGER, `googleRepeatCount` INTEGER NOT NULL, `googleRepeatType` TEXT, `googleRepetitionInterval` INTEGER NOT NULL, `googleRepeatDays` TEXT, `googleMonths` TEXT, `googleEndDate` INTEGER, `googleCalendarEventId` TEXT, `googleCalendarId` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Chart` (`key` TEXT, `value` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        // CoachMark is the only table keyed by pageName instead of objectId. pageName is NOT NULL
        // and unique, so each page name has at most one row, while objectId may repeat here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CoachMark` (`pageName` TEXT NOT NULL, `positionShowItem` INTEGER NOT NULL, `showCount` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`pageName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Collaborator` (`email` TEXT, `status` TEXT, `firstName` TEXT, `secondName` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Diary` (`messageSubject` TEXT, `messageBody` TEXT, `messageDate` TEXT, `messageTime` TEXT, `tagIds` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EmotionsMeter` (`userId` INTEGER NOT NULL, `happyOrSad` INTEGER NOT NULL, `focusedOrConfused` INTEGER NOT NULL, `inspiredOrDiscouraged` INTEGER NOT NULL, `relaxedOrStressed` INTEGER NOT NULL, `energeticOrExhausted` INTEGER NOT NULL, `progressOrStuck` INTEGER NOT NULL, `date` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `File` (`url` TEXT, `content` TEXT, `modelId` INTEGER NOT NULL, `modelType` TEXT, `fileType` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Goal` (`parentObjectId` INTEGER NOT NULL, `typeId` INTEGER NOT NULL, `name` TEXT, `achieveDate` INTEGER, `feeling` TEXT, `gain` TEXT, `importance` TEXT, `isMajor` INTEGER NOT NULL, `isTarget` INTEGER NOT NULL, `obstacle` TEXT, `price` TEXT, `risk` TEXT, `status` TEXT, `successMeasure` TEXT, `holdingBack` TEXT, `doDifferently` TEXT, `completedDate` INTEGER, `quantitativeTargetCreationDate` INTEGER, `quantitativeTarget` REAL NOT NULL, `unit` INTEGER NOT NULL, `targetType` TEXT, `startingPoint` REAL NOT NULL, `note` TEXT, `startingDate` INTEGER, `autoTrackingStatus` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GoalProgress` (`goalId` INTEGER NOT NULL, `progress` REAL NOT NULL, `date` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GoalSettings` (`name` TEXT, `type` TEXT, `isChecked` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GoalType` (`strId` TEXT, `name` TEXT, `note` TEXT, `status` TEXT, `dueDate` INTEGER, `icon` INTEGER, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LifeVision` (`value1` TEXT, `value2` TEXT, `value3` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LimitedOffer` (`startTime` INTEGER, `attempts` INTEGER NOT NULL, `appears` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        // NetworkOperation differs from the rest: its own AUTOINCREMENT id is the key, so many
        // queued rows may share an objectId and accountId. It has no updatedAt, createdAt or
        // isDefault columns. AUTOINCREMENT also stops SQLite from reusing the id of a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NetworkOperation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `objectState` TEXT, `modifiedProperties` TEXT, `syncAdapterType` INTEGER NOT NULL, `syncAdapterMethod` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `accountId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewLifeChart` (`userId` INTEGER NOT NULL, `workandcareer` INTEGER NOT NULL, `healthandfitness` INTEGER NOT NULL, `relationships` INTEGER NOT NULL, `wealthandfinances` INTEGER NOT NULL, `friendsandfamily` INTEGER NOT NULL, `spirituality` INTEGER NOT NULL, `contribution` INTEGER NOT NULL, `personalgrowth` INTEGER NOT NULL, `date` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        // Note.tagIds is NOT NULL, unlike Diary.tagIds and Task.tagIds, so every insert must
        // supply a value there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`value` TEXT, `date` TEXT, `time` TEXT, `isMorning` INTEGER NOT NULL, `noteTypeId` INTEGER, `tagIds` TEXT NOT NULL, `tags` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NoteType` (`strId` TEXT, `name` TEXT, `icon` INTEGER, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QuestionAnswer` (`type` TEXT, `key` TEXT, `date` TEXT, `value` TEXT, `value2` TEXT, `value3` TEXT, `hideQuestion` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Reminder` (`strId` TEXT, `alarmId` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        // All four SWFriend text columns are NOT NULL, so inserting a row with any of them null
        // fails with a constraint error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SWFriend` (`firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `email` TEXT NOT NULL, `status` TEXT NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SWList` (`name` TEXT, `color` TEXT, `userId` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SWListItem` (`listId` INTEGER NOT NULL, `name` TEXT, `reminderDate` INTEGER, `reminderTime` TEXT, `note` TEXT, `status` TEXT, `priority` TEXT, `userId` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Settings` (`morningReminder` INTEGER, `reminders` INTEGER NOT NULL, `dailyReminderTime` INTEGER, `sendDailyEmailReminders` INTEGER NOT NULL, `coachEmail` INTEGER NOT NULL, `accountStatus` TEXT, `morningReminderTime` INTEGER, `sendDailyNotifications` INTEGER NOT NULL, `sendMorningNotifications` INTEGER NOT NULL, `reflectionReminderTime` INTEGER, `dailyReminder` INTEGER, `reflectionReminder` INTEGER, `weeklyReport` TEXT, `notifications` INTEGER NOT NULL, `dailyEmailRemainder` INTEGER NOT NULL, `weeklySummaryReport` INTEGER NOT NULL, `dailyTips` INTEGER NOT NULL, `morningReminderTimeX` TEXT, `motivationBanners` INTEGER NOT NULL, `userCreatedDate` TEXT, `googleCalendar` INTEGER NOT NULL, `completionSound` INTEGER NOT NULL, `tooltips` INTEGER NOT NULL, `morningRoutineReminderTime` TEXT, `eveningRoutineReminderTime` TEXT, `reminderEnabled` INTEGER NOT NULL, `reminderInterval` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShareObject` (`modelObjectId` INTEGER NOT NULL, `modelType` TEXT, `email` TEXT, `type` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SortingInfo` (`modelId` INTEGER NOT NULL, `name` TEXT, `type` TEXT, `ids` TEXT, `userId` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SubTasks` (`time` TEXT, `reminderEnabled` INTEGER NOT NULL, `name` TEXT, `orderIndex` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `parentStatusId` INTEGER NOT NULL, `status` TEXT, `userId` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Tag` (`name` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Task` (`name` TEXT, `date` INTEGER, `time` TEXT, `goalId` INTEGER NOT NULL, `notes` TEXT, `repeatDays` TEXT, `tagIds` TEXT, `type` TEXT, `durationType` TEXT, `duration` INTEGER NOT NULL, `categoryName` TEXT, `habitTypeId` INTEGER NOT NULL, `scheduleDate` INTEGER, `endDate` INTEGER, `targetValue` REAL NOT NULL, `repeatCount` INTEGER NOT NULL, `repeatType` TEXT, `isRecurring` INTEGER NOT NULL, `priority` TEXT, `userId` INTEGER, `completedDate` INTEGER, `unit` TEXT, `status` TEXT, `repeatCountPerDay` INTEGER NOT NULL, `repetitionInterval` INTEGER NOT NULL, `months` TEXT, `googleCalendarEventId` TEXT, `googleCalendarId` TEXT, `timeInterval` INTEGER NOT NULL, `times` TEXT, `dayParts` TEXT, `importedEvent` INTEGER NOT NULL, `numericalTarget` REAL, `numericalTargetUnit` TEXT, `isAddedToGoogleCalendar` INTEGER NOT NULL, `reminderEnabled` INTEGER, `reminderInterval` INTEGER NOT NULL, `timeKeeperWorking` INTEGER NOT NULL, `workingTimekeeperTime` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TaskOccurrence` (`taskId` INTEGER NOT NULL, `status` TEXT, `completionCount` INTEGER NOT NULL, `date` INTEGER, `time` INTEGER, `result` TEXT, `unit` TEXT, `note` TEXT, `dailyResult` REAL, `reminderEnabled` INTEGER, `reminderInterval` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TaskType` (`name` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        // Unit.name is NOT NULL. No table here declares a foreign key, so nothing in the schema
        // checks that typeId, goalId, listId or similar columns point at an existing row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Unit` (`name` TEXT NOT NULL, `typeId` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UnitType` (`name` TEXT, `objectId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, PRIMARY KEY(`objectId`))");
        // room_master_table is not an entity table. It holds the schema identity that
        // RoomOpenHelper checks on each open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE at a fixed id keeps the table to a single row and overwrites any
        // earlier hash. The stored string has to equal the identity hash passed to the delegate,
        // or the next open is rejected.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c0de7a5e0b1d4f2aa1e5d3c2b9f80611')");
      }

      // Drops every entity table but leaves room_master_table, whose row createAllTables
      // overwrites afterwards. RoomOpenHelper calls this when it resets the schema instead of
      // migrating it, and every row in these tables is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Account`");
        _db.execSQL("DROP TABLE IF EXISTS `CalendarEvent`");
        _db.execSQL("DROP TABLE IF EXISTS `Chart`");
        _db.execSQL("DROP TABLE IF EXISTS `CoachMark`");
        _db.execSQL("DROP TABLE IF EXISTS `Collaborator`");
        _db.execSQL("DROP TABLE IF EXISTS `Diary`");
        _db.execSQL("DROP TABLE IF EXISTS `EmotionsMeter`");
        _db.execSQL("DROP TABLE IF EXISTS `File`");
        _db.execSQL("DROP TABLE IF EXISTS `Goal`");
        _db.execSQL("DROP TABLE IF EXISTS `GoalProgress`");
        _db.execSQL("DROP TABLE IF EXISTS `GoalSettings`");
        _db.execSQL("DROP TABLE IF EXISTS `GoalType`");
        _db.execSQL("DROP TABLE IF EXISTS `LifeVision`");
        _db.execSQL("DROP TABLE IF EXISTS `LimitedOffer`");
        _db.execSQL("DROP TABLE IF EXISTS `NetworkOperation`");
        _db.execSQL("DROP TABLE IF EXISTS `NewLifeChart`");
        _db.execSQL("DROP TABLE IF EXISTS `Note`");
        _db.execSQL("DROP TABLE IF EXISTS `NoteType`");
        _db.execSQL("DROP TABLE IF EXISTS `QuestionAnswer`");
        _db.execSQL("DROP TABLE IF EXISTS `Reminder`");
        _db.execSQL("DROP TABLE IF EXISTS `SWFriend`");
        _db.execSQL("DROP TABLE IF EXISTS `SWList`");
        _db.execSQL("DROP TABLE IF EXISTS `SWListItem`");
        _db.execSQL("DROP TABLE IF EXISTS `Settings`");
        _db.execSQL("DROP TABLE IF EXISTS `ShareObject`");
        _db.execSQL("DROP TABLE IF EXISTS `SortingInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `SubTasks`");
        _db.execSQL("DROP TABLE IF EXISTS `Tag`");
        _db.execSQL("DROP TABLE IF EXISTS `Task`");
        _db.execSQL("DROP TABLE IF EXISTS `TaskOccurrence`");
        _db.execSQL("DROP TABLE IF EXISTS `TaskType`");
        _db.execSQL("DROP TABLE IF EXISTS `Unit`");
        _db.execSQL("DROP TABLE IF EXISTS `UnitType`");
        // Callbacks hear onDestructiveMigration only after all the drops, while the tables are
        // still absent. mCallbacks is null when the builder added no callback, hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // RoomOpenHelper calls this after createAllTables on a new file. This is where the callback
      // passed to getInstance can write default rows. Callbacks run in the order they were added
      // to the builder.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and invalidation tracking is set up before the callbacks run,
        // so the tracker's bookkeeping exists before callback code touches the tables.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Reports the existing schema as valid without reading any table, so opening is checked only
      // by the version and the identity hash, never by column layout.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c0de7a5e0b1d4f2aa1e5d3c2b9f80611", "c0de7a5e0b1d4f2aa1e5d3c2b9f80611");
    // Wraps the callback in the configuration that the helper factory needs. The name comes from
    // the builder, which here is DATABASE_NAME.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is Room's framework-backed default unless the builder sets another, and
    // getInstance sets none.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the tables whose writes notify Room's observable queries. Each name must match a table
  // created in createAllTables exactly, and a table left out here never triggers a refresh.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // This schema has no shadow tables or views, so both maps start empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Account","CalendarEvent","Chart","CoachMark","Collaborator","Diary","EmotionsMeter","File","Goal","GoalProgress","GoalSettings","GoalType","LifeVision","LimitedOffer","NetworkOperation","NewLifeChart","Note","NoteType","QuestionAnswer","Reminder","SWFriend","SWList","SWListItem","Settings","ShareObject","SortingInfo","SubTasks","Tag","Task","TaskOccurrence","TaskType","Unit","UnitType");
  }

  // Deletes every row from each entity table but keeps the tables and room_master_table. The
  // schema therefore stays valid, and onCreate seeding does not run again on the next open.
  @Override
  public void clearAllTables() {
    // Room's guard against main-thread use. Because getInstance enables main-thread queries, it
    // returns without throwing on the UI thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All the deletes run in one transaction. If any DELETE throws, setTransactionSuccessful is
      // never reached and endTransaction in the finally block rolls every table back, so the
      // tables are either all cleared or all left as they were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Account`");
      _db.execSQL("DELETE FROM `CalendarEvent`");
      _db.execSQL("DELETE FROM `Chart`");
      _db.execSQL("DELETE FROM `CoachMark`");
      _db.execSQL("DELETE FROM `Collaborator`");
      _db.execSQL("DELETE FROM `Diary`");
      _db.execSQL("DELETE FROM `EmotionsMeter`");
      _db.execSQL("DELETE FROM `File`");
      _db.execSQL("DELETE FROM `Goal`");
      _db.execSQL("DELETE FROM `GoalProgress`");
      _db.execSQL("DELETE FROM `GoalSettings`");
      _db.execSQL("DELETE FROM `GoalType`");
      _db.execSQL("DELETE FROM `LifeVision`");
      _db.execSQL("DELETE FROM `LimitedOffer`");
      _db.execSQL("DELETE FROM `NetworkOperation`");
      _db.execSQL("DELETE FROM `NewLifeChart`");
      _db.execSQL("DELETE FROM `Note`");
      _db.execSQL("DELETE FROM `NoteType`");
      _db.execSQL("DELETE FROM `QuestionAnswer`");
      _db.execSQL("DELETE FROM `Reminder`");
      _db.execSQL("DELETE FROM `SWFriend`");
      _db.execSQL("DELETE FROM `SWList`");
      _db.execSQL("DELETE FROM `SWListItem`");
      _db.execSQL("DELETE FROM `Settings`");
      _db.execSQL("DELETE FROM `ShareObject`");
      _db.execSQL("DELETE FROM `SortingInfo`");
      _db.execSQL("DELETE FROM `SubTasks`");
      _db.execSQL("DELETE FROM `Tag`");
      _db.execSQL("DELETE FROM `Task`");
      _db.execSQL("DELETE FROM `TaskOccurrence`");
      _db.execSQL("DELETE FROM `TaskType`");
      _db.execSQL("DELETE FROM `Unit`");
      _db.execSQL("DELETE FROM `UnitType`");
      // Marks success only after the last DELETE has run, so endTransaction commits.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // When the file uses write-ahead logging, a full checkpoint copies pending log pages into
      // the main file before compaction. The returned cursor is closed at once because only the
      // side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller already had a transaction open,
      // the file is simply left uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lazy creation with double-checked locking. After the first call, the unlocked read returns the
  // cached DAO. Inside synchronized(this) the check repeats, so two racing first callers still
  // build only one CalendarEventDao_Impl. Every getter below follows this pattern with its own
  // field, and they all lock on this instance.
  @Override
  public CalendarEventDao calendarEventDao() {
    if (_calendarEventDao != null) {
      return _calendarEventDao;
    } else {
      synchronized(this) {
        if(_calendarEventDao == null) {
          _calendarEventDao = new CalendarEventDao_Impl(this);
        }
        return _calendarEventDao;
      }
    }
  }

  // Because its table is keyed by pageName, at most one CoachMark row exists per page name.
  @Override
  public CoachMarkDao coachMarkDao() {
    if (_coachMarkDao != null) {
      return _coachMarkDao;
    } else {
      synchronized(this) {
        if(_coachMarkDao == null) {
          _coachMarkDao = new CoachMarkDao_Impl(this);
        }
        return _coachMarkDao;
      }
    }
  }

  // The EmotionsMeter table this DAO reads holds six NOT NULL integer columns plus userId and a
  // nullable text date.
  @Override
  public EmotionsMeterDao emotionsMeterDao() {
    if (_emotionsMeterDao != null) {
      return _emotionsMeterDao;
    } else {
      synchronized(this) {
        if(_emotionsMeterDao == null) {
          _emotionsMeterDao = new EmotionsMeterDao_Impl(this);
        }
        return _emotionsMeterDao;
      }
    }
  }

  // The Account rows behind this DAO carry lastSyncTime and serverTimeDiff as NOT NULL integers.
  @Override
  public AccountDao accountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        return _accountDao;
      }
    }
  }

  // Chart rows are key and value text pairs, both nullable, and nothing makes key unique.
  @Override
  public ChartDao chartDao() {
    if (_chartDao != null) {
      return _chartDao;
    } else {
      synchronized(this) {
        if(_chartDao == null) {
          _chartDao = new ChartDao_Impl(this);
        }
        return _chartDao;
      }
    }
  }

  // Collaborator's four text columns are all nullable, unlike SWFriend's.
  @Override
  public CollaboratorDao collaboratorDao() {
    if (_collaboratorDao != null) {
      return _collaboratorDao;
    } else {
      synchronized(this) {
        if(_collaboratorDao == null) {
          _collaboratorDao = new CollaboratorDao_Impl(this);
        }
        return _collaboratorDao;
      }
    }
  }

  // Diary stores its date and time as text columns, not integers.
  @Override
  public DiaryDao diaryDao() {
    if (_diaryDao != null) {
      return _diaryDao;
    } else {
      synchronized(this) {
        if(_diaryDao == null) {
          _diaryDao = new DiaryDao_Impl(this);
        }
        return _diaryDao;
      }
    }
  }

  // File rows point at their owner through modelId and modelType, and the content column is
  // nullable text.
  @Override
  public FileDao fileDao() {
    if (_fileDao != null) {
      return _fileDao;
    } else {
      synchronized(this) {
        if(_fileDao == null) {
          _fileDao = new FileDao_Impl(this);
        }
        return _fileDao;
      }
    }
  }

  // Goal holds typeId and parentObjectId as NOT NULL integers. With no foreign keys declared, the
  // schema does not check them.
  @Override
  public GoalDao goalDao() {
    if (_goalDao != null) {
      return _goalDao;
    } else {
      synchronized(this) {
        if(_goalDao == null) {
          _goalDao = new GoalDao_Impl(this);
        }
        return _goalDao;
      }
    }
  }

  // GoalProgress has no uniqueness on goalId and date, so several rows for one goal and day can
  // exist side by side.
  @Override
  public GoalProgressDao goalProgressDao() {
    if (_goalProgressDao != null) {
      return _goalProgressDao;
    } else {
      synchronized(this) {
        if(_goalProgressDao == null) {
          _goalProgressDao = new GoalProgressDao_Impl(this);
        }
        return _goalProgressDao;
      }
    }
  }

  // GoalSettings pairs a nullable name and type with a NOT NULL isChecked integer.
  @Override
  public GoalSettingsDao goalSettingsDao() {
    if (_goalSettingsDao != null) {
      return _goalSettingsDao;
    } else {
      synchronized(this) {
        if(_goalSettingsDao == null) {
          _goalSettingsDao = new GoalSettingsDao_Impl(this);
        }
        return _goalSettingsDao;
      }
    }
  }

  // GoalType's dueDate and icon columns are nullable integers.
  @Override
  public GoalTypeDao goalTypeDao() {
    if (_goalTypeDao != null) {
      return _goalTypeDao;
    } else {
      synchronized(this) {
        if(_goalTypeDao == null) {
          _goalTypeDao = new GoalTypeDao_Impl(this);
        }
        return _goalTypeDao;
      }
    }
  }

  // LifeVision rows hold three nullable text values.
  @Override
  public LifeVisionDao lifeVisionDao() {
    if (_lifeVisionDao != null) {
      return _lifeVisionDao;
    } else {
      synchronized(this) {
        if(_lifeVisionDao == null) {
          _lifeVisionDao = new LifeVisionDao_Impl(this);
        }
        return _lifeVisionDao;
      }
    }
  }

  // LimitedOffer's startTime may be null, while attempts and appears are NOT NULL integers.
  @Override
  public LimitedOfferDao limitedOfferDao() {
    if (_limitedOfferDao != null) {
      return _limitedOfferDao;
    } else {
      synchronized(this) {
        if(_limitedOfferDao == null) {
          _limitedOfferDao = new LimitedOfferDao_Impl(this);
        }
        return _limitedOfferDao;
      }
    }
  }

  // FileManager receives this DAO alongside its BaseDAO. Its rows use the AUTOINCREMENT id, so
  // removing one operation does not free that id for a later one.
  @Override
  public NetworkOperationDao networkOperationDao() {
    if (_networkOperationDao != null) {
      return _networkOperationDao;
    } else {
      synchronized(this) {
        if(_networkOperationDao == null) {
          _networkOperationDao = new NetworkOperationDao_Impl(this);
        }
        return _networkOperationDao;
      }
    }
  }

  // Note rows store date and time as text and noteTypeId as a nullable integer.
  @Override
  public NoteDao noteDao() {
    if (_noteDao != null) {
      return _noteDao;
    } else {
      synchronized(this) {
        if(_noteDao == null) {
          _noteDao = new NoteDao_Impl(this);
        }
        return _noteDao;
      }
    }
  }

  // NoteType mirrors GoalType's strId, name and icon columns, without the status and date columns.
  @Override
  public NoteTypeDao noteTypeDao() {
    if (_noteTypeDao != null) {
      return _noteTypeDao;
    } else {
      synchronized(this) {
        if(_noteTypeDao == null) {
          _noteTypeDao = new NoteTypeDao_Impl(this);
        }
        return _noteTypeDao;
      }
    }
  }

  // QuestionAnswer rows carry up to three text values plus a NOT NULL hideQuestion integer.
  @Override
  public QuestionAnswerDao questionAnswerDao() {
    if (_questionAnswerDao != null) {
      return _questionAnswerDao;
    } else {
      synchronized(this) {
        if(_questionAnswerDao == null) {
          _questionAnswerDao = new QuestionAnswerDao_Impl(this);
        }
        return _questionAnswerDao;
      }
    }
  }

  // Reminder rows pair a text strId with a NOT NULL alarmId.
  @Override
  public ReminderDao reminderDao() {
    if (_reminderDao != null) {
      return _reminderDao;
    } else {
      synchronized(this) {
        if(_reminderDao == null) {
          _reminderDao = new ReminderDao_Impl(this);
        }
        return _reminderDao;
      }
    }
  }

  // Built as SWFriendDao_Impl and cached in _friendDao.
  @Override
  public SWFriendDao friendDao() {
    if (_friendDao != null) {
      return _friendDao;
    } else {
      synchronized(this) {
        if(_friendDao == null) {
          _friendDao = new SWFriendDao_Impl(this);
        }
        return _friendDao;
      }
    }
  }

  // Built as SWListDao_Impl. SWList rows hold name, color and a NOT NULL userId.
  @Override
  public SWListDao listDao() {
    if (_listDao != null) {
      return _listDao;
    } else {
      synchronized(this) {
        if(_listDao == null) {
          _listDao = new SWListDao_Impl(this);
        }
        return _listDao;
      }
    }
  }

  // SWListItem keeps listId as a NOT NULL integer. With no cascade declared, deleting a list row
  // leaves its items in place at the schema level.
  @Override
  public SWListItemDao listItemDao() {
    if (_listItemDao != null) {
      return _listItemDao;
    } else {
      synchronized(this) {
        if(_listItemDao == null) {
          _listItemDao = new SWListItemDao_Impl(this);
        }
        return _listItemDao;
      }
    }
  }

  // Settings mixes nullable INTEGER columns, such as morningReminder and dailyReminder, with NOT
  // NULL ones, such as reminders and notifications.
  @Override
  public SettingsDao settingsDao() {
    if (_settingsDao != null) {
      return _settingsDao;
    } else {
      synchronized(this) {
        if(_settingsDao == null) {
          _settingsDao = new SettingsDao_Impl(this);
        }
        return _settingsDao;
      }
    }
  }

  // ShareObject rows point at a model through modelObjectId and modelType.
  @Override
  public ShareObjectDao shareObjectDao() {
    if (_shareObjectDao != null) {
      return _shareObjectDao;
    } else {
      synchronized(this) {
        if(_shareObjectDao == null) {
          _shareObjectDao = new ShareObjectDao_Impl(this);
        }
        return _shareObjectDao;
      }
    }
  }

  // SortingInfo keeps its ids in one text column per row, next to modelId and userId.
  @Override
  public SortingInfoDao sortingInfoDao() {
    if (_sortingInfoDao != null) {
      return _sortingInfoDao;
    } else {
      synchronized(this) {
        if(_sortingInfoDao == null) {
          _sortingInfoDao = new SortingInfoDao_Impl(this);
        }
        return _sortingInfoDao;
      }
    }
  }

  // SubTasks rows carry orderIndex, parentId and parentStatusId, all NOT NULL integers.
  @Override
  public SubTasksDao subTasksDao() {
    if (_subTasksDao != null) {
      return _subTasksDao;
    } else {
      synchronized(this) {
        if(_subTasksDao == null) {
          _subTasksDao = new SubTasksDao_Impl(this);
        }
        return _subTasksDao;
      }
    }
  }

  // Tag rows hold only a nullable name besides the shared columns.
  @Override
  public TagDao tagDao() {
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          _tagDao = new TagDao_Impl(this);
        }
        return _tagDao;
      }
    }
  }

  // Task is the widest table. Its timeKeeperWorking and workingTimekeeperTime columns are NOT
  // NULL, while numericalTarget and reminderEnabled may be null.
  @Override
  public TaskDao taskDao() {
    if (_taskDao != null) {
      return _taskDao;
    } else {
      synchronized(this) {
        if(_taskDao == null) {
          _taskDao = new TaskDao_Impl(this);
        }
        return _taskDao;
      }
    }
  }

  // TaskOccurrence stores date and time as nullable integers and dailyResult as a nullable REAL.
  @Override
  public TaskOccurrenceDao taskOccurrenceDao() {
    if (_taskOccurrenceDao != null) {
      return _taskOccurrenceDao;
    } else {
      synchronized(this) {
        if(_taskOccurrenceDao == null) {
          _taskOccurrenceDao = new TaskOccurrenceDao_Impl(this);
        }
        return _taskOccurrenceDao;
      }
    }
  }

  // TaskType rows hold only a nullable name besides the shared columns.
  @Override
  public TaskTypeDao taskTypeDao() {
    if (_taskTypeDao != null) {
      return _taskTypeDao;
    } else {
      synchronized(this) {
        if(_taskTypeDao == null) {
          _taskTypeDao = new TaskTypeDao_Impl(this);
        }
        return _taskTypeDao;
      }
    }
  }

  // The Unit table behind this DAO needs a name on every insert, because that column is NOT NULL.
  @Override
  public UnitDao unitDao() {
    if (_unitDao != null) {
      return _unitDao;
    } else {
      synchronized(this) {
        if(_unitDao == null) {
          _unitDao = new UnitDao_Impl(this);
        }
        return _unitDao;
      }
    }
  }

  // UnitType's name, unlike Unit's, is nullable.
  @Override
  public UnitTypeDao unitTypeDao() {
    if (_unitTypeDao != null) {
      return _unitTypeDao;
    } else {
      synchronized(this) {
        if(_unitTypeDao == null) {
          _unitTypeDao = new UnitTypeDao_Impl(this);
        }
        return _unitTypeDao;
      }
    }
  }

  // NewLifeChart rows hold eight NOT NULL integer columns plus userId and a text date.
  @Override
  public NewLifeChartDao newLifeChartDao() {
    if (_newLifeChartDao != null) {
      return _newLifeChartDao;
    } else {
      synchronized(this) {
        if(_newLifeChartDao == null) {
          _newLifeChartDao = new NewLifeChartDao_Impl(this);
        }
        return _newLifeChartDao;
      }
    }
  }
}
