/*
 * Builds the row list for a screen of user lists and their items, and saves the custom order of
 * lists and items. Seven live sources feed one MediatorLiveData, and a change in any of them
 * reruns buildData. buildData reads the display and sort menu choices, orders and filters the
 * lists and items, and flattens them into (view type, object) pairs for ListsAdapter. The
 * customSort methods first switch the sort menu to custom, then write the given order as
 * comma-joined ids into SortingInfo records named Lists or ListItems, the same names the two
 * sorting queries look up.
 */
package com.dorsafen.goalswizard.ui.main.journal.lists

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.CollaborationManager
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.SWList
import com.dorsafen.goalswizard.wizard.database.models.SWListItem
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.SortingInfo
import java.util.Locale

class ListsListViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Cached menu groups: if a later menu value lacks the group, the group cached from an earlier
     * rebuild is still used.
     */
    private var showCompletedMenuItem: MenuItem? = null
    private var sortByMenuItem: MenuItem? = null
    /**
     * The list whose add-item row should get focus on the next rebuild; buildData clears it once
     * that row is built, so focus is given one time only.
     */
    private var swListAddItem: SWList? = null

    var tabPosition = 0

    // region lists livedata
    private val swListLiveData = SWList.getLive()
    private var swListItemLiveData = SWListItem.getLive()
    private val shareObjectLiveData = ShareObject.getLive()
    /**
     * Saved custom orders: one record named Lists holds the order of lists, and ListItems records,
     * one per list and matched by modelId, hold item order.
     */
    private val sortingInfoLists = SortingInfo.findLive(
        buildQuery("sortingInfo", "(name = ?)", arrayOf(
            "Lists")))
    private val sortingInfoListsItems = SortingInfo.findLive(
        buildQuery("sortingInfo", "(name = ?)", arrayOf(
            "ListItems")))
    // endregion

    val dataSetLiveData = MediatorLiveData<List<Pair<Int,Any>>>()

    val listsSearchTextLiveData = MutableLiveData<String>()
    val menuManager = MenuManager(app, R.menu.lists_option_items)
    val displayOptionsLiveData = menuManager.menuLiveData
    private var allList: MutableList<Pair<Int,Any>> = mutableListOf()

    /**
     * Every source calls the same full rebuild, so the result reflects the latest value of all
     * sources together, not only of the one that changed.
     */
    init {
        dataSetLiveData.addSource(displayOptionsLiveData) {
            buildData()
        }
        dataSetLiveData.addSource(swListLiveData) {
            buildData()
        }
        dataSetLiveData.addSource(swListItemLiveData) {
            buildData()
        }
        dataSetLiveData.addSource(listsSearchTextLiveData) {
            buildData()
        }
        dataSetLiveData.addSource(sortingInfoLists) {
            buildData()
        }
        dataSetLiveData.addSource(sortingInfoListsItems) {
            buildData()
        }
        dataSetLiveData.addSource(shareObjectLiveData) {
            buildData()
        }
    }

    private fun buildData() {
        // Each required source returns early while it has no value, so nothing is posted until all
        // six have loaded; only the search text defaults to empty.
        var lists: List<SWList> = swListLiveData.value ?: return
        var list_item: List<SWListItem> = swListItemLiveData.value ?: return
        val displaySetting: List<MenuItem> = displayOptionsLiveData.value ?: return
        val sortingInfoLists = this.sortingInfoLists.value ?: return
        val sortingListItems = this.sortingInfoListsItems.value ?: return
        val shareObjects = shareObjectLiveData.value ?: return
        val listsSearchString = listsSearchTextLiveData.value ?: ""

        // region show/hide completed
        displaySetting.firstOrNull{
            it.id == R.id.lists_options_journal_group_display.toLong()
        }?.let {showCompletedMenuItem = it}
        // Only the first selected item of the display group counts: showCompleted is true just
        // when that item is the show-completed option, and false when nothing is selected or the
        // group was never found.
        val showCompleted = showCompletedMenuItem?.items?.let {
            it.firstOrNull { it.isSelected }?.let {
                return@let it.id.toInt() == R.id.lists_options_journal_display_item_show_completed && it.isSelected
            } ?: false
        } ?: false
        // endregion

        // region sort list
        displaySetting.firstOrNull{
            it.id == R.id.lists_options_journal_group_sort.toLong()
        }?.let { sortByMenuItem = it }
        sortByMenuItem?.let {
            it.items.let {
                it.firstOrNull { it.isSelected }?.let {
                    // Newest and priority both order lists by objectId ascending; they differ only
                    // in how items are ordered.
                    when (it.id.toInt()) {
                        R.id.lists_options_journal_group_sort_item_newest -> {
                            lists = lists.sortedWith (compareBy {it.objectId})
                            list_item = list_item.sortedWith(compareBy {it.objectId})
                        }
                        R.id.lists_options_journal_group_sort_item_priority -> {
                            lists = lists.sortedWith (compareBy {it.objectId})
                            list_item = list_item.sortedWith(compareBy {it.sortedPriority})
                        }
                        R.id.lists_options_journal_group_sort_item_custom -> {
                            // With no saved list order, each list keeps whatever positionInList it
                            // already had, and that value decides the sort below.
                            if(sortingInfoLists.isNotEmpty()) {
                                for (swList in lists) {
                                    // ids is the saved comma-joined string, so the index among its
                                    // split parts follows the saved order. With
                                    // "5,2,9", list 5 gets 0, list 2 gets 1, list 9 gets 2, and a
                                    // list missing from it gets -1 and sorts first.
                                    swList.positionInList = sortingInfoLists[0].ids.split(",").indexOf(swList.objectId.toString())
                                }
                            }
                            lists = lists.sortedWith (compareBy {it.positionInList})

                            if(sortingListItems.isNotEmpty()) {
                                for (item in list_item) {
                                    for (info in sortingListItems) {
                                        // each list keeps its own item order
                                        if (info.modelId == item.listId) {
                                            item.positionInList = info.ids.split(",").indexOf(item.objectId.toString())
                                        }
                                    }
                                }
                            }
                            list_item = list_item.sortedWith(compareBy {it.positionInList})
                        }
                    }
                }
            }
        }
        // endregion sort list

        // sort list items by status - always
        list_item = list_item.sortedBy { it.sortedStatus }

        // Items were last stably sorted by sortedStatus, so they are grouped by status while
        // keeping the chosen order within each status; this loop keeps that order inside each
        // list.
        for(list in lists) {
            // Without clearing, a rebuild over list objects already filled by an earlier rebuild
            // would append the same items again.
            list.listItem.clear()
            list_item.forEach {
                if (list.objectId == it.listId &&
                    (showCompleted || it.status != "Completed")) {
                    list.listItem.add(it)
                }
            }
            // share objects for lists
            list.shareObjects = shareObjects.filter {
                it.modelType == "list" && it.modelObjectId == list.objectId
            }.toMutableList()
        }


        // The search string as the highest priority for filtering lists
        if(listsSearchString.isNotEmpty()) {
            // The search runs after items are attached, so it matches list names only, never item
            // names; matching ignores case, and lists with an empty name never match.
            lists = lists.filter {
                return@filter it.name.isNotEmpty() && it.name.lowercase(Locale.getDefault()).contains(listsSearchString.lowercase(Locale.getDefault()))
            }.toMutableList()
        }

        // A new list is assigned instead of clearing the old one, so the list already posted to
        // observers is not changed in place.
        allList = mutableListOf()

        for(list in lists) {

            // Row order example: a writable list with two items gives LISTS, CHILD, CHILD,
            // ADD_ITEM; a read-only list gives the same rows without ADD_ITEM.
            allList.add(ListsAdapter.VIEW_TYPE_LISTS to list)
            for (item in list.listItem) {
                // Child rows take their parent list's color.
                item.color = list.color
                allList.add(ListsAdapter.VIEW_TYPE_CHILD_LISTS to item)
            }

            if (!list.isReadOnly()) {
                // The add-item row gets a fresh SWList that copies the name, color and objectId,
                // so setting hasFocus here leaves the real list untouched.
                val addItemList = SWList(list.name, list.color)
                addItemList.objectId = list.objectId
                if (swListAddItem != null) {
                    if (swListAddItem!!.objectId == addItemList.objectId) {
                        addItemList.hasFocus = true
                        swListAddItem = null
                    } else {
                        addItemList.hasFocus = false
                    }
                } else {
                    addItemList.hasFocus = false
                }
                allList.add(ListsAdapter.ADD_ITEM to addItemList)
            }
        }

        dataSetLiveData.value = allList
    }

    /**
     * Every pair must hold an SWList, in the new order; any other row type makes the cast throw.
     * The sort menu is switched to custom before the early return, so it changes even when the
     * sorting record has not loaded.
     */
    fun customSortList(allListItems: List<Pair<Int, Any?>>) {
        changeSortType()

        val sortingInfo: List<SortingInfo> = sortingInfoLists.value ?: return

        val items: MutableList<SWList> = mutableListOf()
        for(item in allListItems) {
            items.add(item.second as SWList)
        }

        var listsSortingInfo: SortingInfo? = null
        if(sortingInfo.isNotEmpty()) {
            listsSortingInfo = sortingInfo.first()
        } else {
            listsSortingInfo = SortingInfo()
        }
        // get existing info
        // or just add new info
        listsSortingInfo.let {
            it.name = "Lists"
            it.type = "list"
            // Example: lists dragged into the order 5, 2, 9 save ids "5,2,9", which buildData
            // later turns into positions 0, 1 and 2.
            it.ids = items.map { it.objectId }.joinToString(separator = ",")
            it.save()
        }
    }

    /**
     * All pairs must hold SWListItem objects of one list: the record is found and keyed by the
     * first item's listId alone, and an empty input saves nothing.
     */
    fun customSortListItem(allListItems: List<Pair<Int, Any?>>) {
        changeSortType()

        val sortingInfo: List<SortingInfo> = sortingInfoListsItems.value ?: return

        val items: MutableList<SWListItem> = mutableListOf()
        for(item in allListItems) {
            items.add(item.second as SWListItem)
        }
        if(items.isEmpty()) return

        var itemsSortingInfo: SortingInfo? = null
        // There is one record per list, matched on modelId; a list with no record yet gets a new
        // one, which is then saved.
        val existingSortingInfo = sortingInfo.firstOrNull { it.modelId == items[0].listId }
        if(existingSortingInfo != null) {
            itemsSortingInfo = existingSortingInfo
        } else {
            itemsSortingInfo = SortingInfo()
        }


        itemsSortingInfo.let {
            it.name = "ListItems"
            it.type = "list_item"
            it.modelId = items[0].listId
            it.ids = items.map { it.objectId }.joinToString(separator = ",")
            it.save()
        }
    }

    /**
     * Selects the custom option, deselects every other option in the sort group and passes the
     * custom item to menuManager.dragItem. It does nothing if the menu has not loaded or lacks the
     * sort group.
     */
    private fun changeSortType() {
        val displaySetting: List<MenuItem> = displayOptionsLiveData.value ?: return

        val sortTypes = displaySetting.firstOrNull{
            it.id == R.id.lists_options_journal_group_sort.toLong()
        }
        sortTypes?.let {
            for (item in it.items) {
                if(item.id.toInt() == R.id.lists_options_journal_group_sort_item_custom){
                    item.isSelected = true
                    menuManager.dragItem(item)
                } else {
                    item.isSelected = false
                }
            }
        }
    }

    fun listCount(): Int {
        // Counts every list from the source, before the search filter; returns 0 until the lists
        // have loaded.
        val lists = swListLiveData.value ?: return 0
        return lists.size
    }

    fun save(swListItem: SWListItem) {
        swListItem.checkReminder()
        swListItem.save()
    }

    fun deleteListsItem(swListItem: SWListItem) {
        swListItem.delete()
    }

    fun deleteLists(swList: SWList) {
        // A read-only list is not deleted: its sharing is stopped through CollaborationManager
        // instead. Only writable lists are deleted.
        if(swList.isReadOnly()) {
            CollaborationManager.stopObjectSharing(swList)
        } else {
            swList.delete()
        }
    }

    /**
     * Setting this before the next rebuild gives that list's add-item row hasFocus true.
     */
    var selectedAddItem: SWList?
        get() = swListAddItem
        set(swListAddItem) {
            this.swListAddItem = swListAddItem
        }

    var selectedTabPosition: Int
        get() = tabPosition
        set(newTabPosition) {
            tabPosition = newTabPosition
            // Re-posts the last built rows so observers redraw for the new tab; before the first
            // build nothing is posted.
            if(allList.isNotEmpty())
                dataSetLiveData.value = allList
        }
}
