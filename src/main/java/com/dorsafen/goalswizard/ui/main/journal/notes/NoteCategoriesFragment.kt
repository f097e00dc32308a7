/*
 * Shows the note categories as a list and lets the user pick, create, edit or delete one. Both
 * view models come from the activity, so a category id written to CreateNoteViewModel is still
 * there after this fragment pops itself off the back stack. NoteCategoriesViewModel emits the
 * categories, and they are copied into one list that the adapter also reads. Row clicks, the add
 * icon, the keyboard's Done action and the menu all end in popping back or in a view-model call.
 */
package com.dorsafen.goalswizard.ui.main.journal.notes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.hideKeyboard
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import kotlinx.android.synthetic.main.fragment_note_categories.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NoteCategoriesFragment : BaseFragment(false) {

    /**
     * The adapter gets this same list instance, so it is refilled in place and never replaced.
     */
    private val categoryDataSource = mutableListOf<NoteType>()

    private lateinit var createNoteViewModel: CreateNoteViewModel
    private lateinit var noteCategoriesViewModel: NoteCategoriesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Scoped to the activity rather than the fragment, so other fragments in the same activity
        // share these instances.
        createNoteViewModel =
            ViewModelProvider(requireActivity())[CreateNoteViewModel::class.java]

        noteCategoriesViewModel =
            ViewModelProvider(requireActivity())[NoteCategoriesViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        setTitle(R.string.category)

        return inflater.inflate(R.layout.fragment_note_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = NoteCategoryAdapter(categoryDataSource)

        requireView().category_rv.layoutManager = LinearLayoutManager(requireContext())
        requireView().category_rv.adapter = adapter


        noteCategoriesViewModel.initialize()
        noteCategoriesViewModel.noteCategories.observe(viewLifecycleOwner) { list ->
            if(list != null) {
                categoryDataSource.clear()
                // Entries whose objectId is Long.MAX_VALUE are dropped before sorting, so adapter
                // positions index only the remaining categories.
                val categories = list.filter { it.objectId != Long.MAX_VALUE }
                categoryDataSource.addAll(categories.sortedBy { it.order })
                // Finds the current note's category in the refreshed list; when none matches, the
                // adapter is given an empty name.
                noteCategoriesViewModel.noteLiveData.observe(
                    viewLifecycleOwner,
                    { note ->
                        val noteType = categoryDataSource.firstOrNull { it.objectId == note.noteTypeId }
                        adapter.setCatName(noteType?.name ?: "")
                    }
                )
                // Needed because the list was changed in place rather than handed to the adapter
                // again.
                adapter.notifyDataSetChanged()
            }
        }

        requireView().add_category_iv.setOnClickListener {
            done()
        }

        // Returning false for other IME actions leaves them to the default handling.
        requireView().set_category_et.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    done()
                    v.hideKeyboard()
                    true
                }
                else -> false
            }
        }

        adapter.onClickListener = object : NoteCategoryAdapter.OnClickListener {

            override fun onOptionEditClick(position: Int) {
                // The position is valid only while categoryDataSource matches what the adapter
                // last showed.
                val noteType = categoryDataSource[position]
                noteCategoriesViewModel.edit(noteType, navController, R.id.noteCategoriesFragment_to_editNoteCatFragment)
            }

            override fun onOptionDeleteClick(position: Int) {
                val noteType = categoryDataSource[position]
                // The id is passed to the view model before delete() is awaited.
                noteCategoriesViewModel.initializeById(noteType.objectId)
                GlobalScope.launch(Dispatchers.Main) {
                    noteCategoriesViewModel.delete().await()
                }
            }

            override fun onClick(position: Int) {
                val noteType = categoryDataSource[position]
                createNoteViewModel.setNoteCategoryId(noteType.objectId)
                navController?.popBackStack()
            }
        }
    }

    /**
     * A blank name such as "  " creates nothing and keeps the previous selection, but the fragment
     * still pops back.
     */
    private fun done() = GlobalScope.launch(Dispatchers.Main) {
        val catNameEt = requireView().set_category_et
        val catName = catNameEt.text.toString()

        if(catName.isNotBlank()) {
            val noteType = noteCategoriesViewModel.createNoteType(catName)
            // The new type's id becomes the selection for the note being created.
            createNoteViewModel.setNoteCategoryId(noteType.objectId)
        }

        navController?.popBackStack()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.popBackStack()
            }
            R.id.done -> {
                done()
            }
        }

        // Returns true for every item, including ids matched by neither branch.
        return true
    }
}
