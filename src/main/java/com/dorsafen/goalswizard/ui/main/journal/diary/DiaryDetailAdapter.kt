/*
 * Binds a list of diary entries into cards showing the time, the subject, either a nested
 * mood-meter or life-chart list or the body text, pictures, a sharing-status badge and tag labels.
 * The caller must supply data through setDataSet before the list is laid out, and context is
 * captured in onCreateViewHolder for later use by binding and the popup. onBindViewHolder hands
 * the badge to bindDiaryAccess and the overflow button to createPopup. createPopup wires
 * popupItemClick so each menu row closes the popup and forwards the entry's objectId to
 * OnClickListener.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.dimBehind
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition
import com.dorsafen.goalswizard.ui.main.journal.lists.DiaryLifeChartAdapter
import com.dorsafen.goalswizard.ui.main.journal.lists.DiaryMoodMeterAdapter
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.OpenDialog
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.toTime

/**
 * Popup actions and scroll requests go to onClickListener, while shareItemListener is handed to
 * the share dialog that opens from the status badge.
 */
class DiaryDetailAdapter(
    private val onClickListener: OnClickListener,
    private var shareItemListener: ShareItemDialog.ShareItemClickListener
) : RecyclerView.Adapter<DiaryDetailAdapter.DiaryViewHolder>() {
    /**
     * This is lateinit, so getItemCount throws if the list is measured before setDataSet has run.
     */
    private lateinit var values:List<Diary>
    /**
     * This is assigned in onCreateViewHolder, which RecyclerView runs before any bind, so
     * onBindViewHolder and the popup helpers can rely on it.
     */
    private lateinit var context: Context
    /**
     * A bound entry whose messageSubject equals this value (compared with ==) triggers scrollByPos
     * for its position. A null value matches only entries whose subject is also null.
     */
    private var selectedSubject:String? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var imgList:List<File>? = null

    interface OnClickListener {
        fun onSocialShareClick(selectedId: Long?,position:Int)
        fun onShareClick(selectedId: Long?)
        fun onEditClick(selectedId: Long?)
        fun onDeleteClick(selectedId: Long?)
        /**
         * This is called from onBindViewHolder, so it fires again every time a matching row is
         * rebound, not only once.
         */
        fun scrollByPos(position: Int)
    }

    /**
     * Looks up every child view once per inflated row so recycled holders skip repeated
     * findViewById calls.
     */
    class DiaryViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val timeTv:TextView = view.findViewById(R.id.diary_detail_time_tv)
        val moreBtn:ImageView = view.findViewById(R.id.diary_detail_more_btn)
        val titleTv:TextView = view.findViewById(R.id.diary_detail_title_tv)
        val descTv:TextView = view.findViewById(R.id.diary_detail_desc_tv)
        val imageRV:RecyclerView = view.findViewById(R.id.diary_details_pictures_rv)
        val groupHeader:ConstraintLayout = view.findViewById(R.id.groupHeader)
        val diaryItemStatus: TextView = view.findViewById(R.id.diary_status)
       /**
        * The mood-meter and life-chart branches share this one nested list and only swap its
        * adapter.
        */
       var rvMoodMeter: RecyclerView = view.findViewById(R.id.rv_diary_item_mood_meter)
        val tvContainer : ChipGroup = view.findViewById(R.id.chg_tag)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiaryViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_diary_detail, parent, false)
        return DiaryViewHolder(view)
    }

    override fun getItemCount(): Int {
       return  values.size
    }


    /**
     * This only replaces the references. The caller must notify the adapter for the change to be
     * drawn.
     */
    fun setDataSet(values:List<Diary>,selectedSubject:String?,linearLayoutManager:LinearLayoutManager ) {
        this.values = values
        this.selectedSubject = selectedSubject
        this.linearLayoutManager = linearLayoutManager
    }
    fun setImageDataSet(imgList:List<File>?) {
        this.imgList = imgList
    }

    /**
     * Every visibility is set explicitly in both branches because holders are recycled and would
     * otherwise keep the previous entry's state.
     */
    override fun onBindViewHolder(holder: DiaryViewHolder, position: Int) {
        val diaryDetailItem: Diary = values[position]
        holder.timeTv.text = diaryDetailItem.messageTime
            ?.toTime()
            ?.let { it.toDisplayTimeString(context) }
        holder.titleTv.text = diaryDetailItem.messageSubject
        // emotionsMeter is checked first, so an entry carrying both a meter and a life chart shows
        // only the meter. In either chart branch the body text is hidden.
        if (diaryDetailItem.emotionsMeter != null) {
            holder.rvMoodMeter.visibility = View.VISIBLE
            holder.descTv.visibility = View.GONE
            // The nested adapter is replaced only when the subject is exactly "My Mood". Other
            // subjects still show the list but get no new adapter here.
            if (diaryDetailItem.messageSubject.equals("My Mood") && diaryDetailItem.emotionsMeter != null) {
                holder.rvMoodMeter.adapter =
                    DiaryMoodMeterAdapter(diaryDetailItem.emotionsMeter!!.getEmotionsMeterAllValueList()) {
                    }
            }
        } else if(diaryDetailItem.newLifeChart != null){
            holder.rvMoodMeter.visibility = View.VISIBLE
            holder.descTv.visibility = View.GONE
            // As above, a new adapter is built only for the exact subject "My Life Chart".
            if (diaryDetailItem.messageSubject.equals("My Life Chart")) {
                holder.rvMoodMeter.adapter =
                    DiaryLifeChartAdapter(diaryDetailItem.newLifeChart!!.getLifeChartAllValueList()) {
                    }
            }
        } else{
            holder.rvMoodMeter.visibility = View.GONE
            holder.descTv.visibility = View.VISIBLE
            holder.descTv.text = diaryDetailItem.messageBody
        }

        if (selectedSubject == diaryDetailItem.messageSubject){
            onClickListener.scrollByPos(position)
        }

        // isNullOrEmpty treats a null list and an empty list alike and hides the pictures row. A
        // new pictures adapter is built on every bind.
        if (!diaryDetailItem.imageFile.isNullOrEmpty()) {
            holder.imageRV.visibility = View.VISIBLE
            holder.imageRV.adapter = DiaryDetailsPicturesAdapter(diaryDetailItem)
        }else{
            holder.imageRV.visibility = View.GONE

        }
        bindDiaryAccess(holder.diaryItemStatus, holder.moreBtn, diaryDetailItem)
        holder.moreBtn.setOnClickListener {
            // Read-only entries get a popup that offers only delete.
            if (diaryDetailItem.isReadOnly()) {
                createPopup(it, diaryDetailItem, position, true)
            } else {
                createPopup(it, diaryDetailItem, position, false)
            }
        }
        // A null tagsDisplayValue is not equal to "" and so enters this branch, which leaves the
        // group visible but empty. For "work,health" the split yields two labels, "work" and
        // "health". The split does not trim, so "a, b" gives " b".
        if (diaryDetailItem.tagsDisplayValue != ""){
            holder.tvContainer.visibility = View.VISIBLE
            val parts = diaryDetailItem.tagsDisplayValue?.split(",")
            // Old labels are removed first, because a recycled holder would otherwise append the
            // new tags after the previous entry's.
            if (holder.tvContainer.childCount > 0) {
                holder.tvContainer.removeAllViews()
            }

            parts?.let { createTextView(it,holder.tvContainer) }

        }else
        {
            holder.tvContainer.visibility = View.GONE
        }


        // Only the first row registers its more button as a coach-mark target. Read-only entries
        // register an empty placeholder at the same view position instead.
        if (position == 0) {
            if (!diaryDetailItem.isReadOnly()) {
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(
                        holder.moreBtn,
                        context.getString(R.string.edit_or_share_entry)
                        ,
                        ViewPosition.getViewPosition(ViewPosition.ViewName.DF_RV_BURGER.name),
                        Page.PageNames.DiaryDetailFragment
                    )
                )
            } else {
                CoachMarkController.addEmptyItemDiaryDetailFragment(
                    ViewPosition.getViewPosition(
                        ViewPosition.ViewName.DF_RV_BURGER.name
                    )
                )
            }
        }
        // The header background depends on the build flavor. Only the ProductivityWizard flavor
        // uses the _pw drawable.
        if (ApplicationUtil.getFlavor().equals(Wizard.ApplicationType.ProductivityWizard.name)) {
            holder.groupHeader.setBackgroundResource(
                R.drawable.habit_below_background_corners_top_pw
            )
        } else {
            holder.groupHeader.setBackgroundResource(R.drawable.habit_below_background_corners_top)
        }
    }

    /**
     * Inflates the edit/share menu and hides every row except delete when onlyDelete is set. It
     * then opens above or below the anchor depending on where the anchor sits on screen.
     */
    private fun createPopup(
        anchor: View,
        diaryDetailItem: Diary,
        position: Int,
        onlyDelete: Boolean
    ) {
        val layoutInflater: LayoutInflater =
            LayoutInflater.from(context)
        val view: View = layoutInflater.inflate(R.layout.dialog_edit, null, false)
        val popUp = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT, true)
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val y = location[1]
        // This is the count of visible menu rows, used in the height estimate below.
        val visibleButtons = if (onlyDelete) 1 else 4
        // As an example, on a 2400 px tall display maxHeight is 1600. An anchor at y = 1800 in the
        // window therefore gets the popup above it.
        val maxHeight = context.resources.displayMetrics.heightPixels * 2 / 3
        val dialogContainer = view.findViewById<LinearLayout>(R.id.dialog_container)
        val lytParams = dialogContainer.layoutParams as LinearLayout.LayoutParams
        view.findViewById<View>(R.id.edit_bottom_view).visibility = if (onlyDelete) View.INVISIBLE else View.VISIBLE
        view.findViewById<TextView>(R.id.dialog_hint_edit_tv).visibility = if (onlyDelete) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.share_bottom_view).visibility = if (onlyDelete) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.dialog_hint_share_tv).visibility = if (onlyDelete) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.social_share_bottom_view).visibility = if (onlyDelete) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.dialog_hint_social_share_tv).visibility = if (onlyDelete) View.GONE else View.VISIBLE
        popUp.isTouchable = true
        popUp.isFocusable = true
        popUp.isOutsideTouchable = true
        // Click handlers are attached before the popup is shown. Each handler captures this
        // entry's objectId and position.
        popupItemClick(
            view,
            popUp,
            objectId = diaryDetailItem.objectId,
            position = position
        )
        // Anchors in the lower third of the screen get the popup shown above them
        if (y > maxHeight) {
            // This estimates the popup height in pixels as container plus background plus (divider
            // + text row) × visibleButtons plus 70. Passing it as a negative y offset lifts the
            // popup above the anchor.
            val height = (context.resources.getDimensionPixelSize(R.dimen.dialog_edit_dialog_container_height)
                    + context.resources.getDimensionPixelSize(R.dimen.dialog_edit_dialog_background_height)
                    + (context.resources.getDimensionPixelSize(R.dimen.dialog_edit_view_divider_height) * visibleButtons)
                    + (context.resources.getDimensionPixelSize(R.dimen.dialog_edit_text_view_height) * visibleButtons) + 70)
            val dialogBackground = view.findViewById<LinearLayout>(R.id.dialog_background)
            // The rotated background and a bottom margin are used here, mirroring the top margin
            // used when the popup opens below the anchor.
            dialogBackground.background = ContextCompat.getDrawable(context, R.drawable.ic_popover_base_rotate)
            if(onlyDelete){
                lytParams.setMargins(0, 0, 0, 20)
            }else{
            lytParams.setMargins(0, 0, 0, 80)
            }
            popUp.isTouchable = true
            popUp.isFocusable = true
            popUp.isOutsideTouchable = true
            // The x offset of -300 shifts the popup left of the anchor in both placements.
            popUp.showAsDropDown(anchor, -300, -height, Gravity.TOP)
        } else {
            val dialogBackground = view.findViewById<LinearLayout>(R.id.dialog_background)
            dialogBackground.background = ContextCompat.getDrawable(context, R.drawable.ic_popover_base)
            if(onlyDelete){
                lytParams.setMargins(0, 20, 0, 0)
            }else{
                lytParams.setMargins(0, 80, 0, 0)
            }
            popUp.isTouchable = true
            popUp.isFocusable = true
            popUp.isOutsideTouchable = true
            popUp.showAsDropDown(anchor, -300, -85, Gravity.BOTTOM)
        }
        // The margins were changed on the object taken from the container, and reassigning it
        // makes the container apply them.
        dialogContainer.layoutParams = lytParams
        // Dimming is applied last, after showAsDropDown has been called in whichever branch ran.
        popUp.dimBehind()
    }

    /**
     * The first matching branch wins, so order sets priority. Read-only beats everything, and an
     * entry that is both owned and shared with me shows "assigned" even if it is also
     * collaborative. The click listener is set in every case, including when the badge is hidden.
     */
    private fun bindDiaryAccess(
        diaryItemStatus: TextView,
        moreBtn: ImageView,
        diaryDetailItem: Diary
    ) {
        when {
            diaryDetailItem.isReadOnly() -> {
                diaryItemStatus.text = context.getString(R.string.shared)
                diaryItemStatus.visibility = View.VISIBLE
                diaryItemStatus.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.mystic)
            }
            diaryDetailItem.isOwner() && diaryDetailItem.isSharedWithMe() -> {
                diaryItemStatus.text = context.getString(R.string.assigned)
                diaryItemStatus.visibility = View.VISIBLE
                diaryItemStatus.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.scotch_mist)
            }
            diaryDetailItem.isCollaborator() -> {
                diaryItemStatus.text = context.getString(R.string.collaborating)
                diaryItemStatus.visibility = View.VISIBLE
                diaryItemStatus.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.mabel)            }
            diaryDetailItem.isSharedByMe() -> {
                diaryItemStatus.text = context.getString(R.string.owner)
                diaryItemStatus.visibility = View.VISIBLE
                diaryItemStatus.backgroundTintList =  ContextCompat.getColorStateList(context, R.color.mabel)
            }
            else -> {
                diaryItemStatus.visibility = View.GONE
            }
        }
        diaryItemStatus.setOnClickListener {
            OpenDialog.openShareItemDialog(
                diaryDetailItem,
                shareItemListener
            )
        }
    }

    /**
     * Each row dismisses the popup before invoking its callback, so the callback runs with the
     * popup already closed. The ?. calls skip any row whose id is not found in the layout.
     */
    private fun popupItemClick(mView: View, popUp: PopupWindow, objectId: Long, position: Int) {
        mView.findViewById<TextView>(R.id.dialog_hint_edit_tv)?.setOnClickListener {
            popUp.dismiss()
            onClickListener.onEditClick(objectId)
        }
        mView.findViewById<TextView>(R.id.dialog_hint_delete_tv)?.setOnClickListener {
            popUp.dismiss()
            onClickListener.onDeleteClick(objectId)
        }
        mView.findViewById<TextView>(R.id.dialog_hint_share_tv)?.setOnClickListener {
            popUp.dismiss()
            onClickListener.onShareClick(objectId)
        }
        mView.findViewById<TextView>(R.id.dialog_hint_social_share_tv)?.setOnClickListener {
            popUp.dismiss()
            // Only the social-share callback also receives the adapter position.
            onClickListener.onSocialShareClick(objectId, position)

        }
    }
    /**
     * Adds one styled TextView per tag to the chip group. A single LayoutParams instance with a 10
     * px right margin is shared by all labels.
     */
    private fun createTextView(parts:List<String>, linearLayout: ChipGroup) {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, 0, 10, 0)

        for (part in parts) {
            val textView = TextView(context)
            textView.layoutParams = layoutParams
            textView.alpha = 0.8f

            textView.background = ContextCompat.getDrawable(context, R.drawable.button_style_color)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            textView.typeface = Typeface.create("sf_pro_display_regular-serif-light", Typeface.NORMAL)
            textView.textSize = 13f
            // setPadding takes raw pixels, so the padding does not scale with screen density.
            textView.setPadding(8, 2, 8, 2)
            textView.text = part
            linearLayout.addView(textView)
        }
    }
}
