/*
 * Stores a name, type and ids string for a given model id and user id.
 */
package com.dorsafen.goalswizard.wizard.database.models

class SortingInfo(
    var modelId: Long = 0L,
    var name: String = "",
    var type: String = "",
    var ids: String = "",
    var userId: Long = 0L
) : DataModel() {

    companion object : DataModel.CompanionController<SortingInfo>(SortingInfo::class)
}
