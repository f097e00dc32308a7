/*
 * Counts each completed item for the current account and decides whether to show a congratulation
 * dialog for it. showMotivationBanner raises the stored completion count and picks the title,
 * image and hint from the completed object and from every fifth count. It then shows the one
 * dialog instance held by the view model through fragmentManager, which the caller must set first.
 * dismissDialog closes that same instance, and rateAppDialog hands off to GooglePlay.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.CongratulationDialogFragment
import com.dorsafen.goalswizard.ui.main.googleplay.GooglePlay
import com.dorsafen.goalswizard.wizard.AccountSettingsManager
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import kotlinx.coroutines.runBlocking

class CongratulationViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Must be assigned by the host before showMotivationBanner; while it is null the count still
     * advances, but nothing is shown and the method returns false.
     */
    var fragmentManager: FragmentManager? = null
    /**
     * Created once per view model, so show and dismissDialog act on the same dialog.
     */
    private val congratulationDialogFragment: CongratulationDialogFragment = CongratulationDialogFragment.newInstance()

    fun dismissDialog(){
        congratulationDialogFragment.dismissDialog()
    }

    /**
     * Returns true only when the dialog was shown; with no current account the let yields null,
     * and comparing that with true gives false.
     */
    fun showMotivationBanner(any: Any? = null): Boolean =
        Account.currentAccount()?.let {
            val settings = AccountSettingsManager(app, it)
            var title: String? = null
            var image: Int? = null
            val message = app.getString(R.string.congratulation)
            var tasksCompletedHint: String? = null
            // runBlocking holds the calling thread until the settings calls finish, so this call's
            // count is known before the hint is chosen.
            runBlocking {
                // The count rises on every call, whether or not a dialog ends up shown; a stored 4
                // becomes 5 and brings in the banner text.
                val tasksCompletedCount: Int = settings.getCompletedTasksCount() + 1
                settings.setCompletedTasksCount(tasksCompletedCount)

                if (any is Goal) {
                    title = any.name
                    image = when (any.isMajor) {
                        true -> R.drawable.ic_congratulation_tasks_completed_goal
                        else -> R.drawable.ic_congratulation_tasks_completed_milestone
                    }
                    tasksCompletedHint = "You completed the Goal."
                }

                // Every fifth completion shows the next banner text, starting over when the list runs out
                if (tasksCompletedCount % 5 == 0) {
                    // Count 5 gives index 0 and count 10 gives index 1. With three entries, counts
                    // 20 and 25 map past the end and wrap to indices 0 and 1.
                    var i = (tasksCompletedCount / 5) - 1
                    val array = app.resources.getStringArray(R.array.tasks_complete_banner_text_array)
                    if (i > array.indices.last) {
                        // maxOf keeps the divisor at least 1, so an empty array never takes a
                        // remainder by zero.
                        i %= maxOf(array.size, 1)
                    }
                    if (any is Task) {
                        image = R.drawable.ic_congratulation_tasks_completed_three

                    } else if (any is TaskOccurrence) {
                        image = R.drawable.ic_congratulation_tasks_completed_three

                    }
                    // On a fifth count this replaces the Goal hint; with an empty array i becomes
                    // 0, getOrNull gives null and no dialog is shown.
                    tasksCompletedHint = array.getOrNull(i)
                }
            }

            fragmentManager?.let { _fragmentManager ->
                tasksCompletedHint?.let { _tasksCompletedHint ->
                    congratulationDialogFragment.show(
                            _fragmentManager,
                        null,
                            image,
                            message,
                            _tasksCompletedHint,
                            title
                    )
                    // This return leaves the lambdas and ends showMotivationBanner itself with
                    // true.
                    return true
                }
            }

            false
        } == true

    fun rateAppDialog()  = GooglePlay.requestRateApp()
}
