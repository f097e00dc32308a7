package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao

@Dao
abstract class DiaryDao : BaseDAO<Diary>() {
    abstract fun findById_2(objectId: Long, accountId: Long): Diary?
}
