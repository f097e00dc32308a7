/*
 * Models a shareable goal category whose icons, sort position and label all come from strId.
 * Sharing state comes from shareObjects: the current account's entry decides isOwner, and the
 * other sharing queries return fixed answers. Progress is not passed into the constructor.
 * calculateProgress must be run with the category's goals before progress is read, or it stays at
 * 0.0. Each strId lookup maps the companion constants to a result and has a fallback for any other
 * id, including null.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord.SharePagerType
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

data class GoalType(
        val strId: String? = null,
        var name: String,
        var note: String = "",
        var status: String = "",
        var dueDate: Date? = null,
        val icon: Int? = null) : DataModel(), IShareObject {

    /**
     * Holds the average of the child goals' progress, set only by calculateProgress.
     */
    @JsonIgnore
    var progress = 0.0
    /**
     * Holds one entry per account the category is shared with. An empty list means the category is
     * unshared, which isOwner treats as owned.
     */
    @JsonIgnore
    var shareObjects: List<ShareObject> = ArrayList()

    override fun modelID(): Long = objectId

    override fun modelType(): String = "goalType"

    /**
     * With no share entries the caller owns the category. Otherwise the current account's entry
     * must have type "Owner" or an empty type. If no entry matches, myRelation is null and the
     * result is false.
     */
    override fun isOwner(): Boolean =
            if (shareObjects.isEmpty()) true else
                (shareObjects.isNotEmpty() && myRelation()?.type == "Owner") ||
                        myRelation()?.type == ""

    override fun isAssigner(): Boolean = false

    override fun sharedObjects(): List<ShareObject> = shareObjects

    override fun shareName(): String = name

    /**
     * The !! throws if currentAccount returns null, so share queries need a current account. If
     * two entries share an email, the first one wins.
     */
    override fun myRelation(): ShareObject? {
        val account = Account.currentAccount()!!
        return shareObjects.firstOrNull { it.email == account.email }
    }

    override fun assignerRelation(): ShareObject? = null

    override fun isCollaborator(): Boolean = false

    override fun isReadOnly(): Boolean = false

    override fun sharePagerType(): SharePagerType? = null

    override fun isSharedByMe(): Boolean  = false

    override fun isSharedWithMe(): Boolean  = false

    /**
     * This flag has no field of its own; it reads and writes status. Setting it to false clears
     * status to an empty string, which replaces any other status value.
     */
    var isCompleted: Boolean
        get() = status == "Completed"
        set(value) {
            status = if (value) "Completed" else ""
        }

    /**
     * Gives whole days from now to dueDate, truncated toward zero. For example, 36 hours ahead
     * gives 1 and 36 hours ago gives -1. Without a dueDate the result is Long.MAX_VALUE, which is
     * larger than any real day count.
     */
    fun daysBeforeAchieveDate(): Long =
            dueDate?.let {
                TimeUnit.DAYS.convert(it.time - System.currentTimeMillis(),
                        TimeUnit.MILLISECONDS)
            } ?: Long.MAX_VALUE

    fun calculateProgress(goals: List<Goal>) {
        // A completed category reports 100 whatever its goals hold.
        if (isCompleted) {
            progress = 100.0
            return
        }
        progress = 0.0
        for (goal in goals) {
            progress += goal.progress
        }
        // Takes the mean of the goals' progress, capped at 100. For example, goals at 80 and 140
        // sum to 220, average 110, and are capped to 100. An empty list keeps 0.0 instead of
        // dividing 0 by 0, which would give NaN.
        progress = if (goals.isNotEmpty()) Math.min(progress / goals.size, 100.0) else progress
    }

    /**
     * STRING_ID_OTHER gets ic_11, while an unknown or null strId falls back to ic_10.
     */
    fun categoryBigResID(): Int {
        return when (strId) {
            STRING_ID_WORK__CAREER -> R.drawable.ic_1
            STRING_ID_HEALTH_WELLNESS -> R.drawable.ic_2
            STRING_ID_LOVE_RELATIONSHIPS -> R.drawable.ic_3
            STRING_ID_MONEY_FINANCES -> R.drawable.ic_4
            STRING_ID_FAMILY_FRIENDS -> R.drawable.ic_5
            STRING_ID_RECREATION_LIFESTYLE -> R.drawable.ic_6
            STRING_ID_SPIRITUALITY_FAITH -> R.drawable.ic_7
            STRING_ID_PERSONAL_GROWTH -> R.drawable.ic_8
            STRING_ID_OTHER -> R.drawable.ic_11
            else -> R.drawable.ic_10
        }
    }

    /**
     * An unknown or null strId falls back to the projects image.
     */
    fun categorySmallResID(): Int {
        return when (strId) {
            STRING_ID_WORK__CAREER -> R.drawable.ic_image_workcareer_small
            STRING_ID_HEALTH_WELLNESS -> R.drawable.ic_image_healthwellness_small
            STRING_ID_LOVE_RELATIONSHIPS -> R.drawable.ic_image_loverelationships_small
            STRING_ID_MONEY_FINANCES -> R.drawable.ic_image_moneyfinances_small
            STRING_ID_FAMILY_FRIENDS -> R.drawable.ic_image_familyfriends_small
            STRING_ID_RECREATION_LIFESTYLE -> R.drawable.ic_image_recreationlifestyle_small
            STRING_ID_SPIRITUALITY_FAITH -> R.drawable.ic_image_spiritualityfaith_small
            STRING_ID_PERSONAL_GROWTH -> R.drawable.ic_image_personalgrowth_small
            STRING_ID_OTHER -> R.drawable.ic_image_other_small
            else -> R.drawable.ic_image_projects_small
        }
    }

    /**
     * STRING_ID_OTHER and any unknown id both get the work-and-career circle icon.
     */
    fun categorySmallCircleResID(): Int {
        return when (strId) {
            STRING_ID_WORK__CAREER -> R.drawable.ic_work_career_small
            STRING_ID_HEALTH_WELLNESS -> R.drawable.ic_health_wellness_circle_small
            STRING_ID_LOVE_RELATIONSHIPS -> R.drawable.ic_love_relationship_circle_small
            STRING_ID_MONEY_FINANCES -> R.drawable.ic_money_finances_circle_small
            STRING_ID_FAMILY_FRIENDS -> R.drawable.ic_family_friends_circle_small
            STRING_ID_RECREATION_LIFESTYLE -> R.drawable.ic_recreation_lifestyle_circle_small
            STRING_ID_SPIRITUALITY_FAITH -> R.drawable.ic_spirituality_faith_circle_small
            STRING_ID_PERSONAL_GROWTH -> R.drawable.ic_personal_growth_circle_small
            STRING_ID_OTHER -> R.drawable.ic_work_career_small
            else -> R.drawable.ic_work_career_small
        }
    }

    /**
     * The order here differs from the other lookups: spirituality is 5 and recreation is 6.
     * Unknown ids get 100, so they come after every known category in ascending order.
     */
    fun getOrderNumber(): Int {
        return when (strId) {
            STRING_ID_WORK__CAREER -> 0
            STRING_ID_HEALTH_WELLNESS -> 1
            STRING_ID_LOVE_RELATIONSHIPS -> 2
            STRING_ID_MONEY_FINANCES -> 3
            STRING_ID_FAMILY_FRIENDS -> 4
            STRING_ID_SPIRITUALITY_FAITH -> 5
            STRING_ID_RECREATION_LIFESTYLE -> 6
            STRING_ID_PERSONAL_GROWTH -> 7
            STRING_ID_OTHER -> 8
            else -> 100
        }
    }

    /**
     * Most labels contain a \n and so span two lines. An unknown id gets an empty string.
     */
    fun getCategoryName(): String {
        return when (strId) {
            STRING_ID_WORK__CAREER -> "Work &\nCareer"
            STRING_ID_HEALTH_WELLNESS -> "Health &\nWellness"
            STRING_ID_LOVE_RELATIONSHIPS -> "Love &\nRelationships"
            STRING_ID_MONEY_FINANCES -> "Money &\nFinances"
            STRING_ID_FAMILY_FRIENDS -> "Family &\nFriends"
            STRING_ID_RECREATION_LIFESTYLE -> "Recreation &\nLifestyle"
            STRING_ID_SPIRITUALITY_FAITH -> "Spirituality &\nFaith"
            STRING_ID_PERSONAL_GROWTH -> "Personal\nGrowth"
            STRING_ID_OTHER -> "Other"
            else -> ""
        }
    }

    /**
     * These are the values strId holds. Some do not read like their constant names; for example,
     * RECREATION_LIFESTYLE is "contribution". So compare against the constants, not the labels.
     */
    companion object : CompanionController<GoalType>(GoalType::class) {
        internal const val STRING_ID_WORK__CAREER = "work-&-career"
        internal const val STRING_ID_HEALTH_WELLNESS = "health-&-fitness"
        internal const val STRING_ID_LOVE_RELATIONSHIPS = "love-&-relationships"
        internal const val STRING_ID_MONEY_FINANCES = "wealth-&-finances"
        internal const val STRING_ID_FAMILY_FRIENDS = "family-&-friends"
        internal const val STRING_ID_RECREATION_LIFESTYLE = "contribution"
        internal const val STRING_ID_SPIRITUALITY_FAITH = "spiritual-life"
        internal const val STRING_ID_PERSONAL_GROWTH = "personal-development"
        internal const val STRING_ID_OTHER = "other"
    }
}
