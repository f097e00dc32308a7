/*
 * Joins diary entries with their attached files, share objects, emotions-meter and life-chart
 * records and tag names, then filters them by search text, sorts them by the chosen menu option
 * and groups them by date into one observable map. The view model registers eight sources on a
 * MediatorLiveData, and each one reruns buildData when it emits. buildData returns early until
 * every source except the search text has a value, and it treats unset search text as empty. The
 * sort group found in the display options is kept in sortBy between rebuilds.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChart
import java.util.Locale

class DiaryListViewModel(app: Application) : AndroidViewModel(app) {

    val menuManager = MenuManager(app, R.menu.diary_option_items)
    val diarySearchTextLiveData = MutableLiveData<String>()
    val displayOptionsLiveData = menuManager.menuLiveData
    /**
     * Holds the sort group from the latest display options, and keeps the earlier group when a
     * rebuild finds none.
     */
    private lateinit var sortBy: MenuItem

    private val diaryLiveData = Diary.getLive()
    /**
     * Keys are the raw messageDate strings, which can be null, and each value lists that date's
     * diaries in sorted order.
     */
    val dataSetLiveData = MediatorLiveData<Map<String?, List<Diary>>>()

    private val fileLiveData = File.getLive()
    private val shareObjectLiveData = ShareObject.getLive()
    private var emotionsMeterLiveData = EmotionsMeter.getLive()
    private var newLifeChartLiveData = NewLifeChart.getLive()
    private val tagLiveData = Tag.getLive()

    init {
        dataSetLiveData.addSource(displayOptionsLiveData) {
            buildData()
        }

        dataSetLiveData.addSource(diaryLiveData) {
            buildData()
        }

        dataSetLiveData.addSource(diarySearchTextLiveData) {
            buildData()
        }

        dataSetLiveData.addSource(shareObjectLiveData) {
            buildData()
        }

        dataSetLiveData.addSource(emotionsMeterLiveData) {
            buildData()
        }

        dataSetLiveData.addSource(newLifeChartLiveData) {
            buildData()
        }

        dataSetLiveData.addSource(fileLiveData) {
            buildData()
        }

        dataSetLiveData.addSource(tagLiveData) {
            buildData()
        }
    }

    fun buildData() {
        // Declared var because the filter and the sort below replace it. Nothing is posted until
        // each required source has emitted at least once.
        var diaryList = diaryLiveData.value ?: return
        val shareObjectList = shareObjectLiveData.value ?: return
        val displayOptionsList = displayOptionsLiveData.value ?: return
        val diarySearchText: String = diarySearchTextLiveData.value ?: ""
        val emotionsMeterList = emotionsMeterLiveData.value ?: return
        val newLifeChartList = newLifeChartLiveData.value ?: return
        val fileList = fileLiveData.value ?: return
        val tagList = tagLiveData.value ?: return

        for (diary in diaryList) {
            // The same Diary objects are changed on every rebuild, so the lists are cleared first,
            // or the images would pile up again each time any source emits.
            diary.image.clear()
            diary.imageFile.clear()

            for (file in fileList) {
                if (file.modelType == "journal" && (file.modelId == diary.objectId)) {
                    // A file whose toBitmap throws or returns null is skipped in both lists, so
                    // image and imageFile stay aligned index by index.
                    try {
                        diary.image.add(file.toBitmap()!!)
                        diary.imageFile.add(file)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        for (diary in diaryList) {
            diary.shareObjects = shareObjectList.filter {
                it.modelType == "journal" && (it.modelObjectId == diary.objectId)
            }.toMutableList()
        }

        for (diary in diaryList) {
            // When several records share a diary's date, the last one wins. A same-date record on
            // a diary whose subject is not "My Mood" sets the field to null. A diary with no
            // same-date record keeps the value from an earlier rebuild.
            for (emotionsMeter in emotionsMeterList) {
                if (emotionsMeter.date == diary.messageDate) {
                    when (diary.messageSubject) {
                        "My Mood" -> {
                            diary.emotionsMeter = emotionsMeter
                        }
                        else -> {
                            diary.emotionsMeter = null
                        }
                    }
                }
            }
            for (newLifeChart in newLifeChartList) {
                if (newLifeChart.date == diary.messageDate) {
                    when (diary.messageSubject) {
                        "My Life Chart" -> {
                            diary.newLifeChart = newLifeChart
                        }
                        else -> {
                            diary.newLifeChart = null
                        }
                    }
                }
            }
        }
        for (diary in diaryList) {
            try {
                // Names are joined with joinToString's default ", " separator. A null tag name
                // throws inside the lambda and is caught here, leaving the previous
                // tagsDisplayValue in place.
                diary.tagsDisplayValue = tagList.filter { diary.tagIds.contains(it.objectId) }.map { it.name }.joinToString { it!! }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        diaryList = diaryList.filter {
            when {
                // Body, subject and the date formatted as "MMM d, yyyy" are lowercased, but the
                // search text itself is compared as entered.
                diarySearchText.isEmpty() || diarySearchText.isBlank() -> true
                !it.messageBody.isNullOrEmpty() && it.messageBody!!.lowercase(Locale.getDefault()).contains(diarySearchText) -> true
                !it.messageSubject.isNullOrEmpty() && it.messageSubject!!.lowercase(Locale.getDefault()).contains(diarySearchText) -> true
                !it.messageDate.isNullOrEmpty() && it.messageDate!!.toDate()!!.toStringFormat("MMM d, yyyy").lowercase(Locale.getDefault()).contains(diarySearchText) -> true
                else -> false
            }
        }

        displayOptionsList.firstOrNull { it.id == R.id.display_options_journal_diary_group_sort.toLong() }?.let {
            sortBy = it
        }

        // The sort key is the date's millis plus the time's millis, and a missing or unparsable
        // part counts as 0. With no selected item or an unknown id, the filtered order is kept.
        sortBy.items.firstOrNull { it.isSelected }?.let { item ->
            diaryList = when (item.id.toInt()) {
                R.id.display_options_journal_diary_group_sort_item_date_newest -> {
                    diaryList.sortedByDescending {
                        (it.messageDate?.toDate()?.time ?: 0L) + (it.messageTime?.toTime()?.time ?: 0L)
                    }
                }

                R.id.display_options_journal_diary_group_sort_item_date_oldest -> {
                    diaryList.sortedBy {
                        (it.messageDate?.toDate()?.time ?: 0L) + (it.messageTime?.toTime()?.time ?: 0L)
                    }
                }

                else -> diaryList
            }
        }

        // groupBy keeps the order in which each date first appears, so the groups and the entries
        // inside each group follow the sorted order.
        val groupedMap : MutableMap<String?, List<Diary>> = diaryList.groupBy { diary ->
            diary.messageDate
        }.toMutableMap()

        // postValue queues the map for the main thread instead of setting it directly.
        dataSetLiveData.postValue(groupedMap)
    }

}
