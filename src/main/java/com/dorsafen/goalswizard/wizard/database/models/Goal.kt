/*
 * Goal is the model for both goals and milestones; a nonzero positive parentObjectId marks a
 * milestone, which defers its sharing checks to parentGoal. Callers set currentResult, and for
 * goals also statsListIsNotEmpty, then call getProgressValue or getProgressValueMilestone to fill
 * progress, which textOfGoal reads without recomputing. daysBeforeAchieveDate and
 * daysLeftStringRepresentation turn achieveDate into a due-in phrase for those summaries. The
 * sharing overrides derive the current user's role by matching the signed-in account's email
 * against shareObjects and comparing the matched record's type string.
 */
package com.dorsafen.goalswizard.wizard.database.models

import android.graphics.Bitmap
import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord.SharePagerType
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import java.util.Date
import java.util.concurrent.TimeUnit

data class Goal(
    var parentObjectId: Long = 0,
    var typeId: Long = 0,
    var name: String = "",
    var achieveDate: Date? = null,
    var feeling: String? = null,
    var gain: String? = null,
    var importance: String? = null,
    var isMajor: Boolean = false,
    var isTarget: Boolean = false,
    var obstacle: String? = null,
    var price: String? = null,
    var risk: String? = null,
    var status: String? = null,
    var successMeasure: String? = null,
    var holdingBack: String? = null,
    var doDifferently: String? = null,
    var completedDate: Date? = null,
    var quantitativeTargetCreationDate: Date? = null,
    var quantitativeTarget: Double = 0.0,
    var unit: Long = 0,
    var targetType: String? = null,
    var startingPoint: Double = 0.0,
    var note: String? = null,
    var startingDate: Date? = null,
    var autoTrackingStatus: String = "",

    ) : DataModel(), IShareObject {

    /**
     * Required for milestones: isCollaborator and isAssigner dereference it with !! whenever
     * parentObjectId > 0, while isReadOnly treats a missing parent as read-only.
     */
    @JsonIgnore
    var parentGoal: Goal? = null

    @JsonIgnore
    var goalType: GoalType? = null

    @JsonIgnore
    var imageFile: File? = null


    @JsonIgnore
    var image: Bitmap? = null

    @JsonIgnore
    var activitiesCount = 0L

    @JsonIgnore
    var milestonesCount = 0L

    @JsonIgnore
    var completedActivitiesCount = 0L

    @JsonIgnore
    var completedMilestonesCount = 0L

    @JsonIgnore
    var unitObject: Unit? = null

    @JsonIgnore
    var orderIndex = 0L

    @JsonIgnore
    var milestones: List<Goal>? = null


    @JsonIgnore
    var relatedActivities: List<Task>? = null

    /**
     * Current measured value that the progress formulas compare against startingPoint and
     * quantitativeTarget.
     */
    @JsonIgnore
    var currentResult = 0.0

    /**
     * Lets getProgressValue compute progress even when quantitativeTarget is not positive.
     */
    @JsonIgnore
    var statsListIsNotEmpty: Boolean = false

    @JsonIgnore
    var showDetailedView: Boolean = false

    /**
     * Percentage written only by the two progress methods; it keeps its old value when they return
     * false.
     */
    @JsonIgnore
    var progress: Double = 0.0

    /**
     * Computes progress and returns true when it did. For a rising target it is measured from
     * zero: target 50, start 10, current 20 gives 100*20/50 = 40. For a falling target it is
     * measured from the start: start 80, target 60, current 70 gives 100*(80-70)/(80-60) = 50, and
     * a current above the start gives 0. With a target of zero or less the same rules run only if
     * statsListIsNotEmpty is set; otherwise progress is untouched and false is returned.
     */
    fun getProgressValue(): Boolean {
        var progressValid = false
        if (quantitativeTarget > 0) {
            progress = if (quantitativeTarget >= startingPoint) 100.0 * currentResult / quantitativeTarget
            else if (startingPoint < currentResult) 0.0
            else 100.0 * (startingPoint - currentResult) / (startingPoint - quantitativeTarget)
            progressValid = true
        } else if (statsListIsNotEmpty) {
            // a zero target gives no progress instead of dividing by zero
            progress = if (quantitativeTarget >= startingPoint) (if (quantitativeTarget != 0.0) 100.0 * currentResult / quantitativeTarget else 0.0)
            else if (startingPoint < currentResult) 0.0
            else 100.0 * (startingPoint - currentResult) / (startingPoint - quantitativeTarget)
            progressValid = true
        }
        return progressValid
    }

    @JsonIgnore
    var shareObjects: List<ShareObject> = arrayListOf()

    /**
     * Same formulas as the first branch of getProgressValue, but there is no statsListIsNotEmpty
     * fallback, so a target of zero or less always returns false.
     */
    fun getProgressValueMilestone(): Boolean {
        var progressValid = false
        if (quantitativeTarget > 0) {
            progress = if (quantitativeTarget >= startingPoint) 100.0 * currentResult / quantitativeTarget
            else if (startingPoint < currentResult) 0.0
            else 100.0 * (startingPoint - currentResult) / (startingPoint - quantitativeTarget)
            progressValid = true
        }
        return progressValid
    }

    /**
     * Whole days until achieveDate, truncated toward zero: 36 hours ahead gives 1, and anything
     * less than a day overdue still gives 0. Long.MAX_VALUE stands for no date.
     */
    fun daysBeforeAchieveDate() = if (achieveDate != null) TimeUnit.DAYS.convert(achieveDate!!.time - Date().time, TimeUnit.MILLISECONDS) else Long.MAX_VALUE

    /**
     * Maps the result of daysBeforeAchieveDate to a phrase, checking the ranges from largest down.
     */
    fun daysLeftStringRepresentation(daysLeft: Long): String {

        if (daysLeft == Long.MAX_VALUE) {
            return ""
        }
        // Integer division rounds weeks down: 7 to 13 days gives "in 1 week", and 15 gives "in 2
        // weeks".
        if (daysLeft >= 7) {
            val weeks = daysLeft / 7

            if (weeks > 1)
                return "in $weeks weeks"
            else
                return "in $weeks week"
        }

        if (daysLeft > 0) {
            if (daysLeft > 1)
                return "in $daysLeft days"
            else
                return "in $daysLeft day"
        }

        // Any negative count, that is a date more than a day past, reads as overdue.
        if (daysLeft == 0L) {
            return "today"
        } else {
            return "overdue"
        }
    }

    companion object : CompanionController<Goal>(Goal::class) {

        const val TYPE_YEARLY = "Yearly"
        const val TYPE_WEEKLY = "Weekly"
        const val TYPE_MONTHLY = "Monthly"
        const val STATUS_COMPLETED = "Completed"
        const val STATUS_ACTIVE = ""
        const val STATUS_ON_HOLD = "On Hold"

        const val TARGET_TYPE_DISCRETE = "discrete"
        const val TARGET_TYPE_CUMULATIVE = "cumulative"

        const val AUTO_TRACKING_STATUS_DISABLED = "disabled"
        const val AUTO_TRACKING_STATUS_ENABLED = "enabled"

        /**
         * Builds a plain-text or HTML summary. Milestones show only the name and target date, and
         * their plain text starts with a newline. Top-level goals also show the note, the target
         * value to one decimal with its unit name, the due-in phrase and the stored progress.
         * Progress is not recomputed here, so callers fill it first.
         */
        fun textOfGoal(goal: Goal, isHTML: Boolean): String {
            var text = ""
            if (goal.parentObjectId > 0) {
                if (isHTML) {
                    text =
                        "<label style='color:#ee7600;font-family:Avenir-Medium;'>${goal.name}</label>"
                    if (goal.achieveDate != null) {
                        text =
                            text + "<label style='color:#959595;font-family:Avenir;'><br>Target Date: ${goal.achieveDate?.toStringFormat("MMM d, yyyy")}</label>"
                    }
                } else {
                    text += "\n${goal.name}"

                    if (goal.achieveDate != null) {
                        text += "\nTarget Date: ${goal.achieveDate?.toStringFormat("MMM d, yyyy")}"
                    }
                }
            } else {
                if (isHTML) {
                    text =
                        "<label style='color:#0a376e;font-family:Avenir-Medium;'>${goal.name}</label>"

                    if (goal.note != null && goal.note!!.isNotEmpty()) {
                        text =
                            text + "<label style='font-family:Avenir;'><br>" + goal.note + "</label>"
                    }


                    if (goal.quantitativeTarget > 0) {
                        text =
                            text + "<label style='color:#959595;font-family:Avenir;'><br>Target Value: ${
                                String.format(
                                    "%.1f",
                                    goal.quantitativeTarget
                                )
                            } ${goal.unitObject?.name}</label>"

                    }
                    if (goal.achieveDate != null) {
                        text =
                            text + "<label style='color:#959595;font-family:Avenir;'><br>Target Date: ${goal.achieveDate?.toStringFormat("MMM d, yyyy")}</label>"
                    }

                    // The due-in line is added only when achieveDate is set, since otherwise
                    // daysBeforeAchieveDate returns the Long.MAX_VALUE sentinel.
                    val days = goal.daysBeforeAchieveDate()

                    if (days != Long.MAX_VALUE) {
                        val daysLeftText = goal.daysLeftStringRepresentation(days)
                        text =
                            text + "<label style='color:#959595;font-family:Avenir;'><br>Due in: </label>" + "<label style='color:#959595;font-family:Avenir;'>${daysLeftText}</label>"
                    }

                    text =
                        text + "<label style='color:#959595;font-family:Avenir;'><br>Progress: ${goal.progress}%</label>"

                } else {



                    text += goal.name

                    if (goal.note != null && goal.note!!.isNotEmpty()) {
                        text += "\n" + goal.note
                    }

                    if (goal.quantitativeTarget > 0) {
                        text += "\nTarget Value: ${
                            String.format(
                                "%.1f",
                                goal.quantitativeTarget
                            )
                        } ${goal.unitObject?.name}"
                    }
                    if (goal.achieveDate != null) {
                        text += "\nTarget Date: ${goal.achieveDate?.toStringFormat("MMM d, yyyy")}"
                    }

                    val days = goal.daysBeforeAchieveDate()

                    if (days != Long.MAX_VALUE) {
                        val daysLeftText = goal.daysLeftStringRepresentation(days)
                        text += "\nDue in: ${daysLeftText}"
                    }

                    text += "\nProgress: ${goal.progress}%"

                }
            }
            return text
        }

    }

    /////////////////////////////////////////////////////Sharing////////////////////////////////////////////////
    override fun sharedObjects(): List<ShareObject> {
        return shareObjects
    }

    override fun shareName(): String {
        return name
    }

    override fun modelID(): Long {
        return objectId
    }

    override fun modelType(): String {
        return "goal"
    }

    override fun myRelation(): ShareObject? {
        // Needs a current account; the !! throws when there is none. Matching is by email, and the
        // first matching record wins.
        val myEmail = Account.currentAccount()!!.email
        return shareObjects.firstOrNull { it.email == myEmail }
    }

    override fun assignerRelation(): ShareObject? {
        // The first record carrying any of the three assigner types counts as the assigner,
        // whoever that record belongs to.
        return shareObjects.firstOrNull { it.type == "Assigner" || it.type == "AssignerShare" || it.type == "AssignerCollaborate" }
    }

    override fun sharePagerType(): SharePagerType {
        return SharePagerType.Goal
    }

    override fun isOwner(): Boolean {
        // Needs at least one share record; then the user's own record must be typed Owner or have
        // an empty type.
        return !shareObjects.isNullOrEmpty() && (myRelation()?.type == "Owner" || myRelation()?.type == "")
    }

    override fun isCollaborator(): Boolean {
        // Milestones report their parent's role instead of their own records.
        if (parentObjectId > 0) return parentGoal!!.isCollaborator()
        val myType = myRelation()?.type
        return shareObjects.isNotEmpty() && (myType == "Collaborate" || myType == "AssignerCollaborate")
    }

    override fun isReadOnly(): Boolean {
        // Milestones with no parent loaded default to read-only.
        if (parentObjectId > 0) return parentGoal?.isReadOnly() ?: true
        val myType = myRelation()?.type
        // The user's own record grants view-only access.
        if (shareObjects.isNotEmpty() && (myType == "Share" || myType == "AssignerShare")) return true
        val goalTypeRelationType = goalType?.myRelation()?.type
        // Falls back to the goal type's sharing only when the goal itself has no share records.
        // The elvis binds tighter than &&, so a missing goalType or share list counts as false.
        return shareObjects.isEmpty() && goalType?.shareObjects?.isNotEmpty() ?: false && (goalTypeRelationType == "Share" || goalTypeRelationType == "AssignerShare")
    }

    override fun isAssigner(): Boolean {
        if (parentObjectId > 0) return parentGoal!!.isAssigner()
        val myType = myRelation()?.type
        return shareObjects.isNotEmpty() && (myType == "Assigner")
    }

    override fun isSharedWithMe(): Boolean {
        return !shareObjects.isNullOrEmpty() && (!isOwner() || (isOwner() && assignerRelation() != null))
    }

    override fun isSharedByMe(): Boolean {
        return !shareObjects.isNullOrEmpty() && ((isOwner() && assignerRelation() == null) || myRelation()?.type == "Assigner" || (myRelation()?.type == "AssignerShare" || myRelation()?.type == "AssignerCollaborate"))
    }

}
