/*
 * Four constants for setting or editing a goal, or for either of two duplicate modes.
 */
package com.dorsafen.goalswizard.wizardenums

enum class GoalDetailState
{
    SET_GOAL,
    EDIT_GOAL,
    DUPLICATE_GOAL,
    DUPLICATE_GOAL_FULL
}
