/*
 * Renders a sharing dashboard from one flat list of (view type, payload) pairs, with contact rows,
 * "add shared record" rows and shared-item rows. Groups come only from list order. An item row
 * finds its collaborator by scanning back to the nearest contact row. Each row's arrow icon and
 * corner background depend on the type of the row after it. User actions go out through
 * clickListener, except name edits, which are saved straight onto the Collaborator. Share-type
 * changes go through a popup anchored to the status label, which updates the label and
 * collaborator.shareType before notifying the listener.
 */
package com.dorsafen.goalswizard.ui.main.more.sharingdashboard

import android.app.Activity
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.dimBehind
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.AddNameDialog
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.EditNameClickDialog
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.database.models.Collaborator
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.ShareOption

/**
 * Each pair's first value must be one of the VIEW_TYPE constants. The second value must be a
 * Collaborator for contact and add rows, and an IShareObject for item rows, because every onBind
 * casts it without checking. The dialogs cast activity to MainActivity, so it must be one.
 */
class SharingDashboardAdapter(
    private var values: List<Pair<Int, Any>>?,
    private var activity: Activity,
    internal var clickListener: SharingDashboardClickListener
) :
    RecyclerView.Adapter<SharingDashboardAdapter.BaseViewHolderSharingDashboard>() {

    /**
     * Any view type other than contact or add falls through to the item layout, so an unexpected
     * key binds as an item and its payload is cast to IShareObject.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderSharingDashboard {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_TYPE_CONTACT -> ViewHolderContact(
                inflater.inflate(
                    R.layout.sharing_dashboard_contact,
                    parent,
                    false
                )
            )
            VIEW_TYPE_ADD_SHARED_RECORD -> ViewHolderAddShared(
                inflater.inflate(
                    R.layout.sharing_dashboard_add_shared_record,
                    parent,
                    false
                )
            )
            else -> ViewHolderItem(inflater.inflate(R.layout.sharing_dashboard_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolderSharingDashboard, position: Int) {
        holder.onBind(position)
    }

    /**
     * A null list shows an empty dashboard instead of failing.
     */
    override fun getItemCount() = values?.size ?: 0

    /**
     * The pair's first value is returned as stored, so the keys written into values must match the
     * constants exactly for onCreateViewHolder to pick the right layout.
     */
    override fun getItemViewType(position: Int): Int {
        with(values) {
            val pair = this?.get(position)
            return pair!!.first
        }
    }

    // Rounds the top corners when an item row follows
    private fun setItemContainerBackground(position: Int, constraintLayout: ConstraintLayout) {
        // The size check runs first so the last row never reads past the end. For example, with
        // size 5 and position 4, 5 > 5 is false and item_shape is used. ViewHolderItem declares
        // its own method with this name, which takes precedence inside that class.
        if ((values?.size ?: 0) > position + 1 && values?.get(position + 1)?.first == VIEW_TYPE_ITEM) {
            constraintLayout.setBackgroundResource(R.drawable.background_top_corners_8)
        } else {
            constraintLayout.setBackgroundResource(R.drawable.item_shape)
        }
    }

    /**
     * These values are the keys stored as the first element of each pair in values.
     */
    companion object {
        const val VIEW_TYPE_CONTACT = 1
        const val VIEW_TYPE_ADD_SHARED_RECORD = 2
        const val VIEW_TYPE_ITEM = 3
    }

    /**
     * Holders get only a position and read their own payload from the adapter's values, so values
     * must not change between notifying and binding.
     */
    abstract class BaseViewHolderSharingDashboard(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun onBind(position: Int)
    }

    inner class ViewHolderContact(itemView: View) : BaseViewHolderSharingDashboard(itemView) {

        internal val labelSDName: TextView = itemView.findViewById(R.id.label_sharing_dashboard_name)
        private val labelSDEmail: TextView = itemView.findViewById(R.id.label_sharing_dashboard_email)

        private val actionAddShared: ImageView = itemView.findViewById(R.id.action_add_shared)
        private val actionOpenSharedList: ImageView = itemView.findViewById(R.id.action_open_shared_list)

        override fun onBind(position: Int) {
            val pair = values?.get(position)
            val collaborator = pair?.second as Collaborator
            editName(labelSDName, collaborator.firstName, collaborator.secondName)
            labelSDEmail.text = collaborator.email

            // When an add row follows, the contact counts as expanded: it shows a down arrow and
            // hides its own add icon, because the add row offers the same action. Otherwise it
            // shows a right arrow and the add icon.
            if ((values?.size ?: 0) > position + 1 && values?.get(position + 1)?.first == VIEW_TYPE_ADD_SHARED_RECORD) {
                actionOpenSharedList.setImageResource(R.drawable.ic_arrow_down)
                actionAddShared.visibility = View.GONE
            } else {
                actionOpenSharedList.setImageResource(R.drawable.ic_arrow_right_lists)
                actionAddShared.visibility = View.VISIBLE
            }

            labelSDName.setOnClickListener {
                editNameDialog(collaborator)
            }

            actionAddShared.setOnClickListener {
                clickListener.onAddSharedRecord(collaborator)
            }

            // The same callback fires in both arrow states; which rows appear under the contact
            // depends on how values is rebuilt and handed back.
            actionOpenSharedList.setOnClickListener {
                clickListener.closeCollaborator(collaborator)
            }
        }

        /**
         * The first dialog offers either naming or deleting the collaborator. Choosing a name
         * chains into addNameDialog, and deleting goes to the listener.
         */
        internal fun editNameDialog(collaborator: Collaborator) {

            val dialogFragment = EditNameClickDialog(object : EditNameClickDialog.EditNameDialogClickListener {

                override fun addName() {
                    addNameDialog(collaborator)
                }

                override fun deleteCollaborator() {
                    clickListener.deleteCollaborator(collaborator)
                }
            })
            // The current time in milliseconds serves as the fragment tag, so each showing gets
            // its own tag.
            dialogFragment.show((activity as MainActivity).supportFragmentManager.beginTransaction(),
                System.currentTimeMillis().toString())
        }

        internal fun addNameDialog(collaborator: Collaborator) {

            val dialogFragment = AddNameDialog(collaborator, object : AddNameDialog.AddNameDialogClickListener{
                override fun onClickOk(name: String) {

                    // The whole entered name goes into firstName and secondName is cleared, so a
                    // name such as "Ann Lee" is kept as one first name.
                    collaborator.firstName = name
                    collaborator.secondName = ""
                    collaborator.save()

                    // The label is refreshed directly on this holder rather than through an
                    // adapter notify, so only this visible row changes.
                    editName(labelSDName, name, "")
                }
            })
            dialogFragment.show((activity as MainActivity).supportFragmentManager.beginTransaction(),
                System.currentTimeMillis().toString())
        }

        /**
         * When both parts are null or empty, a blue placeholder invites editing. Otherwise the
         * non-empty parts are shown: ("Ann", null) gives "Ann", and ("Ann", "Lee") gives "Ann
         * Lee". The grey colour is set again because a recycled label may still be blue.
         */
        internal fun editName(textView: TextView, firstName: String?, secondName: String?) {

            if (firstName.isNullOrEmpty() && secondName.isNullOrEmpty()) {
                textView.text = textView.context.getString(R.string.edit_sharing_dashboard_name)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.text_blue))
                return
            }

            if (secondName.isNullOrEmpty()) {
                textView.text = firstName
            } else if (firstName.isNullOrEmpty()) {
                textView.text = secondName
            } else {
                textView.text = "$firstName $secondName"
            }
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.darkGreyColor))
        }
    }

    /**
     * The add row's payload is the collaborator it belongs to, and tapping the row passes that
     * collaborator to onAddSharedRecord.
     */
    inner class ViewHolderAddShared(itemView: View) : BaseViewHolderSharingDashboard(itemView) {

        private val addSharedContainer: ConstraintLayout = itemView.findViewById(R.id.add_shared_container)
        override fun onBind(position: Int) {

            val pair = values?.get(position)
            val contact = pair?.second as Collaborator

            // This calls the adapter-level version, which gives top corners when items follow, so
            // the add row caps the card formed by the item rows below it.
            setItemContainerBackground(position, addSharedContainer)

            addSharedContainer.setOnClickListener {
                clickListener.onAddSharedRecord(contact)
            }
        }
    }

    inner class ViewHolderItem(itemView: View) : BaseViewHolderSharingDashboard(itemView) {

        private val sdItemContainer: ConstraintLayout = itemView.findViewById(R.id.sharing_dashboard_item_container)
        private val sdItemType: TextView = itemView.findViewById(R.id.sharing_dashboard_item_type)
        private val sdItemName: TextView = itemView.findViewById(R.id.sharing_dashboard_item_name)
        internal val sdStatus: TextView = itemView.findViewById(R.id.sharing_dashboard_status)

        override fun onBind(position: Int) {
            val model = values?.get(position)?.second as IShareObject
            val collaborator = getCollaborator(position)
            // The first shared entry whose email matches the collaborator is chosen, skipping
            // Owner and Assigner entries. If no contact row precedes this item, the email compared
            // is null.
            val shareObject = model.sharedObjects()
                .firstOrNull { it.email == collaborator?.email && it.type != "Owner"
                        && it.type != "Assigner"}
            sdItemName.text = model.shareName()

            // Without a matching entry, binding stops after the name, so the type, status,
            // background and status click listener are not set.
            shareObject ?: return

            sdItemType.text = ShareObject.localizedModelType(shareObject.modelType, itemView.context)
            // The stored type string is first mapped to a localized label, and that label then
            // decides the tint in setStatusTextView.
            setStatusTextView(
                shareTypeName(shareObject.type ?: "", sdStatus),
                sdStatus
            )
            setItemContainerBackground(position, sdItemContainer)

            sdStatus.setOnClickListener {
                openTypeDialog(it.context, sdStatus, model, collaborator!!)
            }
        }

        /**
         * Walks backwards to the closest contact row. For rows [contact, add, item, item] at
         * position 3, it checks 2, then 1, then 0 and returns row 0's collaborator. It returns
         * null when no contact row precedes the position.
         */
        private fun getCollaborator(position: Int): Collaborator? {
            for (i in position - 1 downTo 0) {
                val pair = values?.get(i)
                if (pair!!.first == VIEW_TYPE_CONTACT)
                    return pair.second as Collaborator
            }
            return null
        }

        /**
         * An item followed by another item gets no rounded corners because it sits in the middle
         * of the stack. The last item gets bottom corners and closes the card.
         */
        private fun setItemContainerBackground(position: Int, constraintLayout: ConstraintLayout) {
            if ((values?.size ?: 0) > position + 1 && values?.get(position + 1)?.first == VIEW_TYPE_ITEM) {
                constraintLayout.setBackgroundResource(R.drawable.item_shape_no_corner)
            } else {
                constraintLayout.setBackgroundResource(R.drawable.background_bottom_corners_8)
            }
        }

        internal fun openTypeDialog(context: Context, textView: TextView, model: IShareObject, collaborator: Collaborator) {

            val mView: View = LayoutInflater.from(context)
                .inflate(R.layout.dialog_sharing_dashboard, null, false)

            // For journal and note models, the assign option and the view below it are hidden, so
            // only share, collaborate and unshare remain.
            if (model.modelType() == "journal" || model.modelType() == "note") {
                mView.findViewById<TextView>(R.id.dialog_hint_assign_tv).visibility = View.GONE
                mView.findViewById<View>(R.id.share_bottom_view).visibility = View.GONE
            }

            // The popup is focusable, so it takes touch and back presses while open, and outside
            // touches can dismiss it.
            val popUp = PopupWindow(
                mView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )

            val location = IntArray(2)
            textView.getLocationInWindow(location)

            // Get the y (vertical position) of the item
            val y = location[1]

            // This is the flip threshold. For example, with heightPixels 1800 the threshold is
            // 1200, so a label at y 1300 gets the popup above it with the rotated background.
            val twoThirdsScreenHeight = (context.resources.displayMetrics.heightPixels * 2) / 3
            val l = mView.findViewById<LinearLayout>(R.id.dialog_container)
            val param = l.layoutParams as LinearLayout.LayoutParams
            popUp.isTouchable = true
            popUp.isFocusable = true
            popUp.isOutsideTouchable = true

            // Option listeners are attached before the popup is shown, so every branch below gets
            // the same actions.
            popupItemClick(mView, popUp, textView, model, collaborator)

            if (y > twoThirdsScreenHeight) {
                mView.findViewById<LinearLayout>(R.id.dialog_background)
                    .background = ContextCompat.getDrawable(context, R.drawable.ic_popover_base_rotate)
                param.setMargins(0, 40, 0, 50)
                popUp.isTouchable = true
                popUp.isFocusable = true
                popUp.isOutsideTouchable = true
                // The horizontal offset is -(400 - 2/3 of the label width). For a 300 px label
                // that is -(400 - 200) = -200 px, moving the popup left of the label. The -600 y
                // offset lifts it above the anchor.
                popUp.showAsDropDown(
                    textView,
                    -(400 - (textView.width * 2) / 3),
                    -600,
                    Gravity.TOP
                )
            } else {
                mView.findViewById<LinearLayout>(R.id.dialog_background)
                    .background = ContextCompat.getDrawable(context, R.drawable.ic_popover_base)
                param.setMargins(0, 80, 0, 0)
                popUp.isTouchable = true
                popUp.isFocusable = true
                popUp.isOutsideTouchable = true
                popUp.showAsDropDown(
                    textView,
                    -(400 - (textView.width * 2) / 3),
                    0,
                    80
                )
            }

            // The margins set above on param are applied only here, after showAsDropDown, by
            // assigning the params back to the container.
            mView.findViewById<LinearLayout>(R.id.dialog_container).layoutParams = param
            popUp.dimBehind()
        }

        /**
         * Each option follows the same order: dismiss the popup, update the label and tint at
         * once, set collaborator.shareType, then notify the listener with the model. Safe calls
         * skip options missing from the inflated layout.
         */
        private fun popupItemClick(
            mView: View,
            popUp: PopupWindow,
            textView: TextView,
            model: IShareObject,
            collaborator: Collaborator
        ) {
            mView.findViewById<TextView>(R.id.dialog_hint_share_tv)?.setOnClickListener {
                popUp.dismiss()
                setStatusTextView(textView.context.getText(R.string.share), textView)
                collaborator.shareType = ShareOption.Share
                clickListener.shareObjectTypeDidChange(model, collaborator)
            }

            mView.findViewById<TextView>(R.id.dialog_hint_collaborate_tv)?.setOnClickListener {
                popUp.dismiss()
                setStatusTextView(textView.context.getText(R.string.collaborate), textView)
                collaborator.shareType = ShareOption.Collaborate
                clickListener.shareObjectTypeDidChange(model, collaborator)
            }

            mView.findViewById<TextView>(R.id.dialog_hint_assign_tv)?.setOnClickListener {
                popUp.dismiss()
                setStatusTextView(textView.context.getText(R.string.assign), textView)
                collaborator.shareType = ShareOption.Assign
                clickListener.shareObjectTypeDidChange(model, collaborator)
            }

            // Unsharing sets ShareOption.None, while the label shows the unshare text with the
            // share tint.
            mView.findViewById<TextView>(R.id.dialog_hint_unshare_tv)?.setOnClickListener {
                popUp.dismiss()
                setStatusTextView(textView.context.getText(R.string.unshare), textView)
                collaborator.shareType = ShareOption.None
                clickListener.shareObjectTypeDidChange(model, collaborator)
            }
        }

        /**
         * The text is compared by equality with each string resource, so only those exact texts
         * pick a specific tint. Any other text falls back to the share tint, and null ends up as
         * an empty label.
         */
        internal fun setStatusTextView(text: CharSequence?, textView: TextView) {
            val color = when (text) {
                textView.context.getText(R.string.share) -> {
                    R.color.share_item_background_color
                }
                textView.context.getText(R.string.collaborate) -> {
                    R.color.collaboration_item_background_color
                }
                textView.context.getText(R.string.assign) -> {
                    R.color.orange
                }
                textView.context.getText(R.string.unshare) -> {
                    R.color.share_item_background_color
                }
                else -> {
                    R.color.share_item_background_color
                }
            }
            textView.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(textView.context, color))
            textView.text = text ?: ""
        }
    }

    /**
     * Substring checks run in order and are case-sensitive, so a type containing "Share" wins over
     * "Collaborate". Any other value, including "Assign" or an empty string, maps to the share
     * label: "Collaborate" gives collaborate, and "" gives share.
     */
    fun shareTypeName(type: String, textView: TextView): CharSequence {
        return when {
            type.contains("Share") -> {
                textView.context.getText(R.string.share)
            }
            type.contains("Collaborate") -> {
                textView.context.getText(R.string.collaborate)
            }
            else -> {
                textView.context.getText(R.string.share)
            }
        }
    }
}
