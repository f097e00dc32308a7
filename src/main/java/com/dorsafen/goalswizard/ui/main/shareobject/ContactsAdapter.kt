/*
 * Binds a list of collaborators to rows showing a first name, an email and an action button. The
 * button's look and behaviour come from the collaborator's status: "Pending" rows get a green
 * "pending" label that does nothing when tapped, and every other row gets a blue "invite" button.
 * Tapping the invite button passes that collaborator to onReSendClick on the listener given to the
 * constructor. Both button backgrounds are loaded when a holder is created and reused when rows
 * are bound.
 */
package com.dorsafen.goalswizard.ui.main.shareobject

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
import com.dorsafen.goalswizard.wizard.database.models.Collaborator

class ContactsAdapter(private val collaborators: List<Collaborator>, private val onItemClickListener: ShareAdapter.OnItemClickListener)
    : RecyclerView.Adapter<ContactsAdapter.ViewHolderContacts>() {
    /**
     * Both drawables are reloaded from the parent's context each time a holder is created.
     * RecyclerView creates a holder before binding it, so they are set before onBindViewHolder
     * reads them.
     */
    private var drawableButtonGreen: Drawable? = null
    private var drawableButtonBlue: Drawable? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContacts {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_contacts, parent, false)
        drawableButtonBlue = ContextCompat.getDrawable(parent.context, R.drawable.button_blue_background)
        drawableButtonGreen = ContextCompat.getDrawable(parent.context, R.drawable.button_lima_background)
        return ViewHolderContacts(view)
    }

    override fun getItemCount(): Int = collaborators.size

    override fun onBindViewHolder(holder: ViewHolderContacts, position: Int) {
        val item = collaborators[position]
        with(holder) {
            tvName.text = item.firstName
            tvEmail.text = item.email

            // The match is an exact string comparison, so a null or differently spelled status
            // falls to the invite branch. If appContext is null, the button text is set to null
            // and shows empty.
            if (item.status == "Pending") {
                btnAction.text = ApplicationUtil.appContext?.getString(R.string.pending)
                btnAction.background = drawableButtonGreen
                // The listener is cleared on purpose because holders are recycled. A row that was
                // bound as "invite" and is reused for a pending collaborator would otherwise keep
                // its old resend action.
                btnAction.setOnClickListener(null)
            } else {
                btnAction.text = ApplicationUtil.appContext?.getString(R.string.invite)
                btnAction.background = drawableButtonBlue
                btnAction.setOnClickListener { onItemClickListener.onReSendClick(item) }
            }
        }
    }

    class ViewHolderContacts(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvEmail: TextView = itemView.findViewById(R.id.tvEmail)
        val btnAction: Button = itemView.findViewById(R.id.btnAction)
    }
}
