/*
 * Declares two journal kinds, Diary and Lists, with no attached data.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks

enum class JournalType {
    Diary, Lists
}
