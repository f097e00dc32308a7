/*
 * Shows the objects already picked for sharing as a RecyclerView list. Each row has the object's
 * name, a coloured status pill and a check icon. Binding fills the pill from the pair's
 * ObjectStatus. Tapping the check passes the object back through the listener's unSelectedItem,
 * and tapping the pill opens a popup menu of status options. Choosing an option dismisses the
 * popup, repaints the pill at once and reports the new status through setStatus, so the listener
 * owns any change to the list itself.
 */
package com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.dimBehind
import com.dorsafen.goalswizard.wizard.IShareObject

/**
 * The data list is only read here, by position; each pair carries the object's status first and
 * the shared object second.
 */
class AddShareRecordSelectedItemAdapter(
    private var data: List<Pair<ObjectStatus, IShareObject>>,
    private var clickListener: AddShareRecordClickListener
) : RecyclerView.Adapter<AddShareRecordSelectedItemAdapter.SelectedViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SelectedViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.add_shared_record_selected_item, parent, false)

        return SelectedViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: SelectedViewHolder,
        position: Int
    ) {
        val status = data[position].first
        val objectShared = data[position].second
        // When the pager type is null, the check icon does nothing, because the listener call
        // below needs a type.
        val type = objectShared.sharePagerType()

        holder.collaboratorName.text = objectShared.shareName()
        val mView = holder.itemView

        val context = mView.context
        // The pill's text and tint come from the stored status on every bind, which overwrites
        // whatever a recycled row showed before.
        setStatusTextView(getStatus( context, status), holder.collaboratorStatus)

        holder.collaboratorCheck.setOnClickListener {

            if (type != null) {
                clickListener.unSelectedItem(
                    Pair(
                        type,
                        objectShared
                    )
                )
            }
        }


        holder.collaboratorStatus.setOnClickListener {
            openTypeDialog(it.context, holder.collaboratorStatus, objectShared)
        }

        // The first row hides its divider so separators appear only between rows; the else branch
        // restores it, because holders are recycled.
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
     * Maps a status to its localized label. Any status other than the three listed gives an empty
     * string, which setStatusTextView paints in the share colour.
     */
    private fun getStatus(context: Context, status: ObjectStatus):String{
        return when (status) {
            ObjectStatus.Share -> return context.getString(R.string.share)
            ObjectStatus.Collaborate -> {
                return context.getString(R.string.collaborate)
            }
            ObjectStatus.Assign -> {
                return context.getString(R.string.assign)
            }
            else -> ""
        }
    }

    private fun openTypeDialog(context: Context, textView: TextView, obgShared: IShareObject) {
        val mView: View = LayoutInflater.from(context).inflate(
            R.layout.dialog_sharing_dashboard,null,false
        )

        // Notes and journals hide the Assign entry and the view below it, so their menu offers
        // only the remaining options.
        when (obgShared.modelType()) {
            "note", "journal" -> {
                mView.findViewById<TextView>(R.id.dialog_hint_assign_tv).visibility = View.GONE
                mView.findViewById<View>(R.id.share_bottom_view).visibility = View.GONE
            }
        }
        // The unshare entry is hidden for every object in this list.
        mView.findViewById<TextView>(R.id.dialog_hint_unshare_tv).visibility = View.GONE

        val popUp = PopupWindow(
            mView,
            ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
            true
        )
        // The pill's vertical position in the window decides whether the popup opens above or
        // below it.
        val location = IntArray(2)
        textView.getLocationInWindow(location)
        val anchorY = location[1]

        val display = context.resources.displayMetrics
        val screenHeightPx = display.heightPixels

        // This is an integer threshold at two thirds of the screen height. On a 1920 px display it
        // is 1280, so an anchor at y = 1500 opens the popup upward.
        val yOffsetToDisplayUp = screenHeightPx * 2 / 3

        var dialogContainer: LinearLayout
        var lparams: LinearLayout.LayoutParams


            dialogContainer = mView.findViewById(R.id.dialog_container)
            // The margins set below change this same params object. It is assigned back to the
            // container after the branch so that the new margins take effect.
            lparams = dialogContainer.layoutParams as LinearLayout.LayoutParams

            popUp.isTouchable = true
            popUp.isFocusable = true

            popUp.isOutsideTouchable = true
            // The option listeners are wired up before the popup is shown.
            popupItemClick(mView, popUp, textView, obgShared)

            // Anchors in the lower third of the screen get the popup shown above them
            if (anchorY > yOffsetToDisplayUp) {
                val dialogBackground =
                    mView.findViewById<LinearLayout>(R.id.dialog_background)
                dialogBackground.background =
                    ContextCompat.getDrawable(context,R.drawable.ic_popover_base_rotate)
                lparams.setMargins(0, 40, 0, 50)
                popUp.isTouchable = true
                popUp.isFocusable = true

                popUp.isOutsideTouchable = true
                // The x offset moves the popup left by 400 px minus two thirds of the pill width.
                // For example, a 300 px pill gives -(400 - 200) = -200. The -600 y offset lifts
                // the popup above the pill, which has the rotated background.
                popUp.showAsDropDown(textView, -(400 - textView.width * 2/ 3), -600, Gravity.TOP)
            } else {
                val dialogBackground =
                    mView.findViewById<LinearLayout>(R.id.dialog_background)
                dialogBackground.background =
                    ContextCompat.getDrawable(context,R.drawable.ic_popover_base)
                lparams.setMargins(0, 80, 0, 0)

                popUp.isTouchable = true
                popUp.isFocusable = true

                popUp.isOutsideTouchable = true
                // Below the anchor, the popup uses the unrotated background and only a top margin
                // of 80.
                popUp.showAsDropDown(textView, -(400 - textView.width * 2/ 3), 0, Gravity.BOTTOM)
            }

        dialogContainer = mView.findViewById(R.id.dialog_container)
        dialogContainer.layoutParams = lparams

        popUp.dimBehind()
    }


    /**
     * Each option first dismisses the popup, then updates the pill without waiting for a rebind,
     * then reports the chosen status and object to the listener. The ?. calls skip any entry that
     * is missing from the inflated layout.
     */
    private fun popupItemClick(
        mView: View,
        popUp: PopupWindow,
        textView: TextView,
        obgShared: IShareObject
    ): Unit {
        mView.findViewById<TextView>(R.id.dialog_hint_share_tv)?.setOnClickListener {
            popUp.dismiss()

            setStatusTextView(textView.context.getText(R.string.share), textView)
            clickListener.setStatus(Pair(ObjectStatus.Share, obgShared))
        }
        mView.findViewById<TextView>(R.id.dialog_hint_collaborate_tv)?.setOnClickListener {
            popUp.dismiss()
            setStatusTextView(textView.context.getText(R.string.collaborate), textView)
            clickListener.setStatus(Pair(ObjectStatus.Collaborate, obgShared))
        }

        mView.findViewById<TextView>(R.id.dialog_hint_assign_tv)?.setOnClickListener {
            popUp.dismiss()
            setStatusTextView(textView.context.getText(R.string.assign), textView)
            clickListener.setStatus(Pair(ObjectStatus.Assign, obgShared))
        }
    }

    /**
     * Picks the tint by comparing the text with each label resource. Unshare and any unmatched
     * text fall back to the share colour, and null text is shown as empty.
     */
    private fun setStatusTextView(text: CharSequence?, textView: TextView) {
        val color = when {
            text == textView.context.getText(R.string.share) -> R.color.share_item_background_color
            text == textView.context.getText(R.string.collaborate) -> R.color.collaboration_item_background_color
            text == textView.context.getText(R.string.assign) -> R.color.orange
            text == textView.context.getText(R.string.unshare) -> R.color.share_item_background_color
            else -> R.color.share_item_background_color
        }
        textView.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(textView.context,color));
        textView.text = text ?: ""
    }


    /**
     * Looks up each row view once, when the holder is created, so binding only has to set values.
     */
    inner class SelectedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var collaboratorName: TextView = itemView.findViewById(R.id.collaborator_name)
        var collaboratorCheck: ImageView = itemView.findViewById(R.id.collaborator_check_iv)
        var collaboratorStatus: TextView = itemView.findViewById(R.id.collaborator_status)
        var viewDivider: View = itemView.findViewById(R.id.item_divider)
    }

}
