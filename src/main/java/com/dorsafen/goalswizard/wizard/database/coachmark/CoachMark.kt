/*
 * Holds a page name, a position and a show count as rows of the coach_mark Room table. The
 * companion adds an insert and a clear, and both go to the DAO that DAL.instance returns for
 * kClass.
 */
package com.dorsafen.goalswizard.wizard.database.coachmark

import androidx.room.Entity
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

@Entity(tableName = "coach_mark")
data class CoachMark(
    var pageName: String = "",
    var positionShowItem: Int = 0,
    var showCount: Int = 0
) : DataModel() {
    companion object : DataModel.CompanionController<CoachMark>(CoachMark::class) {
        suspend fun insert(coachMark: CoachMark) {
            // Runs the DAO call on Dispatchers.Default, so it does not run on the caller's thread.
            withContext(Dispatchers.Default) {
                DAL.instance[kClass].insert(coachMark)
            }
        }

        /**
         * Starts at once in GlobalScope and is not tied to any lifecycle. Await it to know the
         * rows are gone. The count that clear returns is dropped.
         */
        fun clearAsync(): Deferred<Unit> = GlobalScope.async { DAL.instance[kClass].clear() }

    }

}
