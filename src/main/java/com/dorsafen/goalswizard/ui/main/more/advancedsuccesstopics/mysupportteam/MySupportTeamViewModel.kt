/*
 * Persists four support-team email values for the current account through AccountSettingsManager
 * and reads them back as email1 to email4. Each getter yields an empty string when nothing is
 * stored or there is no account. invite and shareGoals both mail the stored values that pass
 * Patterns.EMAIL_ADDRESS, joined by emailSSP. shareGoals first loads goals in a coroutine and
 * lists open major goals with their open direct sub-goals in the body.
 */
package com.dorsafen.goalswizard.ui.main.more.advancedsuccesstopics.mysupportteam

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

class MySupportTeamViewModel(val app: Application) : AndroidViewModel(app) {
    private val preferenceKeySupportTeamEmail1 = "support_team_email_1"
    private val preferenceKeySupportTeamEmail2 = "support_team_email_2"
    private val preferenceKeySupportTeamEmail3 = "support_team_email_3"
    private val preferenceKeySupportTeamEmail4 = "support_team_email_4"

    private var accountSettingsManager: AccountSettingsManager? = null

    /**
     * The account is looked up once, when the view model is created; with no current account the
     * manager stays null, writes in done are dropped and every getter yields an empty string.
     */
    init {
        Account.currentAccount()?.let {
            accountSettingsManager = AccountSettingsManager(app.applicationContext, it)
        }
    }

    val email1: String
        get() = accountSettingsManager?.getString(preferenceKeySupportTeamEmail1) ?: ""

    val email2: String
        get() = accountSettingsManager?.getString(preferenceKeySupportTeamEmail2) ?: ""

    val email3: String
        get() = accountSettingsManager?.getString(preferenceKeySupportTeamEmail3) ?: ""

    val email4: String
        get() = accountSettingsManager?.getString(preferenceKeySupportTeamEmail4) ?: ""

    /**
     * Overwrites all four keys on each call, so an emptied field stores an empty string.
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

    // Mails the open major goals, each followed by its open sub-goals
    fun shareGoals(context: Context): Job =
        viewModelScope.launch(Dispatchers.Main) {
            var subject = ""
            // The coroutine is cancelled when this view model is cleared.
            val goals = Goal.get().await()
            // Only goals marked major and not "Completed" start a section; sub-goals come from the
            // full list by matching parentObjectId, one level deep.
            val majorGoals = goals.filter { it.isMajor && it.status != "Completed" }
            // Example: open major A with children a1 open and a2 completed gives "\n\nA\na1"; with
            // no open major goals the body holds only the closing line.
            if (majorGoals.isNotEmpty()) subject += "\n"
            majorGoals.forEach { majorGoal ->
                subject += "\n${majorGoal.name}"
                goals.filter { it.parentObjectId == majorGoal.objectId && it.status != "Completed" }
                    .forEach { goal ->
                        subject += "\n${goal.name}"
                    }
            }

            sendEmail(
                context,
                emailSSP,
                app.getString(R.string.my_goals),
                "$subject\n\nCreated and shared via http://planner.example"
            )
        }

    /**
     * Re-reads the store on each access and keeps only values matching the address pattern, in
     * order one to four. If only the first and fourth match, the result is those two joined by a
     * comma with no space; if none match, it is an empty string.
     */
    private val emailSSP: String
        get() {
            val emails = arrayListOf<String>()
            if (Patterns.EMAIL_ADDRESS.matcher(email1).matches()) emails.add(email1)
            if (Patterns.EMAIL_ADDRESS.matcher(email2).matches()) emails.add(email2)
            if (Patterns.EMAIL_ADDRESS.matcher(email3).matches()) emails.add(email3)
            if (Patterns.EMAIL_ADDRESS.matcher(email4).matches()) emails.add(email4)

            return emails.joinToString(",")
        }
}
