/*
 * Lazily builds and caches one data controller per model type for the app's single DAL instance.
 * Each controller is wired to its DAO from wizard.wizardDatabase; synced types also get
 * networkOperationDao() from the same database and a SyncAdapter.Type tag. Each controller lives
 * in its own AtomicReference, which its private or public getter fills on first use with
 * compareAndSet and then reads back, so every caller gets the same object. Callers mostly reach
 * controllers through the two get overloads, which map a model class or a model instance to its
 * controller and throw for anything unmapped. The companion object holds the singleton, and
 * initialize must run before instance or getInstance are read.
 */
package com.dorsafen.goalswizard.wizard

import com.dorsafen.goalswizard.wizard.adapters.SyncAdapter
import com.dorsafen.goalswizard.wizard.database.coachmark.CoachMark
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter
import com.dorsafen.goalswizard.wizard.database.models.Chart
import com.dorsafen.goalswizard.wizard.database.models.Collaborator
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.GoalSettings
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.database.models.LifeVision
import com.dorsafen.goalswizard.wizard.database.models.LimitedOffer
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer
import com.dorsafen.goalswizard.wizard.database.models.Reminder
import com.dorsafen.goalswizard.wizard.database.models.SWFriend
import com.dorsafen.goalswizard.wizard.database.models.SWList
import com.dorsafen.goalswizard.wizard.database.models.SWListItem
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.SortingInfo
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.database.models.TaskType
import com.dorsafen.goalswizard.wizard.database.models.Unit
import com.dorsafen.goalswizard.wizard.database.models.UnitType
import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChart

import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KClass

/**
 * Central lookup from model types to their controllers. The suppression covers the many casts from
 * concrete controller types to ObjectController<T>: at run time only the raw ObjectController type
 * is checked, so a mismatch in T is not caught here and would only surface where the caller uses
 * the returned objects. The constructor is private, so instances come only from initialize, and
 * the wizard passed there supplies the context, database and network services for every controller
 * built later.
 */
@Suppress("UNCHECKED_CAST")
class DAL private constructor(private val wizard: Wizard) {

    /**
     * Each reference starts empty and is filled at most once by its getter, since compareAndSet
     * only succeeds from null and nothing here resets it. The AtomicReference object is what holds
     * the shared state; the var fields themselves are never reassigned in this class.
     */
    private var accountManagerRef = AtomicReference<AccountManager>()
    private var goalManager = AtomicReference<NetworkObjectController<Goal>>()
    private var goalTypeManager = AtomicReference<NetworkObjectController<GoalType>>()
    /**
     * Declared as a NetworkObjectController, but getChartManager hands it out typed as the plain
     * ObjectController<Chart>.
     */
    private var chartManager = AtomicReference<NetworkObjectController<Chart>>()
    private var lifeVisionManager = AtomicReference<NetworkObjectController<LifeVision>>()
    /**
     * Unit types, units, limited offers and coach marks use plain ObjectControllers built from a
     * DAO alone, with no networkOperationDao and no sync type.
     */
    private var unitTypeManager = AtomicReference<ObjectController<UnitType>>()
    private var unitManager = AtomicReference<ObjectController<Unit>>()
    private var taskTypeManager = AtomicReference<NetworkObjectController<TaskType>>()
    private var taskManager = AtomicReference<NetworkObjectController<Task>>()
    private var subTaskManager = AtomicReference<NetworkObjectController<SubTasks>>()
    private var taskOccurrenceManager = AtomicReference<NetworkObjectController<TaskOccurrence>>()
    private var diaryManager = AtomicReference<NetworkObjectController<Diary>>()
    private var noteManager = AtomicReference<NetworkObjectController<Note>>()
    private var noteTypeManager = AtomicReference<NetworkObjectController<NoteType>>()
    private var tagManager = AtomicReference<NetworkObjectController<Tag>>()
    private var goalProgressManager = AtomicReference<NetworkObjectController<GoalProgress>>()
    private var questionAnswerManager = AtomicReference<NetworkObjectController<QuestionAnswer>>()
    private var settingsManager = AtomicReference<NetworkObjectController<Settings>>()
    /**
     * The account, collaborator, file, daily tips, reminder and friend fields hold dedicated
     * manager classes with their own constructor arguments instead of the generic controllers.
     */
    private var collaboratorManagerRef = AtomicReference<CollaboratorManager>()
    private var shareObjectManager = AtomicReference<NetworkObjectController<ShareObject>>()
    private var fileManager = AtomicReference<FileManager>()
    private var dailyTipsManagerRef = AtomicReference<DailyTipsManager>()
    private var reminderManagerRef = AtomicReference<ReminderManager>()
    private var goalSettingsManager = AtomicReference<NetworkObjectController<GoalSettings>>()
    private var limitedOfferManager = AtomicReference<ObjectController<LimitedOffer>>()
    private var sortingInfoManager = AtomicReference<NetworkObjectController<SortingInfo>>()
    private var coachMarkManager = AtomicReference<ObjectController<CoachMark>>()
    private var listManager = AtomicReference<NetworkObjectController<SWList>>()
    private var listItemManager = AtomicReference<NetworkObjectController<SWListItem>>()
    /**
     * These two names drop the Manager suffix; their getters are getEmotionsMeter and
     * getNewLifeChart.
     */
    private var emotionsMeter = AtomicReference<NetworkObjectController<EmotionsMeter>>()
    private var newLifeChart = AtomicReference<NetworkObjectController<NewLifeChart>>()
    private var friendManagerRef = AtomicReference<FriendManager>()

    // Callers read it as a property too.
    val accountManager: AccountManager
        /**
         * Without the explicit JVM name, this property getter and the getAccountManager function
         * below would both compile to a JVM method named getAccountManager and clash. Kotlin
         * callers can read the property, and Java callers see accountManagerProperty() as well as
         * the function.
         */
        @JvmName("accountManagerProperty") get() = getAccountManager()

    /**
     * Builds the AccountManager on first call from the app context, the network accountService and
     * the whole database rather than a single DAO. If two threads race, both may construct a
     * manager, but only the first compareAndSet from null succeeds; the other object is dropped.
     * Neither get overload has a branch for it, so this getter and the property are the only way
     * in.
     */
    fun getAccountManager(): AccountManager {
        if (accountManagerRef.get() == null) {
            accountManagerRef.compareAndSet(
                null, AccountManager(
                    wizard.context, wizard.wizardNetwork.accountService,
                    wizard.wizardDatabase
                )
            )
        }

        // Reads the reference again instead of returning the newly built object, so a thread that
        // lost the race still returns the winner. The cast only turns the nullable result into the
        // non-null type; the slot is set by this point.
        return accountManagerRef.get() as AccountManager
    }

    /**
     * Same lazy pattern as getAccountManager: goalDao plus the shared networkOperationDao, tagged
     * SyncAdapter.Type.Goal.
     */
    private fun getGoalManager(): NetworkObjectController<Goal> {
        if (goalManager.get() == null) {
            goalManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.goalDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.Goal
                )
            )
        }

        return goalManager.get() as NetworkObjectController<Goal>
    }

    private fun getGoalTypeManager(): NetworkObjectController<GoalType> {
        if (goalTypeManager.get() == null) {
            goalTypeManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.goalTypeDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.GoalType
                )
            )
        }

        return goalTypeManager.get() as NetworkObjectController<GoalType>
    }

    /**
     * Returns the chart controller through the wider ObjectController<Chart> type, and the get
     * overloads cast it to ObjectController<T> like every other branch. Its sync tag is
     * SyncAdapter.Type.LifeChart, which is distinct from the NewLifeChart controller further down.
     */
    private fun getChartManager(): ObjectController<Chart> {
        if (chartManager.get() == null) {
            chartManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.chartDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.LifeChart
                )
            )
        }

        return chartManager.get() as ObjectController<Chart>
    }

    private fun getLifeVisionManager(): NetworkObjectController<LifeVision> {
        if (lifeVisionManager.get() == null) {
            lifeVisionManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.lifeVisionDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.LifeVision
                )
            )
        }

        return lifeVisionManager.get() as NetworkObjectController<LifeVision>
    }

    /**
     * Unit types are local only: the controller gets unitTypeDao and nothing for networking.
     */
    private fun getUnitTypeManager(): ObjectController<UnitType> {
        if (unitTypeManager.get() == null) {
            unitTypeManager.compareAndSet(
                null, ObjectController(
                    wizard.wizardDatabase.unitTypeDao()
                )
            )
        }

        return unitTypeManager.get() as ObjectController<UnitType>
    }

    /**
     * Unit here is the imported model class, not kotlin.Unit, because an explicit import takes
     * precedence over Kotlin's default imports.
     */
    private fun getUnitManager(): ObjectController<Unit> {
        if (unitManager.get() == null) {
            unitManager.compareAndSet(
                null, ObjectController(
                    wizard.wizardDatabase.unitDao()
                )
            )
        }

        return unitManager.get() as ObjectController<Unit>
    }

    private fun getTaskTypeManager(): NetworkObjectController<TaskType> {
        if (taskTypeManager.get() == null) {
            taskTypeManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.taskTypeDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.TaskType
                )
            )
        }

        return taskTypeManager.get() as NetworkObjectController<TaskType>
    }

    /**
     * Tasks, subtasks and task occurrences each have their own controller and tag, so
     * get(Task::class), get(SubTasks::class) and get(TaskOccurrence::class) return three different
     * objects.
     */
    private fun getTaskManager(): NetworkObjectController<Task> {
        if (taskManager.get() == null) {
            taskManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.taskDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.Task
                )
            )
        }

        return taskManager.get() as NetworkObjectController<Task>
    }

    private fun getSubTasksManager(): NetworkObjectController<SubTasks> {
        if (subTaskManager.get() == null) {
            subTaskManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.subTasksDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.SubTasks
                )
            )
        }

        return subTaskManager.get() as NetworkObjectController<SubTasks>
    }

    private fun getTaskOccurrenceManager(): NetworkObjectController<TaskOccurrence> {
        if (taskOccurrenceManager.get() == null) {
            taskOccurrenceManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.taskOccurrenceDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.TaskOccurrence
                )
            )
        }

        return taskOccurrenceManager.get() as NetworkObjectController<TaskOccurrence>
    }

    private fun getDiaryManager(): NetworkObjectController<Diary> {
        if (diaryManager.get() == null) {
            diaryManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.diaryDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.Diary
                )
            )
        }

        return diaryManager.get() as NetworkObjectController<Diary>
    }

    private fun getNoteManager(): NetworkObjectController<Note> {
        if (noteManager.get() == null) {
            noteManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.noteDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.Note
                )
            )
        }

        return noteManager.get() as NetworkObjectController<Note>
    }

    private fun getNoteTypeManager(): NetworkObjectController<NoteType> {
        if (noteTypeManager.get() == null) {
            noteTypeManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.noteTypeDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.NoteType
                )
            )
        }

        return noteTypeManager.get() as NetworkObjectController<NoteType>
    }

    private fun getTagManager(): NetworkObjectController<Tag> {
        if (tagManager.get() == null) {
            tagManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.tagDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.Tag
                )
            )
        }

        return tagManager.get() as NetworkObjectController<Tag>
    }

    private fun getSortingInfoManager(): NetworkObjectController<SortingInfo> {
        if (sortingInfoManager.get() == null) {
            sortingInfoManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.sortingInfoDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.SortingInfo
                )
            )
        }

        return sortingInfoManager.get() as NetworkObjectController<SortingInfo>
    }

    private fun getGoalProgressManager(): NetworkObjectController<GoalProgress> {
        if (goalProgressManager.get() == null) {
            goalProgressManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.goalProgressDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.GoalProgress
                )
            )
        }

        return goalProgressManager.get() as NetworkObjectController<GoalProgress>
    }

    /**
     * The model is QuestionAnswer but the sync tag is SyncAdapter.Type.Question, so the two names
     * differ when tracing this type through sync code.
     */
    private fun getQuestionAnswerManager(): NetworkObjectController<QuestionAnswer> {
        if (questionAnswerManager.get() == null) {
            questionAnswerManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.questionAnswerDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.Question
                )
            )
        }

        return questionAnswerManager.get() as NetworkObjectController<QuestionAnswer>
    }

    private fun getSettingsManager(): NetworkObjectController<Settings> {
        if (settingsManager.get() == null) {
            settingsManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.settingsDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.Settings
                )
            )
        }

        return settingsManager.get() as NetworkObjectController<Settings>
    }

    // Callers read it as a property too.
    val collaboratorManager: CollaboratorManager
        /**
         * Renamed on the JVM for the same reason as accountManagerProperty, so it does not clash
         * with getCollaboratorManager.
         */
        @JvmName("collaboratorManagerProperty") get() = getCollaboratorManager()

    /**
     * Receives the collaborator DAO, the shared networkOperationDao and the network
     * collaboratorService, but no SyncAdapter.Type. It is public and also what both get overloads
     * return for Collaborator, so both paths share one instance.
     */
    fun getCollaboratorManager(): CollaboratorManager {
        if (collaboratorManagerRef.get() == null) {
            collaboratorManagerRef.compareAndSet(
                null, CollaboratorManager(
                    wizard.wizardDatabase.collaboratorDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    wizard.wizardNetwork.collaboratorService
                )
            )
        }

        return collaboratorManagerRef.get() as CollaboratorManager
    }

    // Callers read it as a property too.
    val friendManager: FriendManager
        @JvmName("friendManagerProperty") get() = getFriendManager()

    /**
     * Built from friendDao and the network friendService, with no networkOperationDao. The get
     * overloads return it for SWFriend, and for no other model.
     */
    fun getFriendManager(): FriendManager {
        if (friendManagerRef.get() == null) {
            friendManagerRef.compareAndSet(
                null, FriendManager(
                    wizard.wizardDatabase.friendDao(),
                    wizard.wizardNetwork.friendService
                )
            )
        }

        return friendManagerRef.get() as FriendManager
    }

    private fun getShareObjectManager(): NetworkObjectController<ShareObject> {
        if (shareObjectManager.get() == null) {
            shareObjectManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.shareObjectDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.ShareObject
                )
            )
        }

        return shareObjectManager.get() as NetworkObjectController<ShareObject>
    }

    /**
     * File is the imported model class, not java.io.File. Its FileManager takes fileDao and
     * networkOperationDao but no sync tag, and because this getter is private, callers reach it
     * only through get.
     */
    private fun getFileManager(): FileManager {
        if (fileManager.get() == null) {
            fileManager.compareAndSet(
                null, FileManager(
                    wizard.wizardDatabase.fileDao(),
                    wizard.wizardDatabase.networkOperationDao()
                )
            )
        }

        return fileManager.get() as FileManager
    }

    // Callers read it as a property too.
    val dailyTipsManager: DailyTipsManager
        @JvmName("dailyTipsManagerProperty") get() = getDailyTipsManager()

    /**
     * Takes only the network dailyTipsService and no DAO. Neither get overload has a branch
     * returning it, so it is reachable only through this getter and the dailyTipsManager property.
     */
    fun getDailyTipsManager(): DailyTipsManager {
        if (dailyTipsManagerRef.get() == null) {
            dailyTipsManagerRef.compareAndSet(
                null, DailyTipsManager(
                    wizard.wizardNetwork.dailyTipsService
                )
            )
        }

        return dailyTipsManagerRef.get() as DailyTipsManager
    }

    // Callers read it as a property too.
    val reminderManager: ReminderManager
        @JvmName("reminderManagerProperty") get() = getReminderManager()

    /**
     * Needs the app context as well as reminderDao; it is also what both get overloads return for
     * Reminder.
     */
    fun getReminderManager(): ReminderManager {
        if (reminderManagerRef.get() == null) {
            reminderManagerRef.compareAndSet(
                null, ReminderManager(
                    wizard.context,
                    wizard.wizardDatabase.reminderDao()
                )
            )
        }

        return reminderManagerRef.get() as ReminderManager
    }

    /**
     * Goal settings get a controller separate from the goal controller, tagged GoalSettings, so
     * get(GoalSettings::class) and get(Goal::class) return different objects.
     */
    private fun getGoalSettingsManager(): NetworkObjectController<GoalSettings> {
        if (goalSettingsManager.get() == null) {
            goalSettingsManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.goalSettingsDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.GoalSettings
                )
            )
        }

        return goalSettingsManager.get() as NetworkObjectController<GoalSettings>
    }

    /**
     * Limited offers are local only, built from limitedOfferDao alone.
     */
    private fun getLimitedOfferManager(): ObjectController<LimitedOffer> {
        if (limitedOfferManager.get() == null) {
            limitedOfferManager.compareAndSet(
                null, ObjectController(
                    wizard.wizardDatabase.limitedOfferDao()
                )
            )
        }

        return limitedOfferManager.get() as ObjectController<LimitedOffer>
    }

    private fun getCoachMarkManager(): ObjectController<CoachMark> {
        if (coachMarkManager.get() == null) {
            coachMarkManager.compareAndSet(
                null, ObjectController(
                    wizard.wizardDatabase.coachMarkDao()
                )
            )
        }

        return coachMarkManager.get() as ObjectController<CoachMark>
    }

    /**
     * Lists and list items have separate controllers, tagged List and ListItem respectively.
     */
    private fun getListManager(): NetworkObjectController<SWList> {
        if (listManager.get() == null) {
            listManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.listDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.List
                )
            )
        }

        return listManager.get() as NetworkObjectController<SWList>
    }

    private fun getListItemManager(): NetworkObjectController<SWListItem> {
        if (listItemManager.get() == null) {
            listItemManager.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.listItemDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.ListItem
                )
            )
        }

        return listItemManager.get() as NetworkObjectController<SWListItem>
    }

    private fun getEmotionsMeter(): NetworkObjectController<EmotionsMeter> {
        if (emotionsMeter.get() == null) {
            emotionsMeter.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.emotionsMeterDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.EmotionsMeter
                )
            )
        }

        return emotionsMeter.get() as NetworkObjectController<EmotionsMeter>
    }

    /**
     * Tagged NewLifeChart, separate from the Chart controller's LifeChart tag, so the two chart
     * kinds go through different controllers.
     */
    private fun getNewLifeChart(): NetworkObjectController<NewLifeChart> {
        if (newLifeChart.get() == null) {
            newLifeChart.compareAndSet(
                null, NetworkObjectController(
                    wizard.wizardDatabase.newLifeChartDao(),
                    wizard.wizardDatabase.networkOperationDao(),
                    SyncAdapter.Type.NewLifeChart
                )
            )
        }

        return newLifeChart.get() as NetworkObjectController<NewLifeChart>
    }


    /**
     * Maps a model class to its controller by exact KClass equality, so only the listed classes
     * match. A subclass's KClass falls through to else and throws a plain Exception with "Invalid
     * Object Type". For example, get(Goal::class) reaches the Goal branch, calls getGoalManager
     * (building it on first use) and returns it as ObjectController<Goal>. Because it is an
     * operator, it can also be written dal[Goal::class].
     */
    operator fun <T : DataModel> get(kClass: KClass<T>): ObjectController<T> {
        val manager: ObjectController<T>?
        when (kClass) {
            // Each branch calls the lazy getter, so the first lookup of a type creates its
            // controller and later lookups return the same one.
            Goal::class -> manager = getGoalManager() as ObjectController<T>?
            GoalType::class -> manager = getGoalTypeManager() as ObjectController<T>?
            Chart::class -> manager = getChartManager() as ObjectController<T>?
            LifeVision::class -> manager = getLifeVisionManager() as ObjectController<T>?
            UnitType::class -> manager = getUnitTypeManager() as ObjectController<T>?
            Unit::class -> manager = getUnitManager() as ObjectController<T>?
            TaskType::class -> manager = getTaskTypeManager() as ObjectController<T>?
            Task::class -> manager = getTaskManager() as ObjectController<T>?
            SubTasks::class -> manager = getSubTasksManager() as ObjectController<T>?
            TaskOccurrence::class -> manager = getTaskOccurrenceManager() as ObjectController<T>?
            Diary::class -> manager = getDiaryManager() as ObjectController<T>?
            Note::class -> manager = getNoteManager() as ObjectController<T>?
            NoteType::class -> manager = getNoteTypeManager() as ObjectController<T>?
            Tag::class -> manager = getTagManager() as ObjectController<T>?
            GoalProgress::class -> manager = getGoalProgressManager() as ObjectController<T>?
            QuestionAnswer::class -> manager = getQuestionAnswerManager() as ObjectController<T>?
            Settings::class -> manager = getSettingsManager() as ObjectController<T>?
            Collaborator::class -> manager = getCollaboratorManager() as ObjectController<T>?
            ShareObject::class -> manager = getShareObjectManager() as ObjectController<T>?
            File::class -> manager = getFileManager() as ObjectController<T>?
            Reminder::class -> manager = getReminderManager() as ObjectController<T>?
            GoalSettings::class -> manager = getGoalSettingsManager() as ObjectController<T>?
            LimitedOffer::class -> manager = getLimitedOfferManager() as ObjectController<T>?
            SortingInfo::class -> manager = getSortingInfoManager() as ObjectController<T>?
            CoachMark::class -> manager = getCoachMarkManager() as ObjectController<T>?
            SWList::class -> manager = getListManager() as ObjectController<T>?
            SWListItem::class -> manager = getListItemManager() as ObjectController<T>?
            EmotionsMeter::class -> manager = getEmotionsMeter() as ObjectController<T>?
            NewLifeChart::class -> manager = getNewLifeChart() as ObjectController<T>?
            SWFriend::class -> manager = getFriendManager() as ObjectController<T>?
            else -> throw Exception("Invalid Object Type")
        }

        // Every branch either assigns manager or throws, so manager is set here and the cast only
        // drops the nullable type.
        return manager as ObjectController<T>
    }

    /**
     * Matches on the instance's runtime type with is checks, tried top to bottom. An instance of a
     * subclass of a listed model therefore gets the first matching branch's controller. For
     * example, passing a Note returns getNoteManager's controller typed as ObjectController<Note>.
     * Its branch list mirrors the KClass overload type for type, so a model added to one also
     * needs adding to the other.
     */
    fun <T : DataModel> get(dataModel: T): ObjectController<T> {
        val manager: ObjectController<T>?
        when (dataModel) {
            is Goal -> manager = getGoalManager() as ObjectController<T>?
            is GoalType -> manager = getGoalTypeManager() as ObjectController<T>?
            is Chart -> manager = getChartManager() as ObjectController<T>?
            is LifeVision -> manager = getLifeVisionManager() as ObjectController<T>?
            is UnitType -> manager = getUnitTypeManager() as ObjectController<T>?
            is Unit -> manager = getUnitManager() as ObjectController<T>?
            is TaskType -> manager = getTaskTypeManager() as ObjectController<T>?
            is Task -> manager = getTaskManager() as ObjectController<T>?
            is SubTasks -> manager = getSubTasksManager() as ObjectController<T>?
            is TaskOccurrence -> manager = getTaskOccurrenceManager() as ObjectController<T>?
            is Diary -> manager = getDiaryManager() as ObjectController<T>?
            is Note -> manager = getNoteManager() as ObjectController<T>?
            is NoteType -> manager = getNoteTypeManager() as ObjectController<T>?
            is Tag -> manager = getTagManager() as ObjectController<T>?
            is GoalProgress -> manager = getGoalProgressManager() as ObjectController<T>?
            is QuestionAnswer -> manager = getQuestionAnswerManager() as ObjectController<T>?
            is Settings -> manager = getSettingsManager() as ObjectController<T>?
            is Collaborator -> manager = getCollaboratorManager() as ObjectController<T>?
            is ShareObject -> manager = getShareObjectManager() as ObjectController<T>?
            is File -> manager = getFileManager() as ObjectController<T>?
            is Reminder -> manager = getReminderManager() as ObjectController<T>?
            is GoalSettings -> manager = getGoalSettingsManager() as ObjectController<T>?
            is LimitedOffer -> manager = getLimitedOfferManager() as ObjectController<T>?
            is SortingInfo -> manager = getSortingInfoManager() as ObjectController<T>?
            is CoachMark -> manager = getCoachMarkManager() as ObjectController<T>?
            is SWList -> manager = getListManager() as ObjectController<T>?
            is SWListItem -> manager = getListItemManager() as ObjectController<T>?
            is EmotionsMeter -> manager = getEmotionsMeter() as ObjectController<T>?
            is NewLifeChart -> manager = getNewLifeChart() as ObjectController<T>?
            is SWFriend -> manager = getFriendManager() as ObjectController<T>?
            else -> throw Exception("Invalid Object Type")
        }

        return manager as ObjectController<T>
    }

    companion object {
        @Volatile
        private var INSTANCE: DAL? = null

        /**
         * Uses double-checked creation: the fast path returns an existing instance without
         * locking; otherwise it checks again under the companion's lock and builds one. Only the
         * first successful call's wizard is used. Later calls return the existing DAL and ignore
         * their argument, so a second initialize with a different Wizard has no effect.
         */
        fun initialize(wizard: Wizard): DAL {
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: DAL(wizard)
                INSTANCE = instance
                instance
            }
        }

        // Callers read it as a property.
        val instance: DAL
            /**
             * Renamed on the JVM so this getter does not clash with getInstance below; Java
             * callers see instance().
             */
            @JvmName("instance") get() = getInstance()

        // Fails when initialize() has not been called yet
        fun getInstance(): DAL {
            // Takes the same lock as initialize, so a call that waits on a running initialize
            // reads the stored instance once the lock is released. The thrown WizardException
            // carries OTHER_CAUSE and an empty message.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: throw WizardException(WizardException.OTHER_CAUSE, "")
            }
        }
    }

}

