/*
 * Collects the target views for the current page's coach marks and starts a CoachMarkSequence over
 * the activity's decor view. Each view is stored by its positionInList, and nothing is shown until
 * the number of stored entries equals the page's maxItemCount. The entries are then filtered by
 * the saved progress and the next stop position. Progress for each page (position in the list and
 * show count) is read from CoachMark records and written back after each advance, in coroutines on
 * GlobalScope. All state lives in the companion object and is shared by every caller, and addPage
 * must run first so that reported views match the current page and an activity is set.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks

import android.app.Activity
import android.util.DisplayMetrics
import android.view.ViewGroup
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition.Companion.getViewPosition
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition.ViewName.*
import com.dorsafen.goalswizard.ui.main.coachmarks.configuration.CoachMarkConfig
import com.dorsafen.goalswizard.ui.main.coachmarks.configuration.CoachMarkSequence
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.TypeFace
import com.dorsafen.goalswizard.wizard.database.coachmark.CoachMark
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CoachMarkController {
    companion object {
        private var coachMarkSequence: CoachMarkSequence? = null
        /**
         * Pending entries for the current page, at most one for each positionInList, including
         * placeholders with no view; emptied when a round is evaluated or the page changes.
         */
        var viewList: MutableList<CoachMarkModel> = mutableListOf()
        /**
         * Ascending boundaries; the first one above savedPositionInList caps how far one round of
         * coach marks goes.
         */
        private var stopPositions: Array<Int> = emptyArray()
        private var maxItemCount = 0
        /**
         * Index of the last item already acknowledged on this page; only entries with a larger
         * positionInList are shown.
         */
        private var savedPositionInList = 0

        private var activity: Activity? = null

        private var page = Page.PageNames.Non

        /**
         * Number of completed passes through the page's items; marks are shown only while this is
         * below 1.
         */
        private var showCount = 0
        /**
         * Cached copy of all stored CoachMark records, replaced by dbList after each load.
         */
        private var coachMarkList: MutableList<CoachMark> = mutableListOf()

        private var upgradeOptionFragmentVisible = false
        /**
         * Last filtered round, kept so upgradeOptionFragmentStarted can queue it again.
         */
        private var tempList: MutableList<CoachMarkModel> = mutableListOf()
        /**
         * Rounds held back while the upgrade option screen is visible.
         */
        private var addedViewList = mutableListOf<CoachMarkModel>()

        /**
         * Returns the Job so callers can join it before reading the cache.
         */
        private fun initCoachMark() = GlobalScope.launch {
            val list = CoachMark.get().await() as MutableList<CoachMark>
            dbList(list)
        }

        /**
         * Runs on first use of the companion, while page is still Non, so the values read are
         * whatever is stored under that name, or 0.
         */
        init {
            GlobalScope.launch {
                initCoachMark().join()
                showCount = getCoachMarkFromList()
                savedPositionInList = getPositionInList()
            }
        }

        /**
         * The reload after insert is launched but not awaited, so the cache can briefly lag behind
         * the database.
         */
        private fun insertCoachMark(coachMark: CoachMark) = GlobalScope.launch {
            CoachMark.insert(coachMark)
            initCoachMark()
        }

        internal fun dbList(savedCoachMarkList: MutableList<CoachMark>) {
            coachMarkList = savedCoachMarkList
        }

        /**
         * The cache is emptied before the getters run, so both return 0 and the current page
         * restarts in memory at position 0 with showCount 0 until the cache is reloaded.
         */
        fun toolTipVisibilityChanged() {
            coachMarkList.clear()
            maxItemCount = Page.getMaxCount(page)
            stopPositions = Page.stopPositions(page)
            showCount = getCoachMarkFromList()
            savedPositionInList = getPositionInList()
        }

        /**
         * The activity is replaced on every call, but limits and progress are recomputed only when
         * the page actually changes.
         */
        fun addPage(activity: Activity, selectedPage: Page.PageNames) {
            this.activity = activity
            if (selectedPage != page) {
                page = selectedPage
                updateCoachMark()
            }
        }

        /**
         * A removal for a page that is no longer current is ignored. updateCoachMark runs before
         * coachMarkSequence is cleared so that its overlay gets closed.
         */
        fun removePage(selectedPage: Page.PageNames) {
            if (selectedPage == page) {
                page = Page.PageNames.Non
                updateCoachMark()
                coachMarkSequence = null
                activity = null
            }
        }

        private fun updateCoachMark() {
            maxItemCount = Page.getMaxCount(page)
            stopPositions = Page.stopPositions(page)
            showCount = getCoachMarkFromList()
            savedPositionInList = getPositionInList()

            viewList.clear()

            coachMarkSequence?.closeOverlay()
        }

        /**
         * Placeholders let viewList reach maxItemCount even when rows are absent. A placeholder
         * with no view also ends the leading run of shown items at its position.
         */
        fun rvGroupAdapterEmptyItems() {
            when (page) {
                Page.PageNames.TodayFragment -> {
                    addEmptyItem(getViewPosition(TF_RV_ITEM.name))
                    addEmptyItem(getViewPosition(TF_RV_ITEM_BURGER.name))
                }
                Page.PageNames.ActivitiesFragment -> {
                    addEmptyItem(getViewPosition(ACF_RV_ITEM_1.name))
                    addEmptyItem(getViewPosition(ACF_RV_ITEM_2.name))
                    addEmptyItem(getViewPosition(ACF_RV_ITEM_BURGER.name))
                }
                Page.PageNames.DailyReflectionsFragment -> {
                    addEmptyItem(getViewPosition(DRF_RV_ITEM.name))
                }
                Page.PageNames.GoalsFragment -> {
                    addEmptyItem(getViewPosition(GF_RV_ITEM_BURGER.name))
                    addEmptyItem(getViewPosition(GF_RV_ITEM.name))
                }
                Page.PageNames.GoalPlanFragment -> {
                    addEmptyItem(getViewPosition(GPF_RV_ITEM_BURGER.name))
                    addEmptyItem(getViewPosition(GPF_RV_ITEM_CHECK_COMPLETE.name))
                }
                else -> {
                }
            }
        }

        fun rvGroupAdapterEmptyItemsJournal(journalTyp: JournalType) {
            if (page == Page.PageNames.JournalFragment) {
                when (journalTyp) {
                    JournalType.Lists -> {
                        addEmptyItem(getViewPosition(JLF_RV_ITEM_PLUS.name))
                        addEmptyItem(getViewPosition(JLF_RV_ITEM_ARROW.name))
                        addEmptyItem(getViewPosition(JLF_RV_ITEM.name))
                    }
                    JournalType.Diary -> {
                        // Diary placeholders are added only before any item of the page has been
                        // acknowledged.
                        if (savedPositionInList == 0) {
                            addEmptyItem(getViewPosition(JLF_MENU_ITEM_ADD.name))
                            addEmptyItem(getViewPosition(JLF_RV_ITEM_PLUS.name))
                            addEmptyItem(getViewPosition(JLF_RV_ITEM_ARROW.name))
                            addEmptyItem(getViewPosition(JLF_RV_ITEM.name))
                        }
                    }
                    else -> {
                    }
                }
            }
        }


        private fun addEmptyItem(position: Int) {
            coachMarkViewList(CoachMarkModel(null, "", position, page))
        }

        /**
         * Tagged with DiaryDetailFragment whatever the current page is, so it counts only while
         * that page is current.
         */
        fun addEmptyItemDiaryDetailFragment(position: Int) {
            coachMarkViewList(CoachMarkModel(null, "", position, Page.PageNames.DiaryDetailFragment))
        }

        fun coachMarkViewList(coachMarkModel: CoachMarkModel) {
            // getViewPosition results of -1 are dropped here, before any lookup.
            if (coachMarkModel.positionInList == -1) {
                return
            }
            // Merge rule for an existing position: a real view replaces a placeholder, a view with
            // zero height or width is ignored, and otherwise the newer entry wins.
            if (coachMarkModel.pageName == page) {
                var add = true
                for (i in viewList.indices) {
                    val position = viewList[i].positionInList
                    if (position == coachMarkModel.positionInList) {
                        if (viewList[i].view == null && coachMarkModel.view != null) {
                            viewList[i] = coachMarkModel
                        } else if (coachMarkModel.view != null && coachMarkModel.view!!.height == 0) {
                            // views that are not laid out yet do not replace the existing entry
                        } else if (coachMarkModel.view != null && coachMarkModel.view!!.width == 0) {
                            // views that are not laid out yet do not replace the existing entry
                        } else {
                            viewList[i] = coachMarkModel
                        }
                        add = false
                    }
                }

                if (add) {
                    viewList.add(coachMarkModel)
                }

                // Evaluated only at exact equality. For example, with max 4, saved 1 and
                // stopPositions [2, 4], sorted positions 0–3 leave 2 and 3. If both have views,
                // the first stop above 1 is 2, so only item 2 is shown.
                if (viewList.size == maxItemCount) {
                    if (viewList.size > 1) {
                        viewList.sortBy { it.positionInList }
                    }

                    tempList = mutableListOf()
                    viewList.forEach {
                        if (it.positionInList > savedPositionInList) {
                            tempList.add(it)
                        }
                    }

                    // only the leading items that already have a view are shown
                    val list = mutableListOf<CoachMarkModel>()
                    for (model in tempList) {
                        if (model.view != null) {
                            list.add(model)
                        } else {
                            // Stops at the first placeholder so that items are never shown out of
                            // order.
                            break
                        }
                    }

                    var stopPosition = -1
                    for (position in stopPositions) {
                        if (position > savedPositionInList) {
                            stopPosition = position
                            break
                        }
                    }

                    // With no stop position above the saved progress, every leading item with a
                    // view is shown.
                    if (stopPosition != -1) {
                        tempList = mutableListOf()
                        for (index in list.indices) {
                            if (list[index].positionInList <= stopPosition) {
                                tempList.add(list[index])
                            }
                        }
                    } else {
                        tempList = list
                    }
                    // Cleared whether or not anything is shown, so the next round needs
                    // maxItemCount fresh reports.
                    viewList.clear()

                    // Shown only during the first pass, with the tooltip preference on and an
                    // activity attached.
                    if (showCount < 1 && PrefManager.toolTip && activity != null) {
                        coachMarkList(activity!!, tempList)
                    }
                }
            }
        }

        /**
         * An empty list does nothing. While the upgrade option screen is visible, the round is
         * queued instead of shown.
         */
        private fun coachMarkList(activity: Activity, views: MutableList<CoachMarkModel>) {
            if (views.size > 0) {
                if (!upgradeOptionFragmentVisible) {
                    coachMarkSequence = CoachMarkSequence(activity)

                    val seqConfig = CoachMarkConfig(activity).apply {
                        infoTextTypeface = TypeFace.ITALIC
                        infoTextTypeface = TypeFace.NORMAL
                    }

                    // The sequence position is the index within the filtered list, not
                    // positionInList.
                    for (i in views.indices) {
                        coachMarkSequence?.setSequenceConfig(seqConfig)
                        val view = views[i].view
                        if (view != null) {
                            coachMarkSequence?.addItem(
                                targetView = view,
                                infoText = views[i].text,
                                position = i
                            )
                        }
                    }

                    coachMarkSequence?.start(activity.window.decorView as ViewGroup)

                    viewList = mutableListOf()
                } else {
                    addedViewList.addAll(views)
                }
            }
        }


        fun upgradeOptionFragmentStarted() {
            upgradeOptionFragmentVisible = true
            // If an overlay is showing, the last filtered round is queued and closed so it can be
            // replayed after the upgrade option screen finishes.
            if (coachMarkSequence?.getOverlay() != null && coachMarkSequence?.getOverlay()?.isNotEmpty()!!) {
                addedViewList.addAll(tempList)
                coachMarkSequence?.closeOverlay()
            }
        }

        fun upgradeOptionFragmentFinish() {
            upgradeOptionFragmentVisible = false

            // The copy keeps the list passed to coachMarkList intact when the queue is cleared.
            // The queue is cleared even when the show conditions fail, so those rounds are
            // dropped.
            val queuedViews = addedViewList.toMutableList()
            if (addedViewList.isNotEmpty()) {
                if (showCount < 1 && PrefManager.toolTip && activity != null) {
                    coachMarkList(activity!!, queuedViews)
                }
                addedViewList.clear()
            }
        }

        fun changeItemPosition() {
            if (!upgradeOptionFragmentVisible) {
                // Example with max 3 and saved 2: it becomes 3, which is at least 3, so showCount
                // becomes 1 and saved becomes 0, and later rounds on this page are no longer
                // shown.
                savedPositionInList++
                if (savedPositionInList >= maxItemCount) {
                    showCount++
                    savedPositionInList = 0
                }
                // Saves the new progress and then reloads the cache.
                insertCoachMark(CoachMark(page.name, savedPositionInList, showCount))
            }
        }

        /**
         * Returns the first record whose pageName matches the current page, or 0 when none does.
         */
        private fun getCoachMarkFromList(): Int {
            coachMarkList.forEach {
                if (page.name == it.pageName) {
                    return it.showCount
                }
            }
            return 0
        }

        private fun getPositionInList(): Int {
            coachMarkList.forEach {
                if (page.name == it.pageName) {
                    return it.positionShowItem
                }
            }
            return 0
        }


        /**
         * Returns 0 when no activity is attached, because the metrics are never filled in.
         */
        val displayWidth: Int get() {
            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }

        val displayHeight: Int get() {
            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }
    }
}
