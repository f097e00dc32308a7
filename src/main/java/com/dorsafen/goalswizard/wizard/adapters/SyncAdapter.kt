/*
 * Syncs one kind of local record with the server in both directions, and provides the factory and
 * key tables that pick the right subclass for each record kind. Incoming, `sync` turns each server
 * JSON element into a model through the subclass's `toDataModel`, compares it with the account's
 * local rows, and then deletes, inserts and updates through the DAO in that order. Outgoing,
 * `execute` takes a queued `NetworkOperation` and builds a request map from the stored JSON state,
 * renaming each field through the subclass's `toNetworkProperty`. Both directions need a current
 * account from `DAL`; without one, `getAccountId` throws.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.BaseDAO
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

/**
 * Generic over the model type, and every read and write of local rows goes through the one
 * `baseDAO` given at construction.
 */
abstract class SyncAdapter<T : DataModel>(
    private val baseDAO: BaseDAO<T>
) {

    companion object {
        const val TAG = "SyncAdapter"

        /**
         * `sync` compares only against `METHOD_DELETE`, to spot pending local deletes. `execute`
         * dispatches on CREATE and UPDATE and sends every other value to `delete`.
         */
        const val METHOD_GET = 1
        const val METHOD_CREATE = 2
        const val METHOD_UPDATE = 3
        const val METHOD_DELETE = 4

        /**
         * These are server object keys in a fixed sequence, and they are the same strings that
         * `getObjectKeyByType` returns and `create(String)` accepts. `Account`'s key "userId" is
         * not among them.
         */
        val getOrder = listOf(
            "sortingInfo",
            "questions",
            "lifeChart",
            "lifeVision",
            "relations",
            "files",
            "goalTypes",
            "goals",
            "tags",
            "categorizedHabitTypes",
            "activities",
            "subTasks",
            "statuses",
            "journals",
            "noteTypes",
            "notes",
            "goalProgress",
            "settings",
            "collaborators",
            "goalSettings",
            "lists",
            "listItems",
            "emotionsMeter",
            "chart",
            "invitedFriends",
            "friendsInvitedMe"
        )

        /**
         * This is a fixed sequence of types, and `Account`, `SaveState`, `InvitedFriends` and
         * `FriendsInvitedMe` are not in it.
         */
        val sendOrder = listOf(
            Type.Goal,
            Type.LifeChart,
            Type.LifeVision,
            Type.Tag,
            Type.TaskType,
            Type.Task,
            Type.SubTasks,
            Type.TaskOccurrence,
            Type.Diary,
            Type.NoteType,
            Type.Note,
            Type.GoalProgress,
            Type.Question,
            Type.Settings,
            Type.Collaborator,
            Type.ShareObject,
            Type.File,
            Type.GoalType,
            Type.GoalSettings,
            Type.SortingInfo,
            Type.List,
            Type.ListItem,
            Type.EmotionsMeter,
            Type.NewLifeChart
        )

        /**
         * Each adapter is built on the `Wizard` singleton's database. `SaveState` throws
         * `NotImplementedError`. Both friend types share one adapter class and pass their own type
         * along. The result is cast unchecked to `SyncAdapter<DataModel>`, so a wrong model type
         * only shows up when it is used.
         */
        fun create(syncAdapterType: Type): SyncAdapter<DataModel> {
            val database = Wizard.getInstance().wizardDatabase
            return when (syncAdapterType) {
                Type.Account -> AccountSyncAdapter(database)
                Type.Goal -> GoalSyncAdapter(database)
                Type.LifeChart -> LifeChartSyncAdapter(database)
                Type.LifeVision -> LifeVisionSyncAdapter(database)
                Type.TaskType -> TaskTypeSyncAdapter(database)
                Type.Task -> TaskSyncAdapter(database)
                Type.SubTasks -> SubTasksSyncAdapter(database)
                Type.TaskOccurrence -> TaskOccurrenceSyncAdapter(database)
                Type.Diary -> DiarySyncAdapter(database)
                Type.NoteType -> NoteTypeSyncAdapter(database)
                Type.Note -> NoteSyncAdapter(database)
                Type.Tag -> TagSyncAdapter(database)
                Type.GoalProgress -> GoalProgressSyncAdapter(database)
                Type.File -> FileSyncAdapter(database)
                Type.Question -> QuestionSyncAdapter(database)
                Type.Settings -> SettingsSyncAdapter(database)
                Type.Collaborator -> CollaboratorSyncAdapter(database)
                Type.ShareObject -> ShareObjectSyncAdapter(database)
                Type.GoalType -> GoalTypeSyncAdapter(database)
                Type.GoalSettings -> GoalSettingsSyncAdapter(database)
                Type.SortingInfo -> SortingInfoSyncAdapter(database)
                Type.SaveState -> throw NotImplementedError()
                Type.List -> ListSyncAdapter(database)
                Type.ListItem -> ListItemSyncAdapter(database)
                Type.EmotionsMeter -> EmotionsMeterSyncAdapter(database)
                Type.NewLifeChart -> NewLifeChartSyncAdapter(database)
                Type.InvitedFriends -> FriendSyncAdapter(database, syncAdapterType)
                Type.FriendsInvitedMe -> FriendSyncAdapter(database, syncAdapterType)
            } as SyncAdapter<DataModel>
        }

        /**
         * `SaveState` throws here too, so callers must not pass it.
         */
        fun getObjectKeyByType(type: Type): String {
            return when (type) {
                Type.Account -> "userId"
                Type.Goal -> "goals"
                Type.LifeChart -> "lifeChart"
                Type.LifeVision -> "lifeVision"
                Type.TaskType -> "categorizedHabitTypes"
                Type.Task -> "activities"
                Type.SubTasks -> "subTasks"
                Type.TaskOccurrence -> "statuses"
                Type.Diary -> "journals"
                Type.NoteType -> "noteTypes"
                Type.Note -> "notes"
                Type.Tag -> "tags"
                Type.GoalProgress -> "goalProgress"
                Type.File -> "files"
                Type.Question -> "questions"
                Type.Settings -> "settings"
                Type.Collaborator -> "collaborators"
                Type.ShareObject -> "relations"
                Type.GoalType -> "goalTypes"
                Type.GoalSettings -> "goalSettings"
                Type.SortingInfo -> "sortingInfo"
                Type.SaveState -> throw NotImplementedError()
                Type.List -> "lists"
                Type.ListItem -> "listItems"
                Type.EmotionsMeter -> "emotionsMeter"
                Type.NewLifeChart -> "chart"
                Type.InvitedFriends -> "invitedFriends"
                Type.FriendsInvitedMe -> "friendsInvitedMe"
            }
        }

        /**
         * Does the reverse of `getObjectKeyByType` for the listed keys and returns null for any
         * other string, "userId" included. For example, "statuses" becomes a `TaskOccurrence`
         * adapter by way of `create(Type.TaskOccurrence)`.
         */
        fun create(syncAdapterType: String): SyncAdapter<DataModel>? {
            return when (syncAdapterType) {
                "goals" -> create(Type.Goal)
                "lifeChart" -> create(Type.LifeChart)
                "lifeVision" -> create(Type.LifeVision)
                "categorizedHabitTypes" -> create(Type.TaskType)
                "activities" -> create(Type.Task)
                "subTasks" -> create(Type.SubTasks)
                "statuses" -> create(Type.TaskOccurrence)
                "journals" -> create(Type.Diary)
                "noteTypes" -> create(Type.NoteType)
                "notes" -> create(Type.Note)
                "tags" -> create(Type.Tag)
                "goalProgress" -> create(Type.GoalProgress)
                "files" -> create(Type.File)
                "questions" -> create(Type.Question)
                "settings" -> create(Type.Settings)
                "collaborators" -> create(Type.Collaborator)
                "relations" -> create(Type.ShareObject)
                "goalTypes" -> create(Type.GoalType)
                "goalSettings" -> create(Type.GoalSettings)
                "sortingInfo" -> create(Type.SortingInfo)
                "lists" -> create(Type.List)
                "listItems" -> create(Type.ListItem)
                "emotionsMeter" -> create(Type.EmotionsMeter)
                "chart" -> create(Type.NewLifeChart)
                "invitedFriends" -> create(Type.InvitedFriends)
                "friendsInvitedMe" -> create(Type.FriendsInvitedMe)
                else -> null
            }
        }
    }

    enum class Type {
        Account,
        Goal,
        LifeChart,
        LifeVision,
        TaskType,
        Task,
        SubTasks,
        TaskOccurrence,
        Diary,
        NoteType,
        Note,
        Tag,
        GoalProgress,
        File,
        Question,
        Settings,
        Collaborator,
        ShareObject,
        GoalType,
        GoalSettings,
        SortingInfo,
        SaveState,
        List,
        ListItem,
        EmotionsMeter,
        NewLifeChart,
        InvitedFriends,
        FriendsInvitedMe
    }

    /**
     * Throws `WizardException` with code 0 and an empty message when no account is signed in, so
     * `sync` and every subclass that reads the id fail before touching the DAO.
     */
    protected fun getAccountId(): Long {
        return DAL.getInstance().accountManager.currentAccount?.objectId
            ?: throw WizardException(0, "")
    }

    // The adapters read it as a property.
    protected val accountId: Long
        /**
         * Looked up again on every read rather than cached, so it follows account switches.
         */
        @JvmName("accountIdProperty") get() = getAccountId()

    /**
     * A local row is deleted when it is not default, was created before `syncTime`, and its id is
     * missing from `serverModelsIds`. For example, with `syncTime` 1000, row 7 created at 500 and
     * absent from the server list is deleted, while one created at 1500 is kept because it is
     * newer than the sync point. Deletion depends only on `serverModelsIds`, not on `data`.
     */
    open fun sync(data: JsonArray, serverModelsIds: List<Long>, syncTime: Date, networkOperations: List<NetworkOperation>) {
        val accountId = getAccountId()
        // One timestamp is used for every create and update in this pass, so all rows touched
        // together share the same `updatedAt`.
        val timestamp = System.currentTimeMillis()

        // A snapshot taken before any write. Matching and delete selection both work against it,
        // not against rows written later in this call.
        val localModels = baseDAO.get(accountId)

        val objectsToUpdate = mutableListOf<T>()
        val objectsToCreate = mutableListOf<T>()

        // Local models created before the sync time that the server no longer has
        val objectsToDelete = localModels.filterNot { localModel ->
            localModel.isDefault ||
            localModel.createdAt >= syncTime.time ||
            serverModelsIds.contains(localModel.objectId)
        }

        // A new Gson parses each element into a plain map, so JSON numbers arrive as `Double`, and
        // `toDataModel` must convert them.
        data.map { element ->
            @Suppress("UNCHECKED_CAST")
            Gson().fromJson(element, Map::class.java) as Map<String, Any>
        }.forEach {
            // A failure on one element is printed and that element is skipped, while the rest
            // still sync.
            try {
                val dataModel = toDataModel(it)
                // Matching is by `objectId`, and if ids repeat, the first local row wins.
                val existModel = localModels.firstOrNull { localModel -> localModel.objectId == dataModel.objectId }
                if (existModel == null) {
                    // Skip models that have a pending local delete operation
                    val isDeletedLocally = networkOperations.any { networkOperation ->
                        networkOperation.syncAdapterMethod == METHOD_DELETE
                        && networkOperation.objectId == dataModel.objectId
                    }
                    // A server row that is absent locally is still dropped when a queued delete
                    // for the same id exists, so a pending local delete is not undone before it is
                    // sent.
                    if (!isDeletedLocally) {
                        // A new row gets this pass's timestamp and the current account, not values
                        // from the server.
                        dataModel.createdAt = timestamp
                        dataModel.updatedAt = timestamp
                        dataModel.accountId = accountId
                        objectsToCreate.add(dataModel)
                    }
                }
                else if (existModel.updatedAt <= syncTime.time) {
                    // This branch runs only when the local row was last changed at or before
                    // `syncTime`. With `syncTime` 1000 and local `updatedAt` 1200, the server copy
                    // is ignored and the local edit survives to be pushed. Identity fields and
                    // `isDefault` come from the local row.
                    dataModel.createdAt = existModel.createdAt
                    dataModel.updatedAt = timestamp
                    dataModel.accountId = existModel.accountId
                    dataModel.isDefault = existModel.isDefault

                    // Device-only fields that the server does not hold are copied from the local
                    // row so the update does not wipe them.
                    when (existModel) {
                        is Task -> {
                            (dataModel as Task).isAddedToGoogleCalendar = existModel.isAddedToGoogleCalendar
                            dataModel.reminderEnabled = existModel.reminderEnabled
                            dataModel.reminderInterval = existModel.reminderInterval
                            dataModel.timeKeeperWorking = existModel.timeKeeperWorking
                            dataModel.workingTimekeeperTime = existModel.workingTimekeeperTime
                        }
                        is SubTasks -> {
                            (dataModel as SubTasks).reminderEnabled = existModel.reminderEnabled
                        }
                        is TaskOccurrence -> {
                            (dataModel as TaskOccurrence).reminderEnabled = existModel.reminderEnabled
                            dataModel.reminderInterval = existModel.reminderInterval
                        }
                        is File -> {
                            (dataModel as File).content = existModel.content
                        }
                    }

                    objectsToUpdate.add(dataModel)
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // All deletes run first, then inserts, then updates one row at a time.
        baseDAO.deleteMany(objectsToDelete)
        baseDAO.insertMany(objectsToCreate)

        objectsToUpdate.forEach { objectState ->
            baseDAO.update(objectState)
        }
    }

    /**
     * Must return a model whose `objectId` is the server id, because matching and the delete-queue
     * check both compare on it.
     */
    abstract fun toDataModel(networkModel: Map<String, Any>): T

    @Throws(JSONException::class)
    fun create(dataModelState: JSONObject): Map<String, Any?> {
        // The full state is sent through the same renaming as `toNetworkModel`.
        return toNetworkModel(dataModelState)
    }

    @Throws(JSONException::class)
    open fun update(dataModelState: JSONObject, modifiedProperties: JSONObject?): Map<String, Any?> {
        val networkModel = mutableMapOf<String, Any?>()
        if (modifiedProperties != null) {
            // Missing "objectId" throws `JSONException` out of this method, unlike the per-key
            // errors below.
            networkModel["serverId"] = dataModelState.get("objectId")
            val networkModifiedProperties = mutableMapOf<String, Any?>()
            @Suppress("UNCHECKED_CAST")
            for (key in modifiedProperties.keys() as MutableIterator<String>) {
                // A key missing from the state, or one that fails to convert, is printed and left
                // out of both maps.
                try {
                    toNetworkProperty(key, dataModelState.get(key))?.apply {
                        networkModel[first] = second
                        networkModifiedProperties[first] = modifiedProperties.get(key)
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            networkModel["lastModifiedDates"] = networkModifiedProperties
        }

        return networkModel
    }

    @Throws(JSONException::class)
    fun delete(dataModelState: JSONObject): Map<String, Any?> {
        val networkModel = toNetworkModel(dataModelState)
        // Only the server id is sent. The `!!` throws when the state had no "objectId", because
        // `toNetworkModel` sets "serverId" only from that key.
        return mutableMapOf<String, Any?>("serverId" to networkModel["serverId"]!!)
    }

    @Throws(JSONException::class)
    fun execute(networkOperation: NetworkOperation): Map<String, Any?> {
        // `objectState` must be present for every method; `modifiedProperties` is read only for
        // updates.
        return when (networkOperation.syncAdapterMethod) {
            METHOD_CREATE -> create(networkOperation.objectState)
            METHOD_UPDATE -> {
                update(networkOperation.objectState, networkOperation.modifiedProperties)
            }
            else -> delete(networkOperation.objectState)
        }
    }

    /**
     * Returning null drops that property from the outgoing map.
     */
    abstract fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>?

    @Throws(JSONException::class)
    open fun toNetworkModel(dataModel: JSONObject): Map<String, Any?> {
        val networkModel = mutableMapOf<String, Any?>()
        @Suppress("UNCHECKED_CAST")
        for (key in dataModel.keys() as MutableIterator<String>) {
            val value = dataModel.get(key)
            // The id is renamed directly and never passes through `toNetworkProperty`.
            if (key == "objectId") {
                networkModel["serverId"] = value
                continue
            }

            // A conversion error on one key is printed and that key is left out, so the map can be
            // partial.
            try {
                toNetworkProperty(key, value)?.apply {
                    networkModel[first] = second
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return networkModel
    }

}
