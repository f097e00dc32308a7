/*
 * Chooses the free-version cap for each limited item kind, with lower caps once a month has passed
 * since the first recorded app open.
 */
package com.dorsafen.goalswizard.ui.main.utils

import com.dorsafen.goalswizard.extensions.addMonths
import com.dorsafen.goalswizard.manager.PrefManager

import java.util.Date

//return free version item counts according to installation date

fun numberOfFreeItems(type: LimitedItemsType): Int {
    // Fallback only: both branches match all five enum constants, so this value is always
    // overwritten.
    var res = 50
    // For example, GOALS yields 3 during the first month and 2 after it.
    if (isAppInUseMoreThanAMonth()) {
        when (type) {
            LimitedItemsType.ACTIVITY -> res = 15

            LimitedItemsType.ROUTINES -> res = 2
            LimitedItemsType.GOALS -> res = 2
            LimitedItemsType.NOTE -> res = 15
            LimitedItemsType.DIARY -> res = 15
        }
    } else {
        when (type) {
            LimitedItemsType.ACTIVITY -> res = 50

            LimitedItemsType.ROUTINES -> res = 3
            LimitedItemsType.GOALS -> res = 3
            LimitedItemsType.NOTE -> res = 50
            LimitedItemsType.DIARY -> res = 25
        }
    }
    return res
}

private fun isAppInUseMoreThanAMonth(): Boolean {
    val firstOpenTime = PrefManager.getFirstOpenTime()
    // A millisecond timestamp one calendar month after the first open; it must be strictly earlier
    // than now for the month to count as passed.
    val secToMonth = Date(firstOpenTime).addMonths(1).time
    val now = System.currentTimeMillis()
    return secToMonth < now
}
