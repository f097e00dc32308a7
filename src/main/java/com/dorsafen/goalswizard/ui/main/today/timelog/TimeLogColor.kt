/*
 * Holds a chart entry's color resources, title and percent.
 */
package com.dorsafen.goalswizard.ui.main.today.timelog

data class TimeLogColor(var color: Int, var colorShadow: Int, var title: String, var percent: Int)
