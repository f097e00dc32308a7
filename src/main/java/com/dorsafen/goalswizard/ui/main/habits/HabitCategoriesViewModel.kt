/*
 * Loads task types, orders them and turns them into name and icon pairs for the category list,
 * then navigates when one is chosen. getDataSet also keeps the ordered list in taskTypes.
 * chooseCategoryAt therefore works only after getDataSet has run, with a position into that same
 * list.
 */
package com.dorsafen.goalswizard.ui.main.habits

import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.navigation.NavController
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.TaskType

class HabitCategoriesViewModel(app: Application) : AndroidViewModel(app) {

    private lateinit var taskTypes: List<TaskType>

    suspend fun getDataSet(): List<Pair<String, Int>> {
        val dataSet = ArrayList<Pair<String, Int>>()

        // Suspends until the fetch completes; a failure propagates to the caller, which the
        // fragment answers by popping the back stack.
        val res = TaskType.get().await()
        taskTypes = res.sortedBy { it.orderNumber }

        // Drop trailing "Other Habits" entries from the list
        taskTypes.find { it.name == "Other Habits" }?.let {
            // Only trailing entries with the same objectId as the first one named Other Habits are
            // removed. If that entry sits earlier in the order, it stays and gets the fallback
            // icon.
            taskTypes = taskTypes.dropLastWhile { tt -> tt.objectId == it.objectId }
        }

        taskTypes.forEach {
            // Names are matched exactly. Any name not listed gets ic_other_habit.
            val icon = when (it.name) {
                "Health & Wellness" -> R.drawable.ic_health_wellness
                "Money & Finances" -> R.drawable.ic_money_finances
                "Love & Relationships" -> R.drawable.ic_love_relationships
                "Family & Friends" -> R.drawable.ic_family_friends
                "Work & Business" -> R.drawable.ic_work_career
                "Personal Growth" -> R.drawable.ic_personal_growth
                "Spirituality & Faith" -> R.drawable.ic_spirituality_faith
                "Recreation & Lifestyle" -> R.drawable.ic_lifestyle_icon
                else -> R.drawable.ic_other_habit
            }

            // A task type with a null name throws here, so getDataSet fails as a whole.
            dataSet.add(Pair(it.name!!, icon))
        }

        return dataSet
    }

    fun chooseCategoryAt(navController: NavController?, position: Int) {
        val taskType = taskTypes[position]

        // Passes the chosen type's objectId as taskTypeObjectID. With a null navController nothing
        // happens.
        navController?.navigate(
            R.id.habit_categories_fragment_to_habit_example_fragment,
            bundleOf(
                "taskTypeObjectID" to taskType.objectId
            )
        )
    }

    fun chooseOtherCategory(navController: NavController?) {
        navController?.navigate(R.id.habit_categories_fragment_to_example_fragment)
    }
}
