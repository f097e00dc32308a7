/*
 * Picks a heading colour for a section title by comparing the title with localized string
 * resources. It returns null where no colour applies. The two missed-activity titles get the
 * missed colour in both themes. Every other title, whether matched or not, gets a colour only in
 * dark mode: the afternoon title gets its own colour, and all the rest share one.
 */
package com.dorsafen.goalswizard

import android.content.Context

import androidx.core.content.ContextCompat

import com.dorsafen.goalswizard.utils.ThemeUtils

/**
 * In light mode every title except the two missed ones gives null. For example, the morning title
 * gives null in light mode and other_title_text_color in dark mode.
 */
fun getTitleColor(context: Context, title: String): Int? {
    // Branches are checked from top to bottom, so if two resources held the same text, the earlier
    // branch would win. Each check loads its string from the context again.
    return when {
        title == context.getString(R.string.missed) ->
            ContextCompat.getColor(context, R.color.title_missed_color)

        title == context.getString(R.string.recent_days_missed_activities) ->
            ContextCompat.getColor(context, R.color.title_missed_color)

        // This is the only branch with a dark-mode colour of its own.
        title == context.getString(R.string.afternoon) ->
            if (ThemeUtils.isDarkMode(context)) ContextCompat.getColor(context, R.color.title_afternoon_color) else null

        // This branch and the ones below it return the same result as the else case.
        title == context.getString(R.string.morning) ->
            if (ThemeUtils.isDarkMode(context)) ContextCompat.getColor(context, R.color.other_title_text_color) else null

        title == context.getString(R.string.evening) ->
            if (ThemeUtils.isDarkMode(context)) ContextCompat.getColor(context, R.color.other_title_text_color) else null

        title == context.getString(R.string.anytime) ->
            if (ThemeUtils.isDarkMode(context)) ContextCompat.getColor(context, R.color.other_title_text_color) else null

        title == context.getString(R.string.other_activities) ->
            if (ThemeUtils.isDarkMode(context)) ContextCompat.getColor(context, R.color.other_title_text_color) else null

        title == context.getString(R.string.done) ->
            if (ThemeUtils.isDarkMode(context)) ContextCompat.getColor(context, R.color.other_title_text_color) else null

        title == context.getString(R.string.high_priority) ->
            if (ThemeUtils.isDarkMode(context)) ContextCompat.getColor(context, R.color.other_title_text_color) else null

        title == context.getString(R.string.highest_priority) ->
            if (ThemeUtils.isDarkMode(context)) ContextCompat.getColor(context, R.color.other_title_text_color) else null

        else -> if (ThemeUtils.isDarkMode(context)) ContextCompat.getColor(context, R.color.other_title_text_color) else null
    }
}
