/*
 * Declares two load modes, LOAD_FIRST_DATA and LOAD_ALL_DATA, with no behavior.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

enum class LoadType {
    LOAD_FIRST_DATA,
    LOAD_ALL_DATA
}
