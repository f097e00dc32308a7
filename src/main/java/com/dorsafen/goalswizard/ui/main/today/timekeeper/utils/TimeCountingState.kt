/*
 * The three states a time count can be in.
 */
package com.dorsafen.goalswizard.ui.main.today.timekeeper.utils

enum class TimeCountingState {
    RESUMED, PAUSED, INACTIVE
}
