/*
 * Names the five item kinds whose counts are capped for free users.
 */
package com.dorsafen.goalswizard.ui.main.utils

enum class LimitedItemsType {
    ACTIVITY,
    ROUTINES,
    NOTE,
    DIARY,
    GOALS
}
