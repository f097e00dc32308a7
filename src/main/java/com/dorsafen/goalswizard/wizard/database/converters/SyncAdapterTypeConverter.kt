/*
 * Stores SyncAdapter.Type as its ordinal; reading back an Int outside the values() range throws
 * ArrayIndexOutOfBoundsException.
 */
package com.dorsafen.goalswizard.wizard.database.converters

import androidx.room.TypeConverter
import com.dorsafen.goalswizard.wizard.adapters.SyncAdapter

class SyncAdapterTypeConverter {

    @TypeConverter
    fun from(value: SyncAdapter.Type): Int = value.ordinal

    @TypeConverter
    fun to(value: Int): SyncAdapter.Type = SyncAdapter.Type.values()[value]

}
