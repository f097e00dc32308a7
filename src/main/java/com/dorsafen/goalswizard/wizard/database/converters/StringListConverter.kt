/*
 * Lets Room store a list of strings as one comma-separated string.
 */
package com.dorsafen.goalswizard.wizard.database.converters

import androidx.room.TypeConverter

class StringListConverter {

    @TypeConverter
    fun from(value: List<String>?): String? = value?.joinToString { it }

    @TypeConverter
    fun to(value: String?): List<String>? {
        if (value == null) return null
        return try {
            // Empty segments are dropped before trimming, so "a, b" reads as [a, b] and "" reads
            // as []. An item that contains a comma comes back split in two.
            value.split(",").filter { it.isNotEmpty() }.map { it.trim() }.toMutableList()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

}
