/*
 * Room DAO for SWList rows that adds to BaseDAO one lookup by objectId, restricted to the
 * account's rows or default rows.
 */
package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class SWListDao : BaseDAO<SWList>() {
    @Query("SELECT * FROM swlist WHERE objectId = :objectId AND (accountId = :accountId OR isDefault) LIMIT 1")
    abstract fun findById_2(objectId: Long, accountId: Long): SWList?
}
