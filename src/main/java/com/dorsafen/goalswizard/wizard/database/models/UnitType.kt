/*
 * Data model for a named unit type.
 */
package com.dorsafen.goalswizard.wizard.database.models

data class UnitType(
    var name: String) : DataModel() {
    companion object Companion : CompanionController<UnitType>(UnitType::class){
        const val TYPE_CUSTOM = "Custom"
    }

    /**
     * Custom sorts last; all other names tie at Int.MIN_VALUE.
     */
    val order: Int get() = if(name == TYPE_CUSTOM) Int.MAX_VALUE else Int.MIN_VALUE
}
