/*
 * Parts of the day, each mapped to a fixed integer from 1 to 3.
 */
package com.dorsafen.goalswizard.wizard.database.models

enum class DayPartType(val value: Int) {
    Morning(1), Afternoon(2), Evening(3);
}
