/*
 * Shows a diary entry's pictures in a RecyclerView, with one item per element of imageFile.
 * onCreateViewHolder inflates the picture item layout into the only concrete holder.
 * onBindViewHolder passes the position to that holder's onBind, which hands the file and bitmap at
 * that index to loadImage.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.loadImage
import com.dorsafen.goalswizard.wizard.database.models.Diary

class DiaryDetailsPicturesAdapter(private val diary: Diary): RecyclerView.Adapter<DiaryDetailsPicturesAdapter.PicturesViewHolder>() {
    /**
     * The base holder type lets onBindViewHolder call onBind without knowing which subclass it
     * received.
     */
    abstract inner class PicturesViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        abstract fun onBind(position: Int)
    }

    inner class DiaryDetailsPicturesViewHolder(itemView: View): PicturesViewHolder(itemView) {
        private var labelPicture: ImageView = itemView.findViewById(R.id.diary_details_pictures_item_img)

        override fun onBind(position: Int) {
            val file = diary.imageFile[position]
            // image must have at least as many elements as imageFile, because both lists are read
            // at this same index.
            val bitmap = diary.image[position]

            loadImage(itemView.context, file, bitmap, imageView = labelPicture)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicturesViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.diary_details_picture_item, parent, false)
        return DiaryDetailsPicturesViewHolder(view)
    }

    override fun onBindViewHolder(holder: PicturesViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return diary.imageFile.size
    }

}
