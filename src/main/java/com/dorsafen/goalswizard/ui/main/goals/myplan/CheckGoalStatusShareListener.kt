/*
 * Takes the item picked in the share-item dialog and passes it to the fragment's shareGoal only
 * when it is a Goal; other items are ignored.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.database.models.Goal

class CheckGoalStatusShareListener(private val fragment: GoalPlanFragment) :
    ShareItemDialog.ShareItemClickListener {
    override fun edit(item: IShareObject) {
        if (item is Goal) {
            fragment.shareGoal(item)
        }
    }
}
