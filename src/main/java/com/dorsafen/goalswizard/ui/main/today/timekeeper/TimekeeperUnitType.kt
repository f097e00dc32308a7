/*
 * Names the two timekeeper modes, each paired with a lowercase string value.
 */
package com.dorsafen.goalswizard.ui.main.today.timekeeper

enum class TimekeeperUnitType(val value: String) {
    STOPWATCH("stopwatch"),
    TIMER("timer")
}
