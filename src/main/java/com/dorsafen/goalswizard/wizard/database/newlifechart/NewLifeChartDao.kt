package com.dorsafen.goalswizard.wizard.database.newlifechart

import androidx.room.Dao
import com.dorsafen.goalswizard.wizard.database.models.BaseDAO

@Dao
abstract class NewLifeChartDao : BaseDAO<NewLifeChart>() {
    abstract fun findById_2(objectId: Long, accountId: Long): NewLifeChart?
}
