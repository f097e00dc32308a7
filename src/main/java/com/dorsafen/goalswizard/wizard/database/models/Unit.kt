/*
 * Data model for a named unit tied to a type by typeId.
 */
package com.dorsafen.goalswizard.wizard.database.models

data class Unit(
    var name: String,
    var typeId: Long) : DataModel() {
    companion object Companion : CompanionController<Unit>(Unit::class)
}
