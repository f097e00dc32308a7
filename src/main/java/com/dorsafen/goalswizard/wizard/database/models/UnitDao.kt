/*
 * Room DAO for the Unit entity; every member comes from BaseDAO.
 */
package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao

@Dao
abstract class UnitDao : BaseDAO<Unit>()
