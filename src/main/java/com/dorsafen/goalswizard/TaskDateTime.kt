package com.dorsafen.goalswizard

import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

// The today comparators and the time log call getDateTime with the item as an argument; these hand
// on to the extensions in ExtensionsKt.kt (kept in their own file, as the JVM names would clash).

fun getDateTime(task: Task): Long = task.getDateTime()

fun getDateTime(occurrence: TaskOccurrence): Long = occurrence.getDateTime()
