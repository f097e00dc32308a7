package com.dorsafen.goalswizard.wizard.database.models

data class MoreItem(var iconleft: Int,
                    var name: String,
                    var icon:Int,
                    var iconName:String,
                    var color: Int) {

    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var expanded = false
}
