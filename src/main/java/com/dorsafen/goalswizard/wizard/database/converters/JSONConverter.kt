/*
 * Lets Room store JSONObject fields as their string text.
 */
package com.dorsafen.goalswizard.wizard.database.converters

import androidx.room.TypeConverter
import org.json.JSONObject

class JSONConverter {

    @TypeConverter
    fun from(value: JSONObject?): String? = value?.toString()

    @TypeConverter
    fun to(value: String?): JSONObject? = if (value.isNullOrEmpty()) null else JSONObject(value)

}
