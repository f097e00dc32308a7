package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao

@Dao
abstract class SWListDao : BaseDAO<SWList>() {
    abstract fun findById_2(objectId: Long, accountId: Long): SWList?
}
