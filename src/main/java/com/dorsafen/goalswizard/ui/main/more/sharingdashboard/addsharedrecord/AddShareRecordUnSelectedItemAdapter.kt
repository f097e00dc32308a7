/*
 * Lists shareable objects that have not been picked yet, one row per pair, with the object's name
 * and a check icon. Tapping the icon hands the object's pager type and the object to the
 * listener's selectedItem, and the listener decides how the lists change. The status half of each
 * pair is not read here.
 */
package com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.IShareObject

class AddShareRecordUnSelectedItemAdapter constructor(
    private var data: List<Pair<ObjectStatus, IShareObject>>,
    private var clickListener: AddShareRecordClickListener
) : RecyclerView.Adapter<AddShareRecordUnSelectedItemAdapter.SelectedViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SelectedViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.add_shared_record_unselected_item, parent, false)

       return SelectedViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: SelectedViewHolder,
        position: Int
    ) {
        val objectShared = data[position].second
        // When sharePagerType returns null, a tap on the icon is ignored.
        val type = objectShared.sharePagerType()
        holder.collaboratorName.text = objectShared.shareName()

        holder.collaboratorCheck.setOnClickListener {
            if (type != null) {
                clickListener.selectedItem(
                    Pair(
                        type,
                        objectShared
                    )
                )
            }
        }

        // The first row hides its divider so separators appear only between rows; the else branch
        // resets it, because holders are recycled.
        if (position == 0){
            holder.viewDivider.visibility = View.GONE
        }
        else
            holder.viewDivider.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * Holds the same row views as the selected list, without the status pill.
     */
    inner class SelectedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var collaboratorName: TextView = itemView.findViewById(R.id.collaborator_name)
        var collaboratorCheck: ImageView = itemView.findViewById(R.id.collaborator_check_iv)
        var viewDivider: View = itemView.findViewById(R.id.item_divider)
    }

}
