/*
 * Tests of the journal's screens under Robolectric, each starting from the app's first screen with
 * a user signed in through JournalRun.signedInOn. A test drives the UI with the shared AccountRun,
 * MoreRun and JournalRun helpers: tapping menu items and views, typing into fields and moving
 * sliders. Before each next step it waits on the current destination or on the texts shown,
 * because lists, saved entries and the day's data arrive in the background. Most tests then check
 * two things: what the screens show, and what the models store (Diary, Note, File, EmotionsMeter,
 * NewLifeChart, QuestionAnswer). The private helpers share the setup that several tests need:
 * reaching a journal tab's list through its pager adapter, faking a camera photo, and opening a
 * note editor in a new category.
 */
package com.dorsafen.goalswizard.journal

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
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
import com.dorsafen.goalswizard.more.MoreRun
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.more.MoreRun.menu
import com.dorsafen.goalswizard.more.MoreRun.tapEndDrawable
import com.dorsafen.goalswizard.ui.main.journal.JournalPagerAdapter
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer
import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChart
import com.dorsafen.goalswizard.wizard.Wizard
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The journal's screens, each from the app's start by a signed-in user (JournalRun). */
@RunWith(RobolectricTestRunner::class)
class JournalTest {

    /** The list of a journal tab (0 diary, 1 notes; the lists tab is the ProductivityWizard flavour's alone): each tab is its own JournalTabFragment. */
    private fun tabList(main: Activity, position: Int): RecyclerView? =
        (main.findViewById<ViewPager>(R.id.journal_view_pager)?.adapter as? JournalPagerAdapter)
            ?.let { listOf(it.diaryFragment, it.noteFragment)[position] }
            ?.view?.findViewById(R.id.rv_journals)

    /** A picture from the camera: "add picture", the first of the picture choices, and the camera's answer. */
    private fun takePhoto(main: Activity) {
        click(main, R.id.add_picture_btn)
        // The picture choices come as a DialogFragment tagged "dialog". The first row of its list
        // is tapped, and the next lines require that choice to start the camera.
        AccountRun.tap("the first picture choice") {
            ((main as FragmentActivity).supportFragmentManager.findFragmentByTag("dialog") as DialogFragment?)?.view
                ?.findViewById<RecyclerView>(R.id.list)?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById(R.id.text)
        }
        // The shadow records the activity the choice started for a result. The assertion fails if
        // that activity was anything other than an ACTION_IMAGE_CAPTURE request.
        val camera = shadowOf(main).nextStartedActivityForResult
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // A 40×30 ARGB bitmap goes back under the "data" extra, which is where
        // ACTION_IMAGE_CAPTURE returns its thumbnail when no output file is given.
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        // Delivers RESULT_OK to the activity as if the camera had answered, matched to the request
        // by its intent.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
    }

    /** The notes tab's "+", then a new category of that name for the note: back in the editor with it. */
    private fun newNoteInNewCategory(main: Activity, category: String) {
        // The same "+" menu item opens the note editor here because the notes tab (1) is selected
        // first. On the default diary tab it opens the diary editor instead.
        journalTab(main, 1)
        menu(main, R.id.display_option_diary_plus)
        waitFor("the note editor") { destination(main) == R.id.editNoteFragment }
        // The categories screen creates the typed category on Done and returns to the editor. The
        // final wait checks that the editor shows the name, so the category is attached to the
        // note.
        click(main, R.id.edit_note_category_container)
        waitFor("the categories") { destination(main) == R.id.noteCategoriesFragment }
        type(main, R.id.set_category_et, category)
        menu(main, R.id.done)
        waitFor("the note editor with its category") { destination(main) == R.id.editNoteFragment && visibleTexts(main).contains(category) }
    }

    /**
     * isShown is true only when the view and all its ancestors are visible. A view that is not
     * found counts as not shown instead of failing.
     */
    private fun shown(main: Activity, id: Int) = main.findViewById<View>(id)?.isShown == true

    @Test
    fun aDiaryEntryWithAPictureAndATagShowsInTheJournalAndInItsDetail() {
        val main = signedInOn("diary.user@example.com", R.id.navigation_journal)
        menu(main, R.id.display_option_diary_plus)
        waitFor("the diary editor") { destination(main) == R.id.addDiaryFragment }

        // An entry without a title is refused with the editor's message.
        menu(main, R.id.save)
        // After the message is dismissed the editor must still be the current screen, because the
        // title is typed into it next.
        assertEquals(main.getString(R.string.enter_journal_title_diary), dialogMessage())
        press(DialogInterface.BUTTON_POSITIVE)

        type(main, R.id.add_diary_title_iv, "Mountain walk")
        type(main, R.id.add_diary_note_iv, "Cold but clear")

        takePhoto(main)
        // Elvis binds tighter than ">", so this reads (itemCount ?: 0) > 0. An adapter that is not
        // set yet counts as zero pictures and the wait retries.
        waitFor("the picture") { main.findViewById<RecyclerView>(R.id.add_diary_pictures_rv).adapter?.itemCount ?: 0 > 0 }

        // A new tag, made on the tags screen and kept with its "set".
        click(main, R.id.edit_diary_tag_container)
        waitFor("the tags screen") { destination(main) == R.id.tagsFragment }
        type(main, R.id.et_tag, "Outdoors")
        // Tapping the field's end icon adds the typed tag, and the wait checks that it appears
        // among the tags.
        tapEndDrawable(main, R.id.et_tag)
        waitFor("the new tag") { visibleTexts(main).contains("Outdoors") }
        menu(main, R.id.set)
        waitFor("the diary editor again") { destination(main) == R.id.addDiaryFragment }

        menu(main, R.id.save)
        waitFor("the journal") { destination(main) == R.id.navigation_journal }
        // tabList is null until the pager's diary fragment has its view. rowTexts then returns an
        // empty list, so the wait retries instead of failing.
        waitFor("the entry in the journal") { rowTexts(tabList(main, 0)).contains("Mountain walk") }
        // single fails if the entry was saved twice or not at all. A tagIds size of 1 shows that
        // the one new tag is linked to it.
        val saved = runBlocking { Diary.get().await() }.single { it.messageSubject == "Mountain walk" }
        assertEquals(1, saved.tagIds.size)

        clickText(main, "Mountain walk")
        waitFor("the detail") { destination(main) == R.id.diaryDetailFragment }
        waitFor("the entry in its detail") { visibleTexts(main).containsAll(listOf("Mountain walk", "Cold but clear", "Outdoors")) }
        // The entry's pictures sit in a list nested inside the first row of the detail list. A
        // count of exactly 1 means the single photo was stored once.
        waitFor("its picture") {
            main.findViewById<RecyclerView>(R.id.diary_detail_rv).findViewHolderForAdapterPosition(0)
                ?.itemView?.findViewById<RecyclerView>(R.id.diary_details_pictures_rv)?.adapter?.itemCount == 1
        }
    }

    @Test
    fun aNoteCategoryAndANoteInItAreAddedEditedAndDeleted() {
        val main = signedInOn("notes.user@example.com", R.id.navigation_journal)
        newNoteInNewCategory(main, "Books")
        type(main, R.id.edit_note_value_et, "Read the sequel")
        menu(main, R.id.done)
        waitFor("the note in the journal") {
            destination(main) == R.id.navigation_journal && rowTexts(tabList(main, 1)).contains("Read the sequel")
        }

        clickText(main, "Read the sequel")
        waitFor("the note") { destination(main) == R.id.noteItemFragment && visibleTexts(main).contains("Read the sequel") }
        // The "..." icon opens a popup whose entries have ids. tapInPopup(id) searches the open
        // windows newest first and taps the shown entry.
        click(main, R.id.journal_note_more_iv)
        tapInPopup(R.id.dialog_hint_edit_tv)
        waitFor("the note editor") { destination(main) == R.id.editNoteFragment }
        type(main, R.id.edit_note_value_et, "Read the sequel twice")
        menu(main, R.id.done)
        waitFor("the edited note") {
            destination(main) == R.id.noteItemFragment && visibleTexts(main).contains("Read the sequel twice")
        }

        click(main, R.id.journal_note_more_iv)
        tapInPopup(R.id.dialog_hint_delete_tv)
        // Confirms the delete. The wait then checks that the note's text is gone from the notes
        // tab's list.
        press(DialogInterface.BUTTON_POSITIVE)
        waitFor("the journal without the note") {
            destination(main) == R.id.navigation_journal && !rowTexts(tabList(main, 1)).contains("Read the sequel twice")
        }
    }

    @Test
    fun aNewNotesDoneShowsAsItsTextIsTyped() {
        val main = signedInOn("note.done@example.com", R.id.navigation_journal)
        journalTab(main, 1)
        menu(main, R.id.display_option_diary_plus)
        // Waiting for the value field to be shown keeps the missing-Done check below from running
        // before the editor is drawn.
        waitFor("the note editor") { destination(main) == R.id.editNoteFragment && shown(main, R.id.edit_note_value_et) }
        val done = main.getString(R.string.menu_done)
        // Done is found by its menu title among the visible texts. It must be absent for a blank
        // note, appear once text is typed, and disappear again when the text is cleared.
        assertTrue("no Done for a blank note", done !in visibleTexts(main))
        type(main, R.id.edit_note_value_et, "Call grandma")
        waitFor("Done") { done in visibleTexts(main) }
        type(main, R.id.edit_note_value_et, "")
        waitFor("no Done for the cleared note") { done !in visibleTexts(main) }
    }

    @Test
    fun aNoteWithAPictureAndTwoTagsShowsThemInTheListAndOnItsPageThenLosesThePictureAndATag() {
        val main = signedInOn("note.pictures@example.com", R.id.navigation_journal)
        newNoteInNewCategory(main, "Trips")
        type(main, R.id.edit_note_value_et, "Pack the tent")

        takePhoto(main)
        // Once a photo is set, the picture view takes the place of the "add picture" button.
        waitFor("the picture in the editor") { shown(main, R.id.edit_note_picture_iv) && !shown(main, R.id.add_picture_btn) }
        click(main, R.id.edit_note_tag_container)
        waitFor("the tags screen") { destination(main) == R.id.tagsFragment }
        // The tags are added one at a time, and each waits for its own entry before the next is
        // typed.
        for (tag in listOf("Camping", "Summer")) {
            type(main, R.id.et_tag, tag)
            tapEndDrawable(main, R.id.et_tag)
            waitFor("the tag $tag") { visibleTexts(main).contains(tag) }
        }
        menu(main, R.id.set)
        // The editor joins the chosen tags into one label in the order they were added, so both
        // tags show as "Camping, Summer".
        waitFor("the editor with both tags") { destination(main) == R.id.editNoteFragment && visibleTexts(main).contains("Camping, Summer") }
        menu(main, R.id.done)

        // The list shows the note's tags; its page shows them and its picture.
        waitFor("the note with its tags in the list") {
            // The texts are compared trimmed, so spaces around the row labels do not affect the
            // match.
            destination(main) == R.id.navigation_journal &&
                rowTexts(tabList(main, 1)).map { it.trim() }.containsAll(listOf("Pack the tent", "Camping", "Summer"))
        }
        clickText(main, "Pack the tent")
        waitFor("the note's page with its tags and picture") {
            destination(main) == R.id.noteItemFragment && shown(main, R.id.note_detail_img_container) &&
                visibleTexts(main).map { it.trim() }.containsAll(listOf("Pack the tent", "Camping", "Summer"))
        }

        // The picture and a tag removed again.
        click(main, R.id.journal_note_more_iv)
        tapInPopup(R.id.dialog_hint_edit_tv)
        waitFor("the editor with the picture") { destination(main) == R.id.editNoteFragment && shown(main, R.id.edit_note_picture_iv) }
        // Removing the picture asks for confirmation, and the positive button confirms it.
        click(main, R.id.edit_note_delete_picture_btn)
        press(DialogInterface.BUTTON_POSITIVE)
        waitFor("the editor without the picture") { !shown(main, R.id.edit_note_picture_iv) && shown(main, R.id.add_picture_btn) }
        click(main, R.id.edit_note_tag_container)
        waitFor("the tags screen") { destination(main) == R.id.tagsFragment && visibleTexts(main).contains("Summer") }
        // Tapping a tag that is already chosen on the tags screen leaves it out. The next wait
        // matches the exact text "Camping", which "Camping, Summer" would not.
        clickText(main, "Summer")
        menu(main, R.id.set)
        waitFor("the editor with one tag") { destination(main) == R.id.editNoteFragment && visibleTexts(main).contains("Camping") }
        menu(main, R.id.done)
        waitFor("the note's page with one tag and no picture") {
            destination(main) == R.id.noteItemFragment && !shown(main, R.id.note_detail_img_container) &&
                visibleTexts(main).map { it.trim() }.let { it.contains("Camping") && !it.contains("Summer") }
        }
        val note = runBlocking { Note.get().await() }.single { it.value == "Pack the tent" }
        assertEquals(1, note.tagIds.size)
        // No File row with modelType "note" remains for the note's objectId, so the removed
        // picture's record is gone from the store as well.
        assertTrue(runBlocking { File.find(buildQuery("file", "modelType = ? AND  modelId = ?", arrayOf("note", note.objectId))).await() }.isEmpty())
    }

    @Test
    fun aMoodRecordedInTheMoodMeterShowsUnderMyMoodForTheWeekAndTheMonth() {
        val main = signedInOn("mood.user@example.com", R.id.navigation_journal, Account.Plan.Premium)
        menu(main, R.id.display_option_check_in)
        waitFor("the check-in") { destination(main) == R.id.midDayCheckInFragment }
        click(main, R.id.check_in_next_btn)
        waitFor("the mood meter") { destination(main) == R.id.moodMeterFragment }

        val meter = main.findViewById<RecyclerView>(R.id.mood_meter_rv)
        fun bar(row: Int) = meter.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<SeekBar>(R.id.sbValue)
        // Today's entry, loaded in the background, starts a new user at the middle; a slide before then is replaced.
        waitFor("today's mood loaded") { bar(0)?.progress == 5 }
        // slide calls ProgressBar's internal setter with fromUser true, so the app's listener sees
        // a change made by the user. The !! fails if row 0 is not laid out yet.
        slide(bar(0)!!, 8)
        menu(main, R.id.next)
        waitFor("my mood") { destination(main) == R.id.myMoodFragment }
        // The meter's first bar is saved as happyOrSad, and 8 must reach the stored entry before
        // the charts are checked.
        waitFor("the mood kept") { runBlocking { EmotionsMeter.get().await() }.any { it.happyOrSad == 8 } }

        // Today is the last bar of the week chart and of the month chart; 8 is over the middle line.
        val pager = main.findViewById<ViewPager2>(R.id.my_mood_view_pager)
        // A ViewPager2's first child is its internal RecyclerView. The page at currentItem holds a
        // chart list whose first row carries the bars: the week chart on page 0, the month chart
        // on page 1.
        fun firstChart(): android.view.View? =
            (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)
                ?.itemView?.findViewById<RecyclerView>(R.id.my_mood_rv)?.findViewHolderForAdapterPosition(0)?.itemView
        waitFor("the week chart") { firstChart()?.findViewById<android.view.View>(R.id.my_mood_view_top7)?.visibility == android.view.View.VISIBLE }
        // Switching to the month page needs the main looper to be idled so that the page is bound
        // before its chart is looked up.
        pager.currentItem = 1
        ShadowLooper.idleMainLooper()
        waitFor("the month chart") { firstChart()?.findViewById<android.view.View>(R.id.my_mood_view_top30)?.visibility == android.view.View.VISIBLE }
    }

    @Test
    fun lifeChartRatingsAreKept() {
        // The life chart is reached from the More tab through the reality check entry and Next.
        val main = signedInOn("chart.user@example.com", R.id.navigation_more)
        clickText(main, main.getString(R.string.reality_check))
        menu(main, R.id.next)
        waitFor("the life chart") { destination(main) == R.id.life_chart_fragment }

        val chart = main.findViewById<RecyclerView>(R.id.life_chart_rv)
        fun bar(row: Int) = chart.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<SeekBar>(R.id.sbValue)
        // Today's chart, loaded in the background, starts a new user at the middle; a slide before then is replaced.
        waitFor("today's chart loaded") { bar(0)?.progress == 5 }
        // Row 0 is stored as workandcareer and row 1 as healthandfitness, as the check below
        // requires.
        slide(bar(0)!!, 9)
        slide(bar(1)!!, 3)
        menu(main, R.id.next)
        waitFor("the ratings kept") {
            runBlocking { NewLifeChart.get().await() }.any { it.workandcareer == 9 && it.healthandfitness == 3 }
        }

        // Opened again the same day, the chart shows them.
        while (destination(main) != R.id.life_chart_fragment) com.dorsafen.goalswizard.more.MoreRun.back(main)
        // After going back to the chart screen, the first slider is read again. It shows 9 only if
        // the saved chart is reloaded for the same day.
        waitFor("the chart again") {
            main.findViewById<RecyclerView>(R.id.life_chart_rv).findViewHolderForAdapterPosition(0)
                ?.itemView?.findViewById<SeekBar>(R.id.sbValue)?.progress == 9
        }
    }

    @Test
    fun answersToQuestionsOfOnesOwnInTheMidDayCheckInAreKept() {
        val main = signedInOn("own.checkin@example.com", R.id.navigation_journal)
        menu(main, R.id.display_option_check_in)
        waitFor("the check-in") { destination(main) == R.id.midDayCheckInFragment }
        fun answer(question: String) = main.findViewById<RecyclerView>(R.id.daily_reflections_rv)?.let { rv ->
            // Laid out tall, so that the questions of one's own stand below the account's own ones as rows.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 20000)
            (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tvQuestion)?.text?.toString() == question }
        }?.findViewById<EditText>(R.id.etAnswer)
        // Each of the user's own questions is added on the question screen. The check-in must show
        // its row before the next one is added.
        val answers = listOf("What did I learn today?" to "Patience", "Who helped me?" to "Ann")
        answers.forEach { (question, _) ->
            click(main, R.id.check_in_add_question_btn)
            waitFor("the question screen") { destination(main) == R.id.questionDetailsFragment }
            type(main, R.id.et_value, question)
            menu(main, R.id.done)
            waitFor("the question") { destination(main) == R.id.midDayCheckInFragment && answer(question) != null }
        }
        // The answers are set directly on the rows' fields, which are found again through answer()
        // after the tall layout.
        answers.forEach { (question, text) -> answer(question)!!.setText(text) }
        // Typing takes a while: what the app saved before is stored and sent meanwhile.
        waitFor("the changes sent") { Wizard.instance.wizardDatabase.networkOperationDao().get().isEmpty() }
        // Next saves the answers. The wait then requires a QuestionAnswer with matching key and
        // value for every question.
        click(main, R.id.check_in_next_btn)
        waitFor("the answers saved") {
            runBlocking { QuestionAnswer.get().await() }.let { stored -> answers.all { (q, a) -> stored.any { it.key == q && it.value == a } } }
        }
        // Going back returns to the check-in, which must show the stored answers in their fields
        // again.
        MoreRun.back(main)
        waitFor("the answers shown again") { answers.all { (q, a) -> answer(q)?.text?.toString() == a } }
    }

    @Test
    fun theMidDayCheckInIsSaved() {
        // The check-in's questions come with a new account's first sync.
        val main = signedInOn("checkin.user@example.com", R.id.navigation_journal)
        menu(main, R.id.display_option_check_in)
        waitFor("the check-in") { destination(main) == R.id.midDayCheckInFragment }
        fun row(position: Int) = main.findViewById<RecyclerView>(R.id.daily_reflections_rv)?.findViewHolderForAdapterPosition(position)?.itemView
        // A new account's questions load in order, midday_10 first and midday_20 second. The wait
        // covers the sync that brings them.
        waitFor("the day's questions") { row(0)?.findViewById<TextView>(R.id.tvQuestion)?.text?.toString() == main.getString(R.string.midday_10) }
        assertEquals(main.getString(R.string.midday_20), row(1)?.findViewById<TextView>(R.id.tvQuestion)?.text?.toString())
        row(0)!!.findViewById<EditText>(R.id.etAnswer).setText("Finished the report")

        click(main, R.id.check_in_next_btn)
        // Both the answer and the diary's check-in entry that contains it must be stored before
        // the test goes on.
        waitFor("the answer saved") {
            runBlocking { QuestionAnswer.get().await() }.any { it.value == "Finished the report" } &&
                // The diary keeps one check-in entry a day, its subject dated: "Daily Check-In (Dec 17, 2026)".
                runBlocking { Diary.get().await() }.any {
                    it.messageSubject?.startsWith("Daily Check-In (") == true && it.messageBody?.contains("Finished the report") == true
                }
        }
        // Opened again the same day, the check-in shows the answer.
        com.dorsafen.goalswizard.more.MoreRun.back(main)
        // Going back reopens the check-in the same day, and the first row's field must hold the
        // saved answer.
        waitFor("the kept answer") { row(0)?.findViewById<EditText>(R.id.etAnswer)?.text?.toString() == "Finished the report" }
    }
}
