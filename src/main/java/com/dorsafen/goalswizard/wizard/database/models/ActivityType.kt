/*
 * Names the three kinds of tracked item: Habit, Routine and Activity.
 */
package com.dorsafen.goalswizard.wizard.database.models

enum class ActivityType { Habit, Routine, Activity }
