/*
 * onViewCreated fills the dialog from the item alone: its share name, a vertical list of its
 * sharedObjects, and an edit action gated on isOwner; close only dismisses. The item and listener
 * come through the constructor and are kept for the dialog's lifetime.
 */
package com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.database.models.ShareObject

/**
 * Shows who an item is shared with (one row per ShareObject, by SharedDialogAdapter). The owner
 * gets an Edit action that closes the dialog and hands the item to shareItemClickListener.edit.
 */
class ShareItemDialog(
    private val item: IShareObject,
    private val shareItemClickListener: ShareItemClickListener) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_share_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null share name shows as empty text.
        view.findViewById<TextView>(R.id.share_item_name).text = item.shareName() ?: ""
        view.findViewById<RecyclerView>(R.id.share_item_container).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SharedDialogAdapter(item.sharedObjects())
        }
        view.findViewById<TextView>(R.id.action_share_item_edit).apply {
            // GONE, not INVISIBLE, so for a non-owner the edit action takes no space and can't be
            // tapped.
            visibility = if (item.isOwner()) View.VISIBLE else View.GONE
            setOnClickListener {
                dismiss()
                // The listener receives the same item the dialog was built with.
                shareItemClickListener.edit(item)
            }
        }
        view.findViewById<TextView>(R.id.action_share_item_close).setOnClickListener { dismiss() }
    }

    /**
     * One callback, made only from the edit action.
     */
    interface ShareItemClickListener {
        fun edit(any: IShareObject)
    }
}
