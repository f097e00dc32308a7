/*
 * Builds one pager page for each title in arrayList. Each page holds two nested lists: the records
 * tagged Selected and the records tagged Unselected, for the record type that the title names. A
 * title is compared with localized resource strings to decide which of the five data lists the
 * page reads. getData then filters that list by tag and pairs each record's ObjectStatus with the
 * record as an IShareObject. One click listener is shared by both nested adapters and by the
 * page's select-all and deselect-all buttons, which report the page's SharePagerType.
 */
package com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.SWList
import com.dorsafen.goalswizard.wizard.database.models.Task

/**
 * arrayList sets both the page order and the page titles. Each data entry pairs a share status
 * with a Selected or Unselected tag and a record.
 */
class AddShareRecordViewPagerAdapter(private var arrayList: ArrayList<String>,
                                     private var dataGoal: List<Pair<ObjectStatus, Pair<AddShareRecordViewPagerAdapter.ItemType, Goal>>>,
                                     private var dataActivity: List<Pair<ObjectStatus, Pair<AddShareRecordViewPagerAdapter.ItemType, Task>>>,
                                     private var dataDiary: List<Pair<ObjectStatus, Pair<AddShareRecordViewPagerAdapter.ItemType, Diary>>>,
                                     private var dataNote: List<Pair<ObjectStatus, Pair<AddShareRecordViewPagerAdapter.ItemType, Note>>>,
                                     private var dataList: List<Pair<ObjectStatus, Pair<AddShareRecordViewPagerAdapter.ItemType, SWList>>>,
                                     private var clickListener: AddShareRecordClickListener): RecyclerView.Adapter<AddShareRecordViewPagerAdapter.AddShareRecordViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddShareRecordViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.add_share_view_pager_item, parent, false)
        return AddShareRecordViewHolder(view)
    }

    override fun onBindViewHolder(holder: AddShareRecordViewHolder, position: Int) {

        // The selected list's title is the R.string.selected text, then a space, then the page
        // title. The unselected list shows the bare title.
        holder.selectedRVTitle.text = "${holder.itemView.context.getString(R.string.selected)} ${arrayList[position]}"
        holder.unselectedRVTitle.text = arrayList[position]

        // Deselect-all sits on the selected list and select-all sits on the unselected list. The
        // lambdas capture the position from this bind.
        holder.selectedRVTitleSelectDeselectAll.setOnClickListener {

            clickListener.unSelectedAll(getType(holder.itemView.context, arrayList[position]))
        }

        holder.unselectedRVTitleSelectDeselectAll.setOnClickListener {

            clickListener.selectedAll(getType(holder.itemView.context, arrayList[position]))
        }

        // Both calls read the same source list. Each entry lands in exactly one result, because
        // its tag is either Selected or Unselected.
        val dataSelected = getData(holder.itemView.context, arrayList[position], ItemType.Selected)
        val dataUnSelected = getData(holder.itemView.context, arrayList[position], ItemType.Unselected)

        // New nested adapters are created on every bind, so changes to the data lists appear only
        // after this page is bound again.
        holder.selectedRV.adapter = AddShareRecordSelectedItemAdapter(dataSelected, clickListener)
        holder.unselectedRV.adapter = AddShareRecordUnSelectedItemAdapter(dataUnSelected, clickListener)
    }

    // Maps a localized page title back to its record type; unknown titles fall back to Goal
    private fun getType(context: Context, name: String): SharePagerType {
        return if (name == context.getString(R.string.goals)) {
            SharePagerType.Goal
        } else if (name == context.getString(R.string.activities)) {
            SharePagerType.Activity
        } else if (name == context.getString(R.string.diary)) {
            SharePagerType.Diary
        } else if (name == context.getString(R.string.notes)) {
            SharePagerType.Note
        } else if (name == context.getString(R.string.lists)) {
            SharePagerType.List
        } else {
            SharePagerType.Goal
        }
    }

    /**
     * The page count follows the titles, not the data lists. A title that matches no known type
     * still gets a page, with two empty lists.
     */
    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Looks up the views of add_share_view_pager_item once per holder, so binding does not search
     * the view tree each time.
     */
    inner class AddShareRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var selectedRVTitle: TextView = itemView.findViewById(R.id.selected_rv_title)
        var selectedRVTitleSelectDeselectAll: TextView = itemView.findViewById(R.id.selected_rv_select_deselect_all)
        var selectedRV: RecyclerView = itemView.findViewById(R.id.selected_rv)

        var unselectedRVTitle: TextView = itemView.findViewById(R.id.unselected_rv_title)
        var unselectedRV: RecyclerView = itemView.findViewById(R.id.unselected_rv)
        var unselectedRVTitleSelectDeselectAll: TextView = itemView.findViewById(R.id.unselected_rv_select_deselect_all)
    }

    /**
     * Keeps entries whose tag equals itemType, in source order, and drops the tag. For example,
     * with the goals title and Selected, (Share, (Selected, g1)) becomes (Share, g1), while
     * (Collaborate, (Unselected, g2)) is skipped.
     */
    private fun getData(context: Context, name: String, itemType: ItemType): List<Pair<ObjectStatus, IShareObject>> {
        val list = mutableListOf<Pair<ObjectStatus, IShareObject>>()
        if (name == context.getString(R.string.goals)) {

            dataGoal.forEach {
                if (it.second.first == itemType) {
                    list.add(Pair(it.first, it.second.second))
                }
            }

            return list
        } else if (name == context.getString(R.string.activities)) {
            dataActivity.forEach {
                if (it.second.first == itemType) {
                    list.add(Pair(it.first, it.second.second))
                }
            }

            return list

        }

        else if (name == context.getString(R.string.diary)) {
            dataDiary.forEach {
                if (it.second.first == itemType) {
                    list.add(Pair(it.first, it.second.second))
                }
            }

            return list

        }
        else if (name == context.getString(R.string.notes)) {
            dataNote.forEach {
                if (it.second.first == itemType) {
                    list.add(Pair(it.first, it.second.second))
                }
            }

            return list

        }
        else if (name == context.getString(R.string.lists)) {
            dataList.forEach {
                if (it.second.first == itemType) {
                    list.add(Pair(it.first, it.second.second))
                }
            }

            return list

        }
        // A title with no matching resource string gets an empty list here, whereas getType falls
        // back to Goal.
        return arrayListOf()
    }

    /**
     * Marks whether a record appears in the selected list or the unselected list of its page.
     */
    enum class ItemType {
        Selected,
        Unselected
    }
}
