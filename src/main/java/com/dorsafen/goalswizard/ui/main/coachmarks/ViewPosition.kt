/*
 * Maps a view's name to its coach mark position for whichever of three app packages is running,
 * and returns -1 when there is none. Three fixed maps hold the positions, keyed by ViewName
 * constant names. The companion's getViewPosition picks one map by comparing
 * ApplicationUtil.getPackageName() against three package strings, then looks the name up in that
 * map. The top-level getViewPosition only forwards to it. The maps are never written after
 * creation, and numbering restarts at 1 for each name prefix, so a position only ranks views that
 * share a prefix.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks

import com.dorsafen.goalswizard.ApplicationUtil

/**
 * Forwards to the companion so callers can look up a position without naming ViewPosition.
 */
fun getViewPosition(viewName: String): Int = ViewPosition.getViewPosition(viewName)

class ViewPosition {
    // The class has no instance state; every lookup goes through this companion object.
    companion object {
        // Coach mark position of each view, one map per app package
        private val viewNameListSuccess = mutableMapOf(
            ViewName.TF_RV_ITEM_BURGER.name to 1, ViewName.TF_RV_ITEM.name to 2,
            ViewName.TF_MENU_ITEM_SORTED.name to 3, ViewName.TF_MORNING_ROUTINE.name to 4,
            ViewName.TF_MENU_ITEM_SETTINGS.name to 5,
            ViewName.ACF_ADD_ACTIVITY.name to 1, ViewName.ACF_RV_ITEM_BURGER.name to 2,
            ViewName.ACF_RV_ITEM_1.name to 3, ViewName.ACF_RV_ITEM_2.name to 4,
            ViewName.ACF_MENU_ITEM_SORTED.name to 5, ViewName.ACF_MENU_ITEM_STATS.name to 6,
            ViewName.DRF_MENU_ITEM_SORTED.name to 1, ViewName.DRF_RV_ITEM.name to 2,
            ViewName.DF_RV_BURGER.name to 1,
            ViewName.JDF_MENU_ITEM_CHECK_YOURSELF.name to 1,
            ViewName.MDCF_RV_ITEM.name to 1,
            ViewName.MMF_SLIDE_POSITION.name to 1,
            ViewName.MTF_RV_ITEM_PLUS.name to 1, ViewName.MTF_SELECT_ADD_CATEGORIES.name to 2,
            ViewName.GF_RV_ITEM_BURGER.name to 1, ViewName.GF_MENU_ITEM_STATS.name to 2,
            ViewName.GF_MENU_ITEM_DISPLAY_OPTIONS.name to 3,
            ViewName.GF_RV_ITEM.name to 4,
            ViewName.GPF_BURGER.name to 1, ViewName.GPF_MENU_ITEM_STATS.name to 2,
            ViewName.GPF_RV_ITEM_BURGER.name to 3,
            ViewName.GPF_RV_ITEM_CHECK_COMPLETE.name to 4,
            ViewName.GDF_FIRST_ITEM_PLUS.name to 1, ViewName.GDF_SECOND_ITEM_PLUS.name to 2,
            ViewName.HF_MENU_ITEM_STATS.name to 1
        )

        /**
         * Holds the same entries as the success map except TF_MENU_ITEM_SETTINGS and
         * HF_MENU_ITEM_STATS, so both names give -1 under this package.
         */
        private val viewNameListGoals = mutableMapOf(
            ViewName.TF_RV_ITEM_BURGER.name to 1, ViewName.TF_RV_ITEM.name to 2,
            ViewName.TF_MENU_ITEM_SORTED.name to 3, ViewName.TF_MORNING_ROUTINE.name to 4,
            ViewName.ACF_ADD_ACTIVITY.name to 1, ViewName.ACF_RV_ITEM_BURGER.name to 2,
            ViewName.ACF_RV_ITEM_1.name to 3, ViewName.ACF_RV_ITEM_2.name to 4,
            ViewName.ACF_MENU_ITEM_SORTED.name to 5, ViewName.ACF_MENU_ITEM_STATS.name to 6,
            ViewName.DRF_MENU_ITEM_SORTED.name to 1, ViewName.DRF_RV_ITEM.name to 2,
            ViewName.DF_RV_BURGER.name to 1,
            ViewName.JDF_MENU_ITEM_CHECK_YOURSELF.name to 1,
            ViewName.MDCF_RV_ITEM.name to 1,
            ViewName.MMF_SLIDE_POSITION.name to 1,
            ViewName.MTF_RV_ITEM_PLUS.name to 1, ViewName.MTF_SELECT_ADD_CATEGORIES.name to 2,
            ViewName.GF_RV_ITEM_BURGER.name to 1, ViewName.GF_MENU_ITEM_STATS.name to 2,
            ViewName.GF_MENU_ITEM_DISPLAY_OPTIONS.name to 3,
            ViewName.GF_RV_ITEM.name to 4,
            ViewName.GPF_BURGER.name to 1, ViewName.GPF_MENU_ITEM_STATS.name to 2,
            ViewName.GPF_RV_ITEM_BURGER.name to 3,
            ViewName.GPF_RV_ITEM_CHECK_COMPLETE.name to 4,
            ViewName.GDF_FIRST_ITEM_PLUS.name to 1, ViewName.GDF_SECOND_ITEM_PLUS.name to 2
        )

        /**
         * Holds the goals entries plus JLF_MENU_ITEM_ADD through JLF_RV_ITEM at 2 to 5, numbered
         * on from JDF_MENU_ITEM_CHECK_YOURSELF at 1; TF_MENU_ITEM_SETTINGS and HF_MENU_ITEM_STATS
         * are absent here too.
         */
        private val viewNameListProductivity = mutableMapOf(
            ViewName.TF_RV_ITEM_BURGER.name to 1, ViewName.TF_RV_ITEM.name to 2,
            ViewName.TF_MENU_ITEM_SORTED.name to 3, ViewName.TF_MORNING_ROUTINE.name to 4,
            ViewName.ACF_ADD_ACTIVITY.name to 1, ViewName.ACF_RV_ITEM_BURGER.name to 2,
            ViewName.ACF_RV_ITEM_1.name to 3, ViewName.ACF_RV_ITEM_2.name to 4,
            ViewName.ACF_MENU_ITEM_SORTED.name to 5, ViewName.ACF_MENU_ITEM_STATS.name to 6,
            ViewName.DRF_MENU_ITEM_SORTED.name to 1, ViewName.DRF_RV_ITEM.name to 2,
            ViewName.DF_RV_BURGER.name to 1,
            ViewName.JDF_MENU_ITEM_CHECK_YOURSELF.name to 1,
            ViewName.JLF_MENU_ITEM_ADD.name to 2, ViewName.JLF_RV_ITEM_PLUS.name to 3,
            ViewName.JLF_RV_ITEM_ARROW.name to 4, ViewName.JLF_RV_ITEM.name to 5,
            ViewName.MDCF_RV_ITEM.name to 1,
            ViewName.MMF_SLIDE_POSITION.name to 1,
            ViewName.MTF_RV_ITEM_PLUS.name to 1, ViewName.MTF_SELECT_ADD_CATEGORIES.name to 2,
            ViewName.GF_RV_ITEM_BURGER.name to 1, ViewName.GF_MENU_ITEM_STATS.name to 2,
            ViewName.GF_MENU_ITEM_DISPLAY_OPTIONS.name to 3,
            ViewName.GF_RV_ITEM.name to 4,
            ViewName.GPF_BURGER.name to 1, ViewName.GPF_MENU_ITEM_STATS.name to 2,
            ViewName.GPF_RV_ITEM_BURGER.name to 3,
            ViewName.GPF_RV_ITEM_CHECK_COMPLETE.name to 4,
            ViewName.GDF_FIRST_ITEM_PLUS.name to 1, ViewName.GDF_SECOND_ITEM_PLUS.name to 2
        )

        /**
         * Matching is exact, case-sensitive string equality, so callers pass ViewName.X.name; for
         * example "ACF_RV_ITEM_2" gives 4 under any of the three packages, while
         * "HF_MENU_ITEM_STATS" gives 1 only under com.dorsafen.successwizard and -1 under the
         * other two.
         */
        fun getViewPosition(viewName: String): Int {
            // Stays -1 when the package matches none of the three branches or the name is missing
            // from the chosen map.
            var res = -1

            // getPackageName() is called again in each else-if, so one lookup can call it up to
            // three times.
            if (ApplicationUtil.getPackageName() == "com.dorsafen.successwizard") {
                // Map keys are distinct, so the scan matches at most one key and res is set at
                // most once; the null check passes for every key found, since all values are
                // non-null Ints.
                for (key in viewNameListSuccess.keys)
                    if (key == viewName && viewNameListSuccess[key] != null)
                        res = viewNameListSuccess[key]!!
            } else if (ApplicationUtil.getPackageName() == "com.dorsafen.goalswizard") {
                for (key in viewNameListGoals.keys)
                    if (key == viewName && viewNameListGoals[key] != null)
                        res = viewNameListGoals[key]!!
            } else if (ApplicationUtil.getPackageName() == "com.zilapps.productivitywizard") {
                for (key in viewNameListProductivity.keys)
                    if (key == viewName && viewNameListProductivity[key] != null)
                        res = viewNameListProductivity[key]!!
            }

            return res
        }
    }

    // The constant names, taken through .name, are the map keys; declaration order plays no part
    // in the positions, which come only from the maps.
    enum class ViewName {
        TF_MORNING_ROUTINE, TF_RV_ITEM, TF_RV_ITEM_BURGER, TF_MENU_ITEM_SETTINGS,
        TF_MENU_ITEM_SORTED, ACF_ADD_ACTIVITY, ACF_RV_ITEM_BURGER, ACF_RV_ITEM_1, ACF_RV_ITEM_2,
        ACF_MENU_ITEM_SORTED, ACF_MENU_ITEM_STATS, DRF_MENU_ITEM_SORTED, DRF_RV_ITEM, DF_RV_BURGER,
        JDF_MENU_ITEM_CHECK_YOURSELF, JLF_MENU_ITEM_ADD, JLF_RV_ITEM_PLUS, JLF_RV_ITEM_ARROW,
        JLF_RV_ITEM, MDCF_RV_ITEM, MMF_SLIDE_POSITION, MTF_RV_ITEM_PLUS, MTF_SELECT_ADD_CATEGORIES,
        GF_RV_ITEM_BURGER, GF_MENU_ITEM_STATS, GF_MENU_ITEM_DISPLAY_OPTIONS, GF_RV_ITEM, GPF_BURGER,
        GPF_MENU_ITEM_STATS, GPF_RV_ITEM_BURGER, GPF_RV_ITEM_CHECK_COMPLETE, GDF_FIRST_ITEM_PLUS,
        GDF_SECOND_ITEM_PLUS, HF_MENU_ITEM_STATS
    }
}
