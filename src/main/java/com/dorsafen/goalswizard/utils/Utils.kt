/*
 * Holds small helpers to show or hide the soft keyboard and to decide whether a task's numerical
 * target should be hidden.
 */
package com.dorsafen.goalswizard.utils

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Task

class Utils {
    companion object {

        fun showKeyboard(context: Context) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY
            )
        }

        fun hideKeyboard(context: Context) {
            // The context must be an Activity. Any other context makes the cast throw, and the
            // exception is only printed.
            try {
                (context as Activity).window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                )
                // The input method is asked to hide only when a focused view with a window token
                // exists; otherwise only the soft input mode is changed.
                if ((context as Activity).currentFocus != null && ((context as Activity).currentFocus!!.windowToken != null)) {
                    val inputMethodManager = context.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        (context as Activity).currentFocus!!.windowToken, 0
                    )
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Because && binds tighter than ||, the two flavor checks form one clause. The result is
         * true for a null or 0.0 target, or for any flavor other than SuccessWizard and
         * GoalsWizard. For example, target 5.0 under GoalsWizard gives false.
         */
        fun hideTarget(task: Task): Boolean = task.numericalTarget == null ||
                task.numericalTarget == 0.0 ||
                ApplicationUtil.flavor != Wizard.ApplicationType.SuccessWizard.name &&
                ApplicationUtil.flavor != Wizard.ApplicationType.GoalsWizard.name

    }
}
