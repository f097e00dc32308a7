package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao

@Dao
abstract class ChartDao : BaseDAO<Chart>() {
    abstract fun findById_2(chartId: Long, accountId: Long): Chart?
}
