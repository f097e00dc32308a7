/*
 * Converts a Date into a TodayTabState. It tests for today first, then yesterday, and gives
 * OtherDay for every other date, including future ones.
 */
package com.dorsafen.goalswizard.ui.main.today

import androidx.arch.core.util.Function
import com.dorsafen.goalswizard.wizard.isToday
import com.dorsafen.goalswizard.wizard.isYesterday
import java.util.Date

/**
 * Maps the target date to state value.
 */
internal object TodayTabStateMapper : Function<Date, TodayTabState> {
  override fun apply(input: Date): TodayTabState =
    when {
      // The first matching branch wins, so a date counts as yesterday only when isToday returns
      // false.
      isToday(input) -> TodayTabState.Today
      isYesterday(input) -> TodayTabState.Yesterday
      else -> TodayTabState.OtherDay
    }
}
