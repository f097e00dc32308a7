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
import android.widget.EditText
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
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Collaborator
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.database.models.SWFriend
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.logOut
import com.dorsafen.goalswizard.wizard.extensions.signUp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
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
import java.util.concurrent.CountDownLatch

/** Sharing's screens, each from the app's start by a signed-in user (JournalRun), with the device's contacts. */
@RunWith(RobolectricTestRunner::class)
class SharingTest {

    /** The device's contacts provider, holding the people of [CONTACTS] (name, e-mail). */
    class Contacts : ContentProvider() {
        /**
         * Returning true marks the provider as created, so the resolver hands queries to it.
         */
        override fun onCreate() = true
        /**
         * Uri, selection, arguments and sort order are ignored: every query yields both people of
         * CONTACTS in list order.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // Without a projection the cursor gets the display-name and address columns. Each row
            // is filled name first, then address, so a projection must name two columns in that
            // order; MatrixCursor.addRow throws when the value count differs from the column
            // count.
            val cursor = MatrixCursor(projection ?: arrayOf(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY,
                    ContactsContract.CommonDataKinds.Email.ADDRESS))
            // Each pair destructures into name and address, giving one row per person, two rows in
            // all.
            CONTACTS.forEach { (name, email) -> cursor.addRow(arrayOf(name, email)) }
            return cursor
        }
        /**
         * No writes reach the provider: insert yields no uri and delete and update report zero
         * rows, so the contact list stays the same for the whole test.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Registering under ContactsContract.AUTHORITY routes the app's contact queries to Contacts
     * instead of an empty provider.
     */
    private fun withContacts() {
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        // Granting READ_CONTACTS up front lets the app's permission check pass without a prompt
        // that the test would have to answer.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
    }

    /**
     * Only the activity's top-level fragments are searched, taking the last DialogFragment among
     * them; last() throws NoSuchElementException when no dialog is attached.
     */
    private fun latestDialog(main: Activity): DialogFragment =
        (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()

    /**
     * Searches only the rows currently attached to the list, depth first through nested
     * ViewGroups, for a TextView whose whole text equals the given string, so a partial name does
     * not match. first() throws when no attached row matches.
     */
    private fun rowOf(list: RecyclerView, text: String): android.view.View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { row ->
            fun has(view: android.view.View): Boolean = (view is TextView && view.text.toString() == text) ||
                    (view is android.view.ViewGroup && (0 until view.childCount).any { has(view.getChildAt(it)) })
            has(row)
        }

    /** A note of the signed-in user, in a category of its own. */
    private fun note(text: String): Note = runBlocking {
        // Each call saves a new category, so a test that makes two notes gets two categories named
        // the same way.
        val type = NoteType(name = "Ideas").also { it.save().await() }
        // The category's objectId is read after its save is awaited, so the note links to the
        // stored category.
        Note(text, noteTypeId = type.objectId).also { it.save().await() }
    }

    /** The journal's notes tab → the note's screen, once it shows the note. */
    private fun openNote(main: Activity, text: String) {
        journalTab(main, 1)
        // The notes list loads asynchronously, so the note's text must be on screen before it can
        // be clicked.
        waitFor("the note") { visibleTexts(main).contains(text) }
        clickText(main, text)
        // Checking the text as well as the destination waits until the note screen has bound its
        // note, not only until navigation moved.
        waitFor("the note screen") { destination(main) == R.id.noteItemFragment && visibleTexts(main).contains(text) }
    }

    /** Sharing dashboard (once it lists the collaborator) → add → the records' notes page, once it lists one note. */
    private fun notesToAdd(main: Activity, collaborator: String): () -> android.view.View {
        clickText(main, main.getString(R.string.sharing_dashboard))
        // The collaborator's address showing means the dashboard has read the stored
        // collaborators.
        waitFor("the dashboard") { destination(main) == R.id.dashboard_fragment && visibleTexts(main).contains(collaborator) }
        click(main, R.id.add_shared_container)
        waitFor("the records to add") { destination(main) == R.id.addSharedFragment }
        // Found only after navigation has reached the add screen, since the pager lives in that
        // screen's layout.
        val pager = main.findViewById<ViewPager2>(R.id.add_shared_record_view_pager)
        // A page set before the records have loaded is dropped: the pages come with them.
        waitFor("the pages") { pager.adapter!!.itemCount > 3 }
        // Page 3 is the notes page, so the pager needs at least four pages before this is set.
        pager.currentItem = 3
        // Idling the main looper lets the pager lay out the page it moved to, before its view
        // holder is looked up.
        ShadowLooper.idleMainLooper()
        // A lambda rather than a view, so each call finds the holder currently bound at position
        // 3; child 0 of ViewPager2 is its inner RecyclerView, and the !! throws if that page is
        // not laid out.
        val page = { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(3)!!.itemView }
        // The notes page is ready once its unselected list shows exactly one row; a different
        // count keeps waitFor polling.
        waitFor("the notes page") { page().findViewById<RecyclerView>(R.id.unselected_rv).childCount == 1 }
        return page
    }

    @Test
    fun anItemSharedWithAContactHasThemAsItsCollaborator() {
        // Contacts are registered before the app starts, so the contacts screen reads the fake
        // provider from its first query.
        withContacts()
        // The seed block creates the note while the Premium user is signed in.
        val main = signedInOn("owner@example.com", R.id.navigation_journal, Account.Plan.Premium) { note("Plan the trip") }
        openNote(main, "Plan the trip")
        click(main, R.id.journal_note_more_iv)
        tapInPopup(R.id.dialog_hint_share_tv)
        waitFor("the share screen") { destination(main) == R.id.share_fragment }

        click(main, R.id.add_collaboration_cl)
        waitFor("the contacts") { destination(main) == R.id.contactFragment && visibleTexts(main).contains(CONTACTS[0].second) }
        val contacts = main.findViewById<RecyclerView>(R.id.add_new_contact_rv)
        // The invite button is taken from the row that shows the first contact's address, not from
        // the first row.
        AccountRun.tap("the contact's invite") { rowOf(contacts, CONTACTS[0].second).findViewById(R.id.btnAction) }
        // A confirmation dialog is answered only if one shows; dialog() returns null otherwise.
        dialog()?.let { press(DialogInterface.BUTTON_POSITIVE) }
        waitFor("the invitation") {
            runBlocking { Collaborator.get().await() }.any { it.email == CONTACTS[0].second && it.status == Collaborator.STATUS_PENDING }
        }
        // toList scans a copy of the outbox, so mail the server adds meanwhile does not change the
        // list being read.
        waitFor("the invitation mail") { AccountRun.server().outbox.toList().any { it.to == CONTACTS[0].second } }

        // The contacts screen goes back by itself once the invitation is sent.
        waitFor("the share screen with the contact") {
            destination(main) == R.id.share_fragment && visibleTexts(main).contains(CONTACTS[0].second)
        }
        // A pending contact can't be chosen yet: they accept by signing up, and a sync of this device confirms them.
        waitFor("the invitation sent") { Wizard.instance.wizardDatabase.networkOperationDao().get().isEmpty() }
        runBlocking { Account.signUp(CONTACTS[0].second, "secret1").await() }
        // Each poll starts a resync, since the confirmed status only reaches the device through a
        // sync.
        waitFor("the contact confirmed") {
            Wizard.instance.reSync()
            runBlocking { Collaborator.get().await() }.any { it.email == CONTACTS[0].second && it.status == Collaborator.STATUS_CONFIRMED }
        }
        // One record of the invited contact: the server's copy of the app's own, not a second one.
        assertEquals(1, runBlocking { Collaborator.get().await() }.count { it.email == CONTACTS[0].second })
        // Cancel leaves the share screen so it can be reopened with the confirmed collaborator
        // listed.
        menu(main, R.id.cancel)
        waitFor("the note screen") { destination(main) == R.id.noteItemFragment }
        click(main, R.id.journal_note_more_iv)
        tapInPopup(R.id.dialog_hint_share_tv)
        waitFor("the share screen with the collaborator") {
            destination(main) == R.id.share_fragment && main.findViewById<RecyclerView>(R.id.contact_collaborators_rv).childCount > 0
        }
        // Tapping the collaborator's row selects them for this note.
        AccountRun.tap("the collaborator") { rowOf(main.findViewById(R.id.contact_collaborators_rv), CONTACTS[0].second) }
        // Done stores the chosen collaborators as ShareObject records, which the next wait polls
        // for.
        menu(main, R.id.done)
        waitFor("the shared note") {
            runBlocking { ShareObject.get().await() }.any { it.email == CONTACTS[0].second && it.modelType == ShareObject.MODEL_TYPE_NOTES }
        }
        // Opened again (the note screen reads the shares as it opens), the note names its collaborator in its share dialog.
        waitFor("the note screen") { destination(main) == R.id.noteItemFragment }
        // Going back to the list and reopening the note makes the note screen read its shares
        // again.
        menu(main, R.id.back)
        waitFor("the notes") { visibleTexts(main).contains("Plan the trip") && destination(main) != R.id.noteItemFragment }
        clickText(main, "Plan the trip")
        // The journal's list rows hold a note_status too: this one is the note screen's.
        main as FragmentActivity
        // Looks in the current navigation fragment's own view, so the status view found is the
        // note screen's and not a list row's.
        fun status() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<TextView>(R.id.note_status)
        // A non-empty status text means the note screen has read the note's shares.
        waitFor("the shared note's screen") { destination(main) == R.id.noteItemFragment && status().text.isNotEmpty() }
        AccountRun.tap("the note's share status") { status() }
        waitFor("the share dialog") { main.supportFragmentManager.fragments.any { it is DialogFragment } }
        // At least one row in the share dialog's list shows the note names a collaborator.
        assertTrue(latestDialog(main).requireView().let { view ->
            (view.findViewById<RecyclerView>(R.id.share_item_container).adapter?.itemCount ?: 0) >= 1
        })
    }

    @Test
    fun theSharingDashboardListsSharedItemsByTypeAndRenamesAndRemovesACollaborator() {
        val ann = CONTACTS[0].second
        // The seed shares a note as a plain share and a diary as a collaboration, both with the
        // first contact, who is stored already confirmed.
        val main = signedInOn("dash@example.com", R.id.navigation_more, Account.Plan.Premium) {
            runBlocking {
                Collaborator(ann, Collaborator.STATUS_CONFIRMED).save().await()
                val note = note("Reading list")
                val diary = Diary("Summer trip", "Sea", "06/01/2024").also { it.save().await() }
                ShareObject(note.objectId, ShareObject.MODEL_TYPE_NOTES, ann, ShareObject.TYPE_SHARE).save().await()
                ShareObject(diary.objectId, ShareObject.MODEL_TYPE_DIARY, ann, ShareObject.TYPE_COLLABORATE).save().await()
            }
        }
        // The first sync's answer (all the server holds, these records too) rewrites them on the device: the rename
        // would go with the reload, and a delete would come back with it.
        waitFor("the first sync") { Wizard.instance.syncController.isAllDataLoaded }
        clickText(main, main.getString(R.string.sharing_dashboard))
        waitFor("the dashboard") { destination(main) == R.id.dashboard_fragment }
        // The collaborator and both items must show before the display options are changed.
        waitFor("the shared items") { visibleTexts(main).containsAll(listOf(ann, "Reading list", "Summer trip")) }

        // Display options: without notes, only the diary stays.
        menu(main, R.id.display_options)
        // The notes entry is found in the display options dialog by the app's own "notes" string,
        // so the test follows the device language.
        AccountRun.tap("notes in the display options") {
            latestDialog(main).view?.findViewById<RecyclerView>(R.id.rv_display_options)?.let { rowOf(it, main.getString(R.string.notes)) }
        }
        // Hiding notes must remove the note's title while the diary's title stays.
        waitFor("notes hidden") { !visibleTexts(main).contains("Reading list") && visibleTexts(main).contains("Summer trip") }

        // Rename, then remove, through the name's menu.
        click(main, R.id.label_sharing_dashboard_name)
        AccountRun.tap("rename") { latestDialog(main).view?.findViewById(R.id.action_edit_name) }
        latestDialog(main).requireView().let { editor ->
            editor.findViewById<EditText>(R.id.action_add_name).setText("Ann Lee")
            AccountRun.tap("the new name's add") { editor.findViewById(R.id.action_add) }
        }
        // Read straight after the tap: the label shows the new name at once, while the stored name
        // is only polled for afterwards.
        assertEquals("Ann Lee", main.findViewById<TextView>(R.id.label_sharing_dashboard_name).text.toString())
        waitFor("the name stored") { runBlocking { Collaborator.get().await() }.any { it.email == ann && it.firstName == "Ann Lee" } }

        click(main, R.id.label_sharing_dashboard_name)
        // Remove is found in the fresh menu dialog opened by the click just before.
        AccountRun.tap("remove") { latestDialog(main).view?.findViewById(R.id.action_delete_collaborator) }
        waitFor("the collaborator removed") {
            // Removal must clear both the stored record and the name on screen.
            runBlocking { Collaborator.get().await() }.none { it.email == ann } && !visibleTexts(main).contains(ann)
        }
    }

    @Test
    fun aRecordIsAddedToWhatIsSharedWithACollaborator() {
        val ann = CONTACTS[0].second
        val main = signedInOn("record@example.com", R.id.navigation_more, Account.Plan.Premium) {
            runBlocking { Collaborator(ann, Collaborator.STATUS_CONFIRMED).save().await() }
            note("Gift ideas")
        }
        val page = notesToAdd(main, ann)
        // The check on the single unselected row moves the note to the selected list.
        AccountRun.tap("the note's check") { page().findViewById<RecyclerView>(R.id.unselected_rv).getChildAt(0).findViewById(R.id.collaborator_check_iv) }
        waitFor("the note selected") { page().findViewById<RecyclerView>(R.id.selected_rv).childCount == 1 }

        // Done shares the selected note and returns to the dashboard, which must then list it.
        menu(main, R.id.done)
        waitFor("the note shared") {
            runBlocking { ShareObject.get().await() }.any { it.email == ann && it.modelType == ShareObject.MODEL_TYPE_NOTES }
        }
        waitFor("the dashboard with it") { destination(main) == R.id.dashboard_fragment && visibleTexts(main).contains("Gift ideas") }
    }

    @Test
    fun anItemTheUserAssignedStaysAssignedWhenSharedAgainOnTheDashboard() {
        val ann = CONTACTS[0].second
        val main = signedInOn("assigner@example.com", R.id.navigation_more, Account.Plan.Premium) {
            runBlocking {
                Collaborator(ann, Collaborator.STATUS_CONFIRMED).save().await()
                val diary = Diary("Team plan", "Q3", "06/01/2024").also { it.save().await() }
                // The diary starts as an assigner share to the first contact, which sharing it
                // again must keep.
                ShareObject(diary.objectId, ShareObject.MODEL_TYPE_DIARY, ann, ShareObject.TYPE_ASSIGNER_SHARE).save().await()
            }
        }
        waitFor("the first sync") { Wizard.instance.syncController.isAllDataLoaded }
        clickText(main, main.getString(R.string.sharing_dashboard))
        waitFor("the dashboard") { destination(main) == R.id.dashboard_fragment && visibleTexts(main).contains("Team plan") }
        // Reads the first contact's share afresh on each call; first() throws if there is none.
        fun share() = runBlocking { ShareObject.get().await() }.first { it.email == ann }
        // The update time before the tap marks when the share was last written.
        val before = share().updatedAt
        AccountRun.tap("the item's status") {
            rowOf(main.findViewById(R.id.rv_sharing_dashboard), "Team plan").findViewById(R.id.sharing_dashboard_status)
        }
        tapInPopup(R.id.dialog_hint_share_tv)
        // A later update time proves the share was written again, so the type check below sees the
        // new write.
        waitFor("the share stored") { share().updatedAt > before }
        // Sharing again keeps the assigner share kind rather than turning it into a plain share.
        assertEquals(ShareObject.TYPE_ASSIGNER_SHARE, share().type)
    }

    @Test
    fun selectAllSharesOnlyTheRecordsTheUserOwns() {
        val ann = CONTACTS[0].second
        val main = signedInOn("owner2@example.com", R.id.navigation_more, Account.Plan.Premium) {
            runBlocking {
                Collaborator(ann, Collaborator.STATUS_CONFIRMED).save().await()
                val theirs = note("Bob's list")
                // The first note is marked as owned by the second contact and shared with this
                // user, so it belongs to someone else.
                ShareObject(theirs.objectId, ShareObject.MODEL_TYPE_NOTES, CONTACTS[1].second, ShareObject.TYPE_OWNER).save().await()
                ShareObject(theirs.objectId, ShareObject.MODEL_TYPE_NOTES, "owner2@example.com", ShareObject.TYPE_SHARE).save().await()
            }
            note("Gift ideas")
        }
        waitFor("the first sync") { Wizard.instance.syncController.isAllDataLoaded }
        val page = notesToAdd(main, ann)
        AccountRun.tap("select all") { page().findViewById(R.id.unselected_rv_select_deselect_all) }
        // Waits for the first selected row, then checks that exactly one arrives, so the other
        // person's note is left out.
        waitFor("the note selected") { page().findViewById<RecyclerView>(R.id.selected_rv).childCount >= 1 }
        assertEquals(1, page().findViewById<RecyclerView>(R.id.selected_rv).childCount)

        menu(main, R.id.done)
        waitFor("the dashboard with it") { destination(main) == R.id.dashboard_fragment && visibleTexts(main).contains("Gift ideas") }
        // Exactly one share with the first contact was created by Done.
        assertEquals(1, runBlocking { ShareObject.get().await() }.count { it.email == ann })
    }

    @Test
    fun aFriendIsInvitedForTheGiftAndTheDiscountIsClaimed() {
        withContacts()
        val inviter = "inviter@example.com"
        val me = "gifted@example.com"
        // The seed block signs out the user, signs up the inviter, sends this user a friend
        // invitation as the inviter, and signs back in as this user.
        val main = signedInOn(me, R.id.navigation_more) {
            // The friend who invited this user, on the server.
            runBlocking {
                val mine = Account.currentAccount()!!
                mine.logOut().await()
                Account.signUp(inviter, "secret1").await()
                Account.logIn(inviter, "secret1", null).await()
                SWFriend.invite(me).await()
                Account.currentAccount()!!.logOut().await()
                Account.logIn(me, "secret1", null).await()
            }
            // The count of friends who invited this user is set directly instead of waiting for a
            // sync to set it.
            PrefManager.friendsInvitedMeCount = 1
        }
        clickText(main, main.getString(R.string.gift_a_friend_get_a_gift))
        // The second contact's address showing means the gift screen has read the contacts
        // provider.
        waitFor("the gift screen") { destination(main) == R.id.friendGiftFragment && visibleTexts(main).contains(CONTACTS[1].second) }

        // A typed address is invited through the same action button as a listed contact.
        type(main, R.id.add_new_contact_et, "new.friend@example.com")
        click(main, R.id.btnAction)
        waitFor("the invitation") {
            // The new friend must be stored as pending before the invitation mail is checked.
            runBlocking { SWFriend.get().await() }.any { it.email == "new.friend@example.com" && it.isPending() }
        }
        waitFor("the invitation mail") { AccountRun.server().outbox.toList().any { it.to == "new.friend@example.com" } }

        click(main, R.id.btn_claim_discount)
        // The claim opens a dialog; the !! fails the test if none is showing.
        val account = dialog()!!
        account.findViewById<EditText>(R.id.etUsername)!!.setText(inviter)
        press(DialogInterface.BUTTON_POSITIVE)
        // The toast's text is the only signal the test reads that the claim was sent.
        waitFor("the claim") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.claim_was_sent) }
    }

    @Test
    fun sendOrPrintBuildsTheShareIntentWithTheItemsText() {
        val main = signedInOn("print@example.com", R.id.navigation_journal) { note("Buy stamps") }
        openNote(main, "Buy stamps")
        menu(main, R.id.share)
        // Text only is chosen in the send/print dialog, so no file is attached.
        AccountRun.tap("text only") { latestDialog(main).view?.findViewById(R.id.send_print_dialog_text_only) }

        // The next started activity is the chooser wrapping the share intent.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share intent itself is held in the chooser's EXTRA_INTENT extra.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Buy stamps"))
        // Text only leaves out the EXTRA_STREAM attachment.
        assertFalse(share.hasExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun aCollaboratorSwappedForAnotherLeavesTheOwnersRecord() {
        // The two contacts' addresses, first then second.
        val (ann, bob) = CONTACTS.map { it.second }
        val me = "swap@example.com"
        val main = signedInOn(me, R.id.navigation_journal, Account.Plan.Premium) {
            runBlocking {
                Collaborator(ann, Collaborator.STATUS_CONFIRMED).save().await()
                Collaborator(bob, Collaborator.STATUS_CONFIRMED).save().await()
                val note = note("Plan the trip")
                // The owner record of this user must outlive the swap of collaborators.
                ShareObject(note.objectId, ShareObject.MODEL_TYPE_NOTES, me, ShareObject.TYPE_OWNER).save().await()
                ShareObject(note.objectId, ShareObject.MODEL_TYPE_NOTES, ann, ShareObject.TYPE_SHARE).save().await()
            }
        }
        waitFor("the first sync") { Wizard.instance.syncController.isAllDataLoaded }
        openNote(main, "Plan the trip")
        click(main, R.id.journal_note_more_iv)
        tapInPopup(R.id.dialog_hint_share_tv)
        val collaborators = { main.findViewById<RecyclerView>(R.id.contact_collaborators_rv) }
        waitFor("the share screen with both") { destination(main) == R.id.share_fragment && collaborators().childCount == 2 }
        // Tapping the selected first contact deselects them; tapping the second one selects them.
        AccountRun.tap("Ann, to take her off") { rowOf(collaborators(), ann) }
        AccountRun.tap("Bob, to choose him") { rowOf(collaborators(), bob) }
        menu(main, R.id.done)
        fun shares() = runBlocking { ShareObject.get().await() }
        // The swap is done once the second contact has a share and the first has none.
        waitFor("Bob in Ann's place") { shares().let { s -> s.any { it.email == bob } && s.none { it.email == ann } } }
        // Only the collaborator shares change; the owner record of this user stays.
        assertTrue(shares().any { it.email == me && it.type == ShareObject.TYPE_OWNER })
    }

    @Test
    fun theCollaboratorSetToAssignIsTheOneAskedAboutAndMadeOwner() {
        val (ann, bob) = CONTACTS.map { it.second }
        val main = signedInOn("assign@example.com", R.id.navigation_goals, Account.Plan.Premium) {
            runBlocking {
                Collaborator(ann, Collaborator.STATUS_CONFIRMED).save().await()
                Collaborator(bob, Collaborator.STATUS_CONFIRMED).save().await()
                // save() is nullable here, so !! fails at once if it returns null.
                val type = GoalType(name = "Team").apply { save()!!.await() }
                Goal(typeId = type.objectId, name = "Launch app", isMajor = true).save()!!.await()
            }
        }
        waitFor("the first sync") { Wizard.instance.syncController.isAllDataLoaded }
        waitFor("the goal") { visibleTexts(main).contains("Launch app") }
        clickText(main, "Launch app")
        waitFor("the goal plan") { destination(main) == R.id.goalPlanFragment }
        click(main, R.id.goal_plan_more_iv)
        tapInPopup(main.getString(R.string.share_goal))
        val collaborators = { main.findViewById<RecyclerView>(R.id.contact_collaborators_rv) }
        waitFor("the share screen with both") { destination(main) == R.id.share_fragment && collaborators().childCount == 2 }
        // Both contacts are selected, then the second one's share kind is set to assign through
        // its status popup.
        AccountRun.tap("Ann") { rowOf(collaborators(), ann) }
        AccountRun.tap("Bob") { rowOf(collaborators(), bob) }
        AccountRun.tap("Bob's share kind") { rowOf(collaborators(), bob).findViewById(R.id.contact_collaborator_status_tv) }
        tapInPopup(R.id.dialog_hint_assign_tv)
        menu(main, R.id.done)
        // Done with an assignee asks first, with a dialog that must name the second contact.
        waitFor("the assign question") { dialog() != null }
        assertTrue(AccountRun.dialogMessage()!!.contains(bob))
        press(DialogInterface.BUTTON_POSITIVE)
        // Confirming makes the assigned contact the owner of the goal's share.
        waitFor("Bob the owner") { runBlocking { ShareObject.get().await() }.any { it.email == bob && it.type == ShareObject.TYPE_OWNER } }
    }

    @Test
    fun doneTappedBeforeTheShareScreenHasLoadedStillShares() {
        val ann = CONTACTS[0].second
        val main = signedInOn("early@example.com", R.id.navigation_journal, Account.Plan.Premium) {
            runBlocking {
                Collaborator(ann, Collaborator.STATUS_CONFIRMED).save().await()
                val note = note("Plan the trip")
                ShareObject(note.objectId, ShareObject.MODEL_TYPE_NOTES, "early@example.com", ShareObject.TYPE_OWNER).save().await()
                ShareObject(note.objectId, ShareObject.MODEL_TYPE_NOTES, ann, ShareObject.TYPE_SHARE).save().await()
            }
        }
        waitFor("the first sync") { Wizard.instance.syncController.isAllDataLoaded }
        openNote(main, "Plan the trip")
        click(main, R.id.journal_note_more_iv)
        // A slow phone: the share screen's records are still loading when Done is tapped.
        whileBackgroundBusy {
            tapInPopup(R.id.dialog_hint_share_tv)
            waitFor("the share screen") { destination(main) == R.id.share_fragment }
            menu(main, R.id.done)
        }
        waitFor("back on the note") { destination(main) == R.id.noteItemFragment }
        // The earlier share with the first contact must survive a Done tapped before loading
        // finished.
        assertTrue(runBlocking { ShareObject.get().await() }.any { it.email == ann && it.type == ShareObject.TYPE_SHARE })
    }

    /** The app's background threads (Dispatchers.Default) kept busy while [during] runs, as on a slow phone. */
    private fun whileBackgroundBusy(during: () -> Unit) {
        // Dispatchers.Default has as many worker threads as processors, and at least two, so this
        // many blocking coroutines fill the pool: on 4 cores, 4 coroutines.
        val threads = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
        // Counting down from the thread count, this reaches zero only once every blocking
        // coroutine is running.
        val started = CountDownLatch(threads)
        val free = CountDownLatch(1)
        // Each coroutine holds its worker thread until free is released; GlobalScope keeps them
        // off the test's own coroutine.
        repeat(threads) { GlobalScope.launch(Dispatchers.Default) { started.countDown(); free.await() } }
        started.await()
        // Releasing in finally frees the workers even when during throws, so later tests keep
        // their background threads.
        try { during() } finally { free.countDown() }
    }

    @Test
    fun theSendOrPrintDialogClosesWhenTheDeviceTurns() {
        val main = signedInOn("turn@example.com", R.id.navigation_journal) { note("Buy stamps") }
        openNote(main, "Buy stamps")
        menu(main, R.id.share)
        // The dialog must be showing, not only added, before the device turns.
        waitFor("the send/print dialog") { latestDialog(main).dialog?.isShowing == true }

        // turn hands back the activity recreated after rotation, whose fragment manager is checked
        // next.
        val turned = AccountRun.turn(main) as FragmentActivity
        // No fragment under the send/print dialog's tag in the recreated activity means the dialog
        // closed.
        waitFor("the dialog closed") { turned.supportFragmentManager.findFragmentByTag("TagSendPrintDialog") == null }
    }

    companion object {
        /**
         * Pairs of name and address; tests use index 0 and 1, and the provider returns them in
         * this order.
         */
        val CONTACTS = listOf("Ann Lee" to "ann.lee@example.com", "Bob Stone" to "bob.stone@example.com")
    }
}
