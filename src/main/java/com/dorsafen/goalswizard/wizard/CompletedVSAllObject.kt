/*
 * Holds a completed-task count against a total-task count for one date.
 */
package com.dorsafen.goalswizard.wizard

import java.util.Date

data class CompletedVSAllObject(
    var completedTasksCount : Int = 0,
    var allTasksCount : Int = 0,
    var date : Date = Date(),
)
