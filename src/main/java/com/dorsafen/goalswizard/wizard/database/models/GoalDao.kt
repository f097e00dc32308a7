package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao

@Dao
abstract class GoalDao : BaseDAO<Goal>() {
    abstract fun findById_2(objectId: Long, accountId: Long): Goal?
}
