/*
 * Serves CalendarContract calendar and event rows built from GoogleCalendarServer's current data,
 * returning every column whatever projection or sort order is asked, unlike the platform provider,
 * which honours them.
 */
package com.dorsafen.goalswizard.stubserver

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import com.google.api.client.util.DateTime
import com.google.gson.JsonObject

/**
 * Stand-in for the device's calendar provider (CalendarContract) as the phone's Google account sync keeps it: it
 * shows, read-only, the calendars and events that the Google Calendar stand-in (GoogleCalendarServer) holds now.
 * A calendar's row id is its place in the stand-in's list, from 1. Register it with
 * Robolectric.setupContentProvider(DeviceCalendarProvider::class.java, CalendarContract.AUTHORITY).
 */
class DeviceCalendarProvider : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val calendars = GoogleCalendarServer.calendarIds()
        return if (uri.path!!.startsWith("/calendars")) {
            val cursor = MatrixCursor(arrayOf(Calendars._ID, Calendars.NAME, Calendars.CALENDAR_DISPLAY_NAME, Calendars.ACCOUNT_NAME,
                Calendars.CALENDAR_COLOR, Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_SYNC1, Calendars.ACCOUNT_TYPE))
            calendars.forEachIndexed { i, id ->
                cursor.addRow(arrayOf<Any>(i + 1L, id, id, id, "-16776961", Calendars.CAL_ACCESS_OWNER.toString(), id, "com.google"))
            }
            cursor
        } else {
            val cursor = MatrixCursor(arrayOf(Events._SYNC_ID, Events.ORIGINAL_SYNC_ID, Events.TITLE, Events.DESCRIPTION,
                Events.DTSTART, Events.DTEND, Events.RRULE, Events.DURATION, Events.ALL_DAY))
            // The selection the app gives is "calendar_id = <row id>".
            val row = selection?.substringAfter("=")?.trim()?.toIntOrNull()
            val calendar = row?.let { calendars.getOrNull(it - 1) }
            if (calendar != null) GoogleCalendarServer.events(calendar).filter { it.str("status") != "cancelled" }.forEach {
                val start = it.time("start")
                val end = it.time("end")
                val rule = it.getAsJsonArray("recurrence")?.firstOrNull()?.asString?.removePrefix("RRULE:")
                cursor.addRow(arrayOf<Any?>(it.str("id"), null, it.str("summary"), it.str("description"), start.toString(),
                    if (rule == null) end.toString() else null, rule, if (rule != null) "P${(end - start) / 1000}S" else null, 0))
            }
            cursor
        }
    }

    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun JsonObject.time(name: String) = DateTime.parseRfc3339(getAsJsonObject(name).get("dateTime").asString).value

    override fun getType(uri: Uri): String? = null
    /**
     * Writes change nothing here: insert gives null and delete and update give 0, whereas the
     * platform provider stores the events.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
