/*
 * Gathers compile-time constants shared across the app: server addresses, string keys, product
 * names, free-plan limits, date and time patterns, calendar drawing sizes and deep-link paths. As
 * const vals in an object, each value is inlined where it is used, so none of them depends on
 * initialization order. Several come in parallel groups, such as the SW_ and GW_ server settings.
 */
package com.dorsafen.goalswizard.wizard

object Constants {
    /**
     * Each of the SW_ and GW_ groups pairs a base address with a relative JSON path and a web
     * socket address, and both relative paths hold the same value.
     */
    const val SW_BASE_URL = "https://portal-b.example/"
    const val SW_RELATIVE_URL = "tunnel-web/secure/json?"
    const val SW_WEB_SOCKET_URL = "wss://portal-b.example:9987"
    /**
     * These string keys all have distinct values, so two of them never name the same entry when
     * they share one keyed container.
     */
    const val SW_LIST_OBJECT_ID = "sw_list_object_id"
    const val SW_LIST_DUPLICATE = "sw_list_duplicate"
    const val SW_LIST_DUPLICATE_NAME = "sw_list_duplicate_name"
    const val SW_LIST_DUPLICATE_COLOR = "sw_list_duplicate_color"
    const val SW_LIST_ITEM_OBJECT_ID = "sw_list_item_object_id"
    const val SW_LIST_ITEM_COLOR = "sw_list_item_color"
    const val HABIT_TASK_OBJECT_ID = "habit_task_object_id"
    const val OBJECT_ID_KEY = "object_id_key"
    const val TASK_OBJECT_ID = "task_object_id"
    const val TASK_OCCURRENCE_SELECTED_DATE = "task_occurrence_selected_date"
    const val IS_HABIT_STATS_KEY = "is_habit_stats"
    const val TODO_STATS_ITEM_DATE_KEY = "todo_stats_item_date"

    /**
     * Company names are single words, while the subscription names below contain spaces, so the
     * two kinds of string are not interchangeable in comparisons.
     */
    const val SW_COMPANY = "SuccessWizard"
    const val GW_COMPANY = "GoalsWizard"

    const val GW_BASE_URL = "https://portal-a.example:443/"
    const val GW_RELATIVE_URL = "tunnel-web/secure/json?"
    const val GW_WEB_SOCKET_URL = "wss://portal-a.example:9987"

    const val SW_SUBSCRIPTION = "Success Wizard"
    const val PW_SUBSCRIPTION = "Productivity Wizard"
    const val GW_SUBSCRIPTION = "Goals Wizard"

    const val ACCOUNT_FREE_PLAN_LIMIT = 3
    const val COLLABORATOR_EMAIL = "collaborator_email"
    const val GC_FREE_NOTES_COUNT = 50
    const val GC_FREE_JOURNAL_LISTS_COUNT = 1
    const val GC_FREE_JOURNALS_COUNT = 25
    const val GC_FREE_ACTIVITIES_COUNT = 50
    const val GC_FREE_RECURRING_ACTIVITIES_COUNT = 3

    const val SERVER_USERNAME = "<SERVER_USERNAME>"
    const val SERVER_PASSWORD = "<SERVER_PASSWORD>"

    const val TIMEKEEPER_TIMER_FORMAT = "HH:MM:SS"
    const val TIMEKEEPER_TASK_TYPE = "task"
    const val TIMEKEEPER_TASK_OCCURRENCE_TYPE = "taskOccurrence"
    /**
     * EEE gives the abbreviated day name and dd a zero-padded day number, so the fifth day prints
     * as 05, whereas DAY_FORMAT's d prints it as 5.
     */
    const val DAY_HEADER_ITEM_NAME_FORMAT = "EEE"
    const val DAY_HEADER_ITEM_NUMBER_FORMAT = "dd"
    const val YEAR_NAME_FORMAT = "MMM yyyy"
    /**
     * Uses the same fields as YEAR_NAME_FORMAT, but the embedded newline puts month and year on
     * separate lines.
     */
    const val YEAR_NAME_FORMAT_TRACKING_HISTORY = "MMM\nyyyy"
    const val MONTH_NAME_FORMAT = "MMM"
    /**
     * HH_TIME_FORMAT is a 24-hour clock, while SERVER_TIME_FORMAT uses a 12-hour clock with an
     * AM/PM marker.
     */
    const val HH_TIME_FORMAT = "HH:mm"
    const val DAY_FORMAT = "d"
    /**
     * The 12-hour width is 1.5 times the 24-hour width (84 against 56).
     */
    const val CALENDAR_BACKGROUND_HOUR_24_WIDTH = 56.0f
    const val CALENDAR_BACKGROUND_HOUR_12_WIDTH = 84.0f
    const val EVENT_ITEM_TEXT_SIZE = 16.0f

    /**
     * Server dates put a two-digit month before a two-digit day, followed by a four-digit year.
     */
    const val SERVER_DATE_FORMAT = "MM/dd/yyyy"
    const val DAY_MONTH_FORMAT = "MMM dd"
    const val SERVER_TIME_FORMAT = "h:mm a"
    const val LIST_REMINDER_TIME_FORMAT = "MMM dd, yyyy"

    /**
     * Every deep-link path begins with a slash and uses a snake_case name.
     */
    const val DEEP_LINK_PLAN_MY_DAY = "/plan_my_day"
    const val DEEP_LINK_SETTINGS = "/settings"
    const val DEEP_LINK_ACCOUNT_SETTINGS = "/account_settings"
    const val DEEP_LINK_TODAY = "/today"
    const val DEEP_LINK_MORNING_THOUGHTS = "/morning_thoughts"
    const val DEEP_LINK_MID_DAY_CHECK_IN = "/mid_day_check_in"
    const val DEEP_LINK_EVENING_ROUTINES = "/evening_routines"
    const val DEEP_LINK_DAILY_REFLECTIONS = "/daily_reflections"
    const val DEEP_LINK_ACTIVITIES_TO_DO = "/activities_to_do"
    const val DEEP_LINK_ACTIVITIES_RECURRING = "/activities_recurring"
    const val DEEP_LINK_SET_GOALS = "/set_goals"
    const val DEEP_LINK_MY_GOALS = "/my_goals"
    const val DEEP_LINK_SET_HABITS = "/set_habits"
    const val DEEP_LINK_HABITS = "/habits"
    const val DEEP_LINK_GOALS_STATS = "/goals_stats"
    const val DEEP_LINK_HABITS_STATS = "/habits_stats"
    const val DEEP_LINK_RECURRING_ACTIVITIES_STATS = "/recurring_activities_stats"
    const val DEEP_LINK_JOURNAL_NOTES = "/journal_notes"
    const val DEEP_LINK_JOURNAL_DIARY = "/journal_diary"
    const val DEEP_LINK_PROJECTS = "/projects"
    const val DEEP_LINK_FAQ = "/faq"
    const val DEEP_LINK_TIMETABLE = "/timetable"
    const val DEEP_LINK_UPGRADE_TO_PRO = "/upgrade_to_pro"
    const val DEEP_LINK_ABOUT = "/about"
    const val DEEP_LINK_FRESHCHAT_CONVERSATION = "/freshchat_conversation"

    const val SCALE_SIZE = 4
    const val PAINT_EVENT_ITEM_MIN_HEIGHT = 30
}
