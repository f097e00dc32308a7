/*
 * Keeps the state of the goal details screen: the GoalDetailState picks the title and the menu,
 * and the goal being edited is copied into a working tempGoal. Assigning goal or calling setGoal
 * rebuilds tempGoal from the source goal, clears any chosen icon and posts the copy to
 * tempGoalLiveData, so setGoal must run before tempGoal is read. getDateFormat builds styled date
 * labels with the two fonts loaded at construction, and save hands the entered values and this
 * view model to saveGoal.
 */
package com.dorsafen.goalswizard.ui.main.goals

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizardenums.GoalDetailState
import java.util.Calendar
import java.util.Date

class GoalDetailsViewModel(private val app: Application) : AndroidViewModel(app) {

    private val fontSFProTextSemibold = ResourcesCompat.getFont(app, R.font.sf_pro_text_semi_bold)!!
    private val fontSFProTextRegular = ResourcesCompat.getFont(app, R.font.sf_pro_text_regular)!!

    private val calendar = Calendar.getInstance()

    /** Current goal. */
    var currentGoal: Goal? = null
    /** Temp goal for saving UI state. */
    var tempGoalLiveData: MediatorLiveData<Goal> = MediatorLiveData()
    /** State. */
    var state: GoalDetailState = GoalDetailState.SET_GOAL

    /** Gets title corresponding to State. */
    val title: String get() {
        // The when is used as an expression, so it must cover every GoalDetailState value; adding
        // a state means extending both this and menuResourceId.
        return when (state) {
            GoalDetailState.SET_GOAL -> app.getString(R.string.set_goal)
            GoalDetailState.DUPLICATE_GOAL, GoalDetailState.DUPLICATE_GOAL_FULL -> app.getString(R.string.set_duplicate_goal)
            GoalDetailState.EDIT_GOAL -> app.getString(R.string.edit_goal)
        }
    }

    /** Gets menu resource id corresponding to State. */
    val menuResourceId: Int get() {
        return when (state) {
            // All three set and duplicate states share the back/next menu, and only EDIT_GOAL gets
            // cancel/done.
            GoalDetailState.DUPLICATE_GOAL_FULL, GoalDetailState.DUPLICATE_GOAL, GoalDetailState.SET_GOAL -> R.menu.back_next
            GoalDetailState.EDIT_GOAL -> R.menu.cancel_done
        }
    }

    /** The goal being edited: assigning one is setGoal. */
    var goal: Goal?
        get() = currentGoal
        /**
         * The JVM name keeps this setter from clashing with the setGoal(Goal) function, which has
         * the same signature; assigning null leaves currentGoal unchanged.
         */
        @JvmName("assignGoal") set(value) { value?.let { setGoal(it) } }

    /** Sets goal to edit or duplicate. */
    fun setGoal(goal: Goal) {
        // Any icon picked for the previous goal is dropped before the new goal takes over.
        goalIcon = null
        currentGoal = goal
        // Builds a separate Goal from the source's constructor fields, so reassigning a property
        // on tempGoal leaves currentGoal's property as it was.
        tempGoal = Goal(
            goal.parentObjectId,
            goal.typeId,
            goal.name,
            goal.achieveDate,
            goal.feeling,
            goal.gain,
            goal.importance,
            goal.isMajor,
            goal.isTarget,
            goal.obstacle,
            goal.price,
            goal.risk,
            goal.status,
            goal.successMeasure,
            goal.holdingBack,
            goal.doDifferently,
            goal.completedDate,
            goal.quantitativeTargetCreationDate,
            goal.quantitativeTarget,
            goal.unit,
            goal.targetType,
            goal.startingPoint,
            goal.note,
            goal.startingDate
        )

        // These properties are not constructor parameters, so they are copied onto the new object
        // as references after it is built.
        tempGoal.image = currentGoal?.image
        tempGoal.imageFile = currentGoal?.imageFile
        tempGoal.unitObject = currentGoal?.unitObject
        tempGoal.goalType = currentGoal?.goalType
        // postValue delivers on the main thread later, so an observer sees only the latest of
        // several quick calls.
        tempGoalLiveData.postValue(tempGoal)
    }

    /**
     * Only setGoal assigns it; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var tempGoal: Goal
        private set
    internal var goalIcon: Bitmap? = null
    /**
     * Set only through setGoalToDuplicate and not cleared by setGoal.
     */
    internal var goalToDuplicate: Goal? = null

    /** Sets goal to duplicate. */
    fun setGoalToDuplicate(goal: Goal) {
        goalToDuplicate = goal
    }


    fun resizeAndSetGoalIcon(bitmap: Bitmap) {
        // Stores the bitmap as given; the next setGoal clears it again.
        goalIcon = bitmap
    }

    /** Gets date format from year, month and dayOfMonth. */
    fun getDateFormat(year: Int, monthOfYear: Int, dayOfMonth: Int): CharSequence {
        // A fresh Calendar, not the class field; monthOfYear is zero-based as in Calendar.set, and
        // the time of day stays at the current time.
        val calendar = Calendar.getInstance()
        calendar.set(year, monthOfYear, dayOfMonth)

        val dateText =
            calendar.time.toStringFormat(
                "MMM d, yyyy"
            )
        val dayText =
            calendar.time.toStringFormat(
                "EEEE"
            )

        // For "Monday" the text is "Monday | " followed by the date, and the semibold style is
        // applied with end = 6, the length of the day name.
        val text = "$dayText | $dateText".setTextAppearance(
            fontSFProTextSemibold,
            end = dayText.length
        )
        // start is lastIndex + 3, which is 8 for "Monday", the space after the bar, so the regular
        // style covers that space and the whole date up to the end of the text.
        return text.setTextAppearance(
            fontSFProTextRegular,
            start = dayText.lastIndex + 3, end = text.length
        )
    }

    /**
     * Saves the goal.
     */
    suspend fun save(
        name: String,
        note: String?,
        quantitativeTarget: String,
        startingPoint: String,
        unit: Long,
        achieveDate: Date?,
        startingDate: Date,
        importance: String,
        gain: String,
        price: String,
        risk: String,
        obstacle: String,
        holdingBack: String,
        doDifferently: String,
        typeId: Long
    ) {
        // unit is passed on as quantitativeTargetType and typeId as goalTypeXRefId, along with
        // this view model and the other values.
        saveGoal(
            viewModel = this@GoalDetailsViewModel,
            name = name,
            note = note,
            quantitativeTarget = quantitativeTarget,
            startingPoint = startingPoint,
            quantitativeTargetType = unit,
            achieveDate = achieveDate,
            startingDate = startingDate,
            importance = importance,
            gain = gain,
            price = price,
            risk = risk,
            obstacle = obstacle,
            holdingBack = holdingBack,
            doDifferently = doDifferently,
            goalTypeXRefId = typeId
        )
    }
}
