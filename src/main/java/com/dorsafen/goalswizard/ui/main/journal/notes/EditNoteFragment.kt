/*
 * Binds each editor field to CreateNoteViewModel in both directions. Typed text goes straight into
 * the model, and observers redraw the category, icon, tags, picture and Done visibility whenever
 * the model changes. onCreate loads the note only on a fresh start, so state kept in the
 * activity-scoped model survives trips to the categories and tags screens and back. A picture
 * choice goes through a list dialog and an activity result into savePicture, and showPicture
 * redraws from whichever picture source is set. Done runs as a main-thread coroutine and pops back
 * only after the model's save returns.
 */
package com.dorsafen.goalswizard.ui.main.journal.notes

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.ItemListDialogFragment
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.keyboardbulletnumber.KeyboardBulletNumber
import com.dorsafen.goalswizard.viewmodels.TagsViewModel
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.showBulletBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The note editor ("noteObjectID" > 0 edits that note, otherwise a new one), joined from
 * CreateNoteViewModel: the note's text and its category (with its icon), picked on the note
 * categories screen, which writes it back into the same activity-scoped view model; its tags,
 * picked on the tags screen (TagsViewModel changes the note's tag ids in place); its picture, from
 * the camera or the gallery as the diary editor picks one. Done saves and goes back.
 */
class EditNoteFragment : BaseFragment(false) {

    private lateinit var createNoteViewModel: CreateNoteViewModel
    private lateinit var tagsViewModel: TagsViewModel
    /**
     * The dialog is created once per fragment instance and reused on every add-picture tap. Its
     * item positions 0 and 1 are handled below as camera and gallery.
     */
    private lateinit var itemListDialogFragment: ItemListDialogFragment
    /**
     * The Done item is set in onCreateOptionsMenu. Until the menu is built it stays null, so the
     * Done observer changes nothing before then.
     */
    private var menuItemDone: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        createNoteViewModel = ViewModelProvider(requireActivity())[CreateNoteViewModel::class.java]
        tagsViewModel = ViewModelProvider(requireActivity())[TagsViewModel::class.java]
        itemListDialogFragment = ItemListDialogFragment.newInstance(3)
        // Only a first visit loads the note; coming back from the categories screen keeps the edits.
        if (savedInstanceState == null) {
            // A missing id is passed on as 0, the same value used for a new note.
            createNoteViewModel.initialize(arguments?.getLong("noteObjectID") ?: 0L)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title is read before the view exists, from the model state that onCreate has already
        // initialized.
        setTitle(createNoteViewModel.getActivityTitle())
        return inflater.inflate(R.layout.fragment_edit_note, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val valueEt = view.findViewById<EditText>(R.id.edit_note_value_et)
        // The field is filled before the watcher is added, so restoring the text does not write it
        // back into the model.
        valueEt.setText(createNoteViewModel.getNoteValue().value ?: "")
        valueEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit is stored at once, so the text survives leaving for the categories or
                // tags screen.
                createNoteViewModel.setNoteValue(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        createNoteViewModel.getNoteCategory().observe(viewLifecycleOwner) {
            // A null or empty category shows the select-category prompt instead.
            view.findViewById<TextView>(R.id.edit_note_category_tv).text =
                if (it.isNullOrEmpty()) getString(R.string.select_category) else it
        }
        // WToolbar reads the item's isVisible once, as it builds the item's view: later, Done follows on that view.
        createNoteViewModel.getDoneIsVisible().observe(viewLifecycleOwner) {
            // The observed value is a View visibility constant and is applied as it is.
            menuItemDone?.actionView?.visibility = it
        }
        view.findViewById<View>(R.id.edit_note_category_container).setOnClickListener {
            navigateToFragment(R.id.editNoteFragment, R.id.editNoteFragment_to_noteCategoriesFragment)
        }
        createNoteViewModel.getIcon().observe(viewLifecycleOwner) {
            view.findViewById<ImageView>(R.id.edit_note_category_iv).setImageResource(getIconId(it))
        }
        // Bullet and number handling follows the field's focus, both when it gains focus and when
        // it loses it.
        valueEt.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            KeyboardBulletNumber.initBulletNumber(valueEt, hasFocus)
        }
        // The root view is cast to RelativeLayout, so the layout's root must be a RelativeLayout.
        showBulletBar(view as RelativeLayout, requireActivity().findViewById<ConstraintLayout>(R.id.bullet_container))

        // Coming back from the tags screen: the note's tag ids were changed there in place.
        createNoteViewModel.setNoteTags(createNoteViewModel.chooseNote().tagIds.toLongArray())
        // The tags text shows whatever string the model builds from those ids.
        createNoteViewModel.getNoteTags().observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.edit_note_tags_tv).text = it
        }
        view.findViewById<View>(R.id.edit_note_tag_container).setOnClickListener {
            tagsViewModel.taskLiveData.value = createNoteViewModel.chooseNote()
            navigateToFragment(R.id.editNoteFragment, R.id.editNoteFragment_to_tagsFragment)
        }

        // A change in either picture source redraws the same way, so the order in which they emit
        // does not matter.
        createNoteViewModel.noteImageToSave.observe(viewLifecycleOwner) { showPicture(view) }
        createNoteViewModel.noteImageFile.observe(viewLifecycleOwner) { showPicture(view) }
        view.findViewById<View>(R.id.add_picture_btn).setOnClickListener {
            // The one dialog instance is shown on the activity's fragment manager.
            itemListDialogFragment.show(requireActivity().supportFragmentManager, "dialog")
        }
        // Each pick first sets MainActivity's flag. Position 0 then starts the camera and position
        // 1 the gallery, and any other position starts nothing.
        itemListDialogFragment.setOnItemClickListener { position ->
            MainActivity.isFromPictureCaptureScreen = true
            when (position) {
                0 -> startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE)
                1 -> startActivityForResult(
                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    REQUEST_IMAGE_FROM_GALLERY
                )
            }
        }
        view.findViewById<View>(R.id.edit_note_delete_picture_btn).setOnClickListener {
            // Deletion asks for confirmation first, and No does nothing.
            AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setTitle(getString(R.string.delete_picture))
                .setNegativeButton(getString(R.string.no)) { _, _ -> }
                .setPositiveButton(getString(R.string.yes)) { _, _ ->
                    createNoteViewModel.deletePicture()
                    // deletePicture keeps the deleted file in noteImageFile: it is shown no more.
                    createNoteViewModel.noteImageFile.value = null
                }.create().show()
        }
    }

    /** The picture just picked, else the note's stored one; with neither, only "add picture". */
    private fun showPicture(view: View) {
        // A picked but unsaved picture takes priority over the stored file. For example, after a
        // new camera shot on a note that already has a picture, the shot is shown.
        val bitmap = createNoteViewModel.noteImageToSave.value ?: createNoteViewModel.noteImageFile.value?.toBitmap()
        val pictureIv = view.findViewById<ImageView>(R.id.edit_note_picture_iv)
        pictureIv.setImageBitmap(bitmap)
        pictureIv.visibility = if (bitmap == null) View.GONE else View.VISIBLE
        // The delete button follows the picture's visibility and add-picture takes the opposite,
        // so exactly one of the two shows.
        view.findViewById<View>(R.id.edit_note_delete_picture_btn).visibility = pictureIv.visibility
        view.findViewById<View>(R.id.add_picture_btn).visibility = if (bitmap == null) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed picker leaves the note unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The camera returns its picture as a bitmap extra named "data".
            REQUEST_IMAGE_CAPTURE -> createNoteViewModel.savePicture(data!!.extras!!["data"] as Bitmap)
            // The gallery returns a content URI, which is read into a bitmap through the content
            // resolver.
            REQUEST_IMAGE_FROM_GALLERY -> createNoteViewModel.savePicture(
                MediaStore.Images.Media.getBitmap(requireContext().contentResolver, data?.data)
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
        menuItemDone = menu.findItem(R.id.done)
        // Only the value VISIBLE shows the item, so a model value that is not yet set hides Done.
        menuItemDone?.isVisible = createNoteViewModel.getDoneIsVisible().value == View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
            R.id.done -> done()
        }
        // Every menu item is reported as handled.
        return true
    }

    /** A WizardException (no category chosen) keeps the editor open with its message. */
    private fun done() = GlobalScope.launch(Dispatchers.Main) {
        // done() suspends, so the editor pops back only if the call returns without throwing.
        try {
            createNoteViewModel.done()
            navController?.popBackStack()
        } catch (e: WizardException) {
            // A WizardException without a message leaves the editor open and shows no dialog.
            e.message?.let { showDialog(requireContext(), it) }
        }
    }

    companion object {
        /**
         * These request codes tell the camera result apart from the gallery result in
         * onActivityResult.
         */
        private const val REQUEST_IMAGE_CAPTURE = 2
        private const val REQUEST_IMAGE_FROM_GALLERY = 3
    }
}
