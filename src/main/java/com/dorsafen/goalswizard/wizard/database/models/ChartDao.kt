/*
 * Chart DAO; findById_2 returns the chart with that id if the account owns it or it is flagged
 * isDefault, else null.
 */
package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class ChartDao : BaseDAO<Chart>() {
    @Query("SELECT * FROM chart WHERE objectId = :chartId AND (accountId = :accountId OR isDefault) LIMIT 1")
    abstract fun findById_2(chartId: Long, accountId: Long): Chart?
}
