/*
 * Holds settings values as one mutable record with a default for every property, and exposes
 * class-level operations through a companion that inherits from CompanionController.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.wizard.JsonIgnore
import java.util.Date

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * The data-class equality, hashing and copy cover all 27 properties, including the seven annotated
 * with JsonIgnore. Most flags default to false or 0, but motivationBanners and reminderEnabled
 * start as true and reminderInterval starts at 15.
 */
data class Settings(
    var morningReminder: Date? = null,
    var reminders: Int = 0,
    var dailyReminderTime: Date? = null,
    var sendDailyEmailReminders: Int = 0,
    var coachEmail: Int = 0,
    var accountStatus: String? = null,
    var morningReminderTime: Date? = null,
    var sendDailyNotifications: Int = 0,
    var sendMorningNotifications: Int = 0,
    var reflectionReminderTime: Date? = null,
    var dailyReminder: Date? = null,
    var reflectionReminder: Date? = null,
    var weeklyReport: String? = null,
    var notifications: Boolean = false,
    var dailyEmailRemainder: Boolean = false,
    var weeklySummaryReport: Boolean = false,
    var dailyTips: Boolean = false,
    var morningReminderTimeX: String? = null,
    var motivationBanners: Boolean = true,
    var userCreatedDate: String? = null,

    @JsonIgnore var googleCalendar: Boolean = false,
    @JsonIgnore var completionSound: Boolean = false,
    @JsonIgnore var tooltips: Boolean = false,
    @JsonIgnore var morningRoutineReminderTime: String? = null,
    @JsonIgnore var eveningRoutineReminderTime: String? = null,
    @JsonIgnore var reminderEnabled: Boolean = true,
    @JsonIgnore var reminderInterval: Int = 15,
) : DataModel() {
    /**
     * Passing Settings::class binds the inherited controller to this type, so its members are
     * called as Settings.member.
     */
    companion object : CompanionController<Settings>(Settings::class)
}
