/*
 * Adapter for a list of pictures, each an in-memory Bitmap or a stored File, followed by one
 * trailing button for adding another. getItemViewType picks the row kind by position,
 * onCreateViewHolder inflates the matching layout, and each holder's onBind routes clicks to the
 * PictureItemClickListener. setData replaces the whole list and redraws every row.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.loadImage
import com.dorsafen.goalswizard.wizard.database.models.File

class AddDiaryPicturesAdapter(private var clickListener: PictureItemClickListener) : RecyclerView.Adapter<AddDiaryPicturesAdapter.PicturesViewHolder>() {
    /**
     * Items may be Bitmap or File; any other type gets no image but still gets a delete button.
     */
    private var data: List<Any> = ArrayList()

    companion object {
        const val PICTURE_ITEM = 1
        const val ADD_PICTURE = 2
    }

    abstract inner class PicturesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun onBind(position: Int)
    }

    inner class AddDiaryPicturesViewHolder(itemView: View) :
        PicturesViewHolder(itemView) {
        private val labelPicture: ImageView = itemView.findViewById(R.id.add_diary_pictures_item_img)
        private val actionDeletePicture: ImageView = itemView.findViewById(R.id.delete_pictures_item_img)

        override fun onBind(position: Int) {
            val item = data[position]
            if (item is Bitmap) {
                labelPicture.setImageBitmap(item)
            } else if (item is File) {
                loadImage(
                    itemView.context,
                    item,
                    item.toBitmap(),
                    null,
                    labelPicture,
                    null
                )
            }
            // The listener gets the position captured at bind time, so it matches the item only
            // until the list changes without a rebind.
            actionDeletePicture.setOnClickListener { clickListener.deleteItem(position) }
        }
    }

    inner class AddDiaryAddPicturesViewHolder(itemView: View) : PicturesViewHolder(itemView) {
        private val actionAddPicture: Button = itemView.findViewById(R.id.add_picture_btn)

        override fun onBind(position: Int) {
            actionAddPicture.setOnClickListener { clickListener.addPicture() }
        }
    }

    // One extra slot at the end for the "add picture" button, shown only when there are pictures
    override fun getItemCount(): Int {
        return if (data.size > 0) data.size + 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 pictures, positions 0 to 2 are pictures and position 3 equals data.size, so it
        // becomes the add button.
        return if (position == data.size) ADD_PICTURE else PICTURE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicturesViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == PICTURE_ITEM) {
            val view = inflater.inflate(R.layout.add_diary_picture_item, parent, false)
            AddDiaryPicturesViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.add_diary_add_picture_item, parent, false)
            AddDiaryAddPicturesViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: PicturesViewHolder, position: Int) {
        holder.onBind(position)
    }

    fun setData(bitmapList: List<Any>) {
        // The given list is kept as it is, not copied, so later changes to it show up only after
        // another notify.
        data = bitmapList
        // A full rebind refreshes the positions the delete listeners hold and moves the trailing
        // button slot.
        notifyDataSetChanged()
    }
}
