/*
 * Lets Room store a list of longs as one comma-separated string.
 */
package com.dorsafen.goalswizard.wizard.database.converters

import androidx.room.TypeConverter

class LongListConverter {

    @TypeConverter
    fun from(value: List<Long>?): String? = value?.joinToString { it.toString() }

    @TypeConverter
    fun to(value: String?): List<Long>? {
        if (value == null) return null
        return try {
            // Spaces are stripped because from joins with ", ". An empty list saves as "", which
            // splits to [""]. Then toLong throws, and the catch returns an empty list.
            value.split(",").map { it.replace(" ", "").toLong() }.toMutableList()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

}
