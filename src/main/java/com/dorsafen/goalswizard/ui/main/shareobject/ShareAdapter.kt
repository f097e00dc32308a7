/*
 * Binds a list of collaborator rows on a sharing screen, in one of two modes fixed when the
 * adapter is built. In Collaborator mode, tapping a row toggles it in selectedValues and reports
 * the whole selection to the listener. Its status label opens a popup that sets the collaborator's
 * share type. In Pending mode the status label becomes a resend button. In both modes, tapping the
 * name opens AddNameDialog, which saves a single name back to the Collaborator. Row backgrounds
 * depend on position so the list reads as one rounded card, and swipe menus come from
 * getMenuForPosition.
 */
package com.dorsafen.goalswizard.ui.main.shareobject

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.dimBehind
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.AddNameDialog
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.wizard.database.models.Collaborator
import com.dorsafen.goalswizard.wizard.database.models.ShareOption

/**
 * The constructor's viewType, not the ViewType in each pair, picks the binding branch; the first
 * of each pair only feeds getItemViewType. activity must be a MainActivity, because the name-tap
 * handlers cast it to one.
 */
class ShareAdapter(
    private val values: List<Pair<ViewType, Any>>,
    private val onItemClickListener: OnItemClickListener,
    val activity: Activity,
    private val viewType: ViewType
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecyclerViewSwipeMenu.Callback {

    /**
     * Read only when the popup opens: "journal" or "note" hides the assign option and the bottom
     * view, and any other value, including the default, keeps them.
     */
    private var objectType = "task"
    /**
     * onChangeCollaborator receives selectedValues itself, not a copy, after every toggle, with
     * the position captured at bind time; onReSendClick fires only from the Pending mode status
     * label.
     */
    interface OnItemClickListener {
        fun onChangeCollaborator(collaborator: List<Collaborator>, position: Int)
        fun onReSendClick(collaborator: Collaborator)
    }

    /**
     * Selection outlives view recycling because each bind reads this list to pick the checkbox
     * icon; contains and remove match by Collaborator equality.
     */
    val selectedValues: MutableList<Collaborator> = ArrayList()

    fun setShareObjectType(shareObjectType: String) {
        objectType = shareObjectType
    }

    /**
     * The ordinal becomes the item view type, yet onCreateViewHolder ignores it and inflates the
     * same layout for both.
     */
    enum class ViewType {
        Collaborator,
        Pending
    }

    /**
     * One layout serves both modes; each bind branch hides or shows the checkbox and sets the
     * status label to fit its mode.
     */
    inner class SharedContactHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contactCheckIv: ImageView =
            itemView.findViewById(R.id.contact_collaborator_check_iv)
        val contactNameTv: TextView = itemView.findViewById(R.id.contact_collaborator_name_tv)
        val contactEmailTv: TextView = itemView.findViewById(R.id.contact_collaborator_email_tv)
        val contactStatusTv: TextView = itemView.findViewById(R.id.contact_collaborator_status_tv)
        val itemDivider: View = itemView.findViewById(R.id.share_item_divider)
        val itemContainer: ConstraintLayout = itemView.findViewById(R.id.share_item_container)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.list_item_collaborators,
                parent,
                false
            )
        return SharedContactHolder(view)
    }

    override fun getItemCount() = values.size

    /**
     * Every listener is set again on each bind, since recycled holders keep the previous row's
     * listeners otherwise; value is cast to Collaborator, so any other payload throws
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (_, value) = values[position]
        when (viewType) {
            ViewType.Collaborator -> {
                val collaborator = value as Collaborator
                val sharedHolder = holder as SharedContactHolder
                sharedHolder.contactCheckIv.visibility = View.VISIBLE
                // The first row hides its divider so no line sits above the top edge of the card.
                if (position == 0) {
                    sharedHolder.itemDivider.visibility = View.GONE
                } else {
                    sharedHolder.itemDivider.visibility = View.VISIBLE
                }
                sharedHolder.contactEmailTv.text = collaborator.email
                editName(
                    sharedHolder.contactNameTv,
                    collaborator.firstName,
                    collaborator.secondName
                )
                // The icon is taken from selectedValues rather than from the holder, so a recycled
                // holder shows this row's state and not the last row's.
                if (selectedValues.contains(collaborator))
                    sharedHolder.contactCheckIv.setImageResource(R.drawable.ic_checkbox_completed)
                else
                    sharedHolder.contactCheckIv.setImageResource(R.drawable.ic_checkbox_gray)

                // Toggles the icon and selectedValues together, so the two always agree, then
                // reports the selection; position is the one captured when the row was bound.
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (selectedValues.contains(collaborator)) {
                            holder.contactCheckIv.setImageResource(R.drawable.ic_checkbox_gray)
                            selectedValues.remove(collaborator)
                        } else {
                            holder.contactCheckIv.setImageResource(R.drawable.ic_checkbox_completed)
                            selectedValues.add(collaborator)
                        }
                        onItemClickListener.onChangeCollaborator(selectedValues, position)
                    }

                })
                // Draws the label from the stored shareType; ShareOption.None leaves the label's
                // text and tint as they already were on this holder.
                updateShareType(collaborator.shareType, collaborator, sharedHolder.contactStatusTv)
                sharedHolder.contactStatusTv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        openTypeDialog(
                            view.context,
                            holder.contactStatusTv,
                            collaborator
                        )

                    }
                })

                // The fragment tag is the current time in milliseconds, so each show gets its own
                // tag.
                sharedHolder.contactNameTv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val transaction =
                            (activity as MainActivity).supportFragmentManager
                                .beginTransaction()
                        val addNameDialog =
                            AddNameDialog(
                                collaborator,
                                object : AddNameDialog.AddNameDialogClickListener {
                                    // OK stores the whole name in firstName, clears secondName,
                                    // persists with save, then redraws through editName so the
                                    // text turns from the blue prompt to dark grey.
                                    override fun onClickOk(name: String) {
                                        collaborator.firstName = name
                                        collaborator.secondName = ""
                                        collaborator.save()
                                        editName(holder.contactNameTv, name, "")
                                    }
                                })
                        addNameDialog.show(
                            transaction,
                            System.currentTimeMillis().toString()
                        )
                    }
                })
                setItemContainerBackground(position, sharedHolder.itemContainer)

            }

            // Pending rows have no checkbox and no share-type popup; the status label instead
            // triggers a resend.
            ViewType.Pending -> {
                val collaborator = value as Collaborator
                val sharedHolder = holder as SharedContactHolder
                sharedHolder.contactEmailTv.text = collaborator.email
                if (position == 0) {
                    sharedHolder.itemDivider.visibility = View.GONE
                } else {
                    sharedHolder.itemDivider.visibility = View.VISIBLE
                }
                editName(
                    sharedHolder.contactNameTv,
                    collaborator.firstName,
                    collaborator.secondName
                )
                sharedHolder.contactCheckIv.visibility = View.GONE
                sharedHolder.contactStatusTv.visibility = View.VISIBLE
                // A status of exactly "Pending" shows the resend string; any other status is shown
                // as its raw value.
                sharedHolder.contactStatusTv.text =
                    if (collaborator.status == "Pending") holder.itemView.context.getString(R.string.resend)
                    else collaborator.status

                sharedHolder.contactStatusTv.setBackgroundResource(R.drawable.resend_background_shape)
                sharedHolder.contactStatusTv.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.share_resend_text_color
                    )
                )
                // The adapter changes nothing itself here; the listener decides what resending
                // does.
                sharedHolder.contactStatusTv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onItemClickListener.onReSendClick(collaborator)
                    }

                })

                sharedHolder.contactNameTv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val transaction =
                            (activity as MainActivity).supportFragmentManager
                                .beginTransaction()
                        val addNameDialog =
                            AddNameDialog(
                                collaborator,
                                object : AddNameDialog.AddNameDialogClickListener {
                                    override fun onClickOk(name: String) {
                                        collaborator.firstName = name
                                        collaborator.secondName = ""
                                        collaborator.save()
                                        editName(holder.contactNameTv, name, "")
                                    }
                                })
                        addNameDialog.show(
                            transaction,
                            System.currentTimeMillis().toString()
                        )
                    }
                })
                setItemContainerBackground(position, sharedHolder.itemContainer)

            }
        }
    }

    /**
     * Gives the rows one rounded outline. With three rows, row 0 gets top corners, row 1 no
     * corners and row 2 bottom corners. A single row is checked first, because as position 0 it
     * would otherwise get only top corners.
     */
    private fun setItemContainerBackground(position: Int, constraintLayout: ConstraintLayout) {
        when {
            values.size == 1 -> {
                constraintLayout.setBackgroundResource(R.drawable.item_shape)
            }

            position == 0 -> {
                constraintLayout.setBackgroundResource(R.drawable.background_top_corners_8)
            }

            position == values.size - 1 -> {
                constraintLayout.setBackgroundResource(R.drawable.background_bottom_corners_8)
            }

            else -> {
                constraintLayout.setBackgroundResource(R.drawable.item_shape_no_corner)
            }
        }
    }

    /**
     * With both parts null or empty the row shows the blue "add name" prompt. With only one part
     * empty it shows the other alone. Otherwise it shows "first second".
     */
    fun editName(textView: TextView, firstName: String?, secondName: String?) {
        if (firstName.isNullOrEmpty() && secondName.isNullOrEmpty()) {
            textView.text = textView.context.getString(R.string.add_name)
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.text_blue))
        } else if (secondName.isNullOrEmpty()) {
            textView.text = firstName
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.darkGreyColor))
        } else {
            textView.text = if (firstName.isNullOrEmpty()) secondName else "$firstName $secondName"
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.darkGreyColor))
        }
    }

    /**
     * Inflates dialog_share, trims the assign option for journals and notes, and shows it as a
     * focusable popup anchored to the status label, above or below it depending on where the label
     * sits on screen.
     */
    private fun openTypeDialog(
        context: Context,
        textView: TextView,
        collaborator: Collaborator
    ) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_share, null, false)
        if (objectType == "journal" || objectType == "note") {
            view.findViewById<TextView>(R.id.dialog_hint_assign_tv).visibility = View.GONE
            view.findViewById<View>(R.id.share_bottom_view).visibility = View.GONE
        }
        val popUp = PopupWindow(
            view, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT, true
        )
        val location = IntArray(2)
        textView.getLocationInWindow(location)
        val yPos = location[1]
        // Threshold is two thirds of the screen height. On a 1920 px tall screen it is 1280, so a
        // label at y = 1400 gets the popover above it, and one at y = 600 gets it below.
        val height = context.resources.displayMetrics.heightPixels * 2 / 3
        val dialogHint = view.findViewById<LinearLayout>(R.id.dialog_container)
        val params = dialogHint.layoutParams as LinearLayout.LayoutParams
        popUp.isTouchable = true
        popUp.isFocusable = true
        popUp.isOutsideTouchable = true
        // Option listeners are wired before showing; each one dismisses the popup first, then
        // updates the label and collaborator.
        popupItemClick(view, popUp, textView, collaborator)
        // Anchors in the lower third of the screen get the popover above them
        if (yPos > height) {
            view.findViewById<LinearLayout>(R.id.dialog_background).background =
                ContextCompat.getDrawable(context, R.drawable.ic_popover_base_rotate)
            params.setMargins(0, 40, 0, 50)

            popUp.isTouchable = true
            popUp.isFocusable = true
            popUp.isOutsideTouchable = true
            // The x offset shifts the popup left by 400 minus two thirds of the label width: a 150
            // px label gives -(400 - 100) = -300. The y offset of -500 lifts it above the anchor.
            popUp.showAsDropDown(textView, -(400 - textView.width * 2 / 3), -500, Gravity.TOP)
        } else {
            view.findViewById<LinearLayout>(R.id.dialog_background).background =
                ContextCompat.getDrawable(context, R.drawable.ic_popover_base)
            params.setMargins(0, 80, 0, 0)

            popUp.isTouchable = true
            popUp.isFocusable = true
            popUp.isOutsideTouchable = true
            // Below the anchor there is no vertical offset; the 80 px top margin leaves room for
            // the popover's pointer side.
            popUp.showAsDropDown(textView, -(400 - textView.width * 2 / 3), 0, Gravity.BOTTOM)
        }
        // Setting the same params object back onto the view makes it lay out again with the
        // margins chosen above.
        view.findViewById<LinearLayout>(R.id.dialog_container).layoutParams = params
        // Called after showAsDropDown, so it acts on a popup that is already showing.
        popUp.dimBehind()
    }

    /**
     * Safe calls skip any option id the inflated layout lacks; the assign option keeps its
     * listener even when hidden, but a gone view receives no taps.
     */
    private fun popupItemClick(
        mView: View,
        popUp: PopupWindow,
        textView: TextView,
        collaborator: Collaborator
    ) {
        // Each option applies its ShareOption through updateShareType, so label text, tint and the
        // collaborator's field change together.
        mView.findViewById<TextView>(R.id.dialog_hint_share_tv)?.setOnClickListener {
            popUp.dismiss()
            updateShareType(ShareOption.Share, collaborator, textView)
        }
        mView.findViewById<TextView>(R.id.dialog_hint_collaborate_tv)?.setOnClickListener {
            popUp.dismiss()
            updateShareType(ShareOption.Collaborate, collaborator, textView)
        }
        mView.findViewById<TextView>(R.id.dialog_hint_assign_tv)?.setOnClickListener {
            popUp.dismiss()
            updateShareType(ShareOption.Assign, collaborator, textView)
        }
    }

    /**
     * Sets the label text and tint for the chosen option and writes shareType onto the
     * collaborator object; no save happens here, unlike the name edit.
     */
    private fun updateShareType(
        shareType: ShareOption,
        collaborator: Collaborator,
        textView: TextView
    ) {
        when (shareType) {
            ShareOption.Share -> {
                textView.text = textView.context.getText(R.string.share)
                val colorTints = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        textView.context,
                        R.color.share_item_background_color
                    )
                )
                // Only the tint changes, so the label keeps its background drawable and takes each
                // option's colour: share, collaboration or orange.
                textView.backgroundTintList = colorTints
                collaborator.shareType = shareType
            }

            ShareOption.Collaborate -> {
                textView.text = textView.context.getText(R.string.collaborate)
                val colorTints = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        textView.context,
                        R.color.collaboration_item_background_color
                    )
                )
                textView.backgroundTintList = colorTints
                collaborator.shareType = shareType
            }

            ShareOption.Assign -> {
                textView.text = textView.context.getText(R.string.assign)
                val colorTints =
                    ColorStateList.valueOf(ContextCompat.getColor(textView.context, R.color.orange))
                textView.backgroundTintList = colorTints
                collaborator.shareType = shareType
            }
            // None changes neither the label nor the collaborator.
            ShareOption.None -> {
            }
        }
    }


    /**
     * Returns the ViewType stored with each item, not the adapter's mode, so both can differ
     * within one list.
     */
    override fun getItemViewType(position: Int): Int {
        return values[position].first.ordinal
    }

    /**
     * Returns 0 rather than a menu resource for NO_POSITION, an index past the end, a
     * non-Collaborator item or a "Confirmed" collaborator; every other collaborator gets
     * swipe_menu_share.
     */
    override fun getMenuForPosition(position: Int): Int {
        if (position == RecyclerView.NO_POSITION || position > values.size - 1)
            return 0
        val item = values[position].second
        if (item is Collaborator) {
            return if (item.status == "Confirmed") 0 else R.menu.swipe_menu_share
        }
        return 0
    }

    /**
     * getOrNull turns an out-of-range position into null instead of throwing.
     */
    fun getObject(position: Int): Any? {
        return values.getOrNull(position)?.second
    }

}
