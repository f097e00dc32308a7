/*
 * Declares how queued NetworkOperation records are written and read. Writes go one at a time or in
 * batches, and a queue entry can also be removed by the object it refers to. Reads come either as
 * a plain list snapshot, as observable LiveData, or filtered by SyncAdapter.Type.
 */
package com.dorsafen.goalswizard.wizard.database.models

import androidx.lifecycle.LiveData
import androidx.room.Dao
import com.dorsafen.goalswizard.wizard.adapters.SyncAdapter

/**
 * The queue of local changes waiting to be sent to the server.
 */
@Dao
interface NetworkOperationDao {
    fun insert(netOp: NetworkOperation): Long

    fun insertMany(netOps: List<NetworkOperation>)

    fun delete(netOp: NetworkOperation)

    fun deleteMany(netOps: List<NetworkOperation>)

    fun update(netOp: NetworkOperation)

    fun deleteByObjectId(objId: Long)

    fun get(): List<NetworkOperation>

    fun getAll(): LiveData<List<NetworkOperation>>

    fun findById(netOpId: Long): LiveData<NetworkOperation>

    fun findByType(type: SyncAdapter.Type): List<NetworkOperation>
}
