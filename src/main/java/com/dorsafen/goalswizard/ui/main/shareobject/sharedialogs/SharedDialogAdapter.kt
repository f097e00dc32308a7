/*
 * Binds each ShareObject to a list row that shows its email and a status label. onBindViewHolder
 * turns the object's type into a localized owner, share or collaborate string. statusBackground
 * then matches that displayed text against the same strings to pick the tint and text colour.
 */
package com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.ShareObject

class SharedDialogAdapter(private val data: List<ShareObject>) :
    RecyclerView.Adapter<SharedDialogAdapter.SharedDialogViewHolder>() {

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharedDialogViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.share_dialog_rv_item, parent, false)
        return SharedDialogViewHolder(view)
    }

    /**
     * Each holder looks up its two labels once, when the row is inflated.
     */
    class SharedDialogViewHolder(viewItem: View) : RecyclerView.ViewHolder(viewItem) {
        var labelEmail: TextView = viewItem.findViewById(R.id.label_item_email)
        var labelStatus: TextView = viewItem.findViewById(R.id.label_item_status)
    }

    override fun onBindViewHolder(holder: SharedDialogViewHolder, position: Int) {
        data[position].apply {
            holder.labelEmail.text = email
            // Only an exact "Owner" gives the owner label. Any other type containing "Share", such
            // as "Shared", gives share. A null type or anything else gives collaborate.
            when (type) {
                "Owner" -> holder.labelStatus.text =
                    holder.labelStatus.context.getString(R.string.owner)
                else -> {
                    if (type?.contains("Share") == true) {
                        holder.labelStatus.text =
                            holder.labelStatus.context.getString(R.string.share)
                    } else {
                        holder.labelStatus.text =
                            holder.labelStatus.context.getString(R.string.collaborate)
                    }
                }
            }
        }
        // The colours are keyed on the label text that was just set, so both steps must use the
        // same string resources.
        statusBackground(holder.labelStatus, holder.labelStatus.text.toString())
    }

    private fun statusBackground(textView: TextView, status: String) {
        // The share label has no branch of its own and falls to the else colours, along with any
        // other text.
        when (status) {
            textView.context.getString(R.string.owner) -> {
                textView.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(textView.context, R.color.share_item_background_color))
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.white))
            }
            textView.context.getString(R.string.collaborate) -> {
                textView.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(textView.context, R.color.collaboration_item_background_color))
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.white))
            }
            else -> {
                textView.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(textView.context, R.color.shared_background_color))
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.share_resend_text_color))
            }
        }
    }
}
