/*
 * Toggles completion of a plan item when called as a function. Goals go to the fragment's
 * milestone flow, while tasks switch between Completed and Not Started, play a sound on
 * completion, may show a banner that closes by itself, and are then saved.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import android.os.CountDownTimer
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.Task
import kotlin.jvm.internal.Ref

class CompleteItemAction(private val fragment: GoalPlanFragment) : (Any) -> Unit {
    override fun invoke(item: Any) {
        if (item is Goal) {
            fragment.completeMilestoneFlow(item)
        } else if (item is Task) {
            // Any status other than exactly Completed, including Not Started or any other string,
            // counts as incomplete and becomes Completed.
            if (item.status != "Completed") {
                item.status = "Completed"

                fragment.goalPlanListViewModel.playAudioComplete(
                    fragment.requireContext()
                )

                // Because of short-circuiting, showMotivationBanner is only called when isChecked
                // is true, and the auto-dismiss timer starts only when it returns true.
                if (fragment.isChecked
                    && fragment.congratulationViewModel.showMotivationBanner(item)
                ) {
                    val timerLength = Ref.LongRef()
                    timerLength.element = 3000L
                    // With 3000 ms and a 1000 ms interval, only onFinish acts, about three seconds
                    // after start.
                    object : CountDownTimer(timerLength.element, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Not used
                        }

                        override fun onFinish() {
                            // This timer counts down in 3 seconds and dismiss the congratulation dialog
                            timerLength.element = 0
                            fragment.congratulationViewModel.dismissDialog()
                        }
                    }.start()
                }

            } else {
                item.status = "Not Started"
            }
            // Saving runs in both branches, so a task unchecked back to Not Started is stored too.
            item.save()
        }

    }
}
