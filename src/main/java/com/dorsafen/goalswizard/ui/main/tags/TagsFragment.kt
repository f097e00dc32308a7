/*
 * Shows all tags as checkable chips for the item held in the activity-scoped TagsViewModel, and
 * lets the user toggle, add and edit tags. The view model's dataSetLiveData drives the screen:
 * each emission clears the chip group and inflates one chip per (tag, checked) pair. Each chip
 * stores its tag's objectId in its view tag so the click handlers can read it back. Chip clicks
 * call change, the close icon opens the edit screen for that tag, and the text field's drawable
 * creates a new tag. The menu's back action calls cancel before navigating up, which undoes the
 * toggles on the shared item.
 */
package com.dorsafen.goalswizard.ui.main.tags

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.colors.ColorsViewModel
import com.dorsafen.goalswizard.ui.setOnDrawableClickListener
import com.dorsafen.goalswizard.wizard.database.models.Tag

class TagsFragment : BaseFragment(true) {

    /**
     * Scoped to the activity, so this fragment shares one instance, and the item being tagged,
     * with other fragments of the same activity.
     */
    private val tagsViewModel: TagsViewModel by activityViewModels()
    /**
     * Scoped to this fragment and used only to turn a tag's color string into a color int.
     */
    private val colorsViewModel: ColorsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.tags)

        return inflater.inflate(R.layout.fragment_tags, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // create ignores blank text. The field is cleared afterwards either way, so a blank entry
        // just disappears.
        view.findViewById<EditText>(R.id.et_tag).setOnDrawableClickListener {
            with (requireView()) {
                tagsViewModel.create(findViewById<EditText>(R.id.et_tag).text.toString())
                with (findViewById<EditText>(R.id.et_tag)) {
                    setText(null)
                }
            }
        }

        val onEditClickListener = View.OnClickListener {
            // The chip's view tag holds the Long objectId set below, so toString then toLong turns
            // it back into the id. If the tags are not loaded or no tag matches, nothing happens.
            val tag = tagsViewModel.findTagById(it.tag.toString().toLong())

            tag?.let { item ->
                val bundle = Bundle()
                // Passes the tag's id and its raw color string, which may be empty, as arguments
                // to the edit destination.
                bundle.putLong("tag_object_id", item.objectId)
                bundle.putString("tag_color_id", item.color)

                navigateToFragment(
                        R.id.tagsFragment, R.id.action_tagsFragment_to_editTagFragment, bundle
                )
            }
        }
        // Toggles the tag on the current item. change posts a rebuilt list, which redraws every
        // chip.
        val onTagClickListener = View.OnClickListener { tagsViewModel.change(it.tag.toString().toLong()) }

        // Every emission rebuilds the whole group from scratch. A null list leaves it empty.
        tagsViewModel.dataSetLiveData.observe(viewLifecycleOwner, { tuples ->
            requireView().findViewById<ChipGroup>(R.id.cg_tags).removeAllViews()

            tuples?.forEach {
                val item = it.first
                // The parent is passed only so the chip gets ChipGroup layout params. attachToRoot
                // is false because the view is added explicitly below.
                val itemView = LayoutInflater.from(requireContext()).inflate(
                        R.layout.chip_checkable,
                        requireView().findViewById(R.id.cg_tags),
                        false
                )

                itemView.findViewById<Chip>(R.id.chip_container).chipBackgroundColor = getColorStateSet(item)
                itemView.findViewById<Chip>(R.id.chip_container).text = item.name
                // The checked state selects which entry of the color state list is drawn.
                itemView.findViewById<Chip>(R.id.chip_container).isChecked = it.second
                itemView.findViewById<Chip>(R.id.chip_container).tag = item.objectId
                itemView.findViewById<Chip>(R.id.chip_container).setOnCloseIconClickListener(onEditClickListener)
                itemView.findViewById<Chip>(R.id.chip_container).setOnClickListener(onTagClickListener)

                requireView().findViewById<ChipGroup>(R.id.cg_tags).addView(itemView)
            }
        })
    }

    /**
     * Checked chips use the tag's own color, or the default checked color when the tag has none.
     * Unchecked chips always use the unchecked color.
     */
    private fun getColorStateSet(tag: Tag): ColorStateList {
        val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),     // checked
                intArrayOf(-android.R.attr.state_checked)     // unchecked
        )
        val colors = intArrayOf(
                if (tag.color.isNotEmpty()) {
                    colorsViewModel.colorFromString(tag.color)
                } else {
                    ContextCompat.getColor(requireContext(), R.color.tags_checked_item_background_color)
                },
                ContextCompat.getColor(requireContext(), R.color.tags_unchecked_item_background_color)
        )

        return ColorStateList(states, colors)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.tags, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the back item restores the saved selection. Every item then navigates up, and
        // returning true marks the selection as handled.
        if (item.itemId == R.id.back) {
            tagsViewModel.cancel()
        }

        getNavController()?.navigateUp()

        return true
    }
}
