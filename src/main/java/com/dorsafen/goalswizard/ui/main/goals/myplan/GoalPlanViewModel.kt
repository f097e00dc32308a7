/*
 * Loads one goal from the database together with its type, share objects, first attached file and
 * unit, and turns it into LiveData values for a goal plan screen: the name, the target text, the
 * due-date wording and its colors. initialize must run before setStatus or anything else that
 * reads goal, because goal is lateinit. Inside initialize, runBlocking holds the calling thread
 * while each lookup is awaited in turn. The two prepareContextMenu overloads set up a
 * ContextMenuDialogFragment's header, menu resource and item labels for a task, a milestone goal
 * or the plan's own goal.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import android.app.Application
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.ContextMenuDialogFragment
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.Unit
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

class GoalPlanViewModel(private val app: Application) : AndroidViewModel(app) {

    lateinit var goal: Goal

    fun initialize(goalObjectID: Long) {

        runBlocking {
            // The !! throws a NullPointerException when no goal has this id, and then none of the
            // LiveData values below are set.
            goal = Goal.findById(goalObjectID).await()!!
            goal.goalType=GoalType.findById(goal.typeId).await()
            goal.shareObjects = ShareObject.find(buildQuery("shareObject"
                , "modelType = ? AND modelObjectId = ?"
                , arrayOf<Any>("goal", goalObjectID)
            )
            ).await().toMutableList()
            // Only the first matching file becomes the goal image; any other matches are ignored.
            val files = File.find(buildQuery("file", "modelType = ? AND modelId = ?", arrayOf<Any>("goal", goal.objectId))).await()

            if (files.isNotEmpty()) {
                goal.imageFile = files[0]
                goal.image = files[0].toBitmap()
                goalImageFile.value = files[0]

            } else {
                // Setting null, rather than leaving the value alone, clears an image that an
                // earlier initialize call may have shown.
                goalImageFile.value=null
            }

            // Both text colors depend only on whether an image file was found. The same image
            // check later picks white or blue for goalInterval when the date is more than 30 days
            // away.
            if(goal.imageFile!=null
            )
            { goalNameTextColor.value=colorWhite
                goalTargetValueTextColor.value=colorWhite}
            else {goalNameTextColor.value= colorDark
                goalTargetValueTextColor.value=colorBlue}

            // A unit of zero or less skips the lookup and leaves unitObject untouched.
            if(goal.unit > 0)
                goal.unitObject =
                    Unit.findById(goal.unit).await()

            goalName.value=goal.name
            // A positive target gets a space and the unit's name appended when a unit was loaded;
            // otherwise the target is shown alone. A target of zero or less hides the field.
            if(goal.quantitativeTarget>0) {
                goalTargetValue.value = goal.quantitativeTarget.toString()+
                        if(goal.unitObject!=null) (" "+goal.unitObject!!.name) else ("")
                goalTargetValueVisibility.value=true
            }
            else goalTargetValueVisibility.value=false

            // today's date without the time of day
            val currentDate = calendar.time.toStringFormat("MM/dd/yyyy").toDate()

            // If the formatted string fails to parse back into a date, the case is handled the
            // same way as a goal with no achieve date, and the date row is hidden.
            if (goal.achieveDate != null && currentDate != null) {

                val diff = goal.achieveDate!!.time - currentDate.time
                // convert truncates toward zero. For example, 10 days gives "in 1 week", 14 days
                // gives "in 2 weeks" and 3 days gives "in 3 days". An achieve date whose time of
                // day falls 12 hours before midnight truncates to 0 and reads "today" rather than
                // "overdue".
                val days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)

                val time=if(days>= 7)
                    "in "+(days/7)+" "+
                            (if((days/7)>1)"weeks" else "week")
                else if (days > 0)
                    "in "+days+" "+(if(days>1)"days" else "day")
                else if(days==0L) "today"
                else "overdue"

                // Negative days give red, more than 30 days give white or blue, and 0 to 30 days
                // give orange.
                val color=if(days<0L) colorRed
                else if(days>30) {if(goal.imageFile!=null) colorWhite else colorBlue}
                else  colorOrange

                // This color follows the same thresholds as color, but uses the plain text color
                // for dates more than 30 days away, whatever the image state.
                val color2=if(days<0L) colorRed
                else if(days>30) colorText
                else  colorOrange

                goalInterval.value = Pair(time,color)
                goalDateInterval.value = Pair(time,color2)

                val stringFormatDate=
                    goal.achieveDate!!.toStringFormat("MMM d, yyyy")

                goalTargetDate.value=stringFormatDate
                goalTargetDateVisibility.value=true


            } else goalTargetDateVisibility.value=false
        }

    }

    /**
     * completedDate is stamped with today's date whatever status is passed, so setting a status
     * that is not a completion also overwrites it.
     */
    fun setStatus(status: String){
        goal.status = status
        goal.completedDate=removeTime( Date())
        goal.save()

    }

    /**
     * These initializers run when the view model is constructed, before initialize can be called,
     * so the colors and calendar are ready when it reads them.
     */
    val goalImageFile = MutableLiveData<File>()
    private val colorOrange=ContextCompat.getColor(app, R.color.orange)
    private val colorRed=ContextCompat.getColor(app, R.color.red)
    private val colorWhite= ContextCompat.getColor(app, android.R.color.white)
    private val colorDark= ContextCompat.getColor(app, R.color.textColorDark)
    private val colorBlue= ContextCompat.getColor(app, R.color.blue)
    private val colorText=ContextCompat.getColor(app, R.color.text_color)

    private val calendar = Calendar.getInstance()

    val goalName = MutableLiveData<String>()
    private val goalNameTextColor= MutableLiveData<Int>()
    private val goalTargetValue = MutableLiveData<String>()
    private val goalTargetValueTextColor= MutableLiveData<Int>()
    private val goalTargetValueVisibility= MutableLiveData<Boolean>()
    val goalInterval= MutableLiveData<Pair<String,Int>>()
    val goalDateInterval= MutableLiveData<Pair<String,Int>>()
    val goalTargetDate = MutableLiveData<String>()
    private val goalTargetDateVisibility= MutableLiveData<Boolean>()

    /**
     * When a Goal is passed with the static type Goal, Kotlin picks the more specific overload
     * below, so the Goal branch here runs only when the argument's static type is DataModel.
     */
    fun prepareContextMenu(dataModel: DataModel, contextMenuDialogFragment: ContextMenuDialogFragment){

        contextMenuDialogFragment.objectInstance = dataModel

        if(dataModel is Task) {

            contextMenuDialogFragment.headerIconId = R.drawable.ic_activity_dialog

            contextMenuDialogFragment.inflateMenu(R.menu.activity_menu_context,app)

            contextMenuDialogFragment.setItemTextColor(R.id.delete_activity,Color.parseColor("#F50A0A"))

            dataModel.name?.let { contextMenuDialogFragment.headerTitle = it }
        }
        else if(dataModel is Goal) {

            contextMenuDialogFragment.headerIconId = R.drawable.ic_flag_outline

            contextMenuDialogFragment.inflateMenu(R.menu.task_menu_context,app)

            // Any status other than exactly "Completed", null included, offers the completion
            // action.
            if(dataModel.status !="Completed")
                contextMenuDialogFragment.setItemText(R.id.complete_milestone,"Complete Milestone")
            else
                contextMenuDialogFragment.setItemText(R.id.complete_milestone,"Uncomplete Milestone")

            contextMenuDialogFragment.setItemTextColor(R.id.delete_milestone,Color.parseColor("#F50A0A"))

            contextMenuDialogFragment.headerTitle = dataModel.name
        }

    }

    fun prepareContextMenu(goal: Goal, contextMenuDialogFragment: ContextMenuDialogFragment){

        contextMenuDialogFragment.objectInstance = goal

        contextMenuDialogFragment.headerIconId = R.drawable.ic_goal_flag

        contextMenuDialogFragment.inflateMenu(R.menu.goal_menu_context,app)

        // A collaborator never sees the share item.
        if(goal.isCollaborator())
            contextMenuDialogFragment.hideMenuItemById(R.id.share_goal)

        if(goal.status !="Completed")
            contextMenuDialogFragment.setItemText(R.id.complete_goal,"Complete Goal")
        else
            contextMenuDialogFragment.setItemText(R.id.complete_goal,"Uncomplete Goal")

        contextMenuDialogFragment.headerTitle = goal.name

    }

}
