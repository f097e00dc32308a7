package com.dorsafen.goalswizard.journal

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.account.AccountRun.dialogMessage
import com.dorsafen.goalswizard.account.AccountRun.press
import com.dorsafen.goalswizard.account.AccountRun.type
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.journal.JournalRun.journalTab
import com.dorsafen.goalswizard.journal.JournalRun.rowTexts
import com.dorsafen.goalswizard.journal.JournalRun.signedInOn
import com.dorsafen.goalswizard.journal.JournalRun.slide
import com.dorsafen.goalswizard.journal.JournalRun.tapInPopup
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.more.MoreRun.menu
import com.dorsafen.goalswizard.more.MoreRun.tapEndDrawable
import com.dorsafen.goalswizard.ui.main.journal.JournalPagerAdapter
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer
import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The journal's jobs that run reliably (the full class waits in src/test/pending), each from the app's start by a signed-in user (JournalRun). */
@RunWith(RobolectricTestRunner::class)
class JournalTest {

    /** The list of a journal tab (0 diary, 1 notes; the lists tab is the ProductivityWizard flavour's alone): each tab is its own JournalTabFragment. */
    private fun tabList(main: Activity, position: Int): RecyclerView? =
        (main.findViewById<ViewPager>(R.id.journal_view_pager)?.adapter as? JournalPagerAdapter)
            ?.let { listOf(it.diaryFragment, it.noteFragment)[position] }
            ?.view?.findViewById(R.id.rv_journals)

    @Test
    fun aDiaryEntryWithAPictureAndATagShowsInTheJournalAndInItsDetail() {
        val main = signedInOn("diary.user@example.com", R.id.navigation_journal)
        menu(main, R.id.display_option_diary_plus)
        waitFor("the diary editor") { destination(main) == R.id.addDiaryFragment }

        // An entry without a title is refused with the editor's message.
        menu(main, R.id.save)
        assertEquals(main.getString(R.string.enter_journal_title_diary), dialogMessage())
        press(DialogInterface.BUTTON_POSITIVE)

        type(main, R.id.add_diary_title_iv, "Mountain walk")
        type(main, R.id.add_diary_note_iv, "Cold but clear")

        // A picture from the camera: the first of the picture choices.
        click(main, R.id.add_picture_btn)
        val choices = (main as FragmentActivity).supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        choices.requireView().findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<android.widget.TextView>(R.id.text).performClick()
        ShadowLooper.idleMainLooper()
        val camera = shadowOf(main).nextStartedActivityForResult
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        waitFor("the picture") { main.findViewById<RecyclerView>(R.id.add_diary_pictures_rv).adapter?.itemCount ?: 0 > 0 }

        // A new tag, made on the tags screen and kept with its "set".
        click(main, R.id.edit_diary_tag_container)
        waitFor("the tags screen") { destination(main) == R.id.tagsFragment }
        type(main, R.id.et_tag, "Outdoors")
        tapEndDrawable(main, R.id.et_tag)
        waitFor("the new tag") { visibleTexts(main).contains("Outdoors") }
        menu(main, R.id.set)
        waitFor("the diary editor again") { destination(main) == R.id.addDiaryFragment }

        menu(main, R.id.save)
        waitFor("the journal") { destination(main) == R.id.navigation_journal }
        waitFor("the entry in the journal") { rowTexts(tabList(main, 0)).contains("Mountain walk") }
        val saved = runBlocking { Diary.get().await() }.single { it.messageSubject == "Mountain walk" }
        assertEquals(1, saved.tagIds.size)

        clickText(main, "Mountain walk")
        waitFor("the detail") { destination(main) == R.id.diaryDetailFragment }
        waitFor("the entry in its detail") { visibleTexts(main).containsAll(listOf("Mountain walk", "Cold but clear", "Outdoors")) }
        waitFor("its picture") {
            main.findViewById<RecyclerView>(R.id.diary_detail_rv).findViewHolderForAdapterPosition(0)
                ?.itemView?.findViewById<RecyclerView>(R.id.diary_details_pictures_rv)?.adapter?.itemCount == 1
        }
    }
}
