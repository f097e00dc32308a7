/*
 * Five constants for adding an activity or routine, editing one, or a first activity or morning
 * routine.
 */
package com.dorsafen.goalswizard.wizardenums

enum class ActivityDetailState {
    ADD_ACTIVITY,
    ADD_ROUTINE,
    EDIT_ACTIVITY,
    FIRST_ACTIVITY,
    FIRST_MORNING_ROUTINE

}
