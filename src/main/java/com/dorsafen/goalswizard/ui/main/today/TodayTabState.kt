/*
 * The three days the today screen's tab can show.
 */
package com.dorsafen.goalswizard.ui.main.today

enum class TodayTabState {
    Today, Yesterday, OtherDay
}
