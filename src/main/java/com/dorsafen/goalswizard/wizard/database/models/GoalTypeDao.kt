/*
 * Room DAO for GoalType: finds one row by objectId that the account owns or that is marked
 * default, else null.
 */
package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class GoalTypeDao : BaseDAO<GoalType>() {
    @Query("SELECT * FROM goalType WHERE objectId = :objectId AND (accountId = :accountId OR isDefault) LIMIT 1")
    abstract fun findById_2(objectId: Long, accountId: Long): GoalType?
}
