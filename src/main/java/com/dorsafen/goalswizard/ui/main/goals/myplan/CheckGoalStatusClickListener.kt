/*
 * Opens the share-item dialog for one goal on a click, passing a CheckGoalStatusShareListener so
 * the picked goal returns to the fragment.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import android.view.View
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.OpenDialog
import com.dorsafen.goalswizard.wizard.database.models.Goal

class CheckGoalStatusClickListener(private val fragment: GoalPlanFragment, private val goal: Goal) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        OpenDialog.openShareItemDialog(
            goal,
            CheckGoalStatusShareListener(fragment)
        )
    }
}
