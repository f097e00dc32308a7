/*
 * Room DAO for NewLifeChart rows adding one objectId lookup limited to the account's or default
 * rows, null when none match.
 */
package com.dorsafen.goalswizard.wizard.database.newlifechart

import androidx.room.Dao
import androidx.room.Query
import com.dorsafen.goalswizard.wizard.database.models.BaseDAO

@Dao
abstract class NewLifeChartDao : BaseDAO<NewLifeChart>() {
    @Query("SELECT * FROM newlifechart WHERE objectId = :objectId AND (accountId = :accountId OR isDefault) LIMIT 1")
    abstract fun findById_2(objectId: Long, accountId: Long): NewLifeChart?
}
