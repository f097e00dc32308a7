/*
 * Shows a bottom sheet that lists the char sequences given to newInstance and reports the position
 * of a tapped row. The array travels in the fragment arguments, onCreate reads it into dataSet,
 * and ItemAdapter binds one text row per entry. The click callback is kept only in a field set by
 * setOnItemClickListener, so it is not part of the saved arguments. For example, arrayOf("Edit",
 * "Delete") gives two rows, and tapping "Delete" invokes the listener with 1.
 */
package com.dorsafen.goalswizard.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorsafen.goalswizard.R

class BottomListDialogFragment : BottomSheetDialogFragment() {
    private var dataSet: Array<CharSequence>? = null
    private var onItemClickListener: ((position: Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key fall back to an empty array, which yields a list with
        // zero rows.
        dataSet = arguments?.getCharSequenceArray(ARG_DATA) ?: arrayOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_item_list_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = ItemAdapter()
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
    }

    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        this.onItemClickListener = listener
    }

    /**
     * Skips the call while this instance is already attached to a FragmentManager.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!isAdded) {
            super.show(manager, tag)
        }
    }

    private inner class ItemAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context), parent)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // getOrNull leaves the row's text unchanged for a position outside the array instead
            // of throwing.
            dataSet?.getOrNull(position)?.let { holder.text.text = it }
        }

        override fun getItemCount(): Int = dataSet?.size ?: 0

    }

    /**
     * Declared inner so the click handler can reach the fragment's onItemClickListener.
     */
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_item_list_dialog_item, parent, false)) {
        val text: TextView = itemView.findViewById(R.id.text)

        init {
            text.setOnClickListener {
                // The position is passed through unchanged, including RecyclerView.NO_POSITION
                // (-1) when the holder is no longer bound; nothing happens if no listener was set.
                onItemClickListener?.invoke(adapterPosition)
            }
        }
    }

    companion object {
        private const val ARG_DATA = "data"

        fun newInstance(data: Array<CharSequence>): BottomListDialogFragment =
            BottomListDialogFragment().apply {
                arguments = Bundle().apply {
                    putCharSequenceArray(ARG_DATA, data)
                }
            }
    }
}
