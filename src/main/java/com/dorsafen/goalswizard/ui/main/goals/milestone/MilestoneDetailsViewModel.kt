/*
 * Backs the add-or-edit milestone screen: it keeps the Goal being edited, publishes a
 * field-by-field copy of it through LiveData for the form, builds a styled label for a picked
 * date, and writes the form's values back into the original Goal. setMilestone must run before
 * save or any read of tempMilestone, because it sets both lateinit fields.
 */
package com.dorsafen.goalswizard.ui.main.goals.milestone

import android.app.Application
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.runBlocking

class MilestoneDetailsViewModel(private val app: Application) : AndroidViewModel(app) {
    private var isEdit = false

    fun setEdit(isEdit: Boolean) {
        this.isEdit = isEdit
    }

    /**
     * Both fonts load once, when the view model is built, and `!!` throws if either font resource
     * cannot be loaded.
     */
    private val fontSFProTextSemibold: Typeface = ResourcesCompat.getFont(app, R.font.sf_pro_text_semi_bold)!!
    private val fontSFProTextRegular: Typeface = ResourcesCompat.getFont(app, R.font.sf_pro_text_regular)!!

    val title: String
        get() = if (isEdit) app.getString(R.string.edit_milestone) else app.getString(R.string.add_milestone)

    private lateinit var currentMilestone: Goal
    lateinit var tempMilestone: Goal

    private var date: Date? = null

    var tempMilestoneLiveData = MediatorLiveData<Goal>()

    fun setMilestone(goal: Goal) {
        currentMilestone = goal
        // The copy comes from the constructor, so changes to the copy leave currentMilestone
        // untouched; unitObject is not a constructor argument, so it is copied by hand.
        tempMilestone = Goal(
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
        ).apply { unitObject = currentMilestone.unitObject }

        // postValue can be called from any thread, and observers receive the value later on the
        // main thread.
        tempMilestoneLiveData.postValue(tempMilestone)
    }


    fun getDateFormat(year: Int, monthOfYear: Int, dayOfMonth: Int): CharSequence {
        val c = Calendar.getInstance()
        // monthOfYear is zero-based, as Calendar expects.
        c.set(year, monthOfYear, dayOfMonth)
        date = c.time
        val monthDay = c.time.toStringFormat("MMM d, yyyy")
        val dayOfWeek = c.time.toStringFormat("EEEE")

        // Day of week in semibold, the rest of the text in regular
        val spanned = "$dayOfWeek | $monthDay".setTextAppearance(
            fontSFProTextSemibold,
            end = dayOfWeek.length
        )

        // For "Monday", lastIndex is 5, so start is 8, the space before the date; the " |" at
        // indices 6 and 7 gets neither font.
        return spanned.setTextAppearance(
            fontSFProTextRegular,
            start = dayOfWeek.lastIndex + 3,
            end = spanned.length
        )
    }

    /**
     * runBlocking holds the calling thread until the database save finishes, and the form's values
     * go into currentMilestone, not tempMilestone.
     */
    fun save(
        name: String,
        note: String?,
        unitId: Long,
        quantitativeTarget: String,
        achieveDate: Date?
    ) = runBlocking {

        currentMilestone.apply {
            // A blank name throws before any field is changed.
            if (name.isBlank()) {
                throw WizardException(0, "Please set 'Milestone Name' before continuing.")
            }
            isMajor = false
            this.name = name
            this.note = note
            unit = unitId
            // Text that is not a number is stored as a target of 0.0.
            this.quantitativeTarget = quantitativeTarget.toDoubleOrNull() ?: 0.0
            this.achieveDate = achieveDate
            save().await()
        }
        date = null
    }
}
