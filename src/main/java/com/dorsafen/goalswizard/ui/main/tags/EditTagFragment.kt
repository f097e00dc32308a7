/*
 * Drives the screen for editing one tag. onCreate reads the tag id and color id from the fragment
 * arguments, preselects the color and asks EditTagViewModel to load the tag. onViewCreated fills
 * the title field from the loaded name and wires the color picker and the delete button. On save,
 * the typed name and chosen color are copied into the tag and saved before the screen is popped. A
 * WizardException from saving or deleting keeps the screen open and shows its message in a dialog.
 */
package com.dorsafen.goalswizard.ui.main.tags

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogsUtils
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.colors.ColorPickerAdapter
import com.dorsafen.goalswizard.ui.colors.ColorsViewModel
import com.dorsafen.goalswizard.ui.showDialog
import com.dorsafen.goalswizard.wizard.WizardException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EditTagFragment : BaseFragment(false) {

    private val viewModel: EditTagViewModel by viewModels()
    private val colorsViewModel: ColorsViewModel by viewModels()
    private var colorItemAdapter: ColorPickerAdapter? = null
    /**
     * Stays 0 when there are no arguments or the id key is absent, and 0 is still passed to
     * initialize.
     */
    private var objectId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        if (arguments != null) {
            // A missing key falls back to 0L, and a missing color id falls back to an empty
            // string.
            objectId = arguments?.getLong("tag_object_id", 0L) ?: 0L
            val colorId = arguments?.getString("tag_color_id", "") ?: ""

            // The color is chosen here in onCreate, before the picker adapter exists, so the
            // observer in onViewCreated can highlight it.
            colorsViewModel.selectColor(colorId)
        }
        viewModel.initialize(objectId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(getString(R.string.edit_tag))

        val root = inflater.inflate(R.layout.edit_tag_fragment, container, false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading is asynchronous, so the field is filled whenever objectName is posted. Tying the
        // observer to viewLifecycleOwner stops updates once the view is gone.
        viewModel.objectName.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<EditText>(R.id.add_object_title).setText(it)
        })

        colorItemAdapter = ColorPickerAdapter(colorsViewModel.originalColors)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_color_picker).adapter = colorItemAdapter
        // A click only writes to colorLiveData, and the observer below moves the highlight, so
        // picked and preset colors follow the same path.
        colorItemAdapter?.setOnClickListener {
            colorsViewModel.colorLiveData.value = it
        }

        colorsViewModel.colorLiveData.observe(viewLifecycleOwner, Observer {
            colorItemAdapter?.setSelectedPosition(it)
        })

        // Deletion is confirmed through a dialog, and the listener receives this fragment.
        requireView().findViewById<TextView>(R.id.delete_object).setOnClickListener {
            StandardDialogsUtils.deleteMoveItem(
                requireContext(),
                getString(R.string.tag),
                EditTagDeleteListener(this)
            )
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.popBackStack()
            }
            R.id.save -> {
                done()
            }
        }

        // True is returned for every item, including ids that match neither branch.
        return true
    }

    /**
     * Name and color must be set before save() so the saved tag holds the edits. Navigation
     * happens only if save() returns without throwing. A null exception message shows no dialog.
     */
    fun done(): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            viewModel.setObjectName(requireView().findViewById<EditText>(R.id.add_object_title).text.toString())
            viewModel.setObjectColor(colorsViewModel.selectedColorToSave())
            viewModel.save()
            navController?.popBackStack()
        } catch (e: WizardException) {
            e.message?.let {
                requireContext().showDialog(it)
            }
        }
    }

    /**
     * The screen is left only after delete() succeeds, and a WizardException keeps the user here
     * with its message.
     */
    fun delete(): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            viewModel.delete()
            navController?.popBackStack()
        } catch (e: WizardException) {
            e.message?.let {
                requireContext().showDialog(it)
            }
        }
    }
}
