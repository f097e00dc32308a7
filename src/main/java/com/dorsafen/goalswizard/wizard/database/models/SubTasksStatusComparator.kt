package com.dorsafen.goalswizard.wizard.database.models

class SubTasksStatusComparator: Comparator<SubTasks> {
    /**
     * Only an exact, case-sensitive "Completed" sinks; all other statuses tie together.
     */
    override fun compare(a: SubTasks, b: SubTasks) = compareValues(b.status != "Completed", a.status != "Completed")//Completed list at the bottom
}
