/*
 * Every local write of the parent controller is followed by a queued NetworkOperation, stored
 * through networkOperationDao and tagged with the sync adapter type given at construction, the
 * model's objectId and accountId, and a create, update or delete method. The local write runs
 * first, so the ids and timestamps stamped by the parent are in place before the model is turned
 * into JSON. delete and deleteMany first drop the pending operations for the objectId and queue
 * nothing more for a local object. The batch methods collect their operations and write them in
 * one insertMany call.
 */
package com.dorsafen.goalswizard.wizard

import com.dorsafen.goalswizard.wizard.adapters.SyncAdapter
import com.dorsafen.goalswizard.wizard.database.models.BaseDAO
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperationDao
import kotlin.Pair

// Network operation action codes: 2 = insert, 3 = update, 4 = delete
open class NetworkObjectController<T: DataModel>(baseDAO: BaseDAO<T>, private val networkOperationDao: NetworkOperationDao, private val syncAdapterType: SyncAdapter.Type): ObjectController<T>(baseDAO) {
    override fun insert(dataModel: T) {
        super.insert(dataModel)

        // Serialised after super.insert, so the snapshot already holds the generated objectId and
        // the equal createdAt and updatedAt values.
        val props = dataModel.toJSONObject()

        networkOperationDao.insert(NetworkOperation(
                0,
                props,
                null,
                syncAdapterType,
                SyncAdapter.METHOD_CREATE,
                dataModel.objectId,
                dataModel.accountId
        ))
    }

    /**
     * The parent assigns an objectId to every model before this loop, so each queued create names
     * the id stored locally.
     */
    override fun insertMany(dataModels: List<T>) {
        super.insertMany(dataModels)

        val operations = mutableListOf<NetworkOperation>()
        dataModels.forEach {
            val props = it.toJSONObject()

            operations.add(NetworkOperation(
                    0,
                    props,
                    null,
                    syncAdapterType,
                    SyncAdapter.METHOD_CREATE,
                    it.objectId,
                    it.accountId
            ))
        }
        networkOperationDao.insertMany(operations)
    }

    override fun update(dataModel: T) {
        super.update(dataModel)

        val props = dataModel.toJSONObject()

        // Read after super.update has run, including its setStateWithDBModel merge when a stored
        // row was found.
        val modifiedProperties = dataModel.getModifiedProperties()
        // With nothing modified no operation is queued, but the local write has already happened
        // and is kept.
        if (modifiedProperties.length() == 0) {
            return
        }

        val operation = NetworkOperation(
                0,
                props,
                modifiedProperties,
                syncAdapterType,
                SyncAdapter.METHOD_UPDATE,
                dataModel.objectId,
                dataModel.accountId
        )

        // A failure to queue is printed and rethrown, so the caller learns the local update
        // has no network operation.
        try {
            networkOperationDao.insert(operation)
        } catch (error: Exception) {
            error.printStackTrace()
            throw error
        }
    }

    override fun delete(dataModel: T) {
        super.delete(dataModel)

        // Every pending operation for this objectId is removed before anything else, so an earlier
        // queued create or update does not stay beside the delete; for a local object this cleanup
        // is the only change to the operation queue.
        networkOperationDao.deleteByObjectId(dataModel.objectId)

        if (dataModel.isLocalObject) {
            return
        }

        val props = dataModel.toJSONObject()

        networkOperationDao.insert(
                NetworkOperation(
                        0,
                        props,
                        null,
                        syncAdapterType,
                        SyncAdapter.METHOD_DELETE,
                        dataModel.objectId,
                        dataModel.accountId
                )
        )
    }

    override fun deleteMany(dataModels: List<T>) {
        super.deleteMany(dataModels)

        val operations = mutableListOf<NetworkOperation>()
        // As in delete, a local model gets only the cleanup and no action 4.
        dataModels.forEach {
            networkOperationDao.deleteByObjectId(it.objectId)
            if (it.isLocalObject) {
                return@forEach
            }
            val props = it.toJSONObject()
            operations.add(NetworkOperation(
                    0,
                    props,
                    null,
                    syncAdapterType,
                    SyncAdapter.METHOD_DELETE,
                    it.objectId,
                    it.accountId
            ))
        }

        networkOperationDao.insertMany(operations)
    }

    override fun manyOperations(dataModels: List<Pair<OperationType, T>>) {
        // The local writes only: this class's insert, update and delete queue their own operations,
        // which would double the ones queued below.
        dataModels.forEach {
            when (it.first) {
                OperationType.Insert -> super.insert(it.second)
                OperationType.Update -> super.update(it.second)
                OperationType.Delete -> super.delete(it.second)
            }
        }
        // Operations are built in a second pass, in the same order as the pairs, after every local
        // write has finished.
        val operations = mutableListOf<NetworkOperation>()

        dataModels.forEach {
            val props = it.second.toJSONObject()

            when (it.first) {
                OperationType.Insert -> operations.add(NetworkOperation(
                        0,
                        props,
                        null,
                        syncAdapterType,
                        SyncAdapter.METHOD_CREATE,
                        it.second.objectId,
                        it.second.accountId
                ))

                OperationType.Update -> {
                    // Read after the first loop's local update of this model, and passed on as it
                    // is.
                    val modifiedProperties = it.second.getModifiedProperties()
                    operations.add(NetworkOperation(
                            0,
                            props,
                            modifiedProperties,
                            syncAdapterType,
                            SyncAdapter.METHOD_UPDATE,
                            it.second.objectId,
                            it.second.accountId
                    ))
                }

                OperationType.Delete -> {
                    // This clears only operations already stored for the object; those built
                    // earlier in this batch are not stored yet, so an Insert and a Delete of the
                    // same model in one list both end up queued.
                    networkOperationDao.deleteByObjectId(it.second.objectId)
                    operations.add(NetworkOperation(
                            0,
                            props,
                            null,
                            syncAdapterType,
                            SyncAdapter.METHOD_DELETE,
                            it.second.objectId,
                            it.second.accountId
                    ))
                }
            }
        }

        // One insertMany writes every operation of the batch, after all local writes have run.
        networkOperationDao.insertMany(operations)

    }
}
