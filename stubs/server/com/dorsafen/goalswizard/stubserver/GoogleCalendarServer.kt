package com.dorsafen.goalswizard.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for the Google Calendar API v3 events calls that GoogleCalendarManager makes (list,
 * get, insert, update, delete), served by the same stand-in server under /calendar/v3/. Events are
 * kept in memory per calendar id; ids are given on insert.
 */
object GoogleCalendarServer {
    private const val PREFIX = "/calendar/v3/calendars/"
    private val calendars = mutableMapOf<String, MutableMap<String, JsonObject>>()
    private var nextId = 1

    /** Events of a calendar as the stand-in holds them (for runs and tests). */
    @Synchronized
    fun events(calendarId: String): List<JsonObject> = calendars[calendarId]?.values?.toList() ?: emptyList()

    /** The ids of the calendars that hold events. */
    @Synchronized
    fun calendarIds(): List<String> = calendars.keys.toList()

    /** Adds an event made on the calendar's side, as another device would. */
    @Synchronized
    fun addEvent(calendarId: String, event: JsonObject): JsonObject = insert(calendarId, event)

    @Synchronized
    fun dispatch(request: RecordedRequest): MockResponse? {
        val path = request.path?.substringBefore('?') ?: return null
        if (!path.startsWith(PREFIX)) return null
        val parts = path.removePrefix(PREFIX).split('/').map { java.net.URLDecoder.decode(it, "UTF-8") }
        if (parts.size < 2 || parts[1] != "events") return reply(404, error("Not found"))
        val calendarId = parts[0]
        val eventId = parts.getOrNull(2)
        val events = calendars[calendarId] ?: linkedMapOf()
        return when (request.method) {
            "GET" -> if (eventId == null) {
                reply(200, JsonObject().apply {
                    addProperty("kind", "calendar#events")
                    add("items", JsonArray().apply { events.values.filter { it.get("status")?.asString != "cancelled" }.forEach { add(it) } })
                })
            } else {
                events[eventId]?.let { reply(200, it) } ?: reply(404, error("Not Found"))
            }
            "POST" -> reply(200, insert(calendarId, body(request)))
            "PUT" -> {
                if (eventId == null || events[eventId] == null) return reply(404, error("Not Found"))
                val event = body(request)
                event.addProperty("id", eventId)
                if (!event.has("status")) event.addProperty("status", "confirmed")
                events[eventId] = event
                reply(200, event)
            }
            "DELETE" -> {
                val event = eventId?.let { events[it] } ?: return reply(404, error("Not Found"))
                event.addProperty("status", "cancelled")
                MockResponse().setResponseCode(204)
            }
            else -> reply(405, error("Method not allowed"))
        }
    }

    private fun insert(calendarId: String, event: JsonObject): JsonObject {
        val id = "standin${nextId++}"
        event.addProperty("id", id)
        event.addProperty("status", "confirmed")
        calendars.getOrPut(calendarId) { linkedMapOf() }[id] = event
        return event
    }

    // The client sends its bodies gzip-encoded (Content-Encoding: gzip).
    private fun body(request: RecordedRequest): JsonObject {
        val bytes = request.body.readByteArray()
        val text = if (request.getHeader("Content-Encoding") == "gzip") java.util.zip.GZIPInputStream(bytes.inputStream()).readBytes() else bytes
        return JsonParser.parseString(String(text, Charsets.UTF_8).ifEmpty { "{}" }).asJsonObject
    }

    private fun error(message: String) = JsonObject().apply {
        add("error", JsonObject().apply { addProperty("message", message) })
    }

    private fun reply(code: Int, json: JsonObject) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(json.toString())
}
