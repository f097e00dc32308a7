/*
 * Lets the user create, edit or duplicate a journal list by choosing its name and one of twelve
 * fixed colors. onCreate reads the navigation arguments and sets up the ListsViewModel,
 * onViewCreated binds its name and color to the title field and a color picker, and the menu's
 * save item writes both back and saves. The picker and the saved value are linked by position: the
 * same index selects a color in colorList and a color resource string in getColorString. Save and
 * delete run as coroutines on the main thread and show any WizardException message in a dialog.
 */
package com.dorsafen.goalswizard.ui.main.journal.lists.addlist

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogListener
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogsUtils

import kotlinx.android.synthetic.main.fragment_add_lists.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AddListsFragment : BaseFragment(false) {
    private lateinit var listsViewModel: ListsViewModel

    /**
     * Defaults to 0 and getLong never returns null, so the later non-null assertions hold; a value
     * above 0 turns on edit mode.
     */
    private var listsObjectId: Long? = 0
    private var duplicate: Boolean? = false

    private var colorList: List<Int>? = null
    private var listsColorItemAdapter: ListsColorItemAdapter? = null
    /**
     * Index into colorList; stays 0, the first color, until the stored color or a click changes
     * it.
     */
    private var selectedColorPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        colorList = getColorList()

        arguments?.let {
            listsObjectId = it.getLong("sw_list_object_id", 0)
            duplicate = it.getBoolean("sw_list_duplicate", false)
        }

        listsViewModel = ViewModelProvider(this).get(
                ListsViewModel::class.java)

        // A duplicate takes its name and color from the arguments instead of loading by id, while
        // isEditMode still depends only on the id.
        if (duplicate == true) {
            arguments?.let {
                val duplicateName: String = it.getString("sw_list_duplicate_name", "") ?: ""
                val duplicateColor: String = it.getString("sw_list_duplicate_color", "") ?: ""

                listsViewModel.initializeDuplicate(duplicateName, duplicateColor)
            }
        } else {
            listsViewModel.initialize(listsObjectId!!)
        }
        listsViewModel.isEditMode = listsObjectId!! > 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(listsViewModel.getListsTitle())
        return inflater.inflate(R.layout.fragment_add_lists, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val nameObserver = Observer<String?> { listsName ->
            requireView().add_list_title.setText(listsName)
        }
        listsViewModel.listsName.observe(viewLifecycleOwner, nameObserver)

        // Turns the stored color string back into a picker position, for example a string for
        // journal_list_color_4 parses to the fourth entry and gives position 3; an empty string
        // leaves the current selection.
        val colorObserver = Observer<String> { color ->
            if (color.isNotEmpty()) {
                val intColor = Color.parseColor(color)
                selectedColorPosition = colorList!!.indexOf(intColor)
                // Safe call because this observer is set up before the adapter is created below.
                listsColorItemAdapter?.setSelectedColorPosition(selectedColorPosition)
                requireView().add_list_title.setTextColor(colorList!![selectedColorPosition])
            }
        }
        listsViewModel.listsColor.observe(viewLifecycleOwner, colorObserver)

        // The adapter starts on the current selection and reports taps by position, which only
        // recolors the title; nothing reaches the view model until save.
        listsColorItemAdapter = ListsColorItemAdapter(colorList!!, selectedColorPosition, object : ListColorClickListener {
            override fun onClick(position: Int) {
                selectedColorPosition = position
                requireView().add_list_title.setTextColor(colorList!![selectedColorPosition])
            }
        })

        requireView().recycler_view_list_color.adapter = listsColorItemAdapter
        requireView().add_list_title.setTextColor(colorList!![selectedColorPosition])

        requireView().delete_list.visibility = listsViewModel.getActionDeleteVisible()
        requireView().delete_list.setOnClickListener {
            // Deletion runs only after the dialog reports a confirmed delete.
            StandardDialogsUtils.deleteMoveItem(requireContext(), getString(R.string.lists), object : StandardDialogListener {
                override fun delete(delete: Boolean) {
                    if (delete) this@AddListsFragment.delete()
                }
            })
        }
    }

    /**
     * Needs a context, so it is called from onCreate. The order of the twelve entries must match
     * the branches in getColorString, or a saved color would reopen on a different position.
     */
    private fun getColorList(): List<Int>? {
        val colorList: MutableList<Int> = ArrayList()

        colorList.add(ContextCompat.getColor(requireContext(), R.color.journal_list_color_1))
        colorList.add(ContextCompat.getColor(requireContext(), R.color.journal_list_color_2))
        colorList.add(ContextCompat.getColor(requireContext(), R.color.journal_list_color_3))
        colorList.add(ContextCompat.getColor(requireContext(), R.color.journal_list_color_4))
        colorList.add(ContextCompat.getColor(requireContext(), R.color.journal_list_color_5))
        colorList.add(ContextCompat.getColor(requireContext(), R.color.journal_list_color_6))
        colorList.add(ContextCompat.getColor(requireContext(), R.color.journal_list_color_7))
        colorList.add(ContextCompat.getColor(requireContext(), R.color.journal_list_color_8))
        colorList.add(ContextCompat.getColor(requireContext(), R.color.journal_list_color_9))
        colorList.add(ContextCompat.getColor(requireContext(), R.color.journal_list_color_10))
        colorList.add(ContextCompat.getColor(requireContext(), R.color.journal_list_color_11))
        colorList.add(ContextCompat.getColor(requireContext(), R.color.journal_list_color_12))

        return colorList
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
            R.id.save -> done()
        }

        // Every menu item is reported as handled, including ones matched by neither branch.
        return true
    }

    /**
     * Runs on the main thread; the back-stack pop is skipped if the fragment was detached while
     * the deletion was suspended.
     */
    fun delete() = GlobalScope.launch(Dispatchers.Main) {
        try {
            listsViewModel.delete()
            if (isAdded) navController?.popBackStack()
        } catch (e: WizardException) {
            context?.let { ctx -> e.message?.let { showDialog(ctx, it) } }
        }
    }

    /**
     * Name and color are pushed into the view model before save so that save sees what is on
     * screen; a WizardException keeps the screen open and shows its message.
     */
    fun done() = GlobalScope.launch(Dispatchers.Main) {
        try {
            listsViewModel.setListsName(requireView().add_list_title.text.toString())
            listsViewModel.setListsColor(getColorString())
            listsViewModel.save()
            if (isAdded) navController?.popBackStack()
        } catch (e: WizardException) {
            context?.let { ctx -> e.message?.let { showDialog(ctx, it) } }
        }
    }

    /**
     * getString on a color resource yields that color's string form, which the color observer can
     * parse back. Positions 0 to 10 map one to one, and 11 or any other value falls to the twelfth
     * color.
     */
    fun getColorString(): String {
        return when (selectedColorPosition) {
            0 -> getString(R.color.journal_list_color_1)
            1 -> getString(R.color.journal_list_color_2)
            2 -> getString(R.color.journal_list_color_3)
            3 -> getString(R.color.journal_list_color_4)
            4 -> getString(R.color.journal_list_color_5)
            5 -> getString(R.color.journal_list_color_6)
            6 -> getString(R.color.journal_list_color_7)
            7 -> getString(R.color.journal_list_color_8)
            8 -> getString(R.color.journal_list_color_9)
            9 -> getString(R.color.journal_list_color_10)
            10 -> getString(R.color.journal_list_color_11)
            else -> getString(R.color.journal_list_color_12)
        }
    }
}
