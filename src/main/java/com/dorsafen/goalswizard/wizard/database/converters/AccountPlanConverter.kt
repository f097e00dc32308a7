/*
 * Stores Account.Plan as its ordinal, so reordering the enum constants changes what stored rows
 * mean.
 */
package com.dorsafen.goalswizard.wizard.database.converters

import androidx.room.TypeConverter
import com.dorsafen.goalswizard.wizard.database.models.Account

class AccountPlanConverter {

    @TypeConverter
    fun from(value: Account.Plan): Int = value.ordinal

    @TypeConverter
    fun to(value: Int): Account.Plan = Account.Plan.values()[value]

}
