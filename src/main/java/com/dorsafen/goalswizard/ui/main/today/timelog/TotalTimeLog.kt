/*
 * Mutable data holder pairing an integer duration with a double result.
 */
package com.dorsafen.goalswizard.ui.main.today.timelog

data class TotalTimeLog(var duration: Int, var result: Double)
