/*
 * Room DAO for CalendarEvent rows, using only the BaseDAO methods.
 */
package com.dorsafen.goalswizard.wizard.database.calendarEvent

import androidx.room.Dao
import com.dorsafen.goalswizard.wizard.database.models.BaseDAO

@Dao
abstract class CalendarEventDao : BaseDAO<CalendarEvent>()
