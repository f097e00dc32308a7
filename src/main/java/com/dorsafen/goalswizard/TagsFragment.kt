/*
 * Shows the tags as checkable chips. The user can add a tag from a text field, tap a chip to
 * toggle whether it is checked, and tap a chip's close icon to open an edit dialog. All state is
 * kept in a TagsViewModel. The fragment sends create, change and cancel calls to it, and rebuilds
 * the chip group each time its dataSetLiveData emits. Each chip stores its tag's objectId as the
 * view tag, and both click listeners parse that value back into a Long.
 */
package com.dorsafen.goalswizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.dorsafen.goalswizard.dialogs.EditTagDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.viewmodels.TagsViewModel

import kotlinx.android.synthetic.main.chip_checkable.view.*
import kotlinx.android.synthetic.main.fragment_tags.*

class TagsFragment : BaseFragment(true) {

    private lateinit var tagsViewModel: TagsViewModel
    // A single dialog instance is reused for every edit, and the isAdded check below stops it from
    // being shown twice.
    private val editTagDialogFragment = EditTagDialogFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called.
        setHasOptionsMenu(true)
        // The view model is scoped to the activity, so other fragments in the same activity get
        // the same instance.
        tagsViewModel = ViewModelProvider(requireActivity()).get(TagsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setTitle(R.string.tags)
        return inflater.inflate(R.layout.fragment_tags, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        et_tag.setOnDrawableClickListener {
            tagsViewModel.create(et_tag.text.toString())
            // The field is cleared after each create call.
            et_tag.text = null
        }

        val onEditClickListener = View.OnClickListener {
            // If no tag matches the id, no dialog is opened; a view tag that is not numeric would
            // throw from toLong.
            tagsViewModel.findTagById(it.tag.toString().toLong())?.let { tag ->
                if (!editTagDialogFragment.isAdded) {
                    // The value is posted before showNow, so the dialog receives the tag through
                    // its LiveData rather than through arguments.
                    editTagDialogFragment.tagLiveData.postValue(tag)
                    editTagDialogFragment.showNow(requireActivity().supportFragmentManager, "EditTagDialogFragment")
                }
            }
        }
        val onTagClickListener = View.OnClickListener {
            tagsViewModel.change(it.tag.toString().toLong())
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. Each
        // emission clears the chip group and rebuilds it, and a null data set leaves the group
        // empty.
        tagsViewModel.dataSetLiveData.observe(viewLifecycleOwner, { dataSet ->
            cg_tags.removeAllViews()
            dataSet?.forEach {
                val chipLayout = LayoutInflater.from(requireContext()).inflate(R.layout.chip_checkable, cg_tags, false).apply {
                    // Each entry pairs a tag (first) with its checked state (second).
                    chip_container.text = it.first.name
                    chip_container.isChecked = it.second
                    // The listeners read the tag's object id back from the chip
                    chip_container.tag = it.first.objectId
                    chip_container.setOnCloseIconClickListener(onEditClickListener)
                    chip_container.setOnClickListener(onTagClickListener)
                }
                cg_tags.addView(chipLayout)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.tags, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            tagsViewModel.cancel()
        }
        // Every item navigates up and consumes the event, but only the back item cancels first; a
        // null navController skips the navigation.
        navController?.navigateUp()
        return true
    }

}
