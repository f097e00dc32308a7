package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao

@Dao
abstract class AccountDao : BaseDAO<Account>() {
    abstract fun findByEmail(email: String): Account?
}
