/*
 * Shows one journal note in detail: its category icon and name, text, date as subtitle, tag chips,
 * optional image and sharing status, all bound from LiveData of a NoteDetailsViewModel that
 * onViewCreated initializes from the navigation arguments. A "more" button opens a popup placed
 * above or below itself with edit, share, social share and delete rows, and only delete stays
 * visible for read-only notes. Sharing with other users needs a Premium account, otherwise a
 * dialog leads to the account status screen. The fragment also implements SocialShareInterface, so
 * openPrintDialog can take the note card, category and note text from it.
 */
package com.dorsafen.goalswizard.ui.main.journal.notes

import android.graphics.Typeface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.chip.ChipGroup
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.dimBehind
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.OpenDialog
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.loadImage
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NoteItemFragment : BaseFragment(false), SocialShareInterface {
    /**
     * Scoped to this fragment through ViewModelProvider(this), so every observer and popup action
     * below talks to the same instance and selected note.
     */
    private lateinit var noteDetailsViewModel: NoteDetailsViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true)
        noteDetailsViewModel = ViewModelProvider(this).get(NoteDetailsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        setTitle(R.string.note)
        // The row layout of the notes list is reused as the detail screen; attachToRoot is false
        // because the fragment's container attaches the returned view itself.
        val view = inflater.inflate(R.layout.list_item_notes, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loaded with each view, so coming back from the note editor shows the edited note.
        val noteId = arguments?.getLong("selectedNoteId")
        val objectId= arguments?.getLong("noteObjectID")

        // Bundle.getLong returns 0 for a missing key, so a zero selectedNoteId means the caller
        // sent only noteObjectID; for example, arguments holding just noteObjectID = 42 give
        // noteId 0 and initialize(42).
        if(noteId?.toInt()==0)
        noteDetailsViewModel.initialize(objectId!!)
        else
        noteDetailsViewModel.initialize(noteId!!)
        // The reused row layout is adjusted for the detail screen: the type label and more button
        // are shown, while the row's date is hidden because the date goes to the subtitle instead.
        requireView().findViewById<TextView>(R.id.note_type_tv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.journal_note_date_tv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.journal_note_more_iv).visibility = View.VISIBLE
        // observing icon
        noteDetailsViewModel.icon.observe(viewLifecycleOwner) {
            // A null icon leaves whatever image the view already holds.
            if (it != null)
                requireView().findViewById<ImageView>(R.id.journal_note_cat_iv)
                    .setImageResource(getIconId(it))
        }
        // observing category
        noteDetailsViewModel.category.observe(viewLifecycleOwner) { requireView().findViewById<TextView>(R.id.note_type_tv) .text = it
        }
        // observing note text
        noteDetailsViewModel.note.observe(viewLifecycleOwner) { requireView().findViewById<TextView>(R.id.journal_note_desc_tv).text = it
        }
// observing note status
        noteDetailsViewModel.noteStatus.observe(viewLifecycleOwner) { bindNoteAccess(it) }
        // observing date
        noteDetailsViewModel.date.observe(viewLifecycleOwner) {

            // The stored value is parsed and reformatted as full weekday, a bar, then short month,
            // day and year; any parse or format failure is only logged and the subtitle stays
            // unchanged.
            try {
                val date = it!!.toDate()
                val newLabel: String? = date?.toStringFormat("EEEE | MMM d, yyyy")

                setSubtitle(newLabel)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        noteDetailsViewModel.tag.observe(viewLifecycleOwner)
        {
            // An empty string adds nothing and leaves any chips already shown; otherwise the
            // comma-separated value, for example "work,home", becomes two chips.
            if(it!="")
            { val parts = it?.split(",")
                // Old chips are cleared first so each new tag emission replaces the chips instead
                // of appending duplicates.
                if (requireView().findViewById<ChipGroup>(R.id.chg_tag).childCount>0)
                { requireView().findViewById<ChipGroup>(R.id.chg_tag).removeAllViews()
                }
                createTextView(parts, requireView().findViewById<ChipGroup>(R.id.chg_tag))}
        }


        // The image card shows while the note has a file.
        noteDetailsViewModel.noteImageFile.observe(viewLifecycleOwner) { file ->
            loadImage(
                context,
                file,
                file?.toBitmap(),
                imageView = requireView().findViewById(R.id.note_detail_iv)
            )
            requireView().findViewById<CardView>(R.id.note_detail_img_container).visibility =
                if (file == null) View.GONE else View.VISIBLE
        }

        requireView().findViewById<ImageView>(R.id.journal_note_more_iv).setOnClickListener {

            // The click does nothing until the view model has a selected note; read-only notes get
            // the delete-only form of the popup.
            val note = noteDetailsViewModel.selectedNote
            if (note != null)
                createPopup(it, note, note.isReadOnly())
        }
     // The header background is picked per build flavor, compared by the ProductivityWizard enum
     // name.
     if (ApplicationUtil.getFlavor() == Wizard.ApplicationType.ProductivityWizard.name)
        {
            requireView().findViewById<ConstraintLayout>(R.id.groupHeader).setBackgroundResource(R.drawable.habit_below_background_corners_top_pw)
        }
        else{requireView().findViewById<ConstraintLayout>(R.id.groupHeader).setBackgroundResource(R.drawable.habit_below_background_corners_top)
        }
    }
    /**
     * Builds the edit popup, hides the edit, share and social share rows when onlyDelete is true,
     * opens it above the anchor when the anchor sits low on screen and below otherwise, then wires
     * the row clicks.
     */
    private fun createPopup(anchorView: View, note: Note, onlyDelete: Boolean) {
        val popUpView = LayoutInflater
            .from(context)
            .inflate(R.layout.dialog_edit, null, false)

        // Focusable true lets the popup take focus and, with outside touch enabled, close when
        // tapped outside.
        val popUp = PopupWindow(
            popUpView,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            true
        )
        val location = IntArray(2)
        anchorView.getLocationInWindow(location)
        // location[1] is the anchor's vertical position in the window.
        val itemY = location[1]

        // Number of rows whose divider and text heights count toward the popup height: only
        // delete, or all four rows.
        val numberOfTextView = if (onlyDelete) 1 else 4

        // Threshold for opening upward: two thirds of the screen height, e.g. 1280 px on a 1920 px
        // tall display.
        val heightPopup =
            resources.displayMetrics.heightPixels * 2 / 3

        val params = popUpView.findViewById<LinearLayout>(R.id.dialog_container).layoutParams as LinearLayout.LayoutParams




        // This divider becomes INVISIBLE and keeps its space, while the other hidden rows and
        // dividers are GONE and take none.
        val editDividerVisibility = if (onlyDelete) View.INVISIBLE else View.VISIBLE
        popUpView.findViewById<View>(R.id.edit_bottom_view).visibility = editDividerVisibility
        popUpView.findViewById<TextView>(R.id.dialog_hint_edit_tv).visibility =
            if (onlyDelete) View.GONE else View.VISIBLE
        popUpView.findViewById<View>(R.id.share_bottom_view).visibility =
            if (onlyDelete) View.GONE else View.VISIBLE
        popUpView.findViewById<TextView>(R.id.dialog_hint_share_tv).visibility =
            if (onlyDelete) View.GONE else View.VISIBLE

        popUpView.findViewById<View>(R.id.social_share_bottom_view).visibility =
            if (onlyDelete) View.GONE else View.VISIBLE
        popUpView.findViewById<TextView>(R.id.dialog_hint_social_share_tv).visibility =
            if (onlyDelete) View.GONE else View.VISIBLE


        popUp.isTouchable = true
        popUp.isFocusable = true
        popUp.isOutsideTouchable = true

        // Anchor below the threshold: the popup is shifted up by its computed height so it shows
        // above the anchor.
        if (itemY > heightPopup) {
            val heightOfContainer =
                resources.getDimensionPixelSize(R.dimen.dialog_edit_dialog_container_height)
            val heightOfBackground =
                resources.getDimensionPixelSize(R.dimen.dialog_edit_dialog_background_height)
            val heightOfDivider =
                resources.getDimensionPixelSize(R.dimen.dialog_edit_view_divider_height) * numberOfTextView
            val heightOfTextView =
                resources.getDimensionPixelSize(R.dimen.dialog_edit_text_view_height) * numberOfTextView
            val extravalue = 70

            // The estimated popup height adds container and background heights, one divider and
            // one text row per visible row, plus a fixed 70 px; with onlyDelete only one divider
            // and one row are counted.
            val height =
                heightOfContainer + heightOfBackground + heightOfDivider + heightOfTextView + extravalue
            popUpView.findViewById<LinearLayout>(R.id.dialog_background).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_popover_base_rotate)

            // The container margin goes at the bottom when the popup opens upward and at the top
            // when it opens downward, 20 px for the single-row form and 80 px for four rows.
            if (onlyDelete)
                params.setMargins(0, 0, 0, 20)
            else
                params.setMargins(0, 0, 0, 80)


            popUp.isTouchable = true
            popUp.isFocusable = true
            popUp.isOutsideTouchable = true
            // Negative x moves the popup 300 px left of the anchor, and negative height lifts it
            // so its bottom sits near the anchor.
            popUp.showAsDropDown(anchorView, -300, -height, Gravity.TOP)

        } else {

            popUpView.findViewById<LinearLayout>(R.id.dialog_background).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_popover_base)
            if (onlyDelete)
                params.setMargins(0, 20, 0, 0)
            else
                params.setMargins(0, 80, 0, 0)

            popUp.isTouchable = true
            popUp.isFocusable = true
            popUp.isOutsideTouchable = true

            // Downward case uses a fixed 85 px upward offset instead of a computed height.
            popUp.showAsDropDown(anchorView, -300, -85, Gravity.BOTTOM)
        }

        popupItemClick(popUpView, popUp)

        // The margins above were set on the same LayoutParams object, and assigning it back after
        // showing makes the container lay out again with them.
        popUpView.findViewById<LinearLayout>(R.id.dialog_container).layoutParams = params
        popUp.dimBehind()
    }

    /**
     * Sets the click action of each popup row, and every action dismisses the popup first.
     */
    private fun popupItemClick(mView: View, popUp: PopupWindow) {

        // The note is fetched once when the popup is built and shared by the edit and share
        // actions.
        val note = noteDetailsViewModel.goToEditNote()
        mView.findViewById<TextView>(R.id.dialog_hint_edit_tv)?.setOnClickListener {
            popUp.dismiss()
            // Passes noteObjectID, the same key onViewCreated falls back to when selectedNoteId is
            // absent.
            val bundle = bundleOf("noteObjectID" to note!!.objectId)

            navController?.navigate(R.id.noteItemFragment_to_editNoteFragment, bundle)
        }
        mView.findViewById<TextView>(R.id.dialog_hint_share_tv)?.setOnClickListener {
            popUp.dismiss()

            // With no current account the share row only closes the popup.
            val account = Account.currentAccount()
            if (account != null) {

                // Non-Premium plans get the upgrade dialog instead of the share screen.
                if (account.plan != Account.Plan.Premium) {
                    val title = ApplicationUtil.getString().appNamePremium()
                    val msg =
                        getString(R.string.to_share_a_notes_please_upgrade_to_app, title)
                    openDialog(title, msg)
                } else {
                    navController?.navigate(
                        R.id.action_noteFragment_to_shareFragment,
                        bundleOf("objectId" to note!!.objectId, "objectType" to "note")
                    )
                }
            }
        }
        mView.findViewById<TextView>(R.id.dialog_hint_social_share_tv)?.setOnClickListener {
            popUp.dismiss()
            // Passes this fragment as the SocialShareInterface, whose overrides at the end supply
            // the view, subject and body.
            this.openPrintDialog(this)
        }
        mView.findViewById<TextView>(R.id.dialog_hint_delete_tv)?.setOnClickListener {
            popUp.dismiss()

            val dialog =
                AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                    .setTitle(getString(R.string.delete))
                    .setMessage(getString(R.string.are_you_sure_want_to_delete_this_journal_note))
                    .setNegativeButton(
                        getString(R.string.no)
                    ) { _, _ -> }
                    .setPositiveButton(
                        getString(R.string.yes)
                    ) { _, _ ->
                        GlobalScope.launch(Dispatchers.Main) {
                            // Deletes, then pops the back stack so the screen of the deleted note
                            // is left, both on the main dispatcher.
                            noteDetailsViewModel.delete()
                            navController?.popBackStack()
                        }
                    }
                    .create()
            dialog.show()

        }
    }

    /**
     * Shows an informational dialog whose OK button navigates from this screen to the account
     * status screen.
     */
    private fun openDialog(appName: String, msg: String) {
        val dialog =
            AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setTitle(appName)
                .setMessage(msg)

                .setPositiveButton(
                    getString(R.string.ok)
                ) { _, _ ->
                    navigateToFragment(R.id.noteItemFragment, R.id.notesFragment_to_accountStatusFragment)
                }
                .create()
        dialog.show()
    }

    /**
     * Adds one styled TextView per tag part to the ChipGroup; all views share one LayoutParams
     * with a 10 px right margin.
     */
    private fun createTextView(parts: List<String>?, linearLayout:ChipGroup)
    {
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(0, 0, 10, 0)

        for (i in 0 until parts!!.size) {
            // New TextView created
            val textView = TextView(context)
            textView.layoutParams = lp
            textView.alpha = 0.8f
            textView.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_style_color)
            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color))
            textView.typeface = Typeface.create("sf_pro_display_regular-serif-light", Typeface.NORMAL)
            // The float setter uses sp, so this is 13 sp, while the padding below is in raw
            // pixels.
            textView.textSize = 13f

            // set padding
            textView.setPadding(8, 2, 8, 2)
            // Text set on the TextView
            textView.text = parts[i]

            linearLayout.addView(textView)
        }

    }
    /**
     * Picks the status label from the first matching check, in order: read-only, owner and shared
     * with me, collaborator, shared by me; e.g. a note that is both collaborator and shared by me
     * shows "collaborating". With no match the label is hidden.
     */
    private fun bindNoteAccess(note: Note) {
        if (note.isReadOnly()) {
            requireView().findViewById<TextView>(R.id.note_status).text =
                requireContext().getString(R.string.shared);requireView().findViewById<TextView>(R.id.note_status).visibility =View.VISIBLE
            requireView().findViewById<TextView>(R.id.note_status).backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.mystic)
        } else if (note.isOwner() && note.isSharedWithMe()) {
            requireView().findViewById<TextView>(R.id.note_status).text =
                requireContext().getString(R.string.assigned);requireView().findViewById<TextView>(R.id.note_status).visibility =View.VISIBLE
            requireView().findViewById<TextView>(R.id.note_status).backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.scotch_mist)
        } else if (note.isCollaborator()) {
            requireView().findViewById<TextView>(R.id.note_status).text =
                requireContext().getString(R.string.collaborating);requireView().findViewById<TextView>(R.id.note_status).visibility =View.VISIBLE
            requireView().findViewById<TextView>(R.id.note_status).backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.mabel)
        } else if (note.isSharedByMe()) {
            requireView().findViewById<TextView>(R.id.note_status).text =
                requireContext().getString(R.string.owner);requireView().findViewById<TextView>(R.id.note_status).visibility =View.VISIBLE
            requireView().findViewById<TextView>(R.id.note_status).backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.mabel)
        }
        else
            requireView().findViewById<TextView>(R.id.note_status).visibility =View.GONE
        // The click listener is set in every case, and the dialog's edit callback leads to share()
        // only when the object is a Note.
        requireView().findViewById<TextView>(R.id.note_status).setOnClickListener { OpenDialog.openShareItemDialog(note,object:
            ShareItemDialog.ShareItemClickListener {
            override fun edit(shareObject: IShareObject) {
                if (shareObject is Note) {
                    share(shareObject)
                }
            }
        }) }
    }
    /**
     * Same Premium check as the popup's share row, but this path also passes the note's value as
     * objectName.
     */
    fun share(note:Note)
    {

        val account = Account.currentAccount()
        if (account != null) {
            //check if free user its cant share
            if (account.plan != Account.Plan.Premium) {
                val title = ApplicationUtil.getString().appNamePremium()
                val msg = getString(R.string.to_share_a_notes_please_upgrade_to_app, title)
               openDialog(title, msg)
            } else
            { navController?.navigate(R.id.action_noteFragment_to_shareFragment,  bundleOf("objectId" to note.objectId, "objectType" to "note", "objectName" to (note.value) ))}
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_share,menu)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
            R.id.share ->
                this.openPrintDialog(this)
            else -> {}
        }
        // Returns true for every item, including unhandled ones, so the menu event is always
        // consumed here.
        return true
    }
    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        // The note card container is the view handed to the social share flow.
        callback.onResult(requireView().findViewById<CardView>(R.id.container_notes))
    }
    override fun socialShareMessageSubject(): String {
        // An unloaded category gives an empty subject instead of null.
        return noteDetailsViewModel.category.value ?: ""
    }
    override fun socialShareMessageBody(isHTML: Boolean): String {
        // Builds the body from the selected note, as HTML or plain text depending on isHTML.
        return "${Note.textOfNote(noteDetailsViewModel.selectedNote!!,isHTML)}"
    }

    override fun socialShareContentReady() {
        // Keeps the interface's default behavior, explicitly chosen through
        // super<SocialShareInterface>.
        super<SocialShareInterface>.socialShareContentReady()
    }

}
