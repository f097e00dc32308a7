package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao

@Dao
abstract class NoteTypeDao : BaseDAO<NoteType>() {
    abstract fun findById_2(noteTypeId: Long, accountId: Long): NoteType?
}
