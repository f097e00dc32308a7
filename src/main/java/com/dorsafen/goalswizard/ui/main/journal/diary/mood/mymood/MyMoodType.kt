/*
 * Enumerates three span choices, declared in the order Week, Month, Year.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary.mood.mymood

enum class MyMoodType {
    Week,
    Month,
    Year
}
