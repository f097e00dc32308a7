package com.dorsafen.goalswizard.sharing

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import androidx.viewpager2.widget.ViewPager2
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.account.AccountRun.dialog
import com.dorsafen.goalswizard.account.AccountRun.press
import com.dorsafen.goalswizard.account.AccountRun.type
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.journal.JournalRun.journalTab
import com.dorsafen.goalswizard.journal.JournalRun.signedInOn
import com.dorsafen.goalswizard.journal.JournalRun.tapInPopup
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.more.MoreRun.menu
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Collaborator
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.database.models.SWFriend
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.logOut
import com.dorsafen.goalswizard.wizard.extensions.signUp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The sharing jobs, each from the app's start by a signed-in user (JournalRun), with the device's contacts. */
@RunWith(RobolectricTestRunner::class)
class SharingTest {

    /** The device's contacts provider, holding the people of [CONTACTS] (name, e-mail). */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection ?: arrayOf(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY,
                    ContactsContract.CommonDataKinds.Email.ADDRESS))
            CONTACTS.forEach { (name, email) -> cursor.addRow(arrayOf(name, email)) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private fun withContacts() {
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
    }

    private fun latestDialog(main: Activity): DialogFragment =
        (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()

    private fun rowOf(list: RecyclerView, text: String): android.view.View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { row ->
            fun has(view: android.view.View): Boolean = (view is TextView && view.text.toString() == text) ||
                    (view is android.view.ViewGroup && (0 until view.childCount).any { has(view.getChildAt(it)) })
            has(row)
        }

    /** A note of the signed-in user, in a category of its own. */
    private fun note(text: String): Note = runBlocking {
        val type = NoteType(name = "Ideas").also { it.save().await() }
        Note(text, noteTypeId = type.objectId).also { it.save().await() }
    }

    @Test
    fun theSharingDashboardListsSharedItemsByTypeAndRenamesAndRemovesACollaborator() {
        val ann = CONTACTS[0].second
        val main = signedInOn("dash@example.com", R.id.navigation_more, Account.Plan.Premium) {
            runBlocking {
                Collaborator(ann, Collaborator.STATUS_CONFIRMED).save().await()
                val note = note("Reading list")
                val diary = Diary("Summer trip", "Sea", "06/01/2024").also { it.save().await() }
                ShareObject(note.objectId, ShareObject.MODEL_TYPE_NOTES, ann, ShareObject.TYPE_SHARE).save().await()
                ShareObject(diary.objectId, ShareObject.MODEL_TYPE_DIARY, ann, ShareObject.TYPE_COLLABORATE).save().await()
            }
        }
        clickText(main, main.getString(R.string.sharing_dashboard))
        waitFor("the dashboard") { destination(main) == R.id.dashboard_fragment }
        waitFor("the shared items") { visibleTexts(main).containsAll(listOf(ann, "Reading list", "Summer trip")) }

        // Display options: without notes, only the diary stays.
        menu(main, R.id.display_options)
        val options = latestDialog(main).requireView().findViewById<RecyclerView>(R.id.rv_display_options)
        rowOf(options, main.getString(R.string.notes)).performClick()
        ShadowLooper.idleMainLooper()
        waitFor("notes hidden") { !visibleTexts(main).contains("Reading list") && visibleTexts(main).contains("Summer trip") }

        // Rename, then remove, through the name's menu.
        click(main, R.id.label_sharing_dashboard_name)
        latestDialog(main).requireView().findViewById<TextView>(R.id.action_edit_name).performClick()
        ShadowLooper.idleMainLooper()
        latestDialog(main).requireView().let {
            it.findViewById<EditText>(R.id.action_add_name).setText("Ann Lee")
            it.findViewById<TextView>(R.id.action_add).performClick()
        }
        ShadowLooper.idleMainLooper()
        assertEquals("Ann Lee", main.findViewById<TextView>(R.id.label_sharing_dashboard_name).text.toString())

        click(main, R.id.label_sharing_dashboard_name)
        latestDialog(main).requireView().findViewById<TextView>(R.id.action_delete_collaborator).performClick()
        waitFor("the collaborator removed") {
            runBlocking { Collaborator.get().await() }.none { it.email == ann } && !visibleTexts(main).contains(ann)
        }
    }

    companion object {
        val CONTACTS = listOf("Ann Lee" to "ann.lee@example.com", "Bob Stone" to "bob.stone@example.com")
    }
}
