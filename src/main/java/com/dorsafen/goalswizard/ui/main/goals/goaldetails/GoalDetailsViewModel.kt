/*
 * Holds the state behind a goal detail screen that sets, edits or duplicates a goal. setGoal keeps
 * the goal being edited in currentGoal, builds a separate tempGoal copy and publishes it through
 * tempGoalLiveData. The state field picks the screen title and menu, and in the full-duplicate
 * case it makes save also copy milestones, activities and subtasks from the goal given to
 * setGoalToDuplicate. An icon stored by resizeAndSetGoalIcon is uploaded only on the next save,
 * after which it is cleared.
 */
package com.dorsafen.goalswizard.ui.main.goals.goaldetails

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Typeface

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.setTextAppearance
import com.dorsafen.goalswizard.ui.main.googleplay.GooglePlay
import com.dorsafen.goalswizard.ui.main.utils.duplicateGoal
import com.dorsafen.goalswizard.ui.main.utils.duplicateSubTask
import com.dorsafen.goalswizard.ui.main.utils.duplicateTask
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizardenums.GoalDetailState

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.runBlocking

class GoalDetailsViewModel(private val app: Application) : AndroidViewModel(app) {

    lateinit var tempGoal: Goal
        private set
    var currentGoal: Goal? = null
    private var goalIcon: Bitmap? = null

    private var goalToDuplicate: Goal? = null

    /**
     * The !! makes construction of the ViewModel throw if either font resource cannot be loaded.
     */
    private val fontSFProTextSemiBold =
        ResourcesCompat.getFont(app, R.font.sf_pro_text_semi_bold)!!

    private val fontSFProTextRegular = ResourcesCompat.getFont(app, R.font.sf_pro_text_regular)!!

    /**
     * Created once with the ViewModel, so save stamps quantitativeTargetCreationDate from the time
     * this instance was built, not the time of saving.
     */
    val calendar: Calendar = Calendar.getInstance()

    var tempGoalLiveData: MediatorLiveData<Goal> = MediatorLiveData()

    var state: GoalDetailState = GoalDetailState.SET_GOAL
        get

    /**
     * Both duplicate states share one title, so only EDIT_GOAL and SET_GOAL get their own text.
     */
    val title: String
        get() = when (state) {
            GoalDetailState.EDIT_GOAL -> app.getString(R.string.edit_goal)
            GoalDetailState.SET_GOAL -> app.getString(R.string.set_goal)
            GoalDetailState.DUPLICATE_GOAL, GoalDetailState.DUPLICATE_GOAL_FULL -> app.getString(R.string.set_duplicate_goal)
        }

    /**
     * Only editing gets the cancel/done menu; every other state uses back/next.
     */
    val menuResourceId: Int
        get() = when (state) {
            GoalDetailState.EDIT_GOAL -> R.menu.cancel_done
            GoalDetailState.SET_GOAL, GoalDetailState.DUPLICATE_GOAL, GoalDetailState.DUPLICATE_GOAL_FULL -> R.menu.back_next
        }

    /**
     * Only read by save when state is DUPLICATE_GOAL_FULL; it must be set before save for the copy
     * to happen.
     */
    fun setGoalToDuplicate(goal: Goal) {
        goalToDuplicate = goal
    }

    /**
     * Clears any pending icon so a bitmap chosen for an earlier goal is not uploaded against this
     * one.
     */
    fun setGoal(goal: Goal) {
        goalIcon = null

        currentGoal = goal
        // Scalar fields go into a new Goal, so edits to tempGoal leave currentGoal untouched until
        // save writes to it.
        tempGoal = Goal(
            parentObjectId = goal.parentObjectId,
            typeId = goal.typeId,
            name = goal.name,
            achieveDate = goal.achieveDate,
            feeling = goal.feeling,
            gain = goal.gain,
            importance = goal.importance,
            isMajor = goal.isMajor,
            isTarget = goal.isTarget,
            obstacle = goal.obstacle,
            price = goal.price,
            risk = goal.risk,
            status = goal.status,
            successMeasure = goal.successMeasure,
            holdingBack = goal.holdingBack,
            doDifferently = goal.doDifferently,
            completedDate = goal.completedDate,
            quantitativeTargetCreationDate = goal.quantitativeTargetCreationDate,
            quantitativeTarget = goal.quantitativeTarget,
            unit = goal.unit,
            targetType = goal.targetType,
            startingPoint = goal.startingPoint,
            note = goal.note,
            startingDate = goal.startingDate,
            unitId = goal.unitId,
            color = goal.color,
            unitString = goal.unitString
        )
        // These four are assigned by reference after construction, so tempGoal and currentGoal
        // share the same image, file, unit and type objects.
        tempGoal.image = currentGoal?.image
        tempGoal.imageFile = currentGoal?.imageFile
        tempGoal.unitObject = currentGoal?.unitObject
        tempGoal.goalType = currentGoal?.goalType
        // postValue delivers on the main thread later, so observers may not see tempGoal right
        // after this call returns.
        tempGoalLiveData.postValue(tempGoal)
    }

    /**
     * Only stores the bitmap; no resizing happens here, and save consumes and clears it.
     */
    fun resizeAndSetGoalIcon(bitmap: Bitmap) {
        goalIcon = bitmap
    }

    /**
     * monthOfYear is passed straight to Calendar.set, so it is zero-based. The result reads
     * weekday, " | ", then the date in "MMM d, yyyy" form.
     */
    fun getDateFormat(year: Int, monthOfYear: Int, dayOfMonth: Int): CharSequence {
        val myCalendar = Calendar.getInstance()
        myCalendar.set(year, monthOfYear, dayOfMonth)
        val myFormat = "MMM d, yyyy"
        val dateName = myCalendar.time.toStringFormat(myFormat)

        val myFormat1 = "EEEE"
        val dateName1 = myCalendar.time.toStringFormat(myFormat1)
        val spannable = StringBuilder()

        spannable.append("$dateName1 | ")
            .append(dateName)

        // Semibold is applied up to the weekday's length. For a six-letter weekday that ends at
        // index 6.
        val spannableString = spannable.setTextAppearance(
            fontSFProTextSemiBold,
            end = dateName1.length
        )

        // The regular font starts at lastIndex + 3, which is the weekday length + 2. For a
        // six-letter weekday it starts at index 8, the space before the date, so the " |" between
        // them takes neither font.
        return spannableString.setTextAppearance(
            fontSFProTextRegular,
            start = dateName1.lastIndex + 3,
            end = spannableString.length
        )
    }

    fun save(
        name: String,
        note: String?,
        quantitativeTarget: String,
        startingPoint: String,
        unitId: Long,
        achieveDate: Date?,
        startingDate: Date,
        importance: String,
        gain: String,
        price: String,
        risk: String,
        obstacle: String,
        holdingBack: String,
        doDifferently: String,
        typeId: Long,
        color: String = ""
    ) {
        // Blocks the calling thread until every awaited save and delete finishes. The
        // WizardException thrown below reaches the caller.
        runBlocking {

            if (name.isBlank() || name.isEmpty()) {
                throw WizardException(0, "Please set 'Goal Name' before continuing.")
            }

            // When currentGoal is null, nothing is written here, but duplication still runs, with
            // parent ids falling back to 0.
            currentGoal?.let {
                it.isMajor = true
                it.name = name
                it.note = note
                // Unparseable input becomes 0.0. For example, "12.5" gives 12.5 and "abc" gives
                // 0.0.
                it.quantitativeTarget = quantitativeTarget.toDoubleOrNull() ?: 0.0
                it.startingPoint = startingPoint.toDoubleOrNull() ?: 0.0
                // The unit is carried by unitId alone; the numeric unit and unitString are reset
                // each save.
                it.unit = 0
                it.unitString = ""
                it.unitId = unitId
                it.quantitativeTargetCreationDate = calendar.time.removeTime()
                it.achieveDate = achieveDate
                it.startingDate = startingDate
                it.importance = importance
                it.gain = gain
                it.price = price
                it.risk = risk
                it.obstacle = obstacle
                it.holdingBack = holdingBack
                it.doDifferently = doDifferently
                it.typeId = typeId
                it.color = color
                it.save()?.await()
            }

            // Copy milestones and activities (with their subtasks) from the duplicated goal
            if (state == GoalDetailState.DUPLICATE_GOAL_FULL) {
                goalToDuplicate?.let { goal ->
                    goal.milestones?.forEach { milestone ->
                        val duplicatedMilestone = milestone.duplicateGoal().apply {
                            parentGoal = currentGoal
                            parentObjectId = currentGoal?.objectId ?: 0L
                        }
                        // Awaited so duplicatedMilestone.objectId is assigned before its tasks are
                        // linked to it.
                        duplicatedMilestone.save().await()

                        milestone.relatedActivities?.forEach {
                            val duplicatedTask = it.duplicateTask().apply {
                                goalId = duplicatedMilestone.objectId
                                this.goal = duplicatedMilestone
                            }
                            // Awaited so subtasks can take duplicatedTask.objectId as their
                            // parentId.
                            duplicatedTask.save().await()

                            it.subTasksList.forEach { subTask ->
                                subTask.duplicateSubTask().apply {
                                    parentId = duplicatedTask.objectId
                                }.save()
                            }
                        }
                    }

                    // Activities attached directly to the source goal are linked to currentGoal
                    // rather than to a milestone.
                    goal.relatedActivities?.forEach {
                        val duplicatedTask = it.duplicateTask().apply {
                            goalId = currentGoal?.objectId ?: 0L
                            this.goal = currentGoal
                        }
                        duplicatedTask.save().await()

                        it.subTasksList.forEach { subTask ->
                            subTask.duplicateSubTask().apply {
                                parentId = duplicatedTask.objectId
                            }.save()
                        }
                    }
                }
            }

            val icon = goalIcon
            // With no new icon, the existing image is kept, and only the rate prompt runs.
            if (icon == null) {
                GooglePlay.requestRateApp()
                return@runBlocking
            }

            currentGoal?.imageFile?.apply {
                // Only a file with a positive objectId is deleted, since it is the one that has
                // already been stored.
                if (objectId > 0) {
                    delete().await()
                }
            }

            File(objectType = "goal", objectId = currentGoal?.objectId ?: 0).apply {
                bitmap = icon
            }.save().await()
            // Cleared after upload so a repeated save does not upload the same bitmap again.
            goalIcon = null
            GooglePlay.requestRateApp()
        }
    }

}
