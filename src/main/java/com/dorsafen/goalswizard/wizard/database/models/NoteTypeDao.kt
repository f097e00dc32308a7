/*
 * Room DAO for NoteType: fetches one row by id when the account owns it or it is default, else
 * null.
 */
package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class NoteTypeDao : BaseDAO<NoteType>() {
    @Query("SELECT * FROM noteType WHERE objectId = :noteTypeId AND (accountId = :accountId OR isDefault) LIMIT 1")
    abstract fun findById_2(noteTypeId: Long, accountId: Long): NoteType?
}
