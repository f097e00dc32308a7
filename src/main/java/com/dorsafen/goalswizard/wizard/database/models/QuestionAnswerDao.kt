package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao

@Dao
abstract class QuestionAnswerDao : BaseDAO<QuestionAnswer>() {
    abstract fun findById_2(objectId: Long, accountId: Long): QuestionAnswer?
}
