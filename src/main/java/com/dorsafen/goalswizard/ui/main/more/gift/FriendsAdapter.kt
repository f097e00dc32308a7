/*
 * Shows each SWFriend as a row with its first name, its email and an action button whose label,
 * colour and enabled state depend on the friend's status. Button backgrounds are loaded as
 * templates when a row is created, and each bind gives the row its own copy of one of them. A
 * click on the button passes that row's friend to the OnItemClickListener.
 */
package com.dorsafen.goalswizard.ui.main.more.gift

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.SWFriend

class FriendsAdapter(private val friends: List<SWFriend>, private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<FriendsAdapter.ViewHolderContacts>() {
    /**
     * Template backgrounds are loaded from the parent's context in onCreateViewHolder, and every
     * bind clones one, so rows never share a single mutable drawable.
     */
    private var drawableButtonBlue: Drawable? = null
    private var drawableButtonGreen: Drawable? = null
    private var drawableButtonOrange: Drawable? = null

    class ViewHolderContacts(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvEmail: TextView = itemView.findViewById(R.id.tvEmail)
        val btnAction: Button = itemView.findViewById(R.id.btnAction)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContacts
    {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        val contactView = inflater.inflate(R.layout.list_item_contacts, parent, false)

        // These are reloaded and overwritten on every holder creation, so they are already set by
        // the time any holder is bound.
        drawableButtonBlue = ContextCompat.getDrawable(parent.context, R.drawable.button_blue_background)
        drawableButtonGreen = ContextCompat.getDrawable(parent.context, R.drawable.button_lima_background)
        drawableButtonOrange = ContextCompat.getDrawable(parent.context, R.drawable.button_orange_background)
        return ViewHolderContacts(contactView)
    }

    override fun getItemCount(): Int {
        return friends.size
    }

    override fun onBindViewHolder(holder: ViewHolderContacts, position: Int) {
        val friend = friends[position]

        holder.tvName.text = friend.firstName
        // Visibility is set both ways because a recycled holder keeps whatever visibility it had
        // for its previous friend.
        holder.tvName.visibility = if (!holder.tvName.text.isNullOrEmpty()) View.VISIBLE else View.GONE
        holder.tvEmail.text = friend.email

        // Enabled is reset first because a recycled holder may still be disabled from a confirmed
        // friend.
        holder.btnAction.isEnabled = true
        // Pending is checked before confirmed, and a friend who is neither gets the invite label
        // and the blue background.
        if (friend.isPending()) {
            holder.btnAction.text = ApplicationUtil.appContext?.getString(R.string.resend)
            // Cloning with newDrawable and then calling mutate keeps tint or state changes on one
            // row from affecting other rows.
            holder.btnAction.background = this.drawableButtonGreen?.constantState?.newDrawable()?.mutate()
        } else if (friend.isConfirmed()) {
            holder.btnAction.isEnabled = false
            holder.btnAction.text = ApplicationUtil.appContext?.getString(R.string.accepted)
            holder.btnAction.background = this.drawableButtonOrange?.constantState?.newDrawable()?.mutate()
        } else {
            holder.btnAction.text = ApplicationUtil.appContext?.getString(R.string.invite)
            holder.btnAction.background = this.drawableButtonBlue?.constantState?.newDrawable()?.mutate()
        }
        // The same callback is attached in all three cases, so both resend and invite go through
        // onReSendClick, while a disabled button receives no clicks.
        holder.btnAction.setOnClickListener {
            onItemClickListener.onReSendClick(friend)
        }
    }

    interface OnItemClickListener {
        fun onReSendClick(friend: SWFriend)
    }
}
