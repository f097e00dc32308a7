/*
 * Declares the Room database: its entity list, schema version 1 with no schema export, and one
 * abstract getter per DAO, which Room fills in through WizardDatabase_Impl. The companion keeps
 * one instance per process in a volatile field. The first call to getInstance builds it, using
 * double-checked locking so that callers racing on that first call still share one object, and
 * registers that call's callback. Every later call returns the cached instance and ignores the
 * context and callback it is given. The builder allows main-thread queries, so DAO methods on this
 * instance do not throw when they run on the UI thread.
 */
package com.dorsafen.goalswizard.wizard.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dorsafen.goalswizard.wizard.database.calendarEvent.CalendarEvent
import com.dorsafen.goalswizard.wizard.database.calendarEvent.CalendarEventDao
import com.dorsafen.goalswizard.wizard.database.coachmark.CoachMark
import com.dorsafen.goalswizard.wizard.database.coachmark.CoachMarkDao
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeterDao
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.AccountDao
import com.dorsafen.goalswizard.wizard.database.models.Chart
import com.dorsafen.goalswizard.wizard.database.models.ChartDao
import com.dorsafen.goalswizard.wizard.database.models.Collaborator
import com.dorsafen.goalswizard.wizard.database.models.CollaboratorDao
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.DiaryDao
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.FileDao
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalDao
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.GoalProgressDao
import com.dorsafen.goalswizard.wizard.database.models.GoalSettings
import com.dorsafen.goalswizard.wizard.database.models.GoalSettingsDao
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.database.models.GoalTypeDao
import com.dorsafen.goalswizard.wizard.database.models.LifeVision
import com.dorsafen.goalswizard.wizard.database.models.LifeVisionDao
import com.dorsafen.goalswizard.wizard.database.models.LimitedOffer
import com.dorsafen.goalswizard.wizard.database.models.LimitedOfferDao
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperationDao
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.NoteDao
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.database.models.NoteTypeDao
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswerDao
import com.dorsafen.goalswizard.wizard.database.models.Reminder
import com.dorsafen.goalswizard.wizard.database.models.ReminderDao
import com.dorsafen.goalswizard.wizard.database.models.SWFriend
import com.dorsafen.goalswizard.wizard.database.models.SWFriendDao
import com.dorsafen.goalswizard.wizard.database.models.SWList
import com.dorsafen.goalswizard.wizard.database.models.SWListDao
import com.dorsafen.goalswizard.wizard.database.models.SWListItem
import com.dorsafen.goalswizard.wizard.database.models.SWListItemDao
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.database.models.SettingsDao
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.ShareObjectDao
import com.dorsafen.goalswizard.wizard.database.models.SortingInfo
import com.dorsafen.goalswizard.wizard.database.models.SortingInfoDao
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.SubTasksDao
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.database.models.TagDao
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskDao
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrenceDao
import com.dorsafen.goalswizard.wizard.database.models.TaskType
import com.dorsafen.goalswizard.wizard.database.models.TaskTypeDao
import com.dorsafen.goalswizard.wizard.database.models.UnitDao
import com.dorsafen.goalswizard.wizard.database.models.UnitType
import com.dorsafen.goalswizard.wizard.database.models.UnitTypeDao
import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChart
import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChartDao
import com.dorsafen.goalswizard.wizard.database.models.Unit

/**
 * The app's Room database: one table per model, one DAO getter each. WizardDatabase_Impl holds the schema.
 */
@Database(
    entities = [CalendarEvent::class, CoachMark::class, EmotionsMeter::class, Account::class, Chart::class, Collaborator::class, Diary::class, File::class, Goal::class, GoalProgress::class, GoalSettings::class, GoalType::class, LifeVision::class, LimitedOffer::class, NetworkOperation::class, Note::class, NoteType::class, QuestionAnswer::class, Reminder::class, SWFriend::class, SWList::class, SWListItem::class, Settings::class, ShareObject::class, SortingInfo::class, SubTasks::class, Tag::class, Task::class, TaskOccurrence::class, TaskType::class, Unit::class, UnitType::class, NewLifeChart::class],
    version = 1,
    exportSchema = false
)
/**
 * Room instantiates the _Impl subclass, not this abstract class. There, each getter builds its DAO
 * on the first call and returns that same object for the life of the database instance.
 */
abstract class WizardDatabase : RoomDatabase() {
    abstract fun calendarEventDao(): CalendarEventDao
    abstract fun coachMarkDao(): CoachMarkDao
    abstract fun emotionsMeterDao(): EmotionsMeterDao
    abstract fun accountDao(): AccountDao
    abstract fun chartDao(): ChartDao
    abstract fun collaboratorDao(): CollaboratorDao
    abstract fun diaryDao(): DiaryDao
    abstract fun fileDao(): FileDao
    abstract fun goalDao(): GoalDao
    abstract fun goalProgressDao(): GoalProgressDao
    abstract fun goalSettingsDao(): GoalSettingsDao
    abstract fun goalTypeDao(): GoalTypeDao
    abstract fun lifeVisionDao(): LifeVisionDao
    abstract fun limitedOfferDao(): LimitedOfferDao
    abstract fun networkOperationDao(): NetworkOperationDao
    abstract fun noteDao(): NoteDao
    abstract fun noteTypeDao(): NoteTypeDao
    abstract fun questionAnswerDao(): QuestionAnswerDao
    abstract fun reminderDao(): ReminderDao
    /**
     * Returns an SWFriendDao. Room picks out DAO getters by their return type, so the getter's
     * shorter name does not change which DAO is built. The same holds for listDao and listItemDao.
     */
    abstract fun friendDao(): SWFriendDao
    abstract fun listDao(): SWListDao
    abstract fun listItemDao(): SWListItemDao
    abstract fun settingsDao(): SettingsDao
    abstract fun shareObjectDao(): ShareObjectDao
    abstract fun sortingInfoDao(): SortingInfoDao
    abstract fun subTasksDao(): SubTasksDao
    abstract fun tagDao(): TagDao
    abstract fun taskDao(): TaskDao
    abstract fun taskOccurrenceDao(): TaskOccurrenceDao
    abstract fun taskTypeDao(): TaskTypeDao
    abstract fun unitDao(): UnitDao
    abstract fun unitTypeDao(): UnitTypeDao
    abstract fun newLifeChartDao(): NewLifeChartDao

    /**
     * Holds the process-wide instance. It lives in the companion, not in any screen, so every
     * caller of getInstance shares the same open database.
     */
    companion object {
        /**
         * This is the file name passed to Room's builder, which resolves it under the app's
         * databases directory. If the name changes, the app opens a new, empty file, so the
         * callback's onCreate seeding runs again, and existing rows stay behind in the old file.
         */
        private const val DATABASE_NAME = "wizard_database"

        /**
         * Volatile, so the unlocked first read in getInstance sees an instance that another thread
         * finished building, not a stale null.
         */
        @Volatile
        private var INSTANCE: WizardDatabase? = null

        /**
         * The callback (WizardDBInitCallback) seeds the default rows when the file is first created.
         */
        fun getInstance(context: Context, callback: RoomDatabase.Callback): WizardDatabase =
            INSTANCE ?: synchronized(this) {
                // This is the second null check, inside the lock. If two threads both saw null
                // above, the second one to enter finds the instance the first stored and returns
                // it, so the file is not opened twice. The application context is used so the
                // singleton keeps no Activity alive. Only the callback of the call that builds the
                // instance is added, and later callers' callbacks are never registered. The also
                // block stores the new object before the lock is released.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, WizardDatabase::class.java, DATABASE_NAME)
                    .addCallback(callback)
                    .allowMainThreadQueries()
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
