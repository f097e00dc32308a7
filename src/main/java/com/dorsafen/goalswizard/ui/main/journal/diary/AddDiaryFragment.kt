/*
 * Screen for creating or editing a diary entry with a title, body, date, tags and pictures. A
 * fragment-scoped DiaryViewModel holds the entry, and observers set up in onViewCreated copy its
 * LiveData into the views. Pictures come from the camera or the gallery through a list dialog; the
 * results arrive in onActivityResult and go to savePicture. Tags are picked on a separate screen
 * and come back through the activity-scoped TagsViewModel. Saving copies the text fields and the
 * calendar date into the view model, calls save, then pops the back stack and clears the tag data.
 * A WizardException shows its message in a dialog instead.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.provider.MediaStore
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.ChipGroup
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.ItemListDialogFragment
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.keyboardbulletnumber.KeyboardBulletNumber
import com.dorsafen.goalswizard.viewmodels.TagsViewModel
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.toStringFormat

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The diary view model is scoped to this fragment, but TagsViewModel is scoped to the activity, so
 * tag choices made on the tags screen are still there when navigation returns here.
 */
class AddDiaryFragment : BaseFragment(false) {
    /**
     * Stays 0 when no argument is given; only a value greater than zero turns on edit mode.
     */
    private var diaryObjectId: Long = 0

    private lateinit var diaryViewModel: DiaryViewModel
    private lateinit var tagsViewModel: TagsViewModel

    private var picturesAdapter: AddDiaryPicturesAdapter? = null

    /**
     * Display pattern for the date label, used both through toStringFormat and through sdf.
     */
    private val showDateFormat = "| MMM dd, yyyy"
    /**
     * Holds the chosen date. It starts at the current time, the date picker writes into it, and
     * done formats it as MM/dd/yyyy for saving.
     */
    private val cal = Calendar.getInstance()
    private var sdf: SimpleDateFormat? = null
    /**
     * Object ids of the tags marked as selected, rebuilt from scratch on each tags update.
     */
    private var selectedTag = mutableListOf<Long>()
    private lateinit var itemListDialogFragment: ItemListDialogFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        arguments?.let {
            // Bundle.getLong returns 0 when the key is absent, which leads to a new entry rather
            // than an edit.
            diaryObjectId = it.getLong("diaryObjectId")
        }

        diaryViewModel = ViewModelProvider(this).get(DiaryViewModel::class.java)
        tagsViewModel = ViewModelProvider(requireActivity()).get(TagsViewModel::class.java)

        diaryViewModel.initialize(diaryObjectId)
        diaryViewModel.isEditMode = diaryObjectId > 0
        itemListDialogFragment = ItemListDialogFragment.newInstance(3)

        // postValue delivers on the main thread later, so the tags view model receives the current
        // diary model after onCreate returns.
        tagsViewModel.taskLiveData.postValue(diaryViewModel.chooseDiary())

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        // The title can be read here because onCreate has already initialized the view model.
        setTitle(diaryViewModel.getDiaryTitle())
        return inflater.inflate(R.layout.fragment_add_diary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pictureClickListener = object: PictureItemClickListener{
            override fun deleteItem(position: Int) {
                AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                    .setTitle(requireContext().getString(R.string.delete_picture))
                    .setNegativeButton(requireContext().getString(R.string.no), object: DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {

                        }
                    })
                    .setPositiveButton(requireContext().getString(R.string.yes), object: DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            diaryViewModel.deletePicture(position)
                        }
                    }).create().show()
            }

            override fun addPicture() {
                itemListDialogFragment.show(requireActivity().supportFragmentManager, "dialog")
            }
        }

        picturesAdapter = AddDiaryPicturesAdapter(pictureClickListener)

        // The span count comes from the view model, computed from the activity.
        val gridLayoutManager = GridLayoutManager(requireContext(), diaryViewModel.getPicturesRVItemCount(requireActivity()), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.add_diary_pictures_rv).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.add_diary_pictures_rv).adapter = picturesAdapter

        // Position 0 opens the camera and 1 opens the gallery; other positions set the flag but
        // launch nothing.
        itemListDialogFragment.setOnItemClickListener { position ->
            MainActivity.isFromPictureCaptureScreen = true

            when (position) {
                0 -> {
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(takePictureIntent,
                        REQUEST_IMAGE_CAPTURE
                    )
                }
                1 -> {
                    val pickPictureIntent =
                        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(
                        pickPictureIntent,
                        REQUEST_IMAGE_FROM_GALLERY
                    )
                }
            }
        }

        diaryViewModel.diarySubject.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<EditText>(R.id.add_diary_title_iv).setText(it)
        })

        diaryViewModel.diaryBody.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<EditText>(R.id.add_diary_note_iv).setText(it)
        })

        // The date is stored as an MM/dd/yyyy string. It is parsed back and shown with the display
        // pattern and the full weekday name. This observer updates only the labels and not cal.
        diaryViewModel.diaryDate.observe(viewLifecycleOwner, Observer {
            val formatter = SimpleDateFormat("MM/dd/yyyy")
            val date = formatter.parse(it)
            requireView().findViewById<TextView>(R.id.add_diary_date_tv).text = date?.toStringFormat(showDateFormat)
            requireView().findViewById<TextView>(R.id.add_diary_day_tv).text = date?.toStringFormat("EEEE")
        })

        requireView().findViewById<Button>(R.id.add_picture_btn).setOnClickListener {
            itemListDialogFragment.show(requireActivity().supportFragmentManager, "dialog")
        }

        // An empty or null list shows the add button and hides the grid; any pictures do the
        // reverse.
        diaryViewModel.diaryImage.observe(viewLifecycleOwner, Observer {
            picturesAdapter?.setData(it as MutableList<Any>)
            requireView().findViewById<Button>(R.id.add_picture_btn).visibility = if(it.isNullOrEmpty()) View.VISIBLE else View.GONE
            requireView().findViewById<RecyclerView>(R.id.add_diary_pictures_rv).visibility = if(it.isNullOrEmpty()) View.GONE else View.VISIBLE
        })

        // Labels start at today's date until the view model or the picker supplies another one.
        requireView().findViewById<TextView>(R.id.add_diary_date_tv).text = cal.time.toStringFormat(showDateFormat)
        requireView().findViewById<TextView>(R.id.add_diary_day_tv).text = cal.time.toStringFormat("EEEE")

        sdf = SimpleDateFormat(showDateFormat, Locale.US)

        // The picker's month is zero-based like Calendar.MONTH, so it is stored directly.
        val dateListener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            cal[Calendar.YEAR] = year
            cal[Calendar.MONTH] = month
            cal[Calendar.DAY_OF_MONTH] = dayOfMonth
            requireView().findViewById<TextView>(R.id.add_diary_date_tv).text = sdf!!.format(cal.time)
            requireView().findViewById<TextView>(R.id.add_diary_day_tv).text = cal.time.toStringFormat("EEEE")
        }

        // The picker opens on the date currently held in cal.
        requireView().findViewById<LinearLayout>(R.id.add_diary_date_container).setOnClickListener {
            DatePickerDialog(
                requireContext(),
                dateListener,
                cal[Calendar.YEAR],
                cal[Calendar.MONTH],
                cal[Calendar.DAY_OF_MONTH]
            ).show()
        }

        // Passes the focus state to the bullet/number keyboard helper whenever the note field
        // gains or loses focus.
        requireView().findViewById<EditText>(R.id.add_diary_note_iv).onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            KeyboardBulletNumber.initBulletNumber(requireView().findViewById<EditText>(R.id.add_diary_note_iv), b)
        }

        // Tags arrive as one comma-separated string, so "a,b" gives two chips. An empty string
        // leaves the existing chips unchanged; any other value clears them and rebuilds the group.
        diaryViewModel.diaryTags.observe(viewLifecycleOwner, Observer {
            if(it.isNotEmpty()) {
                val tagNames: List<String> = it.split(",")
                if(requireView().findViewById<ChipGroup>(R.id.chg_tag).childCount > 0){
                    requireView().findViewById<ChipGroup>(R.id.chg_tag).removeAllViews()
                }
                createTextView(tagNames, requireView().findViewById<ChipGroup>(R.id.chg_tag))
            }
        })

        initTagSection()

    }

    /**
     * Tapping the tag row first hands the current diary model to the shared tags view model, then
     * navigates to the tags screen.
     */
    private fun initTagSection() {
        requireView().findViewById<LinearLayout>(R.id.edit_diary_tag_container).setOnClickListener {
            val model = diaryViewModel.chooseDiary()
            tagsViewModel.taskLiveData.value = model
            navigateToFragment(
                R.id.addDiaryFragment,
                R.id.addDiaryFragment_to_tagsFragment
            )
        }

        // Each item is a pair whose second value marks it as selected. Only selected items
        // contribute their object ids, which replace the diary's tag ids.
        tagsViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer { data ->
            data?.let { listData ->

                val filteredData =
                    listData.filter {
                        it.second
                    }

                if(selectedTag.size > 0){
                    selectedTag.clear()
                }
                filteredData.forEach { tag ->
                    selectedTag.add(tag.first.objectId)
                }

                diaryViewModel.setDiaryTags(selectedTag.toLongArray())
            }
        })
    }

    /**
     * Adds one styled TextView per string to the chip group. The views share a single LayoutParams
     * with a 10 px right margin, and their padding is also in pixels.
     */
    private fun createTextView(parts: List<String>, linearLayout: ChipGroup) {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, 0, 10, 0)
        for (index in parts.indices) {
            val textView =
                TextView(context)
            textView.layoutParams = layoutParams
            textView.alpha = 0.8f
            textView.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_style_color)
            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color))

            textView.typeface = Typeface.create("sf_pro_display_regular-serif-light", Typeface.NORMAL)
            textView.textSize = 13f
            textView.setPadding(8, 2, 8, 2)
            textView.text = parts[index]
            linearLayout.addView(textView)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(
            R.menu.back_save,
            menu
        )
    }

    /**
     * Back pops the screen and clears tag data; save starts done. The method returns true for
     * every item, including ones it does not handle.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.popBackStack()
                tagsViewModel.removeAllData()

            }
            R.id.save -> {
                done()
            }
        }
        return true
    }

    /**
     * Runs on the main dispatcher because it reads the EditTexts. If save throws a
     * WizardException, there is no navigation and no tag clearing, and a null message shows no
     * dialog.
     */
    fun done(): Job = GlobalScope.launch(Dispatchers.Main){
        try {

            diaryViewModel.setDiarySubject(requireView().findViewById<EditText>(R.id.add_diary_title_iv).text.toString())
            diaryViewModel.setDiaryBody(requireView().findViewById<EditText>(R.id.add_diary_note_iv).text.toString())
            val saveFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
            // The date always comes from cal, in the same MM/dd/yyyy format that the date observer
            // parses.
            diaryViewModel.setDiaryDate(saveFormat.format(cal.time))

            diaryViewModel.save()
            navController?.popBackStack()
            tagsViewModel.removeAllData()
        }
        catch (e: WizardException){
            e.message?.let {
                showDialog(requireContext(), it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without an output URI, the camera returns a thumbnail Bitmap in the "data" extra.
        if (requestCode ==
            REQUEST_IMAGE_CAPTURE && resultCode ==
            Activity.RESULT_OK
        ) {
            val extras = data!!.extras
            val capturePhoto = extras!!["data"] as Bitmap

            diaryViewModel.savePicture(capturePhoto)

        }
        if (requestCode ==
            REQUEST_IMAGE_FROM_GALLERY && resultCode ==
            Activity.RESULT_OK
        ) {
            // The gallery result carries a content URI, which is decoded into a Bitmap through the
            // content resolver.
            val imageBitmap = MediaStore.Images.Media.getBitmap(requireContext().contentResolver, data?.data)

            diaryViewModel.savePicture(imageBitmap)
        }
    }

    /**
     * Request codes that tell the camera result apart from the gallery result in onActivityResult.
     */
    companion object {
        private const val REQUEST_IMAGE_CAPTURE = 2
        private const val REQUEST_IMAGE_FROM_GALLERY = 3
    }
}
