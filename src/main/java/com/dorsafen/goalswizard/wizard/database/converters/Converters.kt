/*
 * Room converts a Date to epoch milliseconds and back; null stays null in both directions.
 */
package com.dorsafen.goalswizard.wizard.database.converters

import androidx.room.TypeConverter
import java.util.Date

class Converters {

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time

}
