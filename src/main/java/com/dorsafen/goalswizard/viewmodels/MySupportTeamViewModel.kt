/*
 * Keeps up to four support-team e-mail addresses in the current account's settings and sends
 * messages to them. The addresses are read and written through an AccountSettingsManager that
 * exists only when an account is current at construction. invite and shareGoals both send to
 * emailSSP, which keeps only the stored entries that match the e-mail pattern. shareGoals first
 * loads all goals asynchronously, then builds the message body.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import android.content.Context
import android.util.Patterns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.sendEmail
import com.dorsafen.goalswizard.wizard.AccountSettingsManager
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MySupportTeamViewModel(private val app: Application) : AndroidViewModel(app) {

    private val preferenceKeySupportTeamEmail1 = "support_team_email_1"
    private val preferenceKeySupportTeamEmail2 = "support_team_email_2"
    private val preferenceKeySupportTeamEmail3 = "support_team_email_3"
    private val preferenceKeySupportTeamEmail4 = "support_team_email_4"

    /**
     * Stays null when no account is current at construction, so every email getter returns "" and
     * done stores nothing.
     */
    private var accountSettingsManager: AccountSettingsManager? = null

    init {
        Account.currentAccount()?.let {
            accountSettingsManager = AccountSettingsManager(app.applicationContext, it)
        }
    }

    /**
     * Each access reads the settings again, so values saved by done show up without rebuilding the
     * view model.
     */
    val email1: String get() = accountSettingsManager?.getString(preferenceKeySupportTeamEmail1) ?: ""
    val email2: String get() = accountSettingsManager?.getString(preferenceKeySupportTeamEmail2) ?: ""
    val email3: String get() = accountSettingsManager?.getString(preferenceKeySupportTeamEmail3) ?: ""
    val email4: String get() = accountSettingsManager?.getString(preferenceKeySupportTeamEmail4) ?: ""

    /**
     * Writes all four slots, blanks included, with no validation; invalid entries are filtered out
     * only when emailSSP is read.
     */
    fun done(email_1: String, email_2: String, email_3: String, email_4: String) {
        accountSettingsManager?.setString(preferenceKeySupportTeamEmail1, email_1)
        accountSettingsManager?.setString(preferenceKeySupportTeamEmail2, email_2)
        accountSettingsManager?.setString(preferenceKeySupportTeamEmail3, email_3)
        accountSettingsManager?.setString(preferenceKeySupportTeamEmail4, email_4)
    }

    fun invite(context: Context) {
        sendEmail(
            context,
            emailSSP,
            app.getString(R.string.support_team_invite_email_subject),
            app.getString(R.string.support_team_invite_email_body)
        )
    }

    /**
     * Runs on the main dispatcher and suspends at await; the returned Job lets the caller wait for
     * it or cancel it.
     */
    fun shareGoals(context: Context): Job = viewModelScope.launch(Dispatchers.Main) {
        var goalsText = ""

        val goals = Goal.get().await()
        // Status is compared against the exact string "Completed", so any other spelling counts as
        // open.
        val majorGoals = goals.filter { it.isMajor && it.status != "Completed" }
        if (majorGoals.isNotEmpty()) {
            goalsText += "\n"
        }
        majorGoals.forEach { goal ->
            goalsText += "\n${goal.name}"

            // Lists only open direct children; a major goal "Run" with child "Buy shoes" adds
            // "\nRun\nBuy shoes".
            val children = goals.filter {
                it.parentObjectId == goal.objectId &&
                        it.status != "Completed"
            }
            children.forEach {
                goalsText += "\n${it.name}"
            }
        }

        // With no open major goals, the body holds only the closing line after two newlines.
        sendEmail(
            context,
            emailSSP,
            app.getString(R.string.my_goals),
            "$goalsText\n\nCreated and shared via http://planner.example"
        )
    }

    // Comma-separated list of the stored addresses that look like valid e-mails
    private val emailSSP: String
        get() {
            val emails = mutableListOf<String>()
            if (Patterns.EMAIL_ADDRESS.matcher(email1).matches()) emails.add(email1)
            if (Patterns.EMAIL_ADDRESS.matcher(email2).matches()) emails.add(email2)
            if (Patterns.EMAIL_ADDRESS.matcher(email3).matches()) emails.add(email3)
            if (Patterns.EMAIL_ADDRESS.matcher(email4).matches()) emails.add(email4)
            return emails.joinToString(",")
        }
}
