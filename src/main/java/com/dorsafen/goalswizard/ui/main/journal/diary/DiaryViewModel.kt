package com.dorsafen.goalswizard.ui.main.journal.diary

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.util.DisplayMetrics
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class DiaryViewModel(private val app: Application) : AndroidViewModel(app) {
    private var diary: Diary? = null
    private var diaryTagList: List<Tag>? = null

    // with isEditMode variable we check is user in "add" or "edit" mode in diary view. This value change UI
    var isEditMode = false

    // this flag shows that the diary is in the save process
    var isSaveProcess = false

    val diaryTags = MutableLiveData<String>()
    val diarySubject = MutableLiveData<String>()
    val diaryBody = MutableLiveData<String>()
    val diaryDate = MutableLiveData<String>()
    /**
     * Holds File entries that are already stored and Bitmap entries that are not yet saved.
     */
    private var imageList: MutableList<Any> = mutableListOf()
    val diaryImage = MutableLiveData<List<Any>>()

    /**
     * Blocks the calling thread until the entry and its pictures are loaded. Returns null when no
     * diary has this id, and Unit in add mode or after a load.
     */
    fun initialize(diaryObjectId: Long): Unit? = runBlocking {
        // this is a Add mode.
        if (diaryObjectId <= 0L) {
            diary = Diary()
            return@runBlocking Unit
        }

        val loadedDiary = Diary.findById(diaryObjectId).await()
        // initialize
        diary = loadedDiary ?: return@runBlocking null

        updateDiarySubjectUI()
        updateDiaryBodyUI()
        updateDiaryDateUI()

        // get images
        val files = File.get().await()
        files.forEach { file ->
            if (file.modelType == "journal" && file.modelId == loadedDiary.objectId) {
                imageList.add(file)
            }
        }
        diaryImage.value = imageList
        Unit
    }

    fun setDiarySubject(messageSubject: String) {
        diary?.messageSubject = messageSubject
    }

    fun setDiaryDate(messageDate: String) {
        diary?.messageDate = messageDate
    }

    fun setDiaryBody(messageBody: String) {
        diary?.messageBody = messageBody
    }

    // it does not set fields to "diary" object, only update UI in view
    private fun updateDiarySubjectUI() {
        diarySubject.value = diary?.messageSubject
    }

    // it does not set fields to "diary" object, only update UI in view
    private fun updateDiaryBodyUI() {
        diaryBody.value = diary?.messageBody
    }

    // it does not set fields to "diary" object, only update UI in view
    private fun updateDiaryDateUI() {
        diaryDate.value = diary?.messageDate
    }

    // change title in edit page in toolbar depend on what we do: adding, or editing
    fun getDiaryTitle(): String {
        return when (isEditMode) {
            true -> app.getString(R.string.edit_entry)
            false -> app.getString(R.string.add_entry)
        }
    }

    // it does not set fields to "diary" object, only update UI in view
    private fun updateDiaryTagsUI() {
        // Joins the names with ", ", for example "Work, Health".
        diaryTags.value = diaryTagList?.filter { tag -> diary!!.tagIds.contains(tag.objectId) }?.map { it.name }?.joinToString { it!! }
    }

    fun chooseDiary(): Diary {
        return diary!!
    }

    fun setDiaryTags(tagIds: LongArray?) = GlobalScope.launch(Dispatchers.Main) {
        diaryTagList = Tag.get().await()
        // Replaces the existing tag ids instead of merging them. A null argument leaves the entry
        // with no tags.
        if (diary?.tagIds!!.size > 0) {
            diary?.tagIds?.clear()
        }
        tagIds?.let { diary?.tagIds?.addAll(it.toList()) }
        updateDiaryTagsUI()
    }

    fun savePicture(bitmap: Bitmap) {
        imageList.add(bitmap)
        diaryImage.value = imageList
    }

    fun deletePicture(deleteItemPosition: Int) {
        // An out-of-range position does nothing. A File is also deleted from storage, while a
        // Bitmap is only dropped from the list.
        imageList.getOrNull(deleteItemPosition)?.let {
            when (it) {
                is File -> it.delete()
                else -> {

                }
            }
            imageList.removeAt(deleteItemPosition)
            diaryImage.value = imageList
        }
    }

    /**
     * Checks the subject and the body, saves the diary with the current time
     * and saves every new picture as a separate file.
     */
    suspend fun save() {
        if (diary?.messageSubject.isNullOrBlank()) {
            throw WizardException(0, app.getString(R.string.enter_journal_title_diary))
        }
        if (diary?.messageBody.isNullOrBlank()) {
            throw WizardException(0, app.getString(R.string.enter_journal_text_diary))
        }
        // The blank checks run before this guard, so validation errors are thrown on every call.
        // Only a repeated valid save is ignored.
        if (isSaveProcess) {
            return
        }
        isSaveProcess = true

        Calendar.getInstance().time.let { date ->
            diary?.messageTime = date.toStringFormat("h:mm a")
        }
        diary?.save()?.await()
        // Only Bitmap entries are new pictures. File entries are already stored, so they are
        // skipped. Each file is linked through objectId, which is read after the diary save has
        // finished.
        diaryImage.value?.forEach {
            if (it is Bitmap) {
                File(modelId = diary!!.objectId, modelType = "journal").also { file ->
                    file.setBitmap(it)
                }.save().await()
            }

        }
    }

    /**
     * The function return number of items in horizontal RecyclerView. This number depend on
     * screen size of the viewer device.
     */
    fun getPicturesRVItemCount(activity: Activity): Int {
        val windowManager = activity.windowManager
        val displayMetrics = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val diaryPictureItemWidth = activity.resources.getDimensionPixelSize(R.dimen.diary_picture_item_width)
        // For example, a 1080 px wide screen with 300 px items gives 3. A screen narrower than one
        // item gives 0, which is raised to 1.
        val value = displayMetrics.widthPixels / diaryPictureItemWidth
        return if (value < 1) 1 else value
    }
}
