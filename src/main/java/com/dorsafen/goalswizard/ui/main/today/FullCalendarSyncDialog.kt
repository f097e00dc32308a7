/*
 * Builds and shows an alert about full calendar sync, styled through a themed context; confirming
 * with OK navigates from the today screen to the account status screen. It is implemented as a
 * no-argument function so it can be handed over as a callback.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.ContextThemeWrapper

import androidx.appcompat.app.AlertDialog

import com.dorsafen.goalswizard.R

class FullCalendarSyncDialog(private val fragment: TodayFragment): () -> Unit {
    override fun invoke() {
        val dialog = AlertDialog
            .Builder(
                ContextThemeWrapper(
                    fragment.requireContext(),
                    R.style.AlertDialogCustom
                )
            )
            .setTitle(fragment.getString(R.string.full_calendar_sync))
            .setMessage(fragment.getString(R.string.full_calendar_sync_message))
            .setPositiveButton(fragment.getString(R.string.ok)) { _, _ ->
                fragment.navigateToFragment(
                    R.id.navigation_today,
                    R.id.action_todayFragment_to_accountStatusFragment
                )
            }
            .create()
        dialog.show()

    }
}
