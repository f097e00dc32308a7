/*
 * Room DAO for Task rows; every member comes from BaseDAO.
 */
package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao

@Dao
abstract class TaskDao : BaseDAO<Task>()
