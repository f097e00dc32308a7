/*
 * Builds the list of data sections the user can pick for export, chosen by the app flavor, and
 * sends the picked sections with a format to the current account's export call. Each entry in
 * dataSet is a triple of a display label, comma-separated section keys and a selected flag.
 * export() reads the flags at call time, so the caller must change selections and the format
 * before calling it. All entries start selected and the format starts as PDF.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.exportData

class ExportDataViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Format keys; the one stored in export is passed as the first argument to exportData.
     */
    val EXPORT_PDF = "export-pdf"
    val EXPORT_EXCEL = "export-excel"
    /**
     * Set to EXPORT_PDF in init; callers may switch it to EXPORT_EXCEL before export().
     */
    var export = ""

    /**
     * Read once when the view model is created, so it does not follow a later account change.
     */
    val email = Account.currentAccount()?.email
    /**
     * Triple is immutable, so toggling a section means replacing its element with a copy that has
     * a new third value; list order sets the order of keys sent.
     */
    val dataSet = mutableListOf<Triple<String, String, Boolean>>()

    init {
        export = EXPORT_PDF
        // Flavors other than the two named ones fall through to the GW list.
        when (ApplicationUtil.flavor) {
            Wizard.ApplicationType.SuccessWizard.name ->
                initSWList()

            Wizard.ApplicationType.ProductivityWizard.name ->
                initPWList()

            else -> initGWList()
        }
    }

    private fun initSWList() {
        dataSet.add(Triple("Reality Check", "reality-check,life-chart", true))
        dataSet.add(Triple("Life Vision", "life-vision", true))
        dataSet.add(Triple("My Goals", "long-term-goals,mid-term-goals,short-term-goals", true))
        dataSet.add(Triple("Action Plan", "active-tasks,onhold-tasks", true))
        dataSet.add(Triple("Completed Goals and Tasks", "completed-goals,completed-tasks", true))
        dataSet.add(Triple("Weekly Rituals and Habits", "weekly-rituals,habits", true))
        dataSet.add(Triple("Today Target's", "todays-targets", true))
        dataSet.add(Triple("My Notepad", "notes,ideas,questions,concerns", true))
        dataSet.add(Triple("My Journal", "journal", true))
    }

    private fun initPWList() {
        dataSet.add(Triple("My Goals", "long-term-goals,mid-term-goals,short-term-goals", true))
        dataSet.add(Triple("Action Plan", "active-tasks,onhold-tasks", true))
        dataSet.add(Triple("Completed Goals and Tasks", "completed-goals,completed-tasks", true))
        dataSet.add(Triple("My Routines", "weekly-rituals", true))
        dataSet.add(Triple("Today Target's", "todays-targets", true))
        dataSet.add(Triple("My Notepad", "notes,ideas,questions,concerns", true))
        dataSet.add(Triple("My Journal", "journal", true))
    }

    private fun initGWList() {
        dataSet.add(Triple("Reality Check", "reality-check,life-chart", true))
        dataSet.add(Triple("My Goals", "long-term-goals,mid-term-goals,short-term-goals", true))
        dataSet.add(Triple("Action Plan", "active-tasks,onhold-tasks", true))
        dataSet.add(Triple("Completed Goals and Tasks", "completed-goals,completed-tasks", true))
        dataSet.add(Triple("Weekly Rituals", "weekly-rituals", true))
        dataSet.add(Triple("Today Target's", "todays-targets", true))
        dataSet.add(Triple("My Notepad", "notes,ideas,questions,concerns", true))
        dataSet.add(Triple("My Journal", "journal", true))
    }

    suspend fun export() {
        // Keeps the key strings of selected entries only; with none selected the joined value is
        // empty.
        val markedValues = dataSet.filter { it.third }.map { it.second }
        // joinToString uses ", " by default and the replace strips the spaces, e.g. Action Plan
        // plus My Journal gives "active-tasks,onhold-tasks,journal".
        val value =
            markedValues.joinToString(transform = { it }).replace(" ", "")

        // Any failure, including the NullPointerException from !! when there is no current
        // account, is printed and not rethrown, so the caller cannot tell whether the export
        // succeeded.
        try {
            Account.currentAccount()?.exportData(export, value)!!.await()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
