package com.dorsafen.goalswizard.wizard.database.models

/**
 * Orders week days given as 1 (Monday) .. 7 (Sunday).
 */
object ComparableWeekDayInt : Comparator<Int> {
    override fun compare(o1: Int, o2: Int): Int = o1.compareTo(o2)
}
