/*
 * Diary DAO; findById_2 returns the entry with that id if the account owns it or isDefault is set,
 * else null.
 */
package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class DiaryDao : BaseDAO<Diary>() {
    @Query("SELECT * FROM diary WHERE objectId = :objectId AND (accountId = :accountId OR isDefault) LIMIT 1")
    abstract fun findById_2(objectId: Long, accountId: Long): Diary?
}
