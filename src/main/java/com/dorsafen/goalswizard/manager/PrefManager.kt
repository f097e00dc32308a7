/*
 * Stores the app's settings and small counters in one private SharedPreferences file, through a
 * singleton object. init must run first: it opens the file and creates one Editor that every
 * setter shares, so each write is a put on that editor followed by a synchronous commit. Getters
 * read straight from the file and return a fixed default when the key is absent, and the object
 * itself caches no values. Many settings can be reached both as Kotlin properties and as get/set
 * functions. @JvmName gives each form its own JVM method name so the two do not collide.
 */
package com.dorsafen.goalswizard.manager

import android.content.Context
import android.content.SharedPreferences
import java.util.Date

object PrefManager {
    /**
     * Assigned only by init. Because these two fields are lateinit, touching any accessor before
     * init throws UninitializedPropertyAccessException.
     */
    private lateinit var pref: SharedPreferences
    /**
     * One editor is created in init and reused by every setter. Any change put on it is written by
     * whichever commit comes next, even a commit made by a different setter.
     */
    private lateinit var editor: SharedPreferences.Editor
    /**
     * Name of the preferences file. Changing this name, or any key string below, makes the getters
     * return their defaults, because stored values stay under the old name.
     */
    private val PREF_NAME = "androidhive-welcome"
    private val SAVE_IMPORTED_EVENTS = "SaveImportedEvents"
    private val IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch"
    private val open_rate = "open_rate"
    private val rate_start_time = "rate_start_time"
    private val rate_show_count = "rate_show_count"
    private val init_language = "init_language"
    private val LANGUAGE_KEY = "language"
    private val SELECTED_THEME = "selected_theme"
    private val TIMEKEEPER_UNIT = "timekeeper_unit"
    private val TIMEKEEPER_VALUE = "timekeeper_value"
    private val TIMEKEEPER_DURATION = "timekeeper_duration"
    private val TIMEKEEPER_OBJECT_ID = "timekeeper_object_id"
    private val TIMEKEEPER_TYPE = "timekeeper_type"
    private val TIMEKEEPER_IS_WORKING = "timekeeper_is_working"
    private val TIMEKEEPER_WORKING_TIME = "timekeeper_working_time"
    private val FRIENDS_INVITED_ME_COUNT = "friends_invited_me_count"
    private val INVITE_FRIEND_POPUP_SHOWN_DATES = "invite_friend_popup_shown_dates"
    private val INVITE_FRIEND_POPUP_ENABLED = "invite_friend_popup_enabled"
    private val PIN_CODE = "pin_code"
    private val DAILY_TIPS_DATE = "daily_tips_date"
    private val DAILY_TIPS_TIP = "daily_tips_tip"
    private val DAILY_TIPS_AUTHOR = "daily_tips_author"
    private val DAILY_TIPS_LABEL = "daily_tips_label"
    private val TOODAY_TIPS_ENABLE = "today_tips_enable"
    private val TOODAY_TIPS_DISABLE_DAY = "today_tips_disable_day"

    private val TOOL_TIPS = "tool_tip"
    private val TEMP_USERNAME = "temp_username"
    private val FIRST_DAY_OF_THE_WEEK = "first_day_of_the_week"
    private val FIRST_OPEN_TIME = "first_open_time"
    private val JOURNAL_PAGE_OPEN_COUNT = "journal_page_open_count"
    private val STATS_PAGE_OPEN_COUNT = "stats_page_open_count"
    private val OPEN_SUPPORT_WEB_PAGE_COUNT = "open_support_web_page_count"
    private val OPEN_DREAMS_WEB_PAGE_COUNT = "open_dreams_web_page_count"
    private val OPEN_HABITS_WEB_PAGE_COUNT = "open_habits_web_page_count"
    private val OPEN_LIFE_WEB_PAGE_COUNT = "open_life_web_page_count"
    private val GOOGLE_CALENDAR_BY_ID = "google_calendar_by_id"
    private val GOOGLE_CALENDAR_BY_CALENDAR_ID = "google_calendar_by_calendar_id"
    private val GOOGLE_CALENDAR_SYNC = "google_calendar_sync"
    private val GOOGLE_CALENDAR_SYNC_BY_ID = "google_calendar_sync_by_id"
    private val AUTO_THEME = "auto_theme"
    private val PERSONAL_GUIDANCE_DISABLED = "personal_guidance_disabled"
    private val PERSONAL_GUIDANCE_REMIND_LATER = "personal_guidance_remind_later"

    /**
     * Synchronized, so two concurrent init calls cannot interleave their two assignments. A later
     * call replaces both pref and editor.
     */
    @Synchronized
    fun init(context: Context) {
        // MODE_PRIVATE limits the file to this app.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        editor = pref.edit()
    }

    var saveImportedEvents: Boolean
        get() = pref.getBoolean(SAVE_IMPORTED_EVENTS, false)
        set(saveImported) {
            editor.putBoolean(SAVE_IMPORTED_EVENTS, saveImported)
            // commit writes to disk before it returns and reports success as a Boolean, which the
            // setters here do not read.
            editor.commit()
        }

    /**
     * Defaults to true, so a fresh install reads as a first launch until false is stored.
     */
    var isFirstTimeLaunch: Boolean
        get() = pref.getBoolean(IS_FIRST_TIME_LAUNCH, true)
        set(isFirstTime) {
            editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime)
            editor.commit()
        }

    var openRate: Boolean
        get() = pref.getBoolean(open_rate, false)
        set(openRate) {
            editor.putBoolean(open_rate, openRate)
            editor.commit()
        }

    /**
     * Defaults to 0 when nothing has been stored, as does rateShowCount below.
     */
    var rateStartTime: Long
        get() = pref.getLong(rate_start_time, 0)
        set(startTime) {
            editor.putLong(rate_start_time, startTime)
            editor.commit()
        }

    var rateShowCount: Int
        get() = pref.getInt(rate_show_count, 0)
        set(count) {
            editor.putInt(rate_show_count, count)
            editor.commit()
        }

    /**
     * Defaults to true, unlike most flags here, which default to false.
     */
    fun getToolTip(): Boolean {
        return pref.getBoolean(TOOL_TIPS, true)
    }

    fun setToolTip(value: Boolean) {
        editor.putBoolean(TOOL_TIPS, value)
        editor.commit()
    }

    var initLanguage: Boolean
        get() = pref.getBoolean(init_language, false)
        set(initLanguage) {
            editor.putBoolean(init_language, initLanguage)
            editor.commit()
        }

    /**
     * Falls back to "en" when no language has been stored.
     */
    var language: String?
        get() = pref.getString(LANGUAGE_KEY, "en")
        set(lang) {
            // A null value is dropped, so the previously stored code stays and the getter keeps
            // returning it. The theme and timekeeper-unit setters behave the same way.
            if (lang != null) {
                editor.putString(LANGUAGE_KEY, lang)
                editor.commit()
            }
        }

    var theme: String?
        get() = pref.getString(SELECTED_THEME, "")
        set(theme) {
            if (theme != null) {
                editor.putString(SELECTED_THEME, theme)
                editor.commit()
            }
        }

    /**
     * Read-only property. Writes go through setTimekeeperUnit, so the property has no JVM setter
     * to clash with that function.
     */
    val timekeeperUnit: String?
        get() = pref.getString(TIMEKEEPER_UNIT, "")

    fun setTimekeeperUnit(unit: String?) {
        if (unit != null) {
            editor.putString(TIMEKEEPER_UNIT, unit)
            editor.commit()
        }
    }

    /**
     * Returns -1 when no value has been stored, which keeps "unset" distinct from a stored 0.
     * timekeeperDuration, timekeeperObjectId and friendsInvitedMeCount use the same -1 default.
     */
    fun getTimekeeperValue(): Int {
        return pref.getInt(TIMEKEEPER_VALUE, -1)
    }

    fun setTimekeeperValue(value: Int) {
        editor.putInt(TIMEKEEPER_VALUE, value)
        editor.commit()
    }

    var timekeeperDuration: Int
        get() = pref.getInt(TIMEKEEPER_DURATION, -1)
        set(duration) {
            editor.putInt(TIMEKEEPER_DURATION, duration)
            editor.commit()
        }

    var timekeeperObjectId: Long
        get() = pref.getLong(TIMEKEEPER_OBJECT_ID, -1)
        set(objectId) {
            editor.putLong(TIMEKEEPER_OBJECT_ID, objectId)
            editor.commit()
        }

    var timekeeperType: String?
        get() = pref.getString(TIMEKEEPER_TYPE, "")
        set(type) {
            // Unlike language and theme, null is passed through here. SharedPreferences treats a
            // null string as removing the key, so the getter then returns "" again.
            editor.putString(TIMEKEEPER_TYPE, type)
            editor.commit()
        }

    var timekeeperIsWorking: Boolean
        get() = pref.getBoolean(TIMEKEEPER_IS_WORKING, false)
        set(value) {
            editor.putBoolean(TIMEKEEPER_IS_WORKING, value)
            editor.commit()
        }

    /**
     * Defaults to 0 when never written.
     */
    var timekeeperWorkingTime: Long
        get() = pref.getLong(TIMEKEEPER_WORKING_TIME, 0)
        set(workingTime) {
            editor.putLong(TIMEKEEPER_WORKING_TIME, workingTime)
            editor.commit()
        }

    var friendsInvitedMeCount: Int
        get() = pref.getInt(FRIENDS_INVITED_ME_COUNT, -1)
        set(count) {
            editor.putInt(FRIENDS_INVITED_ME_COUNT, count)
            editor.commit()
        }

    /**
     * Defaults to true, so the popup counts as enabled until false is stored.
     */
    var isInviteFriendPopupEnabled: Boolean
        get() = pref.getBoolean(INVITE_FRIEND_POPUP_ENABLED, true)
        set(enable) {
            editor.putBoolean(INVITE_FRIEND_POPUP_ENABLED, enable)
            editor.commit()
        }

    // Dates are stored as a set of epoch-millisecond strings
    fun getInviteFriendPopupShownDates(): MutableList<Date> {
        // getStringSet returns null when the key was never written, and this becomes an empty
        // list.
        val arraySet = pref.getStringSet(INVITE_FRIEND_POPUP_SHOWN_DATES, null)
        return if (arraySet != null) {
            // Each string is parsed with toLong, so a stored entry that is not a number throws
            // NumberFormatException. Sorting then puts the dates in chronological order, because
            // the stored set keeps no order.
            arraySet.toList().map { s -> Date(s.toLong()) }
                .sorted().toMutableList()
        } else {
            mutableListOf()
        }
    }

    fun setInviteFriendPopupShownDates(array: MutableList<Date>) {
        // toSet collapses equal timestamps. For example, saving [2000, 1000, 2000] ms stores
        // {"2000", "1000"}, which reads back as [1000, 2000].
        val set = array.map { date -> date.time.toString() }.toSet()
        editor.putStringSet(INVITE_FRIEND_POPUP_SHOWN_DATES, set)
        editor.commit()
    }

    /**
     * Returns "" both when no PIN was ever set and after it has been cleared.
     */
    var pinCode: String?
        get() = pref.getString(PIN_CODE, "")
        set(pin) {
            if (pin != null) {
                editor.putString(PIN_CODE, pin)
                editor.commit()
            } else {
                // A null PIN removes the key rather than storing an empty value.
                editor.remove(PIN_CODE)
                editor.commit()
            }
        }

    /**
     * Defaults to 0 when no date has been stored.
     */
    fun getDailyTipsDate(): Long {
        return pref.getLong(DAILY_TIPS_DATE, 0)
    }

    fun setDailyTipsDate(date: Long) {
        editor.putLong(DAILY_TIPS_DATE, date)
        editor.commit()
    }

    fun getDailyTipsAuthor(): String? {
        return pref.getString(DAILY_TIPS_AUTHOR, "")
    }

    fun setDailyTipsAuthor(author: String?) {
        // The author, tip and label setters pass null straight through, which removes the key. The
        // matching getter then returns "".
        editor.putString(DAILY_TIPS_AUTHOR, author)
        editor.commit()
    }

    fun getDailyTipsTip(): String? {
        return pref.getString(DAILY_TIPS_TIP, "")
    }

    fun setDailyTipsTip(tip: String?) {
        editor.putString(DAILY_TIPS_TIP, tip)
        editor.commit()
    }

    fun getDailyTipsLabel(): String? {
        return pref.getString(DAILY_TIPS_LABEL, "")
    }

    fun setDailyTipsLabel(label: String?) {
        editor.putString(DAILY_TIPS_LABEL, label)
        editor.commit()
    }

    /**
     * Defaults to true, so tips count as enabled until false is stored.
     */
    fun getTodayTipsEnable(): Boolean {
        return pref.getBoolean(TOODAY_TIPS_ENABLE, true)
    }

    fun setTodayTipsEnable(tips: Boolean) {
        editor.putBoolean(TOODAY_TIPS_ENABLE, tips)
        editor.commit()
    }

    /**
     * Defaults to 0 when never written.
     */
    fun getTodayTipsDisableDay(): Long {
        return pref.getLong(TOODAY_TIPS_DISABLE_DAY, 0)
    }

    fun setTodayTipsDisableDay(day: Long) {
        editor.putLong(TOODAY_TIPS_DISABLE_DAY, day)
        editor.commit()
    }

    // The callers read and write these settings both as properties and in get/set form.
    @JvmName("saveImportedEventsValue") fun getSaveImportedEvents() = saveImportedEvents
    /**
     * Each function is renamed on the JVM because its plain name would clash with the getter or
     * setter of the property it wraps. Kotlin callers use the plain name, while Java callers see
     * the renamed one, such as updateSaveImportedEvents.
     */
    @JvmName("updateSaveImportedEvents") fun setSaveImportedEvents(value: Boolean) { saveImportedEvents = value }
    @JvmName("rateStartTimeValue") fun getRateStartTime() = rateStartTime
    @JvmName("updateRateStartTime") fun setRateStartTime(value: Long) { rateStartTime = value }
    @JvmName("themeValue") fun getTheme() = theme
    @JvmName("updateTheme") fun setTheme(value: String?) { theme = value }
    @JvmName("timekeeperUnitValue") fun getTimekeeperUnit() = timekeeperUnit
    @JvmName("timekeeperDurationValue") fun getTimekeeperDuration() = timekeeperDuration
    @JvmName("updateTimekeeperDuration") fun setTimekeeperDuration(value: Int) { timekeeperDuration = value }
    @JvmName("timekeeperObjectIdValue") fun getTimekeeperObjectId() = timekeeperObjectId
    @JvmName("updateTimekeeperObjectId") fun setTimekeeperObjectId(value: Long) { timekeeperObjectId = value }
    @JvmName("timekeeperTypeValue") fun getTimekeeperType() = timekeeperType
    @JvmName("updateTimekeeperType") fun setTimekeeperType(value: String?) { timekeeperType = value }
    @JvmName("timekeeperIsWorkingValue") fun getTimekeeperIsWorking() = timekeeperIsWorking
    @JvmName("updateTimekeeperIsWorking") fun setTimekeeperIsWorking(value: Boolean) { timekeeperIsWorking = value }
    @JvmName("timekeeperWorkingTimeValue") fun getTimekeeperWorkingTime() = timekeeperWorkingTime
    @JvmName("updateTimekeeperWorkingTime") fun setTimekeeperWorkingTime(value: Long) { timekeeperWorkingTime = value }
    @JvmName("friendsInvitedMeCountValue") fun getFriendsInvitedMeCount() = friendsInvitedMeCount
    @JvmName("updateFriendsInvitedMeCount") fun setFriendsInvitedMeCount(value: Int) { friendsInvitedMeCount = value }
    /**
     * Only a setter is added for this flag, because the property's getter is already named
     * isInviteFriendPopupEnabled.
     */
    @JvmName("updateInviteFriendPopupEnabled") fun setInviteFriendPopupEnabled(value: Boolean) { isInviteFriendPopupEnabled = value }
    /**
     * pinCode gets only a getter wrapper here, so nulls for it are set through the property, which
     * handles them by removing the key.
     */
    @JvmName("pinCodeValue") fun getPinCode() = pinCode

    /**
     * From here on it is the property accessors that are renamed. The plain functions such as
     * getInviteFriendPopupShownDates already hold the JVM names these properties would otherwise
     * take.
     */
    var inviteFriendPopupShownDates: MutableList<Date>
        /**
         * Each read parses and sorts the whole stored set again, and returns a new list. Changing
         * that list stores nothing until it is assigned back.
         */
        @JvmName("inviteFriendPopupShownDatesValue") get() = getInviteFriendPopupShownDates()
        @JvmName("updateInviteFriendPopupShownDates") set(value) = setInviteFriendPopupShownDates(value)

    var dailyTipsDate: Long
        @JvmName("dailyTipsDateValue") get() = getDailyTipsDate()
        @JvmName("updateDailyTipsDate") set(value) = setDailyTipsDate(value)

    var dailyTipsAuthor: String?
        @JvmName("dailyTipsAuthorValue") get() = getDailyTipsAuthor()
        @JvmName("updateDailyTipsAuthor") set(value) = setDailyTipsAuthor(value)

    var dailyTipsTip: String?
        @JvmName("dailyTipsTipValue") get() = getDailyTipsTip()
        @JvmName("updateDailyTipsTip") set(value) = setDailyTipsTip(value)

    var dailyTipsLabel: String?
        @JvmName("dailyTipsLabelValue") get() = getDailyTipsLabel()
        @JvmName("updateDailyTipsLabel") set(value) = setDailyTipsLabel(value)

    var todayTipsEnable: Boolean
        @JvmName("todayTipsEnableValue") get() = getTodayTipsEnable()
        @JvmName("updateTodayTipsEnable") set(value) = setTodayTipsEnable(value)

    var todayTipsDisableDay: Long
        @JvmName("todayTipsDisableDayValue") get() = getTodayTipsDisableDay()
        @JvmName("updateTodayTipsDisableDay") set(value) = setTodayTipsDisableDay(value)

    var toolTip: Boolean
        @JvmName("toolTipValue") get() = getToolTip()
        @JvmName("updateToolTip") set(value) = setToolTip(value)

    // The user name typed at sign-up, kept until the account's on-boarding ends.
    var tempUsername: String?
        get() = pref.getString(TEMP_USERNAME, "")
        set(value) {
            // null is passed through and removes the key, after which the getter returns "".
            editor.putString(TEMP_USERNAME, value)
            editor.commit()
        }

    /**
     * Same JVM-name rename as the wrappers above, for the same clash with the property getter.
     */
    @JvmName("tempUsernameValue") fun getTempUsername() = tempUsername

    // A java.util.Calendar day: 1 Sunday (the default), 2 Monday, 7 Saturday.
    var firstDayOfTheWeek: Int
        get() = pref.getInt(FIRST_DAY_OF_THE_WEEK, 1)
        set(value) {
            editor.putInt(FIRST_DAY_OF_THE_WEEK, value)
            editor.commit()
        }

    // The first time the app asked for it counts as its first open, and is kept from then on.
    fun getFirstOpenTime(): Long {
        // 0 marks that no time has been saved yet, because the key is absent.
        var time = pref.getLong(FIRST_OPEN_TIME, 0)
        // If the first call happens at current time T, it stores T and returns it. Every later
        // call reads T back without writing.
        if (time == 0L) {
            time = System.currentTimeMillis()
            editor.putLong(FIRST_OPEN_TIME, time)
            editor.commit()
        }
        return time
    }

    /**
     * The counters store whatever count they are given. Raising a count means reading it and then
     * writing count + 1, as two separate calls.
     */
    fun getJournalPageOpenCount(): Int = pref.getInt(JOURNAL_PAGE_OPEN_COUNT, 0)

    fun setJournalPageOpenCount(count: Int) {
        editor.putInt(JOURNAL_PAGE_OPEN_COUNT, count)
        editor.commit()
    }

    fun getStatsPageOpenCount(): Int = pref.getInt(STATS_PAGE_OPEN_COUNT, 0)

    fun setStatsPageOpenCount(count: Int) {
        editor.putInt(STATS_PAGE_OPEN_COUNT, count)
        editor.commit()
    }

    fun getOpenSupportWebPageCount(): Int = pref.getInt(OPEN_SUPPORT_WEB_PAGE_COUNT, 0)

    fun setOpenSupportWebPageCount(count: Int) {
        editor.putInt(OPEN_SUPPORT_WEB_PAGE_COUNT, count)
        editor.commit()
    }

    /**
     * The three web-page counters below are properties rather than function pairs. Like the
     * others, each starts at 0.
     */
    var openDreamsWebPageCount: Int
        get() = pref.getInt(OPEN_DREAMS_WEB_PAGE_COUNT, 0)
        set(count) {
            editor.putInt(OPEN_DREAMS_WEB_PAGE_COUNT, count)
            editor.commit()
        }

    var openHabitsWebPageCount: Int
        get() = pref.getInt(OPEN_HABITS_WEB_PAGE_COUNT, 0)
        set(count) {
            editor.putInt(OPEN_HABITS_WEB_PAGE_COUNT, count)
            editor.commit()
        }

    var openLifeWebPageCount: Int
        get() = pref.getInt(OPEN_LIFE_WEB_PAGE_COUNT, 0)
        set(count) {
            editor.putInt(OPEN_LIFE_WEB_PAGE_COUNT, count)
            editor.commit()
        }

    // The Google calendar picked for new items: its row id (0 when none) and its calendar id.
    var googleCalendarById: Long
        get() = pref.getLong(GOOGLE_CALENDAR_BY_ID, 0L)
        set(id) {
            editor.putLong(GOOGLE_CALENDAR_BY_ID, id)
            editor.commit()
        }

    /**
     * Defaults to "". A null id passes through and removes the key.
     */
    var googleCalendarByCalendarId: String?
        get() = pref.getString(GOOGLE_CALENDAR_BY_CALENDAR_ID, "")
        set(id) {
            editor.putString(GOOGLE_CALENDAR_BY_CALENDAR_ID, id)
            editor.commit()
        }

    /**
     * Defaults to false, so syncing is off until it is enabled.
     */
    var googleCalendarSync: Boolean
        get() = pref.getBoolean(GOOGLE_CALENDAR_SYNC, false)
        set(enable) {
            editor.putBoolean(GOOGLE_CALENDAR_SYNC, enable)
            editor.commit()
        }

    // The synced calendars, as the JSON list the calendars screen writes.
    var googleCalendarSyncById: String?
        get() = pref.getString(GOOGLE_CALENDAR_SYNC_BY_ID, "")
        set(list) {
            editor.putString(GOOGLE_CALENDAR_SYNC_BY_ID, list)
            editor.commit()
        }

    /**
     * Exposed only as a function pair and not as a property. It defaults to false.
     */
    fun isAutoThemeActivated(): Boolean = pref.getBoolean(AUTO_THEME, false)

    fun setAutoThemeActivated(value: Boolean) {
        editor.putBoolean(AUTO_THEME, value)
        editor.commit()
    }

    /**
     * Both guidance flags default to false and are stored independently of each other.
     */
    var personalGuidanceDisabled: Boolean
        get() = pref.getBoolean(PERSONAL_GUIDANCE_DISABLED, false)
        set(value) {
            editor.putBoolean(PERSONAL_GUIDANCE_DISABLED, value)
            editor.commit()
        }

    var personalGuidanceRemindLater: Boolean
        get() = pref.getBoolean(PERSONAL_GUIDANCE_REMIND_LATER, false)
        set(value) {
            editor.putBoolean(PERSONAL_GUIDANCE_REMIND_LATER, value)
            editor.commit()
        }
}
