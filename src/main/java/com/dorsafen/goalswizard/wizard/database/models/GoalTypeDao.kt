package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao

@Dao
abstract class GoalTypeDao : BaseDAO<GoalType>() {
    abstract fun findById_2(objectId: Long, accountId: Long): GoalType?
}
