package com.dorsafen.goalswizard.services

import com.dorsafen.goalswizard.wizard.database.models.MoreItem
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task

/**
 * Clicks handed from the lists' adapters to their screens: a menu item (more / advanced topics),
 * a sub-task's check box and a sub-task row. Each screen overrides the ones its list shows.
 */
interface OnItemClickListener {
    fun setOnMenuItemClickListener(moreItem: MoreItem) {}
    fun changeSubTaskStateListener(subTasks: SubTasks) {}
    fun setOnSubTaskItemClickListener(task: Task?) {}
}
