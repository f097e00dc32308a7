/*
 * Room generates this DAO for coach_mark rows and fills in the BaseDAO contract. Fixed queries
 * limit reads to one accountId, and raw queries run SQL that the caller builds. Each read comes in
 * plain, LiveData and paging forms.
 */
package com.dorsafen.goalswizard.wizard.database.coachmark

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.dorsafen.goalswizard.wizard.database.models.BaseDAO

@Dao
abstract class CoachMarkDao : BaseDAO<CoachMark>() {

    /**
     * Returns the number of rows deleted.
     */
    @Query("DELETE FROM coach_mark")
    abstract override fun clear(): Int

    @RawQuery(observedEntities = [CoachMark::class])
    abstract override fun find(query: SupportSQLiteQuery): List<CoachMark>

    /**
     * Returns null when no row matches both ids. It is the only query here that overrides nothing.
     */
    @Query("SELECT * FROM coach_mark WHERE objectId = :objectId AND accountId = :accountId")
    abstract fun findById_2(objectId: Long, accountId: Long): CoachMark?

    @Query("SELECT * FROM coach_mark WHERE objectId = :objectId AND accountId = :accountId")
    abstract override fun findByIdLive(objectId: Long, accountId: Long): LiveData<CoachMark>

    /**
     * observedEntities tells Room which table to watch, so LiveData and paging results from raw
     * queries refresh when coach_mark changes.
     */
    @RawQuery(observedEntities = [CoachMark::class])
    abstract override fun findLive(query: SupportSQLiteQuery): LiveData<List<CoachMark>>

    @RawQuery(observedEntities = [CoachMark::class])
    abstract override fun findPaging(query: SupportSQLiteQuery): DataSource.Factory<Int, CoachMark>

    /**
     * Returns an empty list, not null, when the account has no rows.
     */
    @Query("SELECT * FROM coach_mark WHERE accountId = :accountId")
    abstract override fun get(accountId: Long): List<CoachMark>

    @Query("SELECT * FROM coach_mark WHERE accountId = :accountId")
    abstract override fun getLive(accountId: Long): LiveData<List<CoachMark>>

    @Query("SELECT * FROM coach_mark WHERE accountId = :accountId")
    abstract override fun getPaging(accountId: Long): DataSource.Factory<Int, CoachMark>
}
