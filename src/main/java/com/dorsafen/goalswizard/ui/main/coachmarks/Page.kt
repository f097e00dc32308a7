/*
 * Maps each page to two coach-mark settings, a maximum item count and an array of positions, with
 * separate values for three app builds. getMaxCount and stopPositions are the public entry points.
 * Each compares ApplicationUtil.getPackageName() against three package strings in turn and
 * forwards to a private per-app lookup. For counts, that lookup reads one of the three nested
 * constant tables. Pages without an entry, and packages matching none of the strings, fall back to
 * 0 or an empty array rather than failing.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks

import com.dorsafen.goalswizard.ApplicationUtil

/**
 * Coach-mark settings keyed by page. Every lookup first picks a table by
 * ApplicationUtil.getPackageName(), so the same code gives three apps different values.
 */
class Page {
    /**
     * Keys for every lookup below; each when branches on these values, and CoachMarkModel.pageName
     * holds one of them.
     */
    enum class PageNames{
        /**
         * Non has no branch in any lookup, so it always gets 0 from getMaxCount and an empty array
         * from stopPositions.
         */
        Non,
        TodayFragment,
        ActivitiesFragment,
        DailyReflectionsFragment,
        DiaryDetailFragment,
        JournalFragment,
        MidDayCheckInFragment,
        MoodMeterFragment,
        MorningThoughtsFragment,
        GoalsFragment,
        GoalPlanFragment,
        GoalDetailsFragment,
        /**
         * HabitsFragment has a count only in SuccessWizardMaxItemsCount; the other two count
         * lookups and all three position lookups send it to their else branch.
         */
        HabitsFragment
    }

    /**
     * Counts read by getSuccessMaxCount; it differs from the Goals table only by a Today count of
     * 5 instead of 4 and by the extra HABITS entry.
     */
    class SuccessWizardMaxItemsCount{
        companion object{
            const val TODAY_FRAGMENT_MAX_COUNT = 5
            const val ACTIVITIES_FRAGMENT_MAX_COUNT = 6
            const val DAILY_REFLECTIONS_FRAGMENT_MAX_COUNT = 2
            const val DIARY_DETAIL_FRAGMENT_MAX_COUNT = 1
            const val JOURNAL_FRAGMENT_MAX_COUNT = 1
            const val MID_DAY_CHECK_IN_FRAGMENT_MAX_COUNT = 1
            const val MOOD_METER_FRAGMENT_MAX_COUNT = 1
            const val MORNING_THOUGHTS_FRAGMENT_MAX_COUNT = 2
            const val GOALS_FRAGMENT_MAX_COUNT = 4
            const val GOAL_PLAN_FRAGMENT_MAX_COUNT = 4
            const val GOAL_DETAILS_FRAGMENT_MAX_COUNT = 2
            const val HABITS_FRAGMENT_MAX_COUNT = 1
        }
    }

    /**
     * Counts read by getGoalsMaxCount; it has no HABITS constant, so a HabitsFragment lookup under
     * this package returns 0.
     */
    class GoalsWizardMaxItemsCount{
        companion object{
            const val TODAY_FRAGMENT_MAX_COUNT = 4
            const val ACTIVITIES_FRAGMENT_MAX_COUNT = 6
            const val DAILY_REFLECTIONS_FRAGMENT_MAX_COUNT = 2
            const val DIARY_DETAIL_FRAGMENT_MAX_COUNT = 1
            const val JOURNAL_FRAGMENT_MAX_COUNT = 1
            const val MID_DAY_CHECK_IN_FRAGMENT_MAX_COUNT = 1
            const val MOOD_METER_FRAGMENT_MAX_COUNT = 1
            const val MORNING_THOUGHTS_FRAGMENT_MAX_COUNT = 2
            const val GOALS_FRAGMENT_MAX_COUNT = 4
            const val GOAL_PLAN_FRAGMENT_MAX_COUNT = 4
            const val GOAL_DETAILS_FRAGMENT_MAX_COUNT = 2
        }
    }

    /**
     * Counts read by getProductivityMaxCount; every value matches GoalsWizardMaxItemsCount except
     * the journal count.
     */
    class ProductivityWizardMaxItemsCount{
        companion object{
            const val TODAY_FRAGMENT_MAX_COUNT = 4
            const val ACTIVITIES_FRAGMENT_MAX_COUNT = 6
            const val DAILY_REFLECTIONS_FRAGMENT_MAX_COUNT = 2
            const val DIARY_DETAIL_FRAGMENT_MAX_COUNT = 1
            /**
             * 5 here against 1 in the other two tables, so getMaxCount(JournalFragment) gives 5
             * only under the third package string.
             */
            const val JOURNAL_FRAGMENT_MAX_COUNT = 5
            const val MID_DAY_CHECK_IN_FRAGMENT_MAX_COUNT = 1
            const val MOOD_METER_FRAGMENT_MAX_COUNT = 1
            const val MORNING_THOUGHTS_FRAGMENT_MAX_COUNT = 2
            const val GOALS_FRAGMENT_MAX_COUNT = 4
            const val GOAL_PLAN_FRAGMENT_MAX_COUNT = 4
            const val GOAL_DETAILS_FRAGMENT_MAX_COUNT = 2
        }
    }

    companion object{
        /**
         * A single fixed value with no per-package or per-page variant, unlike the counts in the
         * tables above.
         */
        const val PAGE_SHOW_MAX_COUNT = 1

        /**
         * Calls getPackageName() up to three times, once per comparison, and uses the first string
         * that matches exactly. For example, TodayFragment gives 5 under the first package string,
         * 4 under the second or third, and 0 under any other package name, because the final else
         * returns 0 without consulting a table.
         */
        fun getMaxCount(pageNames: PageNames): Int{
            return if(ApplicationUtil.getPackageName() == "com.dorsafen.successwizard")
                getSuccessMaxCount(pageNames)
            else if(ApplicationUtil.getPackageName() == "com.dorsafen.goalswizard")
                getGoalsMaxCount(pageNames)
            else if(ApplicationUtil.getPackageName() == "com.zilapps.productivitywizard")
                getProductivityMaxCount(pageNames)
            else
                0
        }

        /**
         * Maps every page except Non to its SuccessWizardMaxItemsCount constant; it is the only
         * count lookup with a HabitsFragment branch.
         */
        private fun getSuccessMaxCount(pageNames: PageNames): Int{
            return when(pageNames){
                PageNames.TodayFragment -> SuccessWizardMaxItemsCount.TODAY_FRAGMENT_MAX_COUNT
                PageNames.ActivitiesFragment -> SuccessWizardMaxItemsCount.ACTIVITIES_FRAGMENT_MAX_COUNT
                PageNames.DailyReflectionsFragment -> SuccessWizardMaxItemsCount.DAILY_REFLECTIONS_FRAGMENT_MAX_COUNT
                PageNames.DiaryDetailFragment -> SuccessWizardMaxItemsCount.DIARY_DETAIL_FRAGMENT_MAX_COUNT
                PageNames.JournalFragment -> SuccessWizardMaxItemsCount.JOURNAL_FRAGMENT_MAX_COUNT
                PageNames.MidDayCheckInFragment -> SuccessWizardMaxItemsCount.MID_DAY_CHECK_IN_FRAGMENT_MAX_COUNT
                PageNames.MoodMeterFragment -> SuccessWizardMaxItemsCount.MOOD_METER_FRAGMENT_MAX_COUNT
                PageNames.MorningThoughtsFragment -> SuccessWizardMaxItemsCount.MORNING_THOUGHTS_FRAGMENT_MAX_COUNT
                PageNames.GoalsFragment -> SuccessWizardMaxItemsCount.GOALS_FRAGMENT_MAX_COUNT
                PageNames.GoalPlanFragment -> SuccessWizardMaxItemsCount.GOAL_PLAN_FRAGMENT_MAX_COUNT
                PageNames.GoalDetailsFragment -> SuccessWizardMaxItemsCount.GOAL_DETAILS_FRAGMENT_MAX_COUNT
                PageNames.HabitsFragment -> SuccessWizardMaxItemsCount.HABITS_FRAGMENT_MAX_COUNT
                else -> 0
            }
        }

        /**
         * Mirrors getSuccessMaxCount over GoalsWizardMaxItemsCount but has no HabitsFragment
         * branch, so that page and Non both reach the else and yield 0.
         */
        private fun getGoalsMaxCount(pageNames: PageNames): Int{
            return when(pageNames){
                PageNames.TodayFragment -> GoalsWizardMaxItemsCount.TODAY_FRAGMENT_MAX_COUNT
                PageNames.ActivitiesFragment -> GoalsWizardMaxItemsCount.ACTIVITIES_FRAGMENT_MAX_COUNT
                PageNames.DailyReflectionsFragment -> GoalsWizardMaxItemsCount.DAILY_REFLECTIONS_FRAGMENT_MAX_COUNT
                PageNames.DiaryDetailFragment -> GoalsWizardMaxItemsCount.DIARY_DETAIL_FRAGMENT_MAX_COUNT
                PageNames.JournalFragment -> GoalsWizardMaxItemsCount.JOURNAL_FRAGMENT_MAX_COUNT
                PageNames.MidDayCheckInFragment -> GoalsWizardMaxItemsCount.MID_DAY_CHECK_IN_FRAGMENT_MAX_COUNT
                PageNames.MoodMeterFragment -> GoalsWizardMaxItemsCount.MOOD_METER_FRAGMENT_MAX_COUNT
                PageNames.MorningThoughtsFragment -> GoalsWizardMaxItemsCount.MORNING_THOUGHTS_FRAGMENT_MAX_COUNT
                PageNames.GoalsFragment -> GoalsWizardMaxItemsCount.GOALS_FRAGMENT_MAX_COUNT
                PageNames.GoalPlanFragment -> GoalsWizardMaxItemsCount.GOAL_PLAN_FRAGMENT_MAX_COUNT
                PageNames.GoalDetailsFragment -> GoalsWizardMaxItemsCount.GOAL_DETAILS_FRAGMENT_MAX_COUNT
                else -> 0
            }
        }

        /**
         * Same branch set as getGoalsMaxCount, read from ProductivityWizardMaxItemsCount;
         * HabitsFragment and Non give 0.
         */
        private fun getProductivityMaxCount(pageNames: PageNames): Int{
            return when(pageNames){
                PageNames.TodayFragment -> ProductivityWizardMaxItemsCount.TODAY_FRAGMENT_MAX_COUNT
                PageNames.ActivitiesFragment -> ProductivityWizardMaxItemsCount.ACTIVITIES_FRAGMENT_MAX_COUNT
                PageNames.DailyReflectionsFragment -> ProductivityWizardMaxItemsCount.DAILY_REFLECTIONS_FRAGMENT_MAX_COUNT
                PageNames.DiaryDetailFragment -> ProductivityWizardMaxItemsCount.DIARY_DETAIL_FRAGMENT_MAX_COUNT
                PageNames.JournalFragment -> ProductivityWizardMaxItemsCount.JOURNAL_FRAGMENT_MAX_COUNT
                PageNames.MidDayCheckInFragment -> ProductivityWizardMaxItemsCount.MID_DAY_CHECK_IN_FRAGMENT_MAX_COUNT
                PageNames.MoodMeterFragment -> ProductivityWizardMaxItemsCount.MOOD_METER_FRAGMENT_MAX_COUNT
                PageNames.MorningThoughtsFragment -> ProductivityWizardMaxItemsCount.MORNING_THOUGHTS_FRAGMENT_MAX_COUNT
                PageNames.GoalsFragment -> ProductivityWizardMaxItemsCount.GOALS_FRAGMENT_MAX_COUNT
                PageNames.GoalPlanFragment -> ProductivityWizardMaxItemsCount.GOAL_PLAN_FRAGMENT_MAX_COUNT
                PageNames.GoalDetailsFragment -> ProductivityWizardMaxItemsCount.GOAL_DETAILS_FRAGMENT_MAX_COUNT
                else -> 0
            }
        }

        /**
         * Uses the same package dispatch as getMaxCount, but an unmatched package yields an empty
         * Array<Int> instead of 0, so callers get no positions rather than an error. Each call
         * builds a new array through arrayOf.
         */
        fun stopPositions(pageNames: PageNames): Array<Int>{
            return if(ApplicationUtil.getPackageName() == "com.dorsafen.successwizard")
                stopSuccessPositions(pageNames)
            else if(ApplicationUtil.getPackageName() == "com.dorsafen.goalswizard")
                stopGoalsPositions(pageNames)
            else if(ApplicationUtil.getPackageName() == "com.zilapps.productivitywizard")
                stopProductivityPositions(pageNames)
            else
                arrayOf()
        }

        /**
         * Only TodayFragment and ActivitiesFragment (position 3) and GoalsFragment and
         * GoalPlanFragment (position 2) return a non-empty array here; every other page,
         * HabitsFragment included, returns one with no elements.
         */
        private fun stopSuccessPositions(pageNames: PageNames): Array<Int> {
            return when(pageNames){
                PageNames.TodayFragment -> arrayOf(3)
                PageNames.ActivitiesFragment -> arrayOf(3)
                PageNames.DailyReflectionsFragment -> arrayOf()
                PageNames.DiaryDetailFragment -> arrayOf()
                PageNames.JournalFragment -> arrayOf()
                PageNames.MidDayCheckInFragment -> arrayOf()
                PageNames.MoodMeterFragment -> arrayOf()
                PageNames.MorningThoughtsFragment -> arrayOf()
                PageNames.GoalsFragment -> arrayOf(2)
                PageNames.GoalPlanFragment -> arrayOf(2)
                PageNames.GoalDetailsFragment -> arrayOf()
                else -> arrayOf()
            }
        }

        /**
         * Same as stopSuccessPositions except for JournalFragment, which gets position 2 only
         * under this package.
         */
        private fun stopGoalsPositions(pageNames: PageNames): Array<Int> {
            return when(pageNames){
                PageNames.TodayFragment -> arrayOf(3)
                PageNames.ActivitiesFragment -> arrayOf(3)
                PageNames.DailyReflectionsFragment -> arrayOf()
                PageNames.DiaryDetailFragment -> arrayOf()
                // The only non-empty journal entry across the three position lookups, so
                // JournalFragment's positions depend on which package string matched.
                PageNames.JournalFragment -> arrayOf(2)
                PageNames.MidDayCheckInFragment -> arrayOf()
                PageNames.MoodMeterFragment -> arrayOf()
                PageNames.MorningThoughtsFragment -> arrayOf()
                PageNames.GoalsFragment -> arrayOf(2)
                PageNames.GoalPlanFragment -> arrayOf(2)
                PageNames.GoalDetailsFragment -> arrayOf()
                else -> arrayOf()
            }
        }

        /**
         * Identical in every branch to stopSuccessPositions, so for positions the first and third
         * packages behave the same.
         */
        private fun stopProductivityPositions(pageNames: PageNames): Array<Int> {
            return when(pageNames){
                PageNames.TodayFragment -> arrayOf(3)
                PageNames.ActivitiesFragment -> arrayOf(3)
                PageNames.DailyReflectionsFragment -> arrayOf()
                PageNames.DiaryDetailFragment -> arrayOf()
                PageNames.JournalFragment -> arrayOf()
                PageNames.MidDayCheckInFragment -> arrayOf()
                PageNames.MoodMeterFragment -> arrayOf()
                PageNames.MorningThoughtsFragment -> arrayOf()
                PageNames.GoalsFragment -> arrayOf(2)
                PageNames.GoalPlanFragment -> arrayOf(2)
                PageNames.GoalDetailsFragment -> arrayOf()
                else -> arrayOf()
            }
        }
    }
}
