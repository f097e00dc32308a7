/*
 * A persisted tag with an optional name and the standard model controller.
 */
package com.dorsafen.goalswizard.wizard.database.models

data class Tag(var name: String? = null) : DataModel() {

    companion object : DataModel.CompanionController<Tag>(Tag::class)
}
