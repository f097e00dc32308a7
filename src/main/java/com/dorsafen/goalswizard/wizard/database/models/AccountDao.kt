/*
 * Room DAO for Account rows; findByEmail returns one account with that email, or null if none.
 */
package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class AccountDao : BaseDAO<Account>() {
    @Query("SELECT * FROM account WHERE email = :email LIMIT 1")
    abstract fun findByEmail(email: String): Account?
}
