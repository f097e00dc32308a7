package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao

@Dao
abstract class CollaboratorDao : BaseDAO<Collaborator>() {
    abstract fun findById_2(objectId: Long, accountId: Long): Collaborator?
}
