/*
 * Shows the strings of the take_photo_options array as a bottom-sheet list and reports which row
 * was tapped. onCreate loads the fonts and strings before any view exists, and onViewCreated then
 * wires an ItemAdapter over them. Each ViewHolder's click calls the listener set through
 * setOnItemClickListener with the row position and then dismisses the sheet. Row 3 gets the
 * semibold font and title color; all other rows use the regular font and date color.
 */
package com.dorsafen.goalswizard.dialogs

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setTextAppearance

class ItemListDialogFragment() : BottomSheetDialogFragment() {
    private lateinit var fontSFProTextSemibold: Typeface
    private lateinit var fontSFProTextRegular: Typeface
    /**
     * Filled in onCreate; every row's text comes from this array.
     */
    private lateinit var dataSet: Array<String>
    /**
     * If no listener is set, tapping a row only dismisses the sheet.
     */
    private var onItemClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.onItemClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the font resource cannot be loaded, so onCreate fails
        // instead of rows rendering with no typeface.
        fontSFProTextSemibold =
            ResourcesCompat.getFont(requireContext(), R.font.sf_pro_text_semi_bold)!!
        fontSFProTextRegular =
            ResourcesCompat.getFont(requireContext(), R.font.sf_pro_text_regular)!!
        dataSet = resources.getStringArray(R.array.take_photo_options)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_item_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        // The item count comes from dataSet.size, so every string in the array gets a row.
        requireView().findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(dataSet.size)
        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.list).addItemDecoration(dividerItemDecoration)
    }

    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_item_list_dialog_item, parent, false)) {
        val text: TextView = itemView.findViewById(R.id.text)

        init {
            text.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // adapterPosition is the row index, which is also the index in dataSet, so
                    // callers can map it back to the option string.
                    onItemClickListener?.invoke(adapterPosition)
                    dismiss()
                }
            })
        }
    }

    private inner class ItemAdapter internal constructor(private val mItemCount: Int) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = dataSet[position]
            // Example: with five options, only dataSet[3] is drawn in the semibold title style and
            // rows 0, 1, 2 and 4 use the regular style. The final false argument is passed through
            // to setTextAppearance unchanged.
            val styledText = if (position == 3) {
                item.setTextAppearance(
                    fontSFProTextSemibold,
                    ContextCompat.getColor(requireContext(), R.color.rv_item_title_text_color),
                    false
                )
            } else {
                item.setTextAppearance(
                    fontSFProTextRegular,
                    ContextCompat.getColor(requireContext(), R.color.rv_item_date_text_color),
                    false
                )
            }

            holder.text.text = styledText
        }

        override fun getItemCount(): Int {
            // The count fixed when the adapter was built; it equals dataSet.size at that time.
            return mItemCount
        }
    }

    companion object {
        const val ARG_ITEM_COUNT = "item_count"

        /**
         * Stores itemCount in the arguments bundle under ARG_ITEM_COUNT. The list length shown is
         * still taken from the string array.
         */
        fun newInstance(itemCount: Int): ItemListDialogFragment =
            ItemListDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ITEM_COUNT, itemCount)
                }
            }
    }
}
