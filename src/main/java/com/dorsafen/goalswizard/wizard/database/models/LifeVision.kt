/*
 * Holds three optional, mutable string values, with a companion controller typed to LifeVision.
 */
package com.dorsafen.goalswizard.wizard.database.models

data class LifeVision( var value1: String? = null,
                       var value2: String? = null,
                       var value3: String? = null) : DataModel() {

    companion object : CompanionController<LifeVision>(LifeVision::class)
}
